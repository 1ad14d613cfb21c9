/*
 * Shows the About.html page from the app assets in a WebView. The page is read line by line into
 * one string, which is then loaded with an assets base URL.
 */
package com.syvemex.barrel_calc;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpActivity extends Activity {

    public static final String PAGE_ARG = "PAGE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TankPreferences.updateTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_how_to);
        String html = "";
        try {
            // html holds the asset name first, then is reset and reused to collect the page text.
            html = "About.html";
            InputStream is = getAssets().open(html, AssetManager.ACCESS_BUFFER);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            html = "";
            String line;
            while((line=br.readLine())!= null) {
                // readLine drops line breaks, so each is put back to keep words on either side apart.
                html += line + "\n";
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

		WebView view = (WebView) findViewById(R.id.html);
        // Relative links and images in the page are resolved against the assets base given here.
        view.loadDataWithBaseURL("assets/", html, "text/html", null,null);
	}
}

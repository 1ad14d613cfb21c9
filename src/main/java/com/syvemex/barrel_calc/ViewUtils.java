package com.syvemex.barrel_calc;

import android.content.res.Resources;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

class ViewUtils {
	/**
	 * Null text leaves the view unchanged, and views that are not text views are ignored.
	 */
	public static void setText(View view, String txt) {
		if ( txt != null ) {
			if( view != null && view instanceof EditText)
				((EditText)view).setText(txt);
			if( view != null && view instanceof Button) 
				((Button)view).setText(txt);
			if( view != null && view instanceof TextView) 
				((TextView)view).setText(txt);
			if( view != null && view instanceof CheckBox) 
				((CheckBox)view).setText(txt);
		}		
	}
	
	public static void setText(View view, float value) {
		setText(view, Float.toString(value));
	}
	
	/**
	 * id is a string resource id, not a view id. It is resolved through TankActivity's resources.
	 */
	public static void setText(View view, int id) {
		if( view != null ) {
			TankActivity a = TankActivity.get();
			Resources r = a.getResources();
			setText(view, r.getString(id));
		}
	}	
	
	/**
	 * Returns def for a null view, a view that is not an EditText, or empty or unparsable text.
	 */
	public static float getFloat( View view, float def ) {
		if( view != null && view instanceof EditText ) {
			Editable data = ((EditText)view).getText();
			if ( data != null ) {
				String str = data.toString();
				if( str.length() > 0 ) {
					try {
						def = Float.parseFloat(str);
					} catch ( NumberFormatException ex ) {
						// "." or "-" alone is not a number yet, so def stands.
					}
				}
			}			
		}
		return def;
	}	
}

package com.syvemex.barrel_calc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts TankActivity as the launcher does and reaches into its pages and dialogs. */
abstract class TankTestSupport {
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static ActivityController<TankActivity> start(int tanks) {
		prefs().edit().putString(TankPreferences.KEY_PREF_NR_TANKS, Integer.toString(tanks)).commit();
		return Robolectric.buildActivity(TankActivity.class).setup();
	}

	/** The page of tank idx, as the ViewPager's adapter added it. */
	static TankCalculator page(TankActivity a, int idx) {
		return (TankCalculator) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.m_viewPager + ":" + idx);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static String text(TankCalculator p, int id) {
		return text(p.findViewById(id));
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** Fills the named fields in order: ids and texts alternate. */
	static void fill(TankCalculator p, Object... idText) {
		for (int k = 0; k < idText.length; k += 2) {
			((TextView) p.findViewById((Integer) idText[k])).setText((String) idText[k + 1]);
		}
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	/** Clicks the button that shows the given word, as a user would. */
	static void click(Activity a, String word) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button) {
				click(v);
				return;
			}
		}
		throw new AssertionError("no button " + word);
	}

	/** Answers the latest "Yes / No" question with Yes and returns its message. */
	static String yes() {
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		return message;
	}
}

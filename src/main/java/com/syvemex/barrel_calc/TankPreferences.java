/*
 * Reads and writes the app's default SharedPreferences and hosts the settings screen built from
 * the prefs XML. The low-level typed getters catch exceptions and return a fixed fallback, so a
 * missing key or a value stored under another type does not throw. The helpers without a context
 * parameter go through TankActivity.get() and return the default or skip the write when it is
 * null. The theme is read from the same store and must be applied before the activity's
 * super.onCreate.
 */
package com.syvemex.barrel_calc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

@SuppressWarnings("deprecation")
public class TankPreferences extends PreferenceActivity {
	/**
	 * Upper bound applied by getNrTanks; larger stored counts are clamped to it.
	 */
	public static final int MAX_PREF_NR_TANKS = 10;
	/**
	 * Kept as a string because the tank-count setting is stored as text and parsed by
	 * getIntStrValue.
	 */
	public static final String VAL_PREF_NR_TANKS = "1";
	public static final int VAL_PREF_MODE_OIL = 0;
	
	public static final String KEY_PREF_BPI      = "bbl_per_inch";
	public static final String KEY_PREF_DARK_THEME = "dark_theme";
	public static final String KEY_PREF_DISPLAY_GALLONS = "display_gal";
	public static final String KEY_PREF_MODE	 = "pump_mode";
	public static final String KEY_PREF_BBL_MODE = "bbl_mode";
	public static final String KEY_PREF_NR_TANKS = "nr_tanks";
	public static final String KEY_PREF_FI_DP = "use_dp";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so the preference views are inflated with
		// it.
		updateTheme(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
	
	public static void updateTheme(Activity a) {
		if( TankPreferences.useDarktheme() ) {
			a.setTheme(R.style.DarkGreen);
		}
		else {
			a.setTheme(R.style.LightGreen);
		}
	}
	
	static SharedPreferences get(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	static SharedPreferences get() {
		return get(TankActivity.get());
	}
	
	/**
	 * Writes synchronously with commit; with no current TankActivity the value is dropped, and a
	 * failed write is only logged.
	 */
	static void putLong(String id, long v) {
		Context ctx = TankActivity.get();
		if( ctx != null ) {
			try {
				SharedPreferences.Editor edt = get(ctx).edit();
				edt.putLong(id, v);
				edt.commit();
			}
			catch( Exception err ) {
				Log.w("TankPreferences.putLong", err.getMessage());
			}
		}
	}
	
	static long getLong(String id, long def) {
		Context ctx = TankActivity.get();
		return ctx != null ? getLong(get(ctx), id, def) : def;
	}	
	
	private static long getLong(SharedPreferences preferences, String id, long def) {
		long v = def;
		try {
			v =  preferences.getLong(id, def);
		}
		catch( Exception err ) {
			
		}
		return v;
	}	
	
	static void putFloat(String id, double v) {
		Context ctx = TankActivity.get();
		if( ctx != null ) {
			try {
				SharedPreferences.Editor edt = get(ctx).edit();
				edt.putFloat(id, (float)v);
				edt.commit();
			}
			catch( Exception err ) {
				Log.w("TankPreferences.putFloat", err.getMessage());
			}
		}
	}
	
	static float getFloat(String id, float def) {
		Context ctx = TankActivity.get();
		// The def argument is used only when there is no activity; otherwise a missing key reads
		// as 0.0f.
		return ctx != null ? getFloat(get(ctx), id) : def;
	}	
	
	/**
	 * A key stored with another type makes getFloat throw ClassCastException, which is caught
	 * here, so the result is 0.0f.
	 */
	static float getFloat(SharedPreferences preferences, String id) {
		float v = 0.0f;
		try {
			v =  preferences.getFloat(id, 0.0f);
		}
		catch( Exception err ) {
			
		}
		return v;
	}	
	
	static int getInt(SharedPreferences preferences, String id) {
		int v = 0;
		try {
			v =  preferences.getInt(id, 0);
		}
		catch( Exception err ) {
			
		}
		return v;
	}	
	
	static boolean getBoolean(SharedPreferences preferences, String id) {
		boolean v = false;		
		try {
			v =  preferences.getBoolean(id, false);
		}
		catch( Exception err ) {
			
		}
		return v;
	}	
	
	private static String getString(SharedPreferences preferences, String id) {
		String v = null;		
		try {
			v =  preferences.getString(id, null);
		}
		catch( Exception err ) {
			
		}
		return v;
	}	
	
	/**
	 * Parses a setting stored as text; a missing key or text such as "abc" yields def.
	 */
	private static int getIntStrValue(SharedPreferences preferences, String key, int def) {
		String val = getString(preferences, key);
		int value;
		if (val == null ) {
			value = def;
		}
		else {
			try {
				value = Integer.parseInt( val );
			}
			catch ( Exception ex ) {
				value = def;
			}
		}
		return value;
	}
	
	static float getBPI(SharedPreferences preferences) {
		return TankPreferences.getFloat(preferences, KEY_PREF_BPI);
	}
	
	static boolean useDarktheme() {
		return TankPreferences.getBoolean(get(), KEY_PREF_DARK_THEME);
	}

	static boolean getDisplayGallons() {
		return TankPreferences.getBoolean(get(), KEY_PREF_DISPLAY_GALLONS);
	}
	
	/**
	 * Unlike the helpers above, this parse is not caught, so non-numeric stored text throws
	 * NumberFormatException; a missing key gives mode 0.
	 */
	static int getTankMode(SharedPreferences preferences) {
		return Integer.parseInt(preferences.getString(KEY_PREF_MODE, "0"));
	}

	/**
	 * A missing key gives barrel mode 1.
	 */
	static int getBarrelMode(SharedPreferences preferences) {
		return Integer.parseInt(preferences.getString(KEY_PREF_BBL_MODE, "1"));
	}

	/**
	 * Example: stored "0" gives 1, "25" gives 10, and "x" falls back to the default "1".
	 */
	static int getNrTanks(Context ctx) {
		int nr = getIntStrValue(get(ctx), KEY_PREF_NR_TANKS, Integer.parseInt(VAL_PREF_NR_TANKS));
		if(nr <= 0) {
			nr = 1;
		}
		else if( nr > MAX_PREF_NR_TANKS) {
			nr = MAX_PREF_NR_TANKS;
		}
		return nr;
	}
	
}

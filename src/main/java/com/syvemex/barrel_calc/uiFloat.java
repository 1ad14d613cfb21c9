/*
 * Binds a numeric EditText to a float preference keyed by m_id and loads the saved value into the
 * field at construction. Text is parsed as a double, and empty or unparsable text reads as 0.
 * Integer fields are written as whole numbers. Other fields use a fixed number of decimals in the
 * US locale, so the decimal point is a dot that Double.parseDouble can read back. Percent fields
 * have their text clamped to 0–100 whenever they are read.
 */
package com.syvemex.barrel_calc;

import android.content.SharedPreferences;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

class uiFloat extends uiObject {
	private final EditText m_float;
	private final boolean m_isInt;
	private final boolean m_isPercent;
	private String m_percision;
	
	
	public uiFloat(View parent, int id_fl, boolean isPercent, boolean isInt, String id, int perc ) {
		super(id);
		m_isInt = isInt;
		m_isPercent = isPercent;
		m_float = (EditText)parent.findViewById(id_fl);
		assert m_float != null;
		// The precision must be set before set() below formats the loaded preference.
		setPercision(perc);
		set( getPreference(TankPreferences.get(parent.getContext())));
	}
	
	public void setPercision(int val) {
		// Builds the format pattern: for example, perc 2 yields "%.02f", so 3.14159 is shown as
		// 3.14.
		m_percision = String.format("%%.0%df", val);
	}
	
	private double getDouble( EditText view ) {
		double f = 0.0;
		try {
			Editable edit = view.getText();
			if ( view.length() > 0  && edit != null) {
				f = Double.parseDouble(edit.toString());
			}
		}
		catch ( NumberFormatException ex ) {
			Log.w(ex.getMessage(), ex);
		}
		return f;
	}
	
	public void setEnabled( boolean do_it ) {
		if ( do_it ) {
			m_float.setVisibility(View.VISIBLE);
		}
		else {
			m_float.setVisibility(View.GONE);
		}		
	}
	
	public double get() { 
		double v = getDouble(m_float);
		if ( m_isPercent ) {
			if ( v < 0 ) {
				set(0);
			}
			if ( v > 100 ) {
				set(100);
			}
		}
		// Reparses so the clamped text is what gets returned; for example, typing 150 becomes
		// "100" and 100 is returned.
		return getDouble(m_float);
	}
	
	public double getSigned() {
		double v = getDouble(m_float);
		// Negative input reads as 0.0; for example, -5 gives 0.0.
		if( v < 0.0 ) {
			v= 0.0;
		}
		return v;
	}
	
	public double getPreference( SharedPreferences pref ) {
		return TankPreferences.getFloat(pref, m_id);
	}
	
	public static void putNullPreference( SharedPreferences.Editor pref, String id ) {
		pref.putFloat(id, 0.0f);
	}	
	
	public void putPreference(SharedPreferences.Editor pref) {
		pref.putFloat(m_id, (float)get());
	}
	
	public void set( double f ) {
		if ( m_isInt ) {
			m_float.setText(String.format("%d", (int)f));
		}
		else {
			m_float.setText(String.format(Locale.US, m_percision, f));
		}
	}
	
	public void set( int f ) {
		if ( m_isInt ) {
			m_float.setText(String.format("%d", f));
		}
		else {
			m_float.setText(String.format(Locale.US, m_percision, (double)f));
		}
	}
	
	public void clear() {
		m_float.setText("");
	}
	
	public boolean isEmpty() {
		Editable edt = m_float.getText();
		return !(edt != null && edt.length() > 0);
	}	
}

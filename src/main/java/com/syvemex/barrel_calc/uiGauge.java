/*
 * Binds a feet, inches and fraction entry group to four float preferences stored under m_id with
 * _f, _i, _n and _d suffixes, converting through Foot. Each field's text is parsed as a double and
 * truncated to an int. Empty or unparsable fields count as 0.
 */
package com.syvemex.barrel_calc;

import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

class uiGauge extends uiObject {
	private final EditText m_ft;
	private final EditText m_in;
	private final EditText m_fN;
	private final EditText m_fD;
	
	public uiGauge(View parent, int id_ft, int id_in, int id_frN, int id_frD, String id) {
		super(id);
		m_ft = (EditText)parent.findViewById(id_ft);
		m_in = (EditText)parent.findViewById(id_in);
		m_fN = (EditText)parent.findViewById(id_frN);
		m_fD = (EditText)parent.findViewById(id_frD);
		assert isValid();
	}
	
	boolean isValid() {
		// Passes if any one field was found, yet set and clear dereference all four fields.
		return m_in != null || m_ft != null || m_fN != null || m_fD != null;
	}
	
	private double getDouble( EditText view ) {
		double f = 0.0;
		Editable data = null;
		try {
			if ( view != null && view.length() > 0 ) {
				data = view.getText();
			}
			if ( data != null ) {
				f = Double.parseDouble(data.toString());
			}
		}
		catch ( NumberFormatException ex ) {
			ex.printStackTrace();
		}
		return f;
	}
	
	public Foot get() {
		Foot ret = new Foot();
		ret.f = (int)getDouble(m_ft);
		ret.i = (int)getDouble(m_in); 
		ret.n = (int)getDouble(m_fN); 
		ret.d = (int)getDouble(m_fD);
		return ret;
	}
	
	public Foot getPreference( SharedPreferences pref ) {
		Foot ret = new Foot();
		ret.f = (int)TankPreferences.getFloat(pref, m_id + "_f");
		ret.i = (int)TankPreferences.getFloat(pref, m_id + "_i");
		ret.n = (int)TankPreferences.getFloat(pref, m_id + "_n");
		ret.d = (int)TankPreferences.getFloat(pref, m_id + "_d");
		// A stored denominator of 0, which is also what a missing key gives, becomes 16, so a
		// loaded gauge defaults to sixteenths.
		if ( ret.d == 0 ) {
			ret.d = 16;
		}
		return ret;
	}
	
	public static void putNullPreference( SharedPreferences.Editor pref, String id ) {		
		pref.putFloat(id + "_f", 0.0f);
		pref.putFloat(id + "_i", 0.0f);
		pref.putFloat(id + "_n", 0.0f);
		pref.putFloat(id + "_d", 0.0f);	
	}	
	
	public void putPreference(SharedPreferences.Editor pref) {
		Foot ft = get();
		pref.putFloat(m_id + "_f", ft.f);
		pref.putFloat(m_id + "_i", ft.i);
		pref.putFloat(m_id + "_n", ft.n);
		
		// With no numerator the denominator is saved as 0, and getPreference turns it back into
		// 16.
		if ( ft.n == 0 ) {
			ft.d = 0;
		}
		pref.putFloat(m_id + "_d", ft.d);
	}	
	
	public void set( Foot v ) {
		// Zero parts leave their field's existing text unchanged, so clear first if the fields
		// must be empty. For example, 3 ft 0 in 0/16 fills only the feet field.
		if ( v.f != 0 ) {
			m_ft.setText(String.format("%d", v.f));
		}
		
		if ( v.i != 0 ) {
			m_in.setText(String.format("%d", v.i));
		}		
		
		if( v.n != 0 ) {
			m_fN.setText(String.format("%d", v.n));
		}
		
		if( v.d != 0 && v.n != 0 ) {
			m_fD.setText(String.format("%d", v.d));
		}		
	}
	
	public void clear() {
		m_ft.setText("");
		m_in.setText("");
		m_fN.setText("");
		m_fD.setText("");
	}
}

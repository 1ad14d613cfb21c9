/*
 * Wraps a Spinner found by view id and saves its selected position as an int preference under the
 * key in m_id.
 */
package com.syvemex.barrel_calc;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class uiEnumeration extends uiObject {
	final Spinner m_obj;
	
	uiEnumeration(View parent, int id_fl, String id) {
		super(id);
		m_obj = (Spinner)parent.findViewById(id_fl);
		assert m_obj != null;
	}
	
	public int get() { 
		return m_obj.getSelectedItemPosition();
	}
	
	public void set(int en) {
		m_obj.setSelection(en);		
	}
	
	public void putPreference(SharedPreferences.Editor pref) {
		pref.putInt(m_id, get());
	}
	
	public int getPreference(SharedPreferences pref) {
		return TankPreferences.getInt(pref, m_id);
	}
	
	/**
	 * Stores -1 as the no-selection marker, whereas getPreference returns 0 for a missing key.
	 */
	public static void putNullPreference( SharedPreferences.Editor pref, String id ) {
		pref.putInt(id, -1);
	}
	
	void setListener( AdapterView.OnItemSelectedListener l ) {
		m_obj.setOnItemSelectedListener(l);
	}
}

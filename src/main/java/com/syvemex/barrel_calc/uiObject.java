/*
 * Base for preference-bound widgets; m_id is the preference key.
 */
package com.syvemex.barrel_calc;

abstract class uiObject {
	protected final String m_id;
	
	public uiObject(String id ) {
		m_id = id;
	}
}

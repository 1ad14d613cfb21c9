/*
 * Dialog fragment that shows a barrel total formatted by TankCalculator.getBBLString. newInstance
 * puts the total in the arguments bundle so it survives recreation. onCreate reads it into m_total
 * before onCreateView renders it, and it stays 0.0 when there are no arguments.
 */
package com.syvemex.barrel_calc;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TotalBarrels extends DialogFragment {
	private static final String ARG_BARRELS = "BARRELS";
	
	private double m_total = 0.0;
	
    static TotalBarrels newInstance(double total) {
        TotalBarrels tb = new TotalBarrels();
        Bundle bundle = new Bundle();
        bundle.putDouble(ARG_BARRELS, total);                        
        tb.setArguments(bundle);        
        return tb;
    }    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.total_barrels, container, false);
		if( view != null  ) {
			ViewUtils.setText(view.findViewById(R.id.m_uiTotal), TankCalculator.getBBLString(m_total));
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if( args != null ) {
			m_total = args.getDouble(ARG_BARRELS, 0.0);
		}
		
        // Drops the dialog's title bar; a theme of 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);		
	}

}

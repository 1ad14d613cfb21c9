/*
 * Hosts a swipeable pager of TankCalculator pages, one for each tank count stored in
 * TankPreferences, with each page built from its index. The options menu opens the settings and
 * help screens, or shows confirmation dialogs. Confirming clears the gauge preferences or resets
 * the barrel preferences for every tank index, then tells each live page to do the same.
 * onFunction takes a page's function view, whose tag holds that page's index, and either starts
 * EstShutdownCalc with that page's figures or shows the summed barrels of all pages. A static
 * reference to the live instance is set in onCreate and cleared in onDestroy.
 */
package com.syvemex.barrel_calc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

public class TankActivity extends FragmentActivity {
	private TankAdapter m_adapter;

	/**
	 * Exposed through get(); it is null before the first onCreate and again after onDestroy, so
	 * callers must check for null.
	 */
	private static TankActivity m_static=null;
	static TankActivity get()
	{
		return m_static;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		m_static=this;
		TankPreferences.updateTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewpager);

		m_adapter = new TankAdapter(getSupportFragmentManager());

		// Each page gets index i, which it uses to build its own preference keys; for example,
		// tank count 3 gives pages 0, 1 and 2.
		int cnt=TankPreferences.getNrTanks(this);
		for( int i=0; i <cnt; ++i ) {
			m_adapter.addFragment(TankCalculator.newInstance(i));
		}

		ViewPager view = (ViewPager) findViewById(R.id.m_viewPager);
		view.setAdapter(m_adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_static=null;
	}

	/**
	 * Writes null values through the widget classes for every gauge, spin, capacity, height,
	 * multiplier and mode key of each tank index, and commits them. Then it calls clearStraps on
	 * each page; a page whose view is gone only sets a flag and clears itself on its next
	 * onResume.
	 */
	private void clearCache() {
		SharedPreferences preferences = TankPreferences.get(this);
		int cnt=TankPreferences.getNrTanks(this);

		Resources res = getResources();

		SharedPreferences.Editor editor = preferences.edit();
		for( int i=0; i<cnt; ++i ) {

			uiGauge.putNullPreference(editor, String.format(res.getString(R.string.m_topId), i));
			uiGauge.putNullPreference(editor, String.format(res.getString(R.string.m_cutId), i));
			uiGauge.putNullPreference(editor, String.format(res.getString(R.string.m_bufId), i));
			uiFloat.putNullPreference(editor, String.format(res.getString(R.string.m_spoId), i));

			uiFloat.putNullPreference(editor, String.format(res.getString(R.string.m_capId), i));
			uiFloat.putNullPreference(editor, String.format(res.getString(R.string.m_hgtId), i));
			uiFloat.putNullPreference(editor, String.format(res.getString(R.string.m_mulId), i));
			uiEnumeration.putNullPreference(editor, String.format(res.getString(R.string.m_modId), i));
		}
		editor.commit();
		if( m_adapter != null ) {
			cnt = m_adapter.getCount();
			for( int i=0; i<cnt; ++i ) {
				TankCalculator calc=(TankCalculator)m_adapter.getItem(i);
				if( calc != null ) {
					calc.clearStraps();
				}
			}
		}
	}

	/**
	 * Stores 0 for capacity and height and 1 for the mode of each tank index. Then each page runs
	 * resetBarrelSettings, which is deferred the same way as clearStraps when the page has no
	 * view.
	 */
	private void resetTanks()
	{
		SharedPreferences preferences = TankPreferences.get(this);
		int cnt=TankPreferences.getNrTanks(this);

		Resources res = getResources();

		SharedPreferences.Editor editor = preferences.edit();
		for( int i=0; i<cnt; ++i ) {
			editor.putFloat(String.format(res.getString(R.string.m_capId), i), 0.0f);
			editor.putFloat(String.format(res.getString(R.string.m_hgtId), i), 0.0f);
			editor.putInt(String.format(res.getString(R.string.m_modId), i),1);
		}
		editor.commit();
		if( m_adapter != null ) {
			cnt = m_adapter.getCount();
			for( int i=0; i<cnt; ++i ) {
				TankCalculator calc=(TankCalculator)m_adapter.getItem(i);
				if( calc != null ) {
					calc.resetBarrelSettings();
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean rc;

		switch (item.getItemId()) {
			case R.id.m_settings:
				startActivity(new Intent(this, TankPreferences.class));
				rc=true;
				break;
			case R.id.m_clearAll: {
				// The action runs only on Yes; No, or cancelling the dialog, leaves all data
				// untouched.
				AlertDialog.Builder clear_dialog = new AlertDialog.Builder(this).setCancelable(true).setMessage("Clear all gauges?");

				clear_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clearCache();
					}
				}).setNegativeButton("No", null).show();
			}
			rc=true;
			break;
			case R.id.m_resetTanks: {
				AlertDialog.Builder reset_dialog = new AlertDialog.Builder(this).setCancelable(true).setMessage("Clear barrel settings?");

				reset_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						resetTanks();
					}
				}).setNegativeButton("No", null).show();
			}
			rc=true;
			break;
			case R.id.m_about:
				startActivity(new Intent(this, HelpActivity.class));
				rc=true;
				break;
			default:
				rc=false;
				break;
		}
		return rc;
	}

	/**
	 * The index comes from the tag that TankCalculator.onCreateView puts on its function view, so
	 * it matches the page's position in the adapter.
	 */
	public void onFunction(View v) {
		final int idx = getViewId(v);
		// An index of -1 means the view had no usable tag, so nothing happens.
		if (idx != -1) {
			TankCalculator calculator= (TankCalculator)m_adapter.getItem(idx);
			if (calculator != null) {
				Spinner spinner = (Spinner) calculator.findViewById(R.id.m_functionSelect);
				if (spinner != null) {
					// Position 0 sends this page's barrels, index, multiplier and barrels per inch
					// (barrels per foot / 12, so 24 becomes 2.0) to EstShutdownCalc. Position 1
					// shows the total across all pages, and any other position is ignored.
					switch (spinner.getSelectedItemPosition()) {
						case 0: {
							Intent intent = new Intent(this, EstShutdownCalc.class);
							Bundle b = new Bundle();
							b.putDouble(EstShutdownCalc.ARG_BARRELS, calculator.getBarrels());
							b.putInt(EstShutdownCalc.ARG_INDEX, idx);
							b.putInt(EstShutdownCalc.ARG_MUL, calculator.getTankMultiplier());
							b.putDouble(EstShutdownCalc.ARG_BBLS_PER_INCH, calculator.getBarrelsPerFoot() / 12.0); //BBL per inch
							intent.putExtras(b);
							startActivity(intent);
						}
						break;
						case 1:
							showTotalBarrels();
							break;
					}
				}
			}
		}
	}

	/**
	 * Sums getBarrels over every page; each call first recalculates that page from its current
	 * entries, so the total reflects unsaved edits.
	 */
	private void showTotalBarrels()
	{
		double total=0.0;
		if( m_adapter != null ) {
			int cnt = m_adapter.getCount();
			for( int i=0; i<cnt; ++i ) {
				TankCalculator calculator= (TankCalculator)m_adapter.getItem(i);
				total+=calculator.getBarrels();
			}

			// Any dialog already tagged "total" is removed in the same transaction, so only one
			// shows. Adding to the back stack lets Back pop the dialog.
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			final Fragment prev = getSupportFragmentManager().findFragmentByTag("total");
			if (prev != null)
			{
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			final DialogFragment newFragment = TotalBarrels.newInstance(total);

			newFragment.show(ft, "total");
		}
	}

	/**
	 * Returns -1 when the view is null, has no tag under m_viewId, or holds a non-Integer tag.
	 */
	private int getViewId(View v) {
		if (v != null) {
			Object a = v.getTag(R.id.m_viewId);
			if (a != null) {
				if (a instanceof Integer) {
					return ((Integer) a).intValue();
				}
			}
		}
		return -1;
	}

}

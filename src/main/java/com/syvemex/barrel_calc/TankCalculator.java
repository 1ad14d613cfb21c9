/*
 * Computes the barrel figures for one tank page, identified by an index passed in its arguments.
 * Gauge, float and enumeration widgets are bound to preference keys built from that index. Barrels
 * per foot comes either from barrels per inch times 12 (barrel mode 0) or from capacity divided by
 * height. updateUI then derives oil height, working barrels, end level, spin-out pumped barrels
 * and the multiplied total. m_dirty gates that recomputation. m_clearCache and m_resetCache hold
 * clear or reset requests that arrive while the view is absent until onResume, and widget values
 * are saved to preferences in onStop.
 */
package com.syvemex.barrel_calc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

public class TankCalculator extends Fragment {
	private final static String FRAGMENT_IDX="FRAG_ID";

	/**
	 * Stays -1 until onCreate reads the arguments; it is used in every preference key and, plus
	 * one, in the "tank n of N" label.
	 */
	private int m_idx=-1;
	/**
	 * Set when clearStraps or resetBarrelSettings is called while isValid is false; onResume runs
	 * the pending action and resets the flag.
	 */
	private boolean m_clearCache=false;
	private boolean m_resetCache=false;

// These variables define a generic tanks
	private int m_mode=0;
	/**
	 * Written only by updateUI as (working barrels − pumped) × multiplier; getBarrels returns it.
	 */
	private double m_bblCount=0.0;
	private double m_tank_height=20.0;
	private double m_tank_capacity=500;
	/**
	 * Starts at 500 / 20 = 25 barrels per foot until applySettings or collectStraps recomputes it
	 * from the widgets.
	 */
	private double m_barrels_per_foot=m_tank_capacity/m_tank_height;

	/**
	 * Per-tank keys that clearStraps zeroes through TankPreferences.
	 */
	private String m_estRateId;
	private String m_sTimeId;

	/**
	 * updateUI recomputes only while this is true and clears it at the end, so every input change
	 * must set it first.
	 */
	private boolean m_dirty=true;

	private uiGauge m_top=null;
	private uiGauge m_cut=null;
	private uiGauge m_btm=null;
	private uiFloat m_spo=null;
	private uiEnumeration m_mod=null;
	private uiFloat m_hgt=null;
	private uiFloat m_cap=null;
	private uiFloat m_mul=null;
	private uiFloat m_bpi=null;

	private View m_view=null;

	/**
	 * The fixed-point preference only marks the page dirty and updates Foot.USE_DP. Mode, gallons
	 * display and barrels-per-inch changes rerun applySettings, and any other key is ignored.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener m_preferences= new SharedPreferences.OnSharedPreferenceChangeListener() {
		public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
			boolean set=false;
			if( key.equals(TankPreferences.KEY_PREF_FI_DP)) {
				m_dirty = true;
				Foot.USE_DP = preferences.getBoolean(TankPreferences.KEY_PREF_FI_DP, true);
			} else if( key.equals(TankPreferences.KEY_PREF_MODE)) {
				set=true;
			} else if( key.equals(TankPreferences.KEY_PREF_DISPLAY_GALLONS)) {
				set=true;
			} else if( key.equals(TankPreferences.KEY_PREF_BPI)) {
				set=true;
			}
			if( set ) {
				m_dirty=true;
				applySettings(preferences);
			}
		}
	};

	final private View.OnClickListener m_listener = new View.OnClickListener() {
		public void onClick(View v) {
			m_dirty=true;
			collectStraps();
		}
	};

	/**
	 * Passes ui=false because the spinner already shows the chosen position; only the internal
	 * mode and spin-out visibility change.
	 */
	final private AdapterView.OnItemSelectedListener m_modeChange = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			setMode(position, false);
			updateUI();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private final View.OnClickListener m_clear = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder clear_dialog = new AlertDialog.Builder(TankCalculator.this.getActivity()).setCancelable(true).setMessage("Clear gauges?");
			clear_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					m_dirty=true;
					clearStraps();
				}
			}).setNegativeButton("No", null).show();
		}
	};

	/**
	 * The index goes into the fragment arguments, so onCreate can read it again when the framework
	 * recreates the page.
	 */
	public static TankCalculator newInstance(int idx) {
		TankCalculator cal = new TankCalculator();

		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_IDX, idx);
		cal.setArguments(bundle);
		return cal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			m_idx = args.getInt(FRAGMENT_IDX);
		}
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		super.onCreateView(pInflater,pContainer,pSavedInstanceState);
		m_view = pInflater.inflate(R.layout.barrel_calc,pContainer,false);

		findViewById(R.id.m_calc).setOnClickListener(m_listener);

		findViewById(R.id.m_clear).setOnClickListener(m_clear);

		findViewById(R.id.m_function).setTag(R.id.m_viewId, m_idx);

		Resources res=getResources();
		m_estRateId= String.format(res.getString(R.string.m_estRateId), m_idx);
		m_sTimeId= String.format(res.getString(R.string.m_sTimeId), m_idx);

		TextView tv = (TextView) findViewById(R.id.m_tankNofN);
		// For index 0 out of 3 tanks, the label is formatted with 1 and 3.
		tv.setText(String.format(res.getString(R.string.m_tankNofN), m_idx+1, TankPreferences.getNrTanks(getActivity())));

		m_top = new uiGauge(m_view, R.id.m_topFt, R.id.m_topIn, R.id.m_topFrN, R.id.m_topFrD, String.format(res.getString(R.string.m_topId), m_idx));
		m_cut = new uiGauge(m_view, R.id.m_cutFt, R.id.m_cutIn, R.id.m_cutFrN, R.id.m_cutFrD, String.format(res.getString(R.string.m_cutId), m_idx));
		m_btm = new uiGauge(m_view, R.id.m_btmFt, R.id.m_btmIn, R.id.m_btmFrN, R.id.m_btmFrD, String.format(res.getString(R.string.m_bufId), m_idx));

		m_spo = new uiFloat(m_view, R.id.m_spinOut, true, false, String.format(res.getString(R.string.m_spoId), m_idx), 3);

		m_hgt = new uiFloat(m_view, R.id.m_heightTxt, false, true, String.format(res.getString(R.string.m_hgtId), m_idx), 3);
		m_cap = new uiFloat(m_view, R.id.m_CapacityTxt, false, true, String.format(res.getString(R.string.m_capId), m_idx), 3);

		m_mod = new uiEnumeration(m_view, R.id.m_modeSelect, String.format(res.getString(R.string.m_modId), m_idx));
		m_mul = new uiFloat(m_view, R.id.m_mul, false, true, String.format(res.getString(R.string.m_mulId), m_idx), 3);

		m_bpi = new uiFloat(m_view, R.id.m_bblPerInch, false, false, String.format(res.getString(R.string.m_bpiId), m_idx), 4);
		// Starts disabled; setBarrelMode enables it only in barrel mode 0.
		m_bpi.setEnabled(false);

		m_mod.setListener(m_modeChange);

		SharedPreferences preferences= TankPreferences.get(getActivity());
		preferences.registerOnSharedPreferenceChangeListener(m_preferences);
		applySettings(preferences);

		return m_view;
	}

	@Override
	public void onStop()
	{
		// Saves before super.onStop while the widgets still exist; onDestroyView later nulls them
		// and commit would then do nothing.
		commit();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Nulling the view and widgets makes isValid false, so later clear or reset calls are
		// deferred and other updates are skipped until a new view exists.
		super.onDestroyView();

		m_view = null;

		m_top = null;
		m_cut = null;
		m_spo = null;
		m_cap = null;
		m_hgt = null;
		m_mod = null;
		m_bpi = null;

		m_dirty=true;
	}

	@Override
	public void onResume() {
		super.onResume();
		m_dirty=true;
		if( m_resetCache ) {
			m_resetCache=false;
			resetBarrelSettings();
		}
		if( m_clearCache ) {
			m_clearCache=false;
			clearStraps();
		}
		collectStraps();
	}

	/**
	 * Height and capacity come from the widgets. If barrel mode is not 0 and the height is not
	 * positive, barrels per foot becomes 0 rather than a division by zero. Mode 0 uses barrels per
	 * inch × 12, for example 2.0 → 24. Otherwise capacity / height applies, for example 500 / 20 →
	 * 25. Stored per-tank values are then loaded into the widgets.
	 */
	void applySettings(SharedPreferences preferences)
	{
		if( isValid()) {
			m_tank_height = m_hgt.getSigned();
			m_tank_capacity = m_cap.getSigned();

			int bbl_mode = TankPreferences.getBarrelMode(preferences);
			Foot.USE_DP = TankPreferences.getBoolean(preferences, TankPreferences.KEY_PREF_FI_DP);

			// The negated test also catches NaN, which a plain height ≤ 0 check would let through.
			if (!(m_tank_height > 0.0) && bbl_mode != 0)
			{
				m_barrels_per_foot = 0.0; //Set to 0 so we dont use it
			} else if ( bbl_mode == 0 ) {
				m_barrels_per_foot = m_bpi.getSigned() * 12.0; //Convert to a per 12"
			} else
			{
				m_barrels_per_foot = m_tank_capacity / m_tank_height;
			}

			// This default tank mode is overwritten by setStraps with the per-tank stored mode.
			m_mod.set(TankPreferences.getTankMode(preferences));

			setStraps(m_top.getPreference(preferences),
					m_cut.getPreference(preferences),
					m_btm.getPreference(preferences),
					m_spo.getPreference(preferences),
					m_hgt.getPreference(preferences),
					m_cap.getPreference(preferences),
					m_mod.getPreference(preferences),
					m_mul.getPreference(preferences));
			setBarrelMode(bbl_mode);
			updateUI();
		}
	}

	/**
	 * Height and capacity are cast to int before display, so 20.7 becomes 20. setMode with ui=true
	 * keeps the spinner and the spin-out field in step with the mode.
	 */
	void setStraps(Foot top,
	               Foot cut,
	               Foot buf,
	               double spn,
	               double hgt,
	               double cap,
	               int mode,
	               double mul) {
		if( isValid()) {
			m_top.set(top);
			m_cut.set(cut);
			m_btm.set(buf);
			m_spo.set(spn);

			m_hgt.set((int) hgt);
			m_cap.set((int) cap);
			m_mod.set(mode);
			m_mul.set(mul);
			setMode(mode,true);
		}
	}

	/**
	 * Writes every widget value, including barrels per inch, under its per-tank key in one commit;
	 * when isValid is false nothing is written.
	 */
	void commit()
	{
		if(isValid()) {
			SharedPreferences preferences= TankPreferences.get(getActivity());
			SharedPreferences.Editor editor = preferences.edit();
			m_top.putPreference(editor);
			m_cut.putPreference(editor);
			m_btm.putPreference(editor);
			m_spo.putPreference(editor);

			m_hgt.putPreference(editor);
			m_cap.putPreference(editor);
			m_mod.putPreference(editor);
			m_mul.putPreference(editor);
			m_bpi.putPreference(editor);
			editor.commit();
		}
	}

	/**
	 * Checks only the view and the top, cut, buffer and spin-out widgets, not height, capacity,
	 * mode or multiplier.
	 */
	boolean isValid() {
		return(m_view != null && m_top != null && m_cut != null && m_btm != null && m_spo != null);
	}

	double getBarrelsPerFoot()
	{
		return m_barrels_per_foot;
	}

	/**
	 * Oil is the top gauge minus the cut gauge, taking cut as the water level.
	 */
	Foot getOil() {
		return getTopStrap().Sub(getWater());
	}

	Foot getWater() {
		assert m_cut != null;
		return m_cut.get();
	}

	int getTankMultiplier()
	{
		assert m_mul != null;
		// A fractional multiplier is truncated, so 2.9 gives 2.
		return (int)m_mul.get();
	}

	Foot getTopStrap() {
		assert m_top != null;
		return m_top.get();
	}

	Foot getBuffer() {
		assert m_btm != null;
		return m_btm.get();
	}

	/**
	 * Without a view, collectStraps does nothing and the last computed count is returned.
	 */
	double getBarrels() {
		collectStraps(); //Make sure we calculated barrels
		return m_bblCount;
	}

	double getSpinOut() {
		if (!isValid()) {
			return 0.0;
		}
		assert m_spo != null;
		return m_spo.get();
	}

	View findViewById(int id)
	{
		return (m_view!=null)?m_view.findViewById(id):null;
	}

	/**
	 * Clears height, capacity and barrels per inch to 0 and restores the default tank mode. With
	 * height 0 in a non-zero barrel mode, the next calculation gives 0 barrels per foot.
	 */
	public void resetBarrelSettings()
	{
		if(!isValid()) {
			m_resetCache=true;
		} else {
			SharedPreferences preferences = TankPreferences.get(getActivity());

			m_hgt.clear();
			m_cap.clear();
			m_bpi.clear();

			m_hgt.set(0);
			m_cap.set(0);
			m_bpi.set(0);

			m_mode = TankPreferences.getTankMode(preferences);
			m_mod.set(m_mode);

			m_dirty = true;
			updateUI();
		}
	}

	/**
	 * The flag is reset first so a successful clear cancels any earlier deferred request. The
	 * multiplier goes back to 1, and the estimated rate and start time keys are zeroed.
	 */
	public void clearStraps() {
		m_clearCache = false;
		if(!isValid()) {
			m_clearCache=true;
		} else {
			assert m_top != null && m_cut != null && m_btm != null && m_spo != null;

			m_top.clear();
			m_cut.clear();
			m_btm.clear();
			m_spo.clear();

			m_mul.clear();
			m_mul.set(1);
			m_dirty = true;

			TankPreferences.putFloat(m_estRateId,0.0);
			TankPreferences.putLong(m_sTimeId,0);
			updateUI();
		}
	}

	private void collectStraps() {
		if(isValid()) {
			assert m_top != null && m_cut != null && m_btm != null && m_spo != null;

			Foot top = m_top.get();
			Foot cut = m_cut.get();
			Foot btm = m_btm.get();
			m_dirty = true;

			m_tank_height = m_hgt.getSigned();
			m_tank_capacity = m_cap.getSigned();

			SharedPreferences preferences= TankPreferences.get(getActivity());
			int bbl_mode = TankPreferences.getBarrelMode(preferences);

			// Same three-way rule as applySettings, but the barrel mode is read from preferences
			// on every call.
			if (m_tank_height > 0.0 || bbl_mode == 0)
			{
				if (bbl_mode == 0)
				{
					m_barrels_per_foot = m_bpi.getSigned() * 12.0;
				} else
				{
					m_barrels_per_foot = m_tank_capacity / m_tank_height;
				}
			} else
			{
				m_barrels_per_foot = 0.0; //No way to calculate if we dont have this value
			}

			// The values pass back through the widgets, so height and capacity are truncated to
			// whole numbers here. updateUI runs before setBarrelMode, and setBarrelMode leaves
			// m_dirty set for the next update.
			setStraps(top, cut, btm, getSpinOut(), m_tank_height, m_tank_capacity, m_mod.get(), m_mul.get());
			updateUI();
			setBarrelMode(bbl_mode);
		}
	}

	//Fancy way to generate bbls / gallon strings
	public static String getBBLString(double bbl)
	{
			// With gallons display on, the fraction of a barrel is converted at 42 gallons per
			// barrel, so 12.5 gives "12 BBLS & 21 gal". Otherwise it gives "12.500 BBLS".
			String s;

			if (TankPreferences.getDisplayGallons())
			{
				double dp= (bbl - (int) bbl) * 42.0;
				s = String.format("%.0f BBLS & %.0f gal", (double) ((int) bbl), dp);
			}
			else
			{
				s = String.format("%.03f BBLS", bbl);
			}
			return s;
	}

	//Updates string in uI depending on mode
	void setBarrelMode(int mode) {
		// Mode 0 enables only the barrels-per-inch input; any other mode enables only height and
		// capacity, and the label changes to match.
		if (isValid()) {
			m_dirty=true; //This will cause the barrels count to be recalculated
			if (mode == 0)
			{
				//Disable height capacity
				m_hgt.setEnabled(false);
				m_cap.setEnabled(false);
				m_bpi.setEnabled(true);
				ViewUtils.setText(findViewById(R.id.m_bblString),R.string.m_bblPerInch);
			}
			else
			{
				//Enable height/capacity
				m_hgt.setEnabled(true);
				m_cap.setEnabled(true);
				m_bpi.setEnabled(false);
				ViewUtils.setText(findViewById(R.id.m_bblString),R.string.m_heightToCapacity);
			}
		}
	}

	/**
	 * Mode 0 shows the spin-out label and enables its input. Other modes remove the label from the
	 * layout with GONE and disable the input.
	 */
	void setMode(int pos, boolean ui) {
		if(ui) {
			m_mod.set(pos);
		}
		m_dirty=true;
		m_mode=pos;
		if(m_mode==0) {
			TextView tv=(TextView)findViewById(R.id.m_spinOutTxt);
			if( tv != null ) {
				tv.setVisibility(View.VISIBLE);
			}
			m_spo.setEnabled(true);
		} else {
			TextView tv=(TextView)findViewById(R.id.m_spinOutTxt);
			if( tv != null ) {
				tv.setVisibility(View.GONE);
			}
			m_spo.setEnabled(false);
		}
	}

	private void updateUI() {
		// Example in mode 0: top 10, cut 2, buffer 4, 25 barrels per foot. The buffer stays 4,
		// working barrels are (10 − 4) × 25 = 150, and the end level is 4.
		if (m_dirty && isValid()) {
			double wb;
			Foot end;
			Foot tank_oil = getOil();
			Foot tank_cut = getWater();

			if (m_mode == 0) {  //Shutdown
				Foot buf = getBuffer();
				// In mode 0 the buffer is raised to at least the cut level, and the end level is
				// capped at the top gauge.
				if (buf.toDouble() < tank_cut.toDouble()) {
					buf.Set(tank_cut);
				}
				wb = getTopStrap().Sub(buf).toDouble() * getBarrelsPerFoot();
				end = buf;
				if (end.toDouble() > getTopStrap().toDouble()) {
					end.Set(getTopStrap());
				}
			} else {  //Receiving
				Foot buf = getBuffer();
				// In the other mode the buffer is lowered to at most the cut. Working barrels are
				// (cut − buffer) × barrels per foot, and the end level is oil plus buffer unless
				// the oil's getInches is 0.
				if (buf.toDouble() > tank_cut.toDouble()) {
					buf.Set(tank_cut);
				}
				wb = tank_cut.Sub(buf).toDouble() * getBarrelsPerFoot();
				if (tank_oil.getInches() == 0) {
					end = buf;
				} else {
					end=tank_oil.Add(buf);
				}
			}

//           for round-off
			if( wb<0.0 ) {
				wb=0.0;
			}

			TextView ssv;
			ssv = (TextView) findViewById(R.id.ss_o);
			ssv.setText(String.format("%s", tank_oil.toFString()));

			ssv = (TextView) findViewById(R.id.ss_wb);
			ssv.setText(getBBLString(wb));

			ssv = (TextView) findViewById(R.id.ss_e);
			ssv.setText(String.format("%s", end.toFString()));

			double pump = 0.0;
			// Continuing the example, a spin-out of 2 gives 150 × 0.02 = 3 barrels pumped.
			if (m_mode == 0) {
//               simplified sop = wbbl * spin / 100
				pump = wb * (getSpinOut() / 100.0);
			}

			double mf = m_mul.get();
			// A cleared multiplier of 0 is treated as 1 so it cannot zero the count; the example
			// gives (150 − 3) × 1 = 147.
			if (mf == 0.0) {
				mf = 1.0;
			}

			m_bblCount = (wb - pump) * mf;
			ssv = (TextView) findViewById(R.id.sop);
			ssv.setText(getBBLString(pump));

			ssv = (TextView) findViewById(R.id.m_totalBBLS);
			ssv.setText(getBBLString(m_bblCount));

			ssv = (TextView) findViewById(R.id.m_tankBBLFT);
			ssv.setText(getBBLString(getBarrelsPerFoot()));

			ssv = (TextView) findViewById(R.id.m_tankBBLIN);
			ssv.setText(getBBLString(getBarrelsPerFoot() / 12.0));

			// Later calls skip the recomputation until a setter or listener marks the page dirty
			// again.
			m_dirty=false;
		}
	}
}

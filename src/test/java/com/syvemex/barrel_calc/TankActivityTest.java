/*
 * Robolectric tests of the tank pages: one titled page per tank, Calc in shutdown and receiving
 * modes, Clear, and values kept across restarts. straps() fills a 20 ft, 500 bbl tank (25 bbl/ft)
 * with a top strap, a 1' 0" cut and a bottom strap given in inches plus a fraction.
 */
package com.syvemex.barrel_calc;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TankActivityTest extends TankTestSupport {
	/** 20 ft and 500 bbl make 25 bbl per foot. */
	private static void straps(TankCalculator p, String topFt, String topIn, String btmIn, String btmN, String btmD) {
		// Empty numerator and denominator texts mean the bottom strap has no fraction.
		fill(p, R.id.m_heightTxt, "20", R.id.m_CapacityTxt, "500",
				R.id.m_topFt, topFt, R.id.m_topIn, topIn,
				R.id.m_cutFt, "1", R.id.m_cutIn, "0",
				R.id.m_btmFt, "0", R.id.m_btmIn, btmIn, R.id.m_btmFrN, btmN, R.id.m_btmFrD, btmD);
	}

	@Test
	public void oneTitledPagePerTank() {
		TankActivity a = start(2).get();
		assertEquals("Tank 1 of 2", text(page(a, 0), R.id.m_tankNofN));
		assertEquals("Tank 2 of 2", text(page(a, 1), R.id.m_tankNofN));
		assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.m_viewPager)).getAdapter().getCount());
	}

	@Test
	public void calcInShutdownCountsFromTopDownToBufferLessSpinOut() {
		TankCalculator p = page(start(1).get(), 0);
		straps(p, "10", "6", "24", "", "");
		fill(p, R.id.m_spinOut, "10");
		click(p.findViewById(R.id.m_calc));

		// The oil level is the 10' 6" top less the 1' 0" cut.
		assertEquals("9' 6\"", text(p, R.id.ss_o));
		// Top less bottom is 10' 6" − 2' 0" = 8.5 ft, × 25 = 212.5 bbl.
		assertEquals("212.500 BBLS", text(p, R.id.ss_wb));
		assertEquals("2' 0\"", text(p, R.id.ss_e));
		// 21.25 is 10 percent of 212.5, and 212.5 − 21.25 = 191.25 left in total.
		assertEquals("21.250 BBLS", text(p, R.id.sop));
		assertEquals("191.250 BBLS", text(p, R.id.m_totalBBLS));
		assertEquals("25.000 BBLS", text(p, R.id.m_tankBBLFT));
		// 25 bbl/ft / 12 = 2.083 bbl per inch.
		assertEquals("2.083 BBLS", text(p, R.id.m_tankBBLIN));

		// A buffer above the top strap leaves no working barrels.
		fill(p, R.id.m_btmFt, "12", R.id.m_btmIn, "0");
		click(p.findViewById(R.id.m_calc));
		// A 12 ft buffer sits above the 10' 6" top strap, and working barrels stay at 0 instead of
		// going negative.
		assertEquals("0.000 BBLS", text(p, R.id.ss_wb));
	}

	@Test
	public void calcInReceivingCountsFromCutDownToBuffer() {
		TankCalculator p = page(start(1).get(), 0);
		((Spinner) p.findViewById(R.id.m_modeSelect)).setSelection(1);
		straps(p, "10", "6", "6", "1", "2");
		fill(p, R.id.m_spinOut, "10", R.id.m_mul, "2");
		click(p.findViewById(R.id.m_calc));

		// 1' 0" less 0' 6 1/2" is 5 1/2", 0.4583 ft of 25 bbl/ft; the end is the oil plus the buffer.
		assertEquals("9' 6\"", text(p, R.id.ss_o));
		assertEquals("11.458 BBLS", text(p, R.id.ss_wb));
		// 9' 6" plus 6 1/2" carries the inches into 10' 0" & 1/2.
		assertEquals("10' 0\" & 1/2", text(p, R.id.ss_e));
		// In receiving, spin out adds nothing even though 10 is entered.
		assertEquals("0.000 BBLS", text(p, R.id.sop));
		// The multiplier doubles the working barrels: 11.458 × 2 = 22.917.
		assertEquals("22.917 BBLS", text(p, R.id.m_totalBBLS));
	}

	@Test
	public void clearBlanksTheStrapsAfterYes() {
		TankCalculator p = page(start(1).get(), 0);
		straps(p, "10", "6", "24", "", "");
		fill(p, R.id.m_spinOut, "10", R.id.m_mul, "3");
		click(p.findViewById(R.id.m_clear));
		assertEquals("Clear gauges?", yes());

		assertEquals("", text(p, R.id.m_topFt));
		assertEquals("", text(p, R.id.m_cutIn));
		assertEquals("", text(p, R.id.m_spinOut));
		// Clear resets the multiplier to 1 and keeps the height, which is a tank setting rather
		// than a gauge.
		assertEquals("1", text(p, R.id.m_mul));
		assertEquals("20", text(p, R.id.m_heightTxt));
	}

	@Test
	public void eachTankKeepsItsValuesForTheNextStart() {
		ActivityController<TankActivity> first = start(2);
		straps(page(first.get(), 0), "10", "6", "24", "", "");
		straps(page(first.get(), 1), "3", "0", "6", "1", "2");
		// Destroying the activity saves each page; the new start restores them by tank index,
		// including the fraction and capacity of tank 2.
		first.pause().stop().destroy();

		TankActivity a = start(2).get();
		assertEquals("10", text(page(a, 0), R.id.m_topFt));
		assertEquals("6", text(page(a, 0), R.id.m_topIn));
		assertEquals("3", text(page(a, 1), R.id.m_topFt));
		assertEquals("1", text(page(a, 1), R.id.m_btmFrN));
		assertEquals("2", text(page(a, 1), R.id.m_btmFrD));
		assertEquals("500", text(page(a, 1), R.id.m_CapacityTxt));
	}
}

/*
 * Robolectric tests of the shutdown estimate screen that a tank page's Function button opens.
 * estimate() gives one tank 100 bbl, clicks Function and builds EstShutdownCalc from the intent
 * that TankActivity started. rate() then types a rate and presses Enter. The tests check the
 * duration, the per-minute figures, the countdown and the shutdown time, and that they hold across
 * unit switches, the start-time picker, recreation, a decimal-comma locale and Clear. Shared
 * preferences written by TankTestSupport carry values between activity instances within a test.
 */
package com.syvemex.barrel_calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.support.v4.app.DialogFragment;
import android.widget.RadioButton;
import android.widget.Spinner;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EstShutdownCalcTest extends TankTestSupport {
	/** Top strap of feet over an empty bottom in a 25 bbl/ft tank: 25 bbl a foot. */
	private static void tank(TankCalculator p, String feet) {
		fill(p, R.id.m_heightTxt, "20", R.id.m_CapacityTxt, "500", R.id.m_topFt, feet);
	}

	/** Opens the estimate for a tank of 100 bbl through its page's Function button. */
	private static ActivityController<EstShutdownCalc> estimate() {
		// start(1) stores one tank in the preferences before TankActivity is built, so this run
		// has a single page.
		TankActivity a = start(1).get();
		// 4 ft at 25 bbl/ft is the 100 bbl that the estimate shows as its total.
		tank(page(a, 0), "4");
		click(page(a, 0).findViewById(R.id.m_function));
		// getNextStartedActivity takes the intent the click launched, so the estimate gets the
		// same extras, including "Barrels".
		return Robolectric.buildActivity(EstShutdownCalc.class, shadowOf(a).getNextStartedActivity()).setup();
	}

	@Test
	public void functionAfterRecreationOpensTheShownPagesEstimate() {
		ActivityController<TankActivity> c = start(2);
		tank(page(c.get(), 0), "4");
		// After recreation, page(a, 0) looks up the rebuilt fragment by its tag, so the click goes
		// to the new page and must still carry 100 bbl.
		TankActivity a = c.recreate().get();
		click(page(a, 0).findViewById(R.id.m_function));
		assertEquals(100.0, shadowOf(a).getNextStartedActivity().getDoubleExtra("Barrels", 0), 1e-9);
	}

	private static void rate(EstShutdownCalc e, String rate) {
		((android.widget.EditText) e.findViewById(R.id.m_uiEstRate)).setText(rate);
		click(e, "Enter");
	}

	@Test
	public void rateGivesDurationShutdownAndCountdown() {
		EstShutdownCalc e = estimate().get();
		assertEquals("100.000 BBLS", text(e, R.id.m_uiTotal));
		rate(e, "2");

		// 100 bbl at 2 bbl/min takes 50 minutes.
		assertEquals("0:50:00", text(e, R.id.m_uiDuration));
		// The rate is shown in bbl/min and then gal/min: 2 × 42 = 84.
		assertEquals("2.000, 84.000", text(e, R.id.m_uiBBLSPerMin));
		assertEquals("100.000", text(e, R.id.m_uiBBLSPerTank));
		// The countdown may already have ticked a second, so 49:xx is also accepted.
		assertTrue(text(e, R.id.m_uiChronometer).matches("0:(50:00|49:\\d\\d)"));
		assertTrue(text(e, R.id.m_uiShutDown).length() > 0);
		// A lone "." as the rate shows as 1 bbl/min, that is 42 gal/min.
		rate(e, ".");
		assertEquals("1.000, 42.000", text(e, R.id.m_uiBBLSPerMin));
	}

	@Test
	public void unitSwitchRereadsTheRateAndRateUnitAndStartAreKept() {
		ActivityController<EstShutdownCalc> c = estimate();
		EstShutdownCalc e = c.get();
		rate(e, "2");
		// With GPM chosen, the typed 2 is read again as gallons: 2 / 42 = 0.048 bbl/min.
		click(e.findViewById(R.id.m_radioGPM));
		assertEquals("0.048, 2.000", text(e, R.id.m_uiBBLSPerMin));
		// 84 gal/min is 2 bbl/min, so the duration returns to 50 minutes.
		rate(e, "84");
		assertEquals("2.000, 84.000", text(e, R.id.m_uiBBLSPerMin));
		assertEquals("0:50:00", text(e, R.id.m_uiDuration));
		String shutdown = text(e, R.id.m_uiShutDown);
		// A full teardown means the next instance must restore rate, unit and start time from
		// saved values.
		c.pause().stop().destroy();

		EstShutdownCalc again = Robolectric.buildActivity(EstShutdownCalc.class, e.getIntent()).setup().get();
		assertEquals("84.000", text(again, R.id.m_uiEstRate));
		assertTrue(((RadioButton) again.findViewById(R.id.m_radioGPM)).isChecked());
		assertEquals(shutdown, text(again, R.id.m_uiShutDown));
	}

	@Test
	public void pickedStartTimeRedoesTheEstimateAlsoAfterRecreation() {
		ActivityController<EstShutdownCalc> c = estimate();
		rate(c.get(), "2");
		// The picker is left open across recreate, so the restored "timePicker" fragment must
		// still report to the new activity.
		click(c.get(), "Start time");
		EstShutdownCalc e = c.recreate().get();
		DialogFragment picker = (DialogFragment) e.getSupportFragmentManager().findFragmentByTag("timePicker");
		TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
		Calendar start = Calendar.getInstance();
		// The picker sets only hour and minute, so seconds are zeroed to match the start time it
		// produces.
		start.set(Calendar.SECOND, 0);
		dialog.updateTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

		SimpleDateFormat time = new SimpleDateFormat("h:mm:ss a", Locale.getDefault());
		assertEquals(time.format(start.getTime()), text(e, R.id.m_uiStartTime));
		// At 2 bbl/min the shutdown falls 50 minutes after the picked start.
		start.add(Calendar.MINUTE, 50);
		assertEquals(time.format(start.getTime()), text(e, R.id.m_uiShutDown));
	}

	@Test
	public void decimalCommaLocaleKeepsFractionsAndOpensTheEstimate() {
		Locale given = Locale.getDefault();
		// German formatting writes 10.5 as 10,5; the finally block restores the default locale so
		// later tests are not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			ActivityController<TankActivity> first = start(1);
			fill(page(first.get(), 0), R.id.m_spinOut, "10.5");
			first.pause().stop().destroy();
			TankActivity a = start(1).get();
			// The stored 10.5 reads back as 10.500 after a restart, so the fraction is not lost.
			assertEquals("10.500", text(page(a, 0), R.id.m_spinOut));
			tank(page(a, 0), "4");
			click(page(a, 0).findViewById(R.id.m_function));
			EstShutdownCalc e = Robolectric.buildActivity(EstShutdownCalc.class, shadowOf(a).getNextStartedActivity()).setup().get();
			// The estimate still opens, with its rate at 0.000.
			assertEquals("0.000", text(e, R.id.m_uiEstRate));
		} finally {
			Locale.setDefault(given);
		}
	}

	@Test
	public void clearZeroesRateAndStartAfterYes() {
		EstShutdownCalc e = estimate().get();
		rate(e, "2");
		click(e, "Clear");
		// yes() confirms the dialog and returns its message.
		assertEquals("Clear Fields?", yes());

		assertEquals("0.000", text(e, R.id.m_uiEstRate));
		assertEquals("", text(e, R.id.m_uiStartTime));
		assertEquals("", text(e, R.id.m_uiChronometer));
	}

	@Test
	public void totalAddsEveryTanksBarrels() {
		TankActivity a = start(2).get();
		tank(page(a, 0), "4");
		tank(page(a, 1), "2");
		((Spinner) page(a, 1).findViewById(R.id.m_functionSelect)).setSelection(1);
		click(page(a, 1).findViewById(R.id.m_function));

		DialogFragment total = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("total");
		// 4 ft and 2 ft at 25 bbl/ft give 100 + 50 = 150 bbl.
		assertEquals("150.000 BBLS", text(total.getView().findViewById(R.id.m_uiTotal)));
	}
}

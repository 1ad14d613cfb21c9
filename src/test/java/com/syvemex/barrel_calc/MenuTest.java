/*
 * Robolectric tests of TankActivity's options menu: settings, dark theme, the decimal-point
 * setting, Clear all, Reset tanks and About. pick() hands the inflated menu item to
 * onOptionsItemSelected, runs the main looper and returns the intent that was started. Tests write
 * shared preferences before start() so that the new activity reads them while it is created.
 */
package com.syvemex.barrel_calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MenuTest extends TankTestSupport {
	/** Picks an item of the options menu that TankActivity inflates, and returns what it starts. */
	private static Intent pick(TankActivity a, int item) {
		Menu menu = shadowOf(a).getOptionsMenu();
		a.onOptionsItemSelected(menu.findItem(item));
		// Work the handler posts to the looper must run before the started intent is read.
		idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void settingsShowWhatTheCodeReadsAndGallonsShowAtOnce() {
		TankActivity a = start(1).get();
		assertEquals("Settings", shadowOf(a).getOptionsMenu().findItem(R.id.m_settings).getTitle().toString());
		TankPreferences s = Robolectric.buildActivity(TankPreferences.class, pick(a, R.id.m_settings)).setup().get();
		// Each of these keys must exist as a preference on the settings screen.
		for (String key : new String[] {"nr_tanks", "pump_mode", "bbl_mode", "dark_theme", "use_dp"}) {
			assertNotNull(key, s.findPreference(key));
		}
		((CheckBoxPreference) s.findPreference("display_gal")).setChecked(true);
		// Running the looper applies the change; the empty page's total then shows gallons without
		// a restart.
		idle();
		assertEquals("0 BBLS & 0 gal", text(page(a, 0), R.id.m_totalBBLS));
	}

	@Test
	public void darkThemeSwitchesTheStyle() {
		assertEquals(R.style.LightGreen, start(1).get().getThemeResId());
		// The value is committed before start(1), so onCreate sees it; HelpActivity follows the
		// same preference.
		prefs().edit().putBoolean(TankPreferences.KEY_PREF_DARK_THEME, true).commit();
		TankActivity a = start(1).get();
		assertEquals(R.style.DarkGreen, a.getThemeResId());
		assertEquals(R.style.DarkGreen, Robolectric.buildActivity(HelpActivity.class).setup().get().getThemeResId());
	}

	@Test
	public void decimalPointSettingHoldsAfterARestart() {
		// The static flag is cleared, so only the saved preference can switch to decimal-point
		// display: 18 ft 6 in shows as 18.6.
		Foot.USE_DP = false;
		prefs().edit().putBoolean(TankPreferences.KEY_PREF_FI_DP, true).commit();
		TankCalculator p = page(start(1).get(), 0);
		fill(p, R.id.m_topFt, "18", R.id.m_topIn, "6");
		click(p.findViewById(R.id.m_calc));
		assertEquals("18.6", text(p, R.id.ss_o));
	}

	@Test
	public void clearAllBlanksEveryTankAndWhatIsSaved() {
		// Page 2 shows its saved 12; the default of -1 below tells a stored 0 apart from a missing
		// key.
		prefs().edit().putFloat("top_0_f", 10).putFloat("top_1_f", 12).commit();
		TankActivity a = start(2).get();
		assertEquals("12", text(page(a, 1), R.id.m_topFt));
		pick(a, R.id.m_clearAll);
		assertEquals("Clear all gauges?", yes());

		assertEquals("", text(page(a, 0), R.id.m_topFt));
		assertEquals("", text(page(a, 1), R.id.m_topFt));
		assertEquals(0f, prefs().getFloat("top_1_f", -1), 0f);
	}

	@Test
	public void resetTanksZeroesHeightCapacityAndBarrelsPerInch() {
		// Height, capacity and bbl per inch are seeded for tank 0; after Yes all three show zero
		// and the stored capacity is 0.
		prefs().edit().putFloat("hgt_0", 20).putFloat("cap_0", 500).putFloat("bpi_0", 1.5f).commit();
		TankActivity a = start(1).get();
		pick(a, R.id.m_resetTanks);
		assertEquals("Clear barrel settings?", yes());

		TankCalculator p = page(a, 0);
		assertEquals("0", text(p, R.id.m_heightTxt));
		assertEquals("0", text(p, R.id.m_CapacityTxt));
		assertEquals("0.0000", text(p, R.id.m_bblPerInch));
		assertEquals(0f, prefs().getFloat("cap_0", -1), 0f);
	}

	@Test
	public void aboutShowsTheHelpPage() {
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class, pick(start(1).get(), R.id.m_about)).setup().get();
		// The help page comes from the WebView's last loadDataWithBaseURL call.
		String html = shadowOf((WebView) h.findViewById(R.id.html)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Estimate shutdown"));
	}
}

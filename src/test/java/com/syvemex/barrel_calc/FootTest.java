package com.syvemex.barrel_calc;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class FootTest {
	private static Foot foot(int f, int i, int n, int d) {
		Foot ft = new Foot();
		ft.f = f;
		ft.i = i;
		ft.n = n;
		ft.d = d;
		return ft;
	}

	@After
	public void feetAndInches() {
		// USE_DP is static and shared by all tests, so it is reset after each one.
		Foot.USE_DP = false;
	}

	@Test
	public void aResultOfOneWholeInchShowsAsAnInch() {
		// 12" less 11" leaves 1", which is 1/12 ft.
		Foot oil = foot(1, 0, 0, 0).Sub(foot(0, 11, 0, 0));
		assertEquals("0' 1\"", oil.toFString());
		assertEquals(1 / 12.0, oil.toDouble(), 1e-9);
		// 8/16 + 8/16 carries into one whole inch.
		assertEquals("0' 1\"", foot(0, 0, 8, 16).Add(foot(0, 0, 8, 16)).toFString());
	}

	@Test
	public void unlikeDenominatorsAddAndSubtract() {
		// 1/4 + 3/8 = 2/8 + 3/8 = 5/8.
		assertEquals("0' 0\" & 5/8", foot(0, 0, 1, 4).Add(foot(0, 0, 3, 8)).toFString());
		assertEquals("0' 1\" & 7/8", foot(0, 2, 1, 4).Sub(foot(0, 0, 3, 8)).toFString());
	}

	@Test
	public void carriesAndBorrowsAcrossInchesAndFeet() {
		// 11 1/2" + 1/2" = 12", which carries to 1'.
		assertEquals("1' 0\"", foot(0, 11, 1, 2).Add(foot(0, 0, 1, 2)).toFString());
		assertEquals("2' 1\" & 1/4", foot(1, 11, 3, 4).Add(foot(0, 1, 1, 2)).toFString());
		assertEquals("0' 11\" & 1/2", foot(1, 0, 0, 0).Sub(foot(0, 0, 1, 2)).toFString());
	}

	@Test
	public void toFStringReducesTheFractionInBothNotations() {
		Foot ft = foot(0, 42, 4, 16);
		// 42" is normalised to 3' 6", and 4/16 reduces to 1/4.
		assertEquals("3' 6\" & 1/4", ft.toFString());
		Foot.USE_DP = true;
		assertEquals("3.6 & 1/4", ft.toFString());
		assertEquals("18.6", foot(18, 6, 0, 16).toFString());
	}
}

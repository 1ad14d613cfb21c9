package com.syvemex.barrel_calc;

/**
 * A length held as f feet, i inches and n/d of an inch; d of 0 means there is no fraction.
 */
class Foot {
	// USE_DP true for using a 'decimal point' instead of the full notation.
    public static boolean USE_DP = false;

	public int f = 0;
	public int i = 0;
	public int n = 0;
	public int d = 0;

	public Foot() {
	}

	/**
	 * Convert the feet and the inches into inches only, and set the feet to zero, and the inches to the calculated value.
	 */
	void toInches() {
		i = getInches();
		f = 0;
	}

	/**
	 * Get the total number of inches of the feet and inches.
	 * @return int the total number of inches after the conversion is done.
	 */
	public int getInches() {
		return f * 12 + i;
	}

	/**
	 * Get the fractional part of the inches as a real value.
	 * @return double the numerator divided by the denominator, or zero when there is no denominator.
	 */
	double getFraction() {
		return d == 0 ? 0. : (double) n / d;
	}

	/**
	 * Convert feet and inches to a normalized inches value.
	 * @param f int the entire feet.
	 * @param i int the remaining inches.
	 * @param n int the numerator of the fractional value in inches.
	 * @param d int the denominator of the fractional value in inches.
	 */
	void toInches(int f, int i, int n, int d) {
		// Folds the feet into inches, so 2 ft 5 in becomes i = 29 with f = 0.
		this.f = 0;
		this.i = f * 12 + i;
		this.n = n;
		this.d = d;
	}

	/**
	 * Take the inches and convert them to the feet and inches.
	 * @param inches int the number of inches to convert.
	 */
	void toFeet(int inches) {
		// Negative input is clamped to 0. For example, 29 inches gives 2 ft 5 in.
		int inc = inches >= 0 ? inches : 0;
		int feet = 0;
		while (inc >= 12) {
			inc -= 12;
			++feet;
		}
		f = feet;
		i = inc;
	}

	/**
	 * Take the feet and inches and convert them to a double that contains this value.
	 * @return double the number that represents the entire feet and inches.
	 */
	public double toDouble()
	{
		// The result is in feet: 2' 6" & 1/2 gives 2 + 0.5 + 0.0417.
		return f + i / 12.0 + getFraction() / 12.0;
	}

	/**
	 * Convert the current entries to a string representing the entire feet, inches, and numerator/denominator.
	 * N.B.,  the string is nicely formatted to be displayed in a normal manner.
	 * @return String the string that represents the feet, inches, and the fraction of the inches.
	 */
	public String toFString()
	{
		String fStr;
		// Normalizes f and i on this object in place; n and d are not changed.
		toFeet(this.getInches());
		Fraction fr = new Fraction(this);
		fr.reduce();
		if(Foot.USE_DP){
			if(fr.valid()) {
				// The file.separator property is used as the slash between numerator and
				// denominator.
				String format = "%d.%d & %d" + System.getProperty("file.separator") + "%d";
				fStr = String.format(format, f, i, (int) fr.getN(), (int) fr.getD());
			}
			else
			{
				String format = "%d.%d";
				fStr = String.format(format, f, i);
			}
		}
		else {
			if (fr.valid()) {
				String format = "%d' %d\" & %d" + System.getProperty("file.separator") + "%d";
				fStr = String.format(format, f, i, (int) fr.getN(), (int) fr.getD());
			} else {
				String format = "%d' %d\"";
				fStr = String.format(format, f, i);
			}
		}
		return fStr;
	}

	public Foot Add(Foot rhs)
	{
		Foot lhs = new Foot();
		lhs.toInches(f, i, n, d);
		// Folds rhs's feet into its inches, changing rhs; this object is left unchanged.
		rhs.toInches();
		Fraction fl = new Fraction(lhs);
		Fraction fr = new Fraction(rhs);
		fl = fl.Add(fr);
		lhs.Set(fl);
		lhs.toFeet(lhs.i);
		return lhs;
	}

	public Foot Sub(Foot rhs)
	{
		Foot lhs = new Foot();
		lhs.toInches(f, i, n, d);
		rhs.toInches();
		Fraction fl = new Fraction(lhs);
		Fraction fr = new Fraction(rhs);
		fl = fl.Sub(fr);
		lhs.Set(fl);
		lhs.toFeet(lhs.i);
		return lhs;
	}

	public void Set(Foot rhs)
	{
		f = rhs.f;
		i = rhs.i;
		n = rhs.n;
		d = rhs.d;
	}

	void Set(Fraction rhs)
	{
		n = (int)rhs.getN();
		d = (int)rhs.getD();
		i = (int)rhs.getM();
	}
}

package com.syvemex.barrel_calc;

/**
 * Fraction class represents factional values in inches, feet or some such thing.
 * And, support adding, subtracting and multiplying is given.
 */
class Fraction {
	// The largest divisor tried when factoring.
	private static final float BASE = 1000.f;

	/**
	 * n and d are the numerator and denominator; m is the whole part, which is inches when built
	 * from a Foot.
	 */
	private double n;
	private double d;
	private double m;

	public double getN(){
		return n;
	}
	public double getD(){
		return d;
	}
	public double getM(){
		return m;
	}
	public boolean valid()
	{
		// Whole values (n of 0, or d of 0 or 1) count as invalid, so reduce skips them and
		// toFString prints no fraction.
		return n != 0 && d != 0 && d != 1;
	}

	/**
	 * Fraction that contains fractional values.
	 */
	private Fraction()
	{
		n = 0;
		// The default denominator is 16, that is, sixteenths of an inch.
		d = 16;
		m = 0;
	}
	/**
	 * Fraction based on the feet data of the Foot.
	 * @param ft Foot contains the feet, inches, fractional parts.
	 */
	public Fraction(Foot ft)
	{
		n = ft.n;
		d = ft.d == 0 ? 16 : ft.d;
		m = ft.getInches();
	}
	/**
	 * Fraction split between numerator and denominator.
	 * @param nv double -- the numerator
	 * @param dv double -- the denominator
	 */
	private Fraction(double nv, double dv)
	{
		n = nv;
		d = dv;
		m = 0.;
	}

	/**
	 * Get a multiplier based on the denominator, so these quantities are made equal when they're used with each other.
	 * @return int -- number / denominator of the equal proportion
	 */
	private int getFactor()
	{
		// Divides d by every divisor from 1000 down to 2 and multiplies those divisors together.
		// For d up to 1000, the first divisor found is d itself, so d is returned; for example, 16
		// gives 16.
		int tn = (int)d;
		int tf = 1;
    	int next= (int)BASE;
    	while(next > 1)
    	{
			int rn = tn % next;
			if(rn == 0)
			{
				tn /= next;
				tf *= next;
			}
			--next;
    	}
    	return tf;
	}

	/**
	 *  Convert the mixed-number to an improper fraction.
	 */
    void toImproper()
    {
    	if(m != 0)
    	{
    		// A mixed number becomes improper, so 2 and 3/16 becomes 35/16.
    		double tn = m * d;
    		tn += n;
    		n = tn;
    		m = 0;
    	}
    }

    /**
     * Multiply the value by multiples of numerator and denominator.
     * @params nm, dm double -- numerator and denominator multipliers.
     * @return Fraction -- Fraction that's been multiplied out.
     */
    Fraction Mul(double nm, double dm)
    {
    	return new Fraction(n * nm, d * dm);
    }

	/**
	 * Add the fractional values of the lhs and rhs.  The result must be reduced to pretty format.
	 * @param f Fraction the addend.
	 * @return Fraction will have the added values.
	 */
    public Fraction Add(Fraction f)
    {
    	toImproper();
    	f.toImproper();
    	Fraction fr = new Fraction();
    	if(this.d == f.d)
    	{
    		fr.n = this.n + f.n;
    		fr.d = this.d;
    	}
    	else
    	{
    		// For example, 1/4 + 3/8 becomes 8/32 + 12/32 = 20/32, which mixed() and reduce() turn
    		// into 5/8.
    		CommonDenominator cd = new CommonDenominator(this, f);
    		fr.n = cd.a.n + cd.b.n;
    		fr.d = cd.a.d;
    	}
    	fr.mixed();
    	fr.reduce();
    	return fr;
    }

    /**
     * Subtract the fractional values of the lhs and rhs.  The result must be reduced to pretty format.
     * @param f Fraction the subtrahend.
     * @return The difference of the lhs and the rhs.
     */
    public Fraction Sub(Fraction f)
    {
    	toImproper();
    	f.toImproper();
    	Fraction fr = new Fraction();
    	if(this.d == f.d)
    	{
    		fr.n = this.n - f.n;
    		fr.d = this.d;
    	}
    	else
    	{
    		CommonDenominator cd = new CommonDenominator(this, f);
    		fr.n = cd.a.n - cd.b.n;
    		fr.d = cd.a.d;
    	}
    	fr.mixed();
    	fr.reduce();
    	return fr;
    }

	/**
	 * Reduce the fraction to lowest terms by dividing out the factors common to the numerator and denominator.
	 * The sign is kept on the numerator, and the denominator is made positive.
	 */
	public void reduce()
	{
		if(valid())
		{
			int bn = (int)n;
			int bd = (int)d;

        	int next= (int)BASE;
        	while(next > 1)
        	{
				// Restarts from 1000 after each shared divisor and stops once either side reaches
				// 1. For example, 20/32 is divided by 4, giving 5/8.
				int rn = bn % next;
				int rd = bd % next;
				if(rn == 0 && rd == 0)
				{
					bn /= next;
					bd /= next;
					next = (int)BASE;
					if(bn == 1 || bd == 1)
					{
						break;
					}
				}
				--next;
        	}
			n = bn;
			if(bd < 0)
				n = -n;
			d = bd;
			if(d < 0)
				d = -d;
		}
	}

	/**
	 * If the numerator is at least the denominator, then it's worth putting it into a mixed fraction.
	 */
	void mixed()
	{
		// Only valid if the denominator is nonzero.  This is a mixed number.
		if(n >= d && d != 0)
		{
			// For example, 35/16 gives m = 2 and n = 3, and 16/16 gives m = 1 and n = 0.
			m = (int)(n / d);
			if(n % d == 0)
				n = 0;
			else
				n -= m * d;
		}
	}
	/**
	 * Inner-class for handling common denominators.
	 */
	private class CommonDenominator {
		Fraction a, b;

		/**
		 * Constructor for common denominators.
		 * The denominators are related to the order of the factors and should always be something that's sane.
		 * @param _a Fraction will have the common denominator represented here.
		 * @param _b Fraction will have the common denominator represented here.
		 */
	    CommonDenominator(Fraction _a, Fraction _b) {
			double ad = _a.getFactor();
			double bd = _b.getFactor();

	    	/// The two denominators are not the same, and they need to be expanded before they're added to each other.
			double cda = _a.d * bd;
			double cdb = _b.d * ad;
			// The assert is checked only when the VM has assertions enabled.
			assert( cda == cdb );

			// Numerator and denominator are scaled by the same factor, so each value is unchanged.
			a = _a.Mul(bd, bd);
			b = _b.Mul(ad, ad);
		}
	}
}

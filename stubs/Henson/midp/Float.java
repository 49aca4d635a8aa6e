/*
 * A stand-in for the Henson.midp.Float library (MIDP decimal float), which no registry serves.
 * It was written from the suite's own calls and has only the members the suite calls.
 *
 * A value is mantissa x 10^exponent, so new Float(27315L, -2L) is 273.15. Add, Sub and Mul are
 * exact in decimal up to 18 significant digits, and Div keeps 18. The functions work through
 * double and keep 15 significant digits. A sine, cosine or tangent that is only rounding noise
 * (for example sin of toRadians(180)) comes back as exactly zero. The arithmetic uses
 * java.math.BigDecimal, which the Java SE VM under MicroEmulator provides.
 */
package Henson.midp;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class Float
{
	/** Digits kept by Add, Sub, Mul and Div. 10^18 still fits in a long. */
	private static final MathContext ARITH = new MathContext(18, RoundingMode.HALF_EVEN);
	/** Digits kept by the functions, which go through double. */
	private static final MathContext FUNC = new MathContext(15, RoundingMode.HALF_EVEN);

	public static final Float ZERO = new Float();
	public static final Float ONE = new Float(1L);
	public static final Float PI = new Float(314159265358979324L, -17L);

	private static final Float ONE_EIGHTY = new Float(180L);

	private final long m_Val;	// mantissa, with no trailing zeros
	private final long m_E;		// power of ten, 0 for zero

	public Float()
	{
		this(0L, 0L);
	}

	public Float(long value)
	{
		this(value, 0L);
	}

	public Float(Float value)
	{
		this(value.m_Val, value.m_E);
	}

	public Float(long mantissa, long exponent)
	{
		if (mantissa == 0) {
			exponent = 0;
		}
		while (mantissa != 0 && mantissa % 10 == 0) {
			mantissa /= 10;
			exponent++;
		}
		if (exponent > Integer.MAX_VALUE || exponent < -Integer.MAX_VALUE) {
			throw new ArithmeticException("Float exponent out of range: " + exponent);
		}
		m_Val = mantissa;
		m_E = exponent;
	}

	// ---- Conversions to and from BigDecimal and double -------------------------------------

	private BigDecimal dec()
	{
		return BigDecimal.valueOf(m_Val, (int) -m_E);
	}

	private static Float of(BigDecimal d, MathContext mc)
	{
		BigDecimal r = d.round(mc);
		return new Float(r.unscaledValue().longValue(), -(long) r.scale());
	}

	private double toDouble()
	{
		return dec().doubleValue();
	}

	private static Float of(double d)
	{
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			throw new ArithmeticException("Float result out of range: " + d);
		}
		return of(new BigDecimal(Double.toString(d)), FUNC);
	}

	/** A trigonometric result smaller than the noise of its argument is taken as zero. */
	private static Float trig(double result, Float x)
	{
		if (Math.abs(result) <= 1e-15 * Math.abs(x.toDouble())) {
			return ZERO;
		}
		return of(result);
	}

	// ---- Arithmetic -------------------------------------------------------------------------

	public Float Add(Float x)
	{
		return of(dec().add(x.dec()), ARITH);
	}

	public Float Sub(Float x)
	{
		return of(dec().subtract(x.dec()), ARITH);
	}

	public Float Mul(Float x)
	{
		return of(dec().multiply(x.dec()), ARITH);
	}

	public Float Mul(long x)
	{
		return Mul(new Float(x));
	}

	public Float Div(Float x)
	{
		if (x.m_Val == 0) {
			throw new ArithmeticException("Float division by zero");
		}
		return of(dec().divide(x.dec(), ARITH), ARITH);
	}

	public Float Div(long x)
	{
		return Div(new Float(x));
	}

	public Float Neg()
	{
		return of(dec().negate(), ARITH);
	}

	// ---- Comparisons, by value: 2.30 equals 2.3 ----------------------------------------------

	public boolean Less(Float x)
	{
		return dec().compareTo(x.dec()) < 0;
	}

	public boolean Less(long x)
	{
		return Less(new Float(x));
	}

	public boolean Great(Float x)
	{
		return dec().compareTo(x.dec()) > 0;
	}

	public boolean Equal(Float x)
	{
		return dec().compareTo(x.dec()) == 0;
	}

	/**
	 * Field.SetDecimalFloat tests f.equals(Float.ZERO) for "a zero value", so equals compares
	 * values too. hashCode only keeps the equals contract; values are normalised, so it agrees.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof Float) && Equal((Float) o);
	}

	public int hashCode()
	{
		return (int) (m_Val ^ (m_Val >>> 32)) * 31 + (int) m_E;
	}

	// ---- Whole and fractional parts, cut toward zero -----------------------------------------

	public long toLong()
	{
		return dec().longValue();
	}

	public static Float Int(Float x)
	{
		if (x.m_E >= 0) {
			return x;
		}
		return of(x.dec().setScale(0, RoundingMode.DOWN), ARITH);
	}

	/** The fraction keeps the sign: Frac(-2.75) is -0.75. */
	public static Float Frac(Float x)
	{
		return x.Sub(Int(x));
	}

	public static Float abs(Float x)
	{
		return x.m_Val < 0 ? x.Neg() : x;
	}

	// ---- Functions, angles in radians ---------------------------------------------------------

	public static Float sqrt(Float x)
	{
		return of(Math.sqrt(x.toDouble()));
	}

	public static Float sin(Float x)
	{
		return trig(Math.sin(x.toDouble()), x);
	}

	public static Float cos(Float x)
	{
		return trig(Math.cos(x.toDouble()), x);
	}

	public static Float tan(Float x)
	{
		return trig(Math.tan(x.toDouble()), x);
	}

	public static Float asin(Float x)
	{
		return of(Math.asin(x.toDouble()));
	}

	public static Float atan(Float x)
	{
		return of(Math.atan(x.toDouble()));
	}

	public static Float atan2(Float y, Float x)
	{
		return of(Math.atan2(y.toDouble(), x.toDouble()));
	}

	/** Natural logarithm. */
	public static Float log(Float x)
	{
		return of(Math.log(x.toDouble()));
	}

	/** Kept at 18 digits, so sin(toRadians(180)) sees PI itself and gives zero. */
	public static Float toRadians(Float degrees)
	{
		return degrees.Mul(PI).Div(ONE_EIGHTY);
	}

	/** Rounded to 15 digits, so toDegrees(PI) is exactly 180. */
	public static Float toDegrees(Float radians)
	{
		return of(radians.Mul(ONE_EIGHTY).Div(PI).dec(), FUNC);
	}

	// ---- Text ----------------------------------------------------------------------------------

	/**
	 * Reads a decimal such as "12", "-3.5", "+7" or "0.05", and also the exponent form that
	 * String.valueOf(double) gives for small values, such as "1.0E-4". Only radix 10 is read.
	 * Anything else throws NumberFormatException.
	 */
	public static Float parse(String s, int radix)
	{
		if (radix != 10) {
			throw new NumberFormatException("Float.parse: radix " + radix + " not supported");
		}
		if (s == null) {
			throw new NumberFormatException("Float.parse: null");
		}
		try {
			return of(new BigDecimal(s.trim()), ARITH);
		} catch (NumberFormatException e) {
			throw new NumberFormatException("Float.parse: not a number: \"" + s + "\"");
		}
	}

	/** Plain decimal with no exponent and no trailing zeros: "57", "-3", "0.462", "0". */
	public String toString()
	{
		return dec().toPlainString();
	}
}

/*
 * Supplies inverse trigonometric functions built on one rational approximation of arctangent.
 * atanReduce folds any non-negative argument into a small interval, atan adds odd symmetry, and
 * atan2, asin and acos are derived from atan.
 */
package Common;

public class mMath
{
	private static double atanRational(double z)
	{	
		double gx = z*z;
		double px=16.15364129822302;
		px = px*gx + 268.42548195503974;
		px = px*gx + 1153.029351540485;
		px = px*gx + 1780.406316433197;
		px = px*gx + 896.7859740366387;
		double qx=gx + 58.95697050844462;
		qx = qx*gx + 536.2653740312153;
		qx = qx*gx + 1666.7838148816338;
		qx = qx*gx + 2079.33497444541;
		qx = qx*gx + 896.7859740366387;
		return px/qx*z;
	}

	private static double atanReduce(double z)
	{
		if(z < 0.41421356237309503)
			return atanRational( z );
		else if(z > 2.414213562373095)
			return Math.PI/2 - atanRational(1/z);
		else
			return Math.PI/4 + atanRational((z-1)/(z+1));
	}

	public static double atan(double z)
	{
		if(z>0) return atanReduce(z);
		else return -atanReduce(-z);
	}

	public static double atan2(double y, double x)
	{
		if(y+x==y) // x is negligible against y
			return (y>=0) ? Math.PI/2 : - Math.PI/2;

		double z = atan(y/x);
		// Moves the result into the left half-plane: y = 1, x = -1 gives z = -pi/4, then z + pi =
		// 3pi/4.
		return (x < 0) ? ( (z <= 0) ? z+Math.PI : z-Math.PI ) : z;
	}

	public static double asin(double arg)
	{
		boolean neg = false;

		if( arg < 0 )
		{
			arg = -arg;
			neg = ! neg;
		}

		if( arg > 1 )
			// Error
			return Double.NaN;
        
        double x = Math.sqrt( 1 - arg*arg );
                
        // Near |arg| = 1, x approaches zero, so the complementary form divides by arg instead.
        if( arg > 0.7 )
			x =  Math.PI/2 - atan( x/arg );
	else
			x = atan( arg/x );
		
		if( neg )
			x = -x;
		
		return x;
	}

	public static double acos(double arg)
	{
		if(arg > 1 || arg < -1)
			return Double.NaN;

		return Math.PI/2 - asin(arg);
	}


}

/*
 * Computes the rhumb-line distance and true course between two positions given in degrees, using
 * the library's Float type instead of double. Both methods convert to radians and take the east
 * and west longitude differences, each normalized into 0..2π. They pick the smaller one and
 * combine it with the Mercator latitude difference from mercatorLatDiff. The static roundup flag,
 * shared by all callers, chooses between rounding to whole units and to two decimals with
 * Limit2Dec.
 */
package Common;

import Henson.midp.Float;

public class RhumbLine
{
   private static Float two = new Float(2,0);
   private static Float four = new Float(4,0);
   private static Float twoPi = Float.PI.Mul(two);
   private static Float arcMinutesPerCircle = new Float(21600,0);
   /**
    * epsilon is 10×10^-15 = 1e-14, so sqrtEpsilon is about 1e-7 radians. Latitude differences
    * below that switch to the cosine form in GetDistance.
    */
   private static Float epsilon = new Float(10,-15);
   private static Float sqrtEpsilon = Float.sqrt(epsilon);
   /**
    * Adding 0.5 before Int truncation rounds to the nearest whole. Adding 0.005 before Limit2Dec
    * truncation rounds to the nearest hundredth.
    */
   private static Float roundingOffset = new Float(5,-1);
   private static Float roundingOffsetCents = new Float(5,-3);
   private static boolean roundup = true;

   /**
    * Returns arc minutes: sqrt(q²·dLon² + dLat²) in radians, times 21600 / 2π. For example, a
    * one-degree move along a meridian gives dLon = 0 and dLat = π/180, and π/180 / 2π × 21600 =
    * 60.
    */
   public static Float GetDistance (Float departureLat,
                                    Float departureLon,
                                    Float arrivalLat,
                                    Float arrivalLon)
   {

     Float latD = Float.toRadians(departureLat);
     Float lonD = Float.toRadians(departureLon);
     Float latA = Float.toRadians(arrivalLat);
     Float lonA = Float.toRadians(arrivalLon);
     Float angleLonDeg = lonA.Sub(lonD);
     // The east-going and west-going differences. Using the smaller one keeps the path under half
     // a turn of longitude.
     Float bearingRight = normalizeAngle(angleLonDeg,twoPi);
     Float bearingLeft = normalizeAngle(lonD.Sub(lonA),twoPi);
     Float phi = mercatorLatDiff(latD,latA);
     Float q;
     Float deltaZ;
     Float x;
     Float y;
     Float z;
     Float distanceMin;


     // near east-west courses use the cosine of the latitude instead of dLat / dPhi
     if(!Float.abs(deltaZ = latA.Sub(latD)).Less (sqrtEpsilon))
     {
       q = deltaZ.Div(phi);
     }
     else
     {
       q = Float.cos(latD);
     }

     x = q.Mul(q);
     z = deltaZ.Mul(deltaZ);

     if(bearingRight.Less(bearingLeft))
     {
       y = x.Mul(bearingRight.Mul(bearingRight));
       deltaZ = y.Add(z);
     }
     else
     {
       y = x.Mul(bearingLeft.Mul(bearingLeft));
       deltaZ = y.Add(z);
     }

     deltaZ = Float.sqrt(deltaZ);
     y = deltaZ.Div(twoPi);
     deltaZ = arcMinutesPerCircle.Mul(y);

     // For example, 59.6 + 0.5 = 60.1, which truncates to 60.
     if (roundup)
     {
       deltaZ = deltaZ.Add(roundingOffset);
       distanceMin = Float.Int(deltaZ);
     }
     else
     {
       deltaZ = deltaZ.Add(roundingOffsetCents);
       distanceMin = Limit2Dec(deltaZ);
     }
    return distanceMin;
  }

  /**
   * The course comes from atan2 of the chosen longitude difference (negated when the east-going
   * one is smaller) and the Mercator difference, normalized and converted to degrees. For example,
   * a point due north gives atan2(0, phi) = 0, so the course is 0.
   */
  public static Float getTrueCourse (Float latD,
                                     Float lonD,
                                     Float latA,
                                     Float lonA)
  {

    // This local value shadows the static twoPi with the same value. normalizeAngle's loop still
    // reads the static field.
    Float twoPi = Float.PI.Mul(two);
    Float departLon = Float.toRadians(lonD);
    Float arriveLon = Float.toRadians(lonA);
    Float departLat = Float.toRadians(latD);
    Float arriveLat = Float.toRadians(latA);

    Float angleDegLon = arriveLon.Sub(departLon);
    Float bearingRight = normalizeAngle(angleDegLon, twoPi);
    Float bearingLeft = normalizeAngle(departLon.Sub(arriveLon),twoPi);

    Float phi = mercatorLatDiff(departLat, arriveLat);

    Float angle;
    if (bearingRight.Less(bearingLeft) )
    {
    angle = Float.atan2((bearingRight.Neg()), phi);
    }
    else angle = Float.atan2(bearingLeft, phi);

    Float course;

    course =Float.toDegrees(normalizeAngle(angle,twoPi));

    if (roundup)
    {
      course = course.Add(roundingOffset);
      course = Float.Int(course);
    }
    else
    {
      course = course.Add(roundingOffsetCents);
      course = Limit2Dec(course);
    }

    return course;
  }



  // difference of the Mercator latitudes: ln(tan(pi/4 + latA/2) / tan(pi/4 + latD/2))
  private static Float mercatorLatDiff(Float latD, Float latA)
  {
    Float pi = Float.PI;
    Float x = pi.Div(four);
    Float a = ((latA.Div(two)).Add(x));
    Float b = ((latD.Div(two)).Add(x));
    Float temp = (((Float.tan(a)).Div((Float.tan(b)))));
    Float c = Float.log(temp);

    return c;
  }

  // brings the angle into the range 0 .. twoPi
  private static Float normalizeAngle(Float bearingDeg, Float twoPi)
  {
    Float bearingDegHelp;

    // Angles above 2π, or exactly zero, lose whole turns: 7 rad becomes 7 − 2π ≈ 0.717. Other
    // angles gain turns: −1 rad becomes 2π − 1 ≈ 5.283.
    if (bearingDeg.Great(twoPi) || bearingDeg.Equal(Float.ZERO))
    {
      Float temp = twoPi.Mul(Float.Int(bearingDeg.Div(twoPi)) );
      bearingDegHelp = bearingDeg.Sub(temp);
    }
    else
    {
      Float temp = (bearingDeg.Neg()).Div(twoPi);
      bearingDegHelp = bearingDeg.Add(twoPi.Mul((Float.Int(temp)).Add(Float.ONE)));
      // An angle already inside the range can gain one turn above. This loop removes it, so 1 rad
      // comes back as 1.
      while (bearingDegHelp.Great(RhumbLine.twoPi))
      {
         bearingDegHelp = bearingDegHelp.Sub(RhumbLine.twoPi);
      }
    }

    return bearingDegHelp;
  }

  /**
   * Keeps two decimals by truncation: 12.347 gives 12.34, and 12.996 gives 12.99. A remainder of
   * .999999 or more, as a division leaves for a whole (6 × 50/60 gives 4.999999999999999998),
   * rolls over to the next whole, so that gives 5.
   */
  public static Float Limit2Dec (Float val)
  {
    Float returnVal = new Float();
    Float limit2DecHelp = new Float(100,0);
    Float limit2DecInt = new Float(999999,-6);
    Float value = Float.Int(val);
    Float remainder = Float.Frac(val);

    Float temp = remainder.Mul(limit2DecHelp);
    temp = Float.Int(temp);

    if ( !remainder.Less(limit2DecInt) )
    {
    returnVal = value.Add(Float.ONE);
    }
    else
    {
    temp = temp.Div(limit2DecHelp);
    returnVal = value.Add(temp);
    }
    return returnVal;
  }

  /**
   * The flag is static, so it changes rounding for every later call of both public methods.
   */
  public static void setRoundup (boolean b)
  {
    roundup = b;
  }

  public static boolean getRoundup()
  {
    return roundup;
  }


}

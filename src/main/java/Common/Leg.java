/*
 * Holds the data for one leg of a flight plan: plan and leg numbers, a label, a record number,
 * true airspeed, wind direction and speed, and a height with a units code. The constructor sets
 * only the plan number, leg number and label. The other values start at zero and change only
 * through their setters, which store whatever they are given.
 */
package Common;

public class Leg
{
   private String label;
   private int flightPlanNumber = 1;
   private int leg = 1;
   /**
    * record and trueAirspeed have no initializer, so they read as zero until set.
    */
   private int record;
   private int trueAirspeed;
   private int windDirection = 0;
   private int windSpeed = 0;
   private int height = 0;
   /**
    * A units code kept as a plain int. This class gives its values no meaning.
    */
   private int heightUnits = 0;

   public Leg (int flightplannumber, int leg, String label)
   {
      this.flightPlanNumber = flightplannumber;
      this.leg = leg;
      this.label = label;
   }

   public String getLabel()
   {
      return label;
   }

   public int getFlightPlanNum()
   {
      return flightPlanNumber;
   }

   public int getLeg()
   {
      return leg;
   }

   public int getRecord()
   {
      return record;
   }

   /**
    * The TAS accessors read and write trueAirspeed.
    */
   public int getTAS()
   {
      return trueAirspeed;
   }

   public int getWindDirection()
   {
      return windDirection;
   }

   public int getWindSpeed()
   {
      return windSpeed;
   }

   public int getHeight()
   {
      return height;
   }

   public int getHeightUnits()
   {
      return heightUnits;
   }


   public void setLabel(String label)
   {
      this.label = label;
   }

   public void setFlightPlanNumber(int flightPlanNumber)
   {
      this.flightPlanNumber = flightPlanNumber;
   }

   public void setLeg(int leg)
   {
      this.leg = leg;
   }

   public void setRecord(int record)
   {
      this.record = record;
   }

   public void setTAS(int trueAirspeed)
   {
      this.trueAirspeed = trueAirspeed;
   }

   public void setWindDirection(int windDirection)
   {
      this.windDirection = windDirection;
   }

   public void setWindSpeed(int windSpeed)
   {
      this.windSpeed = windSpeed;
   }

   public void setHeight(int height)
   {
      this.height = height;
   }

   public void setHeightUnits(int heightUnits)
   {
      this.heightUnits = heightUnits;
   }

}

/*
 * Fetches one GPS fix per run and publishes it to the locator screen. It marks the screen as
 * updating, asks the location API for a position within a minute, and converts the target
 * waypoint's degrees, minutes and seconds to signed decimal degrees. From these it computes a
 * rounded bearing and distance to the waypoint. The fix, formatted latitude and longitude,
 * altitude, course and speed are written only while the screen is not stopped, under the screen's
 * lock, so a Stop cannot fall between the check and the writes. Any exception becomes error status
 * -1 with its message.
 */
package Locator;

import Common.Waypoint;

import Henson.midp.Float;

import javax.microedition.location.AddressInfo;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;

/**
 * Each instance performs a single fetch, and the timer task and the Start command create a fresh
 * one for every refresh. Several can therefore be running when a fetch (up to 60 s) outlasts the
 * 30-second interval.
 */
final class LocationUpdateThread extends Thread{
	
	private LocatorScreen screen;
	
	public LocationUpdateThread(LocatorScreen input)
	{
		screen=input;
	}
	
	public final void run()
	{

		try{

			// Status 1 (initialising) is kept so the first fetch still shows its waiting message;
			// any other state is shown as updating (3) while the fetch runs.
			if(screen.getStatus()!=1)
			{
				screen.setStatus(3);//Updating
				screen.repaint();
			}
					
			Criteria cr = new Criteria();
			// Limits are in metres; if no provider can be obtained for them, the fetch ends in the
			// catch block with error status.
			cr.setHorizontalAccuracy(500);
			cr.setVerticalAccuracy(200);
				
			LocationProvider lp = LocationProvider.getInstance(cr);
			 // Request the location, setting a one-minute timeout
			Location l = lp.getLocation(60);

			// Reached only after getLocation returns within its 60-second timeout; a timeout or
			// interruption throws and becomes status -1. Null coordinates lead to the
			// position-not-established branch below.
			Coordinates c = l.getQualifiedCoordinates();

			AddressInfo ai = l.getAddressInfo();
			String info = "";
			if (ai != null) { 
				info = "\nInfo: " + ai.toString() ;
			} 

			// Course and speed come from the device fix, not from the waypoint calculation below.
			float track=l.getCourse();
			float speed=l.getSpeed();

			if (c!=null)
			{
        
				// Use coordinate information
				float alt = c.getAltitude();
                double lat = c.getLatitude();
                double lon = c.getLongitude();
            
                Waypoint wp = LocatorScreen.getWaypoint();
            
                double wpLatDeg = wp.getLatDeg();//latitude degrees
                double wpLatMin = wp.getLatMin();//latitude minutes
                double wpLatSec = wp.getLatSec();//latitude seconds
                int wpNS = wp.getNS();
                double wpLongDeg = wp.getLongDeg();//longitude degrees
                double wpLongMin = wp.getLongMin();//longitude minutes
                double wpLongSec = wp.getLongSec();//longitude seconds
                int wpEW = wp.getEW();
            
                // Example: 33° 57' 0" gives 33 + 57/60 + 0 = 33.95; south and west then flip the
                // sign to match the signed degrees the location API uses.
                double wpLat = wpLatDeg + (wpLatMin/60 + wpLatSec/3600);
                double wpLong = wpLongDeg + (wpLongMin/60 + wpLongSec/3600);
                if (wpNS == Waypoint.SOUTH) wpLat = 0-wpLat;
                if (wpEW == Waypoint.WEST) wpLong = 0-wpLong;
                Coordinates wpC = new Coordinates (wpLat, wpLong,0);
            
                                            
                String strLat = formatCoordinate (lat,(short) 0);
                String strLong = formatCoordinate(lon,(short) 1);       
                float az = c.azimuthTo(wpC);
                // Adding 0.5 before the int cast rounds the bearing, e.g. 44.6 gives 45. azRounded
                // itself goes to the screen so the magnetic track is rounded the same way.
                float azRounded = az + 0.5F;
            	int bearing = (int) azRounded;
                float distance = c.distance(wpC);
                
            	// North is shown as 360 rather than 0, and the value is zero-padded to three
            	// digits: 5 becomes "005", 45 becomes "045".
            	if (bearing == 0) bearing = 360;
            	String dir = "" + bearing;
            	if(bearing<10)
            			dir = "00" + bearing;
            	else if (bearing<100) 
            			dir = "0" + bearing;
            
                // After Stop, the fix is dropped so the screen stays "stopped". The check and the
                // update hold the screen's lock, which Stop takes to set status 0.
                synchronized (screen)
                {
                	if (screen.getStatus() !=0)
                	{
                	 	screen.setLatitude(strLat);
                	 	screen.setLongitude(strLong);
                	 	screen.setTrack(dir, azRounded);
                	 	screen.setDistance(distance);
                	 	screen.setAltitude(alt);
                		screen.setCourse(track);
                	 	screen.setSpeed(speed);
                	 	// Status 2 replaces both initialising and updating once data is present.
                	 	screen.setStatus(2);//Position established
                	}
                }
            }
			else
			{
         	    // No coordinate information available
            	synchronized (screen)
            	{
            		if(screen.getStatus()!=0)
            			screen.setStatus(4);//Position not established
            	}
            	
			}
		// The repaint runs whether or not the screen's fields were changed.
		screen.repaint();
		}
		catch (Exception e)
		{
			// Set without the lock or the stop check used above, so it applies in any state.
			screen.setStatus(-1);
			screen.setError(e.getMessage());
			screen.repaint();
		}

}
	
	/**
	 * Turns signed decimal degrees into degrees, minutes and seconds separated by spaces, followed
	 * by a hemisphere letter. Type 0 is latitude (N/S, two-digit degrees) and type 1 is longitude
	 * (E/W, three-digit degrees). The value reaches the Henson Float type through its decimal
	 * string form.
	 */
	private String formatCoordinate(double coord, short type)
	{
		String m1;
    	Float angle, dd, mm, ss;
      	Float MinusTen = new Float (-10); 
      	Float Sixty = new Float (60,0);
      	boolean bNorth = true;
      	
      	
      	m1 = String.valueOf(coord);
      	angle = Float.parse(m1,10);
      	
      	// A negative value means south or west. The sign is kept in bNorth, and the rest of the
      	// method works on the absolute value.
      	if (angle.Less(Float.ZERO))
      	{	
      		bNorth = false;
      		angle = angle.Neg();
      	}
      	// Example: 33.95 gives dd 33, then mm 0.95 × 60 = 57, and ss is the fraction of 57 times
      	// 60, i.e. 0.
      	dd = Float.Int(angle);//Int() extracts integer part of a float.
		mm = Float.Frac(angle);
		mm = mm.Mul(Sixty);
		ss = Float.Frac(mm);
		ss = ss.Mul(Sixty);
		// The added constant acts as a rounding offset. Seconds are then scaled by 100, truncated
		// and scaled back, keeping two decimals.
		ss = ss.Add(new Float (5,-3));
		Float n = new Float(100,0);
		ss = Float.Int(ss.Mul(n));
		ss = ss.Div(n);
		// Minutes are truncated only after the seconds have been taken from their fraction.
		mm = Float.Int(mm);
		
		String degrees = "" + dd;
		String mins = "" + mm;
		String secs = "" + ss;
		String hems = "";
		
		if (type==0)
		{
			if (bNorth == true) 
				{
					hems = "N";
				}
			else hems = "S";
			// Pads one-digit degrees, e.g. 5 becomes "05".
			if (dd.Less(10)  && dd.Great(MinusTen))
			{
				degrees = "0" + dd;
			}
		}
		
		if (type==1)
		{
			if (bNorth == true) 
				{
					hems = "E";
				}
			else hems = "W";
			
			// Longitude degrees reach 180, so they pad to three digits: 5 becomes "005" and 24
			// becomes "024".
			if (dd.Less(10))
			{
				degrees = "00" + dd;
			}
			else if (dd.Less(100))
			{
				degrees = "0"+dd;
			}
		}
		
		// Minutes and seconds pad to two digits for both types.
		if (mm.Less(10)) 
			{
				mins = "0" + mm;
			}
	
		if (ss.Less(10)) 
			{
				secs = "0" + ss;
			}
			
		String s1 = degrees + " " + mins + " " + secs + " " + hems;
		return s1;
    }
}

package Common;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 * Class to select the flight plan legs that use a particular waypoint ident
 *
 */
	final class WaypointIdentFilter implements RecordFilter
	{
	   private String ident;

	   public WaypointIdentFilter(FlightPlan flightPlan, String ident)
	   {
	      this.ident = ident;
	   }
	   
	   /**
	    * Uses the same leg record layout as WaypointNumberFilter. A record matches only when its
	    * ident equals the given ident exactly, including case.
	    */
	   public final boolean matches(byte[] candidate)
	   {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(candidate);
			DataInputStream inputStream = new DataInputStream(byteStream);
			
			// read fields from the supplied byteArray
			int objectMarker = 0;
			int recordNumber = 0;
			int waypointNumber = 0;
			String waypointIdent = "";
			
			try 
			{
				objectMarker = inputStream.readInt();
				if (objectMarker == 1)
				{
					recordNumber = inputStream.readInt();  // reads the ref to the flightplan number
					waypointNumber = inputStream.readInt();  // reads the ref to the waypoint number
					waypointIdent = inputStream.readUTF();
				}
					
				inputStream.close();
				byteStream.close();
			}
			catch (IOException ex) 
			{
				throw new RuntimeException("Waypoint Filter matches cannot de-serialise data "+ ex);
			}
	        if (objectMarker == 1)
	           if(waypointIdent.compareTo(ident) == 0)
	              return true;
	        else
	           return false;
	        
			return false;
	   } 
}

package Common;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 * Class to select all flight plan legs relating to a particular flight plan
 *
 */
	final class WaypointNumberFilter implements RecordFilter
	{
	   private int recordNumber = 0;

	   public WaypointNumberFilter(FlightPlan flightPlan, int record)
	   {
	      this.recordNumber = record;
	   }
	   
	   /**
	    * Leg records hold marker 1, flight plan number, waypoint number and ident, in that order.
	    * A record matches when its flight plan number equals recordNumber.
	    */
	   public final boolean matches(byte[] candidate)
	   {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(candidate);
			DataInputStream inputStream = new DataInputStream(byteStream);
			
			// read fields from the supplied byteArray
			int objectMarker = 0;
			int recordIndex = 0;
			
			try 
			{
				objectMarker = inputStream.readInt();
				if (objectMarker == 1)
				{
					recordIndex = inputStream.readInt();  // reads the ref to the flightplan number
					int waypointIndex = inputStream.readInt();  // reads the ref to the waypoint number
					String waypointIdent = inputStream.readUTF();
				}
					
				inputStream.close();
				byteStream.close();
			}
			catch (IOException ex) 
			{
				throw new RuntimeException("Waypoint Filter matches cannot de-serialise data "+ ex);
			}
	        if (objectMarker == 1)
	           if (recordIndex ==  recordNumber)
	              return true;
	        else
	           return false;
	        
			return false;
	   } 
}

/*
 * Selects waypoint records by prefix during an RMS enumeration. A record whose leading int is 1
 * matches when its label or description begins with the filter text. Decoding writes into the
 * shared Waypoint passed in, so every call to matches overwrites its label and description.
 */
package Common;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 * Filter Name or description fields to match filter
 *
 */
	final class WaypointNameFilter implements RecordFilter
	{
	   private String filterText;
	   private final Waypoint waypoint;
	   
	   public WaypointNameFilter(Waypoint waypoint, String filterText)
	   {
	      this.waypoint = waypoint;
          this.filterText = filterText.toUpperCase(); // convert to upper case
	   }
	   
	   public final boolean matches(byte[] candidate)
	   {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(candidate);
			DataInputStream inputStream = new DataInputStream(byteStream);
			
			// read fields from the supplied byteArray
			int objectMarker = 0;
			try 
			{
				objectMarker = inputStream.readInt();
				if (objectMarker == 1)
				{
					waypoint.label = inputStream.readUTF();
					waypoint.description = inputStream.readUTF();
					// Only the description and the filter are upper-cased, so a label is compared
					// exactly as stored.
					waypoint.description = waypoint.description.toUpperCase();
				}
					
					
				inputStream.close();
				byteStream.close();
			}
			catch (IOException ex) 
			{
				// A short or malformed record aborts the whole enumeration with an unchecked
				// exception instead of being skipped.
				throw new RuntimeException("Waypoint Filter matches cannot de-serialise data "+ ex);
			}
	        if (objectMarker == 1)
	           if (waypoint.label.startsWith(filterText) || waypoint.description.startsWith(filterText))
	              return true;
	        else
	           return false;
	        
			return false;
	   } 
}

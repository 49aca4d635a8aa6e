package Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import Henson.midp.Float;

/**
 * Every instance shares one static record store and its pointers. Record ID 1 is the control
 * record (int 0, current record, waypoint 1 record, waypoint 2 record). Waypoint records start at
 * ID 2 and begin with int 1, followed by the fields in the order written here.
 */
public class Waypoint {

	/** Waypoint types */
	public static final int AIRPORT = 0;
	public static final int NAVAID = 1;
	public static final int WAYPOINT = 2;

	/** Global directional flags */
	public static final int NORTH = 0;
	public static final int SOUTH = 1;
	public static final int EAST = 0;
	public static final int WEST = 1;

	/* RMS data points */
	private String dbName = "WaypointDB";
	private static RecordStore recordStore;
	private static int waypoint1Record = 0;
	private static int waypoint2Record = 0;
	private static int currentRecord = 1;
	private static int recordCount = 0;

	public static final int WPT1 = 1;
	public static final int WPT2 = 2;
	private static int retryCount = 0;
	public static final int iMaxRecords = 200;	

	/* Waypoint attributes */
	String label = "WPT";		// short label
	String description = "New waypoint";	// description (optional text)
	private int type = WAYPOINT;	// Airport, Navaid or Waypoint
	private int latDeg = 0;		// NN
	private int latMin = 0;		// MM
	private int latSec = 0;		// SS
	private int ns=0;		// 0=N, 1=S
	private int longDeg = 0;	//NNN
	private int longMin = 0;	//MM
	private int longSec = 0;	//SS
	private int ew = 1;		// 0=EAST, 1=WEST
	private int degVariation = 0;	// variation degrees
	private int minVariation = 0;	// variation minutes
	private int variationEW = 1;	// 0=EAST, 1=WEST
	private String frequency = "";	// navaid frequency
	private Float decLatitude = new Float(0,0);	// Latitude in decimal format
	private Float decLongitude = new Float(0,0);	// Longitude in decimal format

	public Waypoint(String lbl, String desc, int waypointType, int LatDeg, int LatMin, int LatSec, int nsQuad, int LongDeg, int LongMin, int LongSec, int ewQuad, String navFrequency) {

		label = lbl;
		description = desc;
		type = waypointType;
		latDeg = LatDeg;
		latMin = LatMin;
		latSec = LatSec;
		ns = nsQuad;
		/* Now do longitude */
		longDeg = LongDeg;
		longMin = LongMin;
		longSec = LongSec;
		ew = ewQuad;
		/* Save frequency string */
		frequency = navFrequency;
		// When the store already holds more than two records, initialiseStore then loads the
		// stored current record over the values assigned above.
		recomputeDecimal();
		/* Open or create the record store */
		initialiseStore(lbl);
	}

	public Waypoint() {
		/* Open or create the record store */
		initialiseStore(label);
	}

	private void initialiseStore(String lbl) {
		/* Open the record store */
		recordCount = openRecordStore(dbName);
		// An empty store gets the control record first, so it takes ID 1 and the first waypoint
		// takes ID 2. With exactly two records, a further record is appended instead of reading
		// the control record. Otherwise the current record is loaded over this instance's fields.
		if (recordCount <= 0) {
			/*We need to initialise the control record; it doesn't exist */
			try {
				/* Current record number and offset for this waypoint instance */
				currentRecord = 1;
				waypoint1Record = 2;
				waypoint2Record = 0;
				/* Now write out the byte data into a bytearray */
				byte[] bytes;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				try {
					dos.writeInt(0);				// Control record identifier
					dos.writeInt(currentRecord);	// Current record number
					dos.writeInt(waypoint1Record);	// Waypoint 1 record
					dos.writeInt(waypoint2Record);	// Waypoint 2 record
					bytes = baos.toByteArray();
					dos.close();
					baos.close();
				} catch (IOException ex) {
					throw new RuntimeException("Cannot serialise control data " + ex );
				}
				/* Add new record and get the assigned record ID */
				recordStore.addRecord(bytes, 0, bytes.length);
			} catch (RecordStoreException rsex) {
				throw new RuntimeException("Cannot create control record: " + rsex );
			}
			CreateNewRecord(lbl);
			return;
		} else if (recordCount == 2) {
			CreateNewRecord(lbl);
			return;
		}
		/* Get the control record and extract the data */
		try {
			byte[] bytes = recordStore.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			try {
				dis.readInt();	// Control record identifier
				currentRecord = dis.readInt();
				waypoint1Record = dis.readInt();
				waypoint2Record = dis.readInt();
				dis.close();
				bais.close();
			} catch (IOException tex) {
				throw new RuntimeException("Cannot de-serialise control data "+ tex );
			}
		}  catch (RecordStoreException rsex) {
			throw new RuntimeException("Cannot get control record 1: " + rsex );
		}
		/* Now get the record indicated by currentRecord */
		GetRecord(currentRecord);
		return;
	}

	private int openRecordStore(String dbName) {
		int records;
		try {
			recordStore = RecordStore.openRecordStore(dbName, true);
			records=recordStore.getNumRecords();
			recordStore.getNextRecordID();
		} catch (RecordStoreException rsex) {
			throw new RuntimeException("Cannot open record store; reason: " + rsex);
		}
		return records;
	}

	public void UpdateControlRecord(int currRec) {
		/* Write out the control record */
		try {
			byte[] bytes;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(0);
				dos.writeInt(currRec);
				dos.writeInt(waypoint1Record);
				dos.writeInt(waypoint2Record);
				bytes = baos.toByteArray();
				dos.close();
				baos.close();
			} catch (IOException ex) {
				throw new RuntimeException("Cannot serialise control data " + ex );
			}
			/* Update the control record */
			recordStore.setRecord(1, bytes, 0, bytes.length);
		}  catch (RecordStoreException rsex) {
			throw new RuntimeException("Cannot create control record: " + rsex );
		}
		currentRecord = currRec;
	}

	public int CreateNewRecord( String newLabel) {
		/* Now write out the byte data into a bytearray */
		try {
			byte[] bytes;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(1);
				dos.writeUTF(label);
				dos.writeUTF(description);
				dos.writeInt(type);
				dos.writeInt(latDeg);
				dos.writeInt(latMin);
				dos.writeInt(latSec);
				dos.writeInt(ns);
				dos.writeInt(longDeg);
				dos.writeInt(longMin);
				dos.writeInt(longSec);
				dos.writeInt(ew);
				dos.writeInt(degVariation);
				dos.writeInt(minVariation);
				dos.writeInt(variationEW);
				dos.writeUTF(frequency);
				bytes = baos.toByteArray();
				dos.close();
				baos.close();
			} catch (IOException ex) {
				throw new RuntimeException("Cannot serialise new data " + ex );
			}
			/* Add new record and get the assigned record ID */
			currentRecord = recordStore.addRecord(bytes, 0, bytes.length);
		} catch (RecordStoreException rsex) {
			throw new RuntimeException("Cannot create new record: "+ rsex );
		}
		/* Check the next value */
		if (currentRecord == 3) waypoint2Record = currentRecord;
		/* Update the control record */
		UpdateControlRecord(currentRecord);
		/* Return the new record ID */
		return currentRecord;
	}

	public int GetRecord(int RecordNumber) {
		/* Now get the record */
		/* Get all record data and store locally */
		byte[] bytes;
		try {
			bytes = recordStore.getRecord(RecordNumber);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			try {
				dis.readInt();
				label = dis.readUTF();
				description = dis.readUTF();
				type = dis.readInt();
				latDeg = dis.readInt();
				latMin= dis.readInt();
				latSec = dis.readInt();
				ns = dis.readInt();
				longDeg = dis.readInt();
				longMin = dis.readInt();
				longSec = dis.readInt();
				ew = dis.readInt();
				degVariation = dis.readInt();
				minVariation = dis.readInt();
				variationEW = dis.readInt();
				frequency = dis.readUTF();
				dis.close();
				bais.close();
			} catch (IOException tex) {
				throw new RuntimeException("Cannot de-serialise waypoint data "+ tex );
			}
		} catch (RecordStoreException rsex) {
			if (retryCount < 2) {
				retryCount = 2;
				return 0;
			}	
			retryCount++;
			return 0;
		}
		retryCount = 0;
		UpdateControlRecord(RecordNumber);
		recomputeDecimal();
		return RecordNumber;
	}
	
	public int GetRecord(int recNo, int wpt) {
		/* Get the record in the usual way */
		int newrec = GetRecord(recNo);
		/* Store it in the waypoint RECNO indicated */
		if (wpt == WPT1) { waypoint1Record = newrec;
		} else {
			waypoint2Record = newrec;
		}
		/* Returns the record number so we can update our paired waypoint */
		return newrec;
	}

	public Waypoint GetCurrentRecord() {
		/* Now get the record indicated by currentRecord */
		int ok = GetRecord(currentRecord);
		/* Return 'this' if OK otherwise null */
		if (ok == 0 ) return null;
		return this;
	}

	public Waypoint GetCurrentWaypoint(int wpt) {
		/* Now get the waypoint indicated */
		if (wpt == WPT1) {
			/* If never set */
			if (waypoint1Record < 2) return null;
			this.GetRecord(waypoint1Record);
		} else {
			/* If never set */
			if (waypoint2Record < 2) return null;
			this.GetRecord(waypoint2Record);
		}
		return this;
	}

	public int getRecordNumber(int wpt) {
		/* For paired waypoints */
		if (wpt == WPT1) return waypoint1Record;
		return waypoint2Record;
	}

	public int getRecordNumber() {
		return currentRecord;
	}

	/* Used to do 'find_next' last waypoint search */
	public Waypoint getNext()	{
		// Record IDs run up to one below the next ID, past any deleted IDs, which are skipped. At
		// the last record this instance is returned unchanged.
		for (int r = currentRecord + 1; r < getNextRecord(); r++) if (GetRecord(r) > 0) break;
		return this;
	}

	/* Used to do 'find previous' search */
	public Waypoint getPrevious()	{
		/* Don't search control record! Deleted IDs are skipped */
		for (int r = currentRecord - 1; r >= 2; r--) if (GetRecord(r) > 0) break;
		return this;
	}

	public int SaveRecord() {
		/* Save the record snapshot we currently have directly from its attributes */
		/* Now write out the byte data into a bytearray */
		try {
			byte[] bytes;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(1);
				dos.writeUTF(label);
				dos.writeUTF(description);
				dos.writeInt(type);
				dos.writeInt(latDeg);
				dos.writeInt(latMin);
				dos.writeInt(latSec);
				dos.writeInt(ns);
				dos.writeInt(longDeg);
				dos.writeInt(longMin);
				dos.writeInt(longSec);
				dos.writeInt(ew);
				dos.writeInt(degVariation);
				dos.writeInt(minVariation);
				dos.writeInt(variationEW);
				dos.writeUTF(frequency);
				bytes = baos.toByteArray();
				dos.close();
				baos.close();
			} catch (IOException ex) {
				throw new RuntimeException("Cannot serialise new data " + ex );
			}
			/* Overwrite the current record */
			recordStore.setRecord(currentRecord, bytes, 0, bytes.length);
		} catch (RecordStoreException rsex) {
			throw new RuntimeException("Cannot save record id="+currentRecord+" " + rsex );
		}
		return currentRecord;
	}

	public int SaveRecord(int recNo) {	
		/* Copy the data to the input record entry */
		currentRecord = recNo;
		/* Fire it through SaveRecord */
		SaveRecord();
		/* Return the record number */
		return currentRecord;
	}

	public void DeleteRecord(int recNo) {
		try {
			// RMS does not reuse deleted IDs, so later reads of recNo fail and GetRecord returns
			// 0.
			recordStore.deleteRecord(recNo);
		} catch (RecordStoreException rsex) {
			throw new RuntimeException("Cannot delete leg " +
				"from Flight Plan DB; reason: " + rsex);
		}
	}

	public Waypoint getRecord(int recno)	{
		/* Call get record as above */
		GetRecord(recno);
		/* This instance returned */
		return this;
	}

private static SearchRecord[] sortRecords(SearchRecord[] searchrec)	{
	/* Sort the records into alphabetical order by label using standard bubble sort */
	boolean sorted = false;
	SearchRecord temp, left, right;
	int comp;

	// The array is sorted in place by String.compareTo, so upper case sorts before lower case. A
	// null ends each pass, which means nulls must come after all entries.
	while (!sorted) {
		sorted = true;
		for (int i=0; i<searchrec.length-1; i++)	{
			left = searchrec[i];
			if (left == null) break;
			right = searchrec[i+1];
			if (right == null) break;
			comp = left.getLabel().compareTo(right.getLabel());
		    if (comp > 0) {
		    	sorted = false;
				temp = searchrec[i];
				searchrec[i] = right;
 				searchrec[i+1] = temp;
			}
		}
	}
	return searchrec;
}

	/* Returns an array of record number for a subset of records */
	public SearchRecord[] getRecords(String searchString)	{
		/* Arbitrary max of 200 records */
		SearchRecord[] searchrec = new SearchRecord[iMaxRecords];

		WaypointNameFilter wpf = new WaypointNameFilter(this, searchString);
		RecordEnumeration renum;

		try {
			renum = recordStore.enumerateRecords(wpf, null, false);
			renum.numRecords();
			int	i = 0;
			while (renum.hasNextElement()) {
				int recID = renum.nextRecordId();
				// Each match is loaded into this instance, which also moves the current record and
				// rewrites the control record. After the loop, this instance holds the last match.
				GetRecord(recID);
				/* Add the values to the local class array */
				searchrec[i] = new SearchRecord(recID, type, label, description);
				i++;
				if (i >= searchrec.length) break;
			}
		} catch (RecordStoreException rsex) {
			throw new RuntimeException("Record store not open " + rsex);
		}

		/* Return the sorted data */
		return sortRecords(searchrec);
	}

	/* Returns the number of the first readable waypoint record */
	public int GetFirstRecordNumber() {
		// Tries up to iMaxRecords-2 reads starting at ID 2. If nothing is readable, 0 is returned
		// and written as the current record.
		int	RecNum=2;
		/* Arbitrary max of 200 records */
		for (int i=0; i<iMaxRecords-2; i++)	{
			RecNum = GetRecord(i+2);
			if (RecNum > 0) break;
		}
		UpdateControlRecord(RecNum);
		return RecNum;
	}

	/* Returns an array of waypoint labels */
	public String[] GetWaypointList() {
		String[] Names = null;
		return Names;
	}

	/* Closes the database */
	public void Close() {
		// Close errors are ignored.
		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreException rsex) {
		}
	}

	/* Get number of records */
	public int GetNumRecords() {
		int n=0;
		try {
			// The count includes the control record. Returns 0 if the store cannot be read.
			n = recordStore.getNumRecords();
		} catch (RecordStoreException rsex) {
		}
		return n;
	}

	private void recomputeDecimal() {
		/* Temporary Floats */
		Float f1;
		/* Used when computing the decimal fractional values */
		Float fsixty = new Float(60L,0L);
		Float fthirtysixhundred = new Float(3600L,0L);
		/* Now do the latitude conversion */
		decLatitude = new Float(latDeg);

		f1  = new Float(latMin);
		f1 = f1.Div(fsixty);
		decLatitude = decLatitude.Add(f1);

		f1  = new Float(latSec);
		f1 = f1.Div(fthirtysixhundred);
		decLatitude = decLatitude.Add(f1);

		if (ns==SOUTH) decLatitude = decLatitude.Neg();
		/* Now do the longitude conversion */
		decLongitude = new Float(longDeg);

		f1 = new Float(longMin);
		f1 = f1.Div(fsixty);
		decLongitude = decLongitude.Add(f1);

		f1 = new Float(longSec);
		f1 = f1.Div(fthirtysixhundred);
		decLongitude = decLongitude.Add(f1);

		// Longitude is negated for EAST, so west is positive. Latitude is negated for SOUTH.
		if (ew==EAST) decLongitude = decLongitude.Neg();
	}

	public Float getDecLatitude() {
		return decLatitude;
	}

	public Float getDecLongitude() {
		return decLongitude;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public int getLatDeg() {
		return latDeg;
	}

	public int getLatMin() {
		return latMin;
	}

	public int getLatSec() {
		return latSec;
	}

	/* Just N or S */
	public String getLatNS() {
		String ns = "N";
		if (this.ns == SOUTH) ns = "S";
		return ns;
	}

	public int getNS() {
		return ns;
	}

	/* Uses above to get latitude string */
	public String getLatitude() {
		String latitude;
		String lat = padNumber(this.getLatDeg(), 2);
		String latm = padNumber(this.getLatMin(), 2);
		String lats = padNumber(this.getLatSec(), 2);
		// Format is DDMMSS plus N or S, e.g. 51, 30, 36, SOUTH gives "513036S".
		latitude = lat+latm+lats+this.getLatNS();
		return latitude;
	}

	public int getLongDeg() {
		return longDeg;
	}

	public int getLongMin() {
		return longMin;
	}

	public int getLongSec() {
		return longSec;
	}

	/* Just E or W */
	public String getLongEW() {
		String ew = "W";
		if (this.ew == EAST) ew = "E";
		return ew;
	}

	public int getEW() {
		return ew;
	}
	
	/* Uses above to get longitudinal string */
	public String getLongitude() {
		String longitude;
		String lon = padNumber(this.getLongDeg(), 3);
		String lonm = padNumber(this.getLongMin(), 2);
		String lons = padNumber(this.getLongSec(), 2);
		// Format is DDDMMSS plus E or W, e.g. 1, 5, 0, WEST gives "0010500W".
		longitude = lon+lonm+lons+this.getLongEW();
		return longitude;
	}

	/**
	 * Adds at most two leading zeros, and longer numbers are returned unchanged. For example, 5 at
	 * length 3 gives "005".
	 */
	private static String padNumber(int num, int length)	{
		String numSt = String.valueOf(num);
		int	pad = length - numSt.length();
		if (pad == 1) numSt = "0" + numSt;
		if (pad==2) numSt = "00" + numSt;
		return numSt;
	}
	
	public int getRecordType() {
		return type;
	}
	
	public int getDegVariation() {
		return degVariation;
	}
	
	public int getMinVariation() {
		return minVariation;
	}
	
	public int getVariationEW() {
		return variationEW;
	}
	
	public String getFrequency() {
		return frequency;
	}
	
	public void setLabel(String n) {
		label = n;
	}

	public void setDescription(String n) {
		description = n;
	}
	
	public void setType(int n) {
		type = n;
	}
	
	public void setLatDeg(int n) {
		latDeg = n;
		recomputeDecimal();
	}
	
	public void setLatMin(int n) {
		latMin = n;
		recomputeDecimal();
	}
	
	public void setLatSec(int n) {
		latSec = n;
		recomputeDecimal();
	}
	
	public void setLongDeg(int n) {
		longDeg = n;
		recomputeDecimal();
	}
	
	public void setLongMin(int n) {
		longMin = n;
		recomputeDecimal();
	}
	
	public void setLongSec(int n) {
		longSec = n;
		recomputeDecimal();
	}
	
	public void setNS(int n) {
		ns = n;
		recomputeDecimal();
	}
	
	public void setEW(int n) {
		ew = n;
		recomputeDecimal();
	}
	
	public void setDegVariation(int n) {
		degVariation = n;
	}
	
	public void setMinVariation(int n) {
		minVariation = n;
	}
	
	public void setVariationEW(int n) {
		variationEW = n;
	}
	
	public void setFrequency(String f) {
		frequency = f;
	}
	
	/* toggles the waypoint NORTH/SOUTH bit */
	public int toggleNS() {
		// A value other than NORTH or SOUTH is returned unchanged and not recomputed.
		if (ns == NORTH) {
			ns = SOUTH;
			recomputeDecimal();
			return ns;
		}
		if (ns == SOUTH) {
			ns = NORTH;
			recomputeDecimal();
			return ns;
		}
		return ns;
	}

	/* toggles the waypoint EAST/WEST bit */
	public int toggleEW() {
		if (ew == EAST) {
			ew = WEST;
			recomputeDecimal();
			return ew;
		}
		if (ew == WEST) {
			ew = EAST;
			recomputeDecimal();
			return ew;
		}
		return ew;
	}

	public void setWaypoint1(int recno) {
		// Values below 2 are ignored so that the control record cannot become a waypoint pointer.
		if (recno < 2) return;
		waypoint1Record = recno;
		UpdateControlRecord(currentRecord);
	}

	public void setWaypoint2(int recno) {
		if (recno < 2) return;
		waypoint2Record = recno;
		UpdateControlRecord(currentRecord);
	}

	public String getTypeString()	{
		String t = "WPT";
		// Any type outside 0 to 2 shows as "WPT".
		switch (type) {
			case AIRPORT: t="APT"; break;
			case NAVAID: t="NAV"; break;
			case WAYPOINT: t="WPT"; break;
		}
		return t;
	}

	public int getNextRecord() {
		try {
			return recordStore.getNextRecordID();
		} catch (RecordStoreException rsex) {
			throw new RuntimeException("Cannot open record store; reason: " + rsex);
		}
	}

	public void clearAll(String label) {
		this.label	= label;
		description	= "New waypoint";
		type		= WAYPOINT;
		latDeg		= 0;
		latMin		= 0;
		latSec		= 0;
		ns			= NORTH;
		longDeg		= 0;
		longMin		= 0;
		longSec		= 0;
		ew			= WEST;
		degVariation	= 0;
		minVariation	= 0;
		frequency		= "";
		
		recomputeDecimal();
	}
}

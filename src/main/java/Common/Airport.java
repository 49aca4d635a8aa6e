package Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * Airport stores key airport information such as frequencies,
 * elevation and information such as the runway in use 
 */
public class Airport {
	/**
	 * All airport fields are static, so every Airport instance shares one current airport.
	 * GetRecord overwrites these fields and SaveRecord writes them out.
	 */
	public static String Name = "New airfield";
	public static String IcaoCode="";
	public static int Elevation=0;
	public static int ActiveRWY=36;
	public static String APP="";
	public static String TWR="";
	public static String GND="";
	public static String ATIS="";
	public static String NAV1="";
	public static String NAV2="";
	/**
	 * runwayCount is taken from this length, and each record stores exactly that many runway
	 * strings. Changing the size changes the record layout, and existing records will no longer
	 * read in step.
	 */
	public static String[] Runways=new String[5]; // allow max 5 runways
	public static double UtcOffset=0;
	public static String Notes="";
	private String[] airportList;

	// current active record
	private int activeRecord=0;
	private String dbName="AirportDB";
	/**
	 * Static, so all instances share one open store, and Close closes it for all of them.
	 */
	private static RecordStore recordStore;

	// runway count to keep 
	private int runwayCount=Runways.length;
	
	public Airport() {
		int recordCount=0;

		// An empty store gets the control record first, so it takes record ID 1, then a default
		// airport as record 2. Record 1 only ever holds the active record ID as one int.
		if ((recordCount=openStore(dbName))<=0) {
            // New database so set up record 1 for the active record and insert record 2 of default data
			activeRecord=1;
            try
            {
                // Serialise the control data. The easiest method for this is to use a
                // combination of a ByteArrayOutputStream and a DataOutputStream.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);

                byte[]  buffer;
                try
                {
                    dos.writeInt(activeRecord);

                    // Flush then retrieve the saved byte array. Then close
                    // the output streams.
                    buffer = baos.toByteArray();
                    dos.close();
                    baos.close();
                }
                catch (IOException e)
                {
                    throw new RuntimeException("Cannot serialise control data " + e);
                }

                // Write the control data to the record store as record 1.
                recordStore.addRecord(buffer, 0, buffer.length);
            }
            catch (RecordStoreException e)
            {
                throw new RuntimeException("Cannot create control record: " + e);
            }
            CreateNewRecord();
		}
		else 
		// Opening a new airport so read the control record to get the last active record
		{
			try
			{
			    // index 1 holds the id for the active record. Index 2 holds a serialized version of data.
                byte[] buffer = recordStore.getRecord(1);

                // Again use a deserialisation class to get at the data values as
                // they were stored.
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                DataInputStream dis = new DataInputStream(bais);

                try
                {
                	activeRecord = dis.readInt();
                	// Close the streams.
                    dis.close();
                    bais.close();
                }
                catch (IOException e)
                {
                   throw new RuntimeException("Cannot de-serialise control data " + e);
                }
			}
        catch (RecordStoreException e)
        {
            throw new RuntimeException("Cannot get control record 1: " + e);
        }
    		// Loads the last active airport into the static fields; this also rewrites the control
    		// record.
    		GetRecord(activeRecord);
		}
		// The codes that getAirport matches against; the active airport stays loaded.
		airportList=GetAirportList(true);
	}
	
	/**
	 * Opens or creates the named store and returns how many records it holds, which is zero for a
	 * new or empty store.
	 */
	private int openStore(String dbName){
		int recordCount=0;
        try
        {
            // Initialise the internal record store object.
            recordStore = RecordStore.openRecordStore(dbName,true);
            // Read the number of records held. 
            recordCount=recordStore.getNumRecords();
            recordStore.getNextRecordID();
         }
        catch (RecordStoreException e)
        {   // Could not open record store. This is treated as a fatal error.
	        throw new RuntimeException("Cannot open record store; reason: " + e);
        }
        return recordCount;
	}
	
    
    /**
     * Overwrites record 1 with the given ID. The in-memory activeRecord changes only after the
     * write succeeds.
     */
    public void UpdateControlRecord(int activeRecord){
        try
        {
            // Serialise the control data (just record1). The easiest method for
            // this is to use a combination of a ByteArrayOutputStream and a
            // DataOutputStream.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            byte[]  buffer;
            try
            {
                dos.writeInt(activeRecord);

                // Flush then retrieve the saved byte array. Then close
                // the output streams.
                buffer = baos.toByteArray();
                dos.close();
                baos.close();
            }
            catch (IOException e)
            {
                throw new RuntimeException("Cannot serialise control data " + e);
            }

            // Write the control data record to the record store as record 1.
            recordStore.setRecord(1, buffer, 0, buffer.length);
        }
        catch (RecordStoreException e)
        {
            throw new RuntimeException("Cannot create control record: " + e);
        }
        this.activeRecord=activeRecord;

	}
    
    /**
     * Appends a copy of the current fields with the runways blanked and makes it the active
     * record. Name, codes and frequencies carry over from the airport loaded before.
     */
    public void CreateNewRecord(){
        int recNo=0;
		try
        {
			// only the variable parts need to be blanked
            for (int i=0; i<runwayCount; i++) Runways[i]="";
            // Serialise the data. The easiest method for this is to use a
            // combination of a ByteArrayOutputStream and a DataOutputStream.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

           byte[] buffer;
           try
			{
	        	// Field order and types here must match GetRecord and SaveRecord exactly. writeUTF
	        	// fails for strings over 65535 encoded bytes, which surfaces as a
	        	// RuntimeException.
	        	dos.writeUTF(Name);
	        	dos.writeUTF(IcaoCode);
	        	dos.writeInt(Elevation);
	        	dos.writeInt(ActiveRWY);
	        	dos.writeUTF(APP);
	        	dos.writeUTF(TWR);
	        	dos.writeUTF(GND);
	        	dos.writeUTF(ATIS);
	        	dos.writeUTF(NAV1);
	        	dos.writeUTF(NAV2);
	        	for (int i=0; i<runwayCount; i++)  dos.writeUTF(Runways[i]);
	        	dos.writeDouble(UtcOffset);
	        	dos.writeUTF(Notes);
		
                // Flush then retrieve the saved byte array. Then close the
                // output streams.
                buffer = baos.toByteArray();
                dos.close();
                baos.close();
            }
            catch (IOException e)
            {
                throw new RuntimeException("Cannot serialise new data " + e);
            }
            // Write the data to the record store. 
		    recNo=recordStore.addRecord(buffer,0,buffer.length);
      }
        catch (RecordStoreException e)
        {
            throw new RuntimeException("Cannot create new record: " + e);
        }
        UpdateControlRecord(recNo);
    }

    /**
     * recordNo is a zero-based list position: 0 maps to record 2, the first data record.
     */
    public void SelectRecord(int recordNo){
    	GetRecord(recordNo+2); // 2 is the first data record
    }
    
    /**
     * Reads a record by store ID into the static fields and makes it the active record, rewriting
     * record 1.
     */
    public void GetRecord(int recordNo) {
        byte[] data;
    	try
    	{
    		data=recordStore.getRecord(recordNo);
            // Again use a deserialisation class to get at the data values as they were stored.
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try
            {
            	Name = dis.readUTF();
            		IcaoCode = dis.readUTF();
            		Elevation = dis.readInt();
            		ActiveRWY = dis.readInt();
                	APP=dis.readUTF();
                	TWR=dis.readUTF();
                	GND=dis.readUTF();
                	ATIS=dis.readUTF();
                	NAV1=dis.readUTF();
                	NAV2=dis.readUTF();
                	for (int i=0; i<runwayCount; i++) Runways[i] = dis.readUTF();
                	UtcOffset= dis.readDouble();
                	Notes=dis.readUTF();
                    // Close the streams.
                	dis.close();
                	bais.close();
    			}
    			catch (IOException e)
    			{ 
    				// A short or malformed record is an error: no record is written and the
    				// active record stays as it was.
    				throw new RuntimeException("Cannot de-serialise airport data " + e);
    			}
            }
            catch (RecordStoreException e)
            {
                throw new RuntimeException("Cannot get airport record: " + e);
            }
            UpdateControlRecord(recordNo);
        }

    /**
     * Returns a 50-entry array, longer when the airports need it, with unused entries as empty
     * strings and at least one of them after the last airport. Entries are either
     * bare ICAO codes or, for example, "3 ABCD Name" with a one-based position. Every record is
     * loaded in turn to build it, then the active record is loaded again.
     */
    public String[] GetAirportList(boolean codeOnly){
    	String[] list;
    	int i;
		int max=50;
		int active=activeRecord;
    	list=new String [max];
    	for (i=0; i<list.length; i++) list[i]="";
    	int recordCount=0;
		try
        {
			// record 1 is the control record
			recordCount=recordStore.getNumRecords()+1;
			if (recordCount>max) {
				list=new String [recordCount];
				for (i=0; i<list.length; i++) list[i]="";
			}
			int index=0;
			for (int recordNum=2; recordNum<recordCount; recordNum++){
				GetRecord(recordNum);
				if (codeOnly) list[index]=IcaoCode;
				else list[index]=(index+1)+" "+IcaoCode+" "+Name;
				index++;
			}
			GetRecord(active); // keep the active airport
        }
        catch (RecordStoreException e)
        {   // Could not read the record count. This is treated as a fatal error.
	        throw new RuntimeException("Cannot get record count; reason: " + e);
        }
        return list;
    }
    
    /**
     * Matches against the list built in the constructor. On a hit the airport is loaded into the
     * static fields and this instance is returned; otherwise null.
     */
    public Airport getAirport(String icaoCode){
    	for (int i=0; i<airportList.length; i++){
    		if (airportList[i].equals(icaoCode)){
    			SelectRecord(i);
    			return this;
    		}
    	}
    	return null;
    }
    
    public String GetAirportInfo(){
    	String info=IcaoCode+" "+Name+"\n";
    	if (Elevation>0) info+="Elevation "+Elevation+" ft\n";
    	String sign="";
    	// Negative offsets carry their own minus sign. The offset prints as a double, for example
    	// UTC+1.0 or UTC-5.5.
    	if (UtcOffset>=0) sign="+";
    	info+="UTC"+sign+UtcOffset+" hours\n";
    	if (ActiveRWY>0) info+="Runway "+ActiveRWY+" selected\n";
     	if (APP.length()>0) info+="APP "+APP+"  ";
     	if (TWR.length()>0) info+="TWR "+TWR+"  ";
    	info+="\n";
     	if (GND.length()>0) info+="GND "+GND+"  ";
     	if (ATIS.length()>0) info+="ATIS "+ATIS+"  ";
    	info+="\n";
     	if (NAV1.length()>0) info+="Navaid 1 "+NAV1+"\n";
    	if (NAV2.length()>0) info+="Navaid 2 "+NAV2+"\n";
    	for (int i=0; i<runwayCount; i++){
    		if (Runways[i].length()>0) info+="RWY "+Runways[i]+"\n";
    	}
    	if (Notes.length()>0) info+="Notes: "+Notes+"\n";
    	return info;
    }
    
	/**
	 * Overwrites the active record in place with the current static fields.
	 */
	public void SaveRecord(){
		try
        {
            // Serialise the data. The easiest method for this is to use a
            // combination of a ByteArrayOutputStream and a DataOutputStream.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            byte[] buffer;
            try
			{
	        	dos.writeUTF(Name);
	        	dos.writeUTF(IcaoCode);
	        	dos.writeInt(Elevation);
	        	dos.writeInt(ActiveRWY);
	        	dos.writeUTF(APP);
	        	dos.writeUTF(TWR);
	        	dos.writeUTF(GND);
	        	dos.writeUTF(ATIS);
	        	dos.writeUTF(NAV1);
	        	dos.writeUTF(NAV2);
	        	for (int i=0; i<runwayCount; i++)  dos.writeUTF(Runways[i]);
	        	dos.writeDouble(UtcOffset);
	        	dos.writeUTF(Notes);	
                buffer = baos.toByteArray();
                dos.close();
                baos.close();
            }
            catch (IOException e)
            {
                throw new RuntimeException("Cannot serialise new data " + e);
            }
          recordStore.setRecord(activeRecord,buffer,0,buffer.length);
      }
        catch (RecordStoreException e)
        {
            throw new RuntimeException("Cannot create new record: " + e);
        }
	}

	public int GetActiveRWY(){
	    return ActiveRWY;
	}
	
	public  void Close(){
        try
        {
        	// Close the record store 
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
        	// Could not close store. This is treated as a fatal error.
            throw new RuntimeException("Cannot close airport; reason: " + e);
        }
    }
}

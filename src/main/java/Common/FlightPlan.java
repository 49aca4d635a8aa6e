package Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * All state is static, so every FlightPlan instance shares one record store, one current plan and
 * one pair of current legs. Record 1 is the control record (flag 0, plan number, leg index). Every
 * other record is a leg (flag 1, plan, leg number, label, height units, height, TAS, wind
 * direction, wind speed).
 */
public class FlightPlan {
	public static final short LEG1 = 1;
	public static final short LEG2 = 2;
	
	public static final int iMaxFlightPlans=30; 
	
     private static RecordStore recordStore;
     private static int flightPlanNumber=1;
     /**
      * legIndex is 1-based. Leg1 is legs[legIndex-1] and Leg2 is legs[legIndex], so once a plan is
      * loaded it stays within 1..legCount-1.
      */
     private static int legIndex=1;
     
     // The two waypoints either side of the current leg
     public static Leg Leg1 = new Leg(1,1,"KLAX");
     public static Leg Leg2 = new Leg(1,2,"KJFK");
     
     // If only 2 legs - Leg1=origin, Leg2=destination   
      private static Leg[] legs;
      /**
       * Holds the waypoint count of the plan most recently passed to loadLegs, which is not always
       * the current plan.
       */
      private static int legCount;


	 public FlightPlan() {
	   	 	int initialRecordCount;
	    	
			// The control record is only created on an empty store, so addRecord gives it ID 1,
			// the ID later read and overwritten.
			if ((initialRecordCount = openRecordStore("FlightPlan")) <= 0) {
				// No Flight Plan data exists in flight plans RecordStore so well make up one
	          try 
	          {
	        	  int initialControlRecord = 0;
	        	  
	        	  legIndex=1;
	        	  
	        	  // write initial data
	              ByteArrayOutputStream bas = new ByteArrayOutputStream();
	              DataOutputStream dos = new DataOutputStream(bas);
	              byte data[];
	              
	              try {
	            	  dos.writeInt(initialControlRecord);
	            	  dos.writeInt(flightPlanNumber);
	            	  dos.writeInt(legIndex);
	
	                  data = bas.toByteArray();
	                  dos.close();
	                  bas.close();
	              }
	              catch (IOException e) {
	                  throw new RuntimeException("Cannot serialise control data " + e);
	              }
	             
	              // save serialized data
	              // Pass the record, the offset within the record,
	              // and the number of bytes.
	              // Add the record to the RecordStore
	              recordStore.addRecord(data, 0, data.length);
	          } 
	          catch (RecordStoreException e){
	        	  throw new RuntimeException("Cannot create control record: " + e);
	          }              
	          
	          // Runs after the control record exists, so the default legs get record IDs after 1.
	          resetLegs();
	          
	       } else {
	    	  
	          // Rebuild the command pointers
	          try {
	              byte[] input = recordStore.getRecord(1);
	              ByteArrayInputStream bas = new ByteArrayInputStream(input);
	              DataInputStream dis = new DataInputStream(bas);
	
	              try {
	            	  int initialControlRecord = dis.readInt(); //=0 Must read them in same order
	            	  
	            	  flightPlanNumber = dis.readInt(); 	          

	            	  legIndex = dis.readInt();	            	  

	            	  dis.close();
	            	  bas.close();
	              }
	              catch (IOException e) {
	                  throw new RuntimeException("Cannot de-serialise control data " + e);
	              }                
	          }
	          catch (RecordStoreException e) {
	              throw new RuntimeException("Cannot get control record 1: " + e);
	          }
	          
	          // Get initial flightplan details
	          legs = loadLegs(flightPlanNumber);
	          
	       }
	    }

		/**
		 * Opens the store, creating it if absent, and returns how many records it holds; a new
		 * store gives 0.
		 */
		private static int openRecordStore(String recordStoreName) {

	        try {
	            recordStore = RecordStore.openRecordStore(recordStoreName, true );
	            int initialRecordCount = recordStore.getNumRecords();
	            int initialNextRecordId = recordStore.getNextRecordID();
	            return initialRecordCount;
	        } 
	        catch (RecordStoreException e)  {
	            throw new RuntimeException("Cannot open record store; reason: " + e);
	        }
	    }
	    
	   /**
	    * Adds Leg1 and Leg2 as new records of flightPlanNumber, then reloads, which renumbers them
	    * 10 and 20.
	    */
	   private void resetLegs() {
      
 		   // Save initial Leg1 and Leg2 in the default flight plan
 		   writeLegRecord(Leg1);
 		   writeLegRecord(Leg2);			
 		   UpdateControlRecord(flightPlanNumber,legIndex);

 		   // Get initial flightplan details
	          legs = loadLegs(flightPlanNumber);		

	}
	    
	   //======================================================================
	   // Add a record to the database
	    
	    private static int writeLegRecord(Leg inputLeg) {

		// save initial data
		try {
			int recNum;
			int iLeg=inputLeg.getLeg();
			
			// Only this method scales. SaveRecord writes the number unchanged, so 20 is added as
			// 200 but saved as 20.
			if (iLeg % 10 == 0)
				iLeg*=10; // Leg numbers that are multiples of 10 are scaled by 10
				
		
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bas);
			byte data[];

			try {
				// Field order must match GetRecord.
				dos.writeInt(1); // A leg record flag=1 (0 is control record)
				dos.writeInt(inputLeg.getFlightPlanNum());
				dos.writeInt(iLeg);
				dos.writeUTF(inputLeg.getLabel());
				dos.writeInt(inputLeg.getHeightUnits());
				dos.writeInt(inputLeg.getHeight());
				dos.writeInt(inputLeg.getTAS());
				dos.writeInt(inputLeg.getWindDirection());
				dos.writeInt(inputLeg.getWindSpeed());

				data = bas.toByteArray();
				dos.close();
				bas.close();
			} catch (IOException e) {
				throw new RuntimeException("Cannot serialise new data " + e);
			}

			// save serialized data
			// Pass the record, the offset within the record,
			// and the number of bytes.
			// Add the record to the RecordStore

			recNum = recordStore.addRecord(data, 0, data.length);
			
			// Set the newly entered location to the Leg record number
			inputLeg.setRecord(recNum);

			return recNum;
		} catch (RecordStoreException e) {
			throw new RuntimeException("Cannot create new record: " + e);
		}

	}

	    
	// Update the control record so we can return to the same place
	// within the Flight Planner next time
	public void UpdateControlRecord(int flightPlanNum, int iLeg) {
		// save initial data
		try
		{
			// Overwrites record 1 in place. The layout must match what the constructor reads back.
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bas);
			byte data[];
			
			try 
			{
				dos.writeInt(0); // Control record flag=0 (leg data=1)					
				dos.writeInt(flightPlanNum);// flight plan no. to use
				dos.writeInt(iLeg); // which leg currently selected
				
				data = bas.toByteArray();
				dos.close();
				bas.close();
			}
			catch (IOException e) 
			{
				throw new RuntimeException("Cannot serialise control data " + e);
			}
			
			// save serialized data
			// Pass the record, the offset within the record,
			// and the number of bytes.
			// Replace the control record
			recordStore.setRecord(1, data, 0, data.length);
		}
		 catch (RecordStoreException e){
			 throw new RuntimeException("Cannot create control record: " + e);
		 }	              
	}
	
	//======================================================================
	public Leg GetRecord(int iRecNum) {
		// Passing record 1 fails with a RuntimeException, because the control record's three ints
		// end before the label.
		String label;
		int heightUnits;
		int height;
		int TAS;
		int windDirection;
		int windSpeed;
		int iLeg;
		int iFlightPlan;
		Leg gotLeg=new Leg(0,0,"");
		
		// Get a Leg record so we can edit it
		try {
			byte[] input = recordStore.getRecord(iRecNum);
			ByteArrayInputStream bas = new ByteArrayInputStream(input);
			DataInputStream dis = new DataInputStream(bas);
			
			try {
				// recType is read only to skip it. Fields must be read in the order writeLegRecord
				// and SaveRecord write them.
				int recType = dis.readInt(); // Leg=1
				
				iFlightPlan = dis.readInt();
				iLeg = dis.readInt(); // Leg number
				label = dis.readUTF();
				heightUnits=dis.readInt();
				height=dis.readInt();
				TAS=dis.readInt();
				windDirection=dis.readInt();
				windSpeed=dis.readInt();
				
				dis.close();
				bas.close();
			} catch (IOException e) {
				throw new RuntimeException(
						"Cannot de-serialise airport data " + e);
			}
		} catch (RecordStoreException e) {
			throw new RuntimeException("Cannot get airport record: " + e);
		}
		
		// Transfer details to Leg to be returned
		
		gotLeg.setFlightPlanNumber(iFlightPlan);
		gotLeg.setLeg(iLeg);
		gotLeg.setLabel(label);
		// The leg keeps its record ID so SaveRecord can overwrite the same record.
		gotLeg.setRecord(iRecNum);
		gotLeg.setHeightUnits(heightUnits);
		gotLeg.setHeight(height);
		gotLeg.setTAS(TAS);
		gotLeg.setWindDirection(windDirection);
		gotLeg.setWindSpeed(windSpeed);
		
		return gotLeg;
	}	
		
	//======================================================================
	// Update the leg in database at its record number
	
	public static void SaveRecord(Leg inputLeg) {
		// Uses the same layout as writeLegRecord, but the leg number is never scaled.
		int recNum = inputLeg.getRecord();
		
		// save initial data
		try 
		{
			int iLeg=inputLeg.getLeg();
			
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bas);
			byte data[];
			
			try 
			{
				dos.writeInt(1); // Save leg flag=1
				dos.writeInt(inputLeg.getFlightPlanNum());
				dos.writeInt(iLeg);
				dos.writeUTF(inputLeg.getLabel());
				dos.writeInt(inputLeg.getHeightUnits());
				dos.writeInt(inputLeg.getHeight());
				dos.writeInt(inputLeg.getTAS());
				dos.writeInt(inputLeg.getWindDirection());
				dos.writeInt(inputLeg.getWindSpeed());
				
				data = bas.toByteArray();
				dos.close();
				bas.close();
			}
			catch (IOException e) 
			{
				throw new RuntimeException("Cannot serialise new data " + e);
			}
			
			// save serialized data
			// Pass the record, the offset within the record,
			// and the number of bytes.
			// Change the existing record
			recordStore.setRecord(recNum, data, 0, data.length);
			
		}
		catch (RecordStoreException e) 
		{
			throw new RuntimeException("Cannot save record: " + e);
		}
		
	}
	
	
	/**
	 * Bubble sort by leg number, in place. It stops at the first null, so all nulls must sit after
	 * the filled entries.
	 */
	private static Leg[] sortLegs(Leg[] inputLegs) { 

		Leg leg;

			// Sort the list
		 	boolean sorted = false;
		 	
			while (sorted == false)
			{
					sorted = true;

					for (int j=0; j<inputLegs.length-1; j++)
					{
						if ((leg = inputLegs[j]) == null)
							break;
						int j_leg_number = leg.getLeg();
						
						Leg leg1;
						if ((leg1 = inputLegs[j+1]) == null)
							break;
						
						if (j_leg_number > leg1.getLeg())
						{
							sorted = false;// signal swap so keep going
							Leg dummy = leg;
							inputLegs[j] = leg1;
							inputLegs[j+1] = dummy;
						}
					}
			}
			
			return inputLegs;
			
	}
	
	
	/**
	 * Renumber in steps of 10 and save
	 */
	private static Leg[] renumberLegs(Leg[] inputLegs) { 

		// Expects sorted legs and numbers them 10, 20, 30... writing back only changed ones; e.g.
		// 10, 20, 21, 30 become 10, 20, 30, 40. The gaps let a leg numbered n+1 sort between n and
		// the next.
		Leg leg;
		
		for (int j=0,current_leg_number=0; j<inputLegs.length-1; j++)
		{
			if ((leg = inputLegs[j]) == null)
				break;
			int original_leg_number = leg.getLeg();
			int record_number = leg.getRecord();
			
			current_leg_number+=10;
			
			if (original_leg_number != current_leg_number)
			{
				leg.setLeg(current_leg_number);
				SaveRecord(leg);
			}
		}
		
		return inputLegs;
		
	}
	
	
	/**
	 * Load all legs of a flight plan into a sorted array
	 * @param flightPlanNo flight plan to load
	 * @return the sorted legs, or null if the flight plan has none
	 */
	private Leg[] loadLegs(int flightPlanNo) {
					 // Search for all legs of the requested flightplan
		Leg[] inputLegs;
		
		// Left at 0 when the plan has no legs.
		legCount=0; // Count how many legs legs in this flight plan
		
		// Room for at most 99 legs.
		inputLegs = new Leg[99];
		
		WaypointNumberFilter waypointNumberFilter = new WaypointNumberFilter(this, flightPlanNo);		
		
		try {
			RecordEnumeration re;
			
			int numRecords;
			
			// Returns before Leg1, Leg2 and the control record are touched, so probing an empty
			// plan leaves them as they were.
			if ((numRecords=(re = recordStore.enumerateRecords(waypointNumberFilter, null, false)).numRecords()) == 0)
				return null;

			// Start at the beginning of the search

			int iIndex=0;
			while (re.hasNextElement())
			{
				legCount++;
				// With no comparator the enumeration order is not leg order, hence the sort below.
				inputLegs[iIndex++] = GetRecord(re.nextRecordId());
			
				if (iIndex > inputLegs.length)
				break;
			
			}
			
			}
		catch (RecordStoreException e) { 
			throw new RuntimeException("Record store not open " + e); 
		}

		
		// Must come before Leg1 and Leg2 are chosen, since they are picked by position.
		inputLegs = sortLegs(inputLegs);
		
		// Validate
		if (flightPlanNumber <= 0) flightPlanNumber=1;
		if (legIndex <= 0) legIndex =1;
		// Keeps Leg2 = inputLegs[legIndex] in range; e.g. 4 legs allow legIndex up to 3.
		if (legIndex >= legCount) legIndex = legCount-1; // Don't exceed total last record
		
		Leg1 = inputLegs[legIndex - 1];		
		Leg2 = inputLegs[legIndex];		// either side

		// Saves the global flightPlanNumber, not flightPlanNo, so loading another plan to look at
		// it keeps the saved current plan. The clamped legIndex is saved, though.
		UpdateControlRecord(flightPlanNumber, legIndex);

		// Leg1 and Leg2 are the same objects as array entries, so they receive the new numbers
		// too.
		inputLegs = renumberLegs(inputLegs);
		
		return inputLegs;
	}
	
	
//======================================================================

	// Search flight plan database for requested waypoint for use in
	// new flight plan
	
	// Find a leg by ident
	
		public Leg CheckLegs(String ident) {

			Leg gotLeg = new Leg(0,0,"");
						
			WaypointIdentFilter waypointIdentFilter = new WaypointIdentFilter(this, ident);
			
			// Use the new enumerator to get only necessary records
			try {
				RecordEnumeration re;

				// With no comparator, which of several matches is returned is unspecified.
				if ((re = recordStore.enumerateRecords(waypointIdentFilter, null, false)).numRecords() == 0)
					return null;
				
				if (! re.hasNextElement())
				{
						return null; // No records matching
				}

				gotLeg = GetRecord(re.nextRecordId());
		
				return gotLeg;
				
			}
			
			catch (RecordStoreException e) { 
				throw new RuntimeException("Record store not open " + e); 
			}
					
	}
	
	
	
	// Current Leg and -1 previous and +1 next
		
		public static Leg getLeg(short whichLeg) {

			// Only LEG1 and LEG2 are valid; anything else returns null.
			if (whichLeg <= 0 || whichLeg > 2) return null;

			else
				if (whichLeg == LEG1)		
				{
					return Leg1;
				}
				else
				{
					return Leg2;
				}
						
	}	
	
		
		// Save a single leg
		public void saveLeg (short whichLeg, Leg inputLeg) {
			
			// Any value other than LEG1 is treated as LEG2.
			if (whichLeg == LEG1)
			{
				Leg1 = inputLeg;
				SaveRecord(inputLeg);
			}	
			else
			{
				Leg2 = inputLeg;
				SaveRecord(inputLeg);
			}	
		}
	
		
		public void addLeg (Leg newLeg, short side) {
			
			// Add a new leg on the LEG1 or LEG2 side
			
			newLeg.setLeg(newLeg.getLeg()+1);
			
			newLeg.setLabel("*ADD*");
			
			writeLegRecord(newLeg);
			
			// On the LEG2 side the window moves one leg forward.
			if (side == LEG2)
				legIndex++;
			
			// Load them back with proper sort order
			UpdateControlRecord(flightPlanNumber,legIndex);
	        
			 // Get initial flightplan details
	        legs = loadLegs(flightPlanNumber);
	        
		}		
		
		/**
		 * Takes Leg1 and Leg2 from the cached legs array, not the store, and only relabels in
		 * memory; nothing is saved here.
		 */
		public void updateLeg (short side) {
			
			// Add save a updated leg
			
			
			Leg1 = legs[legIndex - 1];		
			Leg2 = legs[legIndex];		// either side
			
			if (side == LEG1)
				Leg1.setLabel("*NEW*");
			else
				Leg2.setLabel("*NEW*");
			
		}				
		
		public void reversePlan( ) {
			
			// Raised before first use, so numbering starts at 20.
			int iNewLeg=10;
			
			// Load them back with proper sort order
			legIndex=1;
			
			 // Get initial flightplan details
	        legs = loadLegs(flightPlanNumber);
	        
	        Leg[] inputLegs=legs;

			Leg leg,leg1;
			int iPreviousLeg = legCount-2;
			
			// Walk backwards from the destination, taking the settings of the leg before each one
			for (int j=0; j<legCount; j++)
			{
					leg = inputLegs[legCount-j-1];	
					
					// The origin has no leg before it and keeps its own settings.
					if (j < legCount-1)
					{
						leg1 = inputLegs[iPreviousLeg--];
						leg.setHeightUnits(leg1.getHeightUnits());
						leg.setHeight(leg1.getHeight());
						leg.setTAS(leg1.getTAS());
						leg.setWindDirection(leg1.getWindDirection());
						leg.setWindSpeed(leg1.getWindSpeed());
					}
					
					if (leg == null)
						break;
					
					int originalLegNumber = leg.getLeg();
					int recordNumber=leg.getRecord();

					// E.g. A, B, C at 10, 20, 30: C gets B's settings and 20, B gets A's and 30, A
					// gets 40. The reload sorts C, B, A and renumbers 10, 20, 30.
					iNewLeg+=10; // Renumber
					leg.setLeg(iNewLeg);
					
					SaveRecord(leg);
							
			}
			
			legs = sortLegs(legs);

			// Load them back with proper sort order
			
	        // Get initial flightplan details
	        legs = loadLegs(flightPlanNumber);

			System.out.println("reversePlan iLegsSize="+legCount);

		}				
	
		// Deletion is for current location only
		
		public boolean deleteLeg (int side) {
			
			// Delete leg at limit of flight plan ?
			if (legCount < 3) return false; // Min length permitted is Start + One leg + Finish
			
			int recNo;
			
			if (side == LEG1)
			{
				recNo = Leg1.getRecord();

				// Deleting Leg1 moves the window back one leg, but never below 1.
				if (--legIndex <= 0)
					legIndex = 1;
				
			}
			else
			{
				recNo = Leg2.getRecord();

				// Keep pointer at original leg
			}
			
			   // Remove from the database
	        try 
	        {
	        	// When Leg2 is deleted, legIndex stays, so the next leg becomes Leg2 on reload. At
	        	// the end of the plan, loadLegs pulls legIndex back.
	        	FlightPlan.recordStore.deleteRecord(recNo);
	        }
	        catch (RecordStoreException rse) 
	        {
	            throw new RuntimeException("Cannot delete leg from Flight Plan DB; reason: " + rse);
	        }
			
			 // Get initial flightplan details
			
	        legs = loadLegs(flightPlanNumber);			
			
			return true;
		}		

		
		public Leg checkLeg(String Ident) {
			return CheckLegs(Ident);
			
		}

		// Current Leg and -1 previous and +1 next
		
		public int getPreviousLeg() {

			if (legIndex > 1)
			{
				--legIndex;
				// Keep array in sync
	    		legs = loadLegs(flightPlanNumber);
			}
			
			return legIndex;
		}

		public int getNextLeg() {

			// Upper bound is legCount-1 because Leg2 is legs[legIndex].
			if (legIndex < legCount-1)
			{
				legIndex++;
				// Keep array in sync
				legs = loadLegs(flightPlanNumber);
			}
				
			return legIndex;
		}
		
		public int getFlightPlan() {
    		return flightPlanNumber;	    		
		}
		
		public int getLeg() {
	     	return legIndex;
	    }
		
		/**
		 * Counts segments, one fewer than waypoints; 3 waypoints give 2.
		 */
		public int getTotalLegs() { 
			return legCount -1; 
		}
		
		/**
		 * Relies on legCount, so it is correct only if the current plan was the last one loaded.
		 */
		public String getTitle() {
		    Leg leg,leg1;
		    String originName, destName, name="";
		    
		    leg = legs[0];
		    
		    leg1 = legs[legCount-1];

		    originName = leg.getLabel();
		    destName = leg1.getLabel();
		
		name = originName+"->"+destName;
		    
		    return name;
	   }	

		/**
		 * Takes the first empty slot among plans 1 to iMaxFlightPlans-2, i.e. 1 to 28. Returns 0
		 * and reloads the current plan at its leg if all are used.
		 */
		public int newFlightPlan() {
			int iFlightPlan;
			int iSaveFlightPlan=0;
			int iSaveLegIndex=legIndex; // loading a shorter plan pulls it back
			Leg[] inputLegs;
			
			// Starting from #1 search for an empty flight plan that we can replace if found
			for (iFlightPlan=1; iFlightPlan < iMaxFlightPlans-1; iFlightPlan++)
			{
				// Each probe of a used plan replaces Leg1 and Leg2. Unless plan 1 is the empty
				// one, the pair reused below comes from the plan just before the empty slot.
				inputLegs = loadLegs(iFlightPlan);

				if (inputLegs == null)
				{
					iSaveFlightPlan = iFlightPlan;
					break;// Use this one
				}
					
			}				

			if (iSaveFlightPlan == 0)
			{
				// All plans in use
				legIndex=iSaveLegIndex;
				legs = loadLegs(flightPlanNumber);
				return 0;
			}
			
			flightPlanNumber=iSaveFlightPlan;
			legIndex=1;
			
			// Update existing Leg1 and Leg2 with new flight plan number and continue editing
			Leg1.setFlightPlanNumber(flightPlanNumber);
			// resetLegs adds these objects as new records, so the source plan's records stay as
			// they were. The objects then point at the new records.
			Leg1.setLeg(legIndex);

			Leg2.setFlightPlanNumber(flightPlanNumber);
			Leg2.setLeg(legIndex+1);
			
			// Save initial Leg1 and Leg2 in the default flight plan
			resetLegs();
			
			return flightPlanNumber;
		}

		// Show menu title for flight plans selected by user
		public String[] getFlightPlanList() {
			String[] planName;
			String name;
			String originName,destName;
			int iPlanNumber;
			Leg[] inputLegs;
			
			// Get saved flight plans
			planName = new String[99];
		
			int iSaveFlightPlanNo = flightPlanNumber; // Save current flight plan before searching
			int iSaveLegIndex = legIndex; // and its leg, which loading a shorter plan pulls back

			// Scanning stops at the first empty plan, so plans after a gap are not listed. Unused
			// entries of the 99 stay null.
			for (iPlanNumber=0; iPlanNumber < planName.length-1; iPlanNumber++)
			{
				inputLegs = loadLegs(iPlanNumber+1);
				
				if (inputLegs == null) // End of list
					break;
			    
			    Leg leg,leg1;
			
			    leg=inputLegs[0];
			    
			    // legCount was just set by loadLegs for this plan.
			    leg1=inputLegs[legCount-1];

			    // Display menu in correct Leg order
			    originName = leg.getLabel();
			    destName = leg1.getLabel();
			
				// Copy to title bar
		        name=originName+"->"+destName;
		        
		        
		        planName[iPlanNumber] = (iPlanNumber+1)+" "+name;
			}
			
			// Reset flight plan that was in use prior to reading all the menu strings
			legIndex = iSaveLegIndex;
			legs = loadLegs(iSaveFlightPlanNo);

			return planName;
			
		}		

		/**
		 * Switches only if the requested plan has legs. Either way legIndex returns to 1 and the
		 * current plan is reloaded.
		 */
		public void SetFlightPlan(int flightPlanNo) {
			legs = loadLegs(flightPlanNo);
			
			legIndex=1;
            
            if (legs != null)
            	flightPlanNumber = flightPlanNo;

            // Get initial flightplan details
            legs = loadLegs(flightPlanNumber);
		}	
		

		public void previousPlan() {
			
			// Before plan 1 comes the last plan that has legs
			if (--flightPlanNumber <= 0)
				flightPlanNumber=iMaxFlightPlans;
			while (loadLegs(flightPlanNumber) == null)
				flightPlanNumber--;

            // Get initial flightplan details
            legs = loadLegs(flightPlanNumber);
		}	
		
		
		
		public Leg[] getLegs() {
			
			return legs;
		}

}

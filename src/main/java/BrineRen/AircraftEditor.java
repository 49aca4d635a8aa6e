/*
 * Edits aircraft weight-and-balance profiles kept in the "AircraftDB" record store, showing one
 * aircraft at a time on a form. The user can also pick a stored aircraft or a template from a
 * list. The store starts with 23 control records (selected index, registration, auxiliary text,
 * then 20 aircraft names), followed by one 25-record block per aircraft, located by index
 * arithmetic. The constructor opens the store and either seeds the control records and a first
 * aircraft, or loads the selected aircraft; commandAction then moves between the form, the
 * template list and the aircraft list. Values go from storage to the static strings to the form
 * widgets on load, and from the widgets straight back to storage on save, which also rewrites
 * every control record.
 */
package BrineRen;

import Common.Aircraft;
import Common.SystemRecord;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Acts as command listener for the form and for both lists it builds, so commandAction tells the
 * screens apart by currentState and never looks at the Displayable it is given.
 */
final class AircraftEditor implements CommandListener, ItemStateListener
//*******************************************************
{  //state
   private int currentState; //current screen state
   private int STATE_FORM; //form screen
   private int STATE_TEMPLATES; //templates screen
   private int STATE_SELECT; //select aircraft to load screen
   private Display display;

   //member vars
   private String recordStoreName;
   /**
    * One store handle shared through a static field; openStore reassigns it, and the static
    * readRecord and writeRecord reach the store only through it.
    */
   private static RecordStore recordStore;
   /**
    * Set from getNumRecords by openStore; loadControlRecord divides it by recordsPerAircraft to
    * count the stored aircraft.
    */
   private static int recordCount = 0;         //no of records in record store
   private int nextRecordId;
   private boolean databaseValid;
   /**
    * Set by user edits and by New, Templates and Select Aircraft; while it is set, Back on the
    * form shows one warning instead of leaving.
    */
   private boolean hasUnsavedChanges;

   //static aircraft parameters
   private static Aircraft defaultAircraft = new Aircraft(true);
   private AircraftTemplates templates;
   /**
    * Each aircraft takes 25 consecutive records: name, units, litres, fuel type and 21 numeric
    * fields, in the order that loadAircraft and saveAircraft both follow, so the field list, this
    * count and existing stores must change together.
    */
   private static int recordsPerAircraft = 25;

   //instance objects
   private int currentIndex; //index of current aircraft
   private int unusedCounter;
   /**
    * 23 is the 3 fixed control records plus the 20 name records.
    */
   private int lastRecordId;
   private int aircraftCount;
   /**
    * Mirrors control records 4-23, one name per slot; "<Empty>" marks a slot the aircraft list
    * refuses to load.
    */
   private String [] aircraftNames;
   private String [] selectionMarkers;
   /**
    * Kept in control record 3; saveAircraft writes it back with the value it had.
    */
   private static String auxData = "0"; //prevent null pointer to default for unassigned returns
   private List templateList;
   private List aircraftList;
   private static List previousList;
   private Alert infoAlert;
   private Alert changeAlert;

   //Form menu items
   Form mainForm;
   private TextField nameField;
   private ChoiceGroup unitsChoice;
   private ChoiceGroup litresChoice;
   /**
    * Stored in control record 2; an empty value is saved as "0", and populateFields shows that "0"
    * as empty again.
    */
   private static String registration = "000";
   private ChoiceGroup fuelTypeChoice;
   //Cessna weight and balance
   private TextField cruiseSpeedField; //knots
   private TextField fuelStation1Field; //gallons/litres
   private TextField fuelStation2Field;
   private TextField fuelPerHourField;
   private TextField crosswindField;
   private TextField basicWeightField;
   private TextField maxTakeoffWeightField;
   private TextField forwardCogField;
   private TextField aftCogLimitField;
   private TextField utilityWeightField;
   private TextField utilityCogLimitField;
   private TextField maxWeight2Field;
   private TextField cogLimit2Field;
   private TextField basicArmField;
   private TextField frontRowArmField;
   private TextField secondRowArmField;
   private TextField thirdRowArmField;
   private TextField fuelTanks1ArmField;
   private TextField fuelTanks2ArmField;
   private TextField baggage1ArmField;
   private TextField baggage2ArmField;
   private SystemRecord licenseRecord;

   //aircraft type
   public static String aircraftName = "New";
   /**
    * These static strings hold the values of the last loaded aircraft or template, in record-block
    * order, with the defaults in place until the first load; choice settings are kept as index
    * digits.
    */
   public static String unitsSetting = "0"; //metric/imperial
   public static String litresSetting = "0"; //litres/gallons
   public static String fuelTypeIndex = "0"; //fuel type
   public static String cruiseSpeed = "110";
   public static String fuelStation1Capacity = "50";
   public static String fuelStation2Capacity = "0";
   public static String fuelPerHour = "7.6";
   public static String crosswindLimit = "12";
   public static String basicWeight = "1575"; //lbs
   public static String maxTakeoffWeight = "2550"; //lbs
   public static String forwardCog = "82.1"; //inches
   public static String aftCogLimit = "93.1"; //inches
   public static String utilityWeight = "2100"; //lbs
   public static String utilityCogLimit = "93.0"; //inches
   public static String maxWeight2 = "2050"; //lbs
   public static String cogLimit2 = "88.0"; //inches
   public static String basicArm = "88.1"; //inches
   public static String frontRowArm = "80.5"; //inches
   public static String secondRowArm = "118.1"; //inches
   public static String thirdRowArm = "0.0"; //inches
   public static String fuelTanks1Arm = "95.0"; //inches
   public static String fuelTanks2Arm = "0.0"; //inches
   public static String baggage1Arm = "142.8"; //inches
   public static String baggage2Arm = "0";     //inches

    //Commands
    private static Command backCommand = new Command("Back", Command.BACK, 0);
    private static Command selectAircraftCommand = new Command("Select Aircraft", Command.SCREEN, 1);
    private static Command templatesCommand = new Command("Templates", Command.SCREEN, 2);
    private static Command saveCommand = new Command("Save", Command.SCREEN, 3);
    private static Command newCommand = new Command("New", Command.SCREEN, 5);
    private static Command selectCommand = new Command("Select", Command.SCREEN, 6);


	// -------------------------
	public AircraftEditor(List parentList, Display display)
	{
            //state
            currentState=1;
            // The three state codes are the values currentState takes; 1, the form, is the
            // starting state.
            STATE_FORM=1;
            STATE_TEMPLATES=2;
            STATE_SELECT=3;
            recordStoreName = "AircraftDB";

            databaseValid=false;
            hasUnsavedChanges=false;

            templates = new AircraftTemplates();

            infoAlert = new Alert("Alert");

            //Form menu items
            nameField = new TextField("Aircraft name", "", 15, TextField.ANY);
            unitsChoice = new ChoiceGroup("Units", Choice.EXCLUSIVE, new String[] {"Pounds/Inches", "Metric/Kgs"}, null);
            litresChoice = new ChoiceGroup("Litres/US Gallons ", Choice.EXCLUSIVE, new String[] {"US Gallons", "Litres"}, null);
            fuelTypeChoice = new ChoiceGroup("Fuel type", Choice.EXCLUSIVE, new String[] {"Avgas SG 0.72", "Jet Fuel SG 0.82", "Diesel SG 0.87", "Mogas SG 0.75"}, null);

            cruiseSpeedField = new TextField("Cruise speed", "", 5, TextField.NUMERIC);
            fuelStation1Field = new TextField("Fuel station 1 capacity", "", 5, TextField.NUMERIC);
            fuelStation2Field = new TextField("Fuel station 2 capacity", "", 5, TextField.NUMERIC);
            fuelPerHourField = new TextField("FPH", "", 8, TextField.DECIMAL);
            crosswindField = new TextField("Crosswind Limit", "", 2, TextField.NUMERIC);
            basicWeightField = new TextField("Basic weight", "", 5, TextField.NUMERIC);
            maxTakeoffWeightField = new TextField("Max TOW", "", 5, TextField.NUMERIC);
            forwardCogField = new TextField("Forward COG", "", 7, TextField.DECIMAL);
            aftCogLimitField = new TextField("Aft COG limit", "", 7, TextField.DECIMAL);
            new TextField("Aft COG decimal", "", 1, TextField.NUMERIC);
            utilityWeightField = new TextField("Utility weight", "", 5, TextField.NUMERIC);
            utilityCogLimitField = new TextField("Utility COG limit", "", 7, TextField.DECIMAL);
            maxWeight2Field = new TextField("Max weight 2", "", 5, TextField.NUMERIC);
            cogLimit2Field = new TextField("COG limit 2", "", 7, TextField.DECIMAL);
            basicArmField = new TextField("Basic arm", "", 6, TextField.DECIMAL);
            frontRowArmField = new TextField("Front row", "", 6, TextField.DECIMAL);
            secondRowArmField = new TextField("Second row", "", 6, TextField.DECIMAL);
            thirdRowArmField = new TextField("Third row", "", 6, TextField.DECIMAL);
            fuelTanks1ArmField = new TextField("Fuel tanks 1", "", 6, TextField.DECIMAL);
            fuelTanks2ArmField = new TextField("Fuel tanks 2", "", 6, TextField.DECIMAL);
            baggage1ArmField = new TextField("Baggage 1", "", 6, TextField.DECIMAL);
            baggage2ArmField = new TextField("Baggage 2", "", 6, TextField.DECIMAL);
            nextRecordId=1;
            unusedCounter=0;
            currentIndex=0;
            lastRecordId=23; //record id of the last control record
            aircraftCount=0;
            // Fixed at 20 slots, the same limit the New command enforces.
            aircraftNames = new String[20];
            selectionMarkers = new String[20];

	  mainForm = new Form(recordStoreName);
          licenseRecord = new SystemRecord();

	  //-------------------------------------
	  previousList = parentList;
  	  this.display = display;
	  // Append order only sets the on-screen order; the storage order is fixed by loadAircraft and
	  // saveAircraft.
	  mainForm.append(nameField);
	  mainForm.append(cruiseSpeedField);
	  mainForm.append(litresChoice);
	  mainForm.append(fuelTypeChoice);
	  mainForm.append(fuelPerHourField);
	  mainForm.append(fuelStation1Field);
	  mainForm.append(fuelStation2Field);
	  mainForm.append(crosswindField);

	  mainForm.append(unitsChoice);
	  mainForm.append(basicWeightField);
	  mainForm.append(maxTakeoffWeightField);
	  mainForm.append(forwardCogField);
	  mainForm.append(aftCogLimitField);
	  mainForm.append(utilityWeightField);
	  mainForm.append(utilityCogLimitField);
	  mainForm.append(maxWeight2Field);
	  mainForm.append(cogLimit2Field);
	  mainForm.append(basicArmField);
	  mainForm.append(frontRowArmField);
		mainForm.append(secondRowArmField);
	  mainForm.append(thirdRowArmField);
	  mainForm.append(fuelTanks1ArmField);
	  mainForm.append(fuelTanks2ArmField);
	  mainForm.append(baggage1ArmField);
	  mainForm.append(baggage2ArmField);

	  addFormCommands();
      licenseRecord.ActivationCodeOk();
	  // Placeholders for a fresh store; when the store already has data, loadControlRecord
	  // replaces them from records 4-23.
	  for (int i=0; i<20; i++)
	  {
	  	aircraftNames[i] = "<Empty>";
		selectionMarkers[i] = ""; //no selection markers
	  }

	  // open aircraft record store
	  if ((recordCount = openStore(recordStoreName)) <= 0) //store empty
	  {
	  	createControlRecords();
		//create default record
		createAircraft();
	  }
	  else
	  {
	  	loadControlRecord();
	  	loadAircraft();
	  }

	  mainForm.setItemStateListener(this); //flag edits as unsaved changes
	  mainForm.setCommandListener(this);
}

	// -------------------------
	private void addFormCommands()
	// -------------------------------------------------
	{
	  	// Paired with removeFormCommands, which saveAircraft and the aircraft-list handler call
	  	// first, so the form offers no commands while records are written or loaded.
	  	mainForm.addCommand(backCommand);
	  	mainForm.addCommand(templatesCommand);
	  	mainForm.addCommand(selectAircraftCommand);
	  	mainForm.addCommand(newCommand);
	  	mainForm.addCommand(saveCommand);
		return;
	}

	// -------------------------
	private void removeFormCommands()
	// -------------------------------------------------
	{
	  	mainForm.removeCommand(backCommand);
	  	mainForm.removeCommand(saveCommand);
	  	mainForm.removeCommand(templatesCommand);
	  	mainForm.removeCommand(selectAircraftCommand);
	  	mainForm.removeCommand(newCommand);
		return;
	}

   //---------------------------------------------------------------
   private int openStore(String recordStoreName)
   {
      // Also refreshes nextRecordId, and turns a checked RecordStoreException into a
      // RuntimeException so callers need no handler.
      try
      {
         //Open, creating it if none exists
         recordStore = RecordStore.openRecordStore(recordStoreName, true);
         recordCount = recordStore.getNumRecords();
         nextRecordId = recordStore.getNextRecordID();

      }
      catch (RecordStoreException e)
      {
         throw new RuntimeException("Cannot open record store; reason: " + e);
      }
      return(recordCount);
   }

   //---------------------------------------------------------------
   private void createControlRecords()
   {
      // Only correct on an empty store: RMS numbers new records from 1 in order, giving id 1 for
      // the index, 2 for registration, 3 for auxData and 4-23 for the names.
      String dataString;
      byte [] bytes;
      byte [] tbd;

      try
      {

		     dataString = String.valueOf(currentIndex); //stored as string not int
		  	 bytes = dataString.getBytes();
		     recordStore.addRecord(bytes, 0, bytes.length);
			 // An empty registration is stored as "0", the same rule writeRecord applies to
			 // aircraft fields.
			 if (registration.length() <= 0)
			 {
			 	registration = "0";
			 }
			 tbd = registration.getBytes();
			 recordStore.addRecord(tbd, 0, tbd.length);

			  tbd = auxData.getBytes();
			  recordStore.addRecord(tbd, 0, tbd.length);

		     tbd = aircraftNames[0].getBytes();
		     markSelected(currentIndex); //mark active selection
		     for (int sc=0; sc<20; sc++)
		     {
		     	tbd = aircraftNames[sc].getBytes();
		     	recordStore.addRecord(tbd, 0, tbd.length);
		     }

			 // On a fresh store the next id is 24, so lastRecordId becomes 23, matching the
			 // constructor's default.
			 nextRecordId = recordStore.getNextRecordID();
			 lastRecordId = nextRecordId - 1;
      }
      catch (RecordStoreException e)
      {
         throw new RuntimeException("Cannot create control record: " + e);
      }
	  return;
   }

   //*********************************
   private void markSelected(int index)
   //*********************************
   {
   	//clear all except currently selected record
	for (int x=0; x<20; x++)
	{
		// Builds the prefix that showAircraftList puts between number and name; with index 1 the
		// entries read "1  Name", "2=> Name", "3  Name". An index outside 0-19 throws
		// ArrayIndexOutOfBoundsException.
		selectionMarkers[x] = "  ";
	}
	selectionMarkers[index] = "=> "; //add selection marker
   }

   //---------------------------------------------------------------
   private void loadControlRecord()
   {
      String dataString;
      byte [] tbd;
	  // The 23 control records are fewer than 25, so integer division counts only whole aircraft
	  // blocks: 73 records give 73/25 = 2.
	  aircraftCount = recordCount/recordsPerAircraft;

	  try
      {
		  tbd = recordStore.getRecord(1);
		  dataString = new String(tbd).trim();
		  // A record 1 that is not a plain number throws NumberFormatException, which the catch
		  // below does not handle.
		  currentIndex = Integer.valueOf(dataString).intValue(); //from string
		  tbd = recordStore.getRecord(2);
		  dataString = new String(tbd).trim();
		  registration = dataString;
		  tbd = recordStore.getRecord(3);
		  dataString = new String(tbd).trim();
		  auxData = dataString;

		  markSelected(currentIndex); //mark active selection
		  for (int sc=0; sc<20; sc++)
		  {
		      // Names are read by fixed ids 4-23, matching the order createControlRecords added
		      // them.
		      tbd = recordStore.getRecord(4+sc);
		      dataString = new String(tbd).trim();
		      aircraftNames[sc] = dataString;
		  }

      }
      catch (RecordStoreException e)
      {
         throw new RuntimeException("Cannot get control record " + e);
      }
	  return;
   }

	// -------------------------
   private void createAircraft()
	// -------------------------------------------------
   {
	  	// Appends 25 "0" records so that the ids saveAircraft later sets already exist. This
	  	// relies on the store holding exactly 23 + 25 × aircraftCount records: with 2 aircraft (73
	  	// records) the new block gets ids 74-98.
	  	byte [] tbd;
		String dummy = "0";

		  try
		  {
		     for (int i=0; i<recordsPerAircraft; i++)
		     {
		        tbd = dummy.getBytes();
		        recordStore.addRecord(tbd, 0, tbd.length);
		     }
		  }
		  catch (RecordStoreException e)
		  {
		     throw new RuntimeException("Cannot add record: " + e);
		  }

		  templates.get(5);
		  // The name is chosen after templates.get, so it is the one populateFields puts on the
		  // form and saveAircraft stores.
		  if (licenseRecord.isTrial())
		  {
		  	aircraftName = "Piper(Demo)";
		  }
		  else
		  {
		  	aircraftName = "New Aircraft";
		  }

		  populateFields();

		  // Replaces any index the caller set, so the new block always takes the slot after the
		  // last stored aircraft.
		  currentIndex=aircraftCount; //new aircraft last
		  saveAircraft();
		  aircraftCount++;
		  return;
	}

   //---------------------------------------------------------------
   private void populateFields()
   {
	  // Each value must fit its field's size and input constraints, or TextField.setString throws
	  // IllegalArgumentException.
	  nameField.setString(aircraftName);

	  // Any value other than "1" selects the first option, so "0" or an unexpected value shows
	  // Pounds/Inches.
	  if (unitsSetting.equals("1"))
	  {
	  	unitsChoice.setSelectedIndex(1, true);
	  }
	  else
	  {
	  	unitsChoice.setSelectedIndex(0, true);
	  }

	  if (litresSetting.equals("1"))
	  {
	  	litresChoice.setSelectedIndex(1, true);
	  }
	  else
	  {
	  	litresChoice.setSelectedIndex(0, true);
	  }

	  //set fuel type as loaded from storage
	  if (fuelTypeIndex.equals("0"))
		{
			fuelTypeChoice.setSelectedIndex(0, true);//avgas
		}
		else if (fuelTypeIndex.equals("1"))
		{
			fuelTypeChoice.setSelectedIndex(1, true);//jet fuel
		}
		else if (fuelTypeIndex.equals("2"))
		{
			fuelTypeChoice.setSelectedIndex(2, true);//diesel
		}
		else if (fuelTypeIndex.equals("3"))
		{
			fuelTypeChoice.setSelectedIndex(3, true);//mogas
		}

	  cruiseSpeedField.setString(cruiseSpeed);
	  fuelStation1Field.setString(fuelStation1Capacity);
	  fuelStation2Field.setString(fuelStation2Capacity);
	  fuelPerHourField.setString(fuelPerHour);
	  crosswindField.setString(crosswindLimit);
	  basicWeightField.setString(basicWeight);
	  maxTakeoffWeightField.setString(maxTakeoffWeight);
	  forwardCogField.setString(forwardCog);
	  aftCogLimitField.setString(aftCogLimit);
	  utilityWeightField.setString(utilityWeight);
	  utilityCogLimitField.setString(utilityCogLimit);
	  maxWeight2Field.setString(maxWeight2);
	  cogLimit2Field.setString(cogLimit2);
	  basicArmField.setString(basicArm);
	  frontRowArmField.setString(frontRowArm);
	  secondRowArmField.setString(secondRowArm);
	  thirdRowArmField.setString(thirdRowArm);
	  fuelTanks1ArmField.setString(fuelTanks1Arm);
	  fuelTanks2ArmField.setString(fuelTanks2Arm);
	  baggage1ArmField.setString(baggage1Arm);
	  baggage2ArmField.setString(baggage2Arm);

	  if (registration.length() > 0)
	  {
	  	registration = registration;
	  }

      // "0" is what an empty registration is saved as.
      if (registration.equals("0"))
      {
      	registration = ""; //clear to show no entries so far
      }

	  return;
  }

   //---------------------------------------------------------------
   private void loadAircraft()
   {
      try
      {
	      // Same block arithmetic as saveAircraft: currentIndex 1 gives 1*25 + 23 + 1 = 49, and
	      // the post-increments then read ids 49-73 in save order.
	      nextRecordId = currentIndex*recordsPerAircraft + lastRecordId + 1;
	      aircraftName = readRecord(nextRecordId++);
	      unitsSetting = readRecord(nextRecordId++);
	      litresSetting = readRecord(nextRecordId++);
	      fuelTypeIndex = readRecord(nextRecordId++);
	      cruiseSpeed = readRecord(nextRecordId++);
	      fuelStation1Capacity = readRecord(nextRecordId++);
	      fuelStation2Capacity = readRecord(nextRecordId++);
	      fuelPerHour = readRecord(nextRecordId++);
	      crosswindLimit = readRecord(nextRecordId++);
	      basicWeight = readRecord(nextRecordId++);
	      maxTakeoffWeight = readRecord(nextRecordId++);
	      forwardCog = readRecord(nextRecordId++);
	      aftCogLimit = readRecord(nextRecordId++);
	      utilityWeight = readRecord(nextRecordId++);
	      utilityCogLimit = readRecord(nextRecordId++);
	      maxWeight2 = readRecord(nextRecordId++);
	      cogLimit2 = readRecord(nextRecordId++);
	      basicArm = readRecord(nextRecordId++);
	      frontRowArm = readRecord(nextRecordId++);
	      secondRowArm = readRecord(nextRecordId++);
	      thirdRowArm = readRecord(nextRecordId++);
	      fuelTanks1Arm = readRecord(nextRecordId++);
	      fuelTanks2Arm = readRecord(nextRecordId++);
	      baggage1Arm = readRecord(nextRecordId++);
	      baggage2Arm = readRecord(nextRecordId++);
	      populateFields();
      }
      catch (RecordStoreException e)
      {
         throw new RuntimeException("Cannot load record: " + e);
      }
      return;
   }

   //---------------------------------------------------------------
   private static String readRecord(int recordID) throws RecordStoreException
   {
      byte [] tbd;
      String dataString;

      // Text is trimmed, so surrounding whitespace in a record does not reach the form.
      tbd = recordStore.getRecord(recordID);
      dataString = new String(tbd).trim();
      return(dataString);
   }

   //*****************************
   private void saveAircraft()
   //*****************************
   {
	  int ch;
	  int recordId;
	  byte [] tbd;
	  removeFormCommands();
	  String tname;
	  // Start of this aircraft's block; currentIndex 0 writes ids 24-48.
	  nextRecordId = currentIndex*recordsPerAircraft + lastRecordId + 1;
	  tname = nameField.getString();
      //update aircraft name in memory names array
	  writeRecord(tname, nextRecordId++);
	  // Kept in the memory array so that the name records rewritten below carry the new name.
	  aircraftNames[currentIndex]=tname;
	  ch = unitsChoice.getSelectedIndex();
	  if (ch == 1)
	  {
	  	unitsSetting = "1";
	  }
	  else
	  {
	  	unitsSetting = "0";
	  }
	  writeRecord(unitsSetting, nextRecordId++);
      ch = litresChoice.getSelectedIndex();
	  if (ch == 1)
	  {
	  	litresSetting = "1";
	  }
	  else
	  {
	  	litresSetting = "0";
	  }
	  writeRecord(litresSetting, nextRecordId++);
	  // The fuel type is stored as the choice index digit, which populateFields maps back for "0"
	  // to "3".
	  fuelTypeIndex = String.valueOf(fuelTypeChoice.getSelectedIndex());
	  writeRecord(fuelTypeIndex, nextRecordId++);
	  // These go from the widgets straight to storage; the matching static strings are not updated
	  // here.
	  writeRecord(cruiseSpeedField.getString(), nextRecordId++);
	  writeRecord(fuelStation1Field.getString(), nextRecordId++);
	  writeRecord(fuelStation2Field.getString(), nextRecordId++);
	  writeRecord(fuelPerHourField.getString(), nextRecordId++);
	  writeRecord(crosswindField.getString(), nextRecordId++);
	  writeRecord(basicWeightField.getString(), nextRecordId++);
	  writeRecord(maxTakeoffWeightField.getString(), nextRecordId++);
	  writeRecord(forwardCogField.getString(), nextRecordId++);
	  writeRecord(aftCogLimitField.getString(), nextRecordId++);
	  writeRecord(utilityWeightField.getString(), nextRecordId++);
	  writeRecord(utilityCogLimitField.getString(), nextRecordId++);
	  writeRecord(maxWeight2Field.getString(), nextRecordId++);
	  writeRecord(cogLimit2Field.getString(), nextRecordId++);
	  writeRecord(basicArmField.getString(), nextRecordId++);
	  writeRecord(frontRowArmField.getString(), nextRecordId++);
	  writeRecord(secondRowArmField.getString(), nextRecordId++);
	  writeRecord(thirdRowArmField.getString(), nextRecordId++);
	  writeRecord(fuelTanks1ArmField.getString(), nextRecordId++);
	  writeRecord(fuelTanks2ArmField.getString(), nextRecordId++);
	  writeRecord(baggage1ArmField.getString(), nextRecordId++);
	  writeRecord(baggage2ArmField.getString(), nextRecordId++);

      String dataString;
      String auxString;
      String indexString;
      dataString = registration;   //these are static class variables
      auxString = auxData;
      // Control records are rewritten by fixed ids 1-23 on every save, which is how the shown
      // aircraft index persists.
      recordId = 1;

      try
      {
		     indexString = String.valueOf(currentIndex); //stored as string not int
		  	 tbd = indexString.getBytes();
		     recordStore.setRecord(recordId, tbd, 0, tbd.length);  //recordId
		     recordId++;

			 if (dataString.length() <= 0)
			 {
			 	dataString = "0";
			 }
			 tbd = dataString.getBytes();
			 recordStore.setRecord(recordId, tbd, 0, tbd.length);  //recordId
			 recordId++;
			 registration=dataString;

			 auxData = "0";
			 tbd = auxString.getBytes();
			 recordStore.setRecord(recordId, tbd, 0, tbd.length);  //recordId
			 recordId++;
			 auxData=auxString;

		     markSelected(currentIndex); //update selection marker
		     for (int sc=0; sc<20; sc++)
		     {
		     	tbd = aircraftNames[sc].getBytes();
		    	recordStore.setRecord(recordId, tbd, 0, tbd.length);  //recordId
		     	recordId++;
		     }
      }
      catch (RecordStoreException e)
      {
         throw new RuntimeException("Cannot update control record: " + e);
      }

	  Aircraft testAircraft = new Aircraft(false); //no default template mode
	  openStore(recordStoreName); //the check closes the shared store, so open it again
	  databaseValid = testAircraft.CheckDatabase();
  	  // The records have already been written at this point, so an invalid-data alert follows a
  	  // completed save.
  	  if (!databaseValid)
  	  {
  	  	    String reason = testAircraft.GetBadDataReason();
	  	    showAlert("Invalid data entered!\n " + reason, 0);
  	  }
  	  else
  	  {
  	  	   showAlert("Record saved", 2);
  	  }
  	  addFormCommands();
	  return;
   }

   //---------------------------------------------------------------
   private static void writeRecord(String dataString, int currentId)
   {
      byte [] bytes;
      byte [] tbd;
      int len;
      String saveString = dataString;

	  // An empty string is replaced by "0", so no record is left empty and a blank field loads
	  // back as "0".
	  bytes = dataString.getBytes();

	  len = bytes.length;

	  if (len == 0)
	  {
	  	saveString = "0";
	  }

      tbd = saveString.getBytes();

      String storeName = null;
      try
      {
      	 // The name is only used to label the error messages; this call also fails early if the
      	 // store is closed.
      	 storeName = recordStore.getName();
      }
      catch (RecordStoreNotOpenException e)
      {
		 throw new RuntimeException("Cannot get record name " + storeName + currentId + " " + e);
      }

      try
      {
         recordStore.setRecord(currentId, tbd, 0, tbd.length);
      }
      catch (RecordStoreException e)
      {
		 throw new RuntimeException("Cannot save save entry: " + dataString + " len=" + tbd.length + " " + storeName + " currentId="+currentId + " " + e);
      }
   }

   // -------------------------
   private void showAircraftList()
   // -----------------------------------------------------------------
   {
	  // Rebuilt on each call from aircraftNames and selectionMarkers, e.g. "1=> Cessna C172" or "2
	  // <Empty>".
	  aircraftList = new List("Select aircraft", List.IMPLICIT);
	  for (int i=0; i<20; i++)
	  {
	  	aircraftList.append((i+1) + selectionMarkers[i] +aircraftNames[i], null);
	  }

	  aircraftList.addCommand(selectCommand);
	  aircraftList.addCommand(backCommand);
	  display.setCurrent(aircraftList);
	  // Setting the state makes list selections go to the STATE_SELECT branch of commandAction.
	  currentState = STATE_SELECT;
	  aircraftList.setCommandListener(this);
   }

//******************************************
private void showAlert(String msg, int timeout)
//******************************************
{
    //a timeout of 0 shows the alert until dismissed, otherwise seconds
    if (timeout == 0)
    {
    	infoAlert.setType(AlertType.CONFIRMATION);
    	infoAlert.setTimeout(Alert.FOREVER);
    }
    else
    {
    	infoAlert.setType(AlertType.INFO);
    	infoAlert.setTimeout(timeout*1000); //msecs
    }
    infoAlert.setString(msg);
    // setCurrent with an Alert alone returns, after the alert, to the screen that was current
    // before it.
    display.setCurrent(infoAlert);
    return;
}

// -------------------
public final void commandAction(Command c, Displayable d)
// -----------------------------------------------------------------------
{
	// Entries chosen in an implicit list arrive as List.SELECT_COMMAND, which, like selectCommand,
	// matches none of the commands tested here, so both fall through to the state checks at the
	// end.
	if (c == backCommand)
	{
		//check to see if in a selection or template list, or show mandatory save warning
		//from main menu exception
		if ((currentState != STATE_TEMPLATES) && (currentState != STATE_SELECT)) //main menu
		{
			if (hasUnsavedChanges)
			{
				// Clearing the flag after this warning means a second Back leaves without saving.
				changeAlert = new Alert("Aircraft details changed!", "Aircraft details have been changed. If you wish to save these changes then use the menu Save option", null, AlertType.CONFIRMATION);
				changeAlert.setTimeout(Alert.FOREVER);
				display.setCurrent(changeAlert);
				//do not transfer back to menu until save prompt
				hasUnsavedChanges = false;
				return;
			}
			//else close menu (below) with no change on leaving
	    	try
			{
				// The store is closed before control returns to the parent list.
				recordStore.closeRecordStore();
			}
			catch (RecordStoreException e)
			{
				throw new RuntimeException("Cannot close aircraft DB; reason: " + e);
			}

			display.setCurrent(previousList);
			return;
		}
		else //inner screen, revert to main menu
		{
			// Back from either list returns to the form without reloading anything.
			display.setCurrent(mainForm);
			currentState = STATE_FORM;
			mainForm.setCommandListener(this);
			return;
		}
	}
	else if (c == newCommand)
	{
		if(licenseRecord.isTrial())
		{
			showAlert(licenseRecord.sTrialMessage, 0);
			return;
		}
		// aircraftNames has only 20 slots.
		if (aircraftCount >= 20)
		{
			showAlert("A maximum of 20 aircraft only allowed", 2);
		}
		else
		{
			// createAircraft overwrites this with aircraftCount, appends a new block and saves the
			// form to it.
			currentIndex++; //increase actual aircraft
			createAircraft();
			// The save has just put infoAlert up, returning to the form. Shown again, it would
			// return to itself, so it only takes the new text.
			infoAlert.setString("New record created");
		}
		// Set in both branches, including when the limit is reached.
		hasUnsavedChanges = true;
		return;
	}
	else if (c == saveCommand)
	{
		if(licenseRecord.isTrial())
		{
			showAlert(licenseRecord.sTrialMessage, 0);
			return;
		}		

		// Cleared before saving, so even an invalid-data result counts as saved for the Back
		// check.
		hasUnsavedChanges=false;
		saveAircraft();
		return;
	}
	else if(c == templatesCommand)
	{
		// Choosing a template rewrites the form by program, which does not call itemStateChanged,
		// so the flag is set here instead.
		hasUnsavedChanges = true;
		// The entry position is passed to templates.get, so this order must match the template
		// numbering.
		templateList = new List("Select template", List.IMPLICIT);
		templateList.append("Cessna C172", null);
		templateList.append("Cessna C152", null);
		templateList.append("Cessna C150", null);
		templateList.append("Piper PA28-140", null);
		templateList.append("Piper PA28-151", null);
		templateList.append("Piper PA28-161", null);
		templateList.append("Piper PA28-181", null);
		templateList.append("Piper PA34-200", null);
		templateList.append("Piper PA44", null);
		templateList.append("Piper PA28R-200", null);
		templateList.append("Socata TB10", null);
		templateList.append("Robin 135CDI", null);
		templateList.append("Beech BE36", null);
		templateList.append("Beech BE58", null);
		templateList.append("Diamond DA20", null);
		templateList.append("Aronca 7AC", null);
		templateList.addCommand(selectCommand);
		templateList.addCommand(backCommand);
		display.setCurrent(templateList);
		currentState = STATE_TEMPLATES;
		templateList.setCommandListener(this); //needs to be set
		return;
	}
	else if(c == selectAircraftCommand)
	{
		hasUnsavedChanges = true;
		showAircraftList();
		return; //to leave show selection aircraft loaded
	}

	// The template is chosen by list position, then populateFields refreshes the form from the
	// static values.
	if (currentState == STATE_TEMPLATES)
	{
		List currentList;

		currentList = (List)display.getCurrent();
		templates.get(currentList.getSelectedIndex());
		populateFields();
		String warn = "Do not use unmodified templates. See POH!";
		//one off tweaks for unique Beech rows
		if (aircraftName.equals("Beech BE36") || aircraftName.equals("Beech BE58"))
		{
			// Timeout 0 keeps the alert until it is dismissed; it then returns to the template
			// list, and the state stays STATE_TEMPLATES.
			showAlert("Template loaded. Please note that passenger row 3 may alternatively be used as a baggage area! Please refer to the AviatorCalc manual. " + warn, 0);
		}
		else
		{
			showAlert("Template loaded. " + warn, 0);
		}
	}

	if(currentState == STATE_SELECT)
	{
		List currentList;
		currentList = (List)display.getCurrent();
		int lastIndex;
		int selectedIndex;

		selectedIndex = currentList.getSelectedIndex();
		// Slots past the stored aircraft keep "<Empty>" and are refused here.
		if (aircraftNames[selectedIndex].equals("<Empty>"))
		{
			showAlert("Error: Selection is empty", 2);
			return;
		}

		removeFormCommands();

		//display last and new aircraft strings
		lastIndex = currentIndex;
		// Entries are relabelled in place; moving from slot 0 to slot 2 gives "1  name" and "3=>
		// name".
		aircraftList.set(lastIndex, (lastIndex+1) + "  " + aircraftNames[lastIndex], null); //show previous without marker
		currentIndex = selectedIndex; //set new current index
		aircraftList.set(currentIndex, (currentIndex+1) + "=> " + aircraftNames[currentIndex], null); //set new with selection marker
		markSelected(currentIndex); //mark as selected
		// Control record 1 is not written here, so the new choice is kept across restarts only
		// after a Save.
		loadAircraft();
		showAlert("Aircraft details loaded for " + aircraftNames[currentIndex], 0);
		addFormCommands();
		hasUnsavedChanges = true;
	}
	return;
}  //commandAction

//=====================================================
  public final void itemStateChanged(Item item)
  {
  	// MIDP calls this only for user edits, not for setString or setSelectedIndex calls made by the
  	// code.
  	hasUnsavedChanges = true; //for all items
  	return;
  }
}

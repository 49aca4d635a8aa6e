/*
 * Loads one aircraft profile from the RMS record store "AircraftDB" into public static fields. The
 * constructor opens the store and reads a slot index, the activation key and a font size from
 * records 1 to 3. It then reads the chosen 25-record slot field by field, splitting decimal text
 * into whole and fraction integers and parsing it into Float arms, and closes the store. Because
 * every loaded value is static, each new instance overwrites what an earlier one loaded.
 * CheckDatabase validates the weight-and-balance values and stores its reasons for
 * GetBadDataReason, while ActivationCodeOk compares the stored key with a number derived from a
 * cosine.
 */
package Common;

import Henson.midp.Float;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Aircraft {
    
    // Enumerated types
    public static final int USGALLONS = 0;
    public static final int LITRES = 1;
    /**
     * IMPERIAL and METRIC reuse the values 0 and 1, so they can only be compared with the field
     * they belong to, not with the fuel-unit codes.
     */
    public static final int IMPERIAL = 0;
    public static final int METRIC = 1;
    public static final int AVGAS = 0;
    public static final int JETFUEL = 1;
    public static final int DIESEL = 2;
    public static final int MOGAS = 3;
    
    // Database access
    public static int iFontSize = 0;
    public static String sActivationKey = "";
   
    // Storage string for units
    public static String strUnits = "Gallons";
    public static String strFuelType = "";
    public static String Name = "";
    //Storage integers
    public static int iUnits=0;
    public static int iFuelUnits=0;
    public static int iFuelType=0;
    
    // Database integers
    public static int iCruiseSpeed=100;
    public static int iGroundSpeed=100;
    public static int iFuelCapacity1 = 50;
    public static int iFuelCapacity2 = 0;
    
    /**
     * Hold the whole and fraction digits of the fuel-per-hour text, so "8.25" gives 8 and 25.
     */
    public static int iFPH=7;
    public static int iDecFPH=6;
    public static int iXwindLimit=0;
    //Database weight and balance data
    public static int iBasicWeight=0;
    public static int iMaxWeight=0;
    private static int forwardLimitWhole=0;
    private static int forwardLimitFraction=0;
    private static int aftLimitWhole=0;
    private static int aftLimitFraction=0;
    public static int iUtilityWeight=0;
    private static int utilityCogWhole=0;
    private static int utilityCogFraction=0;
    public static int iMaxWeight2=0;
    private static int cogLimit2Whole=0;
    private static int cogLimit2Fraction=0;
    private static int basicArmWhole=0;
    private static int basicArmFraction=0;
    private static int rowArm1Whole=0;
    private static int rowArm1Fraction=0;
    public static int iPaxRowArm2=0;
    public static int iPaxRowArm2dec=0;
    public static int iPaxRowArm3=0;
    public static int iPaxRowArm3dec=0;
    public static int iFuelArm1=0;
    public static int iFuelArm1dec=0;
    public static int iFuelArm2=0;
    public static int iFuelArm2dec=0;
    public static int iBagArm1=0;
    public static int iBagArm1dec=0;
    public static int iBagArm2=0;
    public static int iBagArm2dec=0;
    
    //Weight&balance data
    public static Float floatForwardLimit = new Float();
    public static Float floatCogLimit2 = new Float();
    public static Float floatAftLimit = new Float();
    public static Float floatUtilityCog = new Float();
    public static Float floatBasicArm = new Float();
    public static Float floatRowArm1 = new Float();
    public static Float floatRowArm2 = new Float();
    public static Float floatRowArm3 = new Float();
    public static Float floatFuelArm1 = new Float();
    public static Float floatFuelArm2 = new Float();
    public static Float floatBagArm1 = new Float();
    public static Float floatBagArm2 = new Float();
    public static Float floatCogRange = new Float();
    
    // Record layout in the RMS store
    public static final int iRecordSize = 25;
    /**
     * With this offset the first slot starts at record 24, after the records that hold the
     * settings.
     */
    private int        this_field_offset = 23;
    /**
     * Static, so each constructor call decides whether that load reads the weight-and-balance
     * records.
     */
    private static boolean skipWeightData = true;
    
    // Reference to the database
    private RecordStore RS;
   
    // Bad data reason code
    private String BadDataReason = "";
    
    // Number of records in the store
    private int nRecords;
    
    // Angles (degrees) used for the activation code check
    private static Float fTestValueOne = new Float(23L);
    private static Float fTestValueTwo = new Float(71L);
        

    // Constructor
    public Aircraft(boolean test){
        // Assigned before anything is read, so a failure later in loading still leaves the new
        // setting in place.
        skipWeightData = test;
        String recordStoreName = "AircraftDB";
        try {
            // Open the database
            RS = RecordStore.openRecordStore(recordStoreName, true);
        }
        catch (RecordStoreException e) {
            // RS is still null when opening fails, so the message shows "null" for the store.
            throw new RuntimeException("Cannot open aircraft record store " + RS + " reason: " + e);
        }
        
        try {
            // get number of record in database
            nRecords = RS.getNumRecords();
        }
        catch (RecordStoreException e) {
            throw new RuntimeException("Cannot get number of records " + RS + " reason: " + e);
        }
          
        // For an empty store, every static field keeps its earlier value and Close is not called
        // here.
        if(nRecords>0) {
            // Record 1 selects which aircraft slot to load.
            int i = GetAircraftField(1);
             // Activation key
            this.sActivationKey = GetAircraftField(2, "");
            this.iFontSize = GetAircraftField(3);
            // The slot base is i*25 + 23 + 1, so slot 0 spans records 24 to 48 and slot 1 starts
            // at 49.
            int recordId = i * iRecordSize + this.this_field_offset + 1;
            // Fields are read in a fixed order by post-incrementing recordId, so this sequence must
            // match the order in which the slot was written. Inserting or reordering a read shifts
            // every later field.
            this.Name = GetAircraftField(recordId++,"");
            this.iUnits = GetAircraftField(recordId++);
            this.iFuelUnits = GetAircraftField(recordId++);
            // Any iFuelUnits value other than 0 or 1 leaves strUnits unchanged.
            if (iFuelUnits == USGALLONS){
                this.strUnits = "Gallons";
            }
            if (iFuelUnits == LITRES){
                this.strUnits = "Litres";
            }
            this.iFuelType = GetAircraftField(recordId++);
            // Fuel type codes outside 0 to 3 leave strFuelType unchanged.
            if (iFuelType == AVGAS){
                this.strFuelType = "Avgas";
            }
            if (iFuelType == JETFUEL){
                this.strFuelType = "Jet Fuel";
            }
            if (iFuelType == DIESEL){
                this.strFuelType = "Diesel";
            }
            if (iFuelType == MOGAS){
                this.strFuelType = "Mogas";
            }
            
            this.iCruiseSpeed = GetAircraftField(recordId++);
            this.iFuelCapacity1 = GetAircraftField(recordId++);
            this.iFuelCapacity2 = GetAircraftField(recordId++);
            
            
           // A stored value such as "7.6" is split into iFPH 7 and iDecFPH 6.
           String sFPH = GetAircraftField(recordId++, "");
           this.iFPH = parseWholePart(sFPH);
           this.iDecFPH = parseFractionPart(sFPH);
           String sXwindLimit = GetAircraftField(recordId++, "");
           // Only the whole part of the crosswind text is kept, so "15.5" gives 15.
           this.iXwindLimit = parseWholePart(sXwindLimit);
            //Loads W&B data unless told to skip it
            if (!skipWeightData){
                this.iBasicWeight = GetAircraftField(recordId++);
                this.iMaxWeight = GetAircraftField(recordId++);
                
                // Each arm is read as text so it can be split into integers and also parsed into a
                // Float below; "35.5" gives a whole part of 35 and a fraction of 5.
                String sForwardLimit = GetAircraftField(recordId++,"");
                forwardLimitWhole = parseWholePart(sForwardLimit);
                forwardLimitFraction = parseFractionPart(sForwardLimit);
                
                String sAftLimit = GetAircraftField(recordId++, "");
                aftLimitWhole = parseWholePart(sAftLimit);
                aftLimitFraction = parseFractionPart(sAftLimit);
                
                this.iUtilityWeight = GetAircraftField(recordId++);
                
                String sUtilityCog = GetAircraftField(recordId++, "");
                utilityCogWhole = parseWholePart(sUtilityCog);
                utilityCogFraction = parseFractionPart(sUtilityCog);
                
                this.iMaxWeight2 = GetAircraftField(recordId++);
                
                String sCogLimit2 = GetAircraftField(recordId++, "");
                cogLimit2Whole = parseWholePart(sCogLimit2);
                cogLimit2Fraction = parseFractionPart(sCogLimit2);
                
                String sBasicArm = GetAircraftField(recordId++, "");
                basicArmWhole = parseWholePart(sBasicArm);
                basicArmFraction = parseFractionPart(sBasicArm);
        
                String sPaxRow1 = GetAircraftField(recordId++,"");
                rowArm1Whole = parseWholePart(sPaxRow1);
                rowArm1Fraction = parseFractionPart(sPaxRow1);
                
                String sPaxRow2 = GetAircraftField(recordId++,"");
                iPaxRowArm2 = parseWholePart(sPaxRow2);
                iPaxRowArm2dec = parseFractionPart(sPaxRow2);
               
                String sPaxRow3 = GetAircraftField(recordId++,"");
                iPaxRowArm3 = parseWholePart(sPaxRow3);
                iPaxRowArm3dec = parseFractionPart(sPaxRow3);
                
                String sFuelArm1 = GetAircraftField(recordId++,"");
                iFuelArm1 = parseWholePart(sFuelArm1);
                iFuelArm1dec = parseFractionPart(sFuelArm1);
                
                String sFuelArm2 = GetAircraftField(recordId++,"");
                iFuelArm2 = parseWholePart(sFuelArm2);
                iFuelArm2dec = parseFractionPart(sFuelArm2);
                
                String sBagArm1 = GetAircraftField(recordId++,"");
                iBagArm1 = parseWholePart(sBagArm1);
                iBagArm1dec = parseFractionPart(sBagArm1);
                
                // This is the last field in the slot, so recordId is not advanced.
                String sBagArm2 = GetAircraftField(recordId,"");
                iBagArm2 = parseWholePart(sBagArm2);
                iBagArm2dec = parseFractionPart(sBagArm2);
                
                // Read the arm values from their stored text
                
                this.floatForwardLimit = combineArm(sForwardLimit);
                this.floatCogLimit2 = combineArm(sCogLimit2);
                this.floatAftLimit = combineArm(sAftLimit);
                this.floatUtilityCog = combineArm(sUtilityCog);
                this.floatBasicArm = combineArm(sBasicArm);
                this.floatRowArm1 = combineArm(sPaxRow1);
                this.floatRowArm2 = combineArm(sPaxRow2);
                this.floatRowArm3 = combineArm(sPaxRow3);
                this.floatFuelArm1 = combineArm(sFuelArm1);
                this.floatFuelArm2 = combineArm(sFuelArm2);
                this.floatBagArm1 = combineArm(sBagArm1);
                this.floatBagArm2 = combineArm(sBagArm2);
                // The range is aft minus forward, so limits of 35.0 and 47.3 give 12.3.
                this.floatCogRange = this.floatAftLimit.Sub(this.floatForwardLimit);
            } 
            // After this call, further GetAircraftField calls on this instance throw, because the
            // store is closed.
            this.Close();   
        }
    }
    
     /**
      * iFontSize 1 selects medium and 2 selects large; 0 and any other value fall back to small,
      * always in the proportional plain face.
      */
     public static Font GetFont(){
        int size = Font.SIZE_SMALL;   
        if (iFontSize == 1){
            size = Font.SIZE_MEDIUM;
        }
        if (iFontSize == 2){
            size = Font.SIZE_LARGE;
        }
         Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, size);
        return font;
    }
    
    /**
     * Decodes the record bytes with the platform default charset and trims surrounding whitespace.
     * Any RecordStoreException, including a bad record ID or a closed store, is rethrown
     * unchecked.
     */
    public String GetAircraftField(int index, String sDefault){
        
         try {
             // store record in a string
            String data = new String(RS.getRecord(index)).trim();
            return data;
         }
         
         catch (RecordStoreException e) {
             throw new RuntimeException("Cannot load aircraft record; reason: " + e);
         }
    }
    
    /**
     * Reads the record as trimmed text and parses it as a decimal int, so " 42 " gives 42, while
     * "12.5" or an empty record throws a RuntimeException.
     */
    public int GetAircraftField(int index){
        
         try {
             // store record in a string
            String data = new String(RS.getRecord(index)).trim();
            
            try {
                int i = Integer.valueOf(data).intValue();
                return i; 
            }
            catch (NumberFormatException e) {
                throw new RuntimeException("GetAircraftField get value of integer " + e);
            }
         }
         
         catch (RecordStoreException e) {
             throw new RuntimeException("Cannot load aircraft record; reason: " + e);
         }
    }
    
    /**
     * Parses the text before the first dot, or the whole string if there is no dot: "12.5" and
     * "12" both give 12, and "-5.5" gives -5. Empty text or text starting with a dot throws.
     */
    private static int parseWholePart(String sText){
        
        int iDot = sText.indexOf('.');
        int iLength = sText.length();
        if(iDot==-1) { iDot=iLength; }
        String sfirst = sText.substring(0, iDot);
        try{
            int iWholeInt = Integer.parseInt(sfirst);
            return iWholeInt;
        }
        catch (NumberFormatException e) {
            throw new RuntimeException("GetUnits cannot parse integer from" + sfirst + " " + e);
        }       
    }
    
    /**
     * Parses the digits after the first dot as a plain int, so "82.05" gives 5 (the leading zero
     * is lost) and "-5.5" gives 5 (the sign is lost). Text without a dot gives 0, and a trailing
     * dot as in "12." throws.
     */
    private static int parseFractionPart(String sText){
        
        int iDot = sText.indexOf('.');
        int iLength = sText.length();
        if(iDot==-1) { return 0;}
        String sfirst = sText.substring(iDot+1,iLength);
        try{
            int iFracInt = Integer.parseInt(sfirst);
            return iFracInt;
        }
        catch (NumberFormatException e) {
            throw new RuntimeException("GetDecimal cannot parse integer from " + sfirst + " " + e);
        }
    }
    
    //read an arm from its stored text, so "82.05" keeps its zero and "-5.5" its sign
    
    private static Float combineArm(String arm){
       
        return Float.parse(arm, 10);
    }
       
    /**
     * which == 1 selects the first test angle and every other value selects the second. The
     * angle's cosine is scaled to a six-digit integer whose decimal text must exactly match
     * sActivationKey, which was trimmed when read.
     */
    public static boolean ActivationCodeOk(short which) {
       
        boolean ok = false;
        Float x;
        if (which == 1) {
            x = Float.toRadians(fTestValueOne);
        } else {
            x = Float.toRadians(fTestValueTwo);
        }
        Float y = Float.cos(x);
        Float d = new Float(1000000L),
                z = new Float(10),
                target = new Float(0);
        // Multiplies by 10 until the value reaches one million. For a cosine of 0.5 the steps go
        // 5, 50 and so on up to 5000000, where the loop stops.
        for(Float q = y; q.Less(d);) {
           target = q.Mul(z); 
           q = target;// get the last place permissible
       }
       // Undoes the last multiplication, so the 0.5 example ends at 500000; any start value
       // between 0 and 1 ends between 100000 and 1000000.
       target = target.Div(z); // go back one place
           
        
        //convert to int
        int k = (int) target.toLong();
        
        String sCode = new Integer(k).toString();
        if (sCode.compareTo(Aircraft.sActivationKey) == 0) {
            ok = true;
           
        }
        return ok;
    }
    
    /**
     * Runs every check without stopping early, so several reasons can build up in one message. The
     * result depends on the static weight-and-balance values from the latest load.
     */
    public boolean CheckDatabase (){
        String sMessage = "";
        boolean test= true;
        
        // With the default weights of 0, both this check and the next one fail.
        if (iBasicWeight <= 0){
            test = false;
            sMessage = sMessage+"Basic weight = 0,";
        }
        if (iBasicWeight >= iMaxWeight){
            test = false;
            sMessage = sMessage+"Basic weight >= Max TOW, ";
        }
        // A utility weight of 0 means no utility category, which is why each utility check also
        // requires a positive weight or COG.
        if (iUtilityWeight > iMaxWeight && iUtilityWeight>0){
            test = false;
            sMessage = sMessage+"Utility weight > Max TOW, ";
        }
        if (iUtilityWeight < iBasicWeight && iUtilityWeight > 0){
            test = false;
            sMessage = sMessage+"Utility weight < Basic weight, ";
        }
        // Max weight 2 and COG limit 2 must be set together: each pair of checks rejects one of
        // them being set while the other is zero.
        if (iMaxWeight2 > 0 && (floatCogLimit2.Equal(Float.ZERO))){
            test = false;
            sMessage = sMessage+"Max weight 2 defined but COG Limit 2 is zero, ";
        }
        if (floatCogLimit2.Great(Float.ZERO) && (iMaxWeight2 == 0)){
            test = false;
            sMessage = sMessage+"COG Limit 2 defined but Max weight 2 is zero, ";
        }
        if (iMaxWeight2 < iBasicWeight && iMaxWeight2 > 0){
            test = false;
            sMessage = sMessage+"Max Weight 2 < Basic weight, ";
        }
        if (iMaxWeight2 >= iMaxWeight && iMaxWeight2 > 0){
            test = false;
            sMessage = sMessage+"Max Weight 2 >= Max TOW, ";
        }
        // Compares the parsed Float limits, so negative arms such as "-5.5" keep their sign here.
        if (floatForwardLimit.Great(floatAftLimit)){
            test = false;
            sMessage = sMessage+ "Forward COG > Aft COG, ";
        }
        //check cog and weight
        if(floatUtilityCog.Great(Float.ZERO) && iUtilityWeight==0){
            test=false;
            sMessage=sMessage+"Utility COG defined but Utility weight is zero, ";
        }
        if(iUtilityWeight>0 && floatUtilityCog.Equal(Float.ZERO)) {
            test=false;
            sMessage=sMessage+"Utility weight defined but Utility COG is zero, ";
        }
        // The utility COG must lie within the forward and aft limits whenever it is set above
        // zero.
        if ((floatUtilityCog.Great(floatAftLimit)) && floatUtilityCog.Great(Float.ZERO)){
            test = false;
            sMessage = sMessage+ "Utility COG > Aft COG, ";
        }
        if ((floatUtilityCog.Less(floatForwardLimit)) && floatUtilityCog.Great(Float.ZERO)){
            test = false;
            sMessage = sMessage+ "Utility COG < Forward COG, ";
        }
         if ((floatCogLimit2.Great(floatAftLimit))){
            test = false;
            sMessage = sMessage+ "COG Limit 2> Aft COG, ";
         }
        // A COG limit 2 of zero counts as unset and skips the forward-limit comparison.
        if (floatCogLimit2.Less(floatForwardLimit) && (!floatCogLimit2.Equal(Float.ZERO))){
            test = false;
            sMessage = sMessage+ "COG Limit 2 < Forward COG, ";
        }
        // Uses the integer parts of the fuel arm, so for a tank with capacity, "0.5" passes
        // (fraction 5) and "0" or "0.0" fails.
        if ((iFuelCapacity1 > 0) && (iFuelArm1 <= 0) && (iFuelArm1dec <= 0)){
            test = false;
            sMessage = sMessage+ "No COG limit for Fuel tanks 1 ";
        }
        if ((iFuelCapacity2 > 0) && (iFuelArm2 <= 0) && (iFuelArm2dec <= 0)){
            test = false;
            sMessage = sMessage+ "No COG limit for Fuel tanks 2 ";
        }
            
        // An empty message means no check failed, so it is replaced by the success text.
        if(test) sMessage = "Data OK!";
        
        // Kept until the next CheckDatabase call, so GetBadDataReason reports the result of the
        // latest check.
        BadDataReason = sMessage;
        return test;
    }
    
    public String GetBadDataReason(){
        return BadDataReason;
    }
    
    /**
     * A close failure, including closing a store that is already closed, is rethrown unchecked.
     */
    public void Close(){
        try {
            RS.closeRecordStore();
        }
        
        catch (RecordStoreException e) {
            throw new RuntimeException("Cannot close aircraft; reason: " + e);
        }
    }

    /**
     * Returns the record count taken when the store was opened, not a fresh count.
     */
    public int getNumRecords(){
        return nRecords;
    }
} // end of Aircraft class

/*
 * Persists one record of user settings (activation code, web address, email, font, keyboard and
 * touch choices, refresh interval, extra text and choice) in an RMS store named "system", and
 * checks the activation code. The constructor opens the store and either seeds it with the
 * defaults or loads record 1 into the fields. Setters change only the in-memory copy; writeRecord
 * serialises every field in a fixed order and overwrites record 1. ActivationCodeOk derives an
 * expected code from a fixed seed, compares it with the stored code and also sets the trial flag.
 */
package Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SystemRecord {

  /**
   * Static, so every instance shares one store handle, and each constructor call reassigns it
   * through openStore.
   */
  private static RecordStore recordStore;
  public static final int KBD_ITU = 0;
  public static final int KBD_MINI_QWERTY = 1;
  public static final int KBD_HALF_QWERTY_1 = 2;
  public static final int KBD_HALF_QWERTY_2 = 3;
  public static final int KBD_HALF_QWERTY_3 = 4;
  
  // field values
  // The touchScreenChoice controls the behaviour of the pointer
  public static int TOUCH_DISABLED = 0;
  public static int TOUCH_ENABLED = 1;
  public static int TOUCH_GAMEPAD = 2; // gamepad
  
  private String activationCode = "";
  private String url = "www.vendor.example";
  private String emailAddress = "you@yourprovider.com";
  private int fontChoice = 0;
  private int keyboardChoice = 0;
  /**
   * Defaults hold until the constructor reads a stored record, and they are what gets written when
   * the store starts empty.
   */
  private int touchScreenChoice = TOUCH_GAMEPAD;
  private int refreshInterval = 60;
  private String extraText = "";
  private int extraChoice = 0;

  private static Henson.midp.Float keySeed = new Henson.midp.Float(42);
  private static String masterActivationCode = "130550";
  private String activationGenerated;
  private boolean trial = false;

  /**
   * Field initialisers run before the constructor body, so this text uses the default url, not the
   * one read from the store.
   */
  public String sTrialMessage = "This function is not allowed in the trial version of AviatorCalc. To obtain an activation code for unlimited use go to " + this.url;

  public SystemRecord(){

    // Open the system record store
    int count = openStore("system");

    // Add a basic record into the store if necessary
    if(count <= 0){
      // In a newly created store the first added record gets ID 1, the ID the read branch and
      // writeRecord use.
      saveRecord(true);
    }
    else{

      try{ 

        // And read the data from the store.
        byte[] data = recordStore.getRecord(1);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dais = new DataInputStream(bais);
        try{
          // The read order and types must match saveRecord exactly; adding, removing or reordering
          // a field on one side breaks loading of records written by the other.
          activationCode = dais.readUTF();
          url = dais.readUTF();
          emailAddress = dais.readUTF();
          fontChoice = dais.readInt();
          keyboardChoice = dais.readInt();
          touchScreenChoice = dais.readInt();
          refreshInterval = dais.readInt();
          this.extraText = dais.readUTF();
          this.extraChoice = dais.readInt();
          dais.close();
          bais.close();
        }catch(IOException e){
          throw new RuntimeException("Cannot de-serialise airport data " + e);
        }  
      }catch(RecordStoreException e){
        throw new RuntimeException("Cannot get airport record: " + e);  
      } 
    }
  }

  private static int openStore(String name){
    int count = 0;
    try{
      // Passing true creates the store when it does not yet exist, so a first run gets a count of
      // zero rather than an exception.
      recordStore = RecordStore.openRecordStore(name, true);
      count = recordStore.getNumRecords();
    }catch(RecordStoreException e){
      throw new RuntimeException("Cannot open system store; reason: " + e);
    }
    return count;
  }

  //-----------------------------------------------------------------------------------------
  private void saveRecord(boolean newRecord){

    // Save the system record in the store

    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      byte[] bytes = null;

      try{
        dos.writeUTF(activationCode);
        dos.writeUTF(url);
        dos.writeUTF(emailAddress);
        dos.writeInt(fontChoice);
        dos.writeInt(keyboardChoice);
        dos.writeInt(touchScreenChoice);
        dos.writeInt(refreshInterval);
        dos.writeUTF(this.extraText);
        dos.writeInt(this.extraChoice);
        // The bytes are taken once every field is written and before the streams close.
        bytes = baos.toByteArray();
        dos.close();
        baos.close();
      }catch(IOException e){
        throw new RuntimeException("Cannot serialise new data " + e);
      }

      // A new record is appended; otherwise record 1 is replaced in place.
      if(newRecord){
        recordStore.addRecord(bytes, 0, bytes.length);
      }
      else{
        recordStore.setRecord(1, bytes, 0, bytes.length);
      }
    } catch (RecordStoreException e) {
      throw new RuntimeException("Cannot create new record: " + e);
    }
  }

  public void writeRecord(){
    // Only this call persists changes made through the setters.
    saveRecord(false);
  }

  public String getActivationCode(){
    return activationCode;
  }

  public String getActivationGenerated(){
    return activationGenerated;
  }

  public void setActivationCode(String s){
    activationCode = s;
  }

  public String getEmailAddress(){
    return emailAddress;
  }

  public void setEmailAddress(String s){
    emailAddress = s;
  }

  public String getURL(){
    return url;
  }

  public void setURL(String s){
    url = s;
  }

  public int getFontChoice(){
    return fontChoice;
  }

  public void setFontChoice(int n){
    fontChoice = n;
  }

  public int getKeyboardChoice(){
    return keyboardChoice;
  }

  public void setKeyboardChoice(int n){
    keyboardChoice = n;
  }

  public int getTouchScreenChoice(){
    return touchScreenChoice;
  }
  
  public void setTouchScreenChoice(int n){
    touchScreenChoice = n;
  }
  
  public boolean isTrial(){
    return trial;
  }
  //==========================================================================  
  // The security methods:
  public boolean ActivationCodeOk(){
    boolean result = false;

    // The expected code is the cosine of the seed taken as degrees, a fraction whose digits supply
    // the code.
    Henson.midp.Float radians = Henson.midp.Float.toRadians(keySeed);
    Henson.midp.Float candidate = Henson.midp.Float.cos(radians);

    Henson.midp.Float trials = new Henson.midp.Float(1000000);
    Henson.midp.Float ten = new Henson.midp.Float(10);

    Henson.midp.Float result_fp = new Henson.midp.Float(0);

    // For a positive cosine below one this multiplies by ten until the value reaches one million,
    // so it ends between one and ten million; dividing by ten leaves a six-digit integer part,
    // which toLong keeps.
    while(candidate.Less(trials)){
      result_fp = candidate.Mul(ten);
      candidate = result_fp;
    }
    result_fp = result_fp.Div(ten);
    
    long result_long = result_fp.toLong();
    Integer result_int = new Integer((int)result_long);

    activationGenerated = result_int.toString();

    if(activationGenerated.compareTo(activationCode) == 0){
      result = true;
    }
    // Matching the master code passes the check but also marks the record as a trial, which
    // isTrial reports.
    if(activationCode.compareTo(masterActivationCode) == 0){
      trial = true;
      result = true;
    }
    return result;
  }

}

package Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Wind direction, wind speed and temperature are held in static fields and mirrored to record 1 of
 * a single-record store.
 */
public class Weather 
{

	/**
	 * Holds information in RMS for package
	 * NB hard coded record number, therefore only single record to be stored in table
	 */
	private static RecordStore store;

	private String storeName = "WeatherStore";

	/**
	 * Package variables
	 */
	private static int windDirection = 50;
	private static int windSpeed = 15;
	private static int temperature = 15;

	/**
	 * An empty store gets a new record holding the defaults of 50, 15 and 15. Otherwise record 1
	 * is read into the static fields.
	 */
	public Weather()
    {
		int size = openStore(storeName);
		
		// if no weather record currently exists, create one
		if (size <= 0)
		{
			saveRecord(true);
		}
		else
		{
			GetRecord(1); // read in to JVM
		}
    }

	/**
	 * Opens the weather store and gets its number of records
	 * @param str
	 * @return
	 */
	private static int openStore(String str)
	{
		int size = 0;
		try 
		{
			// The store is created if it does not exist. Any store failure is rethrown as a
			// RuntimeException.
			store =  RecordStore.openRecordStore(str,true);
			size = store.getNumRecords();
		} 
		catch (RecordStoreException ex) 
		{
			throw new RuntimeException("Cannot open weather store; reason: "+ ex);
		}
		return size;
	}

	/**
	 * Reads three ints in the order saveRecord writes them: direction, speed, temperature. That
	 * makes 12 bytes, and both methods must keep the same order.
	 */
	public void GetRecord(int index) 
	{

		try 
		{
			// Get the ByteArray from the store
			byte[] data = store.getRecord(index);
		
			// Use the ByteArray To Populate Object Member Variables
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream inputStream = new DataInputStream(byteStream);
			
			try 
			{
				windDirection = inputStream.readInt();
				windSpeed = inputStream.readInt();
				temperature = inputStream.readInt();
				
				inputStream.close();
				byteStream.close();
			}
			catch (IOException ex) 
			{
				throw new RuntimeException("Cannot de-serialise airport data "+ ex);
			}
		} 
		
		catch (RecordStoreException ex) 
		{
			throw new RuntimeException("Cannot get airport record: "+ ex);
		}
	}

	/**
	 * Converts the weather fields to a byte stream and writes to the RMS store
	 * The record number written to must be the only record in the file
	 */
	private static void saveRecord(boolean newRecord)
	{
		try 
		{
			//  Serialize the fields Into a ByteArray
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(baos);
			
			byte[] dataBuffer;

			try 
			{
				outputStream.writeInt(windDirection);
				outputStream.writeInt(windSpeed);
				outputStream.writeInt(temperature);
				
				dataBuffer = baos.toByteArray();
				outputStream.close();
				baos.close();
			}
			catch (IOException ex) 
			{
				throw new RuntimeException("Cannot serialise new data "+ ex);
			} 

			// A new record is appended. Otherwise record 1 is overwritten, which relies on the
			// weather record being record 1.
			if (newRecord)
				store.addRecord(dataBuffer, 0, dataBuffer.length);
			else
				store.setRecord(1,  dataBuffer, 0, dataBuffer.length);
				
		}
		catch (RecordStoreException ex) 
		{
			throw new RuntimeException("Cannot create new record: "+ ex);
		}
	}

	
	//Getters and setters
/**
 * Provides methods to set and get weather information from the RMS database
 */
	public static int getWindDirection() 
	{
		return windDirection;
	}
	public static int getWindSpeed() 
	{
		return windSpeed;
	}
	/**
	 * Setters write to the store straight away. Direction and speed are always saved together.
	 */
	public static void setWindVector(int direction, int speed) 
	{
		windSpeed = speed;
		windDirection = direction;	
		saveRecord(false);
	}
	
	public static int getTemperature()
	{
		return temperature;
	}
	
	public static void setTemperature(int temp)
	{
		temperature = temp;
		saveRecord(false);
	}

	
}

package Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The airport the user selected stays the active one when another screen opens Airport, every
 * airport is listed, and a record cut short is an error.
 */
public class AirportTest {

	@Test
	public void activeAirportIsKeptAcrossNewAirport() throws Exception {
		Phone.start();
		Airport airport = new Airport();
		Airport.Name = "First";
		Airport.IcaoCode = "EGAA";
		airport.SaveRecord();
		airport.CreateNewRecord();
		Airport.Name = "Second";
		Airport.IcaoCode = "EGBB";
		airport.SaveRecord();
		airport.SelectRecord(0);
		new Airport();
		assertEquals("First", Airport.Name);
		String[] list = airport.GetAirportList(false);
		assertEquals("1 EGAA First|2 EGBB Second|", list[0] + "|" + list[1] + "|" + list[2]);
		assertEquals("First", Airport.Name); // the list loads every airport, then the active one again
		new Airport().getAirport("EGBB"); // as a screen that picks an airport by its code
		new Airport();
		assertEquals("Second", Airport.Name);

		// More airports than the fifty entries the list starts with: each is listed and found by its code
		for (int i = 0; i < 49; i++) {
			airport.CreateNewRecord();
		}
		Airport.Name = "Last";
		Airport.IcaoCode = "EGCC";
		airport.SaveRecord();
		airport.SelectRecord(0);
		list = new Airport().GetAirportList(false);
		assertEquals("51 EGCC Last|", list[50] + "|" + list[51]);
		new Airport().getAirport("EGCC");
		assertEquals("Last", Airport.Name);

		// A record cut short after the name is an error and leaves the active record as it was
		RecordStore store = RecordStore.openRecordStore("AirportDB", false);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF("Short");
		int id = store.addRecord(bytes.toByteArray(), 0, bytes.size());
		try {
			airport.GetRecord(id);
			fail("short record read");
		} catch (RuntimeException e) {
		}
		airport.SelectRecord(50);
		assertEquals("Last EGCC", Airport.Name + " " + Airport.IcaoCode);
	}
}

package Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Common.Airport;
import Common.Phone;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * Select Airport with one airport, EGXX, stored as Airport Data's Save stores it over the first
 * record of a fresh store. (With more airports the choice is lost on the next new Airport(): the
 * airports issue.)
 */
public class SelectAirportTest {

	@Test
	public void selectedAirportIsTheOneCircuitsUses() throws Exception {
		Navigation navigation = (Navigation) Phone.launch(Navigation.class);
		Display display = Display.getDisplay(navigation);
		Airport airport = new Airport();
		Airport.Name = "Test field";
		Airport.IcaoCode = "EGXX";
		Airport.ActiveRWY = 27;
		airport.SaveRecord();
		navigation.AirportMenu();
		List airports = (List) Phone.current(display);
		assertEquals("Select airport", airports.getTitle());
		assertEquals(1, airports.size());
		assertEquals("1 EGXX Test field", airports.getString(0));
		// Behind the activation check the list's Select does this, then shows the alert.
		new Airport().SelectRecord(airports.getSelectedIndex());
		assertEquals("EGXX", Airport.IcaoCode);
		String text = Phone.paint(new Circuits(airports, display)).replace('\n', '|');
		assertTrue(text, text.indexOf("|27|27|HDG |270|") >= 0 && text.indexOf("|EGXX|") >= 0);
	}
}

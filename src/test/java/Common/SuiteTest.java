/*
 * Checks that launching each MIDlet through Phone leaves a List on screen with the expected title
 * and entries, and that the Help and About screens draw from the suite's resources. The entries
 * helper flattens the current List into one '|' separated string, so a single assertion covers the
 * title and every entry in order. The resource helper loads a classpath text file, so the Help
 * alert's text can be compared with the exact concatenation of topic and keys files.
 */
package Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * Each MIDlet of the suite, started as the host starts it, shows its function list; Help and
 * About work from the suite's resources.
 */
public class SuiteTest {

	/**
	 * Casts whatever the launched MIDlet shows to List, so a launch that leaves another kind of
	 * screen current fails with a ClassCastException. The result is the title with each entry
	 * prefixed by '|', e.g. "Select function|About|Help|…".
	 */
	private static String entries(MIDlet midlet) throws InterruptedException {
		List list = (List) Phone.current(midlet);
		StringBuffer text = new StringBuffer(list.getTitle());
		for (int i = 0; i < list.size(); i++) {
			text.append('|').append(list.getString(i));
		}
		return text.toString();
	}

	@Test
	public void eachMidletShowsItsFunctionList() throws Exception {
		// Each expected string holds the full menu in order, so adding, removing or reordering an
		// entry in any MIDlet breaks its assertion.
		assertEquals("Select function|About|Help|Waypoints Database|Course & Distance|Flight Plan|Select Airport"
				+ "|Circuit Pattern|Holding Pattern|PNR and CP|Sunrise & Sunset|Delete Waypoint DB|Delete Flight Plans",
				entries(Phone.launch(Navigation.Navigation.class)));
		assertEquals("Select function|About|Help|Select airfield|Fuel burn|Fuel conversions|Cross wind|Heading GS"
				+ "|Leg time|MACH and TAS|CAS and TAS|True altitude|Density altitude|Pressure altitude|Distances"
				+ "|Speeds|Course Correction", entries(Phone.launch(VelraLix.VelraLix.class)));
		assertEquals("Select function|About|Help|Passenger Weights|Fuel and Baggage|Fuel Calculator|COG Graph",
				entries(Phone.launch(ElvaVex.WeightBal.class)));
		assertEquals("Select function|About|Aircraft details|Delete database|Activation & Setup|Help",
				entries(Phone.launch(BrineRen.BrineRen.class)));
		assertEquals("Select function|About|Airport details|View Airport|Delete database|Help",
				entries(Phone.launch(AirportData.AirportData.class)));
		assertEquals("Select function|About|Help|TAF and METAR", entries(Phone.launch(Lannora.GetLannora.class)));
		assertEquals("Select function|About|Help|GPS Locator|Waypoints Database",
				entries(Phone.launch(Locator.Locator.class)));
	}

	/**
	 * Sizes the buffer from available() and lets readFully fill exactly that many bytes. new
	 * String decodes them with the platform default charset. A missing resource name gives a null
	 * stream here and so a NullPointerException.
	 */
	private String resource(String name) throws Exception {
		java.io.InputStream in = getClass().getResourceAsStream(name);
		byte[] bytes = new byte[in.available()];
		new java.io.DataInputStream(in).readFully(bytes);
		return new String(bytes);
	}

	@Test
	public void helpShowsTheTopicThenTheKeys() throws Exception {
		javax.microedition.lcdui.Display display = Phone.display();
		// The alert's text must start with the topic and equal the locator topic file followed by
		// the keys file.
		new Help(Help.LOCATOR).showHelp(display);
		String text = ((Alert) Phone.current(display)).getString();
		assertTrue(text.startsWith("GPS Locator"));
		assertEquals(resource("/Locator.txt") + resource("/Keys.txt"), text);
		// For the KEYS topic the expected text is Keys.txt twice, because the keys text is
		// appended after the topic even when the topic is the keys text itself.
		new Help(Help.KEYS).showHelp(display);
		assertEquals(resource("/Keys.txt") + resource("/Keys.txt"), ((Alert) Phone.current(display)).getString());
	}

	@Test
	public void aboutPaintsWithTheLogo() throws Exception {
		javax.microedition.lcdui.Display display = Phone.display();
		// Phone.paint returns the text drawn on the canvas. The check only needs the activation
		// message to appear somewhere in it, and the whole text is the failure message.
		String text = Phone.paint(new AboutCanvas(new List("Select function", List.IMPLICIT), display, true));
		assertTrue(text, text.indexOf("Invalid Activation Code") >= 0);
	}
}

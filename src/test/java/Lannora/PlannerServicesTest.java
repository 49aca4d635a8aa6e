/*
 * Starts PlannerHost once per class on a free port, writes received plans into a JUnit temporary
 * folder, and stores a localhost URL in SystemRecord. One test presses Download on the waypoint
 * form, picks the single row found and reads back the fourteen fields it fills. The other posts a
 * flight plan through GetSoapObject and checks both the reply and the stored file.
 */
package Lannora;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import Common.GetSoapObject;
import Common.Phone;
import Common.SystemRecord;
import Navigation.WaypointDB;
import planner.PlannerHost;

/**
 * The planner host's waypoint and flight plan services as the suite calls them, with the stand-in
 * serving stubs/planner on a free local port.
 */
public class PlannerServicesTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static HttpServer host;
	private static File plans;
	private static Display display;

	@BeforeClass
	public static void startHost() throws Exception {
		display = Phone.display();
		plans = folder.newFolder("plans");
		host = PlannerHost.start(0, new File("stubs/planner"), plans);
		SystemRecord setup = new SystemRecord();
		setup.setURL("localhost:" + host.getAddress().getPort());
		setup.writeRecord();
	}

	@AfterClass
	public static void stopHost() {
		host.stop(0);
	}

	@Test
	public void aDownloadedWaypointRowFillsTheWaypointForm() throws Exception {
		// Building WaypointDB fills its static WaypointForm. Item 0 is the waypoint code field.
		new WaypointDB(new List("Select function", List.IMPLICIT), display);
		Form form = WaypointDB.WaypointForm;
		((TextField) form.get(0)).setString("egll");
		Phone.command(form, "Download");
		// The first call lets the queued paint run. The second then reads the screen made current
		// by the download.
		Phone.current(display); // lets the phone's own first paint, queued by the switch, run first
		Canvas found = (Canvas) Phone.current(display);
		// The row holds the code in brackets, the name, and latitude and longitude as
		// degrees-minutes-seconds with hemisphere.
		assertEquals("(EGLL) LONDON HEATHROW 51-28-39N 000-27-41W", Phone.paint(found).replace('\n', ' ').trim());
		Phone.keys(found, new int[] {found.getKeyCode(Canvas.FIRE)});
		StringBuffer fields = new StringBuffer();
		// Text fields give their string and choice groups their selected label, so the expected
		// line lists every field in form order.
		for (int i = 0; i < 14; i++) {
			fields.append(form.get(i) instanceof TextField ? ((TextField) form.get(i)).getString()
					: ((ChoiceGroup) form.get(i)).getString(((ChoiceGroup) form.get(i)).getSelectedIndex())).append('|');
		}
		assertEquals("EGLL|LONDON HEATHROW|Airfield|51|28|39|North|000|27|41|West|01|00|West|", fields.toString());
	}

	@Test
	public void aSentFlightPlanIsStoredAndConfirmed() throws Exception {
		String plan = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FP>\n    <TITLE>Heathrow Gatwick</TITLE>\n"
				+ "    <FROM>EGLL</FROM>\n    <TO>EGKK</TO>\n    <TOTAL_LEGS>1</TOTAL_LEGS>\n"
				+ "    <LEG>\n        <LABEL>EGLL</LABEL>\n        <DISTANCE>23.1</DISTANCE>\n    </LEG>\n"
				+ "    <LEG>\n        <LABEL>EGKK</LABEL>\n        <DISTANCE> </DISTANCE>\n    </LEG>\n"
				+ "    <TOTAL_DISTANCE>23.1NM</TOTAL_DISTANCE>\n</FP>\n";
		// The reply names the stored file and sums the plan's title, route, leg count and total
		// distance taken from the XML.
		assertEquals("stored as plan-1.xml: Heathrow Gatwick, EGLL-EGKK, legs 1, total 23.1NM",
				new GetSoapObject().callService(plan, "sendPlan", GetSoapObject.FLIGHTPLAN));
		// Reading the file as UTF-8 must give back exactly the XML sent.
		assertEquals(plan, new String(Files.readAllBytes(new File(plans, "plan-1.xml").toPath()), StandardCharsets.UTF_8));
	}
}

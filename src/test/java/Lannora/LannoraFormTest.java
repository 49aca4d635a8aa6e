/*
 * Runs the "TAF and METAR" form's commands against a local HTTP host that PlannerHost starts once
 * per class from stubs/planner. The host listens on port 0, so the system picks a free port, and
 * SystemRecord's URL points at it. Each test opens a form, sets the static code field and decode
 * choice, sends a command through Phone, waits until a Canvas is current and compares its painted
 * text with line breaks turned into spaces. Tests leave the form with Back. The silent-host test
 * repoints the URL at a socket that never replies and restores the host's port afterwards, so
 * later tests still reach it.
 */
package Lannora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import Common.Phone;
import Common.ScrollableScreen;
import Common.SystemRecord;
import planner.PlannerHost;

/**
 * The weather jobs of "TAF and METAR", with the planner host stand-in serving stubs/planner on a
 * free local port and the Communications URL set to it as BrineRen's Setup saves it.
 */
public class LannoraFormTest {

	private static HttpServer host;
	private static Display display;

	@BeforeClass
	public static void startHost() throws Exception {
		display = Phone.display();
		// Port 0 lets the system choose a free port, which the URL is then read from. Flight plans
		// the host receives go under target/plans.
		host = PlannerHost.start(0, new File("stubs/planner"), new File("target/plans"));
		setUrl(host.getAddress().getPort());
	}

	/**
	 * Writes host and port, with no scheme, into the system record the suite reads its
	 * Communications URL from.
	 */
	private static void setUrl(int port) {
		SystemRecord setup = new SystemRecord();
		setup.setURL("127.0.0.1:" + port);
		setup.writeRecord();
	}

	@AfterClass
	public static void stopHost() {
		host.stop(0);
	}

	/** "TAF and METAR" as GetLannora opens it. */
	private static LannoraForm open() {
		// The fresh List is the screen Back returns to. The form is made current by hand, as the
		// menu would do.
		LannoraForm form = new LannoraForm(new List("Select function", List.IMPLICIT), display);
		display.setCurrent(form.mainForm);
		return form;
	}

	/**
	 * The screen shown, once the phone's own first paint of it, queued by the switch, has run. A
	 * report is shown when its request, in its own thread, ends.
	 */
	private static Canvas shown() throws Exception {
		// Polls every 10 ms, up to 500 times (about five seconds), until a Canvas is current,
		// because the report arrives on its own thread. If none appears, the cast below fails the
		// test.
		for (int i = 0; i < 500 && !(Phone.current(display) instanceof Canvas); i++) Thread.sleep(10);
		return (Canvas) Phone.current(display);
	}

	/** Sends the command on the form and returns the text the screen then shown paints, unwrapped. */
	private static String send(LannoraForm form, String label) throws Exception {
		Phone.command(form.mainForm, label);
		// Turning newlines into spaces and trimming lets a multi-line report compare as a single
		// line.
		return Phone.paint(shown()).replace('\n', ' ').trim();
	}

	private static String get(LannoraForm form, String text, int choice) throws Exception {
		// The code field and the decode choice are static on LannoraForm, so values set here carry
		// over to the next form. From the tests: choice 0 is METAR and TAF, 1 ICAO decode, 2
		// weather text, 3 search by name.
		LannoraForm.textAirportCode.setString(text);
		LannoraForm.ChoiceDecode.setSelectedIndex(choice, true);
		return send(form, "Get report");
	}

	/** Get report on a fresh form, which is then left with Back. */
	private static String report(String text, int choice) throws Exception {
		LannoraForm form = open();
		String shown = get(form, text, choice);
		Phone.command(form.mainForm, "Back");
		return shown;
	}

	@Test
	public void getMetarAndTafShowsTheStationsReports() throws Exception {
		// Choice 0 shows the METAR and then the TAF for the station.
		assertEquals("EGLL 171150Z 24012KT 9999 SCT030 12/08 Q1013 TAF EGLL 171058Z 1712/1818 24012KT 9999 SCT030"
				+ " TEMPO 1714/1718 7000 -SHRA BKN014 BECMG 1802/1805 VRB03KT", report("egll", 0));
	}

	@Test
	public void icaoDecodeShowsNameAndLocation() throws Exception {
		assertEquals("EGLL London Heathrow London, United Kingdom", report("egll", 1));
	}

	@Test
	public void weatherTextDecodesTheMetar() throws Exception {
		assertEquals("Wind 240 degrees at 12 kt Visibility 10 km or more Scattered cloud at 3000 ft"
				+ " Temperature 12 C Dew point 8 C QNH 1013 hPa", report("egll", 2));
	}

	@Test
	public void searchByNameListsTheMatchingStations() throws Exception {
		assertEquals("London Heathrow (EGLL) London Gatwick (EGKK)", report("london", 3));
	}

	@Test
	public void getReportShowsItsAlertWhileTheHostIsSilentThenServerErrorIfItFails() throws Exception {
		// A backlog of 1 and no accept() leave the connection queued with no reply, so the request
		// waits until the socket is closed.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		setUrl(silent.getLocalPort());
		LannoraForm form = open();
		LannoraForm.textAirportCode.setString("egll");
		Phone.command(form.mainForm, "Get report");
		// While the request waits, the form shows this alert with the code in upper case.
		assertEquals("Getting online report for EGLL", ((Alert) Phone.current(display)).getString());
		silent.close(); // the request fails
		assertEquals("Server Error", Phone.paint(shown()).trim());
		// Puts the URL back on the real host so that any test running later reaches it.
		setUrl(host.getAddress().getPort());
		Phone.command(form.mainForm, "Back");
	}

	@Test
	public void viewLastReportShowsNoneBeforeAFetchThenTheLastReply() throws Exception {
		LannoraForm form = open();
		assertEquals("No report available", send(form, "View last report"));
		String decoded = get(form, "egll", 2);
		// View last report repeats the reply of the last Get report, here the decoded weather
		// text.
		assertEquals(decoded, send(form, "View last report"));
		Phone.command(form.mainForm, "Back");
	}

	@Test
	public void unknownStationGetsTheNoReportLine() throws Exception {
		// The lower-case input comes back in upper case in the "no report" line.
		assertEquals("no report for ZZZZ", report("zzzz", 0));
	}

	@Test
	public void usFiltersOmitOrKeepTheStationsBeginningWithK() throws Exception {
		LannoraForm form = open();
		// Only US airports keeps station codes beginning with K, so a "london" search shows
		// nothing and "o" matches only the New York entry.
		Phone.command(form.mainForm, "Only US airports");
		assertEquals("", get(form, "london", 3));
		assertEquals("New York John F Kennedy (KJFK)", get(form, "o", 3));
		Phone.command(form.mainForm, "Omit US airports");
		assertEquals("London Heathrow (EGLL) London Gatwick (EGKK)", get(form, "o", 3));
		Phone.command(form.mainForm, "Show all airports");
		assertEquals("London Heathrow (EGLL) London Gatwick (EGKK) New York John F Kennedy (KJFK)", get(form, "o", 3));
		Phone.command(form.mainForm, "Back");
	}

	@Test
	public void pickingAResultLinePutsItsCodeInTheField() throws Exception {
		LannoraForm form = open();
		get(form, "london", 3);
		Canvas result = shown();
		// getKeyCode turns game actions into this canvas's key codes. DOWN moves to the second
		// line (EGKK) and FIRE picks it.
		Phone.keys(result, new int[] {result.getKeyCode(Canvas.DOWN), result.getKeyCode(Canvas.FIRE)});
		Phone.paint(result); // the switch back to the form happens on the next paint
		assertSame(form.mainForm, Phone.current(display));
		assertEquals("EGKK", LannoraForm.textAirportCode.getString());
		// Picking a line also resets the decode choice to its first entry.
		assertEquals(0, LannoraForm.ChoiceDecode.getSelectedIndex());
		Phone.command(form.mainForm, "Back");
	}

	@Test
	public void theFormTheMenuOpensTakesTheDownKey() throws Exception {
		// The form opened through the menu must accept a Down key. The test passes as long as no
		// exception is thrown.
		GetLannora weather = (GetLannora) Phone.launch(GetLannora.class);
		weather.Lannora();
		Displayable form = Phone.current(weather);
		Phone.keys(form, new int[] {-2}); // Down
		Phone.command(form, "Back");
	}

	@Test
	public void backFromTheFormLetsASecondVisitShowItsItems() throws Exception {
		List menu = new List("Select function", List.IMPLICIT);
		LannoraForm first = new LannoraForm(menu, display);
		Phone.command(first.mainForm, "Back");
		assertSame(menu, Phone.current(display));
		LannoraForm second = open();
		// After Back from the first form, a second form must still hold its two items.
		assertEquals(2, second.mainForm.size());
		Phone.command(second.mainForm, "Back");
	}

	/** A report of more than 200 lines, on the screen the form shows reports on. */
	@Test
	public void aLongReportShowsItsFirstLines() throws Exception {
		StringBuffer report = new StringBuffer();
		// 250 lines go beyond the 200 in the description. The screen is built directly with the
		// form as its return screen.
		for (int i = 1; i <= 250; i++) report.append("Line ").append(i).append('\n');
		LannoraForm form = open();
		String text = Phone.paint(new ScrollableScreen(display, form.mainForm, null, report.toString(), (short) 0));
		assertTrue(text, text.startsWith("Line 1\nLine 2\n"));
		Phone.command(form.mainForm, "Back");
	}
}

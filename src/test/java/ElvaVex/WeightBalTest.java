/*
 * Drives the Weight and Balance screens through Phone and checks the weights and centre of gravity
 * they paint or compute. aircraft() must run first in every test. It saves an aircraft template
 * through BrineRen as the current aircraft, sets display and menu, and zeroes the static weight
 * fields of PaxWeights and FuelWeight, which otherwise keep their values from earlier tests in the
 * same JVM. passengers() types seat weights into a fresh Passenger Weights screen. cog() reaches
 * CogGraph's private calculation by reflection. The expected totals below build on an empty weight
 * of 1540 lb at a maximum of 2440 lb.
 */
package ElvaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Common.Aircraft;
import Common.Phone;

import Henson.midp.Float;

import VelraLix.FuelConversion;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * Weight and Balance screens, created as WeightBal's menu entries create them (behind the
 * activation check), on an aircraft stored through Aircraft and Setup.
 */
public class WeightBalTest {

	/**
	 * Raw key codes given to Phone.keys for Down, Up and Fire.
	 */
	private static final int DOWN = -2, UP = -1, FIRE = -5;
	/**
	 * Both fields are null until aircraft() sets them, so every test calls it before building a
	 * screen.
	 */
	private List menu;
	private Display display;

	/** Saves a template as the current aircraft in Aircraft details and starts all weights at 0. */
	private void aircraft(int template) throws Exception {
		MIDlet setup = Phone.launch(BrineRen.BrineRen.class);
		((BrineRen.BrineRen) setup).AircraftDB();
		Displayable form = Phone.current(setup);
		// Templates opens a list of aircraft templates. Select copies the chosen one into the
		// Aircraft details form, and Save then stores that form as the current aircraft.
		Phone.command(form, "Templates");
		List templates = (List) Phone.current(setup);
		templates.setSelectedIndex(template, true);
		Phone.command(templates, "Select");
		Phone.command(form, "Save");
		assertEquals("Record saved", ((Alert) Phone.current(setup)).getString());
		// The screens keep their weights in static fields. Zeroing them here makes each test start
		// from an empty aircraft whatever ran before.
		PaxWeights.iTotalPaxWeight = 0;
		FuelWeight.iFuel1 = FuelWeight.iFuel2 = FuelWeight.iBag1 = FuelWeight.iBag2 = 0;
		FuelWeight.iTotalFuelWeight = FuelWeight.iTotalBagWeight = 0;
		// Starts the fuel screen on its first field, so the DOWN presses in the tests count from
		// Fuel 1.
		FuelWeight.selected = 1;
		display = Phone.display();
		menu = new List("Select function", List.IMPLICIT);
	}

	/** Types each weight into the next seat of a new Passenger Weights screen and paints it. */
	private String passengers(String[] seats) {
		// Seat weights and the selected seat are static too. Resetting them makes the first typed
		// weight land on the pilot's seat.
		PaxWeights.iPilot = PaxWeights.iPAX1 = PaxWeights.iPAX2 = PaxWeights.iPAX3 = 0;
		PaxWeights.selectedSeat = 1;
		PaxWeights pax = new PaxWeights(menu, display);
		Phone.paint(pax);
		for (int i = 0; i < seats.length; i++) {
			// A single DOWN before each weight after the first moves to the next seat, so {"170",
			// "150"} fills the pilot and the first passenger.
			if (i > 0) Phone.keys(pax, new int[] {DOWN});
			Phone.type(pax, seats[i]);
		}
		return Phone.paint(pax);
	}

	/** CogGraph's COG sum; its graph and summary views paint only on an activated suite. */
	private static Float cog(CogGraph graph, boolean includeFuel) throws Exception {
		// computeCOG is private and is looked up by name and by its single boolean parameter.
		// Renaming it or changing that signature makes this throw NoSuchMethodException.
		java.lang.reflect.Method compute = CogGraph.class.getDeclaredMethod("computeCOG", new Class[] {boolean.class});
		compute.setAccessible(true);
		return (Float) compute.invoke(graph, new Object[] {Boolean.valueOf(includeFuel)});
	}

	@Test
	public void passengerWeightsAddUpToTheTakeOffWeight() throws Exception {
		// TOW 1860 = 1540 empty + 170 + 150.
		aircraft(5); // Piper PA28-161
		String text = passengers(new String[] {"170", "150"});
		assertTrue(text, text.indexOf("TOW \n1860\n MTOW \n2440\n lbs") >= 0);
	}

	@Test
	public void backReturnsToTheMenuOnce() throws Exception {
		aircraft(5);
		// Each screen gets Back once and is then shown again with setCurrent. If Back acted again
		// on the later paint, the menu rather than the screen would be current at the second
		// check.
		Canvas[] screens = {new PaxWeights(menu, display), new FuelWeight(menu, display)};
		for (int i = 0; i < screens.length; i++) {
			Phone.command(screens[i], "Back");
			Phone.paint(screens[i]);
			assertEquals(menu, Phone.current(display));
			display.setCurrent(screens[i]); // shown again
			Phone.paint(screens[i]);
			assertEquals(screens[i], Phone.current(display));
		}
	}

	@Test
	public void upFromThePilotSkipsTheAbsentThirdRow() throws Exception {
		aircraft(5); // Piper PA28-161: seats 5 and 6 absent
		passengers(new String[] {"170"});
		// selectedSeat stays at the pilot's seat from passengers(), so this new screen starts
		// there, and one UP reaches seat 4.
		PaxWeights pax = new PaxWeights(menu, display);
		Phone.paint(pax);
		Phone.keys(pax, new int[] {UP});
		Phone.type(pax, "90");
		String text = Phone.paint(pax);
		assertTrue(text, text.indexOf(" Seat 4 \n90\n") >= 0);
	}

	@Test
	public void fuelAndBaggageFillsTheStoredAircraftsTanks() throws Exception {
		aircraft(5);
		Aircraft.iFuelCapacity1 = 50; // as WeightBal starts: Aircraft's default, not the stored 48
		// Sets the passenger total directly instead of typing seats, giving 320 lb for the
		// take-off sum.
		PaxWeights.iTotalPaxWeight = 320;
		FuelWeight fuel = new FuelWeight(menu, display);
		String first = Phone.paint(fuel);
		// 288 lb is a full load of the stored aircraft's tanks; the Fuel Calculator test shows the
		// same load as 48 gallons and 288.43 pounds.
		assertTrue(first, first.indexOf("Fuel 1 \n288\n") >= 0);
		Phone.keys(fuel, new int[] {DOWN});
		Phone.type(fuel, "20");
		String text = Phone.paint(fuel);
		// 2168 = 1540 empty + 320 passengers + 288 fuel + 20 typed on the second field.
		assertTrue(text, text.indexOf("TOW \n2168\n MTOW \n2440\n lbs") >= 0);
		assertTrue(text, text.indexOf("exceeded") < 0);
		Phone.keys(fuel, new int[] {UP});
		// Clear empties Fuel 1, so typing 295 asks for more than the 288 the tanks hold and the
		// over-capacity warning appears.
		Phone.command(fuel, "Clear");
		Phone.paint(fuel);
		Phone.type(fuel, "295");
		assertTrue(Phone.paint(fuel).indexOf("Fuel tank capacity exceeded!") >= 0);
		// Fill tank(s) puts Fuel 1 back to the full 288 and confirms it with an alert.
		Phone.command(fuel, "Fill tank(s)");
		assertEquals(288, FuelWeight.iFuel1);
		assertEquals("Maximum Fuel loaded", ((Alert) Phone.current(display)).getString());
	}

	@Test
	public void fuelCalculatorShowsTheFullTanksInEachUnit() throws Exception {
		aircraft(5);
		Phone.paint(new FuelWeight(menu, display)); // opened after Fuel and Baggage
		String text = Phone.paint(new FuelConversion(menu, display, true));
		assertTrue(text, text.indexOf("Litres \n181\n.\n68\nGallons \n48\n") >= 0);
		assertTrue(text, text.indexOf("Kilos \n130\n.\n80\nPounds \n288\n.\n43\n") >= 0);
	}

	@Test
	public void jetFuelTanksLoadAtJetFuelDensity() throws Exception {
		aircraft(11); // Robin 135CDI: litres, kg, jet fuel, tanks of 110 and 20 litres
		FuelConversion.AvGas(); // the density an avgas aircraft left
		new FuelWeight(menu, display);
		assertEquals(90, FuelWeight.iFuel1); // 110 l x 0.82
		assertEquals(16, FuelWeight.iFuel2); // 20 l x 0.82
	}

	@Test
	public void cogGraphTakesMomentsOfEveryStation() throws Exception {
		aircraft(5);
		passengers(new String[] {"170", "150"});
		FuelWeight fuel = new FuelWeight(menu, display);
		Phone.paint(fuel);
		Phone.keys(fuel, new int[] {DOWN});
		Phone.type(fuel, "20");
		CogGraph graph = new CogGraph(menu, display);
		// 87.44 is the moment sum 189571 divided by the 2168 lb total.
		assertEquals("87.44", cog(graph, true).toString());
		java.lang.reflect.Field moments = CogGraph.class.getDeclaredField("flMoments_");
		moments.setAccessible(true);
		assertEquals("189571", moments.get(graph).toString()); // 1540 x 86.75 + 320 x 80.5 + 288 x 95 + 20 x 142.8
		// Summary switches the graph to its summary view, and FIRE switches it back to the graph.
		Phone.command(graph, "Summary");
		assertEquals(CogGraph.SUMMARY, graph.iViewMode_);
		Phone.keys(graph, new int[] {FIRE});
		assertEquals(CogGraph.GRAPH, graph.iViewMode_);
	}

	@Test
	public void cogAndOverweightFollowTheLoad() throws Exception {
		aircraft(5);
		passengers(new String[] {"170"});
		Phone.paint(new FuelWeight(menu, display));
		// 1998 = 1540 empty + 170 pilot + 288 full fuel.
		assertEquals(1998, FuelWeight.iTotalWeight);
		CogGraph graph = new CogGraph(menu, display);
		assertEquals("87.41", cog(graph, true).toString()); // 174640 / 1998
		// 1710 = 1998 - 288 fuel.
		assertEquals("86.13", cog(graph, false).toString()); // without the fuel: 147280 / 1710
		passengers(new String[] {"200", "200", "200", "200"});
		FuelWeight fuel = new FuelWeight(menu, display);
		Phone.paint(fuel);
		Phone.keys(fuel, new int[] {DOWN});
		Phone.type(fuel, "50");
		String text = Phone.paint(fuel);
		// 1540 + 4 × 200 + 288 + 50 = 2678, which is 238 over the 2440 limit.
		assertTrue(text, text.indexOf("MTOW exceeded by 238 lbs") >= 0);
		text = Phone.paint(new PaxWeights(menu, display));
		// The passenger screen paints the same excess, with two spaces before "lbs".
		assertTrue(text, text.indexOf("TOW \n2678\n") >= 0 && text.indexOf("MTOW exceeded by 238  lbs") >= 0);
	}
}

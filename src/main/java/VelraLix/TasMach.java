/*
 * Converts between true airspeed in knots, a second speed in km/h or mph, metres per second,
 * outside air temperature in Celsius and Fahrenheit, and Mach number, holding each value in static
 * fields shared by every instance. The static mode (1 to 7) picks which value is being edited;
 * digit keys, the game pad or a touch key screen change that value and set needsRefresh. The next
 * paint derives every other value from the edited one, rebuilds the Field objects that the key
 * handlers later edit, draws them, and passes the resulting TAS to Aircraft.iCruiseSpeed and
 * Distances.setGroundSpeed. A tap on the screen area takes two paints: the first opens the touch
 * key screen with the current mode's fields, the second reads the edited values back.
 */
package VelraLix;

import Common.Aircraft;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;
import Common.Weather;

import Henson.midp.Float;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/***
* This canvas converts between TAS, Mach number, OAT and related speeds.
*/

public class TasMach extends Canvas {
	private static List menuList = null;
	private Display display = null;
	/**
	 * Colour count from display.numColors(), set in the constructor and passed to every Highlight
	 * call.
	 */
	private static int colorCount;
	private static Font font = null;
	/**
	 * Set by mainMenu; while true, each paint switches the display to the menu list.
	 */
	private boolean returnToMenu = false;
	/**
	 * Starts true so the first refresh derives Fahrenheit from the starting Celsius value whatever
	 * the mode; cleared after that.
	 */
	private boolean updateTemperature = true;
	private int fontHeight;
	
	static final Command backCommand = new Command("Back", Command.BACK, 1);
	static final Command clearCommand = new Command("Clear", Command.SCREEN, 1);
	static final Command milesCommand = new Command("Miles/ph", Command.SCREEN, 2);
	static final Command kilometresCommand = new Command("Kilometres/ph", Command.SCREEN, 2);
																						   				                                      
	// Selected value mode (1-7)
	static int mode = 1;
	
	// Values of various items
	private static int tas = Aircraft.iCruiseSpeed;  // True air speed in knots
	static int oat = 15;                             // Outside Air Temperature in Celsius
	private static int machWhole = 0;               // Whole part of Mach number
	/**
	 * Fraction part of the Mach number, kept below 1 and cut to three decimals by GetDecimalFloat.
	 */
	private static Float machDecimal = new Float(0L);
	private static int otherSpeed = 0;              // Speed in Km per hour or Miles per hour
	private static int oatFahrenheit = 0;           // For Fahrenheit display
	private static int metresPerSecond = 0;         // Speed [ Metres/sec ]
	private static int isaFeet = 0;                 // ISA altitude in feet  
	/**
	 * True when the Mach decimal field holds no entered digits; passed to the decimal Field and to
	 * Convert2float.
	 */
	private boolean wholeMachOnly = false;   // 0.0 Mach number?
	// Flag to indicate that display updating is required
	boolean needsRefresh = true;
	private static boolean useWeatherTemperature = true; // Use OAT from Weather canvas (initial)
		
	/**
	 * Multiplied by the square root of the absolute temperature to give the speed of sound; at 15
	 * C, sqrt(288.15) is about 16.975, giving about 661.5.
	 */
	static private Float soundSpeedFactor = new Float( 38967854, -6 );
	/**
	 * 273.15, added to Celsius to get the absolute temperature under the square root.
	 */
	static private Float kelvinOffset = new Float( 27315, -2 );
	                         
    // Fixed constants
	static final Float
	  knotsToMph = new Float(1152, -3),          // 1 nautical mile = 1.152 miles
	  kmhPerKnot = new Float(1852, -3);          // 1 nautical mile = 1.852 Kmh
	/**
	 * 1.8, the size of one Celsius degree in Fahrenheit degrees.
	 */
	private static Float fahrenheitScale = new Float(18, -1);
	/**
	 * Count of digits entered after the Mach point, read from the decimal Field after each edit
	 * and zeroed when mode 6 is cleared.
	 */
	static private short decimalPlaces = 0;

    // Display factors, change for kilometres or miles per hours
	Float unitsPerKnot = kmhPerKnot;    // 1 nautical mile = 1.852 Kmh

	private static Float feetPerDegree = new Float( 500 );       // Feet per degree below ISA
    private static Float machOne = new Float(198, -3);

	String kmhSuffix = " Kmh";
	String mphSuffix = " Mph";

	/**
	 * Starts as the km/h text to match unitsPerKnot; shown after the second speed on the TAS line.
	 */
	String speedSuffix = kmhSuffix;

	String kmhLabel = " Kilometres/hour";
	String mphLabel = " Miles/hour";

	/**
	 * Used as the footer prompt while mode 2 is selected.
	 */
	String speedLabel = kmhLabel;
 
	// Field displays
	private static Field tasField = null, otherSpeedField = null, 
	                     speedUnitField = null, oatField = null, oatFahrenheitField = null, fahrenheitUnitField = null, 
	                     machWholeField = null, machDecimalField = null, 
	                     metresPerSecondField = null, isaField = null, ktsField;

	// Initial canvas queries
	{
		new Float();
		getHeight();
	}
	private int screenWidth = getWidth();
	
	// Line positions (set when SetupDisplay() is called) ...
	private int
	  bannerLine = 0, tasLine = 0, // TAS/Knots and Km or miles/hour line
	  oatLine = 0, machLine = 0,   // Mach and OAT line
      metresPerSecondLine = 0;     // Mts/Sec value line
	
	// Display update flag
	boolean repaintAll = true;

	/**
	 * Replaced by a new DeviceScreen on each SetupDisplay call.
	 */
	private static DeviceScreen screen = null;
	 
	static Weather weather = new Weather();
	
    // Gamepad and touchpad keys
	private static KeyTranslate keyTranslator = new KeyTranslate();
	/**
	 * gamepadHeld is true from a game pad press until release or drag; paint skips redrawing the
	 * game pad while it is set.
	 */
	private boolean gamepadHeld = false, touchScreen = false;
	private TouchKeyScreen keyScreen;
	/**
	 * The fields last handed to the touch key screen; after editing they are read back by index,
	 * so the order they were added in matters.
	 */
	private static Vector fieldVector;

	private static short focusIndex = 0;
	/**
	 * 1 means a tap on the screen area is waiting for paint to open the touch key screen; paint
	 * resets it to 0.
	 */
	private short touchAction = 0;
	/**
	 * Set when the touch key screen is shown, so the next paint reads the edited fields back
	 * before converting.
	 */
	private boolean awaitingEdit = false;
	
  /**
   * Stores the menu and display, takes the OAT from Weather unless SetOAT has turned that off, and
   * registers the four commands with a TasMachListener.
   */
  public TasMach( List menu, Display display ) {
    TasMach.menuList = menu;
    this.display = display;
    colorCount= this.display.numColors();
    if( useWeatherTemperature )
    	oat = Weather.getTemperature();

    addCommand( backCommand ); 
    addCommand( clearCommand );
    addCommand( milesCommand );
    addCommand( kilometresCommand );
    setCommandListener( new TasMachListener(this) );
  }
  	
  /**
   * Measures the screen, sets the font and takes the five line positions (banner, TAS, OAT, Mach,
   * metres per second) from the lines array, then builds the touch key screen that the touch path
   * and game pad drawing rely on.
   */
  public void SetupDisplay( Graphics g ){
	screen = new DeviceScreen();
	screen.Initialise( g );	

	int screenHeight = screen.getScreenHeight();
	screenWidth = screen.getScreenWidth();
	font = screen.getFont();
	fontHeight = screen.getFontHeight();
	g.setFont(font);
	int lines[] = screen.getLines();
	bannerLine = lines[0];
	tasLine = lines[1];
	oatLine = lines[2];
	machLine = lines[3];
	metresPerSecondLine = lines[4];
	touchScreen = screen.isTouchScreen();
	
	keyScreen = new TouchKeyScreen(g, screen, this, display);
  }
  
  /**
   * Moves the selected mode with wrap-around: a direction of 1 steps forward, any other value
   * back, so 7 goes to 1 and 1 goes to 7.
   */
  private static void stepMode( int direction ) {
    if( direction == 1)
    	mode++;
    else mode--;
    if( mode <= 0 )
    	mode = 7;
    if( mode >= 8 )
    	mode = 1;
  }

  /**
   * Divides the decimal digits by 10 until below 1 and adds them to the whole part, so (0, 75,
   * false) gives 0.75 and (0, 75, true) gives 0.075; a decimal of 0 leaves just the whole part.
   */
  public static Float Convert2float( int whole, int decimal, boolean thousands ) {
	  Float w = new Float( whole );
	  Float d = new Float( decimal );
	  
	  while( true == (d.Great( Float.ONE  ) || d.Equal( Float.ONE ) ) )
		  d = d.Div( 10l );
	  
	  if( thousands )
		  d = d.Div( 10l );
	  w = w.Add( d );
	  return w;
  }

  /**
   * Takes the integer part with Float.Int and returns it as an int.
   */
  public static int GetUnits(Float f) {
	 Float units = Float.Int(f);    
     return (int)units.toLong();
  }

  // Rounds to the nearest whole number, the 0.5 taking the sign of the value as in Xwind, so
  // 71.5 becomes 72 and -71.5 becomes -72.
  public static int Round(Float f) {
	  Float half = new Float( 5, -1 );
	  return GetUnits( f.Less( 0 ) ? f.Sub( half ) : f.Add( half ) );
  }

  /**
   * Adds 0.0005 to the fraction; if that carries past 1 the carry is added to the static
   * machWhole, so machWhole must already hold the whole part. The fraction is then cut to three
   * places: 0.68034 gives 0.680, while 0.9997 adds 1 to machWhole and returns 0.
   */
  public static Float GetDecimalFloat(Float f) {
	  Float thousand = new Float( 1000 );
	  Float half = new Float( 5, -4 );
	  Float d = Float.Frac(f);

	  d = d.Add(half);
	  Float decimals = Float.Int(d);
      int dec = (int)decimals.toLong();  //rounded value
	  machWhole = machWhole + dec;

	  d = d.Mul( thousand );
	  decimals = Float.Int(d);
	  d = decimals.Div( thousand );
	  return Float.Frac(d);
  }

  /**
   * Returns the first two decimal digits, truncated, so 1.234 gives 23.
   */
  public static int GetDecimal(Float f) {
	  Float decimals, d, hundred = new Float( 100 );    
	  d = Float.Frac(f);
	  decimals = d.Mul( hundred );
	  int decimal = (int)decimals.toLong();
	  return decimal;
  }

  /**
   * isaFeet set here is replaced at the next refresh, which derives it from oat again.
   */
  public static void SetAltitudeTemp(int altitude, int temperature ) {
	  isaFeet = altitude;
	  oat = temperature;
  }
	
  /**
   * Switches to the menu if asked, lays out the screen when needed, then either opens the touch
   * key screen and returns, or reads back edited fields, recomputes the values if needsRefresh and
   * draws every field.
   */
  public void paint( Graphics g ) {
	  
	if( returnToMenu )    	
      display.setCurrent( menuList );

	// tasLine is 0 until SetupDisplay has run, so the first paint always lays out the screen.
	if( repaintAll || tasLine <= 0) {
		SetupDisplay(g);
		screen.displayBorder(g);
		repaintAll = false;
	}
	  
  	// Collects the fields for the current mode's group and shows them on the touch key screen,
  	// returning without drawing this canvas.
  	if( touchAction == 1 ) {
  		touchAction = 0;
  		Vector vField = new Vector();
  		focusIndex = 0;
  		 
  		switch( mode ) {  		    			
  			case 1: 	// TAS
  				vField.addElement(tasField); 
  			    vField.addElement(ktsField);
  				break;  		
  			case 2: 	// Other speed
  				// A fresh label field fills index 0 so otherSpeedField sits at index 1, where the
  				// read-back below looks for it.
  				vField.addElement( new Field("TAS ", 0, 0) );
  				vField.addElement(otherSpeedField);
  				vField.addElement(speedUnitField);
  				break;
  			case 3: 	// OAT
  			case 4: 	// OAT Fahrenheit?
  				oatField.AllowNegative( true );
  				oatField.setTemperature();
  				vField.addElement(oatField);
  				oatFahrenheitField.AllowNegative( true );
  				oatFahrenheitField.setTemperature();
  				vField.addElement(oatFahrenheitField);
  				vField.addElement(fahrenheitUnitField);
  				// Focus starts on Celsius for mode 3 and on Fahrenheit for mode 4.
  				focusIndex = (short)(mode - 3);
  				break;
  			case 5:		// Mach whole numbers
  			case 6:		// Mach decimal
  				vField.addElement( machWholeField ); 
  				vField.addElement( machDecimalField ); 
  				// The ISA field is offered only in the same temperature range in which it is drawn
  				// below.
  				if( oat < 16 && oat > -57 )
  					vField.addElement( isaField );
  	  			focusIndex = (short)(mode - 5);
  				break;
  			case 7: 	// Metres/second
  				vField.addElement( metresPerSecondField );
  				break;
  			default: 
  				break;  
  		}	    			
  		
  		fieldVector = vField;
  		keyScreen.setUpVector( fieldVector, focusIndex );
  		awaitingEdit = true;
		display.setCurrent( keyScreen );  				  		
	  	return;
  	}
  	
  	// Reads the edited values back by index; for the temperature and Mach groups the focused field
  	// on leaving the key screen sets the new mode, so a displacement of 1 in the OAT group selects
  	// mode 4.
  	if( awaitingEdit ) {
  		awaitingEdit = false;
  		needsRefresh = true; 
  		Field displacementField;
  		int displacement = keyScreen.getDisplacement();
  		
  		switch( mode ) {  		    			
			case 1: 	// TAS
				displacementField = (Field)fieldVector.elementAt(0);
				tas = displacementField.GetInteger();
				break;  		
			case 2: 	// Other speed
				displacementField = (Field)fieldVector.elementAt(1);
				otherSpeed = displacementField.GetInteger(); 
				break;
			case 3: 	// OAT
			case 4: 	// OAT Fahrenheit?
  				displacementField = (Field)fieldVector.elementAt(0);
  				oat = displacementField.GetInteger();  				
  				displacementField = (Field)fieldVector.elementAt(1);
	  			oatFahrenheit = displacementField.GetInteger();
	  			mode = displacement + 3;
	  			break;  				
			case 5:		// Mach whole numbers
			case 6:		// Mach decimal
  				displacementField = (Field)fieldVector.elementAt(0);
	  			machWhole = displacementField.GetInteger();
 				displacementField = (Field)fieldVector.elementAt(1);
	  			machDecimal = displacementField.GetDecimalFloat((short)3); 
	  			mode = displacement + 5;
	  			break;
			case 7: 	// Metres/second
  				displacementField = (Field)fieldVector.elementAt(0);
				metresPerSecond = displacementField.GetInteger();
				break;
			default: 
				break;
	  			}	    			
  		}
  	
  	screen.drawBackground( g, 5 );
  	// The game pad is drawn here only while no game pad key is held.
  	if( !gamepadHeld )
  		keyScreen.DrawGamepad();
  	
 	if (needsRefresh) {
	  	Float tfloat, d, oatFloat;
	    Float offSet = new Float( 5, -1 );
		int f = 0;
  		// The existing example applies: oat 15 gives 27 after scaling and 59 F.
  		if (mode == 3 || updateTemperature ) {// Fahrenheit = Celsius * fahrenheitScale + 32
  			updateTemperature = false;    		
			// 15 C times 1.8 is 27, giving 59 F, and -40 C times 1.8 is -72, giving -40 F. The
			// reverse path takes 59 F to 27 / 1.8 and rounds it to 15 C.
			d = new Float(oat).Mul( fahrenheitScale );
			f = Round( d );
			oatFahrenheit = f + 32;
  		}
  		if (mode == 4) { // Celsius = (Fahrenheit - 32) / fahrenheitScale
  			tfloat = new Float(oatFahrenheit);
  			tfloat = tfloat.Sub( new Float(32) );
			d = tfloat.Div(fahrenheitScale);
			oat = Round( d );
  		}
 		// Below 15 C the ISA altitude is 500 ft per degree, so -5 C gives 20 degrees and 10000 ft;
 		// at 15 C or above it stays 0.
 		isaFeet = 0;
  		if (oat < 15) {
  			// Below the ISA sea level temperature: altitude from the deviation
  			tfloat = new Float(15 - oat);
  			d = tfloat.Mul( feetPerDegree );
  			isaFeet = (int)d.toLong();
  		}
  		   		      	
  		if (mode == 7) {
			// Integer steps truncate: 250 m/s gives 900000, then 900 km/h, then 900 / 1.852 is
			// 485.96, plus 0.5 gives 486 knots.
			tas = metresPerSecond * 3600;  // Metres per hour
			tas = tas / 1000;           // Km per hour
			tfloat = new Float(tas);
  			d = tfloat.Div( kmhPerKnot );
  			d = d.Add(offSet);
  			tas = GetUnits( d );
  		}
  		// With miles selected, 500 / 1.152 is 434.03, plus 0.5 gives 434 knots.
  		if (mode == 2) {    // convert to default speed (TAS)
  			tfloat = new Float(otherSpeed);
			d = tfloat.Div( unitsPerKnot );
			d = d.Add(offSet);
			tas = GetUnits( d );
  		}
 		Float tasFloat = new Float(tas);
 		oatFloat = new Float(oat);
 		// Mach is rebuilt from the whole part plus the stored fraction.
 		tfloat = Convert2float(machWhole, 0, wholeMachOnly);
		tfloat = tfloat.Add(machDecimal);
 		d = oatFloat.Add(kelvinOffset);
 		d = Float.sqrt(d).Mul( soundSpeedFactor ); // Speed of sound

 		// In modes 3 to 6 TAS follows from Mach times the speed of sound, so a temperature change
 		// keeps Mach and moves TAS; mode 3 also runs the next block, which divides back to the
 		// same Mach.
 		if (mode == 5 || mode == 6 || mode == 3 || mode == 4 ) {
 	 		tasFloat = d.Mul(tfloat);
 	 		tas = GetUnits( tasFloat );
  		}
  		// From TAS, Mach is the ratio to the speed of sound: 450 knots at 15 C gives 450 / 661.5,
  		// about 0.680. machWhole must be set before GetDecimalFloat, which may add its rounding
  		// carry to it.
  		if (mode == 1 || mode == 3 || mode == 2 || mode == 7 ) {
 	 		tfloat = tasFloat.Div(d);
 	 		machWhole = GetUnits( tfloat );
 	 		machDecimal = GetDecimalFloat( tfloat );
  		}
  		// The second speed is derived from TAS except in mode 2, where it was the input.
  		if (mode != 2) {
 	 		tfloat = new Float(tas);
 	 		d = tfloat.Mul( unitsPerKnot );
 	 		d = d.Add(offSet);
 	 		otherSpeed = GetUnits( d );
  		}
  		if (mode != 7) {
  			tfloat = new Float(tas);
  			d = tfloat.Mul( kmhPerKnot );
  			d = d.Add(offSet);
  			int g_speed = GetUnits( d );
  			// Integer arithmetic truncates: 450 knots is 833.4 km/h, rounded to 833, and 833000 /
  			// 3600 gives 231 m/s.
  			metresPerSecond = g_speed * 1000 / 3600;
  		}
  	}
  	// Runs on every paint, refreshed or not.
  	Aircraft.iCruiseSpeed = tas;
  	

  	// Put up heading
  	screen.drawBanner( g, 0, bannerLine, screenWidth, fontHeight );
  	Field heading = new Field("Mach and TAS", 0, bannerLine);
  	heading.Draw(g, font);

  	// Set colour blue and display TAS figure
  	g.setColor(0,0,150);
  	// Each field is rebuilt on every paint with the current value and limits; keyPressed and
  	// handleGameKey edit these objects, so a paint must come before any key edit.
  	tasField = new Field("TAS ", 0, tasLine, 1, 9999, tas);
  	tasField.Draw(g, font);
 	if( mode == 1)
  		tasField.Highlight(255, 255, 255, colorCount);
 	int x = tasField.GetLength();

  	ktsField = new Field(" Kts ", x, tasLine);
  	ktsField.Draw(g, font);
  	x += ktsField.GetLength();

	otherSpeedField = new Field("", x, tasLine, 1, 9999, otherSpeed);
	otherSpeedField.Draw(g, font);
	if( mode == 2)
		otherSpeedField.Highlight(255, 255, 255, colorCount);

  	x += otherSpeedField.GetLength();
  	speedUnitField = new Field(speedSuffix, x, tasLine);
	speedUnitField.Draw(g, font);

	// OAT and ambient
  	oatField = new Field("OAT ", 0, oatLine, -273, 999, oat);
  	oatField.Draw(g, font);
 	if( mode == 3)
  		oatField.Highlight(255, 255, 255, colorCount);
 	x = oatField.GetLength();
		
  	// The " C  " label is drawn before the Fahrenheit value, so it reads as the unit of the
  	// Celsius figure before it.
  	oatFahrenheitField = new Field(" C  ", x, oatLine, -459, 999, oatFahrenheit);
  	oatFahrenheitField.Draw(g, font);
	x += oatFahrenheitField.GetLength(); 
	
  	fahrenheitUnitField = new Field(" F", x, oatLine);
  	fahrenheitUnitField.Draw(g, font);
 	if( mode == 4)
  		oatFahrenheitField.Highlight(255, 255, 255, colorCount);
 	// End of OAT settings
 		
  	machWholeField = new Field("Mach ", 0, machLine, 0, 9, machWhole);
	machWholeField.Draw(g, font);
 	if( mode == 5)	
	  machWholeField.Highlight(255, 255, 255, colorCount);
 	x = machWholeField.GetLength();

  	// Three digits after the point, with the entered digit count and wholeMachOnly controlling how
  	// the fraction is shown.
  	machDecimalField = new Field( ".", x, machLine, 0, 999, machDecimal, (short)3, decimalPlaces, wholeMachOnly );
	machDecimalField.Draw(g, font);
 	if( mode == 6)	
	  machDecimalField.Highlight(255, 255, 255, colorCount);

  	// Display ISA altitude when the outside air temperature is in range
  	if( oat < 16 && oat > -57 ) {
  		// Drawn after the Mach fraction on the same line.
  		g.setColor(0,0,0);
  		x += machDecimalField.GetLength();
	  	isaField = new Field("  ISA " + isaFeet + " Ft", x, machLine);  	
	  	isaField.Draw(g, font);
  	}

  	// Set display colour and display TAS in Mts/Sec
  	g.setColor(0,0,150);
  	metresPerSecondField = new Field("Metres/sec ", 0, metresPerSecondLine, 0, 9999, metresPerSecond);
  	metresPerSecondField.Draw(g, font);
  	if( mode == 7)
  		metresPerSecondField.Highlight(255, 255, 255, colorCount);

  	// Footer... seperator line
  	g.setColor(0, 0, 0);
  	screen.drawSeperator(g, metresPerSecondLine);
	String enterString = "";
	if( mode == 1 )
		enterString = "TAS";
  	if( mode == 2 )
  		enterString = speedLabel;
  	if( mode == 3 || mode == 4 ) {
  		char fahrFlag = 'C';
  		char symbol = '+';
  		if( mode == 4 )
  			fahrFlag = 'F';
  		if( touchScreen )
  			symbol = '*';
  		// On a touch screen the sign toggle key is shown as '*', for example "OAT F (* for +/-)"
  		// in mode 4.
  		enterString = "OAT " + fahrFlag + " (" + symbol + " for +/-)";
  	}
  	if( mode == 5 || mode == 6 )
  		enterString = "Mach number";
  	if( mode == 7 )
  		enterString = "Metres/sec";
  	
  	screen.drawFooter( g, screenWidth, fontHeight );
  	Field tp = new Field("Enter ", 0, screen.getBottomLine(), enterString);
  	tp.Draw(g, font);

  	// Cleared only after drawing, so a later paint without an edit skips the conversions.
  	needsRefresh = false;
  	Distances.setGroundSpeed( tas );
  }
  
  /**
   * Only sets flags; the menu is shown on the next paint.
   */
  public void mainMenu() {
	repaintAll = true;  
	returnToMenu = true;
  }
  
  // Push clear key (clears current integer value)
  private void resetField( int mode ) {
	 // Clears the value of the given mode and asks for a refresh.
	 switch( mode ) {
		 case 1: tas = 0; break;
		 case 2: otherSpeed = 0; break;
		 case 3: oat = 0; break;
		 case 4: oatFahrenheit = 0; break;
		 // A first clear zeroes only the whole part; a second clear, with the whole part already
		 // 0, also zeroes the fraction.
		 case 5: if( machWhole == 0  ) {
			   	machDecimal = Float.ZERO;
			   	wholeMachOnly = false;
		   }
		   machWhole = 0; break;
		 // Clearing the fraction marks the Mach number as whole only until a decimal digit is
		 // entered.
		 case 6: machDecimal = machDecimalField.Zeroise();
			  decimalPlaces = 0;
		   	  wholeMachOnly = true; break;
		 case 7: metresPerSecond = 0; break;
	     default: break;
	  }
	needsRefresh = true; 
  }
  
  public static void SetTAS(int speed) {
	  tas = speed;
  }
  
  /**
   * Turning off useWeatherTemperature affects the Weather read in any later constructor call.
   */
  public static void SetOAT(int temp) {
	  oat = temp;
	  useWeatherTemperature = false;
  }
  
  /**
   * Translates the key, then clears, handles game actions, applies a digit to the selected field
   * or toggles the temperature sign, and always repaints.
   */
  protected void keyPressed(int keyCode) { 
	int numLock=keyTranslator.getNumericKey( keyCode );
	int u;
	repaintAll = false;
	
	// A code of 8 also reaches the sign toggle below, which leaves the cleared 0 unchanged.
	if( (numLock == -8) || numLock == 8 ) {  // Clear key (backspace)
		resetField( mode );
	}
	// Every code below '0', including -8, goes through getGameAction to handleGameKey.
	if( numLock < '0' )  // Game key
		handleGameKey( getGameAction(numLock) );			
	
	if( numLock >= '0' && numLock <= '9' ) {
	   u = numLock - '0';

	   switch( mode ) {
		 case 1: tas = tasField.Update( u ); break;
		 case 2: otherSpeed = otherSpeedField.Update( u ); break;
		 case 3: oat = oatField.Update( u ); break;
		 case 4: oatFahrenheit = oatFahrenheitField.Update( u ); break;
		 case 5: machWhole = machWholeField.Update( u ); break;
		 case 6: machDecimal = machDecimalField.UpdateDecimalFloat( u );
		   	 decimalPlaces = machDecimalField.GetDecimalPlaces();
		     wholeMachOnly = (decimalPlaces == 0);  
		   	 break;
		 case 7: metresPerSecond = metresPerSecondField.Update( u ); break;
	 	 default: break;  
	   }
	   needsRefresh = true;
	}

	// Any of these codes toggles the sign, which negateTemperature applies only in modes 3 and 4.
	if( numLock == 8 || numLock == '#' || 
		numLock == '*' || numLock == 106 || numLock == 31 ) { // # key: Switch temperature between plus and minus
		negateTemperature();
		needsRefresh =( true );
	}
	repaint();
  }
  
  private int pressedKey = 0;

  /**
   * Ignored while a touch edit is pending; a tap on the screen area starts one, otherwise a game
   * pad key is remembered until release.
   */
  protected void pointerPressed(int x, int y) {
	  pressedKey = -1;
	  if( touchScreen && touchAction == 0 ) {
		  if( keyScreen.isScreenArea( x, y ) ) {
			  touchAction = 1;			  
			  repaint();
			  return;
		  }
		int o = keyScreen.getGamekey(x, y); 	  
		if( o != -1 ) {
			pressedKey = o;
			gamepadHeld = true;
			repaint();		
		}
	  }
  }

  /**
   * Dispatches the remembered game pad key on release; only positive codes or -8 are passed on.
   */
  protected void pointerReleased(int x, int y) {
	if( gamepadHeld ) {
		gamepadHeld = false;

		keyScreen.DrawGamepad();
		if( pressedKey > 0 || pressedKey == -8 )
			handleGameKey( pressedKey );
		
		repaint();
	}
  }

  /**
   * Dragging while a game pad key is held acts as a release, so the key fires once.
   */
  protected void pointerDragged( int x, int y ) {
	if( gamepadHeld )
		pointerReleased( x, y );
  }

  /**
   * UP and DOWN only change the selected mode; LEFT and RIGHT step the selected value and request
   * a refresh.
   */
  private void handleGameKey( int action ) {
	  switch( action ) {
		case -8:   // Clear key
			resetField( mode );  break; 

		// Mode changes set no refresh flag; the next paint only moves the highlight.
		case Canvas.UP:   // Go to previous field
			stepMode( 0 );
			break;
				
		case Canvas.LEFT:   // Decrement value
			switch( mode ) {
	  			case 1: tas = tasField.Decrement(); break;
	  			case 2: otherSpeed = otherSpeedField.Decrement(); break;
	  			case 3: oat = oatField.Decrement(); break;
	  			case 4: oatFahrenheit = oatFahrenheitField.Decrement(); break;
			 	case 5: machWhole = machWholeField.Decrement(); break;
				case 6: machDecimal = machDecimalField.DecrementDecFloat();
			   		 decimalPlaces = machDecimalField.GetDecimalPlaces();
					 wholeMachOnly = (decimalPlaces == 0);  
			   		 break;
				case 7: metresPerSecond = metresPerSecondField.Decrement(); break;
	 			default: break;  
	 		}
			needsRefresh = true;  
			break;
			
		case Canvas.RIGHT: // Increment value

			switch( mode ) {
				case 1: tas = tasField.Increment(); break;
				case 2: otherSpeed = otherSpeedField.Increment(); break;
				case 3: oat = oatField.Increment(); break;
				case 4: oatFahrenheit = oatFahrenheitField.Increment(); break;
				case 5: machWhole = machWholeField.Increment(); break;
				case 6: machDecimal = machDecimalField.IncrementDecFloat();
					decimalPlaces = machDecimalField.GetDecimalPlaces();
					wholeMachOnly = (decimalPlaces == 0);  
					break;
				case 7: metresPerSecond = metresPerSecondField.Increment(); break;
				default: break;  
			}
			needsRefresh = true;
			break;
		case Canvas.DOWN: // Go to next field
			stepMode(1);
			break;
		
		case Canvas.FIRE: // Switch temperature between plus and minus
			negateTemperature();
	    	break;
	  }
  }

  /**
   * Flips the sign of the selected temperature, keeping it at or above -273 C or -459 F.
   */
  private void negateTemperature() {
	
	  int n;
	  switch( mode ) {
			case 3: n = 0 - oat;
	    		oat = n;
	    		if( oat < -273 )
	    			oat = -273;
	    		break;
			case 4: n = 0 - oatFahrenheit;
	    		oatFahrenheit = n;
	    		if( oatFahrenheit < -459 )
	    			oatFahrenheit = -459;
	    		break;
	  }
	  needsRefresh = ( true );  	  
  }
  
  protected void showNotify() {  }
  protected void hideNotify() {}

  /**
   * Forces the next paint to measure the screen and lay it out again.
   */
  protected void sizeChanged(int w, int h) {
	repaintAll = true;
	repaint();
  }

  // Clears the given mode's value on the given canvas
  static void resetModeField( TasMach mach, int mode ) {
	  // Static entry to the private resetField for the given instance.
	  mach.resetField( mode );
  }
  
}  // End of class TasMach

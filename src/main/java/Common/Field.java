package Common;

import Henson.midp.Float;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Field {

	// Field types
	public static final int INTEGER = 1;
	public static final int STRING = 2;
	public static final int TIME = 3;
	public static final int FLOAT = 4;
	public static final int ANGLE = 5;
	public static final int RUNWAY = 6;
	public static final int DECIMAL = 7;
	public static final int UTCDOUBLE = 8;
	
	/**
	 * Font, graphics and screen are static, so they are shared by every Field and the last Draw or
	 * setScreen call wins.
	 */
	private static Font font = null;
	private String label = ""; // The field prefix label
	private int x;
	private int y;
	private int type; // Field type
	private int minValue;
	private int maxValue;
	private short maxDecimals;
	private short decimalPlaces = 0;
	private int labelWidth = 0;
	private int dataWidth = 0;
	private Float decimalValue = new Float(0);
	private Float decimalMax = null;
	private Float decimalMin = null;
	private double utcMin = 0;
	private double utcMax = 0;
	private double utcValue = 0;
	private int savedRed;
	private int savedBlue; // Colour of this field, set before drawing and
	private int savedGreen; // restored during editing
	private int intValue;
	private int angle;
	private int runwayValue;
	private boolean labelOnly = false;
	private boolean toggled = false; // Is this a toggled field
	private boolean toggleChanged = false; // Has this field changed via toggle
	private boolean temperatureFlag = false;
	private boolean altitudeFlag = false;
	private boolean runwayFlag = false;
	boolean latLon = false;
	private String value = ""; // Returned data value
	private Float floatValue;
	private boolean negativeAllowed = false;
	private String[] toggleValues = { "", "" };
	private boolean day = false; // Is field for displaying the day value, plus
									// padding
	private boolean month = false; // Is field for displaying month value, plus
									// padding
	private boolean year = false; // Is field for displaying year value, plus
									// padding
	private static Graphics graphics;
	private static DeviceScreen screen;
	private boolean zeroed = false;
	private int reserved1 = 0;
	private int reserved2 = 0;

	public Field(String label, int x, int y, int minValue, int maxValue, int value)
	{
		this.label = label;
		this.x = x;
		this.y = y;
		this.minValue = minValue;
		this.maxValue = maxValue;
		intValue = value;
		type = INTEGER;
	}

	public Field(String label, int x, int y, int minValue, int maxValue, Float value, short digits, short places, boolean zeroed)
	{	this.label = label;
		this.x = x;
		this.y = y;
		this.minValue = minValue;
		this.maxValue = maxValue;
		maxDecimals = digits;
		// decimalMin keeps the whole minValue, but decimalMax is scaled down by ten per digit. For
		// example, a maxValue of 999 with 3 digits gives 0.999.
		decimalMax = new Float(this.maxValue);
		decimalMin = new Float(this.minValue);
		for (int i = maxDecimals; i-- > 0;)
			decimalMax = decimalMax.Div(10);
		type = DECIMAL;
		decimalValue = value;
		decimalPlaces = places;
		this.zeroed = zeroed;
	}
	
	public Field(String label, int x, int y, double minValue, double maxValue, double value)
	{
		this.label = label;
		this.x = x;
		this.y = y;
		this.utcMin = minValue;
		this.utcMax = maxValue;
		utcValue = value;
		type = UTCDOUBLE;
	}

	public Field(String label, int x, int y, String value)
	{
		this.label = label;
		this.x = x;
		this.y = y;
		this.value = value;
		type = STRING;
	}

	public Field(String label, int x, int y)
	{
		this.label = label;
		this.x = x;
		this.y = y;
		value = ""; // do nothing field
		type = STRING;
		labelOnly = true;
	}

	public Field(String label, int x, int y, Float floatValue)
	{
		this.label = label;
		this.x = x;
		this.y = y;
		this.floatValue = floatValue;
		type = FLOAT;
	}

	/**
	 * A maxhours of 0 or less gives a range of 0..59.
	 */
	public Field(String label, int x, int y, int value, short maxhours)
	{
		this.label = label;
		this.x = x;
		this.y = y;
		intValue = value;
		type = TIME;
		minValue = 0;
		if (maxhours > 0)
			this.maxValue = maxhours;
		else
			this.maxValue = 59;
	}

	/**
	 * An angle of 0 is stored as 360, so the range is 1..360.
	 */
	public Field(String label, int x, int y, int value)

	{
		this.label = label;
		this.x = x;
		this.y = y;
		minValue = 1;
		maxValue = 360;
		if (value == 0)
			angle = maxValue;
		else
			angle = value;
		type = ANGLE;
	}

	/**
	 * A runway field has no label, so the label stays empty and draws no prefix.
	 */
	public Field(int x, int y, int value)

	{
		this.x = x;
		this.y = y;
		minValue = 1;
		maxValue = 36;
		runwayValue = value;
		type = RUNWAY;
	}

	/**
	 * The shared DeviceScreen is created on first use with the graphics saved by Draw. The widths
	 * recorded here are used by Highlight and GetLength.
	 */
	private void drawValue(String value) {
		// Write the string after any label and set the data length
		if (screen == null) {
			screen = new DeviceScreen();
			screen.Initialise(graphics);
		}
		screen.setFontSize(graphics, font.getSize());
		if (label.equals("") == false) {
			screen.setFont(graphics, Font.STYLE_BOLD); // Bold means label
			screen.drawString(graphics, label, x, y);
			labelWidth = screen.getStringLength(label);
		} else {
			labelWidth = 0;
		}

		screen.setFont(graphics, Font.STYLE_PLAIN);
		screen.drawString(graphics, value, x + labelWidth, y);
		dataWidth = screen.getStringLength(value);
	}

	/**
	 * Takes the text after the leading digit and point of the Float. For example, "0.25" with
	 * maxDecimals 3 and decimalPlaces 3 gives "25", padded to "250". decimalPlaces then becomes 3,
	 * so the next digit entry follows the shown digits.
	 */
	private void drawDecimal() {
		// Divide the Float number into a string for the decimal part
		short skip = 2; // Count 0 and decimal point
		String d = decimalValue.toString();
		int len = d.length();
		String decimal = "";

		if (zeroed) // Set by SetDecimalFloat
			decimalPlaces = 0; // Don't insert zeros
		if (len < 2) // No fractional digits to show
		{
			if (decimalPlaces > 0) // Display a format default
			{
				for (int n = decimalPlaces; n-- > 0;)
					decimal = "0" + decimal; // String of zeros
			} else
				// No format defined
				decimal = "0"; // Default
		} else {
			skip = 2; // Get number after 0.
			len -= skip; // Number of characters after the decimal point
			zeroed = false; // Real value overides this

			if (len < maxDecimals)
				decimal = d.substring(skip, skip + len);
			else
				decimal = d.substring(skip, skip + maxDecimals);
			// Append zeros to match the expected number of places
			len = decimalPlaces - decimal.length();
			while (len-- > 0)
				decimal += "0";
		}
		// decimalPlaces is reset to the number of digits shown, or to 0 while zeroed.
		if (zeroed)
			decimalPlaces = 0; // Don't insert zeros
		else
			decimalPlaces = (short) decimal.length(); // Length of the
														// decimal string

		drawValue(decimal);

	} // drawDecimal

	public Float Zeroise() {
		decimalPlaces = 0;
		decimalValue = Float.ZERO;
		return decimalValue;
	}

	public short GetDecimalPlaces() {
		return decimalPlaces;
	}

	public void Draw(Graphics g, Font f, int x, int y)
	{
		this.x = x;
		this.y = y;
		Draw(g, f);
	} // Draw

	public void Draw(Graphics g, Font f)
	{
		String s = new String(""); // Returned data value

		font = f;
		graphics = g; // Save the Draw args to reduce the call parameters later
		switch (type) {
		case RUNWAY: // runway

			s = String.valueOf(runwayValue);
			if (runwayValue < 10)
				s = "0" + s; // Pad initial tens zero
			drawValue(s);
			break;

		case ANGLE: // ANGLE

			s = String.valueOf(angle);
			// Always three digits. For example, 5 gives "005" and 45 gives "045".
			if (angle < 100)
				s = "0" + s; // Pad initial hundreds zero
			if (angle < 10)
				s = "0" + s; // Pad initial tens zero
			drawValue(s);
			break;

		case INTEGER: // INTEGER String and number

			s = String.valueOf(intValue);
			drawValue(s);
			break;

		case STRING: // STRING String only

			drawValue(value);
			break;

		case FLOAT: // FLOAT Float value

			s = floatValue.toString();
			// drawValue creates the shared screen when this is the first field drawn
			if (screen != null)
				labelWidth = screen.getStringLength(label); // may need to know width first
			drawValue(s);
			break;

		case TIME: // TIME (hours and minutes)

			s = "";
			// Three characters are used when maxValue is over 99. For example, 5 gives "005" and
			// 45 gives "045". Otherwise 5 gives "05".
			if ((maxValue > 99))
			 { // use 3 char field
				if (intValue < 10)
					s = "00"; // Pad initial tens zero
				if ((intValue < 100) && (intValue > 9))
					s = "0"; // Pad initial hundreds zero
			} else {// use 2 chars
				if (intValue < 10)
					s = "0"; // Pad initial tens zero
			}
			s += String.valueOf(intValue);
			drawValue(s);
			break;

		case DECIMAL: // Decimal
			drawDecimal();
			break;

		} // switch

		// Taken after drawing, so Highlight can restore the colour that was current when this
		// field was drawn.
		savedRed = g.getRedComponent();
		savedBlue = g.getBlueComponent(); // Save the colour that has been set, as we can't restore it at the end
		savedGreen = g.getGreenComponent();
	} // Draw

	public int GetX() {
		return 0;
	}

	public int GetY() {
		return 0;
	}

	public String GetLabel() {
		return label;
	}

	public String GetValue() {
		return value;
	}

	public double GetutcValue() {
		return utcValue;
	}

	/**
	 * Widths come from the last draw and are 0 before the first one.
	 */
	public int GetLength() {
		return dataWidth + labelWidth;
	}

	public int GetLabelLength() {
		return labelWidth;
	}

	public int GetDataLength() {
		return dataWidth;
	}

	public Float GetDecimalFloat(short places)
	{	
		return decimalValue;
	}
	
	/**
	 * A zero value sets zeroed, so drawDecimal shows a single "0" with no padding zeros.
	 */
	public void SetDecimalFloat(Float f)
	{	
		decimalValue = f;
		if(f.equals(Float.ZERO))
			{decimalPlaces = 0;
			 zeroed = true;}
	}
	public boolean isLabel() {
		return labelOnly;
	}

	public boolean isToggledField() {
		return toggled;
	}

	public int getType() {
		return type;
	}

	public boolean isDay() {
		return day;
	}

	public boolean isMonth() {
		return month;
	}

	public boolean isYear() {
		return year;
	}

	/**
	 * DECIMAL returns intValue, not decimalValue. Types with no integer value return 0.
	 */
	public int GetInteger() {
		int value = 0;
		switch (type) {
		case INTEGER: // INTEGER String and number
		case TIME: // TIME (hours and minutes)
			value = intValue;
			break;
		case ANGLE: // ANGLE
			value = angle;
			break;
		case RUNWAY: // RUNWAY
			value = runwayValue;
			break;
		case DECIMAL: // Decimal
			value = intValue;
			break;
		default:
			break;
		}
		return value;
	}

	public Float GetFloatValue() {
		return floatValue;
	}

	public int GetMaxValue() {
		return maxValue;
	}

	public boolean isNegativeAllowed() {
		return negativeAllowed;
	}

	public void SetLabel(String s) {
		label = s;
	}

	public void SetValue(String s) {
		value = s;
	}

	public void setToggledField(boolean b) {
		toggled = b;
	}

	public void setAltitude() {
		altitudeFlag = true;
	}

	public void setTemperature() {
		temperatureFlag = true;
	}

	public void setRunway() {
		runwayFlag = true;
	}

	public boolean isLatLon() {
		return latLon;
	}

	public void setLatLon() {
		latLon = true;
	}

	public void setDay() {
		day = true;
	}

	public void setMonth() {
		month = true;
	}

	public void setYear() {
		year = true;
	}

	public void SetValue(int v) {

		switch (type) {
		case INTEGER: // INTEGER String and number
		case TIME: // TIME (hours and minutes)
			intValue = v;
			break;
		case ANGLE: // ANGLE
			angle = v;
			break;
		case RUNWAY: // RUNWAY
			runwayValue = v;
			break;
		case DECIMAL: // Decimal
			intValue = v;
			break;
		default:
			break;
		}
	}

	public void setMaxValue(int max) {
		maxValue = max;
	}

	public void setToggleValues(String a, String b) {
		toggleValues[0] = a;
		toggleValues[1] = b;
	}

	/**
	 * A label that matches neither toggle value becomes the first one.
	 */
	public void ToggleLabel() {
		if (label.compareTo(toggleValues[0]) == 0)
			label = toggleValues[1];
		else
			label = toggleValues[0];
		toggleChanged = true;
	}

	/**
	 * Read and clear: a second call returns false until the next toggle.
	 */
	public boolean beenToggled() {
		boolean b = toggleChanged;
		toggleChanged = false;
		return b;
	}

	public boolean isAltitude() {
		return altitudeFlag;
	}

	public boolean isTemperature() {
		return temperatureFlag;
	}

	public boolean isRunway() {
		return runwayFlag;
	}
	
	/**
	 * Appends digit n at the next decimal place. For example, 0.2 with 1 place and n=5 gives 0.05
	 * added, so 0.25 with 2 places. Once all maxDecimals places are filled, entry restarts with n
	 * as the first decimal, or zero when n is 0.
	 */
	public Float UpdateDecimalFloat(int n)  //Add digit to end of any existing decimal value
	{Float f = new Float(n),
		   d = f.Div(10);
		
	if (decimalPlaces >= maxDecimals)
		{decimalPlaces = 1;
		 if (n == 0)  //No need to draw this zero
			decimalValue = Float.ZERO;
		 else
			decimalValue = d;
		}
	else
		{for(int i = decimalPlaces; i-- > 0;) 
        d = d.Div(10);
		 decimalValue = decimalValue.Add(d);
		 decimalPlaces ++;
		 zeroed = false;
		}
	 	 return decimalValue;   
	}
		
	/**
	 * Adds n at the last decimal place in use, treating 0 places as 1. For example, 0.25 with 2
	 * places and n=1 gives 0.26. If that passes decimalMax at full precision it wraps to
	 * decimalMin with 0 places. Below full precision it backs off and adds n one place further
	 * right instead.
	 */
	public Float AdjustDecFloat(int n)  //Add/subtract digit at current decimal place
	{Float f = new Float(n);

	if (decimalPlaces == 0)
	   {decimalPlaces ++;
	   }
	for(int i = decimalPlaces; i-- > 0;) 
        f = f.Div(10);
	decimalValue = decimalValue.Add(f);
	zeroed = false;
	if (decimalValue.Great(decimalMax))  //Too large
		{if ((decimalPlaces > 0) && (decimalPlaces == maxDecimals))
			{decimalValue = decimalMin;
			 decimalPlaces = 0;
			}
		else
		if (decimalPlaces > 0)
			{decimalValue = decimalValue.Sub(f); //Back off the increment above the max decimal value
			 Float e = f.Div(10);
			 decimalValue = decimalValue.Add(e);
			 decimalPlaces ++;
			}
			
		}
	// Below the minimum the value wraps to the top of the range at the current precision. For
	// example, with 3 maxDecimals, a decimalMax of 0.999 and 1 place, 0.999 is scaled by 100 to
	// 99.9, and its fraction 0.9 is kept.
	if (decimalValue.Less(decimalMin)) //Too small, go to top of range
	{	
	 int i = maxDecimals - decimalPlaces ;
     decimalValue = decimalMax;
     while(i-- > 0)
      {decimalValue = decimalValue.Mul(10);
      }
     decimalValue = Float.Frac(decimalValue);
	}		
	 	 return decimalValue;   	
	} //AdjustDecFloat
	
	public Float IncrementDecFloat()
	{	
		decimalValue = AdjustDecFloat(1);
		return decimalValue;
	}
	
	public Float DecrementDecFloat()
	{	
		decimalValue = AdjustDecFloat(-1);
		return decimalValue;
	}
	
	/**
	 * Wraps to the opposite limit. DECIMAL changes decimalValue and returns 0, and the other types
	 * are left unchanged and return 0.
	 */
	public int Increment() //Increment value, wrapping at the range limits
	{int value = 0;
	 switch (type) {
		case INTEGER: // INTEGER String and number
		case TIME: // TIME (hours and minutes)
			intValue++;
			if (intValue > maxValue)
				intValue = minValue;
			value = intValue;
			break;
		case ANGLE: // ANGLE
			angle++;
			if (angle > maxValue)
				angle = minValue;
			value = angle;
			break;
		case RUNWAY: // RUNWAY
			runwayValue++;
			if (runwayValue > maxValue)
				runwayValue = minValue;
			value = runwayValue;
			break;
		case DECIMAL: // Decimal
			IncrementDecFloat();
			break;
		}
		return value;
	}
	
	  //Adjust utc value, wrapping at the range limits
	public double AdjustUtc(double amount)
	{
	 // Crossing a limit jumps to the opposite limit and drops the overshoot. For example, with a
	 // range of -1..1, adding 0.5 to 1 gives -1.
	 utcValue += amount;
	 if (utcValue < utcMin)
		 utcValue = utcMax;
	 else if (utcValue > utcMax)
		 utcValue = utcMin;
	 return utcValue;
	}
	
	public double ZeroiseUtc()
	{
		utcValue = 0;
		return 0;
	}
	
	public double ReverseUtcSign()
	{
		utcValue = 0 - utcValue;
		return utcValue;
	}
	
	  //Accept a digit key press for the utc value
	public double UpdateUtc(int n)
	{double base = (int)utcValue,
    		fraction = utcValue - base;
	// Shifts digit n into the integer part and keeps the fraction and sign. For example, 1.5 with
	// n=2 gives 12.5, and -1.5 with n=2 gives -12.5. An out-of-range result restarts with n as the
	// only integer digit, signed by the limit crossed.
	if ((base==0) && (n==0))
		utcValue = 0; //Redundant zeros
	else
	  {if (base != 0) //Integer part present: shift in the new digit
	   {
		if (utcValue > 0)
			{	utcValue = (base * 10) + fraction + n;
			}
		else
		if (utcValue < 0) //Keep the sign
			{	utcValue = (base * 10) + fraction - n;
			}
 	   }
	 else //No integer part yet: digit becomes the integer part
	   {
		if (utcValue < 0) //Keep the sign
			 utcValue = 0 - n  + fraction;
		else
		if (utcValue >= 0)
			 utcValue = n + fraction;
	   }
	 //Check range
	 if(utcValue < utcMin)
	 {utcValue = 0 - n  + fraction;}
	 else
	 if(utcValue > utcMax)
		{utcValue = n  + fraction;}
	  }
	 return utcValue;
	}
	
	/**
	 * Mirrors Increment: wraps below minValue to maxValue, and DECIMAL returns 0.
	 */
	public int Decrement()

	{
		int value = 0;

		switch (type) {
		case INTEGER: // INTEGER String and number
		case TIME: // TIME (hours and minutes)
			intValue--;
			if (intValue < minValue)
				intValue = maxValue;
			value = intValue;
			break;
		case ANGLE: // ANGLE
			angle--;
			if (angle < minValue)
				angle = maxValue;
			value = angle;
			break;
		case RUNWAY: // RUNWAY
			runwayValue--;
			if (runwayValue < minValue)
				runwayValue = maxValue;
			value = runwayValue;
			break;
		case DECIMAL: // Decimal
			DecrementDecFloat();
			break;
		}
		return value;
	}

	/**
	 * Digit entry shifts n into the current value. For example, 4 then 7 gives 47. A zero value, a
	 * value at or above maxValue, or one of 10000 or more is replaced by n. A shifted value that
	 * exceeds maxValue restarts at n.
	 */
	public int Update(int n)

	{
		int value = 0;
		switch (type) {
		case INTEGER: // INTEGER String and number
		case TIME: // TIME (hours and minutes)
			int newVal = n; // Assume default value

			if ((intValue > 0) && (intValue < 10))
				newVal = intValue * 10 + n;

			else if ((intValue >= 10) && (intValue < 100)
					&& (intValue < maxValue))
				newVal = intValue * 10 + n;

			else if ((intValue >= 100) && (intValue < 1000)
					&& (intValue < maxValue))
				newVal = intValue * 10 + n;

			else if ((intValue >= 1000) && (intValue < 10000)
					&& (intValue < maxValue))
				newVal = intValue * 10 + n;
			intValue = newVal;
			if (intValue > maxValue)
				intValue = n;
			value = intValue;
			break;

		case ANGLE: // ANGLE
			newVal = n; // Assume default value
			// Up to three digits are shifted in, and a result over 360 restarts at n. For example,
			// 36 then 5 gives 5. Zero is stored as 360 so the range stays 1..360.
			if ((angle > 0) && (angle < 10))
				newVal = angle * 10 + n;
			else if ((angle >= 10) && (angle < 100))
				newVal = angle * 10 + n;
			angle = newVal;
			if (angle > 360)
				angle = n;
			if (angle == 0)
				angle = 360;
			value = angle;
			break;

		case RUNWAY: // RUNWAY
			// A first digit of 0 to 3 accepts a second digit, so 2 then 7 gives 27. From 4 upward
			// the next digit starts a new value, as does one past maxValue, so 3 then 7 gives 7. A
			// result of zero becomes maxValue.
			if (runwayValue < 4)
				runwayValue = runwayValue * 10 + n;
			else
				runwayValue = n;
			if (runwayValue > maxValue)
				runwayValue = n;
			if (runwayValue < minValue)
				runwayValue = maxValue;
			value = runwayValue;
			break;
		}
		return value;
	}

	/**
	 * Must follow a Draw, because it uses the widths, graphics and saved colour that Draw records.
	 * STRING mode draws an outline only. Other modes fill with r,g,b, add a grey border, restore
	 * the saved colour and redraw the field on top.
	 */
	public void Highlight(int r, int g, int b, int mode)

	{
		int fh = screen.getFontHeight();

		if (mode == STRING) {
			screen.drawRect(graphics, x + labelWidth, y - 1, dataWidth - 2, fh);
		} else {
			graphics.setColor(r, g, b);
			screen.fillRect(graphics, x + labelWidth - 2, y - 1, dataWidth + 2, fh);
			graphics.setColor(50, 50, 50);
			screen.drawRect(graphics, x + labelWidth - 2, y - 1, dataWidth + 2, fh);
			graphics.setColor(savedRed, savedGreen, savedBlue); // Reset saved colour
		}

		Draw(graphics, font);
	}

	public void HighlightLabel(int r, int g, int b, int mode)

	{
		int fh = screen.getFontHeight();

		if (mode == STRING) {
			screen.drawRect(graphics, x, y - 1, labelWidth - 2, fh);
		} else {
			graphics.setColor(r, g, b);
			screen.fillRect(graphics, x - 2, y - 1, labelWidth + 2, fh);
			graphics.setColor(50, 50, 50);
			screen.drawRect(graphics, x - 2, y - 1, labelWidth + 2, fh);
			graphics.setColor(savedRed, savedGreen, savedBlue); // Reset saved colour
		}

		Draw(graphics, font);
	}

	public void AllowNegative(boolean flag)

	{
		negativeAllowed = flag;
	}

	public void setScreen(DeviceScreen theScreen)
	{	
		screen = theScreen;
	}

}

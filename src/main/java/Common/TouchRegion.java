package Common;

/**
 * Touch Regions contains area bundary information and return value for touch keypad
 *
 */
final class TouchRegion
{
	int x;
	int y;
	int width;
	int height;
	int regionId;
	
	/**
	 * 
	 * @param id   Region ID
	 * @param xRow X location Row begin
	 * @param yRow Y location Row begin
	 * @param h    height
	 * @param w    width
	 */
	protected TouchRegion(int id,  int xRow, int yRow, int h, int w)
	{
		// Adding 100 keeps region IDs apart from small values. Rows 0 to 5 become 100 to 105, and
		// 101 and 102 become 201 and 202.
		regionId = id + 100; // to avoid mixing with commands
		x = xRow;
		y = yRow;
		width = w;
		height = h;
	}

}

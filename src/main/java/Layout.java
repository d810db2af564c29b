public final class Layout {
	public static short barX;
	public static short barY;
	public static short barWidth;
	public static short barHeight;

	static {
		short[] barColorsR = new short[] { 205, 255, 255, 255 };
		short[] barColorsG = new short[] { 0, 74, 153, 205 };
		short[] barColorsB = new short[] { 0, 0, 0, 0 };
		short[] altColorsR = new short[] { 205, 255, 255, 255 };
		short[] altColorsG = new short[] { 0, 74, 153, 205 };
		short[] altColorsB = new short[] { 0, 0, 0, 0 };

		// These values read GameLoop.iScreenWidth_, so this class must load after the screen size
		// is known.
		barX = (short) (GameLoop.iScreenWidth_ - 4);
		barY = 4;
		barWidth = (short) (GameLoop.iScreenWidth_ - 33);
		barHeight = 4;
	}

}

public final class CrashEngineConstants
{
	public final class Render
	{
		/**
		 * Matches the eight layer bits, 8 << 0 up to 8 << 7 = 1024.
		 */
		public static final int iCrashGameObjectLayers_ = 8;

		// Set how much object data (see listings below) should be held.
		public static final byte byForegroundSceneryRandom_ = 10;
		/**
		 * Capacity for foreground scenery objects.
		 */
		public static final byte byForegroundSceneryObjects_ = 10;

		// render parameters, background and map
		public static final short sBitRenderBackground_ =			1;
		public static final short sBitRenderBackgroundObjects_ =	2;
		public static final short sBitRenderMap_ =					4;

		// render parameter, level 0 object layers, foreground
		public static final short sBitRenderForegroundObjectLayer0_ = 8;
		// render parameter, level 1 object layers
		public static final short sBitRenderForegroundObjectLayer1_ =   16;
		// render parameter, level 2 object layers
		public static final short sBitRenderForegroundObjectLayer2_ =   32;
		// render parameter, level 3 object layers
		public static final short sBitRenderForegroundObjectLayer3_ =   64;
		// render parameter, level 4 object layers
		public static final short sBitRenderForegroundObjectLayer4_ =  128;
		// render parameter, level 5 object layers
		public static final int sBitRenderForegroundObjectLayer5_ =   256;
		// render parameter, level 6 object layers
		public static final int sBitRenderForegroundObjectLayer6_ =   512;
		// render parameter, level 7 object layers
		public static final int sBitRenderForegroundObjectLayer7_ =  1024;

		// render parameters, random foreground scenery
		public static final int sBitRenderForegroundSceneryRandomUp_ =	262144;
		/**
		 * These three bits are above the short range, so they are declared as int.
		 */
		public static final int sBitRenderForegroundSceneryRandomDown_ =	524288;
		public static final int sBitRenderForegroundSceneryRandomLeft_ =	1048576;
		public static final short sBitRenderForegroundSceneryRandomRight_ = 2048;
		// render parameter, foreground scenery objects
		public static final short sBitRenderForegroundSceneryObjects_ =  4096;
		// render parameter, hud
		public static final short sBitRenderHud_ =						8192;
		/**
		 * Checked by renderBonuses before any bonus box is drawn.
		 */
		public static final short sBitBonuses_ =						16384;
		
		// render parameters, FX
		public static final int iBitEffects_ = 32768;
		// render parameters, Image FX
		public static final int iBitImages_ = 65536;
		// render parameters, flash
		public static final int iBitFlash_ = 131072;
	}
}

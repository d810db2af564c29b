public class CinematicZone extends TriggerZone {

   // attributes
   protected short sCinematicIndex_;

   public int loadObjectSettings(int xPosIFP, int yPosIFP, int iWidth, int iHeight, short[] rProperties) {
      // load common attributes (flip, offsets, etc)
      super.loadObjectSettings_Common(xPosIFP, yPosIFP, iWidth, iHeight, rProperties);
      // Index 2 holds the cinematic index.
      ConstsMacros.assert_(rProperties.length == 3, "CrashGameObject.loadHelpZone => Invalid Help Zone property number.");
      // load the cinematic index
      sCinematicIndex_ = rProperties[2];
      return -1;
   }

   // we override the disable method
   protected void disable() {
      // reduce the drawing zone
      TextPrompt.reduceStandardBlackPanels();
   }

   protected void enable() {
      // The state is set before the cinematic starts, and the cinematic receives this zone.
      setState((byte)1);
      // launch the cinematic
      World.startCinematic(sCinematicIndex_, this);
   }

   // we override the map event, specific event handling
   public long mapEvent(short sWay) {
      long lResult = 0L;
      switch (sWay) {
         // Event 600 maps to 1, event 1001 to 2, and any other event to 0.
         case 600 :
            lResult = 1L;
            break;
         case 1001 :
            lResult = 2L;
            break;
      }
      return lResult;
   }

   public void handleEnabledEvent(short sEvent) {
      // call the super handle enabled event first
      super.handleEnabledEvent(sEvent);
      // depending on the event
      switch (sEvent) {
         case 1001 :
            disable();
            return;
      }
   }
}

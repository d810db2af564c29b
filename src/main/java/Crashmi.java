import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for the game, allowing the description of the lifecycle of the 
 * MIDlet. 
 */
public class Crashmi extends MIDlet 
{	
	/* Instances */
	// On application side
	public static GameLoop rCanvas_;

	public static Crashmi rAppInstance_;
	
	public static Display rDisplay_;
		
	public static boolean bShowMRCCancelMenu_ = false;
	
	/**
	 * Method called when the application is launched.
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() 
	{		
		rDisplay_ = Display.getDisplay(this);

		// startApp runs again after a pause. Only the first call creates the canvas and starts its
		// thread; later calls just show the existing canvas again.
		if(rCanvas_ == null)
		{
			rCanvas_ = new GameLoop(this, rDisplay_);
			rDisplay_.setCurrent(rCanvas_);
			new Thread(rCanvas_).start();
		}
		else
		{
			rDisplay_.setCurrent(rCanvas_);
		}
	}

	/**
	 * Method called when the application is paused.
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() 
	{
		// Don't pause the application while the low FPS pause delay is running
		if((GameLoop.sAppLowFPSPauseDelay_ <= 0) && (rCanvas_ != null))
		{
			GameLoop.appPause();
		}
	}

	/**
	 * Method called when the application is destroyed
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) 
	{
		if(rCanvas_ != null)
		{		
			GameLoop.appDestroy();
		}
	}
	
	public static void alertAppError(String error)
	{
		Alert err = new Alert("Error", error, null, AlertType.ERROR);
		Display display = Display.getDisplay(rAppInstance_);
				
		// Skipping the new alert while another alert is shown prevents alerts from stacking. After
		// the alert is dismissed, the display returns to rCanvas_.
		if(!(display.getCurrent() instanceof Alert))
		{
			display.setCurrent(err, rCanvas_);
		}
	}

	public static void cancelMRCLicence() 
	{
	}
}

/**
 * Calls GameLoop.appLoadingsUpdateForThread every 100 ms until stop, which clears the loop flag
 * and waits for run to exit.
 */
class AppLoadingScreenThread implements Runnable
{
	private GameLoop rGameLoop_;
   
	public volatile boolean bIsRunning_;
	
	private volatile boolean bWaitForStoppedRunning_;
	
	private AppLoadingScreenThread() { }
	
	public AppLoadingScreenThread(GameLoop rGameLoop) { rGameLoop_ = rGameLoop; }
	
	public void run() 
	{
		bIsRunning_ = true;
		
		while(bIsRunning_)
		{
			GameLoop.appLoadingsUpdateForThread();
			
			try { Thread.sleep(100); } catch(InterruptedException error) { } // 100 ms
		}
		
		bWaitForStoppedRunning_ = false;
	}
	
	public void stop() 
	{
		if(!bIsRunning_) return;
		
		// Set before clearing the loop flag so run cannot reset it first and leave stop waiting
		// forever.
		bWaitForStoppedRunning_ = true;
		bIsRunning_ = false;
		
		while(bWaitForStoppedRunning_) try { Thread.sleep(100); } catch(InterruptedException error) { }
	}
}

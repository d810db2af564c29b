/**
 * Runnable whose run hands control entirely to the static GameLoop.AudioThreadMain on the
 * executing thread.
 */
class AppAudioThread implements Runnable
{
	private GameLoop rGameLoop_;
   
	private boolean bIsRunning_;
	
	private AppAudioThread() { }
	
	public AppAudioThread(GameLoop rGameLoop) { rGameLoop_ = rGameLoop; }
	
	public void run() { GameLoop.AudioThreadMain(); }
	
	public void stop() { bIsRunning_ = false; }
	
}

/**
 * When run, starts GameLoop.rAppGameLoopInstance_ on a new thread.
 */
class CSThread implements Runnable {
	
	public static CSThread rCSThreadInstance_ = new CSThread();

	public void run() {
		
		new Thread(GameLoop.rAppGameLoopInstance_).start();	
		
	}

}

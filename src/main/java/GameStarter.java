/**
 * Runnable that hands control to the run method of the shared GameLoop instance.
 */
final class GameStarter implements Runnable
{
    public final void run() {
        GameLoop.rAppGameLoopInstance_.run();
    }
}

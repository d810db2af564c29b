/**
 * Callbacks a Bubble makes when its growth completes and when it is released.
 */
public interface BubbleListener
{
    void onReleased(Bubble b);

    void onGrown(Bubble b);
}

// Class BonusSprite - Gate sprite that spawns its resource when activated

public final class BonusSprite extends Gate {
    private short resourceId;
    
    /**
     * Lets the parent derive its target from idx, id and data, then keeps data[2] as the resource
     * spawned on activation. Returns -1 for every load.
     */
    public final int load(int i, int i1, int idx, int id, short[] data) {
        super.computeTarget(idx, id, data);
        resourceId = data[2];
        return -1;
    }
    
    /**
     * State 1 is set before the resource is spawned, with this sprite passed as its source.
     */
    protected final void activate() {
        setState((byte) 1);
        Game.spawn(resourceId, (Sprite) this);
    }
    
    /**
     * Only events 600 and 1001 map to bits; any other event gets 0.
     */
    public final long getEventMask(short eventType) {
        long mask = 0L;
        switch (eventType) {
        case 600:
            mask = 1L;
            break;
        case 1001:
            mask = 2L;
            break;
        }
        return mask;
    }
    
    /**
     * The parent handles each event first, and 1001 then also resets the game.
     */
    public final void onEvent(short eventType) {
        super.onEvent(eventType);
        switch (eventType) {
        case 1001:
            Game.reset();
            break;
        }
    }
}

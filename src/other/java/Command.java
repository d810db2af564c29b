// Class Command - Represents an executable command linked to a target sprite

public final class Command {
    /**
     * Holds two corner points. Types 1, 2, 4, 5 and 6 get 24 added to the second point in the
     * constructor, so x2 100 becomes 124.
     */
    private short[] data = new short[4];
    private int param1;
    private int param2;
    private int param3;
    private short target = -1;
    private byte type = -1;
    
    /**
     * Reset to null whenever execute runs.
     */
    Command chain;
    
    public Command(int tgt, int typ, int x, int y, int x2, int y2,
            int param1, int param2, int param3) {
        this.target = (short) tgt;
        this.type = (byte) typ;
        data[0] = (short) x;
        data[1] = (short) y;
        data[2] = (short) x2;
        data[3] = (short) y2;
        
        boolean flag = type == 1 || type == 5 || type == 6
                || type == 2 || type == 4;
        if (flag) {
            data[2] += 24;
            data[3] += 24;
        }
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }
    
    /**
     * Walks the active sprite list from firstActive(true) through getNext and applies the command
     * to every sprite whose id equals target, so several sprites can match.
     */
    public final void execute() {
        Command nextCmd = null;
        chain = nextCmd;
        
        Sprite sprite = Sprite.firstActive(true);
        while (sprite != null) {
            if (sprite.id == target) {
                Sprite match = sprite;
                int state = -1;
                
                switch (type) {
                case 0:
                    // Type 0 passes the raw points to the sprite and then refreshes it.
                    match.handleData(data);
                    match.refresh();
                    break;
                case 1:
                    // Types 1, 2 and 5 start a path that reports event 500, 501 or 514
                    // respectively.
                    state = 500;
                    match.startPath(data, (short) state);
                    break;
                case 2:
                    state = 501;
                    match.startPath(data, (short) state);
                    break;
                case 3:
                    // A zero param3 selects a plain move between the points. Otherwise param3 is
                    // passed ahead of param1 and param2 to fireBeam.
                    if (param3 == 0) {
                        match.moveBetween(data[0], data[1], data[2], data[3],
                                param1, param2);
                    } else {
                        match.fireBeam(data[0], data[1], data[2], data[3],
                                param3, param1, param2);
                    }
                    break;
                case 4:
                    // Types 4 and 6 cast the sprite, so a matching sprite of another class throws
                    // ClassCastException. Unlisted types do nothing.
                    Enemy enemy = (Enemy) match;
                    enemy.setBounds(data);
                    break;
                case 5:
                    state = 514;
                    match.startPath(data, (short) state);
                    break;
                case 6:
                    SegmentChain chain = (SegmentChain) match;
                    chain.setBounds(data);
                    break;
                }
            }
            sprite = sprite.getNext();
        }
    }
}

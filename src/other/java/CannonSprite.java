/*
 * Runs a scripted sprite whose steps depend on the game mode captured at entry. onEnter copies
 * Game.getMode into the static mode and prepares images or aiming. Each event 500 runs the next
 * step of that mode's script and then advances the static step counter. Event 600 resets step to
 * 0, pauses the player and spawns a mode-specific target. onUpdate, onPress and onFlag read the
 * same static mode, step, images and ghost position, so every instance shares one script state.
 * Flags 8, 16 and 32 form a chase sequence, and flags 256 and 64 wait on the player's state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Class CannonSprite - Scripted sprite whose behaviour depends on the current game mode

public final class CannonSprite extends Sprite {
    /**
     * The ghost position is a second point where backImage is drawn; updateTarget and the flag
     * handlers move it relative to the player.
     */
    private static short ghostX;
    private static short ghostY;
    private static byte mode;
    private static short targetColumn;
    private static short targetRow;
    /**
     * Counts the 500 events received since the last 600, because onEvent increments it after every
     * 500. It selects which scripted step runs.
     */
    private static byte step;
    private static long[] keyFlags = { 1L, 134L };
    /**
     * Computed once when the class initialises. It serves as the horizontal gap between the sprite
     * and the ghost in the flag 16 and flag 32 phases.
     */
    private static int offset = Game.randomOffset(7);
    
    private static Image frontImage;
    private static Image backImage;
    
    /**
     * Drops the static images as well, since they are shared and would otherwise outlive this
     * sprite.
     */
    public final void release() {
        super.release();
        frontImage = null;
        backImage = null;
    }
    
    /**
     * Converts both world corners to screen coordinates and centres the sprite between them; for
     * example, screen x values 100 and 200 give posX 150. The converted rectangle then starts a
     * path that reports event 600.
     */
    public final int load(int i, int i1, int worldX, int worldY, short[] bounds) {
        frontImage = null;
        backImage = null;
        setProperties(33157);
        setLayer((byte) 0);
        setSpeed(-5);
        setDirection((byte) -1);
        addProperties(64);
        
        short[] bnd = new short[] {
            (short) Game.toScreenX(worldX),
            (short) Game.toScreenY(worldY),
            (short) Game.toScreenX(bounds[0]),
            (short) Game.toScreenY(bounds[1])
        };
        
        posX = (short) ((bnd[0] + bnd[2]) >> 1);
        posY = (short) ((bnd[1] + bnd[3]) >> 1);
        startPath(bnd, (short) 600);
        setStateMasks(keyFlags);
        setState((byte) 0);
        return 3;
    }
    
    /**
     * Starts looping animation 10 and moves the sprite down to the bottom of its box, which is
     * posY + box[1] + box[3]. box[1] is then re-measured from the new posY so that the box top
     * stays at the old absolute top newY. Example: posY 100, box[1] -20 and box[3] 40 give newY
     * 80; the sprite moves to y 120 and box[1] becomes -40.
     */
    private void shoot() {
        animPlayer = AnimPlayer.create(10);
        animPlayer.setLoop(0);
        animPlayer.play();
        int newY = posY + box[1];
        setPosition(posX, (short) (newY + box[3]));
        box[1] = (short) (newY - posY);
    }
    
    /**
     * Maps the box bottom to a 24-unit grid offset by 3 rows and 1 column, then fires kind 2
     * there. Example: a bottom of 120 gives row 120/24-3 = 2, and posX 100 gives column 100/24-1 =
     * 3.
     */
    private void updateAim() {
        int gridY = 2;
        int row = (posY + box[1] + box[3]) / 24 - 3;
        int col = posX / 24 - 1;
        Game.fire(gridY, col, row);
    }
    
    /**
     * The recorded mode drives all later event, update and press handling. Modes not listed here
     * only record the mode.
     */
    public final void onEnter() {
        byte gameMode = Game.getMode();
        mode = gameMode;
        
        switch (gameMode) {
        case 0:
            frontImage = Game.getFrontImage();
            backImage = null;
            updateAim();
            shoot();
            break;
        case 1:
            // Mode 1 replaces only frontImage and leaves backImage as it was.
            frontImage = Game.getBackImage();
            updateAim();
            shoot();
            break;
        case 2:
            Game.aim(this, -1);
            break;
        case 3:
            // In mode 3, aiming is skipped while Game.phase is 3.
            int currentPhase = Game.phase;
            if (currentPhase != 3) {
                updateAim();
            }
            break;
        case 4:
            Game.aim(this, -1);
            break;
        }
    }
    
    /**
     * Anchor 3 is HCENTER|VCENTER, so both images are centred on their points. Screen positions
     * add the game offset and origin to the sprite or ghost coordinates.
     */
    public final void paint(Graphics g) {
        super.paint(g);
        if (frontImage != null) {
            int x = Game.offsetX + posX + Game.originX;
            int y = Game.offsetY + posY + Game.originY;
            g.drawImage(frontImage, x, y, 3);
        }
        if (backImage != null) {
            int gx = Game.offsetX + ghostX + Game.originX;
            int gy = Game.offsetY + ghostY + Game.originY;
            paintAt(g, gx, gy);
            g.drawImage(backImage, gx, gy, 3);
        }
    }
    
    /**
     * Events not listed return -1L, which has every bit set.
     */
    public final long getEventMask(short eventType) {
        long flag = -1L;
        switch (eventType) {
        case 500:
            flag = 4L;
            break;
        case 600:
            flag = 1L;
            break;
        case 1001:
            flag = 2L;
            break;
        case 2403:
            flag = 128L;
            break;
        }
        return flag;
    }
    
    public final void onEvent(short eventType) {
        switch (eventType) {
        // Event 500 runs the step-th action of the current mode's script, and step advances
        // afterwards even when the mode or step has no case.
        case 500:
            switch (mode) {
            case 0:
                Game.init();
                holdTime = 60;
                moveTo(posX, Game.getPlayer().getY() - 30);
                break;
            case 1:
                switch (step) {
                case 0:
                    // Step 0 saves the current position as the ghost and shows both images. It
                    // then fires a beam that starts 25 left of and 30 above the player.
                    ghostX = posX;
                    ghostY = posY;
                    backImage = Game.getBackImage();
                    frontImage = Game.getFrontImage();
                    int fx = 25;
                    int fy = 30;
                    aimAndFire(fx, fy);
                    break;
                case 1:
                    Game.init();
                    holdTime = 60;
                    // Step 1 parks the ghost 30 above the player and moves the sprite 25 to the
                    // right along that row.
                    cooldown = 100;
                    int py = Game.getPlayer().getY();
                    ghostY = (short) (py - 30);
                    int newX = posX + 25;
                    moveTo(newX, ghostY);
                    break;
                case 2:
                    moveToTarget();
                    break;
                }
                break;
            case 2:
                switch (step) {
                case 0:
                    // Swaps the images relative to onEnter. It records the grid cell below the box
                    // with the same formula as updateAim, so that step 1 can fire at it after
                    // shoot has moved the sprite.
                    frontImage = Game.getBackImage();
                    backImage = Game.getFrontImage();
                    Game.aim(this, 3);
                    setFlag(32L);
                    targetRow = (short) ((posY + box[1] + box[3])
                            / 24 - 3);
                    targetColumn = (short) (posX / 24 - 1);
                    shoot();
                    aimAndFire(0, 30);
                    break;
                case 1:
                    // Step 1 plays a sound and schedules event 116 for 1000 later. It then fires
                    // kind 1 at the stored cell and clears the images, the animation and flag 32.
                    Game.playSound((short) 115);
                    Game.scheduleEvent((short) 116, 1000L);
                    Game.fire(1, (int) targetColumn, targetRow);
                    backImage = null;
                    frontImage = null;
                    animPlayer = null;
                    clearFlag(32L);
                    break;
                }
                break;
            case 5:
                switch (step) {
                case 0:
                    Game.init();
                    break;
                }
                break;
            case 6:
                switch (step) {
                case 0:
                    // Refills energy and picks a weapon by level: levels 2 and 7 give weapon 1, 8
                    // and 13 give 2, 14 and 19 give 3, and any other level keeps the current
                    // weapon.
                    Player.energy = Player.maxEnergy;
                    int level = Game.getLevel();
                    switch (level) {
                    case 2:
                    case 7:
                        Game.getPlayer().setWeapon(1);
                        break;
                    case 8:
                    case 13:
                        Game.getPlayer().setWeapon(2);
                        break;
                    case 14:
                    case 19:
                        Game.getPlayer().setWeapon(3);
                        break;
                    default:
                        break;
                    }
                    break;
                case 1:
                    // Setting flag 256 makes onFlag wait until the player's state returns to 0
                    // before firing.
                    Game.getPlayer().setState((byte) 32);
                    setFlag(256L);
                    break;
                case 2:
                    Game.getPlayer().setWeapon(0);
                    break;
                }
                break;
            }
            step++;
            break;
        case 600:
            // These effects happen before the mode check, so an unknown mode still pauses the
            // player but returns before step is reset and nothing is spawned.
            clearBits(8192);
            setState((byte) 1);
            Player.paused = true;
            int target;
            switch (mode) {
            case 0:
                target = 0;
                break;
            case 1:
                target = 1;
                break;
            case 2:
                target = 2;
                break;
            case 3:
                target = 3;
                break;
            case 4:
                // Modes 3 and 4 both spawn target 3, and mode 7 spawns target 4.
                target = 3;
                break;
            case 5:
                setFlag(64L);
                target = 5;
                break;
            case 6:
                target = 6;
                break;
            case 7:
                target = 4;
                break;
            default:
                return;
            }
            // Resetting step first makes the next event 500 start the new script at step 0.
            step = 0;
            Game.spawn(target, this);
            break;
        case 1001:
            Game.playSound((short) 101);
            break;
        case 2403:
            setFlag(64L);
            break;
        }
    }
    
    /**
     * The beam runs from a middle point to the point 25 left of the right bound plus the screen
     * width, at the bottom bound plus 26. The middle point lies halfway between that end and the
     * point rx left of the player and 30 above. Example: px 100, rx 25, rightBound 0 and width 240
     * give x1 75 and x2 215, so newX is 145.
     */
    private void aimAndFire(int rx, int ry) {
        int px = ((AnimatedSprite) Game.getPlayer()).posX;
        int py = Game.getPlayer().getY();
        int x1 = px - rx;
        int y1 = py - 30;
        int x2 = (Game.rightBound + Game.getWidth()) - 25;
        int y2 = Game.bottomBound + 26;
        int newX = x1 + ((x2 - x1) >> 1);
        int newY = y1 + ((y2 - y1) >> 1);
        int angle = 180;
        int speed = 800;
        int life = 1000;
        fireBeam(newX, newY, x2, y2, angle, speed, life);
    }
    
    /**
     * x is the midpoint toward the target, but y is mirrored: half of the vertical distance is
     * subtracted rather than added. The beam then ends back at the current position. Example: y1
     * 100 and y2 60 give newY 100-(-20) = 120.
     */
    private void moveToTarget() {
        int x1 = posX;
        int y1 = posY;
        int x2 = (Sprite.leftBound + Game.getWidth()) - 25;
        int y2 = Sprite.top + Game.topBound + 26;
        int newX = x1 + ((x2 - x1) >> 1);
        int newY = y1 - ((y2 - y1) >> 1);
        int angle = -180;
        int speed = 800;
        int life = 1000;
        fireBeam(newX, newY, x1, y1, angle, speed, life);
    }
    
    public final void onUpdate() {
        super.onUpdate();
        // In mode 0, step 1 sends the beam toward the target on every update, and any other step
        // plays sound 2405 on each update.
        switch (mode) {
        case 0:
            if (step == 1) {
                moveToTarget();
            } else {
                Game.playSound((short) 2405);
            }
            break;
        }
        // In mode 1, step 3 clears the target and step 1 advances the chase through updateTarget.
        if (mode == 1) {
            if (step == 3) {
                clearTarget();
                setBits(4096);
            } else if (step == 1) {
                updateTarget();
            }
        }
    }
    
    /**
     * The sprite jumps to the previous ghost position while the ghost moves to 25 left of and 30
     * above the player. The images rotate so that the old backImage becomes the front. Flag 8
     * starts the chase handled in onFlag.
     */
    private void updateTarget() {
        clearTarget();
        setBits(4096);
        short newX = ghostX;
        short newY = ghostY;
        ghostX = (short) (((AnimatedSprite) Game.getPlayer()).posX - 25);
        ghostY = (short) (Game.getPlayer().getY() - 30);
        setPosition(newX, newY);
        frontImage = backImage;
        backImage = Game.getFrontImage();
        Game.playSound((short) 2405);
        setFlag(8L);
    }
    
    /**
     * Only the first set flag, checked in the order 8, 16, 32, 256, 64, is handled on each call,
     * so the flags act as exclusive phases.
     */
    public final void onFlag(long f) {
        super.onFlag(f);
        if (hasFlag(8L)) {
            ghostX = (short) (((AnimatedSprite) Game.getPlayer()).posX - 25);
            // The ghost keeps tracking the player until the sprite is on the ghost's row and
            // exactly 50 to the right of it. Then phase 16 starts with cooldown 20 and a move to
            // offset/2 - 1 right of the player.
            if (posY == ghostY && ghostX == posX - 50) {
                clearFlag(8L);
                setFlag(16L);
                cooldown = 20;
                int newX = ((AnimatedSprite) Game.getPlayer()).posX + (offset >> 1) - 1;
                moveTo(newX, posY);
            }
        } else if (hasFlag(16L)) {
            int px = ((AnimatedSprite) Game.getPlayer()).posX;
            // Mirrors the sprite around the player; for example, player x 100 and posX 130 put the
            // ghost at 70. When the ghost comes within offset to the left of the sprite, phase 32
            // begins with a colour change, a sound and event 116 scheduled for 1000 later.
            ghostX = (short) (px - (posX - px));
            if (ghostX >= posX - offset) {
                clearFlag(16L);
                setFlag(32L);
                Game.setColor(16777215);
                Game.playSound((short) 115);
                Game.scheduleEvent((short) 116, 1000L);
            }
        } else if (hasFlag(32L)) {
            // Phase 32 pins the ghost at offset left of the sprite on the same row.
            ghostX = (short) (posX - offset);
            ghostY = posY;
        } else if (hasFlag(256L)) {
            Player player = Game.getPlayer();
            int state = player.getState();
            // Fires only once the player is back in state 0, using a grid offset of 4 rows and 3
            // columns instead of updateAim's 3 and 1.
            if (state == 0) {
                clearFlag(256L);
                Game.playSound((short) 115);
                Game.scheduleEvent((short) 116, 200L);
                int gridY = (posY + box[1] + box[3]) / 24 - 4;
                int gridX = posX / 24 - 3;
                Game.fire(0, gridX, gridY);
            }
        } else if (hasFlag(64L)) {
            Player player = Game.getPlayer();
            int state = player.getState();
            // Acts only while the player is in state 43 and Player.isActive is false. The player's
            // animation kind picks a frame threshold and a hit offset.
            if (state == 43 && !Player.isActive()) {
                int animCount = player.animPlayer.getCount();
                int animX = ((AnimatedSprite) player).posX;
                int animY = ((AnimatedSprite) player).posY;
                boolean flip = false;
                boolean spawn = false;
                boolean stop = false;
                
                switch (player.animPlayer.getKind()) {
                default:
                    break;
                case 5:
                case 60:
                case 62:
                case 64:
                    // The first kind of each pair sets flip and falls through to share its
                    // partner's threshold and offsets.
                    flip = true;
                case 4:
                case 59:
                case 61:
                case 63:
                    if (animCount >= 1) {
                        spawn = true;
                        stop = true;
                        animX += 35;
                        animY -= 30;
                    }
                    break;
                case 7:
                    flip = true;
                case 6:
                    if (animCount >= 3) {
                        spawn = true;
                        stop = true;
                        animX += 20;
                        animY -= 15;
                    }
                    break;
                // Kind 8 never sets stop, so flag 64 stays set and hits may spawn on every call
                // from frame 3 on. The offset changes from frame 6.
                case 8:
                    if (animCount >= 6) {
                        spawn = true;
                        flip = player.isFacingLeft();
                        animX += 30;
                        animY -= 15;
                    } else if (animCount >= 3) {
                        spawn = true;
                        flip = player.isFacingLeft();
                        animX += 15;
                        animY -= 40;
                    }
                    break;
                case 12:
                    flip = true;
                case 11:
                    if (animCount >= 2) {
                        spawn = true;
                        stop = true;
                        animX += 30;
                        animY -= 30;
                    }
                    break;
                }
                
                // The hit spawns only once the frame threshold is reached. Flag 64 is cleared only
                // for kinds that set stop.
                if (spawn) {
                    if (flip) {
                        animX = -animX;
                    }
                    Game.spawnAt(Effects.hit, 160, animX, animY);
                    if (stop) {
                        clearFlag(64L);
                    }
                }
            }
        }
    }
    
    /**
     * Modes 0 and 2 clear the target with a sound. Mode 1 clears it at step 3 and otherwise
     * advances the chase.
     */
    public final void onPress() {
        switch (mode) {
        case 0:
        case 2:
            clearTarget();
            setBits(4096);
            Game.playSound((short) 2405);
            break;
        case 1:
            if (step == 3) {
                clearTarget();
                setBits(4096);
            } else {
                updateTarget();
            }
            break;
        }
    }
}

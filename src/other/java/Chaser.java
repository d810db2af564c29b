/*
 * Enemy that, after event 501, turns toward the player and, on the delayed 505, enters state 6,
 * where onTick launches a held Bubble either aimed at the player (stage 0) or straight ahead
 * (stage 1). tick creates the bubble early, once the animation reaches the fire frame from
 * Game.moveTable. The bubble is kept in bullet while flag 128 is set, so tick updates it and paint
 * draws it, and onTick then hands it to Game.scheduleBubble and releases it. load reads the
 * placement data that sets speed, delay, aim mode and lift, and picks animation frames by
 * moveType.
 */
import javax.microedition.lcdui.Graphics;

final public class Chaser
    extends DamageableSprite
    implements BubbleListener
{
    /**
     * Row selector into Game.moveTable, which holds five entries per moveType: entry 0 is the fire
     * frame, 1-2 the bubble's spawn offset, 3-4 its launch offset; x offsets are added as is when
     * facing left and negated otherwise.
     */
    private byte moveType = 0;
    /**
     * Aim mode: 0 aims at the player, 1 shoots straight ahead; load forces 1 for moveType 0.
     */
    private byte stage = 0;
    /**
     * Used only as the delay argument when event 506 is posted after each shot.
     */
    private short homeX;
    /**
     * Launch speed magnitude: the whole horizontal speed in stage 1 and the length of the aimed
     * velocity in stage 0.
     */
    private short chaseSpeed;
    /**
     * Bubble held between spawnBullet and the launch in onTick; null otherwise.
     */
    private Bubble bullet;
    /**
     * True when load data entry 7 is 0; passed to launch, and when false adds the upward lift in
     * stage 0.
     */
    private boolean followsPlayer;
    /**
     * Copied to the bubble's ownerId at launch.
     */
    private byte fireRate;
    private byte idleFrame = -1;
    private byte walkFrame = -1;
    private byte turnFrame = -1;
    private byte runFrame = -1;
    private byte hitFrame = -1;
    private byte deathFrame = -1;

    /**
     * Ignores all events while the player is in state 36; otherwise the superclass sees each event
     * first.
     */
    public void onEvent(short event)
    {
        if (Game.getPlayer().getState() == 36)
            return;

        super.onEvent(event);

        switch (event)
        {
        case 501:
            // Side 0 when the player is at or right of posX, 1 otherwise, e.g. player x 120
            // against posX 100 gives 0.
            setSide(((Actor)Game.getPlayer()).posX >= posX ? (byte)0 : (byte)1);
            // The shot itself comes from 505 switching to state 6, which onTick handles.
            postDelayed((short)505);
            break;

        case 505:
            setState((byte)6);
            break;

        case 506:
            setFlags(2l);
            break;

        default:
            break;
        }
    }

    protected void drawExplosion()
    {
        fade(energy);
    }

    public void fireProjectile(Bubble bubble)
    {
    }

    public void onHit(Bubble bubble)
    {
    }

    public void onTick()
    {
        super.onTick();

        switch (stateIndex)
        {
        default:
            break;

        // The launch runs on the first tick in state 6 and drops straight back to state 0, so it
        // happens once per 505.
        case 6:
            // Tick normally spawns the bubble at the fire frame already; this covers reaching
            // state 6 without one.
            if (bullet == null)
                spawnBullet();
            setState((byte)0);
            clearFlags(2l);
            setFlags(4l);
            // Flag 2 is cleared now, and 506 sets it again after the homeX delay.
            Game.postEvent((short)506, homeX, this);
            short vx = 0;
            short vy = 0;
            boolean isSquare = followsPlayer;
            int initialX = posX + (facesLeft() ? 1 : -1) * Game.moveTable[moveType * 5 + 3];
            int initialY = posY + Game.moveTable[moveType * 5 + 4];
            switch (stage)
            {
                case 0: // 瞄准玩家
                {
                    Player p = Game.getPlayer();
                    int[] route = Game.aimRoute(initialX, initialY, chaseSpeed, p.getLeft(), p.getTop(),
                        ((Actor)p).boundsX, ((Actor)p).boundsY);
                    // x 方向不能反向
                    if ((facesLeft() && initialX < route[0])
                          || (facesLeft() == false && initialX > route[0]) )
                        route[0] = initialX;

                    // When this test holds, the target y is pulled to the player's bottom if the
                    // route aims above this sprite's top edge, or to the player's top edge if it
                    // aims below this sprite's bottom.
                    if (facesLeft() && p.getRight() > initialX
                      || movesLeft() && p.getMinX() < initialX) {
                        if ( p.getBottom() > getTopEdge() && route[1] < getTopEdge() ) {
                            route[1] = p.getBottom();
                        } else
                        if ( p.getTopEdge() < getBottom() && route[1] > getBottom() ) {
                            route[1] = p.getTopEdge();
                        }
                    }

                    int dispX = route[0]-initialX;
                    int dispY = route[1]-initialY;
                    // Normalised velocity: displacement (300, 400) gives dist 500; with chaseSpeed
                    // 10, vx = 300*1000/500*10/1000 = 6 and vy = 8.
                    int dist = (int)Game.sqrt(dispX*dispX + dispY*dispY);
                    // A zero distance would divide by zero below, so the bubble goes horizontally
                    // at chaseSpeed; this break leaves the whole switch.
                    if ( dist == 0 )
                    {
                        vx = chaseSpeed;
                        break;
                    }

                    // 1000 为定点比例
                    vx = (short)(dispX*1000/dist * chaseSpeed/1000);
                    vy = (short)(dispY*1000/dist * chaseSpeed/1000);
                    // 受重力时抬高初速
                    if (!followsPlayer)
                        vy -= dist*1000/chaseSpeed*300/2000;
                    break;
                }

            case 1: // 直射
                if( facesLeft() ) {
                    vx = (short)-chaseSpeed;
                } else {
                    vx = chaseSpeed;
                }
                break;

            default:
                break;
            }
            // Configured, positioned and scheduled, then released, so the next shot needs a new
            // spawnBullet.
            bullet.ownerId = fireRate;
            bullet.launch(vx, vy, isSquare);
            bullet.setPosition(initialX, initialY);
            Game.scheduleBubble(bullet, 5);
            bullet = null;
            break;
        }
    }

    /**
     * Creates the held bubble at moveTable entries 1-2 of this row, with frameCount 1, or 3 or 2
     * for moveType 0 depending on whether mode is 1; swapping flag 64 for 128 stops tick from
     * spawning again and makes tick update and paint draw it.
     */
    private void spawnBullet()
    {
        bullet = Bubble.create((short)-1, (short)0, this, (byte)0, -1);
        int i = 1;

        if (moveType == 0)
            i = mode == 1 ? 3 : 2;
        bullet.frameCount = (byte)i;
        bullet.setPosition(posX + (facesLeft() ? 1 : -1) * Game.moveTable[moveType * 5 + 1], posY + Game.moveTable[moveType * 5 + 2]);
        clearFlags(64l);
        setFlags(128l);
    }

    public void onEnter()
    {
        beginChase();
    }

    /**
     * Data entries: [0] sort key, [1] side, [2] lives, [3] fireRate, [4] 1 sets flag bit 128, [5]
     * variant, [6] stage, [7] 0 for followsPlayer, [8] homeX, [9] chaseSpeed, so at least ten
     * entries are read.
     */
    public int load(int x, int y, int groupId, int direction, short data[])
    {
        super.load(x, y, groupId, direction, data);
        setPriority(1);
        setLayer((byte)3);
        setBounds(Game.defaultBounds);
        // Spawn entry 0 picks moveType, which selects the run and turn frames; values other than 0
        // and 1 leave those frames at -1.
        short[] spawn = Game.lookupSpawn(x, y);
        moveType = (byte)spawn[0];
        idleFrame = 7;
        deathFrame = 5;
        walkFrame = 6;
        hitFrame = 4;
        switch (moveType)
        {
        case 0:
            runFrame = 3;
            turnFrame = 2;
            break;

        case 1:
            runFrame = 1;
            turnFrame = 0;
            break;

        default:
            break;
        }
        short[] values = data;

        if (values[4] == 1)
            setFlagBits(128);
        setFlagBits(256);
        setFlagBits(1048576);
        setSortKey((int)values[0]);
        stage = (byte)values[6];
        homeX = values[8];
        chaseSpeed = values[9];
        fireRate = (byte)values[3];
        lives = (byte)values[2];
        variant = values[5];
        followsPlayer = values[7] == 0;
        setSide((byte)values[1]);

        if (moveType == 0)
        {
            stage = 1;
        }
        setFlagTable(STATE_CATALOG);
        // Set to -1 so setState(0) starts from a value that no state uses.
        stateIndex = -1;
        setState((byte)0);
        initialize();
        super.needsUpdate = false;

        return 0x02;
    }

    /**
     * Maps each handled event id to one bit; unlisted ids get -1, which has every bit set.
     */
    public long getEventMask(short eventId)
    {
        long mask;

        switch (eventId)
        {
        default:
            mask = -1l;
            break;

        case 510:
        case 511:
            mask = 16;
            break;

        case 512:
            mask = 1024;
            break;

        case 501:
            mask = 1;
            break;

        case 505:
            mask = 2;
            break;

        case 514:
            mask = 32;
            break;

        case 506:
            mask = 4;
            break;

        case 513:
        case 504:
            mask = 8;
            break;
        }

        return mask;
    }

    /**
     * States 0 and 5 loop from idle to walk frame, 1 and 4 play death then hit, and 6 plays the
     * moveType-specific run and turn frames; the bounds follow the facing.
     */
    public void updateAnimState(boolean subtitleEnabled)
    {
        Sprite.configureLayer(-1, true, false, true, false);

        switch (stateIndex)
        {
        case 0:
        case 5:
            setFrameRange(idleFrame, walkFrame);
            break;

        case 1:
        case 4:
            setFrame(deathFrame, hitFrame, false, true);
            break;

        case 6:
            setFrame(runFrame, turnFrame, false, true);
            break;

        default:
            break;
        }

        if (facesLeft())
            setBounds(Game.facingBounds);
        else
            setBounds(Game.defaultBounds);

        syncView();
    }

    /**
     * While flag 64 is set in state 6, the bubble is spawned once the animation reaches moveTable
     * entry 0; otherwise a held bubble (flag 128) is stepped with the same delta.
     */
    public void tick(long tickDelta)
    {
        super.tick(tickDelta);

        if (hasFlags(64l))
        {
            // 动画到达发射帧时生成炮弹
            byte fireFrame = Game.moveTable[moveType * 5];

            if (getState() == 6 && animPlayer.currentFrame() >= fireFrame)
            {
                spawnBullet();
                return;
            }
        } else
        if (hasFlags(128l))
        {
            bullet.update(tickDelta);
        }
    }

    public void paint(Graphics graphics)
    {
        super.paint(graphics);

        if (hasFlags(128l))
        {
            bullet.draw(graphics);
        }
    }

    /**
     * Drops the held bubble so a reactivated sprite spawns a new one.
     */
    public void onDeactivate()
    {
        super.onDeactivate();
        bullet = null;
    }

    /**
     * Seven entries, one per state index 0-6, handed to setFlagTable in load.
     */
    private static long[] STATE_CATALOG = {
            27l,
            24l,
            1024l,
            536l,
            32l,
            8l,
            88l
    };

}

/*
 * Drives a scene character through numbered states in response to posted event codes, press and
 * drag input, forces and frame updates, with updateAnimation mapping each state to an animation
 * pair. Event 500 starts a probe in state 11 or 15 and queues 900, which flips a state-15 run into
 * state 7 and queues 900 again before settling through scheduleReturn or state 13. startCharge
 * either enters state 9 or locks the scene target and counts down through repeated 901 events,
 * while 902 ends timed waits in state 14. Most state changes go through setState, which can turn a
 * return to 0 into a short wait. patrolStartX is static, so every instance shares it.
 */
import javax.microedition.lcdui.Graphics;

public final class MovingCharacter extends DamageableSprite implements Drawable
{
    /**
     * pulseDelay spaces the 901 countdown pulses; wakeDelay is the delay before a 505 charge
     * check.
     */
    private short pulseDelay, wakeDelay;
    /**
     * cueFrame delays each queued 900; restFrames and altRestFrames set how long scheduleReturn
     * waits in state 14, with the alternate used when leaving states 15 or 7.
     */
    private short cueFrame, restFrames, altRestFrames;

    /**
     * Table handed to setMasks by each new instance; it is static, so all characters share one
     * array.
     */
    private static long defaultFlags[] = 
    { 
        8312L, 2048L, 65L, 100L, 1024L, 32L, 120L, 224L, 
        112L, 96L, 96L, 224L, 256L, 96L, 608L, 224L, 4216L 
    };

    /**
     * countdown is filled from the tile at (tileX, tileY) in startCharge and drops by one per 901
     * event.
     */
    private byte countdown, tileX, tileY;
    /**
     * spriteId voices the countdown pulses, cueSoundId a drag during states 15 or 7, and
     * turnSoundId the directional drag sounds in state 9.
     */
    private byte spriteId, cueSoundId, turnSoundId;

    /**
     * mode picks the probe state in event 500 and whether a drag in state 11 charges at once;
     * speed is the horizontal speed, with 0 replaced by 96 on load.
     */
    private byte mode, speed;

    /**
     * -1 means not yet computed; the first load fills it, and event 500 compares scene slot
     * indices against it.
     */
    private static short patrolStartX = (short) -1;
    /**
     * Set when state 1 is entered from 14, so the next setState(0) is turned into a short wait
     * instead.
     */
    private boolean pendingReturn = false;

    public MovingCharacter()
    {
        setLayer(16);
        setMasks(MovingCharacter.defaultFlags);
        setState((byte) 0);
    }

    public final void onEvent(short evt)
    {
        super.onEvent(evt);

        switch(evt)
        {
        case 901:
        {
            // Pre-decrement: a countdown of 3 gives two reposts with sound 66, then on the third
            // 901 the scene, the target and the animation are released.
            if(--this.countdown <= 0)
            {
                Game.getScene().setPaused(false);
                Player.cachedTarget = null;
                this.animation.setPaused(false);
                Sprite.playSound(this.spriteId, (short) 40, this);
                scheduleReturn();
            }
            else
            {
                Game.post((short) 901, this.pulseDelay, this);
                Sprite.playSound(this.spriteId, (short) 66, this);
            }
            break;
        }

        case 500:
        {
            // Probe events only count when this character is aimed at the scene target.
            if(!isAimedAt(Game.getScene()))
                return;

            stepTimer = 0;

            // [ZH] 选择探测时使用的动作状态。
            // [EN] Pick probe animation state.
            byte state = 11;

            // Mode 2 probes with 15 when the player is inactive; mode 3 does so only when the
            // player is inactive and tile (0, 1) is nonzero; every other mode keeps 11.
            byte mode = this.mode;
            switch(mode)
            {
                default:
                    break;

                case 2:
                    state = (byte) (Player.isActive() ? 11 : 15);
                    break;

                case 3:
                    state = (byte) ((!Player.isActive()
                            && Game.tileAt(0, 1) != 0) ? 15 : 11);
                    break;
            }

            // [ZH] 记录当前入口在场景中的位置。
            // [EN] Cache current slot index in scene.
            int scene_slot = Game.getScene().indexOf(this);

            // A slot of -1 skips this check; a slot below patrolStartX cancels the turn and
            // schedules a 505 instead, and the break also skips the setState and 900 below.
            if(state == 15 && scene_slot != -1) 
            {
                if (scene_slot < patrolStartX)
                { 
                    stopAction();
                    clearFlags(1024);
                    Game.post((short) 505, wakeDelay, this);
                    break;
                }
            }

            // [ZH] 进入选定动作状态并排下一阶段事件。
            // [EN] Enter selected action state and queue next stage.
            setState(state);
            Game.post((short) 900, cueFrame, this);

            // [ZH] 根据相对位置修正朝向和移动速度。
            // [EN] Update facing/speed relative to scene target position.
            clearFlags(1024);
            // Faces and moves toward the scene target: with speed 96, a target to the right gives
            // facing 0 and boundsX 96, otherwise facing 1 and -96.
            if(((AnimatedSprite)Game.getScene()).posX > this.posX)
            {
                setFacing((byte) 0);
                boundsX = speed;
            }
            else
            {
                setFacing((byte) 1);
                boundsX = (short)(-speed);
            }
            break;
        }

        case 501:
            if(!isAimedAt(Game.getScene()))
                return;
            // Queues the charge check, goes idle and arms the 8192 timer.
            Game.post((short) 505, wakeDelay, this);
            setState((byte) 0);
            scheduleTimer(8192L);
            break;

        case 505:
            // A character still aimed at the target charges; otherwise it drops back to idle.
            if(isAimedAt(Game.getScene()))
            {
                startCharge();
                break;
            }
            setState((byte) 0);
            break;

        case 900:
        {
            // state here is the field, not the probe local; a 15 run flips once into 7, and the
            // next 900 then ends it through scheduleReturn using altRestFrames.
            if(state == 15)
            {
                // [ZH] 反向回切。
                // [EN] Flip direction and continue.
                facing = (byte)(1 - facing);
                boundsX = (short)-boundsX;
                setState((byte) 7);
                Game.post((short) 900, cueFrame, this);
                break;
            }

            if(state == 7)
            {
                scheduleReturn();
                break;
            }

            // Any other state, such as 11, stops and moves to state 13.
            stopAction();
            setState((byte) 13);
            break;
        }

        case 902:
            // Ends a state-14 wait; setState(0) can still divert into another wait if
            // pendingReturn is set.
            animation.setPaused(false);
            setState((byte) 0);
            break;

        default:
            break;
        }
    }

    public final long getEventMask(short evt)
    {
        byte state = this.state;
        // Events not listed below get -1, with every bit set.
        long mask = -1L;

        switch(evt)
        {
        case 500:
            mask = 8L;
            break;

        case 501:
        case 505:
            mask = 16L;
            break;

        case 504:
            mask = (state == 11 || state == 15 || state == 7) ?
                   (Player.isActive() ? 32L : 32L) :
                   32L;
            break;

        case 507:
        case 514:
            mask = 1024L;
            break;

        case 508:
            mask = 2048L;
            break;

        case 509:
            mask = 4L;
            break;

        case 510:
        case 511:
            mask = 64L;
            break;

        case 512:
            mask = 1L;
            break;

        case 513:
            mask = 32L;
            break;

        case 900:
            mask = 128L;
            break;

        case 901:
            mask = 256L;
            break;

        case 902:
            mask = 512L;
            break;
        }

        return mask;
    }

    public final void onPressed(Sprite sender, int screenX, int screenY)
    {
        // Only presses from the scene target count, and state 12, the countdown lock, ignores
        // them.
        if (sender != Game.getScene())
            return;

        if(state != 12)
            follow(sender);
    }

    public final void onDrag(Sprite sender, int dragX, int dragY)
    {
        // [ZH] 非场景目标发来的拖拽：清除掩码后退出。
        // [EN] Drag not from scene target: clear mask and leave.
        if(sender != Game.getScene())
        {
            // 512 is the mask getEventMask gives event 902.
            clearMask((short) 512);
            return;
        }

        if(this.state != 12)
            follow(sender);

        // In state 9, once the animation reaches frame 2, a drag against the current facing plays
        // sound 55 or 56, and the state becomes 10 either way.
        if(state == 9 &&
           animation.currentFrame() >= 2)
        {
            // [ZH] 判定滑动方向并发出对应音效。
            // [EN] Detect drag direction and play directional SFX.
            if(dragX < 0 && facing == 0)
                Sprite.playSound(turnSoundId, (short) 55, this);
            else
            if(dragX > 0 && facing == 1)
                Sprite.playSound(turnSoundId, (short) 56, this);
            setState((byte) 10);
        }
        else
        if(state == 11)
        {
            // A drag in state 11 moves to 8; with a nonzero mode startCharge then sees state 8 and
            // may enter the countdown.
            stopAction();
            setState((byte) 8);
            if(mode != 0)
                startCharge();
            else
                Game.post((short) 505, wakeDelay, this);
        }
        else
        if(state != 15 && state != 7)
        {
            // [ZH] 其他状态回到空闲并刷新计时器。
            // [EN] On other states, return to idle and rearm timer.
            if(state != 0)
            {
                // Only states 0, 6 and 16 reach the idle reset and timer; any other state returns
                // with nothing changed.
                if(state != 6 && state != 16)
                {
                    return;
                }
                stopAction();
                setState((byte) 0);
            }
            scheduleTimer(8192L);
        }
        else
        {
            // States 15 and 7 cut the run short with a cue sound.
            Sprite.playSound(cueSoundId, (short) 40, this);
            scheduleReturn();
        }
    }

    public final void applyForce(short args[], int cx, int cy, int w, int h)
    {
        // Reports the move first; any horizontal push then interrupts states 15, 7 and 11 into 13.
        Game.notifyMove(this, cx, cy, w, h);

        if(cx != 0)
        {
            switch(state)
            {
            case 15:
            case 7:
            case 11:
                setState((byte) 13);
                break;

            default:
                break;
            }
        }
    }

    // [ZH] 根据当前状态更新动画。
    // [EN] Update animation for the current state.
    public final void updateAnimation(boolean flag)
    {
        // The input is reset for every state before the cases below adjust it.
        Sprite.setInput(-1, true, false, true, false);

        switch(state)
        {
        case 8:
            // Falls through: state 8 locks input and shares the idle pair 1, 0.
            Sprite.inputLocked = true;
        case 0:
        case 3:
        case 5:
        case 6:
        case 16:
            playAnim(1, 0);
            break;

        case 4:
            // Falls through: state 4 drops any pending wait and enables tracking, then uses pair
            // 8, 9 like states 1 and 2.
            pendingReturn = false;
            Sprite.trackingEnabled = true;
            Sprite.trackingPaused = false;
        case 1:
        case 2:
            playAnim(8, 9);
            break;

        case 7:
        case 15:
            playAnim(10, 11);
            break;

        case 9:
            cycleAnim(6, 7, false, true);
            break;

        case 11:
            playAnim(2, 3);
            break;

        case 12:
            playAnim(4, 5);
            break;

        case 13:
            cycleAnim(6, 7, false, true);
            break;

        // The state-14 wait shows the idle pair with input locked.
        case 14:
            playAnim(1, 0);
            Sprite.inputLocked = true;
            break;

        default:
            break;
        }

        // States not listed, such as 10, keep their animation but are still refreshed.
        refreshSprite();
    }

    // [ZH] 加载配置并初始化运行态。
    // [EN] Load config and initialize runtime context.
    public final int load(int vpX, int vpY, int vpW, int vpH, short data[])
    {
        // The base class loads first; the fields below read fixed indices of data.
        super.load(vpX, vpY, vpW, vpH, data);

        tileX = (byte)data[9];
        tileY = (byte)data[10];
        mode = (byte)data[6];
        speed = (byte)data[13];
        cueFrame = data[14];
        cueSoundId = (byte)data[12];
        turnSoundId = (byte)data[7];
        spriteId = (byte)data[8];
        spriteParam = data[5];
        pulseDelay = data[11];
        lives = (byte)data[2];
        restFrames = data[15];
        altRestFrames = data[17];
        wakeDelay = data[16];

        setFacing((byte)data[1]);

        if(data[4] == 1)
            setFlags(128);

        setFlags(1048832);
        setFrameRate(data[0]);

        // A speed of 0 in the data becomes 96.
        if(speed == 0)
            speed = 96;

        short pt[] = Game.lookup(vpX, vpY);
        this.spawnValue = pt[0];

        applyFlags(32779);
        setKind((byte)3);
        setViewport(Game.viewport);

        // [ZH] 首次加载时计算共享的基准值。
        // [EN] Compute the shared base value on first load.
        if(patrolStartX == (short) -1)
        {
            // Only the first character loaded computes the shared base from limits[0] - hitBox[0].
            animation.setAnimation(6);
            refreshBounds();
            int base = Game.computeBase(limits[0] - hitBox[0]);
            patrolStartX = (short)base;
            // Set directly so the setState(0) below differs from the current state and runs its
            // frame and animation sync, which setState skips when the state is unchanged.
            state = -1;
        }

        setState((byte) 0);
        refreshBounds();

        return 2;
    }

    public final void onReset()
    {
        clearState();
    }

    // [ZH] 每帧状态更新。
    // [EN] Frame update.
    public final void update(long dt)
    {
        // Flag 4096 pins the x position to the scene target.
        if(testFlag(4096L))
            setPosition(((AnimatedSprite)Game.getScene()).posX, this.posY);

        // [ZH] 越出区域时镜像回原点另一侧。
        // [EN] Mirror back around the origin when leaving the area.
        if((state == 15 || state == 7 ||
            state == 11) && boundsY > 0 && !hasStatus((short) 8) &&
           !Sprite.inside(posX, posY, hitBox))
        {
            posX = (short)(2 * originX - posX);
            posY = (short)(2 * originY - posY);
            setState((byte) 13);
            stopAction();
        }

        super.update(dt);

        if(inState(2))
        {
            // In state 2 with flag 1024, a character outside hitBox returns to its origin when the
            // origin lies inside it.
            if(hasFlags(1024))
                if(!hasStatus((short) 8) &&
                   !Sprite.inside(posX, posY, hitBox))
                    if(Sprite.inside(originX, originY, hitBox))
                        moveTo(originX, originY);
        }

        // Tests the same 8192 value that event 501 and onDrag arm with scheduleTimer; a ready game
        // moves to 16, otherwise the target is reset and the state becomes 6.
        if(testFlag(8192L))
        {
            if(Game.isReady())
                setState((byte) 16);
            else
            {
                resetTarget();
                setState((byte) 6);
            }
        }

        // Outside states 1, 2 and 4, facing follows the free step, with right checked first.
        if(state != 1 && state != 2 && state != 4)
        {
            if(canStepRight())
                setFacing((byte) 0);
            else
            if(canStepLeft())
                setFacing((byte) 1);
        }
    }

    public final void onTick()
    {
        super.onTick();

        // States 9, 10 and 13 are ended by the next tick.
        if(state == 9 || state == 10 || state == 13)
            scheduleReturn();
    }

    public final void update()
    {
        animation.setPaused(false);
        scheduleReturn();
    }

    public final void draw(Graphics g, int dx, int dy)
    {
        // Unpauses only around the draw, so the animation is left paused after every draw.
        animation.setPaused(false);
        animation.draw(g, dx, dy);
        animation.setPaused(true);
    }

    public final int pollResult(boolean flag)
    {
        return flag ? 46 : 45;
    }

    public final boolean isDone()
    {
        return false;
    }

    // [ZH] 状态切换管理：预处理恢复检查，并同步当前动画帧。
    // [EN] State setter with auto-return pre-check and animation sync.
    public final void setState(byte next)
    {
        if(next != this.state)
        {
            // Leaving the wait state 14 for 1 arms a deferred return.
            if(next == 1 && this.state == 14)
            {
                this.pendingReturn = true;
            }

            // [ZH] 挂起时先进入等待状态，稍后再回到空闲。
            // [EN] When pending, enter the waiting state and return to idle later.
            if (next == 0 && pendingReturn)
            {
                Game.postDelayed((short) 902, 100L, this);
                this.state = 14;
                pendingReturn = false;
            } else
            {
                this.state = next;
            }

            // frameTable is indexed by the state actually stored, which may be 14 after a
            // diversion.
            if(frameTable != null)
                applyFrame(frameTable[this.state]);

            if (hasFlags(65536))
                updateAnimation(true);
        }
    }


    // [ZH] 停止动作后，有延迟则进入等待状态，否则直接回到空闲。
    // [EN] After stopping, wait if a delay is set, otherwise go idle.
    private void scheduleReturn()
    {
        short delay = restFrames;
        if(state == 15 || state == 7)
            delay = altRestFrames;

        stopAction();

        // A delay of 0 goes idle at once; a positive one waits in 14 until 902 arrives.
        if(delay > 0)
        {
            setState((byte) 14);

            // An earlier 902 still queued for this character is cancelled, so it cannot cut the
            // new delay short.
            Game.cancelEvent((short) 902, this);
            Game.post((short) 902, delay, this);
        } else
        {
            setState((byte) 0);
        }
    }

    // [ZH] 启动蓄力流程。
    // [EN] Start charge flow.
    private void startCharge()
    {
        // Scene state 36 blocks charging entirely.
        if(Game.getScene().getState() == 36)
            return;

        stopAction();
        clearFlags(1024);

        // The countdown runs only when the scene is busy, this character is in state 8 and mode is
        // nonzero; any other case goes to state 9.
        if(!Game.getScene().isBusy() || getState() != 8 || mode == 0)
        {
            setState((byte) 9);
            return;
        }

        setState((byte) 12);
        // A tile value of 4 reserves the target with 2 and takes four 901 events to release.
        countdown = (byte)Game.tileAt(tileX, tileY);
        animation.setPaused(true);

        // [ZH] 锁定场景目标并开始倒计时序列。
        // [EN] Reserve the scene target and start the countdown sequence.
        Game.getScene().reserve(this, countdown - 2);
        Game.post((short) 901, pulseDelay, this);
    }
}

/**
 * Drives an enemy that patrols, punches Crash and can be freed through a headphone minigame.
 * Contact with a type-1 object sets bCrashCollision_; event 500 then turns it toward Crash in
 * state 7 and schedules 505 after sDelayBeforePunch_ ms, which starts the punch (state 8).
 * animationEnd sends states 8 and 9 back to 0, where update restarts the patrol. Reaching state 4
 * makes it dizzy (state 10) for 3000 ms; contact then raises 700, and events 702 and 703 move a
 * counter up and down until the enemy is freed (state 12) or drops back to state 0.
 */
public class Bandicoot extends Ennemy
{
    /**
     * Bit values returned by mapEvent, e.g. 505 gives iAttack_ (4) and 700 gives
     * iHeadphoneMinigame_ (64).
     */
    public final class Action
    {

        public static final int iAutoStop_ = 1;
        public static final int iAttack_ = 4;
        public static final int iCrashSpotted_ = 8;
        public static final int iHit_ = 16;
        public static final int iHitStepBack_ = 32;
        public static final int iHeadphoneMinigame_ = 64;
        public static final int iEndDizzy_ = 128;
        public static final int iHeadphoneUp_ = 256;
        public static final int iHeadphoneDown_ = 512;
        public static final int iDie_ = 1024;
        public static final int iStopHit_ = 2048;
        public static final int iStopWaitAfterHit_ = 4096;

        public Action()
        {
        }
    }

    public final class States
    {

        public static final byte byWalk_ = 6;
        public static final byte byWaitBeforePunch_ = 7;
        public static final byte byPunch_ = 8;
        public static final byte byPunchDone_ = 9;
        public static final byte byDizzy_ = 10;
        public static final byte byHeadphoneMinigame_ = 11;
        public static final byte byFreed_ = 12;

        public States()
        {
        }
    }


    public Bandicoot()
    {
        setObjectType(16);
        setAvailableEventsForEachState(iarrAvailableEvents);
        setState((byte)0);
    }

    protected void fallDead()
    {
        setCollision(2);
    }

    protected void crashSpotted()
    {
        // Acts only when a contact was recorded; the flag is cleared so one contact leads to one
        // punch.
        if(bCrashCollision_)
        {
            bCrashCollision_ = false;
            clearXSpeed();
            setState((byte)7);
            // Turns off bit 0x400, which moveTo turns on.
            disableConfiguration(0x400);
            sXDist_ = (short)(World.getCrash().sCurPosX_ - sCurPosX_);
            lookTowards(World.getCrash());
            // The punch starts when event 505 arrives sDelayBeforePunch_ ms later.
            Messenger.addEvent((short)505, sDelayBeforePunch_, this);
        }
    }

    protected void attack()
    {
        clearSpeeds();
        setState((byte)8);
    }

    protected void initiateHeadphoneMinigame()
    {
        // The minigame is not started while Crash is elemental.
        if(!World.getCrash().isElemental())
        {
            // State 11 is set before event 702 is raised so it is handled under the minigame
            // state; the counter starts at 2, the immediate 702 lifts it to 3, and a 703 follows
            // 1500 ms later.
            setState((byte)11);
            sHeadphoneCounter_ = 2;
            handleEvent((short)702);
            Messenger.addEvent((short)703, 1500L, this);
            World.getCrash().startHeadphoneMinigame(this);
        }
    }

    protected void headphoneUp()
    {
        sHeadphoneCounter_++;
        // Two counter steps per animation frame pair
        int iFrameIndex = (sHeadphoneCounter_ / 2) << 1;
        // Freed when the next pair would run past the last frame: with 4 frames, a counter of 4
        // gives index 4 and 5 >= 4; a counter of 3 instead loops frames 2 and 3.
        if(iFrameIndex + 1 >= rSprite_.getNbFramesInCurrentAnimation())
        {
            ConstsMacros.playRemoveHeadphoneSound();
            setObjectType(0);
            // Turns to the opposite side (0 and 1 swap) and drops its object type to 0;
            // animationEnd in state 12 then removes it.
            setSide((byte)(1 - bySide_));
            setState((byte)12);
            Messenger.addEvent((short)22);
        } else
        {
            ConstsMacros.playPullHeadphoneSound();
            rSprite_.setAnimationFrameBounds(iFrameIndex, iFrameIndex + 1);
        }
    }

    protected void headphoneDown()
    {
        // Each 703 takes back two steps while each 702 adds one: from 3, one 703 leaves 1 (frames
        // 0 and 1) and a second ends the minigame at -1.
        sHeadphoneCounter_ -= 2;
        if(sHeadphoneCounter_ <= 0)
        {
            enableCollision(1);
            setState((byte)0);
            Messenger.addEvent((short)22);
        } else
        {
            int iFrameIndex = (sHeadphoneCounter_ / 2) << 1;
            rSprite_.setAnimationFrameBounds(iFrameIndex, iFrameIndex + 1);
            // The next pull comes sooner as the counter grows: at 5 the delay is 1500 - 100 = 1400
            // ms.
            Messenger.addEvent((short)703, 1500 - sHeadphoneCounter_ * 20, this);
        }
    }

    public void handleEnabledEvent(short sEventId)
    {
        // Base handling runs first for every event.
        super.handleEnabledEvent(sEventId);
        switch(sEventId)
        {
        default:
            break;

        case 500:
            crashSpotted();
            break;

        case 505:
            attack();
            break;

        case 700: 
            initiateHeadphoneMinigame();
            break;

        case 702: 
            headphoneUp();
            break;

        case 703: 
            headphoneDown();
            break;

        case 701: 
            // End of dizziness: collision bit 1 is enabled again and the state returns to 0.
            enableCollision(1);
            setState((byte)0);
            break;
        }
    }

    public long mapEvent(short sEventId)
    {
        // Several ids share a bit, e.g. 504 and 513 both give 16 (iHit_); ids without a case
        // return -1.
        switch(sEventId)
        {
        default:
            return -1L;

        case 500:
            return 8L;

        case 512:
        case 514:
            return 1L;

        case 504:
        case 513:
            return 16L;

        case 505:
            return 4L;

        case 510:
        case 511:
            return 32L;

        case 700: 
            return 64L;

        case 701: 
            return 128L;

        case 702: 
            return 256L;

        case 703: 
            return 512L;
        }
    }

    public void solveSpriteCollision(CrashGameObject rCrash, int iNewSpeedX, int iNewSpeedY)
    {
        // Only type-1 objects count; any such contact marks bCrashCollision_ for crashSpotted.
        if(rCrash.getObjectType() != 1)
            return;
        bCrashCollision_ = true;
        if(byState_ == 10)
        {
            // In the dizzy state, contact starts the minigame unless the other object is in state
            // 40 or 42.
            if(rCrash.getState() != 40 && rCrash.getState() != 42)
                handleEvent((short)700);
        } else
        if(byState_ == 8)
        {
            // The hit lands only when the X projection is negative with side 0 or positive with
            // side 1; state 9 follows either way, so one punch hits at most once.
            if(iNewSpeedX < 0 && bySide_ == 0)
            {
                DebugConsole.debug(128, "Left Punching Crash.");
                CrashGameObject.hitCrash(byDamageDone_, (short)29, this);
            } else
            if(iNewSpeedX > 0 && bySide_ == 1)
            {
                DebugConsole.debug(128, "Right Punching Crash.");
                CrashGameObject.hitCrash(byDamageDone_, (short)29, this);
            }
            setState((byte)9);
        }
    }

    public void solveCollision(short sTileType[], int iNewSpeedX, int iNewSpeedY, int iSlopeOffsetX, int iSlopeOffsetY)
    {
        Collider.applyProjectionOnObject(this, iNewSpeedX, iNewSpeedY, iSlopeOffsetX, iSlopeOffsetY);
    }

    public void setAnimationIfNecessary(boolean bForceRestart)
    {
        CrashGameObject.initNewAnimation(-1, true, false, true, false);
        // States sharing a case share an animation pair; state 9 configures none before the
        // commit.
        switch(byState_)
        {
        case 5:
        case 7:
        case 0:
            configureNewSidedAnimation(1, 0);
            break;

        case 6:
            configureNewSidedAnimation(1, 0);
            break;

        case 4:
        case 1:
            configureNewSidedAnimation(5, 4, false, true);
            break;

        case 8:
            configureNewSidedAnimation(3, 2, false, true);
            break;

        case 9:
            break;

        case 10:
            configureNewSidedAnimation(11, 10, true, true);
            break;

        case 11:
            configureNewSidedAnimation(7, 6, true, true);
            break;

        case 12:
            configureNewSidedAnimation(9, 8, false, true);
            break;
        }
        commitAnimation();
    }

    public int loadObjectSettings(int iGroupIndex, int iTemplateIndex, int iTileX, int iTileY, short sProperty[])
    {
        super.loadObjectSettings(iGroupIndex, iTemplateIndex, iTileX, iTileY, sProperty);
        // The template sets the walking speed, and the instance properties set the rest.
        loadTemplateProperties(ConstsMacros.getTemplateProperties(iGroupIndex, iTemplateIndex));
        loadInstanceProperties(sProperty);
        setCollision(3);
        setBoundingBoxOption((byte)3);
        fillPrimaryBoundingBox(Animations.MiniElemental.sarrCustomIdleBoundingBox_);
        updateBoundingBox();
        bCrashCollision_ = false;
        setState((byte)0);
        return 2;
    }

    public void completeObject()
    {
        putOnWorld();
    }

    protected void loadTemplateProperties(short sTemplate[])
    {
        ConstsMacros.assert_(sTemplate.length == 12, "Bandicoot => Invalid Template Property Nb !");
        sMovingSpeedX_ = sTemplate[0];
    }

    protected void loadInstanceProperties(short sProperty[])
    {
        // Ten properties: 0 link id, 1 side, 2 health, 3 damage, 5 flag for bit 0x80, 6 mass, 7
        // punch delay, and 9 hit impulse, stored negated.
        ConstsMacros.assert_(sProperty.length == 10, "EvilBandicoot => Invalid Property Nb !");
        sDelayBeforePunch_ = sProperty[7];
        sImpulseHit_ = (short)-sProperty[9];
        byHealthPoints_ = (byte)sProperty[2];
        byDamageDone_ = (byte)sProperty[3];
        sMass_ = sProperty[6];
        setSide((byte)sProperty[1]);
        if(sProperty[5] == 1)
            enableConfiguration(0x80);
        enableConfiguration(256);
        setLinkId(sProperty[0]);
    }

    public void moveTo(int iXDest, int iYDest)
    {
        // Walking to a target uses state 6 with bit 0x400 on; crashSpotted clears that bit.
        sDestinationX_ = (short)iXDest;
        sDestinationY_ = (short)iYDest;
        setState((byte)6);
        enableConfiguration(0x400);
    }

    public void update(long lElapsedTime)
    {
        // Handled before the base update: state 4 becomes the dizzy state 10, with health reset to
        // 5 and event 701 due in 3000 ms.
        if(byState_ == 4)
        {
            setState((byte)10);
            clearSpeeds();
            rSprite_.blink(0, 0);
            byHealthPoints_ = 5;
            Messenger.addEvent((short)701, 3000L, this);
        }
        super.update(lElapsedTime);
        // Back in state 0, the contact flag is cleared and the patrol restarts.
        if(byState_ == 0)
        {
            bCrashCollision_ = false;
            startPatrol();
        }
        // Facing follows motion: moving left gives side 1 and moving right gives side 0; state 1
        // keeps its side.
        if(byState_ != 1)
            if(isMovingLeft())
                setSide((byte)1);
            else
            if(isMovingRight())
                setSide((byte)0);
        // Shows tutorial 0x1000000 while that tutorial is enabled and the bandicoot is fully on
        // screen.
        if(TextPrompt.isEnableTypeTuto(0x1000000) && isFullOnScreen())
            TextPrompt.manageTuto(0x1000000);
    }

    public void animationEnd()
    {
        super.animationEnd();
        // The end of a punch returns to state 0; the end of the freed animation removes the
        // bandicoot with a puff.
        if(byState_ == 8 || byState_ == 9)
            setState((byte)0);
        else
        if(byState_ == 12)
        {
            CrashEngine.addPouf(sCurPosX_, sCurPosY_);
            destroy();
        }
    }

    public void hit(int iDamage)
    {
        // A hit during the minigame ends it with the same event 22 that headphoneUp and
        // headphoneDown send.
        if(getState() == 11)
        {
            setState((byte)0);
            Messenger.addEvent((short)22);
        }
        super.hit(iDamage);
    }

    /**
     * Thirteen masks in Action bits, passed to setAvailableEventsForEachState; e.g. entry 7 is 52
     * (attack, hit, step back), entry 10 is 192 (minigame start and end of dizziness), entry 11 is
     * 768 (headphone up and down), and entry 12 is 0.
     */
    protected static final long iarrAvailableEvents[] = {
        56L, 2048L, 33L, 4144L, 1024L, 16L, 56L, 52L, 48L, 48L, 
        192L, 768L, 0L
    };
    public static int iNbBandicoots_;
    public static int iNbRemainBandicoots_;
    protected short sDelayBeforePunch_;
    protected short sXDist_;
    /**
     * Minigame progress; every two steps show the next frame pair.
     */
    protected short sHeadphoneCounter_;
    protected byte byDamageDone_;
    /**
     * Set on contact with a type-1 object, consumed by crashSpotted, and cleared in state 0.
     */
    public boolean bCrashCollision_;

}

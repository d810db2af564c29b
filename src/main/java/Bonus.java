/*
 * Implements the crates and pickups of a level as one game object whose type picks its behaviour
 * and whose state picks which events it accepts, through the per-state masks in
 * iarrAvailableEvents. Collisions from solveCollision either hold the writer on top of the box or
 * post messages: 1202 collects a pickup through handleTouch, 1201 on landing and 1200 on a hit
 * reach handleActivation. Activation arms a TNT countdown that update decrements, explodes Nitro
 * at once, crushes Wumpa boxes, turns a random box into another type, or starts a detonator chain.
 * The detonator chain alternates targetDestroy, moveToNextTarget and detonate through messages
 * 1204 to 1206. animationEnd finishes crushing and explosions.
 */
import javax.microedition.lcdui.Graphics;

public class Bonus extends CrashGameObject {
    /**
     * State ids; each value is also the row index into iarrAvailableEvents, so the two must stay
     * in the same order.
     */
    public final class States {
        public static final byte byFloatingIdle_ = 0;
        public static final byte byHittableIdle_ = 1;
        public static final byte byJumpableIdle_ = 2;
        public static final byte byCrushing_ = 3;
        public static final byte byActivatedCheckPointIdle_ = 4;
        public static final byte byActivatedTNT_ = 5;
        public static final byte byExplodeTNT_ = 6;
        public static final byte byActivateDetonator_ = 7;
        public static final byte byRandomBlinking_ = 8;
    }

    /**
     * Values held in byType_; destroyBonus sets -1 to mark a collected bonus, and
     * activateRandomBox overwrites byRandom_ with the type it rolls.
     */
    public final class Types {
        public static final byte byAkuAku_ = 0;
        public static final byte byTNT_ = 1;
        public static final byte byNitro_ = 2;
        public static final byte byDetonator_ = 3;
        public static final byte byRandom_ = 4;
        public static final byte byGem_ = 5;
        public static final byte byHeart_ = 6;
        public static final byte byWumpa_ = 7;
        public static final byte byKimono_ = 8;
        public static final byte byWumpaBox_ = 9;
        public static final byte byCheckPoint_ = 10;
    }

    /**
     * One bit per action; mapEvent turns message 1200 into byHit_, 1201 into byFallOn_, 1202 into
     * byTouch_, 1203 into byDestroy_ and 1204 to 1206 into byDestroyNextObject_, while
     * byStayOnBox_ is tested directly by the collision code.
     */
    public final class Actions {
        public static final byte byHit_ = (byte) 0x01;   // b0 : 00000001
        public static final byte byFallOn_ = (byte) 0x02;   // b1 : 00000010
        public static final byte byTouch_ = (byte) 0x04;   // b2 : 00000100
        public static final byte byStayOnBox_ = (byte) 0x08;   // b3 : 00001000
        public static final byte byDestroy_ = (byte) 0x10;   // b4 : 00010000
        public static final byte byDestroyNextObject_ = (byte) 0x20;   // b5 : 00100000
        public static final byte byDetonated_ = (byte) 0x40;   // b6 : 01000000
    }
    protected static final byte [] byarrRandomTypesMedium_ = {
        Types.byHeart_,
        Types.byWumpa_,
        Types.byTNT_
    };

    /**
     * Indexed by the random box's current sprite frame in activateRandomBox, so that animation
     * must only show frames 0 to 3 and in this order: frame 2 yields a Wumpa, frame 3 a TNT.
     */
    protected static final byte [] byarrRandomTypesHigh_ = {
        Types.byGem_,
        Types.byHeart_,
        Types.byWumpa_,
        Types.byTNT_
    };

    /**
     * One mask per state in States order; a 0 row means the state accepts none of the mapped
     * events. Random blinking accepts byDestroy_ and byTouch_, so the delayed 1203 from
     * activateRandomBox and the 1202 it posts both get through.
     */
    protected static final long [] iarrAvailableEvents = {
        Actions.byHit_ | Actions.byFallOn_ | Actions.byTouch_,              // Floating idle
        Actions.byHit_ | Actions.byFallOn_,                                 // Hittable idle
        Actions.byFallOn_,                                                  // Jumpable idle
        0,                                                                  // Crushing
        0,                                                                  // Activated check point idle
        Actions.byStayOnBox_,                                               // Activated TNT
        0,                                                                  // Explode TNT
        Actions.byDestroyNextObject_ | Actions.byStayOnBox_,                // Activate detonator
        Actions.byDestroy_ | Actions.byTouch_                               // Random blinking
    };

    /**
     * A Types value, or -1 once the bonus has been collected.
     */
    protected byte  byType_;
    /**
     * Meaning depends on type: Wumpa count, TNT countdown in the same units as update's elapsed,
     * Aku Aku variant (0 or not), link id of the detonator's target, value handed to
     * setLastCheckPoint, or the count passed to the Wumpa effect.
     */
    protected short sParam_;
    /**
     * -1 means nothing was saved by reachedCheckpoint; any other value is reapplied by
     * loadObjectSettings.
     */
    protected byte byStateAtCheckpoint_ = -1;

    /**
     * With 3500 the countdown shows 3, 2 and 1 in render, then explodes after reaching 0.
     */
    static final short sTNTCounter_ = 3500;
    /**
     * Delay before message 1203 settles a random box.
     */
    static final short sRandomSpeed_ = 1000;
    /**
     * Explosion rectangle, centred on the box by destroyObjectsInRange.
     */
    static final short sExplosionWidth_ = 80;
    static final short sExplosionHeight_ = 48;
    
    /**
     * Margin added to the box's top limit before deciding that a writer is on the box rather than
     * beside it.
     */
    static final short sStayOnBoxOffset_ = 4;

    /**
     * Current detonator target: null before the first landing, then the linked object, then Crash
     * to hand control back.
     */
    CrashGameObject rTarget_;

    /**
     * Set when Crash lands on a detonator; when false, targetDestroy also applies setCollision(10)
     * to Crash at the start of the chain.
     */
    protected boolean bCrashOnDetonator_;

    /**
     * Nitro skips any countdown: the explosion state and the area hit happen in the same call.
     */
    protected void explodeNitro() {
        ConstsMacros.playExplodeSound();
        setState(States.byExplodeTNT_);
        destroyObjectsInRange();
    }

    /**
     * Calling again restarts the countdown at sTNTCounter_; update performs the explosion once it
     * drops to 0.
     */
    protected void activateTNT() {
        sParam_ = sTNTCounter_;
        enableConfiguration(8192);
        enableConfiguration(262144);
        setState(States.byActivatedTNT_);
    }

    /**
     * Screen position is the object position plus the render window and map scroll offsets, as in
     * render.
     */
    protected void crushWumpaBox() {
        ConstsMacros.playBoxSound();
        setState(States.byCrushing_);
        Hud.startAscendingWumpaEffect((byte)sParam_, (short)(GameLoop.iMapRenderWindowOnScreenX_ + this.sCurPosX_ + GameLoop.iMapPosX_),(short)(GameLoop.iMapRenderWindowOnScreenY_ + this.sCurPosY_ + GameLoop.iMapPosY_ ));
    }

    /**
     * On this first call rTarget_ is null, so targetDestroy searches for the linked object and
     * starts the cinematic.
     */
    protected void activateDetonator() {
        setState(States.byActivateDetonator_);
        targetDestroy();
    }

    /**
     * The frame shown at landing picks the reward; pausing the animation keeps that frame on
     * screen while blinking. A rolled Wumpa gives 5 instead of the usual 1. After sRandomSpeed_,
     * message 1203 either arms a TNT or posts 1202 to collect the reward.
     */
    protected void activateRandomBox() {
        byType_ = byarrRandomTypesHigh_[rSprite_.getCurrentFrame()];
        if (byType_ == Types.byWumpa_)
            sParam_ = 5;
        setState(States.byRandomBlinking_);
        rSprite_.pauseAnim();
        Messenger.addEvent((short) 1203, sRandomSpeed_, this);
        rSprite_.blink(-1, 100);
    }

    /**
     * bAutomatic is true for message 1200 (hits and explosions) and false for 1201 (landing on the
     * box). Detonators and random boxes react only to landing; Aku Aku, gems, hearts, Wumpas,
     * kimonos and checkpoints are not activated here.
     */
    protected void handleActivation(boolean bAutomatic) {
        switch (byType_) {
            case Types.byTNT_:
                activateTNT();
                break;
            case Types.byNitro_:
                explodeNitro();
                break;
            case Types.byDetonator_:
                // Crash state 36 blocks the detonator.
                if (bAutomatic == false && World.getCrash().getState() != 36) {
                    activateDetonator();
                }
                break;
            case Types.byRandom_:
                if (bAutomatic == false) {
                    activateRandomBox();
                }
                break;
            case Types.byWumpaBox_:
                crushWumpaBox();
                break;
        }

    }

    /**
     * Ignored while Crash is elemental, so the object stays in place. sParam_ 0 raises health by
     * 2; any other value raises inflicted damage by one, capped at 4. Each variant clears its own
     * level status bit and queues its tutorial only if none is already running.
     */
    protected void pickAkuAku() {
        Crash crash = World.getCrash();
        if (crash.isElemental() == false) {
            ConstsMacros.playBonusAkuSound();
            TextPrompt.manageTuto(16);
            if (this.sParam_ == 0) {
                if (World.byCurrentLevel_ >= 0)
                    World.byCurrentLevelStatus_ &= ~1;

                // Checked before adding: from 8 the modifier reaches 10 and further pickups add no
                // health.
                if (World.byCrashHealthModifier_ < 10){
                    World.byCrashHealthModifier_ += 2;
                    Crash.byMaxHealth_ += 2;
                    Crash.byDefaultHealth_ += 2;
                    Crash.byCurrentHealth_ += 2;
                }

                if (TextPrompt.bTutoLaunched_ == false)
                    TextPrompt.manageRepeatableTuto(64);
            } else {
                if (World.byCurrentLevel_ >= 0)
                    World.byCurrentLevelStatus_ &= ~2;

                if (Crash.byDamageInflicted_ < 4)
                    Crash.byDamageInflicted_++;

                if (TextPrompt.bTutoLaunched_ == false)
                    TextPrompt.manageRepeatableTuto(32);
            }
            Crash.bAkuAkuFound_ = true;
            crash.enableMappedEvent(128L);
            // Taken out of the world pool before destruction.
            World.removeObjectFromPool(this);
            destroyBonus();
        }

    }

    /**
     * Type -1 makes commitDestroy skip the closest-dead-enemy update for collected items.
     */
    protected void destroyBonus() {
        byType_ = -1;
        destroy();
    }

    /**
     * Adds 2 health clamped to the maximum: with 9 of 10, the sum 11 is cut to 10. The last bling
     * argument is 2 when Crash's side is 1, otherwise 1.
     */
    protected void pickHeart() {
        CrashGameObject crash = World.getCrash();
        ConstsMacros.playPowerupSound();

        Crash.byCurrentHealth_ += 2;
        if (Crash.byCurrentHealth_ > Crash.byMaxHealth_)
            Crash.byCurrentHealth_ = Crash.byMaxHealth_;

        CrashEngine.addBling(sCurPosX_,sCurPosY_, crash.bySide_ == 1 ? 2 : 1);

        destroyBonus();
    }
    /**
     * Adds sParam_ Wumpas, 1 for a placed Wumpa or 5 from a random box, capped at 999, then posts
     * message 114.
     */
    protected void pickWumpa() {
        CrashGameObject crash = World.getCrash();
        ConstsMacros.playWumpaSound();
        Crash.sWumpas_ += sParam_;
        if (Crash.sWumpas_ > 999)
            Crash.sWumpas_ = 999;
        Messenger.addEvent((short) 114);

        destroyBonus();
    }
    /**
     * Only works while Crash is not elemental; the kimono count stops at 3 but the level status
     * bit and found flag are still set.
     */
    protected void pickKimono() {
        Crash crash = World.getCrash();
        if (crash.isElemental() == false) {
            if (World.byCurrentLevel_ >= 0)
                World.byCurrentLevelStatus_ &= ~4;

            if (Crash.byKimonos_ < 3)
                Crash.byKimonos_++;

            Crash.bKimonoFound_ = true;

            crash.enableMappedEvent(128L);
            World.removeObjectFromPool(this);
            TextPrompt.manageTuto(128);
            if (TextPrompt.bTutoLaunched_ == false)
                TextPrompt.manageRepeatableTuto(256);            
            destroyBonus();
        }
              
    }
    /**
     * Adds iGemIncrease_ to the elemental counter, clamped to its maximum; the tutorial is offered
     * only when bit 2 of byAvailableElementals_ is set.
     */
    protected void pickGem() {
        ConstsMacros.playPowerupSound();
        Crash.iElementalCounter_ += Crash.iGemIncrease_;
        if (Crash.iElementalCounter_ > Crash.iElementalMaxCounter_)
            Crash.iElementalCounter_ = Crash.iElementalMaxCounter_;
        if ((Crash.byAvailableElementals_ & 2) != 0)
            TextPrompt.manageTuto(16384);
        CrashEngine.addBling(sCurPosX_,sCurPosY_, World.getCrash().bySide_ == 1 ? 2 : 1);

        destroyBonus();
    }

    /**
     * Reached through message 1202; box types have no case here and are left untouched.
     */
    protected void handleTouch() {
        switch (byType_) {
            case Types.byHeart_:
                pickHeart();
                break;
            case Types.byWumpa_:
                pickWumpa();
                break;
            case Types.byKimono_:
                pickKimono();
                break;
            case Types.byGem_:
                pickGem();
                break;
            case Types.byAkuAku_:
                pickAkuAku();
                break;
            case Types.byCheckPoint_:
                activateCheckPoint();
                break;
        }
    }
   /**
    * Handles the message ids for which mapEvent returns an action bit.
    */
   public void handleEnabledEvent(short sEvent) {
        switch (sEvent) {
            case 1200:
                handleActivation(true);
                break;
            case 1201:
                handleActivation(false);
                break;
            case 1202:
                handleTouch();
                break;
            case 1203:
                // Ends a random box roll: a TNT result is armed and blink(0,0) stops the blinking
                // begun in activateRandomBox, while other results are collected through 1202.
                if (byType_ == Types.byTNT_) {
                    activateTNT();
                    rSprite_.blink(0,0);
                }
                else
                    Messenger.addEvent((short) 1202, 0L, this);
                break;
            // Messages 1204 to 1206 are the steps of the detonator sequence started by
            // World.startCinematic or EventSequenceManager.startSequence with id 7.
            case 1204:
                moveToNextTarget();
                break;
            case 1205:
                detonate();
                break;
            case 1206:
                targetDestroy();
                break;
        }

    }

    /**
     * Travel time grows linearly with the squared distance past the limit: a squared distance of
     * 819200 gives 819200 * 1000 / 409600 = 2000. The product is computed as long because larger
     * distances times 1000 exceed the int range.
     */
    protected void moveToNextTarget() {
        // Move the camera to the target
        short sNewCamPosX = rTarget_.sCurPosX_;
        int sNewCamPosY = rTarget_.sCurPosY_ - ConstsMacros.convertSize(50);
        // Reach target in 1 sec, longer beyond the maximum square distance
        int iSquareDistance = (sNewCamPosX- Camera.sCurPosX_)*(sNewCamPosX - Camera.sCurPosX_) + 
                        (sNewCamPosY - Camera.sCurPosY_)*(sNewCamPosY - Camera.sCurPosY_);
        if (iSquareDistance > iMaximumSquareDistance_) {
            iSquareDistance = (int) ((long) iSquareDistance * 1000 / iMaximumSquareDistance_);
            Camera.moveTo(sNewCamPosX, sNewCamPosY, iSquareDistance, true);
        } else
            Camera.moveTo(sNewCamPosX, sNewCamPosY, 1000, true);
    }

    /**
     * 409600 is 640 squared, the squared distance covered in the base 1000.
     */
    protected static final int iMaximumSquareDistance_ = 409600;

    /**
     * Three outcomes. When Crash is the target, control, collision and keymap 0 are restored.
     * Otherwise, when sParam_ is non-zero, the first object with that link id becomes the target,
     * starting the cinematic on the first call or a sequence afterwards. When that object is
     * already the target or none is found, Crash becomes the target for one more sequence. With
     * sParam_ 0 and a non-Crash target nothing happens.
     */
    protected void targetDestroy() {
        boolean bFound;
        // Crash is targeted
        if (rTarget_ == World.getCrash()) {
            Camera.setTargetViewMode();            
            TextPrompt.reduceStandardBlackPanels();
            World.getCrash().setObjectType(1);
            World.getCrash().setCollision(Crash.iCrashCollisionBitSet_);
            World.switchKeymapForCrash((byte) 0);
        }
        else if (sParam_ != 0) {
            CrashGameObject rTmp, rToDigest;

            // The scan always restarts at the list head, so it returns the first match each time.
            rToDigest = CrashGameObject.getListHead(true);
            bFound = false;
            rTmp = rToDigest;
            while (rTmp != null) {
                // The next link is read before the comparison so the walk continues from it after
                // a miss.
                rToDigest = rTmp.nextLowerToUpperObject();
                if (rTmp.sLinkId_ == sParam_) {
                    bFound = true;
                    break;
                }
                rTmp = rToDigest;
            }


            // Target found
            if (bFound == true && rTarget_ != rTmp) {
                // Target detonator itself
                if (rTarget_ == null) {
                    World.getCrash().setObjectType(0);
                    World.getCrash().setCollision(128);
                    if (!bCrashOnDetonator_)
                    World.getCrash().setCollision(10);
                    World.startCinematic(7, this);
                }
                else
                    EventSequenceManager.startSequence(7, this);
                rTarget_ = rTmp;
            }
            // No further target: back to Crash
            else if (rTarget_ != null && rTarget_ != null) {
                rTarget_ = World.getCrash();
                EventSequenceManager.startSequence(7, this);
            }
        }
    }

    /**
     * Destroys the current target with a puff. Bonus objects are recognised by type 128, set in
     * loadObjectSettings: a TNT or Nitro target explodes at once and can set off others in range.
     * Door type 3 is opened instead of destroyed. When the target is Crash, Crash plays a timed
     * animation or, if elemental, returns to state 0.
     */
    protected void detonate() {
        if (rTarget_ != World.getCrash()) {
            CrashEngine.addPouf(rTarget_.sCurPosX_,rTarget_.sCurPosY_);
            if (rTarget_.getObjectType() == 128) {
                Bonus bon = (Bonus)rTarget_;
                if (bon.byType_ == Types.byTNT_ || bon.byType_ == Types.byNitro_) {
                    bon.setState(Bonus.States.byExplodeTNT_);
                    bon.destroyObjectsInRange();
                } else
                    rTarget_.destroy();
            } else if (rTarget_.getObjectType() == 32768) {
                Door door = (Door)rTarget_;
                if (door.byType_ == 3)
                    door.open();
                else
                    rTarget_.destroy();
            } else
            rTarget_.destroy();
            ConstsMacros.playSmallExplodeSound();
        } else {
            if (World.getCrash().isElemental() == false) {
                World.getCrash().runTimedAnim(32, 1000, (byte) 0);
            } else
                World.getCrash().setState((byte) 0);
        }                      
    }

    /**
     * Converts a message id to the action bit checked against the current state's mask; any other
     * id yields -1L.
     */
    public long mapEvent(short sEvent) {
       
        switch (sEvent) {
            case 1200:
                return 1L;
            case 1201:
                return 2L;
            case 1202:
                return 4L;
            case 1203:
                return 16L;
            case 1204:
            case 1205:
            case 1206:
                return 32L;
        }
        return -1L;
    }

    /**
     * Pushes the writer back horizontally. If it is still inside and moving into the box, its
     * previous position is restored; it then lands through fallOn when the state does not accept
     * byStayOnBox_, otherwise it is held by stayOnBox.
     */
    public void applyXCollisionWithCheck(CrashGameObject rWriter, int iXAmount, int iYAmount) {
        rWriter.enableFrameState((short) 512); // To disable jumps during transitions from box to floor or floor to box
        Collider.applyProjectionOnObject(rWriter,-iXAmount,0,0,0);
        
        if (iYAmount > 0 && rWriter.isInsideCollision() == true) {
            rWriter.sCurPosX_ = rWriter.sOldPosX_;
            rWriter.sCurPosY_ = rWriter.sOldPosY_;
            if (isMappedEventDisabled(Actions.byStayOnBox_)) {
                fallOn(rWriter, iXAmount,iYAmount);
            } else
                stayOnBox(rWriter, iXAmount, iYAmount);
        }
    }

    /**
     * Only Crash, or any writer touching a detonator, is handled. Armed or exploding boxes accept
     * byStayOnBox_ and serve as platforms: a writer without frame state 1 is held only when it is
     * deep enough and not moving up (sYSpeed_ >= 0), and otherwise passes through. In idle states,
     * collectibles post 1202 and boxes use solveDefaultCollision.
     */
    public void solveCollision(CrashGameObject rWriter, int iXAmount, int iYAmount) {
        // Frame state 1 on this box cancels the horizontal push.
        if (isFrameStateEnabled((short) 1))
            iXAmount = 0;
        if (rWriter.getObjectType() == 1 || byType_ == Types.byDetonator_) {
            // Ignore Crash in these states
            if (rWriter.getObjectType() == 1) {
                if (rWriter.getState() == 25)
                    return;
                if (rWriter.getState() == 21)
                    return;
                if (rWriter.getState() == 19)
                    return;
            }
            if (isMappedEventEnabled(Actions.byStayOnBox_)) {
                if (rWriter.isFrameStateDisabled((short) 1)) {
                    // Let walk through closed objects
                    if (rWriter.getBottomLimit() >= getTopLimit() + sStayOnBoxOffset_ && rWriter.sYSpeed_ >= 0) {
                        stayOnBox(rWriter, iXAmount, iYAmount);
                    }
                }
                else if (rWriter.getBottomLimit() > getTopLimit() + sStayOnBoxOffset_) {
                    stayOnBox(rWriter, iXAmount, iYAmount);
                }
                else
                applyXCollisionWithCheck(rWriter, iXAmount, iYAmount);
            } else if (byState_ == States.byFloatingIdle_ || byState_ == States.byHittableIdle_ || byState_ == States.byJumpableIdle_) {
                switch (byType_) {
                    case Types.byAkuAku_:
                    case Types.byGem_:
                    case Types.byHeart_:
                    case Types.byKimono_:
                    case Types.byWumpa_:
                    case Types.byCheckPoint_:
                        Messenger.addEvent((short) 1202, 0L, this);
                        break;
                    case Types.byDetonator_:
                    case Types.byRandom_:
                    case Types.byNitro_:
                    case Types.byTNT_:
                    case Types.byWumpaBox_:
                        solveDefaultCollision(rWriter, iXAmount, iYAmount);
                }
            }
        }        
    }

    /**
     * A writer previously above the top plus the margin lands; otherwise only jumpable and
     * hittable boxes push it aside.
     */
    public void solveDefaultCollision(CrashGameObject rWriter, int iXAmount, int iYAmount) {
        if (rWriter.wasAbove(getTopLimit() + sStayOnBoxOffset_)) {
            fallOn(rWriter, iXAmount,iYAmount);
        } else if (getState() == States.byJumpableIdle_ || getState() == States.byHittableIdle_)
            applyXCollisionWithCheck(rWriter, iXAmount, iYAmount);
    }

    /**
     * Lifts the writer by the overlap less sStayOnBoxOffset_: an overlap of 10 moves it up 6, so
     * it keeps touching the box on later frames.
     */
    protected void stayOnBox(CrashGameObject rWriter, int iXAmount, int iYAmount) {
        
        rWriter.enableFrameState((short) 512);
        // Stay on box
        Collider.applyProjectionOnObject(rWriter,0,-iYAmount + sStayOnBoxOffset_, 0,0);
        rWriter.enableFrameState((short) 8);
        if (rWriter == World.getCrash())
            rWriter.handleEvent((short) 7);
    }

    /**
     * Only a writer that reaches the top plus the margin lands. Landing posts 1201 to activate the
     * box; non-detonators also post 57 to the writer. On a detonator, Crash is centred
     * horizontally on the box and keymap 6 is selected.
     */
    protected void fallOn(CrashGameObject rWriter, int iXAmount, int iYAmount) {
        if (rWriter.getBottomLimit() >= getTopLimit() + sStayOnBoxOffset_) {
            
        // Stay on box
            stayOnBox(rWriter, iXAmount,iYAmount);
            
            Messenger.addEvent((short) 1201, 0L, this);
            if (byType_ != Types.byDetonator_)
                Messenger.addEvent((short) 57,rWriter);
            else if (rWriter == World.getCrash()) {
                bCrashOnDetonator_ = true;
                World.getCrash().teleport(getCenterX(),World.getCrash().sCurPosY_);
                World.switchKeymapForCrash((byte) 6);
            }
        }

    }

    /**
     * Picks the animation from the state and type. Crushing plays once and notifies its end, which
     * animationEnd turns into afterCrush. States without a case keep the value set by
     * initNewAnimation.
     */
    public void setAnimationIfNecessary(boolean bForce) {

        initNewAnimation(-1, true, false, true, false);

        switch (byState_) {
            case States.byFloatingIdle_:
                if (byType_ == Types.byCheckPoint_)
                    iNewAnimation_ = 2;
                else
                    iNewAnimation_ = 6;
                break;
            case States.byJumpableIdle_:
            case States.byHittableIdle_:
                if (byType_ == Types.byRandom_)
                    iNewAnimation_ = 8;
                else
                    iNewAnimation_ = 0;
                break;
            case States.byCrushing_:
                if (byType_ == Types.byCheckPoint_)
                    iNewAnimation_ = 3;
                else
                    iNewAnimation_ = 5;
                bLoopAnimation_ = false;
                bNotifyEnd_ = true;
                break;
            case States.byActivatedCheckPointIdle_:
                iNewAnimation_ = 3;
                break;
            case States.byExplodeTNT_:
                configureNewAnimation(5, false, true);
                break;
            case States.byActivateDetonator_:
                iNewAnimation_ = 1;
        }

       commitAnimation();

    }

/**
 * Reads the three properties first, because the type selects the bounding box and idle state. The
 * y position is offset by 8 from the tile coordinate. Type 128 is what detonate tests to recognise
 * a Bonus. A state saved at a checkpoint overrides the idle state set just before.
 */
public int loadObjectSettings(int iFile, int nb_bytes, int iPosX, int iPosY, short [] sarrPermutations) {

        setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(iPosX),World.getSpaceCoordinateFromTileCoordinateY(iPosY) + 8);
        
        setConfiguration (135);

        loadInstanceProperties(nb_bytes, sarrPermutations);

        if (byType_ == Types.byNitro_ || byType_ == Types.byTNT_ || byType_ == Types.byWumpaBox_ || byType_ == Types.byHeart_) {
            setBoundingBoxOption((byte) 3);
            fillPrimaryBoundingBox(Animations.Items.sarrCustomBoundingBox_);
        } else
            // Define primary box for collisions (no event)
            setBoundingBoxOption((byte) 1);

        // Define collision type
        setCollision(1);
        if (byType_ == Types.byDetonator_)
            enableCollision(16);            

        setObjectType(128);        

        // Set update distance
        setUpdateZone((byte) 0);

        updateBoundingBox();
        // Configure the game object to get events according to iarrAvailableEvents definition
        setAvailableEventsForEachState(iarrAvailableEvents);

        setLinkId(sarrPermutations[2]);
        setIdleState(byType_);
        rTarget_ = null;
        if (byStateAtCheckpoint_ != -1)
            setState(byStateAtCheckpoint_);

        bCrashOnDetonator_ = false;

        return 3;

    }

    /**
     * Detonators and random boxes wait to be landed on; TNT, Nitro and Wumpa boxes also accept
     * hits.
     */
    protected void setIdleState(byte byType) {
        switch (byType) {
            case Types.byAkuAku_:
            case Types.byGem_:
            case Types.byHeart_:
            case Types.byKimono_:
            case Types.byWumpa_:
            case Types.byCheckPoint_:
                setState(States.byFloatingIdle_);
                break;
            case Types.byDetonator_:
                setState(States.byJumpableIdle_);
                break;
            case Types.byNitro_:
            case Types.byTNT_:
            case Types.byWumpaBox_:
                setState(States.byHittableIdle_);
                break;
            case Types.byRandom_:
                setState(States.byJumpableIdle_);
                break;
        }
    }



    /**
     * Expects exactly type, parameter and link id. Placed Wumpas always count 1 whatever the data
     * says, and random boxes start at 0 until a roll sets the value.
     */
    protected void loadInstanceProperties(int nb_bytes, short [] sarrPermutations) {
        ConstsMacros.assert_(sarrPermutations.length == 3, "Bonus.loadInstanceProperties => Invalid property number !");
        byType_ = (byte)sarrPermutations[0];
        sParam_ = sarrPermutations[1];
        if (byType_ == Types.byWumpa_)
            sParam_ = 1;
        else if (byType_ == Types.byRandom_)
            sParam_ = 0;
    }

    /**
     * Shows the whole seconds left while the countdown is at least 1000: 3500 shows 3, 2999 shows
     * 2, and below 1000 nothing is drawn. Drawing is skipped near the screen edges, and the clip
     * is reset to the full screen afterwards.
     */
    public void render(Graphics graphics) {
        super.render(graphics);
        if (byState_ == States.byActivatedTNT_) {
            if (sParam_ >= 1000) {
                int iX = GameLoop.iMapRenderWindowOnScreenX_ + this.sCurPosX_ + GameLoop.iMapPosX_;
                int iY = GameLoop.iMapRenderWindowOnScreenY_ + this.sCurPosY_ + GameLoop.iMapPosY_;
                if (iX > 4 && iX < ConstsMacros.screenWidth() - 4 && 
                    iY > 11 && iY < ConstsMacros.screenHeight()) {
                    GameLoop.fntDrawString(graphics, "" + (sParam_ / 1000), iX,iY +
                            sarrPrimaryBoundingBoxes_[1], Graphics.BOTTOM | Graphics.HCENTER);
                    graphics.setClip(0,0,ConstsMacros.screenWidth(),ConstsMacros.screenHeight());
                }
            }
        }
    }

    /**
     * Only the crushing and explosion animations notify their end; any other state fails the
     * assertion.
     */
    public void animationEnd() {
        switch (this.getState()) {
            case States.byCrushing_:
                afterCrush();
                break;
            case States.byExplodeTNT_:
                destroy();
                break;
            default:
                ConstsMacros.assert_(false, "Bonus.animationEnd => Invalid state !");
        }


    }

    /**
     * Checkpoints stay in their activated idle state; other crushed boxes are destroyed.
     */
    protected void afterCrush() {
        if (byType_ == Types.byCheckPoint_)
            setState(States.byActivatedCheckPointIdle_);
        else
            destroy();
    }

    /**
     * Changes the object type to 4 and clears collision bit 1, so solveCollision no longer handles
     * it. Crash records this position and sParam_ as its last checkpoint.
     */
    protected void activateCheckPoint() {
        setState(States.byCrushing_);
        ConstsMacros.playCheckpointSound();
        CrashEngine.addPouf(sCurPosX_,sCurPosY_);
        setObjectType(4);
        disableCollision(1);
        World.getCrash().setLastCheckPoint(this.sCurPosX_,this.sCurPosY_, this.sParam_);
        if (World.getCrash().isElemental()) {
            World.getCrash().updateClosestDeadEnnemy(this);
        }
    }

       /**
        * For a box at (100, 50) the area is x 60 to 140 and y 26 to 74. TNT passes 3 as the first
        * argument and Nitro passes -1.
        */
       protected void destroyObjectsInRange() {
        int iBeginX = sCurPosX_ - sExplosionWidth_ / 2;
        int iEndX = iBeginX + sExplosionWidth_;
        int iBeginY = sCurPosY_ - sExplosionHeight_ / 2;
        int iEndY = iBeginY + sExplosionHeight_;
        int iType = 3;
        if (byType_ == Types.byNitro_)
            iType = -1;
        CrashEngine.hitAllObjectsInArea(iType, iBeginX, iEndX, iBeginY, iEndY,this);
    }

   
    /**
     * TNT and Nitro activate at once. For TNT, activateTNT first sets 3500, then the value is
     * replaced with 100, so it explodes about 100 ms later without showing a digit. Other types
     * react only to -1, through a queued 1200, which only a Wumpa box acts on.
     */
    public void hit(int iDamages) {
        if (byType_ == Types.byTNT_ || byType_ == Types.byNitro_) {
            this.handleEvent((short) 1200);
            this.sParam_ = 100; // Respect time format
        }
        else if (iDamages == -1)
            Messenger.addEvent((short) 1200, 0L, this);
    }
    
    public void update(long elapsed) {
        super.update(elapsed);
        // While Crash is elemental, only random, TNT, Nitro, Wumpa box and checkpoint objects that
        // are not yet spent are reported as enemy candidates.
        if (World.getCrash().isElemental() == true && byType_ != Types.byAkuAku_ && byType_ != Types.byDetonator_ && byType_ != Types.byGem_ && byType_ != Types.byHeart_ && byType_ != Types.byWumpa_ && byType_ != Types.byKimono_ &&
                byState_ != States.byActivatedCheckPointIdle_ && byState_ != States.byActivateDetonator_ && byState_ != States.byActivatedTNT_ &&
                    byState_ != States.byExplodeTNT_ && byState_ != States.byCrushing_)
            World.getCrash().updateClosestEnnemy(this);
        if (byState_ == States.byActivatedTNT_) {
            // The short countdown falls by elapsed each frame; the explosion runs once, because
            // the state then changes.
            sParam_ -= elapsed;
            if (sParam_ <= 0) {
                ConstsMacros.playExplodeSound();
                setState(States.byExplodeTNT_);
                destroyObjectsInRange();
            }
        }

    }

    public void commitDestroy() {
        // Collected items (type -1) and collectible types are not reported as dead enemies.
        if (World.getCrash().isElemental() == true && byType_ != -1 && byType_ != Types.byAkuAku_ && byType_ != Types.byDetonator_ && byType_ != Types.byGem_ && byType_ != Types.byHeart_ && byType_ != Types.byWumpa_ && byType_ != Types.byKimono_)
            World.getCrash().updateClosestDeadEnnemy(this);
        super.commitDestroy();
    }

    /**
     * Only detonators and checkpoints remember their state; loadObjectSettings restores it after
     * reload.
     */
    public void reachedCheckpoint() {
        if (byType_ == Types.byDetonator_)
            byStateAtCheckpoint_ = byState_;
        if (byType_ == Types.byCheckPoint_)
            byStateAtCheckpoint_ = byState_;
    }
}

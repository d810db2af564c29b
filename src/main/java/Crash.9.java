import javax.microedition.lcdui.Graphics;

public class Crash extends CrashGameObject implements IProjectileLauncher {
    /**
     * These are the values stored in byActiveElemental_.
     */
    public final class Elementals {
        public static final byte byNone_ = 0;
        public static final byte byEarth_ = 1;
        public static final byte byIce_ = 2;
        public static final byte byFire_ = 3;
    }

    public static byte byCurrentHealth_;
    protected static CrashGameObject rCurrentAttacker_;
    protected static byte byDamageEarthBall_;

    public static int iElementalMaxCounter_;
    public static int iElementalCounter_;

    public static byte byActiveElemental_ = Elementals.byNone_;

    protected static short sHelpTrigger_;
    protected static CrashGameObject rHelpSource_ = null;
    public static Ennemy rHeadphoneMinigameBandicoot_;
    public static IChoker rChoker_;
    protected static Sprite rTubeSprite_;
    protected static Rope rRope_;

    protected static Sprite rCrashSplittedSprite_;

    protected static Projectile rProjectile_;
    protected static CrashGameObject rKungfukaTarget_;

    protected static byte byNextState_;
    public static boolean bEndLevelScene_;

    protected void launchElementalRangedAttack() {
        clearSpeeds();
        switch (Crash.byActiveElemental_) {
            case Elementals.byEarth_:
                setState(States.byEarthElementalConcentration_);
                ConstsMacros.playElementalCreateBallSound();
                World.switchKeymapForCrash((byte) 12);
                rProjectile_ = Projectile.getProjectile((short) -1, (short) 0, this, (byte) 0, 0);
                rProjectile_.sMovingSpeedY_ = 100;
                rProjectile_.byDamageDone_ = byDamageEarthBall_;
                // The earth ball spawns at (x - 8, y - 27) from Crash and rises 50 above that.
                // destinationReached and fullyGrown reuse the same offsets, so change them
                // together. Crash at (100, 200) spawns it at (92, 173) and sends it to (92, 123).
                rProjectile_.setPositionOnGlobalSpace(sCurPosX_ - 8,
                        sCurPosY_ - 27);
                rProjectile_.disableCollision(1);
                rProjectile_.enableCollision(16);
                rProjectile_.byElement_ = 3;
                rProjectile_.moveTo(sCurPosX_ - 8,
                        sCurPosY_ - 27 - 50);
                CrashEngine.addObjectInLayer(rProjectile_, 5);
                break;
            case Elementals.byIce_:
                // The shot height sits two thirds of the way from the top limit to the bottom
                // limit. With top 0 and bottom 60, it is (0 + 120) / 3 = 40.
                short shoot_point_y = (short) ((getTopLimitIFP() + (getBottomLimitIFP() * 2)) / 3);
                short startX;
                if (isFacingLeft()) {
                    startX = (short) (getLeftLimitIFP() - 48);
                } else {
                    startX = (short) (getRightLimitIFP() + 48);
                }
                rProjectile_ = Projectile.getProjectile((short) -1, (short) 0, this, (byte) 0, 1);
                rProjectile_.update(1);
                rProjectile_.setPositionOnGlobalSpace(startX, shoot_point_y);
                rProjectile_.disableCollision(1); // Don't collide with Crash
                rProjectile_.willFreeze(10000);
                rProjectile_.byElement_ = 1;
                CrashEngine.addObjectInLayer(rProjectile_, 5);

                ConstsMacros.playElementalShootBallSound();

                rProjectile_.launch(isFacingLeft() ? (short) -250
                        : (short) 250, (short) 0, true);
                // Collision group 16 is enabled only after the launch.
                rProjectile_.enableCollision(16);
                // Play the rest of the launching animation from the next frame on.
                rSprite_.setAnimationFrameBounds(rSprite_.getCurrentFrame() + 1, rSprite_.getNbFramesInCurrentAnimation() - 1);
                playAnim(false, true, true);
                // Idle is stored as the state to follow the timed animation, before that state is
                // entered.
                byNextState_ = States.byIdle_;
                setState(States.byRunTimedAnim_);
                // The ice ball is already launched, so the static reference is cleared. Only the
                // earth branch leaves rProjectile_ set while the ball is being held.
                rProjectile_ = null;
                break;
            // Fire and none share this path. Crash goes straight back to idle, and a shot leaves
            // 16 beyond the facing edge at mid height with speed 160 toward the facing side.
            case Elementals.byFire_:
            case Elementals.byNone_:
            default:
                setState(States.byIdle_);
                World.switchKeymapForCrash((byte) 0);
                short fx_x;
                int fx_ix;
                short fx_y;
                fx_y = (short) ((getTopLimitIFP() + getBottomLimitIFP()) / 2);
                if (isFacingLeft()) {
                    fx_x = (short) (getLeftLimitIFP() - 16);
                    fx_ix = -160;
                } else {
                    fx_x = (short) (getRightLimitIFP() + 16);
                    fx_ix = 160;
                }
                // The default shot stays local and rProjectile_ is not touched, so it keeps
                // whatever it held before.
                Projectile rProjectile;
                rProjectile = Projectile.getProjectile((short) 0, (short) 1000, this,
                        (byte) 0, 0);
                rProjectile.update(1);
                rProjectile.setPositionOnGlobalSpace(fx_x, fx_y);
                rProjectile.launch((short) fx_ix, (short) 0, true);
                CrashEngine.addObjectInLayer(rProjectile, 5);
                break;
        }
    }

    public void hit(int hitsToTake) {
        // -1 takes all remaining health, unless Crash is an elemental.
        if (hitsToTake == -1 && !isElemental()) {
            // The cast below keeps only the low byte, so counts outside -128..127 wrap, for
            // example 200 becomes -56. An elemental hit with -1 is passed on as -1.
            hitsToTake = byCurrentHealth_;
        }
        CrashGameObject.hitCrash((byte) hitsToTake, (short) 29, null);
    }

    /**
     * The split sprite mirrors every operation on the main sprite whenever it exists. The methods
     * below follow the same pattern.
     */
    public void hideSprite(boolean bHideSprite) {
        rSprite_.hideSprite(bHideSprite);
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.hideSprite(bHideSprite);
        }
    }

    public void resumeAnim() {
        rSprite_.resumeAnim();
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.resumeAnim();
        }
    }

    public void setAnimationSpeed(int animSpeed) {
        rSprite_.setAnimationSpeed(animSpeed);
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.setAnimationSpeed(animSpeed);
        }
    }

    public void pauseAnim() {
        rSprite_.pauseAnim();
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.pauseAnim();
        }
    }

    public void playAnim(boolean bLoopedAnim, boolean bForceFromStart, boolean bStopOnLastFrame) {
        ConstsMacros.assert_(rSprite_ != null, "Crash.playAnim => rSprite_ must not be null.");
        if (bLoopedAnim) {
            rSprite_.playLoopedAnim();
            if (rCrashSplittedSprite_ != null) {
                rCrashSplittedSprite_.playLoopedAnim();
            }
        } else {
            rSprite_.playAnim(bForceFromStart);
            rSprite_.stopAnimationOnLastFrame(bStopOnLastFrame);
            if (rCrashSplittedSprite_ != null) {
                rCrashSplittedSprite_.playAnim(bForceFromStart);
                rCrashSplittedSprite_.stopAnimationOnLastFrame(bStopOnLastFrame);
            }
        }
        // Only the main sprite's end flag is cleared. Callers checking for the animation end read
        // the main sprite.
        rSprite_.bAnimationEnded = false;
        updateBoundingBox();
    }

    public void releaseDatas() {
        resetObject();
        if (rTubeSprite_ != null) {
            rTubeSprite_.release();
            rTubeSprite_ = null;
        }
    }

    /**
     * The split sprite is freed even when bKeepSpecialSprites is true. It is released before the
     * parent release runs.
     */
    public void release(boolean bKeepSpecialSprites) {
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.release();
            rCrashSplittedSprite_ = null;
        }
        super.release(bKeepSpecialSprites);
    }

    public void updateSprite(long timeFrame) {
        if (rCrashSplittedSprite_ != null) {
            // The split sprite is updated before the main one and gets an extra flag taken from
            // configuration 262144.
            rCrashSplittedSprite_.updateSprite(timeFrame, isConfigurationEnabled(262144));
        }
        super.updateSprite(timeFrame);
    }

    public void paint(Graphics g, int offX, int offY) {
        if (rSprite_ != null) {
            rSprite_.paintSprite(g, offX, offY);
        }
        if (rCrashSplittedSprite_ != null) {
            // It is painted after the main sprite, so it is drawn on top.
            rCrashSplittedSprite_.paintSprite(g, offX, offY);
        }
    }

    /**
     * Both sprites are released and nulled before the new configuration is stored and loadSprite
     * runs.
     */
    public void changeLayerConfiguration(int newConfiguration) {
        if (rSprite_ != null) {
            rSprite_.release();
            rSprite_ = null;
        }
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.release();
            rCrashSplittedSprite_ = null;
        }
        byCurLayerConfiguration_ = (byte) newConfiguration;
        loadSprite(newConfiguration);
    }

    public void setVisualOrientation(byte newOrientation) {
        // Current and pending orientation are set together, so no turn is left pending.
        sCurOrient_ = sNewOrient_ = newOrientation;
        if (rSprite_ != null) {
            rSprite_.setOrientation(newOrientation);
        }
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.setOrientation(newOrientation);
        }
        refreshSprite();
    }

    /**
     * When both sprites exist, refreshSprite runs twice.
     */
    public void setAnimation(int newAnimation) {
        if (rSprite_ != null) {
            rSprite_.setAnimation(newAnimation);
            refreshSprite();
        }
        if (rCrashSplittedSprite_ != null) {
            rCrashSplittedSprite_.setAnimation(newAnimation);
            refreshSprite();
        }
    }

    public void destinationReached(Projectile projectile) {
        switch (getState()) {
            case States.byEarthElementalConcentration_:
                // Only the first arrival, before any patrol destinations exist, starts the
                // circular path and re-enables attack and help. Later arrivals are ignored.
                if (projectile.hasPatrolDestinations()) {
                    break;
                }
                projectile.initCircularMovePath(sCurPosX_ - 8,
                        sCurPosY_ - 27, sCurPosX_ - 8,
                        sCurPosY_ - 27 - 50,
                        720, 3000,
                        0, true);
                enableMappedEvent(Action.iAttack_);
                enableHelp((short) 21, (short) 0, 5,
                        null);
                break;
            case States.byIdle_:
            default:
                break;
        }
    }

    public void fullyGrown(Projectile projectile) {
        switch (Crash.byActiveElemental_) {
            case Elementals.byIce_:
                projectile.launch(isFacingLeft() ? (short) -250
                        : (short) 250, (short) 0, true);
                projectile.enableCollision(16);
                // State 0 is States.byIdle_.
                setState((byte) 0);
                break;
            case Elementals.byFire_:
                // A fire projectile stops 66 above the spawn point instead of 50.
                projectile.moveTo(sCurPosX_ - 8,
                        sCurPosY_ - 27
                                - 66);
                break;
            case Elementals.byEarth_:
            case Elementals.byNone_:
            default:
                projectile.moveTo(sCurPosX_ - 8,
                        sCurPosY_ - 27 - 50);
                break;
        }
    }

    public void toggleDbgGhostMode() {
        if (!bDbgGhostModeActive_) {
            backClimb();
            enableMappedEvent(Action.iFallOnlyFromBossChest_);

            // The speeds are saved before the ghost speeds overwrite them, so turning the mode off
            // can restore them.
            sDbgGhostModeOldSpeedX_ = sMovingSpeedX_;
            sDbgGhostModeOldSpeedY_ = sMovingSpeedY_;

            sMovingSpeedX_ = sDbgGhostModeSpeedX_;
            sMovingSpeedY_ = sDbgGhostModeSpeedY_;

            iCollisionBitSet_ = 0;
            bDbgGhostModeActive_ = true;
            setObjectType(0);
        } else {
            setAnimationSpeed(100);
            setState(States.byFall_);
            disableConfiguration(128);
            World.switchKeymapForCrash((byte) 0);

            sMovingSpeedX_ = sDbgGhostModeOldSpeedX_;
            sMovingSpeedY_ = sDbgGhostModeOldSpeedY_;

            // Ending ghost mode restores the default Crash mask, not the mask that was active when
            // ghost mode began.
            iCollisionBitSet_ = iCrashCollisionBitSet_;
            bDbgGhostModeActive_ = false;
            setObjectType(1);
        }
    }

    public CrashGameObject findFirstObjectToUpdate() {
        CrashGameObject crashGameObject = this;
        // This walks back through the lower-to-upper chain while the previous object may still be
        // updated in the camera zone. If none qualifies, it returns this.
        while (crashGameObject.previousLowerToUpperObject() != null
                && CrashGameObject.mightBeUpdated(crashGameObject.previousLowerToUpperObject(), Camera.getUpdateZone())) {
            crashGameObject = crashGameObject.previousLowerToUpperObject();
        }
        return crashGameObject;
    }

    /**
     * This is the collision mask given back to Crash when ghost mode ends.
     */
    public static int iCrashCollisionBitSet_ = 1154194;

    public void resetObject() {
        super.resetObject();

        rChoker_ = null;
        rHelpSource_ = null;
        rHeadphoneMinigameBandicoot_ = null;
        rCurrentAttacker_ = null;
        rRope_ = null;

        rKungfukaTarget_ = null;
        rProjectile_ = null;

        // Each reset refills the elemental counter to its maximum.
        iElementalCounter_ = iElementalMaxCounter_;
        // 0xFFFF cast to short is -1.
        sHelpTrigger_ = (short) 0xFFFF;
        bEndLevelScene_ = false;

        // 0xFF cast to byte is -1, which matches no value in States (0..49). That leaves no
        // previous state after a reset.
        byPreviousState_ = (byte) 0xFF;
        byComboIndex_ = 0;

        // This runs last, so both sprites are visible after a reset whatever state they had
        // before.
        hideSprite(false);
    }

    protected byte byPreviousState_;
    protected static byte byComboIndex_;

    public void freeze() {
        super.freeze();
        setState(States.byRunTimedAnim_);
        enableMappedEvent(Action.iHit_);
        // The animation is set after the state change.
        setAnimation(8);
        World.switchKeymapForCrash((byte) 6);
    }

    public void unFreeze() {
        super.unFreeze();
        // On a boss level whose boss has event 1024 enabled, unfreezing returns Crash to back
        // climbing instead of idle.
        if (World.isBossLevel() && World.getBoss().isMappedEventEnabled(1024L)) {
            forceBackClimb();
        } else {
            setState(States.byIdle_);
            World.switchKeymapForCrash((byte) 0);
        }
    }

    public static boolean bDbgGhostModeActive_ = false;
    private static short sDbgGhostModeSpeedX_ = 350, sDbgGhostModeOldSpeedX_;
    private static short sDbgGhostModeSpeedY_ = 350, sDbgGhostModeOldSpeedY_;

    /**
     * The choke minigame can start only outside elemental form, in phase 1, and not while dead, in
     * any kungfuka state, or balancing on a rope.
     */
    public boolean canStartChokeMinigame() {
        if (isElemental()) {
            return false;
        }
        if (GameLoop.iCurrentPhase_ != 1) {
            return false;
        }
        if (byState_ == States.byDead_) {
            return false;
        } else {
            if (byState_ == States.byKungfukaAttack_ || byState_ == States.byKungfukaDemo_
                    || byState_ == States.byKungfukaMove_) {
                return false;
            }
        }
        if (byState_ == States.byRopeBalance_) {
            return false;
        }
        return true;
    }

    /**
     * Each action is a distinct single bit of a long, from 2^0 up to 2^59. New actions must use an
     * unused bit. Values from 2^31 upward need the L suffix.
     */
    public final class Action {
        public static final long iRunLeft_ = 1L;
        public static final long iRunRight_ = 2L;
        public static final long iDashRight_ = 4L;
        public static final long iDashLeft_ = 8L;
        public static final long iJumpLeft_ = 16L;
        public static final long iJumpRight_ = 32L;
        public static final long iJump_ = 64L;
        public static final long iLand_ = 128L;
        public static final long iTwist_ = 256L;
        public static final long iPunch_ = 512L;
        public static final long iAssButt_ = 1024L;
        public static final long iAirControlLeft_ = 2048L;
        public static final long iAirControlRight_ = 4096L;
        public static final long iBackClimbLeft_ = 8192L;
        public static final long iBackClimbRight_ = 16384L;
        public static final long iBackClimbUp_ = 32768L;
        public static final long iBackClimbDown_ = 65536L;
        public static final long iBackClimbUpLeft_ = 131072L;
        public static final long iBackClimbDownLeft_ = 262144L;
        public static final long iBackClimbUpRight_ = 524288L;
        public static final long iBackClimbDownRight_ = 1048576L;
        public static final long iAttack_ = 2097152L;
        public static final long iStop_ = 4194304L;
        public static final long iSideClimbUp_ = 8388608L;
        public static final long iSideClimbDown_ = 16777216L;
        public static final long iSideClimbLeft_ = 33554432L;
        public static final long iSideClimbRight_ = 67108864L;
        public static final long iSideClimbUpLeft_ = 134217728L;
        public static final long iSideClimbUpRight_ = 268435456L;
        public static final long iBump_ = 536870912L;
        public static final long iReboundLeft_ = 1073741824L;
        public static final long iReboundRight_ = 2147483648L;
        public static final long iEndHitWall_ = 4294967296L;
        public static final long iAutoStop_ = 8589934592L;
        public static final long iHit_ = 17179869184L;
        public static final long iHeadphoneUp_ = 34359738368L;
        public static final long iGrabHook_ = 68719476736L;
        public static final long iReleaseHook_ = 137438953472L;
        public static final long iChokeFight_ = 274877906944L;
        public static final long iReachJumpingDestination_ = 549755813888L;
        public static final long iFall_ = 1099511627776L;
        public static final long iReboundFromAnchor_ = 2199023255552L;
        public static final long iFallOnlyFromBossChest_ = 4398046511104L;
        public static final long iTicklePreparation_ = 8796093022208L;
        public static final long iTickle_ = 17592186044416L;
        public static final long iBackToClimb_ = 35184372088832L;
        public static final long iChangeElemental_ = 70368744177664L;
        public static final long iElementalScared_ = 140737488355328L;
        public static final long iWumpaAttack_ = 281474976710656L;
        public static final long iAutoStopX_ = 562949953421312L;
        public static final long iAutoStopY_ = 1125899906842624L;
        public static final long iClimbFromHang_ = 2251799813685248L;
        public static final long iDropFromHang_ = 4503599627370496L;
        public static final long iGrabEdge_ = 9007199254740992L;
        public static final long iLeftFromHang_ = 18014398509481984L;
        public static final long iRightFromHang_ = 36028797018963968L;
        public static final long iResumeKungfuka_ = 72057594037927936L;
        public static final long iGrabRope_ = 144115188075855872L;
        public static final long iReleaseRope_ = 288230376151711744L;
        public static final long iMoveOnRope_ = 576460752303423488L;
    }

    public final class AttackStates {
        public static final byte byUseless_ = 0;
        public static final byte byHandToHand_ = 1;
        public static final byte byHeadButtRange_ = 2;
        public static final byte byTackleRange_ = 3;
        public static final byte byVandamma_ = 4;
    }

    /**
     * State ids run from 0 to 49 without gaps and must fit in a byte.
     */
    public final class States {
        public static final byte byIdle_ = 0;
        public static final byte byRun_ = 1;
        public static final byte byDash_ = 2;
        public static final byte byJump_ = 3;
        public static final byte byFall_ = 4;
        public static final byte byHit_ = 5;
        public static final byte byPunch_ = 6;
        public static final byte byAssButt_ = 7;
        public static final byte byTwist_ = 8;
        public static final byte byClimb_ = 9;
        public static final byte byBackClimb_ = 10;
        public static final byte byCliffHang_ = 11;
        public static final byte byHeadButt_ = 12;
        public static final byte byTackle_ = 13;
        public static final byte bySecondPunch_ = 14;
        public static final byte byBumped_ = 15;
        public static final byte byHitWall_ = 16;
        public static final byte byRebound_ = 17;
        public static final byte bySlide_ = 18;
        public static final byte byEndSideClimb_ = 19;
        public static final byte byHitWhileClimbing_ = 20;
        public static final byte byHeadphoneMinigame_ = 21;
        public static final byte byBalancing_ = 22;
        public static final byte byTubeSucked_ = 23;
        public static final byte byTubeTraveller_ = 24;
        public static final byte byChokeMinigame_ = 25;
        public static final byte byHitHard_ = 26;
        public static final byte byTicklePreparation_ = 27;
        public static final byte byTickle_ = 28;
        public static final byte byElementalScared_ = 29;
        public static final byte byElementalHandToHand_ = 30;
        public static final byte byElementalRanged_ = 31;
        public static final byte byElementalWumpa_ = 32;
        public static final byte byHanging_ = 33;
        public static final byte byHitStepBack_ = 34;
        public static final byte byBraking_ = 35;
        public static final byte byDead_ = 36;
        public static final byte byComboTwist_ = 37;
        public static final byte byEarthElementalConcentration_ = 38;
        public static final byte byEarthElementalBetweenShocks_ = 39;
        public static final byte byKungfukaMove_ = 40;
        public static final byte byKungfukaDemo_ = 41;
        public static final byte byKungfukaAttack_ = 42;
        public static final byte byRunTimedAnim_ = 43;
        public static final byte byDoubleJump_ = 44;
        public static final byte byFireElementalConcentration_ = 45;
        public static final byte byFireElementalAfterConcentration_ = 46;
        public static final byte byFireElementalBetweenWumpa_ = 47;
        public static final byte byRopeBalance_ = 48;
        public static final byte byBurningClimb_ = 49;
    }
}

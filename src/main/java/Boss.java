/*
 * Runs a scripted multi-phase boss fight: a large two-sprite body, two fists, an optional flying
 * Cortex head, tickle zones on the body and a health gauge. Game events reach the boss as short
 * ids: mapEvent turns an id into an Actions bit, and handleEnabledEvent dispatches the id to a
 * handler that reads its settings from EventSequenceManager's last event parameters and spawns
 * projectiles, creepers, elementals, missiles or hearts. Almost all fight state is static, so the
 * fists, the Cortex machine, the jump path counters and the cinematic step are shared by every
 * Boss instance. loadObjectSettings must run before completeObject, since the latter uses the
 * type, sprites and zones the former sets up and, on first load, starts the intro cinematic.
 * Cinematic steps advance through byCinematicStep_ on event 500, while paint alternates between
 * the body and the head on successive calls.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Boss extends CrashGameObject implements IProjectileLauncher
{
    /**
     * Each value is an index into iarrAvailableEvents, so the twelve states here must stay in step
     * with the twelve entries of that table.
     */
    public final class States
    {
        public static final byte byIdleP1_                   = 0;
        public static final byte byRunningP1_                = 1;
        public static final byte byIdleP2_                   = 2;
        public static final byte byRunningP2_                = 3;
        public static final byte byIdleP3_                   = 4;
        public static final byte byRunningP3_                = 5;
        public static final byte byLaughingP3_               = 6;
        public static final byte byDead_                     = 7;
        public static final byte byLaunchingCrashP2_         = 8;
        public static final byte byIntroduction_             = 9;
        public static final byte byConclusion_               = 10;
        public static final byte bySweeped_                  = 11;
    }

    /**
     * One bit per action, so several can be enabled at once and tested with isMappedEventEnabled;
     * mapEvent translates incoming event ids into these bits.
     */
    public final class Actions
    {
        public static final int iNone_                       = 0;
        public static final int iLeftPunch_                  = 1 << 0;
        public static final int iRightPunch_                 = 1 << 1;
        public static final int iSneeze_                     = 1 << 2;
        public static final int iSwitchToNextPhase_          = 1 << 3;
        public static final int iLaunchSequence_             = 1 << 4;
        public static final int iWaitIntroductionEnd_        = 1 << 5;
        public static final int iCrashLand_                  = 1 << 6;
        public static final int iEndSequence_                = 1 << 7;
        public static final int iCrashJumped_                = 1 << 8;
        public static final int iStartP3_                    = 1 << 9;
        public static final int iResetCameraP3_              = 1 << 10;
        public static final int iCrashSpottedInTickleZone_   = 1 << 11;
        public static final int iCrashTickling_              = 1 << 12;
        public static final int iSwitchTickleZone_           = 1 << 13;
        public static final int iDrawTickleZone_             = 1 << 14;
        public static final int iDrawGiliGauge_              = 1 << 15;
        public static final int iGradualShake_               = 1 << 16;
        public static final int iCrush_                      = 1 << 17;
        public static final int iDrawAnchor_                 = 1 << 18;
        public static final int iAnchorGlowing_              = 1 << 19;
        public static final int iLaunchCreeper_              = 1 << 20;
        public static final int iCreateMimiElemental_        = 1 << 21;
        public static final int iCreateIndyBall_             = 1 << 22;
        public static final int iDetachHead_                 = 1 << 23;
        public static final int iAttachHead_                 = 1 << 24;
        public static final int iResetCameraP1_              = 1 << 25;
        public static final int iPrepareCrush_               = 1 << 26;
        public static final int iMissileSalve_               = 1 << 27;
        public static final int iCinematicTrigger_           = 1 << 28;
        public static final int iPopHeart_                   = 1 << 29;
        public static final int iTestEnemies_                = 1 << 30;

        /**
         * From bit 31 on the constants have to be long: as an int, 1 << 31 is negative and 1 << 32
         * wraps back to 1, so these top bits would collide with the ones above.
         */
        public static final long lClosedEyes_               = 1L << 31;

        public static final long lRevealEyes_               = 1L << 32;

        // Crash is kept on the boss torso
        public static final long lCrashOnTorso_             = 1L << 33;
    }

    /**
     * Read by punch from parameter slot 0 of the last event; each value is passed on to the chosen
     * fist as a separate event id, and any other value makes the punch do nothing.
     */
    public final class PunchTypes
    {
        public static final byte byFixedCoordPunch_         = 0;
        public static final byte byTargettingCrashPunch_    = 1;
        public static final byte byPatrolAndFixedCoordPunch_ = 2;
        public static final byte byPatrolAndTargettedCrashPunch_ = 3;
        public static final byte bySweep_                   = 4;
    }

    // Layout of the event parameters
    public final class EventParameters
    {
        // Generic Punch type
        public static final byte byPunchType_               = 0;

        // Wave parameters
        public static final byte byInitialAngle_            = 0;
        /**
         * Slots 0 to 5 are shared by every wave kind sneeze fires; the meaning of slot 6 onward
         * depends on the wave type in slot 4, so several constants below share one index on
         * purpose.
         */
        public static final byte byNbBalls_                 = 1;
        public static final byte bySeparationAngle_         = 2;
        public static final byte byWaveSpeed_               = 3;
        public static final byte byWaveType_                = 4;
        public static final byte byWaveSize_                = 5;

        // Sneeze parameters ( along the wave parameters )
        public static final byte bySneezeNbParameters_      = 6;
        /**
         * Same index as bySneezeNbParameters_: the wave color occupies the first slot after the
         * six shared wave settings and is read only by the default wave branch of sneeze.
         */
        public static final byte bySneezeWaveColor_         = 6;

        // Rebound parameters
        public static final byte byReboundAngle_            = 6;
        /**
         * Rebound settings take slots 6 to 10 only for the rock wave (type 0); the fire wave
         * reuses the same slots for its own settings.
         */
        public static final byte byReboundNb_              = 7;
        public static final byte byReboundImpulse_              = 8;
        public static final byte byReboundMass_             = 9;
        public static final byte byReboundAttenuation_      = 10;

        // Fire wave parameters
        public static final byte byFireWaveAngle_               = 6;
        /**
         * Fire wave settings occupy slots 6 to 10 and are read only when the wave type is 2.
         */
        public static final byte byFireWaveNb_                  = 7;
        public static final byte byFireWaveSeparation_          = 8;
        public static final byte byFireWaveSpeed_               = 9;
        public static final byte byFireWaveMass_                = 10;

        // Custom parameter for sneeze
        public static final byte byFreezeDuration_          = 6;

        // Crush parameters
        public static final byte byCrushShakeSide_          = 0;
        public static final byte byCrushShakeMagnitude_     = 1;
        public static final byte byCrushShakeDuration_      = 2;
        public static final byte byCrushAnimationSpeed_     = 3;

        // Shake world parameters
        public static final byte byInitialMagnitude_        = 0;
        public static final byte byFinalMagnitude_          = 1;
        public static final byte byDuration_                = 2;

        // Creeper parameters
        public static final byte byCreeperType_             = 0;
        public static final byte byCreeperDuration_         = 1;
        public static final byte byCreeperLength_           = 2;
        public static final byte byCreeperDeployTiming_     = 3;
        public static final byte byCreeperRetractTiming_    = 4;
        public static final byte byCreeperChokeCount_       = 5;
        /**
         * Equals the number of shared creeper settings (0 to 5), which is why the position
         * settings that depend on the creeper type start at this index.
         */
        public static final byte byCreeperNbParameters_     = 6;

        // Custom parameter for fixed creeper position
        public static final byte byFixedCreeperPositionX_        = 6;

        // Custom parameter for targeted creeper position
        public static final byte byTargetCreeperLower_        = 6;
        /**
         * Lower and upper bounds of the random horizontal offset from Crash, used by launchCreeper
         * when the creeper type is 1.
         */
        public static final byte byTargetCreeperUpper_        = 7;

        // Elemental ball parameters
        public static final byte byElementalPositionX_      = 0;
        public static final byte byElementalType_           = 1;
        public static final byte byElementalAppearanceType_ = 2;
        /**
         * The ice block duration reuses this count as its index, so it sits just after the three
         * shared elemental settings.
         */
        public static final byte byElementalNbParameters_   = 3;

        // Ice block parameters
        public static final byte byIceBlockDuration_        = 3;

        // Snow ball parameters
        public static final byte bySnowBallSpeedX_          = 0;
        public static final byte bySnowBallSide_            = 1;
        public static final byte byReboundFactor_           = 2;
        public static final byte byFlyingBall_              = 3;
        public static final byte byMovingSpeedYOrMass_      = 4;

        // Homing missile parameters
        public static final byte byHomingMissileSpeedX_         = 0;
        public static final byte byHomingMissileSpeedY_         = 1;
        public static final byte byHomingMissileDamage_         = 2;
        public static final byte byHomingMissileInitialPosition_   = 3;
        public static final byte byHomingMissileInitialHeight_     = 4;
        public static final byte byHomingMissileFlyingDuration_ = 5;
        public static final byte byHomingMissileType_           = 6;
        /**
         * Air strike and carrier settings both begin at this count (slot 7); which one applies
         * depends on the missile type in slot 6.
         */
        public static final byte byHomingMissileParameterNb_    = 7;

        // Air strike
        public static final byte byAirStrikeTargetPosition_        = 7;

        // Carrier parameters
        public static final byte byCarrierTargetPosition_          = 7;
        public static final byte byCarrierTargetHeight_            = 8;

        // Laser beam parameters
        public static final byte byLaserBeamDamages_        = 0;
        public static final byte byLaserBeamNbBeams_        = 1;
        public static final byte byLaserBeamReloadTime_     = 2;

        // Double laser parameters
        public static final byte byDoubleLaserDamages_      = 0;
        public static final byte byDoubleLaserFollowDuration_ = 1;
        public static final byte byDoubleLaserDuration_     = 2;

        // Heart pop parameters
        public static final byte byHeartPositionX_          = 0;
        public static final byte byHeartPositionY_          = 1;
    }
    /**
     * Per-frame flag set by crashInTickleZone and checked in update: when it is absent in a frame,
     * a climbing Crash is pushed back.
     */
    public final class FrameData
    {
        // The crash object has been spotted in the tickle zone
        public static final short sCrashSpottedInTickleZone_     = 64;
    }

    /**
     * Read from template property 3 into byBossType_; the is* predicates below are the only tests
     * built on it.
     */
    public static final class BossType
    {
        public static final byte byInferno_                 = 0;
        public static final byte byIceCream_                = 1;
        public static final byte byEnt_                     = 2;
        public static final byte byMechWarrior_                    = 3;
        public static final byte bySuperMechWarrior_                 = 4;
    }
    
    /**
     * Elemental starting paths are the index times byElementalNb_, giving Earth 0, Ice 2 and Fire
     * 4, so each elemental boss owns two consecutive paths.
     */
    public static final class JumpPath
    {
        public static final byte byEarthIndex_                          = 0;
        public static final byte byIceIndex_                            = 1;
        public static final byte byFireIndex_                           = 2;
        /**
         * Also the number of paths initiateJumpPath cycles through for an elemental boss before
         * wrapping to its first one.
         */
        public static final byte byElementalNb_                         = 2;
        
        public static final byte byMechIndex_                            = 0;
        public static final byte bySuperMechIndex_                       = 1;
        /**
         * With one path per mech, initiateJumpPath reuses the same path every time for a metallic
         * boss.
         */
        public static final byte byMechNb_                               = 1;
    }


    /**
     * True only for the Inferno type; selects fire-specific intro, cliff hanging, eye and
     * conclusion behavior.
     */
    public boolean isBurning()
    {
        return ( byBossType_ == BossType.byInferno_ );
    }

    public boolean isFrozen()
    {
        return ( byBossType_ == BossType.byIceCream_ );
    }

    public boolean isOnTheRocks()
    {
        return ( byBossType_ == BossType.byEnt_ );
    }

    /**
     * Both mech types count as metallic, so a test for plain MechWarrior has to combine this with
     * !isWithDrCortex().
     */
    public boolean isMetallic()
    {
        return ( byBossType_ == BossType.byMechWarrior_ ) ||
                ( byBossType_ == BossType.bySuperMechWarrior_ );
    }

    public boolean isWithDrCortex()
    {
        return ( byBossType_ == BossType.bySuperMechWarrior_ );

    }

    // Objects attached to Boss
    protected static BossFist rRightFist_                   = null;
    /**
     * Both fists are created once by loadArms on first load and re-initialised by
     * loadObjectSettings on reloads; many handlers call them with no null check.
     */
    protected static BossFist rLeftFist_                    = null;

    // Jumps path  variables
    protected static int iCurrentJumpPath_                  = -1;
    /**
     * First jump path owned by this boss type, set from getStartingJumpPath; initiateJumpPath
     * wraps iCurrentJumpPath_ back to it.
     */
    protected static int iStartingJumpPath_;
    /**
     * Index of the next jump on the current path; initiateP3 sets it to -2, and any negative value
     * makes the jump getters target the boss itself instead of the path.
     */
    protected static int iCurrentJump_                      = -1;

    // Guili zone variables
    protected static int iUpperLeftTickleZoneStartingIndex_  = -1;
    /**
     * Each of these four is the index just past a five-short record added by
     * increaseUpdateZoneArray; code writes offsets -5 and -4 on every zone switch and offsets -3
     * to -1 once in loadZones.
     */
    protected static int iLowerLeftTickleZoneStartingIndex_  = -1;
    protected static int iUpperRightTickleZoneStartingIndex_ = -1;
    protected static int iLowerRightTickleZoneStartingIndex_ = -1;
    /**
     * Marker drawn over the active tickle zone in render while iDrawTickleZone_ is enabled; its
     * gameplay box is copied into sarrTickleBoundingBox_.
     */
    protected static Sprite rTickleZoneSprite_              = null;
    /**
     * Offset of the active tickle zone from the boss origin, set by setCurrentTickleZone; render
     * and getCurrentTickleZoneX add sCurPosX_ or sCurPosY_ back.
     */
    protected static int iCurrentTickleZonePositionX_;
    protected static int iCurrentTickleZonePositionY_;
    /**
     * Bounds, in milliseconds, of the random delay before the next tickle zone switch, loaded from
     * template properties 1 and 2.
     */
    protected static short sTickleZoneDurationLowerTime_;
    protected static short sTickleZoneDurationUpperTime_;

    protected final static short sJumpZoneSize_             = 10;

    // Health point variables
    protected static short sHealthPoint_;
    /**
     * A quarter of the starting health, rounded down by the shift; laugh advances byHealthQuarter_
     * and renderGauge splits the gauge using it.
     */
    protected static short sHealthPointStep_;
    protected static short sHealthPointObjective_;
    /**
     * When true the boss moves between layers 1 and 3 so that body and head can be drawn at
     * different depths; when false render draws both halves in one layer.
     */
    protected static boolean bUseTwoLayers_                 = false;
    /**
     * Counts the quarters of health lost so far, from 0 to at most 3, and chooses the P3 running
     * and laughing animations.
     */
    protected static byte byHealthQuarter_                  = 0;

    /**
     * Gameplay box of the tickle marker sprite, filled in loadZones; entries 0 and 1 offset the
     * zone boxes and entry 3 sizes the lower boxes.
     */
    protected static short[] sarrTickleBoundingBox_;

    // Boss sprite splitted in different layers
    protected static Sprite rBossSplittedSprite_            = null;


    // Shake variables
    protected static short sCrushShakeMagnitude_;
    /**
     * Filled by crush and used by animationEnd in P1 so the screen shakes only when the crush
     * animation finishes.
     */
    protected static short sCrushShakeDuration_;

    // Stored camera position for targetting camera
    protected static short sCameraPositionX_;
    /**
     * Camera position saved in startP3 and storeCameraPosition; resetCamera teleports back to both
     * values in P3 and only to the Y value in P1.
     */
    protected static short sCameraPositionY_;
    /**
     * Crash's position when P3 starts; replaceCrashOnTorso keeps Crash inside a box around it and
     * the end cinematic flies Cortex there.
     */
    protected static short sCenterPositionX_;
    protected static short sCenterPositionY_;

    // Globals for anchor
    protected static Image rAnchorPointImage_               = null;
    /**
     * Where the anchor is drawn, copied from Crash's position by enableGlowing.
     */
    protected static short sAnchorX_;
    protected static short sAnchorY_;
    /**
     * Length of the glow, in milliseconds; the glow color is interpolated over it and update
     * clamps sAnchorGlowingTime_ to it.
     */
    protected static short sAnchorGlowingDuration_          = 1000;
    protected static short sAnchorGlowingTime_;

    /**
     * Half the anchor image width, computed on first load; a frozen boss gives it to Crash as
     * vertical speed when Crash hangs on the cliff.
     */
    protected static short sCrashP2SlidingSpeed_;

    /**
     * Step counter for the intro and conclusion cinematics; continueIntroduction and
     * continueConclusion act on the current value and then increment it, so each handler's cases
     * run in order on successive events 500.
     */
    protected static byte byCinematicStep_;
    /**
     * Y of the boss's bottom edge after completeObject aligns it to the floor; used as the landing
     * line in the intro and as the checkpoint height.
     */
    protected static short sFloorY_;

    /**
     * Exists only for the SuperMechWarrior type; its sprite and the boss's rSprite_ trade places
     * as the head is detached and attached.
     */
    public static CortexFlyingMachine rDrCortex             = null;

    /**
     * Linked object 666 found and removed from the engine by launchCinematic; closeDoorIfNecessary
     * puts it back once and then clears this field.
     */
    protected static CrashGameObject rElementalDoor_         = null;

    /**
     * Index of the next sequence launchSequence will start; restartP2 and first load reset it to
     * 0.
     */
    protected static int iCurrentSequence_                  = 0;

    /**
     * Ice wall blocks for the frozen boss, two bush sprites for the Ent; drawIceWall and the bush
     * painters index into this array by sprite index read from data tables.
     */
    protected static Sprite[] rCinematicSprites_            = null;

    protected static short[] sarrCinematicObjCoordinates_;

    /**
     * The frozen boss creates this many ice block sprites, and breakIceWall starts their
     * animations one per cinematic step.
     */
    protected final static byte byIceBlockNb_ = 5;
    protected final static byte byBushNb_           = 2;

    static
    {
        sAnchorGlowingTime_ = 0;
        rAnchorPointImage_ = null;
        rCinematicSprites_ = null;
        sarrCinematicObjCoordinates_ = null;
    }

    // Boss type
    protected byte byBossType_;

    // Toggled on each paint, the body and the head are painted on alternate calls
    protected static boolean bPaintBody_;
    /**
     * Recomputed by every setAnimationIfNecessary call; paint draws the eyes behind the head
     * sprite only while it is true.
     */
    protected static boolean bPaintEyes_;

    /**
     * One entry per state in the order of States, so entry n lists the events allowed while
     * getState() returns n; it is handed to setAvailableEventsForEachState on first load.
     */
    protected final static long[] iarrAvailableEvents =
    {
        // Idle in P1
        64L,
        // Running in P1
        737345679L,
        // Idle in P2
        8L,
        // Running in P2
        196875L,
        // Idle in P3
        512L,
        // Running in P3
        9287494791L,
        // Laughing in P3
        9287494791L,
        // Dead
        128L,
        // Launching Crash in P2
        67108864L,
        // Introduction
        268501123L,
        // Conclusion
        268501120L,
        // Sweeped
        64L
    };

    /**
     * Runs the handler for an event that is allowed in the current state; several ids share one
     * Actions bit in mapEvent but still get distinct handlers here, and unknown ids are ignored.
     */
    public void handleEnabledEvent( short sEventId)
    {
        switch ( sEventId )
        {
            // Crash landing
            case 7:
                {
                    crashLand();
                }
                break;

            case 42:
                crashRebound();
                break;

            // Crash spotted in tickle zone
            case 43:
                crashInTickleZone();
                break;

            case 44:
                laugh();
                break;

            // Other events
            case 202:
                punch( rLeftFist_ );
                break;

            case 203:
                punch( rRightFist_ );
                break;

            case 204:
                sneeze();
                break;

            case 205:
                startP3();
                break;

            case 206:
                switchTickleZone();
                break;

            case 207:
                crush();
                break;

            case 208:
                shakeWorld();
                break;

            case 209:
                launchCreeper();
                break;

            case 210:
                popElemental();
                break;

            case 211:
                popSnowBall();
                break;

            case 212:
                detachHead();
                break;

            case 213:
                moveCortexHeadBack();
                break;

            case 215:
                fireInTheHole();
                break;

            case 216:
                laserBeam();
                break;

            case 217:
                doubleLaser();
                break;

            case 218:
                popHeart();
                break;

            case 238:
                closeDoorIfNecessary();                
                break;

            // Cinematic step
            case 500:
                // Event 500 drives both cinematics, so the current state decides whether this is
                // an intro step or a conclusion step.
                if ( getState() == States.byIntroduction_ )
                {
                    continueIntroduction();
                }
                else
                {
                    continueConclusion();
                }
                break;

            case 1001:
                sequenceEnded();
                break;
        }
    }

    /**
     * Puts the door removed at the start of the intro back into layer 1 with a puff of smoke;
     * clearing the field makes later calls do nothing.
     */
    protected void closeDoorIfNecessary() 
    {
        if ( rElementalDoor_ != null )
        {
            CrashEngine.addPouf( rElementalDoor_.sCurPosX_, rElementalDoor_.sCurPosY_ );
            CrashEngine.addObjectInLayer( rElementalDoor_, 1 );
            rElementalDoor_ = null;            
        }
    }

    /**
     * Plays only the frame equal to the current cinematic step on both sprites, once and with an
     * end notice, so animationEnd can post 2405 and move the intro along.
     */
    protected void deployRobot()
    {
        setAnimationSpeed( 10);
        rSprite_.setAnimationFrameBounds( byCinematicStep_, byCinematicStep_);
        rBossSplittedSprite_.setAnimationFrameBounds( byCinematicStep_, byCinematicStep_);
        playAnim( false, true, false );
    }

    /**
     * End-of-game conclusion for the boss with Cortex: Cortex leaves the torso, control returns to
     * Crash, and the body plays its folding frames backwards one step at a time.
     */
    protected void continueEndGameConclusion()
    {
        switch ( byCinematicStep_ )
        {
            // The head may already be detached from a fight phase, so detachHead is called only
            // while the boss still holds the head sprite.
            case 0:
                if ( rSprite_ != null )
                {
                    detachHead();
                }
                // Cortex flies to the centre stored when P3 started, which is where Crash was held
                // on the torso.
                rDrCortex.setState( (byte) 4 );
                final int y = sCenterPositionY_;
                rDrCortex.moveTo( sCenterPositionX_, y );
                break;

            // Activate crash
            case 1:
                {
                    // Switch active character to crash
                    disableMappedEvent( Actions.lCrashOnTorso_ );
                    World.getCrash().enableEvent( (short) 41 );
                    Messenger.addEvent( (short) 41 );                    

                    // Move cortex out of the screen
                    rDrCortex.sMovingSpeedX_ = rDrCortex.sMovingSpeedY_ = 150;
                    rDrCortex.moveTo( CrashGameObject.sCameraRight_, CrashGameObject.sCameraTop_ );
                }
                break;

            // Frame 5 of animation 5 is held paused on the body so the later steps can walk frames
            // back from there.
            case 2:
                setAnimation( 5 );
                rBossSplittedSprite_.setCurrentFrame( 5 );
                pauseAnim();
                break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // The frame bound is 8 minus the step, so steps 3 to 7 show frames 5, 4, 3, 2 and
                // 1; for example step 3 gives 8 - 3 = 5.
                rBossSplittedSprite_.setAnimationFrameBounds(
                        8 - byCinematicStep_,
                        8 - byCinematicStep_);
                setAnimationSpeed( -10);
                playAnim( false, true, false );
                break;
        }
    }

    /**
     * The step counter is shared by every boss type, so each helper reacts only to the step values
     * it lists and ignores the others.
     */
    protected void continueIntroduction()
    {
        if ( isMetallic() )
        {
            deployRobot();
        }
        else if ( isFrozen() )
        {
            breakIceWall();
        }
        else if ( isOnTheRocks() )
        {
            revealEnt();
        }
        else if ( isBurning() )
        {
            // Unleash the boss
            unleashHell();
        }

        // Increment introduction step
        byCinematicStep_++;
    }

    /**
     * Inferno intro: the boss rises to the camera top, waits, drops until its bottom meets the
     * floor, then settles onto the floor tile and starts its fists looping. Each move is sent with
     * event 2405, which is used to advance the cinematic.
     */
    protected void unleashHell()
    {
        final int iOffset;
        switch ( byCinematicStep_ )
        {
            // Offset is how far the boss's top edge sits below the camera top; moving up by it
            // aligns the two, for example top 300 with camera at 180 moves the boss up 120.
            case 1:
                sMovingSpeedY_ = 20;
                iOffset = getTopLimit() - Camera.sCurPosY_;
                moveTo( sCurPosX_, sCurPosY_ - iOffset, 2405 );
                break;

            case 2:
                Messenger.addEvent( (short) 2405 );
                break;

            // A fast fall that brings the bottom edge onto the floor line, since the offset is the
            // bottom edge minus the floor Y.
            case 3:
                sMovingSpeedY_ = 200;
                iOffset = getBottomLimit() - sFloorY_;
                moveTo( sCurPosX_, sCurPosY_ - iOffset, 2405 );
                break;

            // From here the boss uses the two-layer paint scheme, starting in layer 1.
            case 4:
                CrashEngine.switchLayer( this, 1 );
                bUseTwoLayers_ = true;

                // Move boss down onto the floor tile
                sMovingSpeedY_ = 30;
                // Adding 8 before dividing by the 16-pixel tile size picks the tile row nearest
                // the floor, for example floor 500 gives 508 / 16 = row 31.
                final int iAlignedX = sCurPosX_ / 16;
                final int iAlignedY = ( sFloorY_ + 8 ) / 16;
                iOffset = getBottomLimit() - sFloorY_ - World.getTileOffsetY( iAlignedX, iAlignedY );
                moveTo( sCurPosX_, sCurPosY_ - iOffset, 2405 );
                // The left and right fists get different looping animations so they do not move in
                // step.
                rLeftFist_.rSprite_.setAnimation( 3 );
                rLeftFist_.playLoopedAnim();

                rRightFist_.rSprite_.setAnimation( 2 );
                rRightFist_.playLoopedAnim();
                break;
        }
    }

    /**
     * Ent intro: the boss rises, Crash is thrown onto its head, the boss drops back while Crash is
     * carried upward, and finally the two-layer paint is enabled.
     */
    protected void revealEnt()
    {
        final int iOffset;
        switch ( byCinematicStep_ )
        {
            // Rises until the top edge meets the camera top, as in the Inferno intro but at speed
            // 100.
            case 3:
                sMovingSpeedY_ = 100;
                iOffset = getTopLimit() - Camera.sCurPosY_;
                moveTo( sCurPosX_, sCurPosY_ - iOffset, 2405 );
                break;

            // Crash jumps to a point 50 units left of the boss origin and just above its top edge
            // over one second, while event 69 is sent to the boss after 750 ms.
            case 4:
                Messenger.addEvent( (short) 69, 750L, this );
                World.getCrash().jumpTo(
                        (short) ( sCurPosX_ - ConstsMacros.convertSize( 50 ) ),
                        (short) ( getTopLimit() + ConstsMacros.screenHResize( ConstsMacros.convertSize( 60 ) ) + World.getCrash().getBoundingBoxHeight() ),
                        1000L );
                break;

            // Crash is given an upward speed of -280 while the boss falls at 300 back onto the
            // floor tile.
            case 5:
                Camera.setTargetViewMode();
                sMovingSpeedY_ = 300;
                World.getCrash().sYSpeed_ = -280;
                final int iAlignedX = sCurPosX_ / 16;
                final int iAlignedY = ( sFloorY_ + 8 ) / 16;
                iOffset = getBottomLimit() - sFloorY_ - World.getTileOffsetY( iAlignedX, iAlignedY );
                moveTo( sCurPosX_, sCurPosY_ - iOffset, 2405 );
                break;

            // Crash's vertical speed is cleared so it stops drifting once the boss has landed.
            case 6:
                World.getCrash().sYSpeed_ = 0;
                CrashEngine.switchLayer( this, 1 );
                bUseTwoLayers_ = true;
                break;

            case 7:
                Messenger.addEvent( (short) 2405 );
                break;
        }
    }

    /**
     * Each step from 0 to 4 starts one ice block animation in the order 1, 2, 3, 4, 0; update
     * hides a block once its animation ends.
     */
    protected void breakIceWall()
    {
        // Animate ice block to simulate the wall destruction
        switch ( byCinematicStep_ )
        {
            case 0:
                rCinematicSprites_[ 1].playAnim();
                break;

            case 1:
                rCinematicSprites_[ 2].playAnim();
                break;

            case 2:
                rCinematicSprites_[ 3].playAnim();
                break;

            case 3:
                rCinematicSprites_[ 4].playAnim();
                break;

            case 4:
                rCinematicSprites_[ 0].playAnim();
                break;

            default:
                break;
        }

    }

    /**
     * Clips drawing to the area above the floor: pos reduces to sFloorY_ - Camera.sCurPosY_ +
     * Camera.sCameraWindowPositionY_, the floor's screen Y.
     */
    public void setMapClip( Graphics graphics) 
    {
        // For example floor 500, camera Y 400 and window offset 0 give a clip height of 100;
        // values outside the screen are clamped to 0 or the screen height.
        int pos = ConstsDefines.screen_height - ( Camera.sCurPosY_ - Camera.sCameraWindowPositionY_ + ConstsDefines.screen_height - sFloorY_ );
        if ( pos < 0 )
        {
            pos = 0;
        }
        else if ( pos > ConstsDefines.screen_height )
        {
            pos = ConstsDefines.screen_height;
        }
        graphics.setClip( 0, 0, ConstsDefines.screen_width, pos );
    }

    /**
     * Undoes setMapClip by restoring a clip that covers the whole screen.
     */
    public void restoreClip( Graphics graphics) 
    {
        graphics.setClip( 0, 0, ConstsDefines.screen_width, ConstsDefines.screen_height );
    }

    /**
     * Elemental conclusion: a grid of puffs, control back to Crash, then the boss's elemental is
     * granted and shown for one step before Crash returns to elemental 0.
     */
    protected void continueElementalConclusion()
    {
        switch ( byCinematicStep_ )
        {
            case 0:
                pouf();
                break;

            case 1:
                disableMappedEvent( Actions.lCrashOnTorso_ );
                World.getCrash().enableEvent( (short) 41 );
                Messenger.addEvent( (short) 41 );
                break;

            case 2:
                // Grab the elemental
                int iElemental = 1;
                // The Ent keeps the default of 1, the frozen boss gives 2 and the burning boss
                // gives 3.
                if ( isFrozen() )
                {
                    iElemental = 2;
                }
                else if ( isBurning() )
                {
                    iElemental = 3;
                }

                // Marks the elemental as available with one bit per elemental, for example the
                // frozen boss sets bit 2 (value 4) and keeps the bits already earned.
                World.getCrash().byAvailableElementals_ |= ( 1 << iElemental );                

                World.getCrash().setElemental( iElemental );
                break;

            // Step 3 resets Crash to elemental 0 after the new one has been shown.
            case 3:
                World.getCrash().setElemental( 0 );
                break;
        }

    }

    /**
     * Disables configuration 4 on the boss and both fists, then spreads six puffs over the camera
     * view in three columns and two rows.
     */
    protected void pouf()
    {
        disableConfiguration( 4 );
        rLeftFist_.disableConfiguration( 4 );
        rRightFist_.disableConfiguration( 4 );
        final int iNbPoufX = 3;
        final int iNbPoufY = 2;
        // For example a camera 240 wide and 320 tall gives steps of 80 and 160; the columns are
        // centred at 40, 120 and 200 and the rows sit at top + 160 and top + 320.
        final int iStepX = ( CrashGameObject.sCameraRight_ - CrashGameObject.sCameraLeft_ ) / iNbPoufX;
        final int iStepY = ( CrashGameObject.sCameraBottom_ - CrashGameObject.sCameraTop_ ) / iNbPoufY;
        for ( int iX = 0;
                iX < iNbPoufX;
                iX++ )
        {
            for ( int iY = 0;
                    iY < iNbPoufY;
                    iY++ )
            {
                CrashEngine.addPouf(
                        ( iStepX >> 1 ) + CrashGameObject.sCameraLeft_ + iX * iStepX,
                        iStepY + CrashGameObject.sCameraTop_ + iY * iStepY);
            }
        }
    }

    /**
     * Picks the conclusion per type: the plain mech just disables configuration 4 again on each
     * step, elementals run the puff-and-reward sequence, and the Cortex boss runs the end-of-game
     * sequence.
     */
    protected void continueConclusion()
    {
        // Boss conclusion depends of the type of boss
        if ( isMetallic() && !isWithDrCortex() )
        {
            disableConfiguration( 4 );
            rLeftFist_.disableConfiguration( 4 );
            rRightFist_.disableConfiguration( 4 );
        }
        else if ( !isMetallic() )
        {
            continueElementalConclusion();
        }
        else
        {
            continueEndGameConclusion();
        }

        // Incremented after the handler, so each handler sees 0 on the first event 500 of the
        // conclusion.
        byCinematicStep_++;
    }

    /**
     * Passes damage, beam count and reload time to Cortex, then sends event 2300 so Cortex fires.
     */
    protected void laserBeam()
    {
        final short sDamages = EventSequenceManager.getLastEventParameter( Boss.EventParameters.byLaserBeamDamages_ );
        final short sNbBeams = EventSequenceManager.getLastEventParameter( Boss.EventParameters.byLaserBeamNbBeams_ );
        final short sReloadTime = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byLaserBeamReloadTime_);
        rDrCortex.configureLaserBeam( sDamages, sNbBeams, sReloadTime);
        rDrCortex.handleEvent( (short) 2300 );
    }

    /**
     * The follow duration is not given to configureDoubleLaser; instead event 2301 is queued to
     * Cortex after that many milliseconds, while the total duration is configured up front.
     */
    protected void doubleLaser()
    {
        final short sDamages = EventSequenceManager.getLastEventParameter( Boss.EventParameters.byDoubleLaserDamages_);
        final short sFollowDuration = EventSequenceManager.getLastEventParameter( Boss.EventParameters.byDoubleLaserFollowDuration_);
        final short sTotalDuration = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byDoubleLaserDuration_);
        rDrCortex.configureDoubleLaser( sDamages, sTotalDuration);
        rDrCortex.handleEvent( (short) 2302 );
        // Queued with a delay of sFollowDuration, so Cortex receives 2301 that long after the
        // double laser starts.
        Messenger.addEvent( (short) 2301, sFollowDuration, rDrCortex);
    }

    /**
     * Builds one missile from the event parameters, places it above the screen, specialises it by
     * type, then launches it; slots 0 to 6 are shared and type-specific settings start at slot 7.
     */
    protected void fireInTheHole()
    {
        // First initialize a missile
        short sSpeedX = EventSequenceManager.getLastEventParameter( EventParameters.byHomingMissileSpeedX_);
        short sSpeedY = EventSequenceManager.getLastEventParameter( EventParameters.byHomingMissileSpeedY_);
        short sDamage = EventSequenceManager.getLastEventParameter( EventParameters.byHomingMissileDamage_);
        final short sInitialPosition = EventSequenceManager.getLastEventParameter( EventParameters.byHomingMissileInitialPosition_);
        final short sInitialHeight = (short)ConstsMacros.screenHResize( EventSequenceManager.getLastEventParameter( EventParameters.byHomingMissileInitialHeight_));
        final short sFlyingDuration = EventSequenceManager.getLastEventParameter( EventParameters.byHomingMissileFlyingDuration_);
        final short sMissileType = EventSequenceManager.getLastEventParameter( EventParameters.byHomingMissileType_);

        // The missile is built with speed and damage only; its placement and behavior are set by
        // the following calls.
        HomingMissile rMissile = new HomingMissile( sSpeedX, sSpeedY, sDamage, 0);

        // Then initialize it
        final int iPositionX = sCurPosX_ + sInitialPosition;
        // The height is scaled with screenHResize and measured upward from the camera top, so the
        // missile starts off screen.
        final int iPositionY = CrashGameObject.sCameraTop_ - sInitialHeight;
        DebugConsole.debug( 512, "BOSS -> Launch missile Speed(" +
                sSpeedX + ", " + sSpeedY + " ), Damage : " + sDamage +
                ", Position (" + iPositionX + ", " + iPositionY +
                " ), Flight duration " + sFlyingDuration );

        rMissile.setPositionOnGlobalSpace( iPositionX, iPositionY);

        // Finally add missile specific configuration
        switch ( sMissileType )
        {
            // Simple homing missile
            case 0:
                // Type 0 homes on Crash; an unknown type leaves the missile without a
                // specialisation.
                rMissile.becomeHomingMissile( World.getCrash());
                break;

            // Air strike
            case 1:
                final short sTargetPosition = EventSequenceManager.getLastEventParameter( EventParameters.byAirStrikeTargetPosition_);
                // An air strike aims at an X relative to the boss and at the boss's bottom edge.
                rMissile.becomeAirStrike( sCurPosX_ + sTargetPosition, getBottomLimit() );
                break;

            // Carrier
            case 2:
                // A carrier takes a robot created at the missile's start point and flies it to a
                // target relative to the boss's X and bottom edge.
                final short sCarrierTargetPosition = EventSequenceManager.getLastEventParameter( EventParameters.byCarrierTargetPosition_);
                final short sTargetHeight = EventSequenceManager.getLastEventParameter( EventParameters.byCarrierTargetHeight_);
                final int iTargetX = sCurPosX_ + sCarrierTargetPosition;
                final int iTargetY = getBottomLimit() - sTargetHeight;
                CrashGameObject rPayLoad = popRobot( iPositionX , iPositionY );
                rMissile.becomeCarrier( rPayLoad, iTargetX, iTargetY );
                break;
        }

        // The same two configuration flags are set on the robot and the elemental spawns, so these
        // spawned objects share that setup.
        rMissile.enableConfiguration( 8192 );
        rMissile.enableConfiguration( 2097152 );

        // Launch missile
        rMissile.launch( sFlyingDuration );

        // Layer depends on the flight duration
        if ( sFlyingDuration > 0 )
        {
            // A positive flight duration puts the missile in layer 0, and zero or negative puts it
            // in layer 4.
            CrashEngine.addObjectInLayer( rMissile, 0 );
        }
        else
        {
            CrashEngine.addObjectInLayer( rMissile, 4 );
        }
        ConstsMacros.playShootBossSound();
    }

    // Robot carried by a missile
    protected CrashGameObject popRobot( final int iX, final int iY )
    {
        // Subtype comes to 4096 - (16 << 8) + 0 = 0 for this sprite id.
        final int iSpriteId = 16;
        final int iSpriteIndex = 0;
        final int iSubType = ( 4096 - ( iSpriteId << 8 ) ) + iSpriteIndex;
        CrashGameObject rRobot = CrashGameObject.getCrashObjectWithSprite( iSpriteId, iSubType, 0 );
        
        // Builds a twelve-slot settings array, leaving slots 10 and 11 at 0, and loads the robot
        // with it as if placed on the map.
        final int iEventNb = 12;
        final short[] sarrEventParameters = new short[iEventNb];
        sarrEventParameters[ 4 ] = 0;
        sarrEventParameters[ 6 ] = 0;
        sarrEventParameters[ 7 ] = 1000;
        sarrEventParameters[ 5 ] = 0;
        sarrEventParameters[ 3 ] = 1;
        sarrEventParameters[ 9 ] = 30;
        sarrEventParameters[ 2 ] = 5;
        sarrEventParameters[ 8 ] = 1000;
        sarrEventParameters[ 1 ] = 0;
        sarrEventParameters[ 0 ] = 0;
        
        // Settings take tile coordinates, so pixel coordinates are divided by the 16-pixel tile
        // size, for example 250 / 16 = 15; the exact pixel position is then set afterwards.
        final int iXWindow = iX / 16;
        final int iYWindow = iY / 16;
        rRobot.loadObjectSettings( iSpriteId, iSubType, iXWindow, iYWindow, sarrEventParameters ); 
        rRobot.setPositionOnGlobalSpace( iX, iY );
        
        CrashEngine.addObjectInLayer( rRobot, 4 );
        
        // The robot gets the same attack area as elementals but reports event 501 rather than 500.
        rRobot.addUpdateZone( Settings.Titan.sMimiElementalAttackArea_, (short) 501 );
        rRobot.enableConfiguration( 8192 );        
        rRobot.enableConfiguration( 2097152 );
        return rRobot;
    }

    /**
     * Takes the Cortex sprite back as the boss head: the boss becomes its owner and Cortex leaves
     * the engine with reactors off. It assumes rDrCortex exists, so callers first check
     * isWithDrCortex.
     */
    protected void attachHead()
    {
        // Cortex sprite is moved
        rSprite_ = rDrCortex.rSprite_;

        // Update linked sprite to Boss with Cortex
        rSprite_.setLinkedObject( this );

        // Remove Cortex from engine
        CrashEngine.removeObject( rDrCortex );
        rDrCortex.deactivateReactors();

        // Body sprite is unlinked from the boss while the head is attached; detachHead links it
        // again.
        rBossSplittedSprite_.setLinkedObject( null );
    }

    /**
     * Sends Cortex back to the head slot 172 above the boss origin, the same point detachHead and
     * completeObject use.
     */
    protected void moveCortexHeadBack()
    {
        // Move the Cortex flying machine back onto the boss
        rDrCortex.setState( (byte) 5 );
        // The head slot is 172 above the boss origin with no horizontal offset.
        rDrCortex.moveTo( sCurPosX_ + 0, sCurPosY_ - 172 );
    }

    /**
     * Hands the head sprite over to the flying Cortex: the boss keeps no rSprite_ and its
     * animation methods forward to Cortex's sprite while rSprite_ stays null.
     */
    protected void detachHead()
    {
        rSprite_.setLinkedObject( null );
        rSprite_ = null;
        rDrCortex.activateReactors();
        rDrCortex.setState( (byte) 0 );

        // In P1 Cortex appears 20 above the camera top over Crash; in any other state it starts
        // from the head slot.
        if ( getState() == States.byRunningP1_ )
        {
            rDrCortex.setPositionOnGlobalSpace( World.getCrash().sCurPosX_, CrashGameObject.sCameraTop_ - 20 );
        }
        else
        {
            rDrCortex.setPositionOnGlobalSpace( sCurPosX_ + 0, sCurPosY_ - 172 );
        }

        rDrCortex.backToPatrol();

        // With the head gone the boss links the body sprite instead, so it stays tied to the boss
        // object.
        rBossSplittedSprite_.setLinkedObject( this );
        ConstsMacros.playLaughSound();
        CrashEngine.addObjectInLayer( rDrCortex, 3 );
    }

    /**
     * Passes event 43 on to Crash, allows tickling (event 44 calls laugh), and marks this frame so
     * update does not push Crash back off the zone.
     */
    protected void crashInTickleZone()
    {
        World.getCrash().handleEvent( (short) 43 );

        enableMappedEvent( Actions.iCrashTickling_ );

        // Has to be renewed every frame while Crash stays in the zone; update pushes a climbing
        // Crash back in a frame where the flag is missing.
        enableFrameState( FrameData.sCrashSpottedInTickleZone_ );
    }

    /**
     * Counts Crash's rebounds; initiateJumpPath leaves the counter at 1, so a path of 4 jumps ends
     * after three rebounds, at 4, when P3 starts.
     */
    protected void crashRebound()
    {
        iCurrentJump_++;

        // End of current trajectory
        if ( iCurrentJump_ == EventSequenceData.getNbJumps( iCurrentJumpPath_))
        {
            initiateP3();
        }
    }

    /**
     * Starts the anchor glow at Crash's current position; render fades the color over
     * sAnchorGlowingDuration_ milliseconds while update advances the timer.
     */
    protected void enableGlowing()
    {
        // Anchor glowing
        enableMappedEvent( Actions.iDrawAnchor_ );
        enableMappedEvent( Actions.iAnchorGlowing_ );
        sAnchorX_ = World.getCrash().sCurPosX_;
        sAnchorY_ = World.getCrash().sCurPosY_;
        sAnchorGlowingTime_ = 0;
    }

    /**
     * Resets the fight after Crash dies: P1 simply ends its sequence, while any later phase clears
     * the arena and restarts P2. The head is put back afterwards.
     */
    protected void crashDied()
    {
        switch ( getState() )
        {
            // In P1 the running sequence is cut short and the boss goes back to idle.
            case States.byIdleP1_:
            case States.byRunningP1_:
                EventSequenceManager.forceEndSequence();
                setState( States.byIdleP1_ );
                break;

            // Reload launch sequence
            case States.byIdleP2_:
            case States.byRunningP2_:
            case States.byIdleP3_:
            case States.byRunningP3_:
            case States.byLaughingP3_:
            case States.bySweeped_:
                crashSweeped();
                restartP2();
                break;

            // crashSweeped sets the state to bySweeped_ and restartP2 then sets
            // byLaunchingCrashP2_, so the idle state set here does not last.
            case States.byLaunchingCrashP2_:
                // Crash died during its trajectory
                setState( States.byIdleP2_ );
                crashSweeped();
                restartP2();
                break;
        }
        // Runs after every branch, so a head that was detached when Crash died is always returned
        // to the torso.
        attachHeadIfNecessary();
    }

    /**
     * Only the Cortex boss can lose its head; rSprite_ null means the head is currently flying.
     */
    protected void attachHeadIfNecessary()
    {
        if ( isMetallic() && isWithDrCortex() &&
                rSprite_ == null )
        {
            // Attach Dr Cortex detached head to boss torso
            attachHead();
        }
    }

    /**
     * Puts Crash in the hanging state, then the boss type decides what follows: burning and frozen
     * light the anchor, the frozen boss also slides Crash down, and the others post events after a
     * delay.
     */
    public void crashCliffHanging()
    {
        World.getCrash().setState( (byte) 11 );
        World.getCrash().enableConfiguration( 128 );
        // The burning boss only starts the glow; when the glow completes, render posts event 64.
        if ( isBurning() )
        {
            enableGlowing();
            World.getCrash().enableMappedEvent( 17179869184L );
        }
        else if ( isFrozen() )
        {
            enableGlowing();
            // Slide down the anchor
            World.getCrash().sYSpeed_ = sCrashP2SlidingSpeed_;

            // Event 41 is posted after one second, giving the slide time to play out.
            Messenger.addEvent( (short) 41, 1000L );
        }
        else if ( isOnTheRocks() )
        {
            // During the Ent intro the hang advances the cinematic with 2405 instead of handing
            // control back with 41.
            if ( getState() == States.byIntroduction_ )
            {
                Messenger.addEvent( (short) 2405 );
            }
            else
            {
                Messenger.addEvent( (short) 41, 1000L );
            }
        }
        else if ( isWithDrCortex() )
        {
            Messenger.addEvent( (short) 41, 750L );
        }
    }

    /**
     * Landing in idle P1 starts the first attack sequence; landing in any fight state after that
     * restarts P2, while dead, conclusion and intro ignore it.
     */
    protected void crashLand()
    {
        if ( getState() == States.byIdleP1_ )
        {
            // The landing flag is disabled and launch is enabled; update sees iLaunchSequence_ on
            // its next call and starts the sequence.
            Camera.setHorizontalCenterMode();
            disableMappedEvent( Actions.iCrashLand_ );
            enableMappedEvent( Actions.iLaunchSequence_ );
        }
        else if ( getState() != States.byDead_ && getState() != States.byConclusion_
                && getState() != States.byIntroduction_ )
        {
            restartP2();
        }
    }

    /**
     * Restores the camera saved by storeCameraPosition: both axes while P3 reset is enabled, only
     * the vertical axis while P1 reset is enabled.
     */
    public void resetCamera()
    {
        // Reset camera position
        if (isMappedEventEnabled( Actions.iResetCameraP3_ ) )
        {
            Camera.teleport(sCameraPositionX_, sCameraPositionY_);
        }
        else if ( isMappedEventEnabled( Actions.iResetCameraP1_ ) )
        {
            // Keeps the camera's current X and only restores the saved Y.
            Camera.teleport(Camera.sCurPosX_, sCameraPositionY_ );
        }
    }

    /**
     * Saves the position only while one of the two reset flags is enabled, so resetCamera has a
     * value to go back to.
     */
    public void storeCameraPosition()
    {
        // Store position
        if (isMappedEventEnabled( Actions.iResetCameraP3_ ) ||
                isMappedEventEnabled( Actions.iResetCameraP1_ ) )
        {
            sCameraPositionX_ = Camera.sCurPosX_;
            sCameraPositionY_ = Camera.sCurPosY_;
        }
    }

    /**
     * Called for each tickle: removes one health point, advances the health quarter when a
     * threshold is crossed, and kills the boss at zero.
     */
    protected void laugh()
    {
        sHealthPoint_--;
        
        // Boss is still in P3
        if ( sHealthPoint_ > 0 )
        {
            // The threshold drops by one step per quarter; with 40 health and step 10 the quarter
            // advances at 29, 19 and 9, and the 0 threshold can never be crossed while health
            // stays above zero.
            if ( sHealthPoint_ < (3 -  byHealthQuarter_) * sHealthPointStep_ )
            {
                byHealthQuarter_++;
                World.getCrash().reshowFeather();
            }
            setState( States.byLaughingP3_ );
        }
        // Boss is dead
        else
        {
            // Remove sound
            ConstsMacros.stopTickleSound();
            
            // SuperMechWarrior plays the Cortex sound, the elementals play the laugh, and the
            // plain mech plays neither.
            if ( byBossType_ == BossType.bySuperMechWarrior_ )
            {
                ConstsMacros.playCortexSound();
            }
            else if ( byBossType_ != BossType.byMechWarrior_ ) 
            {
                ConstsMacros.playLaughSound();
            }

            // Fists and Cortex go to state 0 before the sequence is forced to end, so no attack
            // survives the boss's death.
            rRightFist_.setState( (byte) 0 );
            rLeftFist_.setState( (byte) 0 );
            if ( isWithDrCortex() )
            {
                rDrCortex.setState( (byte) 0 );
            }
            EventSequenceManager.forceEndSequence();
            setState( States.byDead_ );
            
            // Crash's type and collision change here, and it is also made immune to projectiles
            // and pikes, so nothing left can hurt it after the win.
            World.getCrash().setObjectType( 0 );
            World.getCrash().setCollision( 2 );

            Projectile.immuneCrashToProjectiles();
            Pike.immuneCrashToPikes();
        }
    }

    /**
     * Kills the boss from outside the tickle path and switches Crash to keymap 6.
     */
    protected void die()
    {
        rRightFist_.setState( (byte) 0 );
        rLeftFist_.setState( (byte) 0 );
        if ( isWithDrCortex() )
        {
            rDrCortex.setState( (byte) 0 );
        }
        setState( States.byDead_ );
        World.getCrash().enableEvent( (short) 41 );

        crashSweeped();
        // crashSweeped has just set bySweeped_, so the dead state is set again afterward.
        setState( States.byDead_ );

        World.switchKeymapForCrash( (byte) 6 );
    }

    /**
     * Drops one creeper from just above the screen, positioned by type: type 0 is a fixed offset
     * from the boss, type 1 is random around Crash, any other type leaves X at 0.
     */
    protected void launchCreeper()
    {
        final short sType = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCreeperType_);
        final short sDuration = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCreeperDuration_);
        // The length is scaled with screenHResize like the other screen-height parameters; it sets
        // the reach below the creeper's top.
        final short sLength = (short)ConstsMacros.screenHResize( EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCreeperLength_));
        final short sDeployTiming = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCreeperDeployTiming_);
        final short sRetractTiming = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCreeperRetractTiming_);
        final short sChokeCount = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCreeperChokeCount_);
        short sX = 0;

        switch ( sType )
        {
            // Fixed position
            case 0:
                sX = (short)( sCurPosX_ + EventSequenceManager.getLastEventParameter( EventParameters.byFixedCreeperPositionX_) );
                break;

            // Around crash
            case 1:
                // Uses random with the bounds from slots 6 and 7, so the creeper lands at a random
                // offset from Crash's X.
                sX = (short)( World.getCrash().sCurPosX_ + ConstsMacros.random( EventSequenceManager.getLastEventParameter( EventParameters.byTargetCreeperLower_),  EventSequenceManager.getLastEventParameter( EventParameters.byTargetCreeperUpper_))) ;
                break;
        }

        Creeper rCreeper = new Creeper();

        // The creeper spans from 5 above the camera top down to that point plus the length; the
        // choke count is halved, for example 6 becomes 3.
        rCreeper.configure( sX,
                CrashGameObject.sCameraTop_ - 5,
                CrashGameObject.sCameraTop_ - 5 + sLength,
                sDeployTiming,
                sRetractTiming,
                sChokeCount >> 1,
                sDuration);

        CrashEngine.addObjectInLayer( rCreeper, 4 );
    }

    /**
     * Spawns a snow ball at the camera top against one arena limit: side 1 starts at
     * BossFist.sRightLimit_, any other side 16 inside BossFist.sLeftLimit_.
     */
    protected void popSnowBall()
    {
        final short sSpeedX = EventSequenceManager.getLastEventParameter( EventParameters.bySnowBallSpeedX_);
        final byte byBallSide = (byte)EventSequenceManager.getLastEventParameter( EventParameters.bySnowBallSide_);
        final short sReboundFactor = EventSequenceManager.getLastEventParameter( EventParameters.byReboundFactor_);
        final short sMovingSpeedYOrMass = EventSequenceManager.getLastEventParameter( EventParameters.byMovingSpeedYOrMass_);
        final boolean bIsFlying = ( EventSequenceManager.getLastEventParameter( EventParameters.byFlyingBall_ ) != 0 );
        final Ball rSnowBall = Ball.getBall( sSpeedX, byBallSide, sReboundFactor, (byte) 1 );
        // The ball's side decides which arena wall the ball starts from; the limits come from the
        // wall scan in loadObjectSettings.
        rSnowBall.setPositionOnGlobalSpace(
                ( byBallSide == 1 ) ? (int)BossFist.sRightLimit_ : BossFist.sLeftLimit_ + 16,
                CrashGameObject.sCameraTop_ );
        rSnowBall.setAnimation( 0 );
        rSnowBall.playLoopedAnim();

        // Slot 4 serves two purposes: a flying ball uses it as its downward speed, any other ball
        // uses it as its mass.
        if ( bIsFlying )
        {
            rSnowBall.enableConfiguration( 128 );
            rSnowBall.sMovingSpeedY_ = sMovingSpeedYOrMass;
            rSnowBall.moveDown();
        }
        else
        {
            rSnowBall.sMass_ = sMovingSpeedYOrMass;
        }
        CrashEngine.addObjectInLayer( rSnowBall, 4 );
    }

    /**
     * Spawns one elemental above the screen at an X relative to the boss, then wraps it in an ice
     * block or an earth ball depending on the appearance setting; any other appearance leaves it
     * bare.
     */
    protected void popElemental()
    {
        final int iX = sCurPosX_ + EventSequenceManager.getLastEventParameter( Boss.EventParameters.byElementalPositionX_);
        final short sElementalType = EventSequenceManager.getLastEventParameter( Boss.EventParameters.byElementalType_);
        final short sAppearance = EventSequenceManager.getLastEventParameter( Boss.EventParameters.byElementalAppearanceType_);
        final int iSpriteId = 27;
        
        // Subtracting 27 << 8 = 6912 turns the event's elemental type into the subtype expected
        // with sprite 27.
        final int iSubType = sElementalType - ( iSpriteId << 8 );
        final int iEventNb = 10;
        CrashGameObject rElemental = CrashGameObject.getCrashObjectWithSprite( iSpriteId, iSubType, 0 );
        
        final short[] sarrEventParameters = new short[iEventNb];
        sarrEventParameters[ 3 ] = 1;
        sarrEventParameters[ 7 ] = 1000;
        sarrEventParameters[ 5 ] = 0;
        sarrEventParameters[ 2 ] = 5;
        sarrEventParameters[ 8 ] = 30;
        sarrEventParameters[ 9 ] = 30;
        sarrEventParameters[ 0 ] = 0;
        sarrEventParameters[ 6 ] = 30;
        sarrEventParameters[ 4 ] = 1;

        // Random value of 0 or 1, 0 being twice as likely
        int iRandom = ConstsMacros.random( 0, 2 ) - 1;
        if ( iRandom < 0 )
        {
            iRandom = 0;
        }
        sarrEventParameters[ 1 ] = (short)(byte) iRandom;

        // Launch from top of screen
        final int iXWindow = iX / 16;
        // Tile row of the camera top, so the elemental is loaded at the top edge of the screen.
        final int iYWindow = CrashGameObject.sCameraTop_ / 16;
        rElemental.loadObjectSettings( iSpriteId, iSubType, iXWindow, iYWindow, sarrEventParameters );
        CrashEngine.addObjectInLayer( rElemental, 4 );
        rElemental.addUpdateZone( Settings.Titan.sMimiElementalAttackArea_, (short) 500 );
        rElemental.enableConfiguration( 8192 );
        rElemental.enableConfiguration( 2097152 );
        
        // The elemental is already in the engine; the wrapper added here carries it.
        switch ( sAppearance )
        {
            case 0:
                createIceBlock( rElemental );
                break;

            case 1:
                createEarthBall( rElemental );
                break;
        }
    }

    /**
     * The ice block holds the elemental for the duration in slot 3 and is added one layer above
     * it, in layer 5.
     */
    protected void createIceBlock( final CrashGameObject rElemental )
    {
        IceBlock rIceBlock = new IceBlock();
        rIceBlock.init( rElemental, EventSequenceManager.getLastEventParameter( EventParameters.byIceBlockDuration_ ), false );
        rIceBlock.enableConfiguration( 8192 );
        CrashEngine.addObjectInLayer( rIceBlock, 5 );
    }

    /**
     * The earth ball falls at speed 250 with the elemental inside and is added in the elemental's
     * layer, 4.
     */
    protected void createEarthBall( CrashGameObject rElemental )
    {
        Ball rEarthBall = Ball.getBall( 0, (byte)0, (short)0, (byte) 1 );
        rEarthBall.enableConfiguration( 128 );
        rEarthBall.sMovingSpeedY_ = 250;
        rEarthBall.moveDown();
        rEarthBall.setAnimation( 0 );
        rEarthBall.playLoopedAnim();
        rEarthBall.containSomething( rElemental );
        CrashEngine.addObjectInLayer( rEarthBall, 4 );
    }

    /**
     * Moves the tickle zone to a random place, schedules the next switch after a random delay and,
     * if Crash is in state 28, sends it back to climbing.
     */
    protected void switchTickleZone()
    {
        final int iRandomInt = ConstsMacros.random( 0, EventSequenceData.getNbGuiliZones() - 1 );
        DebugConsole.debug( 512, "New tickle zone : " + iRandomInt );
        // Delay in milliseconds drawn between the template's lower and upper tickle durations.
        final int iTime = ConstsMacros.random( sTickleZoneDurationLowerTime_, sTickleZoneDurationUpperTime_ );
        setCurrentTickleZone(iRandomInt);

        // Schedule the next switch
        if ( iCurrentTickleZonePositionY_ + sarrPrimaryBoundingBoxes_[ iLowerRightTickleZoneStartingIndex_ - 4 ] +
                sarrPrimaryBoundingBoxes_[ iLowerRightTickleZoneStartingIndex_ - 2 ] <= World.getBoss().sCenterPositionY_ + 106 )
        {
            Messenger.addEvent( (short) 206, iTime, this );
        }
        DebugConsole.debug( 512, "Change tickle zone in : " + iTime + " milliseconds" );

        // A Crash in state 28 cannot stay on a zone that has just moved, so it is sent back to
        // climbing.
        if ( World.getCrash().getState() == 28 )
        {
            World.getCrash().backClimb();
        }
    }

    /**
     * Drops a heart item with a puff, placed relative to the boss: in running P1 above the boss's
     * bottom edge, otherwise above the camera bottom.
     */
    protected void popHeart()
    {
        final int iSpriteId             = 13;
        // 3331 - (13 << 8) = 3 is the subtype passed with sprite 13.
        final int iSubType              = 3331 - ( iSpriteId << 8 );
        CrashGameObject rHeart          = CrashGameObject.getCrashObjectWithSprite( iSpriteId, iSubType, 0 );
        
        final int iEventNb = 3;
        final short[] sarrEventParameters = new short[iEventNb];
        sarrEventParameters[ 0 ] = 6;
        sarrEventParameters[ 1 ] = -1;
        sarrEventParameters[ 2 ] = -2;
        final short sX              = ( EventSequenceManager.getLastEventParameter(EventParameters.byHeartPositionX_) );
        final short sY              = ( EventSequenceManager.getLastEventParameter(EventParameters.byHeartPositionY_) );
        
        final int iFinalX           = ( sX + sCurPosX_ );
        // Y is measured upward from the boss's bottom edge in running P1 and from the camera
        // bottom otherwise.
        final int iFinalY           = ( ( byState_ == States.byRunningP1_ ) ?
            ( getBottomLimit() - sY ) :
            ( CrashGameObject.sCameraBottom_ - sY ));
        // Object settings take 16-pixel tile coordinates; the exact pixel position is applied
        // right after loading.
        final int iXWindow          = iFinalX / 16;
        final int iYWindow          = iFinalY / 16;
        
        rHeart.loadObjectSettings( iSpriteId, iSubType, iXWindow, iYWindow, sarrEventParameters ); 
        rHeart.setPositionOnGlobalSpace( iFinalX, iFinalY );
        
        rHeart.enableConfiguration( 2097152 );
        CrashEngine.addObjectInLayer( rHeart, 4 );
        CrashEngine.addPouf( iFinalX, iFinalY );
    }

    /**
     * Starts the tickle phase once Crash reaches the corridor end zone: fists are parked, the
     * camera and Crash's centre are saved, and either the plain mech goes straight to its
     * conclusion or the attack sequence and the first tickle zone start.
     */
    protected void startP3()
    {
        // Removes the next pending event 41 so that nothing posted earlier fires after P3 has
        // begun.
        Messenger.removeNextOccurrenceOfEvent( (short) 41 );

        if ( isFrozen() )
        {
            Pike.deimmuneCrashToPikes();
        }

        // Disable fists
        {
            // Fists are turned, state-reset and given collision 8192 instead of 2, so they no
            // longer take part in the fight as before.
            rLeftFist_.setSide( (byte) 0 );
            rLeftFist_.disableCollision( 2 );
            rLeftFist_.enableCollision( 8192 );
            rLeftFist_.setState( (byte) 0 );
            rRightFist_.setSide( (byte) 0 );
            rRightFist_.disableCollision( 2 );
            rRightFist_.enableCollision( 8192 );
            rRightFist_.setState( (byte) 0 );
        }

        // The camera is forced onto its target before its position is saved, so the saved values
        // are the P3 view.
        setState( States.byRunningP3_ );
        Camera.setCenterMode();
        Camera.forceToTarget();
        
        // Save camera position for Crash jump reset
        sCameraPositionX_ = Camera.sCurPosX_;
        sCameraPositionY_ = Camera.sCurPosY_;
        sCenterPositionX_ = World.getCrash().sCurPosX_;


        sCenterPositionY_ = (short)World.getCrash().getCenterY();
                
        // Switched to ghost mode only after the saved position is taken.
        Camera.setGhostMode();

        World.getCrash().backClimb();
                        
        // The plain mech has no tickle phase: it heals Crash to full, ends the sequence and plays
        // cinematic 1 from step 0.
        if ( isMetallic() && !isWithDrCortex() )
        {
            disableMappedEvent( Actions.lCrashOnTorso_);
            World.getCrash().byCurrentHealth_ = World.getCrash().byMaxHealth_;
            EventSequenceManager.forceEndSequence();
            setState( States.byConclusion_ );
            enableMappedEvent( 3L );

            EventSequenceData.selectGroup( 0 );

            CrashEngine.setFlashColor( 0 );

            byCinematicStep_ = 0;

            // Launch cinematic
            World.startCinematic( 1, this);
        }
        else
        {
            // The projectile spot, sequence group 2, the first sequence and the first tickle zone
            // are set up in this order before the fight proceeds.
            activateProjectileSpot();
            EventSequenceData.selectGroup( 2 );
            launchSequence();

            switchTickleZone();
        }
    }

    /**
     * Places the projectile spot at the boss's head; the height is 36 for both kinds, and the spot
     * sits 132 above the origin for elementals (114 + 36 / 2) and 237 above it for mechs.
     */
    protected void activateProjectileSpot()
    {
        final int iFlyingHeight;
        if ( isMetallic())
        {
            iFlyingHeight = 36;
        }
        else
        {
            iFlyingHeight = 36;
        }

        final short sX;
        final short sY;
        if ( !isMetallic())
        {
            sX = (short)( sCurPosX_ + 0 );
            // For example a boss at Y 400 puts the spot at 400 - 114 - 18 = 268.
            sY = (short)( sCurPosY_ - 114 - 1 * iFlyingHeight / 2 );
        }
        else
        {
            sX = (short)( sCurPosX_ + 0 );
            sY = (short)( sCurPosY_ - 237 );
        }
        Projectile.activateSpot( sX, sY, iFlyingHeight );
    }

    /**
     * Loads the sequence set for this boss type, using index 0 for Inferno, 1 for IceCream, 2 for
     * Ent, 4 for the plain mech and 5 for the Cortex mech; an unknown type fails the assert.
     */
    public void selectEventFile()
    {
        int iBossIndex = -1;
        if ( isBurning() )
        {
            iBossIndex = 0;
        }
        else if ( isFrozen() )
        {
            iBossIndex = 1;
        }
        else if ( isOnTheRocks() )
        {
            iBossIndex = 2;
        }
        else if ( isMetallic() )
        {
            if ( isWithDrCortex() )
            {
                iBossIndex = 5;
            }
            else
            {
                iBossIndex = 4;
            }
        }
        ConstsMacros.assert_( iBossIndex != -1, "Boss.selectEventFile => Invalid sequence file !" );
        EventSequenceData.loadSequenceSet( iBossIndex );
    }

    /**
     * Starts the current sequence and advances the index, wrapping so that with three sequences
     * the order is 0, 1, 2, 0.
     */
    protected void launchSequence()
    {
        EventSequenceManager.startSequence( iCurrentSequence_, this );

        // Go to next sequence, looping back to the first one
        iCurrentSequence_++;
        // Compares with the sequence count of the selected group, so the index must be reset when
        // the group changes.
        if ( iCurrentSequence_ == EventSequenceData.getSequenceNb())
        {
            iCurrentSequence_ = 0;
        }
    }

    /**
     * Runs the next sequence in P3 whenever one ends while the boss is running or laughing.
     */
    protected void adjustP3Level()
    {
        launchSequence();
    }

    /**
     * A negative jump index tells the jump getters to send Crash back to the boss; -2 also keeps
     * crashRebound from reaching the path's jump count.
     */
    protected void initiateP3()
    {
        iCurrentJump_ = -2;

        setState( States.byIdleP3_ );
    }

    /**
     * Prepares a fresh P2 launch: returns the Cortex head if detached, enters the launching state,
     * restarts sequences from 0 and, for the frozen boss, makes Crash immune to pikes.
     */
    protected void restartP2()
    {
        // Replace cortex head if necessary
        if ( isMetallic() && isWithDrCortex() &&
                rSprite_ == null )
        {
            moveCortexHeadBack();
        }

        setState( States.byLaunchingCrashP2_ );

        // Sequences always restart from the first one after a reset.
        iCurrentSequence_ = 0;

        if ( isFrozen() )
        {
            Pike.immuneCrashToPikes();
        }
    }

    /**
     * Picks the next jump path and throws Crash to its first anchor; it is called from
     * animationEnd when the launch animation finishes.
     */
    protected void initiateJumpPath()
    {
        setState( States.byRunningP2_ );
        iCurrentJumpPath_++;
        // Paths cycle within this boss's block: an Inferno boss starting at 4 with two paths goes
        // 4, 5, 4, 5, while a mech stays on its single path.
        if ( isMetallic() )
        {
            if ( iCurrentJumpPath_ >= iStartingJumpPath_ + JumpPath.byMechNb_ )
            {
                iCurrentJumpPath_ = iStartingJumpPath_;
            }
        }
        else
        {
            if ( iCurrentJumpPath_ >= iStartingJumpPath_ + JumpPath.byElementalNb_ )
            {
                iCurrentJumpPath_ = iStartingJumpPath_;
            }
        }
        // Jump 0 must be current while jumpToNextAnchor runs, because it reads the jump
        // destination; the increment afterwards makes rebounds count from 1.
        iCurrentJump_ = 0;

        // Move Crash to first anchor point
        World.getCrash().jumpToNextAnchor();

        iCurrentJump_++;
    }

    /**
     * X of the current jump: a path point relative to the boss origin, or for a negative jump
     * index the centre of the box stored in slots 5 to 8, computed as slot 5 plus half of slot 7.
     */
    public int getCurrentJumpDestinationX()
    {
        int iXLocal = 0;
        // A negative index is set by initiateP3 once the path is finished.
        if ( getCurrentJump() >= 0 )
        {
           iXLocal = World.getBoss().sCurPosX_ + EventSequenceData.getXPosition( getCurrentJumpPath(), getCurrentJump() );
        }
        else
        {
            // Jump back to boss
           iXLocal = sCurPosX_ + sarrPrimaryBoundingBoxes_[ 5 ] + (sarrPrimaryBoundingBoxes_[ 7 ] >> 1 );
        }
        return iXLocal;
    }

    /**
     * Path jumps use the duration stored in the path; the return jump takes a fixed 1000 ms and
     * also disables a mapped event on Crash.
     */
    public int getCurrentJumpDuration()
    {
        int iTimeLocal = 0;
        if ( getCurrentJump() >= 0 )
        {
            iTimeLocal = EventSequenceData.getDuration( getCurrentJumpPath(), getCurrentJump() );
        }
        else
        {
            iTimeLocal = 1000;
            World.getCrash().disableMappedEvent( 549755813888L );
        }

        return iTimeLocal;
    }

    /**
     * Path Y is measured upward from the boss's bottom edge and lowered by twice Crash's box
     * height, for example bottom 500, path 100 and height 20 give 440; a negative index uses slot
     * 6 plus half of slot 8.
     */
    public int getCurrentJumpDestinationY()
    {
        int iYLocal = 0;
        if ( getCurrentJump() >= 0 )
        {
           iYLocal = World.getBoss().getBottomLimit() - EventSequenceData.getYPosition( getCurrentJumpPath(), getCurrentJump() ) + ( World.getCrash().getBoundingBoxHeight() << 1);
        }
        else
        {
            // Jump back to boss
           iYLocal = sCurPosY_ + sarrPrimaryBoundingBoxes_[ 6 ] + ( sarrPrimaryBoundingBoxes_[ 8 ] >> 1 );
        }
        return iYLocal;
    }

    public int getCurrentJumpPath()
    {
        return iCurrentJumpPath_;
    }


    public int getCurrentJump()
    {
        return iCurrentJump_;
    }

    /**
     * Fires one wave of projectiles from the boss, with the kind chosen by slot 4; slots 0 to 5
     * are common and slot 6 onward depends on the kind.
     */
    protected void sneeze()
    {
        final short sInitialAngle = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byInitialAngle_);
        final short sNbBalls = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byNbBalls_);
        final short sSeparationAngle = EventSequenceManager.getLastEventParameter(Boss.EventParameters.bySeparationAngle_);
        final short sWaveSpeed = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byWaveSpeed_);
        final byte byType = (byte)EventSequenceManager.getLastEventParameter(Boss.EventParameters.byWaveType_);
        final short sWaveSize = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byWaveSize_);

        short sSpawnX = sCurPosX_;
        short sSpawnY = sCurPosY_;

        // During running P2 the wave starts at the boss origin; otherwise it comes from the head,
        // 237 above for a mech past P1 and 114 above in every other case.
        if ( getState() != States.byRunningP2_ )
        {
            if ( isMetallic() && getState() != States.byRunningP1_ )
            {
                sSpawnX = (short)( sCurPosX_ + 0 );
                sSpawnY = (short)( sCurPosY_ - 237 );
            }
            else
            {
                sSpawnX = (short)( sCurPosX_ + 0 );
                sSpawnY = (short)( sCurPosY_ - 114 );
            }
        }

        // Types 0, 1 and 2 have their own wave builders with extra settings; any other type makes
        // a plain wave whose color comes from slot 6.
        switch ( byType )
        {
            // Rock wave
            case 0:
                {
                    final short sReboundAngle = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byReboundAngle_);
                    final short sReboundNb = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byReboundNb_);
                    final short sReboundMass = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byReboundMass_);
                    final short sReboundImpulse = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byReboundImpulse_);
                    final short sReboundAttenuation = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byReboundAttenuation_);

                    ConstsMacros.playBossParticleSound();
                    Projectile.createRockWave(sSpawnX, sSpawnY,
                            sNbBalls, sWaveSpeed, sInitialAngle, sSeparationAngle, sWaveSize,
                            this, true, (byte) 2,
                            sReboundAngle, sReboundNb, sReboundImpulse, sReboundMass, sReboundAttenuation );
                }
                break;

            // Ice wave
            case 1:
                {
                    final short sFreezeDuration = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byFreezeDuration_);

                    ConstsMacros.playBossParticleSound();
                    Projectile.createIceWave(sSpawnX, sSpawnY,
                            sNbBalls, sWaveSpeed, sInitialAngle, sSeparationAngle, sWaveSize,
                            this, true, (byte) 2,
                            sFreezeDuration );
                }
                break;

            // Fireball wave
            case 2:
                {
                    final short sFireWaveNb = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byFireWaveNb_);
                    final short sFireWaveSpeed = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byFireWaveSpeed_);
                    final short sFireWaveAngle = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byFireWaveAngle_);
                    final short sFireWaveSeparation = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byFireWaveSeparation_);
                    final short sFireWaveMass = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byFireWaveMass_);

                    ConstsMacros.playBossParticleSound();
                    Projectile.createFireballWave(sSpawnX, sSpawnY,
                            sNbBalls, sWaveSpeed, sInitialAngle, sSeparationAngle, sWaveSize,
                            this, true, (byte) 2,
                            sFireWaveNb, sFireWaveSpeed, sFireWaveAngle, sFireWaveSeparation, sFireWaveMass );
                }
                break;

            default:
                ConstsMacros.playBossParticleSound();
                Projectile.createWave(sSpawnX, sSpawnY,
                        sNbBalls, sWaveSpeed, sInitialAngle, sSeparationAngle, sWaveSize, (short) 0,
                        this, (byte) 0, (byte)EventSequenceManager.getLastEventParameter(Boss.EventParameters.bySneezeWaveColor_), true, (byte) 2 );
                break;
        }
    }

    /**
     * Turns the punch type in slot 0 into the event the fist understands; an unknown type sends
     * nothing.
     */
    protected void punch(BossFist rFist  )
    {
        switch ( EventSequenceManager.getLastEventParameter(Boss.EventParameters.byPunchType_) )
        {
            case PunchTypes.byFixedCoordPunch_:
                rFist.handleEvent( (short) 231 );
                break;

            case PunchTypes.byTargettingCrashPunch_:
                rFist.handleEvent( (short) 230 );
                break;

            case PunchTypes.byPatrolAndFixedCoordPunch_:
                rFist.handleEvent( (short) 233 );
                break;

            case PunchTypes.byPatrolAndTargettedCrashPunch_:
                rFist.handleEvent( (short) 234 );
                break;

            case PunchTypes.bySweep_:
                rFist.handleEvent( (short) 235 );
                break;
        }
    }

    /**
     * Stores the shake settings for animationEnd, sets the animation speed from slot 3, and starts
     * the sided crush animation.
     */
    protected void crush()
    {
        final short sSide = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCrushShakeSide_);

        sCrushShakeDuration_ = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCrushShakeDuration_);
        sCrushShakeMagnitude_ = EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCrushShakeMagnitude_);

        setAnimationSpeed(EventSequenceManager.getLastEventParameter(Boss.EventParameters.byCrushAnimationSpeed_));
        // The side must be set before setAnimationIfNecessary(false), which picks the sided crush
        // animation from it.
        bySide_ = (byte)sSide;
        setAnimationIfNecessary( false );
    }

    /**
     * Shakes the camera starting at the initial magnitude: event 103 starts the shake and 104 is
     * re-queued to end it after sDuration milliseconds, which also divides here and so must be
     * non-zero.
     */
    protected void shakeWorld()
    {
        final short sInitialMagnitude = EventSequenceManager.getLastEventParameter( EventParameters.byInitialMagnitude_ );
        final short sFinalMagnitude = EventSequenceManager.getLastEventParameter( EventParameters.byFinalMagnitude_ );
        final short sDuration = EventSequenceManager.getLastEventParameter( EventParameters.byDuration_ );

        // Start shake
        Camera.setShakingMagnitude( sInitialMagnitude, sInitialMagnitude );

        // Compute delta step
        final int iStep = (( sFinalMagnitude - sInitialMagnitude ) * 1000 ) / sDuration;

        // Generate shake event
        Messenger.addEvent( (short) 103 );

        // Schedule end
        Messenger.reAddEvent( (short) 104, sDuration, null );
    }

    /**
     * Creates both fists from the same arm sprite (28 for mechs, 34 otherwise); the right fist is
     * built with side 1 and the left with side 0, and both go into layer 6.
     */
    protected void loadArms()
    {
        final int iArmSprite = isMetallic() ? 28 : 34;

        rRightFist_ = new BossFist( (byte) 1,
                loadSpriteWithCurrentStyle(iArmSprite));
        CrashEngine.addObjectInLayer( rRightFist_, 6 );
        rLeftFist_ = new BossFist ( (byte) 0,
                loadSpriteWithCurrentStyle(iArmSprite));
        CrashEngine.addObjectInLayer( rLeftFist_, 6 );
    }

    /**
     * Loads the body sprite, anchor image and tickle marker for the boss type; it needs rSprite_
     * to exist already, because its scale is set here too.
     */
    protected void loadAlternateSprites()
    {
        if ( !isMetallic() )
        {
            rBossSplittedSprite_ = loadSpriteWithCurrentStyle( 33 );
        }
        else
        {
            rBossSplittedSprite_ = loadSpriteWithCurrentStyle( 27 );
        }

        // The anchor image must be loaded here: loadObjectSettings uses its width for the slide
        // speed right after this call.
        rAnchorPointImage_ = loadImageWithCurrentStyle( 30977 );
        Ennemy.initFxHitImages();
        
        rSprite_.setScaleFactor( 384, 384 );
        rBossSplittedSprite_.setScaleFactor( 384, 384 );
        
        // Tickle zone markers 
        byte[] piLogoIds = new byte[ 1 ];
        // The Ent keeps the plain marker sprite; every other type styles it with a single logo id.
        if ( isOnTheRocks() )
        {
            piLogoIds = null;
        }
        else if ( isFrozen() )
        {
            piLogoIds[ 0 ] = 18;
        }
        else if ( isBurning() )
        {
            piLogoIds[ 0 ] = 17;
        }
        else if ( isMetallic() )
        {
            piLogoIds[ 0 ] = 16;
        }        
        
        if ( piLogoIds != null )
        {
            // When no type matched, the single logo id is still 0 and that value is passed to the
            // style list.
            rTickleZoneSprite_ = Sprite.getSprite( 35, null, GameLoop.imgGenerateStyleList(piLogoIds));
        }
        else
        {
            rTickleZoneSprite_ = Sprite.getSprite( 35 );
        }
        rTickleZoneSprite_.setAnimation( 0 );
        rTickleZoneSprite_.playLoopedAnim();
    }

    /**
     * Adds the 10 by 10 zone that starts P3 (event 205) and reserves four more records for the
     * tickle zone boxes, filling their fixed slots.
     */
    protected void loadZones()
    {
        // Corridor end zone, starts P3
        addRelativeUpdateZone(
            new short[] {
                    (short)( sCurPosX_ + EventSequenceData.getGuiliPhaseCameraAnchorX() - 5 ),
                    (short)( getBottomLimit() - EventSequenceData.getGuiliPhaseCameraAnchorY() - 5 ),
                    (short)( sCurPosX_ + EventSequenceData.getGuiliPhaseCameraAnchorX() + 5 ),
                    (short)( getBottomLimit() - EventSequenceData.getGuiliPhaseCameraAnchorY() + 5 )
                    },
            (short) 205 );

        // Each call appends one five-short record and returns the index just past it, so later
        // writes use negative offsets from these values.
        iUpperLeftTickleZoneStartingIndex_  = increaseUpdateZoneArray();
        iLowerLeftTickleZoneStartingIndex_  = increaseUpdateZoneArray();
        iUpperRightTickleZoneStartingIndex_ = increaseUpdateZoneArray();
        iLowerRightTickleZoneStartingIndex_ = increaseUpdateZoneArray();

        // The marker box must be computed before the lower zones copy entry 3 from it.
        sarrTickleBoundingBox_ = new short[ 4 ];
        rTickleZoneSprite_.computeGameplayBoundingBox( sarrTickleBoundingBox_ );

        // Pre-configure each tickle zone
        sarrPrimaryBoundingBoxes_[ iUpperLeftTickleZoneStartingIndex_  - 3 ] = 37;
        sarrPrimaryBoundingBoxes_[ iUpperLeftTickleZoneStartingIndex_  - 2 ] = 38;
        sarrPrimaryBoundingBoxes_[ iUpperLeftTickleZoneStartingIndex_  - 1 ] = 43;

        // Lower boxes take their fourth slot from the marker box; every box gets 43 in its last
        // slot, the same id handled by crashInTickleZone.
        sarrPrimaryBoundingBoxes_[ iLowerLeftTickleZoneStartingIndex_  - 3 ] = 47;
        sarrPrimaryBoundingBoxes_[ iLowerLeftTickleZoneStartingIndex_  - 2 ] = sarrTickleBoundingBox_[ 3 ];
        sarrPrimaryBoundingBoxes_[ iLowerLeftTickleZoneStartingIndex_  - 1 ] = 43;

        // The right boxes copy the slots of the left ones, so only the positions set in
        // setCurrentTickleZone tell the four apart.
        sarrPrimaryBoundingBoxes_[ iUpperRightTickleZoneStartingIndex_ - 3 ] = sarrPrimaryBoundingBoxes_[ iUpperLeftTickleZoneStartingIndex_  - 3 ];
        sarrPrimaryBoundingBoxes_[ iUpperRightTickleZoneStartingIndex_ - 2 ] = sarrPrimaryBoundingBoxes_[ iUpperLeftTickleZoneStartingIndex_  - 2 ];
        sarrPrimaryBoundingBoxes_[ iUpperRightTickleZoneStartingIndex_ - 1 ] = 43;

        sarrPrimaryBoundingBoxes_[ iLowerRightTickleZoneStartingIndex_ - 3 ] = sarrPrimaryBoundingBoxes_[ iLowerLeftTickleZoneStartingIndex_  - 3 ];
        sarrPrimaryBoundingBoxes_[ iLowerRightTickleZoneStartingIndex_ - 2 ] = sarrPrimaryBoundingBoxes_[ iLowerLeftTickleZoneStartingIndex_  - 2 ];
        sarrPrimaryBoundingBoxes_[ iLowerRightTickleZoneStartingIndex_ - 1 ] = 43;
    }

    /**
     * Gives Crash a copy of its own per-state event table with only entry 10 replaced, so the
     * shared Crash.iarrAvailableEvents stays unchanged.
     */
    protected void setCrashEventsForEachState()
    {
        long[] iarrNewCrashEvents = new long[ Crash.iarrAvailableEvents.length ];

        for ( int iIndex = 0;
            iIndex < Crash.iarrAvailableEvents.length;
            iIndex++)
        {
            iarrNewCrashEvents[ iIndex ] = Crash.iarrAvailableEvents[ iIndex ];
        }
        // Only Crash's state 10 changes for the boss fight.
        iarrNewCrashEvents[ 10 ] = 1703169283317760L;
        World.getCrash().setAvailableEventsForEachState( iarrNewCrashEvents);
    }

    /**
     * Clears the projectile spot; the fists and Cortex are reset only on a reload, since on the
     * first load they have not been built yet.
     */
    public void resetObject()
    {
        Projectile.deactivateSpot();
        
        // On a first load the objects reset below may not exist yet.
        if ( !World.bFirstLoad_ )
        {
            rLeftFist_.resetObject();
            rRightFist_.resetObject();
            if ( isWithDrCortex() )
            {
                rDrCortex.resetObject();
            }
        }
    }

    /**
     * Sets the boss up from its template: on first load it builds sprites, arms, zones, jump
     * paths, arena limits and cinematic sprites; on a reload it only re-inits and re-adds the
     * fists and Cortex.
     */
    public int loadObjectSettings( final int objectID, final int objectInstanceID,
            final int positionX, final int positionY, final short[] objectProperties )
    {
        // Body is painted first and health quarters restart, for both first load and reload.
        bPaintBody_ = true;
        byHealthQuarter_ = 0;
        
        // Must run first, since byBossType_ comes from the template and every is* test below
        // depends on it.
        loadTemplateProperties( ConstsMacros.getTemplateProperties( objectID, objectInstanceID ) );

        // Make boss known to the world
        World.setBoss( this );

        // World.bFirstLoad_ separates a fresh level start from a reload, such as after a
        // checkpoint.
        if ( World.bFirstLoad_ )
        {
            loadAlternateSprites();

            loadArms();
            
            // Multiplying then dividing by 1000 leaves half the anchor width, for example 15 for a
            // 30-pixel image.
            sCrashP2SlidingSpeed_ = (short)(( rAnchorPointImage_.getWidth() >> 1 ) * 1000 / 1000 );

            setAvailableEventsForEachState( iarrAvailableEvents );

            setPositionOnGlobalSpace(
                World.getSpaceCoordinateFromTileCoordinateX( positionX ),
                World.getSpaceCoordinateFromTileCoordinateY( positionY ));

            setConfiguration( 33669 );

            setBoundingBoxOption( (byte) 1 );

            setCollision( 0 );

            setState( States.byIdleP1_ );

            setUpdateZone( (byte) 0 );

            // Chooses which jump and zone data EventSequenceData serves; loadZones and
            // getStartingJumpPath run after this.
            if ( isMetallic() )
            {
                EventSequenceData.useMetallicData();
            }
            else
            {
                EventSequenceData.useStandardData();
            }

            // The sequence index starts at 0.
            loadZones();
            iCurrentSequence_ = 0;
            
            // For jumps paths
            iStartingJumpPath_ = getStartingJumpPath();
            // Set one below the start so the first initiateJumpPath lands exactly on the starting
            // path.
            iCurrentJumpPath_ = iStartingJumpPath_ - 1;
            if ( isWithDrCortex() )
            {
                rDrCortex = new CortexFlyingMachine();
                rDrCortex.init(100,
                        100,
                        rSprite_);
            }
            
            // Look for the walls from the middle of the map
            int iPositionX  = GameLoop.sMapWidth_ >> 1;
            final int iPositionY  = GameLoop.sMapHeight_ >> 1;
            // Walks left from the map centre to a tile with pattern 3, stopping at column 0 if
            // none is found.
            while ( iPositionX > 0 && ( World.GetTilePattern( iPositionX, iPositionY ) != 3 ) )
            {
                iPositionX--;
            }
            
            // Two columns to the right of the wall, in pixels, for example wall column 4 gives (4
            // + 2) * 16 = 96; with no wall the limit is 32.
            BossFist.sLeftLimit_ = (short) (( iPositionX + 2 ) * 16 );

            iPositionX = GameLoop.sMapWidth_ >> 1;
            // Walks right to a pattern 2 tile, stopping at the map width if none is found.
            while( iPositionX < GameLoop.sMapWidth_ && ( World.GetTilePattern( iPositionX, iPositionY ) != 2 ) )
            {
                iPositionX++;
            }
            
            // Three columns left of the wall, for example column 40 gives (40 - 3) * 16 = 592.
            BossFist.sRightLimit_ = (short) (( iPositionX - 3 ) * 16 );

            // Only the frozen and Ent bosses fill rCinematicSprites_; the paint helpers that index
            // into it run only for those types.
            if ( isFrozen() )
            {
                rCinematicSprites_ = new Sprite[ byIceBlockNb_ ];
                for ( int iIndex = 0;
                        iIndex < byIceBlockNb_;
                        iIndex++ )
                {
                    rCinematicSprites_[ iIndex ] = Sprite.getSprite( 11 );
                    rCinematicSprites_[ iIndex ].setAnimation( 0 );
                    rCinematicSprites_[ iIndex ].stopAnimationOnLastFrame( true );
                    rCinematicSprites_[ iIndex ].setLinkedObject( this );
                    rCinematicSprites_[ iIndex ].pauseAnim();
                }
            }
            else if ( isOnTheRocks() )
            {
                // Both bush sprites come from sprite 4, with animations 0 and 1.
                rCinematicSprites_ = new Sprite[ 2 ];
                rCinematicSprites_[ 0 ] = Sprite.getSprite( 4 );
                rCinematicSprites_[ 0 ].setAnimation( 0 );
                rCinematicSprites_[ 0 ].playAnim();

                rCinematicSprites_[ 1 ] = Sprite.getSprite( 4 );
                rCinematicSprites_[ 1 ].setAnimation( 1 );
                rCinematicSprites_[ 1 ].playAnim();
            }
            else if ( isBurning() )
            {
                loadImage( (byte) 4, false );
            }

            // Load eye starting parameters
            getEyeValues();
        }
        else
        {
            // On reload the fists are re-initialised and put back into layer 6.
            rRightFist_.init();
            rLeftFist_.init();
            CrashEngine.addObjectInLayer( rRightFist_, 6 );
            CrashEngine.addObjectInLayer( rLeftFist_, 6 );

            if ( isWithDrCortex() )
            {
                rDrCortex.init(100,
                    100,
                    rSprite_ );
            }
        }
        // Both first load and reload end with two-layer paint on; prepareAndGetCinematic turns it
        // off for the Ent and Inferno intros.
        bUseTwoLayers_ = true;
        
        return 1;
    }
    
    /**
     * Returns the first jump path owned by this boss type.
     */
    public int getStartingJumpPath()
    {
        // Each elemental boss owns byElementalNb_ consecutive paths
        int iStartingJumpPath = JumpPath.byEarthIndex_;
        // For example Inferno gives 2 * 2 = 4, IceCream 1 * 2 = 2, Ent 0, the Cortex mech 1 * 1 =
        // 1 and the plain mech 0.
        switch ( byBossType_ )
        {
            case BossType.byInferno_:
                iStartingJumpPath = JumpPath.byFireIndex_ * JumpPath.byElementalNb_;
            break;
            
            case BossType.byIceCream_:
                iStartingJumpPath = JumpPath.byIceIndex_ * JumpPath.byElementalNb_;
            break;
            
            case BossType.byEnt_:
                iStartingJumpPath = JumpPath.byEarthIndex_ * JumpPath.byElementalNb_;
            break;
            
            default:
                if ( isWithDrCortex() )
                {
                    iStartingJumpPath = JumpPath.bySuperMechIndex_ * JumpPath.byMechNb_;
                }
                else
                {
                    iStartingJumpPath = JumpPath.byMechIndex_;
                }
            break;            
        }
        return iStartingJumpPath;
    }

    /**
     * Also clears the fists, and Cortex when present, since they are part of the boss encounter.
     */
    public void cleanCollisionLists()
    {
        super.cleanCollisionLists();
        rLeftFist_.cleanCollisionLists();
        rRightFist_.cleanCollisionLists();
        if ( isWithDrCortex() )
        {
            rDrCortex.cleanCollisionLists();
        }
    }

    /**
     * Reads the five template values: index 0 health, 1 and 2 tickle delay bounds, 3 boss type;
     * index 4 is not read here.
     */
    public void loadTemplateProperties(final short[] objectProperties )
    {
        // Exactly five values are required, otherwise the assert fails.
        ConstsMacros.assert_( objectProperties.length == 5, "Boss.loadInstanceProperties => Invalid property number !" );
        sTickleZoneDurationLowerTime_    = objectProperties[ 1 ];
        sTickleZoneDurationUpperTime_    = objectProperties[ 2 ];
        sHealthPoint_                    = objectProperties[ 0 ];
        byBossType_                      = (byte)objectProperties[ 3 ];

        // Health is split in quarters
        sHealthPointStep_ = (short)( sHealthPoint_ >> 2 );
    }

    /**
     * Absolute Y of the upper tickle boxes' second slot, plus the height of the marker box.
     */
    public int getUpperTickleZoneY()
    {
        return sCurPosY_ + sarrPrimaryBoundingBoxes_[ iUpperLeftTickleZoneStartingIndex_ - 4] + sarrTickleBoundingBox_[ 3 ];
    }

    /**
     * Absolute X of the active tickle zone, built from the stored offset.
     */
    public int getCurrentTickleZoneX()
    {
        return sCurPosX_ + iCurrentTickleZonePositionX_;
    }

    /**
     * Moves the four tickle boxes to zone iIndex: the zone offset is stored relative to the boss
     * origin, and the boxes are placed around the marker box's origin.
     */
    public void setCurrentTickleZone( final int iIndex )
    {
        iCurrentTickleZonePositionX_ = EventSequenceData.getGuiliZonePositionX( iIndex );
        // Zone Y from the data is measured upward from the bottom edge; for example bottom 400,
        // origin 300 and data 50 give an offset of 50.
        iCurrentTickleZonePositionY_ = getBottomLimit() - sCurPosY_ - EventSequenceData.getGuiliZonePositionY( iIndex );
        DebugConsole.debug( 512, "Tickle Zone setted : " + iCurrentTickleZonePositionX_ + ", " + iCurrentTickleZonePositionY_ );

        // Origin of the marker's gameplay box at the new zone, the reference point for the four
        // boxes.
        final int iPointX = iCurrentTickleZonePositionX_ + sarrTickleBoundingBox_[ 0 ];
        final int iPointY = iCurrentTickleZonePositionY_ + sarrTickleBoundingBox_[ 1 ];

        // Upper boxes start at 22 to the left and 15 to the right of that point, both 15 below it.
        sarrPrimaryBoundingBoxes_[ iUpperLeftTickleZoneStartingIndex_    - 5] = (short)( iPointX - 22 );
        sarrPrimaryBoundingBoxes_[ iUpperLeftTickleZoneStartingIndex_    - 4] = (short)( iPointY + 15 );
        sarrPrimaryBoundingBoxes_[ iUpperRightTickleZoneStartingIndex_   - 5] = (short)( iPointX + 15 );
        sarrPrimaryBoundingBoxes_[ iUpperRightTickleZoneStartingIndex_   - 4] = (short)( iPointY + 15 );

        // Lower boxes sit 32 to the left and 15 to the right, both 53 below the point.
        sarrPrimaryBoundingBoxes_[ iLowerLeftTickleZoneStartingIndex_    - 5] = (short)( iPointX - 32 );
        sarrPrimaryBoundingBoxes_[ iLowerLeftTickleZoneStartingIndex_    - 4] = (short)( iPointY + 53 );
        sarrPrimaryBoundingBoxes_[ iLowerRightTickleZoneStartingIndex_   - 5] = (short)( iPointX + 15 );
        sarrPrimaryBoundingBoxes_[ iLowerRightTickleZoneStartingIndex_   - 4] = (short)( iPointY + 53 );
    }

    /**
     * Aligns the boss to the floor tile and starts the intro on first load, then gives Crash its
     * boss-fight events and moves Crash to layer 4.
     */
    public void completeObject()
    {
        updateBoundingBox();

        if ( World.bFirstLoad_ )
        {
            // Adapt Y position to tile grid
            final int iAlignedX = sCurPosX_ / 16;
            final int iAlignedY = ( sCurPosY_ + 8 ) / 16;
            // Moves the origin up by its distance to the box's bottom edge, for example origin 480
            // with bottom 520 becomes 440, before the floor line is taken from the bottom edge.
            sCurPosY_ -= ( getBottomLimit() - sCurPosY_ );
            sFloorY_ = (short)getBottomLimit();
            // The tile offset is added after sFloorY_ is stored, so the floor line does not
            // include it.
            sCurPosY_ += World.getTileOffsetY( iAlignedX, iAlignedY );

            // Cortex starts in the head slot 172 above the aligned boss.
            if ( isWithDrCortex() )
            {
                rDrCortex.setPositionOnGlobalSpace( sCurPosX_ + 0, sCurPosY_ - 172 );
            }
            launchCinematic();
        }

        // Setup crash specific event mapping for boss fight
        setCrashEventsForEachState();

        // Crash goes to layer 4 on every load, so it sits between the boss's layers 1 and 3.
        CrashEngine.switchLayer( World.getCrash(), 4 );
    }

    /**
     * Finds and hides the elemental door, then starts cinematic 0 from step 0.
     */
    protected void launchCinematic()
    {
        // Find elemental door
        CrashGameObject rList = CrashGameObject.getListHead( true );
        // Walks the object list from the head until it finds the object with link id 666.
        while ( rList != null && rList.sLinkId_ != 666 )
        {
            rList = rList.nextLowerToUpperObject();
        }

        ConstsMacros.assert_( rList != null, "Unable to find Elemental door" );

        // The door is kept in rElementalDoor_ so closeDoorIfNecessary can add it back later.
        rElementalDoor_ = rList;
        CrashEngine.removeObject( rElementalDoor_ );

        byCinematicStep_ = 0;

        // Called before the cinematic starts so the state, sequence file and group are ready for
        // its first step.
        prepareAndGetCinematic();
        World.startCinematic( 0, this );
    }

    /**
     * Enters the intro state, loads this type's sequences with group 0, and for the Ent and
     * Inferno lowers the boss by its own height into layer 0 so the intro can raise it.
     */
    protected void prepareAndGetCinematic()
    {
        setState( States.byIntroduction_ );

        selectEventFile();

        EventSequenceData.selectGroup( 0 );

        // The frozen boss needs no extra setup here.
        if ( isOnTheRocks() )
        {
            CrashEngine.switchLayer( this, 0 );
            bUseTwoLayers_ = false;
            // Shifting down by the box height (bottom minus top) puts the boss below its final
            // place before the rise in the intro.
            sCurPosY_ += getBottomLimit() - getTopLimit();
        }
        else if ( isBurning() )
        {
            CrashEngine.switchLayer( this, 0 );
            bUseTwoLayers_ = false;
            sCurPosY_ += getBottomLimit() - getTopLimit();

            // Animate hands
            rLeftFist_.rSprite_.setAnimation( 1 );
            rLeftFist_.playLoopedAnim();
            rRightFist_.rSprite_.setAnimation( 0 );
            rRightFist_.playLoopedAnim();
        }
        else if ( isFrozen() )
        {
        }
    }

    /**
     * Draws the health gauge in up to four colored parts of one health step each, the last part
     * taking the remainder, plus a white border.
     */
    public int renderGauge(Graphics g)
    {
        if ( isMappedEventEnabled( Actions.iDrawGiliGauge_ ) )
        {
            // Parts start at X 23 and each is 32 wide plus 1 when drawn.
            int iGaugeX = 23; 
            int iWidth = 32;
            int iHealth = sHealthPoint_;
        
            int iGaugeIndex = - 1;
            int iThresholdStep = sHealthPointStep_;
            // Paint each part
            while ( iHealth > 0 )
            {
                // Part index selects the color ramp, so there are never more than four parts: part
                // 3 subtracts all the remaining health.
                iGaugeIndex++;
                // The shift in loadTemplateProperties can leave extra health, for example 43 gives
                // step 10 and a last part of 13; with less than 4 health the step is 0 and only
                // the last part shows any.
                if ( iGaugeIndex == 3 )
                {
                    // Last part contains the rest of the health
                    if ( iHealth > iThresholdStep )
                    {
                        iThresholdStep = ( short ) iHealth;
                    }
                
                    // Four parts of 32 would be 128, short of 130, so the last part widens by 2 to
                    // 34.
                    if ( iWidth << 2 < 130 )
                    {
                        iWidth += 130 - (iWidth << 2);
                    }
                }

                // Each part is drawn with the health left against the current step, so a partly
                // drained part shows as partial.
                GameLoop.paintGradualGauge( g, true, iHealth, iThresholdStep, iGaugeX, 10, iWidth + 1, 4, ( short ) 2,
                        ConstsDefines.HUD.sTitanGaugeInitialRed_[ iGaugeIndex ], ConstsDefines.HUD.sTitanGaugeInitialGreen_[ iGaugeIndex ], ConstsDefines.HUD.sTitanGaugeInitialBlue_[ iGaugeIndex ],
                        ConstsDefines.HUD.sTitanGaugeFinalRed_[ iGaugeIndex ], ConstsDefines.HUD.sTitanGaugeFinalGreen_[ iGaugeIndex ], ConstsDefines.HUD.sTitanGaugeFinalBlue_[ iGaugeIndex ]);
                // After a part is drawn its full step is removed, even when less health was left
                // than that.
                iGaugeX += iWidth;
                iHealth -= iThresholdStep;
            }

            // Gauge border
            g.setClip( 0, 0, ConstsDefines.screen_width, ConstsDefines.screen_height );
            // The border is drawn at 22, 9 with size 131 by 5, one pixel around the parts.
            g.setColor( 0xffffff );
            g.drawRect( 22, 9, 131, 5 );

            return 24;
        }
        else
        {
            return 0;
        }
    }

    // Eye drawing settings
    protected static byte byEyeReferenceLayer_;
    protected static byte byEyeOffsetX_;
    protected static byte byEyeOffsetY_;
    protected static byte byEyeRadius_;
    protected static byte byEyeWidth_;
    protected static int iEyeColor_;
    protected static byte byEyePupilRadius_;
    protected static int iEyePupilColor_;
    protected static byte byEyeRatio_;

    /**
     * Sets the eye drawing values for each elemental type; mechs set none, and bPaintEyes_ stays
     * false for them.
     */
    protected void getEyeValues()
    {
        if ( isFrozen() )
        {
            byEyeReferenceLayer_ = 2;
            byEyeOffsetX_ = 21;
            byEyeOffsetY_ = 23;
            byEyeRadius_ = 8;
            byEyeWidth_ = 36;
            iEyeColor_ = 0xffffff;
            byEyePupilRadius_ = 3;
            iEyePupilColor_ = 0x000000;
            byEyeRatio_ = 2;
        }
        else if ( isBurning() )
        {
            byEyeReferenceLayer_ = 2;
            byEyeOffsetX_ = 30;
            byEyeOffsetY_ = 46;
            byEyeRadius_ = 13;
            byEyeWidth_ = 48;
            iEyeColor_ = 0xffff80;
            byEyePupilRadius_ = 3;
            iEyePupilColor_ = 0xff610e;
            byEyeRatio_ = 2;
        }
        else if ( isOnTheRocks() )
        {
            byEyeReferenceLayer_ = 0;
            byEyeOffsetX_ = 41;
            byEyeOffsetY_ = 8;
            byEyeRadius_ = 23;
            byEyeWidth_ = 54;
            iEyeColor_ = 0x000000;
            byEyePupilRadius_ = 3;
            iEyePupilColor_ = 0xff0000;
            byEyeRatio_ = 1;
        }
    }

    // Eye is always linked with frames
    protected void paintEyes( Graphics g, final int iX, final int iY )
    {
        // The second eye is drawn from the next sprite layer, mirrored across the eye width: for
        // the frozen boss the offsets are 21 and 36 - 21 = 15.
        drawEye( g, iX, iY, byEyeReferenceLayer_, byEyeOffsetX_ );
        drawEye( g, iX, iY, (byte)( byEyeReferenceLayer_ + 1 ), (byte)( byEyeWidth_ - byEyeOffsetX_ ) );
    }

    /**
     * Draws one eye at a sprite layer's current position with a small pupil pointing toward Crash.
     */
    protected void drawEye( Graphics g, int iX, int iY, final byte byLayer, final byte byXOffset )
    {
        // Each layer takes four bytes in the frame data, after one byte for the sprite number;
        // entries at +1 and +2 hold the layer's X and Y.
        int iIndex = rSprite_.byCurrentFrameIndex_ + ( byLayer * 4 ) + 1; //1 for the sprite number

        // The raw position goes through the shared Sprite.iRealDataPosX_ and iRealDataPosY_, which
        // scaleRealPos rewrites in place.
        Sprite.iRealDataPosX_ = rSprite_.byCurrentAnimationData_[ iIndex + 1 ];
        Sprite.iRealDataPosY_ = rSprite_.byCurrentAnimationData_[ iIndex + 2 ];
        rSprite_.scaleRealPos( iIndex );
        
        // Eye centre in screen coordinates from the paint position, the layer offset and this
        // eye's offsets.
        final int iBallX = iX + Sprite.iRealDataPosX_ + byXOffset;
        final int iBallY = iY + Sprite.iRealDataPosY_ + byEyeOffsetY_;

        // Draw eye
        g.setColor( iEyeColor_ );
        g.fillArc( iBallX - byEyeRadius_, iBallY - byEyeRadius_, byEyeRadius_ << 1, byEyeRadius_ << 1, 0, 360 );

        // Vector from eye ball to crash
        int iVctX = World.getCrash().getCenterX() - iBallX + GameLoop.iMapRenderWindowOnScreenX_ + GameLoop.iMapPosX_;
        int iVctY = World.getCrash().getCenterY() - iBallY + GameLoop.iMapRenderWindowOnScreenY_ + GameLoop.iMapPosY_;
        final int C = 1;

        // Crash's centre is moved into screen coordinates by the map render offsets, so both ends
        // of the vector share one coordinate space.
        int iDistance = (int)ConstsMacros.sqrt(iVctX * iVctX + iVctY * iVctY);
        // Scales the vector to length 1000 for fixed-point math; when Crash is exactly at the eye
        // the vector stays zero.
        if ( iDistance != 0 )
        {
            // Normalized director vector for crash
            iVctX = ( iVctX * 1000 ) / iDistance;
            iVctY = ( iVctY * 1000 ) / iDistance;
        }

        // Shifted distance of the pupil
        iDistance = iDistance / C;
        // The pupil shift is limited to byEyePupilRadius_; C is 1, so dividing by it changes
        // nothing.
        if ( iDistance > byEyePupilRadius_ )
        {
            // Clamp to max eye
            iDistance = byEyePupilRadius_;
        }

        // Final pupil shift vector
        final int iPupilShiftVctX = ( iDistance * iVctX + ( iVctX > 0 ? 500 : - 500 ) ) / 1000;
        // Adding 500 with the component's sign rounds half away from zero; the Y shift is further
        // divided by byEyeRatio_. For example a vector (1000, 0) with distance 3 gives (3000 +
        // 500) / 1000 = 3 across and 0 down.
        final int iPupilShiftVctY = ( iDistance * iVctY + ( iVctY > 0 ? 500 : - 500 ) ) / ( byEyeRatio_ * 1000 );

        // Draw "eye" pupil
        g.setColor( iEyePupilColor_ );
        // The pupil is two crossed rectangles, 2 by 4 and 4 by 2, forming a small plus around the
        // shifted centre.
        g.fillRect( iBallX + iPupilShiftVctX - 1, iBallY + iPupilShiftVctY - 2, 2, 4 );
        g.fillRect( iBallX + iPupilShiftVctX - 2, iBallY + iPupilShiftVctY - 1 , 4, 2 );
    }

    /**
     * bPaintBody_ is checked after super.render: when true, the tickle marker and anchor are drawn
     * and the boss moves to layer 1; when false it moves to layer 3, so two-layer bosses alternate
     * between the layers.
     */
    public void render( Graphics g )
    {
        super.render( g );
        // The markers are drawn in the body pass, before the body itself in the next layer pass.
        if ( bPaintBody_ )
        {
            // Draw tickle zone before drawing boss if event is enabled
            if ( rTickleZoneSprite_ != null &&
                    isMappedEventEnabled( Actions.iDrawTickleZone_ ) )
            {
                // Tickle zone position relative to the boss, converted to screen coordinates with
                // the map render offsets.
                final int iX = GameLoop.iMapRenderWindowOnScreenX_ + sCurPosX_ + iCurrentTickleZonePositionX_ + GameLoop.iMapPosX_;
                final int iY = GameLoop.iMapRenderWindowOnScreenY_ + sCurPosY_ + iCurrentTickleZonePositionY_ + GameLoop.iMapPosY_;
                rTickleZoneSprite_.paintSprite( g, iX, iY );
            }

            if ( rAnchorPointImage_ != null &&
                    isMappedEventEnabled( Actions.iDrawAnchor_ ) )
            {
                // Anchor drawn with its bottom 11 above the stored point.
                final int iX = GameLoop.iMapRenderWindowOnScreenX_ + sAnchorX_+ GameLoop.iMapPosX_ + 0;
                final int iY = GameLoop.iMapRenderWindowOnScreenY_ + sAnchorY_ + GameLoop.iMapPosY_ - 11;
                // Three entries per world, one per RGB channel, so world property 1 picks the
                // color set.
                final int iIndex = 3 * World.getWorldProperty( 1 );

                // Each channel goes linearly from the initial color to initial plus difference
                // over the glow; for example initial 100, difference 100 and time 500 of 1000 give
                // 150.
                g.setColor(
                        Settings.Titan.sAnchorPointGlowingInitialColor_[ iIndex + 0 ] + ( Settings.Titan.sAnchorPointGlowingDifference_[ iIndex + 0 ] * sAnchorGlowingTime_ ) / sAnchorGlowingDuration_,
                        Settings.Titan.sAnchorPointGlowingInitialColor_[ iIndex + 1 ] + ( Settings.Titan.sAnchorPointGlowingDifference_[ iIndex + 1 ] * sAnchorGlowingTime_ ) / sAnchorGlowingDuration_,
                        Settings.Titan.sAnchorPointGlowingInitialColor_[ iIndex + 2 ] + ( Settings.Titan.sAnchorPointGlowingDifference_[ iIndex + 2 ] * sAnchorGlowingTime_ ) / sAnchorGlowingDuration_);
                // Glow disc is the anchor image inset by 5 pixels on each side, so it sits behind
                // the image drawn afterwards.
                g.fillArc( iX - ( rAnchorPointImage_.getWidth() >> 1 ) + 5,
                        iY - rAnchorPointImage_.getHeight() + 5,
                        rAnchorPointImage_.getWidth() - 10,
                        rAnchorPointImage_.getHeight() - 10,
                        0, 360 );

                // update clamps the timer to the duration, so this equality becomes true once the
                // glow has fully grown.
                if ( isMappedEventEnabled( Actions.iAnchorGlowing_) &&
                        sAnchorGlowingTime_ == sAnchorGlowingDuration_ )
                {
                    if ( isBurning() )
                    {
                        Messenger.addEvent( (short) 64 );
                    }
                    disableMappedEvent( Actions.iAnchorGlowing_);
                }
                g.drawImage( rAnchorPointImage_, iX, iY, Graphics.HCENTER | Graphics.BOTTOM );
            }
            // The boss moves to layer 1 after the body pass.
            if ( bUseTwoLayers_ )
            {
                CrashEngine.switchLayer( this, 1 );
            }
        }
        else
        {
            // With two layers the boss moves to layer 3 after the head pass.
            if ( bUseTwoLayers_ )
            {
                CrashEngine.switchLayer( this, 3 );
            }
            else
            {
                // With one layer the method calls itself at once, and the recursion stops once
                // bPaintBody_ is true after super.render.
                render( g );
            }
        }
    }

    /**
     * Translates an event id into the Actions bit that gates it, or -1 when the boss does not know
     * the id.
     */
    public long mapEvent( final short sEventId)
    {
        // -1 sets every bit, so callers have to recognise it as the no-mapping value.
        long lEvent = -1;
        switch ( sEventId )
        {
            case 7:
                lEvent = Actions.iCrashLand_;
                break;

            case 42:
                lEvent = Actions.iCrashJumped_;
                break;

            case 43:
                lEvent = Actions.iCrashSpottedInTickleZone_;
                break;

            case 44:
                lEvent = Actions.iCrashTickling_;
                break;

            case 202:
                lEvent = Actions.iLeftPunch_;
                break;

            case 203:
                lEvent = Actions.iRightPunch_;
                break;

            case 204:
                lEvent = Actions.iSneeze_;
                break;

            case 205:
                lEvent = Actions.iStartP3_;
                break;

            case 206:
                lEvent = Actions.iSwitchTickleZone_;
                break;

            case 207:
                lEvent = Actions.iCrush_;
                break;

            case 208:
                lEvent = Actions.iGradualShake_;
                break;

            case 209:
                lEvent = Actions.iLaunchCreeper_;
                break;

            case 210:
                lEvent = Actions.iCreateMimiElemental_;
                break;

            case 211:
                lEvent = Actions.iCreateIndyBall_;
                break;

            case 212:
                lEvent = Actions.iDetachHead_;
                break;

            case 213:
            // The three Cortex events share one bit, so they are allowed or blocked together.
            case 216:
            case 217:
                lEvent = Actions.iAttachHead_;
                break;

            case 215:
                lEvent = Actions.iMissileSalve_;
                break;

            case 218:
                lEvent = Actions.iPopHeart_;
                break;

            // Door closing and cinematic steps share the cinematic trigger bit.
            case 238:
            case 500:
                lEvent = Actions.iCinematicTrigger_;
                break;

            case 1001:
                lEvent = Actions.iEndSequence_;
                break;
        }

        return lEvent;
    }

    /**
     * Picks the next animation, either from the current state (bByState) or the sided crush
     * animation, decides whether eyes are drawn, and commits the choice.
     */
    public void setAnimationIfNecessary( boolean bByState )
    {
        // Resets the pending animation to -1; states without a case leave it at -1, and
        // commitAnimation then changes nothing.
        initNewAnimation( -1, true, false, true, false );

        if ( bByState )
        {
            // All idle states, running P1 and P2, and being swept use animation 0.
            switch ( byState_ )
            {
                case States.byIdleP1_:
                case States.byRunningP1_:
                case States.byIdleP2_:
                case States.byRunningP2_:
                case States.byIdleP3_:
                case States.bySweeped_:
                    iNewAnimation_ = 0;
                    break;

                case Boss.States.byRunningP3_:
                    // The P3 running animation follows lost health: quarters 0 and 1 use 0,
                    // quarter 2 uses 1 and quarter 3 uses 2.
                    if ( byHealthQuarter_ < 2 )
                    {
                        // Regular animation
                        configureNewAnimation( 0, false, false );
                        break;
                    }
                    else
                    {
                        configureNewAnimation( byHealthQuarter_ == 2 ?
                                1 :
                                2 );
                    }
                    break;

                case States.byLaughingP3_:
                    // Quarters 1 and 2 have a laugh animation; quarters 0 and 3 go straight back
                    // to running P3.
                    switch ( byHealthQuarter_ )
                    {
                        case 0:
                            setState( States.byRunningP3_ );
                            break;

                        case 1:
                            configureNewAnimation( 1, false, true );
                            break;

                        case 2:
                            configureNewAnimation( 2, false, true );
                            break;

                        case 3:
                            setState( States.byRunningP3_ );
                            break;
                    }
                    break;

                // The death animation is played as configured with flags true and false, unlike
                // the others.
                case States.byDead_:
                    configureNewAnimation( 2, true, false);
                    break;

                // The launch animation runs at speed 30; its end runs initiateJumpPath through
                // animationEnd.
                case States.byLaunchingCrashP2_:
                    setAnimationSpeed( 30 );
                    configureNewAnimation( 3, false, true);
                    break;

                // Only mechs have an intro animation, and it starts paused so deployRobot can step
                // through its frames.
                case States.byIntroduction_:
                    if ( isMetallic() )
                    {
                        configureNewAnimation( 5, false, true );
                        bStartPaused_ = true;
                    }
                    break;
            }
        }
        else
        {
            DebugConsole.debug( 512, "Boss => Crush !" );
            // Sided crush animation uses ids 4 and 3; animationEnd reacts to the end of either.
            configureNewSidedAnimation( 4, 3, false, true);
        }

        // Eyes are drawn only for elementals, and only with animation 0, 3 or 4 or during the
        // intro.
        bPaintEyes_ = !isMetallic() &&
                (iNewAnimation_ == 3 ||
                 iNewAnimation_ == 4 ||
                 iNewAnimation_ == 0 ||
                 byState_ == States.byIntroduction_);

        commitAnimation();
    }

    /**
     * Applies the pending animation to the sprites; with -1 pending or with neither sprite loaded
     * it does nothing.
     */
    public void commitAnimation()
    {
        // The body sprite alone is enough: with the head detached, the calls below forward to
        // Cortex or just skip the head.
        if ( iNewAnimation_ != -1 &&
                (rSprite_ != null || rBossSplittedSprite_ != null ) )
        {
            // Set new animation
            setAnimation( iNewAnimation_ );
            playAnim( bLoopAnimation_, bNotifyEnd_, bStopAtLastFrame_ );
            if ( bStartPaused_ )
            {
                pauseAnim( );
            }
        }
    }

    /**
     * Paints the ice wall from a flat table of rows: each row is a count followed by that many
     * pairs of X offset and sprite index, and each row sits 50 above the last.
     */
    protected void drawIceWall( Graphics g, final int iX, final int iY )
    {
        int iCurrentHeight = 0;

        // Steps past the count and its pairs, for example the table 2, 0, 1, 30, 2, 1, 15, 3 holds
        // two rows starting at indices 0 and 5.
        for ( int iStepIndex = 0;
                iStepIndex < ConstsDefines.TitanCinematicSettings.sarrIceBlocksData_.length;
                iStepIndex += 1 + ( ConstsDefines.TitanCinematicSettings.sarrIceBlocksData_[ iStepIndex ] * 2 ))
        {
            final short sIceBlocksForStepNb = ConstsDefines.TitanCinematicSettings.sarrIceBlocksData_[ iStepIndex ];

            for ( int iStepContentIndex = 0;
                    iStepContentIndex < sIceBlocksForStepNb;
                    iStepContentIndex++)
            {
                // Pair k of a row starts one past the count at offset 2k.
                final int iRealBlockIndex = iStepIndex + 1 + ( iStepContentIndex << 1 );

                // X offset then sprite index
                final short sSpriteIndex = ConstsDefines.TitanCinematicSettings.sarrIceBlocksData_[ iRealBlockIndex + 1 ];
                // Blocks that update has hidden after their animation are still passed to
                // paintSprite here.
                rCinematicSprites_[ sSpriteIndex ].paintSprite(g,
                    iX + ConstsDefines.TitanCinematicSettings.sarrIceBlocksData_[ iRealBlockIndex ],
                    iY + iCurrentHeight );
            }

            // Wall grows up for one block
            iCurrentHeight -= 50;
        }
    }

    /**
     * Paints seven bushes from the bush table, three shorts each: X, Y and sprite index.
     */
    protected void drawBackGroundBushes(Graphics g, final int iX, final int iY)
    {
        g.getClipHeight();

        // Fixed at seven entries, so the table must hold at least 21 values.
        for ( int iCount = 0;
                iCount < 7;
                iCount++)
        {
            final int iSpriteId = iCount * 3;

            // Pos ( x, y ) then sprite index
            final short sSpriteIndex = ConstsDefines.TitanCinematicSettings.sarrBushesData_[ iSpriteId + 2 ];
            rCinematicSprites_[ sSpriteIndex ].paintSprite(g,
                iX + ConstsDefines.TitanCinematicSettings.sarrBushesData_[ iSpriteId ],
                iY + ConstsDefines.TitanCinematicSettings.sarrBushesData_[ iSpriteId + 1 ] );
        }
    }

    /**
     * Paints eleven flying bushes in two runs of five and six, positioned by the flying-bush table
     * with Y measured upward and sprite indices read from the bush table.
     */
    protected void drawForeGroundBushes(Graphics g, final int iX, final int iY)
    {
        g.getClipHeight();

        for ( int iBushIndex = 0;
                iBushIndex < 5;
                iBushIndex++)
        {
            final int iSpriteId = iBushIndex * 3;

            // Pos ( x, y ) then sprite index
            final short sSpriteIndex = ConstsDefines.TitanCinematicSettings.sarrBushesData_[ iSpriteId + 2 ];
            rCinematicSprites_[ sSpriteIndex ].paintSprite(
                 g,
                iX + ConstsDefines.TitanCinematicSettings.sarrFlyingBushesData_[ iSpriteId ],
                iY - ConstsDefines.TitanCinematicSettings.sarrFlyingBushesData_[ iSpriteId + 1 ] );
        }

        // The second run starts at entry 5, so both tables must hold at least 33 values.
        for ( int iBushIndex = 0;
                iBushIndex < 6;
                iBushIndex++)
        {
            final int iSpriteId = ( iBushIndex + 5 ) * 3;

             // Position ( x, y ) then sprite index
            final short sSpriteIndex = ConstsDefines.TitanCinematicSettings.sarrBushesData_[ iSpriteId + 2 ];
            rCinematicSprites_[ sSpriteIndex ].paintSprite(
                g,
                iX + ConstsDefines.TitanCinematicSettings.sarrFlyingBushesData_[ iSpriteId ],
                iY - ConstsDefines.TitanCinematicSettings.sarrFlyingBushesData_[ iSpriteId + 1 ] );
        }
    }

    /**
     * In P1, once no object of type 16 is left and Crash is not in state 40 or 42, the camera
     * follows its target again and P2 restarts.
     */
    protected void checkEnemies()
    {
        // Walks the whole object list from its head; stopping early on type 16 means an enemy
        // still exists.
        CrashGameObject rObj = CrashGameObject.getListHead( true );

        // Look for a remaining enemy
        while ( rObj != null && rObj.getObjectType() != 16 )
        {
            rObj = rObj.nextLowerToUpperObject();
        }

        CrashGameObject rCrash = World.getCrash();

        // Waits while Crash is in either listed state, so the restart happens on a later update.
        if ( rObj == null && rCrash.getState() != 42 &&
                rCrash.getState() != 40 )
        {
            Camera.setTargetViewMode();
            restartP2();
        }
    }

    /**
     * Per-frame work driven by mapped event flags, plus the intro ice block animations for the
     * frozen boss.
     */
    public void update( final long lElapsed)
    {
        super.update( lElapsed);

        // Only the first of these three enabled flags is acted on in a given frame.
        if ( isMappedEventEnabled( Actions.iLaunchSequence_))
        {
            launchSequence();
            setState( States.byRunningP1_ );
        }
        else if ( isMappedEventEnabled( Actions.iTestEnemies_ ) )
        {
            checkEnemies();
        }
        else if ( isMappedEventEnabled( Actions.iWaitIntroductionEnd_))
        {
            checkPrompts();
        }
        
        // A climbing Crash in state 27 or 28 is pushed back when the tickle flag is missing this
        // frame or when Crash is moving.
        if ( isMappedEventEnabled( Actions.iCrashSpottedInTickleZone_ ) &&
            ( World.getCrash().getState() == 28 ||
              World.getCrash().getState() == 27 ) &&
            ( isFrameStateDisabled( FrameData.sCrashSpottedInTickleZone_  ) ||
             World.getCrash().sXSpeed_ != 0 || World.getCrash().sYSpeed_ != 0 ) )
        {
            World.getCrash().backClimb();
        }
            
        if ( isMappedEventEnabled( Actions.iDrawTickleZone_ ) )
        {
            rTickleZoneSprite_.updateSprite( lElapsed );
        }
        
        // The timer stops at the duration, which is what render checks to finish the glow.
        if ( isMappedEventEnabled( Actions.iAnchorGlowing_ ) )
        {
            sAnchorGlowingTime_ += lElapsed;
            if ( sAnchorGlowingTime_ > sAnchorGlowingDuration_ )
            {
                sAnchorGlowingTime_ = sAnchorGlowingDuration_;
            }
        }
        
        // Crush wind-up waits for frame 7 of the body, or frame 5 or later for mechs, then speeds
        // the animation up to 400.
        if ( isMappedEventEnabled( Actions.iPrepareCrush_ ) &&
                ( ( isMetallic() && rBossSplittedSprite_.getCurrentFrame() >= 5 ) ||
                  ( rBossSplittedSprite_.getCurrentFrame() == 7 ) ) )
        {
            disableMappedEvent( Actions.iPrepareCrush_);
            setAnimationSpeed( 400 );
        }
        
        // Keeps Crash on the torso each frame while the flag is set.
        if ( isMappedEventEnabled( Actions.lCrashOnTorso_) )
        {
            replaceCrashOnTorso();
        }
        
        final short sState = getState();
        // During the frozen intro each ice block is updated and hidden once its animation has
        // ended.
        if ( isFrozen() &&
                sState == States.byIntroduction_ )
        {
            for ( int iStepIndex = 0;
                iStepIndex < rCinematicSprites_.length;
                iStepIndex++ )
            {
                rCinematicSprites_[ iStepIndex ].updateSprite( lElapsed, true );

                if ( rCinematicSprites_[ iStepIndex ].bAnimationEnded )
                {
                    rCinematicSprites_[ iStepIndex ].hideSprite( true);
                }
            }
        }
    }
    
    /**
     * Keeps Crash inside a box around the P3 centre, 80 to each side and 106 up and down, unless
     * Crash is in state 36.
     */
    protected void replaceCrashOnTorso()
    {
        // Keep crash within a box around the stored center position
        final int iHBorder = 80;
        final int iVBorder = 106;

        Crash rCrash = World.getCrash();
        if ( rCrash.getState() == 36 )
        {
            return;
        }
        // Works on copies and teleports only if something changed.
        short sNewX = rCrash.sCurPosX_;
        short sNewY = rCrash.sCurPosY_;

        // Moves Crash just inside the edge it crossed; for example centre 200 with left edge 100
        // moves Crash 20 to the right, to 120.
        if ( rCrash.getLeftLimit() < sCenterPositionX_ - iHBorder )
        {
            sNewX -= rCrash.getLeftLimit() - sCenterPositionX_ + iHBorder;
        }
        else if ( rCrash.getRightLimit() > sCenterPositionX_ + iHBorder )
        {
            sNewX -= rCrash.getRightLimit() - sCenterPositionX_ - iHBorder;
        }

        // Vertical correction works the same way with the 106 border.
        if ( rCrash.getTopLimit() < sCenterPositionY_ -iVBorder )
        {
            sNewY -= rCrash.getTopLimit() - sCenterPositionY_ + iVBorder;
        }
        else if ( rCrash.getBottomLimit() > sCenterPositionY_ + iVBorder )
        {
            sNewY -= rCrash.getBottomLimit() - sCenterPositionY_ - iVBorder;
        }

        // After a correction Crash is forced back to climbing unless it is in state 28 or 10.
        if (( sNewX != rCrash.sCurPosX_ || sNewY != rCrash.sCurPosY_ ) )
        {
             rCrash.teleport( sNewX, sNewY );
             if ( rCrash.getState() != 28 && rCrash.getState() != 10 )
             {
                 rCrash.forceBackClimb();
             }
        }
    }

    /**
     * Clears the arena after Crash is swept off: the projectile spot, the sequence and the pending
     * tickle switch stop, control returns through event 41, and the fists are parked.
     */
    public void crashSweeped()
    {
        setState( States.bySweeped_ );
        Projectile.deactivateSpot();
        EventSequenceManager.forceEndSequence();

        // Removes the pending switch so the tickle zone stops cycling outside P3.
        Messenger.removeNextOccurrenceOfEvent( (short) 206 );

        Messenger.addEvent( (short) 41 );

        Camera.setTargetViewMode();
        
        clearFists();
    }

    /**
     * Puts both fists in state 0, clears their speeds and teleports them to 0, 0.
     */
    protected void clearFists()
    {
        rLeftFist_.setState( (byte) 0 );
        rLeftFist_.clearSpeeds();
        rLeftFist_.teleport(0, 0);
        rRightFist_.setState( (byte) 0 );
        rRightFist_.clearSpeeds();
        rRightFist_.teleport(0, 0);
    }

    public void clearFrameState()
    {
        super.clearFrameState();
    }

    /**
     * Once neither prompt panel 0 nor 1 is shown, landing is allowed and the wait ends, so the
     * fight starts only after the intro text.
     */
    protected void checkPrompts()
    {
        if ( !TextPrompt.isPanelDisplayed( 0 ) && !TextPrompt.isPanelDisplayed( 1 ) )
        {
            enableMappedEvent( Actions.iCrashLand_ );
            disableMappedEvent( Actions.iWaitIntroductionEnd_ );
        }
    }
    
    /**
     * Decides what follows when a sequence ends, depending on the boss state.
     */
    protected void sequenceEnded()
    {
        switch ( getState() )
        {
            // In P1 the boss waits until update finds no enemies left, then restarts P2.
            case States.byRunningP1_:
                enableMappedEvent( Actions.iTestEnemies_ );
                break;

            // In P3 the next sequence starts.
            case States.byRunningP3_:
            case States.byLaughingP3_:
                adjustP3Level();
                break;

            // After death the conclusion cinematic starts from step 0 with group 0, and the level
            // is marked as ending.
            case States.byDead_:
                byCinematicStep_ = 0;
                EventSequenceData.selectGroup( 0 );
                World.startCinematic( 1, this );
                Crash.bEndLevelScene_ = true;
                setState( States.byConclusion_);
                break;

            // After the intro, the black panels shrink, the boss goes idle in P1 and waits for the
            // prompts, with group 1 selected for the fight.
            case States.byIntroduction_:
                TextPrompt.reduceStandardBlackPanels();
                setState( States.byIdleP1_ );
                disableMappedEvent( Actions.iCrashLand_ );
                enableMappedEvent( Actions.iWaitIntroductionEnd_);
                EventSequenceData.selectGroup( 1 );
                // A checkpoint at the boss floor is set only on first load.
                if ( World.bFirstLoad_ )
                {
                    World.getCrash().setLastCheckPoint( sCurPosX_, sFloorY_, (short) World.getCrash().bySide_ );
                }
                break;
                
            // At the end of the conclusion Crash loses pike immunity and event 101 is posted after
            // two seconds.
            case States.byConclusion_:
                Pike.deimmuneCrashToPikes();
                Messenger.addEvent( (short) 101, 2000L );
                break;
        }
    }

    /**
     * Handles the end of a one-shot animation: crush ends shake the camera and return to the idle
     * loop, launch ends start a jump path, laughs return to running, and mech cinematic animations
     * advance with 2405.
     */
    public void animationEnd()
    {
        // Animations 3 and 4 are the launch and crush moves, so both end with a footstep and speed
        // 100.
        if ( rBossSplittedSprite_ != null &&
                ( rBossSplittedSprite_.getAnimationId() == 4 ||
                 rBossSplittedSprite_.getAnimationId() == 3 ))
        {
            ConstsMacros.playBossFootSound();

            setAnimationSpeed( 100);
        }

        switch ( getState() )
        {
            // Shakes with the magnitude and duration stored by crush, through events 103 and 104.
            case States.byRunningP1_:
                DebugConsole.debug( 512, "Boss => Shake " + sCrushShakeMagnitude_ + " " + sCrushShakeDuration_ );
                // Shake after crush
                Camera.setShakingMagnitude( 0, sCrushShakeMagnitude_ );
                Messenger.addEvent( (short) 103 );
                Messenger.reAddEvent( (short) 104, sCrushShakeDuration_, null );
                
                setAnimation( 0 );
                playAnim( true, false, true );
                break;

            case Boss.States.byLaughingP3_:
                setState( States.byRunningP3_ );
                break;

            // Launch finishes with a fixed 300 ms shake of 20 before Crash is thrown.
            case Boss.States.byLaunchingCrashP2_:
                DebugConsole.debug( 512, "Boss => Launch Crash " );
                Camera.setShakingMagnitude( 0, 20 );
                Messenger.addEvent( (short) 103 );
                Messenger.reAddEvent( (short) 104, 300L, null );
                initiateJumpPath();
                break;

            case States.byIntroduction_:
                if ( isMetallic() )
                {
                    setAnimationSpeed( 100);
                    ConstsMacros.playBossFootSound();

                    Messenger.addEvent( (short) 2405 );
                }
                break;
                
            case States.byConclusion_:
                if ( isMetallic() && isWithDrCortex() )
                {
                    setAnimationSpeed( 100 );
                    ConstsMacros.playBossFootSound();

                    Messenger.addEvent( (short) 2405 );
                }
                break;        
        }
    }

    /**
     * Hides the head, the Cortex sprite when the head is detached, and the body.
     */
    public void hideSprite( boolean bHidden )
    {
        if ( rSprite_ != null )
        {
           rSprite_.hideSprite( bHidden );
        }
        else if ( isMetallic() && isWithDrCortex() )
        {
            rDrCortex.rSprite_.hideSprite( bHidden);
        }

        // The body is handled independently of the head.
        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.hideSprite( bHidden );
        }
    }

    /**
     * Same forwarding as hideSprite: the head, or Cortex's sprite while the head is away, then the
     * body.
     */
    public void resumeAnim()
    {
        if ( rSprite_ != null )
        {
            rSprite_.resumeAnim();
        }
        else if ( isMetallic() && isWithDrCortex() )
        {
            rDrCortex.rSprite_.resumeAnim();
        }

        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.resumeAnim();
        }
    }

    /**
     * Applies the speed to the head, or to Cortex's sprite while detached, and to the body.
     */
    public void setAnimationSpeed( final int iSpeed )
    {
        if ( rSprite_ != null )
        {
            rSprite_.setAnimationSpeed( iSpeed );
        }
        else if ( isMetallic() && isWithDrCortex() )
        {
            rDrCortex.rSprite_.setAnimationSpeed( iSpeed );
        }

        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.setAnimationSpeed( iSpeed );
        }
    }

    /**
     * Pauses the head, or Cortex's sprite while detached, and the body.
     */
    public void pauseAnim()
    {
        if ( rSprite_ != null )
        {
            rSprite_.pauseAnim();
        }
        else if ( isMetallic() && isWithDrCortex() )
        {
            rDrCortex.rSprite_.pauseAnim();
        }

        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.pauseAnim();
        }
    }

    /**
     * Starts the head and body together; the looped form skips Cortex's sprite, while the one-shot
     * form forwards to it when the head is detached.
     */
    public void playAnim( boolean bLooped, boolean bNotifyEnd, boolean bStopAtLastFrame )
    {
        if ( bLooped )
        {
            if ( rSprite_ != null )
            {
                rSprite_.playLoopedAnim();
            }

            if ( rBossSplittedSprite_ != null )
            {
                rBossSplittedSprite_.playLoopedAnim();
            }
        }
        else
        {
            if ( rSprite_ != null )
            {
                rSprite_.playAnim( bNotifyEnd );
                rSprite_.stopAnimationOnLastFrame( bStopAtLastFrame );
            }
            else if ( isMetallic() && isWithDrCortex() )
            {
                rDrCortex.rSprite_.playAnim( bNotifyEnd );
                rDrCortex.rSprite_.stopAnimationOnLastFrame( bStopAtLastFrame );
            }

            if ( rBossSplittedSprite_ != null )
            {
                rBossSplittedSprite_.playAnim( bNotifyEnd );
                rBossSplittedSprite_.stopAnimationOnLastFrame( bStopAtLastFrame );
            }
        }

        // The end flag is cleared so an earlier finished animation does not count for this one.
        if ( rSprite_ != null )
        {
            rSprite_.bAnimationEnded = false;
        }
        // Update bounding box with new sprite and animation data
        updateBoundingBox();
    }

    /**
     * Fills the boss gameplay box from the body sprite: option 1 recomputes it on every call,
     * options 2 and 3 only when the array is first created.
     */
    public void updateBoundingBox()
    {
        // The boss uses option 1, set in loadObjectSettings.
        if ( getBoundingBoxOption() == 1 )
        {
            if ( sarrPrimaryBoundingBoxes_ == null )
            {
                sarrPrimaryBoundingBoxes_ = new short[ 5 ];
                sarrPrimaryBoundingBoxes_[ 4 ] = -1;
            }
            // Box is read from the body sprite, not the head.
            rBossSplittedSprite_.computeGameplayBoundingBox( sarrPrimaryBoundingBoxes_);

            // The old box is copied once, on creation, from the first computed box.
            if ( sarrOldBoundingBox_ == null )
            {
                sarrOldBoundingBox_ = new short[ 4 ];
                sarrOldBoundingBox_[ 0 ] = sarrPrimaryBoundingBoxes_[ 0 ];
                sarrOldBoundingBox_[ 1 ] = sarrPrimaryBoundingBoxes_[ 1 ];
                sarrOldBoundingBox_[ 2 ] = sarrPrimaryBoundingBoxes_[ 2 ];
                sarrOldBoundingBox_[ 3 ] = sarrPrimaryBoundingBoxes_[ 3 ];
            }
        }
        else if ( getBoundingBoxOption() == 2 ||
                getBoundingBoxOption() == 3 )
        {
            // Options 2 and 3 compute the box only once.
            if ( sarrPrimaryBoundingBoxes_ == null )
            {
                sarrPrimaryBoundingBoxes_ = new short[ 5 ];
                sarrPrimaryBoundingBoxes_[ 4 ] = -1;
                rBossSplittedSprite_.computeGameplayBoundingBox( sarrPrimaryBoundingBoxes_);
            }

            if ( sarrOldBoundingBox_ == null )
            {
                sarrOldBoundingBox_ = new short[ 4 ];
                sarrOldBoundingBox_[ 0 ] = sarrPrimaryBoundingBoxes_[ 0 ];
                sarrOldBoundingBox_[ 1 ] = sarrPrimaryBoundingBoxes_[ 1 ];
                sarrOldBoundingBox_[ 2 ] = sarrPrimaryBoundingBoxes_[ 2 ];
                sarrOldBoundingBox_[ 3 ] = sarrPrimaryBoundingBoxes_[ 3 ];
            }
        }

        // Option 3 also keeps a secondary box, recomputed on every call.
        if ( getBoundingBoxOption() == 3 )
        {
            if ( sarrSecondaryBoundingBoxes_ == null )
            {
                sarrSecondaryBoundingBoxes_ = new short[ 5 ];
                sarrSecondaryBoundingBoxes_[ 4 ] = -1;
            }
            rBossSplittedSprite_.computeGameplayBoundingBox( sarrSecondaryBoundingBoxes_);
        }
    }

    /**
     * Frees the body, marker and cinematic sprites and drops the anchor image before the base
     * class releases the rest.
     */
    public void releaseDatas()
    {
        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.release();
            rBossSplittedSprite_ = null;
        }
        
        if ( rTickleZoneSprite_ != null )
        {
            rTickleZoneSprite_.release();
            rTickleZoneSprite_ = null;
        }
        
        if ( rCinematicSprites_ != null )
        {
            for ( int iIndex = 0;
                iIndex < rCinematicSprites_.length;
                iIndex++ )
            {
                if ( rCinematicSprites_[ iIndex ] != null )
                {
                    rCinematicSprites_[ iIndex ].release();
                    rCinematicSprites_[ iIndex ] = null;
                }
            }
            rCinematicSprites_ = null;
        }
        
        rAnchorPointImage_ = null;
        
        // The door removed from the engine is kept here, so its data is released here as well.
        if ( rElementalDoor_ != null )
        {
            rElementalDoor_.releaseDatas();
        }
        
        super.releaseDatas();
    }

    /**
     * Frees the body sprite before the base class releases the head.
     */
    public void release( final boolean bLeavedLevel )
    {
        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.release();
            rBossSplittedSprite_ = null;
        }

        // Invoke parent
        super.release( bLeavedLevel );
    }

    /**
     * Advances the body animation before the head through the base class, passing configuration
     * flag 262144.
     */
    public void updateSprite( final long lElapsed)
    {
        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.updateSprite( lElapsed, isConfigurationEnabled( 262144 ));
        }

        // Invoke parent
        super.updateSprite( lElapsed);
    }

    // Body and head are painted on alternate calls
    public void paint( Graphics g, final int iX, final int iY )
    {
        // Body on this pass and head on the next; bPaintBody_ is flipped at the end of every call.
        if ( bPaintBody_ )
        {
            if ( rBossSplittedSprite_ != null )
            {
                rBossSplittedSprite_.paintSprite( g, iX, iY );
            }
        }

        if ( !bPaintBody_ )
        {
            if ( rSprite_ != null )
            {
                // The frozen intro paints the ice wall before the eyes and head, with its base on
                // the boss's bottom edge.
                if ( getState() == States.byIntroduction_ )
                {
                    if ( isFrozen() )
                    {
                        final int iYWall = iY + getBottomLimit() - sCurPosY_ ;
                        drawIceWall( g, iX, iYWall );
                    }
                    else if ( isOnTheRocks() )
                    {
                    }
                }
                // Paint eyes at the back
                if ( bPaintEyes_ )
                {
                    paintEyes( g, iX, iY );
                }

                // Head is painted after the eyes, so the eyes show through it.
                rSprite_.paintSprite( g, iX, iY );
            }
        }

        // Flipping here means two calls are needed to draw the whole boss.
        bPaintBody_ = !bPaintBody_;
    }

    /**
     * Releases head and body, records the style and reloads the sprite with it.
     */
    public void changeLayerConfiguration( int iStyleIndex)
    {
        if ( rSprite_ != null )
        {
            rSprite_.release();
            rSprite_ = null;
        }

        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.release();
            rBossSplittedSprite_ = null;
        }

        byCurLayerConfiguration_ = (byte) iStyleIndex;
        loadSprite( iStyleIndex );
    }

    /**
     * Sets both the pending and the current orientation, then applies it to the head and body.
     */
    public void setVisualOrientation( byte byOrient )
    {
        // Change orientation
        sNewOrient_ = byOrient;
        sCurOrient_ = byOrient;

        // Change sprite orientation now
        if ( rSprite_ != null )
        {
            rSprite_.setOrientation( byOrient );
        }

        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.setOrientation( byOrient );
        }

        refreshSprite();
    }

    /**
     * Sets the animation on the head, or on Cortex while the head is detached, and on the body.
     */
    public void setAnimation( final int iID )
    {
        if ( rSprite_ != null )
        {
            rSprite_.setAnimation( iID );
            refreshSprite();
        }
        else if ( isMetallic() && isWithDrCortex() )
        {
            rDrCortex.setAnimation( iID);
        }

        if ( rBossSplittedSprite_ != null )
        {
            rBossSplittedSprite_.setAnimation( iID);
            refreshSprite();
        }
    }

    /**
     * Asks a visible head sprite for its box; the result is not kept here.
     */
    public void refreshSprite()
    {
        if ( rSprite_ != null && rSprite_.isVisible() )
        {
            rSprite_.getBoundingBox();
        }
    }

    /**
     * Boss takes no action when one of its projectiles reaches its destination.
     */
    public void destinationReached( final Projectile rProjectile)
    {
    }

    /**
     * Boss takes no action when one of its projectiles finishes growing.
     */
    public void fullyGrown( final Projectile rProjectile )
    {
    }

    /**
     * Tests only Crash's origin point against the box, not its whole bounding box.
     */
    protected boolean detectCrash( final int iBoxX,
            final int iBoxY,
            final int iBoxWidth,
            final int iBoxHeight)
    {
        boolean v = false;
        final GameObject rObj = World.getCrash();

        v = Collider.isPointInBox( rObj.sCurPosX_, rObj.sCurPosY_, iBoxX, iBoxY, iBoxWidth, iBoxHeight );

        return v;
    }
}

/*
 * Drives a flying enemy that patrols above the Crash object returned by World.getCrash(), follows
 * it and fires two kinds of downward laser. It uses a state machine whose per-state table of
 * action bits is handed to setAvailableEventsForEachState. Timed message codes 2300 to 2305,
 * posted through Messenger, are paired with action bits by mapEvent and dispatched by
 * handleEnabledEvent. Each frame, update advances movement and laser growth, and render draws the
 * sprite, the charging discs with their aura and the beam bars from the shared sLaser_ array. A
 * beam goes through charging (sGrowingLaser_), firing (sFireLaser_) and, once clamped at the boss
 * floor, a blinking complete phase (sLaserComplete_).
 */
import javax.microedition.lcdui.Graphics;

public class CortexFlyingMachine extends CrashGameObject
{
      /**
       * State codes for setState; byCinematic_ and byGattai_ are handled only in
       * destinationReached and have zero rows in iarrAvailableEvents.
       */
      public static final class States
      {
            public static final byte byIdle_ = 0;
            public static final byte byLaserBeam_ = 1;
            public static final byte byFollowCrash_ = 2;
            public static final byte byDoubleLaser_ = 3;
            public static final byte byCinematic_ = 4;
            public static final byte byGattai_ = 5;
      }

      /**
       * Single-bit flags, so several can be combined in one mask and tested or toggled separately
       * with the mapped-event calls.
       */
      public static final class Actions
      {
            public static final short sNone_ = 0x0000;
            public static final short sLaserBeam_ = 0x0001;
            public static final short sFollowCrash_ = 0x0002;
            public static final short sDoubleLaser_ = 0x0004;
            public static final short sStrafe_ = 0x0008;
            public static final short sEndDoubleLaser_ = 0x0010;
            public static final short sStartFollow_ = 0x0020;
            public static final short sBeamReloaded_ = 0x0040;
            public static final short sGrowingLaser_ = 0x0080;
            public static final short sCrashReached_ = 0x0100;
            public static final short sFireLaser_ = 0x0200;
            public static final short sRenderLaser_ = 0x0400;
            public static final short sLaserComplete_ = 0x0800;
            public static final short sPatrol_ = 0x1000;
      }

      /**
       * Each row is the action mask for the state with that index; the zero rows leave Cinematic
       * and Gattai with no action bits from this table.
       */
      protected static final long[] iarrAvailableEvents = new long[]
      { (Actions.sLaserBeam_ | Actions.sStartFollow_ | Actions.sPatrol_), // Idle, 0
                        (Actions.sGrowingLaser_ | Actions.sRenderLaser_), // Laser beam, 1
                        (Actions.sDoubleLaser_ | Actions.sCrashReached_), // Follow, 2
                        (Actions.sStrafe_ | Actions.sEndDoubleLaser_ | Actions.sGrowingLaser_ | Actions.sRenderLaser_), // Double laser, 3
                        0,
                        0 };
      protected static final short[] sAnchorBoundingBox_ =
      {
                  -10, -10, 20, 20, -1
      };

      /**
       * Indices into sLaser_: three disc diameters for the charge, the beam length, two time
       * accumulators holding leftover time not yet turned into growth, the aura's ray length and
       * rotation angle, and the blink frame counter; byNbData_ is the array size.
       */
      protected static final class LaserData
      {
            public static final byte byOuterDiameter_ = 0;
            public static final byte byInnerDiameter_ = 1;
            public static final byte byCenterDiameter_ = 2;
            public static final byte byLength_ = 3;
            public static final byte byGrowthSpeedTime_ = 4;
            public static final byte byLengthSpeedTime_ = 5;
            public static final byte byAuraLength_ = 6;
            public static final byte byAuraAngle_ = 7;
            public static final byte byFrameType_ = 8;
            public static final byte byNbData_ = 9;
      }

      /**
       * Number of beams in one LaserBeam attack, compared with byCurrentLaserBeamNb_ in
       * laserBeamReloaded; a value of 0 or 1 ends the attack after the first beam.
       */
      protected byte byLaserBeamNb_;
      protected byte byCurrentLaserBeamNb_;
      protected byte byLaserBeamDamage_;
      /**
       * Delay for the 2304 reload event queued when a single beam finishes its blink cycle.
       */
      protected short sLaserBeamReloadDuration_;
      protected byte byDoubleLaserDamage_;
      protected short sDoubleLaserDuration_;
      /**
       * Value of the sFireLaser_ bit at the end of the previous update, so the laser sound starts
       * and stops only on transitions.
       */
      protected boolean bLaserFiring_;
      /**
       * Shared laser state for both attacks; the two beams of the double laser read the same
       * slots, so they are always drawn at the same size.
       */
      protected short[] sLaser_ = new short[LaserData.byNbData_];
      /**
       * Side of the next single beam: false uses the +25 offset, true the -25 offset;
       * laserBeamReloaded toggles it so successive beams alternate.
       */
      protected boolean bLeftBeam_;

      public CortexFlyingMachine()
      {
            super();
      }

      /**
       * Must run before the object is updated: it installs the per-state action table before the
       * first setState and builds the bounding box from sAnchorBoundingBox_. Speeds are narrowed
       * to short, so values outside -32768..32767 wrap.
       */
      public void init(int iSpeedX, int iSpeedY, Sprite rSprite)
      {
            sMovingSpeedX_ = (short) iSpeedX;
            sMovingSpeedY_ = (short) iSpeedY;
            rSprite_ = rSprite;
            clearCollision();
            setConfiguration(41349);
            setAvailableEventsForEachState(iarrAvailableEvents);
            setState(States.byIdle_);
            setBoundingBoxOption((byte) 2);
            fillPrimaryBoundingBox(sAnchorBoundingBox_);
            updateBoundingBox();
            bLaserFiring_ = false;
      }

      /**
       * Values are narrowed to byte and short, so a damage or count above 127 wraps negative;
       * resetting the laser here leaves no stale size from an earlier attack.
       */
      public void configureLaserBeam(int iDamage, int iNb, int iReloadDuration)
      {
            byLaserBeamDamage_ = (byte) iDamage;
            byLaserBeamNb_ = (byte) iNb;
            sLaserBeamReloadDuration_ = (short) iReloadDuration;
            resetLaser();
      }

      // Clears every laser value except the frame counter
      protected void resetLaser()
      {
            // Keeping byFrameType_ means an old blink count survives a reset; laserComplete is
            // what sets it back to 0 when a beam lands.
            sLaser_[LaserData.byAuraAngle_] = (short) (sLaser_[LaserData.byAuraLength_] = (short) (sLaser_[LaserData.byLengthSpeedTime_] =
                        (short) (sLaser_[LaserData.byGrowthSpeedTime_] = (short) (sLaser_[LaserData.byLength_] = (short) (sLaser_[LaserData.byCenterDiameter_] = (short) (sLaser_[LaserData.byInnerDiameter_] = (short) (sLaser_[LaserData.byOuterDiameter_] = 0)))))));
      }

      /**
       * The duration is the delay launchDoubleLaser queues the 2303 end event with.
       */
      public void configureDoubleLaser(int iDamage, int iDuration)
      {
            byDoubleLaserDamage_ = (byte) iDamage;
            sDoubleLaserDuration_ = (short) iDuration;
            resetLaser();
      }

      /**
       * 2300 and 2301 start the two attacks, 2302 starts following, 2303 ends the double laser,
       * 2304 is the reload and 2305 ends charging; any other code does nothing.
       */
      public void handleEnabledEvent(short sEvent)
      {
            switch (sEvent)
            {
                  case 2300 :
                  {
                        launchLaserBeam();
                        break;
                  }
                  case 2301 :
                  {
                        launchDoubleLaser();
                        break;
                  }
                  case 2302 :
                  {
                        followCrash();
                        break;
                  }
                  case 2303 :
                  {
                        endDoubleLaser();
                        break;
                  }
                  case 2304 :
                  {
                        laserBeamReloaded();
                        break;
                  }
                  case 2305 :
                  {
                        laserConcentrated();
                        break;
                  }
                  default :
                  {
                        break;
                  }
            }
      }

      /**
       * Ends charging: swapping the growing bit for the fire bit makes update call fireLaser
       * instead of concentrateLaser. The discs snap to the same full sizes concentrateLaser uses
       * as ratio bases, 18/16/13 for the double laser and 24/20/16 for a single beam, so uneven
       * frame times leave no overshoot.
       */
      protected void laserConcentrated()
      {
            disableMappedEvent(Actions.sGrowingLaser_);
            enableMappedEvent(Actions.sFireLaser_);
            if (getState() == CortexFlyingMachine.States.byDoubleLaser_)
            {
                  sLaser_[LaserData.byOuterDiameter_] = 18;
                  sLaser_[LaserData.byInnerDiameter_] = 16;
                  sLaser_[LaserData.byCenterDiameter_] = 13;
            }
            else
            {
                  sLaser_[LaserData.byOuterDiameter_] = 24;
                  sLaser_[LaserData.byInnerDiameter_] = 20;
                  sLaser_[LaserData.byCenterDiameter_] = 16;
            }
      }

      /**
       * Charging lasts 1000 before the 2305 event, and the end event is queued at the same moment,
       * so sDoubleLaserDuration_ counts from the start of charging, not from when the beams fire.
       */
      protected void launchDoubleLaser()
      {
            setState(States.byDoubleLaser_);
            Messenger.addEvent((short) 2305, 1000L, this);
            sLaser_[LaserData.byAuraLength_] = 100;
            Messenger.addEvent((short) 2303, sDoubleLaserDuration_, this);
      }

      protected void endDoubleLaser()
      {
            // Only a beam that reached the floor started strafing; the new state clears the flag.
            final boolean bStrafing = isMappedEventEnabled(Actions.sLaserComplete_);
            setState(States.byIdle_);
            backToPatrol();
            // Multiplying by 4 undoes the two-bit right shift startStrafing applied to the X
            // speed.
            if (bStrafing)
                  sMovingSpeedX_ *= 4;
      }

      /**
       * Heads to a point 46 above Crash's current position; in FollowCrash the sCrashReached_ bit
       * makes update keep retargeting X until destinationReached switches to tracking.
       */
      protected void followCrash()
      {
            setState(States.byFollowCrash_);
            moveTo(World.getCrash().sCurPosX_, World.getCrash().sCurPosY_ - 46);
      }

      /**
       * Restarts the beam count for a new volley; byLaserBeamNb_ bounds it in laserBeamReloaded.
       */
      protected void launchLaserBeam()
      {
            setState(States.byLaserBeam_);
            byCurrentLaserBeamNb_ = 0;
            laserBeam();
      }

      /**
       * Queues the end of charging 400 from now and seeds the aura ray length at 120, which
       * concentrateLaser then shrinks.
       */
      protected void laserBeam()
      {
            Messenger.addEvent((short) 2305, 400L, this);
            sLaser_[LaserData.byAuraLength_] = 120;
      }

      /**
       * Run by the 2304 reload event. Example with byLaserBeamNb_ 3: the counter reaches 1 and 2
       * with a new beam each time on alternating sides, then 3 returns to Idle. Clearing events
       * before enabling render and growing drops the reload and patrol bits set by fireLaser and
       * backToPatrol.
       */
      protected void laserBeamReloaded()
      {
            ++byCurrentLaserBeamNb_;
            if (byCurrentLaserBeamNb_ < byLaserBeamNb_)
            {
                  bLeftBeam_ = !bLeftBeam_;
                  clearAvailableEvents();
                  enableMappedEvent(Actions.sRenderLaser_ | Actions.sGrowingLaser_);
                  resetLaser();
                  laserBeam();
            }
            else
                  setState(States.byIdle_);
      }

      /**
       * Pairs each message code with its action bit, mirroring handleEnabledEvent's cases; 2305
       * maps to sGrowingLaser_, tying the end-of-charge event to the charging bit. An unknown code
       * yields -1, a long with every bit set.
       */
      public long mapEvent(short sEvent)
      {
            long lEvent = -1;
            switch (sEvent)
            {
                  case 2300 :
                  {
                        lEvent = Actions.sLaserBeam_;
                        break;
                  }
                  case 2301 :
                  {
                        lEvent = Actions.sDoubleLaser_;
                        break;
                  }
                  case 2302 :
                  {
                        lEvent = Actions.sStartFollow_;
                        break;
                  }
                  case 2303 :
                  {
                        lEvent = Actions.sEndDoubleLaser_;
                        break;
                  }
                  case 2304 :
                  {
                        lEvent = Actions.sBeamReloaded_;
                        break;
                  }
                  case 2305 :
                  {
                        lEvent = Actions.sGrowingLaser_;
                        break;
                  }
            }
            return lEvent;
      }

      /**
       * The sprite is drawn with its Y increased by 172 and the real position is restored right
       * after, so logic and collisions keep the unshifted coordinates.
       */
      public void render(Graphics g)
      {
            short sCurPosX = sCurPosX_;
            short sCurPosY = sCurPosY_;
            sCurPosX_ -= 0;
            sCurPosY_ -= -172;
            super.render(g);
            sCurPosX_ = sCurPosX;
            sCurPosY_ = sCurPosY;
            // The double laser draws the same sLaser_ sizes at both mirrored offsets, and the beam
            // body is skipped until fireLaser has given it a length.
            if (isMappedEventEnabled(Actions.sRenderLaser_))
            {
                  boolean bDoubleLaser = (getState() == States.byDoubleLaser_);
                  renderLaserConcentration(g, bDoubleLaser, bDoubleLaser, bLeftBeam_);
                  if (bDoubleLaser) renderLaserConcentration(g, bDoubleLaser, bDoubleLaser, !bLeftBeam_);
                  if (sLaser_[LaserData.byLength_] != 0)
                  {
                        renderLaserFire(g, bDoubleLaser, bDoubleLaser, bLeftBeam_);
                        if (bDoubleLaser) renderLaserFire(g, bDoubleLaser, bDoubleLaser, !bLeftBeam_);
                  }
            }
      }

      public void destinationReached()
      {
            super.destinationReached();
            switch (getState())
            {
                  case States.byIdle_ :
                  case States.byLaserBeam_ :
                  case States.byDoubleLaser_ :
                  {
                        // Patrol crosses over Crash: starting to its right sends the machine to
                        // within 100 of the camera's left edge, otherwise to within 100 of the
                        // right edge. Example: camera left 0 and random 40 give destination X 40.
                        if (isMappedEventEnabled(Actions.sPatrol_))
                        {
                              if (sCurPosX_ > World.getCrash().sCurPosX_)
                                    sDestinationX_ = (short) (CrashGameObject.sCameraLeft_ + ConstsMacros.random(0,
                                                100));
                              else
                                    sDestinationX_ = (short) (CrashGameObject.sCameraRight_
                                                - ConstsMacros.random(0, 100));
                              moveTo(sDestinationX_, sCurPosY_);
                        }
                        break;
                  }
                  case States.byFollowCrash_ :
                  {
                        // First arrival above Crash: swapping sCrashReached_ for sFollowCrash_
                        // switches update from chasing the point to matching Crash's X at the
                        // current height, and the speeds are zeroed.
                        if (isMappedEventEnabled(Actions.sCrashReached_))
                        {
                              disableMappedEvent(Actions.sCrashReached_);
                              enableMappedEvent(Actions.sFollowCrash_);
                              clearSpeeds();
                        }
                        break;
                  }
                  case States.byGattai_ :
                  {
                        // In Gattai, arriving calls the boss's attachHead.
                        World.getBoss().attachHead();
                        break;
                  }
                  case States.byCinematic_ :
                  {
                        // Once the boss's cinematic step is past 1, arriving hides the sprite.
                        if (Boss.byCinematicStep_ > 1) rSprite_.hideSprite(true);
                        break;
                  }
            }
      }

      /**
       * Each frame it steers by the active movement bit, lets the superclass move the object, then
       * grows or fires the laser. Last, it compares the fire bit with the previous frame's so the
       * sound starts or stops once.
       */
      public void update(long lTimeElapsed)
      {
            boolean bOldLaserFiring = bLaserFiring_;
            if (isMappedEventEnabled(Actions.sCrashReached_))
                  moveTo(World.getCrash().sCurPosX_, sDestinationY_);
            else
                  if (isMappedEventEnabled(Actions.sFollowCrash_))
                  {
                        short sCurPosX = World.getCrash().sCurPosX_;
                        if (sCurPosX != sCurPosX_)
                              moveTo(sCurPosX, sCurPosY_);
                  }
                  else
                        if (isMappedEventEnabled(Actions.sPatrol_))
                        {
                              // If the patrol target now lies past a camera edge, it is moved to
                              // within 30 inside the opposite edge and updatePatrol applies it.
                              if (sDestinationX_ > CrashGameObject.sCameraRight_)
                              {
                                    sDestinationX_ = (short) (CrashGameObject.sCameraLeft_ + ConstsMacros.random(0,
                                                30));
                                    updatePatrol();
                              }
                              else
                                    if (sDestinationX_ < CrashGameObject.sCameraLeft_)
                                    {
                                          sDestinationX_ = (short) (CrashGameObject.sCameraRight_
                                                      - ConstsMacros.random(0, 30));
                                          updatePatrol();
                                    }
                        }
            super.update(lTimeElapsed);
            boolean bDoubleLaser = getState() == States.byDoubleLaser_;
            // Charging and firing exclude each other because laserConcentrated turns one bit off
            // as it turns the other on.
            if (isMappedEventEnabled(Actions.sGrowingLaser_))
                  concentrateLaser(bDoubleLaser, lTimeElapsed);
            else
                  if (isMappedEventEnabled(Actions.sFireLaser_))
                  {
                        fireLaser(bDoubleLaser, lTimeElapsed);
                        // Collisions are tested after this frame's growth, so a beam that crosses
                        // the boss floor is clamped before it is drawn.
                        testLaserCollisions(bDoubleLaser, bDoubleLaser, bLeftBeam_);
                        if (bDoubleLaser) testLaserCollisions(bDoubleLaser, bDoubleLaser, !bLeftBeam_);
                  }
            // Example: the frame on which laserConcentrated enables sFireLaser_ starts the sound,
            // and the frame after clearAvailableEvents drops it stops the sound.
            bLaserFiring_ = isMappedEventEnabled(Actions.sFireLaser_);
            if (bOldLaserFiring && !bLaserFiring_) ConstsMacros.stopLaserCortexSound();
            else
                  if (bLaserFiring_ && !bOldLaserFiring) ConstsMacros.playLaserCortexSound();
      }

      /**
       * Turns elapsed time into whole diameter units at iBeamSpeed per 1000 and carries the
       * remainder. Example at 150 with 30 elapsed and no carry: growth 150*30/1000 = 4, consumed
       * 4*1000/150 = 26, carry 4. Inner and centre follow the outer diameter by ratio, so outer 12
       * gives 10 and 8 with 24/20/16. The aura turns 15 per call, wrapping 105 to 15, and its rays
       * shrink by twice the growth.
       */
      protected void concentrateLaser(int iBeamSpeed, long lTimeElapsed, int iLaserDiameter, int iInnerDiameter, int iCenterDiameter)
      {
            sLaser_[LaserData.byGrowthSpeedTime_] += lTimeElapsed;
            short sLengthGrowth = (short) (iBeamSpeed * sLaser_[LaserData.byGrowthSpeedTime_] / 1000);
            sLaser_[LaserData.byGrowthSpeedTime_] -= (sLengthGrowth * 1000 / iBeamSpeed);
            sLaser_[LaserData.byOuterDiameter_] += sLengthGrowth;
            sLaser_[LaserData.byInnerDiameter_] =
                        (short) (sLaser_[LaserData.byOuterDiameter_] * iInnerDiameter / iLaserDiameter);
            sLaser_[LaserData.byCenterDiameter_] =
                        (short) (sLaser_[LaserData.byOuterDiameter_] * iCenterDiameter / iLaserDiameter);
            sLaser_[LaserData.byAuraAngle_] += 15;
            if (sLaser_[LaserData.byAuraAngle_] > 90)
                  sLaser_[LaserData.byAuraAngle_] -= 90;
            sLaser_[LaserData.byAuraLength_] -= (2 * sLengthGrowth);
      }

      /**
       * The double laser charges slower (50) and to smaller full sizes than the single beam (150).
       */
      protected void concentrateLaser(boolean bDoubleLaser, long lTimeElapsed)
      {
            if (bDoubleLaser)
                  concentrateLaser(50, lTimeElapsed,
                              18, 16,
                              13);
            else
                  concentrateLaser(150, lTimeElapsed,
                              24, 20,
                              16);
      }

      /**
       * Before sLaserComplete_, the beam lengthens with the same carry scheme as concentrateLaser,
       * e.g. speed 300 with 33 elapsed grows 9 and carries 3. Once complete, it counts frames 1 to
       * 4 and wraps 5 to 0, and the renderers hide frame 4, which makes the beam blink.
       */
      protected void fireLaser(int iLaserLengthSpeed, long lTimeElapsed)
      {
            if (isMappedEventDisabled(Actions.sLaserComplete_))
            {
                  sLaser_[LaserData.byLengthSpeedTime_] += lTimeElapsed;
                  short sLengthGrowth = (short) (iLaserLengthSpeed * sLaser_[LaserData.byLengthSpeedTime_] / 1000);
                  sLaser_[LaserData.byLengthSpeedTime_] -= (sLengthGrowth * 1000 / iLaserLengthSpeed);
                  sLaser_[LaserData.byLength_] += sLengthGrowth;
            }
            else
            // Frame animating
            {
                  ++sLaser_[LaserData.byFrameType_];
                  if (sLaser_[LaserData.byFrameType_] == 5)
                  {
                        sLaser_[LaserData.byFrameType_] = 0;
                        // A single beam ends after one blink cycle: it queues the reload, leaves
                        // only sBeamReloaded_ and patrol enabled, and heads back to patrol height.
                        // The double laser keeps blinking until its 2303 end event.
                        if (getState() == States.byLaserBeam_)
                        {
                              Messenger.addEvent((short) 2304, sLaserBeamReloadDuration_, this);
                              clearAvailableEvents();
                              enableMappedEvent(Actions.sBeamReloaded_);
                              backToPatrol();
                        }
                  }
            }
      }

      /**
       * A single beam extends at 1000 per 1000 of time, the double laser at 300.
       */
      protected void fireLaser(boolean bDoubleLaser, long lTimeElapsed)
      {
            if (bDoubleLaser)
                  fireLaser(300, lTimeElapsed);
            else
                  fireLaser(1000, lTimeElapsed);
      }

      /**
       * Heads to Crash's X at 66 below the camera top; once there, destinationReached starts the
       * side-to-side patrol.
       */
      public void backToPatrol()
      {
            enableMappedEvent(Actions.sPatrol_);
            moveTo(World.getCrash().sCurPosX_, CrashGameObject.sCameraTop_ + 66);
      }

      /**
       * Runs when a double-laser beam lands on the boss floor. Patrol resumes toward a point up to
       * 100 right of Crash at the current height, at a quarter of the X speed.
       */
      public void startStrafing()
      {
            enableMappedEvent(Actions.sPatrol_);
            int iRand = ConstsMacros.random(0, 100);
            moveTo(World.getCrash().sCurPosX_ + iRand, sCurPosY_);
            sMovingSpeedX_ >>= 2;
      }

      /**
       * Fixes the beam length and restarts the blink counter; the sLaserComplete_ bit stops
       * fireLaser from growing it further.
       */
      protected void laserComplete(int iLength)
      {
            enableMappedEvent(Actions.sLaserComplete_);
            sLaser_[LaserData.byLength_] = (short) iLength;
            sLaser_[LaserData.byFrameType_] = 0;
      }

      /**
       * The beam rectangle uses the renderers' offsets and is centred on a 16 width: a single beam
       * at X 100 on the first side has left edge 100+25-8 = 117 and top Y+2. On a boss level, a
       * beam whose bottom passes getBottomLimit is cut to end exactly there, so the check does not
       * fire again at the same height.
       */
      protected void testLaserCollisions(boolean bDoubleLaser, boolean bSpecialThing, boolean bSecondBeam)
      {
            final int x_offset = bSpecialThing ? (bSecondBeam ? -38 : 38) : (bSecondBeam ? -25 : 25);
            final int y_offset = bSpecialThing ? (bSecondBeam ? -30 : -30) : (bSecondBeam ? 2 : 2);
            final int iLaserWidth_ = bDoubleLaser ? 16 : 16;
            final int x = sCurPosX_ + x_offset - (iLaserWidth_ >> 1), y = sCurPosY_ + y_offset;
            // Stop the beam at the boss floor
            if (World.isBossLevel() && y + sLaser_[LaserData.byLength_] > World.getBoss().getBottomLimit())
            {
                  laserComplete(World.getBoss().getBottomLimit() - y);
                  if (bDoubleLaser) startStrafing();
            }
            // A single beam hits with its own damage. A double-laser beam first tells Crash its
            // side, 1 for the second beam and 0 otherwise, then hits with the double damage.
            if (detectCrash(x, y, iLaserWidth_, sLaser_[LaserData.byLength_]))
            {
                  if (!bDoubleLaser)
                        CrashGameObject.hitCrash(byLaserBeamDamage_, (short) 40, this);
                  else
                  {
                        World.getCrash().setSide(bSecondBeam ? (byte) 1 : (byte) 0);
                        CrashGameObject.hitCrash(byDoubleLaserDamage_, (short) 68, this);
                  }
            }
      }

      /**
       * Fills a circle centred on x, y by taking half the diameter off each corner coordinate.
       */
      protected void renderLaserConcentration(Graphics g, int x, int y, int iOuterColor, int iDiameter)
      {
            g.setColor(iOuterColor);
            g.fillArc(x - (iDiameter >> 1), y - (iDiameter >> 1), iDiameter, iDiameter, 0, 360);
      }

      /**
       * Draws the charge at the beam's screen position: map offset plus object position plus side
       * offset.
       */
      protected void renderLaserConcentration(Graphics g, boolean bDoubleLaser, boolean bSpecialEffects, boolean bSecondLaser)
      {
            final int x = GameLoop.iMapPosX_ + sCurPosX_
                        + (bSpecialEffects ? (bSecondLaser ? -38 : 38) : (bSecondLaser ? -25 : 25));
            final int y = GameLoop.iMapPosY_ + sCurPosY_ + (bSpecialEffects ? (bSecondLaser ? -30 : -30) : (bSecondLaser ? 2 : 2));
            final int iOuterColor = bDoubleLaser ? 0xCCFF : 0xCC00;
            final int iMiddleColor = bDoubleLaser ? 0xFFFF : 0xFF00;
            final int iInnerColor = bDoubleLaser ? 0xFFFFFF : 0xFFFFFF;
            // During charging, the aura is three pairs of perpendicular lines through the centre,
            // each pair rotated a third of 90 from the last, giving six evenly spaced lines of
            // half-length sLength. The colour toggle gives outer, inner, inner, outer, outer,
            // inner across the six lines.
            if (isMappedEventEnabled(Actions.sGrowingLaser_))
            {
                  final short sLength = sLaser_[LaserData.byAuraLength_];
                  final int iAngle = ConstsMacros.getTrigoAngle(sLaser_[LaserData.byAuraAngle_]);
                  final int iCurAngleStep = ConstsMacros.getTrigoAngle(90) / 3;
                  final int iNbLoops = 3;
                  int iCurAngle = iAngle;
                  int r = 1;
                  g.setColor(iOuterColor);
                  for (int i = 0; i < iNbLoops; ++i)
                  {
                        final int cos_a = ConstsMacros.getTrigoCoord(sLength * ConstsMacros.cos(iCurAngle));
                        final int sin_a = ConstsMacros.getTrigoCoord(sLength * ConstsMacros.sin(iCurAngle));
                        g.drawLine(x + cos_a, y + sin_a, x - cos_a, y - sin_a);
                        r ^= 1;
                        g.setColor(r != 0 ? iOuterColor : iInnerColor);
                        g.drawLine(x + sin_a, y - cos_a, x - sin_a, y + cos_a);
                        iCurAngle += iCurAngleStep;
                  }
            }
            // Discs are drawn largest first so the smaller ones show on top; they are skipped on
            // blink frame 4 once the beam is complete.
            if (isMappedEventDisabled(Actions.sLaserComplete_) || sLaser_[LaserData.byFrameType_] != 4)
            {
                  renderLaserConcentration(g, x, y, iOuterColor, sLaser_[LaserData.byOuterDiameter_]);
                  renderLaserConcentration(g, x, y, iMiddleColor, sLaser_[LaserData.byInnerDiameter_]);
                  renderLaserConcentration(g, x, y, iInnerColor, sLaser_[LaserData.byCenterDiameter_]);
            }
      }

      protected void renderLaserFire(Graphics g, int x, int y, int iWidth, int iHeight, int iColor)
      {
            g.setColor(iColor);
            ConstsMacros.fillrect(g, x, y, iWidth, iHeight);
      }

      /**
       * Three nested bars of widths 16, 14 and 11 have left edges 8, 7 and 5 left of the beam's X.
       * Each top comes from a Settings.DrCortex offset, but all share the bottom iTemp, the outer
       * bar's top plus the beam length, so their heights differ.
       */
      protected void renderLaserFire(Graphics g, boolean bDoubleLaser, boolean bSpecialEffects, boolean bSecondLaser)
      {
            final int x = GameLoop.iMapPosX_ + sCurPosX_
                        + (bSpecialEffects ? (bSecondLaser ? -38 : 38) : (bSecondLaser ? -25 : 25));
            final int y = GameLoop.iMapPosY_ + sCurPosY_ + (bSpecialEffects ? (bSecondLaser ? -30 : -30) : (bSecondLaser ? 2 : 2));
            final int iOuterColor = bDoubleLaser ? 0xCCFF : 0xCC00;
            final int iMiddleColor = bDoubleLaser ? 0xFFFF : 0xFF00;
            final int iInnerColor = bDoubleLaser ? 0xFFFFFF : 0xFFFFFF;
            final int iLaserDiameter = bDoubleLaser ? 16 : 16;
            final int iCenterDiameter = bDoubleLaser ? 11 : 11;
            final int iInnerDiameter = bDoubleLaser ? 14 : 14;
            int iCornerX = x - (bDoubleLaser ? 8 : 8);
            int iCornerY = y
                        + (bDoubleLaser ? Settings.DrCortex.sDoubleLaserOuterPositionY_ : Settings.DrCortex.sLaserBeamOuterPositionY_);
            int iTemp = iCornerY + sLaser_[LaserData.byLength_];
            // Hidden on blink frame 4 once complete, matching the discs.
            if (isMappedEventDisabled(Actions.sLaserComplete_) || sLaser_[LaserData.byFrameType_] != 4)
            {
                  renderLaserFire(g, iCornerX, iCornerY, iLaserDiameter, iTemp - iCornerY, iOuterColor);
                  iCornerX = x - (bDoubleLaser ? 7 : 7);
                  iCornerY = y + (bDoubleLaser ? Settings.DrCortex.sDoubleLaserInnerPositionY_
                              : Settings.DrCortex.sLaserBeamInnerPositionY_);
                  renderLaserFire(g, iCornerX, iCornerY, iInnerDiameter, iTemp - iCornerY, iMiddleColor);
                  iCornerX = x - (bDoubleLaser ? 5 : 5);
                  iCornerY = y + (bDoubleLaser ? Settings.DrCortex.sDoubleLaserCenterPositionY_
                              : Settings.DrCortex.sLaserBeamCenterPositionY_);
                  renderLaserFire(g, iCornerX, iCornerY, iCenterDiameter, iTemp - iCornerY, iInnerColor);
            }
      }

      /**
       * Reactor layers are switched back on after every animation change.
       */
      public void setAnimation(int iAnim)
      {
            super.setAnimation(iAnim);
            activateReactors();
      }

      // Reactor sprite layers
      public void activateReactors()
      {
            rSprite_.activateLayer(6657);
            rSprite_.activateLayer(6658);
            rSprite_.activateLayer(6660);
            rSprite_.activateLayer(6659);
      }

      public void deactivateReactors()
      {
            rSprite_.deactivateLayer(6657);
            rSprite_.deactivateLayer(6658);
            rSprite_.deactivateLayer(6660);
            rSprite_.deactivateLayer(6659);
      }
}

public class Crash extends CrashGameObject implements IProjectileLauncher {
   protected static short sRunSpeed_;
   protected static short sDashSpeed_;
   public static short sHitWallSpeedX_;
   protected static short sComboTiming_;
   protected static boolean bNextAttackTriggered_ = false;
   protected static boolean bElementalSeenNikki_ = false;
   protected static boolean bAssButtJumpSent_ = false;
   public static byte byCurrentHealth_;
   public static byte byMaxHealth_;
   protected static byte byCurrentDamage_;
   protected static CrashGameObject rCurrentAttacker_;
   protected static byte byDamageEarthWumpa_;
   protected static byte byDamageFireWumpa_;
   public static int iElementalCounter_;
   protected static int iElementalDamageFactor_;
   public static short sWumpas_;
   protected static byte byAttackState_ = 0;
   public static IChoker rChoker_;
   public static int iGenericCounter_;
   protected static Sprite rTubeSprite_;
   protected static short sLastCheckPointX_;
   protected static short sLastCheckPointY_;
   protected static byte byLastCheckPointSide_;
   protected static short sLastCheckPointWumpas_;
   protected static int iLastCheckPointElementalCounter_;
   protected static byte byLastCheckPointAvailableElementals_ = 15;
   public static byte[] byarrWumpas_;
   protected static byte bySwitch_ = 0;
   protected static Projectile rProjectile_;
   public static byte byAvailableElementals_ = 15;
   public static byte byActiveElemental_ = 0;
   protected static byte byNextState_;
   protected static byte byComboIndex_;

   public void loadInstanceProperties(short[] properties) {
      // Exactly one property is expected: the initial side.
      ConstsMacros.assert_(properties.length == 1, "Crash.loadInstanceProperties => Invalid property number !");
      this.setSide((byte)properties[0]);
   }

   public void completeObject() {
      if (World.bWorldDay_) {
         rTubeSprite_ = Sprite.getSprite(18);
      } else {
         // Outside day mode the tube sprite is built with a generated style list.
         rTubeSprite_ = Sprite.getSprite(18, null, GameLoop.imgGenerateStyleList(new byte[]{0}));
      }

      rTubeSprite_.playLoopedAnim();
      rTubeSprite_.hideSprite(true);
      // Only the first load records a checkpoint, so a respawn keeps the one already saved.
      if (World.bFirstLoad_) {
         this.setLastCheckPoint(this.sCurPosX_, this.sCurPosY_, (short)this.bySide_);
      }

      this.putOnWorld();
      if (World.byCurrentLevel_ != -1 && (Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 9 || Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 2 || Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 13)) {
         TextPrompt.manageTuto(65536);
      }

      if (World.byCurrentLevel_ != -1 && Minimap.byarrLevelIDs_[World.byCurrentLevel_] == 0 && (byAvailableElementals_ & 2) != 0) {
         TextPrompt.manageTuto(131072);
      }

   }

   protected void continueCombo() {
      this.enableMappedEvent(4194304L);
      // Attack state 0 sends event 22 at once; any other state delays it by sComboTiming_.
      if (byAttackState_ == 0) {
         Messenger.addEvent((short)22, 0L, this);
      } else {
         Messenger.addEvent((short)22, (long)sComboTiming_, this);
      }

   }

   public void jumpToNextAnchor() {
      // State 36 ignores anchor jumps entirely: no event, no speed and no collision change.
      if (this.byState_ != 36) {
         short destX = (short)World.getBoss().getCurrentJumpDestinationX();
         short destY = (short)World.getBoss().getCurrentJumpDestinationY();
         short duration = (short)World.getBoss().getCurrentJumpDuration();
         this.disableConfiguration(128);
         if (World.getBoss().getCurrentJump() >= 0) {
            // Fires at three quarters of the jump, e.g. duration 800 gives 800 - 200 = 600. A
            // negative current jump fires it at once.
            Messenger.addEvent((short)69, (long)(duration - (duration >> 2)), this);
         } else {
            Messenger.addEvent((short)69, 0L, this);
         }

         this.jumpTo(destX, destY, (long)duration);
         Messenger.removeNextOccurrenceOfEvent((short)41);
         this.disableCollision(2);
      }

   }

   public void jumpTo(short destX, short destY, long duration) {
      sHitWallSpeedX_ = 0;
      this.setState((byte)4);
      World.switchKeymapForCrash((byte)9);
      this.clearAvailableEvents();
      this.enableMappedEvent(2199023255552L);
      this.enableMappedEvent(1099511627776L);
      int dx = destX - this.sCurPosX_;
      int dy = destY - this.sCurPosY_;
      this.iYSpeedTime_ = 0;
      this.iXSpeedTime_ = 0;
      this.sDestinationX_ = destX;
      this.sDestinationY_ = destY;
      DebugConsole.debug(64, new StringBuffer().append("Destination : ").append(destX).append(" ").append(destY).toString());
      DebugConsole.debug(64, new StringBuffer().append("Dx : ").append(dx).append(" ").append(dy).toString());
      // Speeds scale distance by 1500 / duration, e.g. dx = 300 over duration 1500 gives an X
      // speed of 300. duration must be non-zero, or the division throws.
      this.sXSpeed_ = (short)((int)((long)dx * 1500L / duration));
      // The extra term grows with duration and is always subtracted, e.g. dy = 0 over duration
      // 1500 gives 0 - 225 = -225.
      this.sYSpeed_ = (short)((int)((long)dy * 1500L / duration - 300L * duration / 2000L));
      if (this.isMovingLeft()) {
         this.setSide((byte)1);
      } else {
         this.setSide((byte)0);
      }

   }

   protected void testJumpDestination() {
      DebugConsole.debug(64, new StringBuffer().append("TEST ! ").append(this.sCurPosY_).toString());
      // The target counts as reached inside an open box 40 units each way, 79 units wide. The
      // position is then snapped exactly onto the destination.
      if (this.sCurPosX_ > this.sDestinationX_ - 40 && this.sCurPosX_ < this.sDestinationX_ + 40 && this.sCurPosY_ > this.sDestinationY_ - 40 && this.sCurPosY_ < this.sDestinationY_ + 40) {
         this.clearSpeeds();
         this.teleport(this.sDestinationX_, this.sDestinationY_);
         DebugConsole.debug(64, "Reached Jump point!");
         if (World.isBossLevel()) {
            World.getBoss().crashCliffHanging();
         }

         if (World.getBoss().getState() != 9 && World.getBoss().getState() != 10) {
            DebugConsole.debug(64, "Enable Help anchor jump");
            this.enableHelp((short)42, (short)0, 5, (CrashGameObject)null);
         }

         this.enableCollision(2);
      }

   }

   public void setLastCheckPoint(short checkPointX, short checkPointY, short side) {
      sLastCheckPointX_ = checkPointX;
      sLastCheckPointY_ = checkPointY;
      byLastCheckPointSide_ = (byte)side;
      byLastCheckPointAvailableElementals_ = byAvailableElementals_;
      iLastCheckPointElementalCounter_ = iElementalCounter_;
      World.removeObjectBeforeCheckPoint();
      if (CrashEngine.barrBonuses_ != null) {
         sLastCheckPointWumpas_ = sWumpas_;
         // Rounds up to whole bytes at 7 flags per byte, e.g. a 10x10 map gives (100 + 6) / 7 = 15
         // bytes, room for 105 flags. The packing loop below relies on barrBonuses_ having no more
         // entries than that.
         int byteCount = (GameLoop.sMapWidth_ * GameLoop.sMapHeight_ + 6) / 7;
         // The array is reused when it is large enough, and only the first byteCount bytes are
         // cleared before packing.
         if (byarrWumpas_ == null || byarrWumpas_.length < byteCount) {
            byarrWumpas_ = new byte[byteCount];
         }

         for(int index = 0; index < byteCount; ++index) {
            byarrWumpas_[index] = 0;
         }

         // Pack the bonus flags, 7 bits per byte
         int byteIndex = 0;
         // Flags fill bit 6 down to bit 0, so bit 7 is never set and every stored byte stays
         // non-negative.
         int mask = 64;

         for(int bonus = 0; bonus < CrashEngine.barrBonuses_.length; ++bonus) {
            if (CrashEngine.barrBonuses_[bonus]) {
               byarrWumpas_[byteIndex] = (byte)(byarrWumpas_[byteIndex] | mask);
            }

            mask >>= 1;
            if (mask == 0) {
               ++byteIndex;
               mask = 64;
            }
         }
      }

   }

   public void stop() {
      super.stop();
      this.setState((byte)0);
      World.switchKeymapForCrash((byte)0);
   }

   public void moveTo(int x, int y, int duration) {
      this.setState((byte)1);
      this.sMovingSpeedX_ = sRunSpeed_;
      // Side 0 only when the target is strictly to the right; an equal X gives side 1.
      this.setSide((byte)(x > this.sCurPosX_ ? 0 : 1));
      super.moveTo(x, y, duration);
   }

   public void dashTo(int x, int y, int duration) {
      this.sMovingSpeedX_ = sDashSpeed_;
      this.setState((byte)2);
      this.setSide((byte)(x > this.sCurPosX_ ? 0 : 1));
      Messenger.removeNextOccurrenceOfEvent((short)48);
      super.moveTo(x, y, duration);
   }

   public void restartLastCheckPoint() {
      GameLoop.startTransition(GameLoop.iCurrentPhase_, false, (byte)0, (byte)2);
      if (World.isBossLevel()) {
         World.getBoss().crashDied();
      }

      World.resetPool();
      CrashGameObject.releaseAllTemporaryObjects();
      CrashGameObject.cleanStaticCollisionLists();
      CrashEngine.cleanLists();
      Messenger.clean();
      TextPrompt.clean();
      CrashEngine.enableRender(8192);
      MapLoader.mapLoadFirstSection(World.byCurrentMap_, 0);
      Camera.init();
      Camera.enableMapScrolling();
      Camera.setGhostMode();
      World.handleEvent((short)110);
      Camera.enableUpdate();
      Camera.forceToTarget();
      Platform.findUpdateZones();
      CrashGameObject.computeAllUpdateZones();
      CrashGameObject.completeAllObjects();
      // Only runs after a checkpoint was saved while CrashEngine.barrBonuses_ existed.
      // barrBonuses_ must have the same length it had at save time, because the bit walk follows
      // that length.
      if (byarrWumpas_ != null) {
         sWumpas_ = sLastCheckPointWumpas_;
         // Unpack the bonus flags, 7 bits per byte
         int byteIndex = 0;
         int mask = 64;

         for(int bonus = 0; bonus < CrashEngine.barrBonuses_.length; ++bonus) {
            // Reads the bits in the same order setLastCheckPoint wrote them, starting at bit 6 of
            // byte 0.
            CrashEngine.barrBonuses_[bonus] = (byarrWumpas_[byteIndex] & mask) != 0;
            mask >>= 1;
            if (mask == 0) {
               ++byteIndex;
               mask = 64;
            }
         }
      }

      GameLoop.iPreviousPhase_ = -1;
      // Integer division snaps Y to a multiple of 16, e.g. 100 gives 96. Negative values round
      // toward zero, so -20 gives -16.
      int tileY = sLastCheckPointY_ / 16;
      this.teleport(sLastCheckPointX_, tileY * 16);
      this.putOnWorld();
      // The stored previous position is set to the respawn point, so it no longer holds the
      // position where the character died.
      this.sOldPosX_ = this.sCurPosX_;
      this.sOldPosY_ = this.sCurPosY_;
      Camera.setTargetViewMode();
      Camera.forceToTarget();
      this.setObjectType(1);
      // Elementals and their counter come back to their checkpoint values, while health is
      // refilled to the maximum rather than restored.
      byAvailableElementals_ = byLastCheckPointAvailableElementals_;
      iElementalCounter_ = iLastCheckPointElementalCounter_;
      byCurrentHealth_ = byMaxHealth_;
      byCurrentDamage_ = 1;
      rCurrentAttacker_ = null;
      this.clearSpeeds();
      this.setState((byte)0);
      this.setSide(byLastCheckPointSide_);
      World.switchKeymapForCrash((byte)0);
      this.disableConfiguration(128);
      GameLoop.stopAudio();
      ConstsMacros.playLevelTheme();
   }

   public void animationEnd() {
      switch (this.byState_) {
         case 5:
            this.setState((byte)0);
            World.switchKeymapForCrash((byte)0);
            break;
         // Falls through on purpose: state 7 clears the flag and then shares the combo handling of
         // states 6, 12 and 14.
         case 7:
            bAssButtJumpSent_ = false;
         case 6:
         case 12:
         case 14:
            if (!bNextAttackTriggered_) {
               this.continueCombo();
            } else {
               this.attack();
               bNextAttackTriggered_ = false;
            }
            break;
         // Falls through into state 8 after stopping horizontal motion.
         case 37:
            this.clearXSpeed();
         case 8:
            // Both branches enter state 4. While the boss is in state 3, a mapped event is enabled
            // in place of switching to keymap 1.
            if (World.getBoss() != null && World.getBoss().getState() == 3) {
               this.setState((byte)4);
               this.enableMappedEvent(549755813888L);
            } else {
               this.setState((byte)4);
               World.switchKeymapForCrash((byte)1);
            }
            break;
         case 16:
            this.setState((byte)4);
            DebugConsole.debug(64, "byFall_ 7");
            break;
         case 17:
            this.jump(1 - this.bySide_);
            this.disableConfiguration(128);
            break;
         case 19:
            this.setState((byte)0);
            World.switchKeymapForCrash((byte)0);
            this.disableConfiguration(128);
            break;
         case 27:
            this.setState((byte)28);
            World.switchKeymapForCrash((byte)10);
            break;
         case 30:
            this.setState((byte)0);
            World.switchKeymapForCrash((byte)0);
            break;
         case 31:
            this.launchElementalRangedAttack();
            break;
         case 32:
            this.launchElementalWumpa();
            break;
         case 35:
            this.setState((byte)0);
            this.clearXSpeed();
            break;
         case 43:
            // A pending state of -1 means there is no follow-up state, so the character returns to
            // state 0.
            if (byNextState_ == -1) {
               Messenger.addEvent((short)2410);
               this.setState((byte)0);
               World.switchKeymapForCrash((byte)0);
            } else {
               this.setState(byNextState_);
            }
            break;
         case 44:
            this.setDoubleJumpAnim();
            break;
         default:
            break;
      }

   }

   protected void hitStepBack(byte side) {
      // A hit is ignored only in state 25 while the choker is the current attacker and cannot be
      // ended early.
      if (this.byState_ != 25 || rChoker_ == null || rCurrentAttacker_ != rChoker_ || rChoker_.canBeEndedPrematurely()) {
         if (this.byState_ != 10 && this.byState_ != 9 && this.byState_ != 20) {
            if (this.isElemental()) {
               ConstsMacros.playElementalHurtSound();
               // A damage value of -1 kills at once. Otherwise the counter drops by damage times
               // factor, e.g. 2 * 50 = 100.
               if (byCurrentDamage_ == -1) {
                  this.startDeath();
               } else {
                  iElementalCounter_ -= byCurrentDamage_ * iElementalDamageFactor_;
                  this.setState((byte)5);
               }
            } else {
               if (this.byState_ == 19 || this.byState_ == 33) {
                  World.switchKeymapForCrash((byte)0);
                  this.disableConfiguration(128);
               }

               this.loseHPandDieIFN();
               if (byCurrentHealth_ > 0) {
                  this.lookTowards(rCurrentAttacker_);
                  ConstsMacros.playHurtSound();
                  if (this.isConfigurationDisabled(65536)) {
                     this.setState((byte)34);
                     this.disableConfiguration(128);
                     // This knockback only happens when configuration 65536 is disabled, and side
                     // 1 pushes toward negative X.
                     this.sXSpeed_ = (short)(side == 1 ? -80 : 80);
                     Messenger.reAddEvent((short)33, 200L, this);
                  }
               }
            }
         } else {
            ConstsMacros.playHurtSound();
            this.setState((byte)20);
            int knockback = 30;
            if (rCurrentAttacker_ != null) {
               // The push is 30 away from the attacker on each axis. An equal coordinate pushes in
               // the negative direction.
               this.sXSpeed_ = (short)(rCurrentAttacker_.sCurPosX_ < this.sCurPosX_ ? knockback : -knockback);
               this.sYSpeed_ = (short)(rCurrentAttacker_.sCurPosY_ < this.sCurPosY_ ? knockback : -knockback);
               this.iXSpeedTime_ = 0;
               this.iYSpeedTime_ = 0;
            }

            this.loseHPandDieIFN();
            CrashEngine.addImage(World.rFxHitSmall_, 100, this.sCurPosX_, this.sCurPosY_);
         }
      }

   }

   protected void launchEarthElementalWumpa() {
      // With this flag set, no counting, camera shake or object hits happen here.
      if (bElementalSeenNikki_) {
         this.setState((byte)39);
         Messenger.addEvent((short)22, 1L);
      } else if (iGenericCounter_ < 4) {
         this.setState((byte)39);
         ++iGenericCounter_;
         // Only the fourth launch schedules event 22. Earlier ones schedule event 47, and at 4 or
         // more nothing happens.
         if (iGenericCounter_ == 4) {
            Messenger.addEvent((short)22, 1000L);
         } else {
            Messenger.addEvent((short)47, 1000L);
         }

         CrashGameObject object = World.getCrash().findFirstObjectToUpdate();
         Camera.setCenterMode();
         Camera.setShakingMagnitude(13, 13);
         Messenger.addEvent((short)103);
         Messenger.addEvent((short)104, 1200L);

         // The scan stops at the first object whose left limit is past the right screen edge, so
         // it relies on objects being ordered by left limit.
         for(; object != null && object.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth(); object = object.nextLowerToUpperObject()) {
            if (object.getObjectType() == 16) {
               if (object.isOnScreen()) {
                  object.clearSpeeds();
                  object.hit(byDamageEarthWumpa_);
                  Messenger.reAddEvent((short)508, 1200L, object);
               }
            } else if (object.getObjectType() == 32768 && object.isOnScreen()) {
               Door door = (Door)object;
               if (door.byType_ == 4 || door.byType_ == 0) {
                  door.open();
               }
            }
         }

         ++byComboIndex_;
      }

   }

   protected void launchRadialElementalWumpa() {
      // Only elementals 3 and 2 launch waves: 3 gives 3 waves with parameter 2, 2 gives 5 waves
      // with parameter 1.
      if (byActiveElemental_ == 3 || byActiveElemental_ == 2) {
         int projectileParam;
         int maxWaves;
         if (byActiveElemental_ == 3) {
            projectileParam = 2;
            maxWaves = 3;
         } else {
            projectileParam = 1;
            maxWaves = 5;
         }

         // iGenericCounter_ is also used by launchEarthElementalWumpa, so both read the same
         // count.
         if (iGenericCounter_ < maxWaves) {
            short angle;
            // Alternate waves start 21 units apart, half the 42-unit step, so their projectiles
            // sit between those of the previous wave.
            if (bySwitch_ == 0) {
               angle = (short)ConstsMacros.getTrigoAngle(-216);
            } else {
               angle = (short)ConstsMacros.getTrigoAngle(-195);
            }

            short endAngle;
            if (bySwitch_ == 0) {
               endAngle = (short)ConstsMacros.getTrigoAngle(36);
            } else {
               endAngle = (short)ConstsMacros.getTrigoAngle(15);
            }

            int angleStep = 42;
            short centerX = (short)(this.sCurPosX_ - 8);
            short centerY = (short)(this.sCurPosY_ - 27);
            this.setState((byte)47);
            Messenger.addEvent((short)59, 300L);

            for(; angle <= endAngle; angle = (short)(angle + ConstsMacros.getTrigoAngle(angleStep))) {
               int cos = ConstsMacros.cos(angle);
               int sin = ConstsMacros.sin(angle);
               rProjectile_ = Projectile.getProjectile((short)2, (short)0, this, (byte)2, projectileParam);
               // Projectiles spawn 33 units from a point offset from the character's position, and
               // below they move outward at speed 100 along the same angle.
               rProjectile_.setPositionOnGlobalSpace(centerX + ConstsMacros.getTrigoCoord(cos * 33), centerY + ConstsMacros.getTrigoCoord(sin * 33));
               // All three stored previous positions are set to the spawn point, so none of them
               // differs from it.
               short[] oldPositions = rProjectile_.sarrOldPos_;
               short projectileX = rProjectile_.sCurPosX_;
               oldPositions[4] = projectileX;
               oldPositions[2] = projectileX;
               oldPositions[0] = projectileX;
               short projectileY = rProjectile_.sCurPosY_;
               oldPositions[5] = projectileY;
               oldPositions[3] = projectileY;
               oldPositions[1] = projectileY;
               rProjectile_.clearCollision();
               CrashEngine.addObjectInLayer(rProjectile_, 5);
               rProjectile_.sXSpeed_ = (short)ConstsMacros.getTrigoCoord(cos * 100);
               rProjectile_.sYSpeed_ = (short)ConstsMacros.getTrigoCoord(sin * 100);
               rProjectile_.enableConfiguration(128);
            }

            // Drops the static reference once the wave has been spawned.
            rProjectile_ = null;
            Camera.setCenterMode();
            Camera.setShakingMagnitude(6, 13);
            Messenger.addEvent((short)103);
            Messenger.addEvent((short)104, 300L);

            for(CrashGameObject object = World.getCrash().findFirstObjectToUpdate(); object != null && object.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth(); object = object.nextLowerToUpperObject()) {
               if (object.getObjectType() == 16) {
                  if (object.isOnScreen()) {
                     object.clearSpeeds();
                     if (byActiveElemental_ == 3) {
                        object.hit(byDamageFireWumpa_);
                        Messenger.reAddEvent((short)508, 300L, object);
                     } else if (CrashGameObject.canBeFrozen(object)) {
                        IceBlock block = new IceBlock();
                        block.init(object, 8000);
                        CrashEngine.addObjectInLayer(block, 5);
                     }
                  }
               } else if (object.getObjectType() == 32768 && object.isOnScreen()) {
                  Door door = (Door)object;
                  // Fire opens type 2 doors, ice opens type 1, and either one opens type 0.
                  if (byActiveElemental_ == 3 && door.byType_ == 2 || byActiveElemental_ == 2 && door.byType_ == 1 || door.byType_ == 0) {
                     door.open();
                  }
               }
            }

            ++byComboIndex_;
            ++iGenericCounter_;
            bySwitch_ = (byte)(1 - bySwitch_);
         } else {
            Camera.setTargetViewMode();
            this.setState((byte)0);
            World.switchKeymapForCrash((byte)0);
            iGenericCounter_ = 0;
            bySwitch_ = 0;
         }
      }

   }

   protected void launchElementalWumpa() {
      switch (byActiveElemental_) {
         // Elementals 1 and 3 do nothing here. Any other value returns to state 0 and sets
         // on-screen type 16 objects to state 4.
         case 1:
         case 3:
            break;
         default:
            this.setState((byte)0);

            for(CrashGameObject object = World.getCrash().findFirstObjectToUpdate(); object != null && object.getLeftLimitIFP() < Camera.sCurPosX_ + ConstsMacros.screenWidth(); object = object.nextLowerToUpperObject()) {
               if (object.getObjectType() == 16 && object.isOnScreen()) {
                  object.clearSpeeds();
                  object.setState((byte)4);
               }
            }
            break;
      }
   }
}

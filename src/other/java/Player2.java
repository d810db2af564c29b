/*
 * Drives one actor with lives, a carried actor and a checkpoint. startLevel loads its movement
 * tuning from a tile row into static fields, so every instance shares those values, and
 * restartLevel and resetPlayer reset them. Each frame, update counts down timers, runs per-type
 * speed and animation rules around the superclass update, then reacts to any Actor.pendingState
 * set in between. Tile contacts reach onCollide, actor contacts reach onHitBy and onContact, and
 * numbered commands reach handleCommand. Commands that cost lives go through respawnOrGameOver,
 * which starts the state-36 sequence once lives reach zero.
 */
import javax.microedition.lcdui.Graphics;

public final class Player2 extends Actor {

   /**
    * Copied from spawnX in startLevel; changeState stores it in savedPos when the requested
    * direction is already the one faced.
    */
   private static short homeX;
   /**
    * Entry 0 of the tile row read by startLevel.
    */
   protected static short spawnX;
   /**
    * Entry 5 of the startLevel tile row, negated; faceDirection uses it as the vertical speed and
    * command 57 uses three quarters of it.
    */
   private static short baseSpeed;
   /**
    * Horizontal speed magnitude for faceDirection, which takes the sign from the direction.
    */
   private static short pushSpeed;
   /**
    * Step added to or taken from speedX by commands 11 and 12.
    */
   private static short accel;
   private static short maxSpeed;
   /**
    * Alternate vertical and horizontal speeds that faceDirection uses while the action is 3; altY
    * is negated like baseSpeed.
    */
   private static short altY;
   private static short altZ;
   /**
    * Horizontal speed saved on tile contacts for types 3 and 4. update restores it when their
    * speedX drops to zero. Commands 7, 11, 12 and 34 and faceDirection clear it, as does entering
    * state 4 with positive speedY.
    */
   private static short savedSpeed;
   /**
    * Milliseconds counted down in update and clamped at zero; command 7 acts only at zero, and
    * commands 40 and 54 set it to 500.
    */
   private static long timer;
   private static boolean moving = false;
   /**
    * When set, onAnimationEnd calls countHit and clears the flag instead of posting event 22.
    */
   private static boolean pendingRestart = false;
   /**
    * While set, update skips the vertical-speed animation choice and the fall into state 4 after a
    * pending state; faceDirection clears it outside action 3.
    */
   public static boolean jumping = false;
   /**
    * Set by hitEnemy when a hit lands and cleared by initStateAnim; onHitBy considers pushing the
    * other actor only while it is set.
    */
   private static boolean attacked = false;
   /**
    * Limits the type-7 speed burst in update to once, until onAnimationEnd for type 7 clears it.
    */
   private static boolean hasFlipped = false;
   /**
    * Reduced by hitCount in respawnOrGameOver unless the canvas is animating; zero or less starts
    * the game-over path.
    */
   public static byte lives;
   /**
    * GameLogic.stage plus tile-row entry 15, set by startLevel and restored by restartLevel.
    */
   public static byte startLives;
   /**
    * Lives taken per loss; set back to 1 after each loss, at level start and on restart.
    */
   protected static byte hitCount;
   /**
    * Actor handed to dropCarried by the loss commands; every loss sets it to null.
    */
   protected static Actor carried;
   /**
    * Direction passed to hitEnemy when a type-6 actor touches a kind-16 actor.
    */
   public static byte shotDir = 1;
   public static short selectedItem;
   public static byte unusedFlag;
   /**
    * Tile data found just ahead of the actor in update; updateCollectTiles sets it to null before
    * each scan.
    */
   private static short[] currentTile;
   /**
    * Running movement sums for type 15, with y counted positive upward; command 34 zeroes both.
    */
   private static short totalDx;
   private static short totalDy;
   /**
    * Set to 0 at the start of every update.
    */
   protected static byte frameState = 0;
   private static boolean wasHit = false;
   /**
    * Horizontal speed that restoreSpeed puts back for types 3, 4 and 15; setState(0) clears it
    * except for types 8 and 15.
    */
   private static short savedXSpeed;
   /**
    * Three scaled values; startLevel overwrites them with tile-row entries 11 to 13, each passed
    * through Utils.scaleShort.
    */
   private static short[] thresholds = new short[]{Utils.scaleShort((short)24), Utils.scaleShort((short)48), Utils.scaleShort((short)100)};
   /**
    * Command number that makes handleCommand call applyTarget(null) first; -1 means none.
    */
   protected static short pendingAction;
   private static Actor pendingTarget = null;
   /**
    * Counted down by type 23 in update; at zero or below that type returns to state 4 with the
    * airborne sequence.
    */
   private static short stunTimer;
   /**
    * Set to 500 by commands 51 to 53 and counted down to zero in update.
    */
   private static short invulnTimer;
   /**
    * updateWorld captures these three fields while a checkpoint is pending, and restartLevel uses
    * them to place and face the actor.
    */
   private static short checkpointX;
   private static short checkpointY;
   private static byte checkpointDir;
   /**
    * posX recorded on game over; type 36 turns back whenever it strays more than 16 pixels either
    * side of it.
    */
   private static short anchorX;
   /**
    * Milliseconds a type-12 or type-13 actor has not moved; past 500, update calls handleAction.
    */
   private long idleTime;
   /**
    * markChanged sets both of these flags together.
    */
   public static boolean repaintFlag = false;
   public static boolean updateFlag = false;
   /**
    * Per-state bit masks handed to setMasks by startLevel; several entries are zero.
    */
   protected static final long[] stateMasks = new long[]{492598928081023L, 26308771967L, 562976260096127L, 153122473766820336L, 153122473766820224L, 536870912L, 17716740208L, 562967672258672L, 17716740224L, 30056382464L, 1688876169027584L, 3298534883328L, 17718837360L, 536871027L, 17718837360L, 144115205792602112L, 9007224487673984L, 17716740224L, 17716740336L, 17179869184L, 541065216L, 34363932672L, 1254130450432L, 0L, 0L, 292057776128L, 536871040L, 1116693585920L, 18708879630336L, 4194304L, 0L, 17179869184L, 0L, 60798612149370880L, 9126805504L, 17716740096L, 4194304L, 536870912L, 0L, 281474980904960L, 4194304L, 4194304L, 72057594042122240L, 4194304L, 153122473766820224L, 0L, 0L, 281474976710656L, 864691145635004416L, 17179869184L};
   /**
    * actorType at the end of the previous update; resetPlayer sets it to -1 so the next update
    * always sees a change.
    */
   private byte prevState;
   /**
    * Incremented by countHit, read through getHitCounter and zeroed by resetPlayer.
    */
   private static byte hitCounter;
   /**
    * Passed to setDefaults by startLevel.
    */
   public static int defaultFlags = 1154194;


   /**
    * Runs the superclass move, then notifies GameLogic about this actor only when the move
    * collided.
    */
   public final void onMove(int dx, int dy, int flags, boolean collided) {
      super.onMove(dx, dy, flags, collided);
      if(collided) {
         GameLogic.notifyActor(this);
      }

   }

   /**
    * Acts only on null: a non-null argument returns at once, while null sets pendingAction to -1.
    */
   public static void applyTarget(Actor actor) {
      if(actor != null) {
         return;
      }

      pendingAction = -1;
   }

   /**
    * Starts a leap: 1 gives negative speedX, 0 positive, and any other value zero horizontal speed
    * with the current facing kept. A frozen actor only switches to the ground sequence and keeps
    * its speeds.
    */
   private void faceDirection(int direction) {
      this.setSequence(Sequences.airborne);
      if(this.isFrozen()) {
         this.setSequence(Sequences.ground);
      } else {
         int baseY = baseSpeed;
         int baseX = pushSpeed;
         // A pending upward push while jumping adds to the launch speed, e.g. baseSpeed -200 with
         // pendingDy -30 gives speedY -230.
         if(jumping && this.pendingDy < 0) {
            baseY += this.pendingDy;
         }

         this.pendingDy = 0;
         savedSpeed = 0;
         // Action 3 swaps in the alternate speeds, enters state 44 and posts event 67 without
         // clearing jumping; other actions enter state 3.
         if(this.getAction() == 3) {
            baseY = altY;
            baseX = altZ;
            this.setDirection((byte)direction);
            this.setState((byte)44);
            Events.postEvent((short)67, 0L, this);
         } else {
            this.setState((byte)3);
            jumping = false;
         }

         if(direction == 1) {
            this.speedX = (short)(-baseX);
            this.speedRem = 0;
         } else if(direction == 0) {
            this.speedX = (short)baseX;
            this.speedRem = 0;
         } else {
            this.speedX = 0;
            this.speedRem = 0;
            // The facing stays unchanged, because setDirection below receives the current facing.
            direction = this.facing;
         }

         this.setDirection((byte)direction);
         this.speedY = (short)baseY;
         this.frameIndex = 0;
         GameLogic.playMusic((byte)1);
         // Kept so restoreSpeed can give types 3, 4 and 15 this horizontal speed back.
         savedXSpeed = this.speedX;
      }
   }

   public final void setDirX(int dx) {
      super.setDirX(dx);
   }

   public final void setDirY(int dy) {
      super.setDirY(dy);
   }

   /**
    * Always returns false; its only effect is saving speedX into savedSpeed for types 3 and 4
    * while speedY is negative.
    */
   private boolean updateCheckpoint() {
      if(this.speedY < 0 && (this.actorType == 3 || this.actorType == 4)) {
         savedSpeed = this.speedX;
      }

      return false;
   }

   /**
    * Handles a tile contact, branching first on tileData[3] and then on tileData[0]. Type 25
    * ignores every tile, and values 1 and 2 of entry 3 do nothing. Value 3 pushes the actor out
    * unless it is type 23 or 24. The default branch pushes it out for most kinds, posts event 7 on
    * a negative hitY, and ends the motion of types 26 and 15.
    */
   public final void onCollide(short[] tileData, int hitX, int hitY, int hitW, int hitH) {
      if(this.actorType == 25) {
         return;
      }

      switch (tileData[3]) {
         case 1:
            return;
         case 2:
            return;
         case 3:
            if(this.actorType != 23 && this.actorType != 24) {
               Collision.resolveHit(this, hitX, hitY, hitW, hitH);
               // A negative vertical offset changes to animation 8, queues 7 and skips every check
               // that follows.
               if(hitY < 0) {
                  this.changeAnim((short)8);
                  this.queueAnim((short)7);
                  return;
               }
            }
            break;
         default:
            short kind = tileData[0];
            switch (kind) {
               // Kinds 2 and 3 go through updateCheckpoint, which saves speed only while speedY is
               // negative, unlike kinds 6 and 7 and the default case.
               case 2:
                  this.updateCheckpoint();
                  Collision.resolveHit(this, hitX, hitY, hitW, hitH);
                  break;
               case 3:
                  this.updateCheckpoint();
                  Collision.resolveHit(this, hitX, hitY, hitW, hitH);
                  break;
               case 6:
               case 7:
                  if(this.actorType == 3 || this.actorType == 4) {
                     savedSpeed = this.speedX;
                  }

                  Collision.resolveHit(this, hitX, hitY, hitW, hitH);
                  break;
               // Kinds 10 to 13 neither save speed nor push the actor out, but still reach the
               // event and type checks below.
               case 10:
               case 11:
               case 12:
               case 13:
                  break;
               default:
                  if(this.actorType == 3 || this.actorType == 4) {
                     savedSpeed = this.speedX;
                  }

                  Collision.resolveHit(this, hitX, hitY, hitW, hitH);
                  break;
            }

            if(hitY < 0) {
               Events.postEvent((short)7);
            }

            // Type 26 stops on any solid contact: it enters state 4, resets facing, plays music 0
            // and toggles flag 128.
            if(this.actorType == 26) {
               this.setState((byte)4);
               this.resetFacing();
               GameLogic.playMusic((byte)0);
               this.toggleFlag(128);
            }

            if(this.actorType == 15) {
               // Type 15 keeps moving when an offset has the same sign as its speed on that axis,
               // e.g. speedX 40 with hitX 3 returns here; otherwise it enters state 4 and saves
               // its horizontal speed.
               if(this.speedY < 0 && hitY < 0 || this.speedX < 0 && hitX < 0 || this.speedY > 0 && hitY > 0 || this.speedX > 0 && hitX > 0) {
                  return;
               }

               this.setState((byte)4);
               savedXSpeed = this.speedX;
               this.toggleFlag(128);
            }
            break;
      }
   }

   /**
    * Visits every 16-pixel map cell covered by either the current hit box or the previous bounds
    * box. The ranges are clamped to the map, and cells whose tileOffsets entry 0 is nonzero go to
    * applyTile. Example: a hit box spanning x 20 to 40 gives columns 1 up to but not including 3.
    */
   public final void updateCollectTiles() {
      int left = this.posX + this.hitBox[0];
      int top = this.posY + this.hitBox[1];
      int right = this.posX + this.hitBox[0] + this.hitBox[2];
      int bottom = this.posY + this.hitBox[1] + this.hitBox[3];
      moving = false;
      int prevLeft = this.prevX + this.boundsBox[0];
      int prevTop = this.prevY + this.boundsBox[1];
      int prevRight = this.prevX + this.boundsBox[0] + this.boundsBox[2];
      int prevBottom = this.prevY + this.boundsBox[1] + this.boundsBox[3];
      // End indices are exclusive, so adding 1 includes the cell that holds the right or bottom
      // edge.
      int startCol = left / 16;
      int startRow = top / 16;
      int endCol = right / 16 + 1;
      int endRow = bottom / 16 + 1;
      int col2Start = prevLeft / 16;
      int row2Start = prevTop / 16;
      int col2End = prevRight / 16 + 1;
      int row2End = prevBottom / 16 + 1;
      // Widening to the previous box covers cells the actor swept through since the last frame.
      if(col2Start < startCol) {
         startCol = col2Start;
      }

      if(endCol < col2End) {
         endCol = col2End;
      }

      if(row2Start < startRow) {
         startRow = row2Start;
      }

      if(endRow < row2End) {
         endRow = row2End;
      }

      currentTile = null;
      // Clamping keeps getTileValue inside the map; an end equal to mapCols or mapRows is already
      // exclusive.
      if(startCol < 0) {
         startCol = 0;
      }

      if(endCol >= GameCanvas.mapCols) {
         endCol = GameCanvas.mapCols;
      }

      if(startRow < 0) {
         startRow = 0;
      }

      if(endRow >= GameCanvas.mapRows) {
         endRow = GameCanvas.mapRows;
      }

      // scan in the direction of movement so the nearest tiles are applied first
      boolean flagX = this.speedX > 0 || this.speedX == 0 && this.posX >= this.prevX;
      boolean flagY = this.speedY > 0 || this.speedY == 0 && this.posY >= this.prevY;

      for(int tx = startCol; tx < endCol; ++tx) {
         // Moving left reverses the column order, e.g. startCol 2 and endCol 5 give 4, 3, 2; rows
         // work the same way with flagY.
         int cx = flagX?tx:endCol - tx + startCol - 1;

         for(int ty = startRow; ty < endRow; ++ty) {
            int cy = flagY?ty:endRow - ty + startRow - 1;
            short tileIndex = Utils.getTileValue(cx, cy);
            // A value of -1 means the cell has no tile.
            if(tileIndex != -1 && GameCanvas.tileOffsets[tileIndex][0] != 0) {
               this.applyTile(GameCanvas.tileOffsets[tileIndex], cx, cy);
            }
         }
      }

   }

   /**
    * Types 19 and 33 never resolve tiles; every other type passes tiles with a nonzero first entry
    * to Collision.resolveTile.
    */
   public final void applyTile(short[] tileData, int x, int y) {
      if(this.actorType != 19 && this.actorType != 33) {
         if(tileData[0] != 0) {
            Collision.resolveTile(this, x, y, tileData);
         }
      }
   }

   /**
    * When the actor already faces the requested direction, it stores homeX in savedPos, queues the
    * animation of that number, enters state 1 and marks a repaint. A different direction only
    * turns the actor and calls restoreSpeed.
    */
   private void changeState(byte status) {
      if(this.facing == status) {
         this.savedPos = homeX;
         this.queueAnim(status);
         this.setState((byte)1);
         this.setDirection(status);
         markChanged();
      } else {
         this.setDirection(status);
         this.restoreSpeed();
      }

   }

   /**
    * Action 43 drops to state 0 without resetting facing. Any other action resets facing. Actions
    * 20, 21, 29 and 39 to 42 stop there, and 36 sets GameLogic.pendingReset. The rest return to
    * state 0 with music 0.
    */
   private void handleAction() {
      if(this.getAction() == 43) {
         this.setState((byte)0);
      } else {
         this.resetFacing();
         switch (this.getAction()) {
            case 20:
               return;
            case 21:
               return;
            case 29:
               return;
            case 36:
               GameLogic.pendingReset = true;
               return;
            case 39:
               return;
            case 40:
               return;
            case 41:
               return;
            case 42:
               return;
            default:
               this.setState((byte)0);
               GameLogic.playMusic((byte)0);
         }
      }
   }

   /**
    * Maps a numbered command to an action; many numbers are accepted and ignored. A command equal
    * to pendingAction first clears pendingAction through applyTarget(null).
    */
   public final void handleCommand(short command) {
      if(command == pendingAction) {
         applyTarget((Actor)null);
      }

      switch (command) {
         case 0:
            this.changeState((byte)0);
            return;
         case 1:
            this.changeState((byte)1);
            return;
         case 2:
            return;
         case 3:
            return;
         case 4:
            // Commands 4, 5 and 6 map to faceDirection arguments 1, 0 and -1.
            this.faceDirection(1);
            return;
         case 5:
            this.faceDirection(0);
            return;
         case 6:
            this.faceDirection(-1);
            return;
         case 7:
            // While timer is still running, command 7 is ignored.
            if(timer <= 0L) {
               this.resetFacing();
               savedSpeed = 0;
               this.setState((byte)0);
               GameLogic.playMusic((byte)0);
            }

            return;
         case 8:
            return;
         case 9:
            this.setState((byte)6);
            return;
         case 10:
            this.setState((byte)7);
            return;
         case 11:
            // Commands 11 and 12 change speed by accel within plus or minus maxSpeed, e.g. speedX
            // -50, accel 20 and maxSpeed 60 give -70, clamped to -60. Facing changes only once the
            // speed has the new sign.
            this.speedX = (short)(this.speedX - accel);
            if(this.speedX < -maxSpeed) {
               this.speedX = (short)(-maxSpeed);
            }

            if(this.speedX < 0) {
               this.setDirection((byte)1);
            }

            savedSpeed = 0;
            markChanged();
            return;
         case 12:
            this.speedX = (short)(this.speedX + accel);
            if(this.speedX > maxSpeed) {
               this.speedX = maxSpeed;
            }

            if(this.speedX > 0) {
               this.setDirection((byte)0);
            }

            savedSpeed = 0;
            markChanged();
            return;
         case 13:
            return;
         case 14:
            return;
         case 15:
            return;
         case 16:
            return;
         case 17:
            return;
         case 18:
            return;
         case 19:
            return;
         case 20:
            return;
         case 21:
            this.countHit();
            return;
         case 22:
            this.handleAction();
            return;
         case 23:
            return;
         case 24:
            return;
         case 25:
            return;
         case 26:
            return;
         case 27:
            return;
         case 28:
            return;
         case 29:
            // Command 29 is a loss. Types 19 and 33 first play music 0 and toggle flag 128. With
            // flag 65536, carried is dropped unless its kind is 131072 or 32, and the actor enters
            // state 5. respawnOrGameOver then takes lives.
            if(this.actorType == 19 || this.actorType == 33) {
               GameLogic.playMusic((byte)0);
               this.toggleFlag(128);
            }

            if(this.hasFlag(65536)) {
               if(carried != null && carried.getKind() != 131072 && carried.getKind() != 32) {
                  this.dropCarried(carried);
               }

               this.setState((byte)5);
               GameLogic.playMusic((byte)0);
               this.toggleFlag(128);
            }

            this.respawnOrGameOver();
            return;
         case 30:
            return;
         case 31:
            return;
         case 32:
            return;
         case 33:
            this.restoreSpeed();
            return;
         case 34:
            // Puts the actor at x 0 with y at half of spriteData[3], e.g. 24 gives 12. It clears
            // all speed and both movement sums before entering state 15.
            this.prevX = 0;
            this.prevY = (short)(0 + (this.spriteData[3] >> 1));
            this.setSpawn(0, (short)(0 + (this.spriteData[3] >> 1)));
            this.setFlag(128);
            this.speedX = 0;
            this.speedRem = 0;
            this.speedY = 0;
            this.frameIndex = 0;
            totalDx = 0;
            totalDy = 0;
            Utils.pollOutput();
            this.setState((byte)15);
            if(this.speedX < 0) {
               this.setDirection((byte)1);
            } else if(this.speedX > 0) {
               this.setDirection((byte)0);
            }

            GameLogic.playMusic((byte)1);
            savedXSpeed = this.speedX;
            savedSpeed = 0;
            return;
         case 35:
            return;
         case 36:
            return;
         case 37:
            return;
         case 38:
            return;
         case 39:
            return;
         case 40:
            GameLogic.playMusic((byte)0);
            this.toggleFlag(128);
            // With flag 65536, type 33 moves 16 pixels against its facing and enters state 5.
            // Other types enter state 26 with a 500 ms timer and a knockback of 96 in the facing
            // direction. Both then get speedY -64; without the flag only carried is cleared.
            if(this.hasFlag(65536)) {
               this.dropCarried(carried);
               carried = null;
               if(this.actorType == 33) {
                  if(this.isFacingRight()) {
                     this.posX = (short)(this.posX - 16);
                  } else {
                     this.posX = (short)(this.posX + 16);
                  }

                  this.setState((byte)5);
               } else {
                  this.setState((byte)26);
                  timer = 500L;
                  short knockback;
                  if(this.isFacingRight()) {
                     knockback = 96;
                  } else {
                     knockback = -96;
                  }

                  this.speedX = knockback;
               }

               this.speedY = -64;
            } else {
               carried = null;
            }

            this.respawnOrGameOver();
            return;
         case 41:
            return;
         case 42:
            return;
         case 43:
            return;
         case 44:
            return;
         case 45:
            return;
         case 46:
            return;
         case 47:
            return;
         case 48:
            // Type 2 ignores command 48; other types stop, and actions 1 and 34 return to state 0.
            switch (this.actorType) {
               case 2:
                  return;
               default:
                  this.stopActor();
                  if(this.getAction() == 1 || this.getAction() == 34) {
                     this.setState((byte)0);
                     GameLogic.playMusic((byte)0);
                     return;
                  }

                  return;
            }
         case 49:
            this.turnAround();
            return;
         case 50:
            return;
         case 51:
         case 52:
         case 53:
            int flag;
            // Commands 51 to 53 step 16 pixels in the facing direction, pick flag 8 or 6 by
            // facing, start 500 ms of invulnTimer and enter state 4.
            if(this.isFacingRight()) {
               this.posX = (short)(this.posX + 16);
               flag = 8;
            } else {
               this.posX = (short)(this.posX - 16);
               flag = 6;
            }

            super.setFlags(flag);
            invulnTimer = 500;
            this.resetAnim();
            this.toggleFlag(128);
            this.setState((byte)4);
            return;
         case 54:
            // With flag 65536, command 54 drops carried and enters state 26 with a 500 ms timer
            // and speedY -96; lives are taken whether or not the flag is set.
            GameLogic.playMusic((byte)0);
            this.toggleFlag(128);
            if(this.hasFlag(65536)) {
               this.dropCarried(carried);
               this.setState((byte)26);
               timer = 500L;
               this.speedY = -96;
            }

            this.respawnOrGameOver();
            return;
         case 55:
            this.jumpState((byte)0);
            return;
         case 56:
            this.jumpState((byte)1);
            return;
         case 57:
            this.resetFacing();
            this.setState((byte)3);
            // Three quarters of baseSpeed, e.g. -200 gives (3 * -200) >> 2 = -150.
            this.speedY = (short)(3 * baseSpeed >> 2);
            GameLogic.playMusic((byte)1);
            return;
         case 64:
            // The HUD is updated only when its state is 68. Icons 1282 and 1283 come first, then
            // the hitCount-dependent icons, then 1284 with a limit of 200. The flag masks are
            // swapped and event 65 is posted after 1000.
            if(this.hud.getState() == 68) {
               this.hud.addIcon(1282);
               this.hud.setIcon(1283);
               // one hit adds nothing, two hits add 1285, more hits add 1286 and 1285
               switch (hitCount) {
                  case 1:
                     break;
                  default:
                     this.hud.addIcon(1286);
                  case 2:
                     this.hud.addIcon(1285);
                     break;
               }

               this.hud.addIcon(1284);
               this.hud.setLimit(200);
               this.removeFlagMask(17179869184L);
               this.setFlagMask(4194304L);
               Events.postEvent((short)65, 1000L);
            }

            this.respawnOrGameOver();
            return;
         case 65:
            return;
         case 66:
            return;
         case 67:
            return;
         case 68:
            return;
         case 69:
            return;
         default:
            return;
      }
   }

   /**
    * Takes hitCount lives unless GameCanvas.animating, then sets hitCount to 1 and forgets
    * carried. At zero or below it starts the game-over sequence: state 36, speedY -32, speedX 64,
    * anchorX recorded for the patrol in update, menuState 0 and an idle camera. Example: lives 2
    * with hitCount 3 leaves -1 and starts it.
    */
   private void respawnOrGameOver() {
      if(!GameCanvas.animating) {
         lives = (byte)(lives - hitCount);
      }

      hitCount = 1;
      carried = null;
      if(lives <= 0) {
         this.resetFacing();
         applyTarget((Actor)null);
         this.setFlag(128);
         this.speedY = -32;
         Utils.raiseFlagB();
         // Toggled only when set, so bit 65536 always ends up cleared.
         if(this.hasBit(65536)) {
            this.toggleFlag(65536);
         }

         this.setState((byte)36);
         this.setSpeedMode(0);
         this.setDefaults(0);
         anchorX = this.posX;
         this.speedX = 64;

         // A pending event 22 is cleared first; a fresh one is then posted at 3500 ms, plus event
         // 120 at 1500 ms.
         if(Events.hasEvent((short)22)) {
            this.clearEvent((short)22);
         }

         Events.postEvent((short)22, 3500L, this);
         Events.postEvent((short)120, 1500L);
         GameCanvas.menuState = 0;
         Camera.setModeIdle();
      }

   }

   /**
    * Sets both of these shared flags together.
    */
   private static void markChanged() {
      repaintFlag = true;
      updateFlag = true;
   }

   /**
    * Type 2 keeps its motion, and types 3, 4 and 15 take back savedXSpeed. Other types reset
    * facing, and actions 1 and 34 return to state 0 with music 0.
    */
   private void restoreSpeed() {
      switch (this.actorType) {
         case 2:
            return;
         case 3:
         case 4:
         case 15:
            this.speedX = savedXSpeed;
            return;
         default:
            this.resetFacing();
            if(this.getAction() == 1 || this.getAction() == 34) {
               this.setState((byte)0);
               GameLogic.playMusic((byte)0);
               return;
            }

            return;
      }
   }

   /**
    * Adds to the shared hitCounter, stops the actor and enters state 6. The byte wraps from 127 to
    * -128, and a count reaching -1 is bumped to 0.
    */
   private void countHit() {
      ++hitCounter;
      this.stopActor();
      this.setState((byte)6);
      if(hitCounter == -1) {
         ++hitCounter;
      }

   }

   protected final void tickBase(long delta) {
      super.tickBase(delta);
   }

   /**
    * Per-frame step. It counts down timer, idles types 12 and 13, and sets per-type speeds before
    * and after the superclass update. Then it picks airborne animations, reacts to a pending
    * state, checks arrival at the target and records actorType for the next frame.
    */
   public final void update(long delta) {
      if(timer > 0L) {
         timer -= delta;
         // Clamped so a large delta never leaves timer negative.
         if(timer < 0L) {
            timer = 0L;
         }
      }

      if((this.actorType == 12 || this.actorType == 13) && this.posX == this.prevX && this.posY == this.prevY) {
         this.idleTime += delta;
         if(this.idleTime > 500L) {
            this.handleAction();
         }
      } else {
         this.idleTime = 0L;
      }

      if(this.actorType == 12 || this.actorType == 13) {
         // Types 12 and 13 clear event 22 and post it again 500 ms ahead on every frame.
         this.clearEvent((short)22);
         Events.postEvent((short)22, 500L);
      }

      frameState = 0;
      wasHit = false;
      // Type 7 gets a single 150 burst in its facing direction once the HUD count reaches 3, while
      // type 37 has that speed set every frame.
      if(!hasFlipped && this.actorType == 7) {
         if(this.hud.getCount() >= 3) {
            this.speedX = this.facing == 1?(short)(-150):(short)150;
            this.speedRem = 0;
            hasFlipped = true;
         }
      } else if(this.actorType == 37) {
         this.speedX = this.facing == 1?(short)(-150):(short)150;
         this.speedRem = 0;
      }

      super.update(delta);
      // During action 35, speedX moves 20 toward zero each frame without crossing it, e.g. 50, 30,
      // 10, 0.
      if(this.getAction() == 35) {
         if(this.speedX > 0) {
            this.speedX = (short)(this.speedX - 20);
            if(this.speedX < 0) {
               this.speedX = 0;
            }
         } else if(this.speedX < 0) {
            this.speedX += 20;
            if(this.speedX > 0) {
               this.speedX = 0;
            }
         }
      }

      if(invulnTimer > 0) {
         invulnTimer = (short)((int)((long)invulnTimer - delta));
         if(invulnTimer < 0) {
            invulnTimer = 0;
         }
      }

      // Set to -1 here, so the check further down reacts only to a value set after this point.
      Actor.pendingState = -1;
      // Types 3, 4 and 15 probe 3 pixels beyond the leading edge, at half of spriteData[1] below
      // posY. A tile with entry 3 equal to 2 sets speed 32 in the facing direction, and a stopped
      // type 3 or 4 takes savedSpeed back.
      if(this.actorType == 3 || this.actorType == 4 || this.actorType == 15) {
         int midY = this.posY + (this.spriteData[1] >> 1);
         boolean found;
         short tile;
         if((tile = GameLogic.getTileAtPixel(this.posX + this.spriteData[0] + (this.facing == 1 ? -3 : this.spriteData[2] + 3), midY)) != -1) {
            currentTile = GameCanvas.tileOffsets[tile];
            found = true;
         } else {
            found = false;
         }

         if(found && currentTile[3] == 2) {
            this.speedX = this.facing == 1?(short)(-32):(short)32;
            this.speedRem = 0;
         }

         if(this.actorType != 15 && this.speedX == 0) {
            this.speedX = savedSpeed;
         }
      }

      if(this.actorType == 36) {
         // Type 36 reverses at 16 pixels either side of anchorX with speed 64.
         if(this.posX > anchorX + 16) {
            this.speedX = -64;
         }

         if(this.posX < anchorX - 16) {
            this.speedX = 64;
         }
      }

      if(this.actorType != 7 && this.actorType != 28 && this.actorType != 27 && this.actorType != 36 && this.actorType != 22) {
         if(this.actorType == 33) {
            if(this.posX != 0 || this.posY != 0) {
               this.queueAnim((short)51);
            }
         } else if(this.actorType == 23) {
            stunTimer = (short)((int)((long)stunTimer - delta));
            if(stunTimer <= 0) {
               this.toggleFlag(128);
               this.setState((byte)4);
               this.setSequence(Sequences.airborne);
            }
         } else if(this.actorType != 25 && this.actorType != 43 && this.actorType != 24 && this.actorType != 26) {
            if(this.actorType == 44) {
               // Picks the animation from vertical speed: below -25 gives (8, 6), above 25 gives
               // (9, 7), any other nonzero value gives (8, 6), and 0 keeps the current one.
               if(this.speedY >= -25) {
                  if(this.speedY > 25) {
                     this.setAnim(9, 7);
                  } else if(this.speedY != 0) {
                     this.setAnim(8, 6);
                  }
               } else {
                  this.setAnim(8, 6);
               }

               if(this.speedY > 0) {
                  this.setState((byte)4);
               }
            } else if(this.actorType == 15) {
               // The vertical sum counts upward motion as positive, because prevY - posY is
               // positive when rising.
               totalDx += this.posX - this.prevX;
               totalDy += this.prevY - this.posY;
               this.setAnim(8, 6);
            } else if(!jumping && this.prevY != this.posY && this.getKind() != 0 && this.actorType != 9 && this.actorType != 10 && this.actorType != 5) {
               if(this.speedY >= -25) {
                  if(this.speedY > 25) {
                     this.setAnim(9, 7);
                  } else if(this.speedY != 0) {
                     this.setAnim(8, 6);
                  }
               } else {
                  this.setAnim(8, 6);
               }
            }
         }
      }

      // Outside mode two, types 9 and 10 lock the HUD while they stand still and unlock it once
      // they move.
      if((this.actorType == 9 || this.actorType == 10) && !GameLogic.isModeTwo()) {
         if(this.posX == this.prevX && this.posY == this.prevY) {
            this.hud.lock();
         } else {
            this.hud.unlock();
         }
      }

      // A pending state that differs from the HUD state is applied as flags for most types, and
      // many types not jumping then fall into state 4 with music 1.
      if(Actor.pendingState != -1 && Actor.pendingState != this.hud.getState()) {
         if(this.actorType != 11 && this.actorType != 8 && this.actorType != 18 && this.actorType != 37 && this.actorType != 7) {
            super.setFlags(Actor.pendingState);
            this.resetAnim();
         }

         if(!jumping && this.actorType != 4 && this.actorType != 3 && this.actorType != 16 && this.actorType != 17 && this.actorType != 8 && this.actorType != 15 && this.actorType != 25 && this.actorType != 26 && this.actorType != 37 && this.actorType != 7 && this.actorType != 11 && this.actorType != 21) {
            this.setState((byte)4);
            this.toggleFlag(128);
            GameLogic.playMusic((byte)1);
         }
      }

      // Within 40 pixels of the target on both axes, with the bounds excluded, the actor snaps to
      // the target and gains mask 2.
      if(this.hasFlagMask(549755813888L)) {
         if(this.posX > this.targetX - 40 && this.posX < this.targetX + 40 && this.posY > this.targetY - 40 && this.posY < this.targetY + 40) {
            this.resetFacing();
            this.setSpawn(this.targetX, this.targetY);
            this.addMask(2);
         }
      }

      // A change of actorType to 18 polls input once.
      if(this.actorType != this.prevState) {
         switch (this.actorType) {
            case 18:
               Utils.pollInput();
               break;
            default:
               break;
         }
      }

      this.prevState = this.actorType;
   }

   public final void onResume() {
      super.onResume();
   }

   /**
    * Maps a state number to a single-bit mask or -1. Several states share a bit; for example 29,
    * 40, 54, 55, 56, 64, 66 and 68 all give 17179869184. States 52 and 53 return their bit only
    * while grounded or facing right, and unlisted states return -1.
    */
   public final long getStateMask(short state) {
      switch (state) {
         case 0:
            return 2L;
         case 1:
            return 1L;
         case 2:
            return 8L;
         case 3:
            return 4L;
         case 4:
            return 16L;
         case 5:
            return 32L;
         case 6:
         case 67:
            return 64L;
         case 7:
            return 128L;
         case 8:
            return 256L;
         case 9:
            return 512L;
         case 10:
            return 1024L;
         case 11:
            return 2048L;
         case 12:
            return 4096L;
         case 13:
            return -1L;
         case 14:
            return -1L;
         case 15:
            return -1L;
         case 16:
            return -1L;
         case 17:
            return -1L;
         case 18:
            return -1L;
         case 19:
            return -1L;
         case 20:
            return -1L;
         case 21:
            return 2097152L;
         case 22:
         case 65:
            return 4194304L;
         case 23:
            return -1L;
         case 24:
            return -1L;
         case 25:
            return -1L;
         case 26:
            return -1L;
         case 27:
            return -1L;
         case 28:
            return -1L;
         case 29:
         case 40:
         case 54:
         case 55:
         case 56:
         case 64:
         case 66:
         case 68:
            return 17179869184L;
         case 30:
            return -1L;
         case 31:
            return -1L;
         case 32:
            return -1L;
         case 33:
            return 8589934592L;
         case 34:
            return 536870912L;
         case 36:
            return -1L;
         case 37:
            return -1L;
         case 38:
            return -1L;
         case 39:
            return -1L;
         case 41:
            return 1099511627776L;
         case 42:
         case 69:
            return 2199023255552L;
         case 43:
            return 8796093022208L;
         case 44:
            return 17592186044416L;
         case 45:
            return -1L;
         case 46:
            return -1L;
         case 47:
            return -1L;
         case 48:
            return 562949953421312L;
         case 49:
            return 1125899906842624L;
         case 50:
            return 2251799813685248L;
         case 51:
            return 4503599627370496L;
         case 52:
            return this.isGrounded()?18014398509481984L:-1L;
         case 53:
            return this.isFacingRight()?36028797018963968L:-1L;
         case 57:
            return 64L;
         case 58:
            return -1L;
         case 59:
            return -1L;
         case 60:
            return -1L;
         case 63:
            return -1L;
         default:
            return -1L;
      }
   }

   /**
    * Only kind-16 actors matter here. Types 25, 30 and 32, and other actors with bit 65536, are
    * skipped. Types 10, 20 and 19 ignore the hit, and type 15 stops into state 4. Any other type
    * moves one of the pair horizontally by the x offset.
    */
   public final void onHitBy(Actor other, int x, int y) {
      switch (other.getKind()) {
         case 16:
            if(this.actorType != 25 && this.actorType != 30 && this.actorType != 32 && !other.hasBit(65536)) {
               int offsetX = x;
               switch (this.actorType) {
                  case 10:
                  case 20:
                     return;
                  case 15:
                     this.setState((byte)4);
                     savedXSpeed = this.speedX;
                     this.toggleFlag(128);
                     return;
                  case 19:
                     return;
                  default:
                     if(other.canInteract(this)) {
                        boolean blocked;
                        Actor targetActor;
                        int pushX;
                        // The other actor is pushed by -x only if this actor has attacked, holds
                        // flag 65536, and the other can be pushed and lacks prop 512. The spot at
                        // other.posX - x must also not be solid, and the other must have prop 64
                        // or isSolidAtR must hold there. Otherwise this actor moves by x.
                        if(!(blocked = other.hasProp((short)512)) && attacked && other.canPush && this.hasFlag(65536)) {
                           if(Actor.isSolidAt((short)(other.posX - offsetX), other.posY, other.hitBox) || blocked || !other.hasProp((short)64) && !Actor.isSolidAtR((short)(other.posX - offsetX), other.posY, other.hitBox)) {
                              targetActor = this;
                              pushX = offsetX;
                           } else {
                              targetActor = other;
                              pushX = -offsetX;
                           }
                        } else if(!this.hasProp((short)512) && !Actor.isSolidAt((short)(this.posX + offsetX), this.posY, this.hitBox)) {
                           targetActor = this;
                           pushX = offsetX;
                        } else {
                           if(!other.canPush) {
                              break;
                           }

                           targetActor = other;
                           pushX = -offsetX;
                        }

                        Collision.resolveHit(targetActor, pushX, 0, 0, 0);
                     }
                     break;
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * Kind 16: type 6 hits the other as an Enemy in shotDir once the HUD count is at least 1. Type
    * 13 reposts event 22 at once and hits in direction 1. Kind 128: during the listed actions,
    * event 1200 is posted unless the HUD count is below the type's minimum.
    */
   public final void onContact(Actor other, int x, int y) {
      switch (other.getKind()) {
         case 16:
            if(this.actorType != 25 && this.actorType != 32) {
               switch (this.actorType) {
                  case 6:
                     if(this.hud.getCount() >= 1) {
                        this.hitEnemy((Enemy)other, x, shotDir);
                     }
                     break;
                  case 13:
                     this.clearEvent((short)22);
                     Events.postEvent((short)22, 0L, this);
                     // Falls through into case 7 and returns.
                     this.hitEnemy((Enemy)other, x, 1);
                  case 7:
                     return;
                  case 12:
                     return;
                  default:
                     break;
               }

               return;
            }
            break;
         case 128:
            switch (this.getAction()) {
               case 6:
               case 7:
               case 8:
               case 12:
               case 13:
               case 14:
               case 30:
               case 37:
                  int count = this.hud.getCount();
                  // Minimum counts: type 12 needs 2, type 7 needs 3, types 6 and 14 need 1; other
                  // types always post.
                  if(this.actorType == 12 && count < 2 || this.actorType == 7 && count < 3 || this.actorType == 6 && count < 1 || this.actorType == 14 && count < 1) {
                     return;
                  }

                  Events.postEvent((short)1200, other);
                  return;
               default:
                  return;
            }
         default:
            break;
      }
   }

   public static byte getHitCounter() {
      return hitCounter;
   }

   /**
    * Enemies with flag 1 are left alone. A hit lands in actions 8 or 37, or when the knockback
    * sign fits the facing: positive with facing 1, negative with facing 0. A landed hit sets
    * hitDirection, posts event 504 and marks attacked, and facing resets either way.
    */
   private void hitEnemy(Enemy enemy, int knockback, int direction) {
      if(!enemy.hasFlag(1)) {
         if(this.getAction() == 8 || this.getAction() == 37 || knockback > 0 && this.facing == 1 || knockback < 0 && this.facing == 0) {
            enemy.hitDirection = (byte)direction;
            Events.postEvent((short)504, enemy);
            attacked = true;
         }

         this.resetFacing();
      }
   }

   /**
    * Sets Camera.floorY before delegating. Type 0 entering state 3 records posY, type 3 entering
    * state 4 leaves it unchanged, and any other case sets -1.
    */
   public final void setState(byte formIndex) {
      short camType;
      if(this.actorType == 0 && formIndex == 3) {
         camType = this.posY;
         Camera.floorY = camType;
      } else if(this.actorType != 3 || formIndex != 4) {
         camType = -1;
         Camera.floorY = camType;
      }

      if(this.actorType == 11) {
         applyTarget((Actor)null);
      }

      if(this.actorType == 28) {
         applyTarget((Actor)null);
      }

      if(this.actorType == 25) {
         applyTarget((Actor)null);
      }

      // When type 40 enters state 40 both checks run, so speed mode 0 wins.
      if(this.actorType == 40) {
         this.setSpeedMode(1);
      }

      if(formIndex == 40) {
         this.setSpeedMode(0);
         this.setFlag(128);
      }

      // State 0 drops savedXSpeed and resets facing, except for types 8 and 15.
      if(formIndex == 0 && this.actorType != 8 && this.actorType != 15) {
         savedXSpeed = 0;
         this.resetFacing();
      }

      if(formIndex == 4 && this.speedY > 0) {
         savedSpeed = 0;
      }

      super.setState(formIndex);
   }

   /**
    * Clears attacked, configures the shared state, then picks the animation pair and sequence for
    * actorType before restarting playback. Type 36 sets pendingState 12 instead of an animation,
    * and types without a case only get the shared setup.
    */
   public final void initStateAnim(boolean flag) {
      attacked = false;
      Actor.configureState(-1, true, false, true, false);
      switch (this.actorType) {
         case 0:
            this.setAnim(1, 0);
            this.setSequence(Sequences.ground);
            break;
         case 1:
            this.setAnim(3, 2);
            this.setSequence(Sequences.ground);
            break;
         case 3:
            this.setAnim(8, 6);
            this.setSequence(Sequences.airborne);
            break;
         case 5:
            this.startAnim(11, 10, false, true);
            this.setSequence(Sequences.ground);
            break;
         case 6:
         case 14:
            this.startAnim(5, 4, false, true);
            this.setSequence(Sequences.ground);
            break;
         case 13:
            this.setAnim(14, 13);
            this.setSequence(Sequences.ground);
            break;
         case 15:
            this.setSequence(Sequences.airborne);
            break;
         case 18:
            this.setAnim(54, 53);
            this.setSequence(Sequences.ground);
            break;
         case 26:
            this.setAnim(11, 10);
            this.setSequence(Sequences.ground);
            break;
         case 33:
            this.setAnim(40, 39);
            this.setSequence(Sequences.ground);
            break;
         case 34:
            this.setAnim(11, 10);
            this.setSequence(Sequences.ground);
            break;
         case 35:
            this.startAnim(54, 53, false, true);
            break;
         case 36:
            Actor.pendingState = 12;
            this.setSequence(Sequences.ground);
            break;
         default:
            break;
      }

      this.resetPlayback();
   }

   public final void paintBase(Graphics g) {
      super.paintBase(g);
   }

   /**
    * Prepares the actor for a level. It installs masks and defaults, places the actor at screen
    * coordinates, and loads tuning from the tile row for group and index. Then it sets lives and
    * enters state 0. Facing comes from entry 14 and is assigned after setState(0), which calls
    * resetFacing for most types. Always returns 4.
    */
   public final int startLevel(int group, int index, int x, int y, short[] data) {
      this.setMasks(stateMasks);
      this.setDefaults(defaultFlags);
      this.addMask(131072);
      this.clearMask(140037);
      this.setAction((byte)3);
      this.setPosition(GameLogic.toScreenX(x), GameLogic.toScreenY(y));
      this.setMode((byte)0);
      this.setSpeedMode(1);
      short[] tileData = Utils.getTileRow(group, index);
      spawnX = tileData[0];
      baseSpeed = (short)(-tileData[5]);
      pushSpeed = tileData[6];
      altY = (short)(-tileData[7]);
      altZ = tileData[8];
      accel = tileData[9];
      thresholds[0] = Utils.scaleShort(tileData[11]);
      thresholds[1] = Utils.scaleShort(tileData[12]);
      thresholds[2] = Utils.scaleShort(tileData[13]);
      this.weight = tileData[31];
      maxSpeed = tileData[32];
      // E.g. stage 2 with entry 15 equal to 3 gives 5 lives.
      startLives = (byte)(GameLogic.stage + tileData[15]);
      lives = startLives;
      hitCount = 1;
      carried = null;
      homeX = spawnX;
      this.setState((byte)0);
      this.facing = (byte)tileData[14];
      this.initStateAnim(false);
      GameLogic.playMusic((byte)0);
      pendingAction = -1;
      return 4;
   }

   /**
    * While GameLogic.checkpointPending, records position and facing for restartLevel and resets
    * sprites before updating the view.
    */
   public final void updateWorld() {
      if(GameLogic.checkpointPending) {
         checkpointX = this.posX;
         checkpointY = this.posY;
         checkpointDir = (byte)this.facing;
         GameLogic.resetSprites();
      }

      this.updateView();
   }

   public final void revive() {
      super.revive();
      this.setState((byte)0);
      GameLogic.playMusic((byte)0);
   }

   public final void onIdle(int dx, int dy, int flags) {}

   /**
    * Tears down and reloads the level, then spawns at the checkpoint with y rounded down to a
    * 16-pixel row, e.g. checkpointY 37 gives row 2 and y 32. Lives are restored to startLives.
    */
   public final void restartLevel() {
      GameCanvas.startTransition(GameCanvas.gameMode, false, (byte)0, (byte)2);
      GameLogic.resetState();
      Actor.clearActors();
      Actor.clearCollisions();
      SpriteManager.clearAll();
      Events.clearEvents();
      ScreenTransition.reset();
      SpriteManager.setFlags(8192);
      LevelLoader.loadLevel(GameLogic.levelId, 0);
      Camera.clearState();
      Camera.activate();
      Camera.setModeIdle();
      GameLogic.handleEvent((short)110);
      Camera.flagReposition();
      Camera.snapToTarget();
      Actor.initActors();
      Actor.initCollisions();
      GameCanvas.lastGameState = -1;
      int row = checkpointY / 16;
      this.setSpawn(checkpointX, row << 4);
      this.updateView();
      // Matching prev to the new position keeps the next updateCollectTiles scan from sweeping the
      // path back to the old position.
      this.prevX = this.posX;
      this.prevY = this.posY;
      Camera.setModeFollow();
      Camera.snapToTarget();
      this.setSpeedMode(1);
      lives = startLives;
      hitCount = 1;
      carried = null;
      this.resetFacing();
      this.setState((byte)0);
      this.setDirection(checkpointDir);
      GameLogic.playMusic((byte)0);
      this.toggleFlag(128);
      GameCanvas.playChime();
      Utils.resetClock();
   }

   /**
    * Types 5, 30, 35 and 43 return to state 0, and 37 stops and then enters state 4 like 8. Types
    * 6, 12, 14 and 7, with 7 also clearing hasFlipped, continue to the tail. The tail either posts
    * event 22 at once or, with pendingRestart set, counts a hit.
    */
   public final void onAnimationEnd() {
      switch (this.actorType) {
         case 5:
            this.setState((byte)0);
            GameLogic.playMusic((byte)0);
            return;
         case 6:
         case 12:
         case 14:
            break;
         case 7:
            hasFlipped = false;
            break;
         case 37:
            this.stopActor();
         case 8:
            this.setState((byte)4);
            GameLogic.playMusic((byte)1);
            return;
         case 16:
         case 17:
         case 19:
         case 27:
            return;
         case 30:
            this.setState((byte)0);
            GameLogic.playMusic((byte)0);
            return;
         case 31:
         case 32:
            return;
         case 35:
            this.setState((byte)0);
            this.stopActor();
            return;
         case 43:
            this.setState((byte)0);
         default:
            return;
      }

      if(!pendingRestart) {
         this.setFlagMask(4194304L);
         Events.postEvent((short)22, 0L, this);
         return;
      }

      this.countHit();
      pendingRestart = false;
   }

   /**
    * carried is copied first because respawnOrGameOver sets it to null. If lives remain, the copy
    * is dropped. With flag 65536 the actor then enters state 34 with speed 80, negated for
    * direction 1, and event 33 is scheduled after 200.
    */
   private void jumpState(byte direction) {
      if(this.actorType == 19 || this.actorType == 33) {
         GameLogic.playMusic((byte)0);
         this.toggleFlag(128);
      }

      Actor held = carried;
      this.respawnOrGameOver();
      if(lives > 0) {
         this.dropCarried(held);
         if(this.hasFlag(65536)) {
            this.setState((byte)34);
            this.toggleFlag(128);
            this.speedX = (short)(direction == 1?-80:80);
            Events.scheduleEvent((short)33, 200L, this);
         }
      }

   }

   /**
    * A type of -1 sends the current lives count as status 29.
    */
   public final void showMessage(int type) {
      if(type == -1) {
         type = lives;
      }

      Actor.sendStatus((byte)type, (short)29, (Actor)null);
   }

   public final void clearInput() {
      this.hud.lock();
   }

   public final void setInputs(boolean up, boolean down, boolean fire) {
      super.setInputs(up, down, fire);
   }

   public final void reset() {
      this.resetPlayer();
   }

   public final void tickTimers(long delta) {
      super.tickTimers(delta);
   }

   public final void paintPlayer(Graphics g, int x, int y) {
      this.hud.paintAt(g, x, y);
   }

   public final void setFlags(int flag) {
      super.setFlags(flag);
   }

   /**
    * Clears the shared target, carried actor, pending command and hitCounter after the superclass
    * reset, and deactivates the HUD.
    */
   public final void resetPlayer() {
      super.resetPlayer();
      pendingTarget = null;
      carried = null;
      pendingAction = -1;
      this.prevState = -1;
      hitCounter = 0;
      this.hud.setActive(false);
   }
}

/*
 * Drives one of the boss's two fists as an event-driven state machine. Ids 230 to 237 are
 * delivered to it, either by the event sequencer or by Messenger timers it sets itself. mapEvent
 * turns each id into an Actions bit, masked per state by iarrAvailableEvents, and
 * handleEnabledEvent starts a punch, lift, patrol or sweep. A punch teleports the fist to a launch
 * spot and waits a pause before moving; checkLimit, ground contact or a clash with the other fist
 * then queues event 232 to lift it, and checkLiftPosition returns it to IDLE. Patrols keep their
 * follow-up punch in sPatrolPunchParameters_ and fire it from destinationReached.
 */
import javax.microedition.lcdui.Graphics;

public class BossFist extends CrashGameObject {
	
// Attributes

	/*** Sprite of the fire */
	Sprite rFireSprite_ = null;
	
	/*** Type of the object */
	protected byte byType_ = -1;
	
	/**
	 * Indexes into the parameter list of the triggering event, read with
	 * EventSequenceManager.getLastEventParameter; index 0 is never read here. Event 230 uses the
	 * Target set, 231 the FixedCoord set, 235 the Sweep index and 233/234 the Patrol set. The
	 * punch that follows a patrol reads the same Target or FixedCoord order, starting five slots
	 * later.
	 */
	protected final class EventParameters {
	
		public static final byte byTargetLeftEdge_ = 1;
		public static final byte byTargetRightEdge_ = 2;
		public static final byte byTargetSpeed_ = 3;
		public static final byte byTargetLift_ = 4;
		public static final byte byTargetDestination_ = 5; // Offset of destination point
		public static final byte byTargetPause_ = 6;
		/**
		 * Also used as an index: patrolAndHitCrash subtracts 1 from it to store the patrol punch's
		 * pause in slot 6 of sPatrolPunchParameters_.
		 */
		public static final byte byTargetNbParameters_ = 7;
		
		public static final byte byFixedCoordPosition_ = 1;
		public static final byte byFixedCoordSpeed_ = 2;
		public static final byte byFixedCoordLift_ = 3;
		public static final byte byFixedCoordDestination_ = 4; // Destination is boss position + offset
		public static final byte byFixedCoordPause_ = 5;
		public static final byte byFixedCoordNbParameters_ = 6;
		
		public static final byte bySweepSpeed_ = 1;

		public static final byte byPatrolUpperPoint_ = 1;
		public static final byte byPatrolLowerPoint_ = 2;
		public static final byte byPatrolDuration_ = 3;
		public static final byte byPatrolSpeed_ = 4;
		public static final byte byPatrolOffset_ = 5;
		/**
		 * Equal to byPatrolOffset_, the last patrol slot, so both patrol-and-hit variants read
		 * their follow-up punch from parameter 6 onwards.
		 */
		public static final byte byPatrolNbParameters_ = 5;
		
	}
	
	/*** Types of fist */
	public class Type {
		
		public static final byte byLeftFist_ = 0;
		public static final byte byRightFist_ = 1;
		
	}
	
	/*** Sides of fist attack */
	public class Sides {
		
		/**
		 * These values are also passed to Crash's setSide in hitOrRepulseCrash, so they double as
		 * Crash side values.
		 */
		public static final byte byHorizontal_ = 0;
		public static final byte byVertical_ = 1;
		
	}
	
	/**
	 * State ids double as row indexes into iarrAvailableEvents, e.g. IDLE 0 reads mask 35 and
	 * SWEEP 4 reads mask 256.
	 */
	public class States {
		
		public static final byte byIdle_ = 0;
		public static final byte byPunch_ = 1;
		public static final byte byLift_ = 2;
		public static final byte byPatrol_ = 3;
		public static final byte bySweep_ = 4;
	}
	
	
	/*** Actions */
	public class Actions {
		/*** Nothing to do */
		public static final short byNone_ = 0;
		/*** Hit Crash */
		public static final short byHitCrash_ = 1;
		/*** Hit a fixed point */
		public static final short byHitPoint_ = 2;
		/*** Lift up */
		public static final short byLift_ = 4;
		/*** Return to IDLE state */
		public static final short byReturnToIdle_ = 8;
		/*** Check limit to return to IDLE state */
		public static final short byCheckLimit_ = 16;
		/*** Patrol */
		public static final short byPatrol_ = 32;
		/*** End of patrol */
		public static final short byEndPatrol_ = 64;
		/*** Sweep Floor */
		public static final short bySweep_ = 128;
		/*** Check if out of screen to return to IDLE state */
		public static final short byCheckOutOfScreen_ = 256;
		/*** Check if punch event is available */
		public static final short byPatrolPunchAvailable_ = 512;
		/*** Punch */
		public static final short byPunch_ = 1024;
		
		/*** Lift vertically */
		public static final byte byVerticalLift_ = 2;
		/*** Punch horizontally */
		public static final byte byHorizontalPunch_ = 4;
		/*** Lift horizontally */
		public static final byte byHorizontalLift_ = 8;
		/*** Go horizontally */
		public static final byte byGoHorizontal_ = 16;
		/*** Go vertically */
		public static final byte byGoVertical_ = 32;
		/*** Draw shadow */
		public static final byte byDrawShadow_ = 64;
	}
	
	/*** Destination on the X axis */
	protected short sDestinationX_ = -1;

	/*** Lift speed */
	protected short sLiftSpeed_ ;
	
	/*** Lift limit */
	protected short sLiftPosition_ = 100;
	
	/*** Parameters of the punch launched at the end of a patrol */
	protected short[] sPatrolPunchParameters_ = new short[7];

	/*** Left Limit */
	public static short sLeftLimit_;

	/*** Right Limit */
	public static short sRightLimit_;

	/*** Events available in each state */
	protected static final long[] iarrAvailableEvents = {
	/* 0 - IDLE */	35L,
	/* 1 - PUNCH */	1108L,
	/* 2 - LIFT */	136L,
	/* 3 - PATROL */	64L,
	/* 4 - SWEEP */	256L,
		};
	
// Constructors

	/**
	 * Constructor
	 */
	public BossFist(byte type, Sprite sprite) {
		this.rSprite_ = sprite;
		rSprite_.setScaleFactor(384, 384);
		byType_ = type;
		init();
	}
		
// Implementation
	public void init() {
		// 8192 is the object type that solveCollision matches for the other fist, so two BossFist
		// instances recognise each other.
		setObjectType(8192);
		setCollision(3);
		setConfiguration(172935);
		setBoundingBoxOption((byte) 1);
		// Each state's mask is a sum of Actions bits: IDLE 35 = HitCrash 1 + HitPoint 2 + Patrol
		// 32; PUNCH 1108 = Lift 4 + CheckLimit 16 + EndPatrol 64 + Punch 1024; LIFT 136 =
		// ReturnToIdle 8 + Sweep 128; PATROL 64 = EndPatrol; SWEEP 256 = CheckOutOfScreen. update
		// and render test these same bits through isMappedEventEnabled.
		setAvailableEventsForEachState(iarrAvailableEvents);
		bySide_= -1;
		setSide(Sides.byVertical_);
		setState(States.byIdle_);
	}
	
	/**
	 * Puts the fist back to IDLE, hidden at the origin with no speed; every later punch or patrol
	 * places it again with teleport.
	 */
	public void resetObject() {
		super.resetObject();
		setState(States.byIdle_);
		if( rSprite_!=null){
			rSprite_.hideSprite(true);
		}
		sCurPosY_=0;
		sCurPosX_=0;
		clearSpeeds();
	}
	
	/**
	 * Translates an event id into the Actions bit that must be allowed for it to be handled. 233
	 * and 234 share the Patrol bit, so both patrol variants are accepted or refused together, and
	 * any other id yields -1L.
	 */
	public long mapEvent(short idEvent) {
		switch (idEvent) {
			case 230 :
				DebugConsole.debug(512, "BossFist "+((byType_==Type.byLeftFist_) ? "left " : "right ")+((bySide_==Sides.byHorizontal_) ? "horizontal " : "vertical ")+"=> Receive Hit Crash Event ");
				return Actions.byHitCrash_;
			case 231 :
				DebugConsole.debug(512, "BossFist "+((byType_==Type.byLeftFist_) ? "left " : "right ")+((bySide_==Sides.byHorizontal_) ? "horizontal " : "vertical ")+"=> Receive Hit Point Event ");
				return Actions.byHitPoint_;
			case 232 :
				DebugConsole.debug(512, "BossFist "+((byType_==Type.byLeftFist_) ? "left " : "right ")+((bySide_==Sides.byHorizontal_) ? "horizontal " : "vertical ")+"=> Receive Lift Event ");
				return Actions.byLift_;
			case 233 :
			case 234 :
				DebugConsole.debug(512, "BossFist "+((byType_==Type.byLeftFist_) ? "left " : "right ")+((bySide_==Sides.byHorizontal_) ? "horizontal " : "vertical ")+"=> Receive Patrol Event ");
				return Actions.byPatrol_;
			case 235 :
				DebugConsole.debug(512, "BossFist "+((byType_==Type.byLeftFist_) ? "left " : "right ")+((bySide_==Sides.byHorizontal_) ? "horizontal " : "vertical ")+"=> Receive sweep Event ");
				return Actions.bySweep_;
			case 236 :
				DebugConsole.debug(512, "BossFist "+((byType_==Type.byLeftFist_) ? "left " : "right ")+((bySide_==Sides.byHorizontal_) ? "horizontal " : "vertical ")+"=> Receive End Patrol Event ");
				return Actions.byEndPatrol_;
			case 237 :
				DebugConsole.debug(512, "BossFist "+((byType_==Type.byLeftFist_) ? "left " : "right ")+((bySide_==Sides.byHorizontal_) ? "horizontal " : "vertical ")+"=> Receive Punch Event ");
				return Actions.byPunch_;
			default :
				break;
		}
		return -1L;
	}
	
	/**
	 * Runs an event whose action bit is allowed; the punch, patrol and sweep cases take their
	 * arguments from the latest event's parameter list rather than from fields.
	 */
	public void handleEnabledEvent(short idEvent) {
		switch (idEvent) {
			
			// Hit a specific crash
			case 230:
/* 0 */			hitCrash(EventSequenceManager.getLastEventParameter(EventParameters.byTargetLeftEdge_),
/* 1 */					EventSequenceManager.getLastEventParameter(EventParameters.byTargetRightEdge_),
/* 2 */					EventSequenceManager.getLastEventParameter(EventParameters.byTargetSpeed_),
/* 3 */					EventSequenceManager.getLastEventParameter(EventParameters.byTargetLift_),
/* 4 */					EventSequenceManager.getLastEventParameter(EventParameters.byTargetDestination_),
/* 5 */					EventSequenceManager.getLastEventParameter(EventParameters.byTargetPause_) );
				// Entering PUNCH brings in the Punch bit 1024, which the 237 event queued by
				// hitCrash needs, and the CheckLimit bit that ends horizontal punches.
				setState(States.byPunch_);
				break;
			
			// Hit a specific point
			case 231:
/* 0 */			hitFixedPoint(EventSequenceManager.getLastEventParameter(EventParameters.byFixedCoordPosition_), 
/* 1 */					EventSequenceManager.getLastEventParameter(EventParameters.byFixedCoordSpeed_), 
/* 2 */					EventSequenceManager.getLastEventParameter(EventParameters.byFixedCoordLift_), 
/* 3 */					EventSequenceManager.getLastEventParameter(EventParameters.byFixedCoordDestination_),
/* 4 */					EventSequenceManager.getLastEventParameter(EventParameters.byFixedCoordPause_) );
				setState(States.byPunch_);
				break;
			case 232:
				// The state changes first, so the LIFT mask's ReturnToIdle bit has update call
				// checkLiftPosition while lift's speed carries the fist back.
				setState(States.byLift_);
				lift();
				break;
			case 233:
				patrolAndHitPoint();
				break;
			case 234:
				patrolAndHitCrash();
				break;
			case 235:
				sweep(EventSequenceManager.getLastEventParameter(EventParameters.bySweepSpeed_));
				break;
				
			// End of patrol
			case 236:
				
				// Recompute position at Crash Y
				if ( sPatrolPunchParameters_[0]==0) {
					// Slot 0 is the variant flag, and 0 was written by patrolAndHitPoint, so slot
					// 1 already holds an absolute y (camera top plus parameter 6). Indexes 1 and 3
					// are the y values of the two patrol waypoints, which now coincide.
					sarrPatrolDestinations_[1] = sarrPatrolDestinations_[3] = sPatrolPunchParameters_[EventParameters.byFixedCoordPosition_];
				} else {
					// Crash-targeting patrol: the y becomes Crash's current y plus a random offset
					// drawn between slots 1 and 2 (event parameters 6 and 7). For example, Crash
					// at 300 with edges -10 and 10 gives a y around 290 to 310.
					short crashPosY = World.getCrash().sCurPosY_;
					sarrPatrolDestinations_[1] = sarrPatrolDestinations_[3] = (short) (crashPosY +
							ConstsMacros.random(
						sPatrolPunchParameters_[EventParameters.byTargetLeftEdge_], 
						sPatrolPunchParameters_[EventParameters.byTargetRightEdge_]) );
				}
				
				// Restarting the patrol sends the fist to the recomputed point. Because bit 512 is
				// enabled right after, arriving there makes destinationReached launch the stored
				// punch instead of continuing the patrol.
				startPatrol();
				sXSpeed_ = 0;
				enableMappedEvent(Actions.byPatrolPunchAvailable_);
				break;
			case 237:
				// Clears bit 1024 before moving, so the Punch action is spent by this launch.
				disableMappedEvent(Actions.byPunch_);
				punch();
				break;
		}
	}

	/**
	 * Perform punch action
	 */
	protected void punch() {
		DebugConsole.debug(512, "BossFist => PUNCH !");
		// Only chooses a direction of travel: a horizontal left fist goes left, a horizontal right
		// fist goes right, and a vertical fist goes down. The magnitude was stored in
		// sMovingSpeedX_ or sMovingSpeedY_ by hitCrash, hitFixedPoint or destinationReached.
		switch (bySide_) {
			case Sides.byHorizontal_ :
				switch (byType_) {
					case Type.byLeftFist_ :
						moveLeft();
						break;
					case Type.byRightFist_ :
						moveRight();
						break;
					default :
						break;
				}
				break;
			case Sides.byVertical_ :
				moveDown();
				break;
			default :
				break;
		}
	}
	
	/* (non-Javadoc)
	 * @see CrashGameObject#destinationReached()
	 */
	public void destinationReached() {
		// Bit 512 is enabled only by event 236, so this branch runs when the end-of-patrol point
		// is reached and arms the stored punch. Otherwise normal arrival handling runs and
		// horizontal speed is cleared.
		if (isMappedEventEnabled(Actions.byPatrolPunchAvailable_)) {
			stop();
			
			// Slot 0 picks the layout. A fixed-point patrol stores position, speed, lift,
			// destination and pause in slots 1–5, while a Crash patrol stores left edge, right
			// edge, speed, lift, destination and pause in slots 1–6. Each value therefore sits one
			// slot later in the Crash case, e.g. speed in slot 2 versus 3.
			short offsetAimCrash = (sPatrolPunchParameters_[EventParameters.byTargetLeftEdge_-EventParameters.byTargetLeftEdge_]==0) 
					? sPatrolPunchParameters_[EventParameters.byTargetDestination_-EventParameters.byTargetLeftEdge_] 
					: sPatrolPunchParameters_[EventParameters.byTargetDestination_];
			
			short fistSpeed = (sPatrolPunchParameters_[EventParameters.byTargetLeftEdge_-EventParameters.byTargetLeftEdge_]==0) 
					? sPatrolPunchParameters_[EventParameters.byTargetSpeed_-EventParameters.byTargetLeftEdge_] 
					: sPatrolPunchParameters_[EventParameters.byTargetLift_-EventParameters.byTargetLeftEdge_];
			
			short liftValue = (sPatrolPunchParameters_[EventParameters.byTargetLeftEdge_-EventParameters.byTargetLeftEdge_]==0) 
					? sPatrolPunchParameters_[EventParameters.byTargetLift_-EventParameters.byTargetLeftEdge_] 
					: sPatrolPunchParameters_[EventParameters.byTargetDestination_-EventParameters.byTargetLeftEdge_];
			
			// The pause uses the unshifted constants directly: slot 5 (byFixedCoordPause_) or slot
			// 6 (byTargetPause_), which match the two layouts.
			short timeSpent = (sPatrolPunchParameters_[EventParameters.byTargetLeftEdge_-EventParameters.byTargetLeftEdge_]==0) 
					? sPatrolPunchParameters_[EventParameters.byFixedCoordPause_] 
					: sPatrolPunchParameters_[EventParameters.byTargetPause_];
			
			// Fist is now looking for the crash
			sDestinationX_ = (short) (World.getBoss().sCurPosX_ + offsetAimCrash);
			DebugConsole.debug(512, "BossFist => Hit a fixed Point Destination : "+sDestinationX_);

			// Fist will launch an attack
			sLiftSpeed_ = (short) liftValue;
			// The punch speed goes to the axis the fist travels on; the other axis keeps the
			// moving speed patrol() gave it.
			switch (bySide_) {
			case Sides.byHorizontal_:
				sMovingSpeedX_ = (short) fistSpeed;
				break;
			case Sides.byVertical_:
				sMovingSpeedY_ = (short) fistSpeed;
			}
			
			// PUNCH makes the queued 237 event acceptable and, through the CheckLimit bit, lets
			// update stop a horizontal punch at sDestinationX_.
			setState(States.byPunch_);
			
			// The fist waits at the patrol end point for timeSpent before event 237 calls punch.
			Messenger.addEvent((short) 237, timeSpent, this);
		} else {
			super.destinationReached();
			sXSpeed_ = 0;
			iXSpeedTime_ = 0;
		}
	}

	
	
	
	/**
	 * Patrol
	 */
	protected void patrol() {
		// Reads the five patrol parameters of the current event, with the waypoints measured
		// inwards from the camera's top and bottom edges. For example, camera top 0, bottom 320,
		// upper 40 and lower 60 give a patrol between y 40 and 260.
		clearSpeeds();
		
		int upperPoint = CrashGameObject.sCameraTop_ + EventSequenceManager.getLastEventParameter(EventParameters.byPatrolUpperPoint_);
		int lowerPoint = CrashGameObject.sCameraBottom_ - EventSequenceManager.getLastEventParameter(EventParameters.byPatrolLowerPoint_);
		short duration = EventSequenceManager.getLastEventParameter(EventParameters.byPatrolDuration_);
		short speed = EventSequenceManager.getLastEventParameter(EventParameters.byPatrolSpeed_);
		short offset = EventSequenceManager.getLastEventParameter(EventParameters.byPatrolOffset_);
		
		DebugConsole.debug(512, "BOSSFIST => PATROLLING : "+upperPoint+", "+lowerPoint+", "+duration);
		DebugConsole.debug(512, "BOSSFIST => PATROL : "+speed+", "+offset);
		patrol(upperPoint, lowerPoint, duration, speed, offset);
	}
	
	/**
	 * Patrol and hit crash
	 */
	protected void patrolAndHitCrash() {
		// patrol() reads event parameters 1–5 first. Slots 1–6 then copy parameters 6–11 in Target
		// order (left edge, right edge, speed, lift, destination, pause), and slot 0 = 1 marks the
		// Crash variant for event 236 and destinationReached.
		patrol();
		sPatrolPunchParameters_[EventParameters.byTargetLeftEdge_-EventParameters.byTargetLeftEdge_] = 1;
		sPatrolPunchParameters_[EventParameters.byTargetRightEdge_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(6);
		sPatrolPunchParameters_[EventParameters.byTargetSpeed_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(7);
		sPatrolPunchParameters_[EventParameters.byTargetLift_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(8);
		sPatrolPunchParameters_[EventParameters.byTargetDestination_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(9);
		sPatrolPunchParameters_[EventParameters.byTargetPause_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(10);
		sPatrolPunchParameters_[EventParameters.byTargetNbParameters_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(11);
	}

	/**
	 * Patrol and hit point in patrol
	 */
	protected void patrolAndHitPoint() {
		// Slot 0 = 0 marks the fixed-point variant. Slot 1 stores an absolute y (camera top plus
		// parameter 6), and slots 2–5 take speed, lift, destination and pause from parameters
		// 7–10.
		patrol();
		sPatrolPunchParameters_[EventParameters.byTargetLeftEdge_-EventParameters.byTargetLeftEdge_] = 0;
		sPatrolPunchParameters_[EventParameters.byTargetRightEdge_-EventParameters.byTargetLeftEdge_] = (short) (CrashGameObject.sCameraTop_ + EventSequenceManager.getLastEventParameter(6));
		sPatrolPunchParameters_[EventParameters.byTargetSpeed_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(7);
		sPatrolPunchParameters_[EventParameters.byTargetLift_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(8);
		sPatrolPunchParameters_[EventParameters.byTargetDestination_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(9);
		sPatrolPunchParameters_[EventParameters.byTargetPause_-EventParameters.byTargetLeftEdge_] = EventSequenceManager.getLastEventParameter(10);
	}
	
	/**
	 * Patrol
	 */
	protected void patrol(int upperPoint, int lowerPoint, int duration, int speed, int offset) {
		// A right fist patrols offset inside the camera's left edge and a left fist offset inside
		// its right edge. For example, camera x 1000, screen width 240 and offset 30 give x 1030
		// for the right fist or 1210 for the left.
		int targetedPosX = (byType_==Type.byRightFist_ ? Camera.sCurPosX_ + offset : Camera.sCurPosX_ + ConstsDefines.screen_width - offset);
		
		// Two waypoints on the same column: indexes 0/1 are the upper point and 2/3 the lower, and
		// indexes 1 and 3 are the y slots that event 236 later overwrites.
		short[] newDestination = {(short) targetedPosX, (short) upperPoint, (short) targetedPosX, (short) lowerPoint};
		
		// Movement is vertical only; the start y is (upper + lower) >> 1 because + binds tighter
		// than >>, e.g. 40 and 260 give 150.
		sMovingSpeedX_ = 0;
		sMovingSpeedY_ = (short) speed;

		// Set the position of the object such as it is patrolling along the x position
		teleport(targetedPosX + ((byType_==Type.byRightFist_) ? 1 : -1), upperPoint+lowerPoint>>1);
		
		// Launch the patrol
		setPatrolDestinations(newDestination);
		startPatrol();
		
		// Event 236 fires after duration and turns the patrol into its punch.
		Messenger.addEvent((short) 236, duration, this);
		
		// The PATROL mask allows only EndPatrol 64, so every other fist event is refused until 236
		// arrives.
		setState(States.byPatrol_);
	}
	
	/**
	 * Sweep
	 */
	protected void sweep(int speed) {
		// Only vertical speed is set; the SWEEP mask's CheckOutOfScreen bit makes update return
		// the fist to IDLE once its top passes below the screen.
		setState(States.bySweep_);
		sYSpeed_ = (short) speed;
	}
	
	/**
	 * Lift up
	 */
	protected void lift() {
		// Moves opposite to the punch: a left fist (which punches leftwards) lifts rightwards, a
		// right fist leftwards, and a vertical fist upwards. Each uses the sLiftSpeed_ stored when
		// the punch was set up.
		switch (bySide_) {
			case Sides.byHorizontal_ :
				switch (byType_) {
					case Type.byLeftFist_ :
						sXSpeed_ = sLiftSpeed_;
						break;
					case Type.byRightFist_ :
						sXSpeed_ = (short)-sLiftSpeed_;
						break;
					default :
						break;
				}
				break;
			case Sides.byVertical_ :
				sYSpeed_ = (short)-sLiftSpeed_;
				break;
			default :
				break;
		}
	}
	
	/**
	 * Hit Crash, or push it back when it was not hit
	 */
	protected void hitOrRepulseCrash(CrashGameObject crash, int intersectionWidth, int intersectionHeight) {
		// A horizontal fist counts as hitting only while it still has x speed, and a vertical fist
		// only when it was above Crash's previous top. Any other contact merely pushes Crash out.
		boolean hitCrash = false;
		switch (bySide_) {
			case Sides.byHorizontal_ :
				hitCrash = sXSpeed_ != 0;
				break;
			case Sides.byVertical_ :
				hitCrash = wasAbove(crash.getOldTopLimit());
				break;
		}
		
		if (hitCrash) {
			// In Crash states 26 and 5, crash.hitCrash is not called; Crash only inherits the
			// fist's x speed when that speed is nonzero.
			if ((crash.getState() == 26) || 
				(crash.getState() == 5)) {
				
				if (sXSpeed_!=0)
					crash.sXSpeed_ = sXSpeed_;
			} else {
				switch (bySide_) {
					case Sides.byHorizontal_ :
						// A horizontal left fist passes side 0 and a right fist side 1. A vertical
						// fist picks the side by whether Crash is to the right of the fist's x.
						crash.setSide( byType_ == Type.byLeftFist_ ? Sides.byHorizontal_: Sides.byVertical_);
						break;
					case Sides.byVertical_ :
						crash.setSide(crash.sCurPosX_ > sCurPosX_ ? Sides.byVertical_ : Sides.byHorizontal_);
						// At the ring limits Crash is pushed back by bounding-box width minus
						// overlap. For example, width 40 and overlap 10 move it +30 at the left
						// limit or -30 at the right limit.
						if( crash.getOldLeftLimitIFP()<= sLeftLimit_){
							int applyProjection = intersectionWidth - sarrPrimaryBoundingBoxes_[2];
							crash.setSide(Sides.byVertical_);
							Collider.applyProjectionOnObject(crash, - applyProjection,0,0,0);
						}else if( crash.getOldRightLimitIFP()>= sRightLimit_){
							int applyProjection = sarrPrimaryBoundingBoxes_[2] - intersectionWidth;
							crash.setSide(Sides.byHorizontal_);
							Collider.applyProjectionOnObject(crash, - applyProjection,0,0,0);
						}
						break;
				}
				// Damage uses fixed arguments 1 and 40 for every hitting contact outside states 26
				// and 5.
				crash.hitCrash((byte) 1, (short) 40, null);
			}
		} else {
			switch (bySide_) {
				case Sides.byHorizontal_ :
					// Without a hit, Crash is separated along one axis. Above or below the fist it
					// moves by ±|height| and its y speed is zeroed. Otherwise a left fist moves it
					// by -|width| and a right fist by +|width|, since the final call negates both
					// values.
					if (wasAbove(crash.getOldTopLimit())) {
						intersectionWidth = 0;
						//the intersection Value below get the absolute value then calculate the progection value
						intersectionHeight = -1*ConstsMacros.abs(intersectionHeight);
						crash.sYSpeed_=0;
					} else if (wasBelow(crash.getOldBottomLimit())) {
						intersectionWidth = 0;
						//the intersection Value below get the absolute value then calculate the progection value
						intersectionHeight = ConstsMacros.abs(intersectionHeight);
						crash.sYSpeed_=0;
					} else {
						if (byType_ != Type.byLeftFist_){
							//the intersection Value below get the absolute value then calculate the progection value
							intersectionWidth = -1 *ConstsMacros.abs(intersectionWidth);
						}else{
							intersectionWidth = ConstsMacros.abs(intersectionWidth);
						}
						intersectionHeight = 0;
					}
					break;
				case Sides.byVertical_ :
					// A vertical fist pushes sideways only, by the negated overlap width as given.
					intersectionHeight = 0;
					break;
			}
			Collider.applyProjectionOnObject(crash, -intersectionWidth, -intersectionHeight, 0, 0);
		}
	}
	
	/**
	 * Resolve a collision with another object
	 */
	public void solveCollision(CrashGameObject object, int intersectionWidth, int intersectionHeight) {
		
		// Object type 1 is handled as Crash and 8192 as another fist (the type init gives every
		// BossFist); other types are ignored.
		switch (object.getObjectType()) {
// Hit Crash
			case 1 :
				if ( getState() == States.byPunch_) {
					// Punch!
					ConstsMacros.playBossPunchSound();
					hitOrRepulseCrash(object, intersectionWidth, intersectionHeight);
				} else if (getState() == States.bySweep_) {
					// While sweeping, Crash is moved by +|height| with frame state 4 enabled when
					// it came from above, by -|height| when it came from below, and by -width
					// otherwise.
					if (wasAbove(object.getOldTopLimit())) {
						Collider.applyProjectionOnObject(object, 0, ConstsMacros.abs(intersectionHeight), 0, 0);
						object.enableFrameState((short) 4);
						
					} else if (wasBelow(object.getOldBottomLimit())){
						//the intersection Value below get the absolute value then calculate the progection value
						Collider.applyProjectionOnObject(object, 0, -1 * ConstsMacros.abs(intersectionHeight), 0, 0);
					} else {
						Collider.applyProjectionOnObject(object, -intersectionWidth, 0, 0, 0);
					}
					
					// Crash pushed low enough is swept away
					if( object.getBottomLimit()> World.getBoss().sCenterPositionY_ + 106 ) {
						World.getBoss().crashSweeped();
					}
				}
				break;
			
// Hit other Fist
			case 8192 :
				// Only a horizontally punching left fist handles the fist-on-fist clash, so the
				// pair is processed once. It stops, splits the overlap between both fists (width 7
				// moves this one 3 and the other -4), and queues a lift for both.
				if (getState() == States.byPunch_ && bySide_ == Sides.byHorizontal_ && byType_ == Type.byLeftFist_) {
					// Punch!
					ConstsMacros.playBossPunchSound();
					DebugConsole.debug(512, "BossFist => Colliding with other fist! ");
					clearSpeeds();
					Collider.applyProjectionOnObject(this, intersectionWidth>>1, 0, 0, 0);
					Collider.applyProjectionOnObject(object, -intersectionWidth+(intersectionWidth>>1), 0, 0, 0);
					
					// A burning boss in state 9 keeps both fists in place for 9000 instead of 1000
					// before they lift.
					if( World.getBoss().isBurning() && (World.getBoss().getState()==9)) {
						Messenger.addEvent((short) 232, 9000L, this);
						Messenger.addEvent((short) 232, 9000L, object);
					} else {
						Messenger.addEvent((short) 232, 1000L, this);
						Messenger.addEvent((short) 232, 1000L, object);
					}
					
					// Events 103 and 104 follow each fist impact, with 104 delayed 750 here and
					// 350 after a ground punch.
					Camera.setShakingMagnitude(5,5);
					Messenger.addEvent((short) 103);
					Messenger.addEvent((short) 104, 750L);
				}
				
				break;
		}
	}
	
	public void notifyOutOfScreen() {
		// Leaving SWEEP through IDLE also removes the CheckOutOfScreen bit that update would
		// otherwise test.
		if (getState() == States.bySweep_) {
			setState(States.byIdle_);
			clearSpeeds();
		}
	}

	/**
	 * Handles only a vertical punch whose first collision type is 4. The fist is projected out of
	 * it, the lift is queued 1000 later and the camera shakes with magnitude 4.
	 */
	public void solveCollision(short[] types, int redirectX, int redirectY, int redirectWidth, int redirectHeight) {
		
		// If is Punching on the ground
		if ((getState() == States.byPunch_) && 
				(bySide_ == Sides.byVertical_) &&
				(types[0] == 4) ) {
			
			// Punch!
			ConstsMacros.playBossPunchSound();
			Collider.applyProjectionOnObject(this, redirectX, redirectY, redirectWidth, redirectHeight);
			Messenger.addEvent((short) 232, 1000L, this);
			
// 			Shake the Camera
			Camera.setShakingMagnitude(4,4);
			Messenger.addEvent((short) 103);
			Messenger.addEvent((short) 104, 350L);
			
// Leave a burning zone where the fist landed
			if (World.getBoss().isBurning()) {
				// The zone is built from the fist's left edge, its bottom minus 10 and its
				// bounding-box width, with 1000 as last argument; it receives event 2001 after
				// 6000.
				BurningZone burningZone = new BurningZone(getLeftLimit(), getBottomLimit()-10, getBoundingBoxWidth(), 1000);
				CrashEngine.addObjectInLayer(burningZone, 6);
				Messenger.addEvent((short) 2001, 6000L, burningZone);
				burningZone.enableConfiguration(2097152);
			}
		}
	}
	
// Rendering
	
	/**
	 * Draw shape and shadow of fist at once
	 */
	public void render(Graphics g) {
		// The shadow test uses mapped bit 64, which the state table includes only for PUNCH and
		// PATROL.
		if( (bySide_ == Sides.byVertical_ ) && isConfigurationEnabled(4) && isMappedEventEnabled(Actions.byDrawShadow_) ) {
			int iMapOffsetX=GameLoop.iMapPosX_;
			int iMapOffsetY=GameLoop.iMapPosY_;
			
			int shadeHeight = 10;
			int shade = shadeHeight;
			
			int currentLevelPos = World.getBoss().getBottomLimit();
			// The shadow grows from nothing at half of sLiftPosition_ to full size at the boss's
			// bottom edge. With sLiftPosition_ 100 (start 50), boss bottom 250 and fist y 150,
			// delta 100 over total 200 gives half the box width and a shade height of 5.
			int startLevel = sLiftPosition_>>1;
			
			int deltaLevel = sCurPosY_ - startLevel;
			int totalLevel = currentLevelPos - startLevel;
			
			int width = deltaLevel * getBoundingBoxWidth() / totalLevel;
			shade = deltaLevel * shade / totalLevel;
			
			// Centred on the bounding box's horizontal middle and on the boss's bottom line,
			// shifted by the map offset into screen space.
			int xShadow =sCurPosX_+ sarrPrimaryBoundingBoxes_[0] + ( sarrPrimaryBoundingBoxes_[2]>>1 );
			g.setColor(0, 0, 0);
			g.fillArc(iMapOffsetX+xShadow - (width>>1), iMapOffsetY +currentLevelPos - (shade>>1), width, shade, 0, 360);
		}
		// The shadow is drawn first, so the fist sprite covers it where they overlap.
		super.render(g);
	}
	
	/**
	 * Update its limits
	 */
	public void update(long tick) {
		// After super.update, each check runs only when the state mask enables its bit:
		// ReturnToIdle in LIFT, CheckLimit in PUNCH, CheckOutOfScreen in SWEEP.
		super.update(tick);
		if( isMappedEventEnabled(Actions.byReturnToIdle_) ) {
			checkLiftPosition();
		}
		if( isMappedEventEnabled(Actions.byCheckLimit_) ) {
			checkLimit();
		}
		if( isMappedEventEnabled(Actions.byCheckOutOfScreen_) ) {
			// check out of screen
			if( getTopLimit() > Camera.sCurPosY_+ConstsDefines.screen_height) {
				setState(States.byIdle_);
				clearSpeeds();
			}
		}
	}
	
	/**
	 * Check if ended punch
	 */
	protected void checkLimit() {
		// Only horizontal punches end here. A left fist stops once its left edge passes below
		// sDestinationX_ and a right fist once its right edge passes above it. It is snapped to
		// the destination before the lift is queued 1000 later; vertical punches end through the
		// ground collision instead.
		boolean bReachedLimit = false;
		switch (bySide_) {
			case Sides.byHorizontal_ :
				switch (byType_) {
					case Type.byLeftFist_ :
						bReachedLimit = getLeftLimit() < sDestinationX_;
						break;
					case Type.byRightFist_ :
						bReachedLimit = getRightLimit() > sDestinationX_;
						break;
					default :
						break;
				}
				
				if (bReachedLimit) {
					teleport(sDestinationX_, sCurPosY_);
				}
				break;
		}
		if (bReachedLimit) {
			DebugConsole.debug(512, "BossFist => Limit reached.... ");
			clearSpeeds();
			Messenger.addEvent((short) 232, 1000L, this);
		}
	}
	
	/**
	 * Check if ended lift
	 */
	protected void checkLiftPosition() {
		boolean bReachedLimit = false;
		// Horizontal lifts end past the map edge they head for (map width times 16 for the left
		// fist, 0 for the right), and vertical lifts end above sLiftPosition_.
		int maxDistance = GameLoop.sMapWidth_ * 16;
		
		switch (bySide_) {
			case Sides.byHorizontal_ :
				switch (byType_) {
					case Type.byLeftFist_ :
						bReachedLimit = sCurPosX_ > maxDistance;
						break;
					case Type.byRightFist_ :
						bReachedLimit = sCurPosX_ < 0;
						break;
					default :
						break;
				}
				break;
			case Sides.byVertical_ :
				bReachedLimit = sCurPosY_ < sLiftPosition_;
				break;
		}
		if (bReachedLimit) {
			DebugConsole.debug(512, "BossFist => IDLE Limit reached.... ");
			setState(States.byIdle_);
			clearSpeeds();
		}
	}
	
	/**
	 * Hit Crash
	 * @param minRandomOffset
	 * @param maxRandomOffset
	 * @param movingAimCrash
	 * @param lift
	 * @param destination offset of the destination from the boss
	 * @param pause
	 */
	public void hitCrash(int minRandomOffset, int maxRandomOffset, int movingAimCrash, int lift, int destination, int pause) {
		// Stops the fist and records the lift threshold 10 above Camera.sCurPosY_ and the
		// horizontal stop point as boss x plus destination. It then picks a start on the punch
		// axis, teleports there and queues punch event 237 after pause.
		clearSpeeds();
		int newPosPositionX = sCurPosX_;
		int newPosPositionY = 0;
		sLiftPosition_ = (short) (Camera.sCurPosY_-10);
		sDestinationX_ = (short) (World.getBoss().sCurPosX_ + destination);
		sLiftSpeed_ = (short) lift;
		int maxDistance = GameLoop.sMapWidth_ * 16;
		
		// calculate the launched position of fist
		switch (bySide_) {
			case Sides.byHorizontal_ :
				switch (byType_) {
					case Type.byLeftFist_ :
						// A left fist starts at the camera's right edge and travels left; a right
						// fist starts at the camera's left edge.
						newPosPositionX =  Camera.sCurPosX_ + ConstsDefines.screen_width;
						break;
					case Type.byRightFist_ :
						newPosPositionX = Camera.sCurPosX_;
						break;
					default :
						break;
				}
				
				sMovingSpeedX_ = (short) movingAimCrash;
				// The row is Crash's y plus a random offset between the two edge parameters.
				newPosPositionY =  World.getCrash().sCurPosY_ + ConstsMacros.random(minRandomOffset, maxRandomOffset);
				break;
			case Sides.byVertical_ :
				sMovingSpeedY_ = (short) movingAimCrash;
				newPosPositionX = World.getCrash().sCurPosX_ + ConstsMacros.random(minRandomOffset, maxRandomOffset);
				// Keeps the box from starting more than 32 left of sLeftLimit_ or 48 right of
				// sRightLimit_. For example, sLeftLimit_ 100 and box offset 8 give a minimum x of
				// 60.
				if( newPosPositionX+sarrPrimaryBoundingBoxes_[0]<sLeftLimit_-32 ) {
					newPosPositionX=sLeftLimit_-32-sarrPrimaryBoundingBoxes_[0];
				} else if( newPosPositionX+sarrPrimaryBoundingBoxes_[0]+sarrPrimaryBoundingBoxes_[2]> 48+sRightLimit_) {
					newPosPositionX = 48+sRightLimit_-sarrPrimaryBoundingBoxes_[0]-sarrPrimaryBoundingBoxes_[2];
				}
				// Vertical punches start at the lift threshold and fall from there at
				// sMovingSpeedY_.
				newPosPositionY = sLiftPosition_;
				break;
		}
		
		sOldPosX_ = sCurPosX_;
		sOldPosY_ = sCurPosY_;
		
		teleport(newPosPositionX, newPosPositionY);
		
		//calculate the time its punch will stay before returning back
		Messenger.addEvent((short) 237, pause, this);
		
		DebugConsole.debug(512, "BossFist "+((byType_==Type.byLeftFist_) ? "left " : "right ")+((bySide_==Sides.byHorizontal_) ? "horizontal " : "vertical ")+"=> Target Crash : "+newPosPositionX+", "+newPosPositionY);
	}
	
	/**
	 * Hit a specific point in level
	 * @param newPos
	 * @param movingAimPoint
	 * @param lift
	 * @param destination offset of the destination from the boss
	 * @param pause
	 */
	public void hitFixedPoint(int newPos, int movingAimPoint, int lift, int destination, int pause) {
		// Follows the same steps as hitCrash, but the target comes from newPos: a camera-relative
		// y for horizontal fists, or an absolute x for vertical ones.
		clearSpeeds();
		int newPosPositionX = 0;
		int newPosPositionY = 0;
		sLiftPosition_ = (short) (Camera.sCurPosY_-10);
		sDestinationX_ =  (short) (World.getBoss().sCurPosX_ + destination);
		DebugConsole.debug(512, "BossFist => Hit a fixed Point Destination : "+sDestinationX_);
		sLiftSpeed_ = (short) lift;
		
		int maxDistance = GameLoop.sMapWidth_ * 16;
		
		newPosPositionX = sCurPosX_;
		newPosPositionY = sCurPosY_;
		
		// calculate the launched position of fist
		switch (bySide_) {
			
			case Sides.byHorizontal_ :
				switch (byType_) {
					case Type.byLeftFist_ :
						newPosPositionX =  Camera.sCurPosX_ + ConstsDefines.screen_width;
						break;
					case Type.byRightFist_ :
						newPosPositionX = Camera.sCurPosX_;
						break;
					default :
						break;
				}
				
				sMovingSpeedX_ = (short) movingAimPoint;
				newPosPositionY = CrashGameObject.sCameraTop_ + newPos;
				DebugConsole.debug(512, "BossFist => Speed.... "+ sXSpeed_);
				break;
			
			case Sides.byVertical_ :
				sMovingSpeedY_ = (short) movingAimPoint;
				newPosPositionX = newPos;
				// The vertical x is first clamped to 0 through map width times 16, then to the
				// ring limits.
				if( newPosPositionX<0 ) {
					newPosPositionX=0;
				} else if( newPosPositionX>maxDistance ) {
					newPosPositionX=maxDistance;
				}
				
				// unless the boss is burning and hooked, limit the displacement to the ring itself
				if( !World.getBoss().isBurning() || (World.getBoss().getState()!=9)) {
					if( newPosPositionX+sarrPrimaryBoundingBoxes_[0]<sLeftLimit_-32 ) {
						newPosPositionX=sLeftLimit_-32-sarrPrimaryBoundingBoxes_[0];
					} else if( newPosPositionX+sarrPrimaryBoundingBoxes_[0]+sarrPrimaryBoundingBoxes_[2]> 48+sRightLimit_) {
						newPosPositionX = 48+sRightLimit_-sarrPrimaryBoundingBoxes_[0]-sarrPrimaryBoundingBoxes_[2];
					}
				}
				
				newPosPositionY = sLiftPosition_;
				break;
		}
		
		sOldPosX_= sCurPosX_;
		sOldPosY_= sCurPosY_;
		
		teleport(newPosPositionX, newPosPositionY);
		
		//calculate the time its punch will stay before returning back
		Messenger.addEvent((short) 237, pause, this);
		
		DebugConsole.debug(512, "BossFist "+((byType_==Type.byLeftFist_) ? "left " : "right ")+((bySide_==Sides.byHorizontal_) ? "horizontal " : "vertical ")+"=> Hit fixed : "+newPosPositionX+", "+newPosPositionY);
	}
	
	/* (non-Javadoc)
	 * @see CrashGameObject#setAnimationIfNecessary(boolean)
	 */
	public void setAnimationIfNecessary(boolean forced) {
		// A forced call only updates visibility, hiding the sprite in IDLE and showing it in every
		// other state. Otherwise the animation is picked from side and type: horizontal right 0,
		// horizontal left 1, vertical right 2, vertical left 3.
		if (forced) {
			boolean hide = false;
			switch (byState_) {
				case States.byIdle_ :
					hide = true;
					break;
			}
			rSprite_.hideSprite(hide);
		} else {
			int animId = -1;
			switch (bySide_) {
				case Sides.byHorizontal_ :
					animId = ((byType_ == Type.byLeftFist_) ? 1 : 0);
					break;
				case Sides.byVertical_ :
					animId = ((byType_ == Type.byLeftFist_) ? 3 : 2);
					break;
			}
			if (animId != -1) {
				rSprite_.setAnimation(animId);
				playLoopedAnim();
			}
		}
	}

	public void updateBoundingBox() {
		super.updateBoundingBox();
		
		// Animations 0 and 1 lose the offset at top and bottom, and 2 and 3 at left and right. For
		// example, 15 on a height of 60 leaves 30, starting 15 lower; a metallic boss uses 11.
		int Y_ADDED_OFFSET =15;
		if( World.getBoss().isMetallic() ) {
			Y_ADDED_OFFSET =11;
		}
		
		switch( rSprite_.getAnimationId() ) {
			case 0:
			case 1: 
				sarrPrimaryBoundingBoxes_[1]+=Y_ADDED_OFFSET;
				sarrPrimaryBoundingBoxes_[3]-=(Y_ADDED_OFFSET<<1);
				break;
				
			case 2:
			case 3:
				sarrPrimaryBoundingBoxes_[0]+=Y_ADDED_OFFSET;
				sarrPrimaryBoundingBoxes_[2]-=(Y_ADDED_OFFSET<<1);
				break;
		}
	}
}
// EOF

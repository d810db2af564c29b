/*
 * A horizontal strip of flames that hits Crash on contact, then stays inert for a configurable
 * time before it can burn again, and that can be made to shrink away. loadObjectSettings
 * normalizes the span from the tile properties and calls standardInit, which places the zone,
 * registers an update zone tagged with event 2000 and starts the looping flame sprite. Event 2000
 * runs burn, which hits Crash and schedules 2002 to re-arm the fire. Event 2001 starts fading,
 * which update applies each frame by narrowing the box until it drops below a minimum width and is
 * destroyed. Mapped-event bit flags hold the burn, oxygen and fading state between these calls.
 */
import javax.microedition.lcdui.Graphics;

public class BurningZone extends CrashGameObject {

	public static class States {
		public final static byte byIdle_ = 0;
	}

	/**
	 * Bit flags: mapEvent returns byBurn_, byFade_ and byNeedOxygen_, while byFireOperational_,
	 * byNeedOxygen_ and byFading_ are also toggled as state markers.
	 */
	public static class Actions {
		public final static byte byNone_ = 0;
		public final static byte byBurn_ = 1;
		public final static byte byFade_ = 2;
		public final static byte byFireOperational_ = 4;
		public final static byte byNeedOxygen_ = 8;
		public final static byte byFading_ = 16;
	}

	/**
	 * Delay sent with event 2002 after a burn; until that event arrives, burn does nothing.
	 */
	protected short sTimeBeforeReburn_;
	
	protected final static short sFadingSpeed_ = (short) 100;
	protected final static short sMinimumSize_ = ConstsMacros.convertSize((short) 16);
	
	protected final static long[] iarrAvailableEvents = {
			Actions.byBurn_ | Actions.byFade_ | Actions.byFireOperational_ };

	
	public BurningZone() {};
	
	public BurningZone(int iPosX, int iPosY, int iWidth, int iReBurnTime) {
		standardInit( iPosX, iPosY, iWidth, iReBurnTime );
	};
	
	
	public void standardInit(int iPosX, int iPosY, int iWidth, int iReBurnTime) {
		setPositionOnGlobalSpace(iPosX, iPosY);

		// The zone spans the full width and 5 units above and below the start point, and is tagged
		// with event 2000.
		addRelativeUpdateZone(new short[] { (short) (iPosX),
				(short) (iPosY - 5), (short) (iPosX + iWidth),
				(short) (iPosY + 5) }, (short) 2000);

		setUpdateZone((byte) 0);

		sTimeBeforeReburn_ = (short) iReBurnTime;

		rSprite_ = Sprite.getSprite(8);
		rSprite_.setAnimation(0);
		rSprite_.playLoopedAnim();

		enableConfiguration(295045);

		// The limits are read under box option 2, and the option is set back to 0 afterwards for
		// later box use.
		setBoundingBoxOption((byte) 2);
		setAbsoluteUpdateZone((short) (getLeftLimit()),
				(short) (getTopLimit()), (short) (getRightLimit()),
				(short) (getBottomLimit()));

		setBoundingBoxOption((byte) 0);

		setAvailableEventsForEachState(iarrAvailableEvents);

		setState(States.byIdle_);
	}
	
	public void handleEnabledEvent(short sEventID) {
		switch (sEventID) {

		case 2000:
			burn();
			break;

		case 2001:
			fade();
			break;
			
		case 2002:
			reburn();
			break;

		default:
			break;
		}
	}

	protected void reburn() {
		// Run by event 2002; it swaps the flags back so the next 2000 can hurt again.
		enableMappedEvent(Actions.byFireOperational_);
		disableMappedEvent(Actions.byNeedOxygen_);
	}

	public void update(long ulwTimeDelta) {
		super.update(ulwTimeDelta);

		if (isMappedEventEnabled(Actions.byFading_)) {

			// Elapsed time accumulates in iXSpeedTime_, and only whole steps of 1500/100 = 15
			// units are spent. For example, 40 accumulated gives iAdd 2, so 30 is subtracted and
			// 10 carries over.
			int iAdd = BurningZone.sFadingSpeed_ * ((int) (iXSpeedTime_ += (int) ulwTimeDelta))
					/ 1500;

			if (BurningZone.sFadingSpeed_ != 0) {
				iXSpeedTime_ -= (short) (iAdd * 1500
						/ BurningZone.sFadingSpeed_);
			} else {
				iXSpeedTime_ = 0;
			}

			// The left edge moves by half of what the width loses, which keeps the strip centred:
			// iAdd 2 shifts it right by 1 and shrinks it by 2.
			sarrPrimaryBoundingBoxes_[0] += iAdd >> 1;
			sarrPrimaryBoundingBoxes_[2] -= iAdd;

			if (sarrPrimaryBoundingBoxes_[2] < BurningZone.sMinimumSize_) {
				destroy();
			}

		}

	}
	
	protected void burn() {
		if (isMappedEventEnabled(Actions.byFireOperational_)) {
			
			// Skipped entirely while Crash.byActiveElemental_ is 3, so no reburn timer starts and
			// the zone stays armed.
			if (Crash.byActiveElemental_ != 3) {
				if (World.getCrash().isElemental()) {
					// Uses hit kind 5 when Crash is elemental and 1 otherwise; both pass 29.
					CrashGameObject.hitCrash((byte) 5, 
							(short) 29, null);
				} else {
					
					CrashGameObject.hitCrash((byte) 1,
							(short) 29, null);
				}

				Messenger.addEvent((short) 2002, sTimeBeforeReburn_,
						this);
				disableMappedEvent(Actions.byFireOperational_);
				enableMappedEvent(Actions.byNeedOxygen_);
			}
		}
		return;
	}

	protected void fade() {
		disableMappedEvent(Actions.byFade_);
		enableMappedEvent(Actions.byFading_);
	}

	public int loadObjectSettings(int iTemplateID, int iTemplateType,
			int iTileX, int iTileY, short[] rInstanceProperties) {

		// Expects 3 instance properties: the end tile X, one that is not read, and the reburn
		// time.
		ConstsMacros.assert_((rInstanceProperties.length==3), "BurningZone => invalid property number");        
		
		int iPosX = World.getSpaceCoordinateFromTileCoordinateX(iTileX);
		int iPosY = World.getSpaceCoordinateFromTileCoordinateY(iTileY);

		int iWidth = World
				.getSpaceCoordinateFromTileCoordinateX(rInstanceProperties[0])
				- iPosX;

		short sBurnTime = rInstanceProperties[2];
		
		// An end tile left of the start is allowed; for example, a start at 100 and an end at 60
		// give posX 60 and width 40.
		if (iWidth < 0) {
			iPosX += iWidth;
			iWidth = -iWidth;
		}

		standardInit(iPosX, iPosY, iWidth, sBurnTime);

		return 0;
	}
	
	

	public long mapEvent(short sEventID) {
		switch (sEventID) {
		case 2000:
			return Actions.byBurn_;

		case 2001:
			return Actions.byFade_;
			
		case 2002:
			return Actions.byNeedOxygen_;

		default:
			break;
		}
		
		// Unknown IDs map to -1L, which has every bit set.
		return -1L;
	}

	/**
	 * Draws iNbr flames left to right, each one frame width further on, and restores the sprite's
	 * own frame afterwards so its looping animation is not disturbed. Starting at frame 2, the
	 * flames show frames 2, 3, 2, 1, 0, 1.
	 */
	public void renderFlames(Graphics g, int iNbr, int iX, int iY, int iMapPosX) {
		int iStartFrame = rSprite_.getCurrentFrame();
		int iCurFrame = iStartFrame;
		// frames ping-pong between 0 and 3 along the row of flames
		int iDeltaFrame = (iCurFrame == 3) ? -1
				: 1;

		for (int i = 0; i < iNbr; i++) {

			paint(g, iMapPosX + iX, iY);
			iX += rSprite_.getBoundingBox()[2];

			iCurFrame += iDeltaFrame;
			if (iCurFrame == 3) {
				iDeltaFrame = -1;
			} else if (iCurFrame == 0) {
				iDeltaFrame = 1;
			}
			rSprite_.setCurrentFrame(iCurFrame);
		}

		rSprite_.setCurrentFrame(iStartFrame);

	}

	public void render(Graphics g) {

		// Draws one more flame than fits, then centres the row: width 50 with 16-wide frames gives
		// 4 flames (64) and an offset of -(64 - 50) >> 1 = -7.
		int iFlames = sarrPrimaryBoundingBoxes_[2]
				/ rSprite_.getBoundingBox()[2] + 1;

		int iXFlames = -(rSprite_.getBoundingBox()[2]
				* iFlames - sarrPrimaryBoundingBoxes_[2]) >> 1;

		int iRenderPosX = sCurPosX_ + sarrPrimaryBoundingBoxes_[0]
				+ GameLoop.iMapPosX_ + GameLoop.iMapRenderWindowOnScreenX_;
		int iRenderPosY = sCurPosY_ + sarrPrimaryBoundingBoxes_[1]
				+ sarrPrimaryBoundingBoxes_[3] + GameLoop.iMapPosY_
				+ GameLoop.iMapRenderWindowOnScreenY_;

		renderFlames(g, iFlames, iXFlames, iRenderPosY, iRenderPosX);

		// The second row sits half a frame to the right and 4 lower, with one flame fewer, so its
		// flames fall between those of the first row: offset -7 + 8 = 1, with 3 flames.
		int iXFlames2 = (-(rSprite_.getBoundingBox()[2]
				* iFlames - sarrPrimaryBoundingBoxes_[2]) >> 1)
				+ (rSprite_.getBoundingBox()[2] >> 1);

		iRenderPosY += 4;
		iFlames--;

		renderFlames(g, iFlames, iXFlames2, iRenderPosY, iRenderPosX);
	}

}

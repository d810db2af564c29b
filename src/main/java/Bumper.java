/**
 * A map object that, on event 1500, hands itself to Crash through setBumperParams and posts event
 * 34 to Crash, then turns itself off after a fixed delay. loadObjectSettings reads the template
 * and instance properties and picks one of five fixed patterns of impulse signs and length axes.
 * When a target tile is given, it instead derives the impulse from the angle toward that tile.
 * handleEnabledEvent and mapEvent together drive a two-state cycle: event 1500 enables the bumper,
 * and a rescheduled event 1501 disables it.
 */
public class Bumper extends CrashGameObject {
	/**
	 * Their order matches the entries of iarrAvailableEvents: 0 is disabled and 1 is enabled.
	 */
	public final class States {
		public final static byte byDisabled_ = 0;
		public final static byte byEnabled_ = 1;
	}

	/**
	 * Bit flags returned by mapEvent and combined with | in iarrAvailableEvents, so each must stay
	 * a distinct power of two.
	 */
	public final class Action {
		public final static int iEnable_ = 1;
		public final static int iDisable_ = 2;
	}

	protected byte byBumpType_;
	protected short sBumpOffsetX_;
	protected short sBumpOffsetY_;
	protected short sImpulseX_;
	protected short sImpulseY_;
	protected short sMaxBumpLengthX_;
	protected short sMaxBumpLengthY_;

	/**
	 * Delay passed to Messenger.reAddEvent, after which event 1501 disables the bumper.
	 */
	protected final static short sEnableDuration_ = 500;

	// available actions per state: disabled, enabled
	protected final static long[] iarrAvailableEvents = { Action.iEnable_,
			Action.iEnable_ | Action.iDisable_ };

	public void handleEnabledEvent(short sEventID) {
		switch (sEventID) {
		// Enables only from the disabled state, but reschedules 1501 on every 1500 whatever the
		// state.
		case 1500:
			switch (getState()) {
			case States.byDisabled_:
				enable();
				break;

			default:
				break;
			}
			Messenger
					.reAddEvent((short) 1501, sEnableDuration_, this);
			break;

		// The timed event scheduled above; it returns the bumper to byDisabled_ so a later 1500
		// can enable it again.
		case 1501:
			disable();
			break;

		default:
			break;
		}
	}

	protected void disable() {
		setState(States.byDisabled_);
	}

	protected void enable() {
		// Skipped while Crash is elemental or in state 19, which leaves the bumper disabled so a
		// later 1500 can retry.
		if (!World.getCrash().isElemental()
				&& World.getCrash().getState() != 19) {
			playAnim(false, false, false);
			// Passes this bumper, whose impulse and length fields loadObjectSettings filled, to
			// Crash.
			World.getCrash().setBumperParams(this);
			Messenger.addEvent((short) 34, World.getCrash());
			setState(States.byEnabled_);
		}
	}

	/**
	 * Expects exactly 4 instance properties (impulse strength, length, target tile X, target tile
	 * Y) and 8 template properties, of which only the first three are read (type, offset X, offset
	 * Y).
	 */
	public int loadObjectSettings(int iTemplateID, int iTemplateSubtype,
			int iTileX, int iTileY, short[] arrInstanceProperties) {

		// The +8 on Y is also added to the target position below, so it cancels out of the custom
		// deltas.
		setPositionOnGlobalSpace(
				World.getSpaceCoordinateFromTileCoordinateX(iTileX),
				World.getSpaceCoordinateFromTileCoordinateY(iTileY)
						+ 8);
		setCollision(0);

		setConfiguration(524935);

		setBoundingBoxOption((byte) 1);

		short[] arrTemplateProperties = ConstsMacros.getTemplateProperties(
				iTemplateID, iTemplateSubtype);

		ConstsMacros
				.assert_((arrInstanceProperties.length == 4),
						"CrashGameObject.loadBumper => Invalid Bumper Instance property number.");

		ConstsMacros
				.assert_((arrTemplateProperties.length == 8),
						"CrashGameObject.loadBumper => Invalid Bumper Template property number.");

		byBumpType_ = (byte) arrTemplateProperties[0];
		sBumpOffsetX_ = ConstsMacros.convertSize(arrTemplateProperties[1]);
		sBumpOffsetY_ = ConstsMacros.convertSize(arrTemplateProperties[2]);

		short sImpulseStrength = arrInstanceProperties[0];
		short sLength = ConstsMacros.convertSize(arrInstanceProperties[1]);
		short sTargetTileX = arrInstanceProperties[2];
		short sTargetTileY = arrInstanceProperties[3];

		setUpdateZone((byte) -1);

		sarrPrimaryBoundingBoxes_ = new short[10];

		setAvailableEventsForEachState(iarrAvailableEvents);

		// Each type fixes the impulse signs and the axes that get the length limit. For example,
		// strength 300 with type 3 gives impulse (300, -300) and a length on both axes, while type
		// 2 gives (-300, 0) with only X limited. This switch sets no impulse or length for types
		// outside 0..4.
		switch (byBumpType_) {
		case 0:
			sImpulseX_ = 0;
			sImpulseY_ = (short) -sImpulseStrength;
			sMaxBumpLengthX_ = 0;
			sMaxBumpLengthY_ = sLength;

			// Entry 9 holds 1500, the event that handleEnabledEvent handles and mapEvent maps to
			// iEnable_.
			sarrPrimaryBoundingBoxes_[5] = -6;
			sarrPrimaryBoundingBoxes_[6] = -19;
			sarrPrimaryBoundingBoxes_[7] = 13;
			sarrPrimaryBoundingBoxes_[8] = 15;
			sarrPrimaryBoundingBoxes_[9] = 1500;

			// These constants replace the offsets just read from the template, so the template
			// offsets survive only for types outside 0..4.
			sBumpOffsetX_ = -2;
			sBumpOffsetY_ = -14;
			break;

		case 1:
			sImpulseX_ = sImpulseStrength;
			sImpulseY_ = 0;
			sMaxBumpLengthX_ = sLength;
			sMaxBumpLengthY_ = 0;

			sarrPrimaryBoundingBoxes_[5] = 10;
			sarrPrimaryBoundingBoxes_[6] = -7;
			sarrPrimaryBoundingBoxes_[7] = 13;
			sarrPrimaryBoundingBoxes_[8] = 15;
			sarrPrimaryBoundingBoxes_[9] = 1500;

			sBumpOffsetX_ = 14;
			sBumpOffsetY_ = -2;
			break;

		case 2:
			sImpulseX_ = (short) -sImpulseStrength;
			sImpulseY_ = 0;
			sMaxBumpLengthX_ = sLength;
			sMaxBumpLengthY_ = 0;

			sarrPrimaryBoundingBoxes_[5] = -19;
			sarrPrimaryBoundingBoxes_[6] = -7;
			sarrPrimaryBoundingBoxes_[7] = 13;
			sarrPrimaryBoundingBoxes_[8] = 15;
			sarrPrimaryBoundingBoxes_[9] = 1500;

			sBumpOffsetX_ = -14;
			sBumpOffsetY_ = -2;
			break;

		case 3:
			sImpulseX_ = sImpulseStrength;
			sImpulseY_ = (short) -sImpulseStrength;
			sMaxBumpLengthX_ = sLength;
			sMaxBumpLengthY_ = sLength;

			sarrPrimaryBoundingBoxes_[5] = 7;
			sarrPrimaryBoundingBoxes_[6] = -16;
			sarrPrimaryBoundingBoxes_[7] = 13;
			sarrPrimaryBoundingBoxes_[8] = 15;
			sarrPrimaryBoundingBoxes_[9] = 1500;

			sBumpOffsetX_ = 12;
			sBumpOffsetY_ = -12;
			break;

		case 4:
			sImpulseX_ = (short) -sImpulseStrength;
			sImpulseY_ = (short) -sImpulseStrength;
			sMaxBumpLengthX_ = sLength;
			sMaxBumpLengthY_ = sLength;

			sarrPrimaryBoundingBoxes_[5] = -16;
			sarrPrimaryBoundingBoxes_[6] = -16;
			sarrPrimaryBoundingBoxes_[7] = 13;
			sarrPrimaryBoundingBoxes_[8] = 15;
			sarrPrimaryBoundingBoxes_[9] = 1500;

			sBumpOffsetX_ = -12;
			sBumpOffsetY_ = -12;
			break;

		default:
			break;
		}

		// A value of -1 in either target coordinate means there is no target. The angle path
		// overrides the typed impulse and sets byBumpType_ to 5.
		if (sTargetTileX != -1 && sTargetTileY != -1) {
			// custom bumper => compute impulse values

			short sTargetPosX = (short) (World
					.getSpaceCoordinateFromTileCoordinateX(sTargetTileX));
			short sTargetPosY = (short) (World
					.getSpaceCoordinateFromTileCoordinateY(sTargetTileY) + 8);

			// delta X/Y, to compute angle
			sMaxBumpLengthX_ = (short) (sTargetPosX - (sCurPosX_));
			sMaxBumpLengthY_ = (short) (sTargetPosY - (sCurPosY_));

			// The angle needs the signed deltas, so abs is applied to the lengths only afterwards.
			int iAngle = ConstsMacros.acos(sMaxBumpLengthX_, sMaxBumpLengthY_);

			sImpulseX_ = (short) ConstsMacros.getTrigoCoord(ConstsMacros
					.cos(iAngle)
					* sImpulseStrength);
			// cos(90° − a) is sin(a), so the strength is split into its cosine part on X and its
			// sine part on Y.
			sImpulseY_ = (short) (ConstsMacros
					.getTrigoCoord(ConstsMacros.cos(ConstsMacros.getTrigoAngle(90) - iAngle)
							* sImpulseStrength));

			byBumpType_ = 5;

			// The lengths are stored as magnitudes, so direction lives only in the impulse signs.
			sMaxBumpLengthX_ = (short) ConstsMacros.abs(sMaxBumpLengthX_);
			sMaxBumpLengthY_ = (short) ConstsMacros.abs(sMaxBumpLengthY_);

		}

		// Starts and then pauses the animation, so the sprite holds still until enable() plays it
		// again.
		playAnim(false, false, false);
		rSprite_.pauseAnim();

		setObjectType(512);

		// Every bumper starts disabled, a state in which only iEnable_ is available.
		setState(States.byDisabled_);

		return 1;
	}

	/**
	 * Only 1500 maps to iEnable_; every other ID, including 1501, maps to iDisable_, which the
	 * disabled state does not accept.
	 */
	public long mapEvent(short sEventID) {
		switch (sEventID) {
		case 1500:
			return Action.iEnable_;

		default:
			break;
		}

		return Action.iDisable_;
	}

}

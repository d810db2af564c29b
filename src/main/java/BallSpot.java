/**
 * Spawns balls on events and tracks them in a circular doubly linked ring. Event 500 or 505 calls
 * attack, which builds a ball through Ball.getBall with this spot as father, links it after the
 * last ball and counts the launch. While launches remain, attack enters state 2 and schedules
 * event 506 after sReloadTime_; reload then returns to state 1 and raises 505, so launches chain
 * until sLaunchTotal_ is reached, or without end when it is -1. Balls call removeLink when
 * destroyed, and Ball.update asks checkDestroyZone each frame. Event 514 removes the spot and its
 * balls once at least one launch happened.
 */
public class BallSpot extends CrashGameObject
{
    public final class States
    {
        public static final byte byAwaitCrash_ = 0;
        public static final byte byReady_ = 1;
        public static final byte byWaiting_ = 2;
    }

    public final class Side
    {
        public static final byte byLeftSpot_ = 0;
        public static final byte byRightSpot_ = 1;
        public static final byte byRandomSpot_ = 2;
        public static final byte byNbSides_ = 3;
    }

    /**
     * Bit values that mapEvent returns: 505 maps to 1, 506 to 2, 500 to 4 and 514 to 8.
     */
    public final class Actions
    {
        public static final int iLaunchBall_ = 1;
        public static final int iReload_ = 2;
        public static final int iFirstLaunchBall_ = 4;
        public static final int iDeactivate_ = 8;
    }


    public BallSpot()
    {
        // -1 stands for no launch limit until loadInstanceProperties reads the real total.
        sLaunchTotal_ = -1;
        sLaunchCount_ = 0;
        sFlyingBallSpeed_ = 0;
    }

    public void handleEnabledEvent(short sEventId)
    {
        switch(sEventId)
        {
        default:
            break;

        case 500:
            attack();
            break;

        case 505:
            attack();
            break;

        case 506:
            reload();
            break;

        case 514:
            // Only a spot that has launched tears down itself and its balls; setAvailableEvents(0)
            // then leaves no event enabled.
            if(sLaunchCount_ > 0)
            {
                destroyAllSons();
                destroy();
                setAvailableEvents(0L);
            }
            break;
        }
    }

    protected void attack()
    {
        byte bySpotSide = bySide_;
        // Nothing happens once the limit is reached; with sLaunchTotal_ at -1 this test never
        // matches.
        if(sLaunchTotal_ != -1 && sLaunchCount_ == sLaunchTotal_)
            return;
        // Side 2 picks 0 or 1 anew for each ball.
        if(bySide_ == 2)
            bySpotSide = (byte)ConstsMacros.random(0, 1);
        // With more than four balls alive, the oldest (the ring head) is asked to go first; e.g.
        // five live balls drop to four before the new one joins.
        if(rFirstBallLaunched_ != null)
            if(iCountActiveBall() > 4)
                destroyFirstBall();
        // Damage 1 and this spot as father, so the ball unlinks itself on destruction and tests
        // this spot's destroy zone.
        Ball ball = Ball.getBall(sMovingSpeedX_, bySpotSide, sRebound_, (byte)1, this);
        ball.setPositionOnGlobalSpace(sCurPosX_, sCurPosY_);
        ball.setAnimation(0);
        ball.playLoopedAnim();
        // Flying balls get bit 128, which keeps Ball.update's stillness timer off, and move down
        // at sMovingSpeedY_; the others take this spot's mass.
        if(bLaunchedBallFly_)
        {
            ball.enableConfiguration(128);
            ball.sMovingSpeedY_ = sMovingSpeedY_;
            ball.moveDown();
        } else
        {
            ball.sMass_ = sMass_;
        }
        // The first ball forms a one-element ring by pointing to itself both ways; later balls are
        // linked after the last one.
        if(rFirstBallLaunched_ == null)
        {
            rFirstBallLaunched_ = ball;
            rFirstBallLaunched_.setNextElement(rFirstBallLaunched_);
            rFirstBallLaunched_.setPreviousElement(rFirstBallLaunched_);
        }
        if(rLastBallLaunched_ != null)
            ball.linkAfter(rLastBallLaunched_);
        rLastBallLaunched_ = ball;
        ConstsMacros.playBallSpawnSound();
        CrashEngine.addPouf(sCurPosX_, sCurPosY_);
        CrashEngine.addObjectInLayer(ball, 2);
        sLaunchCount_++;
        // A reload is scheduled only while more launches remain; e.g. with a total of 3, launches
        // 1 and 2 schedule event 506 and launch 3 does not.
        if(sLaunchTotal_ == -1 || sLaunchCount_ != sLaunchTotal_)
        {
            setState((byte)2);
            Messenger.addEvent((short)506, sReloadTime_, this);
        }
    }

    protected void reload()
    {
        // State 1 is set before 505 is raised, so the launch is handled under the ready state.
        setState((byte)1);
        handleEvent((short)505);
    }

    public int loadObjectSettings(int iGroupId, int iTemplateId, int iTileX, int iTileY, short sProperty[])
    {
        setAvailableEventsForEachState(iarrAvailableEvents);
        setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(iTileX), World.getSpaceCoordinateFromTileCoordinateY(iTileY));
        setConfiguration(0x100081);
        setBoundingBoxOption((byte)0);
        loadInstanceProperties(sProperty);
        setUpdateZone((byte)-1);
        setObjectType(0x200000);
        setState((byte)0);
        rFirstBallLaunched_ = null;
        rLastBallLaunched_ = null;
        sarrDestroyZone_ = null;
        return -1;
    }

    protected void loadInstanceProperties(short sProperty[])
    {
        // Nine properties: 0 link id, 2 fly flag, 3 mass or vertical speed depending on that flag,
        // 4 side (0 to 2), 5 reload time, 6 launch total, 7 horizontal speed, 8 rebound.
        ConstsMacros.assert_(sProperty.length == 9, "BallSpot.loadObjectInstance => Invalid BallSpot property number.");
        setLinkId(sProperty[0]);
        bySide_ = (byte)sProperty[4];
        ConstsMacros.assert_(bySide_ < 3, "BallSpot.loadObjectSettings => Invalid side !");
        sReloadTime_ = sProperty[5];
        sLaunchTotal_ = sProperty[6];
        sRebound_ = sProperty[8];
        sMovingSpeedX_ = sProperty[7];
        bLaunchedBallFly_ = sProperty[2] != 0;
        if(!bLaunchedBallFly_)
        {
            sMass_ = sProperty[3];
        } else
        {
            sMovingSpeedY_ = sProperty[3];
        }
    }

    public long mapEvent(short sEventId)
    {
        // Ids without a case return -1.
        switch(sEventId)
        {
        default:
            return -1L;

        case 505:
            return 1L;

        case 500:
            return 4L;

        case 506:
            return 2L;
        
        case 514:
        	return 8L;
        }
    }

    public void destroyAllSons()
    {
        Ball ball = rFirstBallLaunched_;
        if(ball == null)
            return;
        // Walk the ring of launched balls until it closes on itself
        do
        {
            // The next ball is read before destroyIfPossible because removeLink rewires the links;
            // the loop ends when a ball's saved next is the ball itself.
            Ball ballBackup = (Ball)ball.getNextElement();
            ball.destroyIfPossible();
            if(ball.equals(ballBackup))
                break;
            ball = ballBackup;
        } while(true);
    }

    public int iCountActiveBall()
    {
        int iBallCounter = 0;
        // Counts links from the head back to the head; attack calls this only when the head is
        // non-null. Two balls A and B linked both ways give 2.
        Ball ball = rFirstBallLaunched_;
        do
        {
            if(ball != null)
            {
                ball = (Ball)ball.getNextElement();
                iBallCounter++;
            }
        } while(!ball.equals(rFirstBallLaunched_));
        return iBallCounter;
    }

    public void destroyFirstBall()
    {
        rFirstBallLaunched_.destroyIfPossible();
    }

    public void removeLink(Ball rLink)
    {
        // Neighbours are saved before unLink changes the links.
        Ball rNextBall = (Ball)rLink.getNextElement();
        Ball rPrevBall = (Ball)rLink.getPreviousElement();
        rLink.unLink();
        // Removing the last ball (not the head) makes its predecessor the new last ball.
        if(rLink.equals(rLastBallLaunched_) && !rLink.equals(rFirstBallLaunched_))
            rLastBallLaunched_ = rPrevBall;
        // When the head leaves, its successor becomes the head and the last ball points to it; a
        // lone ball leaves the ring empty.
        if(rLink.equals(rFirstBallLaunched_))
            if(!rLink.equals(rLastBallLaunched_))
            {
                rNextBall.setPreviousElement(rNextBall);
                rFirstBallLaunched_ = rNextBall;
                rLastBallLaunched_.setNextElement(rFirstBallLaunched_);
            } else
            {
                rFirstBallLaunched_ = null;
                rLastBallLaunched_ = null;
            }
    }

    public void addDestroyBallZone(short sBoundingBox[])
    {
        // Corners are swapped as needed and the zone is stored as left, top, width, height: [10,
        // 40, 30, 20] becomes [10, 20, 20, 20].
        sarrDestroyZone_ = new short[4];
        short sAbsoluteLeft = sBoundingBox[0];
        short sAbsoluteTop = sBoundingBox[1];
        short sAbsoluteRight = sBoundingBox[2];
        short sAbsoluteBottom = sBoundingBox[3];
        if(sBoundingBox[0] > sBoundingBox[2])
        {
            sAbsoluteLeft = sBoundingBox[2];
            sAbsoluteRight = sBoundingBox[0];
        }
        if(sBoundingBox[1] > sBoundingBox[3])
        {
            sAbsoluteBottom = sBoundingBox[1];
            sAbsoluteTop = sBoundingBox[3];
        }
        int iBoundingBoxWidth = sAbsoluteRight - sAbsoluteLeft;
        int iBoudingBoxHeight = sAbsoluteBottom - sAbsoluteTop;
        sarrDestroyZone_[0] = (short)sAbsoluteLeft;
        sarrDestroyZone_[1] = (short)sAbsoluteTop;
        sarrDestroyZone_[2] = (short)iBoundingBoxWidth;
        sarrDestroyZone_[3] = (short)iBoudingBoxHeight;
    }

    public boolean checkDestroyZone(Ball rBall)
    {
        // With no zone set, no ball is ever removed this way.
        return sarrDestroyZone_ != null && Collider.testBoxCollision(rBall.getLeftLimit(), rBall.getTopLimit(), rBall.getBoundingBoxWidth(), rBall.getBoundingBoxHeight(), sarrDestroyZone_[0], sarrDestroyZone_[1], sarrDestroyZone_[2], sarrDestroyZone_[3]);
    }

    public void completeObject()
    {
        // Back to state 0 with zero launches, as after loading.
        setState((byte)0);
        sLaunchCount_ = 0;
    }

    /**
     * Masks passed to setAvailableEventsForEachState; in Actions bits, 12 is first launch plus
     * deactivate, 9 is launch plus deactivate, and 10 is reload plus deactivate.
     */
    protected static final long iarrAvailableEvents[] = {
        12L, 9L, 10L
    };
    public short sLaunchTotal_;
    /**
     * Launches so far; compared with sLaunchTotal_, and it must be above 0 for event 514 to act.
     */
    public short sLaunchCount_;
    public short sReloadTime_;
    public short sFlyingBallSpeed_;
    /**
     * Left, top, width, height; null until addDestroyBallZone runs.
     */
    public short sarrDestroyZone_[];
    /**
     * Head (oldest) and tail of the ring of live balls; both are null when the ring is empty.
     */
    public Ball rFirstBallLaunched_;
    public Ball rLastBallLaunched_;
    /**
     * Bounce factor passed to each ball.
     */
    public short sRebound_;
    public boolean bLaunchedBallFly_;

}

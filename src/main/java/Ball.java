/*
 * Runs pooled projectile balls: getBall takes an instance from a shared ObjectPool and createBall
 * resets every per-use field, and releaseDatas hands the instance back to that pool. Each frame,
 * update tracks stillness and slope state before the inherited update, and the two solveCollision
 * overloads react to contact with objects and with tiles. A ball may carry another object
 * (containSomething); it drags that object along and drops it in freeContent on its first tile
 * impact. While it carries something, destroyIfPossible does nothing. A ball launched by a
 * BallSpot keeps that spot as father and is unlinked from the spot's ring when destroyed.
 */
import javax.microedition.lcdui.Graphics;

public class Ball extends CrashGameObject
{
    public final class States
    {
        public static final byte byBeforeFirstImpact_ = 0;
        public static final byte byAfterFirstImpact_ = 1;
    }

    private static final int iMaxDelayNoMove_ = 1000;
    private static final byte byPoolInitialSize_ = 15;
    private static final byte byPoolExtension_ = 15;
    /**
     * Shared by all balls and created in the static initializer with a prototype Ball; clone
     * returns a fresh Ball for it.
     */
    private static ObjectPool rBallPool_;
    protected CrashGameObject rContent_;
    boolean bSlopeCollisionDone_;
    protected byte byDamageDone_;
    protected boolean bFallDestroyDone_;
    protected BallSpot rBallSpotFather_;
    /**
     * Milliseconds accumulated while the ball sits still with configuration bit 128 off; reset to
     * 0 whenever it moves.
     */
    private long lDelayNoMove_;
    /**
     * Playback time in ms for the shared sprite 4 animation, kept within one animation length by
     * updateSprite.
     */
    private int iAnimationTiming_;

    public static Ball getBall(int iMovingSpeedX, byte bySide, short sBounceFactor, byte byDamageDone)
    {
        return getBall(iMovingSpeedX, bySide, sBounceFactor, byDamageDone, null);
    }

    public static Ball getBall(int iMovingSpeedX, byte bySide, short sBounceFactor, byte byDamageDone, BallSpot rFather)
    {
        // Pooled instances keep values from their last use, so createBall must run before the ball
        // is handed out.
        Ball ball = (Ball)rBallPool_.getObject();
        ball.createBall(iMovingSpeedX, bySide, sBounceFactor, byDamageDone, rFather);
        return ball;
    }

    public ObjectPoolElement clone()
    {
        Ball ball = new Ball();
        return ball;
    }

    public void createBall(int iMovingSpeedX, byte bySide, short sBounceFactor, byte byDamageDone, BallSpot rFather)
    {
        rSprite_ = SpriteManager.getUniqueSprite(4);
        // Every field is reset here because a pooled ball may still hold state from its previous
        // use; state 0 means no impact yet.
        clearSpeeds();
        sMovingSpeedX_ = (short)iMovingSpeedX;
        bySide_ = bySide;
        setState((byte)0);
        setConfiguration(0x202b05);
        setCollision(2);
        setObjectType(81920);
        setBoundingBoxOption((byte)1);
        setUpdateZone((byte)0);
        setBounceFactor(sBounceFactor);
        byDamageDone_ = byDamageDone;
        bFallDestroyDone_ = false;
        bSlopeCollisionDone_ = false;
        rContent_ = null;
        rBallSpotFather_ = rFather;
        lDelayNoMove_ = 0L;
        iAnimationTiming_ = 0;
    }

    public void updateSprite(long lElapsedTime)
    {
        iAnimationTiming_ += (int)lElapsedTime;
        long lAnimLength = SpriteManager.getAnimationDuration(4);
        // Wraps by whole lengths: with a 600 ms animation, timing 550 plus 100 elapsed gives 650,
        // then 50; a value equal to the length is left as is.
        for(; iAnimationTiming_ > lAnimLength; iAnimationTiming_ -= lAnimLength);
    }

    public void containSomething(CrashGameObject rObject)
    {
        // Snaps the ball onto the object and turns off the object's configuration bits 1 and 4
        // until freeContent turns them back on.
        rContent_ = rObject;
        setPositionOnGlobalSpace(rObject.sCurPosX_, rObject.sCurPosY_);
        rObject.disableConfiguration(1);
        rObject.disableConfiguration(4);
    }

    public void solveCollision(CrashGameObject rMovingObject, int iNewSpeedX, int iNewSpeedY)
    {
        // Reacts to objects of type 1, or to a type-16384 IceBlock whose target is the object
        // World.getCrash returns.
        if(rMovingObject.getObjectType() == 1 || rMovingObject.getObjectType() == 16384 && ((IceBlock)rMovingObject).rTarget_ == World.getCrash())
        {
            CrashGameObject.hitCrash(byDamageDone_, (short)54, this);
            // An ice block contact also raises event 1601 on the block and removes the ball.
            if(rMovingObject.getObjectType() == 16384)
            {
                Messenger.addEvent((short)1601, rMovingObject);
                destroyIfPossible();
            }
            setObjectType(0);
        }
    }

    public void solveCollision(short sTileType[], int iNewSpeedX, int iNewSpeedY, int iSlopeOffsetX, int iSlopeOffsetY)
    {
        // Slope contacts are projected at most once per frame; update clears the flag before each
        // inherited update.
        if(Collider.isSlope(sTileType[0]))
        {
            if(!bSlopeCollisionDone_)
            {
                Collider.applyProjectionOnObject(this, iNewSpeedX, iNewSpeedY, iSlopeOffsetX, iSlopeOffsetY);
                bSlopeCollisionDone_ = true;
            }
        } else
        {
            if(World.isBossLevel() && World.getBoss().isFrozen())
            {
                // While the boss is frozen, the ball is removed on meeting tile type 3 moving left
                // or tile type 2 moving right, and its side is left unchanged.
                if(isMovingLeft() && sTileType[0] == 3 || isMovingRight() && sTileType[0] == 2)
                    destroyIfPossible();
            } else
            if(sBounceFactor_ != 0)
            {
                // A bouncing ball takes its side from the projection sign: positive X gives side
                // 0, negative gives 1, and zero keeps the current side.
                if(iNewSpeedX > 0)
                    setSide((byte)0);
                else
                if(iNewSpeedX < 0)
                    setSide((byte)1);
            }
            Collider.applyProjectionOnObject(this, iNewSpeedX, iNewSpeedY, iSlopeOffsetX, iSlopeOffsetY);
        }
        // A slope contact has already set the flag above, so this runs only for other contacts,
        // and only when the projection pushes up (negative Y).
        if(!bSlopeCollisionDone_)
            if(iNewSpeedY < 0)
            {
                // The sound plays only if the ball's Y changed since the last frame.
                if(sOldPosY_ != sCurPosY_)
                    ConstsMacros.playBallHitSound();
                // On the first impact the state moves to 1, bit 0x80 is cleared so the stillness
                // timer in update can run, and any carried object is released.
                if(getState() == 0)
                {
                    setState((byte)1);
                    if(isConfigurationEnabled(0x80))
                        disableConfiguration(0x80);
                    if(rContent_ != null)
                        freeContent();
                }
                // Keeps the ball rolling the way it faces after each landing.
                if(isFacingLeft())
                    moveLeft();
                else
                    moveRight();
            }
        DebugConsole.debug(128, (new StringBuffer()).append("Ball => Projection : ").append(iNewSpeedX).append(", ").append(iNewSpeedY).toString());
        DebugConsole.debug(128, (new StringBuffer()).append("Ball => Speed : ").append(sXSpeed_).append(", ").append(sYSpeed_).toString());
    }

    protected void freeContent()
    {
        ConstsMacros.assert_(rContent_ != null, "Ball.freeContent => Containing null object !");
        ConstsMacros.playPoufSound();
        CrashEngine.addPouf(sCurPosX_, sCurPosY_);
        // The released object starts where the ball was, with an upward speed of -50 and its bits
        // 1 and 4 restored.
        rContent_.teleport(sCurPosX_, sCurPosY_);
        rContent_.sYSpeed_ = -50;
        rContent_.enableConfiguration(1);
        rContent_.enableConfiguration(4);
        // Cleared before destroyIfPossible, which refuses to destroy a ball that still carries
        // something.
        rContent_ = null;
        destroyIfPossible();
    }

    protected void fallDestroy()
    {
        // Guard so the fall setup runs once; notifyOutOfScreen then removes the ball as soon as it
        // leaves the screen.
        if(!bFallDestroyDone_)
        {
            bFallDestroyDone_ = true;
            sYSpeed_ = -100;
            disableConfiguration(128);
            sMass_ = 30;
            setCollision(0);
        }
    }

    public void releaseDatas()
    {
        rSprite_ = null;
        super.releaseDatas();
        // Returned to the shared pool last, after the base class has released its data.
        rBallPool_.releaseObject(this);
    }

    public void paint(Graphics g, int iX, int iY)
    {
        SpriteManager.paintUniqueSprite(4, g, iX, iY, iAnimationTiming_);
    }

    public void update(long lElapsedTime)
    {
        // A ball that stays still for too long is removed
        if(isConfigurationDisabled(128) && sCurPosX_ == sOldPosX_ && sCurPosY_ == sOldPosY_)
        {
            // Example: three still frames of 400 ms add up to 1200 ms, above 1000, so the ball is
            // removed.
            lDelayNoMove_ += lElapsedTime;
            if(lDelayNoMove_ > 1000L)
                destroyIfPossible();
        } else
        {
            lDelayNoMove_ = 0L;
        }
        // A slope contact in the last frame sets vertical speed to twice Crash's run speed; the
        // flag is then cleared so this frame's slope projection can run.
        if(bSlopeCollisionDone_)
            sYSpeed_ = (short)(Crash.sCrashRunSpeed_ * 2);
        bSlopeCollisionDone_ = false;
        super.update(lElapsedTime);
        // A carried object follows the ball after the move.
        if(rContent_ != null)
            rContent_.teleport(sCurPosX_, sCurPosY_);
        // A ball from a spot with a destroy zone is removed once it overlaps that zone.
        if(rBallSpotFather_ != null && rBallSpotFather_.checkDestroyZone(this))
            destroyIfPossible();
    }

    public void notifyOutOfScreen()
    {
        boolean bDestroy = false;
        GameObject rCrash = World.getCrash();
        if(isMovingDown())
            bDestroy = CrashGameObject.sCameraBottom_ < getTopLimit();
        // These checks overwrite the moving-down result, so when the ball moves sideways only its
        // position relative to Crash decides.
        if(isMovingRight())
            bDestroy = rCrash.sCurPosX_ < sCurPosX_;
        else
        if(isMovingLeft())
            bDestroy = rCrash.sCurPosX_ > sCurPosX_;
        // A ball in its fall sequence is removed on any screen exit.
        if(bDestroy || bFallDestroyDone_)
            destroyIfPossible();
    }

    public void destroyIfPossible()
    {
        // A carrying ball is kept; freeContent clears rContent_ and calls this again.
        if(rContent_ == null)
        {
            CrashEngine.addPouf(sCurPosX_, sCurPosY_);
            if(rBallSpotFather_ != null)
            {
                // Unlinks from the spot's ring before destroy so the spot's first and last
                // pointers stop referring to this ball.
                rBallSpotFather_.removeLink(this);
                rBallSpotFather_ = null;
            }
            destroy();
        }
    }

    public void setNextElement(ObjectPoolElement rElt)
    {
        // These accessors give BallSpot the ring links it walks in destroyAllSons,
        // iCountActiveBall and removeLink.
        rNextObject_ = rElt;
    }

    public void setPreviousElement(ObjectPoolElement rElt)
    {
        rPrevObject_ = rElt;
    }

    public ObjectPoolElement getNextElement()
    {
        return rNextObject_;
    }

    public ObjectPoolElement getPreviousElement()
    {
        return rPrevObject_;
    }

    static 
    {
        // Same values as byPoolInitialSize_ and byPoolExtension_.
        rBallPool_ = new ObjectPool(new Ball(), (byte)15, (byte)15);
    }
}

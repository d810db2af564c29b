import javax.microedition.lcdui.Graphics;

/**
 * The player object. Tuning values, health and elemental counters are static and shared, and are
 * reloaded from the template by loadTemplateProperties.
 */
public class Crash extends CrashGameObject
    implements IProjectileLauncher
{
    protected static short sRunSpeed_;
    protected static short sRunOnStairsPercentSpeed_;
    protected static short sCrashRunSpeed_;
    protected static short sElementalRunSpeed_;
    protected static short sJumpImpulse_;
    protected static short sJumpSpeedX_;
    protected static short sAirControlSpeedX_;
    protected static short sMaxAirSpeedX_;
    protected static short sDoubleJumpImpulse_;
    protected static short sDoubleJumpSpeedX_;
    protected static short sDashSpeed_;
    public static short sHitWallSpeedX_;
    protected static short sDashDuration_;
    protected static short sComboTiming_;
    protected static boolean bTubeSuckVertical_;
    protected static boolean bPushEnemies_ = false;
    public static byte byCurrentHealth_;
    public static byte byMaxHealth_;
    public static byte byDefaultHealth_;
    protected static byte byCurrentDamage_;
    protected static CrashGameObject rCurrentAttacker_;
    /**
     * Selects the hurt animation in states 6 and 14. Values 1 to 3 each have their own, and
     * anything else uses a fourth.
     */
    public static byte byDamageInflicted_ = 1;
    protected static byte byDamageEarthPunch_;
    protected static byte byDamageEarthBall_;
    protected static byte byDamageEarthWumpa_;
    protected static byte byDamageFirePunch_;
    protected static byte byDamageFireWumpa_;
    protected static byte byDamageIcePunch_;
    public static int iElementalMaxCounter_;
    public static int iElementalCounter_;
    protected static int iElementalIncreaseSpeed_;
    protected static int iEarthDecreaseSpeed_;
    protected static int iEarthDamageFactor_;
    protected static int iFireDecreaseSpeed_;
    protected static int iFireDamageFactor_;
    protected static int iIceDecreaseSpeed_;
    protected static int iIceDamageFactor_;
    protected static int iElementalDecreaseSpeed_;
    public static int iGemIncrease_;
    protected static short sJumpSpeedReferenceX_;
    /**
     * These defaults are replaced by template values 11 to 13 in loadTemplateProperties.
     */
    protected static short sarrAttackRanges_[] = {ConstsMacros.convertSize((short)24),
            ConstsMacros.convertSize((short)48), ConstsMacros.convertSize((short)100)};
    protected static Sprite rHelpSprite_;
    protected static short sHelpTrigger_;
    public static IChoker rChoker_;
    protected static Sprite rTubeSprite_;
    protected static short sTubeSuckClip_;
    protected static CrashGameObject rKungfukaTarget_;
    protected static byte byKimonoDemo_;
    public static byte byActiveElemental_ = 0;
    protected static byte byNextState_;
    public static int iCrashCollisionBitSet_ = 1154194;

    public void setState(byte byState)
    {
        // Every check in this method reads byState_ before super.setState at the end replaces it,
        // so byState_ is the state being left and byState the one being entered. Entering state 3
        // from 0 records the Y where the jump started.
        if(byState_ == 0 && byState == 3)
            Camera.sCrashJumpStartY_ = sCurPosY_;
        else
        if(byState_ != 3 || byState != 4)
            Camera.sCrashJumpStartY_ = -1;
        if(byState_ == 11)
            disableHelp(null);
        if(byState_ == 28)
            disableHelp(null);
        if(byState_ == 25)
            disableHelp(null);
        if(byState_ == 40)
            setObjectType((byte)1);
        if(byState == 40)
        {
            setObjectType((byte)0);
            enableConfiguration(128);
        }
        // Leaving state 24 undoes what case 24 of setAnimationIfNecessary does: Crash is shown
        // again and the tube sprite hidden.
        if(byState_ == 24 && byState != byState_)
        {
            hideSprite(false);
            rTubeSprite_.hideSprite(true);
        }
        // Entering state 0 drops all speed and the jump reference speed, except when coming from
        // state 8 or 15.
        if(byState == 0 && byState_ != 8 && byState_ != 15)
        {
            sJumpSpeedReferenceX_ = 0;
            clearSpeeds();
        }
        if(byState == 20)
        {
            // Only the first entry into state 20 saves the previous state in byNextState_ and
            // queues event 22 after 200. Re-entering 20 just re-queues the event, so byNextState_
            // is never overwritten with 20 itself.
            if(byState_ != 20)
            {
                byNextState_ = byState_;
                Messenger.addEvent((short)22, 200L);
            } else
            {
                Messenger.reAddEvent((short)22, 200L, null);
            }
        }
        if(byState == 4 && sYSpeed_ > 0)
            sHitWallSpeedX_ = 0;
        // Any state change while elemental with byActiveElemental_ equal to 1 removes the
        // elemental projectile.
        if(isElemental() && byActiveElemental_ == 1)
            destroyElementalProjectile(false);
        // The base transition must come last; moving it earlier would make every check above see
        // the new state instead of the old one.
        super.setState(byState);
    }

    public void setDoubleJumpAnim()
    {
        CrashGameObject.initNewAnimation(-1, false, true, true, false);
        // Each call advances the double-jump animation one step: 17 to 18 to 43, and 20 to 21 to
        // 44. Both 43 and 44 end on looping animation 65.
        switch(rSprite_.getAnimationId())
        {
        case 17:
            CrashGameObject.iNewAnimation_ = 18;
            break;

        case 18:
            CrashGameObject.iNewAnimation_ = 43;
            break;

        case 20:
            CrashGameObject.iNewAnimation_ = 21;
            break;

        case 21:
            CrashGameObject.iNewAnimation_ = 44;
            break;

        case 43:
        case 44:
            CrashGameObject.configureNewAnimation(65, true, false);
            break;

        default:
            // Any other current animation restarts the chain. Positive vertical speed takes the
            // 44/43 pair, otherwise the 20/17 pair.
            if(sYSpeed_ > 0)
                configureNewSidedAnimation(44, 43);
            else
                configureNewSidedAnimation(20, 17);
            break;
        }
        fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
        commitAnimation();
    }

    public void setAnimationIfNecessary(boolean bSlide)
    {
        // This is reset on every call, so it only holds while something sets it again after this.
        bPushEnemies_ = false;
        CrashGameObject.initNewAnimation(-1, true, false, true, false);
        switch(byState_)
        {
        default:
            break;

        case 0:
            if(!isElemental())
            {
                configureNewSidedAnimation(1, 0);
                fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            } else
            {
                configureNewSidedAnimation(9, 8);
                fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            }
            break;

        case 1:
            if(!isElemental())
            {
                configureNewSidedAnimation(3, 2);
                fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            } else
            {
                configureNewSidedAnimation(1, 0);
                fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            }
            break;

        case 2:
            configureNewSidedAnimation(31, 30);
            // A sliding dash re-queues event 48 after sDashDuration_, restarting the timer rather
            // than adding a second one.
            if(bSlide)
            {
                DebugConsole.debug(64, "Auto Stop X");
                Messenger.reAddEvent((short)48, sDashDuration_, this);
            }
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 3:
            configureNewSidedAnimation(20, 17);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
            break;

        case 5:
            if(!isElemental())
            {
                configureNewSidedAnimation(23, 22, false, true);
                fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            } else
            {
                configureNewSidedAnimation(7, 6, false, true);
                fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            }
            break;

        case 6:
        case 14:
            // Damage 1, 2 and 3 each pick their own hurt animation. Any other value, including 0
            // or above 3, falls to the last one. Left facing uses 5, 60, 62, 64 and right facing
            // 4, 59, 61, 63.
            if(isFacingLeft())
                switch(byDamageInflicted_)
                {
                case 1:
                    CrashGameObject.iNewAnimation_ = 5;
                    break;

                case 2:
                    CrashGameObject.iNewAnimation_ = 60;
                    break;

                case 3:
                    CrashGameObject.iNewAnimation_ = 62;
                    break;

                default:
                    CrashGameObject.iNewAnimation_ = 64;
                    break;
                }
            else
                switch(byDamageInflicted_)
                {
                case 1:
                    CrashGameObject.iNewAnimation_ = 4;
                    break;

                case 2:
                    CrashGameObject.iNewAnimation_ = 59;
                    break;

                case 3:
                    CrashGameObject.iNewAnimation_ = 61;
                    break;

                default:
                    CrashGameObject.iNewAnimation_ = 63;
                    break;
                }
            CrashGameObject.bLoopAnimation_ = false;
            CrashGameObject.bNotifyEnd_ = true;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 7:
            configureNewSidedAnimation(7, 6, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 8:
        case 37:
            CrashGameObject.configureNewAnimation(8, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 9:
            configureNewSidedAnimation(36, 35);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomClimbBoundingBox_);
            break;

        case 10:
            if(World.isBurning())
            {
                CrashGameObject.iNewAnimation_ = 68;
                setStandardBurnAnimation();
            } else
            {
                CrashGameObject.iNewAnimation_ = 15;
            }
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomBackClimbBoundingBox_);
            break;

        case 11:
            if(World.isBurning())
            {
                CrashGameObject.iNewAnimation_ = 68;
                setStandardBurnAnimation();
            } else
            {
                CrashGameObject.iNewAnimation_ = 15;
                CrashGameObject.bStartPaused_ = true;
            }
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomBackClimbBoundingBox_);
            break;

        case 12:
            configureNewSidedAnimation(31, 30);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 13:
            configureNewSidedAnimation(14, 13);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 15:
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomJumpBoundingBox_);
            break;

        case 16:
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 17:
            configureNewSidedAnimation(42, 41, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 18:
            if(isElemental())
            {
                configureNewSidedAnimation(14, 13);
                fillPrimaryBoundingBox(Animations.Elemental.sarrCustomSlideElementalBoundingBox_);
            } else
            {
                configureNewSidedAnimation(54, 53);
                fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            }
            break;

        case 19:
            configureNewSidedAnimation(38, 37, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 21:
            CrashGameObject.configureNewAnimation(1, true, true);
            CrashGameObject.bStartPaused_ = true;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 22:
            configureNewSidedAnimation(56, 55);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomTubeBoundingBox_);
            break;

        case 23:
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomTubeBoundingBox_);
            break;

        case 24:
            pauseAnim();
            // In the tube the secondary box is set to fixed values and the Crash sprite is hidden
            // in favour of the tube sprite. Leaving state 24 in setState reverses this.
            sarrSecondaryBoundingBoxes_[0] = -1;
            sarrSecondaryBoundingBoxes_[1] = -1;
            sarrSecondaryBoundingBoxes_[2] = 2;
            sarrSecondaryBoundingBoxes_[3] = 2;
            hideSprite(true);
            rTubeSprite_.hideSprite(false);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomTubeBoundingBox_);
            break;

        case 25:
            // With no choker set, the animation chosen by initNewAnimation above is kept.
            if(rChoker_ != null)
                CrashGameObject.iNewAnimation_ = rChoker_.getCrashAnimation(isFacingLeft());
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 26:
            configureNewSidedAnimation(23, 22);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 27:
            configureNewSidedAnimation(27, 24, false, true);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 28:
            // One of four animations is picked by whether Crash is above the boss's upper tickle
            // zone and right of its current tickle zone X.
            if(sCurPosY_ < World.getBoss().getUpperTickleZoneY())
            {
                if(sCurPosX_ > World.getBoss().getCurrentTickleZoneX())
                    CrashGameObject.iNewAnimation_ = 29;
                else
                    CrashGameObject.iNewAnimation_ = 26;
            } else
            if(sCurPosX_ > World.getBoss().getCurrentTickleZoneX())
                CrashGameObject.iNewAnimation_ = 28;
            else
                CrashGameObject.iNewAnimation_ = 25;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 29:
            configureNewSidedAnimation(11, 10);
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            break;

        case 30:
            configureNewSidedAnimation(3, 2, false, true);
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomPunchElementalBoundingBox_);
            break;

        case 31:
            CrashGameObject.bNotifyEnd_ = true;
            CrashGameObject.bLoopAnimation_ = false;
            // All three elemental branches activate layer 1796. Only elemental 2 uses a sided
            // animation; the others use animation 4 whatever the side.
            if(byActiveElemental_ == 2)
            {
                configureNewSidedAnimation(3, 2);
                rSprite_.activateLayer(1796);
            } else
            if(byActiveElemental_ == 3)
            {
                CrashGameObject.iNewAnimation_ = 4;
                rSprite_.activateLayer(1796);
            } else
            {
                CrashGameObject.iNewAnimation_ = 4;
                rSprite_.activateLayer(1796);
            }
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            break;

        case 32:
            CrashGameObject.configureNewAnimation(12, false, true);
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            break;

        case 33:
            configureNewSidedAnimation(40, 39);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 34:
            if(!isElemental())
                configureNewSidedAnimation(23, 22);
            else
                configureNewSidedAnimation(7, 6);
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 35:
            // This state sets an animation but leaves the primary bounding box as it was.
            configureNewSidedAnimation(54, 53, false, true);
            break;

        case 36:
            CrashGameObject.iNewAnimation_ = 33;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 38:
            CrashGameObject.iNewAnimation_ = 5;
            fillPrimaryBoundingBox(Animations.Elemental.sarrCustomIdleElementalBoundingBox_);
            break;

        case 40:
            // With a target, the animation id is offset by bySide_ from 9.
            if(rKungfukaTarget_ == null)
                CrashGameObject.iNewAnimation_ = 8;
            else
                CrashGameObject.iNewAnimation_ = 9 + bySide_;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 41:
            if(byKimonoDemo_ == 0)
                CrashGameObject.iNewAnimation_ = 34;
            else
                CrashGameObject.iNewAnimation_ = 9 + bySide_;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 42:
            CrashGameObject.iNewAnimation_ = 9 + bySide_;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;

        case 44:
            setDoubleJumpAnim();
            break;

        case 49:
            CrashGameObject.iNewAnimation_ = 68;
            fillPrimaryBoundingBox(Animations.Crash.sarrCustomIdleBoundingBox_);
            break;
        }
        commitAnimation();
    }

    public void render(Graphics g)
    {
        // Screen position is the render window offset plus the object position plus the map
        // scroll, on each axis.
        int iX = GameLoop.iMapRenderWindowOnScreenX_ + sCurPosX_ + GameLoop.iMapPosX_;
        int iY = GameLoop.iMapRenderWindowOnScreenY_ + sCurPosY_ + GameLoop.iMapPosY_;
        int iClipX = 0;
        int iClipY = 0;
        int iClipWidth = ConstsMacros.screenWidth();
        int iClipHeight = ConstsMacros.screenHeight();
        // While being sucked into a tube, clip the sprite at the tube entrance
        if(byState_ == 23)
        {
            // A vertical suck moves the top edge of the clip to the tube entrance. Moving right
            // ends the clip width there. Moving left starts the clip there.
            if(bTubeSuckVertical_)
                iClipY = GameLoop.iMapRenderWindowOnScreenY_ + sTubeSuckClip_ + GameLoop.iMapPosY_;
            else
            if(sXSpeed_ > 0)
                iClipWidth = GameLoop.iMapRenderWindowOnScreenX_ + sTubeSuckClip_ + GameLoop.iMapPosX_;
            else
                iClipX = GameLoop.iMapRenderWindowOnScreenX_ + sTubeSuckClip_ + GameLoop.iMapPosX_;
            g.setClip(iClipX, iClipY, iClipWidth, iClipHeight);
        }
        super.render(g);
        if(!TextPrompt.bShowText_)
        {
            boolean doRender = true;
            if(sHelpTrigger_ == 38)
            {
                // For help trigger 38 the prompt only appears in the second half of the animation.
                // With 9 frames, complete is 8, so frames 0 to 4 hide it and frames 5 to 8 show
                // it, and only while the event is enabled.
                int complete = rSprite_.getNbFramesInCurrentAnimation() - 1;
                if(rSprite_.getCurrentFrame() <= complete / 2)
                    doRender = false;
                doRender = doRender && isEventEnabled((short)sHelpTrigger_);
            }
            if(sHelpTrigger_ == 30 || sHelpTrigger_ == 31)
                doRender = isEventEnabled((short)sHelpTrigger_);
            if(doRender)
            {
                if(isElemental())
                    rHelpSprite_.paintSprite(g, iX, iY + sarrSecondaryBoundingBoxes_[1] - 15);
                else
                    rHelpSprite_.paintSprite(g, iX, iY + sarrSecondaryBoundingBoxes_[1] - 15);
            }
        }
        // The full-screen clip is restored before the tube sprite is painted, so only Crash is cut
        // off at the entrance.
        if(byState_ == 23)
            g.setClip(0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());
        rTubeSprite_.paintSprite(g, iX, iY);
        if(byState_ == 25)
            rChoker_.renderChoker(g, iX, iY);
        // The elemental countdown is drawn only once the counter falls to 5 decrease steps or
        // fewer.
        if(isElemental() && iElementalCounter_ <= 5 * iElementalDecreaseSpeed_)
        {
            int iYString = iY + sarrSecondaryBoundingBoxes_[1];
            // The text is lifted 30 pixels when the help sprite is visible so the two do not
            // overlap.
            if(rHelpSprite_.isVisible())
                iYString -= 30;
            // The countdown shows whole units of the decrease speed. Both values are scaled by
            // 1024, so the scale cancels, and a counter of 4.5 times the speed prints 4.
            GameLoop.fntDrawString(g, (new StringBuffer()).append("").append(iElementalCounter_ / iElementalDecreaseSpeed_).toString(), iX, iYString, 33);
            g.setClip(0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());
        }
    }

    public int loadObjectSettings(int iGroupIndex, int iTemplateIndex, int iStartingX, int iStartingY, short vParameters[])
    {
        // Collision, configuration and position are set before template properties are loaded, and
        // the elemental mode is reset last.
        setAvailableEventsForEachState(iarrAvailableEvents);
        rHelpSprite_.hideSprite(true);
        setCollision(iCrashCollisionBitSet_);
        setConfiguration(140037);
        setBoundingBoxOption((byte)3);
        setPositionOnGlobalSpace(World.getSpaceCoordinateFromTileCoordinateX(iStartingX), World.getSpaceCoordinateFromTileCoordinateY(iStartingY));
        setUpdateZone((byte)0);
        setObjectType((byte)1);
        loadTemplateProperties(ConstsMacros.getTemplateProperties(iGroupIndex, iTemplateIndex));
        World.switchKeymapForCrash((byte)0);
        sHelpTrigger_ = -1;
        setElemental(0);
        return 4;
    }

    public void loadTemplateProperties(short vProperties[])
    {
        // The template must hold exactly 34 values. Some indices, such as 2, are read out of order
        // below.
        ConstsMacros.assert_(vProperties.length == 34, "Crash.loadTemplateProperties => Invalid property number !");
        sCrashRunSpeed_ = vProperties[0];
        sElementalRunSpeed_ = vProperties[1];
        sDashSpeed_ = vProperties[3];
        sDashDuration_ = vProperties[4];
        // Impulses are stored negated, so a positive template value becomes an upward (negative Y)
        // speed.
        sJumpImpulse_ = (short)(-vProperties[5]);
        sJumpSpeedX_ = vProperties[6];
        sDoubleJumpImpulse_ = (short)(-vProperties[7]);
        sDoubleJumpSpeedX_ = vProperties[8];
        sAirControlSpeedX_ = vProperties[9];
        sComboTiming_ = vProperties[10];
        sarrAttackRanges_[0] = ConstsMacros.convertSize(vProperties[11]);
        sarrAttackRanges_[1] = ConstsMacros.convertSize(vProperties[12]);
        sarrAttackRanges_[2] = ConstsMacros.convertSize(vProperties[13]);
        // Elemental rates and factors are scaled by 1024 through the shift. A template value of 3
        // becomes 3072.
        iEarthDecreaseSpeed_ = vProperties[19] << 10;
        iEarthDamageFactor_ = vProperties[20] << 10;
        iFireDecreaseSpeed_ = vProperties[21] << 10;
        iFireDamageFactor_ = vProperties[22] << 10;
        iIceDecreaseSpeed_ = vProperties[23] << 10;
        iIceDamageFactor_ = vProperties[24] << 10;
        iGemIncrease_ = vProperties[18] << 10;
        sMass_ = vProperties[31];
        sMaxAirSpeedX_ = vProperties[32];
        // Maximum, default and current health all start equal to the template value plus the world
        // modifier. The byte cast wraps any sum above 127.
        byMaxHealth_ = byDefaultHealth_ = byCurrentHealth_ = (byte)(vProperties[15] + World.byCrashHealthModifier_);
        byCurrentDamage_ = 1;
        rCurrentAttacker_ = null;
        byDamageEarthPunch_ = (byte)vProperties[25];
        byDamageEarthBall_ = (byte)vProperties[26];
        byDamageEarthWumpa_ = (byte)vProperties[27];
        byDamageFirePunch_ = (byte)vProperties[28];
        byDamageFireWumpa_ = (byte)vProperties[29];
        byDamageIcePunch_ = (byte)vProperties[30];
        iElementalMaxCounter_ = vProperties[16] << 10;
        iElementalIncreaseSpeed_ = vProperties[17] << 10;
        iElementalCounter_ = iElementalMaxCounter_;
        sRunOnStairsPercentSpeed_ = vProperties[2];
        // The run speed starts at the normal value; the elemental speed is kept separately.
        sRunSpeed_ = sCrashRunSpeed_;
        // The state is set before bySide_ is loaded, and the animation is chosen only after, so
        // the sided animation uses the template's side.
        setState((byte)0);
        bySide_ = (byte)vProperties[14];
        setAnimationIfNecessary(false);
    }
}

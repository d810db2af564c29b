/*
 * Gathers the game's build switches, tuning constants, lookup tables and screen metrics in one
 * holder class, grouped into nested classes per subsystem, together with a small integer routine
 * that predicts where a moving target can be met. Most members are static final primitives or
 * strings, which Java treats as compile-time constants and copies into every class that reads
 * them, so an edited value takes effect only once those classes are recompiled. A few fields are
 * plain statics that copy GameLoop's screen size once, when this class is initialized. Several
 * tables are public arrays whose contents any code can alter. The intercept method calls
 * largestRootOfQuadraticEquation and returns one shared result array.
 */
import com.nokia.mid.ui.DirectGraphics;

//------------------------------------------------------------------------------
// This file will contain quite all global "macros" or "defines" used in the project.
//------------------------------------------------------------------------------
public final class ConstsDefines
{
    /**
     * Starts as null and nothing in this class assigns it, so readers must expect null until other
     * code stores a DirectGraphics instance here.
     */
    public static DirectGraphics        rMapDG_ = null;
    
    /**
     * Unlike the constants around it, this flag and the timestamp below are neither final nor
     * updated in this class, so their values depend entirely on writers elsewhere; this class
     * gives the timestamp only its initial 0L.
     */
    public static boolean fix_bandicoot_double_kill = false;

    public static long time_after_bandicoot_kill = 0L;

    /**
     * Copied from GameLoop.iScreenWidth_ at class initialization, since an int is copied by value;
     * a later change to GameLoop's value is not reflected here unless this field is reassigned,
     * and the same holds for height.
     */
    public static int width = GameLoop.iScreenWidth_;
    public static int height = GameLoop.iScreenHeight_;
    
    /**
     * 255 lies outside the 0 to 7 range held by iSpecificTransformFlag_, so it cannot be confused
     * with any entry of that table.
     */
    public static final int bySpecificTransformFlagNoStyle_ = 255;
    
    /**
     * Holds each value from 0 to 7 exactly once, making it an eight-entry permutation; it is not
     * the identity, since index 3 yields 5 and index 4 yields 3.
     */
    public static final int[] iSpecificTransformFlag_ = {0, 1, 2, 5, 3, 6, 4, 7};

    /**
     * The debug, benchmark and test switches in this group are all false constants, so code
     * guarded by if on any of them can be dropped by the compiler.
     */
    public static final boolean not_stop_after_assert_ = false;
    public static final boolean debug_time_run = false;
    public static final boolean mode_debug_on = false;
    public static final boolean bAlwaysElemental_ = false;
    /**TIMING TESTS*/
    public static final boolean mode_bench = false;
    /**TIMING TESTS*/
    public static final boolean mode_macrounits_tests = false; // PERF TESTS MACROS

    public static final int BACKGROUND_FILL_OFFSET_Y = 0;
    
    /** @brief !!!!! PLEASE DO NOT FORGET TO UPDATE IT if chaNGED !!!!*/
    public static final String sMidletClassName = "Crashmi";

    /**
     * Initialized from the constant sMidletClassName, so it is itself a constant expression and
     * always holds the same string, following any edit to that name.
     */
    public static final String strMidletQuotedName_ = sMidletClassName;

    
    public static final String autotest_gifcapID = "";
    public static final boolean fps_small_view_ = false;
    public static final int unit_time_ = 1500;
    
    
    /** for fix of ALL possible exceptions and don't stop game*/
    public static final boolean debug_make_global_trycatch_stopgame = true;
    public static final boolean bLoadingThread_ = true;

    /** 0 = MIDP1.0 ONLY, 1 REGULAR MIDP2.0, 2 build with NOKIA UI API*/
    public static final int J2ME_IMGAPI_MIDP1 = 0;
    public static final int J2ME_IMGAPI_MIDP2 = 1;
    public static final int J2ME_IMGAPI_NOKIAUI = 2;
    
    /**
     * Selects one of the three image API levels above; it is J2ME_IMGAPI_MIDP2 (1), so code that
     * branches on it takes the regular MIDP 2.0 path.
     */
    public static final int J2ME_IMGAPI = J2ME_IMGAPI_MIDP2;

    public static final boolean bHaveSimpleTextPrompt_ = false;
    public static final boolean bHaveFrequentRMS_ = true;
    public static final boolean bFMKInputHandling_ = true;
    public static final short sHeightTextBox_ = (short)47;
    public static final boolean bHaveShaking_ = true;
    public static final boolean bAudioNone_ = false;
    public static final boolean map_no_backbuffer = true;
    public static final boolean map_option_always_redraw_fullscreen = true;

    public static final boolean bMenuFillrect_ = false;
    
    /**
     * Copied from GameLoop once, at class initialization, like width and height. The half values
     * use integer division, so a width of 176 gives 88 and an odd width of 175 gives 87.
     */
    public static int screen_width = GameLoop.iScreenWidth_;
    public static int screen_height = GameLoop.iScreenHeight_;
    public static int screen_demiwidth = GameLoop.iScreenWidth_/2;
    public static int screen_demiheight = GameLoop.iScreenHeight_/2;
    /**
     * A fixed reference resolution of 176 by 220 pixels, independent of the real screen; at
     * MapModule's 16-pixel tile size it spans 11 tiles across and 13.75 tiles down.
     */
    public static int ref_screen_width = 176;
    public static int ref_screen_height = 220;

    /**
     * skip all map data
     */
    public static final int map_read_skip_all = 1;
    /**
     * the full map and all zones
     */
    public static final int map_read_full_map = 0;
    /**
     * Not a compile-time constant, because it calls a method, so it is evaluated once when this
     * class is initialized and then keeps that startup instant rather than tracking the current
     * time.
     */
    public static final long system_currenttimemillis = System.currentTimeMillis();
    
    public static final boolean microemu_mode = false;

    public static final String path_tests_results_gifcaptures = "C:/development/games/crashmi_j2me/Code/TESTS_RESULTS/GIFS_CAPTURES";
    public static final String path_tests_results_recorded_ghost_seq = "C:/development/games/crashmi_j2me/Code/TESTS_RESULTS/RECORDED_GHOST_SEQUENCES";

    /**
     * trying to change the resolution automatically
     */
    public static final boolean autotest_resolutions_mode = false;
    /** This one is quick to launch, do almost nothing and force the autotest closing app
     */
    public static final boolean autotest_simplelaunch_mode = false;
    /**
     * HEAP MUST NOT CHANGE
     */
    public static final boolean autotest_heapcheck_mode = false;
    /**
     *  VRAM MUST NOT CHANGE
     */
    public static final boolean autotest_vramcheck_mode = false;

    public static final boolean bHitBackwardsEnemy_=true;

    public static final short sMaxElapsedTime_ = 125;
    /**
     * -1L has all 64 bits set, so it differs from every zero or positive long.
     */
    public static final long lEmptyStyleList = -1L;
    public static final byte byRopeWidth_ = 2;
    public static final int iBossRatio = 0;
    public static final byte bySpriteLayerInfoNbFields_ = 4;

    /**
     * This run of feature switches, through bHaveIngameTutorial_, is all true except
     * bHaveRandomSceneryObjectsOnMapBorders_, bHaveBackgroundWindows_, bHaveSimpleGD_ and
     * bHaveSimpleCollisions_. Being constants, switches turned off let the compiler remove the
     * code they guard.
     */
    public static final boolean bHaveMinimap_ = true;
    public static final boolean bHaveSceneryObjects_ = true;
    public static final boolean bHaveRandomSceneryObjectsOnMapBorders_ = false;
    public static final boolean bHaveHelpIconsZones_ = true;
    public static final boolean bHaveBumpers_ = true;
    public static final boolean bHaveHooks_ = true;
    public static final boolean bHaveClimbTiles_ = true;
    public static final boolean bHaveElementals_ = true;
    public static final boolean bHavePoufs_ = true;
    public static final boolean bHaveTitanBoss_ = true;
    public static final boolean bHaveTubes_ = true;
    
    // Enemies to Compile
    public static final boolean bHaveCrashSplittedSprite_ = true;
    public static final boolean bHaveMiniElementals_ = true;
    
    
    public static final boolean bHaveSmallBodies_ = true;
    public static final boolean bHaveBandicoots_ = true;
    public static final boolean bHaveBigBodies_ = true;
    public static final boolean bHaveFlyingRobots_ = true;
    public static final boolean bHaveRobots_ = true;
    
    
    public static final boolean bHaveRebound_ = true;
    public static final boolean bHaveKungfuka_ = true;
    public static final boolean bHaveParticulesFx_ = true;
    public static final boolean bHaveBonusGem_ = true;
    
    
    
    public static final boolean bHaveHighBonusBoxes_ = true;
    public static final boolean bHaveLowBonusBoxes_ = true;
    public static final boolean bHaveIndyBalls_ = true;
    
    
    
    public static final boolean bHaveSlopes_ = true;
    public static final boolean bHaveMovingPlatforms_ = true;
    public static final boolean bHaveDoors_ = true;
    public static final boolean bHaveProjectileTails_ = true;
    
    public static final boolean bHavePikes_ = true;
    public static final boolean bHaveRopes_ = true;
    public static final boolean bHaveWalkways_ = true;
    public static final boolean bHaveBackgroundWindows_ = false;
        

    public static final boolean bHaveCinematics_ = true;
    public static final boolean bHaveFightCombo_ = true;
    public static final boolean bHaveHeadButtAndSlide_ = true;
    public static final boolean bHaveRoger_ = true;
    public static final boolean bHaveCreeper_ = true;
    public static final boolean bHaveChoker_ = true;
    public static final boolean bHaveFullHud_ = true;


    public static final boolean bHaveDash_ = true;
    public static final boolean bHaveShowFeather_ = true;
    public static final boolean bHavePowerUp_ = true;
    public static final boolean bHaveFullJumpAnim_ = true;
    public static final boolean bHaveDoubleJump_ = true;

    public static final boolean bHaveMinigameBandicoot_ = true;
    public static final boolean bHaveSimpleGD_ = false;
    public static final boolean bHaveSimpleCollisions_ = false;
    
    
    public static final boolean bHaveTwist_ = true;

    public static final boolean bHaveBurningZone_ = true;
    
        
    
    public static final boolean bHaveBonusAkuAku_ = true;
    
    
    public static final boolean bHaveBonusTNT_ = true;
    
    public static final boolean bHaveBonusNitro_ = true;
    
    public static final boolean bHaveBonusDetonator_ = true;
    
    public static final boolean bHaveBonusRandom_ = true;
    
    public static final boolean bHaveBonusHeart_ = true;
    
    public static final boolean bHaveBonusWumpa_ = true;
    
    public static final boolean bHaveBonusKimono_ = true;
    
    public static final boolean bHaveBonusWumpaBox_ = true;
    
    public static final boolean bHaveBonusCheckPoint_ = true;
    
    public static final boolean bHaveIngameTutorial_ = true;
    

    /**
     * The values rise from 1 for gd_type_GD_HIGH to 3 for gd_type_GD_LOW, so ordering by number
     * runs opposite to the detail level in the names.
     */
    public static final  int gd_type_GD_HIGH = 1;
    public final static int gd_type_GD_MEDIUM = 2;
    public static final  int gd_type_GD_LOW = 3;
    
    /**
     * Background levels run from 0 for Q0 to 3 for Q3, in the same order as their names;
     * byBackgroundQuality_ below picks Q3, the highest of them.
     */
    public static final byte background_quality_BG_Q3 = 3;
    public static final byte background_quality_BG_Q2 = 2;
    public static final byte background_quality_BG_Q1 = 1;
    public static final byte background_quality_BG_Q0 = 0;

    // use for menu
    public static final byte menu_quality_MENU_Q3=3;
    public static final byte menu_quality_MENU_Q2=2;
    public static final byte menu_quality_MENU_Q1=1;

    public static final boolean bBackgroundFixedTiledLayerFullImage_ = true;
    
    public static final byte byBackgroundQuality_     = background_quality_BG_Q3;

    public static final boolean bLoadCrashInMenus_ = true;
    public static final boolean bLoadWumpaInMenus_ = true;
    public static final boolean bHaveProjectileSprite_ = true;
    public static final boolean bHaveMovepathTriggers_ = true;
    public static final boolean bHaveMetallicBoss_ = true;
    public static final boolean bHaveParametricMovePath_ = true;
    public static final boolean bHaveRotatingPlatforms_ = true;
    public static final boolean bHaveSlidingPlatforms_ = true;

    /** slope data: sign x, sign y, normal x, normal y (normals in thousandths) */
    public static final short[] sSlopeDatas_ = {
        -1, -1, -707, -707,
        1, -1, 707, -707,
        -1, -1, -447, -894,
        1, -1, 447, -894,
    };

    public static final short sIceBossPopEnemiesVerticalOffset_ = 25;
   
    /**TRANSITION*/
    public static final byte TRANSITION_Q3 = 3;
    public static final byte TRANSITION_Q2 = 2;
    public static final byte TRANSITION_Q1 = 1;


    /**
     * Computes (-b + sqrt(b*b - 4ac)) / 2a with int arithmetic, so the result is truncated toward
     * zero. This is the larger root only when a is positive, and a = 0 makes the integer division
     * throw ArithmeticException. Example: a = 1, b = -3, c = 2 gives a discriminant of 1, whose
     * square root is 1, so the result is (3 + 1) / 2 = 2.
     */
    public static int largestRootOfQuadraticEquation( int a, int b, int c)
    {
        return (int) ((-b + ConstsMacros.sqrt(b*b-4*a*c)) / (2*a));
    }

    /**
     * A single buffer reused by every intercept call: each call overwrites both slots and returns
     * this same array, so code that needs two results at once must copy the first before calling
     * again.
     */
    protected static int[] iarrInterceptionResult_=new int[2];
    /**
     * computes the interception (point where two entities should intercept)
     *
     * @param x x coordinate of entity A
     * @param y y coordinate of entity A
     * @param fAspeed speed of entity A
     * @param fTx x coordinate of entity B
     * @param fTy y coordinate of entity B
     * @param fTvx x component of speed vector of entity B
     * @param fTvy y component of speed vector of entity B
     * @return the interception point {x, y}, stored in a shared array
     */
    public static int[] intercept( int x, int y, int fAspeed, int fTx, int fTy, int fTvx, int fTvy)
    {
        
// this kind of multiplication/divisions comes from the thousands/hundreds usage on integers
        int ix = (fTx-x);
        int iy = (fTy-y);
        // Stays 0 when a is below 1000 and b is 0; the returned point is then simply B's current
        // position.
        int fTimeToIntercept = 0;

        // a is the t-squared coefficient from setting B's travelled offset equal to A's reach at
        // its speed, and it is positive when A is faster than B. Because the products are int, any
        // input with magnitude 46341 or more overflows when squared.
        int a = fAspeed*fAspeed-(fTvx*fTvx+fTvy*fTvy);

        // b and c complete the quadratic a*t*t + b*t + c = 0. c is minus a squared distance, so it
        // is never positive when no overflow occurs.
        int b = -2*(ix*fTvx+iy*fTvy);
        int c = -(ix*ix+iy*iy);

        // Below 1000, a/1000 would truncate to 0, so the linear equation b*t + c = 0 is used
        // instead, giving t = |100*c/b|. Example: A at (0,0) with speed 10 and B at (100,0) with
        // velocity (10,0) give a = 0, b = -2000 and c = -10000. Then t = 500, and the intercept x
        // is 100 + 500*10/1000 = 105.
        if (a < 1000)
        {
            // With b also 0, skipping the division avoids a divide-by-zero, and the time stays 0.
            if (b != 0)
            {
                fTimeToIntercept = ConstsMacros.abs(100*c / b);
            }
        }
        else
        {
            // Scaling a, b and c down by 1000 shrinks the products inside
            // largestRootOfQuadraticEquation. Since a is at least 1000 here, a/1000 is at least 1,
            // so the root's division cannot be by zero. Since c/1000 is at most 0, the
            // discriminant is never negative. Example: A at (0,0) with speed 100 and B resting at
            // (100,0) give a = 10000, b = 0, c = -10000; the root is 20/20 = 1 and the time is
            // 100.
            fTimeToIntercept = ConstsMacros.abs(100*(ConstsDefines.largestRootOfQuadraticEquation( a/1000, b/1000, c/1000)));
        }

        // Advances B along its velocity for the computed time, which was scaled by 100, and
        // divides by 1000. In the resting example this gives 100 + 100*0/1000 = 100, B's own
        // position, and the linear example gives 105.
        iarrInterceptionResult_[0] = fTx + ((fTimeToIntercept*fTvx)/1000);
        iarrInterceptionResult_[1] = fTy + ((fTimeToIntercept*fTvy)/1000);

        return iarrInterceptionResult_;
    }
    
    /**
     * Hit-point offsets for each attack move, as X and Y pairs; every X value here is positive and
     * every Y value negative.
     */
    public static final class CrashAnimationOffsets
    {
        public static final short sHeadButtHitOffsetX_=30;

        public static final short sHeadButtHitOffsetY_=-30;

        public static final short sAssButtHitOffsetX_=20;

        public static final short sAssButtHitOffsetY_=-15;

        public static final short sPunchHitOffsetX_=35;

        public static final short sPunchHitOffsetY_=-30;

        public static final short sTwistHitOffsetX_=15;

        public static final short sTwistHitOffsetY_=-40;

        public static final short sTwistSecondHitOffsetX_=30;
        public static final short sTwistSecondHitOffsetY_=-15;
    }

    /**
     * Three separate numbering schemes share this class: boss groups 0 to 2, boss sequences 0 and
     * 1, and event ids 0 to 7 from sFirstKey_ to sDetonatorMoveTo_. Equal numbers from different
     * schemes therefore do not mean the same thing.
     */
    public static final class Cinematics
    {
        public static final short sBlackBarsAppearanceDuration_ = 500;
        public static final short sBlackBarsHeight_ = 53;
        public static final short sBossGroupCinematics_ = 0;
        public static final short sBossGroupPhase1_ = 1;
        public static final short sBossGroupPhase3_ = 2;
        public static final short sBossSequenceIntro_ = 0;
        public static final short sBossSequenceConclusion_ = 1;
        public static final short sFirstKey_ = 0;
        public static final short sSecondKey_ = 1;
        public static final short sTitanDoor_ = 2;
        public static final short sLevelAlreadyFinised_ = 3;
        public static final short sTutorialEnd_ = 4;
        public static final short sElementalDoorClosed_ = 5;
        public static final short sElementalDoorOpened_ = 6;
        public static final short sDetonatorMoveTo_ = 7;
    }
    
    /**
     * Describes the layout of sSlopeDatas_: field indices 0 to 3 within each four-short record,
     * then the start offset of each slope record. The 45-degree normals of ±707 and -707 are unit
     * vectors scaled by 1000, since 2 × 707² ≈ 1,000,000. The 33 records use ±447 and -894, which
     * are proportional to (1, 2) and also about 1000 long, since 447² + 894² = 999,045.
     */
    public static class SlopeConfiguration
    {
        /**
         * signX coordinate must be -1 or 1
         */
        public static final byte bySignX_ = 0;
        /**
         * signY coordinate must be -1 or 1
         */
        public static final byte bySignY_ = 1;
        /**
         * x value of the slope normal (for an iso-triangle => +- 0.707 [= 2^(-0.5) = sin(Pi/4)]
         */
        public static final byte byNormalX_ = 2;
        /**
         * y value of the slope normal (for an iso-triangle => -0.707 [= 2^(-0.5) = sin(Pi/4)]
         */
        public static final byte byNormalY_ = 3;
        /**
         * nb of fields used for identifying a slope type
         */
        public static final byte byNbSlopeData_ = 4;
        
        /**
         * Record starts lie one stride of byNbSlopeData_ (4) apart. Adding a field index gives the
         * entry, so byRight33_ + byNormalY_ = 12 + 3 selects -894.
         */
        public static final byte byLeft45_ = 0;
        public static final byte byRight45_ = 4;
        public static final byte byLeft33_ = 8;
        public static final byte byRight33_ = 12;
    }

    public static class TileTypes
    {
        /**
         * Normal tile type
         */
        public static final byte byStandard_ = 0;
        public static final byte byBackClimbable_ = 1;
        public static final byte bySideClimbable_ = 2;
        public static final byte byTube_ = 3;
        public static final byte byStairs_ = 4;
    }

    public static class BumperTypes
    {
        public static final byte byUp_ = 0;
        public static final byte byRight_ = 1;
        public static final byte byLeft_ = 2;
        public static final byte byUpRight_ = 3;
        public static final byte byUpLeft_ = 4;
        public static final byte byDirect_ = 5;
    }


    public static class Camera
    {
        public static final short sShakingEllapsedTime_ = 100;
    }
    

    public static class Debug
    {
        public final static boolean bShowBoundingBoxes_ = false;
        public final static int iMessageTypeActivated_ = 0;
    }


    public static class GamePhases
    {
        public static final int iMinimap_ = 9;
    }
  
    /**
     * Holds map resource name parts and tile size. At 16 pixels per tile, pixel 40 lies in the
     * third tile, index 2, and the 176-pixel reference width spans 11 tiles.
     */
    public static class MapModule
    {
        public static final String rStrMapFilePrefix_ = "Maps_LvlDatas_nb_";
        public static final String rStrMapFileSuffix_ = "";

        public static final String rStrMapTilesetFilePrefix_ = "Maps_Tileset_nb_";
        public static final String rStrMapTilesetFileSuffix_ = "";
        public static final String strMapBrushTilesetFileName_ = "Maps_Brushes_Tileset_nb_";
        public static final String strMapBruhDataFileName_ = "Maps_Brushes_Datas_nb_";

        /**
         * tile width in pixels
         */
        public static final byte byMapTileWidth_ = 16;

        /**
         * tile height in pixels
         */
        public static final byte byMapTileHeight_ = 16;
    }

    /**
     * Declared as a non-static inner class, yet every member is a constant-expression static
     * final, which Java permits there, so each is read as ConstsDefines.WorldProperties.name with
     * no instance. Indices 0 to 4 name property slots, while sGravity_ and sMaxCoefGravity_ are
     * plain values.
     */
    public final class WorldProperties
    {
        /**
         * Property type identifier
         */
        public static final byte byPropertyType_ = 0;
        /**
         * Element type identifier
         */
        public static final byte byPropertyElement_ = 1;
        /**
         * Time of day identifier
         */
        public static final byte byPropertyDayTime_ = 2;
        /**
         * Section X delimiter ID
         */
        public static final byte byPropertySectionX_ = 3;
        /**
         * Section Y delimiter ID
         */
        public static final byte byPropertySectionY_ = 4;
        /**
         * Gravity value
         */
        public static final short sGravity_ = 300;
        /**
         * Max coefficient multiplier for gravity
         */
        public static final short sMaxCoefGravity_ = 2;

    }
    
    /**
     * Collision patterns 0 to 23. Slopes fill 10 to 17 in left/right pairs, first 45 and then 33,
     * so an even slope value is a left slope and an odd one a right slope; tubes fill 18 to 23.
     */
    public static class TilePatterns
    {
        /**
         * Pattern used to define a tile as empty (no collision detected upon it)
         */
        public static final byte byGhostTile_ = 0;
        /**
         * Rectangle-shaped tile
         */
        public static final byte byBlock_ = 1;
        /**
         * Collision detected tile on left border only
         */
        public static final byte byLeftWall_ = 2;
        /**
         * Collision detected tile on right border only
         */
        public static final byte byRightWall_ = 3;
        /**
         * Collision detected on top of tile only
         */
        public static final byte byFloor_ = 4;
        /**
         * Collision detected on bottom of tile only
         */
        public static final byte byCeiling_ = 5;
        /**
         * Upper left corner tile
         */
        public static final byte byUpperLeftCorner_ = 6;
        /**
         * Upper right corner tile
         */
        public static final byte byUpperRightCorner_ = 7;
        /**
         * Lower left corner tile
         */
        public static final byte byLowerLeftCorner_ = 8;
        /**
         * Lower right corner tile
         */
        public static final byte byLowerRightCorner_ = 9;
        /**
         * Simple slope, 45 degrees, left
         */
        public static final byte bySimpleLeftSlope45_ = 10;
        /**
         * Simple slope, 45 degrees, right
         */
        public static final byte bySimpleRightSlope45_ = 11;
        /**
         * Full slope, 45 degrees, left
         */
        public static final byte byFullLeftSlope45_ = 12;
        /**
         * Full slope, 45 degrees, right
         */
        public static final byte byFullRightSlope45_ = 13;
        /**
         * Simple slope, 33 degrees, left
         */
        public static final byte bySimpleLeftSlope33_ = 14;
        /**
         * Simple slope, 33 degrees, right
         */
        public static final byte bySimpleRightSlope33_ = 15;
        /**
         * Full slope, 33 degrees, left
         */
        public static final byte byFullLeftSlope33_ = 16;
        /**
         * Full slope, 33 degrees, right
         */
        public static final byte byFullRightSlope33_ = 17;
        /**
         * Vertical tube
         */
        public static final byte byTubeVertical_ = 18;
        /**
         * Horizontal tube
         */
        public static final byte byTubeHorizontal_ = 19;
        /**
         * Top right tube
         */
        public static final byte byTubeUpRight_ = 20;
        /**
         * Top left tube
         */
        public static final byte byTubeUpLeft_ = 21;
        /**
         * Bottom right tube
         */
        public static final byte byTubeDownRight_ = 22;
        /**
         * Bottom left tube
         */
        public static final byte byTubeDownLeft_ = 23;

    }

    /**
     * Slot indices 0 to 3 of a tile record, each below byArraySize_ (4), so a four-byte record
     * holds pattern, X offset, Y offset and type.
     */
    public static class TileProperties
    {
        /**
         * Tile collision pattern, see enum in TilePatterns class
         */
        public static final byte byPattern_ = 0;
        /**
         * Tile X offset (in pixels)
         */
        public static final byte byOffsetX_ = 1;
        /**
         * Tile Y offset (in pixels)
         */
        public static final byte byOffsetY_ = 2;
        /**
         * Tile type, see enum in TileTypes class
         */
        public static final byte byType_ = 3;
        /**
         * Number of bytes to be read
         */
        public static final byte byArraySize_ = 4;
    }

    /**
     * Minimap layout tables. The arrays are mutable public statics, and the two non-final shorts
     * below can also be reassigned at run time.
     */
    public static class Minimap
    {
        public static final short sMovementDuration_ = 500;

        // three values per map element
        public static short[] sarrMapElements_={    
            0, 20, 33,
            2, 100, 66,
            1, 180, 33,
            4, 100, -26,
            3, 100, -93,
        };
        
        // x, y per level
        public static short[] sarrLevelsCoordinates_={
            -13, 33,
            16, 20,
            46, 33,
            73, 60,
            106, 46,
            133, 66,
            146, 43,
            180, 36,
            213, 33,
            100, -100,
            100, -33,
            86, -53,
            120, -53,
        };

        // three values per castle figure
        public static short[] sCastleFigures_={
            27393, 86, -53,
            27392, 100, -33,
            27394, 120, -53,
            27395, 100, -100,
        };
        
        /**
         * Not final, unlike most layout values in this class, so these two vertical positions can
         * change while the game runs.
         */
        public static short sHorizonY_ = 22;
        public static short sStarsY_ = -95;

        public static final short sJumpMaxHeight_ = 12;
        public static final int iJumpSpeedPixelsPerSecond_ = 180;
        /**
         * sarrLevelsCoordinates_ holds 13 x,y pairs, more than this value of 9. Its pairs 9 to 12
         * are exactly the four positions listed in sCastleFigures_.
         */
        public static final byte byLastLevel_ = 9;
        public static final byte byPathDivisions_ = 3;
        public static final short sBonusesX_ = 11;
        public static final short sBonusesY_ = 37;
        public static final short sBonusesW_ = 26;

        // x, y per key
        public static final short[] sKeysCoordinates_ = {
            -22, -20,
            22, -20,
            0, -35,
            0, -20,
            0, -20,
        };
    }

    /**
     * iGravity_ here is 600, twice WorldProperties.sGravity_ of 300. They are separate constants,
     * so editing one leaves the other unchanged.
     */
    public static class CrashProperties
    {
        public final static int iGravity_ = 600;
        public final static int iBrakeSpeed_ = 900;
        
        public final static short sJumpImpulse_ = 350;
        public final static short sClimbSpeed_ = 100;
        public final static short sRunSpeed_ = 200;
        public final static short sTubeTravelSpeed_ = 240;
        public final static short sDeathAnimationDuration_ = 3500;
        public final static short sDeathEffectsDelay_ = 1500;
        public final static byte  byKungfukaTarget_ = 30;
        public final static byte  byKungfukaDamage_ = 10;
        public final static short sKungfukaTimer_ = 500;
        /**
         * Backclimb speed when going up
         */
        public static final short sBackClimbVSpeed_ = 80;
        /**
         * Backclimb speed when turning left/right
         */
        public static final short sBackClimbHSpeed_ = 80;
        /**
         * Backclimb speed when leaving (up or down) screenwise
         */
        public static final short sBackClimbHVSpeed_ = 50;
        /**
         * Side climb speed when going up/down
         */
        public static final short sSideClimbVSpeed_ = 80;

        public static final short sTubeSuckSpeed_ = 2;

        public static final short sHelpSpriteOffsetCrash_ = 15;
        public static final short sHelpSpriteOffsetElemental_ = 15;
        public static final short sHelpCounterOffset_ = 30;
        public static final short sGrabSideClimbOffset_ = 3;
    }

    public static class HUD
    {
        /**
         * Computed from GameLoop's width at class initialization and not final. A 176-pixel screen
         * puts this at x = 172 and the counter at x = 143.
         */
        public static short sBandicootX_ = (short) (GameLoop.iScreenWidth_ - 4);
        public static short sBandicootY_ = 4;
        public static short sBandicootCounterX_ = (short) (GameLoop.iScreenWidth_ - 33);
        public static short sBandicootCounterY_ = 4;
        
        
        public static final short sCrashX_=4;
        public static final short sCrashY_=4;
        public static final short sHeartsX_=33;
        public static final short sHeartsY_=10;
        public static final short sHeartsW_=11;
        public static final short sHeartsH_=8;
        
        public static final short sSmallElementalX_=5;
        public static final short sSmallElementalY_=30;
        public static final short sSmallElementalGaugeX_=22;
        public static final short sSmallElementalGaugeY_=35;
        public static final short sSmallElementalGaugeW_=23;
        public static final short sSmallElementalGaugeH_=2;
        public static final short sSimpleLifeX_=33;
        public static final short sSimpleLifeY_=10;
        public static final short sSimpleLifeW_=24;
        public static final short sSimpleLifeH_=4;
        public static final short sSimpleSmallElementalX_=4;
        public static final short sSimpleSmallElementalY_=12;
        public static final short sSimpleSmallElementalW_=15;
        public static final short sSimpleSmallElementalH_=3;
        public static final short sSimpleElementalX_=4;
        public static final short sSimpleElementalY_=4;
        public static final short sSimpleElementalW_=24;
        public static final short sSimpleElementalH_=4;
        public static final short sSimpleSmallLifeX_=4;
        public static final short sSimpleSmallLifeY_=12;
        public static final short sSimpleSmallLifeW_=15;
        public static final short sSimpleSmallLifeH_=3;
        
        public static final short sSmallCrashX_=6;
        public static final short sSmallCrashY_=34;
        public static final short sSmallHeartsX_=29;
        public static final short sSmallHeartsY_=38;
        public static final short sSmallHeartsW_=11;
        public static final short sSmallHeartsH_=8;
        public static final short sElementalX_=4;
        public static final short sElementalY_=4;
        public static final short sElementalGaugeX_=32;
        public static final short sElementalGaugeY_=13;
        public static final short sElementalGaugeW_=51;
        public static final short sElementalGaugeH_=6;
        
        public static final short sWumpaX_=16;
        public static final short sWumpaY_=7;
        public static final short sWumpaCounterX_=18;
        public static final short sWumpaCounterY_=4;
        public static final short sWumpaCounterSpeed_=8;
        public static final short sTitanGaugeX_=23;
        public static final short sTitanGaugeY_=10;
        public static final short sTitanGaugeW_=130;
        public static final short sTitanGaugeH_=4;
        
        public static final short sKeyPositionX_=18;
        public static final short sKeyPositionY_=19;
        public static final short sKeyHorizOffset_=4;
        
        /**
         * Each of these six arrays has four entries, and every component lies between 0 and 0xFF.
         */
        public static final short[] sTitanGaugeInitialRed_={0xCD,0xFF,0xFF,0XFF};
        public static final short[] sTitanGaugeInitialGreen_={0,0X4A,0X99,0XCD};
        public static final short[] sTitanGaugeInitialBlue_={0,0,0,0};
        public static final short[] sTitanGaugeFinalRed_={0xCD,0xFF,0xFF,0XFF};
        public static final short[] sTitanGaugeFinalGreen_={0,0X4A,0X99,0XCD};
        public static final short[] sTitanGaugeFinalBlue_={0,0,0,0};
        
        public final static short sChokeMinigameInitialRed_=0XFF;
        public final static short sChokeMinigameInitialGreen_=0;
        public final static short sChokeMinigameInitialBlue_=0;
        public final static short sChokeMinigameFinalRed_=0XFF;
        public final static short sChokeMinigameFinalGreen_=0XFF;
        public final static short sChokeMinigameFinalBlue_=0XFF;
        
        public static final short sElementalInitialRed_=0X85;
        public static final short sElementalInitialGreen_=0XE3;
        public static final short sElementalInitialBlue_=0XFC;
        
        public static final short sElementalFinalRed_=0XFF;
        public static final short sElementalFinalGreen_=0XFF;
        public static final short sElementalFinalBlue_=0XFF;
        
        
        public static final short sLifeInitialRed_=0XFF;
        public static final short sLifeInitialGreen_=0X7F;
        public static final short sLifeInitialBlue_=0X7F;
        
        public static final short sLifeFinalRed_=0XFF;
        public static final short sLifeFinalGreen_=0XFF;
        public static final short sLifeFinalBlue_=0XFF;
        
        public static final byte byNbMaxHPByRows_=9;
    }
    
    public static class TitanCinematicSettings
    {
        /**
         * sarrBushesData_ below has 15 rows of three values, equal to byBackgroundBushesNb_ +
         * byForegroundBushesNb_ + byMovingBackgroundBushesNb_, that is 7 + 5 + 3.
         */
        public final static byte byBackgroundBushesNb_ = 7;
        // three values per bush
        public static final short[] sarrBushesData_ = {
            -130, 40, 0,
            -108, 38, 1,
            -60, 26, 0,
            -42, 42, 0,
            -5, 47, 1,
            10, 34, 0,
            45, 26, 1,
            -120, 30, 0,
            -80, 30, 0,
            -5, 40, 1,
            20, 30, 0,
            100, 38, 1,
            -20, 10, 0,
            0, 8, 1,
            38, 12, 0,
        };

        public final static byte byForegroundBushesNb_ = 5;
        public final static byte byMovingBackgroundBushesNb_ = 3;

        /**
         * sarrIceBlocksData_ has variable-length rows: a count n followed by 2n values, so a
         * reader must advance by 1 + 2n. The first row is 9 followed by 18 values, and the whole
         * table is 119 shorts over 9 rows.
         */
        public final static short sIceBlockHeight_ = 50;
        // each row: block count, then two values per block
        public static final short[] sarrIceBlocksData_ = {
            9, -146, 4, -110, 4, -73, 3, -36, 2, 0, 1, 36, 2, 73, 0, 110, 0, 146, 0,
            8, -128, 4, -92, 4, -55, 3, -18, 2, 18, 2, 54, 0, 91, 0, 128, 0,
            7, -110, 4, -73, 3, -36, 2, 0, 2, 36, 2, 73, 0, 110, 0,
            6, -92, 4, -55, 4, -18, 3, 18, 3, 54, 0, 91, 0,
            5, -73, 4, -36, 4, 0, 3, 36, 0, 73, 0,
            5, -73, 4, -36, 4, 0, 3, 36, 0, 73, 0,
            5, -73, 4, -36, 4, 0, 3, 36, 0, 73, 0,
            5, -73, 4, -36, 4, 0, 3, 36, 0, 73, 0,
            5, -73, 4, -36, 4, 0, 3, 36, 0, 73, 0,
        };

        /**
         * sarrFlyingBushesData_ has 11 rows of three values, matching these counts of 5 and 6.
         */
        public final static byte byLeftFlyingBushesNb_ = 5;
        public final static byte byRightFlyingBushesNb_ = 6;

        // three values per bush, left flying bushes first, then right ones
        public static final short[] sarrFlyingBushesData_ = {
            0, 150, 1,
            3, 230, 0,
            3, 400, 0,
            -5, 420, 1,
            1, 450, 0,
            0, 150, 1,
            -5, 260, 0,
            -3, 380, 1,
            -5, 413, 1,
            1, 450, 1,
            -4, 480, 0,
        };
    }    

    /**
     * Three parallel sets of nine eye settings, prefixed Ice, Fire and Earth. Only Earth uses
     * reference layer 0 and pupil ratio 1. Offsets and sizes are bytes, so they must stay within
     * -128 to 127.
     */
    public static class TitanEyeOffset
    {
        public static final byte byIceReferenceLayer_ = 2;
        public static final byte byIceOffsetX_ = 21;
        public static final byte byIceOffsetY_ = 23;
        public static final byte byIceWidth_ = 36;
        public static final byte byIceEyeRadius_ = 8;
        public static final int iIceEyeColor_ = 0xFFFFFF;
        public static final int iIcePupilColor_ = 0;
        public static final byte byIcePupilRadius_ = 3;
        public static final byte byIcePupilRatio_ = 2;

        public static final byte byFireReferenceLayer_ = 2;
        public static final byte byFireOffsetX_ = 30;
        public static final byte byFireOffsetY_ = 46;
        public static final byte byFireWidth_ = 48;
        public static final byte byFireEyeRadius_ = 13;
        public static final int iFireEyeColor_ = 0xFFFF80;
        public static final int iFirePupilColor_ = 0xFF610E;
        public static final byte byFirePupilRadius_ = 3;
        public static final byte byFirePupilRatio_ = 2;

        public static final byte byEarthReferenceLayer_ = 0;
        public static final byte byEarthOffsetX_ = 41;
        public static final byte byEarthOffsetY_ = 8;
        public static final byte byEarthWidth_ = 54;
        public static final byte byEarthEyeRadius_ = 23;
        public static final int iEarthEyeColor_ = 0;
        public static final int iEarthPupilColor_ = 0xFF0000;
        public static final byte byEarthPupilRadius_ = 3;
        public static final byte byEarthPupilRatio_ = 1;
    }

    /**
     * The four lock modes read as two bits: bit 0 is set in the modes where vertical movement is
     * not locked, and bit 1 where horizontal movement is not. For example, byHLocked_ = 1 and
     * byVLocked_ = 2.
     */
    public static final class SceneryModule
    {
        /**
         * Scenery objects instances are locked horizontally and vertically
         */
        public static final byte byHVLocked_ = 0;
        /**
         * Scenery objects instances are locked horizontally
         */
        public static final byte byHLocked_ = 1;
        /**
         * Scenery objects instances are locked vertically
         */
        public static final byte byVLocked_ = 2;
        /**
         * Scenery objects instances are unlocked horizontally and vertically
         */
        public static final byte byUnlocked_ = 3;
        /**
         * Maximum number of scenery objects instances
         */
        public static final short sMaxInstancesNb_ = 500;
        /**
         * Index of foreground scenery objects
         */
        public static final byte byForeGround_ = 0;
        /**
         * Index of background scenery objects
         */
        public static final byte byBackGround_ = 1;

        public static final byte byBackGroundObjectsXAxesDec_ = 0;
        public static final byte byBackGroundObjectsYAxesDec_ = 9;
    }

    /**
     * Like WorldProperties, an inner class holding only constants, so the repeat modes 0 to 2 are
     * read as ConstsDefines.Keymap.name with no instance.
     */
    public final class Keymap
    {
        public static final byte byRepeatModeNone_ = 0;
        public static final byte byRepeatModeScheduled_ = 1;
        public static final byte byRepeatModeMaintained_ = 2;
    }
    
}

/**
 * List all exported resources ID
 */
public final class Exports {
    /**
     * The TutoTexts ids are short compile-time constants, so javac copies each value into every
     * class that reads it; after changing a value here, recompile those readers or they keep the
     * old number. The values lie between 0x6b and 0x8f with gaps and are not declared in numeric
     * order, so a table indexed by these ids needs room up to 0x8f, not one slot per constant.
     */
    public static final class TutoTexts {
        /**
         * The three AkuAku ids are adjacent, 0x7a, 0x7b and 0x7c, but the plain, Yellow and Red
         * variants are declared in a different order from their values, with Red at 0x7c and
         * Yellow at 0x7b.
         */
        public static final short sTutoAkuAku_ = 0x7a;
        public static final short sTutoAkuAkuRed_ = 0x7c;
        public static final short sTutoAkuAkuYellow_ = 0x7b;
        public static final short sTutoKimono_ = 0x77;
        public static final short sTutoKfk_ = 0x78;
        /**
         * The three Titan phase ids run 0x71, 0x72, 0x73 in phase order, so phase n sits at 0x70 +
         * n (phase 2 gives 0x72), and sTitanExplication_ follows at 0x74.
         */
        public static final short sTitanPhase1_ = 0x71;
        public static final short sTitanPhase2_ = 0x72;
        public static final short sTitanPhase3_ = 0x73;
        public static final short sTitanExplication_ = 0x74;
        public static final short sMapTutoHud_ = 0x88;
        /**
         * The Earth, Ice and Fire capacity ids are consecutive (0x83, 0x84, 0x85) and come right
         * after sTutoMoleBefore_ at 0x82, which is declared at the end of the class.
         */
        public static final short sTutoElemEarthCapacities_ = 0x83;
        public static final short sTutoElemIceCapacities_ = 0x84;
        public static final short sTutoElemFireCapacities_ = 0x85;
        public static final short sTutoGem_ = 0x80;
        public static final short sTutoElemMole_ = 0x81;
        public static final short sFirstBarrier_ = 0x6b;
        public static final short sFirstLevel_ = 0x6c;
        public static final short sTutoElem_ = 0x7f;
        /**
         * The door pair takes 0x7d before and 0x7e after, placed just below sTutoElem_ at 0x7f
         * even though it is declared after it.
         */
        public static final short sTutoElemDoorBefore_ = 0x7d;
        public static final short sTutoElemDoorAfter_ = 0x7e;
        public static final short sTutoBandicoot_ = 0x8f;
        public static final short sTutoRope_ = 0x89;
        public static final short sTutoMoleBefore_ = 0x82;
    }

    /**
     * Brushes holds three distinct ids, 0 to 2, declared out of numeric order: the two opened-door
     * entries take 0 and 1 and the wall brush takes 2.
     */
    public static final class Brushes {
        public static final short sWallBrush_ = 0x2;
        public static final short sCastleOpenedDoor_ = 0x0;
        public static final short sEarthOpenedDoor_ = 0x1;
    }

    /**
     * Each ObjectTypes value is a short whose high byte equals an id in ObjectTemplates and whose
     * low byte tells apart entries sharing that high byte; for 0x1b02 the high byte 0x1b is
     * byMimiElemental_ and the low byte is 2. The high byte of a value v is (v >> 8) & 0xff, and
     * the low byte is v & 0xff; every value here stays below 0x8000, so none reads as negative.
     */
    public static final class ObjectTypes {
        /**
         * The mini elementals use low bytes Ice 0, Earth 1, Fire 2, while the ball spots below use
         * Fire 0, Earth 1, Ice 2, so one element does not map to the same low byte across groups.
         */
        public static final short sIceMiniElemental_ = 0x1b00;
        public static final short sFireMiniElemental_ = 0x1b02;
        public static final short sEarthMiniElemental_ = 0x1b01;
        /**
         * Under high byte 0x19 (bySmallBuddy_), low bytes 0 to 2 are the chameleons and 3 to 5 the
         * monkeys, each trio in the order Ice, Fire, Earth, which again differs from the mini
         * elemental order.
         */
        public static final short sIceChameleon_ = 0x1900;
        public static final short sFireChameleon_ = 0x1901;
        public static final short sEarthChameleon_ = 0x1902;
        public static final short sIceMonkey_ = 0x1903;
        public static final short sFireMonkey_ = 0x1904;
        public static final short sEarthMonkey_ = 0x1905;
        public static final short sFireBallSpot_ = 0x1d00;
        public static final short sEarthBallSpot_ = 0x1d01;
        public static final short sIceBallSpot_ = 0x1d02;
        /**
         * Following the same scheme, sBandicoot_ is low byte 0 under byEvilBandicoot_ 0x1a, sHook_
         * 0x200 is low byte 0 under byHookId_ 0x2 and sRotatingPlatform_ 0xc00 is low byte 0 under
         * byRotatingPlatformId_ 0xc.
         */
        public static final short sBandicoot_ = 0x1a00;
        public static final short sHook_ = 0x200;
        public static final short sRotatingPlatform_ = 0xc00;
        /**
         * The six entries under high byte 0x18 (byBigBuddy_) use low bytes 0 through 5, each
         * exactly once, but are not declared in numeric order: sWolf_ at 1 is declared last and
         * sPinguin_ at 5 second.
         */
        public static final short sBear_ = 0x1800;
        public static final short sPinguin_ = 0x1805;
        public static final short sEddie_ = 0x1802;
        public static final short sPanda_ = 0x1803;
        public static final short sLezard_ = 0x1804;
        public static final short sWolf_ = 0x1801;
        /**
         * Under 0x0b (byElemental_), sNikki_ takes low byte 0 and the Ice, Earth and Fire
         * elementals take 1, 2 and 3, a third element order besides the two used by the mini
         * elementals and the ball spots.
         */
        public static final short sEarthElemental_ = 0xb02;
        public static final short sIceElemental_ = 0xb01;
        public static final short sFireElemental_ = 0xb03;
        public static final short sNikki_ = 0xb00;
        /**
         * The five door kinds fill 0xf00 to 0xf04 under byDoor_ 0x0f, one low byte each with no
         * gap.
         */
        public static final short sDoorBreakable_ = 0xf00;
        public static final short sDoorIce_ = 0xf01;
        public static final short sDoorLava_ = 0xf02;
        public static final short sDoorRenforced_ = 0xf03;
        public static final short sDoorWood_ = 0xf04;
        /**
         * The two robots take low bytes 0 and 1 under byRobot_ 0x10.
         */
        public static final short sRobot1_ = 0x1000;
        public static final short sRobot2_ = 0x1001;
        /**
         * sHeart_ and sWumpaBox_ both fall under byBonusId_ 0x0d, with low bytes 3 and 9.
         */
        public static final short sHeart_ = 0xd03;
        public static final short sWumpaBox_ = 0xd09;
    }

    /**
     * Template ids are bytes that cover every value from 0x0 to 0x1d exactly once, thirty
     * constants for thirty values, so an array of length 0x1e indexed by template id gets one slot
     * per template with none shared or left empty. All of them are below 0x80, so they read the
     * same whether a byte is taken as signed or unsigned.
     */
    public static final class ObjectTemplates {
        public static final byte byCrashId_ = 0x0;
        public static final byte byPlatformId_ = 0x1;
        public static final byte byBonusId_ = 0xd;
        public static final byte bySceneryObjectId_ = 0xe;
        public static final byte byMovePathId_ = 0x5;
        public static final byte byBumperId_ = 0x17;
        public static final byte byHelpZones_ = 0x8;
        public static final byte byHookId_ = 0x2;
        public static final byte byTextZones_ = 0x9;
        public static final byte byTubeEntranceId_ = 0x3;
        public static final byte byParametricMovePathId_ = 0x4;
        public static final byte byRotatingPlatformId_ = 0xc;
        public static final byte byBoss_ = 0x7;
        public static final byte byCrashSpawnPointId_ = 0xa;
        public static final byte byElemental_ = 0xb;
        public static final byte byBigBuddy_ = 0x18;
        public static final byte bySmallBuddy_ = 0x19;
        public static final byte byRobot_ = 0x10;
        public static final byte byFlyingRobot_ = 0x1c;
        public static final byte byEvilBandicoot_ = 0x1a;
        public static final byte byMimiElemental_ = 0x1b;
        public static final byte byBallSpot_ = 0x1d;
        public static final byte byZone_ = 0x6;
        public static final byte byDoor_ = 0xf;
        public static final byte byPike_ = 0x11;
        public static final byte byRope_ = 0x12;
        public static final byte byWalkway_ = 0x13;
        public static final byte bySlidingPlatform_ = 0x14;
        public static final byte byRoger_ = 0x15;
        public static final byte byBurningZone_ = 0x16;
    }

    /**
     * Each nested class lists positions for one template: the named by..._ constants are indices
     * starting at 0, and byPropertyNb_ is the count. The count can exceed the number of named
     * indices (SlidingPlatform names only index 0 against a count of 5), so walking every property
     * of a template needs byPropertyNb_ as the bound, not the last named index. In every class
     * here each named index is below its count.
     */
    public static final class ObjectTemplateProperties {
        public static final class SlidingPlatform {
            public static final byte byOffsetY_ = 0x0;
            public static final byte byPropertyNb_ = 0x5;
        }

        public static final class Walkway {
            public static final byte byOffsetY_ = 0x0;
            public static final byte byPropertyNb_ = 0x5;
        }

        /**
         * Rope names indices 0 to 4 in order, against a count of 8.
         */
        public static final class Rope {
            public static final byte byMaxAngle_ = 0x0;
            public static final byte byDecreaseStep_ = 0x1;
            public static final byte byNoRegrab_ = 0x2;
            public static final byte byLaunchFactor_ = 0x3;
            public static final byte byLaunchImpulse_ = 0x4;
            public static final byte byPropertyNb_ = 0x8;
        }

        /**
         * Pike has a count of 11 but no named index, so its positions can only be reached by
         * number.
         */
        public static final class Pike {
            public static final byte byPropertyNb_ = 0xb;
        }

        public static final class TubeEntrance {
            public static final byte bySuckTimer_ = 0x0;
            public static final byte byPropertyNb_ = 0x5;
        }

        /**
         * SmallBuddy, EvilBandicoot and MimiElemental each name only index 0 and share a count of
         * 12; BigBuddy below has a count of 0x14 (20) and Robot 0xe (14), again with only index 0
         * named.
         */
        public static final class SmallBuddy {
            public static final byte byAttackAnimation_ = 0x0;
            public static final byte byPropertyNb_ = 0xc;
        }

        public static final class EvilBandicoot {
            public static final byte byHorizontalSpeed_ = 0x0;
            public static final byte byPropertyNb_ = 0xc;
        }

        public static final class MimiElemental {
            public static final byte byHorizontalSpeed_ = 0x0;
            public static final byte byPropertyNb_ = 0xc;
        }

        public static final class BigBuddy {
            public static final byte byHorizontalSpeed_ = 0x0;
            public static final byte byPropertyNb_ = 0x14;
        }

        public static final class Robot {
            public static final byte byHorizontalSpeed_ = 0x0;
            public static final byte byPropertyNb_ = 0xe;
        }

        /**
         * HelpZone names indices 0 and 1 against a count of 6.
         */
        public static final class HelpZone {
            public static final byte byTrigger_ = 0x0;
            public static final byte byKey_ = 0x1;
            public static final byte byPropertyNb_ = 0x6;
        }

        public static final class Zone {
            public static final byte byType_ = 0x0;
            public static final byte byPropertyNb_ = 0x5;
        }

        public static final class SceneryObject {
            public static final byte byAnimationID_ = 0x0;
            public static final byte byDesynchroMode_ = 0x1;
            public static final byte byPropertyNb_ = 0x5;
        }

        public static final class RotatingPlatform {
            public static final byte byOffsetY_ = 0x0;
            public static final byte byPropertyNb_ = 0x5;
        }

        public static final class Platform {
            public static final byte byOffsetY_ = 0x0;
            public static final byte byPropertyNb_ = 0x7;
        }

        public static final class Bumper {
            public static final byte byType_ = 0x0;
            public static final byte byOffsetX_ = 0x1;
            public static final byte byOffsetY_ = 0x2;
            public static final byte byPropertyNb_ = 0x8;
        }

        /**
         * Boss names indices 0 to 3 in order against a count of 5.
         */
        public static final class Boss {
            public static final byte byHealthPoint_ = 0x0;
            public static final byte byLowerTiming_ = 0x1;
            public static final byte byUpperTiming_ = 0x2;
            public static final byte byBossType_ = 0x3;
            public static final byte byPropertyNb_ = 0x5;
        }

        /**
         * Crash has the largest count, 0x22 (34). Indices 0x0 through 0x20 each have one name, so
         * 0x21 is the only position without a constant; byStairSpeedPercent_ at 0x2 is declared
         * last, so the order of these lines is not index order.
         */
        public static final class Crash {
            public static final byte byRunSpeed_ = 0x0;
            public static final byte byElementalRunSpeed_ = 0x1;
            public static final byte byDashSpeed_ = 0x3;
            public static final byte byDashDuration_ = 0x4;
            public static final byte byJumpImpulseY_ = 0x5;
            public static final byte byJumpImpulseX_ = 0x6;
            public static final byte byDoubleJumpImpulseY_ = 0x7;
            public static final byte byDoubleJumpImpulseX_ = 0x8;
            public static final byte byAirControlSpeed_ = 0x9;
            public static final byte byComboTiming_ = 0xa;
            public static final byte byCrashHandToHandRange_ = 0xb;
            public static final byte byElementalHandToHandRange_ = 0xc;
            public static final byte byHeadButtRange_ = 0xd;
            public static final byte bySide_ = 0xe;
            public static final byte byHP_ = 0xf;
            public static final byte byElementalMaxCounter_ = 0x10;
            public static final byte byElementalIncrease_ = 0x11;
            public static final byte byElementalGemBonus_ = 0x12;
            /**
             * Each element takes a decrease index followed by a damage-factor index: Earth 0x13
             * and 0x14, Fire 0x15 and 0x16, Ice 0x17 and 0x18.
             */
            public static final byte byEarthDecrease_ = 0x13;
            public static final byte byEarthDamageFactor_ = 0x14;
            public static final byte byFireDecrease_ = 0x15;
            public static final byte byFireDamageFactor_ = 0x16;
            public static final byte byIceDecrease_ = 0x17;
            public static final byte byIceDamageFactor_ = 0x18;
            /**
             * The damage indices run 0x19 to 0x1e: three for Earth (punch, ball, wumpa), two for
             * Fire and one for Ice.
             */
            public static final byte byDamageEarthPunch_ = 0x19;
            public static final byte byDamageEarthBall_ = 0x1a;
            public static final byte byDamageEarthWumpa_ = 0x1b;
            public static final byte byDamageFirePunch_ = 0x1c;
            public static final byte byDamageFireWumpa_ = 0x1d;
            public static final byte byDamageIcePunch_ = 0x1e;
            public static final byte byMass_ = 0x1f;
            public static final byte byMaxAirSpeed_ = 0x20;
            public static final byte byStairSpeedPercent_ = 0x2;
            public static final byte byPropertyNb_ = 0x22;
        }
    }

    /**
     * Same layout as the template properties, an index per name and byPropertyNb_ as the count,
     * but these sets are separate from the template sets of the same name; the Crash template has
     * 34 positions while the Crash instance set has 1, and each has its own bySide_ at a different
     * index.
     */
    public static final class ObjectInstanceProperties {
        /**
         * BurningZone's three indices 0 to 2 fill its count of 3.
         */
        public static final class BurningZone {
            public static final byte byXDest_ = 0x0;
            public static final byte byYDest_ = 0x1;
            public static final byte byReload_ = 0x2;
            public static final byte byPropertyNb_ = 0x3;
        }

        /**
         * Roger names every index from 0 to 0xb, which matches its count of 12.
         */
        public static final class Roger {
            public static final byte byType_ = 0x0;
            public static final byte byChokeDamage_ = 0x1;
            public static final byte byChokeMin_ = 0x2;
            public static final byte byChokeMax_ = 0x3;
            public static final byte byChokeInterval_ = 0x4;
            public static final byte byMinWait_ = 0x5;
            public static final byte byMaxWait_ = 0x6;
            public static final byte byMinSearch_ = 0x7;
            public static final byte byMaxSearch_ = 0x8;
            public static final byte byUpSearch_ = 0x9;
            public static final byte byDownSearch_ = 0xa;
            public static final byte byWait_ = 0xb;
            public static final byte byPropertyNb_ = 0xc;
        }

        public static final class SlidingPlatform {
            public static final byte byUpdateId_ = 0x0;
            public static final byte bySpeed_ = 0x1;
            public static final byte bySlideSpeed_ = 0x1;
            public static final byte byPropertyNb_ = 0x3;
        }

        public static final class Walkway {
            public static final byte byXDest_ = 0x0;
            public static final byte bySpeed_ = 0x2;
            public static final byte byPropertyNb_ = 0x3;
        }

        public static final class Rope {
            public static final byte byXDest_ = 0x0;
            public static final byte byYDest_ = 0x1;
            public static final byte byPropertyNb_ = 0x2;
        }

        /**
         * Pike names every index from 0 to 9 and so covers its count of 10, but byLinkId_ at 0 is
         * declared near the end, so the order of these lines is not the order of the positions.
         */
        public static final class Pike {
            public static final byte byProbability_ = 0x1;
            public static final byte byWaitBeforeShakingTime_ = 0x4;
            public static final byte byShakingTime_ = 0x5;
            public static final byte byReloadTime_ = 0x6;
            public static final byte byFallNb_ = 0x2;
            public static final byte byReappearanceTime_ = 0x7;
            public static final byte byFly_ = 0x8;
            public static final byte byMass_ = 0x9;
            public static final byte byDamage_ = 0x3;
            public static final byte byLinkId_ = 0x0;
            public static final byte byPropertyNb_ = 0xa;
        }

        /**
         * Door and Elemental each hold one position, byLinkId_ at index 0. FlyingRobot, BallSpot,
         * Robot, MimiElemental, EvilBandicoot, SmallBuddy, BigBuddy, RotatingPlatform and Pike
         * also put byLinkId_ at 0, while Bonus, Zone and MovePath put it at 2 and
         * ParametricMovePath at 5, so a link id is not at one fixed position across classes.
         */
        public static final class Door {
            public static final byte byLinkId_ = 0x0;
            public static final byte byPropertyNb_ = 0x1;
        }

        /**
         * FlyingRobot's indices 0 to 6 fill its count of 7.
         */
        public static final class FlyingRobot {
            public static final byte byLinkId_ = 0x0;
            public static final byte bySide_ = 0x1;
            public static final byte byHP_ = 0x2;
            public static final byte byDamage_ = 0x3;
            public static final byte byReloadTimer_ = 0x4;
            public static final byte byShootDiagonal_ = 0x5;
            public static final byte byMass_ = 0x6;
            public static final byte byPropertyNb_ = 0x7;
        }

        /**
         * BallSpot's indices 0 to 8 fill its count of 9, even though they are declared out of
         * order.
         */
        public static final class BallSpot {
            public static final byte byMass_ = 0x3;
            public static final byte byFly_ = 0x2;
            public static final byte bySide_ = 0x4;
            public static final byte byReload_ = 0x5;
            public static final byte byLinkId_ = 0x0;
            public static final byte byLaunchNb_ = 0x6;
            public static final byte byHorizontalSpeed_ = 0x7;
            public static final byte byReboundFactor_ = 0x8;
            public static final byte byDamage_ = 0x1;
            public static final byte byPropertyNb_ = 0x9;
        }

        /**
         * Robot covers every index from 0 to 0xb; byFirstAttackDuration_ at 0xa comes before
         * byWaitDurationCharge_ at 0xb in index terms although it is declared after it.
         */
        public static final class Robot {
            public static final byte byLinkId_ = 0x0;
            public static final byte bySide_ = 0x1;
            public static final byte byHP_ = 0x2;
            public static final byte byPunchDamage_ = 0x3;
            public static final byte byCanCharge_ = 0x4;
            public static final byte byChargeDamage_ = 0x5;
            public static final byte byChargeSpeed_ = 0x6;
            public static final byte byApproachDuration_ = 0x7;
            public static final byte byWaitDuration_ = 0x8;
            public static final byte byWaitDurationCharge_ = 0xb;
            public static final byte byFirstAttackDuration_ = 0xa;
            public static final byte byMass_ = 0x9;
            public static final byte byPropertyNb_ = 0xc;
        }

        /**
         * MimiElemental and EvilBandicoot use the same names at positions 0 to 6 (link, side, HP,
         * damage, move, fly, mass), both have a count of 10, and both place byImpulseHit_ at 9;
         * they differ at 7 and 8.
         */
        public static final class MimiElemental {
            public static final byte byMass_ = 0x6;
            public static final byte byFly_ = 0x5;
            public static final byte byMove_ = 0x4;
            public static final byte byHP_ = 0x2;
            public static final byte byLinkId_ = 0x0;
            public static final byte byDelayBeforeJump_ = 0x7;
            public static final byte byImpulse_ = 0x8;
            public static final byte byImpulseHit_ = 0x9;
            public static final byte byDamage_ = 0x3;
            public static final byte bySide_ = 0x1;
            public static final byte byPropertyNb_ = 0xa;
        }

        public static final class EvilBandicoot {
            public static final byte byMass_ = 0x6;
            public static final byte byFly_ = 0x5;
            public static final byte byMove_ = 0x4;
            public static final byte byHP_ = 0x2;
            public static final byte byLinkId_ = 0x0;
            public static final byte byDelayBeforeAttack_ = 0x7;
            public static final byte byImpulseHit_ = 0x9;
            public static final byte byDamage_ = 0x3;
            public static final byte bySide_ = 0x1;
            public static final byte byPropertyNb_ = 0xa;
        }

        /**
         * SmallBuddy keeps link, side, HP and damage at 0 to 3 like the two classes above but
         * places fly at 4 and mass at 5 instead of 5 and 6, so their fly and mass indices cannot
         * be reused for it.
         */
        public static final class SmallBuddy {
            public static final byte byAttackType_ = 0x6;
            public static final byte byMass_ = 0x5;
            public static final byte byFly_ = 0x4;
            public static final byte byHP_ = 0x2;
            public static final byte byLinkId_ = 0x0;
            public static final byte byProjectileGravity_ = 0x7;
            public static final byte byReloadTime_ = 0x8;
            public static final byte byProjectileImpulse_ = 0x9;
            public static final byte bySide_ = 0x1;
            public static final byte byDamage_ = 0x3;
            public static final byte byPropertyNb_ = 0xa;
        }

        /**
         * BigBuddy names every index from 0 to 0x11, filling its count of 0x12 (18). Its approach,
         * wait, first-attack and wait-charge positions are 0xe, 0xf, 0x10 and 0x11, whereas Robot
         * uses 7, 8, 0xa and 0xb for the same names, so the two classes cannot share index
         * constants.
         */
        public static final class BigBuddy {
            public static final byte byBehaviour_ = 0x6;
            public static final byte byMass_ = 0x5;
            public static final byte byFly_ = 0x4;
            public static final byte byMove_ = 0x3;
            public static final byte byHP_ = 0x2;
            public static final byte byLinkId_ = 0x0;
            public static final byte byChokeMin_ = 0x9;
            public static final byte byChokeMax_ = 0xa;
            public static final byte byChokeInterval_ = 0xb;
            public static final byte byChargeSpeed_ = 0xd;
            public static final byte byApproachDuration_ = 0xe;
            public static final byte byWaitDuration_ = 0xf;
            public static final byte byWaitDurationCharge_ = 0x11;
            public static final byte byFirstAttackDuration_ = 0x10;
            public static final byte byPunchDamage_ = 0x7;
            public static final byte byChokeDamage_ = 0x8;
            public static final byte byChargeDamage_ = 0xc;
            public static final byte bySide_ = 0x1;
            public static final byte byPropertyNb_ = 0x12;
        }

        /**
         * The instance Bumper names four positions 0 to 3, unrelated to the template Bumper, whose
         * type and offsets sit at 0 to 2 with a count of 8.
         */
        public static final class Bumper {
            public static final byte byImpulse_ = 0x0;
            public static final byte byMaxLength_ = 0x1;
            public static final byte byDestX_ = 0x2;
            public static final byte byDestY_ = 0x3;
            public static final byte byPropertyNb_ = 0x4;
        }

        public static final class MapDressing {
            public static final byte byForeOrBackGround_ = 0x0;
            public static final byte byParallaxLock_ = 0x1;
            public static final byte byPropertyNb_ = 0x2;
        }

        /**
         * Bonus puts its type at 0, a parameter at 1 and its link id at 2, which fills its count
         * of 3.
         */
        public static final class Bonus {
            public static final byte byType_ = 0x0;
            public static final byte byParam1_ = 0x1;
            public static final byte byLinkId_ = 0x2;
            public static final byte byPropertyNb_ = 0x3;
        }

        public static final class RotatingPlatform {
            public static final byte byLinkId_ = 0x0;
            public static final byte bySize_ = 0x1;
            public static final byte byPeriod_ = 0x2;
            public static final byte byPropertyNb_ = 0x3;
        }

        public static final class Elemental {
            public static final byte byLinkId_ = 0x0;
            public static final byte byPropertyNb_ = 0x1;
        }

        /**
         * CrashSpawnPoint and Boss below both have a count of 0, so an instance of either carries
         * no instance positions and there are no index constants to read.
         */
        public static final class CrashSpawnPoint {
            public static final byte byPropertyNb_ = 0x0;
        }

        /**
         * TextHelpZone and HelpZone both start with destination X at 0 and Y at 1; TextHelpZone
         * then adds text and played-once at 2 and 3 (count 4), while HelpZone has appearance at 2
         * (count 3).
         */
        public static final class TextHelpZone {
            public static final byte byXDest_ = 0x0;
            public static final byte byYDest_ = 0x1;
            public static final byte byText_ = 0x2;
            public static final byte byPlayedOnce_ = 0x3;
            public static final byte byPropertyNb_ = 0x4;
        }

        public static final class HelpZone {
            public static final byte byXDest_ = 0x0;
            public static final byte byYDest_ = 0x1;
            public static final byte byAppearance_ = 0x2;
            public static final byte byPropertyNb_ = 0x3;
        }

        public static final class Boss {
            public static final byte byPropertyNb_ = 0x0;
        }

        public static final class Zone {
            public static final byte byXDest_ = 0x0;
            public static final byte byYDest_ = 0x1;
            public static final byte byLinkId_ = 0x2;
            public static final byte byNextSection_ = 0x2;
            public static final byte byPropertyNb_ = 0x3;
        }

        /**
         * MovePath, Zone, BurningZone, Rope, TubeEntrance, ParametricMovePath and both help zones
         * put the destination X at 0 and Y at 1; what follows differs, for example MovePath's link
         * id at 2 against ParametricMovePath's period at 2 and link id at 5.
         */
        public static final class MovePath {
            public static final byte byXDest_ = 0x0;
            public static final byte byYDest_ = 0x1;
            public static final byte byLinkId_ = 0x2;
            public static final byte byPropertyNb_ = 0x3;
        }

        public static final class ParametricMovePath {
            public static final byte byXDest_ = 0x0;
            public static final byte byYDest_ = 0x1;
            public static final byte byPeriod_ = 0x2;
            public static final byte byStandby_ = 0x3;
            public static final byte byAngle_ = 0x4;
            public static final byte byLinkId_ = 0x5;
            public static final byte byPropertyNb_ = 0x6;
        }

        public static final class TubeEntrance {
            public static final byte byXDest_ = 0x0;
            public static final byte byYDest_ = 0x1;
            public static final byte bySpeed_ = 0x2;
            public static final byte byPropertyNb_ = 0x3;
        }

        /**
         * Hook has two positions: launch speed X at 0 and launch impulse Y at 1.
         */
        public static final class Hook {
            public static final byte byLaunchSpeedX_ = 0x0;
            public static final byte byLaunchImpulseY_ = 0x1;
            public static final byte byPropertyNb_ = 0x2;
        }

        /**
         * Platform's instance indices 0 to 4 fill its count of 5, whereas the Platform template
         * set has a count of 7.
         */
        public static final class Platform {
            public static final byte byUpdateId_ = 0x0;
            public static final byte byGroupId_ = 0x1;
            public static final byte bySpeed_ = 0x2;
            public static final byte byHP_ = 0x3;
            public static final byte byReloadTime_ = 0x4;
            public static final byte byPropertyNb_ = 0x5;
        }

        /**
         * The instance Crash set has only bySide_ at index 0, while the template Crash keeps its
         * own bySide_ at 0xe; the two tables are indexed separately.
         */
        public static final class Crash {
            public static final byte bySide_ = 0x0;
            public static final byte byPropertyNb_ = 0x1;
        }
    }

    /**
     * TileWindow's eight ids are not laid out in spatial order: the top row left, middle and right
     * is 0x18, 0x1a, 0x19 and the bottom row is 0x31, 0x34, 0x32, so a neighbour piece cannot be
     * found by adding 1.
     */
    public static final class TileWindow {
        public static final short sUpLeft_ = 0x18;
        public static final short sUp_ = 0x1a;
        public static final short sUpRight_ = 0x19;
        public static final short sLeft_ = 0x23;
        public static final short sRight_ = 0x24;
        public static final short sDownLeft_ = 0x31;
        public static final short sDown_ = 0x34;
        public static final short sDownRight_ = 0x32;
    }

    /**
     * Tile ids here come in groups, each followed by a four-element short array named
     * ...Properties_. final fixes only the array reference: any code can still write elements, so
     * sCeilProperties_[0] = 0 would change the value every reader sees.
     */
    public static final class TileAdditional {
        /**
         * The four tube tiles take the consecutive ids 0x1c2 to 0x1c5.
         */
        public static final short sTubeDownLeft_ = 0x1c2;
        public static final short sTubeDownRight_ = 0x1c3;
        public static final short sTubeUpLeft_ = 0x1c4;
        public static final short sTubeUpRight_ = 0x1c5;
        public static final short[] sSolidProperties_ = new short[]{0x1, 0x0, 0x0, 0x0};
        /**
         * The upper-left ids are 0x0, 0x2, 0x16e and 0x170, and the upper-right ids below are 0x1,
         * 0x3, 0x16f and 0x171: each upper-right id is its upper-left partner plus 1.
         */
        public static final short sCornerULUpLeft01_ = 0x0;
        public static final short sCornerULUpLeft02_ = 0x2;
        public static final short sCornerUL0190_ = 0x16e;
        public static final short sCornerUL0191_ = 0x170;
        public static final short[] sCornerUpLeftProperties_ = new short[]{0x6, 0x3, 0xa, 0x0};
        public static final short sCornerURUpRight01_ = 0x1;
        public static final short sCornerURUpRight02_ = 0x3;
        public static final short sCornerUR0190_ = 0x16f;
        public static final short sCornerUR0191_ = 0x171;
        public static final short[] sCornerUpRightProperties_ = new short[]{0x7, 0x5, 0xa, 0x0};
        /**
         * In the ceiling group each Trans id is one above its base id: 0x16a gives 0x16b and 0x16c
         * gives 0x16d.
         */
        public static final short sCeil0207_ = 0x18c;
        public static final short sCeil0208_ = 0x18d;
        public static final short sCeil0188_ = 0x16a;
        public static final short sCeil0189_ = 0x16c;
        public static final short sCeil0188Trans_ = 0x16b;
        public static final short sCeil0189Trans_ = 0x16d;
        public static final short sCeilTile1_ = 0x1bb;
        public static final short[] sCeilProperties_ = new short[]{0x5, 0x0, 0x5, 0x0};
        /**
         * Lower-left and lower-right ids mostly pair as left plus 1 (0x162/0x163, 0x166/0x167,
         * 0x18e/0x18f, 0x190/0x191, 0x1bc/0x1bd, 0x1be/0x1bf), but for 0211 the right id 0x192 is
         * one below the left 0x193, so a fixed offset between the two sides does not hold.
         */
        public static final short sCornerLL0186_ = 0x162;
        public static final short sCornerLL0187_ = 0x166;
        public static final short sCornerLL0209_ = 0x18e;
        public static final short sCornerLL0210_ = 0x190;
        public static final short sCornerLL0211Trans_ = 0x193;
        public static final short sCornerLLTile3_ = 0x1be;
        public static final short sCornerLLTile2_ = 0x1bc;
        public static final short[] sCornerDownLeftProperties_ = new short[]{0x8, 0x3, 0x5, 0x0};
        public static final short sCornerLR0186Trans_ = 0x163;
        public static final short sCornerLR0187Trans_ = 0x167;
        public static final short sCornerLR0209Trans_ = 0x18f;
        public static final short sCornerLR0210Trans_ = 0x191;
        public static final short sCornerLR0211_ = 0x192;
        public static final short sCornerLRTile3_ = 0x1bf;
        public static final short sCornerLRTile2_ = 0x1bd;
        public static final short[] sCornerDownRightProperties_ = new short[]{0x9, 0x5, 0x5, 0x0};
        public static final short[] sSlope45RightProperties_ = new short[]{0xb, 0x8, 0x8, 0x0};
        public static final short sSlope45L0183Trans_ = 0x157;
        /**
         * Every Properties_ array in this class has exactly four elements; the last element is 0
         * in all of them except the two left-slope arrays, where it is 4.
         */
        public static final short[] sSlope45LeftProperties_ = new short[]{0xa, 0x8, 0x8, 0x4};
        public static final short sSubSlope45L0183_ = 0x156;
        public static final short[] sSubSlope45LeftProperties_ = new short[]{0xc, 0x8, 0x0, 0x4};
    }

    public static final class Styles {
        /**
         * barrMapStyles is an eight-byte array whose non-negative entries reuse style ids declared
         * below (0x10, 0x12, 0x11 and 0x0); the entries at indices 0 and 6 hold -0x1, which
         * matches no constant in this class. Like the tile arrays, its elements can be rewritten
         * by any code despite final.
         */
        public static final byte[] barrMapStyles = new byte[]{-0x1, 0x10, 0x12, 0x0, 0x11, 0x0, -0x1, 0x0};
        /**
         * byForestNight_ and byMechGili_ are both 0x10, and byIce_ and byIceGili_ are both 0x12;
         * equal constants cannot both be case labels in one switch, since javac rejects duplicate
         * labels, and comparing a style against either name gives the same answer.
         */
        public static final byte byForestNight_ = 0x10;
        public static final byte byCastleNight_ = 0x0;
        public static final byte byIce_ = 0x12;
        /**
         * Every style id here is below 0x80, so it fits the signed byte type without a cast; an id
         * of 0x80 or more would need one. The sky gradients take 0x62 to 0x64 and sMinimapNight_
         * 0x61.
         */
        public static final byte bySkyGradientForestDay_ = 0x62;
        public static final byte byHud_ = 0x4f;
        public static final byte byMinimapNight_ = 0x61;
        public static final byte byBGTitanEarth_ = 0x13;
        public static final byte byBGTitanFire_ = 0x14;
        public static final byte byBGTitanIce_ = 0x15;
        public static final byte bySkyGradientIce_ = 0x63;
        public static final byte bySkyGradientSeaIce_ = 0x64;
        public static final byte byFireGili_ = 0x11;
        public static final byte byIceGili_ = 0x12;
        public static final byte byMechGili_ = 0x10;
    }

    /**
     * Image ids are shorts grouped by high byte, with the low byte counting up through the
     * suffixed parts of one group; sBackgroundIceB_ uses 0x6f00 to 0x6f03 for 0X0, 1X0, 0X1 and
     * 1X1 in that order.
     */
    public static final class Images {
        public static final short sBackgroundForestA_0X0_ = 0x6400;
        public static final short sBackgroundForestA_0X1_ = 0x6401;
        public static final short sBackgroundForestB_ = 0x6500;
        public static final short sBackgroundLavaA_0X0_ = 0x6600;
        public static final short sBackgroundLavaA_0X1_ = 0x6601;
        public static final short sBackgroundLavaB_ = 0x6700;
        public static final short sBackgroundLavaC_ = 0x7300;
        public static final short sBackgroundLavaD_ = 0x7400;
        public static final short sBackgroundLavaE_ = 0x7500;
        public static final short sBackgroundLavaF_ = 0x7600;
        public static final short sBackgroundForestC_0X0_ = 0x7000;
        public static final short sBackgroundForestC_1X0_ = 0x7001;
        public static final short sBackgroundForestC_2X0_ = 0x7002;
        public static final short sBackgroundForestD_0X0_ = 0x7100;
        public static final short sBackgroundIceA_0X0_ = 0x6e00;
        public static final short sBackgroundIceA_1X0_ = 0x6e01;
        public static final short sBackgroundIceB_0X0_ = 0x6f00;
        public static final short sBackgroundIceB_1X0_ = 0x6f01;
        public static final short sBackgroundIceB_0X1_ = 0x6f02;
        public static final short sBackgroundIceB_1X1_ = 0x6f03;
        public static final short sBackgroundIceC_0X0_ = 0x7b00;
        public static final short sBackgroundIceD_0X0_ = 0x7c00;
        public static final short sBackgroundIceD_0X1_ = 0x7c01;
        public static final short sBackgroundSkyNight_ = 0x6800;
        public static final short sBackgroundSkyGradient_ = 0x6900;
        public static final short sFxHitMedium_ = 0x6c00;
        public static final short sFxHitSmall_ = 0x6c01;
        public static final short sFxHitBig_ = 0x6c02;
        /**
         * The HUD images share high byte 0x62, with low bytes from 0 to 9; the three elemental HUD
         * entries are declared in the order 9, 7, 8.
         */
        public static final short sHudFullHeart_ = 0x6200;
        public static final short sHudEmptyHeart_ = 0x6201;
        public static final short sHudCrashHead_ = 0x6202;
        public static final short sHudElemental_ = 0x6203;
        public static final short sHudWumpa_ = 0x6204;
        public static final short sHudKey1_ = 0x6205;
        public static final short sHudKey2_ = 0x6206;
        public static final short sElementalHudNo_ = 0x6209;
        public static final short sElementalHudBall_ = 0x6207;
        public static final short sElementalHudAsk_ = 0x6208;
        public static final short sHudBandicoot_ = 0x6204;
        /**
         * The minimap images fill 0x6b00 to 0x6b07 with one low byte each.
         */
        public static final short sMinimapEarth_ = 0x6b00;
        public static final short sMinimapIce_ = 0x6b01;
        public static final short sMinimapFire_ = 0x6b02;
        public static final short sMinimapCortex_ = 0x6b03;
        public static final short sMinimapLevel_ = 0x6b04;
        public static final short sMinimapDot_ = 0x6b05;
        public static final short sMinimapLevelDone_ = 0x6b06;
        public static final short sMinimapCrash_ = 0x6b07;
        /**
         * byMinimapGrayed_ is a byte, unlike the short ids around it, and 0x60 lies outside the
         * 0x6b minimap group; widening it to short keeps 0x60 because the value is positive.
         */
        public static final byte byMinimapGrayed_ = 0x60;
        /**
         * sSkyGradient_ holds the same id as sBackgroundSkyGradient_, 0x6900.
         */
        public static final short sSkyGradient_ = 0x6900;
        public static final short sStars_ = 0x6d00;
        public static final short sBigCloud_ = 0x6d01;
        public static final short sSmallCloud_ = 0x6d02;
        /**
         * sTitanBall_ 0x7900 and sTitanZone_ 0x7901 share high byte 0x79, and the hook, pike and
         * forest platform below share 0x7a.
         */
        public static final short sTitanZone_ = 0x7901;
        public static final short sTitanBall_ = 0x7900;
        public static final short sHook_ = 0x7a01;
        public static final short sPike_ = 0x7a02;
        public static final short sPlatformForest_ = 0x7a00;
    }

    /**
     * Sprite ids are small shorts between 0x0 and 0x24, separate from Images; both classes declare
     * sTitanZone_, here 0x0 and in Images 0x7901, and static-importing the members of both makes
     * the bare name ambiguous to javac, so it must be qualified with its class.
     */
    public static final class Sprites {
        public static final short sCrash_ = 0x5;
        public static final short sCrashElementals_ = 0x7;
        public static final short sCrashInTube_ = 0x12;
        public static final short sCrashSplitted_ = 0x6;
        public static final short sHelpButton_ = 0x24;
        public static final short sBossSplitted_ = 0x21;
        public static final short sBossFist_ = 0x22;
        public static final short sBossRobotFist_ = 0x1c;
        public static final short sItems_ = 0xc;
        public static final short sTitanGuili_ = 0x23;
        public static final short sTitanZone_ = 0x0;
        public static final short sMinimap_ = 0xe;
        public static final short sHudIngame_ = 0xa;
        public static final short sFire_ = 0x8;
        public static final short sIceBlock_ = 0xb;
        public static final short sRobot_ = 0x19;
        public static final short sWalkway_ = 0x17;
        public static final short sArrow_ = 0x16;
        public static final short sHomingMissile_ = 0x10;
        public static final short sMechWarriorSplitted_ = 0x1b;
        public static final short sProjectile_ = 0x18;
        public static final short sMissile_ = 0x10;
    }
}

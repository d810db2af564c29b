import javax.microedition.lcdui.Graphics;

/**
 * This class represent a projectile.
 * 
 *
 */
public class Projectile extends CrashGameObject {
	
	// ObjectPool 
	private static final byte byPoolInitialSize_ = 15;
	private static final byte byPoolExtension_ = 15;
	/**
	 * The pool holds 15 instances and grows by 15 when empty; clone supplies the new ones.
	 */
	private static ObjectPool rProjectilePool_ = new ObjectPool(new Projectile(), byPoolInitialSize_, byPoolExtension_);
	
	// Rendering
	/**
	 * Base radius (or maximum size in case of a growing radius).
	 */
	protected short sRadius_ = 14;
	/**
	 * Current radius (useful if this projectile has just
	 * been launched and is still growing).
	 */
	protected short sCurrentRadius_;

	/**
	 * Base inner radius (or maximum size in case of a growing radius).
	 */
	protected short sInnerRadius_ = 10;
	/**
	 * Current inner radius (useful if this projectile has just
	 * been launched and is still growing).
	 */
	protected short sCurrentInnerRadius_;
	
	/**
	 * Base center radius (or maximum size in case of a growing radius).
	 */
	protected short sCenterRadius_;
	/**
	 * Current center radius (useful if this projectile has just
	 * been launched and is still growing).
	 */
	protected short sCurrentCenterRadius_;
	/**
	 * Impulse which can be transmitted to an outside object.
	 */
	protected static final byte byHitImpulse_ = 50;
	
	/**
	 * Timing before the projectile reach its full size.
	 * (ms).
	 */
	protected short sGrowthTiming_ = 1000;
	/**
	 * Current timing (progression of the growing animation when
	 * the projectile has been launched).
	 */
	protected short sCurrentTiming_;
	/**
	 * Color of the inner part of the projectile.
	 */
	protected int iInnerColor_ = 0xFFFFFF;
	/**
	 * Color of the outer part of the projectile.
	 */
	protected int iOuterColor_ = 0xFFFFFF;
	/**
	 * Color of the center part of the projectile.
	 */
	protected int iCenterColor_ = 0xFFFFFF;
	
	///////////// DATAS AFFECTED ACCORDING TO THE TYPE OF PROJECTILE /////////////
	/** Information about the launcher (usually only useful for composite projectile). */
	protected IProjectileLauncher rLauncher_;
	/** Type of projectile. */
	protected byte byType_ = Types.byCentered_;
	/** Number of time the projectile will rebound or expode (according to the speciality). */
	byte byReboundOrClusterCounter_ = 0;
	/** Angle of the rebound/explosion wave (if not trigo center, else -1). */
	protected short sWaveAngle_;
	/** Impulse wave strength. (if impulse is 0, no impulse is applied). Or Freeze duration.*/
	protected short sWaveImpulseOrFreezeDuration_;
	/** Layer on wich the the explosion wave will be added. */
	protected byte byLayer_;
	/** Attenuation of the rebound at each operation or Separation between explosion wave projectiles. */
	protected short sReboundAttenuationOrWaveSeparation_;
	/** Array used by the tail type of projectile to store old position. */
	protected short[] sarrOldPos_;
	
	///////////// DAMAGE ///////////
	/** Damage done by this projectile. */
	protected byte byDamageDone_ = 1;
	
	/** Boolean flag telling that crash cannot be hurt by projectiles anymore. */
	protected static boolean bImmuneCrashToProjectiles_ = false;
	/** Collision bitset saved. */
	protected int iCollisionBitSetSave_ = 0;
	
	/** Spot information. */
	public static short sSpotPositionX_ = 0, sSpotPositionY_ = 0;
	/**
	 * The spot is static and shared by all projectiles, so only one can be active at a time.
	 */
	protected static short sSpotRadius_ = 0;
	protected static boolean bSpotActivated_ = false;
	
	/** Disable damage to Crash. */
	public static void immuneCrashToProjectiles(){
		bImmuneCrashToProjectiles_ = true;
	}
	
	/** Enable damage to Crash again. */
	public static void deimmuneCrashToProjectiles(){
		bImmuneCrashToProjectiles_ = false;
	}
	
	/** Activate a spot in which the projectiles lose their collisions. */
	public static void activateSpot(int p_suPositionX256, int p_suPositionY256,int p_suRadius256){
		bSpotActivated_ = true;
		// The ints are narrowed to short, so values beyond 32767 wrap.
		sSpotPositionX_ = (short)p_suPositionX256;
		sSpotPositionY_ = (short)p_suPositionY256;
		sSpotRadius_ = (short)p_suRadius256;
	}
	
	/** Deactivate the spot. */
	public static void deactivateSpot(){
		bSpotActivated_ = false;
	}
	
	/**
	 * Used to specify a speciality of the projectile.
	 * There is only one speciality possible at a time.
	 */
	protected byte bySpeciality_;
	/**
	 * Only one speciality at a time, because rebound, explosion and freeze store their settings in
	 * the same fields.
	 */
	public final class Speciality{
		public static final byte byNone_ = 0;
		public static final byte byExplode_ = 1;
		public static final byte byRebound_ = 2;
		public static final byte byFreeze_ = 3;
	}
	
	/**
	 * Project the available events according to the projectile state.
	 */
	protected static final long[] iarrAvailableEvents = new long[]{
		Projectile.Actions.byGrow_,	// Growing
		Projectile.Actions.byNone_,	// ReadyToUse
	};
	
	/**
	 * Element is done by the bonus in order to modify 
	 * the behaviour of the projectile.
	 */
	protected byte byElement_;
	public static final class Element{
		public static final byte byNone_ = 0;
		public static final byte byIce_ = 1;
		public static final byte byFire_ = 2;
		public static final byte byEarth_ = 3;
	}
	
	/** Sprite of this object. */
	protected byte bySprite_;
	/** Indicate where we are in the animation. */
	public byte byAnimation_;
	/** The animation indicate the duration spent in this animation in ms. */
	protected int iAnimationDuration_;
	
	
	////////////////// VARIOUS ////////////////////
	/** Timing to pass between two tail element (in case of tail projectile). */
	private final static byte byTimeBetweenTailElem_ = 45;
	
	/** 
	 * Number of projectile alive.
	 * Static because it's very useful informations for all the 
	 * objects who need this information. 
	 */
	public static int iAliveProjectiles_ = 0;
	
	/**
	 * Indicate the different types of projectiles.
	 * A centered projectile as a center radius equals
	 * the icon inner radius and is not growing during it's 
	 * progression.
	 * A growing projectile reach its center radius when at its full growth.
	 * A tail projectile drows other circle with various radius behind it.
	 * A constant tail projectile drows a tail whose circles keep their size.
	 */
	public final class Types{
		public static final byte byCentered_ = 0;
		public static final byte byGrowingUp_ = 1;
		public static final byte byTail_ = 2;
		public static final byte byConstantTail_ = 3;
	}
	
	public final class Actions{
		public static final byte byNone_ = 0;
		public static final byte byGrow_ = 1;
	}
	
	/**
	 * These values index iarrAvailableEvents: Growing maps to the grow action, Ready to none.
	 */
	public final class States{
		public static final byte byGrowing_ = 0;
		public static final byte byReady_ = 1;
	}
	
	/**
	 * Launch the projectile with a speed.
	 * 
	 * @param p_suXSpeed256 Horizontal speed of the projectile.
	 * @param p_suYSpeed256 Vertical speed of the projectile.
	 * @param p_bEnableCollision True if we want to enable the collision of projectile while it's growing up, else false.
	 */
	public void launch(short p_suXSpeed256, short p_suYSpeed256, boolean p_bEnableCollision){
		sXSpeed_ = p_suXSpeed256;
		sYSpeed_ = p_suYSpeed256;
		if (!p_bEnableCollision){
			disableConfiguration(128);
		}
		setCollision(11);
		enableCollision(128);
	}
	
	/**
	 * Check whether the projectile is fully grown.
	 * @return True if the projectile is fully grown, else false.
	 */
	public boolean isFullyGrown(){
		// Exact equality. It becomes true only because update clamps each current radius to its
		// base.
		return sRadius_ == sCurrentRadius_ && sInnerRadius_ == sCurrentInnerRadius_ 
				&& sCenterRadius_ == sCurrentCenterRadius_;
	}
	
	/**
	 * The sprite of this projectile is not displayed on the map's layout so we need to update it.
	 * @param p_lTimeElapsed256 Time elapsed since last cycle.
	 */
	public void updateSprite(long p_lTimeElapsed256){
		// Only sprite projectiles animate; circle projectiles have bySprite_ -1.
		if (Projectile.this.bySprite_ != -1){
			// Update the animation
			this.iAnimationDuration_ += p_lTimeElapsed256;
			long lSpriteAnimationDuration = SpriteManager.getAnimationDuration(Projectile.this.bySprite_, Projectile.this.byAnimation_);
			// Subtracting once keeps the animation phase: with a duration of 300, 320 ms becomes
			// 20.
			if (this.iAnimationDuration_ > lSpriteAnimationDuration){
				this.iAnimationDuration_ -= lSpriteAnimationDuration;
			}
		}		
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////// CREATION METHODS ////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates several projectiles which will explode according to the specified information.
	 * 
	 * @param p_suOriginX256 Horizontal position origin of the wave in the global space.
	 * @param p_suOriginY256 Vertical position origin of the wave in the global space.
	 * @param p_suNProjectiles Number of projectiles to create for the wave.
	 * @param p_suWaveStrength256 Strength of the wave (projectile speed).
	 * @param p_suWaveAngle Angle of the wave (trigo angle from 0 to 4096, -1 for trigo center).
	 * @param p_suSeparation Separation between shot in the wave (trigo angle).
	 * @param p_suProjectileType Projectile size index (-1 for a sprite projectile).
	 * @param p_suTimingBeforeTotalGrowth Timing before the projectile is at it's full growth (ms). 0 means the final appearance.
	 * @param p_rLauncher The launcher of the projectile.
	 * @param p_byElement Type of projectile (given by Projectile.Types).
	 * @param p_iElementInformation Element of the projectile (sprite and colors).
	 * @param p_bEnableCollision True if we want explosion projectile collisions.
	 * @param p_byExplosionWaveLayer The layer on wich the explosion wave will be added.
	 * @param p_iClusterCounter Number of re-explosion done for each projectile.
	 * @param p_iClusterWaveStrengh The wave strength done for each cluster.
	 * @param p_iClusterWaveAngle The angle of the cluster wave.
	 * @param p_iClusterWaveSeparation The separation of the cluster wave.
	 * @param p_iTimingBeforeClusterCounter Timing before doing a reshot of the projectile (ms).
	 */
	public static void createExplosionWave(short p_suOriginX256, short p_suOriginY256, 
									short p_suNProjectiles, short p_suWaveStrength256, 
									short p_suWaveAngle, short p_suSeparation,
									short p_suProjectileType, short p_suTimingBeforeTotalGrowth,
									IProjectileLauncher p_rLauncher, byte p_byElement, int p_iElementInformation, boolean p_bEnableCollision,
									byte p_byExplosionWaveLayer,
									int p_iClusterCounter, int p_iClusterWaveStrengh, int p_iClusterWaveAngle,
									int p_iClusterWaveSeparation, int p_iTimingBeforeClusterCounter){
		// p_byElement is the projectile type from Types, and p_iElementInformation selects sprite
		// and colors.
		short l_suAngle = (short)ConstsMacros.getTrigoAngle(p_suWaveAngle);
		short l_suSeparation = (short)ConstsMacros.getTrigoAngle(p_suSeparation);
		for (int i = 0; i < p_suNProjectiles; ++i){
			// Y is negated because the screen's y axis points down. Each projectile turns by one
			// more separation, so n projectiles span n - 1 separations from the start angle. A
			// count of 0 or less creates none.
			short l_suXSpeed256 = (short)ConstsMacros.getTrigoCoord(ConstsMacros.cos(l_suAngle) * p_suWaveStrength256);
			short l_suYSpeed256 = (short)ConstsMacros.getTrigoCoord(-ConstsMacros.sin(l_suAngle) * p_suWaveStrength256);
			Projectile l_rProjectile = Projectile.getProjectile(p_suProjectileType, p_suTimingBeforeTotalGrowth,
					p_rLauncher, p_byElement, p_iElementInformation);
			l_rProjectile.setPositionOnGlobalSpace(p_suOriginX256, p_suOriginY256);
			l_rProjectile.launch(l_suXSpeed256, l_suYSpeed256, p_bEnableCollision);
			// The cluster timing goes in as the fifth argument, which willExplode takes as its
			// bounce count and stores in sMass_. The cluster counter becomes the number of shots.
			l_rProjectile.willExplode(p_iClusterCounter, p_iClusterWaveAngle, p_iClusterWaveSeparation, 
					p_iClusterWaveStrengh, p_iTimingBeforeClusterCounter, p_byExplosionWaveLayer);
			l_rProjectile.enableConfiguration(8192);
			CrashEngine.addObjectInLayer(l_rProjectile, p_byExplosionWaveLayer);
			l_suAngle += l_suSeparation;
		}
	}
	
	/**
	 * Creates several projectiles according to the specified information.
	 * 
	 * @param p_suOriginX256 Horizontal position origin of the wave in the global space.
	 * @param p_suOriginY256 Vertical position origin of the wave in the global space.
	 * @param p_suNProjectiles Number of projectiles to create for the wave.
	 * @param p_suWaveStrength256 Strength of the wave (projectile speed).
	 * @param p_suWaveAngle Angle of the wave (trigo angle from 0 to 4096, -1 for trigo center).
	 * @param p_suSeparation Separation between shot in the wave (trigo angle).
	 * @param p_suProjectileType Projectile size index (-1 for a sprite projectile).
	 * @param p_suTimingBeforeTotalGrowth Timing before the projectile is at it's full growth (ms). 0 means the final appearance.
	 * @param p_rLauncher The launcher of the projectile.
	 * @param p_byElement Type of projectile (given by Projectile.Types).
	 * @param p_iElementInformation Element of the projectile (sprite and colors).
	 * @param p_bEnableCollision True if we want explosion projectile collisions.
	 * @param p_byExplosionWaveLayer The layer on wich the wave will be added.
	 */
	public static void createWave(short p_suOriginX256, short p_suOriginY256, 
									short p_suNProjectiles, short p_suWaveStrength256, 
									short p_suWaveAngle, short p_suSeparation,
									short p_suProjectileType, short p_suTimingBeforeTotalGrowth,
									IProjectileLauncher p_rLauncher, byte p_byElement, int p_iElementInformation, boolean p_bEnableCollision,
									byte p_byExplosionWaveLayer){
		short l_suAngle = (short)ConstsMacros.getTrigoAngle(p_suWaveAngle);
		short l_suSeparation = (short)ConstsMacros.getTrigoAngle(p_suSeparation);
		for (int i = 0; i < p_suNProjectiles; ++i){
			short l_suXSpeed256 = (short)ConstsMacros.getTrigoCoord(ConstsMacros.cos(l_suAngle) * p_suWaveStrength256);
			short l_suYSpeed256 = (short)ConstsMacros.getTrigoCoord(-ConstsMacros.sin(l_suAngle) * p_suWaveStrength256);
			Projectile l_rProjectile = Projectile.getProjectile(p_suProjectileType, p_suTimingBeforeTotalGrowth, p_rLauncher, 
					p_byElement, p_iElementInformation);
			l_rProjectile.setPositionOnGlobalSpace(p_suOriginX256, p_suOriginY256);
			l_rProjectile.launch(l_suXSpeed256, l_suYSpeed256, p_bEnableCollision);
			l_rProjectile.enableConfiguration(8192);
			CrashEngine.addObjectInLayer(l_rProjectile, p_byExplosionWaveLayer);
			
			l_suAngle += l_suSeparation;
		}		
	}
	
	/**
	 * Creates several projectiles which will freeze according to the specified information.
	 * 
	 * @param p_suOriginX256 Horizontal position origin of the wave in the global space.
	 * @param p_suOriginY256 Vertical position origin of the wave in the global space.
	 * @param p_suNProjectiles Number of projectiles to create for the wave.
	 * @param p_suWaveStrength256 Strength of the wave (projectile speed).
	 * @param p_suWaveAngle Angle of the wave (trigo angle from 0 to 4096, -1 for trigo center).
	 * @param p_suSeparation Separation between shot in the wave (trigo angle).
	 * @param p_suProjectileType Projectile size index (-1 for a sprite projectile).
	 * @param p_suTimingBeforeTotalGrowth Timing before the projectile is at it's full growth (ms). 0 means the final appearance.
	 * @param p_rLauncher The launcher of the projectile.
	 * @param p_byElement Type of projectile (given by Projectile.Types).
	 * @param p_iElementInformation Element of the projectile (sprite and colors).
	 * @param p_bEnableCollision True if we want explosion projectile collisions.
	 * @param p_byFreezeWaveLayer The layer on wich the wave will be added.
	 * @param p_iFreezeDuration Duration of the freeze.
	 */
	public static void createFreezeWave(short p_suOriginX256, short p_suOriginY256, 
									short p_suNProjectiles, short p_suWaveStrength256, 
									short p_suWaveAngle, short p_suSeparation,
									short p_suProjectileType, short p_suTimingBeforeTotalGrowth,
									IProjectileLauncher p_rLauncher, byte p_byElement, int p_iElementInformation, boolean p_bEnableCollision,
									byte p_byFreezeWaveLayer,
									int p_iFreezeDuration){
		short l_suAngle = (short)ConstsMacros.getTrigoAngle(p_suWaveAngle);
		short l_suSeparation = (short)ConstsMacros.getTrigoAngle(p_suSeparation);
		for (int i = 0; i < p_suNProjectiles; ++i){
			short l_suXSpeed256 = (short)ConstsMacros.getTrigoCoord(ConstsMacros.cos(l_suAngle) * p_suWaveStrength256);
			short l_suYSpeed256 = (short)ConstsMacros.getTrigoCoord(-ConstsMacros.sin(l_suAngle) * p_suWaveStrength256);
			Projectile l_rProjectile = Projectile.getProjectile(p_suProjectileType, p_suTimingBeforeTotalGrowth, p_rLauncher, 
							p_byElement, p_iElementInformation);
			l_rProjectile.setPositionOnGlobalSpace(p_suOriginX256, p_suOriginY256);
			l_rProjectile.launch(l_suXSpeed256, l_suYSpeed256, p_bEnableCollision);
			l_rProjectile.willFreeze(p_iFreezeDuration);
			l_rProjectile.enableConfiguration(8192);
			CrashEngine.addObjectInLayer(l_rProjectile, p_byFreezeWaveLayer);
			
			l_suAngle += l_suSeparation;
		}		
	}
	
	/**
	 * Creates several projectiles which will freeze according to the specified information.
	 * 
	 * @param p_suOriginX256 Horizontal position origin of the wave in the global space.
	 * @param p_suOriginY256 Vertical position origin of the wave in the global space.
	 * @param p_suNProjectiles Number of projectiles to create for the wave.
	 * @param p_suWaveStrength256 Strength of the wave (projectile speed).
	 * @param p_suWaveAngle Angle of the wave (trigo angle from 0 to 4096, -1 for trigo center).
	 * @param p_suSeparation Separation between shot in the wave (trigo angle).
	 * @param p_suProjectileType Projectile size index (-1 for a sprite projectile).
	 * @param p_rLauncher The launcher of the projectile.
	 * @param p_bEnableCollision True if we want explosion projectile collisions.
	 * @param p_byFreezeWaveLayer The layer on wich the wave will be added.
	 * @param p_iFreezeDuration Duration of the freeze.
	 */
	public static void createIceWave(short p_suOriginX256, short p_suOriginY256, 
									short p_suNProjectiles, short p_suWaveStrength256, 
									short p_suWaveAngle, short p_suSeparation,
									short p_suProjectileType,
									IProjectileLauncher p_rLauncher, boolean p_bEnableCollision,
									byte p_byFreezeWaveLayer,
									int p_iFreezeDuration){
		// Ice waves use centered circle projectiles at full size with element information 1; a
		// size index of -1 gives sprite 8.
		createFreezeWave(p_suOriginX256, p_suOriginY256, p_suNProjectiles, p_suWaveStrength256, p_suWaveAngle, p_suSeparation, p_suProjectileType, (short)0, p_rLauncher, Types.byCentered_, 1, p_bEnableCollision, p_byFreezeWaveLayer, p_iFreezeDuration);
	}
	
	/**
	 * Creates several projectiles which will bounce according to the specified information.
	 * 
	 * @param p_suOriginX256 Horizontal position origin of the wave in the global space.
	 * @param p_suOriginY256 Vertical position origin of the wave in the global space.
	 * @param p_suNProjectiles Number of projectiles to create for the wave.
	 * @param p_suWaveStrength256 Strength of the wave (projectile speed).
	 * @param p_suWaveAngle Angle of the wave (trigo angle from 0 to 4096, -1 for trigo center).
	 * @param p_suSeparation Separation between shot in the wave (trigo angle).
	 * @param p_suProjectileType Projectile size index (-1 for a sprite projectile).
	 * @param p_suTimingBeforeTotalGrowth Timing before the projectile is at it's full growth (ms). 0 means the final appearance.
	 * @param p_rLauncher The launcher of the projectile.
	 * @param p_byElement Type of projectile (given by Projectile.Types).
	 * @param p_iElementInformation Element of the projectile (sprite and colors).
	 * @param p_bEnableCollision True if we want explosion projectile collisions.
	 * @param p_byReboundWaveLayer The layer on wich the wave will be added.
	 * @param p_iWaveAngle Angle for the rebound projectile wave.
	 * @param p_iBouncesNumber Number of rebound for each cluster projectile.
	 * @param p_iReboundStrength Strength rebound for each cluster projectile.
	 * @param p_iMass Mass of each cluster projectile.
	 * @param p_iReboundAttenuation Attenuation of the rebound factor for each cluster projectile.
	 */
	public static void createReboundWave(short p_suOriginX256, short p_suOriginY256, 
									short p_suNProjectiles, short p_suWaveStrength256, 
									short p_suWaveAngle, short p_suSeparation,
									short p_suProjectileType, short p_suTimingBeforeTotalGrowth,
									IProjectileLauncher p_rLauncher, byte p_byElement, int p_iElementInformation, boolean p_bEnableCollision,
									byte p_byReboundWaveLayer,
									int p_iWaveAngle, int p_iBouncesNumber, int p_iReboundStrength, int p_iMass, int p_iReboundAttenuation){
		short l_suAngle = (short)ConstsMacros.getTrigoAngle(p_suWaveAngle);
		short l_suSeparation = (short)ConstsMacros.getTrigoAngle(p_suSeparation);
		for (int i = 0; i < p_suNProjectiles; ++i){
			short l_suXSpeed256 = (short)ConstsMacros.getTrigoCoord(ConstsMacros.cos(l_suAngle) * p_suWaveStrength256);
			short l_suYSpeed256 = (short)ConstsMacros.getTrigoCoord(-ConstsMacros.sin(l_suAngle) * p_suWaveStrength256);
			Projectile l_rProjectile = Projectile.getProjectile(p_suProjectileType, p_suTimingBeforeTotalGrowth,
					p_rLauncher, p_byElement, p_iElementInformation);
			l_rProjectile.setPositionOnGlobalSpace(p_suOriginX256, p_suOriginY256);
			l_rProjectile.launch(l_suXSpeed256, l_suYSpeed256, p_bEnableCollision);
			l_rProjectile.willRebound(p_iWaveAngle, p_iBouncesNumber, 
										p_iReboundStrength, p_iMass, p_iReboundAttenuation);
			l_rProjectile.enableConfiguration(8192);
			CrashEngine.addObjectInLayer(l_rProjectile, p_byReboundWaveLayer);
			l_suAngle += l_suSeparation;
		}
	}
	
	/**
	 * Creates several rocks projectiles according to the specified information.
	 * 
	 * @param p_suOriginX256 Horizontal position origin of the wave in the global space.
	 * @param p_suOriginY256 Vertical position origin of the wave in the global space.
	 * @param p_suNProjectiles Number of projectiles to create for the wave.
	 * @param p_suWaveStrength256 Strength of the wave (projectile speed).
	 * @param p_suWaveAngle Angle of the wave (trigo angle from 0 to 4096, -1 for trigo center).
	 * @param p_suSeparation Separation between shot in the wave (trigo angle).
	 * @param p_suRockType Rock type.
	 * @param p_rLauncher The launcher of the projectile.
	 * @param p_bEnableCollision True if we want explosion projectile collisions.
	 * @param p_byReboundWaveLayer The layer on wich the wave will be added.
	 * @param p_iWaveAngle Angle for the rebound projectile wave.
	 * @param p_iBouncesNumber Number of rebound for each cluster projectile.
	 * @param p_iReboundStrength Strength rebound for each cluster projectile.
	 * @param p_iMass Mass of each cluster projectile.
	 * @param p_iReboundAttenuation Attenuation of the rebound factor for each cluster projectile.
	 */
	public static void createRockWave(short p_suOriginX256, short p_suOriginY256, 
									short p_suNProjectiles, short p_suWaveStrength256, 
									short p_suWaveAngle, short p_suSeparation,
									short p_suRockType,
									IProjectileLauncher p_rLauncher, boolean p_bEnableCollision,
									byte p_byReboundWaveLayer,
									int p_iWaveAngle, int p_iBouncesNumber, int p_iReboundStrength, int p_iMass, int p_iReboundAttenuation){
		// Retrieve the projectile type according to the rock type (below 3 : sprite projectile).
		short l_suProjectileType = -1;
		// Rock types 0 to 2 become sprite projectiles with element information 0, hence sprite 7.
		// Higher types serve directly as the size index.
		if (p_suRockType >= 3){
			l_suProjectileType = p_suRockType;
		}
		createReboundWave(p_suOriginX256, p_suOriginY256, p_suNProjectiles, p_suWaveStrength256, p_suWaveAngle, p_suSeparation,
							l_suProjectileType, (short)0, p_rLauncher, Types.byCentered_, 0, p_bEnableCollision, 
							p_byReboundWaveLayer, p_iWaveAngle, p_iBouncesNumber, p_iReboundStrength, p_iMass, p_iReboundAttenuation);
	}
	
	/**
	 * Creates several explosive fireball projectiles according to the specified information.
	 * 
	 * @param p_suOriginX256 Horizontal position origin of the wave in the global space.
	 * @param p_suOriginY256 Vertical position origin of the wave in the global space.
	 * @param p_suNProjectiles Number of projectiles to create for the wave.
	 * @param p_suWaveStrength256 Strength of the wave (projectile speed).
	 * @param p_suWaveAngle Angle of the wave (trigo angle from 0 to 4096, -1 for trigo center).
	 * @param p_suSeparation Separation between shot in the wave (trigo angle).
	 * @param p_suRockType Projectile size index (-1 for a sprite projectile).
	 * @param p_rLauncher The launcher of the projectile.
	 * @param p_bEnableCollision True if we want explosion projectile collisions.
	 * @param p_byExplosionLayer The layer on wich the explosion wave will be added.
	 * @param p_iClusterCounter Number of re-explosion done for each projectile.
	 * @param p_iClusterWaveStrengh The wave strength done for each cluster.
	 * @param p_iClusterWaveAngle The angle of the cluster wave.
	 * @param p_iClusterWaveSeparation The separation of the cluster wave.
	 * @param p_iTimingBeforeClusterCounter Timing before doing a reshot of the projectile (ms).
	 */
	public static void createFireballWave(short p_suOriginX256, short p_suOriginY256, 
									short p_suNProjectiles, short p_suWaveStrength256, 
									short p_suWaveAngle, short p_suSeparation,
									short p_suRockType,
									IProjectileLauncher p_rLauncher, boolean p_bEnableCollision,
									byte p_byExplosionLayer,
									int p_iClusterCounter, int p_iClusterWaveStrengh, int p_iClusterWaveAngle, int p_iClusterWaveSeparation, int p_iTimingBeforeClusterCounter){
		// Fireballs are constant-tail projectiles at full size with element information 2. The
		// rock type is used as the size index as given.
		createExplosionWave(p_suOriginX256, p_suOriginY256, p_suNProjectiles, p_suWaveStrength256, p_suWaveAngle, p_suSeparation,
				p_suRockType, (short)0, p_rLauncher, Types.byConstantTail_, 2, p_bEnableCollision, p_byExplosionLayer,
				p_iClusterCounter, p_iClusterWaveStrengh, p_iClusterWaveAngle, p_iClusterWaveSeparation, p_iTimingBeforeClusterCounter);
	}
	
	
	/**
	 * Indicate that the projectile will bounce when collides with 
	 * the terrains and reduce its speed factor.
	 * @param p_iWaveAngle Angle given to the projectile at its first rebound (0 to reflect its speed).
	 * @param p_iBouncesNumber Number of rebounds before losing the speciality.
	 * @param p_iReboundStrength256 Speed given at the first rebound.
	 * @param p_iMass Mass of the projectile.
	 * @param p_iReboundAttenuation1000 Attenuation of the bounce factor at each rebound.
	 */
	public void willRebound(int p_iWaveAngle, int p_iBouncesNumber, int p_iReboundStrength256, 
							int p_iMass, int p_iReboundAttenuation1000){
		// The count must be at least 1. bounce decrements before testing for 0, so from 0 it goes
		// negative and returns to 0 only after the byte wraps.
		byReboundOrClusterCounter_ = (byte)p_iBouncesNumber;
		bySpeciality_ = Projectile.Speciality.byRebound_;
		sWaveAngle_ = (short)p_iWaveAngle;
		sWaveImpulseOrFreezeDuration_ = (short)p_iReboundStrength256;
		sMass_ = (short)p_iMass;
		// The bounce factor starts at 1000, and each bounce subtracts the attenuation, floored at
		// 0. With 250 it goes 750, 500, 250, 0.
		sBounceFactor_ = 1000;
		sReboundAttenuationOrWaveSeparation_ = (short)p_iReboundAttenuation1000;
	}
	
	/**
	 * Indicate that the projectile will freeze when touching
	 * an object.
	 * @param p_iFreezeDuration Duration of the freeze.
	 */
	public void willFreeze(int p_iFreezeDuration){
		sWaveImpulseOrFreezeDuration_ = (short)p_iFreezeDuration;
		bySpeciality_ = Projectile.Speciality.byFreeze_;
	}
	
	/**
	 * Indicate that the projectile will explode under he number of shot requested
	 * when the projectile has bounced the number of spicified times.
	 * The explosion wave parameter are also specified.
	 * @param p_iNShot Number of shot (peak balls) of the explosion wave.
	 * @param p_iWaveAngle The angle of the explosion wave.
	 * @param p_iWaveSeparation The separation between peak balls of the explosion wave.
	 * @param p_iWaveStrength256  The speed of the peak balls of the explosion wave.
	 * @param p_iBouncesNumber The number of time the projectile has to bounce before explosion.
	 * @param p_byLayer The layer on wich the explosion wave will be added.
	 */
	public void willExplode(int p_iNShot, int p_iWaveAngle, int p_iWaveSeparation, int p_iWaveStrength256, int p_iBouncesNumber,
							byte p_byLayer){
		bySpeciality_ = Projectile.Speciality.byExplode_;		
		// These fields are shared with the rebound and freeze specialities, which is why only one
		// speciality can be active. The casts truncate: a shot count of 200 becomes -56 as a byte,
		// and explode then creates no projectile.
		byReboundOrClusterCounter_ = (byte)p_iNShot;
		sWaveAngle_ = (short)p_iWaveAngle;
		sReboundAttenuationOrWaveSeparation_ = (short)p_iWaveSeparation;
		sMass_ = (short)p_iBouncesNumber;
		sWaveImpulseOrFreezeDuration_ = (short)p_iWaveStrength256;
		byLayer_ = p_byLayer;
	}
	
	/**
	 * Creates a projectile in thius objectPool.
	 * @param p_suProjectileType Its type.
	 * @param p_suTimingBeforeTotalGrowth Timing for total growth.
	 * @param p_rLauncher Launcher.
	 * @param p_suType Type of projectile.
	 * @param p_iElement Element of the projectile.
	 */
	public static Projectile getProjectile(short p_suProjectileType, short p_suTimingBeforeTotalGrowth,  
											IProjectileLauncher p_rLauncher, byte p_suType, int p_iElement){
		// Every projectile comes from the pool and counts in iAliveProjectiles_. commitDestroy
		// takes it off again, so the count stays right only if each projectile is destroyed once.
		Projectile l_rProjectile = (Projectile)rProjectilePool_.getObject();
		l_rProjectile.createProjectile(p_suProjectileType, p_suTimingBeforeTotalGrowth, 
				p_rLauncher, p_suType, p_iElement);
		DebugConsole.debug(2048, "Projectile Created : " + l_rProjectile);
		++iAliveProjectiles_;
		return l_rProjectile;
	}
	
	/**
	 * Clone method used by the object pool.
	 */
	public ObjectPoolElement clone(){
		// New instances start blank; createProjectile sets them up when they are taken from the
		// pool.
		return new Projectile();
	}	
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////// END CREATION METHODS /////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Create a projectile
	 * @param p_suProjectileType Type of projectile.
	 * @param p_suTimingBeforeTotalGrowth Timing before total growth (ms).
	 * @param p_rLauncher The launcher of the projectile if they're are some.
	 * @param p_suType Type of the projectile.
	 * @param p_iElement Element of the projectile.
	 */
	protected void createProjectile(short p_suProjectileType, short p_suTimingBeforeTotalGrowth, 
			IProjectileLauncher p_rLauncher, byte p_suType, int p_iElement){
		// Retrieve the projectile and set the correct radius and value.
		if (p_suProjectileType == -1){
			// Special projectiles have sprite.
			this.bySprite_ = 5;
			// Element information 0, 1 and 2 picks sprite 7, 8 or 6; any other value keeps sprite
			// 5.
			switch (p_iElement){
				case 0:
					this.bySprite_ = 7;
				break;
				case 1:
					this.bySprite_ = 8;
				break;
				case 2:
					this.bySprite_ = 6;
				break;
			}
			this.byAnimation_ = 0;
			this.iAnimationDuration_ = 0;
			// Sprite projectiles set only the outer radius. The inner and center radii and the
			// colors keep the values this pooled instance already held.
			this.sRadius_ = Settings.Projectile.sarrProjectilesSizes_[0];
		}
		else{
			this.bySprite_ = -1;
			// Three sizes per type in sarrProjectilesSizes_: outer, inner and center. Type 2 reads
			// indexes 6, 7 and 8.
			short l_suIndex = (short)(p_suProjectileType * 3);
			this.sRadius_ = Settings.Projectile.sarrProjectilesSizes_[l_suIndex++];
			this.sInnerRadius_ = Settings.Projectile.sarrProjectilesSizes_[l_suIndex++];
			this.sCenterRadius_ = Settings.Projectile.sarrProjectilesSizes_[l_suIndex];
			// p_iElement indexes the three color arrays and must be within their length.
			this.iInnerColor_ = Settings.Projectile.iInnerColors_[p_iElement];
			this.iOuterColor_ = Settings.Projectile.iOuterColors_[p_iElement];
			this.iCenterColor_ = Settings.Projectile.iCenterColors_[p_iElement];
		}
		this.rLauncher_ = p_rLauncher;
		this.byType_ = p_suType;
		// A zero growth time gives the final appearance and the Ready state at once. Any other
		// value starts every radius at 0 in the Growing state.
		if (p_suTimingBeforeTotalGrowth != 0){
			this.sCurrentCenterRadius_ = 0;
			this.sCurrentRadius_ = 0;
			this.sCurrentInnerRadius_ = 0;
		}
		else{
			this.sCurrentRadius_ = this.sRadius_;
			this.sCurrentInnerRadius_ = this.sInnerRadius_;
			this.sCurrentCenterRadius_ = this.sCenterRadius_;
		}
		this.sGrowthTiming_ = p_suTimingBeforeTotalGrowth;
		this.sCurrentTiming_ = 0;
		// Pooled instances are reused, so speciality and element are reset here; the will methods
		// set the speciality after creation.
		this.bySpeciality_ = Projectile.Speciality.byNone_;
		this.byElement_ = Element.byNone_;
		// Clear the collision bit set
		clearCollision();
		// Set the default configuration of object
		setConfiguration(2237189);
		
		// Set the defaut bounding box option.
		setBoundingBoxOption((byte) 2);
		enableConfiguration(128);
		
		// The collision box is derived from the full sRadius_; with 14 it is -3, -3, 7, 7.
		sarrPrimaryBoundingBoxes_ = new short[5];
		sarrPrimaryBoundingBoxes_[0] = (short) -(this.sRadius_ >> 2);
		sarrPrimaryBoundingBoxes_[1] = (short) -(this.sRadius_ >> 2);
		sarrPrimaryBoundingBoxes_[2] = (short) (this.sRadius_ >> 1);
		sarrPrimaryBoundingBoxes_[3] = (short) (this.sRadius_ >> 1);
		sarrPrimaryBoundingBoxes_[4] = (short) -1;
		sarrOldBoundingBox_ = new short[4];
		sarrOldBoundingBox_[0] = sarrPrimaryBoundingBoxes_[0];
		sarrOldBoundingBox_[1] = sarrPrimaryBoundingBoxes_[1];
		sarrOldBoundingBox_[2] = sarrPrimaryBoundingBoxes_[2];
		sarrOldBoundingBox_[3] = sarrPrimaryBoundingBoxes_[3];
		// Create the tail positions array if required
		if ((this.byType_ == Types.byTail_) || (this.byType_ == Types.byConstantTail_)){
			// updateTail and renderTail index this array, and update and render call them only for
			// these two types.
			sarrOldPos_ = new short[6];
		}

		/////////// OBJECT TYPE ///////
		this.setUpdateZone((byte) 0);
		this.setObjectType(32);

		///////////// EVENTS ///////////
		setAvailableEventsForEachState(iarrAvailableEvents);
		
		if (this.sGrowthTiming_ != 0){
			setState(States.byGrowing_);
		}
		else{
			setState(States.byReady_);
		}
	}
	
	/**
	 * Load objects settings.
	 */
	public int loadObjectSettings(int p_iCurOffset, int p_iMaximumOffset, int p_iStartX,
			int p_iStartY, short[] p_suarrSaveDatas) {
		// Projectiles are never read from level data; they are only created through getProjectile.
		ConstsMacros.assert_(false, "Projectile.loadObjectSettings => must never occur !");
		return -1;
	}
	
	/**
	 * Freeze a game object.
	 * @param p_rObject The object to freeze.
	 */
	protected void freeze(CrashGameObject p_rObject){
		// If the object cannot be frozen, nothing happens. The projectile is not destroyed and the
		// callers skip damage, so it keeps flying.
		if (CrashGameObject.canBeFrozen(p_rObject)){
			IceBlock l_rIceBlock = new IceBlock();
			// The ice block gets the duration stored by willFreeze.
			l_rIceBlock.init(p_rObject, sWaveImpulseOrFreezeDuration_);
			CrashEngine.addObjectInLayer(l_rIceBlock, 5);
			destroy();
		}
	}
	
	/**
	 * The projectile has collided once with something, some features
	 * can be done.
	 * @param p_rPrimaryCollided The object collided by the projectile.
	 * @param p_iCollidedObjetCollisionBitSet The previous collision bitset of the collided object.
	 * @param p_iCollidingObjectCollisionBitSet The previous collision bitset of the projectile.
	 */
	public void solveCollision(CrashGameObject p_rPrimaryCollided, int p_iCollidedObjetCollisionBitSet,
			int p_iCollidingObjectCollisionBitSet) {
		switch (p_rPrimaryCollided.getObjectType()){
			case 1:
				DebugConsole.debug(128, "Projectile.");
				// A freeze projectile never deals damage, because freezing takes priority.
				if (bySpeciality_ == Projectile.Speciality.byFreeze_){
					freeze(p_rPrimaryCollided);
					break;
				}
				// If event 29 is not enabled, the projectile passes through without effect.
				if (p_rPrimaryCollided.isEventEnabled((short) 29)){
					// The first hit sets the static immunity, so no other projectile, the rest of
					// a wave included, can hurt Crash until deimmuneCrashToProjectiles is called.
					// The projectile is still destroyed while Crash is immune.
					if (!bImmuneCrashToProjectiles_){
						CrashGameObject.hitCrash(byDamageDone_, (short) 29, this);
						immuneCrashToProjectiles();
						Messenger.addEvent((short) 122, 800L);
						int iRecoilUnitSpeed = 0;
						// Recoil depends on state: 50 with a camera shake in state 10, none in
						// states 33 and 25, and 30 otherwise. In state 15 the speed is left
						// untouched.
						if (p_rPrimaryCollided.getState() == 10){
							Camera.setShakingMagnitude(20, 20);
							Messenger.addEvent((short) 103);
							Messenger.reAddEvent((short) 104, 200L, null);
							iRecoilUnitSpeed = 50;
						}
						else if ((p_rPrimaryCollided.getState() != 33) &&
								(p_rPrimaryCollided.getState() != 25)){
							iRecoilUnitSpeed = 30;
						}
						if (p_rPrimaryCollided.getState() != 15){
							// Recoil follows only the sign of each speed component. A projectile
							// moving at (-120, 0) pushes with (-30, 0) at strength 30.
							p_rPrimaryCollided.sXSpeed_ = (short)((sXSpeed_ == 0)?0:(sXSpeed_>0)?iRecoilUnitSpeed:-iRecoilUnitSpeed);
							p_rPrimaryCollided.sYSpeed_ = (short)((sYSpeed_ == 0)?0:(sYSpeed_>0)?iRecoilUnitSpeed:-iRecoilUnitSpeed);
							p_rPrimaryCollided.iXSpeedTime_ = 0;
							p_rPrimaryCollided.iYSpeedTime_ = 0;
						}
					}
					CrashEngine.addImage(World.rFxHitSmall_, 100, sCurPosX_, sCurPosY_);
					destroy();
				}
			break;
			case 8:
				// Type 8 objects handle the hit themselves and are called with this projectile and
				// zero bitsets.
				p_rPrimaryCollided.solveCollision(this, 0, 0);
				CrashEngine.addImage(World.rFxHitSmall_, 100, sCurPosX_, sCurPosY_);
				destroy();
			break;
			case 16:
				DebugConsole.debug(128, "Projectile.");
				if (bySpeciality_ == Projectile.Speciality.byFreeze_){
					freeze(p_rPrimaryCollided);
					break;
				}				
				// Send the message to the objet giving the damage done
				((Ennemy)p_rPrimaryCollided).byDamageReceived_ = byDamageDone_;
				Messenger.addEvent((short) 504, p_rPrimaryCollided);
				
				// The collided object is always pushed
				int iTemplateType = (getTemplateID() << 8) + getObjectID();
				int iRecoilUnitSpeed;
				
				switch (iTemplateType){
					case 6144:
					case 6149:
					case 6146:
					case 6147:
					case 6148:
					case 6145:
						iRecoilUnitSpeed = 30;
					break;
					default:
						iRecoilUnitSpeed = 30;
					break;
				}
				p_rPrimaryCollided.sXSpeed_ = (short)((sXSpeed_ == 0)?0:(sXSpeed_>0)?iRecoilUnitSpeed:-iRecoilUnitSpeed);
				p_rPrimaryCollided.sYSpeed_ = (short)((sYSpeed_ == 0)?0:(sYSpeed_>0)?iRecoilUnitSpeed:-iRecoilUnitSpeed);
				p_rPrimaryCollided.iXSpeedTime_ = 0;
				p_rPrimaryCollided.iYSpeedTime_ = 0;
	 			p_rPrimaryCollided.disableConfiguration(1024);
				CrashEngine.addImage(World.rFxHitSmall_, 100, sCurPosX_, sCurPosY_);
				
				// When this is Crash's own projectile and Crash is in state 31 or 38, it is
				// removed through destroyElementalProjectile, and the break skips destroy.
				if (Crash.rProjectile_ == this){
					if ((World.getCrash().getState() == 31) ||
							(World.getCrash().getState() == 38)){
						World.getCrash().destroyElementalProjectile();
						break;
					}
				}
				destroy();
			break;
			case 128:
				// Only projectiles with an element react to bonuses. A type 3 bonus gets event
				// 1201, and only a type 5 bonus lets the projectile continue.
				if (byElement_ != Element.byNone_){
					Bonus rBonus = (Bonus)p_rPrimaryCollided;
					if (rBonus.byType_ == 3){
						Messenger.addEvent((short) 1201, 0L, p_rPrimaryCollided);
					}
					if (rBonus.byType_ != 5){
						destroy();
					}
				}
			break;
		}
	}
	
	protected void explode(){
		// The cluster wave uses createWave, so its projectiles carry no speciality and an
		// explosion never chains into another. They are constant-tail projectiles of size index 0
		// with element information 2, shown at full size at once. They start from the current
		// position with the stored count, strength, angle and separation.
		createWave(sCurPosX_, sCurPosY_, (byte)byReboundOrClusterCounter_, sWaveImpulseOrFreezeDuration_, 
				sWaveAngle_, sReboundAttenuationOrWaveSeparation_, (short)0, (short)0, this.rLauncher_,
				Types.byConstantTail_, 2, false, byLayer_);
	}
	
	/**
	 * The projectile has collide with scenery outside the map.
	 * According to the projectile speciality, some feature can be done.
	 * @param p_rTerrainDatas The terrain datas.
	 * @param p_iLastTerrainX256 X coord of the last terrain coord.
	 * @param p_iLastTerrainY256 Y coord of the last terrain coord.
	 * @param p_iCurTerrainX256 X coord of the current terrain coord.
	 * @param p_iCurTerrainY256 Y coord of the current terrain coord.
	 */
	public void solveCollision(short[] p_rTerrainDatas, int p_iLastTerrainX256, int p_iLastTerrainY256,
			int p_iCurTerrainX256, int p_iCurTerrainY256) {
		switch (bySpeciality_){
			case Projectile.Speciality.byNone_:
				CrashEngine.addImage(World.rFxHitSmall_, 100, sCurPosX_, sCurPosY_);
				destroy();
			break;
			case Projectile.Speciality.byExplode_:
				// The wave spawns from the current position and fields, so it must run before
				// destroy.
				explode();
				// A BurningZone is left only for these exact terrain values. Its y is the bottom
				// limit minus 10 plus the negative last y, its width twice the bounding box, and
				// event 2001 is queued for it after 6000 ms. It goes in layer 6 on boss levels,
				// otherwise in layer 0.
				if ((p_iLastTerrainX256 == 0) && (p_iLastTerrainY256 < 0) && (p_iCurTerrainY256 == -1000)){
					BurningZone l_rFire = new BurningZone(getLeftLimit(), 
							getBottomLimit() - 10 + p_iLastTerrainY256, getBoundingBoxWidth() << 1, 1000);
					CrashEngine.addObjectInLayer(l_rFire, ((World.isBossLevel())?6:0));
					Messenger.addEvent((short) 2001, 6000L, l_rFire);
				}
				else{
					CrashEngine.addImage(World.rFxHitSmall_, 100, sCurPosX_, sCurPosY_);
				}
				destroy();
				break;
			case Projectile.Speciality.byRebound_:
				bounce(p_iLastTerrainX256, p_iLastTerrainY256, p_iCurTerrainX256, p_iCurTerrainY256);
			break;
			case Projectile.Speciality.byFreeze_:
				// A freeze projectile hitting terrain is destroyed like a plain one.
				CrashEngine.addImage(World.rFxHitSmall_, 100, sCurPosX_, sCurPosY_);
				destroy();
			break;
		}
	}
	
	/**
	 * Bounce a projection on the terrain.
	 * @param p_iLastTerrainX256 X coord of the last terrain coord.
	 * @param p_iLastTerrainY256 Y coord of the last terrain coord.
	 * @param p_iCurTerrainX256 X coord of the last next coord.
	 * @param p_iCurTerrainY256  Y coord of the last next coord.
	 */
	protected void bounce(int p_iLastTerrainX256, int p_iLastTerrainY256,
			int p_iCurTerrainX256, int p_iCurTerrainY256) {
		// Only the first bounce, while configuration 128 is still on, redirects the speed. It
		// turns 128 off and 2048 on, so later bounces only apply the projection.
		if (isConfigurationEnabled(128)){
			enableConfiguration(2048);
			disableConfiguration(128);
			// With a wave angle the projectile leaves along that fixed angle at the stored
			// strength, whatever its incoming direction.
			if (sWaveAngle_ != 0){
				int l_iCos256 = ConstsMacros.cos(ConstsMacros.getTrigoAngle(sWaveAngle_));
				int l_iSin256 = -ConstsMacros.sin(ConstsMacros.getTrigoAngle(sWaveAngle_));
				Collider.applyProjectionOnObject(this, p_iLastTerrainX256, p_iLastTerrainY256, 0, 0);
				sXSpeed_ = (short) ConstsMacros.getTrigoCoord(sWaveImpulseOrFreezeDuration_ * l_iCos256);
				sYSpeed_ = (short) ConstsMacros.getTrigoCoord(sWaveImpulseOrFreezeDuration_ * l_iSin256);
			}
			else{
				// Without a wave angle, the incoming speed is rescaled to the stored strength and
				// its vertical part reversed. For example, (300, 400) has magnitude 500 and with
				// strength 250 becomes (150, -200). A zero speed is left as is, which avoids
				// dividing by zero.
				int l_iSpeed256 = (int)ConstsMacros.sqrt((sXSpeed_*sXSpeed_) + (sYSpeed_*sYSpeed_));
				if (l_iSpeed256 != 0){
					sXSpeed_ = (short)(sXSpeed_ * sWaveImpulseOrFreezeDuration_ / l_iSpeed256);
					sYSpeed_ = (short)(-sYSpeed_ * sWaveImpulseOrFreezeDuration_ / l_iSpeed256);
				}
				Collider.applyProjectionOnObject(this, p_iLastTerrainX256, p_iLastTerrainY256, p_iCurTerrainX256, p_iCurTerrainY256);
			}
		}
		else{
			Collider.applyProjectionOnObject(this, p_iLastTerrainX256, p_iLastTerrainY256, p_iCurTerrainX256, p_iCurTerrainY256);
		}
		// Decrease the BounceFactor by the attenuation.
		sBounceFactor_ -= sReboundAttenuationOrWaveSeparation_;
		if (sBounceFactor_ < 0){
			sBounceFactor_ = 0;
		}
		--byReboundOrClusterCounter_;
		// Once the count runs out the speciality is dropped, so the next terrain hit destroys the
		// projectile.
		if (byReboundOrClusterCounter_ == 0){
			bySpeciality_ = Projectile.Speciality.byNone_;
		}
	}
	
	/**
	 * Method in order to check if the projectile goes in a specific area.
	 */
	protected void checkSpot(){
		if (bSpotActivated_){
			boolean l_bGoesInSpot = false;
			// This is a square test, not a circle. With a radius of 40, an offset of (30, 35)
			// counts as inside although its distance is about 46.
			if ((ConstsMacros.abs(sCurPosX_ - sSpotPositionX_) < sSpotRadius_) &&
					(ConstsMacros.abs(sCurPosY_ - sSpotPositionY_) < sSpotRadius_)){
				l_bGoesInSpot = true;
			}
			// The projectiles goes in the spot.
			if ((iCollisionBitSet_ != 0) && l_bGoesInSpot){
				iCollisionBitSetSave_ = iCollisionBitSet_;
				iCollisionBitSet_ = 0;
			}
			else if ((iCollisionBitSet_ == 0) && !l_bGoesInSpot){
				iCollisionBitSet_ = iCollisionBitSetSave_;
				iCollisionBitSetSave_ = 0;
			}
		}
	}
	
	/**
	 * Update a tail projectile.
	 * @param p_lTimeElapsed256 Time elapsed.
	 */
	public void updateTail(long p_lTimeElapsed256) {
		sCurrentTiming_ += p_lTimeElapsed256;
		if (sCurrentTiming_ >= byTimeBetweenTailElem_){
			// Whole multiples of the step are dropped, so a long frame still moves the tail one
			// slot only. For example, 100 ms with a 45 ms step leaves 10 ms and makes one shift.
			while (sCurrentTiming_ >= byTimeBetweenTailElem_){
				sCurrentTiming_ -= byTimeBetweenTailElem_;
			}
			// Slots 0 and 1 hold the newest old position and 4 and 5 the oldest, with x at even
			// and y at odd indexes. The oldest is shifted first; the reverse order would copy the
			// same position into every slot.
			sarrOldPos_[4] = sarrOldPos_[2];
			sarrOldPos_[2] = sarrOldPos_[0];
			sarrOldPos_[0] = sCurPosX_;

			sarrOldPos_[5] = sarrOldPos_[3];
			sarrOldPos_[3] = sarrOldPos_[1];
			sarrOldPos_[1] = sCurPosY_;			
			// Only plain tail projectiles shrink, by one unit per step. A center radius of 8
			// reaches 3 after five steps, about 225 ms.
			if (byType_ == Types.byTail_){
				--sCurrentRadius_;
				--sCurrentInnerRadius_;
				--sCurrentCenterRadius_;
			}
		}
	}
	
	/**
	 * Manage the projectiles.
	 * If the projectile is growing : 
	 * 	-> grow the projectile.
	 * If the projectile has to be destroyed (timing, collision,...) :
	 * 	-> destroy it from the world.
	 * @param p_lTimeElapsed256 Time elapsed.
	 */
	public void update(long p_lTimeElapsed256) {
		// The tail only advances once the projectile is ready, because while growing
		// sCurrentTiming_ is still the growth timer.
		if (((byType_ == Projectile.Types.byTail_) || ((byType_ == Projectile.Types.byConstantTail_))) && (byState_ == States.byReady_)){
			updateTail(p_lTimeElapsed256);
		}
		
		// checkSpot runs before super.update, so the bitset seen there already reflects the spot.
		checkSpot();
		
		super.update(p_lTimeElapsed256);

		if (isMappedEventEnabled(Actions.byGrow_)){
			// The projectile is still growing, update it.
			sCurrentTiming_ += p_lTimeElapsed256;
			// Linear growth in integer arithmetic. With sRadius_ 14 and sGrowthTiming_ 1000, 500
			// ms gives 14 * 500 / 1000 = 7. Growing is only set when sGrowthTiming_ is non-zero,
			// and iarrAvailableEvents maps the grow action to that state alone.
			sCurrentRadius_ = (short) (sRadius_ * sCurrentTiming_ / sGrowthTiming_); 
			sCurrentCenterRadius_ = (short) (sCenterRadius_ * sCurrentTiming_ / sGrowthTiming_); 
			sCurrentInnerRadius_ = (short) (sInnerRadius_ * sCurrentTiming_ / sGrowthTiming_);
			// The timer overshoots by up to one frame, hence the clamp. Without it the last frame
			// would draw larger than the base size and isFullyGrown, which tests equality, would
			// never hold.
			if (sCurrentRadius_ > sRadius_){
				sCurrentRadius_ = sRadius_;
			}
			if (sCurrentInnerRadius_ > sInnerRadius_){
				sCurrentInnerRadius_ = sInnerRadius_;
			}
			if (sCurrentCenterRadius_ > sCenterRadius_){
				sCurrentCenterRadius_ = sCenterRadius_;
			}			
			// The projectile is fully grown, notify the launcher.
			if (isFullyGrown()){
				// rLauncher_ must be set for any projectile created with a non-zero growth time,
				// because it is called here without a null check. destinationReached relies on it
				// in the same way.
				rLauncher_.fullyGrown(this);
				// The projectile has totally grown, put it in the ready state.
				setState(States.byReady_);
				
				// Once the projectile is ready, sCurrentTiming_ is reused as the tail step
				// accumulator, so it must restart from zero here.
				this.sCurrentTiming_ = 0;
			}
		}
		// Test if the projectile must be destroyed.
		if ((byType_ == Types.byTail_) && (sCurrentCenterRadius_ <= 3)){
			destroy();
		}
	}
	
	/**
	 * Called when the destination is reached.
	 */
	public void destinationReached() {
		super.destinationReached();
		rLauncher_.destinationReached(this);
	}
	
	/**
	 * Render the projectiles.
	 * @param p_rGraphics The graphics object used for painting the object if concerned.
	 */
	public void render(Graphics p_rGraphics) {
		int l_iXPos = GameLoop.iMapPosX_ + sCurPosX_;
		int l_iYPos = GameLoop.iMapPosY_ + sCurPosY_;
		// Tail types are always drawn as circles, whatever bySprite_ holds.
		if (byType_ == Types.byTail_){
			renderTail(p_rGraphics, GameLoop.iMapPosX_, GameLoop.iMapPosY_, true);
		}
		else if (byType_ == Types.byConstantTail_){
			renderTail(p_rGraphics, GameLoop.iMapPosX_, GameLoop.iMapPosY_, false);
		}
		else{
			if (bySprite_ == -1){
				// Paint the outer part.
				p_rGraphics.setColor(iOuterColor_);
				if (byType_ == Types.byGrowingUp_){
					// The radius fields are used as diameters. A growing-up projectile sits on its
					// position: the outer circle spans y - r to y.
					p_rGraphics.fillArc (l_iXPos - (sCurrentRadius_ >> 1), l_iYPos - sCurrentRadius_, 
							sCurrentRadius_, sCurrentRadius_, 0, 360);
				}
				else if (byType_ == Types.byCentered_){
					// Centered projectiles are drawn around their position, offset by half the
					// diameter.
					p_rGraphics.fillArc (l_iXPos - (sCurrentRadius_ >> 1), l_iYPos - (sCurrentRadius_ >> 1), 
							sCurrentRadius_, sCurrentRadius_, 0, 360);
				}
				// Paint the inner part.
				p_rGraphics.setColor(iInnerColor_);
				if (byType_ == Types.byGrowingUp_){
					// The inner and center circles are offset by half the size difference, so they
					// share the outer circle's center. With r 14 and inner 10, the inner circle
					// spans y - 12 to y - 2.
					p_rGraphics.fillArc (l_iXPos - (sCurrentInnerRadius_ >> 1), l_iYPos - sCurrentRadius_ + ((sCurrentRadius_ - sCurrentInnerRadius_) >> 1), 
							sCurrentInnerRadius_, sCurrentInnerRadius_, 0, 360);
				}	
				else if (byType_ == Types.byCentered_){
					p_rGraphics.fillArc (l_iXPos - (sCurrentInnerRadius_ >> 1), l_iYPos - (sCurrentInnerRadius_ >> 1), 
							sCurrentInnerRadius_, sCurrentInnerRadius_, 0, 360);
				}
				// Paint the center part.
				p_rGraphics.setColor(iCenterColor_);
				if (byType_ == Types.byGrowingUp_){
					p_rGraphics.fillArc (l_iXPos - (sCurrentCenterRadius_ >> 1), l_iYPos - sCurrentRadius_ + ((sCurrentRadius_ - sCurrentCenterRadius_) >> 1), 
							sCurrentCenterRadius_, sCurrentCenterRadius_, 0, 360);
				}	
				else if (byType_ == Types.byCentered_){
					p_rGraphics.fillArc (l_iXPos - (sCurrentCenterRadius_ >> 1), l_iYPos - (sCurrentCenterRadius_ >> 1), 
							sCurrentCenterRadius_, sCurrentCenterRadius_, 0, 360);
				}
			}
			else{
				SpriteManager.paintUniqueSprite(bySprite_, p_rGraphics, l_iXPos, l_iYPos, iAnimationDuration_, byAnimation_);
			}
		}
	}	
	
	/**
	 * Render the projectile tail.
	 * @param p_rGraphics Graphics used for painting the trail.
	 * @param p_iMapXPos X position of the map on the screen.
	 * @param p_iMapYPos Y position of the map on the screen.
	 * @param p_bRenderLastTail True if we want to render the last trail tail
	 * of the tail projectile. False if this last tail has already been rendered
	 * in case of tail projectile or projectile is not a tail projectile at all.
	 */
	public void renderTail(Graphics p_rGraphics, int p_iMapXPos, int p_iMapYPos, boolean p_bRenderLastTail) {
		// Nothing is drawn once the center radius is 3 or less.
		if (sCurrentCenterRadius_ > 3){
			int l_iSize256 = sCurrentRadius_;
			int l_iShift = 4;
			
			p_rGraphics.setColor(iOuterColor_);
			p_rGraphics.fillArc (p_iMapXPos + sCurPosX_ - (sCurrentRadius_ >> 1), 
									sCurPosY_ + p_iMapYPos - (sCurrentRadius_ >> 1), 
									sCurrentRadius_, sCurrentRadius_, 0, 360);
			
			// Each older trail circle is 4 smaller than the one before, but a size of 4 or less is
			// kept as is. A radius of 14 draws 14, 10, 6, 2; a radius of 6 draws 6, 2, 2, 2.
			l_iSize256 = (sCurrentRadius_ > l_iShift)?sCurrentRadius_ - l_iShift : sCurrentRadius_;
			p_rGraphics.fillArc (p_iMapXPos + sarrOldPos_[0] - (l_iSize256 >> 1), 
								sarrOldPos_[1] + p_iMapYPos - (l_iSize256 >> 1), 
								l_iSize256, l_iSize256, 0, 360);
			
			l_iSize256 = (l_iSize256 > l_iShift)?l_iSize256 - l_iShift : l_iSize256;
			p_rGraphics.fillArc (p_iMapXPos + sarrOldPos_[2] - (l_iSize256 >> 1), 
								sarrOldPos_[3] + p_iMapYPos - (l_iSize256 >> 1), 
								l_iSize256, l_iSize256, 0, 360);
			
			l_iSize256 = (l_iSize256 > l_iShift)?l_iSize256 - l_iShift : l_iSize256;
			p_rGraphics.fillArc (p_iMapXPos + sarrOldPos_[4] - (l_iSize256 >> 1), 
								sarrOldPos_[5] + p_iMapYPos - (l_iSize256 >> 1), 
								l_iSize256, l_iSize256, 0, 360);
			
			// Draw colored circles.
			p_rGraphics.setColor(iInnerColor_);
			p_rGraphics.fillArc (p_iMapXPos + this.sCurPosX_ - (this.sCurrentInnerRadius_ >> 1), 
					this.sCurPosY_ + p_iMapYPos - (this.sCurrentInnerRadius_ >> 1), 
					this.sCurrentInnerRadius_, this.sCurrentInnerRadius_, 0, 360);

			l_iSize256 = (sCurrentInnerRadius_ > l_iShift)?sCurrentInnerRadius_ - l_iShift : sCurrentInnerRadius_;
			p_rGraphics.fillArc (p_iMapXPos + sarrOldPos_[0] - (l_iSize256 >> 1), 
								sarrOldPos_[1] + p_iMapYPos - (l_iSize256 >> 1), 
								l_iSize256, l_iSize256, 0, 360);
			
			l_iSize256 = (l_iSize256 > l_iShift)?l_iSize256 - l_iShift : l_iSize256;
			p_rGraphics.fillArc (p_iMapXPos + sarrOldPos_[2] - (l_iSize256 >> 1), 
								sarrOldPos_[3] + p_iMapYPos - (l_iSize256 >> 1), 
								l_iSize256, l_iSize256, 0, 360);
			
			l_iSize256 = (l_iSize256 > l_iShift)?l_iSize256 - l_iShift : l_iSize256;
			p_rGraphics.fillArc (p_iMapXPos + sarrOldPos_[4] - (l_iSize256 >> 1), 
								sarrOldPos_[5] + p_iMapYPos - (l_iSize256 >> 1), 
								l_iSize256, l_iSize256, 0, 360);

			// Draw colored circles.
			p_rGraphics.setColor(iCenterColor_);
			p_rGraphics.fillArc (p_iMapXPos + this.sCurPosX_ - (this.sCurrentCenterRadius_ >> 1), 
					this.sCurPosY_ + p_iMapYPos - (this.sCurrentCenterRadius_ >> 1), 
					this.sCurrentCenterRadius_, this.sCurrentCenterRadius_, 0, 360);

			l_iSize256 = (sCurrentCenterRadius_ > l_iShift)?sCurrentCenterRadius_ - l_iShift : sCurrentCenterRadius_;
			p_rGraphics.fillArc (p_iMapXPos + sarrOldPos_[0] - (l_iSize256 >> 1), 
								sarrOldPos_[1] + p_iMapYPos - (l_iSize256 >> 1), 
								l_iSize256, l_iSize256, 0, 360);
			
			l_iSize256 = (l_iSize256 > l_iShift)?l_iSize256 - l_iShift : l_iSize256;
			p_rGraphics.fillArc (p_iMapXPos + sarrOldPos_[2] - (l_iSize256 >> 1), 
								sarrOldPos_[3] + p_iMapYPos - (l_iSize256 >> 1), 
								l_iSize256, l_iSize256, 0, 360);
			
			l_iSize256 = (l_iSize256 > l_iShift)?l_iSize256 - l_iShift : l_iSize256;
			p_rGraphics.fillArc (p_iMapXPos + sarrOldPos_[4] - (l_iSize256 >> 1), 
								sarrOldPos_[5] + p_iMapYPos - (l_iSize256 >> 1), 
								l_iSize256, l_iSize256, 0, 360);
		}
	}
	
	/**
	 * When the projectile receive the out of the screen notification,
	 * it has to be destroyed.
	 */
	public void notifyOutOfScreen() {
		// Off-screen projectiles are destroyed only on boss levels while the boss is not in state
		// 1; elsewhere they stay alive.
		if (World.isBossLevel() && (World.getBoss().getState() != 1)){
			this.destroy();
		}
	}
	
	/**
	 * Commit the destroy !
	 */
	public void commitDestroy() {
		super.commitDestroy();
		DebugConsole.debug(2048, "Projectile Destroyed : " + this);
		DebugConsole.stackTrace(2048);
		// Balances the increment in getProjectile.
		--iAliveProjectiles_;
		DebugConsole.debug(2048, "Projectile remaining : " + iAliveProjectiles_);
	}
	
	/**
	 * Release the projectile datas.
	 */
	public void releaseDatas(){
		// Invalidate the sprite of this object.
		rSprite_ = null;
		super.releaseDatas();
		// Returning to the pool comes last, after the parent has released its data. The next
		// getProjectile may hand this instance out again, so nothing may keep using it.
		rProjectilePool_.releaseObject(this);
	}
}

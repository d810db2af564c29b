import javax.microedition.lcdui.Graphics;

/**
 * Static-only holder of the sprites shared by many objects. A unique sprite is one instance per
 * slot, drawn by each object at its own time. A reference sprite runs its own looped clock, is
 * updated once per frame and painted at many places in sync.
 * Unique slots: 0 platforms (filled by Platform, never by initialize), 1 ice block, 2 pouf,
 * 3 bling, 4 ball, 5 to 8 projectiles (plain, fire, earth, ice), 9 homing missile.
 * Reference slot 1 is the fruit of the bonus grid; reference slot 0 stays null.
 */
public final class SpriteManager
{
	protected static Sprite[] rarrUniqueSprites_ = new Sprite[10];
	protected static Sprite[] rarrReferenceSprites_ = new Sprite[2];

	/**
	 * Time from the start of the explode animation to its break frame. The block stays solid
	 * until then.
	 */
	public static int iIceBlockMeltDuration_;

	/**
	 * Duration of each bling animation, indexed by animation number.
	 */
	public static short[] sarrBlingAnimationDurations_;

	public static int toBitSet( byte byModule )
	{
		return 1 << byModule;
	}

	/**
	 * Loads every unique sprite whose bit is set in iSpriteModules and whose slot is still empty,
	 * then the reference sprites. Slot 0 has no definition here: the first platform fills it.
	 * No caller depends on the palette modules.
	 */
	public static void initialize( int iSpriteModules, int iPaletteModules )
	{
		int i, j;
		Sprite rSprite;

		for ( i = 0; i < rarrUniqueSprites_.length; i++ )
		{
			if ( (iSpriteModules & toBitSet( (byte)i )) == 0 || rarrUniqueSprites_[i] != null )
				continue;

			rSprite = null;
			switch ( i )
			{
			case 1:
				rSprite = Sprite.getSprite( Exports.Sprites.sIceBlock_ );
				rSprite.setAnimation( Animations.IceBlock.byExplode_ );
				iIceBlockMeltDuration_ = 0;
				for ( j = 0; j < Animations.IceBlock.byExplodeFrame_; j++ )
					iIceBlockMeltDuration_ += rSprite.getFrameDuration( j );
				break;

			case 2:
				rSprite = Sprite.getSprite( Exports.Sprites.sItems_, new byte[]
				{ (byte)(Animations.Items.sLayerPouf_ & 0xFF) }, -1L );
				rSprite.setAnimation( Animations.Items.byMagicalPoufBig_ );
				break;

			case 3:
				rSprite = Sprite.getSprite( Exports.Sprites.sHudIngame_ );
				sarrBlingAnimationDurations_ = new short[ Animations.HudIngame.byBlingAnimationNb_ ];
				for ( j = 0; j < Animations.HudIngame.byBlingAnimationNb_; j++ )
				{
					rSprite.setAnimation( j );
					sarrBlingAnimationDurations_[j] = (short)rSprite.getCurrentAnimationDuration();
				}
				rSprite.setAnimation( Animations.HudIngame.byBlingBig_ );
				break;

			case 4:
				rSprite = Sprite.getSprite( Exports.Sprites.sProjectile_ );
				rSprite.setAnimation( Animations.Projectile.byBigRock_ );
				break;

			case 5:
				rSprite = Sprite.getSprite( Exports.Sprites.sProjectile_ );
				break;

			case 6:
				rSprite = Sprite.getSprite( Exports.Sprites.sProjectile_, null, GameLoop.imgGenerateStyleList( new byte[]
				{ Animations.Projectile.byPalFire_ } ) );
				break;

			case 7:
				rSprite = Sprite.getSprite( Exports.Sprites.sProjectile_, null, GameLoop.imgGenerateStyleList( new byte[]
				{ Animations.Projectile.byPalEarth_ } ) );
				break;

			case 8:
				rSprite = Sprite.getSprite( Exports.Sprites.sProjectile_, null, GameLoop.imgGenerateStyleList( new byte[]
				{ Animations.Projectile.byPalIce_ } ) );
				break;

			case 9:
				rSprite = Sprite.getSprite( Exports.Sprites.sHomingMissile_ );
				break;
			}
			rarrUniqueSprites_[i] = rSprite;
		}

		// The fruit of the bonus grid animates on its own clock, updated by CrashEngine.update.
		if ( rarrReferenceSprites_[1] == null )
		{
			rSprite = Sprite.getSprite( Exports.Sprites.sItems_, new byte[]
			{ (byte)(Animations.Items.sLayerWumpa_ & 0xFF) }, -1L );
			rSprite.setAnimation( Animations.Items.byFloatingItem_ );
			rSprite.playLoopedAnim();
			rarrReferenceSprites_[1] = rSprite;
		}
	}

	/**
	 * Releases every unique and reference sprite, slot 0 included, so that the next level's
	 * platforms load their sprite again.
	 */
	public static void releaseAll()
	{
		int i;

		for ( i = 0; i < rarrUniqueSprites_.length; i++ )
		{
			if ( rarrUniqueSprites_[i] != null )
			{
				rarrUniqueSprites_[i].release();
				rarrUniqueSprites_[i] = null;
			}
		}

		for ( i = 0; i < rarrReferenceSprites_.length; i++ )
		{
			if ( rarrReferenceSprites_[i] != null )
			{
				rarrReferenceSprites_[i].release();
				rarrReferenceSprites_[i] = null;
			}
		}
	}

	public static Sprite getUniqueSprite( int iSlot )
	{
		return rarrUniqueSprites_[iSlot];
	}

	public static void setUniqueSprite( int iSlot, Sprite rSprite )
	{
		rarrUniqueSprites_[iSlot] = rSprite;
	}

	public static Sprite getReferenceSprite( int iSlot )
	{
		return rarrReferenceSprites_[iSlot];
	}

	/**
	 * Duration in ms of the current animation of the unique sprite.
	 */
	public static long getAnimationDuration( int iSlot )
	{
		return rarrUniqueSprites_[iSlot].getCurrentAnimationDuration();
	}

	/**
	 * Duration in ms of the given animation of the unique sprite, which is left selected. Every
	 * paint selects its animation again, so sharing the sprite is not a problem.
	 */
	public static long getAnimationDuration( int iSlot, int iAnimation )
	{
		if ( rarrUniqueSprites_[iSlot].getCurrentAnimation() != iAnimation )
			rarrUniqueSprites_[iSlot].setAnimation( iAnimation );

		return rarrUniqueSprites_[iSlot].getCurrentAnimationDuration();
	}

	/**
	 * Paints the unique sprite at (iX, iY), lTime ms after the start of its current animation.
	 * Past the end of the animation nothing is drawn.
	 */
	public static void paintUniqueSprite( int iSlot, Graphics g, int iX, int iY, long lTime )
	{
		rarrUniqueSprites_[iSlot].setLinkedObject( null );
		rarrUniqueSprites_[iSlot].paintUniqueSprite( g, iX, iY, lTime );
	}

	/**
	 * Same, after selecting iAnimation. -1 keeps the current animation.
	 */
	public static void paintUniqueSprite( int iSlot, Graphics g, int iX, int iY, long lTime, int iAnimation )
	{
		if ( iAnimation >= 0 && rarrUniqueSprites_[iSlot].getCurrentAnimation() != iAnimation )
			rarrUniqueSprites_[iSlot].setAnimation( iAnimation );

		paintUniqueSprite( iSlot, g, iX, iY, lTime );
	}

	/**
	 * Same, with rObject linked to the sprite during the paint, so that it gets animationEnd()
	 * once lTime passes the end of the animation.
	 */
	public static void paintUniqueSprite( int iSlot, Graphics g, int iX, int iY, long lTime, CrashGameObject rObject )
	{
		rarrUniqueSprites_[iSlot].setLinkedObject( rObject );
		rarrUniqueSprites_[iSlot].paintUniqueSprite( g, iX, iY, lTime );
		rarrUniqueSprites_[iSlot].setLinkedObject( null );
	}

} // public final class SpriteManager

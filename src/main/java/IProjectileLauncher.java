public interface IProjectileLauncher
{
	/**
	 * Callback for the case the projectile has successfully reached its destination.
	 * @param rProjectileRef Reference to the projectile
	 */
	 public void destinationReached( Projectile rProjectileRef );

	 /**
	  * Called with the projectile once it reaches full size.
	  */
	 public void fullyGrown( Projectile rProjectileRef );
}

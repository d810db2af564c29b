/**
 * Holds one move path or zone read at load time, chained into a singly linked list through rNext_,
 * and passes its rectangle to each game object whose link id matches. The constructor stores the
 * raw coordinates and, for zone types, pushes the far corner out by 16. linkAndRemove() then
 * detaches the record, walks the object list from getListHead(true), and dispatches by byType_ to
 * patrol, update-zone, parametric path, robot-limit or ball-destroy setup.
 */
public class TemporaryMovePath{

	public static final byte														byMovePath_ =						0;
	public static final byte														byDetectionZone_ =					1;
	public static final byte														byAttackZone_ =						2;
	public static final byte														byParametricMovePath_ =				3;
	public static final byte														byRobotZone_ =						4;
	public static final byte														byBallSpotDeactivation_ =			5;
	public static final byte														byBallDestroy_ =					6;

	/**
	 * Holds X1, Y1, X2, Y2 in that order.
	 */
	short[]																			sarrDestinations_ =					new short[ 4 ];
	short																			sLinkId_ =							-1;
	TemporaryMovePath																rNext_ =							null;
	byte																			byType_ =							-1;
	int																				iPeriod_;
	int																				iStandby_;
	int																				iAngle_;

	public TemporaryMovePath( int iLinkId , int iType , int iDestX1 , int iDestY1 , int iDestX2 , int iDestY2 , int iPeriod , int iStandby , int iAngle ){

		sLinkId_ = ( short )iLinkId;
		byType_ = ( byte )iType;
		sarrDestinations_[ 0 ] = ( short )iDestX1;
		sarrDestinations_[ 1 ] = ( short )iDestY1;
		sarrDestinations_[ 2 ] = ( short )iDestX2;
		sarrDestinations_[ 3 ] = ( short )iDestY2;

		/// zones are extended by one tile.
		if( needAdditionalTile() )
		{
			// A detection zone from (32,48) to (64,80) becomes (32,48) to (80,96). Plain and
			// parametric move paths keep their exact end points. The sums are cast to short, so
			// large values wrap.
			sarrDestinations_[ 2 ] += 16;
			sarrDestinations_[ 3 ] += 16;
		}

		iPeriod_ = iPeriod;
		iStandby_ = iStandby;
		iAngle_ = iAngle;
	}

	protected boolean needAdditionalTile(){

		// True for five of the seven types: every type except byMovePath_ and
		// byParametricMovePath_.
		return ( ( byType_ == byDetectionZone_ ) || ( byType_ == byBallSpotDeactivation_ ) || ( byType_ == byBallDestroy_ ) || ( byType_ == byAttackZone_ ) ) || ( byType_ == byRobotZone_ );
	}

	public TemporaryMovePath getNext(){

		return( rNext_ );
	}

	public void setNext( TemporaryMovePath rTemporaryMovePath ){

		rNext_ = rTemporaryMovePath;
	}

	public void linkAndRemove(){

		// Cuts this record off the chain first, so a caller must read getNext() beforehand if it
		// still needs the rest of the list.
		setNext( null );

		/// progress through the list and link recognized objects with the move path.
		CrashGameObject			rObjectForMove =		CrashGameObject.getListHead( true );
		boolean					bFoundLinkId =			false;

		while( rObjectForMove != null )
		{
			if( rObjectForMove.sLinkId_ == sLinkId_ )
			{
				bFoundLinkId =			true;

				linkAndRemove( rObjectForMove );
			}

			rObjectForMove = rObjectForMove.nextLowerToUpperObject();
		}

		/// asserts that the move path has been found and associated to an object.
		ConstsMacros.assert_( bFoundLinkId || !World.bFirstLoad_ , "World.loadMovePath => Unknown move path link Id : " + sLinkId_ );
	}

	protected void linkAndRemove( CrashGameObject rObject ){

		switch( byType_ )
		{
			case byMovePath_ :
				
				rObject.setPatrolDestinations( sarrDestinations_ );
				rObject.startPatrol();

			break;

			case byDetectionZone_ :

				// The second argument is the event code the zone is tied to. The same array
				// reference goes to every matched object, so they share it.
				rObject.addRelativeUpdateZone( sarrDestinations_ , ( short )500 );

			break;

			case byAttackZone_ :

				rObject.addRelativeUpdateZone( sarrDestinations_ , ( short )501 );

			break;

			case byParametricMovePath_ :

				// A zero angle selects a linear path between the two points; any other angle
				// selects a circular path.
				if( iAngle_ == 0 )
				{
					rObject.initLinearMovePathByDelay( sarrDestinations_[ 0 ] , sarrDestinations_[ 1 ] , sarrDestinations_[ 2 ] , sarrDestinations_[ 3 ] , iPeriod_ , iStandby_ );
				}
				else
				{
					rObject.initCircularMovePath( sarrDestinations_[ 0 ] , sarrDestinations_[ 1 ] , sarrDestinations_[ 2 ] , sarrDestinations_[ 3 ] , iAngle_ , iPeriod_ , iStandby_ );
				}

			break;

			// Linked objects must be FlyingRobot instances here, and BallSpot instances for
			// byBallDestroy_, or the cast throws ClassCastException.
			case byRobotZone_ :

				( ( FlyingRobot )rObject ).setLimitZone( sarrDestinations_ );

			break;

			case byBallSpotDeactivation_ :

				rObject.addRelativeUpdateZone( sarrDestinations_ , ( short )514 );

			break;

			case byBallDestroy_ :

				( ( BallSpot )rObject ).addDestroyBallZone( sarrDestinations_ );

			break;
		}
	}
}

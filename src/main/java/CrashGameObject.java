import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//**********************************************************************************************
//																								*
//*				CLASS CRASH NPC OBJECT															*
//*				Super Classe de tous les objets Crash : Mechant, projectile, Trigger, ...		*
//*				ON GERE ICI : 																	*
//*				- Affichage																		*
//*				- Deplacement																	*
//*				- Collision avec map et entre les objets										*
//*				- Frame State : Conserve les divers etats par lesquels l'element passe			*
//*				- Patrol 																		*
public abstract class CrashGameObject extends GameObject
{
	/**
	 * Scratch values for the static tile tests; each call overwrites them.
	 */
	static 	int 	iLeft, iRight, iUp, iDown, iPattern, iCounterX, iCounterY;
	
	/** Etat des Configuration de l'objet :
	1 : 	Object Update Active
	4 : 	Object affiché
	128 : 	Object non soumis à la gravité
	256 : 	Object se déplace ( vitesse ou chemin )
	512 : 	Object a des limites de collision
	1024 : 	Object patrouille vers une position de destination
	4096 : 	Parametric Path
	8192 : 	Always updated
	16384 : Object possede une bounding box collision supplementaire
	65536 : Object gelé, ne réagit plus
	131072 : Tests de collision avec l'écran
	524288 : object has an update zone
	2097152: the object is a temporary object
	*/
	protected int								sConfigurationBitSet_			= 0;

	/** Etat des Events pour un objet */
	protected long 								iAvailableEventBitSet_ 			= 0L;

	public static  CrashGameObject 				rCurrentGOSimpleCollision_ ;
	/** Listes triées utilisées pour les tests de collisions */
	protected CrashGameObject 					rNextLowerToUpperObject_, rPreviousLowerToUpperObject_, rNextUpperToLowerObject_, rPreviousUpperToLowerObject_;
	/** Liste d'objets utilisé pour l'affichage des objets */
	public CrashGameObject 						rNextPaintable_, rPreviousPaintable_;
	/** Objet suivant dans la liste du Simple Collider */
	public CrashGameObject 						rNextGOSimpleCollision_; 	
	/** Vitesse de déplacement le long de X */
	protected short 							sMovingSpeedX_ 					= 30;
	/** Vitesse de déplacement le long de Y */
	protected short 							sMovingSpeedY_					= 30;
	
	/**Position de la destination vers laquelle s'oriente l'objet */
	protected short 							sDestinationX_, sDestinationY_;
	/** Event envoyé quand la destination est atteinte */
	protected short 							sEventLaunchedWhenDestinationReached_ = -1;
	
	/** Position de l'objet au cycle d'update précedent (Collision) */
	public  short 								sOldPosX_, sOldPosY_;
	/** Masse de l'objet */
	protected short 							sMass_ 							= 30;
	protected boolean 							bPushable_ 						= true;
	/** Saute l'application de la gravité au prochain cycle */
	private boolean 							bSkipGravity_ 					= false;
	/** Id du Lien (Path, Décor, ...) */
	protected short 							sLinkId_ 						= -1;
	/** Facteur de rebond lors d'une collision */
	protected short 							sBounceFactor_;
	/** Patrol	Destinations */
	protected short[] 							sarrPatrolDestinations_;
	public  byte 								byPatrolType_;
	protected byte 								byCurrentPatrolDestination_;
	/** Option de la Bounding Box */
	protected byte 								byBoundingBoxOption_;
	/** ÉTAT des déplacements */
	protected byte 								byState_ 						= -1;
	/** Bounding Box Secondaire*/
	protected short[] 							sarrSecondaryBoundingBoxes_;
	/** Bounding Box */
	public short[] 								sarrPrimaryBoundingBoxes_;
	/**
	 * Boxes are groups of five shorts: x offset, y offset, width, height, event id. In
	 * sarrPrimaryBoundingBoxes_ the first group is the collision box when config 512 is set, and
	 * later groups are update zones. sarrOldBoundingBox_ keeps the first four values from the
	 * previous cycle.
	 */
	protected short[] 							sarrOldBoundingBox_;
	
	/** Type d'update zone : 0 relative à la bounding box, 1 absolue */
	protected byte 								byUpdateZone_					= -1;
	/** L'update zone est stocke en absolu */
	protected short[] 							sarrAbsoluteUpdateZone_;
	/** Available events for each state */
	protected long[] 							iarrAvailableEventsForEachState_;
	
	protected static CrashGameObject 			rLowerToUpperList_;
	protected static CrashGameObject 			rUpperToLowerList_;

	/** Types d'objet */
	protected int 								iObjectType_ 		= 4;
	
	/** Parametric Path Variables */
	protected short 							sPathBasePosX_, sPathBasePosY_;
	protected short 							sRadius_;
	protected int 								iPathDeltaX_, iPathDeltaY_;
	protected short								sPathTotalTime_ , sPathCurrentTime_;
	protected byte 								byPathState_;
	protected short 							sPathStandbyDelay_;

	protected int								iYGravityTime_;
	//	
	protected byte 								bySide_								= 0;
	
	protected static final byte					byAlreadyCollidedSize_ 				= 50;
	protected static CrashGameObject[] 			rAlreadyCollided_ 					= new CrashGameObject[byAlreadyCollidedSize_];
	
	protected int								iCollisionBitSet_;
	protected short 							sFrameStateBitSet_;

	protected final short						sCircularMovePathOffset_ 			= 2 * 2 * 2;

	public final static byte					byHorizontalSort_ 					= 0;
	
	public final static byte					byVerticalSort_ 					= 1;

	public final static byte					bySortNone_ 						= 2;
	
	protected static byte						byCurrentCollisionSort_						= byHorizontalSort_;
	/**
	 * Limites de la caméra pour les test de collisions avec l'écran
	 */
	public static short						 	sCameraLeft_, sCameraRight_ , sCameraTop_ , sCameraBottom_;
	/**
	 * Dimentions de la map 
	 */
	public static short						 	sMapPixelWidth_, sMapPixelHeight_;

	public CrashGameObject()
	{

	}

	protected byte 								byImage_								= -1;
	
	static final short[] 						sarrImages_ =
           { 	
		31233, 
                31234,
                31234, 
                31232, 
                30976                
            };
	static final int[] 							byarrImageFlags_ =
	{	
		ConstsDefines.iSpecificTransformFlag_[ 0 ], 
		ConstsDefines.iSpecificTransformFlag_[ 0 ], 
		ConstsDefines.iSpecificTransformFlag_[ 1 ], 
		ConstsDefines.iSpecificTransformFlag_[ 0 ], 
		ConstsDefines.iSpecificTransformFlag_[ 0 ] 
	};
	/** Image(s) de l'objet */
	protected static Image[] 					rarrImages_ 							= new Image[ Images.byImgCount_ ];
	/** Compte le nombre d'objet pour une image particulière */
	protected static short[] 					sarrImagesCount_							= new short[ Images.byImgCount_ ];

	protected final class Images
	{
		public final static byte byImgHook_ 			= 0;
		public final static byte byImgPikeUp_ 			= byImgHook_ + 1;
		public final static byte byImgPikeDown_ 		= byImgPikeUp_ + 1;
		public final static byte byImgPlatformForest_ 	= byImgPikeDown_ + 1;
		public final static byte byImgTitanBall_ 		= byImgPlatformForest_ + 1;
		public final static byte byImgCount_ 			= byImgTitanBall_ + 1;
	};

	/**
	 * Charge l'image
	 * @param byImage
	 * @param bCreateBoundingBox
	 */
	protected final void loadImage( byte byImage, boolean bCreateBoundingBox )
	{
		// Images are shared per slot with a reference count, so each loadImage needs one matching
		// unloadImage. Loading a second slot on the same object overwrites byImage_ and leaves the
		// first slot's count raised.
		byImage_ = byImage;

		if(rarrImages_[ byImage ] == null)
			{
			byte byWorldId		 		= ( byte )World.getWorldProperty( 1 );
            byte byMapId = ( byte )World.getWorldProperty( 2 );
            // The style table has two entries per world: map m of world w reads barrMapStyles[m +
            // 2 * w].
            byte byStyle = Exports.Styles.barrMapStyles[ byMapId + 2 * byWorldId ];
			// Special cases
			if( sarrImages_[ byImage ] == 31233 )
			{
				// Entry 31233 always loads without a style; 31234 loads without one only in world
				// 2.
				byStyle = -1;
			}
			if( sarrImages_[ byImage ] == 31234 )
	        {
				if( byWorldId == 2 )
		        {
					byStyle = -1;
			     }
	         }
            rarrImages_[byImage] = GameLoop.imgCreateImage(sarrImages_[byImage], byStyle, (byte)byarrImageFlags_[ byImage ]);													
            sarrImagesCount_[ byImage ] = 1;
		}
		//deja charge
		else
		{
			sarrImagesCount_[ byImage ]++;
		}

		if( bCreateBoundingBox )
		{
			setBoundingBoxOption( ( byte )2 );
			setBoundingBoxFromImage();
		}
	}

	protected final void unloadImage()
	{
		// Test 
		if( byImage_ == -1)
			return;

		// The last user frees the image and resets the count. byImage_ then goes to -1, so a
		// repeated call does nothing.
		if( sarrImagesCount_[ byImage_ ] <= 1 )
		{
			sarrImagesCount_[ byImage_ ]	= 0;
			rarrImages_[ byImage_ ] 		= null;
			
			// Launch Garbage Collector
			ConstsMacros.system_gc();
		}
		else
		{
			sarrImagesCount_[ byImage_ ]--;
		}

		byImage_ = -1;
	}

	/**
	 * Créé automatiquement une Bounding Box à partir d'une image.
	 * Si sarrPrimaryBoundingBoxes_ n'est pas null alors la bounding box existante sera réutilisée en overwritant ses anciennes valeurs
	 */
	protected final void setBoundingBoxFromImage()
	{
		// Alloue un nouvelle bounding box si nécessaire (non pooling)
		if( sarrPrimaryBoundingBoxes_ == null )
			sarrPrimaryBoundingBoxes_ = new short[ 5 ];

		// Initialise la Bounding Box
		ConstsMacros.assert_( sarrPrimaryBoundingBoxes_.length >= 5, "CrashGameObject.cloneBoundingBox => Destination bounding box size too small" );

		// Needs a loaded image in byImage_. The box is centred on the position: 32 x 20 gives
		// offsets -16, -10. Odd sizes put the extra pixel right or down; width 33 gives offset
		// -16.
		sarrPrimaryBoundingBoxes_[ 2 ] = ( short )( rarrImages_[ byImage_ ].getWidth() );
		sarrPrimaryBoundingBoxes_[ 3 ] = ( short )( rarrImages_[ byImage_ ].getHeight() );

		// Décale la bounding box pour la centrer sur l'objet
		sarrPrimaryBoundingBoxes_[ 0 ] = ( short ) ( - sarrPrimaryBoundingBoxes_[ 2 ] / 2 );
		sarrPrimaryBoundingBoxes_[ 1 ] = ( short ) ( - sarrPrimaryBoundingBoxes_[ 3 ] / 2 );

		// Slot 4 of a box group is its event id, and -1 means none.
		sarrPrimaryBoundingBoxes_[ 4 ] = -1;

		updateBoundingBox();
	}

	public final byte getPatrolDestination()
	{
		return byCurrentPatrolDestination_;
	}

	public void setPatrolDestination( byte byNewDestination )
	{
		byCurrentPatrolDestination_ = byNewDestination;
	}

	public final short getBounceFactor()
	{
		return sBounceFactor_;
	}

	public final void setBounceFactor( short sBounceFactor )
	{
		sBounceFactor_ = sBounceFactor;
	}
    
	public final void setAvailableEventsForEachState( long[] iarrAvailableEventsForEachState )
	{
		this.iarrAvailableEventsForEachState_ = iarrAvailableEventsForEachState;
	}

	public final void setLinkId( int linkId )
	{
		sLinkId_ = ( short )linkId;
	}

	public final CrashGameObject nextObject( boolean bUp )
	{
		return bUp ? nextLowerToUpperObject() : nextUpperToLowerObject();
	}

	/**
	 *
	 * @param rObject
	 */
	protected final void setNextObject( CrashGameObject rObject, boolean bUp )
	{
		if( bUp )
			rNextLowerToUpperObject_ = rObject;
		else
			rNextUpperToLowerObject_ = rObject;
	}

	/**
	 *
	 * @param rObject
	 */
	protected final void setPreviousObject( CrashGameObject rObject, boolean bUp )
	{
		if( bUp )
			rPreviousLowerToUpperObject_ = rObject;
		else
			rPreviousUpperToLowerObject_ = rObject;
	}

	public final CrashGameObject previousObject( boolean bUp )
	{
		return bUp ? previousLowerToUpperObject() : previousUpperToLowerObject();
	}

	/**
	 *
	 * @return
	 */
	public final CrashGameObject nextUpperToLowerObject()
	{
		return rNextUpperToLowerObject_;
	}

	/**
	 *
	 * @return
	 */
	public final CrashGameObject previousUpperToLowerObject()
	{
		return rPreviousUpperToLowerObject_;
	}

	/**
	 *
	 * @return
	 */
	public final CrashGameObject nextLowerToUpperObject()
	{
		return rNextLowerToUpperObject_;
	}

	/**
	 *
	 * @return
	 */
	public final CrashGameObject previousLowerToUpperObject()
	{
		return rPreviousLowerToUpperObject_;
	}

	/**
	 *
	 * @param rInObject
	 * @return
	 */
	public final boolean isLowerToUpperObject(CrashGameObject rInObject)
	{
		// True if the given object lies ahead of this one in the true list; walks back toward the
		// head.
		CrashGameObject rIter = previousLowerToUpperObject();

		while(rIter != null)
		{
			if(rIter == rInObject)
				return true;

			rIter = rIter.previousLowerToUpperObject();
		}

		return false;
	}

	/**
	 *
	 * @param rInObject
	 * @return
	 */
	public final boolean isUpperToLowerObject(CrashGameObject rInObject)
	{
		CrashGameObject rIter = previousUpperToLowerObject();

		while(rIter != null)
		{
			if(rIter == rInObject)
				return true;

			rIter = rIter.previousUpperToLowerObject();
		}

		return false;
	}



	//** Retourne un pointeur vers l'objet suivant dans la liste des objets à paintable */
	public final CrashGameObject nextPaintable()
	{
		return rNextPaintable_;
	}

	//** Retourne un pointeur vers l'objet précedent dans la liste des objets à paintable */
	public final CrashGameObject previousPaintable()
	{
		return rPreviousPaintable_;
	}

	//
	public final void setUpdateZone( byte byUpdateZone )
	{
		byUpdateZone_ = byUpdateZone;
	}

	public final boolean hasPatrolDestinations()
	{
		return sarrPatrolDestinations_ != null;
	}

	/**
	 *  Initialise les destinations de patrouille
	 * @param sarrPatrolDestinations
	 */
	public void setPatrolDestinations( short[] sarrPatrolDestinations )
	{
		// Expects {x0, y0, x1, y1}. The array is kept, not copied, so later edits by the caller
		// change the patrol.
		ConstsMacros.assert_( sarrPatrolDestinations.length == 4, "CrashGameObject.setPatrolDestinations : Invalid patrol destinations !" );

		// Store destinations
		sarrPatrolDestinations_ = sarrPatrolDestinations;

		// Active le déplacement
		enableConfiguration( 256 );
	}

	/**
	 * Return the current state of the object
	 * @return
	 */
	public final byte getState()
	{
		return byState_;
	}

	//** Determine la limite de gauche mais seulement si l'objet est collisionable */
	public final int getLeftLimitIFP()
	{
		return isConfigurationEnabled( 512 ) ? getLeftLimit() : ( int )sCurPosX_;
	}

	//** Determine la limite de droite mais seulement si l'objet est collisionable */
	public final int getRightLimitIFP()
	{
		return isConfigurationEnabled( 512 ) ? getRightLimit() : ( int )sCurPosX_;
	}

	//** Determine la limite du haut mais seulement si l'objet est collisionable */
	public final int getTopLimitIFP()
	{
		return isConfigurationEnabled( 512 ) ? getTopLimit() : ( int )sCurPosY_;
	}

	//** Determine la limite du bas mais seulement si l'objet est collisionable */
	public final int getBottomLimitIFP()
	{
		return isConfigurationEnabled( 512 ) ? getBottomLimit() : ( int )sCurPosY_;
	}

	//** Determine la limite de gauche mais seulement si l'objet est collisionable */
	public final int getOldLeftLimitIFP()
	{
		return isConfigurationEnabled( 512 ) ? getOldLeftLimit() : ( int )sOldPosX_;
	}

	//** Determine la limite de droite mais seulement si l'objet est collisionable */
	public final int getOldRightLimitIFP()
	{
		return isConfigurationEnabled( 512 ) ? getOldRightLimit() : ( int )sOldPosX_;
	}

	//** Determine la limite du haut mais seulement si l'objet est collisionable */
	public final int getOldTopLimitIFP()
	{
		return isConfigurationEnabled( 512 ) ? getOldTopLimit() : ( int )sOldPosY_;
	}

	//** Determine la limite du bas mais seulement si l'objet est collisionable */
	public final int getOldBottomLimitIFP()
	{
		return isConfigurationEnabled( 512 ) ? getOldBottomLimit() : ( int )sOldPosY_;
	}
	/**
	 *
	 */
	public final int getOldLeftLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getLeftLimit => Unable to get left limit, this object has no BB" );
		ConstsMacros.assert_(sarrOldBoundingBox_ != null, "CrashGameObject : Non defined old bounding box : " + this);
		return sOldPosX_ + sarrOldBoundingBox_[ 0 ];
	}

	/**
	 *
	 */
	public final int getOldRightLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getRightLimit => Unable to get right limit, this object has no BB" );
		ConstsMacros.assert_(sarrOldBoundingBox_ != null, "CrashGameObject : Non defined old bounding box : " + this);
		return sOldPosX_ + sarrOldBoundingBox_[ 0 ] + sarrOldBoundingBox_[ 2 ];
	}

	/**
	 *
	 */
	public int getOldTopLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getTopLimit => Unable to get top limit, this object has no BB" );
		ConstsMacros.assert_(sarrOldBoundingBox_ != null, "CrashGameObject : Non defined old bounding box : " + this);
		return sOldPosY_ + sarrOldBoundingBox_[ 1 ];
	}

	/**
	 *
	 */
	public final int getOldBottomLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getBottomLimit => Unable to get bottom limit, this object has no BB" );
		ConstsMacros.assert_(sarrOldBoundingBox_ != null, "CrashGameObject : Non defined old bounding box : " + this);
		return sOldPosY_ + sarrOldBoundingBox_[ 1 ] + sarrOldBoundingBox_[ 3 ];
	}

	/**
	 *
	 */
	public final int getLeftLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getLeftLimit => Unable to get left limit, this object has no BB" );
		
		return sCurPosX_ + sarrPrimaryBoundingBoxes_[ 0 ];
	}
	public final int getCenterX( )
	{
		// Half the width by shift: left 10, width 21 gives 20.
		return isConfigurationEnabled( 512 ) ? getLeftLimitIFP() +  ( getBoundingBoxWidth() >> 1 ): ( int )sCurPosX_;
	}
	public final int getCenterY( )
	{
		return isConfigurationEnabled( 512 ) ? getTopLimitIFP() +  ( getBoundingBoxHeight() >> 1 ): ( int )sCurPosY_;
	}
	/**
	 *
	 */
	public final int getRightLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getRightLimit => Unable to get right limit, this object has no BB" );

		return sCurPosX_ + sarrPrimaryBoundingBoxes_[ 0 ] + sarrPrimaryBoundingBoxes_[ 2 ];
	}

	/**
	 *
	 */
	public int getTopLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getTopLimit => Unable to get top limit, this object has no BB" );

		return sCurPosY_ + sarrPrimaryBoundingBoxes_[ 1 ];
	}

	/**
	 *
	 */
	public final int getBottomLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getBottomLimit => Unable to get bottom limit, this object has no BB" );

		return sCurPosY_ + sarrPrimaryBoundingBoxes_[ 1 ] + sarrPrimaryBoundingBoxes_[ 3 ];
	}

	/**
	 * Retourne la longeur de la bounding box
	 * @return
	 */
	public final int getBoundingBoxWidth()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getBoundingBoxWidth => Unable to get BB width, this object has no BB" );

		return sarrPrimaryBoundingBoxes_[ 2 ];
	}

	/**
	 * Retourne la hauteur de la bounding box
	 * @return
	 */
	public int getBoundingBoxHeight()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 512 ), "CrashGameObject.getBoundingBoxHeight => Unable to get BB height, this object has no BB" );

		return sarrPrimaryBoundingBoxes_[ 3 ];
	}

	//** Retourne la position minimale du sprite sur la gauche */
	public final int getSpriteLeftLimitIFP()
	{
		return isConfigurationEnabled( 16384 ) ? getSpriteLeftLimit() : ( int )sCurPosX_;
	}

	//** Retourne la position maximale du sprite sur la droite */
	public final int getSpriteRightLimitIFP()
	{
		return isConfigurationEnabled( 16384 ) ? getSpriteRightLimit() : ( int )sCurPosX_;
	}

	//** Retourne la position minimale en Y du sprite */
	public final int getSpriteTopLimitIFP()
	{
		return isConfigurationEnabled( 16384 ) ? getSpriteTopLimit() : ( int )sCurPosY_;
	}

	//** Retourne la position maximale en Y du sprite */
	public final int getSpriteBottomLimitIFP()
	{
		return isConfigurationEnabled( 16384 ) ? getSpriteBottomLimit() : ( int )sCurPosY_;
	}

	//** Retourne la position minimale du sprite en X */
	public final int getSpriteLeftLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 16384 ), "CrashGameObject.getLeftLimit => Unable to get left limit, this object has no BB" );

		return sCurPosX_ + sarrSecondaryBoundingBoxes_[ 0 ];
	}

	//** Retourne la position maximale du sprite en X */
	public final int getSpriteRightLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 16384 ), "CrashGameObject.getRightLimit => Unable to get right limit, this object has no BB" );

		return sCurPosX_ + sarrSecondaryBoundingBoxes_[ 0 ] + sarrSecondaryBoundingBoxes_[ 2 ];
	}

	//** Retourne la position minimale du sprite en Y */
	public final int getSpriteTopLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 16384 ), "CrashGameObject.getTopLimit => Unable to get top limit, this object has no BB" );

		return sCurPosY_ + sarrSecondaryBoundingBoxes_[ 1 ];
	}

	//** Retourne la position maximale du sprite en Y */
	public final int getSpriteBottomLimit()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 16384 ), "CrashGameObject.getBottomLimit => Unable to get bottom limit, this object has no BB" );

		return sCurPosY_ + sarrSecondaryBoundingBoxes_[ 1 ] + sarrSecondaryBoundingBoxes_[ 3 ];
	}

	//** Retourne la dimmension en X de la bounding box du sprite */
	public final int getSpriteBoundingBoxWidth()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 16384 ), "CrashGameObject.getSpriteBoundingBoxWidth => Unable to get BB width, this object has no BB" );

		return sarrSecondaryBoundingBoxes_[ 2 ];
	}

	//** Retourne la dimmension en Y de la bounding box du sprite*/
	public final int getSpriteBoundingBoxHeight()
	{
		ConstsMacros.assert_( isConfigurationEnabled( 16384 ), "CrashGameObject.getBoundingBoxHeight => Unable to get BB height, this object has no BB" );

		return sarrSecondaryBoundingBoxes_[ 3 ];
	}

	/**
	 * Methode simple pour copier une bounding box dans la bounding box principale en dupliquant les valeurs du tableau
	 * @param sarrSourceBoundingBox
	 */
	public final void fillPrimaryBoundingBox( short[] sarrSourceBoundingBox )
	{
		// Test la source
		if( sarrSourceBoundingBox == null )
			return;

		// Alloue la bounding box si besoin
		if( sarrPrimaryBoundingBoxes_ == null )
			sarrPrimaryBoundingBoxes_ = new short[ 5 ];

		// Copie les valeurs
		{
			ConstsMacros.assert_( sarrSourceBoundingBox.length >= 5, "CrashGameObject.cloneBoundingBox => Source bounding box size too small" );
			ConstsMacros.assert_( sarrPrimaryBoundingBoxes_.length >= 5, "CrashGameObject.cloneBoundingBox => Destination bounding box size too small" );

			sarrPrimaryBoundingBoxes_[ 0 ] = sarrSourceBoundingBox[ 0 ];
			sarrPrimaryBoundingBoxes_[ 1 ] = sarrSourceBoundingBox[ 1 ];
			sarrPrimaryBoundingBoxes_[ 2 ] = sarrSourceBoundingBox[ 2 ];
			sarrPrimaryBoundingBoxes_[ 3 ] = sarrSourceBoundingBox[ 3 ];
			sarrPrimaryBoundingBoxes_[ 4 ] = sarrSourceBoundingBox[ 4 ];
		}
	}

	public void setState( byte byNewState )
	{
		// Setting the same state does nothing. A new state replaces the whole event set with its
		// row, so with a table it must be a valid index of 0 or more. While frozen the animation
		// is left as is.
		if(byNewState != byState_)
		{
			byState_ = byNewState;
			// Events disponibles pour ce nouvel état
			if( iarrAvailableEventsForEachState_ != null)
			{
				ConstsMacros.assert_( byState_ < iarrAvailableEventsForEachState_.length, "CrashGameObject.setState => This state does not have associated events" );
				setAvailableEvents( iarrAvailableEventsForEachState_[ byState_ ] );
			}

			if( isConfigurationDisabled( 65536 ) )
				setAnimationIfNecessary( true );
		}
	}

	protected void putOnWorld()
	{
		// Si l'objet se trouve sur un mur 3D on le met dessus
		{
			// Récupere l'étendue de la tile sur laquelle le monstre est
			short sTileIdx	 		= World.getTilePropertyIndex( sCurPosX_, getBottomLimit() );

			// The base tile under the bottom centre is checked first; pattern 4 shifts Y by its
			// entry 2 and ends. Otherwise an additional tile with pattern 6 or 7 shifts by its
			// entry 2. Needs a box, since getBottomLimit asserts 512.
			if( sTileIdx 			!= -1 )
			{
				// Read tile 3D	Properties
				short[] swarrTileDatas = GameLoop.sMapTileExtendInfos_[ sTileIdx ];

				if( swarrTileDatas[ 0 ] == 4 )
				{
					// Change la position Y de nouveau à partir de celle définie par celle de la map.
					sCurPosY_ += swarrTileDatas[ 2 ];
					return;
				}
			}

			int iRefMvi	 =  GameLoop.mapGetAddTileRef( sCurPosX_ / 16, getBottomLimit() / 16 );

			// Si existe cherche la propriété !!!
			if ( iRefMvi != -1)
			{
				int iTileCol		 =  World.getAdditionnalTilePattern( iRefMvi );

				if(( iTileCol == 6 ) || ( iTileCol == 7 ) )
				{
					int iAdditionnalIdx 	= iRefMvi;

					short[] swarrTileDatas 	=  World.getAdditionnalTileProperty( iAdditionnalIdx );

					// Change la position Y de nouveau à partir de celle définie par celle de la map.
					sCurPosY_ += swarrTileDatas[ 2 ];
				}
			}
		}
	}

	/**
	 * set with what side the sprite is handled
	 * ( left right droite gauche )
	 * @param side
	 */
	public final void setSide( byte bySide )
	{
		if( ( this.bySide_ != bySide ) && ( bySide != -1 ) )
		{
			this.bySide_ = bySide;
			setAnimationIfNecessary(false);
		}
	}

	public final void setObjectType( int iObjectType )
	{
		iObjectType_ = iObjectType;
	}

	public final int getObjectType()
	{
		return iObjectType_;
	}

	public final void setNextPaintable( CrashGameObject rNextPaintable )
	{
		rNextPaintable_ = rNextPaintable;
	}

	/**
	 * Static method used by map ref to collide against map top inside area
	 * @param sCurrentX
	 * @param sCurrentY
	 * @param sarrBoundingBox_
	 * @return true if collision with top inside map area is detected
	 */
	public static boolean topInsideCollision( short sCurrentX, short sCurrentY, short[] sarrBoundingBox_ )
	{
		// Get the bounding box on the screen.
		iLeft 	= ( sCurrentX + sarrBoundingBox_[ 0 ] );
		// Pixel coordinates become tile indices with 16 px tiles.
		iUp 	= ( sCurrentY + sarrBoundingBox_[ 1 ] );
		iRight 	= ( iLeft + sarrBoundingBox_[ 2 ] );

		//Convert to map value
		iLeft 	/= 16;
		iUp 	/= 16;
		iRight 	/= 16;

		iPattern 	= -1;

		// Check the map from left to right.
		for( iCounterX = iLeft; iCounterX <= iRight; iCounterX++ )
		{
			// Only the row holding the box's top edge is tested, across every column the box
			// spans.
			int iAdditionnalIdx =  GameLoop.mapGetAddTileRef( iCounterX, iUp );
			
			if( iAdditionnalIdx != -1 )
				iPattern 	= World.getAdditionnalTilePattern( iAdditionnalIdx );

			if( ( iPattern == 5 )  || ( iPattern == 9 ) || ( iPattern == 8 ) || ( iPattern == 1 ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 *
	 * @return
	 */
	public boolean topInsideCollision()
	{
		return topInsideCollision( sCurPosX_, sCurPosY_, sarrPrimaryBoundingBoxes_ );
	}

	/**
	 * Static method used by map ref to collide against map  area
	 * @param sCurrentX
	 * @param sCurrentY
	 * @param sarrBoundingBox_
	 * @return
	 */
	public static boolean isInsideCollision( short sCurrentX, short sCurrentY, short[] sarrBoundingBox_ )
	{
		// The three-argument overload tests simple tiles only.
		return( isInsideCollision( sCurrentX, sCurrentY, sarrBoundingBox_, true ) );
	}

	public static boolean isInsideCollision( short sCurrentX, short sCurrentY, short[] sarrBoundingBox_, boolean bSimpleTilesOnly )
	{
		// Get the bounding box on the screen.

		iLeft = ( sCurrentX + sarrBoundingBox_[ 0 ] );
		iUp = ( sCurrentY + sarrBoundingBox_[ 1 ] );
		iRight = ( iLeft + sarrBoundingBox_[ 2 ] );
		iDown = ( iUp + sarrBoundingBox_[ 3 ] );

		//Convert to map value
		iLeft /= 16;
		iUp /= 16;
		iRight /= 16;
		iDown /= 16;

		// Check the map from left to right.
		for( iCounterX = iLeft; iCounterX <= iRight; iCounterX++ )
		{
			// Check the map from top to bottom.
			for( iCounterY = iUp; iCounterY < iDown; iCounterY++ )
			{
				// The X range includes the right column and the Y range excludes the bottom row.
				// Simple tiles are pattern 1 with type 0, 2 or 3; the full test adds 4 and 5.
				iPattern = World.GetTilePattern( iCounterX, iCounterY );

				if ( !bSimpleTilesOnly )
				{
					if( ( ( iPattern == 1 ) && ( World.GetTileType( iCounterX, iCounterY ) == 0 ) ) || ( iPattern == 2 ) || ( iPattern == 3 ) || ( iPattern == 5 ) || ( iPattern == 4 ) )
						return true;
				}
				else
				{
					if( ( ( iPattern == 1 ) && ( World.GetTileType( iCounterX, iCounterY ) == 0 ) ) || ( iPattern == 2 ) || ( iPattern == 3 ) )
						return true;
				}
			}
		}

		return false;
	}

	/**
	 *
	 * @return
	 */
	public boolean isInsideCollision()
	{
		return isInsideCollision( sCurPosX_, sCurPosY_, sarrPrimaryBoundingBoxes_ );
	}

	/**
	 * Teste si toute la largeur du bas de la bounding box repose sur un sol
	 */
	public static boolean isOverFloor( short sCurrentX, short sCurrentY, short[] sarrBoundingBox_ )
	{
		// Get the bounding box on the screen.
		iLeft = ( sCurrentX + sarrBoundingBox_[ 0 ] );
		iRight = ( iLeft + sarrBoundingBox_[ 2 ] );
		iDown = ( sCurrentY + sarrBoundingBox_[ 1 ] + sarrBoundingBox_[ 3 ] );

		//Convert to map value
		iLeft /= 16;
		iRight /= 16;
		iDown /= 16;

		short[] swarrTileDatas;
		// Check the map from left to right.
		for( iCounterX = iLeft; iCounterX <= iRight; iCounterX++ )
		{
			// True only if every column at the bottom edge has pattern 6, 7 or 4 in its base or
			// additional tile. A single column without one fails.
			iPattern = World.GetTilePattern( iCounterX, iDown );

			if ( (  iPattern != 6 ) && ( iPattern != 7 ) &&  ( iPattern != 4 ) )
			{
				swarrTileDatas =  World.getAdditionnalTileProperty(GameLoop.mapGetAddTileRef( iCounterX, iDown ));
				if (swarrTileDatas != null)
				{
					iPattern = swarrTileDatas[0];
					if ( (  iPattern != 6 ) && ( iPattern != 7 ) &&  ( iPattern != 4 ) )
					{
						return false;
					}
				}
				else
					return false;
			}
		}

		return true;
	}

	/**
	 *  Retrouve automatiquement les dimensions de la map
	 * @param iWidth
	 * @param iHeight
	 */
	public static void setMapDimensions( int iWidth, int iHeight )
	{
		// Sizes are kept in shorts, so a map of 2048 or more tiles wraps negative (2048 * 16 =
		// 32768).
		sMapPixelWidth_ = ( short )( iWidth * 16 );
		sMapPixelHeight_ = ( short )( iHeight * 16 );
	}

	/**
	 *
	 */
	public void render( Graphics rGraphics )
	{
		// Si l'objet est active !!
		if( isConfigurationEnabled( 1 << 2 ) )
			paint( rGraphics );
	}

	public final void drawGamePlayBoundingBoxes( Graphics g )
	{
		for( int i = 0, j = 0, iNumberOfBoundingBoxes = ( sarrSecondaryBoundingBoxes_.length ) / 5; i < iNumberOfBoundingBoxes; ++i, j = i * 5 )
		{
			g.setColor( 255, 0, 0 );

			g.drawRect( sCurPosX_ + sarrSecondaryBoundingBoxes_[ j + 0 ] + GameLoop.iMapPosX_,
			                sCurPosY_ + sarrSecondaryBoundingBoxes_[ j + 1 ] + GameLoop.iMapPosY_,
			                sarrSecondaryBoundingBoxes_[ j + 2 ],
			                sarrSecondaryBoundingBoxes_[ j + 3 ] );
		}
	}

	/**
	 * Cette méthode affiche les boundings boxes pouvant produire des collisions avec d"autres objets
	 */
	public final void drawCustomBoundingBoxes( Graphics g )
	{
		for( int i = 0, j = 0, iNumberOfBoundingBoxes = ( sarrPrimaryBoundingBoxes_.length ) / 5; i < iNumberOfBoundingBoxes; ++i, j = i * 5 )
		{
			g.setColor( 0, 0, 255 );

			g.drawRect( sCurPosX_ + sarrPrimaryBoundingBoxes_[ j + 0 ] + GameLoop.iMapPosX_,
			                sCurPosY_ + sarrPrimaryBoundingBoxes_[ j + 1 ] + GameLoop.iMapPosY_,
			                sarrPrimaryBoundingBoxes_[ j + 2 ],
			                sarrPrimaryBoundingBoxes_[ j + 3 ] );
		}
	}

	/**
	 * Draw the main update zone of the object
	 * @param g
	 */
	public final void drawAbsoluteUpdateZone( Graphics g )
	{
		// Set drawing color to yellow
		g.setColor( 255, 255, 0 );

		// Draw the bounding box
		g.drawRect( sarrAbsoluteUpdateZone_[ 0 ] + GameLoop.iMapPosX_,
			            sarrAbsoluteUpdateZone_[ 1 ] + GameLoop.iMapPosY_,
			            sarrAbsoluteUpdateZone_[ 2 ] - sarrAbsoluteUpdateZone_[ 0 ],
			            sarrAbsoluteUpdateZone_[ 3 ] - sarrAbsoluteUpdateZone_[ 1 ] );

	}
	/**
	 *
	 * @param iConfigurationFlag
	 */
	public final void enableConfiguration( int iConfigurationFlag )
	{
		sConfigurationBitSet_ |= iConfigurationFlag;
	}
	/**
	 *
	 * @param iConfigurationFlag
	 */
	public final void disableConfiguration( int iConfigurationFlag )
	{
		sConfigurationBitSet_ &= ( ~iConfigurationFlag );
	}
	/**
	 *
	 * @param iConfigurationFlag
	 * @return
	 */
	public final boolean isConfigurationEnabled( int iConfigurationFlag )
	{
		return ( ( sConfigurationBitSet_ & iConfigurationFlag ) != 0 );
	}
	/**
	 *
	 * @param iConfigurationFlag
	 * @return
	 */
	public final boolean isConfigurationDisabled( int iConfigurationFlag )
	{
		return !isConfigurationEnabled( iConfigurationFlag );
	}
	public final void setConfiguration( int iConfiguration )
	{
		sConfigurationBitSet_ = iConfiguration;
	}
	/**
	 * Cette methode clear toutes les configs.
	 */
	public final void clearConfiguration()
	{
		sConfigurationBitSet_ = 0;
	}

	/**
	 *
	 */
	public final void clearSpeeds()
	{
		sXSpeed_ = 0;
		sYSpeed_ = 0;
		iXSpeedTime_ = 0;
		iYSpeedTime_ = 0;
	}

	/**
	 *
	 */
	public final void clearXSpeed()
	{
		sXSpeed_ = 0;
		iXSpeedTime_ = 0;
	}

	/**
	 *
	 */
	public final void clearYSpeed()
	{
		sYSpeed_ = 0;
		iYSpeedTime_ = 0;
	}

	/**
	* Definie quelle bounding box l'objet va utiliser ou si il n'en utilise aucune du tout :
	* 0 Aucune
	* 1 BB dynamique calculée en fonction de l'animation
	* 2 BB static
	* 3 Two bounding boxes : sCollisionnable + sSprite
	*/
	public final void setBoundingBoxOption( byte byBoundingBoxOption )
	{
		switch( byBoundingBoxOption )
		{
		// 0 clears 512 and 16384, 1 and 2 set 512 only, and 3 sets both. Any other value changes
		// nothing.
		case 0 :
			{
				this.byBoundingBoxOption_ = byBoundingBoxOption;
				disableConfiguration( 512 );
				disableConfiguration( 16384 );
				break;
			}
		case 1 :
		case 2 :
			{
				this.byBoundingBoxOption_ = byBoundingBoxOption;
				enableConfiguration( 512 );
				disableConfiguration( 16384 );
				break;
			}
		case 3 :
			{
				this.byBoundingBoxOption_ = byBoundingBoxOption;
				enableConfiguration( 512 );
				enableConfiguration( 16384 );
				break;
			}
		}
	}

	/**
	 *
	 * @return
	 */
	public final byte getBoundingBoxOption()
	{
		// Return
		return byBoundingBoxOption_;
	}

	/**
	 *
	 * @param iEventFlag
	 */
	public final void enableMappedEvent( long  iEventFlag )
	{
		iAvailableEventBitSet_ |= iEventFlag;
	}

	/**
	 *
	 * @param iEventFlag
	 */
	public final void disableMappedEvent( long iEventFlag )
	{
		iAvailableEventBitSet_ &= ( ~iEventFlag );
	}

	/**
	 *
	 * @param iEventFlag
	 * @return
	 */
	public final boolean isMappedEventEnabled( long iEventFlag )
	{
		// -1 is the unmapped value from mapEvent. As a long it has every bit set, so without this
		// check it would match any nonzero event set. The base mapEvent maps nothing.
		return( iEventFlag == -1 ) ? false : ( ( iAvailableEventBitSet_ & iEventFlag ) != 0 );
	}

	/**
	 *
	 * @param iEventFlag
	 * @return
	 */
	public final boolean isMappedEventDisabled( long  iEventFlag )
	{
		return !isMappedEventEnabled( iEventFlag );
	}

	/**
	 * set all the available event directly
	 * @param iFlagComb
	 */
	public final void setAvailableEvents( long iFlagComb )
	{
		iAvailableEventBitSet_ = iFlagComb;
	}

	/**
	 * Disable all flag in once
	 */
	public final void clearAvailableEvents()
	{
		iAvailableEventBitSet_ = 0;
	}

	/**
	 *
	 * @param sEventId
	 */
	public final void enableEvent( short sEventId )
	{
		enableMappedEvent( mapEvent( sEventId ) );
	}

	/**
	 *
	 * @param sEventId
	 */
	public final void disableEvent( short sEventId )
	{
		disableMappedEvent( mapEvent( sEventId ) );
	}

	/**
	 *
	 * @param sEventId
	 * @return
	 */
	public final boolean isEventEnabled( short sEventId )
	{
		return isMappedEventEnabled( mapEvent( sEventId ) );
	}

	/**
	 *
	 * @param sEventId
	 * @return
	 */
	public final boolean isEventDisabled( short sEventId )
	{
		return isMappedEventDisabled( mapEvent( sEventId ) );
	}

	/**
	 * @param iCollisionFlag
	 */
	public final void enableCollision( int iCollisionFlag )
	{
		iCollisionBitSet_ |= iCollisionFlag;
	}

	/**
	 *
	 * @param iCollisionFlag
	 */
	public final void disableCollision( int iCollisionFlag )
	{
		iCollisionBitSet_ &= ( ~iCollisionFlag );
	}

	public final boolean isCollisionEnabled( int iCollisionFlag )
	{
		return( iCollisionBitSet_ & iCollisionFlag ) != 0;
	}

	/**
	 * @param iCollisionFlag
	 * @return
	 */
	public final boolean isCollisionDisabled( int iCollisionFlag )
	{
		return !isCollisionEnabled( iCollisionFlag );
	}


	public final void setCollision( int iCollisionBitSet )
	{
		iCollisionBitSet_ = iCollisionBitSet;
	}

	/**
	 *
	 */
	public final void clearCollision()
	{
		iCollisionBitSet_ 		= 0;
	}

	//
	public final void enableFrameState( short sFrameStateFlag )
	{
		sFrameStateBitSet_ |= sFrameStateFlag;
	}

	//
	public final void disableFrameState( short sFrameStateFlag )
	{
		sFrameStateBitSet_ &= ( ~sFrameStateFlag );
	}

	//
	public final boolean isFrameStateEnabled( short sFrameStateFlag )
	{
		return ( ( sFrameStateBitSet_ & sFrameStateFlag ) != 0 );
	}

	//
	public final boolean isFrameStateDisabled( short sFrameStateFlag )
	{
		return !isFrameStateEnabled( sFrameStateFlag );
	}

	//
	public void clearFrameState()
	{
		// Reset if the object is not destroyed
		if( isFrameStateDisabled( ( short )128 ) )
		{
			// Live objects lose every per-cycle flag. A destroyed object keeps 128 for good, and
			// commitDestroy runs once, on the first call after destroy().
			sFrameStateBitSet_		 = 0;
		}//Reset and clear object
		else if(isFrameStateEnabled( ( short )1024 ))
		{
			commitDestroy();
			disableFrameState( ( short )1024 );
		}
	}

	public static void clearFrameStates( CrashGameObject rFirstUpdatedObject )
	{
		for( CrashGameObject rCurrentObject = rFirstUpdatedObject; rCurrentObject != null; )
		{
			// Sauvegarde le prochain
			CrashGameObject rNextUpdatedObject = rCurrentObject.nextLowerToUpperObject();

			// Update Current Object
			rCurrentObject.clearFrameState();
			// The next link was read before clearFrameState, so the walk continues even if
			// commitDestroy unlinks the current object.
			rCurrentObject = rNextUpdatedObject;
		}
	}

	/**
	 * test l'ancienne position de l'objet : était au dessus
	 * @param iYPos
	 * @return
	 */

	public final boolean wasAbove(int iYPos)
	{
		int iBottom;



		// With a box this needs sarrOldBoundingBox_. Touching the line counts as above.
		iBottom = ( isConfigurationEnabled( 512 ) ) ?   ( sOldPosY_ + sarrOldBoundingBox_[ 1 ]  + sarrOldBoundingBox_[ 3 ] ) :  ( int )sOldPosY_;

		return (iBottom <= iYPos );

	}

	/**
	 * bas
	 * @param iYPos
	 * @return
	 */

	public final boolean wasBelow(int iYPos)
	{
		int iTop;



		iTop  = ( isConfigurationEnabled( 512 ) )?   ( sOldPosY_ + sarrOldBoundingBox_[ 1 ] ) : ( int )sOldPosY_ ;

		return (iTop >= iYPos );
	}

	public final boolean wasAfter( int iXPos )
	{
		int iRight;

		// Compares the old left edge.
		iRight = ( isConfigurationEnabled( 512 ) )? ( sOldPosX_ + sarrOldBoundingBox_[ 0 ] ):  ( int )sOldPosX_ ;


		return( iRight  >= iXPos );
	}

	/**
	 * gauche
	 * @param iXPos
	 * @return
	 */

	public final boolean wasBefore( int iXPos )
	{
		int iLeft;

		
		// Compares the old right edge.
		iLeft = ( isConfigurationEnabled( 512 ) )?   ( sOldPosX_ + sarrOldBoundingBox_[ 0 ] + sarrOldBoundingBox_[ 2 ] ) :  ( int )sOldPosX_;
		

		return( iLeft <= iXPos );
	}
	//** Return if the object is moving on the left side */
	public final boolean isMovingLeft()
	{
		return( sXSpeed_ < 0 );
	}

	//** Return if the object is moving on the Rigth side */
	public final boolean isMovingRight()
	{
		return( sXSpeed_ > 0 );
	}

	//** return if the object is moving down */
	public final boolean isMovingDown()
	{
		return( sYSpeed_ > 0 );
	}

	//** return if the object is moving up */
	public boolean isMovingUp()
	{
		return( sYSpeed_ < 0 );
	}

	//** return if the object is facing left
	public boolean isFacingLeft()
	{
		return( bySide_ == 1 );
	}

	//** return if the object is facing right
	public boolean isFacingRight()
	{
		return( bySide_ == 0 );
	}

	/**
	 *
	 * @param rObject2Test
	 * @return
	 */
	public boolean isFacing( CrashGameObject rObject2Test )
	{
		// Si l'objet regarde à droite
		if( bySide_ == 0 )
		{
			// Side 0 faces right and 1 faces left. An object at the same X is never faced.
			return( sCurPosX_ < rObject2Test.sCurPosX_ );
		}

		return( sCurPosX_ > rObject2Test.sCurPosX_ );
	}

	/**
	 *
	 * @param rObject2Test
	 */
	public final void lookTowards( CrashGameObject rObject2Test )
	{
		// Si l'objet ne regarde pas dans la bonne direction
		if( ( rObject2Test != null ) && !isFacing( rObject2Test ) )
		{
			// Change la direction ( à gauche -> à droite et vice-versa )
			setSide( ( byte ) ( 1 - bySide_ ) );
		}
	}

	//return true if the object is visible on the screen
	public boolean isOnScreen()
	{
		if(	byBoundingBoxOption_ != 3 )
		{
			if ( ( getLeftLimitIFP() ) > sCameraRight_ )
			{
				return false;
			}

			if ( ( getRightLimitIFP() ) < sCameraLeft_ )
			{
				return false;
			}

			if ( ( getTopLimitIFP() ) > sCameraBottom_ )
			{
				return false;
			}

			if ( ( getBottomLimitIFP() ) < sCameraTop_ )
			{
				return false;
			}
		}
		else
		{
			if ( ( getSpriteLeftLimitIFP() ) > sCameraRight_ )
			{
				return false;
			}

			if ( ( getSpriteRightLimitIFP() ) < sCameraLeft_ )
			{
				return false;
			}

			if ( ( getSpriteTopLimitIFP() ) > sCameraBottom_ )
			{
				return false;
			}

			if ( ( getSpriteBottomLimitIFP() ) < sCameraTop_ )
			{
				return false;
			}
		}

		return true;
	}

	//** Returns true if the object's center is on the screen */
	public boolean isCenterOnScreen()
	{
		if(  byBoundingBoxOption_ != 3 )
		{
			int iXBBober = ( getLeftLimitIFP() ) + ( getBoundingBoxWidth() >> 1 );

			// Est a droite de l'écran
			if ( iXBBober > sCameraRight_ )
			{
				return false;
			}

			// Est à gauche de l'écran
			if ( iXBBober < sCameraLeft_ )
			{
				return false;
			}

			int iYBBober =( getTopLimitIFP() ) + ( getBoundingBoxHeight() >> 1 );

			// Est au bas de l'écran
			if ( iYBBober > sCameraBottom_ )
			{
				return false;

			}

			// Est au haut de l'écran
			if ( iYBBober < sCameraTop_ )
			{
				return false;
			}
		}
		else
		{
			int iXBBober = ( getSpriteLeftLimitIFP() ) + ( getSpriteBoundingBoxWidth() >> 1 );

			// Est a droite de l'écran
			if ( iXBBober > sCameraRight_ )
			{
				return false;
			}

			// Est à gauche de l'écran
			if ( iXBBober < sCameraLeft_ )
			{
				return false;
			}

			int iYBBober =( getSpriteTopLimitIFP() ) + ( getSpriteBoundingBoxHeight() >> 1 );

			// Est au bas de l'écran
			if ( iYBBober > sCameraBottom_ )
			{
				return false;

			}

			// Est au haut de l'écran
			if ( iYBBober < sCameraTop_ )
			{
				return false;
			}

		}

		//
		return true;
	}

	//** Returns true if the object is entierely on the sreen */
	public boolean isFullOnScreen()
	{
		// Test les différentes limites ( meme technique que IsOnScreen() mais avec des opérateurs inverses ! )
		if(  byBoundingBoxOption_ != 3 )
		{
			if ( ( getRightLimitIFP() ) > sCameraRight_ )
			{
				return false;
			}

			if ( ( getLeftLimitIFP() ) < sCameraLeft_ )
			{
				return false;
			}

			if ( ( getBottomLimitIFP() ) > sCameraBottom_ )
			{
				return false;
			}

			if ( ( getTopLimitIFP() ) < sCameraTop_ )
			{
				return false;
			}
		}
		else
		{
			if ( ( getSpriteRightLimitIFP() ) > sCameraRight_ )
			{
				return false;
			}

			if ( ( getSpriteLeftLimitIFP() ) < sCameraLeft_ )
			{
				return false;
			}

			if ( ( getSpriteBottomLimitIFP() ) > sCameraBottom_ )
			{
				return false;
			}

			if ( ( getSpriteTopLimitIFP() ) < sCameraTop_ )
			{
				return false;
			}
		}

		return true;
	}

	//** Returns true if the object can be frozen or not */
	protected static boolean canBeFrozen( CrashGameObject rCollider )
	{
		if (rCollider.isConfigurationEnabled( 65536 ) )
			return false;

		int iColliderObjectType = rCollider.getObjectType();

		if (iColliderObjectType == 16 )
			return true;
		if (iColliderObjectType == 1 )
			return true;			
		// Bonus : seulement certains types
		if (iColliderObjectType == 128 )
		{
			// Every type 128 object must be a Bonus, or this cast fails.
			Bonus rBonus = ( Bonus )rCollider;

			if(( rBonus.byType_ == 2 )  || ( rBonus.byType_ == 4 )  || ( rBonus.byType_ == 1 )  || ( rBonus.byType_ == 9 ))
				return true;
		}

		// Cannot be frozen
		return false;
	}

	public boolean mustBeRestored()
	{
		return true;	
	}
	/**
	 *
	 * @param byDammage
	 */
	protected static void hitCrash(byte byDammage,short sEventGenerated,CrashGameObject rAttacker)
	{
		World.getCrash();
        // Damage and attacker go into static fields of Crash. The event is sent only if it is not
        // -1.
        Crash.byCurrentDamage_ = byDammage;
		World.getCrash();
        Crash.rCurrentAttacker_ = rAttacker;
		//Send event if different than default value
		if(sEventGenerated != -1)
		{
		    Messenger.addEvent(sEventGenerated);
		}
	}
	
	/**
	 *
	 * @param byType
	 * @param sStyle
	 */
	public void initialize( int byType, int sStyle, int iLayer, boolean bCreateSprite )
	{
		byObjectConfigId_ = ( byte )sStyle;
		byObjectTemplateId_ = ( byte )byType;
		byCurLayerConfiguration_ = ( byte )iLayer;

	    // With bCreateSprite false the object keeps any sprite it has and only resets its
	    // animation.
	    if(bCreateSprite)
		{
		    loadSprite( iLayer );
			rSprite_.setLinkedObject( this );
		}


        if ( rSprite_ != null )
			rSprite_.setAnimation( getDefaultAnimation() );
	}


	/**
	 * Update the forces that must be applied to any object ( i.e gravity )
	 * @param iElapsedTime
	 */
	public final void addStandardForces( long  iElapsedTime )
	{
        // Gravity (config 1 << 7 = 128 clear) runs only if no skip was requested; a bounce sets
        // bSkipGravity_. The flag is cleared on every call, so a skip lasts one cycle even when
        // gravity is off.
        if( isConfigurationDisabled( 1 << 7 ) && !bSkipGravity_ )
		{
			{
				// incrémente le temps
				iYGravityTime_ += iElapsedTime;

				ConstsMacros.assert_( sMass_ != 0, "AddStandardForces : " + this + " has a null mass !" );

				// The speed gain is 300 * t >> 10, and only the time that produced whole units is
				// removed. With 50 ms the gain is 14; 14 << 10 / 300 = 47 ms is used and 3 ms
				// carry over.
				int iGravity =  300;
				// Détermine l'incrément de vitesse
				int sA = ( iGravity * iYGravityTime_ ) >> 10;

				// Enleve le temps utilisé jusqu'à maintenant
				iYGravityTime_ -= ( ( sA << 10 ) / iGravity );

		        // Incrémente la vitesse
			    sYSpeed_ += ( sA );

			    // Limite la vitesse de chute
				short sMAX_SPEED = ( short )( Crash.sCrashRunSpeed_ << 1 );
                // Falling speed is capped at twice Crash.sCrashRunSpeed_. Upward speed is not
                // limited here.
                if( sYSpeed_ >= sMAX_SPEED )
		            sYSpeed_ = sMAX_SPEED;
	        }			
		}

		// La gravité est de nouveau appliquée au prochain cycle
		bSkipGravity_ = false;
	}

	/**
	 * Frame states 8 and 4 block downward and upward speed, and 32 and 16 block rightward and
	 * leftward. Only speed toward a blocked side is zeroed. These are frame-state bits, not the
	 * configuration bits of the same value.
	 */
	public final void checkFrameStateLocks()
	{
		// Verrous verticaux
	    if( (isFrameStateEnabled( ( short )8 )  && ( sYSpeed_ > 0 ) )|| ( isFrameStateEnabled( ( short )4 ) && ( sYSpeed_ < 0 ) ) )
	    {
		     sYSpeed_ = 0;
	    }

		// Verrous horizontaux
		if( (isFrameStateEnabled( ( short )32 ) && ( sXSpeed_ > 0 ) ) || ( isFrameStateEnabled( ( short )16 ) && ( sXSpeed_ < 0 ) ) )
		{
			sXSpeed_ = 0;
		}
	}

	/**
	 * Agrandit le tableau des zones d'update d'une entrée
	 * @return la nouvelle taille du tableau
	 */
	protected final int increaseUpdateZoneArray()
	{
		// retrouve l'ancien tableaux
		short[] sarrOldUpdateZones = sarrPrimaryBoundingBoxes_;

		// Garde l'ancien nombre de zone
		int iCurrentNumberOfUpdateZone = ( sarrOldUpdateZones != null ) ? sarrOldUpdateZones.length : 0;

		// Trouve la nouvelle taille
		int iNewLength = iCurrentNumberOfUpdateZone + 5;

		// Crée le nouveau tableau
		sarrPrimaryBoundingBoxes_ = new short[ iNewLength ];

		// Copie l'ancien dans le nouveau
		for( int i = 0; i < iNewLength - 5; i++ ) sarrPrimaryBoundingBoxes_[ i ] = sarrOldUpdateZones[ i ];

		// Retourne la nouvelle taille
		return iNewLength;
	}

	/**
	 * Crée une nouvelle update zone à partir des coordonnées absolues,
	 * stockée relativement à la position de l'objet
	 * @param sQuickCheck
	 * @param sEvent
	 */
	public final void addRelativeUpdateZone( short[] sQuickCheck, short sEvent )
	{
		addRelativeUpdateZone( sQuickCheck[ 0 ], sQuickCheck[ 1 ], sQuickCheck[ 2 ], sQuickCheck[ 3 ], sEvent );
	}

	/**
	 * Appends a zone group to the array that also holds the collision box. Set the collision box
	 * first, since checkZones skips the first group when 512 is set. Corners may come in either
	 * order and are stored relative to the position. At (100, 50), corners (120, 40) and (80, 90)
	 * give offsets -20, -10 and size 40 x 50.
	 */
	public final void addRelativeUpdateZone( short sXStart, short sYStart, short sXEnd, short sYEnd, short sEvent )
	{
		// retrouve l'index du nouvel emplacement
		int newUpdateZoneIndex = increaseUpdateZoneArray();

		// active la propriété
		enableConfiguration( 524288 );

		// Trouve les coordonnées
		short sXMin = ( sXStart < sXEnd ) ? sXStart : sXEnd;
		short sYMin = ( sYStart < sYEnd ) ? sYStart : sYEnd;

		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 5 ] = ( short )( sXMin - sCurPosX_ );
		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 5 + 1 ] = ( short )( sYMin - sCurPosY_ );

		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 5 + 2 ] = ( short ) ConstsMacros.abs( sXEnd - sXStart );
		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 5 + 3 ] = ( short ) ConstsMacros.abs( sYEnd - sYStart );

		// Event associé à la zone
		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 1 ] = sEvent;
	}

	/**
	 * Crée une nouvelle update zone à partir des coordonnées :
	 * @param sQuickCheck
	 * @param sEvent
	 */
	public final void addUpdateZone( short[] sQuickCheck, short sEvent )
	{
		addUpdateZone( sQuickCheck[ 0 ], sQuickCheck[ 1 ], sQuickCheck[ 2 ], sQuickCheck[ 3 ], sEvent );
	}

	/**
	 * Stores the four values as passed, without converting to offsets or ordering the corners.
	 */
	public final void addUpdateZone( short sXStart, short sYStart, short sXEnd, short sYEnd, short sEvent )
	{
		// retrouve l'index du nouvel emplacement
		int newUpdateZoneIndex = increaseUpdateZoneArray();

		// active la propriété
		enableConfiguration( 524288 );

		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 5 ] = sXStart;
		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 5 + 1 ] = sYStart;

		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 5 + 2 ] = sXEnd;
		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 5 + 3 ] = sYEnd;

		// Event associé à la zone
		sarrPrimaryBoundingBoxes_[ newUpdateZoneIndex - 1 ] = sEvent;
	}

	/**
	 * Définit l'update zone absolue de l'objet :
	 * @param sXMin
	 * @param sYMin
	 * @param sXMax
	 * @param sYMax
	 */
	public final void setAbsoluteUpdateZone( short sXMin, short sYMin, short sXMax, short sYMax )
	{
		// Alloue la zone si besoin
		if( sarrAbsoluteUpdateZone_ 		== null )
			sarrAbsoluteUpdateZone_ 		= new short[ 4 ];

		// The absolute zone is kept as corners (x min, y min, x max, y max), unlike the
		// offset-and-size groups.
		sarrAbsoluteUpdateZone_[ 0 ] = sXMin;
		sarrAbsoluteUpdateZone_[ 1 ] = sYMin;

		sarrAbsoluteUpdateZone_[ 2 ] = sXMax;
		sarrAbsoluteUpdateZone_[ 3 ] = sYMax;

		// active la propriété
		setUpdateZone(( byte )1 );
	}

	/**
	 *
	 * @param iElapsedTime
	 */
	public void update( long  iElapsedTime )
	{
		// Si l'objet n'a pas encore été mis à jour ce cycle
		if( !isFrameStateEnabled( ( short )1 ) )
		{
			// Frame state 1, set at the end, makes a second call in the same cycle do nothing
			// until clearFrameState clears it. A frozen object (65536) runs no physics. Its list
			// place is only caught up with any move since the last cycle, and the old position
			// follows.
			if (isConfigurationEnabled( 65536 ))
			{
				moveInHorizontalCollisionListsIFN(sCurPosX_ - sOldPosX_);

				moveInVerticalCollisionListsIFN(sCurPosY_ - sOldPosY_);

				sOldPosX_ = sCurPosX_;
				sOldPosY_ = sCurPosY_;

			}
			else
			{
				// Adds Gravity forces
				addStandardForces( iElapsedTime );

				// Applique les verrous de déplacement
				checkFrameStateLocks();

				// Store old values here to resolve collision
				sOldPosX_ = sCurPosX_;
				// The old position is taken after gravity and the locks but before the move, so
				// collisions can sweep from the old box to the new one.
				sOldPosY_ = sCurPosY_;

				// Apply forces to determine the new position
				updateMove( iElapsedTime );

				// Sprite Animation
				updateSprite( iElapsedTime );

				// Try to collide
				checkCollisions( iElapsedTime );

				// Collision handling may have destroyed the object (frame state 128); the screen
				// and behaviour steps are then skipped.
				if( !isFrameStateEnabled( ( short )128 ) )
				{
					checkCollisionWithScreen();

					// Check How the object behave in function of what he has done ( patrolling, ... )
					checkBehaviour( iElapsedTime );
				}
			}

			// Update de l'ancienne bounding box si necessaire
			if( sarrOldBoundingBox_ != null )
			{
				// The old box is copied last, so the next cycle's old limits match the box used
				// this cycle.
				sarrOldBoundingBox_[ 0 ] = sarrPrimaryBoundingBoxes_[ 0 ];
				sarrOldBoundingBox_[ 1 ] = sarrPrimaryBoundingBoxes_[ 1 ];
				sarrOldBoundingBox_[ 2 ] = sarrPrimaryBoundingBoxes_[ 2 ];
				sarrOldBoundingBox_[ 3 ] = sarrPrimaryBoundingBoxes_[ 3 ];
			}

			// l'objet a été mis à jour
			enableFrameState( ( short )1 );
		}
	}

	/**
	 *
	 * @param iElapsedTime
	 */
	protected void updateSprite( long  iElapsedTime )
	{
		if( rSprite_ != null )
		{
			rSprite_.updateSprite( iElapsedTime, isConfigurationEnabled( 262144 ) );
		}
	}

	/**
     * Standard update of an object moving with raw speed
	 * @param iElapsedTime
	 */
	protected void updateStandardMove( long  iElapsedTime )
	{
		// Speeds are pixels per 1500 ms. Time that has not yet made a whole pixel stays in
		// iXSpeedTime_/iYSpeedTime_, so slow objects still move. At speed 30, 40 ms gives 0 px and
		// keeps 40 ms; the next 60 ms make 100 ms, giving 2 px with no time left.
		short sXS = sXSpeed_;
		short sYS = sYSpeed_;

		// incrémente le temps
		iXSpeedTime_ += iElapsedTime;
		iYSpeedTime_ += iElapsedTime;

		short sX = sXS;
		short sY = sYS;

		// Calcule le déplacement
		int sNewXPos = ( ( sX ) * iXSpeedTime_ ) / 1500;
		int sNewYPos = ( ( sY ) * iYSpeedTime_ ) / 1500;

		// Enleve le temps utilisé jusqu'à maintenant
		if( sX != 0 )
			iXSpeedTime_ -= ( ( short )( ( sNewXPos * 1500 ) / ( sX ) ) );
		else
			iXSpeedTime_ = 0;

		// Division truncates toward zero, so negative speeds work the same way: -30 over 60 ms
		// gives -1 px and leaves 10 ms. A zero speed drops its stored time so motion restarts
		// without a jump.
		if( sY != 0 )
			iYSpeedTime_ -= ( ( short )( ( sNewYPos * 1500 ) / ( sY ) ) );
		else
			iYSpeedTime_ = 0;

		// Assigne cette nouvelle position
		sCurPosX_ += sNewXPos ;
		sCurPosY_ += sNewYPos ;
	}

	/**
	 *
	 * @param iElapsedTime
	 */
	protected void updateMove( long  iElapsedTime )
	{
		//
		if ( isConfigurationEnabled( 256 ) )
		{
			if( isConfigurationDisabled( 4096 ) )
				updateStandardMove( iElapsedTime );
			else
				updateParametricMovePathObject( iElapsedTime );

			moveInHorizontalCollisionListsIFN(sCurPosX_ - sOldPosX_);

			moveInVerticalCollisionListsIFN(sCurPosY_ - sOldPosY_);
		}
	}

	/**
	 *
	 */
	final protected void checkCollisionWithScreen()
	{
		// Si l'objet teste les collisions avec l'écran
		if( isConfigurationEnabled( 131072 ) )
		{
			// Si l'objet n'est pas sur l'écran
			if ( !isOnScreen() )
			{
				notifyOutOfScreen();
			}
			else
			{
				if( !isFullOnScreen() )
				{
					// Si non, on notifie l'objet
					notifyPartiallyOnScreen();
				}
			}
		}
	}

	/**
	 *
	 * @param iDeltaX
	 * @param iDeltaY
	 * @param iNormalX
	 * @param iNormalY
	 */
	public void applyProjection( int iDeltaX, int iDeltaY, int iNormalX, int iNormalY )
	{
		// Objet gelé
		if( isConfigurationEnabled( 65536 ) )
			return;

		// Déplacement de l'objet tel qu'il est envoyé par les forces qui s'appliquent dessus
		int  sTravelledX			= sXSpeed_;
		// Normals are scaled by 1000, so a unit normal has length 1000. That is why speed times
		// two normal components is divided by 1 000 000.
		int  sTravelledY			= sYSpeed_;

		// Produit scalaire entre la vitesse et la normale
		int sProjection = sTravelledX * iNormalX + sTravelledY * iNormalY;

		// Projection de la vitesse sur la normale
		int sProjectionX = ( sProjection * iNormalX ) / 1000000;
		// With speed (0, 200) and normal (0, -1000), the projection is -200000 and the projected Y
		// speed is 200.
		int sProjectionY = ( sProjection * iNormalY ) / 1000000;

		int sUntravelledX = sTravelledX - sProjectionX;
		int sUntravelledY = sTravelledY - sProjectionY;

		// Final projection value according to standard physics forces to apply
		int  sProjectedX = 0;
		int  sProjectedY = 0;

		// La vitesse va contre la normale
		if( sProjection < 0 )
		{
			// Rebond
			if( isConfigurationEnabled( 2048 ) )
			{
				// A bounce (config 2048) reverses the normal part, scaled by sBounceFactor_ per
				// 1000. With factor 500 the 200 above becomes -100, and gravity is skipped for one
				// cycle.
				sProjectedX = ( sProjectionX * sBounceFactor_ ) / 1000;
				sProjectedY = ( sProjectionY * sBounceFactor_ ) / 1000;
				sProjectedX *= -1;
				sProjectedY *= -1;

				bSkipGravity_ = true;
			}

			int sMaxJumpPower = ( 400 );
		}
		// Suivi normal des paramètres de la physique
		else
		{
			// Moving against the normal without a bounce leaves the projected speed at 0. Moving
			// along or across the normal keeps the current speed.
			sProjectedX = sXSpeed_;
			sProjectedY = sYSpeed_;
		}

		if( isFrameStateEnabled( ( short )1 ) )
		{
			// If this object already updated this cycle, the old position is brought forward so
			// the map collision rerun below starts from the pushed position.
			sOldPosX_ = sCurPosX_;
			sOldPosY_ = sCurPosY_;
		}

		//
		moveHorizontally( iDeltaX );

		//
		moveVertically( iDeltaY );

		//
		if( iDeltaX != 0 )
		{
			// Enleve le temps utilisé jusqu'à maintenant
			iXSpeedTime_ 	 = 0;

			//
			sXSpeed_ = ( short )sProjectedX;
		}
		else
		{
			// Only one axis takes the projected speed: X when the push had an X part, otherwise Y.
			// The other axis keeps its speed and stored time.
			if( iDeltaY != 0 )
			{
				// Enleve le temps utilisé jusqu'à maintenant
				iYSpeedTime_ =  0;
				//
				sYSpeed_ = ( short )sProjectedY;
			}
		}

		DebugConsole.debug( 32, "CrashGameObject -- Moving object : (" + iDeltaX + ", " + iDeltaY );
		// Refait les collisions avec la map si l'objet a déjà été mis à jour ce cycle
		if( isCollisionEnabled( 2 ) )
		{
			if( isFrameStateEnabled( ( short )1 ) )
			{
				// Evite la récursion
				if( isFrameStateDisabled( ( short )2048 ) )
				{
					// Frame state 2048 stops this map collision rerun from starting again while
					// one is already running.
					enableFrameState( ( short )2048 );

					// Collide with the map
					collideWithMap( 0 );

					//
					disableFrameState( ( short )2048 );
				}
			}
		}
	}

	/**
	 *
	 * @param iDeltaX
	 */
	public final void moveHorizontally(int iDeltaX)
	{
		// Determine le nouveau déplacement de l'objet
		sCurPosX_ 	= ( short )( sCurPosX_ + iDeltaX);
		moveInHorizontalCollisionListsIFN(iDeltaX);
	}

	public void moveInHorizontalCollisionListsIFN(int iDeltaX)
	{
		// Lists are kept sorted only along the current sort axis. Moves on the other axis, zero
		// moves and sort none leave them unchanged.
		if( ( iDeltaX != 0 ) && (byCurrentCollisionSort_ == CrashGameObject.byHorizontalSort_))
    		moveObject( this, iDeltaX > 0 );    	
	}

	//** Change brutalement la position de l'objet */
	public void teleport( int x , int y )
	{
		int delta;
		// Coordinates are cast to short. X is re-sorted before Y.
		delta = (x - sCurPosX_);
		sCurPosX_ = (short) x ;
		moveInHorizontalCollisionListsIFN(delta);
		delta = (y - sCurPosY_);
		sCurPosY_ = (short) y;
		moveInVerticalCollisionListsIFN(delta);
	}
	/**
	 *
	 * @param iDeltaY
	 */
	public final void moveVertically(int iDeltaY)
	{
		// Determine le nouveau déplacement de l'objet
		sCurPosY_= ( short )( sCurPosY_ + iDeltaY);
		moveInVerticalCollisionListsIFN(iDeltaY);
	}
	
	public void moveInVerticalCollisionListsIFN(int iDeltaY)
	{
		if( ( iDeltaY != 0 ) && (byCurrentCollisionSort_ == CrashGameObject.byVerticalSort_) )
    		moveObject( this, iDeltaY > 0 );
	}
	
	/**
	 *
	 * @param iX
	 * @param iY
	 */
	public void setPositionOnGlobalSpace( int iX, int iY )
	{
		// The old position is set to match, so the first collision sweep covers no travel.
		super.setPositionOnGlobalSpace(iX, iY);

		// Initiale les anciennes coordonnées à celles actuelles
		sOldPosX_ = sCurPosX_;
		sOldPosY_   = sCurPosY_;
	}

	/**
	 * Appelé quand la destination est atteinte : continue la patrouille ou arrete l'objet
	 */
	public void destinationReached()
	{
		//If object is patroling update its patrol else stop to move the object
		if ( sarrPatrolDestinations_ != null )
		{
			// Patrol points are (x0, y0) and (x1, y1), and the target alternates between them.
			// Type 1 becomes 3 at point 1 and stops as type 4 back at point 0, making one round
			// trip. Type 2 stops at point 1, and other types loop. The target index still flips
			// when stopping.
			if( byCurrentPatrolDestination_ == 0 )
			{
                if( byPatrolType_ == 3)
                    {
                      byPatrolType_ = 4;
                      disableConfiguration( 1024 );
                      clearSpeeds();
                    }
				byCurrentPatrolDestination_ = 1;
				sDestinationX_ = sarrPatrolDestinations_[ 2 ];
				sDestinationY_ = sarrPatrolDestinations_[ 3 ];
			}
			else
			{
                if(byPatrolType_ == 1)
				{
					byPatrolType_ = 3;
				}
               if(byPatrolType_ == 2)
                    {
                      byPatrolType_ = 4;
                      disableConfiguration( 1024 );
					  clearSpeeds();
				    }

                					
				byCurrentPatrolDestination_ = 0;
				sDestinationX_ = sarrPatrolDestinations_[ 0 ];
				sDestinationY_ = sarrPatrolDestinations_[ 1 ];
			}

			updatePatrol();
		}
		else
		{
			//If an event has been set to be launched send it
			if (sEventLaunchedWhenDestinationReached_ != -1)
			{
				// Without patrol points the queued event is sent once, then stop clears it.
				Messenger.addEvent(sEventLaunchedWhenDestinationReached_);
			}
			sEventLaunchedWhenDestinationReached_ = -1;
			stop();
		}
	}
	
	/**
	 * Launches when full circular path is done
	 */
	public void circularEndReached()
	{}

	public void circularStartReached()
	{}

	/**
	 * Launche the necessary algorithm to check if the object has reached its destination
	 */
	public final void checkBehaviour(	long iElapsedTime )
	{
		if( isConfigurationEnabled( 1024 ) )
		{
			// An axis counts as reached once the object meets or passes its target in the
			// direction of its speed, or when it has no speed on that axis. Reached axes snap to
			// the target, Y only for gravity-free objects (128). teleport keeps the lists sorted.
			boolean bReachedDestinationInX = true;
			boolean bReachedDestinationInY = true;
			
			
			if(isMovingLeft())
			{
				bReachedDestinationInX = (sDestinationX_ >= sCurPosX_);
			}
			else if(isMovingRight())
			{
				bReachedDestinationInX = (sDestinationX_ <= sCurPosX_);
			}

			if(isMovingUp())
			{
				bReachedDestinationInY = (sDestinationY_ >= sCurPosY_);
			}
			else if( isMovingDown())
			{
				bReachedDestinationInY = (sDestinationY_ <= sCurPosY_);
			}
			
			short sNewXPos = sCurPosX_;
			short sNewYPos = sCurPosY_;

			if ( bReachedDestinationInX )
			{
				if (isMovingLeft() || isMovingRight() )
				{
					sNewXPos = sDestinationX_;
				}
			}

			if( bReachedDestinationInY )
			{
				if( isConfigurationEnabled( 128 ) )
				{
					if (isMovingUp() || isMovingDown() )
					{
						sNewYPos = sDestinationY_;
					}
				}
			}

			if( bReachedDestinationInX || bReachedDestinationInY )
			{
				teleport(sNewXPos ,sNewYPos);
			}

			if(bReachedDestinationInX && bReachedDestinationInY)
				{
					destinationReached();
				}
			else
				{
					// Until both axes are reached, the speeds are re-aimed each cycle.
					updatePatrol();
				}
		}

		// Test if the update zone exists
		if( isConfigurationEnabled( 524288 ) )
		{
			checkZones(iElapsedTime);
		}
	}

	/**
    *Check if crash is inside the zones of this object and if so send the zone event
	*/
	public void checkZones(long iElapsedTime)
	{
		// No zone fires while Crash is in state 36 or has object type 0.
		if( World.getCrash().getState() == 36 )
            return;
		if( World.getCrash().getObjectType() == 0 )
            return;
		
		if( sarrPrimaryBoundingBoxes_ != null )
		{
			int i_IncrementValue = 5;

			int i_LoopLimit     = sarrPrimaryBoundingBoxes_.length;

			// Saute la bounding box de collision si elle existe
			int i_StartIndex =isConfigurationEnabled( 512 )? i_IncrementValue:0;
			
			for( int i = i_StartIndex; i < i_LoopLimit; i += i_IncrementValue )
			{
				// Each zone fires its own event, and only if that event is enabled in the current
				// state.
				if( isEventEnabled( sarrPrimaryBoundingBoxes_[ i + 4 ] ) )
				{
					if (detectCrash(sCurPosX_ + sarrPrimaryBoundingBoxes_[ i + 0 ], sCurPosY_ + sarrPrimaryBoundingBoxes_[ i + 1 ], sarrPrimaryBoundingBoxes_[ i + 2 ], sarrPrimaryBoundingBoxes_[ i + 3 ]))
					{
						handleEvent( sarrPrimaryBoundingBoxes_[ i + 4 ] );
				    }
				}
			}
		}
	}

	/**
	 * Description :
	 * @return true if crash is inside of specified zone
	 */
	protected boolean detectCrash(int x, int y,int w, int h )
	{
		CrashGameObject crashObj = World.getCrash();
		return Collider.testBoxCollision( crashObj.getLeftLimit(), crashObj.getTopLimit(), crashObj.getBoundingBoxWidth(), crashObj.getBoundingBoxHeight(), x, y, w, h  );
	}
	//Arrete le déplcement de l'objet de manier brusque en arretant tout déplacement
	public void stop()
	{
		// Remet la vitesse a zero
		sYSpeed_ = 0;
		sXSpeed_ = 0;

		// Réinitialise la vitesse Dans le temps
		iXSpeedTime_ = 0;
		iYSpeedTime_ = 0;

		//Reset destination
		sDestinationY_ = 0;
		sDestinationX_ = 0;
		//Reset Event
		sEventLaunchedWhenDestinationReached_ = -1;
		
		// l'objet ne patrouille plus
		disableConfiguration( 1024 );
	}

	/**
	 * Ajuste la vitesse en X et Y en fonction de la destination
	 */
	public final void updatePatrol()
	{
		// Type 4 marks an ended patrol. Speed is set to plus or minus the moving speed toward the
		// target. Y is steered only with gravity off; otherwise gravity drives Y.
		if( byPatrolType_ 					== 4 )
			return;
		
		if( sDestinationX_ < sCurPosX_ )
		{
			// sLeft...
			moveLeft();
		}
		else
		{
			if( sDestinationX_ > sCurPosX_ )
			{
			// sRight...
				moveRight();
		}
		else
			{
				// Arrete la vitesse sur X
				clearXSpeed();
			}
		}

		// The object is not affected by gravity tries to adjust the vertical position - behaves as ethereal object
		if( isConfigurationEnabled( 128 ) )
		{
			if( sDestinationY_ < sCurPosY_ )
			{
				moveUp();
			}
			else
			{
				if ( sDestinationY_ > sCurPosY_ )
				{
					// Déplacement d'un step
					moveDown();
				}
			else
				{
					// Arrete la vitesse sur Y
					clearYSpeed();
				}
			}
		}
	}

	/**
	 *
	 */
	public final void startPatrol()
	{
		if( sarrPatrolDestinations_ != null )
		{
			if( byCurrentPatrolDestination_ == 0 )
				moveTo( ( int )( sarrPatrolDestinations_[ 0 ] ), ( int )( sarrPatrolDestinations_[ 1 ] ) );
			else
				moveTo( ( int )( sarrPatrolDestinations_[ 2 ] ), ( int )( sarrPatrolDestinations_[ 3 ] ) );
		}
	}

	/**
	 *
	 * @param iX
	 * @param iY
	 */
	public void moveTo( int iX, int iY )
	{
		moveTo( iX, iY, -1 );
	}

	/**
	 *
	 * @param iX
	 * @param iY
	 */
	 // Try to move to a specific position
	public void moveTo( int iX, int iY, int iEvent )
	{
		sEventLaunchedWhenDestinationReached_ = ( short )iEvent;
		// Enregistre la destination
		sDestinationX_ = ( short )iX;
		sDestinationY_ = ( short )iY;
		
		// L'objet patrouille
		enableConfiguration( 1024 );
				
		// Adjust the new speed Patrol
		updatePatrol();
	}

	//se déplace vers le coté spécifié ( 1 : gauche, sinon droite )
	public final void move(byte byDirection)
	{
		if( byDirection ==  1 )
			moveLeft();
		else
			moveRight();
	}

	//Fait aller l'objet sur la gauche
	public final void moveLeft()
	{
		// Blocked while config bit 32 is set; bits 64, 8 and 16 block right, up and down.
		if ( isConfigurationDisabled( 32 ) )
		{
			// Incrémente le déplcement
			sXSpeed_ = ( ( short )-sMovingSpeedX_ );
		}
	}

	//Fait aller l'objet sur la droite
	public final void moveRight()
	{
		if ( isConfigurationDisabled( 64 ) )
		{
			// Incrémente le déplcement
			sXSpeed_ = ( sMovingSpeedX_ );
		}
	}

	//Tente de faire monter l'objet
	public final void moveUp()
	{
		if ( isConfigurationDisabled( 8 ) )
		{
			// Incrémente le déplcement
			sYSpeed_ = ( ( short )-sMovingSpeedY_ );
		}
	}

	//Tente de faire descendre l'objet
	public final void moveDown()
	{
		if ( isConfigurationDisabled( 16 ) )
		{
			// Incrémente le déplcement
			sYSpeed_ = ( sMovingSpeedY_ );
		}
	}

	public final void initCircularMovePath( int iBaseX, int iBaseY, int iTargetX, int iTargetY, int iTotalAngle, int iTotalTime, int iStandbyDelay )
	{
		initCircularMovePath( iBaseX, iBaseY, iTargetX, iTargetY, iTotalAngle, iTotalTime, iStandbyDelay, false );
	}

	/**
	 *
	 * @param iBaseX
	 * @param iBaseY
	 * @param iTargetX
	 * @param iTargetY
	 * @param iTotalTime
	 */
 
	public final void initCircularMovePath( int iBaseX, int iBaseY, int iTargetX, int iTargetY, int iTotalAngle, int iTotalTime, int iStandbyDelay, boolean bReverse )
	{
		// Assigne les paramètres standard du déplcement
		sPathStandbyDelay_ = ( short )iStandbyDelay;
		// iTotalTime must be nonzero and fit a short, since it divides the angular speed below.
		sPathBasePosX_ = ( short )iBaseX;
		sPathBasePosY_ = ( short )iBaseY;
		sPathTotalTime_ = ( short )iTotalTime;

		// Calcule le rayon et l'angle de départ
		int Xd = iTargetX - iBaseX;
		int Yd = iTargetY - iBaseY;
		// Radius from base to target; an offset of (30, 40) gives 50. A nonzero radius is what
		// marks the path as circular in updateParametricMovePathObject.
		sRadius_ = ( short )ConstsMacros.sqrt( ( Xd * Xd ) + ( Yd * Yd ) );
		
		// For a circular path iPathDeltaY_ holds the start angle and iPathDeltaX_ the angular
		// speed. For a linear path the same fields hold the per-ms X and Y deltas.
		iPathDeltaY_ = ConstsMacros.acos( Xd,Yd );

		// Vitesse angulaire, multipliée par 256 pour ne pas arrondir à 0
		iPathDeltaX_ = ( ConstsMacros.getTrigoAngle( iTotalAngle ) << 8 ) / sPathTotalTime_;


		sPathCurrentTime_ = 0;

		// State adjustments
		byPathState_ = ( byte ) ( bReverse ? -1 : 0 );

		// updateMove follows the path only when both 256 (moves) and 4096 (parametric path) are
		// set.
		enableConfiguration( 4096 );

		enableConfiguration( 256 );
	}

	/**
	 *
	 * @param iBaseX
	 * @param iBaseY
	 * @param iXDelta
	 * @param iYDelta
	 * @param iTotalTime
	 */
	public void initLinearMovePath( int iBaseX, int iBaseY, int iXDelta, int iYDelta, int  iTotalTime, int iStandbyDelay )
	{
		initLinearMovePath( iBaseX, iBaseY, iXDelta, iYDelta, iTotalTime, iStandbyDelay, false );
	}

	/**
	 *
	 * @param iBaseX
	 * @param iBaseY
	 * @param iXDelta
	 * @param iYDelta
	 * @param iTotalTime
	 */
	public void initLinearMovePath( int iBaseX, int iBaseY, int iXDelta, int iYDelta, int  iTotalTime, int iStandbyDelay, boolean bReverse )
	{
		// Assigne les paramètres standard du déplcement
		sPathStandbyDelay_ = ( short )iStandbyDelay;
		sPathBasePosX_ = ( short )iBaseX;
		sPathBasePosY_ = ( short )iBaseY;
		sPathTotalTime_ = ( short )iTotalTime;

		// Déplacement en X et en Y en fonction du temps ( W = dD / dT => D ( t ) = ( W * t )+ BasePos)
		iPathDeltaX_ = ( iXDelta << 8 ) / sPathTotalTime_;
		iPathDeltaY_ = ( iYDelta << 8 ) / sPathTotalTime_;

		sPathCurrentTime_  = 0;

		// State adjustments
		byPathState_ = ( byte ) ( bReverse ? -1 : 0 );

		enableConfiguration( 4096 );

		enableConfiguration( 256 );
	}

	/**
	 *
	 * @param iBaseX
	 * @param iBaseY
	 * @param iTargetX
	 * @param iTargetY
	 * @param iTotalTime
	 */
	public final void initLinearMovePathByDelay( int iBaseX, int iBaseY, int iTargetX, int iTargetY, int iTotalTime, int iStandbyDelay )
	{
		initLinearMovePath( iBaseX, iBaseY, iTargetX - iBaseX, iTargetY - iBaseY, iTotalTime, iStandbyDelay );
	}

	/**
	 *
	 * @param iBaseX
	 * @param iBaseY
	 * @param iTargetX
	 * @param iTargetY
	 * @param iSpeed
	 */
	public final void initLinearMovePathBySpeed( int iBaseX, int iBaseY, int iTargetX, int iTargetY, int  iSpeed, int iStandbyDelay )
	{
		int iJ = iTargetX - iBaseX;
		int iK  = iTargetY - iBaseY;

		// get hipotinuse
		int iH = ( int )ConstsMacros.sqrt( ( iJ * iJ ) + ( iK * iK ) );

		// Duration in ms is 1000 * distance / speed; 300 px at 150 gives 2000 ms. A zero speed
		// divides by zero here. A zero distance gives a zero duration, which divides by zero in
		// initLinearMovePath.
		initLinearMovePath( iBaseX, iBaseY, iJ, iK, ( int ) ( ( 1000 * iH ) / iSpeed ), iStandbyDelay );
	}

	/**
	 *
	 * @param iElapsedTime
	 */
	public void updateParametricMovePathObject( long  iElapsedTime )
	{
		if( iElapsedTime == 0 )
			return;

		// Path states: 0 waits at the base for sPathStandbyDelay_, 1 runs base to end over
		// sPathTotalTime_, 2 waits at the end, and 3 runs back. A reversed path starts at -1.
		sPathCurrentTime_ += iElapsedTime;

		// if in standby takes the standby delay else takes the move time as limit
		short sLoopLimit = ( ( ( byPathState_ == 0 ) || ( byPathState_ == 2 ) ) ? sPathStandbyDelay_ : sPathTotalTime_ );
		// Only one loop limit is removed per call. A step longer than the current phase spills its
		// remainder into the next phase.
		boolean bRecompute = false;

		// Test if the loop limit have been reached
		if( sPathCurrentTime_ > sLoopLimit )
		{
			// If right substract the loop limit
			sPathCurrentTime_ -= sLoopLimit;

			// update state
			if( byPathState_ >= 0 )
				byPathState_ = ( ( ( byPathState_++ ) > 2 ) ? ( byte ) 0 : byPathState_ );

			bRecompute = true;
		}
		
		// effect time which take the delays into account
		int iWeightedTimeStep =( byPathState_ == 0 ) ? 0 :((byPathState_ == 2)? sPathTotalTime_: ((ConstsMacros.abs(byPathState_) == 1 )? sPathCurrentTime_ :( sPathTotalTime_ - sPathCurrentTime_)));

		// The effective time is 0 in state 0 (at the base) and the full time in state 2 (at the
		// end). It is the running time in states 1 and -1, and the remaining time in state 3, so
		// the return leg mirrors the outward one.
		CrashGameObject movedObject = this;

		// A zero radius selects the linear formula, base + (delta * t) >> 8, where the delta was
		// prescaled by 256. initLinearMovePath does not reset sRadius_.
		if( movedObject.sRadius_ == 0 )
		{
			// Position linéaire en fonction du temps
			short sX = ( short )( movedObject.sPathBasePosX_ + ( ( movedObject.iPathDeltaX_ * iWeightedTimeStep ) >> 8 ) );
			short sY = ( short )( movedObject.sPathBasePosY_ + ( ( movedObject.iPathDeltaY_ * iWeightedTimeStep ) >> 8 ) );

			
			movedObject.sCurPosX_ = sX;
			movedObject.sCurPosY_ = sY;
		}
		else
		{
			// Angle courant sur le cercle
			int A = movedObject.iPathDeltaY_ + ( ( ( movedObject.iPathDeltaX_ * iWeightedTimeStep ) ) >> 8 );

			// Circular: the angle is the start angle in iPathDeltaY_ plus (angular speed * t) >>
			// 8, giving a point on the circle of radius sRadius_ around the base.
			movedObject.sCurPosX_ = ( short )( movedObject.sPathBasePosX_ + ConstsMacros.getTrigoCoord( movedObject.sRadius_ * ConstsMacros.cos( A ) ) );
			movedObject.sCurPosY_ = ( short )( movedObject.sPathBasePosY_ + ConstsMacros.getTrigoCoord( movedObject.sRadius_ * ConstsMacros.sin( A ) ) );
		}

		// The position comes from the path, not from the speeds, so the speeds are zeroed before
		// being rebuilt below.
		movedObject.sYSpeed_ = 0;
		movedObject.sXSpeed_ = 0;

		// Notifie les extrémités d'un chemin circulaire
		if( bRecompute && ( movedObject.sRadius_ != 0 ) )
		{
			// Only circular paths report their ends, and only on the call where the state changed
			// to 2 or 0.
			if( byPathState_ 			== 2 )
			{
				circularEndReached();
			}
			else if( byPathState_ 			== 0 )
			{
				circularStartReached();
			}
		}

		// Vitesses effectives déduites du déplacement
		if( isConfigurationEnabled( 4096 ) )
		{
			// Speeds are rebuilt from the distance moved, in the same pixels-per-1500-ms unit as
			// updateStandardMove. For example, 4 px in 50 ms gives 120. The early return on a zero
			// step keeps the divisor nonzero.
			movedObject.sXSpeed_ = 	( short )( ( ( movedObject.sCurPosX_ - movedObject.sOldPosX_ ) * 1500 ) / iElapsedTime );
			movedObject.sYSpeed_ = 	( short )( ( ( movedObject.sCurPosY_ - movedObject.sOldPosY_ ) * 1500 ) / iElapsedTime );
		}
	}

	/**
	 * Retourne l'étendue du chemin parcouru :
	 * x, y, largeur et hauteur sur 16 bits chacun
	 * 0 si l'objet n'a pas de chemin
	 * @return
	 */
	public final long 	getMovePathExtents()
	{
		int minX,minY,w,h;

		short sStartX, sStartY;
		short sTargetX, sTargetY;

		// Path Move object
		if ( isConfigurationEnabled( 4096 ) )
		{
			if( sRadius_ == 0 )
			{
				sStartX = sPathBasePosX_;
				sStartY = sPathBasePosY_;
				// A linear path's extent is rebuilt from the scaled speed, so it has the same
				// rounding. A 64 px move over 1000 ms gives 16 * 1000 >> 8 = 62.
				sTargetX = ( short )( ( iPathDeltaX_ * sPathTotalTime_ ) >> 8 );
				sTargetY = ( short )( ( iPathDeltaY_ * sPathTotalTime_ ) >> 8 );
			}
			else
			{
				// A circular path is bounded by the square of side 2 * radius centred on the base
				// point.
				sStartX = ( short )( sPathBasePosX_ - ConstsMacros.abs( sRadius_ ) );
				sStartY = ( short )( sPathBasePosY_ - ConstsMacros.abs( sRadius_ ) );
				sTargetX = sTargetY = ( short )( ConstsMacros.abs( sRadius_ ) << 1 );
			}
		}
		else if( isConfigurationEnabled( 1024 ) )
		{
			sStartX = sarrPatrolDestinations_[ 0 ];
			sStartY = sarrPatrolDestinations_[ 1 ];

			sTargetX = ( short )( sarrPatrolDestinations_[ 2 ] - sarrPatrolDestinations_[ 0 ] );
			sTargetY = ( short )( sarrPatrolDestinations_[ 3 ] - sarrPatrolDestinations_[ 1 ] );
		}
		else
			return 0;
		// Dimensions négatives : décale l'origine
		if (sTargetX < 0)
		{
			// A negative extent moves the origin back so the size stays positive. Start 100 with
			// extent -40 becomes start 60, width 40.
			sStartX +=  sTargetX;
			sTargetX = (short)-sTargetX;
		}
		if (sTargetY < 0 )
		{
			sStartY +=  sTargetY;
			sTargetY = (short)-sTargetY;
		}
		
		// Returns bounding box zone
		minX = sStartX + sarrPrimaryBoundingBoxes_[ 0 ];
		minY = sStartY + sarrPrimaryBoundingBoxes_[ 1 ];

		w = sTargetX + sarrPrimaryBoundingBoxes_[ 2 ];
		h =  sTargetY + sarrPrimaryBoundingBoxes_[ 3 ];
		// Packs four signed 16-bit fields into one long, from high to low: minX, minY, width,
		// height. computeUpdateZones unpacks them in the same order and reads a return of 0 as "no
		// path".
		return ( ( ( long )( short )minX << 48 ) & 0xFFFF000000000000L ) | ( ( ( long )( short )minY << 32 ) & 0x0000FFFF00000000L ) | ( ( ( long )( short )w << 16 ) & 0x00000000FFFF0000L ) | ( ( short )h & 0x000000000000FFFFL );
  	}

	/**
	 *
	 */
	public void collideWithMap ( long iElapsedTime )
	{
		CrashGameObject rCollider = this;

		// Update des limites de collision
		short sX							= rCollider.sCurPosX_;
		// Scans every tile touched by the box at either the old or new position, so a fast move
		// cannot jump over a tile. Right and bottom bounds are exclusive, hence the + 1.
		short sY 							= rCollider.sCurPosY_;

		// Recherche les limites
		int sLeft 						= sX + rCollider.sarrPrimaryBoundingBoxes_[ 0 ];
		int sUp 							= sY + rCollider.sarrPrimaryBoundingBoxes_[ 1 ];
		int sRight 						= ( sX + rCollider.sarrPrimaryBoundingBoxes_[ 0 ] ) + rCollider.sarrPrimaryBoundingBoxes_[ 2 ];
		int sDown 						= ( sY + rCollider.sarrPrimaryBoundingBoxes_[ 1 ] ) + rCollider.sarrPrimaryBoundingBoxes_[ 3 ];

		// Limites des cases à parcourir
		int sTileLeft 					= 0;
		int sTileRight 					= 0;
		int sTileUp 						= 0;
		int sTileDown 					= 0;

		// Position avant le déplacement
		int sOldX 						= rCollider.sOldPosX_ + rCollider.sarrPrimaryBoundingBoxes_[ 0 ];
		int sOldY 						= rCollider.sOldPosY_ + rCollider.sarrPrimaryBoundingBoxes_[ 1 ];
		int sOldRight 					= ( rCollider.sOldPosX_ + rCollider.sarrPrimaryBoundingBoxes_[ 0 ] ) + rCollider.sarrPrimaryBoundingBoxes_[ 2 ];
		int sOldDown 					= ( rCollider.sOldPosY_ + rCollider.sarrPrimaryBoundingBoxes_[ 1 ] ) + rCollider.sarrPrimaryBoundingBoxes_[ 3 ];

		// Limites de déplacement uniquement
      sTileLeft                   = sLeft / 16;
      sTileUp                     = sUp / 16;
      sTileRight                  = sRight / 16 + 1;

      sTileDown                   = sDown / 16 + 1;

		// Redimmensionne les limites de collisions
		int sOldTileLeft = sOldX / 16;
		int sOldTileUp = sOldY / 16;
		int sOldTileRight = sOldRight / 16 + 1;
		int sOldTileDown = sOldDown / 16 + 1;

		// Incrémente les limites de façon à recouvrire les anciennes limites de collisions
		if( sOldTileLeft < sTileLeft) 					sTileLeft 		= sOldTileLeft;
		if( sTileRight < sOldTileRight) 					sTileRight 		= sOldTileRight;
		if( sOldTileUp < sTileUp)  						sTileUp 			= sOldTileUp;
		if( sTileDown < sOldTileDown)  					sTileDown 		= sOldTileDown;

		// Teste si l'object n'est pas en dehors de la map
		if( sTileLeft < 0 ) 						sTileLeft 		= 0;
		// Clamped to the map. The upper bounds are exclusive, so clamping to the map size still
		// includes the last row and column.
		if( sTileRight >= GameLoop.sMapWidth_ ) 	sTileRight 		= GameLoop.sMapWidth_;
		if( sTileUp < 0 ) 						sTileUp 			= 0;
		if( sTileDown >= GameLoop.sMapHeight_ ) 	sTileDown 		= GameLoop.sMapHeight_;

		// Sens de parcours en fonction du déplacement
		boolean bIsGoingDown     						= !( rCollider.sYSpeed_ <= 0 && ( rCollider.sYSpeed_ != 0 || rCollider.sCurPosY_ < rCollider.sOldPosY_ ) );
		// Counts as moving down unless the speed is negative or, with zero speed, the object rose
		// since the last cycle. Horizontal works the same way.
		boolean bIsGoingRight    	 					= !( rCollider.sXSpeed_ <= 0 && ( rCollider.sXSpeed_ != 0 || rCollider.sCurPosX_ < rCollider.sOldPosX_ ) );


		// Parcourt toutes les cases
		for( int i = sTileLeft; i < sTileRight; i++ )
		{
			// Garde les coordonnées de la case si on doit commencer de gauche à droite, de haut en bas
			int sX1 = ( bIsGoingRight )? i : ( ( sTileRight - i + sTileLeft ) - 1 );

			// Tiles are visited from the side the object comes from. When moving left the columns
			// run right to left; bounds 3..6 give 5, 4, 3.
			for( int j = sTileUp; j < sTileDown; j++ )
			{
				int sY1 = ( bIsGoingDown )? j : ( ( sTileDown - j + sTileUp ) - 1 );

				// Collide with simple tile
				short sTileInfos = ConstsMacros.getMapTileInfos( sX1, sY1 );
				// Each tile is tested twice, base tile then additional tile. Either test may
				// destroy the object, which ends the scan.
				if( sTileInfos != -1 )
					solveMapCollision( GameLoop.sMapTileExtendInfos_[ sTileInfos ], sX1, sY1 );

				// Si on aie supprimé l'objet
				if( isFrameStateEnabled( ( short )128 ) )
					return;

				// Collide with additional tile
				short[] swarrTileDatas = World.getAdditionnalTileProperty( GameLoop.mapGetAddTileRef( sX1, sY1 ) );
				if( swarrTileDatas != null )
					solveMapCollision( swarrTileDatas, sX1, sY1 );

				// Si on aie supprimé l'objet
				if( isFrameStateEnabled( ( short )128 ) )
					return;
			}
		}
	}

	/**
	 *
	 * @param iElapsedTime
	 */
   public void checkCollisions( long iElapsedTime )
   {
      // Nothing is tested unless some collision bits are set and the object has a box. The map is
      // tested first (collision bit 2), then objects; a destroy during the map pass ends the call.
      if( ( iCollisionBitSet_ != 0 ) && ( isConfigurationEnabled( 512 ) ) )
      {
         // Check if the map should be checked
         if( isCollisionEnabled( 2 ) )
         {
            // Try to collide with the map
            collideWithMap( iElapsedTime );

            if( isFrameStateEnabled( ( short )128 ) )
               return;
         }

         // Collide with objects
         collideWithObjects( iElapsedTime );
      }
   }

   protected boolean alreadyCollided( CrashGameObject rDestination, int iLimit )
   {
      for( int i = 0; i < iLimit; i++ )
      {
         if( rAlreadyCollided_[ i ] == rDestination )
            return true;
      }

      return false;
   }

	/**
	 *
	 */
	private int collideWithObjects( long iElapsedTime, boolean bYIsUp, boolean bObjectIsOnLeft, int iAlreadyCollidedObjectIfLessThanLimit, boolean bSpriteBoundingBox )
   {
      // Walks one list in one direction from this object. It stops at the first object
      // continueCollisionParse rejects, relying on the sort order to rule out everything further.
      CrashGameObject rCollider = this;

      // Check all the colliders in the list
      CrashGameObject rLowerToUpperObj = getFollowingObject( rCollider, bObjectIsOnLeft, bYIsUp );

      int iInfiniteLoopDetector = 0;

      // The next object is fetched before handling, because handling may move or remove the
      // current one, and this object is skipped when met. Destroyed objects and those without a
      // box are passed over without ending the walk.
      while( rLowerToUpperObj != null )
      {
         // Reagit si collision dans la bonne direction
         if( continueCollisionParse( rCollider, rLowerToUpperObj, bYIsUp, bObjectIsOnLeft, bSpriteBoundingBox ) )
         {
            // Prevent infinite loop in case both game lists are out of sync
            ConstsMacros.assert_( ++iInfiniteLoopDetector < 20000, "CrashGameObject collide with upper objects infinite loop detected " );

            // Backup the next one in case the current one get completely removed
            CrashGameObject rNextLowerToUpperObj = getFollowingObject( rLowerToUpperObj, bObjectIsOnLeft, bYIsUp );

            // On evite de traiter la collision où l'objet s'est teste lui meme
            if( rNextLowerToUpperObj == rCollider )
               rNextLowerToUpperObj = getFollowingObject( rNextLowerToUpperObj, bObjectIsOnLeft, bYIsUp );

            // Objet détruit
            if( rLowerToUpperObj.isFrameStateEnabled( ( short )128 ) )
            { }
            // BB collision not active
            else if( rLowerToUpperObj.isConfigurationEnabled( 512 ) == false )
            { }
            // Collision exists
            else if( ( collideWith( rLowerToUpperObj ) ) && ( !alreadyCollided( rLowerToUpperObj, iAlreadyCollidedObjectIfLessThanLimit ) ) )
            {
               if( bSpriteBoundingBox == false )
                  testCollision( rLowerToUpperObj );
               else
                  testSpriteCollision( rLowerToUpperObj );

               // If the object collided is no more alive
               if( isFrameStateEnabled( ( short )128 ) )
                  return iAlreadyCollidedObjectIfLessThanLimit;

               // Adds the objects to the already collided list
               rAlreadyCollided_[ iAlreadyCollidedObjectIfLessThanLimit++ ] = rLowerToUpperObj;

               // rAlreadyCollided_ is one static array of 50, shared by all objects and by
               // computeUpdateZones. The count is threaded through all passes of one
               // collideWithObjects(long) call, so an object met in several passes is handled
               // once.
               ConstsMacros.assert_( iAlreadyCollidedObjectIfLessThanLimit < byAlreadyCollidedSize_, "Already collided list too small " + iAlreadyCollidedObjectIfLessThanLimit );
            }

            // Next object fetched before the update cycle
            rLowerToUpperObj = rNextLowerToUpperObj;
         }
         else
         {
            // Stops Here
            break;
         }
      }

      return iAlreadyCollidedObjectIfLessThanLimit;
	}

	/**
	 * Collide with objects with a physic simple collider
	 */
	protected void simpleCollideWithObject( boolean bSpriteBoundingBox )
	{
		// Check all the colliders in the list
		CrashGameObject rLowerToUpperObj = World.getCrash().rNextGOSimpleCollision_;

		int iInfiniteLoopDetector = 0;

		// Walks the singly linked list after Crash, so Crash, the head, is not tested. Every
		// object with a box is tested, with no already-collided check.
		while( rLowerToUpperObj != null )
		{
			// Prevent infinite loop in case both game lists are out of sync
			ConstsMacros.assert_( ++iInfiniteLoopDetector 		< 20000, "CrashGameObject collide with upper objects infinite loop detected " );

			// Backup the next one in case the current one get completely removed
			CrashGameObject rNextLowerToUpperObj = rLowerToUpperObj.rNextGOSimpleCollision_;

			// BB collision not active
			if( rLowerToUpperObj.isConfigurationEnabled( 512 ) == false )
			{}
			// Collision exists
			else
			{
				if( !bSpriteBoundingBox )
					testCollision( rLowerToUpperObj );
				else
					testSpriteCollision( rLowerToUpperObj );

				// If the object is no more alive
				if( isFrameStateEnabled( ( short )128 ) )
					return;
			}

			// Next object fetched before the update cycle
			rLowerToUpperObj = rNextLowerToUpperObj;
		}

	}
		
	protected void collideWithObjects( long  iElapsedTime )
	{
		int alreadyCollidedCount = 0;
		int startCollisionDir	= 0;
      CrashGameObject rCollider = this;
		
		rCollider.nextLowerToUpperObject();
		// Four passes with i = 0..3: bit 2 picks the list and bit 1 the direction, covering both
		// lists both ways. With option 3 a second set of four uses the sprite box, starting from a
		// fresh count.
		for( int i = startCollisionDir; i < 4; i++ )
		{
			// Parcourt les deux listes dans les deux directions
			alreadyCollidedCount = collideWithObjects( iElapsedTime, ( ( i & 2 ) == 2 ), ( ( i & 1 ) == 1 ), alreadyCollidedCount, false );

			if( rCollider.isFrameStateEnabled( ( short )128 ) )
				return;
		}

		// if the object that collides have two boundings boxes
		if( rCollider.getBoundingBoxOption() 				== 3 )
		{
			alreadyCollidedCount = 0;

			startCollisionDir = 0;

			for( int i = startCollisionDir; i < 4; i++ )
			{
				alreadyCollidedCount = collideWithObjects( iElapsedTime, ( ( i & 2 ) == 2 ), ( ( i & 1 ) == 1 ), alreadyCollidedCount, true );

				if( rCollider.isFrameStateEnabled( ( short )128 ) )
         return;
      }
		}
	}

   protected final void testCollision( CrashGameObject rCollidingObject )
   {
      CrashGameObject rCollider = this;

		// A self-collision is logged with both lists before the assert fires.
		if( rCollidingObject == rCollider )
		{
			DebugConsole.debug( 32, "Object Colliding with itself !!! " + rCollidingObject );
			printLists();
		}

      // Both object should not be the same ( shoud never ever happen )
      ConstsMacros.assert_( rCollidingObject != rCollider, "CrashGameObject.collideWithObjects => This object is trying to collide with itself !" );

      if( collideWith( rCollidingObject ) )
      {
         // Selon l'objet qui collide peuvent arriver différentes choses...
         Collider.solveObjectCollision( rCollider, rCollidingObject );
      }
   }

   protected final void testSpriteCollision( CrashGameObject rCollidingObject )
   {
      CrashGameObject rCollider = this;
      
		// Both object should not be the same ( shoud never ever happen )
      ConstsMacros.assert_( rCollidingObject != rCollider, "CrashGameObject.collideWithObjects => This object is trying to collide with itself !" );

      if( collideWith( rCollidingObject ) )
      {
         // Selon l'objet qui collide peuvent arriver différentes choses...
			Collider.solveSpriteObjectCollision( rCollider, rCollidingObject );
		}
	}

	/**
	 *
	 * @param rDestinationObj
	 * @return
	 */
	protected final boolean collideWith( CrashGameObject rDestinationObj )
	{
      // The collision bitset is tested with the other object's type value, so iCollisionBitSet_
      // lists the types this object reacts to. An object of type 0 never matches.
      return this.isCollisionEnabled( rDestinationObj.getObjectType() );
	}

	/**
	 *
	 */
	public void playLoopedAnim()
	{
		playAnim( true, false, true );
	}

	/**
	 *
	 */
	public void playAnimOnce()
	{
		playAnim( false, false, true );
	}

	/**
	 *
	 */
	public void playAnimOnceAndNotify()
	{
		playAnim( false, true, true );
	}

	// Configuration for the next animation
    protected static int 	iNewAnimation_ 				= -1; 	// Animation

	// Is animation looped
	protected static boolean bLoopAnimation_ 			= true;

	// Animation triggers end notifications
	protected static boolean bNotifyEnd_ 				= false;

	// Stops at last frame
	protected static boolean bStopAtLastFrame_  		= true;

	//
	protected static boolean bStartPaused_  			= false;

	public static void initNewAnimation( int i_NewAnimation, boolean bLoopAnimation, boolean bNotifyEnd, boolean bStopAtLastFrame, boolean bStartPaused )
	{
		// Staged animation settings are static and shared by every object, so stage them just
		// before commitAnimation. Overloads with fewer arguments keep the other values from the
		// last call.
		iNewAnimation_ = i_NewAnimation;
		bLoopAnimation_ = bLoopAnimation;
		bNotifyEnd_ = bNotifyEnd;
		bStopAtLastFrame_ = bStopAtLastFrame;
		bStartPaused_ = bStartPaused;
	}

	public static void configureNewAnimation( int i_NewAnimation, boolean bLoopAnimation, boolean bNotifyEnd, boolean bStopAtLastFrame )
	{
		iNewAnimation_ = i_NewAnimation;
		bLoopAnimation_ = bLoopAnimation;
		bNotifyEnd_ = bNotifyEnd;
		bStopAtLastFrame_ = bStopAtLastFrame;
	}

	public static void configureNewAnimation( int i_NewAnimation, boolean bLoopAnimation, boolean bNotifyEnd )
	{
		iNewAnimation_ = i_NewAnimation;
		bLoopAnimation_ = bLoopAnimation;
		bNotifyEnd_ = bNotifyEnd;
	}

	public static void configureNewAnimation( int i_NewAnimation )
	{
		iNewAnimation_ = i_NewAnimation;
	}

	public void configureNewSidedAnimation( int i_NewLeftAnimation, int i_NewRightAnimation )
	{
		if( isFacingLeft() )
			iNewAnimation_ = i_NewLeftAnimation;
		else
			iNewAnimation_ = i_NewRightAnimation;
	}

	public void configureNewSidedAnimation( int i_NewLeftAnimation, int i_NewRightAnimation, boolean bLoopAnimation, boolean bNotifyEnd )
	{
		if( isFacingLeft() )
			iNewAnimation_ = i_NewLeftAnimation;
		else
			iNewAnimation_ = i_NewRightAnimation;

		bNotifyEnd_ = bNotifyEnd;
		bLoopAnimation_ = bLoopAnimation;
	}

	//Pause the current animation
	public void pauseAnim()
	{
		rSprite_.pauseAnim();
	}

	//Play paused animation
	public void resumeAnim()
	{
		rSprite_.resumeAnim();
	}

	/**
	 * Launches the new animation registered in the preanimation configuration
	 */
	public void commitAnimation()
	{
		// If an animation have been registered for future execution
		if( iNewAnimation_ != -1 && rSprite_ != null )
		{
			//set the animation index for the sprite
			setAnimation( iNewAnimation_ );

			// Staged values are not cleared after use, so a later commit without staging replays
			// them.
			playAnim( bLoopAnimation_, bNotifyEnd_, bStopAtLastFrame_ );

			// If paused start paused
			if( bStartPaused_ )
				pauseAnim();
		}
	}

	/**
	 * Play current animation
	 */
	public void playAnim(boolean bLooped,boolean bMustNotify,boolean bStopAtLast)
	{
		ConstsMacros.assert_( rSprite_ != null, "CrashGameObject.playLoopedAnim => rSprite_ must not be null." );
		if(bLooped)
		rSprite_.playLoopedAnim();
	    else
		{
            rSprite_.playAnim(bMustNotify);
			rSprite_.stopAnimationOnLastFrame(bStopAtLast);
		}
				
		rSprite_.bAnimationEnded 	= false;

		// Rebuilt after each play because a type 1 box follows the current animation.
		updateBoundingBox();  	
	}
     
	public void updateBoundingBox()
	{		
		// Option 1 recomputes the primary box from the sprite on every call; options 2 and 3
		// compute it only when missing. The old box is made once from the first values. Option 3
		// also recomputes the sprite box each call. All of these need rSprite_.
		if( getBoundingBoxOption() == 1 )
		{
			if( sarrPrimaryBoundingBoxes_ == null )
     {
         sarrPrimaryBoundingBoxes_ = new short[ 5 ];
         sarrPrimaryBoundingBoxes_[ 4 ] = -1;
      }

			rSprite_.computeGameplayBoundingBox( sarrPrimaryBoundingBoxes_ );

         if( sarrOldBoundingBox_ == null )
         {
				// Oldies
				sarrOldBoundingBox_ 			= new 	 short[ 4 ];
				sarrOldBoundingBox_[ 0 ] 		= sarrPrimaryBoundingBoxes_[ 0 ];
				sarrOldBoundingBox_[ 1 ] 		= sarrPrimaryBoundingBoxes_[ 1 ];
				sarrOldBoundingBox_[ 2 ] 		= sarrPrimaryBoundingBoxes_[ 2 ];
				sarrOldBoundingBox_[ 3 ] 		= sarrPrimaryBoundingBoxes_[ 3 ];
			}
		}
		else if( getBoundingBoxOption() == 2 || getBoundingBoxOption() == 3 )
		{
			if( sarrPrimaryBoundingBoxes_ == null )
			{
         sarrPrimaryBoundingBoxes_ = new short[ 5 ];
         sarrPrimaryBoundingBoxes_[ 4 ] = -1;
         rSprite_.computeGameplayBoundingBox( sarrPrimaryBoundingBoxes_ );
      }

			if( sarrOldBoundingBox_ == null )
      {
				sarrOldBoundingBox_ = new short[ 4 ];
				sarrOldBoundingBox_[ 0 ] = sarrPrimaryBoundingBoxes_[ 0 ];
				sarrOldBoundingBox_[ 1 ] = sarrPrimaryBoundingBoxes_[ 1 ];
				sarrOldBoundingBox_[ 2 ] = sarrPrimaryBoundingBoxes_[ 2 ];
				sarrOldBoundingBox_[ 3 ] = sarrPrimaryBoundingBoxes_[ 3 ];
			}
		}

		// Compute sprite bounding box if any
		if( getBoundingBoxOption() == 3 )
		{
         if( sarrSecondaryBoundingBoxes_ == null )
          {
            sarrSecondaryBoundingBoxes_ = new short[ 5 ];
            sarrSecondaryBoundingBoxes_[ 4 ] = -1;
         }

         rSprite_.computeGameplayBoundingBox( sarrSecondaryBoundingBoxes_ );
      }
	}

	/**
	 *
	 * @param iLostHP
	 */
	public void hit( int iLostHP )
	{
	}

	/**
	 *
	 */
	public final void destroy()
	{
	    // l'objet a été détruit, il n'y aura plus de mise à jour
	    enableFrameState( ( short )128 );
	    // Removal is deferred. 128 stops updates and collisions now; 1024 makes the next
	    // clearFrameState call commitDestroy.
	    enableFrameState( ( short )1024 );
	}

	public void commitDestroy()
	{
		// Remove Object From Environnement
		CrashEngine.removeObject( this );
		
		// Release associated data
		if ( isConfigurationEnabled( 2097152 ) )
		{
			// Only temporary objects (2097152) release their data here.
			releaseDatas();
		}
	}

   /**
	* Release Allocated Stuff
	*/
   public void releaseDatas()
	{
		// Reset Attributes
		resetObject();

      // resetObject runs first, clearing collision bits and all list links. unloadImage follows,
      // since byImage_ survives resetObject.
      sFrameStateBitSet_ = 0;

		super.releaseDatas();

		// Release image(s)
		unloadImage();

		//
		iarrAvailableEventsForEachState_ 		= null;

		sarrSecondaryBoundingBoxes_ 			= null;

		sarrPrimaryBoundingBoxes_			 	= null;

		sarrOldBoundingBox_ 					= null;

		sarrAbsoluteUpdateZone_ 				= null;
   }

	/**
	 *
	 * @param sEvent
	 */
	public final void handleEvent( short sEvent )
	{
		// Test si un event est activé
		if ( isEventEnabled( sEvent ) )
		{
			handleEnabledEvent( sEvent );
		}
	}

	/**
	 * Handles the script's events
	 *
	 * @param sEvent
	 * The received event
	 */
	//OVERRIDDEN
	public void handleEnabledEvent( short sEvent )
	{

	}

	/**
	 * Allows the object to add itself to the update or paintable list at the right time
	 */
	public void completeObject()
	{}

	/**
	 * Notifie à l'objet qu'il est hors de l'écran
	 */
	public void notifyOutOfScreen()
	{}

	/**
	 * Notifie à l'objet qu'il est partiellement sur l'écran
	 */
	public void notifyPartiallyOnScreen()
	{}


	/**
	 * Notifie à l'objet qu'il est sorti de la map
	 */
	public void notifyObjectOutOfTheMap()
	{}


	/**
	 * Load the object Settings from a file
	 */
	public int loadObjectSettings( int iCurrentInitializerFaceConfig, int iCurrentInitializerObjectType, int iCurrentX, int iCurrentY, short[] sarrParamTable )
	{
		return -1;
	}

	/**
	 * solve collision with an object
	  */
	public void solveCollision( CrashGameObject rCollider, int iCollisionType, int iLastXMoveDir )
	{

	}

	public void solveSpriteCollision( CrashGameObject rCollider, int iCollisionType, int iLastXMoveDir )
	{

	}

	/**
	 * Map collision type callBack
	 * @param sarrTile Extended type info of the tile with which object is colliding
	 * @param iCollisionType
	 * @param iLastXMoveDir
	  */
	
	public void solveCollision( short[] sarrTile, int iCollisionType, int iLastXMoveDir, int iLastYMoveDir )
	{

	}

	/**
	 * Map collision callBack of the Collider: penetration and lengths of the colliding tile
	  */
	public void solveCollision( short[] sarrTile, int iPenetrationX, int iPenetrationY, int iLengthX, int iLengthY )
	{

	}

	/**
	 * Résout la collision entre cet objet et une tile
	 * @param swarrTileDatas Extended info on the collisioning tile
	 * @param sX map coord of tile
	 * @param sY map coord of tile
	 */
	public void solveMapCollision( short[] swarrTileDatas, int sX, int sY )
	{
			ConstsMacros.assert_( swarrTileDatas.length 		== 4, "CrashGameObject.CollideWithMap -> Invalid tile extended infos size !" );

			short sTilePattern = swarrTileDatas[ 0 ];

			// Pas de collision sur cette case
			if( ( sTilePattern != 0 ) && ( swarrTileDatas[ 3 ] != 1 ) )
			{
				// Recupere les bandes de collision de la case
				short sLeftBound = swarrTileDatas[ 1 ];
				short sRightBound = swarrTileDatas[ 2 ];

				DebugConsole.debug( 32, "Collide : " + sTilePattern );

				Collider.solveObjectCollisionWithTile( this, sX, sY, swarrTileDatas );
			}
	}

	public void reactToBumper( Bumper rBumper )
	{
	}

	/**
	 * Map Kind of Event
	 * @param sEventFlag
	 * @return
	 */
	public long mapEvent( short  sEventFlag )
  {
    // Map nothing automatically
    return -1;
  }   

		  /**
   * Set Animation depending on the direction and info about last collision
   */
    public void setAnimationIfNecessary(boolean bForceAnim)
	{
	}

	/**
	  * CollisionSortConfiguration
	*/
	public static void setCurrentCollisionSort(byte sSort)
	{
		byCurrentCollisionSort_ = sSort;
	}

	public static final byte getCurrentCollisionSort()
	{
		return byCurrentCollisionSort_ ;
	}
	/**
   * returns the coordinate on the collision axis
   */
  protected static  int getTestedLimit( CrashGameObject rCollidedObject,boolean bObjectIsOnLeft )
  {
		
		// Returns -1, with an assert, when sorting is off (bySortNone_).
		int iLimit = -1;		
		if( byCurrentCollisionSort_ == byHorizontalSort_ )
		{
			if( !bObjectIsOnLeft )
			{
				iLimit = ( int )rCollidedObject.getLeftLimitIFP();
			}
			else
			{
				iLimit = ( int )rCollidedObject.getRightLimitIFP();
			}
		}
		else if( byCurrentCollisionSort_ == byVerticalSort_ )
		{
			if( bObjectIsOnLeft )
			{
				iLimit = ( int )rCollidedObject.getTopLimitIFP();
			}
			else
			{
				iLimit = ( int )rCollidedObject.getBottomLimitIFP();
			}
		}
		else
		{
			ConstsMacros.assert_(false, "CrashGameObject.getTestedLimit => Invalid sort !" );
		}

    return iLimit;
  }

	
	/**
	  * returns the coordinate on the collision axis
      * but bases on the objects old position
* @param bObjectIsOnLeft Value used to determine which value to use ( the one on the left side of the object or the one on the right side )
	*/
  protected static int getOldTestedLimit( CrashGameObject rCollidedObject, boolean bObjectIsOnLeft )
  {
	//
		int iLimit = -1;
		
		if( byCurrentCollisionSort_ 			== byHorizontalSort_ )
		{
			if( !bObjectIsOnLeft )
			{
				iLimit = ( int )rCollidedObject.getOldLeftLimitIFP();
			}
			else
			{
				iLimit = ( int )rCollidedObject.getOldRightLimitIFP();
			}
		}
		else if( byCurrentCollisionSort_ 			== byVerticalSort_ )
		{
			if( bObjectIsOnLeft )
			{
				iLimit = ( int )rCollidedObject.getOldTopLimitIFP();
			}
			else
			{
				iLimit = ( int )rCollidedObject.getOldBottomLimitIFP();
			}
		}
		else
		{
			ConstsMacros.assert_(false, "CrashGameObject.getTestedLimit => Invalid sort !" );
		}

    return iLimit;
  }

	/**
	 * Returns the coordinate on the collision axis
	 * @param bObjectIsOnLeft Value used to determine which value to use ( the one on the left side of the object or the one on the right side )
	*/
	protected static int getSpriteTestedLimit( CrashGameObject rSelectedObj, boolean bObjectIsOnLeft )
	{
		//
		int iLimit = -1;

		if( byCurrentCollisionSort_ == CrashGameObject.byHorizontalSort_ )
		{
			if( !bObjectIsOnLeft )
			{
				iLimit = ( int )rSelectedObj.getSpriteLeftLimitIFP();
			}
			else
			{
				iLimit = (int)rSelectedObj.getSpriteRightLimitIFP();
			}
		}
		else if( byCurrentCollisionSort_ == CrashGameObject.byVerticalSort_ )
		{
			if( bObjectIsOnLeft )
			{
				iLimit = ( int )rSelectedObj.getSpriteTopLimitIFP();
			}
			else
			{
				iLimit = ( int )rSelectedObj.getSpriteBottomLimitIFP();
			}
		}
		else
		{
			ConstsMacros.assert_( false, "CrashGameObject.getTestedLimit => Invalid sort !" );
		}

		return iLimit;
	}

	/**
	  * returns the coordinate on the collision axis orthogonnal to current collision axis
	*/
	protected static int getOtherLimit( CrashGameObject rCollidedObject, boolean bObjectIsOnLeft )
	{
		int iLimit = -1;
		
		if( byCurrentCollisionSort_ == byVerticalSort_ )
		{
			if( bObjectIsOnLeft )
			{
				iLimit = ( int )rCollidedObject.getLeftLimitIFP();
			}
			else
			{
				iLimit = ( int )rCollidedObject.getRightLimitIFP();
			}
		}
		else if( byCurrentCollisionSort_ 			== byHorizontalSort_ )
		{
			if( bObjectIsOnLeft )
			{
				iLimit = ( int )rCollidedObject.getTopLimitIFP();
			}
			else
			{
				iLimit = ( int )rCollidedObject.getBottomLimitIFP();
			}
		}
		else
		{
			ConstsMacros.assert_(false, "CrashGameObject.getTestedLimit => Invalid sort !" );
		}

		return iLimit;
	}

  /**
   * return true if the tested limit of collidedObject is greater or equal to the one of colliderObject
*/
  protected static boolean isBefore( CrashGameObject rCollidedObject, CrashGameObject rColliderObject, boolean bObjectIsOnLeft )
  {
    int iLimitCollidedObj = getTestedLimit( rCollidedObject, bObjectIsOnLeft );
    int iLimitCollider = getTestedLimit( rColliderObject, bObjectIsOnLeft );

		return ( iLimitCollidedObj  >= iLimitCollider );
	}

	/**
	 *
	 */
	protected static boolean isAfter( CrashGameObject rCollidedObject, CrashGameObject rColliderObject, boolean bObjectIsOnLeft )
	{
		int iLimitCollidedObj=getTestedLimit( rCollidedObject, bObjectIsOnLeft );
		int iLimitCollider=getTestedLimit( rColliderObject, bObjectIsOnLeft );
		return ( iLimitCollidedObj < iLimitCollider );
	}

  protected static boolean compareObjects( CrashGameObject rCollidedObject, CrashGameObject rColliderObject, boolean bObjectIsOnLeft )
  {
    return ( bObjectIsOnLeft ) ? isBefore( rCollidedObject, rColliderObject, bObjectIsOnLeft ) : isAfter( rCollidedObject, rColliderObject, bObjectIsOnLeft );
}

  /**
   * Compare les objets, le résultat est inversé si bYIsUp est faux
	*/
  protected static boolean compareObjects( CrashGameObject rCollidedObject, CrashGameObject rColliderObject, boolean bObjectIsOnLeft, boolean bYIsUp )
  {
    boolean bResult = compareObjects( rCollidedObject, rColliderObject, bObjectIsOnLeft );

		return bYIsUp ? bResult : !bResult;
		}
	/**
	 * Test if The collision process has to continue parsing the collision list
    * it takes care of the older positions
*/
  protected static boolean continueCollisionParse( CrashGameObject rCurrentSelectedObject, CrashGameObject rdestination, boolean bObjectIsOnLeft, boolean bYIsUp, boolean bSpriteBoundingBox )
  {
    // In the box pass each limit is widened to whichever of the old and new positions reaches
    // further, so objects passed during a fast move still count as reached. The sprite pass uses
    // current limits only. Returns whether the walk should go on.
    if( bYIsUp )
    {
      bObjectIsOnLeft = !bObjectIsOnLeft;
    }

		int iSelectedObjectLimit = ( !bSpriteBoundingBox ) ? getTestedLimit( rCurrentSelectedObject, bObjectIsOnLeft ) : getSpriteTestedLimit( rCurrentSelectedObject, bObjectIsOnLeft );
		int currentDestinationLimit = getTestedLimit( rdestination, !bObjectIsOnLeft );

		if (!bSpriteBoundingBox)
		{
			int iSelectedObjectOldLimit = getOldTestedLimit( rCurrentSelectedObject, bObjectIsOnLeft );
			int currentDestinationOldLimit = getOldTestedLimit( rdestination, !bObjectIsOnLeft );

			// Garde la limite la plus étendue entre l'ancienne et la nouvelle position
			if( ( bObjectIsOnLeft && iSelectedObjectOldLimit > iSelectedObjectLimit ) || ( !bObjectIsOnLeft && iSelectedObjectOldLimit < iSelectedObjectLimit ) )
			{
				iSelectedObjectLimit = iSelectedObjectOldLimit;
			}

			if( ( bObjectIsOnLeft && currentDestinationOldLimit < currentDestinationLimit ) || ( !bObjectIsOnLeft && currentDestinationOldLimit > currentDestinationLimit ) )
			{
				currentDestinationLimit = currentDestinationOldLimit;
			}
		}


		if( bObjectIsOnLeft )
			return( iSelectedObjectLimit >= currentDestinationLimit );
		else
			return( iSelectedObjectLimit <= currentDestinationLimit );
	}


	/* Collision Lists management
*/
  public static final CrashGameObject getListHead( boolean bHorizontal )
  {
    return  bHorizontal ? rLowerToUpperList_ : rUpperToLowerList_;
  }

  protected static void setListHead( boolean bHorizontal, CrashGameObject rFirstObject )
  {
    if( bHorizontal )
		{
			rLowerToUpperList_ = rFirstObject;
    }
    else
      rUpperToLowerList_ = rFirstObject;
  }

	/**
	  * insert an object at its sorted place in the selected collision list
	*/
	public static void insertNewObject( CrashGameObject rNewObj, boolean bHorizontal )
  {
    // With horizontal sort, the true list runs by increasing right edge and the false list by
    // decreasing left edge. With vertical sort they run by increasing top and decreasing bottom. A
    // new object lands ahead of equal keys in the true list and after them in the false list.
    CrashGameObject rFirstObject = getListHead( bHorizontal );

    if( rFirstObject == null )
			setListHead( bHorizontal, rNewObj );
    else
    {
      CrashGameObject rPreviousStop = null;
			while( rFirstObject != null && !compareObjects( rFirstObject, rNewObj, bHorizontal ) )
      {
        rPreviousStop = rFirstObject;
        rFirstObject = rFirstObject.nextObject( bHorizontal );
      }

			// insert the object in the list
      rNewObj.setNextObject( rFirstObject, bHorizontal );
      rNewObj.setPreviousObject( rPreviousStop, bHorizontal );

			// If the walk ran off the end, the object becomes the tail. With no predecessor it
			// becomes the head.
			if(rFirstObject != null)
				rFirstObject.setPreviousObject( rNewObj, bHorizontal );
			if( rPreviousStop == null )
				setListHead( bHorizontal, rNewObj );
			else
				rPreviousStop.setNextObject( rNewObj, bHorizontal );
		}
	}

	/**
    * Replace l'objet dans les deux listes après un déplacement
	*/
	protected static void moveObject( CrashGameObject rMovedObject, boolean bUpward )
  {
    // Objects of type 262144 are never re-sorted. The two lists are ordered in opposite senses, so
    // each is walked in the opposite direction for the same move.
    if( rMovedObject.getObjectType() == 262144 )
      return;

    //
    moveObjectInList( rMovedObject, !bUpward, true );
    moveObjectInList( rMovedObject, bUpward, false );
	}

	/**
	 *
	 */
	protected final static  CrashGameObject getFollowingObject( CrashGameObject rLowerToUpperObject, boolean bObjectIsOnLeft, boolean bYIsUp )
	{
		// "Following" is the previous link when bObjectIsOnLeft is true and the next link
		// otherwise; bYIsUp picks the list.
		return  bObjectIsOnLeft ? rLowerToUpperObject.previousObject( bYIsUp ) : rLowerToUpperObject.nextObject( bYIsUp );
	}

	/**
	 *
	 */
	protected final static  CrashGameObject getPrecedingObject( CrashGameObject rLowerToUpperObject, boolean bObjectIsOnLeft, boolean bYIsUp )
	{
		return getFollowingObject( rLowerToUpperObject, !bObjectIsOnLeft, bYIsUp );
	}

  /**
   *
	*/
  protected static void setFollowingObject( CrashGameObject rCurrentObj, boolean bObjectIsOnLeft, boolean bYIsUp, CrashGameObject rObjectToInsert )
  {
		if( bObjectIsOnLeft )
      rCurrentObj.setPreviousObject( rObjectToInsert, bYIsUp );
    else
      rCurrentObj.setNextObject( rObjectToInsert, bYIsUp );
  }

  /**
   *
	*/
  protected static void setPrecedingObject( CrashGameObject rCurrentObject, boolean bObjectIsOnLeft, boolean bYIsUp, CrashGameObject rObjectToInsert )
  {
    setFollowingObject( rCurrentObject, !bObjectIsOnLeft, bYIsUp, rObjectToInsert );
  }

	/**
    * extract object rCurrentObject from both collision lists
  */
	public static void removeObjectFromBothCollisionsList( CrashGameObject rCurrentObject )
  {
    removeObject( rCurrentObject, true );
    removeObject( rCurrentObject, false );
  }

	/**
	  * extract selected object from the collision list Fix the neighbours next and
    * previous links in the collision list
  */
  protected static void removeObject( CrashGameObject rCurrentObject, boolean bHorizontal )
  {
    //
    CrashGameObject rCurPre = rCurrentObject.previousObject( bHorizontal );
    CrashGameObject rCurNext = rCurrentObject.nextObject( bHorizontal );

		// Tests the links
    if ( ( rCurPre != null ) && ( rCurPre == rCurNext ) )
    {
      // Equal non-null neighbours mean two objects link to each other in a loop; this is only
      // asserted.
      ConstsMacros.assert_( rCurPre != rCurNext, "CrashGameObject.removeObject => Previous and next are equals !" );
    }

		// Remove the object from the collision list
    if( rCurPre != null )
      rCurPre.setNextObject( rCurNext, bHorizontal );
    if( rCurNext != null )
      rCurNext.setPreviousObject( rCurPre, bHorizontal );

		// reset the current object links
    rCurrentObject.setNextObject( null, bHorizontal );
    rCurrentObject.setPreviousObject( null, bHorizontal );

		// Reset the root pointer if necessary
    if( rCurrentObject == getListHead( bHorizontal ) )
    {
      // The head passes to the successor. The object's own links are cleared, so a later
      // removeObject leaves the lists unchanged.
      setListHead( bHorizontal, rCurNext );
    }
  }

	/**
    * general move selected object in the selected list Assumes that the object has
    * already moved and its new position has been set
	*/
  protected static void moveObjectInList( CrashGameObject rCurrentObj, boolean bObjectIsOnLeft, boolean bYIsUp )
  {
		// init the pointers the last object and the current object
     CrashGameObject rCurSelected = rCurrentObj;
    // Assumes the new position is already set. The walk goes only one way from the old place, so
    // the list stays sorted only if the direction given matches the actual change.
    CrashGameObject rCurNext = getFollowingObject( rCurrentObj, bObjectIsOnLeft, bYIsUp );
    CrashGameObject rCurPre = getPrecedingObject( rCurrentObj, bObjectIsOnLeft, bYIsUp );

		// L'objet n'est dans aucune liste
    if(( rCurNext == null ) && ( rCurPre == null ))
    {
		    // An object with no neighbours is taken as unlinked and left alone. A one-entry list
		    // is therefore never touched.
		    return;
	  }

    // Remove the object from the list
    if( rCurPre != null )
    {
      setFollowingObject( rCurPre, bObjectIsOnLeft, bYIsUp, rCurNext );
    }
    if( rCurNext != null )
    {
      setPrecedingObject( rCurNext, bObjectIsOnLeft, bYIsUp, rCurPre );
    }

    // If the object was the head, the head moves to its successor before the object is relinked.
    if( getListHead( bYIsUp ) == rCurrentObj )
      setListHead( bYIsUp, rCurrentObj.nextObject( bYIsUp ) );

		// Traverse the collisionlist to find the sort place for the object
    while( rCurNext != null )
    {
      // Passes every entry that must stay ahead of the moved object and stops at the first that
      // must follow it.
      if( compareObjects( rCurNext, rCurSelected, bYIsUp, bObjectIsOnLeft ) )
			{
        rCurPre = rCurNext;
        rCurNext = getFollowingObject( rCurNext, bObjectIsOnLeft, bYIsUp );
			}
			else
				break;
		}


    // Place the object in the sorted list
    
    setFollowingObject( rCurrentObj, bObjectIsOnLeft, bYIsUp, rCurNext );
    setPrecedingObject( rCurrentObj, bObjectIsOnLeft, bYIsUp, rCurPre );

    if( rCurNext != null )
		{
      setPrecedingObject( rCurNext, bObjectIsOnLeft, bYIsUp, rCurrentObj );
		}

    else
    {
			// Running off the end in the "previous" direction means the object is now first, so it
			// becomes the head.
			if( bObjectIsOnLeft )
        setListHead( bYIsUp, rCurrentObj );
		}

    if( rCurPre != null )
			setFollowingObject( rCurPre, bObjectIsOnLeft, bYIsUp, rCurrentObj );
		else
		{
      if( !bObjectIsOnLeft )
        setListHead( bYIsUp, rCurrentObj );
		}
	}

	/**
   * DEBUG FUNCTIONS
	*/
  public static boolean checkSortedLists()
  {
		 boolean bTemp = checkList( true );
		 boolean bTemp2 = checkList( false );

		return bTemp && bTemp2;
	}

	protected static boolean checkList( boolean bHorizontal )
	{
		boolean bSortedList = true;

		CrashGameObject rCurHead = getListHead( bHorizontal );

    while(( rCurHead != null ) && ( rCurHead.nextObject( bHorizontal ) != null ))
    {
      bSortedList = bSortedList && !compareObjects( rCurHead, rCurHead.nextObject( bHorizontal ), bHorizontal );

			// Get the next object
      rCurHead = rCurHead.nextObject( bHorizontal );
		}

		return bSortedList;
  }

	protected static void printList( boolean bHorizontal, String strList )
  {
    CrashGameObject rCurHead = getListHead( bHorizontal );

    while( rCurHead != null )
    {
      strList += "( " + rCurHead + " ) / " + getTestedLimit( rCurHead, bHorizontal ) + ", ";

			// Goes to Next Object
      rCurHead = rCurHead.nextObject( bHorizontal );
		}

    DebugConsole.debug( 32, strList );
	}

	public static void printLists()
	{
		printList( true, "Lower To Upper List : " );
		printList( false, "Upper To Lower List : " );
	}

  static public void collisionListTest()
  {
    CrashGameObject[] rarrCurObjects = new CrashGameObject[ 10 ];

    for( int i = 0; i < 10; i++ )
    {
      rarrCurObjects[ i ].setPositionOnGlobalSpace( ConstsMacros.random( 0, 500 ), 0 );

		// Tests the object insertion position in the lists
      insertNewObject( rarrCurObjects[ i ], true );
			insertNewObject( rarrCurObjects[ i ], false );
    }

    printLists();

    while( true )
    {

			// move a random object to a random point on the X axis
      int iRandomObj = ConstsMacros.random( 0, 9 );
      int prex = rarrCurObjects[ iRandomObj ].sCurPosX_;

      rarrCurObjects[ iRandomObj ].setPositionOnGlobalSpace( ConstsMacros.random( 0, 500 ), 0 );

      moveObject( rarrCurObjects[ iRandomObj ], ( ( prex < rarrCurObjects[ iRandomObj ].sCurPosX_ ) ) );

			//debug
			if( !checkSortedLists() )
      {
        DebugConsole.debug( 32, "Sort Incorrect !" );
			}
			printLists();
		}
	}
	
	/**
	*Clean all links of the object
	*/
	public void cleanCollisionLists()
	{
				this.rNextLowerToUpperObject_ = null;
				this.rPreviousLowerToUpperObject_ = null;
				this.rNextUpperToLowerObject_ = null;
				this.rPreviousUpperToLowerObject_ = null;
				
				this.rNextPaintable_ = null;
				this.rPreviousPaintable_ = null;
	}

	/**
	*Clean The collision lists heads
	*/
	static public void cleanStaticCollisionLists()
	{
				rLowerToUpperList_ = null;
				rUpperToLowerList_ = null;
	}

	/**
	 *
	 * @param rObject
	 * @param rObjectToInsert
	 */
	static public void insertBeforePaintable( CrashGameObject rObject, CrashGameObject rObjectToInsert )
	{
		// Make the back links
		if( rObject.previousPaintable() 				!= null )
			rObject.previousPaintable().rNextPaintable_ 			= rObjectToInsert;

		// The paint list keeps no head pointer here. Any head reference held elsewhere must be
		// updated by the caller when inserting before the first object or removing it.
		rObjectToInsert.rPreviousPaintable_ 			= rObject.previousPaintable();

		// Make the next links
		rObject.rPreviousPaintable_ 					= rObjectToInsert;
		rObjectToInsert.rNextPaintable_ 				= rObject;
	}

	/**
	 *
	 * @param rObject
	 * @param rObjectToInsert
	 */
	static public void insertAfterPaintable( CrashGameObject rObject, CrashGameObject rObjectToInsert )
	{
		// make the back links
		if(rObject.nextPaintable() 				!= null)
			rObject.nextPaintable().rPreviousPaintable_ 			= rObjectToInsert;

		rObjectToInsert.rNextPaintable_ = rObject.nextPaintable();

		// make the next links
		rObject.rNextPaintable_ = rObjectToInsert;

		rObjectToInsert.rPreviousPaintable_ = rObject;
	}

	/**
	 *
	 * @param rObject
	 */
	static public void removePaintable( CrashGameObject rObject )
		{
		// Remove this object from the list
		if( rObject.previousPaintable() 				!= null )
			rObject.previousPaintable().rNextPaintable_ = rObject.nextPaintable();

		if( rObject.nextPaintable() != null )
			rObject.nextPaintable().rPreviousPaintable_ = rObject.previousPaintable();

		// Reset the links
		rObject.rPreviousPaintable_ = null;
		rObject.rNextPaintable_ = null;
	}

	/**
	 *Clean The display list links
	*/
	public void cleanPaintableLists()
	{
		rNextPaintable_ = null;
		rPreviousPaintable_ = null;
	}

	public static int getUpdateZoneLimit( short[] swarrUpdateZone_, boolean bStartLimit )
	{
		int iLimit = -1;
		if( byCurrentCollisionSort_ == byHorizontalSort_ )
		{
			if( bStartLimit )
			{
				iLimit = ( int )swarrUpdateZone_[ 0 ];
			}
			else
			{
				iLimit = ( int )swarrUpdateZone_[ 0 ] + swarrUpdateZone_[ 2 ];
			}
		}
		else if( byCurrentCollisionSort_ == byVerticalSort_ )
		{
			if( bStartLimit )
			{
				iLimit = ( int )swarrUpdateZone_[ 1 ];
			}
			else
			{
				iLimit = ( int )swarrUpdateZone_[ 1 ] + swarrUpdateZone_[ 3 ];
			}
		}
		else
    {
			ConstsMacros.assert_(false, "CrashGameObject.getTestedLimit => Invalid sort !" );
		}

		return iLimit;
	}

  public static boolean mightBeUpdated( CrashGameObject rObject, short[] swarrUpdateZone_ )
  {
		// True only when the object's span on the sort axis lies wholly within the zone's span.
		// getFirstObjectToUpdate stops at the first object that fails it.
		return ( getTestedLimit( rObject, false ) >= getUpdateZoneLimit( swarrUpdateZone_, true ) ) && ( getTestedLimit( rObject, true ) <= getUpdateZoneLimit( swarrUpdateZone_, false ) );
  }

	/**
    * test if an object needs to be updated or not
	*/
  public static boolean isInUpdateZone( CrashGameObject rObject, short[] swarrUpdateZone_ )
  {
		// swarrUpdateZone_ is (x, y, width, height). A null object, or one with config 1 cleared,
		// is never inside.
		if( rObject == null || !rObject.isConfigurationEnabled( 1 ) )
			return false;
		
		// Mode 0 tests whether the primary box overlaps, edges inclusive.
		if( rObject.byUpdateZone_ == 0 )
		{
			// Convert to absolute Bounding Box
			ConstsMacros.assert_( rObject.sarrPrimaryBoundingBoxes_ != null, "null update zone" );

      return rObject.sCurPosX_ + rObject.sarrPrimaryBoundingBoxes_[ 0 ] + rObject.sarrPrimaryBoundingBoxes_[ 2 ] >= swarrUpdateZone_[ 0 ] && rObject.sCurPosX_ + rObject.sarrPrimaryBoundingBoxes_[ 0 ] <= swarrUpdateZone_[ 0 ] + swarrUpdateZone_[ 2 ] && rObject.sCurPosY_ + rObject.sarrPrimaryBoundingBoxes_[ 1 ] + rObject.sarrPrimaryBoundingBoxes_[ 3 ] >= swarrUpdateZone_[ 1 ] && rObject.sCurPosY_ + rObject.sarrPrimaryBoundingBoxes_[ 1 ] <= swarrUpdateZone_[ 1 ] + swarrUpdateZone_[ 3 ];
		}
		else if( rObject.byUpdateZone_ == 1 )
		{
       // Mode 1 tests whether the absolute zone overlaps or, for a moving object, whether its
       // current box does.
       return ( rObject.sarrAbsoluteUpdateZone_[ 2 ] >= swarrUpdateZone_[ 0 ] && rObject.sarrAbsoluteUpdateZone_[ 0 ] <= swarrUpdateZone_[ 0 ] + swarrUpdateZone_[ 2 ] &&	rObject.sarrAbsoluteUpdateZone_[ 3 ] >= swarrUpdateZone_[ 1 ] && rObject.sarrAbsoluteUpdateZone_[ 1 ] <= swarrUpdateZone_[ 1 ] + swarrUpdateZone_[ 3 ] ) || (rObject.isConfigurationEnabled( 256 ) && rObject.sCurPosX_ + rObject.sarrPrimaryBoundingBoxes_[0] + rObject.sarrPrimaryBoundingBoxes_[2] >= swarrUpdateZone_[0] && rObject.sCurPosX_ + rObject.sarrPrimaryBoundingBoxes_[ 0 ] <= swarrUpdateZone_[ 0 ] + swarrUpdateZone_[ 2 ] && rObject.sCurPosY_ + rObject.sarrPrimaryBoundingBoxes_[ 1 ] + rObject.sarrPrimaryBoundingBoxes_[ 3 ] >= swarrUpdateZone_[ 1 ] && rObject.sCurPosY_ + rObject.sarrPrimaryBoundingBoxes_[ 1 ] <= swarrUpdateZone_[ 1 ] + swarrUpdateZone_[ 3 ] );
		}

       // Otherwise only the position is tested, and it must be strictly inside.
       return ( rObject.sCurPosX_ > swarrUpdateZone_[ 0 ] ) && ( rObject.sCurPosX_ < swarrUpdateZone_[ 0 ] + swarrUpdateZone_[ 2 ] ) && ( rObject.sCurPosY_ > swarrUpdateZone_[ 1 ] ) && ( rObject.sCurPosY_ < swarrUpdateZone_[ 1 ] + swarrUpdateZone_[ 3 ] );
  }

	/**
	    * Get the first object on the layer that should be updated
	*/
  public static  CrashGameObject getFirstObjectToUpdate( CrashGameObject rFirstUpdatedObject, short[] swarrUpdateZone )
  {
    CrashGameObject rObjectToUpdate = null;

    for( CrashGameObject rCurrentObj = rFirstUpdatedObject; ( ( rObjectToUpdate == null ) && ( rCurrentObj != null ) && ( mightBeUpdated( rCurrentObj, swarrUpdateZone ) ) ); rCurrentObj = rCurrentObj.nextLowerToUpperObject() )
    {
      if( rCurrentObj.isConfigurationEnabled( 2 ) )
					rObjectToUpdate = rCurrentObj;
		}

    return rObjectToUpdate;
  }

	/**
	    * Update the priority objects of the layer pointed by rFirstUpdatedObject
	*/
  public static void updatePriorityLayer( CrashGameObject rFirstUpdatedObject, long  iElapsedTime, short[] swarrUpdateZone )
  {
    for( CrashGameObject rCurrentObject = rFirstUpdatedObject; rCurrentObject != null; )
    {
      // Sauvegarde le prochain
      CrashGameObject rNextUpdatedObject = rCurrentObject.nextLowerToUpperObject();

			// Si l'objet est actif et qu'il n'est pas marque detruit
			if( ( rCurrentObject.isFrameStateDisabled( ( short )128 ) ) && ( ( rCurrentObject.isConfigurationEnabled( 2 ) ) && ( isInUpdateZone( rCurrentObject, swarrUpdateZone ) ) ) )
			{
				// Update Current Object
        rCurrentObject.update( iElapsedTime );
      }

      rCurrentObject = rNextUpdatedObject;
		}
	}

	/**
   * Update each object on the layer
	*/
  public static void updateStandardLayer( CrashGameObject rFirstUpdatedObject, long  iElapsedTime, short[] swarrUpdateZone )
	{
    CrashGameObject rCurrentObject = rFirstUpdatedObject;

    DebugConsole.debug( 32, "Start Update " );

    int i = 0, inc = 1;
    // for each object
    while( rCurrentObject != null )
    {
      CrashGameObject rNextUpdatedObject = rCurrentObject.nextLowerToUpperObject();

      // Priority objects (config 2) are skipped here unless they are also always updated (8192).
      if( ( rCurrentObject.isFrameStateDisabled( ( short )128 ) ) && //not destroyed
				( rCurrentObject.isConfigurationEnabled( 1 ) ) && //marked updatable
		    ( rCurrentObject.isFrameStateDisabled( ( short )1 ) ) && //is not yet updated
				( ( isInUpdateZone( rCurrentObject, swarrUpdateZone ) ) || ( rCurrentObject.isConfigurationEnabled( 8192 ) ) ) && //in update zone or always updated
				( ( !rCurrentObject.isConfigurationEnabled( 2 ) ) || ( rCurrentObject.isConfigurationEnabled( 8192 ) ) )
		    	)
      {
				// Update Current Object
        rCurrentObject.update( iElapsedTime );
      }

      rCurrentObject = rNextUpdatedObject;
		}
    DebugConsole.debug( 32, "End Update " );
	}

	/**
    * Complete each object of the collision list
	*/
  static public void completeAllObjects()
	{
		for( CrashGameObject rCompletedObject = rLowerToUpperList_; rCompletedObject != null; rCompletedObject = rCompletedObject.nextLowerToUpperObject() )
			rCompletedObject.completeObject();
	}
	/**
	 *
	 * @param iObjectType
	 * @param iObjectConfig
	 * @return
	 */
   public static CrashGameObject getCrashObjectWithSprite(int iObjectType, int  iObjectConfig, int iLayer)
   {
			return getObjectInstance( iObjectType, iObjectConfig, iLayer );
   }

	/**
	 *
	 * @param iObjectType
	 * @param iObjectConfig
	 * @return
	 */
   private static CrashGameObject getObjectInstance(int iObjectType, int iObjectConfig,int iLayer)
   {
			CrashGameObject rObject = null;

			// The composed id is type << 8 plus config, so 2816 is type 11 with config 0. Other
			// type 11 configs give null and trip the assert.
			int sComposedId = ( iObjectType << 8 ) + iObjectConfig;
      boolean bCreateSprite = true;
			
			switch( iObjectType )
			{
            case 0:
            {
                // Crash is a single instance; an existing one is reused and gets no new sprite.
                if(World.getCrash() == null)
                   rObject = new Crash();
                else
                {
                    rObject = World.getCrash();
                    bCreateSprite = false;
                }
    				break;
            }
					case 1:
					{
						rObject = new Platform();
						
						break;
					}
				case 2:
					{
						rObject = new Hook();         						
                        bCreateSprite = false;
						break;
				}
        case 3:
  					{
                        rObject = new TubeEntrance();
                        bCreateSprite = false;
  						break;
  				}
				case 7:
					{            
						rObject = new Boss();          
						break;
					}     
        case 8:
					{
                        rObject = new TriggerZone( 1 );
                        bCreateSprite = false;
						break;
				}
        case 9:
					{
                        rObject = new TriggerZone( 0 );
                        bCreateSprite = false;
						break;
				}
            case 11:
            {
                if( sComposedId == 2816 )
                    rObject = new Nikki();
				break;
            }
				case 12:
					{         
						rObject = new RotatingPlatform();
                        bCreateSprite = false;
						break;
					}    
				case 13:
					{         
            if( ( iObjectConfig == 3 ) || ( iObjectConfig == 9 ) )
            {
							rObject = new Bonus();
            }
						else
						{ 
							rObject = new Bonus();          
                        }
						break;
					}     
				case 15:
					{
						rObject = new Door();         						
						break;
					}   
				case 16:
					{         
						rObject = new Robot();        						
						break;
				}     
				case 17:
					{
						rObject = new Pike();
                        bCreateSprite = false;
						break;
				}     
					case 18:
					{
						rObject = new Rope();         						
                        bCreateSprite = false;
						break;
					}
				case 19:
					{
                           rObject = new Walkway();
                           bCreateSprite = false;
						break;
					}
            case 20:
            {
                            rObject = new SlidingPlatform();
                        break;
            }
      case 21:
					{            
						rObject = new Roger();     
						break;
				}
        case 22:
					{
                           rObject = new BurningZone();
                           bCreateSprite = false;
						break;
					}
            case 23:
            {
                            rObject = new Bumper();
                        break;
            }
				case 24:
					{
               rObject = new Bear( );
						break;
			  }
				case 25:
					{
               rObject = new SmallBuddy();
						break;
			  }
				case 26:
					{
               rObject = new Bandicoot( );
						break;
			  }
				case 27:
					{
               rObject = new MimiElemental(  );
						break;
			  }
				case 28:
					{
               rObject = new FlyingRobot( );
						break;
			  }
        case 29:
        {
                        rObject = new BallSpot( );
                        bCreateSprite = false;
                        
                        break;
        }
        default:
        			break;
			}

			ConstsMacros.assert_( rObject != null, "CrashGameObject.getObjectInstance => Unknown Object : " + iObjectType + " object id : " + iObjectConfig );

			// Configure les paramètres par défaut
			if(rObject!=null)
				rObject.initialize( iObjectType, iObjectConfig, iLayer, bCreateSprite);
      
      return rObject;
	}
	
	/**
	Release allocations of all temporary objects
	*/
	static public void releaseAllTemporaryObjects()
	{
		// Each next link is read first, since releaseDatas clears the current object's links.
		for( CrashGameObject rReleasedObject = getListHead( true ); rReleasedObject != null; )
		{
			// Saves de next object
			CrashGameObject rNextObject = rReleasedObject.nextLowerToUpperObject();

			// Release current object if temporary
			if( rReleasedObject.isConfigurationEnabled( 2097152 ) ) 		rReleasedObject.releaseDatas();

			// Gets ready to release next object
			rReleasedObject 							= rNextObject;
		}
	}			
	
	/**
	Release allocations of all objects that have not been destroyed already
	*/
	static public void cleanAllObjects()
	{
		// Destroyed objects are skipped, and the next link is read before any release.
		for( CrashGameObject rReleasedObject = getListHead( true ); rReleasedObject != null; )
		{
			// saves the next object
			CrashGameObject rNextObject = rReleasedObject.nextLowerToUpperObject();

			// Release current object only if it was not destroyed before
			if( rReleasedObject.isFrameStateDisabled( ( short )128 ) ) 		rReleasedObject.releaseDatas();

			// Gets ready to release next object
			rReleasedObject = rNextObject;
		}
	}		

	/**
	*
	*/
	static public void computeAllUpdateZones()
	{
		CrashGameObject rStartObject = getListHead( true );
		for( CrashGameObject rCurrentObject = rStartObject; rCurrentObject != null; rCurrentObject = rCurrentObject.nextLowerToUpperObject() )
		{
			if( ( rCurrentObject.isConfigurationEnabled( 1048576 ) && ( ( rCurrentObject.hasPatrolDestinations() ) || ( rCurrentObject.isConfigurationEnabled( 524288 ) ) ) ) && ( rCurrentObject.isFrameStateDisabled( ( short )256 ) ) )
			{
					// Compute the absolute update zone for this object
					rCurrentObject.computeUpdateZones();
			}
		}
	}
		
	/**
	 * Calcule l'update zone absolue de l'objet et des plateformes qui croisent son chemin
	 */
	public void computeUpdateZones()
	{
		// Builds one absolute zone covering the path, the zones around it and every platform it
		// crosses. The same zone goes to those platforms so they update together. Frame state 256
		// marks the work as done.
		long lPathExtents = 0L;
		
		short sStartX = this.sCurPosX_;
		short sStartY = this.sCurPosY_;
		short sTargetX = this.sCurPosX_;
		short sTargetY = this.sCurPosY_;
		int iVertexCount = 0;
		// Memorise que l'objet a deja une zone calculee
		enableFrameState( ( short )256 );

		if( this instanceof Bumper )
			sTargetY = this.sCurPosY_;
		
		// Without movement or a box, the object's position alone is used.
		if( ( isConfigurationEnabled( 256 ) ) && ( isConfigurationEnabled( 512 ) ) )
		{
			lPathExtents = getMovePathExtents();
					
			sStartX = ( short )getLeftLimit();
			sStartY = ( short )getTopLimit();
			sTargetX = ( short )getRightLimit();
			sTargetY = ( short )getBottomLimit();
			
			// 0 means object does not move by path
			if( lPathExtents != 0 )
	    {
					// Unpacks getMovePathExtents in its order. The two top fields shift down as
					// signed values. Width and height come out as 0..65535 and are turned back
					// into right and bottom edges by adding the start.
					sStartX = ( short )( ( lPathExtents & 0xFFFF000000000000L ) >> 48 );
					sStartY = ( short )( ( lPathExtents & 0x0000FFFF00000000L ) >> 32 );
					sTargetX = ( short )( ( ( lPathExtents & 0x00000000FFFF0000L ) >> 16 ) + sStartX );
					sTargetY = ( short )( ( lPathExtents & 0x000000000000FFFFL ) + sStartY );
		}

			// seek all platforms crossing the path of this object
             CrashGameObject rCurrentPlat = getListHead( true );

             while( rCurrentPlat != null )
					{
                 if( rCurrentPlat.getObjectType() == 8 )
					    {
                     // The walk stops at the first platform that neither collides with this object
                     // nor this object with it.
                     if(!rCurrentPlat.collideWith( this ) && !collideWith( rCurrentPlat ) )
							break;

						// Group platform are skipped
                     if(((Platform) rCurrentPlat).byGroupId_ != -1)
							{
                         rCurrentPlat = rCurrentPlat.nextLowerToUpperObject();

								// Jump to next object
								continue;
							}

								short sCurrentPlatStartX = ( short )rCurrentPlat.getLeftLimit();
								short sCurrentPlatStartY = ( short )rCurrentPlat.getTopLimit();
								short sCurrentPlatTargetX = ( short )rCurrentPlat.getRightLimit();
								short sCurrentPlatTargetY = ( short )rCurrentPlat.getBottomLimit();

								// If platform had absolute update zone use it instead of the plat surface
								if( rCurrentPlat.sarrAbsoluteUpdateZone_ != null )
		    {
									sCurrentPlatStartX = rCurrentPlat.sarrAbsoluteUpdateZone_[ 0 ];
									sCurrentPlatStartY = rCurrentPlat.sarrAbsoluteUpdateZone_[ 1 ];
									sCurrentPlatTargetX = rCurrentPlat.sarrAbsoluteUpdateZone_[ 2 ];
									sCurrentPlatTargetY = rCurrentPlat.sarrAbsoluteUpdateZone_[ 3 ];
								}

                         if(Collider.testBoxCollision(sStartX, sStartY, sTargetX - sStartX, sTargetY - sStartY, sCurrentPlatStartX, sCurrentPlatStartY, sCurrentPlatTargetX - sCurrentPlatStartX, sCurrentPlatTargetY - sCurrentPlatStartY))
								{
									// Crossing platforms go into the shared rAlreadyCollided_
									// array (50 slots) and widen the box, so later platforms are
									// tested against the widened box.
									ConstsMacros.assert_( iVertexCount < 50, "Too much platform crossing this object path" );

									// Register to object
									rAlreadyCollided_[ iVertexCount++] = rCurrentPlat;

									//Expand Bounding box
									if( sStartX > sCurrentPlatStartX ) sStartX = sCurrentPlatStartX;
									if( sStartY > sCurrentPlatStartY ) sStartY = sCurrentPlatStartY;
									if( sTargetX < sCurrentPlatTargetX ) sTargetX = sCurrentPlatTargetX;
									if( sTargetY < sCurrentPlatTargetY )  sTargetY = sCurrentPlatTargetY;
								}			
						}
            // go to next object
             rCurrentPlat = rCurrentPlat.nextLowerToUpperObject();
					}
		}

			// Etendue des zones relatives
			short sFinalStartX = 0;
			short sFinalStartY = 0;
			short sFinalEndX = 0;
			short sFinalEndY = 0;

			// if the object has a list of zones check them all
			if( isConfigurationEnabled( 524288 ) )
			{
			int iZoneCount =sarrPrimaryBoundingBoxes_.length;

        for( int iCurrentZone = 0; iCurrentZone < iZoneCount; iCurrentZone += 5 )
				{
					// if zone is first zone of the list
					if( iCurrentZone == 0 )
					{
						// The scan starts at index 0, so with config 512 the collision box also
						// counts as a zone.
						sFinalStartX = sarrPrimaryBoundingBoxes_[ iCurrentZone ];
						sFinalStartY = sarrPrimaryBoundingBoxes_[ iCurrentZone + 1 ];
						sFinalEndX = ( short )( sarrPrimaryBoundingBoxes_[ iCurrentZone ] + sarrPrimaryBoundingBoxes_[ iCurrentZone + 2 ] );
						sFinalEndY = ( short )( sarrPrimaryBoundingBoxes_[ iCurrentZone + 1 ] + sarrPrimaryBoundingBoxes_[ iCurrentZone + 3 ] );
		    }

					// compare x

         if( sFinalStartX > sarrPrimaryBoundingBoxes_[ iCurrentZone ] )
					{
						sFinalStartX = sarrPrimaryBoundingBoxes_[ iCurrentZone ];
					}

					// compare y
         if( sFinalStartY > sarrPrimaryBoundingBoxes_[ iCurrentZone 						+ 1 ] )
					{
						sFinalStartY = sarrPrimaryBoundingBoxes_[ iCurrentZone + 1 ];
					}

					// compare max x
         if( sFinalEndX < sarrPrimaryBoundingBoxes_[ iCurrentZone ] + sarrPrimaryBoundingBoxes_[ iCurrentZone + 2 ] )
					{
						sFinalEndX = ( short )( sarrPrimaryBoundingBoxes_[ iCurrentZone ] + sarrPrimaryBoundingBoxes_[ iCurrentZone + 2 ] );
					}

					// compare max y
         if( sFinalEndY < sarrPrimaryBoundingBoxes_[ iCurrentZone + 1 ] + sarrPrimaryBoundingBoxes_[ iCurrentZone + 3 ] )
					{
						sFinalEndY = ( short )( sarrPrimaryBoundingBoxes_[ iCurrentZone + 1 ] + sarrPrimaryBoundingBoxes_[ iCurrentZone + 3 ] );
					}
				}
      }

      // The final zone is the covered box grown by the zone offsets. A box of 100..200 with zones
      // from -20 to 60 gives 80..260; with no zones it is the box itself.
      short sXRadii = ( short )( sStartX + ( ( sFinalStartX < sFinalEndX ) ? sFinalStartX : sFinalEndX ) );
      short sYRadii = ( short )( sStartY + ( ( sFinalStartY < sFinalEndY ) ? sFinalStartY : sFinalEndY ) );
      short sXResult = ( short )( sTargetX + ( ( sFinalStartX > sFinalEndX ) ? sFinalStartX : sFinalEndX ) );
      short sYResult = ( short )( sTargetY + ( ( sFinalStartY > sFinalEndY ) ? sFinalStartY : sFinalEndY ) );

			// Set absolute zone
			setAbsoluteUpdateZone( sXRadii, sYRadii, sXResult, sYResult );

			// Set the same absolute update zone for all platforms collided
			for( int iCurrentPlat = 0; iCurrentPlat < iVertexCount; iCurrentPlat++ )
			{
				rAlreadyCollided_[ iCurrentPlat ].setAbsoluteUpdateZone( sXRadii, sYRadii, sXResult, sYResult );
			}
	}

	/**
	 * 
	 */
	public void resetObject()
	{
		clearCollision();

		// Reset collision lists
		this.cleanCollisionLists();
		this.cleanPaintableLists();

		// Reset real positions
		clearSpeeds();
		sOldPosX_ = 0;
		sOldPosY_ = 0;
		sCurPosX_ = 0;
		sCurPosY_ = 0;

		sLinkId_ = -1;

		// Reset Event
		sEventLaunchedWhenDestinationReached_ = -1;

		// Reset path
		byPatrolType_ = 0;

		// Reset update zone
		sarrAbsoluteUpdateZone_ = null;
		
		if(rSprite_!=null)
		rSprite_.blink(0,0);
	}

	public void reachedCheckpoint()
	{
	}

	/**
	 *
	 */
	public void unFreeze()
	{
		disableConfiguration( 65536 );
		setAnimationIfNecessary( true );
	}

	/**
	 *
	 */
	public void freeze()
	{
		enableConfiguration( 65536 );
	}

}

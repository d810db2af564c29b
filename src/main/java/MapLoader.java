import java.io.DataInputStream;
import java.io.IOException;

/** The maploader. Loads the common map datas (properties, textures, tilesets
	and brushes) and the map sections (tiles and objects). */

public final class MapLoader
{
	/* Current LVL id */
	private static int			iMapId_;

	/* Infos of the currently loaded level. */
	public static short					sMapWidth_;
	/**
	 * Whole-map size in tiles, read as unsigned bytes, so each is 0 to 255.
	 */
	public static short					sMapHeight_;

	/* Infos of the currently loaded level section. */
	public static short					sSectionCountWidth_;
	/**
	 * At least 1 each after mapLoadMapCommon. Section width and height are the map size divided by
	 * these counts.
	 */
	public static short					sSectionCountHeight_;
	public static short					sSectionWidth_;
	public static short					sSectionHeight_;
	public static int				iSectionOffsetX_;
	public static int				iSectionOffsetY_;
	/**
	 * These are int fields despite the s prefix. They are set through setCrashSpawnPoint and
	 * applied in mapLoadNextSection.
	 */
	public static int				sCrashSpawnPointX_;
	public static int				sCrashSpawnPointY_;

	/* The loading steps */
public static byte					byCurLoadingStep_;
	/**
	 * Passed to setLoadingStep, whose body is empty.
	 */
	public static final byte	byStartLoading_			= 0;
	public static final byte	byBeforeTileset_		= 1;
	public static final byte	byBeforeLoadMap_		= 2;
	public static final byte	byBeforeLoadObjects_	= 3;

/*******************************************************************************************/
	/** Skip the map datas */

	public static void mapSkipMapDatas( DataInputStream stream, int iDataFormat )
	{
		// Leaves the stream just past the map layer and its 3 color bytes, where the objects block
		// starts. For example, 100x20 tiles in format 1 skip 100*20*2+3 = 4003 bytes. On error it
		// only logs, and the caller carries on from wherever reading stopped.
		try
		{
			sMapWidth_			= (short)stream.readUnsignedByte();
			sMapHeight_			= (short)stream.readUnsignedByte();

			// size of map layer (1 byte per tile in format 0, else 2) + 3 background color bytes
			stream.skipBytes( sMapWidth_ * sMapHeight_ * ( iDataFormat == 0 ? 1 : 2 ) + 3 );
		}
		catch( IOException e )
		{
			e.printStackTrace();
			DebugConsole.debug( 256, "Loader.mapSkipMapDatas : IO Error during resources extraction" );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			DebugConsole.debug( 256, "Loader.mapSkipMapDatas : Error" );
		}
	} //public static void mapSkipMapDatas( DataInputStream stream, int iDataFormat )
/*******************************************************************************************/
	/** Skip the maps objects datas */

	public static void mapSkipMapObjects( DataInputStream stream )
	{
		try
		{
			// <obj id> <obj posx> <obj posy> <param count> <params>
			final int   iObjectsCount = stream.readUnsignedShort();
			for( int iIndex = 0; iIndex < iObjectsCount; iIndex++ )
			{
				// Fixed part of each record: a 2-byte id, then one byte each for x and y. A param
				// count byte follows, then that many shorts; 3 params use 4+1+6 = 11 bytes.
				stream.skipBytes( 4 );
				stream.skipBytes( ( short )stream.readByte() * 2 );
			}   //for( int iIndex = 0; iIndex < iObjectsCount; iIndex++ )
		}
		catch( IOException e )
		{
			e.printStackTrace();
			DebugConsole.debug( 256, "Loader.mapSkipMapObjects : IO Error during resources extraction" );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			DebugConsole.debug( 256, "Loader.mapSkipMapObjects : Error" );
		}
	} // mapSkipMapObjects(...)
/*******************************************************************************************/
    /**
     *  Loading progress hook, does nothing
     */
	public static void stepLoading()
	{
	}
/*******************************************************************************************/
    /**
     * Load the common datas of a map: properties, textures, tilesets and brushes
     *
     * @param   iMapId      The map id
     *
     * @return  void
     */
	public static void mapLoadMapCommon( int iMapId )
	{
		// The file is read in order: format byte, map layer, objects, then properties. The first
		// two are skipped only to reach the properties.
		String sResourceName = "Maps_LvlDatas_nb_" + iMapId + "";
		try
		{
			DataInputStream stream = GameLoop.appGetResourceStream( sResourceName );
			// first, read the data format byte
			final byte byDataFormatTmp = stream.readByte();
			// The format byte selects 1 or 2 bytes per tile.
			mapSkipMapDatas( stream, byDataFormatTmp );
			stepLoading();
			mapSkipMapObjects( stream );
			stepLoading();

			//load the level properties
			short[] ssProperties = new short[ stream.readUnsignedByte() ];
			for( int iIndex = 0; iIndex < ssProperties.length; iIndex++ )
			{
				ssProperties[ iIndex ] = stream.readShort();
			}	// for( indexProperties )
			World.loadProperties( ssProperties );
			stepLoading();

            // Load the current screen properties (count of sections in X and Y)
			sSectionCountWidth_		= World.getWorldProperty( 3 );
			// Properties 3 and 4 give the section grid. Values below 1 become 1, so the divisions
			// below never divide by zero.
			sSectionCountHeight_	= World.getWorldProperty( 4 );
			sSectionCountWidth_		= sSectionCountWidth_<1 ? 1 : sSectionCountWidth_;
			sSectionCountHeight_	= sSectionCountHeight_<1 ? 1 : sSectionCountHeight_;

			// Compute the section's size
			sSectionWidth_			= (short)(sMapWidth_ / sSectionCountWidth_);
			// Integer division drops the remainder. A width of 100 split into 3 sections gives 33,
			// so column 99 lies in no section.
			sSectionHeight_			= (short)(sMapHeight_ / sSectionCountHeight_);

			ConstsMacros.trace_memory(">>> Maps Common datas Loading End (before release stream)");

            // We can release the stream.
			stream.close();
			stream = null;

			// The level file is closed and collected before textures and tilesets are loaded.
			ConstsMacros.system_gc();

			MapLoader.setLoadingStep( byBeforeTileset_ );
			stepLoading();

			GameLoop.mapLoadTextureList();

			/*  Hack to change size to BigPower2Number for str tiles */
			for( int iCpt = 0; iCpt < GameLoop.sMapTileExtendInfos_.length; iCpt++ )
			{
				// Converts columns 1 and 2 of every row in place, after mapLoadTextureList and
				// before the tilesets load.
				GameLoop.sMapTileExtendInfos_[ iCpt ][ 1 ]   = ConstsMacros.convertSize( GameLoop.sMapTileExtendInfos_[ iCpt ][ 1 ] );
				GameLoop.sMapTileExtendInfos_[ iCpt ][ 2 ]  = ConstsMacros.convertSize( GameLoop.sMapTileExtendInfos_[ iCpt ][ 2 ] );
			} //for( int iCpt = 0; iCpt < GameLoop.sMapTileExtendInfos_.length; iCpt++ )

			stepLoading();

			/* Ok, now we can load the Tilesets + brushes datas */
			sResourceName = "Maps_Tileset_nb_" + iMapId + "";
			DataInputStream streamTiles = GameLoop.appGetResourceStream( sResourceName );

			// Brushes come from one shared resource, not a per-map one.
			DataInputStream streamBrushes = GameLoop.appGetResourceStream( "Maps_Brushes_Tileset_nb_" );

			//
			//**    Tilesets loading code
			//
			//First, load the associated tileset(its id = one of the current world)
			byte   byWorldType      = ( byte )World.getWorldProperty( 1 );
			byte   byWorldVersion   = ( byte )World.getWorldProperty( 2 );

			//we compute the texture id
			byte   byTilID  = Exports.Styles.barrMapStyles[(byWorldType<<1) + byWorldVersion];
			// The index is worldType*2 + worldVersion, e.g. type 2, version 1 reads entry 5.
			byte[] byTilIDs = new byte[1];

			if( byTilID == -1 )  // in case of an invalid Tileset id complete all the styles necessaries
			{
				byTilIDs = null;
			}
			else
			{
				byTilIDs[0] = byTilID;
			}

			GameLoop.mapLoadAllTileset( streamTiles, streamBrushes, byTilIDs );

			streamTiles.close();
			streamTiles = null;

			streamBrushes.close();
			streamBrushes = null;

			ConstsMacros.system_gc();
		}
		catch( ClassNotFoundException e )
		{
			// sResourceName holds the last name assigned to it, so a failure on the brushes stream
			// reports the tileset name.
			DebugConsole.error( 256, "Loader.mapLoadMapDatas : Resource file not found "+sResourceName );
			DebugConsole.error( 256, "Exception : "+e );
			DebugConsole.error( 256, "Message : "+e.getMessage() );
		}
		catch( IOException e )
		{
			DebugConsole.error( 256, "Loader.mapLoadMapDatas : Error with Stream "+sResourceName );
			DebugConsole.error( 256, "Exception : "+e );
			DebugConsole.error( 256, "Message : "+e.getMessage() );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			DebugConsole.error( 256, "Loader.mapLoadMapDatas : Error" );
			DebugConsole.error( 256, "Exception : "+e );
			DebugConsole.error( 256, "Message : "+e.getMessage() );
		}

		// Also reached after a failure above, so the object brushes are always loaded.
		stepLoading();

		// Need to load the map objects brushes
		GameLoop.mapLoadBrushes( "Maps_Brushes_Datas_nb_" );

		stepLoading();
	} //public static void mapLoadMapCommon( int iMapId )
/*******************************************************************************************/
	/** Load a part of the Map Datas
		@param sOffsetX, sOffsetY : offset du point de "gauche" de la
			nouvelle section : 0 pour la gauche ou là où c'était, et le cumul
			pour les deplacements progressifs à droite
		@param sMapWidth_, sMapHeight_ : dimensions de la section qu'on souhaite charger*/

	public static void mapLoadSectionDatas( DataInputStream stream, int iDataFormat, short sOffsetX, short sOffsetY, short sMapWidth_, short sMapHeight_ )
	{
		// Writes the section size, background color and tiles into GameLoop. The stream must start
		// just after the format byte, and it ends at the start of the objects block.
		try
		{
			// taille de la map (en tiles)
			final short sWidth  = ( short )stream.readUnsignedByte();
			final short sHeight = ( short )stream.readUnsignedByte();

			// dimensions de la section
			GameLoop.sMapWidth_  = sMapWidth_;
			GameLoop.sMapHeight_ = sMapHeight_;

			//background couleur
			//lit les 3 r, g et b de manière brute
			GameLoop.iMapBgColor_ = 0;
			for( int iCpt = 0; iCpt < 3; iCpt++ )
			{
				// Byte 0 goes to bits 0-7, byte 1 to bits 8-15 and byte 2 to bits 16-23. Bytes
				// 0x10, 0x20, 0x30 give 0x302010.
				GameLoop.iMapBgColor_ += ( stream.readByte() & 0xFF ) << ( 8 * iCpt );
			}

			// preparons la chouchoutte à recevoir les datas
			GameLoop.vMap_ = new short[ GameLoop.sMapHeight_*GameLoop.sMapWidth_*2 ];

			// skip the columns before the section
			stream.skipBytes( ( sOffsetX * sHeight ) * ( iDataFormat == 0 ? 1 : 2 ) );

			//on va devoir pousser tout le monde, mais dans l'ordre !
			for( int icpt2 = 0; icpt2 < GameLoop.sMapWidth_; icpt2++ )
			{
				// Tiles are stored column by column, sHeight per column. This skips the rows above
				// the section in the current column.
				stream.skipBytes( ( sOffsetY ) * ( iDataFormat == 0 ? 1 : 2 ) );
				for( int icpt = 0; icpt < GameLoop.sMapHeight_; icpt++ )
				{
					if( iDataFormat == 0 )
					{
						// Rows are flipped, and each tile takes the even slot of a pair. With
						// height 10 and width 20, file row 0 of column x goes to index 40*9 + 2*x.
						GameLoop.vMap_[ ( GameLoop.sMapWidth_*2 ) * ( GameLoop.sMapHeight_-icpt-1 ) + 2*icpt2 ] = ( short )stream.readUnsignedByte();
					}
					else
					{
						GameLoop.vMap_[ ( GameLoop.sMapWidth_*2 ) * ( GameLoop.sMapHeight_-icpt-1 ) + 2*icpt2 ] = ( short )stream.readUnsignedShort();
					}
				} // for( int icpt = 0; icpt < sMapHeight_; icpt++ )
				// Skips the rows below the section to reach the next column.
				stream.skipBytes( ( sHeight-sOffsetY-sMapHeight_ ) * ( iDataFormat == 0 ? 1 : 2 ) );
			} // for( int icpt2 = 0; icpt2 < sMapWidth_; icpt2++ )
			// Skips the columns right of the section so the objects block follows. With height 20,
			// width 100, offset 33 and section width 33, this skips 20*34 tiles.
			stream.skipBytes( ( sHeight ) * ( sWidth-sOffsetX-sMapWidth_ ) * ( iDataFormat == 0 ? 1 : 2 ) );

			DebugConsole.debug( 256, "Loader.mapLoadSectionDatas : Section loaded" );
		}   //try
		catch( IOException e )
		{
			e.printStackTrace();
			DebugConsole.debug( 256, "Loader.mapLoadSectionDatas : IO Error during resources extraction" );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			DebugConsole.debug( 256, "Loader.mapLoadSectionDatas : Error" );
		}
	} //public static void mapLoadSectionDatas( DataInputStream stream, int iDataFormat, short sOffsetX, short sOffsetY, short sMapWidth_, short sMapHeight_ )
/*******************************************************************************************/
	/** Load a part the Map Objects.
			If the object is not within the part, it will be skiped.
		@param stream The Stream containing the map objects
		@param iDataFormat 8bits or 16 bits
		@param bSectionLoad Passed to the world object loader
		@param sSectionX, sSectionY, sSectionW, sSectionH : this is the boundaries of the part, aka "the section"
	*/

	public static void mapLoadSectionObjects( DataInputStream stream, int iDataFormat, boolean bSectionLoad, short sSectionX, short sSectionY, short sSectionW, short sSectionH )
	{
		// Each record's params are read or skipped in both branches; otherwise every following
		// record would be misaligned.
		try
		{
			// <obj id> <obj posx> <obj posy> <param count> <params>
			final int   iObjectsCount = stream.readUnsignedShort();

			// For each object in the level, we get every datas associed
			// first the type id
			for( int iIndex = 0; iIndex < iObjectsCount; iIndex++ )
			{
				// Called once per object, so long object lists still report progress.
				stepLoading();
				/* Get the datas associed and write them in the crash game object */
				final short sObjectId = stream.readShort( );
				final short sObjectX  = ( short )stream.readUnsignedByte();
				final short sObjectY  = ( short )stream.readUnsignedByte();

				DebugConsole.debug( 256, "Loader.mapLoadSectionObjects -> id  : "+sObjectId );
				DebugConsole.debug( 256, "Loader.mapLoadSectionObjects -> pos : ( "+sObjectX+", "+sObjectY+")" );

				//on recupere les params
				final short sParamCount = ( short )stream.readByte();

				// Search for the datas corresponding to the object
				if( sObjectX >= sSectionX && sObjectX < ( sSectionX + sSectionW ) &&
					sObjectY >= sSectionY   && sObjectY < ( sSectionY + sSectionH ) )
				{
					DebugConsole.debug( 256, "Loader.mapLoadSectionObjects -> object in Section." );
					final short[] ssParams = new short[ sParamCount ];
					for( int iIndex2 = 0; iIndex2 < sParamCount; iIndex2++ )
					{
						ssParams[ iIndex2 ] = stream.readShort();
					}   //for( int iIndex2 = 0; iIndex2 < sParamCount; iIndex2++ )
					// The high and low bytes of the id are passed separately, so 0x0203 gives 2
					// and 3.
					World.loadWorldObject( ( int )( ( sObjectId >> 8 ) & 0xFF ), sObjectId & 0xFF, sObjectX, sObjectY, ssParams, bSectionLoad );
				}
				else    // nope, too bad, but we have not to use it
				{
					DebugConsole.debug( 256, "Loader.mapLoadSectionObjects -> object not in Section." );
					stream.skipBytes( sParamCount * 2 );
				}
			}   //for( int iIndex = 0; iIndex < iObjectsCount; iIndex++ )
		}   //try
		catch( IOException e )
		{
			e.printStackTrace();
			DebugConsole.error( 256, "Loader.mapLoadSectionObjects : IO Error during resources extraction" );
			DebugConsole.error( 256, "Loader.mapLoadSectionObjects : "+e );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			DebugConsole.error( 256, "Loader.mapLoadSectionObjects : Error" );
			DebugConsole.error( 256, "Loader.mapLoadSectionObjects : "+e );
		}
	} // public static void mapLoadSectionObjects( DataInputStream stream, int iDataFormat, boolean bSectionLoad, short sSectionX, short sSectionY, short sSectionW, short sSectionH )


/*******************************************************************************************/
	/** Load a part of the Map.
		@param iMapId : The map id
		@param sOffsetX, sOffsetY : Offset of the new part to load
		@param sMapWidth_, sMapHeight_ : Dimensions of the part to load.
		@param iDataFormat : The data format passed to the objects loader
		@param barrStyles : Unused */

	public static void mapLoadSection( int iMapId, short sOffsetX, short sOffsetY, short sMapWidth_, short sMapHeight_, int iDataFormat, byte[] barrStyles )
	{
		// Reopens the level file on every call and reads it from the start.
		String sResourceName = "Maps_LvlDatas_nb_" + iMapId + "";
		try
		{
			DataInputStream stream = GameLoop.appGetResourceStream( sResourceName );
			// first, read the data format byte
			final byte dataFormatTmp1 = stream.readByte();

			// The file's own format byte drives tile reading. The iDataFormat argument only goes
			// to the object loader.
			MapLoader.setLoadingStep( byBeforeLoadMap_ );

            // OK, now we have to load only the section of the map we want:
			MapLoader.mapLoadSectionDatas( stream, dataFormatTmp1, sOffsetX, sOffsetY, sMapWidth_, sMapHeight_ );

			MapLoader.setLoadingStep( byBeforeLoadObjects_ );

			/* Finally we have to load the objects associated to the level */
			MapLoader.mapLoadSectionObjects( stream, iDataFormat, true, sOffsetX, sOffsetY, sMapWidth_, sMapHeight_ );

			//free some space
			ConstsMacros.trace_memory(">>> Maps Objects Loading End (before release stream)");
			stream.close();
			stream = null;

			ConstsMacros.system_gc();

			// let's set all the property we need to give to CrashGameObject
			CrashGameObject.setMapDimensions( sMapWidth_,sMapHeight_ );
            // Forces the back buffer refresh
			GameLoop.mapForceRefreshBackBuffer();
		} //try{
		catch( ClassNotFoundException e )
		{
			e.printStackTrace();
			DebugConsole.debug( 256, "Loader.mapLoadMapDatas : Resource file not found "+sResourceName );
		}
		catch( IOException e )
		{
			e.printStackTrace();
			DebugConsole.debug( 256, "Loader.mapLoadMapDatas : Error with Stream "+sResourceName );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			DebugConsole.debug( 256, "Loader.mapLoadMapDatas : Error" );
		}
	} // public static void mapLoadSection( int iMapId, short sOffsetX, short sOffsetY, short sMapWidth_, short sMapHeight_, int iDataFormat, byte[] barrStyles )
/*******************************************************************************************/

	/** Load the first section of a map. Will reload the Tilesets and the map objects brushes. */

	public static void mapLoadFirstSection( int iMapId_, int iDataFormat )
	{
		// The parameter shadows the field, hence the class qualifier. Later sections read the
		// stored id.
		MapLoader.iMapId_ = iMapId_;
		MapLoader.setLoadingStep( byStartLoading_ );

		// Must run first: it sets the section grid and section sizes used below.
		MapLoader.mapLoadMapCommon( iMapId_ );

		final boolean bIsWeezieLevel = ( ( byte )World.getWorldProperty( 1 ) == 3 );
		if( bIsWeezieLevel )
		{
		}

		Background.loadBackground();

		// We compute the position of the section the player spawned into
		final short sCurrentSection_Y   = ( short )( 0 / sSectionCountWidth_ );
		final short sCurrentSection_X   = ( short )( 0 % sSectionCountWidth_ );
		iSectionOffsetX_				= sCurrentSection_X * sSectionWidth_;
		iSectionOffsetY_				= sCurrentSection_Y * sSectionHeight_;

		ConstsMacros.trace_memory( "BEFORE Map Section Loading -- " );
		mapLoadSection( iMapId_, ( short )iSectionOffsetX_, ( short )iSectionOffsetY_, sSectionWidth_, sSectionHeight_, iDataFormat, null );

        // Links the CMOs with their movepath.
		World.linkMovePaths();

        // Loads the foreground scenery
		Scenery.loadForegroundScenery();
	} // public static void mapLoadFirstSection( int iMapId_, int iDataFormat )
/*******************************************************************************************/

    /** Load a new section in the current world.
         * @param   iSectionIndex           Section index
         * @param   iDataFormat             Data format id
         * @param   iCrashOffsetX           Crash X offset, subtracted from the spawn point
         * @param   iCrashOffsetY           Crash Y offset, subtracted from the spawn point
		 */

	public static void mapLoadNextSection( int iSectionIndex, int iDataFormat, int iCrashOffsetX, int iCrashOffsetY )
	{

		// Cleans first, since CrashEngine.cleanLists empties the layers. Crash is added back
		// below; his position and collision are kept (the cleaning resets every object).
		final Crash crash = World.getCrash();
		final short sX = crash.sCurPosX_, sY = crash.sCurPosY_;
		final int iCollision = crash.iCollisionBitSet_;
		cleanGameBetweenSections();
		crash.sOldPosX_ = crash.sCurPosX_ = sX;
		crash.sOldPosY_ = crash.sCurPosY_ = sY;
		crash.setCollision( iCollision );

		// We compute the position of the new section in the current Section grid
		final short sCurrentSection_Y   = ( short )( iSectionIndex / sSectionCountWidth_ );
		final short sCurrentSection_X   = ( short )( iSectionIndex % sSectionCountWidth_ );
		iSectionOffsetX_				= sCurrentSection_X * sSectionWidth_;
		iSectionOffsetY_				= sCurrentSection_Y * sSectionHeight_;

		mapLoadSection( iMapId_, ( short )iSectionOffsetX_, ( short )iSectionOffsetY_, sSectionWidth_, sSectionHeight_, iDataFormat, null );

        // Link the CMO with their paths in world
		World.linkMovePaths();

		// Update Crash position
		// Requires an existing Crash, because the result is used without a null check. Old and
		// current positions move by the same amount, so the step between them is kept; spawn 5
		// with offset 40 moves Crash by -35.
		crash.sOldPosX_ += sCrashSpawnPointX_ - iCrashOffsetX;
		crash.sOldPosY_ += sCrashSpawnPointY_ - iCrashOffsetY;

		crash.sCurPosX_ += sCrashSpawnPointX_ - iCrashOffsetX;
		crash.sCurPosY_ += sCrashSpawnPointY_ - iCrashOffsetY;

		CrashEngine.addObjectInLayer( crash, 1 );
		CrashGameObject.setCurrentCollisionSort( ( byte )0 );

		CrashGameObject.completeAllObjects();

	}	//public static void mapLoadNextSection( int iSectionIndex, int iDataFormat, int iCrashOffsetX, int iCrashOffsetY )


/*******************************************************************************************/
	/* Sets
		the wanted spawn point for Crash */

	public static void setCrashSpawnPoint( short sCrashSpawnPointX_, short sCrashSpawnPointY_ )
	{
		MapLoader.sCrashSpawnPointX_ = sCrashSpawnPointX_;
		MapLoader.sCrashSpawnPointY_ = sCrashSpawnPointY_;
	}


/*******************************************************************************************/
	/** Updates the loading screen (does nothing) */

	public static void updateLoadingScreen()
	{
	}
/*******************************************************************************************/
	/** Sets the current loading step (does nothing)
     *
     *  @param  byLoadingStep_   The current loading step
     */

	public static void setLoadingStep( byte byLoadingStep_ )
	{
	}

    /** Clean level objects, but keep the Crash alive. */

    public static void cleanGameBetweenSections()
    {
		CrashGameObject.cleanAllObjects();
		CrashGameObject.cleanStaticCollisionLists();
		CrashEngine.cleanLists();

		// Crash stays alive, but its collision and paint lists are emptied along with everything
		// else.
		final CrashGameObject crash = World.getCrash();
		if( crash != null )
		{
			crash.cleanCollisionLists();
			crash.cleanPaintableLists();
		}

		ConstsMacros.system_gc();
    }

    /** Clean all game objects and data.*/

	public static void cleanGame()
	{
		// World.clean runs before the shared section cleanup. Sprites are released last, right
		// before collection.
		CrashEngine.cleanFX();
		World.clean();

		cleanGameBetweenSections();

		EventSequenceManager.forceEndSequence();

		Scenery.cleanScenery();

		GameLoop.mapClearMap();
		Messenger.clean();
		TextPrompt.clean();
		Hud.clean();
        Camera.init();

		// Release the sprites and force the Garbage Collector
		SpriteManager.releaseAll();
		ConstsMacros.system_gc();
	} // cleanGame()

} // public final class MapLoader

// vim:filetype=java

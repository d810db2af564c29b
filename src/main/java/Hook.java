/*
 * Map-placed object drawn as one centred image; loadObjectSettings turns its two map properties
 * into a launch X speed and a negated Y impulse.
 */
import javax.microedition.lcdui.Graphics;

public class Hook extends CrashGameObject
{
	public short sHookLaunchSpeedX_;
	public short sHookLaunchImpulseY_;
	
	public void paint( Graphics g, int iPosX, int iPosY )
	{
		// Anchor 3 is HCENTER | VCENTER, so the image is centred on the given position.
		g.drawImage( CrashGameObject.rarrImages_[byImage_], iPosX, iPosY, 3 );
	}
	
	// Dati da mappa
	public void initialize(int iTemplateID, int iObjectID, int iLayerConfiguration, boolean bHardLoad)
	{
		byObjectConfigId_ = (byte)iObjectID;
		byObjectTemplateId_ = (byte)iTemplateID;
		byCurLayerConfiguration_ = (byte)iLayerConfiguration;
		
		// Scarica immagine
		loadImage( (byte)0, true );
	}
	
	public int loadObjectSettings( int iLayerConfiguration, int iFlags, 
	        int iTileCoordX, int iTileCoordY, 
	        short[] psProperties )
	{
		// Standard pos
        setPositionOnGlobalSpace( World.getSpaceCoordinateFromTileCoordinateX( iTileCoordX ), 
                				  World.getSpaceCoordinateFromTileCoordinateY( iTileCoordY ) );

        setConfiguration( 644 );
	        
		// Exactly two properties are expected, and the second is stored negated, so 40 becomes
		// -40.
		ConstsMacros.assert_( psProperties.length == 2, "CrashGameObject.loadHook => Invalid Hook property number." );
		sHookLaunchSpeedX_ = psProperties[0];
		sHookLaunchImpulseY_ = (short)( -psProperties[1] );
		
		// Default update zone
		setUpdateZone( (byte)0 );
		
        // Tipo
		setObjectType( 1024 );
				
		return 1;
	}
}

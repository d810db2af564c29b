import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that runs the game loop on its own thread and keeps application state in static fields.
 * Bit 1 of iAppFlags_ keeps the loop alive, bits 1|2 together mean paused, bit 4 allows pausing,
 * and bit 8 marks a pause that the loop still has to finish. Frames are drawn into a 180x320
 * buffer and doubled to 360x640 on screen.
 */
public class GameLoop extends Canvas implements Runnable {

    /// fonts (and text)
    public static int   iFntFontHeight_;
    /**
     * appPause does nothing until this is true, because the pause overlay draws text.
     */
    public static boolean         bFirstTxtPackLoaded_;
    /// save game
    /** Saving screen's state */
    public static byte  bySavSaveErrorScreenState_  = 0;
    public static int []iInpActions_;
    public static int   iInpNumberOfActions_        = 0;
    public static GameLoop rAppGameLoopInstance_;
    public static long  lAppNow_;
    public static long  lAppLastFrameTime_          = 0;
    /// Flag used to know which state the app is on
    public static int   iAppFlags_                  = 1;
    /// Screen's width ; useful for ressource adaptation
    public static int iScreenWidth_ = 176;
    /// Screen's height ; useful for ressource adaptation
    public static int iScreenHeight_ = 220;
    /// delay before pause if screen is hidden while it was running low FPS
    public static short sAppLowFPSPauseDelay_;
    /**
     * True only while runGame runs, so painting from another thread skips paintGame instead of
     * drawing half-updated state.
     */
    private static boolean      bIsRunRunning_;
    /**
     * Frame gap in ms above which the loop pauses the app; 0 turns this check off and leaves only
     * the 1000 ms check tied to sAppLowFPSPauseDelay_.
     */
    public static int delaytime = 0;
    /// 0: no loading screen, 1: full screen, 2: foregrounded
    private static byte byAppLoadingScreenMode_ = 0;
    private static AppLoadingScreenThread rAppLoadingThread_;

    public void run() {
            // appDestroy sets the flags to 0, which is the only way shown here that ends this
            // loop.
            while( ( iAppFlags_ & 1 ) == 1  )    {
                    try {
                            if(gmgQuitApp()) {
                                    quitApp();
                                    return;
                            }
                            // While paused the game is not updated; the buffer is repainted every
                            // 100 ms so the pause screen stays visible.
                            if( ( iAppFlags_ & 3 ) == 3 ) {
                                    Thread.sleep(100);
                                    glu_paint_buffer(GLU_BUFFER_GRAPHICS);
                                    repaint();
                                    continue;
                            }
                    } catch ( Exception e) {
                            e.printStackTrace();
                    }

                    lAppNow_ = System.currentTimeMillis();
                    // On the first frame the elapsed time is 0 rather than the whole clock value.
                    if( lAppLastFrameTime_ == 0 )lAppLastFrameTime_ = lAppNow_;
                    long lTimeInMillisecondsSinceLastFrame = lAppNow_ - lAppLastFrameTime_;

                    /// Pause when slowing down
                    if (delaytime != 0 && !glu_has_paused && ( iAppFlags_ & 4 ) == 4 && lTimeInMillisecondsSinceLastFrame > delaytime ) {
                        // glu_has_paused is set by loading-screen updates, so a slow frame caused
                        // by loading does not pause the app. It is cleared right below, so only
                        // one frame is exempted.
                        appPause();
                    }
                    glu_has_paused = false;

                    // With a low-FPS delay set, hideNotify does not pause. A frame gap over 1000
                    // ms is taken as the sign that the screen is hidden.
                    if (sAppLowFPSPauseDelay_ > 0)
                    {
                        if (delaytime == 0 && ( iAppFlags_ & 4 ) == 4)
                        {
                            if ( lTimeInMillisecondsSinceLastFrame > 1000 )
                            {
                                appPause();
                            }
                        }
                    }
                    // Caps the frame rate at one frame per 32 ms. For example, 10 ms elapsed means
                    // a 22 ms sleep, then the delta is measured again at about 32.
                    if( lTimeInMillisecondsSinceLastFrame < 32L ) {
                            /**
                             * The frame came too early: wait a bit to cap the framerate and
                             * avoid high CPU usage.
                             */
                            try {
                                    Thread.sleep( 32L - lTimeInMillisecondsSinceLastFrame );
                            } catch ( Exception e ) {
                                    e.printStackTrace();
                            }
                            lAppNow_ = System.currentTimeMillis();
                            lTimeInMillisecondsSinceLastFrame = lAppNow_ - lAppLastFrameTime_;
                    }
                    // Bounds the step given to runGame after a long stall, so the game never
                    // advances more than 2000 ms at once.
                    if( lTimeInMillisecondsSinceLastFrame > 2000 )   {
                            lTimeInMillisecondsSinceLastFrame = 2000;
                    }

                    /// Watch input (very important for multithread with buffering)
                    inpUpdateBeforeRun( lTimeInMillisecondsSinceLastFrame );

                    if(bySavSaveErrorScreenState_ != 0 ){
                        /// display errors only, skip the rest...
                        savUpdateSaveErrorScreen();
                    }
                    else if( ( iAppFlags_ & 3 ) != 3 )   {
                            /// Game's update
                            bIsRunRunning_ = true; /// for multithread
                            // While the save error screen is up, the game is not updated at all.
                            runGame( lTimeInMillisecondsSinceLastFrame );
                            bIsRunRunning_ = false; /// for multithread (serves to know if game can be render)
                    }

                    // Uses the time taken before the update, so the update's own duration counts
                    // toward the next frame's delta.
                    lAppLastFrameTime_ = lAppNow_;
                    /// now that's done, we clear the input
                    inpUpdateAfterRun();

                    // appPause sets bit 8 before bits 1|2 and may run on another thread. This
                    // waits until the pause is complete, then runs the platform hook and clears
                    // the pending mark.
                    if( ( iAppFlags_ & 8 )==8   )    {
                            while( ( iAppFlags_ & 3 ) != 3 )    {
                                    try {
                                            Thread.sleep( 1 );
                                    } catch ( Exception e) {
                                            e.printStackTrace();
                                    }
                            }
                            appPauseApplication();
                            iAppFlags_ &= ~8;
                    }

                    // Skips the repaint when the app was destroyed during this frame.
                    if( ( iAppFlags_ & 1 ) == 1  ) {
                            glu_paint_buffer(GLU_BUFFER_GRAPHICS);
                            repaint();
                            ///calls paint method. use serviceRepaints() if you want that repaints are immedtiately done
                            ///(serviceRepaints() will force a call to paint() or will wait till paint is complete)
                            serviceRepaints();
                    }
            }
    }
/**
 * The game draws into GLU_BUFFER. glu_get_doubled widens it into the 360-wide buffer, and paint
 * doubles it vertically. Anchor 20 is TOP|LEFT.
 */
public static final Image GLU_BUFFER = Image.createImage( 180, 320);
public static final Graphics GLU_BUFFER_GRAPHICS = GLU_BUFFER.getGraphics();
public static final Image GLU_DOUBLE_WIDTH_BUFFER = Image.createImage( 360, 320);
public static final Graphics GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS = GLU_DOUBLE_WIDTH_BUFFER.getGraphics();
public static boolean glu_has_paused = false;
    /**
     * Doubles the 360x320 buffer vertically to 360x640, so source row k covers screen rows 2k and
     * 2k+1.
     */
    public void paint(Graphics g) {
        int i = 0;
        int j = 0;
        int k = 360;
        int l = 640;

        g.setClip(i, j, k, l);
        g.clipRect(i, j, k, l);
        // Row 0 is never touched by the stripe loop, so it comes from this plain copy.
        g.drawImage(GLU_DOUBLE_WIDTH_BUFFER, 0, 0, 20);
        g.drawImage(GLU_DOUBLE_WIDTH_BUFFER, 0, 320, 20);
        byte stripeHeight = 2;

        /// stretch the buffer vertically, one line at a time
        for (int i1 = 1; i1 <= 320;i1++){
            // Clips to rows 2*i1-1 and 2*i1 with the image drawn at y=i1, which shows source rows
            // i1-1 and i1 there. For example, source row 5 lands on row 10 here and on row 11 in
            // the next pass.
            g.setClip(0, (i1 << 1) - 1, 360, stripeHeight);
            g.clipRect(0, (i1 << 1) - 1, 360, stripeHeight);
            g.drawImage(GLU_DOUBLE_WIDTH_BUFFER, 0, i1, 20);
        }

    }
    public static int ticktime = 0;
    /**
     * Doubles GLU_BUFFER horizontally, so source column k covers columns 2k and 2k+1. Column 0
     * comes from the first plain copy.
     */
    public static void glu_get_doubled() {
        GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.setClip(0, 0, 360, 320);
        GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.clipRect(0, 0, 360, 320);

        GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.drawImage(GLU_BUFFER, 0, 0, 20);
        GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.drawImage(GLU_BUFFER, 180, 0, 20);
        byte stripeWidth = 2;

        /// stretch the buffer horizontally, one column at a time
        for (int i =  1; i <= 180;i++) {
            // Same stripe scheme as paint. For example, source column 10 lands on columns 20 and
            // 21.
            GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.setClip((i << 1) - 1, 0, stripeWidth, 320);
            GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.clipRect((i << 1) - 1, 0, stripeWidth, 320);
            GLU_DOUBLE_WIDTH_BUFFER_GRAPHICS.drawImage(GLU_BUFFER, i, 0, 20);
        }

    }

    public static String s_debugInfo = "";

/**
 * Draws the current screen into g, then always widens GLU_BUFFER. A full-screen loading screen
 * hides everything else; otherwise the save error screen replaces the game; otherwise the game is
 * drawn, then the pause overlay, then a foregrounded loading screen on top.
 */
public static void glu_paint_buffer(Graphics g)
{
    try
    {
        if (gmgQuitApp())
        {
            // Returning here also skips the doubling, so the last doubled frame stays on screen.
            return;
        }
        Graphics graphics = g;
        if (byAppLoadingScreenMode_ == 1)
        {
            appLoadingsRenderFullScreen(graphics);
        }
        else if (bySavSaveErrorScreenState_ != 0)
        {
            savPaintSaveErrorScreen(graphics);
        }
        else
        {
            /// Show game screen
            if (!bIsRunRunning_)
            {
                // While runGame is running, the previous frame's picture stays in the buffer.
                paintGame(graphics);
            }
            if ((iAppFlags_ & 3) == 3)
            {
                /// Show pause menu
                appPaintPause(graphics);
            }
            if (byAppLoadingScreenMode_ == 2)
            {
                appLoadingsRenderForegrounded(graphics);
            }
        }
    }
    catch (Exception e)
    {
        /// keep the error text for debugging
        s_debugInfo = new StringBuffer().append("p: ").append(e.toString()).toString();
    }
    // Runs even after a painting exception, so the doubled buffer always reflects GLU_BUFFER.
    glu_get_doubled();
}

    /**
     * This Method is called whenever the app is hidden.
     */
    public final void hideNotify() {
            // With a low-FPS delay set, pausing is left to the frame-time checks in run.
            if (sAppLowFPSPauseDelay_ <= 0)
            {
                appPause();
            }
    }

    /**
     * Pause the application
     */
    public static void appPause() {
            // Pauses only when pausing is allowed, text is loaded, the loop is alive, and the app
            // is neither paused nor already pausing.
            if( ( iAppFlags_ & 4 ) == 4 && bFirstTxtPackLoaded_ ) {
                    if( ( iAppFlags_ & 1 ) == 1 && ( iAppFlags_ & 3 ) != 3 && ( iAppFlags_ & 8 ) != 8 ) {
                            // Set before bits 1|2 so that run, on its own thread, can see a pause
                            // in progress and wait for it to complete.
                            iAppFlags_|=8;
                            /// Pause audio
                            pauseAudio();
                            /// Pause application in thread
                            iAppFlags_ |= 3;
                    }
            }
    }

    /**
     *  Resume running application
     */
    public static void appResume() {
            if( ( iAppFlags_ & 3 ) == 3 ) {
                    /// Delete what we can
                    System.gc();
                    /// Resume audio
                    resumeAudio();
                    System.gc();
                    appResumeApplication();
                    /// Back to running state
                    iAppFlags_ = 1;
                    // The flags end up as exactly 1|4, which drops bit 8 and any other bit.
                    iAppFlags_ |= 4;
                    /// Reset the frame timing
                    appResetTime();
            }
    }

    /**
     *  Destroy all (sound, midlet, thread...)
     */
    public static void appDestroy() {
            if( ( iAppFlags_ & 1 ) == 1 ) {
                    destroyAudio();
                    gameDestroy();
                    // Stops the run loop and turns appPause and appResume into no-ops.
                    iAppFlags_ = 0;
            }
    }

    private static void appLoadingsInitOnce() {
            // Must run before appLoadingsScreenShow or appLoadingsScreenHide, which use
            // rAppLoadingThread_ without a null check.
            rAppLoadingThread_ = new AppLoadingScreenThread(rAppGameLoopInstance_);
            appLoadingsSpecificInitOnce();
    }

    /**
     * Show the loading screen
     * @param aIsFullScreen
     */
    public static void appLoadingsScreenShow( boolean aIsFullScreen ) {
            System.gc();
            if( rAppLoadingThread_.bIsRunning_ ) {
            }
            // The mode is set before the thread starts, so glu_paint_buffer already draws the
            // loading screen.
            if( aIsFullScreen )
                    byAppLoadingScreenMode_ = 1;
            else
                    byAppLoadingScreenMode_ = 2;

            appLoadingsSpecificInit();
            /// and run the thread in which we'll do the loadings
            (new Thread(rAppLoadingThread_)).start();
            // Blocks until the loading thread reports that it runs.
            while( !rAppLoadingThread_.bIsRunning_ ) {
                    try {
                            Thread.sleep(1);
                    } catch (InterruptedException e) {
                    }
            }

            if (sAppLowFPSPauseDelay_ > 0)
            {
                // Clearing bit 4 makes appPause a no-op, so slow frames during loading do not
                // pause the app. appLoadingsScreenHide sets it back.
                iAppFlags_ = iAppFlags_ & (~4);
            }
    }

    /**
     * Hide the loading screen
     */
    public static void appLoadingsScreenHide() {
            System.gc();
            rAppLoadingThread_.stop();
            appLoadingsSpecificUninit();
            // Keeps the loading time out of the next frame delta.
            appResetTime();
            byAppLoadingScreenMode_ = 0;
            if (sAppLowFPSPauseDelay_ > 0)
            {
                iAppFlags_ = iAppFlags_ | 4;
            }
    }

    /**
     * Update the loading screen; to be run during the loop
     */
    public static void appLoadingsUpdate() {
            if( byAppLoadingScreenMode_ == 0 ) {
                    return;
            }
            /// Force the thread to be run
            Thread.yield();
    }

    /**
     * Update loadings specificies
     */
    public static void appLoadingsUpdateForThread() {
        // Marks the frame so run's slow-frame check (the one that uses delaytime) does not pause
        // because of loading.
        glu_has_paused = true;
            appLoadingsSpecificUpdate();
            glu_paint_buffer(GLU_BUFFER_GRAPHICS);
            rAppGameLoopInstance_.repaint();
            /// Force repaint; forces the call to paint() or waits until it has been done (beware of the possible lock when using it)
            rAppGameLoopInstance_.serviceRepaints();
    }

    //-------------------------------------------------------------------
    //--- local members                                               ---
    //-------------------------------------------------------------------
    private static long lAppSplashTime_ = 0;
    private static Image imgAppSplashCurrentImg_ = null;
    /**
     * -1 means no splash has been loaded yet, so the first update loads spl0.
     */
    private static short sAppSplashCurrentIndex_ = -1;
    private static int iAppSplashCurrentColor_;

    /**
     * Read the background color of the current splash screen from the first
     * entry of its PNG palette.
     */
    private static void appSplashScreenGetBgColor() {
            int x = 0;
            try {
                    int iSkipLength = 0;
                    // The color comes out as 0xRRGGBB. If the file has no palette, reading fails
                    // before the palette loop and the color stays 0.
                    DataInputStream dis = appGetResourceStream( "spl" + sAppSplashCurrentIndex_ + ".png" );

                    /// skip PNG signature
                    dis.skip(8);
                    /// walk the chunks until the PLTE one
                    for( int iChunkType = 0 ; iChunkType != 0x504c5445 ; iChunkType = dis.readInt() ) {
                            /// skip the previous chunk's data and CRC
                            dis.skip(iSkipLength);
                            // A PNG chunk is a length, a type, the data and a 4-byte CRC. After
                            // reading the length, length+4 bytes remain once the type is read. For
                            // example, IHDR with length 13 skips 17 bytes. When the loop ends, the
                            // stream sits at the start of the PLTE data.
                            iSkipLength = dis.readInt() + 4;
                    }

                    /// read the first palette color (3 bytes)
                    for( int i = 0 ; i < 3 ; ) {
                            // Shifts in R, then G, then B.
                            x = (x << 8) + dis.readUnsignedByte();
                            i++;
                    }

                    /// free stuff
                    dis.close();

            } catch ( Exception e ) {
                    e.printStackTrace();
            }
            iAppSplashCurrentColor_ = x;
    }

    /**
     * Update the Splash Screens
     * @param aTime
     * @return true if there is no splash screen left
     */
    public static boolean appUpdateSplashScreens( long aTime ) {

            lAppSplashTime_ += aTime;
            for (int i=0;i<iInpNumberOfActions_;i++) {
                // Any active action whose mapping has bit 0x80000 set quits the app, even during
                // splashes.
                if ((inpGetCurrentKeyMapping()[iInpActions_[i]] & 0x80000) > 0) {
                        quitApp();

                }
            }
            /// Set current image
            if( (lAppSplashTime_ >= 2000) || (sAppSplashCurrentIndex_ == -1) ) {
                    // Each splash stays for 2000 ms of accumulated frame time.
                    lAppSplashTime_ = 0;
                    sAppSplashCurrentIndex_ ++;
                    imgAppSplashCurrentImg_ = null;
                    /// First
                    appSplashScreenGetBgColor();
                    /// Then
                    try {
                        // Splash files must be numbered spl0.png, spl1.png and so on with no gap;
                        // the first missing index ends the sequence.
                        imgAppSplashCurrentImg_ = Image.createImage( "/spl" + sAppSplashCurrentIndex_ + ".png" );
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
                    appResetTime();
                    if( imgAppSplashCurrentImg_ == null ) {
                            // Returns true when no further splash image could be loaded.
                            return true;
                    }
            }

            return false;
    }

    /**
     * Render the splashscreens (used when needed ; the number of slashscreens is variable)
     * @param aGraphics
     */
    public static void appPaintSplashScreens( Graphics aGraphics ) {
            ticktime++;

            // ticktime counts calls. After 100 of them, spl1.png is drawn on black whatever the
            // current index is.
            if (ticktime <= 100){
                if( sAppSplashCurrentIndex_ >= 0 && imgAppSplashCurrentImg_ != null ) {
                        aGraphics.setClip( 0, 0, iScreenWidth_, iScreenHeight_ );
                        aGraphics.setColor( iAppSplashCurrentColor_ );
                        aGraphics.fillRect( 0, 0, iScreenWidth_, iScreenHeight_ );
                        aGraphics.drawImage( imgAppSplashCurrentImg_, iScreenWidth_ / 2, iScreenHeight_ / 2, Graphics.HCENTER | Graphics.VCENTER );

                }

            } else {
                aGraphics.setClip( 0, 0, iScreenWidth_, iScreenHeight_ );
                aGraphics.setColor( 0 );
                aGraphics.fillRect( 0, 0, iScreenWidth_, iScreenHeight_ );
                try {
                        imgAppSplashCurrentImg_ = Image.createImage( "/spl" + 1 + ".png" );

                } catch ( Exception e) {
                        e.printStackTrace();
                }
                if( imgAppSplashCurrentImg_ != null ) {
                    aGraphics.drawImage( imgAppSplashCurrentImg_, iScreenWidth_/2, iScreenHeight_/2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }


    }


    //-------------------------------------------------------------------
    //--- local members                                               ---
    //-------------------------------------------------------------------
    private static DataInputStream  rRawDataDis_;

    /**
     * All init*FromRessources methods read this stream in sequence, so their call order must match
     * the file layout.
     */
    public static void openRessourcePackFile( String aPackName ) {
            try {
                    rRawDataDis_ = appGetResourceStream( aPackName );
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }

    public static void  closeRessourcePackFile() {
            try {
                    rRawDataDis_.close();
            } catch ( IOException e ) {
                    e.printStackTrace();
            }
    }

    public static int[][] initint2DArrayFromRessources() {
            int [][] iResult = null;
            try {
                    int i;
                    // Format: one unsigned byte with the row count (0 to 255), then each row as a
                    // 1D array with its own count. On a read error the result may be null or hold
                    // null rows.
                    int iSize = rRawDataDis_.readUnsignedByte();
                    iResult = new int[iSize][];
                    for (i = 0; i < iSize; i++) {
                            iResult[i] = initint1DArrayFromRessources();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return iResult;
    }

    public static short[][] initshort2DArrayFromRessources() {
            short [][] sResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    sResult = new short[iSize][];
                    for (i = 0; i < iSize; i++) {
                            sResult[i] = initshort1DArrayFromRessources();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return sResult;
    }

    public static byte[][] initbyte2DArrayFromRessources() {
            byte [][] byResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    byResult = new byte[iSize][];
                    for (i = 0; i < iSize; i++) {
                            byResult[i] = initbyte1DArrayFromRessources();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return byResult;
    }

    /**
     * Format: one unsigned byte with the count, then big-endian values. Returns null if the count
     * cannot be read.
     */
    public static int[] initint1DArrayFromRessources() {
            int [] iResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    iResult = new int[iSize];
                    for (i = 0; i < iSize; i++) {
                            iResult[i] = rRawDataDis_.readInt();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return iResult;
    }

    public static short[] initshort1DArrayFromRessources() {
            short [] sResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    sResult = new short[iSize];
                    for (i = 0; i < iSize; i++) {
                            sResult[i] = rRawDataDis_.readShort();
                    }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return sResult;
    }

    public static byte[] initbyte1DArrayFromRessources() {
            byte [] byResult = null;
            try {
                    int i;
                    int iSize = rRawDataDis_.readUnsignedByte();
                    byResult = new byte[iSize];
                    for (i = 0; i < iSize; i++) {
                            byResult[i] = rRawDataDis_.readByte();
                    }
            } catch ( Exception e ) {
                    e.printStackTrace();
            }
            return byResult;
    }

    //-----------------------------------------------------------------------------
    //--- Those methods aim at making easily usable the reading in .csv files   ---
    //-----------------------------------------------------------------------------
    private static DataInputStream  rAppUtilsCsvDis_;


    public static void appUtilsCsvReaderOpenFile( String aPackName ) {
            try {
                    rAppUtilsCsvDis_ = appGetResourceStream( aPackName );
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }

    public static void appUtilsCsvReaderCloseFile() {
            try {
                    rAppUtilsCsvDis_.close();
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }


    /**
     * Lines end with CR followed by one more byte, which is consumed and taken to be LF.
     */
    public static void appUtilsCsvReaderSkipLine() {
            try {
                    char value = (char)rAppUtilsCsvDis_.readByte();
                    while( value != 0x0D ) {
                        value = (char) rAppUtilsCsvDis_.readByte();
                    }
                    rAppUtilsCsvDis_.readByte();
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }

    public static void appUtilsCsvReaderSkipField() {
        try {
                char value = (char) rAppUtilsCsvDis_.readByte();

                while ( value != ';' ) {
                    value = (char) rAppUtilsCsvDis_.readByte();
                }
        } catch ( Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Reads one ';' or CR-terminated field one byte per char, and consumes the byte after a CR.
     * End of stream or a read error returns -1.
     */
    public static int   appUtilsCsvReaderReadInt() {
            int i = -1;
            String stringBuffer = "";

            try {
                    char value = (char)rAppUtilsCsvDis_.readByte();
                    while( value != ';' && value != 0x0D) {
                            stringBuffer = new StringBuffer().append(stringBuffer).append(value).toString();
                            value = (char)rAppUtilsCsvDis_.readByte();
                    }
                    if( value == 0x0D ) {
                            value = (char)rAppUtilsCsvDis_.readByte();
                    }
            } catch ( IOException e ) {
                    return -1;
            } catch ( Exception e ) {
                    e.printStackTrace();
            }
            // An empty or non-numeric field makes Integer.parseInt throw NumberFormatException to
            // the caller.
            i= Integer.parseInt( stringBuffer );

            return i;
    }

    /**
     * Same field rules as appUtilsCsvReaderReadInt; end of stream returns an empty string.
     */
    public static String appUtilsCsvReaderReadString() {
            String stringBuffer = "";

            try {
                    char value = (char)rAppUtilsCsvDis_.readByte();
                    while( value != ';' && value != 0x0D) {
                            stringBuffer = new StringBuffer().append(stringBuffer).append(value).toString();
                            value = (char)rAppUtilsCsvDis_.readByte();
                    }
                    if( value == 0x0D ) {
                            value = (char)rAppUtilsCsvDis_.readByte();
                    }
            } catch ( IOException e ) {
                    return "";
            } catch ( Exception e ) {
                    e.printStackTrace();
            }

            return stringBuffer;
    }

    //-------------------------------------------------------------------
    //--- Sinus, Cosinus and Square root methods                      ---
    //-------------------------------------------------------------------

    /**
     * Return the sin of an angle
     * @param aAngleInDegrees
     * @return the sin of the angle (sin(alpha)), multiply by 1000 (to avoid to work with float)
     */
    public final static int mathSin( int aAngleInDegrees ) {
            // sin(a) = cos(90-a). mathCos normalizes the negative results, for example
            // mathSin(180) calls mathCos(-90), which is read as 270.
            return mathCos(90 - aAngleInDegrees);
    }

    /**
     * Return the cos of an angle
     * @param aAngleInDegrees
     * @return the cos of the angle (cos(alpha)) multiply by 1000 (to avoid to work with float) --> useful  for game whose coordinates are in pixel
     */
    public static int mathCos( int aAngleInDegrees ) {
            // Java's % keeps the sign, so negative angles are shifted into 0..359. For example,
            // -30 becomes 330.
            int iCurrentAngle = aAngleInDegrees % 360;
            if( iCurrentAngle < 0 )
                    iCurrentAngle += 360;
            /// angle between 0 and 89
            if( iCurrentAngle < 90 )
                    return sAppUtilsSinCosTable_[iCurrentAngle / 2];
            /// angle between 90 and 179
            else if( iCurrentAngle < 180 ) {
                    iCurrentAngle -= 90;
                    // Table entries are indexed by angle/2, so odd degrees round down to the even
                    // one below. The table needs at least 46 entries because (90-0)/2 = 45. For
                    // example, mathCos(-30) reaches this quadrant logic as 330 and reads entry 15,
                    // the same entry as mathCos(30).
                    return -sAppUtilsSinCosTable_[(90 - iCurrentAngle) / 2];
            }
            /// angle between 180 and 269
            else if(iCurrentAngle < 270) {
                    iCurrentAngle -= 180;
                    return -sAppUtilsSinCosTable_[iCurrentAngle / 2];
            }
            /// angle between 270 and 359
            iCurrentAngle -= 270;
            return sAppUtilsSinCosTable_[(90 - iCurrentAngle) / 2];
    }

    /**
     * Return the angle in degrees
     * @param aX
     * @param aY
     * @return the angle-> useful to get the angle from a 2 coordinates vector
     */
    public static int mathArcCos(int aX, int aY) {
        // Returns degrees derived from the vector (aX, aY). The zero vector gives 0.
        if(aX==0 && aY==0)
        {
            return 0;
        }
        if(aY<0)
        {
            // Negative y is mirrored across the x axis, and negative x across the y axis below.
            // For example, (-1, 0) gives 180 minus the result for (1, 0).
            return 360-mathArcCos(aX, -aY);
        }
        if(aX<0)
        {
            return 180-mathArcCos(-aX, aY);
        }
        int ix = 0;
        // f is 1000*cos² of the angle. The products are computed in int before widening, so |aX|
        // must stay at or below 1465 (1000*1466² exceeds 2^31-1).
        long f = (long)(1000 * aX*aX)/(long)(aX*aX + aY*aY);
        for(int i = 0; i<sAppUtilsSinCosTable_.length; i++)
        {
            // Returns 2*i for the first entry whose squared cosine is at or below f, and 0 if none
            // is.
            if(f >= sAppUtilsSinCosTable_[i]*sAppUtilsSinCosTable_[i]/1000)
            {
                ix = i*2;
                break;
            }
        }
        return ix;
    }

    /**
     * Integer square root, rounded down, computed bit by bit. Zero and negative inputs give 0.
     */
    public static int mathSqrt ( int aX ) {
    // Above 2^30, l would shift past 2^30 and wrap to 0, and the loop below would never end.
    if (aX > 0x40000000 /*1<<30*/)
            return -1;

    int l = 4;
    int result = 0;

    while (aX > (l<<=2)) {}
    // For example, 10: l starts at 16, which is too big. Then 4 fits (rest 6, result 4). Then 1+2
    // fits (rest 1, result 3). The result is 3.
    do {
            int iTry = l + result;
            result >>= 1;
            if (iTry <=aX) {
                    aX-=iTry;
                    result|=l;
            }
    } while ((l >>=2) > 0);

    return result;
    }

    //-------------------------------------------------------------------
    //--- CRC methods                                                 ---
    //-------------------------------------------------------------------
    /**
     * Table used to calculate CRC
     */
    private static int[] iAppUtilsCrcTable_;

    /**
     * Initiate the CRC table; needed for CRC use
     */
    public static void mathIniCrcTable() {
            int current, previous, crc;
            int count;

            // Calling this again keeps the existing table.
            if(iAppUtilsCrcTable_!=null)
                    return;

            iAppUtilsCrcTable_ = new int[256];

            for ( count = 0; count < 256 ; count++ ) {
                    previous = count;
                    crc = 8;
                    while(--crc >= 0) {
                            if ((previous & 1) != 0) {
                                    current = previous >>> 1;
                                    // Reflected CRC-32 polynomial, as used by PNG and zlib.
                                    current ^= 0xEDB88320;
                            } else {
                                    current = previous >>> 1;
                            }
                            previous = current;
                    }
                    iAppUtilsCrcTable_[count] = previous;
            }
    }

    /**
     * Calculate CRC
     *
     * @param aBuf Buffer
     * @param aOff Offset
     * @param aLen Length
     * @return CRC
     */
    public static long mathCalcCrc( byte[] aBuf, int aOff, int aLen ) {
            // mathIniCrcTable must have run first. The result is the standard CRC-32, unsigned in
            // a long.
            int aCrc = 0xffffffff;
            while(--aLen >= 0) {
                    // The & 0xff cancels the sign extension of negative bytes.
                    aCrc = iAppUtilsCrcTable_[(aCrc ^ aBuf[aOff++]) & 0xff] ^ (aCrc >>> 8);
            }
            // A length of 0 gives 0.
            return ~aCrc & 0xffffffffL;
    }

    /**
     * Release the CRC table
     */
    public static void mathReleaseCrcTable() {
            iAppUtilsCrcTable_ = null;
    }

    /**
     * @return true if the CRC table is ready to use
     */
    public static boolean mathIsCrcTableInitied() {
            return iAppUtilsCrcTable_ != null;
    }

    //-------------------------------------------------------------------
    //--- Tar methods                                                 ---
    //-------------------------------------------------------------------
    /**
     * Return the offsets header stored in the begining of .tar files as an
     * array of int.
     * @param aDis the .tar file containing the packaged ressources
     * @return A int[] array containing the header of the Tar file ; there is one int in the array for each file contained in the tar file
     */
    public static int[] appUtilsGetTarHeader (DataInputStream aDis) {
		int[] iHeader = null;
		/// we use the form : first byte tells the length of the data
		try {
			int i;
			// Header: one unsigned byte with the entry count, then one big-endian int offset per
			// entry.
			int iSize = aDis.readUnsignedByte();
			iHeader = new int[iSize];
			for( i = 0 ; i < iSize ; i++ ) {
				iHeader[i] = aDis.readInt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/// return the header of the file we wanted
		return iHeader;
	}

    /**
     * Return a DataInputStream that contains the data stored in the aIndex tar file in m aFileName.tar file (with a header = Tar header)
     * @param aFileName
     * @param aIndex
     */
    public static DataInputStream appUtilsGetStreamFromTarFile( String aFileName, int aIndex ) {
        /// skip the tar and load just the wanted data
        DataInputStream disAppUtilsGetStreamFromTarFileTmp = null;
        try {
    	int [] iOffsets = null;

    	disAppUtilsGetStreamFromTarFileTmp = appGetResourceStream( aFileName );
        iOffsets = appUtilsGetTarHeader( disAppUtilsGetStreamFromTarFileTmp );
        // Offsets are counted from the end of the header. An index out of range is caught, and the
        // stream is returned positioned just after the header.
        disAppUtilsGetStreamFromTarFileTmp.skip( iOffsets[aIndex] );

        } catch ( Exception e ) {
                e.printStackTrace();
        }
        return disAppUtilsGetStreamFromTarFileTmp;
    } // appUtilsGetStreamFromTarFile


/* ========================================================================================= */

    /**
     * Pause the game for screen shot purpose
     * Returns immediately
     */
    private static void appPauseGameForScreenShot(){
            // Pauses without drawing the pause overlay; appResumeApplication clears the flag
            // again.
            appPaintDontShowPauseScreen=true;
            MenuActionBackToGame();
            appPause();
    }
    private static boolean appPaintDontShowPauseScreen;
    /**
     * Render the Pause system
     * @param aGraphics
     */
    private static void appPaintPause( Graphics aGraphics ) {
            if(!appPaintDontShowPauseScreen) {
                int iX = 0;
                int iY = 0;
                int iWidth = iScreenWidth_ - 1;
                int iHeight = iScreenHeight_ - 1;
                /// Fill background
                aGraphics.setClip( 0, 0, iScreenWidth_, iScreenHeight_ );
                aGraphics.setColor( 0x2656A6 );
                aGraphics.fillRect( iX, iY, iWidth, iHeight );
                /// Draw foreground
                aGraphics.setColor( 0x27325B );
                aGraphics.drawRect( iX, iY, iWidth, iHeight );
                /// Text
                int iTextId = 22;
                int iTextBoxWidth_ = iScreenWidth_/2, iTextBoxHeight_;
                iTextBoxHeight_ = txtGetTextNbLines( iTextId, iTextBoxWidth_ ) * iFntFontHeight_;
                txtDrawTextInBox( aGraphics, iTextId, ( iScreenWidth_ - iTextBoxWidth_ ) >> 1, ( iScreenHeight_ - iTextBoxHeight_ ) >> 1, iTextBoxWidth_, iTextBoxHeight_, 0, 3 );
            }

    }

    /**
     * Pause action specific for a mobile implementation
     */
    public static void appPauseApplication() {

    }

    /**
     * Resume action specific for a mobile implementation
     */
    private static void appResumeApplication() {
        // Makes the next pause draw its overlay again.
        appPaintDontShowPauseScreen = false;
        if( byAppLoadingScreenMode_ != 0 ) {
                ///Hack : we trigger loading screen's rebuild
                iAppFlags_ = 1;
                appForceRepaints();
        }
    }

    public static void gameDestroy() {
    }
    
} // GameLoop

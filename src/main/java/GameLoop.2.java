import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas whose static state runs the adverts: the intro and outro sequences, a menu link advert,
 * and a confirmation page before a URL is opened.
 */
public class GameLoop extends Canvas implements Runnable {

    private static boolean               bGmgExit_;
    private static boolean               bGmgTextLooped_;
    private static long                  lGmgDisplayTimeLeft_;
    private static long                  lGmgLastTimeLeftText_;
    private static long                  lGmgMenuScrollRefresh_;

    // advert init variables 

    private static int                   iGmgCurrentBgColor_;
    private static byte                  iGmgLinkAdRef_;
    private static Image                 imGmgCurrentDiplayAd_;
    private static boolean               bGmgNewAdvert_;
    private static boolean               bGmgAdvertShown_;
    private static boolean               bGmgFinish_;
    private static boolean               bGmgBarUsed_;
    private static int                   iGmgScrollTextPos_;
    private static int                   iGmgScrollTextWidth_;
    private static int                   iGmgCurrentLangIndex_;
    private static int                   byGmgSequencePos_;

    /**
     * Parallel per-position lists: advert index, skip jump (0 means not skippable), and whether
     * the advert advances on its own timer.
     */
    private static byte[]                byGmgIntroRefList_;
    private static byte[]                byGmgIntroSkipList_;
    private static boolean[]             bGmgIntroTimerList_;
    private static byte[]                byGmgOutroRefList_;
    private static byte[]                byGmgOutroSkipList_;
    private static boolean[]             bGmgOutroTimerList_;

    private static String[]              strGmgLinkUrls_;

    private static byte[]                byGmgLinkAd_;

    private static int                   iGmgBarSize;
    private static int                   iGmgScrollSize;
    private static int                   iGmgBarStart;

    // PHASE VARIABLES
    private static byte                  byGmgPhase_;				// Phase : 0=void; =1 intro; 2=link;3=outro;4=warning
    /**
     * The phase to return to from the warning page or the link advert; it is also restored once a
     * new advert has loaded.
     */
    private static byte                  byGmgOldPhase_;
    private static boolean               bGmgSkip_;

    // ADVERT ROOT VARIABLES
    private static byte                  byGmgNbLang_;
    private static byte                  byGmgNbGameAdverts_;
    private static byte                  byGmgNbIntroAdverts_;
    private static byte                  byGmgNbOutroAdverts_;
    private static String[]              strGmgPngNames_;
    private static String[]              strGmgUrlNames_;
    private static String                strGmgCurrentWarningURL_;
    private static byte[][]              vGmgGameTexts_;

    private static boolean               bManagingKeyPressedGMG;

    public  static byte[][]              vGmgMenuTexts_;
    public static boolean[]              bGmgLinksAvailable_;

    private static boolean               bGMGCoreIsRunning;
    
    public static Crashmi rAppInstance_;
    
    public static int[]                  iTxtLanguageIndex_;

    public  static short   sAppLowFPSPauseDelay_;
    public  static int                   iScreenWidth_           = 176;   
    public  static int                   iScreenHeight_          = 220;
    
    private static byte[][]              vTxtStringList_;
    private static byte                  byTxtLanguage_;
    public  static int                   iFntFontHeight_;
    public  static byte                  byFntSpaceWidth_;
    public static String strGetTheGameURL = "";
    public static String strGetMoreGameURL = "";
    public static boolean bKeyReverse = false;

    private static int gmgAdvertGetBgColor(String strName) {
        int iBgColor = 0;
        try {
            int iChunkSize = 0;
            DataInputStream pfStream = appGetResourceStream(strName);
            // Skips the 8-byte PNG signature.
            pfStream.skip(8);
            
            // walk the PNG chunks (length + CRC skipped) until the PLTE chunk
            int iChunkType = 0;
            while (iChunkType != 0x504c5445) // Magic word for PLTE chunk
            {
                pfStream.skip(iChunkSize);
                // Chunk length plus 4 for the CRC, so the next pass skips the data and the CRC
                // together; an IHDR length of 13 gives 17. The first pass skips nothing.
                iChunkSize = pfStream.readInt() + 4;
                iChunkType = pfStream.readInt();
            }
            
            // The first palette entry's RGB becomes the background colour, packed as 0xRRGGBB:
            // bytes 0x12, 0x34, 0x56 give 0x123456.
            for (int iCptZ = 0; iCptZ < 3; iCptZ++) {
                iBgColor = (iBgColor << 8) + pfStream.readUnsignedByte();
            }
            pfStream.close();

        }
        catch (Exception e) {
              e.printStackTrace();
        }
        return iBgColor;
    }
    
    private static void gmgDisplayAdvertAndBgColor(Graphics graphics, byte index, byte skipable) {
        if (imGmgCurrentDiplayAd_ != null) {
            int yPosition;
            graphics.setClip(0, 0, iScreenWidth_, iScreenHeight_);
            graphics.setColor(iGmgCurrentBgColor_);
            graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            // Only indices below byGmgNbGameAdverts_ have a text strip and a URL.
            if (index < byGmgNbGameAdverts_) {
                // Must match the test in gmgDisplayBar. The image is centred in the space left
                // above the bar and the text strip: with height 220, bar 28 and strip 42, y is 75.
                if ((skipable != 0) || (strGmgUrlNames_[index].compareTo("") != 0)) {
                    yPosition = (iScreenHeight_ - (iGmgBarSize + iGmgScrollSize)) / 2;
                } else {
                    yPosition = (iScreenHeight_ - iGmgScrollSize) / 2;
                }
            } else {
                if (skipable != 0) {
                    yPosition = (iScreenHeight_ - iGmgBarSize) / 2;
                } else {
                    yPosition = iScreenHeight_ / 2;
                }
            }
            graphics.drawImage(imGmgCurrentDiplayAd_, iScreenWidth_ / 2, yPosition, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private static void gmgCreateImage(byte byIndex) {
        try {
            if (imGmgCurrentDiplayAd_ != null) {
                // Drops the old image and collects it before loading the new one, so the two need
                // not be held at once.
                imGmgCurrentDiplayAd_ = null;
                System.gc();
            }
            imGmgCurrentDiplayAd_ = Image.createImage("/" + strGmgPngNames_[byIndex]);
            iGmgCurrentBgColor_ = gmgAdvertGetBgColor(strGmgPngNames_[byIndex]);
            if (byIndex < byGmgNbGameAdverts_) {
                // Game texts are stored advert-major: the entry is advert * byGmgNbLang_ +
                // language index.
                iGmgScrollTextWidth_ = fntGetStringWidth(vGmgGameTexts_[byIndex * byGmgNbLang_ +
                                                                        iGmgCurrentLangIndex_]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void gmgCheckSkip() {
        if (bGmgSkip_) {
            // Phase 0 with the old phase saved makes the next gmgAdvertTime call load the target
            // advert and resume it.
            byGmgOldPhase_ = byGmgPhase_;
            byGmgPhase_ = 0;
            // The skip-list value is the number of positions to jump; a jump that reaches the end
            // of the intro list ends the sequence.
            if ((byGmgSequencePos_ + byGmgIntroSkipList_[byGmgSequencePos_]) >=
                byGmgNbIntroAdverts_) {
                bGmgFinish_ = true;
            } else {
                byGmgSequencePos_ += byGmgIntroSkipList_[byGmgSequencePos_];
                gmgAdvertInit();
            }
            bGmgSkip_ = false;
        }
    }

    private static void gmgAdvertTime(byte index, boolean waitforScrollToComplete, long elapsedtime) {
        int iScroll;
        long iRemainder;
        // The warning page, phase 4, freezes the advert timer and the scroll.
        if (byGmgPhase_ != 4) {
            // The phase stays 0 until the image is loaded here, so until then gmgRender draws
            // nothing and keys go back to the caller.
            if (bGmgNewAdvert_) {
                gmgCreateImage(index);
                if (index < byGmgNbGameAdverts_) {
                    lGmgDisplayTimeLeft_ = 3000L;
                    lGmgLastTimeLeftText_ = 1500L;
                } else {
                    lGmgDisplayTimeLeft_ = 2000L;
                }
                bGmgNewAdvert_ = false;
                byGmgPhase_ = byGmgOldPhase_;
                // Keys are ignored until gmgRender has drawn this advert once.
                bGmgAdvertShown_ = false;
            }
            lGmgDisplayTimeLeft_ -= elapsedtime;
            if (index < byGmgNbGameAdverts_) {
                if (iGmgScrollTextWidth_ < iScreenWidth_) {
                    bGmgTextLooped_ = true;
                } else {
                    // Text moves one pixel per 30 ms of time-left used up since the last step.
                    // lGmgLastTimeLeftText_ starts at 1500, so a 3000 ms game advert holds its
                    // text still for the first 1500 ms.
                    iScroll = ((int)(lGmgLastTimeLeftText_ - lGmgDisplayTimeLeft_)) / 30;
                    iRemainder = (lGmgLastTimeLeftText_ - lGmgDisplayTimeLeft_) % 30;
                    if (iScroll >= 1) {
                        iGmgScrollTextPos_ -= (1 * iScroll);
                        if ((iGmgScrollTextWidth_ + iGmgScrollTextPos_) < 0) {
                            // Once the text has fully left the screen it resets, and the zeroed
                            // time-left lets the advert end on this tick.
                            iGmgScrollTextPos_ = 2; // frame around text
                            lGmgDisplayTimeLeft_ = 0;
                            lGmgLastTimeLeftText_ = -1500;
                            bGmgTextLooped_ = true;
                        } else {
                            // Carries the leftover milliseconds forward: a 65 ms gap moves the
                            // text 2 pixels and keeps 5 ms toward the next step.
                            lGmgLastTimeLeftText_ = lGmgDisplayTimeLeft_ + iRemainder;
                        }
                    }
                }
            } else {
                bGmgTextLooped_ = true;
            }
            // Advances only when the position's timer flag is set; with the flag false the advert
            // stays until it is skipped. Phase 0 plus gmgAdvertInit makes the next call load the
            // next image and restore the phase from byGmgOldPhase_.
            if (waitforScrollToComplete && bGmgTextLooped_ && (lGmgDisplayTimeLeft_ <= 0)) {
                byGmgOldPhase_ = byGmgPhase_;
                byGmgPhase_ = 0;
                byGmgSequencePos_++;
                switch (byGmgOldPhase_) {
                case 1:
                    if (byGmgSequencePos_ >= byGmgNbIntroAdverts_) {
                        byGmgPhase_ = 0;
                        bGmgFinish_ = true;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (byGmgSequencePos_ >= byGmgNbOutroAdverts_) {
                        byGmgPhase_ = 0;
                        bGmgFinish_ = true;
                    }
                    break;
                }
                gmgAdvertInit();
            }
        }
    }
    
    private static void gmgSetLangIndex(int iLang){
        iGmgCurrentLangIndex_ = iTxtLanguageIndex_[iLang];
    }
    
    private static void gmgAdvertInit() {
        bGmgNewAdvert_ = true;
        bGmgTextLooped_ = false;
        iGmgScrollTextPos_ = 2;
    }

    private static void gmgDisplayText(Graphics g, byte byMode){
        int offset;
        if(byMode < byGmgNbGameAdverts_){
            // bGmgBarUsed_ is set by gmgDisplayBar or gmgDisplayMenuBar. gmgRender must draw the
            // bar before the text for the strip to sit above the bar.
            if(bGmgBarUsed_)
                offset = iScreenHeight_ - (iGmgScrollSize + Math.min((2*iFntFontHeight_), 24));
            else
                offset = iScreenHeight_ - iGmgScrollSize;
            g.setClip(0, offset, iScreenWidth_, iGmgScrollSize);
            g.setColor(0x7D98CA);
            g.fillRect(0, offset, iScreenWidth_, iGmgScrollSize);
            g.setColor(0x0D1019);
            g.drawLine(0, offset, iScreenWidth_, offset);
            g.drawLine(0, offset + iGmgScrollSize - 1, iScreenWidth_, offset + iGmgScrollSize - 1);
            // Text narrower than the screen is centred and never scrolls; gmgAdvertTime treats it
            // as already looped.
            if (iGmgScrollTextWidth_ < iScreenWidth_) {
                fntDrawString(g, vGmgGameTexts_[byMode * byGmgNbLang_ + iGmgCurrentLangIndex_],
                              iScreenWidth_ / 2, offset + Math.min((3*iFntFontHeight_), 36) / 3 - 2,
                              Graphics.HCENTER | Graphics.TOP);
            } else {
                fntDrawString(g, vGmgGameTexts_[byMode * byGmgNbLang_ + iGmgCurrentLangIndex_],
                              iGmgScrollTextPos_, offset + Math.min((3*iFntFontHeight_), 36) / 3 - 2);
            }
        }
    }
    
    private static void gmgDisplayBar(Graphics g, byte byMode, byte byCancel){
        boolean bOK = (byMode < byGmgNbGameAdverts_) &&
                            (strGmgUrlNames_[byMode].compareTo("") != 0);
        if ((byCancel !=0) || bOK) {
            bGmgBarUsed_ = true;
            g.setClip(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
            g.setColor(0x77150E);
            g.fillRect(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
            if(byCancel != 0)
            gmgDisplaySkipButton(g, iScreenWidth_ - byFntSpaceWidth_,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0, /*RIGHT | TOP*/ 24);
            if(bOK)
            gmgDisplayOKButton(g, byFntSpaceWidth_,
                                   iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0, /*LEFT | TOP*/ 20);
                                   
        }
        else{
            bGmgBarUsed_ = false;
        }
        
    }
    
    private static void gmgDisplayMenuBar(Graphics g){
        bGmgBarUsed_ = true;
        g.setClip(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
        g.setColor(0x77150E);
        g.fillRect(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
        // With bKeyReverse the back button moves to the left edge.
        if(! bKeyReverse)
            gmgDisplayBackButton(g, iScreenWidth_ - byFntSpaceWidth_,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*RIGHT | TOP*/ 24);
        else
            gmgDisplayBackButton(g, 0,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*LEFT | TOP*/ 20);
    }
    
    private static void gmgLoadMenuEntiesToTextPack(){
        // menu link entries go to text slots 148..150
        for(int i = 0; i < 3; i++){
            if(bGmgLinksAvailable_[i])
                vTxtStringList_[148 + i] = (vGmgMenuTexts_[byGmgNbLang_ * i + iTxtLanguageIndex_[(int)(byTxtLanguage_)]]);
        }
    }
    
    private static void gmgInitiateWapWarningPage(String url){
        // Saves the current phase so that backing out of the warning returns to it.
        byGmgOldPhase_ = byGmgPhase_;
        byGmgPhase_ = 4;
        strGmgCurrentWarningURL_ = url;
        
    }
    
    private static void gmgQuitAndWapConnect(){
        try {
            ((MIDlet)rAppInstance_).platformRequest(strGmgCurrentWarningURL_);
        } catch (Exception ex) {
                ex.printStackTrace();
            }
        // The exit flag is set even when platformRequest fails; gmgQuitApp reports it.
        bGmgExit_ = true;
    }
    
    private static void gmgDisplayWarningPage(Graphics g){
        gmgDisplayWarningBG(g);
        txtDrawTextInBox(g, 0, iScreenWidth_ / 8, ((iScreenHeight_ - iGmgBarSize) / 8) + (int)iFntFontHeight_,
                         ((3 * iScreenWidth_) / 4) - 1, ((3 * iScreenHeight_) / 4) - (iGmgBarSize / 2), 0, 1); 
                         
                         
        g.setClip(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
        g.setColor(0x77150E);
        g.fillRect(0, iGmgBarStart, iScreenWidth_, iGmgBarSize);
        if(! bKeyReverse){
            gmgDisplayBackButton(g, iScreenWidth_ - byFntSpaceWidth_,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*RIGHT | TOP*/ 24);
            gmgDisplayOKButton(g, byFntSpaceWidth_,
                                   iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*LEFT | TOP*/ 20);
        }
        else{
            gmgDisplayBackButton(g, byFntSpaceWidth_,
                                     iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*LEFT | TOP*/ 20);
            gmgDisplayOKButton(g, iScreenWidth_ - byFntSpaceWidth_,
                                   iGmgBarStart + ((iGmgBarSize - (int)iFntFontHeight_) / 2) + 0,                             /*RIGHT | TOP*/ 24);
        }
    }
    
    public static void gmgLoadFile() {
        strGmgLinkUrls_ = new String[3];
        // Entries 1 and 2 copy strGetTheGameURL and strGetMoreGameURL, so those must be set before
        // this call. An empty URL makes gmgLinkAccess show that link's advert instead of the
        // warning page.
        strGmgLinkUrls_[0] = "http://www.gamestudio.example";
        strGmgLinkUrls_[1] = strGetTheGameURL;
        strGmgLinkUrls_[2] = strGetMoreGameURL;
        // The bar is two font heights capped at 32 and the strip three capped at 48. A 14-pixel
        // font gives 28 and 42, and on a 220-pixel screen the bar starts at 192.
        iGmgBarSize = Math.min((2 * iFntFontHeight_), 32);
        iGmgScrollSize = Math.min((3 * iFntFontHeight_), 48);
        iGmgBarStart = iScreenHeight_ - iGmgBarSize;
    }

    public static void gmgVarsUnload() {
        bGmgOutroTimerList_ = null;
        byGmgOutroSkipList_ = null;
        byGmgOutroRefList_ = null;
        bGmgIntroTimerList_ = null;
        byGmgIntroSkipList_ = null;
        byGmgIntroRefList_ = null;
        strGmgLinkUrls_ = null;
        byGmgLinkAd_ = null;
        vGmgGameTexts_ = null;
        strGmgUrlNames_ = null;
        strGmgPngNames_ = null;
        imGmgCurrentDiplayAd_ = null;
        strGmgCurrentWarningURL_ = null;
        System.gc();
    }
    
    public static void gmgIntroInit() {
        // With no intro adverts the sequence is finished before the first update.
        if (byGmgNbIntroAdverts_ == 0) {
            byGmgPhase_ = 0;
            bGmgFinish_ = true;
        } else {
            byGmgSequencePos_ = 0;
            bGmgFinish_ = false;
            bGmgSkip_ = false;
            gmgAdvertInit();
            // Starts in phase 0 with old phase 1, so the first gmgIntroAdvertSequence call loads
            // advert 0 and enters phase 1.
            byGmgOldPhase_ = 1;
            byGmgPhase_ = 0;
        }
    }
    
    public static void gmgOutroInit() {
        if (byGmgNbOutroAdverts_ == 0) {
            byGmgPhase_ = 0;
            bGmgFinish_ = true;
        } else {
            byGmgSequencePos_ = 0;
            bGmgFinish_ = false;
            bGmgSkip_ = false;
            gmgAdvertInit();
            byGmgOldPhase_ = 3;
            byGmgPhase_ = 0;
        }
    }
    
    public static boolean gmgIntroAdvertSequence(long l) {
        bGMGCoreIsRunning = true;
        // The update and the key handler each raise a flag and spin while the other's flag is up.
        while (bManagingKeyPressedGMG) {
            try {
                Thread.sleep(1);
            } catch (Throwable _e) {
            }
        }
        gmgCheckSkip();
        if (!bGmgFinish_) {
            gmgAdvertTime(byGmgIntroRefList_[byGmgSequencePos_], bGmgIntroTimerList_[byGmgSequencePos_], l);
        }
        bGMGCoreIsRunning = false;
        // True once the sequence is over.
        return bGmgFinish_;
    }
    
    public static boolean gmgOutroAdvertSequence(long l) {
        bGMGCoreIsRunning = true;
        while (bManagingKeyPressedGMG) {
            try {
                Thread.sleep(1);
            } catch (Throwable _e) {
            }
        }
        gmgCheckSkip();
        if (!bGmgFinish_) {
            gmgAdvertTime(byGmgOutroRefList_[byGmgSequencePos_], bGmgOutroTimerList_[byGmgSequencePos_], l);
        }
        bGMGCoreIsRunning = false;
        return bGmgFinish_;
    }
    
    public static void gmgRender(Graphics g){
        switch (byGmgPhase_) {
        case 1:
            gmgDisplayAdvertAndBgColor(g, byGmgIntroRefList_[byGmgSequencePos_],
                                       byGmgIntroSkipList_[byGmgSequencePos_]);
            gmgDisplayBar(g, byGmgIntroRefList_[byGmgSequencePos_],
                                       byGmgIntroSkipList_[byGmgSequencePos_]);
            gmgDisplayText(g,byGmgIntroRefList_[byGmgSequencePos_]);
            bGmgAdvertShown_ = true;
            break;
        case 2:
            // Link adverts always show the menu bar, so they are centred as if skippable.
            gmgDisplayAdvertAndBgColor(g, iGmgLinkAdRef_, (byte) 1);
            gmgDisplayText(g,iGmgLinkAdRef_);
            
            gmgDisplayMenuBar(g);
            break;
        case 3:
            gmgDisplayAdvertAndBgColor(g, byGmgOutroRefList_[byGmgSequencePos_],
                                       byGmgOutroSkipList_[byGmgSequencePos_]);
            gmgDisplayBar(g, byGmgOutroRefList_[byGmgSequencePos_],
                                       byGmgOutroSkipList_[byGmgSequencePos_]);
            gmgDisplayText(g,byGmgOutroRefList_[byGmgSequencePos_]);
            bGmgAdvertShown_ = true;
            break;
        case 4:
            gmgDisplayWarningPage(g);
            break;
        }
    }
    
    /**
     * Returns false when no advert phase is active, so the caller handles the key itself.
     */
    public static boolean gmgManageKeyPressed(int i){
        bManagingKeyPressedGMG = true;
        while (bGMGCoreIsRunning) {
            try {
                Thread.sleep(1);
            } catch (Throwable _e) {
            }
        }
        
        boolean bResult = true;
        
        switch (byGmgPhase_) {
        case 1:
            if (bGmgAdvertShown_) {
                // 8192 requests a skip, which only skippable positions honour. 4096 opens the
                // warning page for a game advert that has a URL.
                if ((i == 8192)) {
                    if (byGmgIntroSkipList_[byGmgSequencePos_] !=
                        0) {
                        bGmgSkip_ = true;
                    }
                } else if ((i == 4096)) {
                    if ((byGmgIntroRefList_[byGmgSequencePos_] <
                         byGmgNbGameAdverts_) &&
                        strGmgUrlNames_[byGmgIntroRefList_[byGmgSequencePos_]].compareTo("") !=
                        0) {
                        gmgInitiateWapWarningPage(strGmgUrlNames_[byGmgIntroRefList_[byGmgSequencePos_]]);
                    }
                    
                }    
            }
            break;
        case 2:
            // Returns to the phase saved by gmgLinkAccess.
            if ((i == 8192)) {
                byGmgPhase_ = byGmgOldPhase_;
            }
            break;
        case 3:
            if (bGmgAdvertShown_) {
                if ((i == 8192)) {
                    if (byGmgOutroSkipList_[byGmgSequencePos_] != 0)
                        bGmgSkip_ = true;
                } else if ((i == 4096)) {
                    if ((byGmgOutroRefList_[byGmgSequencePos_] <
                         byGmgNbGameAdverts_) &&
                        strGmgUrlNames_[byGmgOutroRefList_[byGmgSequencePos_]].compareTo("") !=
                        0) {
                        gmgInitiateWapWarningPage(strGmgUrlNames_[byGmgOutroRefList_[byGmgSequencePos_]]);
                    }
                }
            }
            break;
        case 4:
            // 4096 starts the connection; 8192 goes back to the saved phase.
            if ((i == 4096)) {
                gmgQuitAndWapConnect();
            } else if ((i == 8192)) {
                byGmgPhase_ = byGmgOldPhase_;
            }
            break;
        default:
            bResult = false;
            break;
        }
        
        bManagingKeyPressedGMG = false;
        return bResult;

    }
    
    public static boolean gmgQuitApp() {
        return bGmgExit_;
    }
    
    public static void gmgLinkAccess(int byIndex) {
        // An empty URL shows the link advert in phase 2; any other URL asks for confirmation on
        // the warning page. byIndex must be 0 to 2.
        if (strGmgLinkUrls_[byIndex].compareTo("") == 0) {
            byGmgOldPhase_ = byGmgPhase_;
            iGmgLinkAdRef_ = byGmgLinkAd_[byIndex];
            gmgAdvertInit();
            gmgCreateImage(iGmgLinkAdRef_);
            // Holds the menu text still for 1500 ms before it starts scrolling.
            lGmgMenuScrollRefresh_ = -1500;
            byGmgPhase_ = 2;
        } else {
            byGmgOldPhase_ = byGmgPhase_;
            gmgInitiateWapWarningPage(strGmgLinkUrls_[byIndex]);
            byGmgPhase_ = 4;
        }
    }
    
    

    public static boolean gmgMenuAdvertUpdate(long elapsedtime) {
        int iScroll;
        long iRemainder;
        if ((byGmgPhase_ == 2) && (iGmgLinkAdRef_ < byGmgNbGameAdverts_)) {
            lGmgMenuScrollRefresh_ += elapsedtime;
            // Uses the same 30 ms per pixel as the sequence adverts, with the remainder carried
            // over.
            iScroll = (int)lGmgMenuScrollRefresh_ / 30;
            iRemainder = lGmgMenuScrollRefresh_ % 30;
            if (iScroll >= 1) {
                iGmgScrollTextPos_ -= (1 * iScroll);
                lGmgMenuScrollRefresh_ = iRemainder;
                if ((iGmgScrollTextWidth_ + iGmgScrollTextPos_) < 0) {
                    iGmgScrollTextPos_ = 2;
                    lGmgMenuScrollRefresh_ = -1500;
                }
            }
        }
        // True only when no advert phase is active.
        if (byGmgPhase_ == 0) {
            return true;
        } else {
            return false;
        }
    }
   

    // config
    private static byte bSoundVolume0 = 100;
    private static byte bSoundVolume1 = 100;
    private static byte bSoundVolume2 = 100;

    
    public static void appReadConfig(){
        // Each setting keeps its default unless the file gives a non-zero value. Values read
        // before a missing or short file fails are kept, and the rest keep their defaults.
        sAppLowFPSPauseDelay_ = -1;
        try {
            // Layout: three volume bytes, a short pause delay, then the part read by
            // cfgReadConfigSpecific.
            DataInputStream        pConfigStream  = appGetResourceStream("c.p");
            
            byte byTmp;
            
            byTmp = pConfigStream.readByte();
            if(byTmp != 0){
                bSoundVolume0 = byTmp;
            }
            byTmp = pConfigStream.readByte();
            if(byTmp != 0){
                bSoundVolume1 = byTmp;
            }
            byTmp = pConfigStream.readByte();
            if(byTmp != 0){
                bSoundVolume2 = byTmp;
            }
            
            short tmp = pConfigStream.readShort();
            if (tmp != 0) {
                sAppLowFPSPauseDelay_ = tmp;
            }
            
            cfgReadConfigSpecific(pConfigStream);
            pConfigStream.close();
        }
        catch (Throwable _e) {
        }
    }
    
}

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameLoop extends Canvas implements Runnable{

    public static int iAppFlags_ = 0x00000001;

    public static int iScreenWidth_  = 176;

    public static int iScreenHeight_ = 220;

    public static boolean bKeyReverse = false;

    public static Crashmi rAppInstance_ = null;

    public static int iCurrentPhase_ = 25;

    protected static boolean bCanSave_ = false;

    private static int iCurrentLanguage_;    
	
    private static boolean bSelectLanguage_;
   
    public static byte byLastLevel_ = -1;
    
    public static byte byDeathState_ = 0;

    public static boolean bSoundActive_ = true;

    protected static String sSpecialWordDOK_ = "";
    
    protected static String sSpecialWordDPAD_ = "";
    
    protected static String sSpecialWordVERSION_ = "";
    
    protected static String sSpecialWordQUICKHELP_ = "";
    
    protected static String sSpecialWordKEYKFK_ = "";
    
    protected static String sSpecialWordKEYTITAN_ = "#";
    
    static int[] iarrCircles1_;

    static int[] iarrCircles2_;

    static byte byOperationSet1_;

    static byte byOperationSet2_;

    public static boolean bHaveTransition_ = false;

    public static boolean bTransitionFinished_;

    static boolean bTransitionGrow_;

    static int iTransitionNextState_;

    static int iTransitionTimer_;

    /**
     * The arrays are built only on the first call, so they use the screen size current at that
     * time. Each entry is a triple (centerX, centerY, radius): 7 circles in the first set and 8 in
     * the second, matching the loop counts in paintCircles.
     */
    public static void initCircles(byte byOperationSet1, byte byOperationSet2) {
        byOperationSet1_ = byOperationSet1;
        byOperationSet2_ = byOperationSet2;
        // Each circle is stored as (centerX, centerY, radius)
        if (iarrCircles1_ == null) {
            iarrCircles1_ = new int[] {0, iScreenHeight_ / 4, iScreenWidth_ / 3,      
                                        -iScreenWidth_ / 10, iScreenHeight_ / 2, iScreenWidth_  / 3,      
                                        iScreenWidth_  / 4,  iScreenHeight_,      iScreenWidth_  /  2,      
                                        (iScreenWidth_  * 7)  /  8,  iScreenHeight_,      iScreenWidth_  /  4,      
                                        iScreenWidth_,      iScreenHeight_ / 2,   iScreenWidth_ / 2,        
                                        iScreenWidth_,      0,                    iScreenWidth_  /  5,       
                                        (iScreenWidth_ * 3)  /  5,  0,                    iScreenWidth_  /  2};
        }
        if (iarrCircles2_ == null) {
            iarrCircles2_ = new int[] {-iScreenWidth_  /  8, 0,                    iScreenWidth_  /  4,       
                                        -iScreenWidth_  /  3, iScreenHeight_ / 3,   iScreenWidth_ / 2,     
                                        -iScreenWidth_  / 3,   (9 * iScreenHeight_) / 10,  iScreenWidth_ / 2,     
                                        (4 * iScreenWidth_) / 9,   (6 * iScreenHeight_) / 5,  iScreenWidth_ / 2,     
                                        iScreenWidth_,      iScreenHeight_,       iScreenWidth_  /  3,       
                                        (4 * iScreenWidth_) / 3,   (iScreenHeight_ / 2),  iScreenWidth_ / 2,     
                                        iScreenWidth_,      0,                    iScreenWidth_ / 3,       
                                        iScreenWidth_ / 3,  -iScreenHeight_ / 5,  iScreenWidth_ / 3};
        }
    }
    
    public static void initCurtain() {
        
    }
    
    public static void startTransition(int iNextState, boolean bGrow, byte byOperationSet1,
            byte byOperationSet2) {
        // The timer is reset before the circles are set up, so painting starts from zero radius
        // when growing.
        bHaveTransition_ = true;
        bTransitionFinished_ = false;
        bTransitionGrow_ = bGrow;
        iTransitionTimer_ = 0;
        iTransitionNextState_ = iNextState;
        initCircles(byOperationSet1, byOperationSet2);
    }

    /**
     * The timer adds the elapsed time on each call. Once the total passes 500, the phase switches
     * to the target and this returns false.
     */
    protected static boolean updateCircles(long lParam0) {
        iTransitionTimer_ += (int) lParam0;
        if (iTransitionTimer_ > 500) {
            iCurrentPhase_ = iTransitionNextState_;
            bTransitionFinished_ = true;
            return false;
        }
        return true;
    }
    
    protected static boolean updateCurtain(long lParam0) {
        return true;
    }

    public static boolean updateTransition(long lParam0) {
        // Once finished, no more time is added and the phase is not switched again.
        if (bTransitionFinished_) {
            return false;
        }
        return updateCircles(lParam0);
    }

    private static void paintTransition(Graphics graphics) {
        // The clip is reset to the full screen because content painted earlier may have narrowed
        // it.
        graphics.setClip(0, 0, ConstsMacros.screenWidth(), ConstsMacros.screenHeight());
        paintCircles(graphics);
    }

    private static void paintCircles(Graphics graphics) {
        int iWidth;
        int iHeight;
        int iCx;
        int iCy;
        // Set value 0 skips the set, and 1 draws full radii. Any other value scales each radius by
        // the elapsed fraction, e.g. radius 88 at timer 250 gives 44 when growing and 44 when
        // shrinking.
        if (byOperationSet1_ != 0) {
            graphics.setColor(10000632);
            for (int iii = 0; iii < 7; iii++) {
                iCx = iarrCircles1_[3 * iii];
                iCy = iarrCircles1_[3 * iii + 1];
                if (byOperationSet1_ == 1) {
                    iWidth = iHeight = iarrCircles1_[3 * iii + 2];
                } else if (bTransitionGrow_) {
                    iWidth = iHeight = (iarrCircles1_[3 * iii + 2] * iTransitionTimer_) / 500;
                } else {
                    iWidth = iHeight = (iarrCircles1_[3 * iii + 2] * (500 - iTransitionTimer_)) / 500;
                }
                // fillArc takes a bounding box, so the center is shifted by the radius and the box
                // is twice the radius wide.
                graphics.fillArc(iCx - iWidth, iCy - iHeight, iWidth * 2, iHeight * 2, 0, 360);
            }
        }
        if (byOperationSet2_ != 0) {
            graphics.setColor(2512550);
            for (int iii2 = 0; iii2 < 8; iii2++) {
                iCx = iarrCircles2_[3 * iii2];
                iCy = iarrCircles2_[3 * iii2 + 1];
                if (byOperationSet2_ == 1) {
                    iWidth = iHeight = iarrCircles2_[3 * iii2 + 2];
                } else if (bTransitionGrow_) {
                    iWidth = iHeight = (iarrCircles2_[3 * iii2 + 2] * iTransitionTimer_) / 500;
                } else {
                    iWidth = iHeight = (iarrCircles2_[3 * iii2 + 2] * (500 - iTransitionTimer_)) / 500;
                }
                graphics.fillArc(iCx - iWidth, iCy - iHeight, iWidth * 2, iHeight * 2, 0, 360);
            }
        }
    }
    
    private static void paintCurtain(Graphics graphics) {
        
    }
    
    /**
     * Big-endian: the most significant byte goes first, e.g. 0x01020304 is written as 01 02 03 04.
     */
    public static void writeInt(ByteArrayOutputStream byBoas, int index) {
        byBoas.write((index >> 24) & 0xFF);
        byBoas.write((index >> 16) & 0xFF);
        byBoas.write((index >> 8) & 0xFF);
        byBoas.write((index) & 0xFF);
    }

    /**
     * Only the low 16 bits are written.
     */
    public static void writeShort(ByteArrayOutputStream byBoas, int index) {
        byBoas.write((index >> 8) & 0xFF);
        byBoas.write((index) & 0xFF);
    }

    /**
     * The field order here (language, last level, minimap only when the level is not -1, world,
     * sound flag) must match loadGameDatas exactly, since the record carries no field markers.
     */
    public static void saveGameDatas() {
        if (!bCanSave_) {
            return;
        }
        ByteArrayOutputStream byBoas = new ByteArrayOutputStream(1000);
        // Only the low 8 bits of the language index are kept, so indices above 255 would not
        // round-trip.
        byBoas.write(iCurrentLanguage_);
        // Only the low 8 bits are written, so -1 is stored as 0xFF and comes back as -1 through
        // the byte cast on load.
        byBoas.write(byLastLevel_);
        if (byLastLevel_ != -1) {
            Minimap.saveState(byBoas);
        }
        World.saveState(byBoas);
        byBoas.write(bSoundActive_ ? 1 : 0);
        savSaveRMS(0, byBoas);
        try {
            byBoas.close();
        } catch (IOException e) {}
        byBoas = null;
    }

    /**
     * At the end of the stream read() returns -1, which the mask turns into 0xFF bytes.
     */
    public static int readInt(ByteArrayInputStream byBiss) {
        byte[] data = new byte[4];
        return ((byBiss.read() & 0xFF) << 24) | ((byBiss.read() & 0xFF) << 16)
                | ((byBiss.read() & 0xFF) << 8) | (byBiss.read() & 0xFF);
    }

    public static short readShort(ByteArrayInputStream byBiss) {
        byte[] data = new byte[4];
        // The cast sign-extends, so 0xFFFF reads back as -1.
        return (short) (((byBiss.read() & 0xFF) << 8) | (byBiss.read() & 0xFF));
    }

    public static void loadGameDatas() {
        // A null stream means no saved record yet; the language choice is then requested and every
        // other field keeps its default.
        ByteArrayInputStream byBiss = savLoadRMS(0);
        if (byBiss == null) {
            bSelectLanguage_ = true;
        
            return;
        }
        iCurrentLanguage_ = byBiss.read();
        // Must be read before the minimap state, because whether that state exists depends on this
        // value.
        byLastLevel_ = (byte) byBiss.read();
        if (byLastLevel_ != -1) {
            Minimap.loadState(byBiss);
        }
        World.loadState(byBiss);
        bSoundActive_ = byBiss.read() == 1;
        try {
            byBiss.close();
        } catch (IOException e) {}
        byBiss = null;
    }
    
    public static void initSpecialWords(boolean bMinimal) {
        // The quick-help text depends on whether the key layout is reversed.
        if (!bKeyReverse) {
            sSpecialWordQUICKHELP_ = txtConvertTextToString(74);
        } else {
            sSpecialWordQUICKHELP_ = txtConvertTextToString(75);
        }
        // A minimal init updates only the quick-help text.
        if (!bMinimal) {
            sSpecialWordDOK_ = "";
            sSpecialWordDPAD_ = "";
            sSpecialWordKEYTITAN_ = "#";
            sSpecialWordKEYKFK_ = "*";
            try {
                // Falls back to "1.0.0" if reading the application property throws.
                sSpecialWordVERSION_ = ((MIDlet)rAppInstance_).getAppProperty("MIDlet-Version");
            }
            catch (Exception ex) {
                ex.printStackTrace();
                sSpecialWordVERSION_ = "1.0.0";
            }
        }
    }
    
    public static int KEY_PRESSED = 0;
    public static Image touchpad = null;

	/**
	 * The touch targets are tested in a fixed priority order, and the first hit wins: the
	 * whole-screen mode, the first two keypad areas, the down arrow, the up arrow, menu entries,
	 * then the remaining keypad areas in phases 1 and 9 only.
	 */
	public void pointerPressed(int x, int y) {

		// Touch coordinates are halved to match the key areas
		int x__ = x >> 1;
		int y__ = y >> 1;
		
		// When both low flag bits are set, any touch acts as key 53 (Canvas.KEY_NUM5), wherever it
		// lands.
		if ((iAppFlags_&3)==3) {
			// The held key is released before a new one is pressed, so every keyPressed gets a
			// matching keyReleased.
			if (KEY_PRESSED!=0) {
				keyReleased(KEY_PRESSED);
				KEY_PRESSED = 0;
			}
			if (GLU_TOUCH_MENU) {
				PRE_GLU_TOUCH_MENU = true;
			}
			KEY_PRESSED = 53;
			keyPressed(KEY_PRESSED);
			return;

		} else { 

			for (int i=0; i< 2;i++) {
				// KEYPAD_AREA rows are {left, top, right, bottom, keyCode} in halved coordinates,
				// with both corners inclusive.
				if (x__ >= KEYPAD_AREA[i][0] && y__ >= KEYPAD_AREA[i][1]
				                                                     && x__ <= KEYPAD_AREA[i][2] && y__ <= KEYPAD_AREA[i][3]) {
					if (KEY_PRESSED!=0) {
						keyReleased(KEY_PRESSED);
						KEY_PRESSED = 0;
					}
					if (GLU_TOUCH_MENU) {
						PRE_GLU_TOUCH_MENU = true;
					}
					KEY_PRESSED = KEYPAD_AREA[i][4];
					keyPressed(KEY_PRESSED);
					return;
				}
			}
		}

		int factor_x = 0; 
		int factor_y = 0;

		if (DRAW_GLU_ARROW_DOWN) {
			factor_x = 0;
			factor_y = 0;
			if (x__ >= GLU_ARROW_DOWN_AREA[0]
			                 - factor_x && y__ >= GLU_ARROW_DOWN_AREA[1]
			                                                              - factor_y && x__ <= GLU_ARROW_DOWN_AREA[2] + factor_x && y__ <= GLU_ARROW_DOWN_AREA[3]	+ factor_y) {

				// Setting this makes the next paintGame hide the down arrow.
				PRE_DRAW_GLU_ARROW_DOWN = true;

				if (KEY_PRESSED!=0) {
					keyReleased(KEY_PRESSED);
					KEY_PRESSED = 0;
				}
				if (GLU_TOUCH_MENU) {
					PRE_GLU_TOUCH_MENU = true;
				}
				// Key 56 is Canvas.KEY_NUM8.
				KEY_PRESSED = 56;
				keyPressed(KEY_PRESSED);
				return;
			}
		} 
		if (DRAW_GLU_ARROW_UP) {
			factor_x = 0; 
			factor_y = 0;
			if (x__ >= GLU_ARROW_UP_AREA[0]
			               - factor_x - 0
			                             && y__ >= GLU_ARROW_UP_AREA[1]
			                                                            - factor_y && x__ <= GLU_ARROW_UP_AREA[2] + factor_x
			                                                                                                           && y__ <= GLU_ARROW_UP_AREA[3] + factor_y) {

				PRE_DRAW_GLU_ARROW_UP = true;

				if (KEY_PRESSED!=0) {
					keyReleased(KEY_PRESSED);
					KEY_PRESSED = 0;
				}
				if (GLU_TOUCH_MENU) {
					PRE_GLU_TOUCH_MENU = true;
				}
				// Key 50 is Canvas.KEY_NUM2.
				KEY_PRESSED = 50;
				keyPressed(KEY_PRESSED);
				return;
			} 
		}

		int[] area = null;
		if (GLU_TOUCH_MENU) {
			if (GLU_TOUCH_MENU_AREA.size() > 0) {
				for (int i=0;i<GLU_TOUCH_MENU_AREA.size();i++) {
					area = (int[]) GLU_TOUCH_MENU_AREA.elementAt(i);
					// Menu areas are {x, y, width, height, entryIndex}, unlike the keypad rows,
					// which hold corners.
					if (x__ >= area[0] && y__ >= area[1] && x__ <= area[2] + area[0] && y__ <= area[3] + area[1]) {
						if (KEY_PRESSED!=0) {
							keyReleased(KEY_PRESSED);
							KEY_PRESSED = 0;
						}
						PRE_GLU_TOUCH_MENU = true;
						// First tap selects the entry, a second tap on it confirms
						if (iCurEntryML_ != area[4]) {
							iCurEntryML_ = area[4];
							tpl_curEntryPosML = area[4];
						} else {
							KEY_PRESSED = 53;
							keyPressed(KEY_PRESSED);
						}
						return;
					}
				}
			}
		}


		// In these phases a touch that hits no remaining keypad area still releases the held key.
		if (iCurrentPhase_ == 1 || iCurrentPhase_ == 9) {
			if (KEY_PRESSED!=0) {
				keyReleased(KEY_PRESSED);
				KEY_PRESSED = 0;
			}
			for (int i=2;i<KEYPAD_AREA.length;i++) {
				if (x__ >= KEYPAD_AREA[i][0]
				                         && y__ >= KEYPAD_AREA[i][1] && x__ <= KEYPAD_AREA[i][2]
				                                                                          && y__ <= KEYPAD_AREA[i][3]) {
					KEY_PRESSED = KEYPAD_AREA[i][4];
					keyPressed(KEY_PRESSED);
					return;
				}
			}
		} else {

			return;
		}
	}

	public void pointerReleased(int x, int y) {
		if (KEY_PRESSED!=0) {
			keyReleased(KEY_PRESSED);	

			KEY_PRESSED = 0;
			return;
		} 
	}

    /**
     * Returns false for pages 9, 10, 11 and 14, and for the listed entries on pages 18 to 20.
     * iCurEntryML_ must be a valid index into arrEntryListML_ on those pages.
     */
    public static boolean canClickValidML() {
        if (iCurPageML_ == 9) {
            return false;
        }
        if (iCurPageML_ == 10) {
            return false;
        }
        if (iCurPageML_ == 11) {
            return false;
        }
        if (iCurPageML_ == 14) {
            return false;
        }
        if (iCurPageML_ == 18 && arrEntryListML_[iCurEntryML_] == 96) {
            return false;
        }
        if (iCurPageML_ == 18 && arrEntryListML_[iCurEntryML_] == 97) {
            return false;
        }
        if (iCurPageML_ == 19 && arrEntryListML_[iCurEntryML_] == 100) {
            return false;
        }
        if (iCurPageML_ == 19 && arrEntryListML_[iCurEntryML_] == 101) {
            return false;
        }
        if (iCurPageML_ == 20 && arrEntryListML_[iCurEntryML_] == 103) {
            return false;
        }
        return true;
    }
    
    public static boolean DRAW_GLU_ARROW_UP = false;
    public static int[] GLU_ARROW_UP_AREA = new int[4];
    
    public static boolean DRAW_GLU_ARROW_DOWN = false;
    public static int[] GLU_ARROW_DOWN_AREA = new int[4];

    public static boolean GLU_TOUCH_MENU = false;
    public static Vector GLU_TOUCH_MENU_AREA = new Vector();

    public static boolean PRE_DRAW_GLU_ARROW_UP = false;
    public static boolean PRE_DRAW_GLU_ARROW_DOWN = false;
    public static boolean PRE_GLU_TOUCH_MENU = false;

    public static int iCurPageML_;
    public static int iCurEntryML_;
    public static int tpl_curEntryPosML;    

    public static void paint_GLU_Touch_Pad(Graphics graphics) {
		try {

			// A failed load leaves the image null, so each later paint tries to load it again. The
			// outer catch absorbs any failure from drawing.
			if (touchpad==null) {
				try {
					touchpad = Image.createImage("/touchpad.png");
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			// Anchored bottom-center, so the pad sits at the bottom edge of the screen.
			graphics.drawImage(touchpad, iScreenWidth_ >> 1, iScreenHeight_, Graphics.BOTTOM|Graphics.HCENTER);
			
		} catch(Exception e) {
			
			e.printStackTrace();
		}
	}
    
    private static void paintGame(Graphics graphics) {

        // The flags raised by touches are consumed here, so a touched arrow or touch menu stops
        // being drawn from this frame on.
        if (PRE_DRAW_GLU_ARROW_UP) {
            PRE_DRAW_GLU_ARROW_UP = false;
            DRAW_GLU_ARROW_UP = false;
        }
        if (PRE_DRAW_GLU_ARROW_DOWN) {
            DRAW_GLU_ARROW_DOWN = false;
            PRE_DRAW_GLU_ARROW_DOWN = false;
        }
        if (PRE_GLU_TOUCH_MENU) {
            GLU_TOUCH_MENU = false;
            PRE_GLU_TOUCH_MENU = false;
        }

        switch (iCurrentPhase_) {
        case 21:
            appPaintSplashScreens(graphics);
            break;
        case 6:
        case 11:
        case 20:
        case 24:
            paintPageStyleML(graphics);
            break;
        case 7:
            paintPageStyleML(graphics);
            gmgRender(graphics);
            break;
        case 8:
            Crash08_Base.paintBase(graphics);
            World.getCrash().paintElementalSelector(graphics);
            break;
        case 10:
        case 12:
            graphics.setColor(2512550);
            graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            break;
        case 1:
        case 13:
        case 17:
            gmgRender(graphics);
            Crash08_Base.paintBase(graphics);
            // The death overlay is drawn only while the character is in state 36.
            if (World.getCrash().getState() == 36) {
                if (byDeathState_ == 1) {
                    paintTransition(graphics);
                } else if (byDeathState_ == 2){
                    graphics.setColor(2512550);
                    graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
                }
            }
            break;
        case 16:
            graphics.setColor(10000632);
            graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            // This phase forces only the second circle set, at full radius, over the background.
            byOperationSet1_ = 0;
            byOperationSet2_ = 1;
            paintTransition(graphics);
            break;
        case 3:
        case 4:
            gmgRender(graphics);
            break;
        case 9:
            Minimap.paintMinimap(graphics);
            paint_GLU_Touch_Pad(graphics);
            break;
        case 15:
            graphics.setColor(10000632);
            graphics.fillRect(0, 0, iScreenWidth_, iScreenHeight_);
            break;
        case 18:
            Crash08_Base.paintBase(graphics);
            paintTransition(graphics);
            break;
        default:
            break;
        }
        // The transition is drawn after the phase content so it covers it, and the trace and
        // recorder layers come last, on top.
        if (bHaveTransition_) {
            paintTransition(graphics);
        }
        TraceInHeap.utilsTraceInHeapPaint(graphics);

        Recorder.render(graphics);
    }
}

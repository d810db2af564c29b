import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoop extends Canvas implements Runnable {
    private static byte byGmgPhase_;
    public static byte[][] vTxtWordsLanguage_;
    public static int iInpCheatActive_;
    public static int iScreenWidth_ = 176;
    public static int iScreenHeight_ = 220;
    public static boolean bCheatsEnable;
    public static int iCurrentPhase_ = 25;
    public static boolean bShowLevelSelector_ = false;
    private static Sprite rSpriteCrash_;
    private static Sprite rSpriteCrashSplitted_;
    public static boolean GLU_TOUCH_MENU = false;
    public static Vector GLU_TOUCH_MENU_AREA = new Vector();
    public static int iCurPageML_;
    public static int iCurPageFirstEntryML_;
    public static int iCurEntryML_;
    static Image rMenuChain_;
    static Image rMainMenuLogo_;
    static byte byActionRight_;
    static short sMenuHeight_;
    static short sMenuItemStartX_;
    static short sMenuItemStartY_;
    static short sMenuItemW_;
    static short sMenuLineH_;
    static short sMenuItemSpacingTop_;
    static byte[] byarrMenuItemsHeights_;
    static short sMenuFirstVisibleLine_;
    static short sMenuLastVisibleLine_;
    public static boolean tpl_isCyclingEntriesML;
    public static int tpl_entryHeightML;
    public static int tpl_curEntryPosML;
    public static int tpl_nbDisplayedEntriesML;
    public static int tpl_menuEntriesTotalHeight;
    public static int tpl_menuEntriesCount;
    public static int tpl_menuTitleHeight;
    public static int iSelectedLanguage;
    public static boolean bIsMenuArrowUpClicked;
    public static boolean bIsMenuArrowDownClicked;
    private static boolean bPauseMenu_ = false;
    private static short sOptionRealContent_;
    private static int iIdOptionRealPage_;
    private static short sOptionRealContentPauseMenu_;
    private static int iIdOptionRealPagePauseMenu_;
    static long iBackgroundDeltaX_ = 0;
    static short sMenuRopeX_;
    static short sMenuRopeY_;
    static short sMenuRopeAngle_;
    static short sMenuRopeMaximumAngle_;
    static short sMenuRopeTimer_;
    static short sMenuRopeLength_;
    static byte byMenuRopeSide_;
    static short sMenuRopeAnchorX_;
    static short sMenuRopeAnchorY_;
    static short sMenuRopeOffsetX_;
    static short[] sarrMenuCrashBoundingBox_ = new short[4];

    public static void computeVisibleMenuLimits() {
        if (tpl_isCyclingEntriesML) {

            tpl_nbDisplayedEntriesML = 0;
            int id = iCurEntryML_;
            // Step back tpl_curEntryPosML entries from the selection to find the top line. A
            // position of zero or below leaves the selection itself as the top line.
            for (int count = 0; count < tpl_curEntryPosML; count++) {
                id = getPreviousEntryCycleML(id);
            }

            boolean flagEntryFound = false;
            sMenuFirstVisibleLine_ = (short) id;
            sMenuLastVisibleLine_ = sMenuFirstVisibleLine_;

            int height = tpl_menuTitleHeight + sMenuLineH_;//hauteur commence avec hauteur titre
            // The loop ends only through the break below, once adding an entry overflows after the
            // current entry has been placed. Entries are visited in cycle order, so a page whose
            // entries all fit keeps going round.
            do {
                short nextEntry = arrEntryListML_[id];
                // Entry 25 is resolved to the real content for the normal or pause menu before
                // testing for -1.
                if (nextEntry == 25) {
                    if (bPauseMenu_ == false) {
                        nextEntry = sOptionRealContent_;
                    } else {
                        nextEntry = sOptionRealContentPauseMenu_;
                    }
                }

                // Entries resolving to -1 take no space, except on pages 6 and 0, where every line
                // counts.
                if (nextEntry != -1 || iCurPageML_ == 6 || iCurPageML_ == 0) {
                    //par défaut on ajoute
                    height += byarrMenuItemsHeights_[(id - iCurPageFirstEntryML_)];
                    //tant qu'on déborde
                    while ((height > sMenuHeight_ - sMenuLineH_) && (flagEntryFound == false)) {
                        //on supprime des lignes à l'affichage
                        height -= byarrMenuItemsHeights_[(sMenuFirstVisibleLine_ - iCurPageFirstEntryML_)];
                        sMenuFirstVisibleLine_ = (short) getNextEntryCycleML(sMenuFirstVisibleLine_);
                        tpl_nbDisplayedEntriesML--;
                    }

                    if (height > sMenuHeight_ - sMenuLineH_) {
                        break;
                    }

                    if (id == iCurEntryML_) {
                        flagEntryFound = true;
                    }

                    sMenuLastVisibleLine_ = (short) id;
                    tpl_nbDisplayedEntriesML++;
                }
                id = getNextEntryCycleML(id);
            } while (true);
        } else {
            //affiche toutes les lignes du menu
            sMenuFirstVisibleLine_ = (short) iCurPageFirstEntryML_;
            // With no cycling every displayed entry is visible, so the window is the first
            // tpl_nbDisplayedEntriesML entries of the page.
            sMenuLastVisibleLine_ = (short) (sMenuFirstVisibleLine_ + tpl_nbDisplayedEntriesML - 1);
        }
    }

    public static void paintStyle_LIST_AUX(Graphics g) {
        tpl_paintBackgroundML(g);

        int count = 0;
        // One board is drawn per line height down the whole menu.
        for (int itemYPos = 0; itemYPos < sMenuHeight_; itemYPos += sMenuLineH_) {
            paintMenuBoard(g, sMenuItemStartY_ + itemYPos, count++);
        }

        // prev entry paint
        if (iCurrentPhase_ != 6 && iCurrentPhase_ != 11 && iCurPageML_ != 2) {
            // This extra board sits one line above the menu. Phases 6 and 11 and page 2 skip it.
            paintMenuBoard(g, sMenuItemStartY_ - sMenuLineH_, count++);
        }

        // title
        tpl_paintTitleBoxML(g, sMenuItemStartX_, sMenuItemStartY_ + sMenuLineH_, sMenuItemW_, tpl_menuTitleHeight);
    }

    public static void paintGameLogo(Graphics g) {
        if (iCurPageML_ == 2 && rMainMenuLogo_ != null) {
            g.setClip(0, 0, iScreenWidth_, iScreenHeight_);
            int endY = sMenuItemStartY_ - rMainMenuLogo_.getHeight() / 2;

            int startY = sMenuItemStartY_;
            // The two chains sit a quarter of the logo width either side of the menu center, with
            // a 80-wide logo putting them 20 each side. Their RIGHT and LEFT anchors place them
            // just inside those points.
            int xChain1 = sMenuItemStartX_ + sMenuItemW_ / 2 - (rMainMenuLogo_.getWidth() / 4);
            int xChain2 = xChain1 + rMainMenuLogo_.getWidth() / 2;
            // Chain images are stacked upward from the menu top until they reach half the logo
            // height above it.
            while (startY >= endY) {
                g.drawImage(rMenuChain_, xChain1, startY, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawImage(rMenuChain_, xChain2, startY, Graphics.BOTTOM | Graphics.LEFT);
                startY -= rMenuChain_.getHeight();
            }

            g.drawImage(rMainMenuLogo_, sMenuItemStartX_ + sMenuItemW_ / 2, sMenuItemStartY_ - 7, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    public static void paintStyle_LIST(Graphics g) {
        paintStyle_LIST_AUX(g);

        // entry text
        int entryY = sMenuItemStartY_ + tpl_menuTitleHeight + sMenuLineH_;
        tpl_entryHeightML = sMenuLineH_;
        if (tpl_isCyclingEntriesML) {
            int offsetPos = 0;
            if (bIsMenuArrowUpClicked == true) {
                // A clicked arrow is drawn 2 pixels further out, toward its direction.
                offsetPos = 2;
            }
            tpl_paintArrowUpML(g, iScreenWidth_ / 2, entryY + -(sMenuLineH_) + sMenuLineH_ / 2 - offsetPos);

        }
        if (byGmgPhase_ == 0) {
            if (GLU_TOUCH_MENU == false) {
                // In phase 0 the touch area is cleared before the entries are drawn, so they can
                // add fresh rectangles. The flag is then set, so later frames keep them.
                GLU_TOUCH_MENU_AREA.removeAllElements();
            }
            if (tpl_isCyclingEntriesML == true) {
                tpl_displayCycleEntries_LIST_WXUA(g, entryY);
            } else {
                tpl_displayAllEntries_LIST_WXUA(g, entryY);
            }
            GLU_TOUCH_MENU = true;
        } else {
            if (tpl_isCyclingEntriesML == true) {
                tpl_displayCycleEntries_LIST_WXUA(g, entryY);
            } else {
                tpl_displayAllEntries_LIST_WXUA(g, entryY);
            }
        }
        if (tpl_isCyclingEntriesML) {
            int offsetPos = 0;
            if (bIsMenuArrowDownClicked == true) {
                offsetPos = 2;
            }
            tpl_paintArrowDownML(g, iScreenWidth_ / 2, sMenuItemStartY_ + sMenuItemSpacingTop_ + sMenuHeight_ - sMenuLineH_ / 2 + offsetPos);
        }

        // draw background layers and menu stuff
        if (iCurrentPhase_ != 6 && iCurrentPhase_ != 11) {
            // The scroll offset is divided by 8, so 80 becomes 10.
            Background.renderMenu(g, (int) (iBackgroundDeltaX_ >> 3), true);
        }

        paintGameLogo(g);

        if (iCurPageML_ == 2) {
            g.setColor(0x20C020);
            g.drawLine(sMenuRopeX_, sMenuRopeY_, sMenuRopeAnchorX_, sMenuRopeAnchorY_);
            // A second line one pixel to the right gives the rope a width of 2.
            g.drawLine(sMenuRopeX_ + 1, sMenuRopeY_, sMenuRopeAnchorX_ + 1, sMenuRopeAnchorY_);

            rSpriteCrash_.paintSprite(g, sMenuRopeAnchorX_ + sMenuRopeOffsetX_, sMenuRopeAnchorY_ - sarrMenuCrashBoundingBox_[1]);
            rSpriteCrashSplitted_.paintSprite(g, sMenuRopeAnchorX_ + sMenuRopeOffsetX_, sMenuRopeAnchorY_ - sarrMenuCrashBoundingBox_[1]);
        }


        tpl_paintSoftKeysML(g);
    }

    public static int tpl_displayAllEntries_LIST_WXUA(Graphics g, int entryY) {
        // Recalculer entryY en fonction de la hauteur affichee et de la hauteur réellement occupée pour afficher les items au centre
        entryY += ((sMenuHeight_ + sMenuItemStartY_ - entryY) / sMenuLineH_ - tpl_menuEntriesCount - 1) / 2 * sMenuLineH_;

        if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
            //Gestion selection entre langues non recyclée
            if (GLU_TOUCH_MENU) {
                // The touch area is rebuilt whenever its size differs from the number of entries
                // drawn. Each record is x, y, width, height and the entry index.
                if (GLU_TOUCH_MENU_AREA != null && GLU_TOUCH_MENU_AREA.size() != vTxtWordsLanguage_.length) {
                    GLU_TOUCH_MENU = false;
                    GLU_TOUCH_MENU_AREA.removeAllElements();
                }
            }
            for (int i = 0; i < vTxtWordsLanguage_.length; i++) {
                tpl_entryHeightML = sMenuLineH_;
                g.setClip(0, 0, iScreenWidth_, iScreenHeight_);
                paintSpecificEntryBoxML(g, sMenuItemStartX_, entryY + sMenuItemSpacingTop_, sMenuItemW_, tpl_entryHeightML, i, vTxtWordsLanguage_[i]);
                if (GLU_TOUCH_MENU) {
                } else {
                    int[] tabGame = new int[5];
                    tabGame[0] = sMenuItemStartX_;
                    tabGame[1] = entryY + sMenuItemSpacingTop_;
                    tabGame[2] = sMenuItemW_;
                    tabGame[3] = tpl_entryHeightML;
                    tabGame[4] = i;
                    GLU_TOUCH_MENU_AREA.addElement(tabGame);
                }
                entryY += tpl_entryHeightML;
            }
        } else {
            if (GLU_TOUCH_MENU) {
                if (GLU_TOUCH_MENU_AREA != null && GLU_TOUCH_MENU_AREA.size() != tpl_nbDisplayedEntriesML) {
                    GLU_TOUCH_MENU = false;
                    GLU_TOUCH_MENU_AREA.removeAllElements();
                }
            }
            int id = iCurPageFirstEntryML_;
            // entries 		
            for (int entryId = 0; entryId < tpl_nbDisplayedEntriesML; entryId++) {

                short nextEntry = arrEntryListML_[id];
                if (nextEntry == 25) {
                    if (bPauseMenu_ == false) {
                        nextEntry = sOptionRealContent_;
                    } else {
                        nextEntry = sOptionRealContentPauseMenu_;
                    }
                }

                if (nextEntry != -1) {
                    // Non-cycling entries are sized by their wrapped line count.
                    tpl_entryHeightML = txtGetTextNbLines(nextEntry, sMenuItemW_) * sMenuLineH_;
                    g.setClip(0, 0, iScreenWidth_, iScreenHeight_);
                    tpl_paintEntryBoxML(g, sMenuItemStartX_, entryY + sMenuItemSpacingTop_, sMenuItemW_, tpl_entryHeightML, id, nextEntry);
                    if (GLU_TOUCH_MENU) {
                    } else {
                        int[] tabGame = new int[5];
                        tabGame[0] = sMenuItemStartX_;
                        tabGame[1] = entryY + sMenuItemSpacingTop_;
                        tabGame[2] = sMenuItemW_;
                        tabGame[3] = tpl_entryHeightML;
                        tabGame[4] = id;
                        GLU_TOUCH_MENU_AREA.addElement(tabGame);
                    }
                    entryY += tpl_entryHeightML;
                }
                id = getNextEntryML(id);
            }
        }
        // The value returned is the bottom of the last entry plus half the unused menu height.
        return entryY + (sMenuHeight_ - tpl_menuEntriesTotalHeight) / 2; // bottom of last entry
    }

    public static int tpl_displayCycleEntries_LIST_WXUA(Graphics g, int entryY) {
        if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
            //Gestion selection entre langues recyclée
            if (GLU_TOUCH_MENU) {
                // Cycling language pages draw the visible window by direct index, so the window
                // must lie inside vTxtWordsLanguage_.
                if (GLU_TOUCH_MENU_AREA != null && GLU_TOUCH_MENU_AREA.size() != (sMenuLastVisibleLine_ + 1 - sMenuFirstVisibleLine_)) {
                    GLU_TOUCH_MENU = false;
                    GLU_TOUCH_MENU_AREA.removeAllElements();
                }
            }
            for (int i = sMenuFirstVisibleLine_; i <= sMenuLastVisibleLine_; i++) {
                tpl_entryHeightML = sMenuLineH_;
                g.setClip(0, 0, iScreenWidth_, iScreenHeight_);
                paintSpecificEntryBoxML(g, sMenuItemStartX_, entryY + sMenuItemSpacingTop_, sMenuItemW_, tpl_entryHeightML, i, vTxtWordsLanguage_[i]);
                if (GLU_TOUCH_MENU) {
                } else {
                    int[] tabGame = new int[5];
                    tabGame[0] = sMenuItemStartX_;
                    tabGame[1] = entryY + sMenuItemSpacingTop_;
                    tabGame[2] = sMenuItemW_;
                    tabGame[3] = tpl_entryHeightML;
                    tabGame[4] = i;
                    GLU_TOUCH_MENU_AREA.addElement(tabGame);
                }
                entryY += tpl_entryHeightML;
            }
        } else {
            if (GLU_TOUCH_MENU) {
                if (GLU_TOUCH_MENU_AREA != null && GLU_TOUCH_MENU_AREA.size() != tpl_nbDisplayedEntriesML) {
                    GLU_TOUCH_MENU = false;
                    GLU_TOUCH_MENU_AREA.removeAllElements();
                }
            }
            int id = sMenuFirstVisibleLine_;
            // entries
            for (int idText = 0; idText < tpl_nbDisplayedEntriesML; idText++) {

                short nextEntry = arrEntryListML_[id];
                if (nextEntry == 25) {
                    if (bPauseMenu_ == false) {
                        nextEntry = sOptionRealContent_;
                    } else {
                        nextEntry = sOptionRealContentPauseMenu_;
                    }
                }

                if (nextEntry != -1) {
                    // Cycling lists reuse the heights precomputed for the limits, so drawing and
                    // scrolling agree.
                    tpl_entryHeightML = byarrMenuItemsHeights_[(id - iCurPageFirstEntryML_)];
                    tpl_paintEntryBoxML(g, sMenuItemStartX_, entryY + sMenuItemSpacingTop_, sMenuItemW_, tpl_entryHeightML, id, nextEntry);
                    if (GLU_TOUCH_MENU) {
                    } else {
                        int[] tabGame = new int[5];
                        tabGame[0] = sMenuItemStartX_;
                        tabGame[1] = entryY + sMenuItemSpacingTop_;
                        tabGame[2] = sMenuItemW_;
                        tabGame[3] = tpl_entryHeightML;
                        tabGame[4] = id;
                        GLU_TOUCH_MENU_AREA.addElement(tabGame);
                    }
                    entryY += tpl_entryHeightML;
                }
                id = getNextEntryCycleML(id);
            }
        }
        return (entryY + (sMenuHeight_ - tpl_menuEntriesTotalHeight) / 2); // bottom of last entry
    }

    public static void updateStyle_LIST(long dt) {
        // The cheat bit is consumed only on page 2 with cheats enabled. Any other update clears
        // every pending cheat bit.
        if ((iCurPageML_ == 2) && ((iInpCheatActive_ & 1) != 0) && (bCheatsEnable == true)) {
            iInpCheatActive_ &= ~1;
            bShowLevelSelector_ = true;
            goToPageML(iCurPageML_);
            return;
        } else {
            iInpCheatActive_ = 0;
        }

        short nextEventListEntryIndex;
        while ((nextEventListEntryIndex = Messenger.popEvent()) != -1) {
            Recorder.handleEvent(nextEventListEntryIndex);
            switch (nextEventListEntryIndex) {
                case 400: {
                    if (bPauseMenu_ == false) {
                        ConstsMacros.playMenuMoveSound();
                    }
                    bIsMenuArrowUpClicked = true;
                    updateSoftKeysML();
                    if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
                        //Navigation langue non recyclée
                        if (tpl_curEntryPosML <= 0) {
                            tpl_curEntryPosML = vTxtWordsLanguage_.length - 1;
                        } else {
                            tpl_curEntryPosML--;
                        }
                        iCurEntryML_ = tpl_curEntryPosML;
                    } else {
                        moveToPreviousEntryML(true);
                        if (tpl_curEntryPosML - 1 < 0) {
                            // At the top of a cycling list the position is set to -1 so the limits
                            // pass makes the new selection the first line. It is then pinned to
                            // slot 0, and the limits are computed again below with that value.
                            if (tpl_isCyclingEntriesML == true) {
                                tpl_curEntryPosML--;
                                computeVisibleMenuLimits();
                                tpl_curEntryPosML = 0;
                            } else {
                                tpl_curEntryPosML = tpl_nbDisplayedEntriesML - 1;
                            }
                        } else {
                            tpl_curEntryPosML--;
                        }
                    }
                    computeVisibleMenuLimits();
                }
                break;
                case 403: {
                    if (bPauseMenu_ == false) {
                        ConstsMacros.playMenuMoveSound();
                    }
                    bIsMenuArrowDownClicked = true;
                    updateSoftKeysML();
                    if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
                        //Navigation langue recyclée
                        if (tpl_curEntryPosML >= (vTxtWordsLanguage_.length - 1)) {
                            tpl_curEntryPosML = 0;
                        } else {
                            tpl_curEntryPosML++;
                        }
                        iCurEntryML_ = tpl_curEntryPosML;
                    } else {
                        moveToNextEntryML(true);
                        if (tpl_curEntryPosML + 1 >= tpl_nbDisplayedEntriesML) {
                            // At the bottom of a cycling list, the limits pass trims lines from
                            // the top until the new selection fits as the last line. The position
                            // is then pinned to the last displayed slot, whose count may have
                            // changed.
                            if (tpl_isCyclingEntriesML == true) {
                                tpl_curEntryPosML++;
                                computeVisibleMenuLimits();
                                tpl_curEntryPosML = tpl_nbDisplayedEntriesML - 1;
                            } else {
                                tpl_curEntryPosML = 0;
                            }
                        } else {
                            tpl_curEntryPosML++;
                        }
                    }
                    computeVisibleMenuLimits();
                }
                break;
                case 405: {
                    handleAction(byActionRight_);
                }
                break;
                case 404: {
                    if (canClickValidML()) {

                        if (bPauseMenu_ == false) {
                            ConstsMacros.playMenuSelectSound();
                        }

                        int nextPage;

                        // On language pages the chosen position becomes the selected language, and
                        // the entry resets to 0, so the checks below read entry 0 of the list.
                        if ((iCurPageML_ == 6) || (iCurPageML_ == 0)) {
                            iSelectedLanguage = tpl_curEntryPosML;
                            iCurEntryML_ = 0;
                        }


                        if (bPauseMenu_ == false) {
                            nextPage = iIdOptionRealPage_;
                        } else {
                            nextPage = iIdOptionRealPagePauseMenu_;
                        }


                        // A proxy entry opens its real page and returns before handleValidML. This
                        // also skips the event flush and the rope update for this update.
                        if (arrEntryListML_[iCurEntryML_] == 25) {
                            if (nextPage != -1) {
                                goToPageML(nextPage);
                            }
                            return;
                            //si deja sur la bonne page et blocage, remontee d'un etape
                            //sauf si modification musique et fx : on sauvegarde cela de suite
                        } else if ((iCurPageML_ == nextPage) && (nextPage != 3)) {
                            //sauvegarde changement de langue
                            if (iCurPageML_ == 6) {
                                MenuActionSetLanguage(iSelectedLanguage, false);
                                //sauvegarde changement de musique/fx
                            } else if (iCurPageML_ == 4) {
                                // The sound setting gets whether the selected entry is 11.
                                MenuActionSetSound(arrEntryListML_[iCurEntryML_] == 11, false);
                            }
                            if (bPauseMenu_ == false) {
                                goToPageML(2);
                            } else {
                                goToPageML(12);
                            }

                            return;
                        }

                        handleValidML();
                    }
                }
                break;
                default:
                    break;
            }

            // flush events
            while (Messenger.removeNextOccurrenceOfEvent(nextEventListEntryIndex)) ;
        }

        //rope
        if (iCurPageML_ == 2) {
            sMenuRopeTimer_ += dt;
            // The timer wraps into 0..7199. Side 1 covers 1800..5400, the middle half of each
            // period.
            while (sMenuRopeTimer_ >= 7200) {
                sMenuRopeTimer_ -= 7200;
            }
            //work on sine function

            sMenuRopeAngle_ = (short) (ConstsMacros.getTrigoCoord(sMenuRopeMaximumAngle_ * ConstsMacros.sin(ConstsMacros.getTrigoAngle(sMenuRopeTimer_) / 20)));

            if ((sMenuRopeTimer_ >= 1800) && (sMenuRopeTimer_ <= 5400)) {
                byMenuRopeSide_ = 1;
            } else {
                byMenuRopeSide_ = 0;
            }

            // The anchor swings around the rope origin. At angle 0 it hangs sMenuRopeLength_
            // straight below.
            sMenuRopeAnchorX_ = (short) (sMenuRopeX_ + ConstsMacros.getTrigoCoord(sMenuRopeLength_ * ConstsMacros.sin(ConstsMacros.getTrigoAngle(sMenuRopeAngle_))));
            sMenuRopeAnchorY_ = (short) (sMenuRopeY_ + ConstsMacros.getTrigoCoord(sMenuRopeLength_ * ConstsMacros.cos(ConstsMacros.getTrigoAngle(sMenuRopeAngle_))));

            updateCrashRopeAnim();
        }
    } // update STYLE_LIST

    public static void updateCrashRopeAnim() {
        int animRopeCrash_;
        if (byMenuRopeSide_ != 0) {
            // The pose depends on the side and on whether the angle is beyond ±15. The sprite
            // shifts 8 pixels toward the current side.
            if (sMenuRopeAngle_ < -15) {
                animRopeCrash_ = 0x34;//52;
            } else if (sMenuRopeAngle_ > 15) {
                animRopeCrash_ = 0x32;//50;
            } else {
                animRopeCrash_ = 0x33;//51;
            }

            sMenuRopeOffsetX_ = 8;
        } else {
            if (sMenuRopeAngle_ < -15) {
                animRopeCrash_ = 0x2F;//47;
            } else if (sMenuRopeAngle_ > 15) {
                animRopeCrash_ = 0x31;//49;
            } else {
                animRopeCrash_ = 0x30;//48;
            }

            sMenuRopeOffsetX_ = -8;
        }

        rSpriteCrash_.setAnimation(animRopeCrash_);
        rSpriteCrash_.playLoopedAnim();

        rSpriteCrashSplitted_.setAnimation(animRopeCrash_);
        rSpriteCrashSplitted_.playLoopedAnim();

        // The box filled here is read by paintStyle_LIST to lift the sprite by index 1, so
        // painting uses the values from the last update.
        rSpriteCrash_.computeGameplayBoundingBox(sarrMenuCrashBoundingBox_);
    }

    public static void preComputeDisplayLanguageEntries(int i) {
        tpl_menuEntriesTotalHeight = 0;
        int titleAndSpacingHeight = 0;

// Gestion titre
        if (tpl_menuTitleHeight > 0) {
            // The title counts, plus one spacing line, only when it has a height.
            titleAndSpacingHeight = tpl_menuTitleHeight + sMenuLineH_;
        }

        tpl_menuEntriesCount = vTxtWordsLanguage_.length; //Nb entrées dans le menu de langue

// Calcul taille totale menu langues
        for (int idm = 0; idm < tpl_menuEntriesCount; idm++) {
            // Every language gets one line height, so byarrMenuItemsHeights_ must hold at least as
            // many slots as there are languages.
            byarrMenuItemsHeights_[idm] = (byte) sMenuLineH_;
        }
        tpl_menuEntriesTotalHeight = sMenuLineH_ * tpl_menuEntriesCount;

// Calcul setup pour affichage menu langues
        if (tpl_menuEntriesTotalHeight <= (sMenuHeight_ - titleAndSpacingHeight)) { // Menu langue rentre dans l'écran
            tpl_nbDisplayedEntriesML = tpl_menuEntriesCount;
        } else {  //Menu langue aussi grand que le menu mais reste en cycling
            tpl_nbDisplayedEntriesML = (sMenuHeight_ - titleAndSpacingHeight) / sMenuLineH_;
        }
    }
}

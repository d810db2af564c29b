import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameLoop
    extends Canvas
    implements Runnable
{

        public static boolean[] bGmgLinksAvailable_;

        private static byte[] byFntCurLettersInfosWidth_;
        private static Image imFntCurFont_;
        private static int iFntCurLetterSpace_;
        private static int iFntCurFont_ = -1;
        public static byte byFntSpaceWidth_;
        public static int iFntFontHeight_;

        private static long lTxtLetterByLetterElapsedTime_;
        private static int iTxtLetterByLetterText_;
        private static short sTxtLetterByLetterCurLetter_;
        private static short sTxtLetterByLetterSpeed_;
        private static boolean bTxtLetterByLetterIsRunning_;

        private static byte vTxtExpandedTextLastPrecalc_[][];
        private static short sTxtHasSpecialwordList_[];
        private static int iTxtHasSpecialwordListNextPos_ = 0;

        private static byte vTxtStringList_[][];
        private static byte byTxtLanguage_;
        /**
         * Per pack (6 packs): [0..5] language loaded or -1, [6..11] first string id, [12..17]
         * string count.
         */
        private static short sTxtPackLoaded_[] = new short[18];
        private static short sTxtLastPrecalc_[][] = new short[5][];
        private static byte byTxtLastPrecalcPos_ = 0;
        private static int iTxtLineSpaceSize_;

        public static byte vTxtWordsLanguage_[][];
        public static int iTxtLanguageIndex_[];
        public static boolean bFirstTxtPackLoaded_;


	public static String tempStr = "";
	public static boolean bCheatsEnable;
	
	public static boolean bDemo = false;
	public static long lTrialTime = 60000;
	public static int iTrialLevel = 1;
	public static String strTrialTime = "";
	public static String strTrialLevel = "";
	public static boolean bLimitByTime = false;
	public static boolean bLimitByLevel = false;

public static void fntFontLoadImageWithPal(final String filename, final int[] paletteColors) {
    try {
        int c_pos = 0;
        final byte[] data = new byte[255];
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(stream);
        final DataInputStream dis = appGetResourceStream(filename);
        do {
            dos.write(data, 0, c_pos);
        } while ((c_pos = dis.read(data, 0, 255)) != -1);
        byte dataBis[] = stream.toByteArray();
        dis.close();
        dos.close();
        stream.close();
        // walk the PNG chunks until the PLTE chunk is reached
        int pos = 8;
        int currentChunkName = 0;
        int currentChunkLength = -4;
        // PNG chunks are length, type, data, then a 4-byte CRC. Starting with length -4 keeps the
        // first step at offset 8, just past the signature; each later step skips the previous
        // chunk's data and CRC. Without a PLTE chunk the scan runs off the array, the exception is
        // caught, and the current font image stays as it was.
        while (currentChunkName != 0x504c5445) {
            pos += (currentChunkLength + 4);
            currentChunkLength = fntReadIntFromByteArray(dataBis, pos, false);
            pos += 4;

            currentChunkName = fntReadIntFromByteArray(dataBis, pos, false);
            pos += 4;
        }
        final int nbPaletteColors = currentChunkLength / 3;
        final int basePosCurrentChunk = pos;
        int iPalColor = 0;
        int posOrigPal = basePosCurrentChunk;
        int colorInPal;

        // paletteColors holds pairs (from RGB, to RGB), so its length must be even. Pairs run in
        // order over the already-edited palette, so a later pair can remap an earlier pair's
        // output.
        for (; iPalColor < paletteColors.length;) {
            colorInPal = fntReadIntFromByteArray(dataBis, posOrigPal, true);
            posOrigPal = basePosCurrentChunk;
            for (int i = 0; i < nbPaletteColors; i++) {
                if (colorInPal == paletteColors[iPalColor]) {
                    dataBis[posOrigPal] = (byte)((paletteColors[iPalColor + 1] >> 16) & 0xff);
                    dataBis[posOrigPal + 1] = (byte)((paletteColors[iPalColor + 1] >> 8) & 0xff);
                    dataBis[posOrigPal + 2] = (byte)(paletteColors[iPalColor + 1] & 0xff);
                }
                posOrigPal += 3;
                // After the last entry this reads 3 bytes of the chunk's CRC, which always follows
                // the palette, so it stays in bounds.
                colorInPal = fntReadIntFromByteArray(dataBis, posOrigPal, true);
            }
            iPalColor += 2;
            posOrigPal = basePosCurrentChunk;
        }

        // rewrite the CRC of the modified PLTE chunk
        boolean removeCrcTabAfterOps = false;
        // The CRC table is built only for this call when absent and released afterwards, so shared
        // CRC state is left as it was found.
        if (!mathIsCrcTableInitied()) {
            mathIniCrcTable();
            removeCrcTabAfterOps = true;
        }
        // The PNG CRC covers the chunk type and its data, so it starts 4 bytes before the data and
        // spans length + 4 bytes. It is stored big-endian right after the data.
        long crcVal = mathCalcCrc(dataBis, pos - 4, currentChunkLength + 4);
        dataBis[pos + currentChunkLength] = (byte)((crcVal >> 24) & 0xff);
        dataBis[pos + currentChunkLength + 1] = (byte)((crcVal >> 16) & 0xff);
        dataBis[pos + currentChunkLength + 2] = (byte)((crcVal >> 8) & 0xff);
        dataBis[pos + currentChunkLength + 3] = (byte)(crcVal & 0xff);

        if (removeCrcTabAfterOps) {
            mathReleaseCrcTable();
        }
        imFntCurFont_ = Image.createImage(dataBis, 0, dataBis.length);
    } catch (final Exception e) {
        e.printStackTrace();
    }
}

    private static int fntReadIntFromByteArray(byte tab[], int startPos, boolean readMiddlePixel)
    {
        int result = 0;
        int bytesToRead = 4;
        if(readMiddlePixel)
            bytesToRead = 3;
        for(int i = 0; i < bytesToRead; i++)
            result = result << 8 | tab[startPos + i] & 0xff;

        return result;
    }

    //
    // *********************** Text ***********************
    //

    private static byte[] txtGetExpandedStringForInBoxRendering(int stringId)
    {
        byte stringText[] = vTxtStringList_[stringId];
        if(txtHasSpecialWords(stringId))
        {
            int precalcPos = txtGetPrecalcPosForText(stringId);
            stringText = fntGetStringWithSpecialWordsExpanded(stringText);
            // If the expanded text changed, the slot is reset with width -1 so the next size
            // precalc recomputes it.
            if(vTxtExpandedTextLastPrecalc_[precalcPos] == null || sTxtLastPrecalc_[precalcPos] != null && !fntCompareFontStrings(stringText, vTxtExpandedTextLastPrecalc_[precalcPos]))
            {
                vTxtExpandedTextLastPrecalc_[precalcPos] = stringText;
                sTxtLastPrecalc_[precalcPos] = new short[2];
                sTxtLastPrecalc_[precalcPos][0] = (short)stringId;
                sTxtLastPrecalc_[precalcPos][1] = -1;
            }
        }
        return stringText;
    }

    private static boolean txtHasSpecialWords(int stringId)
    {
        for(int i = 0; i < sTxtHasSpecialwordList_.length; i++)
            if((sTxtHasSpecialwordList_[i] & 0x7fff) == stringId)
                return (sTxtHasSpecialwordList_[i] & 0x8000) == 32768;

        boolean result = fntHasSpecialWords(vTxtStringList_[stringId]);
        // Round-robin cache of 5 entries: low 15 bits hold the string id, bit 15 the result.
        // String ids must fit in 15 bits.
        sTxtHasSpecialwordList_[iTxtHasSpecialwordListNextPos_] = (short)stringId;
        if(result)
            sTxtHasSpecialwordList_[iTxtHasSpecialwordListNextPos_] = (short)(sTxtHasSpecialwordList_[iTxtHasSpecialwordListNextPos_] | 0x8000);
        iTxtHasSpecialwordListNextPos_++;
        iTxtHasSpecialwordListNextPos_ %= 5;
        return result;
    }

    private static String txtGetNextString(DataInputStream dis)
    {
        String result = null;
        try
        {
            result = dis.readUTF();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static short[] txtPrecalcTextSize(int stringId, int maxWidth)
    {
        int precalcPos = txtGetPrecalcPosForText(stringId);
        // Result layout: [0] id, [1] maxWidth, [2] font, [3] letter space, then one (inclusive end
        // index, width) pair per line. Any change of width, font or spacing forces a rebuild. Text
        // with special words is always rebuilt because its expansion can change.
        if(sTxtLastPrecalc_[precalcPos] == null || sTxtLastPrecalc_[precalcPos][1] != maxWidth || sTxtLastPrecalc_[precalcPos][2] != iFntCurFont_ || sTxtLastPrecalc_[precalcPos][3] != iFntCurLetterSpace_ || txtHasSpecialWords(stringId))
        {
            byte fntSpaceConverted = fntConvertToFontFormat(" ")[0];
            // The slot gets this id before the nested expansion call, so that call finds the same
            // slot instead of evicting another.
            sTxtLastPrecalc_[precalcPos] = new short[2];
            sTxtLastPrecalc_[precalcPos][0] = (short)stringId;
            sTxtLastPrecalc_[precalcPos][1] = -1;
            byte stringText[] = txtGetExpandedStringForInBoxRendering(stringId);
            // Worst case is one line per character, plus the 4 header entries.
            int tempTab[] = new int[stringText.length * 2 + 4];
            tempTab[0] = stringId;
            tempTab[1] = maxWidth;
            tempTab[2] = iFntCurFont_;
            tempTab[3] = iFntCurLetterSpace_;
            int tempTabPos = 4;
            int lineNum = 0;
            int currentLineWidth = 0;
            int lastSpacePos = 0;
            int lastSpaceWidth = 0;
            for(short i = 0; i < stringText.length; i++)
                if((stringText[i] & 0xff) == 254)
                {
                    tempTab[tempTabPos] = i;
                    tempTabPos++;
                    tempTab[tempTabPos] = currentLineWidth;
                    tempTabPos++;
                    lineNum = i + 1;
                    currentLineWidth = 0;
                    lastSpacePos = i;
                    lastSpaceWidth = currentLineWidth;
                } else
                {
                    if(stringText[i] == fntSpaceConverted)
                    {
                        lastSpacePos = i;
                        lastSpaceWidth = currentLineWidth;
                    }
                    currentLineWidth += (stringText[i] & 0xff) != 254 ? byFntCurLettersInfosWidth_[stringText[i] & 0xff] + iFntCurLetterSpace_ : (int)byFntSpaceWidth_;
                    // The trailing letter space of the last glyph does not count against the box
                    // width.
                    if(currentLineWidth > maxWidth + iFntCurLetterSpace_)
                    {
                        // With no space on this line since the last break, the line is cut just
                        // before the current character.
                        if(lastSpacePos == 0 || tempTabPos > 4 && lastSpacePos == tempTab[tempTabPos - 2])
                        {
                            lastSpacePos = i - 1;
                            lastSpaceWidth = fntGetSubStringWidth(stringText, lineNum, i - 1);
                        }
                        tempTab[tempTabPos] = lastSpacePos;
                        tempTabPos++;
                        tempTab[tempTabPos] = lastSpaceWidth;
                        tempTabPos++;
                        lineNum = lastSpacePos + 1;
                        currentLineWidth = fntGetSubStringWidth(stringText, lineNum, i);
                    }
                }

            // Adds the unfinished last line unless the text ends right after a break. Empty text
            // yields zero lines.
            if(stringText.length > 0 && lineNum != stringText.length)
            {
                tempTab[tempTabPos] = stringText.length - 1;
                tempTabPos++;
                tempTab[tempTabPos] = currentLineWidth;
                tempTabPos++;
            }
            // Indices and widths are stored as shorts, so they must stay below 32768.
            sTxtLastPrecalc_[precalcPos] = new short[tempTabPos];
            for(int i = 0; i < tempTabPos; i++)
                sTxtLastPrecalc_[precalcPos][i] = (short)tempTab[i];

        }
        return sTxtLastPrecalc_[precalcPos];
    }

    private static final int txtGetPrecalcPosForText(int stringId)
    {
        for(int i = 0; i < 5; i++)
            if(sTxtLastPrecalc_[i] != null && sTxtLastPrecalc_[i][0] == stringId)
                return i;

        // On a miss the oldest slot is cleared and returned, and it stays null until the caller
        // fills it.
        sTxtLastPrecalc_[byTxtLastPrecalcPos_] = null;
        byte behindLastPrecalcPos_ = byTxtLastPrecalcPos_;
        byTxtLastPrecalcPos_++;
        byTxtLastPrecalcPos_ %= 5;
        return behindLastPrecalcPos_;
    }

    public static void txtTextModuleInit()
    {
        vTxtStringList_ = new byte[151][];
        for(int i = 0; i < 6; i++)
            sTxtPackLoaded_[i] = -1;

        vTxtExpandedTextLastPrecalc_ = new byte[5][];
        sTxtHasSpecialwordList_ = new short[5];
        // -1 masks to 0x7fff (32767), which never equals an id below 151, so empty entries never
        // match.
        for(int i = 0; i < 5; i++)
            sTxtHasSpecialwordList_[i] = -1;

    }

    public static void txtLoadLanguageIndex()
    {
        try
        {
            DataInputStream dis = appGetResourceStream("Txts_Packs_Indexes.txt");
            byte nbLanguages = dis.readByte();
            vTxtWordsLanguage_ = new byte[nbLanguages][];
            iTxtLanguageIndex_ = new int[nbLanguages];
            for(int i = 0; i < nbLanguages; i++)
            {
                vTxtWordsLanguage_[i] = fntConvertToFontFormat(txtGetNextString(dis));
                iTxtLanguageIndex_[i] = dis.readByte();
            }

            dis.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void txtTextPackLoad(int packNb)
    {
        // -1 never equals a language byte of 0 or more, so unloaded packs always load.
        if(sTxtPackLoaded_[packNb] == byTxtLanguage_)
            return;
        bFirstTxtPackLoaded_ = false;
        try
        {
            DataInputStream dis = appGetResourceStream((new StringBuffer()).append("Txts_Pack_nb_").append(byTxtLanguage_).toString());
            // The file starts with one unsigned-short offset per pack. Each offset is counted from
            // just after the entry that is read.
            dis.skip(2 * packNb);
            int offset = dis.readUnsignedShort();
            dis.skip(offset);
            short firstIndex = 0;
            short nbStrings = 0;
            try
            {
                firstIndex = dis.readShort();
                nbStrings = dis.readShort();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            sTxtPackLoaded_[6 + packNb] = firstIndex;
            sTxtPackLoaded_[12 + packNb] = nbStrings;
            int stringId = firstIndex;
            for(int i = 0; i < nbStrings; i++)
            {
                String temp = txtGetNextString(dis);
                vTxtStringList_[stringId] = fntConvertToFontFormat(temp);
		// Ids 64, 65 and 72 are kept as raw strings so the trial text below can be rebuilt from
		// them.
		if(stringId == 64 && (!"".equals(temp)))
		{
			strTrialTime = temp;
		}
		else if(stringId == 65 && (!"".equals(temp)))
		{
			strTrialLevel = temp;
		}
		if(stringId == 72 && (!"".equals(temp)))
		{

			tempStr = temp;
		}
                stringId++;
            }

	// Runs on every pack load and uses strings captured by earlier loads. Entry 24 copies entry 71
	// as currently loaded.
	if(bDemo)
	{
		
		vTxtStringList_[24] = vTxtStringList_[71];
		String time = "";
		
		if(bLimitByTime)
		{
			// lTrialTime is in milliseconds: 60000 shows as "60" followed by strTrialTime.
			time += "" + lTrialTime / 1000 + strTrialTime + "\n";
		}

		if(bLimitByLevel)
		{
			time += "" + iTrialLevel + strTrialLevel;
		}

		// With no limit set this turns on a level limit of 1 globally, not only for the text.
		if(!bLimitByTime && !bLimitByLevel)
		{
			iTrialLevel = 1;
			bLimitByLevel = true;
			time = "" + iTrialLevel + strTrialLevel;
		}

		if(bCheatsEnable)
		{
			time = tempStr;
		}

		vTxtStringList_[32] = fntConvertToFontFormat(time);
	}

            dis.close();
            byte temp[] = null;
            System.gc();
            // Marked loaded only after success. After an exception the previous marker stays.
            sTxtPackLoaded_[packNb] = byTxtLanguage_;
            if(bGmgLinksAvailable_ != null)
                gmgLoadMenuEntiesToTextPack();
            bFirstTxtPackLoaded_ = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void txtTextPackUnload(int packNb)
    {
        if(sTxtPackLoaded_[packNb] == -1)
            return;
        int firstIndex = sTxtPackLoaded_[6 + packNb];
        short nbStrings = sTxtPackLoaded_[12 + packNb];
        for(int i = 0; i < nbStrings; i++)
            vTxtStringList_[firstIndex++] = null;

        sTxtPackLoaded_[packNb] = -1;
    }

    public static void txtTextPackUnloadAll()
    {
        for(int i = 0; i < 6; i++)
            txtTextPackUnload(i);

        vTxtExpandedTextLastPrecalc_ = new byte[5][];
        sTxtHasSpecialwordList_ = new short[5];
        for(int i = 0; i < 5; i++)
            sTxtHasSpecialwordList_[i] = -1;

    }

    public static void txtSetTextLanguage(int textLanguage)
    {
        // Must be set before reloading, because txtTextPackLoad compares against it. Only packs
        // already loaded are reloaded. The caches are then dropped because text and widths may
        // differ.
        byTxtLanguage_ = (byte)textLanguage;
        gmgSetLangIndex(byTxtLanguage_);
        for(int i = 0; i < 6; i++)
            if(sTxtPackLoaded_[i] != -1)
                txtTextPackLoad(i);

        for(int i = 0; i < 5; i++)
            sTxtLastPrecalc_[i] = null;

        vTxtExpandedTextLastPrecalc_ = new byte[5][];
        sTxtHasSpecialwordList_ = new short[5];
        for(int i = 0; i < 5; i++)
            sTxtHasSpecialwordList_[i] = -1;

    }

    public static void txtDrawText(Graphics g, int stringId, int x, int y, int anchor)
    {
        txtDrawText(g, stringId, 0, vTxtStringList_[stringId].length - 1, x, y, anchor);
    }

    /**
     * from and to are inclusive indices. HCENTER (1) and RIGHT (8) are turned into a left anchor
     * by shifting x, and TOP is always added.
     */
    public static void txtDrawText(Graphics g, int stringId, int from, int to, int x, int y, int anchor)
    {
        byte stringToLaunch[] = vTxtStringList_[stringId];
        int newX = x;
        int newAnchor = anchor;
        if((anchor & 1) != 0)
        {
            newX -= fntGetSubStringWidth(stringToLaunch, from, to) >> 1;
            newAnchor &= ~1;
        } else
        if((anchor & 8) != 0)
        {
            newX -= fntGetSubStringWidth(stringToLaunch, from, to);
            newAnchor &= ~8;
        }
        fntDrawSubString(g, stringToLaunch, newX, y, from, to, newAnchor | 0x10);
    }

    /**
     * Returns false when the box filled before the last line, so the caller can continue with a
     * larger lineOffset. Returns true when everything is drawn or lineOffset is past the end.
     */
    public static boolean txtDrawTextInBox(Graphics g, int stringId, int x, int y, int maxWidth, int maxHeight, int lineOffset, int anchor)
    {
        byte stringToLaunch[] = txtGetExpandedStringForInBoxRendering(stringId);
        short sizeInfos[] = txtPrecalcTextSize(stringId, maxWidth);
        int nbLines = (sizeInfos.length - 4) / 2;
        if(lineOffset >= nbLines)
            return true;
        int newX = x;
        int quickBlitHeight = iFntFontHeight_ + iTxtLineSpaceSize_;
        int fromNextLine = 0;
        // Last y at which a whole line still fits. With y=10, height 50, font 10 and line space 2:
        // step 12, limit 48. Lines go at 10, 22, 34 and 46, then drawing stops.
        int finalCoordinateY = (y - quickBlitHeight) + maxHeight;
        boolean isAnchorHCenter = false;
        boolean isAnchorRight = false;
        if((anchor & 1) != 0)
        {
            newX += maxWidth >> 1;
            isAnchorHCenter = true;
        } else
        if((anchor & 8) != 0)
        {
            newX += maxWidth;
            isAnchorRight = true;
        }
        if(lineOffset != 0)
            fromNextLine = sizeInfos[4 + (lineOffset - 1) * 2] + 1;
        for(int i = lineOffset; i < nbLines; i++)
        {
            int xForLostSpace = 0;
            int tempVar = 4 + i * 2;
            if(isAnchorHCenter)
                xForLostSpace = sizeInfos[tempVar + 1] / 2;
            if(isAnchorRight)
                xForLostSpace = sizeInfos[tempVar + 1];
            fntDrawSubString(g, stringToLaunch, newX - xForLostSpace, y, fromNextLine, sizeInfos[tempVar]);
            y += quickBlitHeight;
            if(y > finalCoordinateY && i < nbLines - 1)
                return false;
            fromNextLine = sizeInfos[tempVar] + 1;
        }

        return true;
    }

    public static int txtGetTextNbLines(int stringId, int maxWidth)
    {
        short sizeInfos[] = txtPrecalcTextSize(stringId, maxWidth);
        return (sizeInfos.length - 4) / 2;
    }

    public static String txtConvertTextToString(int stringId)
    {
        return fntConvertFromFontFormat(vTxtStringList_[stringId]);
    }

    public static int txtGetStringWidth(int stringId)
    {
        return fntGetStringWidth(vTxtStringList_[stringId]);
    }

    public static void txtSetLineSpace(int newLineSpaceSize)
    {
        iTxtLineSpaceSize_ = newLineSpaceSize;
    }

    public static int txtGetLineSpace()
    {
        return iTxtLineSpaceSize_;
    }

    public static void txtLetterByLetterSetRenderedText(int stringId, int letterSpeed)
    {
        lTxtLetterByLetterElapsedTime_ = 0L;
        sTxtLetterByLetterCurLetter_ = 0;
        iTxtLetterByLetterText_ = stringId;
        sTxtLetterByLetterSpeed_ = (short)letterSpeed;
        bTxtLetterByLetterIsRunning_ = true;
    }

    public static boolean txtLetterByLetterUpdateTime(long timeElapl)
    {
        int sizeToRender = txtGetExpandedStringForInBoxRendering(iTxtLetterByLetterText_).length;
        if(bTxtLetterByLetterIsRunning_)
        {
            // Leftover time carries over. Each sTxtLetterByLetterSpeed_ ms reveals one more
            // letter, up to the last index of the expanded text.
            for(lTxtLetterByLetterElapsedTime_ += timeElapl; lTxtLetterByLetterElapsedTime_ > (long)sTxtLetterByLetterSpeed_;)
            {
                lTxtLetterByLetterElapsedTime_ -= sTxtLetterByLetterSpeed_;
                sTxtLetterByLetterCurLetter_++;
                if(sTxtLetterByLetterCurLetter_ == sizeToRender - 1)
                {
                    bTxtLetterByLetterIsRunning_ = false;
                    return true;
                }
            }

        } else
        if(sTxtLetterByLetterCurLetter_ == sizeToRender - 1)
            return true;
        return false;
    }

    public static void txtLetterByLetterPause()
    {
        bTxtLetterByLetterIsRunning_ = false;
    }

    public static void txtLetterByLetterPlay()
    {
        bTxtLetterByLetterIsRunning_ = true;
    }

    public static void txtLetterByLetterStop()
    {
        sTxtLetterByLetterCurLetter_ = (short)(vTxtStringList_[iTxtLetterByLetterText_].length - 1);
        bTxtLetterByLetterIsRunning_ = false;
    }

    public static void txtLetterByLetterDrawText(Graphics g, int x, int y, int anchor)
    {
        txtDrawText(g, iTxtLetterByLetterText_, 0, sTxtLetterByLetterCurLetter_, x, y, anchor);
    }

    /**
     * Same paging rules as txtDrawTextInBox, and it returns false while letters remain hidden.
     */
    public static boolean txtLetterByLetterDrawTextInBox(Graphics g, int x, int y, int maxWidth, int maxHeight, int lineOffset, int anchor)
    {
        byte stringToLaunch[] = txtGetExpandedStringForInBoxRendering(iTxtLetterByLetterText_);
        short sizeInfos[] = txtPrecalcTextSize(iTxtLetterByLetterText_, maxWidth);
        int nbLines = (sizeInfos.length - 4) / 2;
        if(lineOffset >= nbLines)
            return true;
        int newX = x;
        int quickBlitHeight = iFntFontHeight_ + iTxtLineSpaceSize_;
        int lineBegin = 0;
        int finalCoordinateY = (y - quickBlitHeight) + maxHeight;
        boolean isAnchorHCenter = false;
        boolean isAnchorRight = false;
        if((anchor & 1) != 0)
        {
            newX += maxWidth >> 1;
            isAnchorHCenter = true;
        } else
        if((anchor & 8) != 0)
        {
            newX += maxWidth;
            isAnchorRight = true;
        }
        if(lineOffset != 0)
            lineBegin = sizeInfos[4 + (lineOffset - 1) * 2] + 1;
        for(int i = lineOffset; i < nbLines; i++)
        {
            int xForLostSpace = 0;
            int tempVar = 4 + i * 2;
            int precPos = sizeInfos[tempVar];
            // This is the line holding the current letter: it is drawn only up to that letter and
            // drawing stops. Once the last letter is reached, every line is drawn whole.
            if(precPos >= sTxtLetterByLetterCurLetter_ && sTxtLetterByLetterCurLetter_ != stringToLaunch.length - 1)
            {
                if(isAnchorHCenter)
                {
                    xForLostSpace = sizeInfos[tempVar + 1] / 2;
                    // Subtracts half the width measured from the current letter to the line end,
                    // so the growing partial line is centred on its own visible width.
                    int centeredBlit = fntGetSubStringWidth(vTxtStringList_[iTxtLetterByLetterText_], sTxtLetterByLetterCurLetter_, precPos - sTxtLetterByLetterCurLetter_);
                    xForLostSpace -= centeredBlit / 2;
                }
                if(isAnchorRight)
                {
                    xForLostSpace = sizeInfos[tempVar + 1];
                    // Right alignment uses the same measure, so the partial line ends at the right
                    // edge.
                    xForLostSpace -= fntGetSubStringWidth(vTxtStringList_[iTxtLetterByLetterText_], sTxtLetterByLetterCurLetter_, precPos - sTxtLetterByLetterCurLetter_);
                }
                fntDrawSubString(g, stringToLaunch, newX - xForLostSpace, y, lineBegin, sTxtLetterByLetterCurLetter_);
                return false;
            }
            if(isAnchorHCenter)
                xForLostSpace = sizeInfos[tempVar + 1] / 2;
            if(isAnchorRight)
                xForLostSpace = sizeInfos[tempVar + 1];
            fntDrawSubString(g, stringToLaunch, newX - xForLostSpace, y, lineBegin, sizeInfos[tempVar]);
            y += quickBlitHeight;
            if(y > finalCoordinateY && i < nbLines - 1)
                return false;
            lineBegin = sizeInfos[tempVar] + 1;
        }

        return true;
    }

    public static RecordStore savOpenRecord()
    {
        // All saves use this single fixed record store name.
        return savOpenRecord("Crash08RMS");
    }

 }

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoop extends Canvas implements Runnable
{
	private static byte[] byFntCurLettersInfosWidth_;
	private static byte[] byFntCurLettersInfosHeight_;
	private static byte[] byFntCurLettersInfosPosBase_;
	private static byte[] vFntCurLettersInfosPosX_;
	private static byte[] vFntCurLettersInfosPosY_;
	private static short[] sFntCurLettersInfosIsSpecialChar_;
	private static byte[] vFntSpecialChairLettersIndex_;
	private static byte[] byFntSpecialChairLettersXOffset_;
	private static byte[] byFntSpecialChairLettersYOffset_;
	private static Image imFntCurFont_;
	private static int iFntFontTopDec_;
	private static int iFntCurLetterSpace_;
	private static Image[] imFntCurFontAlternativeColors_;
	/**
	 * Nine special word slots, each caching its text, font bytes and width.
	 */
	private static byte[][] vFntSpecialWordLib_ = new byte[9][];
	private static int[] iFntSpecialWordSizeLib_ = new int[9];
	private static String[] strFntSpecialWordStringLib_ = new String[9];
	private static char[] cFntCharList_;
	private static int iFntCurFont_ = -1;
	private static int iFntNbCharsInFontList_;
	private static int iFntNbFontChars_;
	private static boolean bFntFactorization_;
	private static int iFntNbFontSpecialChars_;
	private static int iFntCurColor_ = 0;
	public static byte byFntSpaceWidth_;
	public static int iFntFontHeight_;
	/**
	 * Used only to cull glyphs drawn off screen.
	 */
	public static int iScreenWidth_ = 176;
	public static int iScreenHeight_ = 220;
	private static int[][][] iFontAlternativeColors_ = (int[][][]) null;

	private static void fntFontInitImage() {
		byFntCurLettersInfosWidth_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		byFntCurLettersInfosHeight_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		vFntCurLettersInfosPosX_ = new byte[iFntNbFontChars_];
		vFntCurLettersInfosPosY_ = new byte[iFntNbFontChars_];
		byFntCurLettersInfosPosBase_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		imFntCurFont_ = null;
		sFntCurLettersInfosIsSpecialChar_
				= (new short[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		if (bFntFactorization_) {
			vFntSpecialChairLettersIndex_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
			byFntSpecialChairLettersXOffset_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
			byFntSpecialChairLettersYOffset_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
		}
	}

	/**
	 * Color slot 0 is the plain image; slot n uses palette n-1 of this font. Each loaded slot is
	 * cached, so a later call for the same color does no loading.
	 */
	private static void fntFontLoadImage(int font, int color) {
		if (imFntCurFontAlternativeColors_ == null) {
			int iNbColor = 1;
			if (iFontAlternativeColors_ != null
					&& iFontAlternativeColors_.length > font)
				iNbColor += iFontAlternativeColors_[font].length;
			imFntCurFontAlternativeColors_ = (new Image[iNbColor]);
		}
		if (imFntCurFontAlternativeColors_[color] != null) {
			imFntCurFont_ = imFntCurFontAlternativeColors_[color];
			return;
		}
		String strImg = ("Font_nb_" + font + ".png");
		if (color != 0 && iFontAlternativeColors_ != null
				&& iFontAlternativeColors_.length > font
				&& (iFontAlternativeColors_[font] != null)
				&& (iFontAlternativeColors_[font][color - 1]
						!= null))
			fntFontLoadImageWithPal
					(strImg, iFontAlternativeColors_[font][color - 1]);
		else {
			try {
				imFntCurFont_ = Image.createImage("/" + strImg);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		imFntCurFontAlternativeColors_[color] = imFntCurFont_;
	}

	private static void fntFontLoadDatas(DataInputStream stream) {
		short iIdChar = 0;
		try {
			// Two slots beyond the stored count are reserved for space and non-breaking space,
			// which fntFontLoadStreams adds after this returns, so glyph reading starts at 2.
			iFntNbFontChars_ = (stream.readShort() + 2);
			if (bFntFactorization_)
				iFntNbFontSpecialChars_ = stream.readShort();
			else
				iFntNbFontSpecialChars_ = 0;
			fntFontInit(false);
			for (int indC = 2; indC < iFntNbFontChars_; indC++) {
				char ftChar = stream.readChar();
				int indLetter = fntAddCharToFontCharLibrary(ftChar);
				byFntCurLettersInfosWidth_[indLetter] = stream.readByte();
				byFntCurLettersInfosHeight_[indLetter] = stream.readByte();
				vFntCurLettersInfosPosX_[indLetter] = stream.readByte();
				vFntCurLettersInfosPosY_[indLetter] = stream.readByte();
				byFntCurLettersInfosPosBase_
						[indLetter] = stream.readByte();
				sFntCurLettersInfosIsSpecialChar_[indLetter] = -1;
			}
			// Each composed char owns two consecutive entries in the part arrays, which is why
			// they hold twice the special char count.
			for (int indC = 0; indC < iFntNbFontSpecialChars_; indC++) {
				char ftChar = stream.readChar();
				int indLetter = fntAddCharToFontCharLibrary(ftChar);
				byFntCurLettersInfosWidth_[indLetter] = stream.readByte();
				byFntCurLettersInfosHeight_[indLetter] = stream.readByte();
				byFntCurLettersInfosPosBase_
						[indLetter] = stream.readByte();
				sFntCurLettersInfosIsSpecialChar_[indLetter] = iIdChar;
				for (int ii = 0; ii < 2; ii++) {
					vFntSpecialChairLettersIndex_
							[iIdChar] = (fntConvertToFontFormat
									("" + stream.readChar())[0]);
					byFntSpecialChairLettersXOffset_
							[iIdChar] = stream.readByte();
					byFntSpecialChairLettersYOffset_
							[iIdChar] = stream.readByte();
					iIdChar++;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Dropping the color cache makes fntFontLoadImage size it again for this font.
		imFntCurFontAlternativeColors_ = null;
	}

	/**
	 * Draws one glyph from the font atlas. A composed glyph (index not -1) is drawn as its two
	 * part glyphs, recursively, each with its own Y offset.
	 */
	private static void fntDrawFontLetter
			(Graphics gr, int index, int destX, int destY) {
		if (sFntCurLettersInfosIsSpecialChar_[index] != -1) {
			int iIdChar
					= sFntCurLettersInfosIsSpecialChar_[index];
			byte byOffX2 = 0;
			int byOffX1;
			// A negative second X offset shifts the first part right by that amount and keeps the
			// second at destX; otherwise each part uses its own X offset.
			if (byFntSpecialChairLettersXOffset_
					[iIdChar + 1] < 0) {
				byOffX1 = (-byFntSpecialChairLettersXOffset_
						[iIdChar + 1]);
			} else {
				byOffX1 = byFntSpecialChairLettersXOffset_
						[iIdChar];
				byOffX2 = byFntSpecialChairLettersXOffset_
						[iIdChar + 1];
			}
			fntDrawFontLetter
					(gr, vFntSpecialChairLettersIndex_[iIdChar],
							destX + byOffX1,
							destY + byFntSpecialChairLettersYOffset_
									[iIdChar]);
			iIdChar++;
			fntDrawFontLetter
					(gr, vFntSpecialChairLettersIndex_[iIdChar],
							destX + byOffX2,
							destY + byFntSpecialChairLettersYOffset_
									[iIdChar]);
			return;
		}
		int iOrigImgPx = destX;
		int iOrigImgPy = (destY
				- byFntCurLettersInfosPosBase_[index]);
		byte byLetterWidth
				= byFntCurLettersInfosWidth_[index];
		byte byLetterHeight
				= byFntCurLettersInfosHeight_[index];
		int iBackTopX
				= (0xFF & vFntCurLettersInfosPosX_[index]);
		int iBackTopY
				= (0xFF & vFntCurLettersInfosPosY_[index]);
		// Glyphs wholly off screen or of zero size are skipped before any clip is set.
		if (iOrigImgPx > iScreenWidth_
				|| iOrigImgPy > iScreenHeight_
				|| iOrigImgPx + byLetterWidth < 0
				|| iOrigImgPy + byLetterHeight < 0
				|| byLetterWidth == 0 || byLetterHeight == 0)
			return;
		// Clipping to the glyph rectangle and shifting the whole atlas by the glyph's atlas
		// position shows only that glyph; 20 is TOP|LEFT. The clip is left set to the last glyph
		// drawn.
		gr.setClip(iOrigImgPx, iOrigImgPy, byLetterWidth,
				byLetterHeight);
		gr.drawImage(imFntCurFont_, iOrigImgPx - iBackTopX,
				iOrigImgPy - iBackTopY, 20);
	}

	private static void fntFontUnloadImages() {
		imFntCurFont_ = null;
		imFntCurFontAlternativeColors_ = null;
		byFntCurLettersInfosWidth_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		byFntCurLettersInfosHeight_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		vFntCurLettersInfosPosX_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		vFntCurLettersInfosPosY_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		byFntCurLettersInfosPosBase_
				= (new byte[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		sFntCurLettersInfosIsSpecialChar_
				= (new short[(iFntNbFontChars_ + iFntNbFontSpecialChars_)]);
		if (bFntFactorization_) {
			vFntSpecialChairLettersIndex_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
			byFntSpecialChairLettersXOffset_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
			byFntSpecialChairLettersYOffset_
					= (new byte[iFntNbFontSpecialChars_ * 2]);
		}
	}

	private static int fntGetSpecialWordWidth(int iSpecialWord) {
		fntCheckIfSpecialWordHasChanged(iSpecialWord);
		return iFntSpecialWordSizeLib_[iSpecialWord];
	}

	private static int fntDrawSpecialWord
			(Graphics gr, int iSpecialWord, int iPx, int iPy) {
		fntDrawString(gr, fntGetSpecialWordAsFont(iSpecialWord),
				iPx, iPy);
		return fntGetSpecialWordWidth(iSpecialWord);
	}

	private static String fntGetSpecialWordAsString(int iSpecialWord) {
		return fntGetSpecialWord(iSpecialWord);
	}

	private static byte[] fntGetSpecialWordAsFont(int iSpecialWord) {
		fntCheckIfSpecialWordHasChanged(iSpecialWord);
		return vFntSpecialWordLib_[iSpecialWord];
	}

	/**
	 * Rebuilds the cached bytes and width of a special word when its text differs from the cache
	 * or the cached width is 0. Returns true when the text matched the cache.
	 */
	private static boolean fntCheckIfSpecialWordHasChanged
			(int iSpecialWord) {
		String tmpString = fntGetSpecialWord(iSpecialWord);
		boolean bStrIsSame
				= tmpString.equals(strFntSpecialWordStringLib_
						[iSpecialWord]);
		if (!bStrIsSame
				|| iFntSpecialWordSizeLib_[iSpecialWord] == 0) {
			byte[] vByte = fntConvertToFontFormat(tmpString);
			strFntSpecialWordStringLib_[iSpecialWord] = tmpString;
			iFntSpecialWordSizeLib_[iSpecialWord]
					= fntGetStringWidth(vByte);
			vFntSpecialWordLib_[iSpecialWord] = vByte;
		}
		return bStrIsSame;
	}

	private static byte[]
	fntGetStringWithSpecialWordsExpanded(byte[] vString) {
		byte[] vTmpString = null;
		// Each 2-byte marker is replaced by its word's char count; a 5-byte string holding one
		// marker for a 3-letter word gives 5 - 2 + 3 = 6.
		int iSizeNewString = vString.length;
		for (int i = 0; i < vString.length; i++) {
			if ((0xFF & vString[i]) == 255) {
				iSizeNewString -= 2;
				i++;
				iSizeNewString
						+= (fntGetSpecialWord
								((int) vString[i]).length());
			}
		}
		int iNbWords = 0;
		vTmpString = new byte[iSizeNewString];
		for (int i = 0; i < vString.length; i++) {
			if ((0xFF & vString[i]) == 255) {
				i++;
				byte vSpecialWord[]
						= fntGetSpecialWordAsFont((int) vString[i]);
				for (int j = 0; j < vSpecialWord.length; j++) {
					vTmpString[iNbWords] = vSpecialWord[j];
					iNbWords++;
				}
			} else {
				vTmpString[iNbWords] = vString[i];
				iNbWords++;
			}
		}
		return vTmpString;
	}

	private static boolean fntHasSpecialWords(byte[] vString) {
		for (int i = 0; i < vString.length; i++) {
			if ((0xFF & vString[i]) == 255)
				return true;
		}
		return false;
	}

	/**
	 * ORs the per-word results of fntCheckIfSpecialWordHasChanged for every 255 marker in the
	 * string.
	 */
	private static boolean fntCheckIfSpecialWordHaveChangedInString
			(byte[] vString) {
		boolean bRetour = false;
		for (int i = 0; i < vString.length; i++) {
			if ((0xFF & vString[i]) == 255) {
				i++;
				boolean bHasChanged
						= fntCheckIfSpecialWordHasChanged((int) vString[i]);
				bRetour |= bHasChanged;
			}
		}
		return bRetour;
	}

	private static void fntFontLoadStreams(int font, int color) {
		try {
			DataInputStream dis
					= appGetResourceStream("Font_nb_" + font + "");
			byte byFontForA = dis.readByte();
			byte byFontForB = dis.readByte();
			byFntSpaceWidth_ = dis.readByte();
			// "FAC" header marks a font with composed special characters
			if (byFontForA == 70 && byFontForB == 65
					&& byFntSpaceWidth_ == 67) {
				bFntFactorization_ = true;
				byFontForA = dis.readByte();
				byFontForB = dis.readByte();
				byFntSpaceWidth_ = dis.readByte();
			}
			// After the optional header come height, top offset and space width, in that order.
			iFntFontTopDec_ = byFontForB;
			iFntFontHeight_ = byFontForA;
			fntFontLoadDatas(dis);
			// Added only after fntFontLoadDatas, because that call rebuilds the glyph arrays.
			char ftChar = ' ';
			int indC = fntAddCharToFontCharLibrary(ftChar);
			byFntCurLettersInfosWidth_[indC] = byFntSpaceWidth_;
			sFntCurLettersInfosIsSpecialChar_[indC] = -1;
			ftChar = '\u00a0';
			indC = fntAddCharToFontCharLibrary(ftChar);
			byFntCurLettersInfosWidth_[indC] = byFntSpaceWidth_;
			sFntCurLettersInfosIsSpecialChar_[indC] = -1;
			dis.close();
			dis = null;
			fntFontLoadImage(font, color);
			System.gc();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Digits go to indices 0 to 9 and '-' to 10, so fntDrawNumber can write digit values directly
	 * as font bytes.
	 */
	private static void fntFontInitCharLibrary() {
		cFntCharList_
				= (new char[iFntNbFontChars_ + iFntNbFontSpecialChars_]);
		if ((iFntNbFontChars_ + iFntNbFontSpecialChars_) >= 10) {
			for (int i = 0; i < 10; i++)
				cFntCharList_[i] = (char) (48 + i);
			cFntCharList_[10] = '-';
			iFntNbCharsInFontList_ = 11;
		}
	}

	private static int fntAddCharToFontCharLibrary(char ftChar) {
		for (int i = 0; i < iFntNbCharsInFontList_; i++) {
			if (cFntCharList_[i] == ftChar)
				return i;
		}
		cFntCharList_[iFntNbCharsInFontList_] = ftChar;
		iFntNbCharsInFontList_++;
		return iFntNbCharsInFontList_ - 1;
	}

	public static void fntFontInit() {
		fntFontInit(true);
	}

	/**
	 * Does nothing until a font's char count is known. With false an existing char list is kept
	 * and only built when none exists.
	 */
	public static void fntFontInit(boolean withCharList) {
		if (iFntNbFontChars_ == 0)
			return;
		fntFontInitImage();
		if (withCharList)
			cFntCharList_ = null;
		if (cFntCharList_ == null)
			fntFontInitCharLibrary();
		iFntCurFont_ = -1;
		fntFontUnloadImages();
	}

	public static boolean fntFontLoad(int font) {
		return fntFontLoad(font, -1);
	}

	public static boolean fntFontLoad(int font, int color) {
		// Shifts the caller's color, where -1 means default, to a cache slot, where 0 is the plain
		// image.
		color++;
		// The same font needs only its image for the color; a different font reads its whole data
		// stream.
		if (GameLoop.iFntCurFont_ == font)
			fntFontLoadImage(font, color);
		else
			fntFontLoadStreams(font, color);
		if (GameLoop.iFntCurFont_ == -1) {
			GameLoop.iFntCurFont_ = font;
			iFntCurColor_ = color - 1;
		}
		return true;
	}

	public static boolean fntFontSet(int font) {
		return fntFontSet(font, -1, 1);
	}

	public static boolean fntFontSet(int font, int letterSpacing) {
		return fntFontSet(font, -1, letterSpacing);
	}

	/**
	 * Reloads only when font or color differs from the current pair. A letterSpacing of -1 keeps
	 * the current spacing.
	 */
	public static boolean fntFontSet(int font, int color,
			int letterSpacing) {
		boolean bRetour = true;
		if (font != GameLoop.iFntCurFont_ || color != iFntCurColor_) {
			fntFontLoad(font, color);
			GameLoop.iFntCurFont_ = font;
			iFntCurColor_ = color;
		}
		if (letterSpacing != -1)
			GameLoop.iFntCurLetterSpace_ = letterSpacing;
		return bRetour;
	}

	public static void fntFontUnload() {
		fntFontUnloadImages();
		cFntCharList_ = null;
		fntFontInit();
		iFntCurFont_ = -1;
	}

	/**
	 * The arguments are ignored; there is only one current font to unload.
	 */
	public static void fntFontUnload(int iFont) {
		fntFontUnload();
	}

	public static void fntFontUnload(int iFont, int iColor) {
		fntFontUnload();
	}

	public static void fntFontUnloadAll() {
		fntFontUnload();
	}

	/**
	 * Glyphs are placed at y plus the top offset, but special words get plain y since
	 * fntDrawString adds that offset again. Byte 254 advances by the space width with no letter
	 * spacing.
	 */
	public static void fntDrawSubString
			(Graphics gr, byte[] vString, int x, int y,
					int firstLetter, int lastLetter) {
		int xPos = x;
		int yPos = y + iFntFontTopDec_;
		for (int i = firstLetter; i <= lastLetter; i++) {
			int letterPos = (0xFF & vString[i]);
			if (letterPos == 255) {
				i++;
				xPos += fntDrawSpecialWord
						(gr, (int) vString[i], xPos, y);
			} else if (letterPos == 254)
				xPos += byFntSpaceWidth_;
			else {
				fntDrawFontLetter(gr, letterPos, xPos, yPos);
				xPos += ((letterPos & 0xFF) == 254
						? (int) byFntSpaceWidth_
						: (byFntCurLettersInfosWidth_
								[letterPos & 0xFF])
								+ iFntCurLetterSpace_);
			}
		}
	}

	public static void fntDrawSubString
			(Graphics gr, byte[] vString, int x, int y,
					int firstLetter, int lastLetter, int Anchor) {
		// 0x40 is BASELINE, 0x20 BOTTOM, 0x2 VCENTER, 0x1 HCENTER, 0x8 RIGHT; with none of these
		// the text is drawn top-left. A 40-pixel-wide string with HCENTER at x 88 starts at 68.
		if ((Anchor & 0x40) != 0)
			y -= iFntFontTopDec_;
		else if ((Anchor & 0x20) != 0)
			y -= iFntFontHeight_;
		else if ((Anchor & 0x2) != 0)
			y -= iFntFontHeight_ >> 1;
		if ((Anchor & 0x1) != 0)
			x -= (fntGetSubStringWidth
					(vString, firstLetter, lastLetter) >> 1);
		else if ((Anchor & 0x8) != 0)
			x -= fntGetSubStringWidth
					(vString, firstLetter, lastLetter);
		fntDrawSubString
				(gr, vString, x, y, firstLetter, lastLetter);
	}

	public static void fntDrawString
			(Graphics gr, String strGChar, int x, int y, int anchor) {
		byte[] vString = fntConvertToFontFormat(strGChar);
		if (vString == null)
			return;
		fntDrawString(gr, vString, x, y, anchor);
	}

	public static void fntDrawString
			(Graphics gr, String strGChar, int x, int y) {
		fntDrawString(gr, strGChar, x, y, 20);
	}

	public static void fntDrawString
			(Graphics gr, byte[] vString, int x, int y, int anchor) {
		fntDrawSubString
				(gr, vString, x, y, 0, vString.length - 1, anchor);
	}

	public static void fntDrawString
			(Graphics gr, byte[] vString, int x, int y) {
		fntDrawSubString
				(gr, vString, x, y, 0, vString.length - 1);
	}

	/**
	 * Writes digit values as font bytes, most significant first; -305 becomes {10, 3, 0, 5}.
	 */
	public static void fntDrawNumber
			(Graphics gr, int iNumber, int x, int y, int anchor) {
		byte[] vGString = null;
		int iFirstChar = 0;
		if (iNumber == 0) {
			vGString = new byte[1];
			vGString[0] = 0;
		} else {
			int nbDig = 0;
			for (int iTempNb = iNumber; iTempNb != 0;
					iTempNb /= 10)
				nbDig++;
			if (iNumber < 0) {
				iFirstChar = 1;
				vGString = (new byte[(nbDig + iFirstChar)]);
				// index 10 of the char library is '-'
				vGString[0] = 10;
				iNumber = -iNumber;
			} else
				vGString = new byte[nbDig];
			int iTempNb = iNumber;
			for (int i = nbDig - 1; i >= iFirstChar; i--) {
				vGString[i] = (byte) (iTempNb % 10);
				iTempNb /= 10;
			}
		}
		fntDrawString(gr, vGString, x, y, anchor);
	}

	public static void fntDrawNumber
			(Graphics gr, int iNumber, int x, int y) {
		fntDrawNumber(gr, iNumber, x, y, 20);
	}

	public static void fntDrawWithSystemFont
			(Graphics gr, byte[] vString, int x, int y, int anchor) {
		gr.drawString(fntConvertFromFontFormat(vString), x, y,
				anchor);
	}

	public static void fntDrawWithSystemFont
			(Graphics gr, byte[] vString, int x, int y) {
		fntDrawWithSystemFont(gr, vString, x, y, 20);
	}

	public static int fntGetStringWidth(byte[] vString) {
		if (vString == null)
			return 0;
		return fntGetSubStringWidth
				(vString, 0, vString.length - 1);
	}

	/**
	 * Measures firstLetter to lastLetter inclusive; every glyph adds the letter spacing, spaces
	 * (254) do not.
	 */
	public static int fntGetSubStringWidth(byte[] vString,
			int firstLetter, int lastLetter) {
		int iSize = 0;
		if (vString == null)
			return 0;
		for (int i = firstLetter; i <= lastLetter; i++) {
			if ((0xFF & vString[i]) == 255) {
				i++;
				iSize
						+= fntGetSpecialWordWidth((int) vString[i]);
			} else
				iSize
						+= (int) ((0xFF & vString[i]) == 254
								? byFntSpaceWidth_
								: (byFntCurLettersInfosWidth_
										[0xFF & vString[i]])
										+ iFntCurLetterSpace_);
		}
		return iSize;
	}

	/**
	 * Maps each char to its index in the char library; '\n' becomes 254 and the char 65535 becomes
	 * 255 followed by the next char as a special word index. Returns null as soon as one char is
	 * missing from the library, so codes 254 and 255 stay reserved for these markers.
	 */
	public static byte[] fntConvertToFontFormat(String strGChar) {
		char[] cString = strGChar.toCharArray();
		byte[] vByte = (new byte[cString.length]);
		for (int i = 0; i < vByte.length; i++) {
			if (cString[i] == '\n')
				vByte[i] = -2;
			else if (cString[i] == 65535) {
				// the next char holds a special word index
				vByte[i] = -1;
				i++;
				vByte[i] = (byte) cString[i];
			} else {
				int j;
				for (j = 0; j < iFntNbCharsInFontList_; j++) {
					if (cString[i] == cFntCharList_[j]) {
						vByte[i] = (byte) (j & 0xFF);
						break;
					}
				}
				if (j == iFntNbCharsInFontList_)
					return null;
			}
		}
		return vByte;
	}

	/**
	 * A 254 byte turns back into '\n', and 255 followed by an index becomes that special word's
	 * text.
	 */
	public static String fntConvertFromFontFormat(byte[] vByte) {
		StringBuffer tmpStr = new StringBuffer();
		if (vByte == null)
			return "";
		char[] cString = new char[vByte.length];
		for (int i = 0; i < cString.length; i++) {
			if ((0xFF & vByte[i]) == 254)
				tmpStr.append('\n');
			else if ((0xFF & vByte[i]) == 255) {
				i++;
				tmpStr.append
						(fntGetSpecialWordAsString((int) vByte[i]));
			} else
				tmpStr.append(cFntCharList_[0xFF & vByte[i]]);
		}
		return tmpStr.toString();
	}

	/**
	 * False when either array is null or the lengths differ; setting i to -1 ends the loop at the
	 * first mismatch.
	 */
	public static boolean
	fntCompareFontStrings(byte[] vByte1, byte[] vByte2) {
		boolean bRetour = false;
		if (vByte1 != null && vByte2 != null) {
			int iSize = vByte1.length;
			if (iSize == vByte2.length) {
				bRetour = true;
				for (int i = iSize - 1; i >= 0; i--) {
					if (vByte1[i] != vByte2[i]) {
						bRetour = false;
						i = -1;
					}
				}
			}
		}
		return bRetour;
	}

}

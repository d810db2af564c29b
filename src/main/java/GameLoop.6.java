import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLoop extends Canvas implements Runnable {
    private static byte[][] byImgPaletteList_;
    private static byte[][][] byImgStyleList_;
    private static byte[] byImgData_;
    private static byte[] byImgIData_;
    private static int    iSizeAlpha_;
    private static int    iImgDataPtr_;
    private static int    iImgCrcFrom_;

    final static byte[] byImgPNGHeader_ = new byte[] {   (byte)0x89, 0x50, 0x4e, 0x47, 0xd, 0xa, 0x1a, 0xa, 0x0, 0x0, 0x0, 0xd, 0x49, 0x48, 0x44, 0x52,
																   0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x8, 0x3, 0x0, 0x0, 0x0 };
    final static byte[] byImgPNGFooter_ = new byte[] {   0, 0 , 0, 0, 'I', 'E', 'N', 'D', (byte)0xae, 'B', (byte)0x60, (byte)0x82 };      

    /**
     * Builds the palette for one image: the stored palette with the selected style's colour
     * overrides and transparency pairs merged in. It sets iSizeAlpha_ to the byte count of the
     * trailing alpha-pair section, and imgCreatePng relies on that.
     */
    private static byte[] imgApplyStyle(byte paletteDest, long styleDest)
    {
        // Only the low nibble is used: the style chosen for this palette, where 15 means none.
        byte    styleSource = (byte) (imgGetStyleToApplyForPalette(paletteDest, styleDest) & 0x0f);
        
        if (styleSource == 15)
        {   // 15 = plain color (no style to apply) 
            iSizeAlpha_ = byImgPaletteList_[paletteDest][0] & 0xff;
            // The plain path returns the stored palette array itself, not a copy, so callers must
            // not write into it.
            return byImgPaletteList_[paletteDest];
        }
        byte[]  styleToApply = byImgStyleList_[paletteDest][styleSource];

        iSizeAlpha_ = byImgPaletteList_[paletteDest][0] & 0xff;
		
        int     palRGBSize = byImgPaletteList_[paletteDest].length - iSizeAlpha_;
        byte    alp[];

        // With no alpha pairs stored, the section is seeded with the pair (0, 0), so entry 0 stays
        // transparent.
        if (iSizeAlpha_ == 0)
        {
            alp = new byte[2 + (styleToApply.length / 5) * 2];
            iSizeAlpha_ = 2;
        }
        else
        {
            alp = new byte[iSizeAlpha_ + (styleToApply.length / 5) * 2];
            System.arraycopy(byImgPaletteList_[paletteDest], palRGBSize, alp, 0, iSizeAlpha_);
        }
		
        // Each 5-byte style entry is index, R, G, B, alpha. Only index and alpha go into the pair
        // list.
        for (int j = 0; j < (styleToApply.length / 5); j++)
        {
            alp[iSizeAlpha_++] = styleToApply[j * 5];
            alp[iSizeAlpha_++] = styleToApply[j * 5 + 4];
        }
        // The result layout is [pair byte count][RGB triples][4 CRC bytes][index/alpha pairs]. For
        // example, 4 colours with no pairs and a 2-entry style give palRGBSize 17, 6 pair bytes
        // and length 23. Byte 0 holds the count as a byte, so it must stay at or below 255.
        byte[] natPal = new byte[iSizeAlpha_ + palRGBSize];
        System.arraycopy(byImgPaletteList_[paletteDest], 0, natPal, 0, palRGBSize);
        System.arraycopy(alp, 0, natPal, natPal.length - iSizeAlpha_, iSizeAlpha_);
        natPal[0] = (byte)iSizeAlpha_;
		
        for (int j = 0; j < styleToApply.length; j += 5)
        {
            // This overwrites the RGB of palette entry `index`, which starts at byte index*3+1.
            System.arraycopy(styleToApply, j + 1, natPal, (styleToApply[j] & 0xff) * 3 + 1, 3);
        }
        // The CRC covers the RGB bytes only.
        long    crcPalette = mathCalcCrc(natPal, 1, palRGBSize - 5);
        natPal[palRGBSize - 4] = (byte)(crcPalette >>> 24);
        natPal[palRGBSize - 3] = (byte)(crcPalette >>> 16);
        natPal[palRGBSize - 2] = (byte)(crcPalette >>> 8);
        natPal[palRGBSize - 1] = (byte)crcPalette;
        return natPal;
    }
	
    /**
     * Returns the palette index in the high nibble and that palette's nibble from styleList in the
     * low nibble. Palette indexes 0 to 15 map to shifts 0 to 60.
     */
    private static byte imgGetStyleToApplyForPalette(byte style, long styleList)
    {
        return (byte) ((byte)(style << 4) | (byte) ((styleList >> (4 * style)) & 0x000f));
    }
        
    /**
     * Writes big-endian, as PNG requires, and advances iImgDataPtr_ by 4.
     */
    private static void imgWriteIntInImgData(long val)
    {
        byImgData_[iImgDataPtr_++] = (byte)(val >>> 24);
        byImgData_[iImgDataPtr_++] = (byte)(val >>> 16);
        byImgData_[iImgDataPtr_++] = (byte)(val >>> 8);
        byImgData_[iImgDataPtr_++] = (byte)val;
    }

    private static Image imgCreatePng(long styleList)
    {
        return imgCreatePng(styleList, (byte)0);
    }
	
    /**
     * byImgIData_ must hold width, height and palette index in bytes 0 to 2, then width*height
     * palette-index bytes from offset 4, then 8 checksum bytes.
     */
    private static Image imgCreatePng(long styleList, byte transformation)
    {
        int imgWidth = byImgIData_[0] & 0xff;
        int imgHeight = byImgIData_[1] & 0xff;
        byte imgPalIdx = byImgIData_[2];
		
        if (imgPalIdx == -1)
        {
            imgPalIdx = (byte)0;
        }
        int offsetPixelDir = 4;

        int imgSizeData;

        int idat_index;

        // Only the low bytes of the IHDR width and height are set, so both must be 255 or less.
        System.arraycopy(byImgPNGHeader_, 0, byImgData_, 0, byImgPNGHeader_.length);
        byImgData_[19] = (byte)imgWidth;
        byImgData_[23] = (byte)imgHeight;
        iImgDataPtr_ = 29;
        // The CRC covers the chunk type plus the 13 IHDR data bytes.
        imgWriteIntInImgData(mathCalcCrc(byImgData_, 12, 17));
        byte[] alpha = imgApplyStyle(imgPalIdx, styleList);
        // This is the RGB byte count, 3 per colour. alphaOfs points at the first pair.
        imgSizeData = alpha.length - 5 - iSizeAlpha_;
        int     alphaOfs = 5 + imgSizeData;
        // PLTE chunk
        imgWriteIntInImgData(imgSizeData);
        iImgCrcFrom_ = iImgDataPtr_;
        imgWriteIntInImgData(0x504c5445);
        // This also copies the 4 stored CRC bytes. The pointer then moves back over them and the
        // chunk CRC is written in their place.
        System.arraycopy(alpha, 1, byImgData_, iImgDataPtr_, imgSizeData + 4);
        iImgDataPtr_ = iImgDataPtr_ + imgSizeData;
        imgWriteIntInImgData(mathCalcCrc(byImgData_, iImgCrcFrom_, iImgDataPtr_ - iImgCrcFrom_));
        // Only a plain palette can arrive here with no pairs. A dummy pair (0, 0) is used so the
        // loop below has something to read.
        if (iSizeAlpha_ == 0)
        {
            alpha = new byte[2];
            alpha[0] = 0;
            alpha[1] = 0;
            alphaOfs = 0;
            iSizeAlpha_ = 2;
        }

        // tRNS chunk: every entry opaque except the listed ones and entry 0
        int paletteSize = imgSizeData;
        imgWriteIntInImgData(paletteSize / 3);
        iImgCrcFrom_ = iImgDataPtr_;
        imgWriteIntInImgData(0x74524e53);
        for (int j = 0; j < (paletteSize / 3); j++)
        {
            // Entries not listed in a pair stay fully opaque (255).
            byImgData_[iImgDataPtr_ + j] = (byte) - 1;
        }
        for (int j = alphaOfs; j < alphaOfs + iSizeAlpha_; j += 2)
        {
            int alp = alpha[j] & 0xff;
            byImgData_[iImgDataPtr_ + alp] = alpha[j + 1];
        }
        // This runs after the pairs, so entry 0 is always transparent, even if a pair says
        // otherwise.
        byImgData_[iImgDataPtr_] = 0;
        iImgDataPtr_ += (paletteSize / 3);
        imgWriteIntInImgData(mathCalcCrc(byImgData_, iImgCrcFrom_, iImgDataPtr_ - iImgCrcFrom_));
			
        // IDAT chunk: zlib header followed by a single stored block
        idat_index = (imgWidth + 1) * imgHeight;
        // The chunk holds 2 zlib header bytes, 5 stored-block header bytes and 4 Adler-32 bytes
        // (11 in all) plus one filter byte per row. LEN is 16 bits, so (width+1)*height must not
        // exceed 65535.
        imgWriteIntInImgData(idat_index + 11);
        iImgCrcFrom_ = iImgDataPtr_;
        imgWriteIntInImgData(0x49444154);
        byImgData_[iImgDataPtr_++] = (byte)'x';
        byImgData_[iImgDataPtr_++] = (byte)(0xda);
        // Marks a final block, stored with no compression.
        byImgData_[iImgDataPtr_++] = 1;
        byImgData_[iImgDataPtr_++] = (byte) (idat_index);
        byImgData_[iImgDataPtr_++] = (byte) (idat_index >>> 8);
        // NLEN is LEN's one's complement. At this point ptr-2 is LEN's low byte.
        byImgData_[iImgDataPtr_] = (byte) (~byImgData_[iImgDataPtr_ - 2]);
        iImgDataPtr_++;
        // Here ptr-2 is LEN's high byte.
        byImgData_[iImgDataPtr_] = (byte) (~byImgData_[iImgDataPtr_ - 2]);
        iImgDataPtr_++;
        int j = 0;
        for (j = 0; j < imgHeight; j++)
        {
            // Filter type 0 (none) on every row.
            byImgData_[iImgDataPtr_++] = (byte) (0);
            System.arraycopy(byImgIData_, offsetPixelDir, byImgData_, iImgDataPtr_, imgWidth);
            iImgDataPtr_ += imgWidth;
            offsetPixelDir += imgWidth;
        }
        // The Adler-32 and IDAT CRC come prebuilt from the resource, so they must match the
        // untransformed rows.
        System.arraycopy(byImgIData_, offsetPixelDir, byImgData_, iImgDataPtr_, 8);
        iImgDataPtr_ += 8;
        System.arraycopy(byImgPNGFooter_, 0, byImgData_, iImgDataPtr_, byImgPNGFooter_.length);
        iImgDataPtr_ += byImgPNGFooter_.length;
		
        return Image.createImage(byImgData_, 0, iImgDataPtr_);
    }

    // writes the transformed pixel rows, then the Adler-32 checksum and the chunk CRC
    private static void imgTransfomImageDataWhileCreatingPngFile(byte transformation, int w, int h)
    {
        // The Adler-32 starts at the first filter byte.
        int zhash = iImgDataPtr_;
        switch (transformation)
        {
            case 2:
            {
                // Each row is written right to left.
                for (int j = 0; j < h; j++)
                {
                    int offsetPixelDir = (j + 1) * w - 1 + 4;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int k = 0; k < w; k++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[offsetPixelDir--];
                    }
                }
            }
            break;
            case 1:
            {
                // Rows are written bottom to top.
                for (int k = 0; k < h; k++)
                {
                    int  offsetPixelDir = (h - k - 1) * w + 4;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    System.arraycopy(byImgIData_, offsetPixelDir, byImgData_, iImgDataPtr_, w);
                    iImgDataPtr_ = iImgDataPtr_ + w;
                }
            }
            break;
            case 4:
            {
                // This case and cases 16, 6/17 and 5/18 read the source with a stride of h.
                int aPos = 4 + (w - 1) * h;
                int bPos;
                for (int k_a = 0; k_a < h; k_a++)
                {
                    bPos = aPos + k_a;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[bPos];
                        bPos -= h;
                    }
                }
            }
            break;
            case 8:
            case 3:
            {
                // Both rows and columns are reversed.
                for (int k = 0; k < h; k++)
                {
                    int z = (h - k) * w - 1 + 4;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[z--];
                    }
                }
            }
            break;
            case 16:
            {
                int sldhe = 4 + h - 1;
                for (int k = 0; k < h; k++)
                {
                    int z = sldhe - k;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[z];
                        z += h;
                    }
                }
            }
            break;
            case 6:
            case 17:
            {
                int sldhe = 4 + h * w - 1;
                for (int k = 0; k < h; k++)
                {
                    int z = sldhe - k;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[z];
                        z -= h;
                    }
                }
            }
            break;
            case 5:
            case 18:
            {
                for (int k = 0; k < h; k++)
                {
                    int z = 4 + k;
                    byImgData_[iImgDataPtr_++] = (byte) (0);
                    for (int j = 0; j < w; j++)
                    {
                        byImgData_[iImgDataPtr_++] = (byte) byImgIData_[z];
                        z += h;
                    }
                }
            }
            break;

        }
        // Adler-32 over the (w+1)*h bytes just written, including filter bytes. Example: one row
        // [0, p] gives s1 = 1+p, s2 = 2+p.
        int s1 = 1;
        int s2 = 0;
        for (int k = 0, j = (w + 1) * h; k < j; k++)
        {
            s1 = (s1 + (byImgData_[zhash + k] & 0xff)) % 65521;
            s2 = (s2 + s1) % 65521;
        }
        imgWriteIntInImgData((s2 << 16) | s1);
        // iImgCrcFrom_ must already point at the IDAT type bytes written by the caller.
        imgWriteIntInImgData(mathCalcCrc(byImgData_, iImgCrcFrom_, iImgDataPtr_ - iImgCrcFrom_));
    }

    public static void imgInitImageLoading()
    {
        imgInitImageLoading(50000);
    }

    public static void imgInitImageLoading(int maxSizeData)
    {
        imgLoadPalettes();
        imgLoadStyles();
        // Buffers are only allocated when null. To get a new size, set them to null first.
        if (byImgData_ == null)
        {
            // The extra bytes give room for the chunk headers, palette and transparency around the
            // pixel data.
            byImgData_ = new byte[maxSizeData + 861];
        }
        if (byImgIData_ == null)
        {
            byImgIData_ = new byte[maxSizeData];
        }
        mathIniCrcTable();
    }
	
    public static void imgCleanImageLoading()
    {
        byImgPaletteList_ = null;
        byImgStyleList_ = null;
        imgCleanImageBuffers();
    }
	
    public static void imgCleanImageBuffers()
    {
        byImgData_ = null;
        byImgIData_ = null;
        mathReleaseCrcTable();
    }
	
    public static void imgForceCleanImageLoading()
    {
        byImgPaletteList_ = null;
        byImgStyleList_ = null;
        byImgData_ = null;
        byImgIData_ = null;
        mathReleaseCrcTable();
    }
	
    public static long imgGenerateStyleList(byte[] style)
    {
        // All nibbles start at 15, so any palette not named stays plain.
        long videoMode = 0xffffffffffffffffL;

        for (int i = 0; i < style.length; i++)
        {
            // The high nibble picks the palette and the low nibble its style. A style of -1 leaves
            // every nibble at 15.
            int col = style[i] >> 4;
            videoMode = (videoMode & ~(((long) 0x0f) << (4 * col))) | (((long) style[i]) << (4 * col));
        }
        return videoMode;
    }
	
    public static Image imgCreateImage(short id)
    {
        return imgCreateImage(id, (byte) - 1, (byte)0);
    }

    public static Image imgCreateImage(short id, byte style)
    {
        return imgCreateImage(id, style, (byte)0);
    }

    public static Image imgCreateImage(short id, byte style, byte transformation)
    {
        byte[] tmpByte = new byte[1];

        tmpByte[0] = style;
        return imgCreateImage(id, imgGenerateStyleList(tmpByte), transformation);
    }
	
    public static Image imgCreateImage(short id, long styleList, byte transformation)
    {
        // Gfx extraction
        int fnr = (id >>> 8) & 0x00ff;
        int idr = id & 0x00ff;
        try
        {
            String  fn = "";
            // Files 1 to 9 are named with a leading zero; 0 and 10 and above are not.
            if ((fnr > 0) && (fnr < 10))
            {
                fn = fn + "0";
            }
            fn += fnr + "";
            DataInputStream is = appGetResourceStream(fn);
			
            // Skips one byte plus 4 per earlier entry. video_pos is an absolute offset from the
            // start of the stream.
            int seek_pos = (int) is.skip(1 + (idr * 4));
            int video_pos = is.readInt();
            seek_pos += 4;
            is.skip(video_pos - seek_pos);
            int sizeData = is.readShort();
            int sizeWritten = 0;
            byImgData_ = null;
            byImgIData_ = null;
            imgInitImageLoading(sizeData + 1000);
            if (sizeData > byImgIData_.length)
            {
                byImgData_ = null;
                byImgIData_ = null;
                imgInitImageLoading(sizeData);
            }

            while ((sizeWritten = is.read(byImgIData_, sizeWritten, sizeData)) < sizeData)
            {
                sizeData -= sizeWritten;
            }
            is.close();
            is = null;

        }
        catch (Exception e)
        {
            // Errors are only printed, and the PNG is still built from whatever the buffers hold.
            e.printStackTrace();
        }

        Image image = imgCreatePng(styleList, transformation);
        // The buffers are dropped after every image, so each call allocates them again.
        byImgData_ = null;
        byImgIData_ = null;
        return image;
    }

    public static Image[] imgCreateImages(byte file, Image[] image, short[] ids, short[][] levelGfxInfos, long styleList)
    {
        return imgCreateImages(file, image, ids, levelGfxInfos, styleList, false);
    }
	
    /**
     * Images whose ids share a data block, and also share a style when individualPalette is set,
     * reuse the previous Image object.
     */
    public static Image[] imgCreateImages(byte file, Image[] images, short[] ids, short[][] levelGfxInfos, long styleList, boolean individualPalette)
    {
        boolean imagesExists = true;

        // If every requested slot is already filled, nothing is read.
        if (images != null)
        {
            for (int i = 0; i < images.length; i++)
            {
                if (ids[i] != -1 && images[i] == null)
                {
                    imagesExists = false;
                    break;
                }
            }
            if (imagesExists)
            {
                return images;
            }
        }
        short atgfx = -1;
        short atstyle = -1;
        Image tmpImage = null;
        try
        {

            String  fn = "";
            if ((file > 0) && (file < 10))
            {
                fn = fn + "0";
            }
            fn += file + "";
            DataInputStream is = appGetResourceStream(fn);
            is.skip(1);
            int offset = is.readInt();
            // The offset is absolute, and 5 bytes have already been read.
            is.skip(offset - 5);
            int seek_pos = 0;
            int sizeData = 0;
            if (images == null)
            {
                images = new Image[levelGfxInfos.length];
            }
            for (int i = 0; i < ids.length; i++)
            {
                int idr = ids[i];
                if (idr == -1 || images[idr] != null)
                {
                    continue;
                }

                // Column 0 is the data block index and column 2 is the style.
                short atdata = levelGfxInfos[idr][0];

                boolean doLoad = false;
                if (individualPalette)
                {
                    doLoad = atdata != atgfx || levelGfxInfos[idr][2] != atstyle;
                }
                else
                {
                    doLoad = atdata != atgfx;
                }

                if (!doLoad)
                {
                    images[idr] = tmpImage;
                }
                else
                {
                    if (atdata != atgfx)
                    {

                        atgfx = atdata;
                        // The stream only moves forward, so ids must come in non-decreasing block
                        // order. Each block is an unsigned 16-bit length followed by its data.
                        while (seek_pos != atgfx)
                        {
                            int bss = is.readUnsignedShort();
                            is.skip(bss);
                            seek_pos++;
                        }
                        offset = is.readUnsignedShort();
                        sizeData = 0;
                        byImgData_ = null;
                        byImgIData_ = null;
                        imgInitImageLoading(offset + 1000);
                        while ((sizeData = is.read(byImgIData_, sizeData, offset)) < offset)
                        {
                            offset -= sizeData;
                        }
                        seek_pos++;
                    }
                    // Keeps byImgIData_ from the last load, so a new style rebuilds only the PNG.
                    if (individualPalette)
                    {
                        byte[] style = new byte[1];
                        style[0] = (byte) levelGfxInfos[idr][2];
                        styleList = imgGenerateStyleList(style);
                        atstyle = levelGfxInfos[idr][2];
                    }
                    images[idr] = imgCreatePng(styleList, (byte) 0);
                    tmpImage = images[idr];
                }
            }
            is.close();
            is = null;

            byImgData_ = null;
            byImgIData_ = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return images;
    }
	
    public static int imgGetImageTransformation(int refPointInfos)
    {
        switch (refPointInfos)
        {
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 5;
            case 5:
                return 4;
            case 6:
                return 7;
            case 8:
                return 3;
            case 16:
                return 6;
            default:
                return 0;
        }
    }

    private static int iMapDrawnStartPos_ = 0;
    private static int iMapRequireTransX_;
    private static int iMapRequireTransY_;
    private static long lMapTranslateTime_;

    private static void mapCheckObjectsToRedraw(int xPixel, int yPixel, int wdtPixel, int hgtPixel, int xTileDelta, int yTileDelta)
    {
		
    }
	
    private static void mapRenderObjects(Graphics graphics)
    {
        // The clip stays set to the render window for any drawing after this.
        graphics.setClip(iMapRenderWindowOnScreenX_, iMapRenderWindowOnScreenY_, iMapRenderWindowOnScreenW_, iMapRenderWindowOnScreenH_);
    }
	
    public static void mapInit()
    {
        lMapTranslateTime_ = -2;

        iMapRenderWindowOnScreenW_ = iScreenWidth_;
        iMapRenderWindowOnScreenH_ = iScreenHeight_;
        iMapDrawPrecalcXsPlusWsMinDeltaX_ =iScreenWidth_;
        iMapDrawPrecalcYsPlusHsMinDeltaY_ = iScreenHeight_;
    }

    public static int iMapRenderWindowOnScreenX_ = 0;
    public static int iMapRenderWindowOnScreenY_ = 0;
    /**
     * Static fields initialize in text order, so these read the screen size while it is still 0.
     * mapInit copies the real values.
     */
    private static int iMapRenderWindowOnScreenW_ = GameLoop.iScreenWidth_;
    private static int iMapRenderWindowOnScreenH_ = GameLoop.iScreenHeight_;
    private static int iMapDrawPrecalcXsPlusWsMinDeltaX_ = GameLoop.iScreenWidth_;
    private static int iMapDrawPrecalcYsPlusHsMinDeltaY_ = GameLoop.iScreenHeight_;
    public static int iScreenWidth_ = 176;
    public static int iScreenHeight_ = 220;

    public static void mapSetRenderWindowOnScreen(int screenXPos, int screenYPos, int width, int height)
    {
        iMapRenderWindowOnScreenX_ = screenXPos;
        iMapRenderWindowOnScreenY_ = screenYPos;
        iMapRenderWindowOnScreenW_ = width;
        iMapRenderWindowOnScreenH_ = height;
        mapInitBackBuffer(iMapRenderWindowOnScreenW_, iMapRenderWindowOnScreenH_);
    }
	
    public static void mapUpdate(long timeSinceLastUpdate)
    {
        mapRunTimedScrolling(timeSinceLastUpdate);
    }
	
    public static void mapRender(Graphics graphics)
    {
        mapUpdateScreenFromBackBuffer(graphics);
        mapRenderObjects(graphics);
    }
	
    public static void mapClear()
    {
        mapClearBackBuffer();
    }

    public static int mapGetAddTileRef(int x, int y)
    {
        return mapGetAddTileRef(x, y, 0);
    }
	
    public static int mapGetAddTileRef(int x, int y, int addRefIndex)
    {
        // vMap_ holds two shorts per cell in rows of sMapWidth_*2. The first short is the tile
        // type, and -1 means an empty cell.
        int tileType = vMap_[2 * x + 0 + sMapWidth_ * 2 * y];
        int tileIdx;
        if (tileType == -1)
        {
            return -1;
        }
        tileIdx = -1;
        // An index past that tile's list gives -1.
        if (addRefIndex < sMapTileOptLayerInfos_[tileType].length)
        {
            tileIdx = sMapTileOptLayerInfos_[tileType][addRefIndex];
        }
        return tileIdx;
    }
	
    public static boolean mapIsAddTileActive(int x, int y, int ref)
    {
        int tileType = vMap_[2 * x + 0 + sMapWidth_ * 2 * y];
        if (tileType == -1)
        {
            return false;
        }
        for (int i = 0; i < sMapTileOptLayerInfos_[tileType].length; i++)
        {
            if (ref == sMapTileOptLayerInfos_[tileType][i])
            {
                return true;
            }
        }
        return false;
    }

    private static void mapInitBackBuffer(int width, int height)
    {
    }
	
    private static void mapClearBackBuffer()
    {
    }

    private static void mapUpdateScreenFromBackBuffer(Graphics graphics)
    {
        mapPartialPaint(graphics, 0, 0, iScreenWidth_, iScreenHeight_, 0, 0);
    }
	
    public static void mapForceRefreshBackBuffer()
    {
        return;
    }
	
    private static void mapUpdateBackBuffer4Scroll(int dx, int dy)
    {
        return;
    }
	
    public static void mapUpdateBackBuffer()
    {
        iMapDrawnStartPos_ = 0;
        // The pending translation is applied once and then cleared.
        if (iMapRequireTransX_ != 0 || iMapRequireTransY_ != 0)
        {
            iMapPosX_ = iMapPosX_ - iMapRequireTransX_ * 1;
            iMapPosY_ = iMapPosY_ - iMapRequireTransY_ * 1;
            iMapRequireTransX_ = 0;
            iMapRequireTransY_ = 0;
        }
    }
	
    public static void mapPerformRefreshBackBuffer()
    {
        return;
    }

    public static short sMapTileOptLayerInfos_[][];
    public static short vMap_[];
    public static short sMapWidth_;
    public static int    iMapPosX_;
    public static int    iMapPosY_;
}

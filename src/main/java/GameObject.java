/*
 * Pooled base for world objects. loadObjectsDatas fills static tables once, holding sprite bytes
 * and property shorts for each template and configuration, and an instance finds its slot through
 * sTemplateIdInDataList_ plus its config id. Objects come from the shared pool through getObject
 * or the getObjectWith* factories, which set the ids and, in the sprite variant, build a Sprite
 * from the slot's bytes. updateObject advances the sprite and turns speeds into whole-unit moves,
 * and paint draws at map-relative screen coordinates. release resets motion, position and ids and
 * hands the object back to the pool, and data must be loaded before any sprite is built.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameObject extends ObjectPoolElement {
    protected static final int START_POOL_SIZE = 50;
    private static final int DELTA_POOL_SIZE = 50;
    /**
     * Shared pool that every factory draws from and release returns to, created in the static
     * initializer when the class loads.
     */
    private static ObjectPool rGameObjectPool_;
    public short sObjCollId_;
    public short sObjId_;
    /**
     * Time accumulated on X since the last whole-unit move, in the units of updateObject's dt.
     */
    public int iXSpeedTime_;
    public int iYSpeedTime_;
    protected byte byCurLayerConfiguration_;
    /**
     * Bit 0 requests a one-shot animationEnd call from updateObject.
     */
    protected int iFlags_;
    /**
     * These flat tables are indexed by sTemplateIdInDataList_[template] + config id, and
     * loadObjectsDatas gives them room for 200 slots.
     */
    public static byte[][] byGobSpriteDataList_;
    public static short[][] sGobPropertiesDataList_;
    /**
     * For each template, the flat index of its first configuration.
     */
    public static short[] sTemplateIdInDataList_;
    public byte byObjectConfigId_;
    public byte byObjectTemplateId_;
    public short sCurPosX_;
    public short sCurPosY_;
    public short sCurOrient_;
    public short sNewOrient_;
    public byte byZPos_ = 0;
    /**
     * Speeds are units per 1500 dt; updateObject carries the remainders in iXSpeedTime_ and
     * iYSpeedTime_.
     */
    public short sXSpeed_;
    public short sYSpeed_;
    public Sprite rSprite_;
    public short[] sInstanceProperties_;
    public short sSpeedReferenceX_ = 0;
    public short sSpeedReferenceY_ = 0;

    protected GameObject() {
    }

    /**
     * Creates a blank GameObject of this exact class, not of the caller's subclass.
     */
    public ObjectPoolElement clone() {
        return (ObjectPoolElement)new GameObject();
    }

    public void releaseDatas() {
        if (this.rSprite_ != null) {
            this.rSprite_.release();
            this.rSprite_ = null;
        }
    }

    /**
     * Takes a pooled object and sets only the ids; no sprite is loaded.
     */
    public static GameObject getObjectWithoutSprite(int templateID, int itemID) {
        GameObject ret = getObject();
        ret.byObjectConfigId_ = (byte)itemID;
        ret.byObjectTemplateId_ = (byte)templateID;
        return ret;
    }

    public static GameObject getObject() {
        return (GameObject)rGameObjectPool_.getObject();
    }

    public void release() {
        this.release(true);
    }

    /**
     * Every reset runs whatever bReleaseData holds. Ids and layer configuration become -1 and must
     * be set again, as the factories do, before the object's data slot is looked up.
     */
    public void release(boolean bReleaseData) {
    	if (this.rSprite_ != null) {
            this.rSprite_.release();
            this.rSprite_ = null;
        }
        this.sYSpeed_ = 0;
        this.sXSpeed_ = 0;
        this.iYSpeedTime_ = 0;
        this.iXSpeedTime_ = 0;
        this.byZPos_ = 0;
        this.sCurPosX_ = this.sCurPosY_ = 0;
        this.sCurOrient_ = this.sNewOrient_ = 0;
        this.iFlags_ = 0;
        this.byCurLayerConfiguration_ = -1;
        this.byObjectConfigId_ = -1;
        this.byObjectTemplateId_ = -1;
        // The object goes back to the pool before releaseDatas and the properties reset run, so an
        // override of releaseDatas is called on an object already in the pool.
        GameObject.rGameObjectPool_.releaseObject(this);
        this.releaseDatas();
        this.sInstanceProperties_ = null;
    }

    /**
     * Sets or clears bit 0 of iFlags_; -2 has every bit set except bit 0.
     */
    public void setNotificationEndAnim(boolean bActivate) {
        if (bActivate) {
            this.iFlags_ |= 1;
        }
        else {
            this.iFlags_ &= -2;
        }
    }

    /**
     * Called when the animation has ended its cycle: by the sprite the object is linked to, or by
     * updateObject when setNotificationEndAnim asked for it. Subclasses override it.
     */
    public void animationEnd() {
    }

    public boolean updateObject(long dt) {
        boolean ret = false;
        if (this.rSprite_ != null) {
            ret = this.rSprite_.updateSprite(dt);
            // The flag is cleared before animationEnd runs, so the callback fires once per request
            // even if the sprite stays ended.
            if (this.rSprite_.bAnimationEnded && (this.iFlags_ & 0x1) != 0x0) {
                this.iFlags_ &= 0xFFFFFFFE;
                this.animationEnd();
            }
        }
        short xsp0 = this.sXSpeed_;
        short ysp0 = this.sYSpeed_;
        this.sSpeedReferenceY_ = 0;
        this.sSpeedReferenceX_ = 0;
        // Time builds up until speed times time reaches a whole unit per 1500. Example: speed 10
        // with 100 accumulated gives 10*100/1500 = 0, so the 100 is kept; at 150 it gives 1, and
        // 1*1500/10 = 150 is taken off, leaving 0.
        this.iXSpeedTime_ += (int)dt;
        this.iYSpeedTime_ += (int)dt;
        final short xsp2 = xsp0;
        final short ysp3 = ysp0;
        final int px1 = xsp0 * this.iXSpeedTime_ / 1500;
        final int py1 = ysp0 * this.iYSpeedTime_ / 1500;
        // With zero speed the accumulator is cleared, so old time cannot add to the first move
        // once speed returns.
        if (xsp2 != 0) {
            this.iXSpeedTime_ -= (short)(px1 * 1500 / xsp2);
        }
        else {
            this.iXSpeedTime_ = 0;
        }
        if (ysp3 != 0) {
            this.iYSpeedTime_ -= (short)(py1 * 1500 / ysp3);
        }
        else {
            this.iYSpeedTime_ = 0;
        }
        this.movePositionOnGlobalSpace(px1, py1);
        if (px1 != 0 || py1 != 0) {
            ret = true;
        }
        // True when the sprite reported a change or the object moved; the sprite is then
        // refreshed.
        if (ret) {
            this.refreshSprite();
        }
        return ret;
    }

    public void paint(Graphics g) {
        final int pixelPosX = 0;
        final int iSpritePosY = 0;
        // Screen position is the render window origin plus the object position plus the map scroll
        // offset.
        this.paint(g, GameLoop.iMapRenderWindowOnScreenX_ + this.sCurPosX_ + GameLoop.iMapPosX_, GameLoop.iMapRenderWindowOnScreenY_ + this.sCurPosY_ + GameLoop.iMapPosY_);
    }

    public void paint(Graphics g, final int iSpriteX, final int iSpriteY) {
        if (this.rSprite_ != null) {
            this.rSprite_.paintSprite(g, iSpriteX, iSpriteY);
        }
    }

    public static void initObjectFactory() {
    }

    /**
     * Stream layout: one unsigned byte giving the template count; for each template, one byte
     * giving its configuration count; for each configuration, a short byte length and a short
     * property count, followed by that many bytes and then that many shorts. Example: templates
     * with 2 and 3 configurations start at slots 0 and 2, so template 1, config 1 sits in slot 3.
     */
    public static boolean loadObjectsDatas(final DataInputStream dis) {
        try {
            // A reload drops the previous tables first.
            if (GameObject.byGobSpriteDataList_ != null || GameObject.sGobPropertiesDataList_ != null || GameObject.sTemplateIdInDataList_ != null) {
                releaseGODatas();
            }
            // Fixed room for 200 configuration slots across all templates together.
            GameObject.byGobSpriteDataList_ = new byte[200][];
            GameObject.sGobPropertiesDataList_ = new short[200][];
            final int iObjectCount = dis.read();
            GameObject.sTemplateIdInDataList_ = new short[iObjectCount];
            int iListId = 0;
            int iterator = 0;
            for (int i = 0; i < iObjectCount; ++i) {
                final int byConfigurationNumber = dis.read();
                GameObject.sTemplateIdInDataList_[i] = (short)iListId;
                iListId += byConfigurationNumber;
                for (int j = 0; j < byConfigurationNumber; ++j) {
                    final short iByteDataLen = dis.readShort();
                    final short iShortPropertyLen = dis.readShort();
                    GameObject.byGobSpriteDataList_[iterator] = new byte[iByteDataLen];
                    GameObject.sGobPropertiesDataList_[iterator] = new short[iShortPropertyLen];
                    int iByteList = 0;
                    for (int k = 0; k < iByteDataLen; ++k) {
                        GameObject.byGobSpriteDataList_[iterator][iByteList++] = dis.readByte();
                    }
                    int iShortList = 0;
                    for (int k = 0; k < iShortPropertyLen; ++k) {
                        GameObject.sGobPropertiesDataList_[iterator][iShortList++] = dis.readShort();
                    }
                    ++iterator;
                }
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void releaseGODatas() {
        if (GameObject.byGobSpriteDataList_ != null) {
            for (int i = 0; i < GameObject.byGobSpriteDataList_.length; ++i) {
                GameObject.byGobSpriteDataList_[i] = null;
            }
            GameObject.byGobSpriteDataList_ = null;
        }
        if (GameObject.sGobPropertiesDataList_ != null) {
            for (int i = 0; i < GameObject.sGobPropertiesDataList_.length; ++i) {
                GameObject.sGobPropertiesDataList_[i] = null;
            }
            GameObject.sGobPropertiesDataList_ = null;
        }
        if (GameObject.sTemplateIdInDataList_ != null) {
            GameObject.sTemplateIdInDataList_ = null;
        }
    }

    public byte getCurrentLayerConfiguration() {
        return this.byCurLayerConfiguration_;
    }

    public int getObjectID() {
        return this.byObjectConfigId_;
    }

    public int getTemplateID() {
        return this.byObjectTemplateId_;
    }

    /**
     * Reads the last short of this object's property list; returns -1 when no data is loaded or
     * the slot is empty.
     */
    public int getDefaultAnimation() {
        if (GameObject.sGobPropertiesDataList_ == null) {
            return -1;
        }
        final int pos = GameObject.sTemplateIdInDataList_[this.byObjectTemplateId_] + this.byObjectConfigId_;
        if (GameObject.sGobPropertiesDataList_[pos] == null) {
            return -1;
        }
        return GameObject.sGobPropertiesDataList_[pos][GameObject.sGobPropertiesDataList_[pos].length - 1];
    }

    public void setPositionOnGlobalSpace(int px, int py) {
        this.sCurPosX_ = (short)px;
        this.sCurPosY_ = (short)py;
        this.refreshSprite();
    }

    /**
     * Zero moves skip the sprite refresh; the short casts wrap positions that fall outside the
     * short range.
     */
    public void movePositionOnGlobalSpace(int dpx, int dpy) {
        if (dpx != 0 || dpy != 0) {
            final GameObject gameObject = this;
            gameObject.sCurPosX_ += (short)dpx;
            final GameObject gameObject2 = this;
            gameObject2.sCurPosY_ += (short)dpy;
            this.refreshSprite();
        }
    }

    /**
     * Template id is in bits 8 to 15 and item id in bits 0 to 7, so 0x0305 gives template 3, item
     * 5.
     */
    public static GameObject getObjectWithSprite(final int pos, final int style) {
        return getObjectWithSprite((pos & 0xFF00) >> 8, pos & 0xFF, style);
    }

    public static GameObject getObjectWithSprite(final int templateID, final int itemID, final int style) {
        final GameObject ret = getObject();
        ret.byObjectConfigId_ = (byte)itemID;
        ret.byObjectTemplateId_ = (byte)templateID;
        ret.byCurLayerConfiguration_ = (byte)style;
        ret.loadSprite(style);
        return ret;
    }

    /**
     * The old sprite is released, then the configuration is stored and a new sprite is built from
     * it.
     */
    public void changeLayerConfiguration(int byNewLayerConfiguration) {
        if (this.rSprite_ != null) {
            this.rSprite_.release();
            this.rSprite_ = null;
        }
        this.byCurLayerConfiguration_ = (byte)byNewLayerConfiguration;
        this.loadSprite(byNewLayerConfiguration);
    }

    /**
     * Both orientation fields take the new value.
     */
    public void setVisualOrientation(byte byNewOrient) {
        this.sNewOrient_ = (this.sCurOrient_ = (short)byNewOrient);
        if (this.rSprite_ != null) {
            this.rSprite_.setOrientation(byNewOrient);
        }
        this.refreshSprite();
    }

    public void setAnimation(final int byAnimation) {
        if (this.rSprite_ != null) {
            this.rSprite_.setAnimation(byAnimation);
            this.refreshSprite();
        }
    }

    /**
     * getBoundingBox is called only for a sprite that exists and is visible.
     */
    public void refreshSprite() {
        if (this.rSprite_ != null && this.rSprite_.isVisible()) {
            this.rSprite_.getBoundingBox();
        }
    }

    public void flagSpriteToBeRedrawn() {
    }

    protected void loadSprite(final int layerConfiguration) {
        this.loadSprite(layerConfiguration, -1L);
    }

    /**
     * Passing -1 as the forced animation keeps the data's default animation and the style's colour
     * list.
     */
    protected void loadSprite(final int layerConfiguration, final long lForcedStyle) {
        if (this.rSprite_ != null) {
            this.rSprite_.release();
        }
        this.rSprite_ = loadSprite(layerConfiguration, lForcedStyle, -1);
    }

    protected Sprite loadSpriteWithCurrentStyle(final int byForcedAnimation) {
        return loadSprite(this.byCurLayerConfiguration_, -1L, byForcedAnimation);
    }

    protected Sprite loadSprite(final int layerConfiguration, final long lForcedStyle, final int byForcedAnimation) {
        return loadSprite(this.byObjectTemplateId_, this.byObjectConfigId_, layerConfiguration, lForcedStyle, byForcedAnimation);
    }

    /**
     * Sprite data layout: byte 0 is the default animation and byte 1 the style count; then each
     * style has a length byte and that many entries; then comes a byte count and that many bytes
     * for imgGenerateStyleList. style must be below the style count. Example: [a, 2, 2, c1, c2, 1,
     * c3, 3, r, g, b] puts style 0 at index 2, style 1 at index 5 and the byte count at index 7.
     */
    public static Sprite loadSprite(final int templateID, final int itemID, final int style, final long lForcedStyle, final int byForcedAnimation) {
        final byte[] sprDatas = GameObject.byGobSpriteDataList_[GameObject.sTemplateIdInDataList_[templateID] + itemID];
        final int iNumAnims = sprDatas[1];
        int i = 0;
        int colorsSize = 0;
        short iIndex = 1;
        short iPos = 0;
        int iNumSprites = 0;
        // Walks every block to find the start of the chosen one (iPos) and the end of the last
        // one; colorsSize totals all blocks, which is enough room for any single block.
        for (i = 0; i < iNumAnims; ++i) {
            ++iIndex;
            if (style == i) {
                iPos = iIndex;
            }
            colorsSize += sprDatas[iIndex];
            iIndex += sprDatas[iIndex];
        }
        ++iIndex;
        final byte[] baColorsList = new byte[colorsSize];
        int iCurColor = 0;
        iNumSprites = sprDatas[iPos];
        // Copies the chosen block's entries and keeps only the first occurrence of each, so {4, 7,
        // 4} becomes {4, 7}.
        for (i = 0; i < iNumSprites; ++i) {
            ++iPos;
            boolean bColorExists = false;
            for (int iAdd = 0; iAdd < iCurColor; ++iAdd) {
                if (sprDatas[iPos] == baColorsList[iAdd]) {
                    bColorExists = true;
                    break;
                }
            }
            if (!bColorExists) {
                baColorsList[iCurColor] = sprDatas[iPos];
                ++iCurColor;
            }
        }
        byte[] colorsList = new byte[iCurColor];
        System.arraycopy(baColorsList, 0, colorsList, 0, iCurColor);
        byte[] imgRGBList = new byte[sprDatas[iIndex]];
        for (int j = 0; j < sprDatas[iIndex]; ++j) {
            imgRGBList[j] = sprDatas[iIndex + 1 + j];
        }
        long lStyle = GameLoop.imgGenerateStyleList(imgRGBList);
        // A forced style replaces the generated one; -1 means none is forced.
        if (lForcedStyle != -1L) {
            lStyle = lForcedStyle;
        }
        int animation = byForcedAnimation;
        // A forced animation also drops the colour list, so null goes to Sprite.getSprite.
        if (animation == -1) {
            animation = sprDatas[0];
        }
        else {
            colorsList = null;
        }
        return Sprite.getSprite(animation, colorsList, lStyle);
    }

    /**
     * Returns 2 when there is no sprite, whatever the rectangle.
     */
    public int checkForSpriteCollision(final int x, final int y, final int width, final int height) {
        if (this.rSprite_ != null) {
            return this.rSprite_.checkForSpriteCollision(x, y, width, height);
        }
        return 2;
    }

    /**
     * Skips every style block as loadSprite does, builds the style from the trailing bytes, and
     * creates image iImage with that style and a last argument of 0.
     */
    protected Image loadImageWithCurrentStyle(final int iImage) {
        final byte[] sprDatas = GameObject.byGobSpriteDataList_[GameObject.sTemplateIdInDataList_[this.byObjectTemplateId_] + this.byObjectConfigId_];
        final int iNumAnims = sprDatas[1];
        int i = 0;
        short iIndex = 1;
        for (i = 0; i < iNumAnims; ++i) {
            ++iIndex;
            iIndex += sprDatas[iIndex];
        }
        ++iIndex;
        final byte[] imgRGBList = new byte[sprDatas[iIndex]];
        for (int j = 0; j < sprDatas[iIndex]; ++j) {
            imgRGBList[j] = sprDatas[iIndex + 1 + j];
        }
        final long lStyle = GameLoop.imgGenerateStyleList(imgRGBList);
        return GameLoop.imgCreateImage((short)iImage, lStyle, (byte)0);
    }

    static {
        // The arguments match START_POOL_SIZE and DELTA_POOL_SIZE.
        GameObject.rGameObjectPool_ = new ObjectPool(new GameObject(), 50, 50);
    }
}

/*
 * Pooled animated sprites for MIDP Graphics. Each sprite id's animation and image-region tables
 * are read once from a resource stream into static arrays. Images go into a reference-counted
 * cache with six slots per sprite id. Each instance keeps its own animation, frame, layer, blink,
 * flag and scale state. getSprite takes an instance from the pool, loads data and images, then
 * sets its active layers and bounding box; updateSprite advances frames by elapsed time, and
 * paintSprite draws each active layer's image region for the current frame. release hands the
 * instance back to the pool and drops its cache references.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instances are meant to come from rSpritePool_ through getSprite. The constructor is protected so
 * the pool's prototype and clone can still create them.
 */
public class Sprite extends ObjectPoolElement
{        
    private static byte[][][] bySprAnimationsDatas_ = null;     // Animation data of every sprite.
                                                                    // *First dim : Sprite Id.
                                                                    // *Second dim : Animation Id. Each element is an array containing 6 + nbLayers + nbFrames * (4 * nbLayers + 1) values :
                                                                    //               - x offset, y offset, width, height : [0], [1], [2], [3]
                                                                    //               - number of layers, number of frames : [4] and [5]
                                                                    //               - the id of each layer (0 means always active) : [6], [7], ...
                                                                    //               - for each frame : the duration (in 10 ms units), then 4 values per layer :
                                                                    //                 image index (255 when none), x offset, y offset, transformation
    private static byte[][][] bySprImagesIds_ = null;
    /**
     * Building the prototype runs the constructor during static initialisation, and that is where
     * the static tables are first allocated. They stay in place because those fields have no
     * initialisers of their own.
     */
    private static ObjectPool rSpritePool_ = new ObjectPool(new Sprite(), 10, 10);
    /**
     * Indexes every per-sprite static table; multiplied by 6 it gives the sprite's base slot in
     * the image cache.
     */
    public  int                 iSpriteId_;                           // The common ID of the sprite
    /**
     * Width and height come from bytes 2 and 3 of the current animation data, read as unsigned. X
     * and Y are only written by paintSprite when the sprite lands inside the clip box, and by
     * isVisible(x, y) when it is on screen.
     */
    protected short[]           sScreenBoundingBox_;                    // X,Y (pixels), Width, Height
    /**
     * Set by setPosition and overwritten by paintSprite(g, x, y) each time the sprite is actually
     * drawn.
     */
    protected int               iCurPosX_;
    protected int               iCurPosY_;
    
    private int                 iCurrentAnimation_;                   // The current animation being played
    private int                 iCurrentFrame_;                       // The current frame index of the current animation.
    /**
     * Measured as elapsed time multiplied by the absolute play speed, so it can be compared with a
     * frame duration byte times 1000. At speed 100, a byte of 5 (50 ms) gives a threshold of 5000,
     * which 60 ms of elapsed time (6000) passes.
     */
    private int                 iCurrentAnimationTime_;               // iCurrentFrame's current time
    private int                 iCurrentOrientation_;
    
    protected int               iFlags_;                              // combination of following bits :
                                                                    //  0 (1): sprite is visible on screen
                                                                    //  1 (2): sprite is excluded from collisions
                                                                    //  2 (4): animation is playing
                                                                    //  3 (8): the animation is played only once
                                                                    //  5 (0x20): notify the linked object when the animation ends
                                                                    //  6 (0x40): stopAtLastFrame
                                                                    //  7 (0x80): hidden (toggled while blinking)
                                                                    //  8 (0x100): disableFrameSkip
    public byte[] byCurrentAnimationData_;               // Data of the current animation (see bySprAnimationsDatas_)
    public int                  byCurrentFrameIndex_;                // byCurrentAnimationData_'s index of the current frame, used to get the active layers and image indexes of the current frame.
    /**
     * Holds the cache slot index from getIdForStylePack, not the style key itself; -1 when no
     * style slot could be obtained. cleanSpriteImages uses it to decrement that slot's count.
     */
    private int                 iImStyleKey_;
    
    /**
     * Indexed by image index. Entries are the same Image objects held in the global cache slots.
     */
    private Image[]         imCurSpriteImages_;     // The images used by this sprite
        
    // Static
    private static short[]      sDefaultClipBox_;
    private static Image[][] imGloballyLoadedImages_;     // Loaded Image objects, 6 slots being reserved for each sprite (slot 0 without style, the others for style packs).
    /**
     * Holds the style key that owns each cache slot, with -1 meaning free. Base slots (multiples
     * of 6) always stay -1, because getIdForStylePack only ever claims slots 1 to 5 of a sprite's
     * block.
     */
    private static long[]       lImagesStyleIdForKey_;
    private static byte[]       byGloballyLoadedImagesCount_;   // Number of sprites using each slot of imGloballyLoadedImages_
    private static byte[]       byNbImagesPerSprite_;             // Number of images of each sprite
    private static byte[][] vGloballyLoadedImagesInfos_;          // Information of the images, 3 values per image :
                                                                    //  - the sprite ID of the image sequence.
                                                                    //  - the width of the image.
                                                                    //  - the height of the image.
    
    public boolean bAnimationEnded;
    
    /**
     * Remaining blink time. A positive value counts down to zero and then blinking stops. A
     * negative value is never decremented, so the sprite blinks until blink is called again. Zero
     * disables blinking.
     */
    protected int iBlinkGlobalTimer_;
    /**
     * Time accumulated in the current blink step; it is reset each time the hidden bit toggles.
     */
    protected int iBlinkCurStepTimer_;
    /**
     * Blink step length, in the same units as the elapsedTime passed to updateSprite.
     */
    protected int iBlinkOneStepTime_;
    /**
     * The sign sets the play direction and the magnitude scales elapsed time; 100 is the default
     * set by getSprite, and 0 freezes time.
     */
    protected int iAnimPlaySpeed_;
    /**
     * Inclusive frame bounds for playback. Leaving them or wrapping around is decided against
     * these, not against the animation's real frame count.
     */
    protected int iStartFrame_;
    protected int iEndFrame_;
    /**
     * Per sprite id: [0] image-info count, [1] layer count, [2] image count, [3] local image
     * count, then one layer id per image from index 4.
     */
    protected static short[][] sGlobalBoardsAndLayerInfos_;
    /**
     * Per sprite id, five shorts per image-info record: the owning image index, source x, source
     * y, width and height.
     */
    private static short[][] sGlobalImagesInfos_;
    /**
     * Maps the index stored by sprGetImageTransformation to the transform value given to
     * Graphics.drawRegion.
     */
    private static int[] iSpecificTransformFlag_ = new int[]{0, 1, 2, 5, 3, 6, 4, 7};
    /**
     * Progress through the current frame on a 0..16 scale, used only when scaled. It is computed
     * as 16 * time / duration, so 2500 of 5000 gives 8, meaning halfway toward the next frame's
     * layer offsets.
     */
    protected int iQuarterX_;
    protected int iQuarterY_;
    /**
     * Static scratch space shared by every instance's paint path, overwritten on each paint call.
     */
    private static int[] iarrRealBoundingBox_ = new int[4];
    private static int iRealVal1_;
    private static int iRealVal2_;
    /**
     * Public result of the current layer's offset computation. It is written by paintSprite and
     * adjusted by scaleRealPos before drawing.
     */
    public static int iRealDataPosX_;
    public static int iRealDataPosY_;
    private static Image rImTileToDraw_;
    private static int iTrans_;
    private static int iWw_, iHh_;
    private static int iVal1_, iVal2_;
    /**
     * Holds layer indices within the current animation's layer list, not layer ids. The paint loop
     * uses them to find each layer's four-byte group in a frame.
     */
    public byte[] byCurrentActivatedLayers_;                     // Current activated layers
    private byte byNbActivatedLayers_;                         // Number of currently activated layers
    /**
     * Sized to the sprite's layer count in getSprite; only the first byNbActivatedLayers_ entries
     * are meaningful.
     */
    private byte[] byActivatedLayersIds_;                  // ID of the currently activated layers
    private CrashGameObject rLinkedObject_ = null;                      // Reference to attached object (if any)
    protected Sprite() // Use getSprite() to obtain instances
    {
        // Each instance has its own box array, because paintSprite and isVisible write positions
        // into it.
        this.sScreenBoundingBox_ = new short[4];
        // Only the first construction allocates the static tables, sized for 37 sprite ids; later
        // instances reuse them.
        if (bySprImagesIds_ == null)
        {
            bySprImagesIds_ = new byte[37][][];
            bySprAnimationsDatas_ = new byte[37][][];
            sGlobalBoardsAndLayerInfos_ = new short[37][];
            sGlobalImagesInfos_ = new short[37][];
            initSpriteImagesStructures();
        }
    }
    
    /**
     * Called by the pool to produce further instances. It returns a fresh, unconfigured Sprite
     * rather than a copy of this one.
     */
    public ObjectPoolElement clone()
    {
        return new Sprite();
    }
    
    /**
     * Gives back this instance's share of the image cache before dropping its own image array.
     */
    public void releaseDatas()
    {
        cleanSpriteImages();
        this.imCurSpriteImages_ = null;
    }
    
    /**
     * Only width and height are refreshed here; the box position is filled in when the sprite is
     * painted.
     */
    private void computeBoundingBox()
    {
        this.sScreenBoundingBox_[2] = (short)(this.byCurrentAnimationData_[2] & 0xFF);
        this.sScreenBoundingBox_[3] = (short)(this.byCurrentAnimationData_[3] & 0xFF);
    }
    
    /**
     * Rebuilds the drawable layer list for the current animation. A layer is kept when its id is 0
     * or appears among the activated ids. For example, layer ids [0, 3, 5] with activated ids {5}
     * give indices [0, 2]. It also reloads byCurrentAnimationData_, so every animation or
     * orientation change passes through here.
     */
    private void updateCurrentActivatedLayers()
    {
        // With the multiplier of 1, the orientation simply adds to the animation number: animation
        // 2 with orientation 0 reads entry 2.
        int animIndex = 1 * this.iCurrentAnimation_ + this.iCurrentOrientation_;
        this.byCurrentAnimationData_ = bySprAnimationsDatas_[this.iSpriteId_][animIndex];
        int layerCount = 0;
        // Sized for the worst case where every layer is active, then trimmed to the real count
        // below.
        byte[] layersToUse = new byte[this.byCurrentAnimationData_[4]];
        
        for (byte layerIndex = 0; layerIndex < this.byCurrentAnimationData_[4]; layerIndex++)
        {
            if (this.byCurrentAnimationData_[6 + layerIndex] == (byte)0)
                layersToUse[layerCount++] = layerIndex;
            else
            {
                for (int k = 0; k < this.byNbActivatedLayers_; k++)
                {
                    if (this.byCurrentAnimationData_[6 + layerIndex] == this.byActivatedLayersIds_[k])
                    {
                        layersToUse[layerCount++] = layerIndex;
                        // Forces the inner loop to end after the first match, so a layer index is
                        // added only once.
                        k = this.byNbActivatedLayers_;
                    }
                }
            }
        }
        this.byCurrentActivatedLayers_ = new byte[layerCount];
        System.arraycopy(layersToUse, 0, this.byCurrentActivatedLayers_, 0, layerCount);
    }
    
    /**
     * Allocates 222 cache slots, six for each of the 37 sprite ids, and marks every slot's style
     * key as free (-1).
     */
    private static void initSpriteImagesStructures()
    {
        Sprite.imGloballyLoadedImages_ = new Image[222][];
        Sprite.lImagesStyleIdForKey_ = new long[222];
        for (int idx = 0; idx < 222; idx++)
            lImagesStyleIdForKey_[idx] = -1;
        
        Sprite.byGloballyLoadedImagesCount_ = new byte[222];
        Sprite.byNbImagesPerSprite_ = new byte[37];
    }
    
    /**
     * Drops every cached image, animation table and count, then rebuilds empty tables of the same
     * sizes. Data is reloaded lazily by later getSprite calls. The default clip box is left
     * untouched.
     */
    public static void clearSpriteImagesStructures()
    {
        bySprImagesIds_ = null;
        bySprAnimationsDatas_ = null;
        for (int idx = 0; idx < imGloballyLoadedImages_.length; idx++)
            imGloballyLoadedImages_[idx] = null;
        
        imGloballyLoadedImages_ = null;
        lImagesStyleIdForKey_ = null;
        byGloballyLoadedImagesCount_ = null;
        byNbImagesPerSprite_ = null;
        vGloballyLoadedImagesInfos_ = null;
        
        initSpriteImagesStructures();
        
        // bySprImagesIds_ was set to null at the start of this method, so this block always
        // reallocates both arrays.
        if (bySprImagesIds_ == null)
        {
            bySprImagesIds_ = new byte[37][][];
            bySprAnimationsDatas_ = new byte[37][][];
        }
        sGlobalBoardsAndLayerInfos_ = new short[37][];
        sGlobalImagesInfos_ = new short[37][];
    }
    
    /**
     * Requires loadSpriteDatas to have filled this sprite's tables. It selects the images whose
     * layer id is 0 or one of layerIds and pre-fills them from the cache. It then asks the loader
     * to create whatever is still missing and stores the results back into the cache. Images below
     * nbLocalImages belong to the base slot; the others belong to the style slot.
     */
    private void loadSpriteImages(byte[] layerIds, long styleKey)
    {
        byte spriteId = (byte)this.iSpriteId_;
        short nbImages = sGlobalBoardsAndLayerInfos_[spriteId][2];
        short nbLocalImages = sGlobalBoardsAndLayerInfos_[spriteId][3];
        this.imCurSpriteImages_ = new Image[nbImages];
        
        // If all five style slots are owned by other keys this returns -1; styled images are then
        // neither pre-filled nor cached.
        int idForStylePack = getIdForStylePack(spriteId, styleKey);
        this.iImStyleKey_ = idForStylePack;
        if (idForStylePack != -1)
        {
            // Counts this instance as a user of the style slot. The slot's image array is created
            // on first use.
            byGloballyLoadedImagesCount_[idForStylePack]++;
            
            if (imGloballyLoadedImages_[idForStylePack] == null)
                imGloballyLoadedImages_[idForStylePack] = new Image[nbImages];
        }
        // The base slot is always counted. When styleKey is -1 the style slot is the base slot, so
        // it is counted twice, matching the two decrements in cleanSpriteImages.
        byGloballyLoadedImagesCount_[spriteId * 6]++;
        if (imGloballyLoadedImages_[spriteId * 6] == null)
            imGloballyLoadedImages_[spriteId * 6] = new Image[nbImages];
        
        // Create the image data buffer
        short[] imageRefs = new short[nbImages];
        // Each row is {image offset, transform 0}. For giant sprites the first value also indexes
        // the loadMapping array.
        short[][] imageInfo = new short[nbImages][2];
        for (int idx = 0; idx < nbImages; idx++)
            imageRefs[idx] = -1;
        
        // Without explicit layers, ids 1 to layerCount-1 are requested. With 4 layers that is {1,
        // 2, 3}, plus the implicit 0 added by the extra pass below.
        if (layerIds == null)
        {
            int idx = sGlobalBoardsAndLayerInfos_[spriteId][1] - 1;
            layerIds = new byte[idx];
            for (byte layerValue = 0; layerValue < idx; layerValue++)
                layerIds[layerValue] = (byte)(layerValue + 1);
        }

        for (short imgIdx = 0; imgIdx < nbImages; imgIdx++)
        {
            // Runs one step past the end of layerIds; that extra pass tests layer id 0, so
            // always-active images are always requested.
            for (int idx = 0; idx <= layerIds.length; idx++)
            {
                byte layerValue = 0;
                
                if (idx != layerIds.length)
                    layerValue = layerIds[idx];
                
                // Entries left at -1 in imageRefs tell the loaders to skip that image.
                if (sGlobalBoardsAndLayerInfos_[spriteId][4 + imgIdx] == layerValue)
                {
                    imageRefs[imgIdx] = imgIdx;

                    imageInfo[imgIdx][0] = imgIdx;         // imCurSpriteImages_ offset
                    imageInfo[imgIdx][1] = 0;                          // transformation

                    // Takes any image already cached; an entry still null here is what the loader
                    // will create.
                    if (imgIdx < nbLocalImages)
                        imCurSpriteImages_[imgIdx] = imGloballyLoadedImages_[spriteId * 6][imgIdx];
                    else if (idForStylePack != -1)
                        imCurSpriteImages_[imgIdx] = imGloballyLoadedImages_[idForStylePack][imgIdx];

                    // Stops scanning layer ids once the image has matched one.
                    idx = layerIds.length;
                }
            }            
        }              
          
        // Load the sprite images
        if (isGiantSprite(spriteId))
            sprCreateGiantImages(spriteId, imCurSpriteImages_, imageRefs, imageInfo, styleKey);
        else
            GameLoop.imgCreateImages(spriteId, imCurSpriteImages_, imageRefs, imageInfo, styleKey);
        // Cache the created sprite images
        for (int idx = 0; idx < nbLocalImages; idx++)
        {
            // Writes newly created local images back into the base slot so later instances of this
            // sprite id reuse them.
            if (imCurSpriteImages_[idx] != null)
                imGloballyLoadedImages_[spriteId * 6][idx] = imCurSpriteImages_[idx];
        }
        // Styled images are cached only when a style slot was obtained.
        for (int idx = nbLocalImages; idx < nbImages; idx++)
        {
            if ((idForStylePack != -1) && (imCurSpriteImages_[idx] != null))
                imGloballyLoadedImages_[idForStylePack][idx] = imCurSpriteImages_[idx];
        }
    }
    
    /**
     * Returns the base slot when there is no style key. Otherwise it searches slots 1 to 5 of the
     * sprite's block for the key and returns the matching slot. If none matches, it claims and
     * returns the first free slot, or -1 when all five are taken. For sprite id 2 the searched
     * slots are 13 to 17.
     */
    private static int getIdForStylePack(int spriteId, long styleKey)
    {
        if (styleKey == -1) // no style key
            return spriteId * 6;
        
        int freeSlot = -1;
        for (int slot = spriteId * 6 + 1; slot < (spriteId + 1) * 6; slot++)
        {
            if (lImagesStyleIdForKey_[slot] == styleKey)
                return slot;
            
            if ((freeSlot == -1) && (lImagesStyleIdForKey_[slot] == -1))
                freeSlot = slot;
        }
        
        if (freeSlot != -1)
            lImagesStyleIdForKey_[freeSlot] = styleKey;
        
        return freeSlot;
    }
    
    /**
     * Undoes loadSpriteImages' counting. A slot whose count reaches zero has its images and style
     * key released, so the next user rebuilds it.
     */
    private void cleanSpriteImages()
    {
        if (iImStyleKey_ != -1)
        {
            byGloballyLoadedImagesCount_[iImStyleKey_]--;
            // At zero no instance uses the slot any more, so its images are dropped and its style
            // key is marked free for reuse.
            if (byGloballyLoadedImagesCount_[iImStyleKey_] == 0) // Release all images
            {
                if (imGloballyLoadedImages_[iImStyleKey_] != null)
                {
                    for (int idx = 0; idx < imGloballyLoadedImages_[iImStyleKey_].length; idx++)
                        imGloballyLoadedImages_[iImStyleKey_][idx] = null;
                    imGloballyLoadedImages_[iImStyleKey_] = null;
                }
                lImagesStyleIdForKey_[iImStyleKey_] = -1;
            }
        }
        
        // The count is checked before decrementing, so repeated release never drives the base
        // count below zero.
        int baseIdx = iSpriteId_ * 6;
        if (byGloballyLoadedImagesCount_[baseIdx] > 0)
        {
            byGloballyLoadedImagesCount_[baseIdx]--;
            if ((byGloballyLoadedImagesCount_[baseIdx] == 0) && (imGloballyLoadedImages_[baseIdx] != null))
            {
                for (int imgIdx = 0; imgIdx < imGloballyLoadedImages_[baseIdx].length; imgIdx++)
                    imGloballyLoadedImages_[baseIdx][imgIdx] = null;
                imGloballyLoadedImages_[baseIdx] = null;
            }
        }
    }   
    
    /**
     * imgIndex selects a five-short image-info record. Its first value picks the Image in
     * imCurSpriteImages_, and the rest give the source rectangle. When scaled, the rectangle is
     * scaled by factor/128 with rounding; a width of 40 at factor 64 gives (2560 + 50) >> 7 = 20.
     */
    private void renderOneSpriteImage(Graphics g, int imgIndex, int x, int y, int transformIdx)
    {
        int infoOffset = imgIndex * 5;
        int srcX = sGlobalImagesInfos_[iSpriteId_][infoOffset + 1];
        int srcY = sGlobalImagesInfos_[iSpriteId_][infoOffset + 2];
        iWw_ = sGlobalImagesInfos_[iSpriteId_][infoOffset + 3];
        iHh_ = sGlobalImagesInfos_[iSpriteId_][infoOffset + 4];
        
        rImTileToDraw_ = imCurSpriteImages_[sGlobalImagesInfos_[iSpriteId_][infoOffset]];
        
        if (isScaled()) // -- ONLY WITH SCALED SPRITES --
        {
            iWw_ = (iWw_ * iScaleFactorX_ + 50) >> 7;
            iHh_ = (iHh_ * iScaleFactorY_ + 50) >> 7;
            srcX = (srcX * iScaleFactorX_ + 50) >> 7;
            srcY = (srcY * iScaleFactorY_ + 50) >> 7;
            
            if (iHh_ + srcY > rImTileToDraw_.getHeight())
            {
            }
            if (iWw_ + srcX > rImTileToDraw_.getWidth())
            {
            }
        }
        
        // The stored transform index is mapped through iSpecificTransformFlag_. The region is
        // anchored by its top-left corner at (x, y).
        g.drawRegion(rImTileToDraw_, srcX, srcY, iWw_, iHh_, iSpecificTransformFlag_[transformIdx], x, y, Graphics.LEFT | Graphics.TOP);
    }
    
    // Converts a transformation code read from the sprite data into an index of iSpecificTransformFlag_
    private static byte sprGetImageTransformation(int value)
    {
        switch (value)
        {
            case 1:
                return 1;
     
            case 2:
                return 2;
     
            case 4:
                return 3;
     
            case 5:
                return 6;
     
            case 6:
                return 7;
     
            case 8:
                return 4;
     
            case 16:
                return 5;
        }      
        // Any code not listed maps to index 0, the first entry of the transform table.
        return 0;                
    }
    
    /**
     * Returns true for the value 3 and for any value of 5 or more.
     */
    private static boolean imgMustFlipClipbox(int value)
    {
        return (value == 0x00000003 ||
                value >= 0x00000005);
    }
    
    /**
     * Reads resource "Sprites_nb_<id>". The header holds five unsigned bytes: a flags byte, the
     * image-info count, layer count, image count and local image count. Per-image layer ids and
     * image-info records follow, then the animations. Any exception is printed and swallowed,
     * which can leave this id's tables partly filled. A failed open leaves the stream null, so the
     * first read throws into the outer catch.
     */
    private static void loadSpriteDatas(int spriteId)
    {
        byte[] animationData = null;
        try
        {
            DataInputStream dataInputStream = null;
            try
            {
                dataInputStream = GameLoop.appGetResourceStream("Sprites_nb_" + spriteId + "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            int isSimpleAnim = dataInputStream.readUnsignedByte();
            // When bit 0 of the first byte is set, the method returns without filling any table
            // for this id.
            if ((isSimpleAnim & 1) == 1)
            {
                dataInputStream.close();
                dataInputStream = null; 
                return;
            }
            int nbImageInfos = dataInputStream.readUnsignedByte();
            int nbLayers = dataInputStream.readUnsignedByte();
            int nbImages = dataInputStream.readUnsignedByte();
            int nbLocalImages = dataInputStream.readUnsignedByte();
            
            // Four count fields followed by one layer id per image, the layout loadSpriteImages
            // reads.
            sGlobalBoardsAndLayerInfos_[spriteId] = new short[4 + nbImages];
            sGlobalBoardsAndLayerInfos_[spriteId][0] = (short)nbImageInfos;
            sGlobalBoardsAndLayerInfos_[spriteId][1] = (short)nbLayers;
            sGlobalBoardsAndLayerInfos_[spriteId][2] = (short)nbImages;
            sGlobalBoardsAndLayerInfos_[spriteId][3] = (short)nbLocalImages;
            
            // Five shorts per image-info record, indexed by record number.
            sGlobalImagesInfos_[spriteId] = new short[nbImageInfos * 5];
            int nbImageRefs = 0;
            int infoPos = 0;
            for (int imgIdx = 0; imgIdx < nbImages; imgIdx++)
            {
                // For each image: a record count, the image's layer id, then per record its index
                // byte and four shorts. Because records are placed by their index, they may arrive
                // in any order.
                nbImageRefs = dataInputStream.readUnsignedByte();
                sGlobalBoardsAndLayerInfos_[spriteId][4 + imgIdx] = (short)dataInputStream.readUnsignedByte();
                for (int refIdx = 0; refIdx < nbImageRefs; refIdx++)
                {
                    infoPos = dataInputStream.readUnsignedByte() * 5;
                    // The first value of each record names the image that owns it.
                    sGlobalImagesInfos_[spriteId][infoPos++] = (short)imgIdx;
                    for (int k = 1; k < 5; k++)
                        sGlobalImagesInfos_[spriteId][infoPos++] = dataInputStream.readShort();
                }
            }
            int nbAnimations = dataInputStream.readUnsignedByte();
            int writePos = 0;
            int frameStride = 0;
            bySprAnimationsDatas_[spriteId] = new byte[nbAnimations][];
            byte[] animHeader = null;
            int nbLayerIds = 0;
            int nbFrames = 0;
            byte[] layerIds = null;
            for (int animIdx = 0; animIdx < nbAnimations; animIdx++)
            {
                // The first four header bytes are stored signed. The offsets stay signed, and
                // width and height are later read with & 0xFF.
                animHeader = new byte[6];
                for (int k = 0; k < 4; k++)
                    animHeader[k] = dataInputStream.readByte();
                nbLayerIds = dataInputStream.readUnsignedByte();
                layerIds = new byte[nbLayerIds];
                for (int k = 0; k < nbLayerIds; k++)
                    layerIds[k] = dataInputStream.readByte();
                nbFrames = dataInputStream.readUnsignedByte();
                animHeader[4] = (byte)nbLayerIds;
                animHeader[5] = (byte)nbFrames;
                // Sized per the layout on bySprAnimationsDatas_; 2 layers and 3 frames give 6 + 2
                // + 3 * 9 = 35 bytes.
                bySprAnimationsDatas_[spriteId][animIdx] = new byte[6 + nbLayerIds + nbFrames * (4 * nbLayerIds + 1)];
                System.arraycopy(animHeader, 0, bySprAnimationsDatas_[spriteId][animIdx], 0, 6);
                System.arraycopy(layerIds, 0, bySprAnimationsDatas_[spriteId][animIdx], 6, nbLayerIds);
                writePos = 6 + nbLayerIds;
                frameStride = (4 * nbLayerIds) + 1;
                for (int frameIdx = 0; frameIdx < nbFrames; frameIdx++)
                {
                    // Durations are read in milliseconds and stored in 10 ms units in one byte,
                    // read back unsigned. 120 ms becomes 12; 2560 ms or more wraps, since only the
                    // low 8 bits remain.
                    bySprAnimationsDatas_[spriteId][animIdx][writePos++] = (byte)(dataInputStream.readShort() / 10);
                    if((isSimpleAnim & 1) != 1)
                    {
                        // Each layer takes four values: image index, x offset, y offset and
                        // transform. valueIdx 4, 8, … mark the transform, which is converted to a
                        // table index on the way in.
                        for (int valueIdx = 1; valueIdx < frameStride; valueIdx++)
                        {
                            if(valueIdx % 4 == 0)
                                bySprAnimationsDatas_[spriteId][animIdx][writePos++] = sprGetImageTransformation(dataInputStream.readByte());
                            else
                                bySprAnimationsDatas_[spriteId][animIdx][writePos++] = dataInputStream.readByte();
                        }
                    }
                    else
                    {
                        for (int valueIdx = 1; valueIdx < frameStride; valueIdx++)
                        {
                            if(valueIdx % 4 == 1)
                                bySprAnimationsDatas_[spriteId][animIdx][writePos++] = (byte)dataInputStream.readShort();
                            else if(valueIdx % 4 == 0)
                                bySprAnimationsDatas_[spriteId][animIdx][writePos++] = sprGetImageTransformation(dataInputStream.readByte());
                            else
                                bySprAnimationsDatas_[spriteId][animIdx][writePos++] = dataInputStream.readByte();
                        }
                    }
                }
            }
            dataInputStream.close();
            dataInputStream = null;
            animationData = null;
        }
        catch (Exception e)    
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The position also changes whenever paintSprite(g, x, y) actually draws the sprite.
     */
    public void setPosition(int x, int y)
    {       
        this.iCurPosX_ = x;
        this.iCurPosY_ = y;
    }
    
    public int getPosX()
    {
        return this.iCurPosX_;
    }
    
    public int getPosY()
    {
        return this.iCurPosY_;
    }
    
    /**
     * No layers are activated and there is no style key, so every layer's images are loaded but
     * only layer-0 entries draw.
     */
    public static Sprite getSprite(int spriteId)
    {
        return getSprite(spriteId, null, -1);
    }
    
    /**
     * Order matters here. Data must be loaded before images, and the layer-id array must exist
     * before setActiveLayersList writes into it. That call also sets byCurrentAnimationData_,
     * which computeBoundingBox reads. Frame bounds start at 0..0, so only frame 0 plays until
     * setAnimation, setOrientation or setAnimationFrameBounds widens them.
     */
    public static Sprite getSprite(int spriteId, byte[] layerIds, long styleKey)
    {
        // Created on the first call, sized to the full screen; setDefaultClipBox can only be used
        // after this.
        if (sDefaultClipBox_ == null)
        {
            sDefaultClipBox_ = new short[] { 0, 0, (short)GameLoop.iScreenWidth_, (short)GameLoop.iScreenHeight_ };
        }
        
        // -1 means no sprite; nothing is taken from the pool.
        if (spriteId == -1)
            return null;
        
        // Pooled objects keep old state, so every per-instance field is reset below.
        Sprite object = (Sprite)Sprite.rSpritePool_.getObject();

        object.iSpriteId_ = (short)spriteId;
        object.iCurrentAnimation_ = 0x0;
        object.iCurrentFrame_ = 0x0;
        object.byCurrentFrameIndex_ = 0x0;
        object.iCurrentAnimationTime_ = 0x0;
        object.iCurrentOrientation_ = 0x0;
        
        object.iFlags_ = 0x0;
        object.iCurPosX_ = 0x0;
        object.iCurPosY_ = 0x0;
        object.iAnimPlaySpeed_ = 100;
        object.iBlinkGlobalTimer_ = 0x0;
        object.iBlinkCurStepTimer_ = 0x0;
        object.iBlinkOneStepTime_ = 0x0;
        object.iStartFrame_ = 0;
        object.iEndFrame_ = 0;
        object.bAnimationEnded = false;
        
        // Animation data is loaded only once per sprite id and shared by every instance.
        if (bySprAnimationsDatas_[spriteId] == null)
            Sprite.loadSpriteDatas(spriteId);
        object.loadSpriteImages(layerIds, styleKey);
        object.byActivatedLayersIds_ = new byte[sGlobalBoardsAndLayerInfos_[spriteId][1]];
        object.setActiveLayersList(layerIds);
        object.computeBoundingBox();     
        
        return object;
    }
    
    /**
     * Clears the layer and animation references, hands the instance back to the pool, releases its
     * cache counts, and resets scale and link for the next user.
     */
    public void release()
    {
        this.byActivatedLayersIds_ = null;
        this.byCurrentActivatedLayers_ = null;
        this.byCurrentAnimationData_ = null;
        Sprite.rSpritePool_.releaseObject(this);
        this.releaseDatas();
        this.iScaleFactorX_ = 128;
        this.iScaleFactorY_ = 128;
        this.rLinkedObject_ = null;
    }
    
    public boolean updateSprite(long elapsedTime)
    {
        return this.updateSprite(elapsedTime, false);
    }
    
    /**
     * Returns true when anything visible changed: a blink toggle, a blink end or a frame change.
     * Time accumulates whenever the animation is playing. Frames advance only when forced, when
     * the last paint drew the sprite, or when end notification is requested. An off-screen sprite
     * therefore catches up on several frames at once the next time it is drawn.
     */
    public boolean updateSprite(long elapsedTime, boolean forceUpdate) 
    {
        boolean bUpdated = false;
        // Each completed step toggles the hidden bit. When a positive global timer runs out, every
        // blink field is cleared and the sprite is left shown.
        if (this.iBlinkGlobalTimer_ != 0)
        {
            this.iBlinkCurStepTimer_ = (int)(this.iBlinkCurStepTimer_ + elapsedTime);
            if (this.iBlinkCurStepTimer_ >= this.iBlinkOneStepTime_)
            {
                this.iFlags_ ^= 0x80;
                this.iBlinkCurStepTimer_ = 0x0;
                bUpdated = true;
            }
            
            if (this.iBlinkGlobalTimer_ > 0)
            {
                this.iBlinkGlobalTimer_ = (int)(this.iBlinkGlobalTimer_ - elapsedTime);
                if (this.iBlinkGlobalTimer_ <= 0)
                {
                    this.iBlinkGlobalTimer_ = this.iBlinkCurStepTimer_ = this.iBlinkOneStepTime_ = 0x0;
                    this.hideSprite(false);
                    bUpdated = true;
                }
            }
        }
        // When paused or stopped, blinking still runs but the animation clock does not.
        if ((this.iFlags_ & 4) == 0)
            return false;
        
        int absSpeed = (this.iAnimPlaySpeed_ > 0) ? this.iAnimPlaySpeed_ : -this.iAnimPlaySpeed_;
        this.iCurrentAnimationTime_ = (int)(this.iCurrentAnimationTime_ + (elapsedTime * absSpeed));
        
        if (!forceUpdate && ((this.iFlags_ & 1) == 0) && ((this.iFlags_ & 32) == 0))
            return false;
        
        // Uses the same units as the time: duration byte times 1000 against elapsed time times
        // speed.
        int frameDuration = (this.byCurrentAnimationData_[this.byCurrentFrameIndex_] & 0xFF) * 1000;
        this.bAnimationEnded = false;
        
        // Loops so a long elapsed time can pass several frames in one call, each frame subtracting
        // its own duration.
        while (this.iCurrentAnimationTime_ > frameDuration)
        {
            this.bAnimationEnded = false;
            bUpdated = true;
            if (this.iAnimPlaySpeed_ > 0)
            {
                this.iCurrentFrame_++;
                // One frame spans 4 * layerCount + 1 bytes, so the data index moves in step with
                // the frame number.
                this.byCurrentFrameIndex_ += 4 * this.byCurrentAnimationData_[4] + 1;
            }
            else
            {
                this.iCurrentFrame_--;
                this.byCurrentFrameIndex_ -= 4 * this.byCurrentAnimationData_[4] + 1;
            }
            this.iCurrentAnimationTime_ -= frameDuration;
            // With frame skip disabled, the leftover time is discarded, so at most one frame
            // advances per call.
            if ((this.iFlags_ & 256) != 0)
                this.iCurrentAnimationTime_ = 0;
            // Leaving the inclusive bounds in either direction counts as the end of a pass.
            if ((this.iCurrentFrame_ > this.iEndFrame_) || (this.iCurrentFrame_ < this.iStartFrame_))
            {
                this.bAnimationEnded = true;
                if ((this.iFlags_ & 8) != 0)
                {
                    // Play-once mode: clears bits 2 and 3, so the animation stops. It rests on the
                    // end frame when stop-at-last-frame XOR reversed play holds. Forward play with
                    // that bit set, or reversed play without it, lands on the end frame.
                    this.iFlags_ &= 0xFFFFFFF3;
                    this.iCurrentAnimationTime_ = 0;
                    if (((this.iFlags_ & 64) != 0) ^ (this.iAnimPlaySpeed_ < 0))
                        this.setCurrentFrame(this.iEndFrame_);
                    else
                        this.setCurrentFrame(this.iStartFrame_);
                    
                    if ((this.iFlags_ & 32) != 0)
                    {
                        // When scaled and the bounds cover a single frame, the frame is moved one
                        // past the bound in the play direction before the linked object is told.
                        if (this.isScaled() && (this.iEndFrame_ == this.iStartFrame_)) 
                        {
                            if (this.iAnimPlaySpeed_ < 0)
                                this.setCurrentFrame(this.iEndFrame_ - 1);
                            else
                                this.setCurrentFrame(this.iEndFrame_ + 1);
                        }
                        this.notifyAnimationEnd();
                    }
                    
                    // -- ONLY WITH SCALED SPRITES --
                    if (this.isScaled())
                    {
                        // Stopped, so no interpolation toward a next frame remains.
                        this.iQuarterY_ = 0;
                        this.iQuarterX_ = 0;
                    }
                    
                    return bUpdated;
                }
                else if (this.iAnimPlaySpeed_ < 0)
                    this.setCurrentFrame(this.iEndFrame_);
                else
                    this.setCurrentFrame(this.iStartFrame_);
            }
            
            // The next pass compares against the duration of the frame just entered.
            frameDuration = (this.byCurrentAnimationData_[this.byCurrentFrameIndex_] & 0xFF) * 1000;
        }
        
        if (this.isScaled()) // -- ONLY WITH SCALED SPRITES --
        {
            // 16 * time / duration: 2500 of a 5000 frame gives 8, used by scaleRealPos to move
            // layer offsets halfway to the next frame.
            this.iQuarterX_ = this.iQuarterY_ = (this.iCurrentAnimationTime_ << 11) / (frameDuration << 7);
        }
        
        return bUpdated;
    }
    
    public void paintSprite(Graphics g)
    {
        this.paintSprite(g, this.iCurPosX_, this.iCurPosY_);
    }
    
    public void paintSprite(Graphics g, int x, int y)
    {
        this.paintSprite(g, x, y, sDefaultClipBox_);
    }
    
    /**
     * Does nothing while hidden. Otherwise it clips against clipBox using the (scaled) box and
     * records visibility and position. It then draws each active layer whose image index is not
     * 255, at (x, y) plus that layer's own offset. The animation offset in bytes 0 and 1 only
     * affects the box and clip test.
     */
    public void paintSprite(Graphics g, int x, int y, short[] clipBox)
    {
        final byte[] byCurrentAnimationData = this.byCurrentAnimationData_;
        if ((this.iFlags_ & 128) != 0)
            return;
        this.sScreenBoundingBox_[2] = (short)(byCurrentAnimationData[2] & 0xFF);
        this.sScreenBoundingBox_[3] = (short)(byCurrentAnimationData[3] & 0xFF);
        iVal1_ = x + byCurrentAnimationData[0];
        iVal2_ = y + byCurrentAnimationData[1];
        iRealVal1_ = iVal1_;
        iRealVal2_ = iVal2_;
        // Scaled box and offsets use factor/128; a factor of 64 halves them.
        if (this.isScaled())
        {
            iarrRealBoundingBox_[0] = (this.sScreenBoundingBox_[0] * this.iScaleFactorX_) >> 7;
            iarrRealBoundingBox_[1] = (this.sScreenBoundingBox_[1] * this.iScaleFactorY_) >> 7;
            iarrRealBoundingBox_[2] = (this.sScreenBoundingBox_[2] * this.iScaleFactorX_) >> 7;
            iarrRealBoundingBox_[3] = (this.sScreenBoundingBox_[3] * this.iScaleFactorY_) >> 7;
            iRealVal1_ = x + ((byCurrentAnimationData[0] * this.iScaleFactorX_) >> 7);
            iRealVal2_ = y + ((byCurrentAnimationData[1] * this.iScaleFactorY_) >> 7);
        }
        else
        {
            iarrRealBoundingBox_[0] = this.sScreenBoundingBox_[0];
            iarrRealBoundingBox_[1] = this.sScreenBoundingBox_[1];
            iarrRealBoundingBox_[2] = this.sScreenBoundingBox_[2];
            iarrRealBoundingBox_[3] = this.sScreenBoundingBox_[3];
        }
        // Both the visible and collision-excluded bits are cleared on each paint, and only the
        // visible bit is set again on success. Bit 1 set elsewhere therefore lasts only until the
        // next paint.
        this.iFlags_ &= 0xFFFFFFFE;
        this.iFlags_ &= 0xFFFFFFFD;
        // Rejects a box that lies fully outside the clip rectangle. With clip 0, 0, 240, 320, a
        // sprite left edge of -50 and width 40 ends at -10 ≤ 0 and is skipped.
        if ((iRealVal1_ + iarrRealBoundingBox_[2] <= clipBox[0]) || (iRealVal2_ + iarrRealBoundingBox_[3] <= clipBox[1]) || (iRealVal1_ >= clipBox[0] + clipBox[2]) || (iRealVal2_ >= clipBox[1] + clipBox[3]))
            return;
        this.iFlags_ |= 1;
        // The stored position is the unscaled one, even for a scaled sprite.
        this.sScreenBoundingBox_[0] = (short)(iVal1_);
        this.sScreenBoundingBox_[1] = (short)(iVal2_);
        this.iCurPosX_ = x;
        this.iCurPosY_ = y;
        for (int idx = 0; idx < this.byCurrentActivatedLayers_.length; idx++)
        {
            // Index of this layer's image byte in the current frame: the frame start plus the
            // duration byte plus four bytes per earlier layer.
            iVal2_ = this.byCurrentFrameIndex_ + 4 * this.byCurrentActivatedLayers_[idx] + 1;
            iVal1_ = (int)(byCurrentAnimationData[iVal2_] & 0xFF);
            if (iVal1_ != 255)
            {
                iRealDataPosX_ = (int)byCurrentAnimationData[iVal2_ + 1];
                iRealDataPosY_ = (int)byCurrentAnimationData[iVal2_ + 2];
                if (this.isScaled()) // -- ONLY WITH SCALED SPRITES --
                {
                    // Must run after the raw offsets are read and before drawing, since it
                    // rewrites iRealDataPosX_ and iRealDataPosY_ in place.
                    this.scaleRealPos(iVal2_);
                }
                iVal2_ += 2;
                // The pre-increment reaches the transform byte, three past the image byte.
                this.renderOneSpriteImage(g, iVal1_, (x + iRealDataPosX_), (y + iRealDataPosY_), (int)byCurrentAnimationData[++iVal2_]);
            }
        }
    }
    
    /**
     * i is the data index of a layer's image byte in the current frame. The offsets are scaled,
     * then the same layer is found in the next frame in play direction. The offsets move by
     * iQuarter/16 of the difference. With dx 10 and quarter 8: (80 << 7) >> 11 = 5.
     */
    public void scaleRealPos(int i)
    {
        int enabled = 1;
        iRealDataPosX_ = (this.iScaleFactorX_ * iRealDataPosX_) >> 7;
        iRealDataPosY_ = (this.iScaleFactorY_ * iRealDataPosY_) >> 7;
        final int step = (this.iAnimPlaySpeed_ > 0) ? 1 : -1;
        int nextIdx = this.byCurrentFrameIndex_ + (step * 4 * this.byCurrentAnimationData_[4]) + step;
        
        // When looping, the next frame wraps: past the last frame goes to the first, and before
        // the first goes to the last, whose start is length - (4 * layerCount + 1).
        if ((this.iFlags_ & 8) == 0)
        {
            if (nextIdx >= this.byCurrentAnimationData_.length)
                nextIdx = 6 + this.byCurrentAnimationData_[4];
            else if (nextIdx < 6 + this.byCurrentAnimationData_[4])
                nextIdx = this.byCurrentAnimationData_.length + (step * 4 * this.byCurrentAnimationData_[4]) + step;
        }
        
        // In play-once mode, no next frame past the end means the offsets keep their scaled
        // values.
        if ((enabled != 0) && (nextIdx < this.byCurrentAnimationData_.length))
        {
            int layerIdx = nextIdx + i - this.byCurrentFrameIndex_;
            // If the layer has no image in the next frame, there is nothing to move toward.
            if ((this.byCurrentAnimationData_[layerIdx] & 0xFF) == 255)
                return;
            final int dx = ((this.byCurrentAnimationData_[++layerIdx] * this.iScaleFactorX_) >> 7) - iRealDataPosX_;
            final int dy = ((this.byCurrentAnimationData_[++layerIdx] * this.iScaleFactorY_) >> 7) - iRealDataPosY_;
            iRealDataPosX_ += ((dx * this.iQuarterX_) << 7) >> 11;
            iRealDataPosY_ += ((dy * this.iQuarterY_) << 7) >> 11;
        }
    }
    
    public void hideSprite(boolean hide)
    {
        if (hide)
            this.iFlags_ |= 128;
        else
            this.iFlags_ &= 0xFFFFFF7F;
    }
    
    public void disableFrameSkip(boolean disable)
    {
        if (disable)
            this.iFlags_ |= 256;
        else
            this.iFlags_ &= 0xFFFFFEFF;
    }
    
    /**
     * Precondition: sDefaultClipBox_ exists only after the first getSprite call.
     */
    public static void setDefaultClipBox(int x, int y, int width, int height)
    {
        sDefaultClipBox_[0] = (short)x;
        sDefaultClipBox_[1] = (short)y;
        sDefaultClipBox_[2] = (short)width;
        sDefaultClipBox_[3] = (short)height;
    }
    
    /**
     * Returns 2 when the sprite is excluded, hidden or was not drawn on its last paint; 1 on
     * overlap; 0 otherwise. Edges are inclusive, so a box at x 10 width 20 touches a rectangle
     * starting at x 30 and returns 1.
     */
    public int checkForSpriteCollision(int x, int y, int width, int height)
    {
        if ((this.iFlags_ & 2) != 0)
            return 2;
        if ((this.iFlags_ & 128) != 0)
            return 2;
        if ((this.iFlags_ & 1) == 0)
            return 2;
        
        short[] box = this.sScreenBoundingBox_;
        
        if (box[0] <= x + width && box[0] + box[2] >= x && box[1] <= y + height && box[1] + box[3] >= y)
            return 1;
        
        return 0;
    }
    
    /**
     * Returns the live array, so a caller's writes change this sprite's box.
     */
    public short[] getBoundingBox()
    {
        return this.sScreenBoundingBox_;
    }
    
    /**
     * Sums every frame of the animation in milliseconds (byte × 10), ignoring the start and end
     * frame bounds.
     */
    public long getCurrentAnimationDuration()
    {
        int nbFramesInCurrentAnimation = this.getNbFramesInCurrentAnimation();
        long result = 0L;
        int frameIdx = 0;
        
        for (int frame = 0; frame < nbFramesInCurrentAnimation; frame++)
        {
            frameIdx = 6 + this.byCurrentAnimationData_[4] + (4 * this.byCurrentAnimationData_[4] + 1) * frame;
            result += ((this.byCurrentAnimationData_[frameIdx] & 0xFF) * 10);
        }
        return result;
    }
    
    /**
     * True only if the last paint drew the sprite and it is not currently hidden.
     */
    public boolean isVisible()
    {
        return ((this.iFlags_ & 1) != 0) && ((this.iFlags_ & 128) == 0);
    }
    
    /**
     * Tests the box at (x, y) against the whole screen, not the clip box. On success it stores the
     * position in the box.
     */
    public boolean isVisible(int x, int y)
    {
        int animId = 1 * this.iCurrentAnimation_ + this.iCurrentOrientation_;
        byte[] byCurrentAnimationData = this.byCurrentAnimationData_;
        int left = x + byCurrentAnimationData[0];
        int top = y + byCurrentAnimationData[1];
        int width = byCurrentAnimationData[2] & 0xFF;
        int height = byCurrentAnimationData[3] & 0xFF;
        
        if ((left + width > 0) && (top + height > 0) && (left < GameLoop.iScreenWidth_) && (top < GameLoop.iScreenHeight_))
        {
            sScreenBoundingBox_[0] = (short)left;
            sScreenBoundingBox_[1] = (short)top;
            return true;
        }
        return false;
    }
    
    public int getCurrentFrame()
    {
        return this.iCurrentFrame_;
    }
    
    public boolean isAnimationPlaying()
    {
        return (this.iFlags_ & 4) != 0;
    }
    
    /**
     * Reloads the data and layer list for the new orientation and resets the bounds to the whole
     * animation. It starts on the end frame only when reversed and playing, and restarts the frame
     * clock.
     */
    public void setOrientation(int orientation)
    {        
        this.iCurrentOrientation_ = (byte)orientation;
        this.updateCurrentActivatedLayers();
        
        this.iStartFrame_ = 0;
        this.iEndFrame_ = byCurrentAnimationData_[5] - 1;
        
        if ((iAnimPlaySpeed_ < 0) && ((this.iFlags_ & 4) != 0))
            this.setCurrentFrame(this.iEndFrame_);
        else
            this.setCurrentFrame(this.iStartFrame_);
        
        this.iCurrentAnimationTime_ = 0;
    }
    
    /**
     * Same reset as setOrientation, applied to the animation number.
     */
    public void setAnimation(int nAnim)
    {        
        this.iCurrentAnimation_ = (byte)nAnim;
        this.updateCurrentActivatedLayers();
        
        this.iStartFrame_ = 0;
        this.iEndFrame_ = byCurrentAnimationData_[5] - 1;
        
        if ((iAnimPlaySpeed_ < 0) && ((this.iFlags_ & 4) != 0))
            this.setCurrentFrame(this.iEndFrame_);
        else
            this.setCurrentFrame(this.iStartFrame_);
        
        this.iCurrentAnimationTime_ = 0;
    }
    
    public void setAnimationWithNoOrientation(int nAnim)
    {
        // With the multiplier 1, orientation becomes nAnim % 1 = 0 and the animation nAnim; 5
        // gives animation 5, orientation 0.
        this.iCurrentOrientation_ = (byte)(nAnim % 1);
        this.setAnimation(nAnim / 1);
        this.computeBoundingBox();
    }
    
    public void stopAnimationOnLastFrame(boolean stop)
    {
        if (stop)
            this.iFlags_ |= 64;
        else
            this.iFlags_ &= 0xFFFFFFBF;
    }
    
    /**
     * Always sets the play and play-once bits (12). playOnce only adds end notification (bit 5),
     * so playAnim(false) still stops after one pass, just silently.
     */
    public void playAnim(boolean playOnce)
    {
        this.iFlags_ |= 12;
        
        if (playOnce)
            this.iFlags_ |= 32;
        
        if (iAnimPlaySpeed_ < 0)
            this.setCurrentFrame(this.iEndFrame_);
        else
            this.setCurrentFrame(this.iStartFrame_);
        
        this.iCurrentAnimationTime_ = 0;
    }
    
    public void playAnim()
    {        
        this.playAnim(true);
    }
    
    /**
     * Clears play-once but leaves any earlier end-notification bit as it was.
     */
    public void playLoopedAnim()
    {
        this.iFlags_ |= 4;
        this.iFlags_ &= 0xFFFFFFF7;
        this.iCurrentAnimationTime_ = 0;
        
        if (iAnimPlaySpeed_ < 0)
            this.setCurrentFrame(this.iEndFrame_);
        else
            this.setCurrentFrame(this.iStartFrame_);
    }
    
    /**
     * The frame and accumulated time are kept, so resumeAnim continues where this stopped.
     */
    public void pauseAnim()
    {        
        this.iFlags_ &= 0xFFFFFFFB;
    }
    
    public void resumeAnim()
    {        
        this.iFlags_ |= 4;
    }
    
    public int getAnimationId()
    {
        return 1 * this.iCurrentAnimation_ + this.iCurrentOrientation_;
    }
    
    public int getCurrentAnimation()
    {
        return this.iCurrentAnimation_;
    }
    
    public int getCurrentOrientation()
    {
        return this.iCurrentOrientation_;
    }
    
    /**
     * Starts shown, then toggles every interval; see iBlinkGlobalTimer_ for how time is handled.
     */
    public void blink(int time, int interval)
    {
        this.hideSprite(false);
        this.iBlinkGlobalTimer_ = time;
        this.iBlinkCurStepTimer_ = 0;
        this.iBlinkOneStepTime_ = interval;
    }
    
    /**
     * Switching to reverse while on frame 0 jumps to the end frame; otherwise the current frame is
     * kept.
     */
    public void setAnimationSpeed(int speed) {
        this.iAnimPlaySpeed_ = speed;
        
        if ((speed < 0) && (this.iCurrentFrame_ == 0))
            this.setCurrentFrame(this.iEndFrame_);
    }
    
    /**
     * No bounds check. With 2 layers, frame 3 starts at 6 + 2 + 9 * 3 = 35.
     */
    public void setCurrentFrame(int frame) {        
        this.iCurrentFrame_ = frame;
        this.byCurrentFrameIndex_ = 6 + this.byCurrentAnimationData_[4] + (4 * this.byCurrentAnimationData_[4] + 1) * this.iCurrentFrame_;
    }
    
    public int getNbFramesInCurrentAnimation()
    {
        return this.byCurrentAnimationData_[5];
    }
    
    /**
     * Bounds are inclusive and not validated. The current frame is not moved; they apply at the
     * next bound check.
     */
    public void setAnimationFrameBounds(int startFrame, int endFrame)
    {        
        this.iStartFrame_ = startFrame;
        this.iEndFrame_ = endFrame;
    }
    
    /**
     * Copies the ids into the instance array, which holds at most the sprite's layer count, then
     * rebuilds the drawable list.
     */
    public void setActiveLayersList(byte[] layerIds)
    {        
        if (layerIds == null)
            this.byNbActivatedLayers_ = 0;
        else
        {
            this.byNbActivatedLayers_ = (byte)layerIds.length;
            for (int idx = 0; idx < this.byNbActivatedLayers_; idx++)
                this.byActivatedLayersIds_[idx] = layerIds[idx];
        }
        this.updateCurrentActivatedLayers();
    }
    
    /**
     * Adding an id already present does nothing. New ids are appended within the layer-count
     * capacity.
     */
    public void activateLayer(int layerId)
    {        
        layerId &= 0xFF;
        for (int idx = 0; idx < this.byNbActivatedLayers_; idx++)
        {
            if (this.byActivatedLayersIds_[idx] == layerId)
                return;
        }
        this.byActivatedLayersIds_[this.byNbActivatedLayers_] = (byte)layerId;
        this.byNbActivatedLayers_++;
        this.updateCurrentActivatedLayers();
    }
    
    /**
     * Fills the hole with the last id, so the order of activated ids is not kept.
     */
    public void deactivateLayer(int layerId)
    {        
        layerId &= 0xFF;
        for (int idx = 0; idx < this.byNbActivatedLayers_; idx++)
        {
            if (this.byActivatedLayersIds_[idx] == layerId)
            {
                this.byNbActivatedLayers_--;
                this.byActivatedLayersIds_[idx] = this.byActivatedLayersIds_[this.byNbActivatedLayers_];
                this.updateCurrentActivatedLayers();
                return;
            }
        }
    }
    
    public boolean isLayerActivated(int layerId)
    {        
        layerId &= 0xFF;
        for (int idx = 0; idx < this.byNbActivatedLayers_; idx++)
        {
            if (this.byActivatedLayersIds_[idx] == layerId)
                return true;
        }
        return false;
    }
    
    public void setLinkedObject(CrashGameObject rObject)
    {
        this.rLinkedObject_ = rObject;
    }
    
    /**
     * Duration of the given frame in milliseconds (byte × 10), without bounds checks.
     */
    public int getFrameDuration(int frame)
    {        
        int frameIdx = 6 + this.byCurrentAnimationData_[4] + (4 * this.byCurrentAnimationData_[4] + 1) * frame;
        
        return (this.byCurrentAnimationData_[frameIdx] & 0xFF) * 10;
    }
    
    /**
     * Restarts the animation each call, so elapsedTime is the total time since the animation
     * began, not a delta. It then jumps to the matching frame and paints. Unlike updateSprite,
     * there is no visibility gate and bAnimationEnded is left unchanged.
     */
    public void paintUniqueSprite(Graphics g, int x, int y, long elapsedTime)
    {
        this.playAnim();
        
        this.iCurrentAnimationTime_ = (int)(elapsedTime * ((this.iAnimPlaySpeed_ > 0) ? this.iAnimPlaySpeed_ : -this.iAnimPlaySpeed_));
        
        int frameDuration = (this.byCurrentAnimationData_[this.byCurrentFrameIndex_] & 0xFF) * 1000;
        
        while (this.iCurrentAnimationTime_ > frameDuration)
        {
            if (this.iAnimPlaySpeed_ > 0)
            {
                this.iCurrentFrame_++;
                this.byCurrentFrameIndex_ += 4 * this.byCurrentAnimationData_[4] + 1;
            }
            else
            {
                this.iCurrentFrame_--;
                this.byCurrentFrameIndex_ -= 4 * this.byCurrentAnimationData_[4] + 1;
            }
            this.iCurrentAnimationTime_ -= frameDuration;
            if ((this.iFlags_ & 256) != 0)
                this.iCurrentAnimationTime_ = 0;
            if ((this.iCurrentFrame_ > this.iEndFrame_) || (this.iCurrentFrame_ < this.iStartFrame_))
            {
                if ((this.iFlags_ & 8) != 0)
                {
                    this.iFlags_ &= 0xFFFFFFF3;
                    this.iCurrentAnimationTime_ = 0;
                    if (((this.iFlags_ & 64) != 0) ^ (this.iAnimPlaySpeed_ < 0))
                        this.setCurrentFrame(this.iEndFrame_);
                    else
                        this.setCurrentFrame(this.iStartFrame_);
                    if ((this.iFlags_ & 32) != 0)
                        this.notifyAnimationEnd();
                    
                    if (this.isScaled())
                    {
                        this.iQuarterY_ = 0;
                        this.iQuarterX_ = 0;
                    }
                    return;
                }
                else if (this.iAnimPlaySpeed_ < 0)
                    this.setCurrentFrame(this.iEndFrame_);
                else
                    this.setCurrentFrame(this.iStartFrame_);
            }
            frameDuration = (this.byCurrentAnimationData_[this.byCurrentFrameIndex_] & 0xFF) * 1000;
        }
        
        if (this.isScaled()) // -- ONLY WITH SCALED SPRITES --
        {
            this.iQuarterX_ = this.iQuarterY_ = (this.iCurrentAnimationTime_ << 11) / (frameDuration << 7);       
        }
        
        this.paintSprite(g, x, y);
    } 
    
    /**
     * Does nothing without a linked object.
     */
    public void notifyAnimationEnd()
    {
        if (this.rLinkedObject_ != null)
            this.rLinkedObject_.animationEnd();
    }  
    
    // -------------------- Scaling Sprite Management in gameplay -------------------------
    public static final int iScaleReferenceOffset_ = 7; 
    /**
     * The 11 used in the interpolation shifts; together with 7 it gives the 0..16 progress scale.
     */
    public static final int iScaleInterpolationOffset_ = 11;
    /**
     * A factor equal to this (128) means unscaled; 64 is half size and 256 double.
     */
    public static final int iScaleReferenceSize_ = 1 << iScaleReferenceOffset_; //128
    /**
     * Per instance; release resets it to 128.
     */
    private int iScaleFactorX_ = iScaleReferenceSize_;
    private int iScaleFactorY_ = iScaleReferenceSize_;
    
    public void setScaleFactor(int x, int y)
    {
        iScaleFactorX_ = x;
        iScaleFactorY_ = y;
    }
    
    /**
     * Writes the scaled offsets (signed) and size (unsigned) into the caller's array. Width 100 at
     * factor 64 gives 50.
     */
    public final void computeGameplayBoundingBox(short[] box)
    {
        box[0] = (short)((this.byCurrentAnimationData_[0] * this.iScaleFactorX_) >> iScaleReferenceOffset_);
        box[1] = (short)((this.byCurrentAnimationData_[1] * this.iScaleFactorY_) >> iScaleReferenceOffset_);
        box[2] = (short)(((this.byCurrentAnimationData_[2] & 0xFF) * this.iScaleFactorX_) >> iScaleReferenceOffset_);
        box[3] = (short)(((this.byCurrentAnimationData_[3] & 0xFF) * this.iScaleFactorY_) >> iScaleReferenceOffset_);
    }
    
    public boolean isScaled()
    {
        return ((this.iScaleFactorX_ != iScaleReferenceSize_) || (this.iScaleFactorY_ != iScaleReferenceSize_));
    }
    
    /**
     * Rescales the shared base-slot images and this sprite id's shared animation data by percentX
     * and percentY. Every instance of the id is affected, and repeated calls compound. Every
     * base-slot image must already be loaded, since each is read for its size.
     */
    public void scaleImageData(int percentX, int percentY)
    {
        int iSpriteId_ = this.iSpriteId_;
        int nbImages = Sprite.imGloballyLoadedImages_[iSpriteId_ * 6].length;
        
        for (int idx = 0; idx < nbImages; idx++)
        {
            Image image = Sprite.imGloballyLoadedImages_[iSpriteId_ * 6][idx];
            Sprite.imGloballyLoadedImages_[iSpriteId_ * 6][idx] = scale(image, (image.getWidth() * percentX) / 100, (image.getHeight() * percentY) / 100);
            this.imCurSpriteImages_[idx] = Sprite.imGloballyLoadedImages_[iSpriteId_ * 6][idx];
        }
        
        int nbAnimations = Sprite.bySprAnimationsDatas_[iSpriteId_].length;
        
        for (int idx = 0; idx < nbAnimations; idx++)
        {
            Sprite.bySprAnimationsDatas_[iSpriteId_][idx][0] = (byte)((Sprite.bySprAnimationsDatas_[iSpriteId_][idx][0] * percentX) / 100);
            Sprite.bySprAnimationsDatas_[iSpriteId_][idx][1] = (byte)((Sprite.bySprAnimationsDatas_[iSpriteId_][idx][1] * percentY) / 100);
            Sprite.bySprAnimationsDatas_[iSpriteId_][idx][2] = (byte)((Sprite.bySprAnimationsDatas_[iSpriteId_][idx][2] * percentX) / 100);
            Sprite.bySprAnimationsDatas_[iSpriteId_][idx][3] = (byte)((Sprite.bySprAnimationsDatas_[iSpriteId_][idx][3] * percentY) / 100);
            byte nbLayerIds = Sprite.bySprAnimationsDatas_[iSpriteId_][idx][4];
            byte nbFrames = Sprite.bySprAnimationsDatas_[iSpriteId_][idx][5];
            int pos = 6 + nbLayerIds;
            
            for (int frame = 0; frame < nbFrames; frame++)
            {
                // Skips the duration byte, reaching the first layer's image byte. Each inner pass
                // then scales that layer's x and y and moves to the next layer's image byte.
                pos++;
                for (int layer = 1; layer < (3 * nbLayerIds + 1); layer += 3)
                {
                    pos++;
                    Sprite.bySprAnimationsDatas_[iSpriteId_][idx][pos] = (byte)((Sprite.bySprAnimationsDatas_[iSpriteId_][idx][pos] * percentX) / 100);
                    pos++;
                    Sprite.bySprAnimationsDatas_[iSpriteId_][idx][pos] = (byte)((Sprite.bySprAnimationsDatas_[iSpriteId_][idx][pos] * percentY) / 100);
                    pos += 2;
                }
            }
        }
        // Zero records when the info table was never filled for this id.
        int nbImageInfos = ((Sprite.vGloballyLoadedImagesInfos_ == null) || (Sprite.vGloballyLoadedImagesInfos_[iSpriteId_] == null)) ? 0 : Sprite.vGloballyLoadedImagesInfos_[iSpriteId_].length / 3;
        
        for (int infoIdx = 0; infoIdx < nbImageInfos; infoIdx++)
        {
            Sprite.vGloballyLoadedImagesInfos_[iSpriteId_][3 * infoIdx + 1] = (byte)((Sprite.vGloballyLoadedImagesInfos_[iSpriteId_][3 * infoIdx + 1] * percentX) / 100);
            Sprite.vGloballyLoadedImagesInfos_[iSpriteId_][3 * infoIdx + 2] = (byte)((Sprite.vGloballyLoadedImagesInfos_[iSpriteId_][3 * infoIdx + 2] * percentY) / 100);
        }
        // Refreshes the cached animation row and box from the rescaled data.
        this.updateCurrentActivatedLayers();
        this.computeBoundingBox();
    } 
    
    public static Image[] sprCreateGiantImages(byte idSprite, Image[] imArr, short[] tabImageIdx, short[][] images, long colorsIdx)
    {                
        return sprCreateGiantImages(idSprite, imArr, tabImageIdx, images, colorsIdx, false);
    }
    
    /**
     * Returns the array unchanged if every requested entry (not -1) is already present. Otherwise
     * it creates the missing images through loadMapping and GameLoop. A request whose source index
     * (and sub-image, when pbUseSubImage) equals the one just created reuses that Image.
     * Exceptions are printed and the partly filled array is returned.
     */
    public static Image[] sprCreateGiantImages(byte idSprite, Image[] imArr, short[] tabImageIdx, short[][] images, long colorsIdx, boolean pbUseSubImage)
    {
        if (imArr != null)
        {
            boolean bImageCreated = true;
            
            for (int ii = 0; ii < imArr.length; ii++)
            {
                if (tabImageIdx[ii] == -1)
                    continue;
                if (imArr[ii] == null)
                {
                    bImageCreated = false;
                    break;
                }
            }
            if (bImageCreated)
                return imArr;
        }

        // Gives the resource ids for this sprite; the source index in each images row selects one
        // of them.
        int[] imagesId = loadMapping(idSprite);

        try
        {            
            int curDataOffset = 0;
            Image previousImage = null;
            short previousUncolorizedIdx = -1;
            short previousSubImage = -1;
            
            if (imArr == null)
                imArr = new Image[images.length];
    
            // Entries already set in imArr, such as images pre-filled from the cache, are not
            // recreated.
            for (short image : tabImageIdx)
            {
                if ((image == -1) || (imArr[image] != null))
                    continue;        
                
                short uncolorizedImageIdx = images[image][0];
                boolean bEqual; // true if the previous image is reused instead of creating a new one
    
                // Rows need a third column only when pbUseSubImage is true.
                if (pbUseSubImage)
                    bEqual = ((uncolorizedImageIdx == previousUncolorizedIdx) && (images[image][2] == previousSubImage));
                else
                    bEqual = uncolorizedImageIdx == previousUncolorizedIdx;
                
                // Only the immediately preceding creation is compared, so reuse happens for
                // consecutive requests only.
                if(bEqual)
                    imArr[image] = previousImage;
                else
                {
                    if (pbUseSubImage)
                        previousSubImage = images[image][2];
                    
                    short transform = images[image][1];
                    imArr[image] = GameLoop.imgCreateImage((short)imagesId[uncolorizedImageIdx], colorsIdx, (byte)transform);
                    System.gc();

                    previousImage = imArr[image];
                    previousUncolorizedIdx = uncolorizedImageIdx;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return imArr;
    }
    
    /**
     * True when both pool link fields inherited from ObjectPoolElement are set.
     */
    public boolean isReleased()
    {
        return this.rNextObject_ != null && this.rPrevObject_ != null;
    }
    
    /**
     * The same eight ids that loadMapping has cases for; their images are created through
     * sprCreateGiantImages instead of GameLoop.imgCreateImages.
     */
    public static boolean isGiantSprite(byte spriteId)
    {        
        return ((spriteId == 30) || (spriteId == 32) || (spriteId == 31) || (spriteId == 33) || (spriteId == 34) || (spriteId == 26) || (spriteId == 27) || (spriteId == 28));
    }
    
    /**
     * Any other id logs a trace and returns null.
     */
    public static int[] loadMapping(byte spriteId)
    {
        int[] imagesId = null;
        switch (spriteId)
        {
            case 26:
                imagesId = new int[] {13824, 14080, 15616};
                break;
            case 27:
                imagesId = new int[] {14336};
                break;
            case 28:
                imagesId = new int[] {14592};
                break;
            case 30:
                imagesId = new int[] {12800};
                break;
            case 31:
                imagesId = new int[] {15360, 13056};
                break;
            case 32:
                imagesId = new int[] {13568, 13312};
                break;
            case 33:
                imagesId = new int[] {14848};
                break;
            case 34:
                imagesId = new int[] {15104};
                break;
            default:
                ConstsMacros.trace_dbg("ERROR INVALID MAPPING : " + spriteId);
                break;
        }
        return imagesId; 
    }
    
    /**
     * Nearest-neighbour resize. Each target pixel copies the source pixel at (x * srcW /
     * targetWidth, y * srcH / targetHeight), using integer division. Shrinking 40 to 20 wide
     * samples source columns 0, 2, 4 and so on. Alpha is kept by creating the result with
     * processAlpha true.
     */
    public static Image scale(final Image source, final int targetWidth, final int targetHeight)
    {
        final int scanlength = source.getWidth();

        final int srcW = source.getWidth();
        final int srcH = source.getHeight();

        // getRGB(int[] rgbData, int offset, int scanlength,int x, int y, int width, int height)
        final int[] rgbISrc = new int[srcW * srcH];

        source.getRGB(rgbISrc, 0, scanlength, 0, 0, srcW, srcH);        

        int j;
        int rowOffset, srcRow, y, x;
        final int[] rgbIDst = new int[targetWidth * targetHeight];

        for (y = 0; y < targetHeight; y++)
        {
            rowOffset = y * targetWidth;
            // Divides before multiplying by the scan length, so the row is truncated to a whole
            // source row.
            srcRow = y * srcH / targetHeight * scanlength;

            for (x = 0; x < targetWidth; x++)
            {
                j = srcRow + x * srcW / targetWidth;

                rgbIDst[rowOffset + x] = rgbISrc[j];
            }
        }
        
        // createRGBImage(int[] rgb, int width,int height, boolean processAlpha) {
        final Image dst = Image.createRGBImage(rgbIDst, targetWidth, targetHeight, true);

        // Logs the source size for debugging.
        ConstsMacros.trace_dbg("Scaled " + source.getWidth() + "x" + source.getHeight());

        return dst;
    }
}

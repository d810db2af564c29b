/*
 * Builds and paints a stack of parallax background layers for the current scene, entirely through
 * static state. setScene sizes the layer arrays with allocate and then fills them in back-to-front
 * order through the add helpers, with currentLayer acting as the write cursor. Each layer has a
 * type code plus two image slots and four integer slots, and drawLayer switches on the type to
 * tile, scroll, mirror or fill the screen from those values. paintAll and paintPartial walk the
 * layers in the same order, so index 0 is painted first and ends up furthest back. The fields
 * scrollX, tileY, offsetX and offsetY are scratch values shared by every draw and build step.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneLayers {
   /**
    * Scene id of the last completed build; setScene compares against it to skip rebuilding when
    * the scene has not changed.
    */
   private static byte currentScene = -1;
   /**
    * When true, wave layers ignore the camera and start their offsets at 0; only paintPartial sets
    * it, and it clears it again before returning.
    */
   private static boolean skipWrap = false;
   private static Image[] layerImages;
   /**
    * Four ints per layer: width and height of the first image for image layers, wrap spans for
    * wave layers, or two colors and two bounds for region layers.
    */
   private static int[] layerSizes;
   private static byte layerCount;
   private static byte[] layerTypes;
   private static short[] layerY;
   /**
    * Right-shift applied to cameraX, so a value of 1 scrolls at half the camera speed and 2 at a
    * quarter.
    */
   private static byte[] layerShifts;
   private static byte imageIndex;
   private static byte sizeIndex;
   private static short scrollX;
   private static short tileY;
   /**
    * Acts as the write cursor while setScene builds layers and as the loop index while painting.
    */
   private static byte currentLayer;
   private static int offsetX;
   private static int offsetY;
   private static short waveCount;
   /**
    * Per-wave horizontal offset in 1/16 pixel, advanced by waveSpeed on every painted frame.
    */
   private static short[] waveOffset;
   private static short[] waveY;
   private static short[] waveSpeed;
   private static short[] reserveA;
   private static short[] reserveB;
   private static short[] reserveC;
   private static byte spanIndex;
   private static byte spanRow;
   private static boolean initialized;

   // Each layer owns two image slots and four size slots.
   private static final void allocate(int count) {
      // Stored as a byte, so the image index (2 per layer) and size index (4 per layer) stay
      // small; with the largest build of 8 layers they reach at most 14 and 28.
      layerCount = (byte)count;
      currentLayer = 0;
      layerImages = null;
      layerImages = new Image[layerCount << 1];
      layerSizes = null;
      layerSizes = new int[layerCount << 1 << 1];
      layerY = null;
      layerY = new short[layerCount];
      layerShifts = null;
      layerShifts = new byte[layerCount];
      layerTypes = null;
      layerTypes = new byte[layerCount];
   }

   private static final void drawLayer(int imageSlot, int sizeSlot, Graphics g, int cameraX, int cameraY) {
      switch(layerTypes[currentLayer]) {
      case 0:
         g.drawImage(layerImages[imageSlot], 0, layerY[currentLayer], 20);
         break;
      case 1:
         // The fill is only needed when two copies of the image, one plain and one transformed,
         // cannot span the screen; it fills a band as tall as the image.
         if(layerSizes[sizeSlot] << 1 < Config.screenWidth) {
            g.setColor(804516);
            Utils.fillRect(g, 0, 0, Config.screenWidth, layerSizes[sizeSlot + 1]);
         }

         // Left half drawn as is, right half mirrored.
         g.drawImage(layerImages[imageSlot], Config.screenWidth >> 1, 0, 24);
         // Anchor 24 above puts the image's right edge at the centre, and anchor 20 here starts
         // the region at the centre, so the two halves meet without a gap.
         g.drawRegion(layerImages[imageSlot], 0, 0, layerSizes[sizeSlot], layerSizes[sizeSlot + 1], Config.cellOrder[2], Config.screenWidth >> 1, 0, 20);
         break;
      case 2:
         for(scrollX = 0; scrollX < Config.screenWidth; scrollX = (short)(scrollX + layerSizes[sizeSlot])) {
            g.drawImage(layerImages[imageSlot], scrollX, layerY[currentLayer], 20);
         }
         break;
      case 3:
         // For non-negative cameraX this lands in 1..width, so the first copy never starts past
         // the right edge. Example: width 64, cameraX 200 gives 200>>3 = 25, so offsetX = 39.
         offsetX = layerSizes[sizeSlot] - (cameraX >> 3) % layerSizes[sizeSlot];
         offsetY = layerSizes[sizeSlot + 1] - (cameraY >> 3) % layerSizes[sizeSlot + 1];
         // Bottom-right anchor puts this copy up and to the left of (offsetX, offsetY); the left
         // column, the top row and the grid below then cover the rest of the screen.
         g.drawImage(layerImages[imageSlot], offsetX, offsetY, 40);

         for(tileY = (short)offsetY; tileY < Config.screenHeight; tileY = (short)(tileY + layerSizes[sizeSlot + 1])) {
            g.drawImage(layerImages[imageSlot], offsetX, tileY, 24);
         }

         for(scrollX = (short)offsetX; scrollX < Config.screenWidth; scrollX = (short)(scrollX + layerSizes[sizeSlot])) {
            g.drawImage(layerImages[imageSlot], scrollX, offsetY, 36);
         }

         for(tileY = (short)offsetY; tileY < Config.screenHeight; tileY = (short)(tileY + layerSizes[sizeSlot + 1])) {
            for(scrollX = (short)offsetX; scrollX < Config.screenWidth; scrollX = (short)(scrollX + layerSizes[sizeSlot])) {
               g.drawImage(layerImages[imageSlot], scrollX, tileY, 20);
            }
         }
         break;
      case 4:
         // Unlike type 3, the parallax rate comes from the layer's own shift instead of a fixed 3.
         offsetX = layerSizes[sizeSlot] - (cameraX >> layerShifts[currentLayer]) % layerSizes[sizeSlot];
         // Resets the clip to the whole screen before drawing this strip.
         g.setClip(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
         g.drawImage(layerImages[imageSlot], offsetX, layerY[currentLayer], 24);

         for(scrollX = (short)offsetX; scrollX < Config.screenWidth; scrollX = (short)(scrollX + layerSizes[sizeSlot])) {
            g.drawImage(layerImages[imageSlot], scrollX, layerY[currentLayer], 20);
         }
         break;
      case 5:
         offsetX = layerSizes[sizeSlot] - (cameraX >> 3) % layerSizes[sizeSlot];
         g.drawImage(layerImages[imageSlot], offsetX, 0, 24);
         // The second image is stacked directly under the first, at a y equal to the first image's
         // height.
         g.drawImage(layerImages[imageSlot + 1], offsetX, layerSizes[sizeSlot + 1], 24);

         for(scrollX = (short)offsetX; scrollX < Config.screenWidth; scrollX = (short)(scrollX + layerSizes[sizeSlot])) {
            g.drawImage(layerImages[imageSlot], scrollX, 0, 20);
            g.drawImage(layerImages[imageSlot + 1], scrollX, layerSizes[sizeSlot + 1], 20);
         }
         break;
      case 6:
         // Same tiling as type 3, but offsets use the full camera position, so this layer moves
         // one to one with the camera.
         offsetX = layerSizes[sizeSlot] - cameraX % layerSizes[sizeSlot];
         offsetY = layerSizes[sizeSlot + 1] - cameraY % layerSizes[sizeSlot + 1];
         g.drawImage(layerImages[imageSlot], offsetX, offsetY, 40);

         for(tileY = (short)offsetY; tileY < Config.screenHeight; tileY = (short)(tileY + layerSizes[sizeSlot + 1])) {
            g.drawImage(layerImages[imageSlot], offsetX, tileY, 24);
         }

         for(scrollX = (short)offsetX; scrollX < Config.screenWidth; scrollX = (short)(scrollX + layerSizes[sizeSlot])) {
            g.drawImage(layerImages[imageSlot], scrollX, offsetY, 36);
         }

         for(tileY = (short)offsetY; tileY < Config.screenHeight; tileY = (short)(tileY + layerSizes[sizeSlot + 1])) {
            for(scrollX = (short)offsetX; scrollX < Config.screenWidth; scrollX = (short)(scrollX + layerSizes[sizeSlot])) {
               g.drawImage(layerImages[imageSlot], scrollX, tileY, 20);
            }
         }
         break;
      case 7:
         // Wave offsets are kept in 1/16 pixel units.
         offsetX = skipWrap?0:layerSizes[sizeSlot] - (cameraX >> layerShifts[currentLayer]) % layerSizes[sizeSlot];

         int wave;
         for(wave = 0; wave < waveCount >> 1; ++wave) {
            waveOffset[wave] += waveSpeed[wave];
            // The span is screen width plus image width. One subtraction is enough because a
            // single step adds at most a small speed. Example: span 300 and offset 4798 plus speed
            // 8 gives 4806, which is over 4800, so it wraps to 6.
            scrollX = (short)(waveOffset[wave] - (waveOffset[wave] > layerSizes[sizeSlot] << 4?layerSizes[sizeSlot] << 4:0));
            waveOffset[wave] = scrollX;
            scrollX = (short)((scrollX >> 4) + offsetX);
            scrollX = (short)(scrollX - (scrollX > layerSizes[sizeSlot]?layerSizes[sizeSlot]:0));
            // Anchor 10 is VCENTER plus RIGHT, so scrollX is the image's right edge; with x
            // running 0..span, the image slides from fully left of the screen to fully right of
            // it.
            g.drawImage(layerImages[imageSlot], scrollX, waveY[wave], 10);
         }

         // Waves from waveCount>>1 upward use the second image and its own span, which is stored
         // in the next size slot.
         offsetX = skipWrap?0:layerSizes[sizeSlot + 1] - (cameraX >> layerShifts[currentLayer]) % layerSizes[sizeSlot + 1];

         while(wave < waveCount) {
            waveOffset[wave] += waveSpeed[wave];
            scrollX = (short)(waveOffset[wave] - (waveOffset[wave] > layerSizes[sizeSlot + 1] << 4?layerSizes[sizeSlot + 1] << 4:0));
            waveOffset[wave] = scrollX;
            scrollX = (short)((scrollX >> 4) + offsetX);
            scrollX = (short)(scrollX - (scrollX > layerSizes[sizeSlot + 1]?layerSizes[sizeSlot + 1]:0));
            g.drawImage(layerImages[imageSlot + 1], scrollX, waveY[wave], 10);
            ++wave;
         }
         break;
      case 8:
         offsetX = layerSizes[sizeSlot] - (cameraX >> layerShifts[currentLayer]) % layerSizes[sizeSlot];
         // The vertical-centre anchors at y 0 and at screenHeight leave half of the image showing
         // along the top edge and half along the bottom edge.
         g.drawImage(layerImages[imageSlot], offsetX, 0, 10);
         g.drawImage(layerImages[imageSlot], offsetX, Config.screenHeight, 10);

         for(scrollX = (short)offsetX; scrollX < Config.screenWidth; scrollX = (short)(scrollX + layerSizes[sizeSlot])) {
            g.drawImage(layerImages[imageSlot], scrollX, 0, 6);
            g.drawImage(layerImages[imageSlot], scrollX, Config.screenHeight, 6);
         }
         break;
      case 9:
         offsetX = layerSizes[sizeSlot] - (cameraX >> layerShifts[currentLayer]) % layerSizes[sizeSlot];

         while(spanIndex < reserveB[spanRow]) {
            scrollX = (short)(reserveB[spanIndex] + offsetX);
            scrollX = (short)(scrollX - (scrollX > layerSizes[sizeSlot]?layerSizes[sizeSlot]:0));
            g.drawImage(layerImages[imageSlot], scrollX, reserveB[spanIndex], 40);
            ++spanIndex;
         }

         ++spanRow;
         break;
      case 10:
         offsetX = layerSizes[sizeSlot] - (cameraX >> layerShifts[currentLayer]) % layerSizes[sizeSlot];

         while(spanIndex < reserveB[spanRow]) {
            scrollX = (short)(reserveB[spanIndex] + offsetX);
            scrollX = (short)(scrollX - (scrollX > layerSizes[sizeSlot]?layerSizes[sizeSlot]:0));
            tileY = reserveB[spanIndex];
            g.drawImage(layerImages[imageSlot], scrollX, tileY, 40);
            scrollX = (short)(scrollX - (scrollX + layerSizes[sizeSlot + 1] > layerSizes[sizeSlot]?layerSizes[sizeSlot]:0));
            g.drawImage(layerImages[imageSlot + 1], scrollX, tileY, 36);
            ++spanIndex;
         }

         ++spanRow;
         break;
      case 11:
         // Type 11 draws nothing.
         return;
      case 12:
         // Region layers hold colors and bounds in their size slots instead of image metrics; see
         // addRegionLayer.
         int topColor = layerSizes[sizeSlot];
         int topHeight = layerSizes[sizeSlot + 1];
         int bottomColor = layerSizes[sizeSlot + 2];
         int bottomY = layerSizes[sizeSlot + 3];
         g.setColor(topColor);
         Utils.fillRect(g, 0, 0, Utils.getScreenWidth(), topHeight);
         g.setColor(bottomColor);
         // The bottom band runs from bottomY to the bottom of the screen, so on a screen taller
         // than the scene it covers the margin below.
         Utils.fillRect(g, 0, bottomY, Utils.getScreenWidth(), Utils.getScreenHeight() - bottomY);
      }

   }

   /**
    * Draws nothing until setScene has finished a build. Image and size indexes advance by 2 and 4
    * per layer, the same strides allocate used when sizing the arrays.
    */
   public static final void paintAll(Graphics g, int cameraX, int cameraY) {
      if(initialized) {
         imageIndex = 0;
         sizeIndex = 0;
         spanIndex = 0;
         spanRow = 0;

         for(currentLayer = 0; currentLayer < layerCount; ++currentLayer) {
            drawLayer(imageIndex, sizeIndex, g, cameraX, cameraY);
            imageIndex = (byte)(imageIndex + 2);
            sizeIndex += 4;
         }

      }
   }

   /**
    * lastOnly selects just the final layer; otherwise every layer except the last is drawn.
    * cameraY is always passed as 0, and skipWrap pins wave layers to offset 0.
    */
   public static final void paintPartial(Graphics g, int cameraX, boolean lastOnly) {
      if(initialized) {
         g.setClip(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
         skipWrap = true;
         if(!lastOnly) {
            imageIndex = 0;
            sizeIndex = 0;
            spanIndex = 0;
            spanRow = 0;

            for(currentLayer = 0; currentLayer < layerCount - 1; ++currentLayer) {
               drawLayer(imageIndex, sizeIndex, g, cameraX, 0);
               imageIndex = (byte)(imageIndex + 2);
               sizeIndex += 4;
            }
         } else {
            // Recomputes the last layer's slot offsets directly instead of walking the loop; for
            // example, with 5 layers the image index is 8 and the size index is 16.
            imageIndex = (byte)(layerCount - 1 << 1);
            sizeIndex = (byte)(layerCount - 1 << 1 << 1);
            spanIndex = 0;
            spanRow = 0;
            drawLayer(imageIndex, sizeIndex, g, cameraX, 0);
         }

         skipWrap = false;
      }
   }

   /**
    * Converts a layer slot into its image and size indexes, then records the loaded frame's width
    * and height in the first two size slots.
    */
   private static final void setLayerImage(int slot, short frameId, byte frameSet) {
      int imageSlot = slot << 1;
      int sizeSlot = slot << 1 << 1;
      Image image = GameCanvas.loadFrame(frameId, frameSet);
      layerImages[imageSlot] = image;
      layerSizes[sizeSlot] = (short)image.getWidth();
      layerSizes[sizeSlot + 1] = (short)image.getHeight();
   }

   private static final void addScrollLayer(short frameId, byte frameSet, int y, int shift) {
      setLayerImage(currentLayer, frameId, frameSet);
      layerY[currentLayer] = (short)y;
      layerShifts[currentLayer] = (byte)shift;
      // Type 4 is a single horizontal strip that repeats as the camera moves, at the rate set by
      // shift.
      layerTypes[currentLayer] = 4;
      ++currentLayer;
   }

   // Pre-renders a full screen wide strip from a fixed tile.
   private static final void addSkyLayer(short frameId, byte frameSet, int y) {
      byte slot = currentLayer;
      // The tile comes from fixed ids, so every sky layer draws the same artwork whatever ids the
      // caller passes.
      Image tile = GameCanvas.loadFrame((short)26880, (byte)98);
      Image strip = Image.createImage(Config.screenWidth, tile.getHeight());
      Graphics stripGraphics = strip.getGraphics();

      for(scrollX = 0; scrollX < Config.screenWidth; scrollX = (short)(scrollX + tile.getWidth())) {
         stripGraphics.drawImage(tile, scrollX, 0, 20);
      }

      // Image.createImage(Image) gives an immutable image, and the mutable strip is left for
      // collection before garbage collection is requested.
      strip = Image.createImage(strip);
      Utils.collectGarbage();
      layerImages[slot << 1] = strip;
      layerSizes[slot << 1 << 1] = Config.screenWidth;
      layerSizes[(slot << 1 << 1) + 1] = strip.getHeight();
      layerY[currentLayer] = (short)y;
      layerTypes[currentLayer] = 0;
      // Type 0 draws the prepared strip once at layerY and does not scroll.
      layerTypes[currentLayer] = 0;
      ++currentLayer;
   }

   private static final void addWaveLayer(short frontId, short backId, byte frameSet, int shift, int frontMinY, int frontMaxY, int backMinY, int backMaxY) {
      // Both names refer to the layer index; the shifts that follow turn it into image slots 2n
      // and 2n+1 and size slot 4n.
      byte imageSlot = currentLayer;
      byte sizeSlot = currentLayer;
      // The frames come from fixed ids, so frontId and backId do not change which images are
      // loaded.
      Image frontImage = GameCanvas.loadFrame((short)27906, frameSet);
      Image backImage = GameCanvas.loadFrame((short)27905, frameSet);
      layerImages[imageSlot << 1] = frontImage;
      layerImages[(imageSlot << 1) + 1] = backImage;
      // Spans are screen width plus image width, which lets a right-anchored wave travel from
      // entirely off-screen on the left to entirely off-screen on the right.
      layerSizes[sizeSlot << 1 << 1] = (short)(Utils.getScreenWidth() + frontImage.getWidth());
      layerSizes[(sizeSlot << 1 << 1) + 1] = (short)(Utils.getScreenWidth() + backImage.getWidth());
      // Four waves: indexes 0 and 1 use the front image and its y range, and indexes 2 and 3 use
      // the back image.
      waveCount = 4;
      waveOffset = new short[4];
      waveY = new short[waveCount];
      waveSpeed = new short[waveCount];

      int wave;
      for(wave = 0; wave < waveCount >> 1; ++wave) {
         waveOffset[wave] = (short)Utils.randomInRange(0, Utils.getScreenWidth() << 4);
         waveY[wave] = (short)Utils.randomInRange(frontMinY, frontMaxY);
         // Front waves draw speeds from randomInRange(4, 8) and back waves from randomInRange(4,
         // 16), in 1/16 pixel per frame.
         waveSpeed[wave] = (short)Utils.randomInRange(4, 8);
      }

      for(wave = waveCount >> 1; wave < waveCount; ++wave) {
         waveOffset[wave] = (short)Utils.randomInRange(0, Utils.getScreenWidth() << 4);
         waveY[wave] = (short)Utils.randomInRange(backMinY, backMaxY);
         waveSpeed[wave] = (short)Utils.randomInRange(4, 16);
      }

      layerShifts[currentLayer] = (byte)shift;
      layerTypes[currentLayer] = 7;
      ++currentLayer;
   }

   private static final void addRegionLayer(int topColor, int topHeight, int bottomColor, int bottomY) {
      byte slot = currentLayer;
      // No image is set for a region layer, so its image slots stay null and only type 12 drawing
      // reads these four values.
      layerSizes[slot << 1 << 1] = topColor;
      layerSizes[(slot << 1 << 1) + 1] = topHeight;
      layerSizes[(slot << 1 << 1) + 2] = bottomColor;
      layerSizes[(slot << 1 << 1) + 3] = bottomY;
      layerTypes[currentLayer] = 12;
      ++currentLayer;
   }

   public static final void setScene(byte scene) {
      // Any scene change or an unfinished build clears every array and rebuilds; initialized stays
      // false during the build so the paint methods draw nothing.
      if(currentScene != scene || !initialized) {
         layerImages = null;
         layerCount = 0;
         currentLayer = 0;
         layerImages = null;
         layerSizes = null;
         waveOffset = null;
         waveY = null;
         waveSpeed = null;
         reserveA = null;
         reserveB = null;
         reserveC = null;
         spanIndex = 0;
         initialized = false;
         int margin = 0;
         switch(scene) {
         case 0:
         case 6:
         case 7:
            buildDefaultScene();
            break;
         case 1:
            // Vertical margin left when the screen is taller than the 320 pixel scene.
            margin = Utils.getScreenHeight() - Utils.scaleInt(320) >> 1;
            if(margin != 0) {
               // The count passed to allocate must equal the number of add steps that follow. With
               // a margin, that is the region, mirrored, wave and two scroll layers, 5 in all;
               // without a margin it is 3.
               allocate(5);
               addRegionLayer(-15972700, margin, -14599104, margin + Utils.scaleInt(320));
            } else {
               allocate(3);
            }

            setLayerImage(currentLayer, (short)26624, (byte)-1);
            layerTypes[currentLayer] = 1;
            ++currentLayer;
            addWaveLayer((short)27906, (short)27905, (byte)97, 4, margin + Utils.scaleInt(60), margin + Utils.scaleInt(120), margin + Utils.scaleInt(60), margin + Utils.scaleInt(115));
            addScrollLayer((short)28673, (byte)16, Utils.scaleInt(190), 1);
            if(margin != 0) {
               // Index (currentLayer - 1) << 1 is the image slot of the layer just added, so this
               // copy sits scaleInt(165) plus that image's height down.
               addScrollLayer((short)28673, (byte)16, Utils.scaleInt(165) + layerImages[currentLayer - 1 << 1].getHeight(), 1);
            }
            break;
         case 2:
            buildDefaultScene();
            break;
         case 3:
            buildDefaultScene();
            break;
         case 4:
            buildDefaultScene();
            break;
         case 5:
            buildDefaultScene();
            break;
         case 8:
            margin = Utils.getScreenHeight() - Utils.scaleInt(320) >> 1;
            if(margin != 0) {
               // With a margin, 7 layers: region, sky, wave and four scroll layers. Without one,
               // the region and the extra scroll layer are dropped, giving 5.
               allocate(7);
               addRegionLayer(-12755395, margin, -11952834, margin + Utils.scaleInt(320));
            } else {
               allocate(5);
            }

            addSkyLayer((short)26880, (byte)98, Utils.scaleInt(45));
            addWaveLayer((short)27906, (short)27905, (byte)98, 3, Utils.scaleInt(60), Utils.scaleInt(120), Utils.scaleInt(60), Utils.scaleInt(115));
            addScrollLayer((short)28674, (byte)-1, Utils.scaleInt(115), 2);
            addScrollLayer((short)28673, (byte)-1, Utils.scaleInt(190), 1);
            if(margin != 0) {
               addScrollLayer((short)28673, (byte)-1, Utils.scaleInt(165) + layerImages[currentLayer - 1 << 1].getHeight(), 1);
            }

            addScrollLayer((short)28672, (byte)-1, 0, 1);
         }

         // Called before the build is marked complete and the scene id is stored.
         SpriteManager.setFlags(1);
         initialized = true;
         currentScene = scene;
      }
   }

   /**
    * Maps three level values to a scene id. Example: stage 0, mode 1, variant 0 gives scene 5, and
    * any stage outside 0..3 keeps scene 0.
    */
   public static final void selectScene() {
      byte mode = (byte)GameLogic.getLevelValue(0);
      byte stage = (byte)GameLogic.getLevelValue(1);
      byte variant = (byte)GameLogic.getLevelValue(2);
      byte scene = 0;
      switch(stage) {
      case 0:
         scene = (byte)(mode == 1?(variant == 0?5:1):(variant == 0?0:1));
         break;
      case 1:
         scene = (byte)(mode == 1?7:2);
         break;
      case 2:
         scene = (byte)(mode == 1?6:3);
         break;
      case 3:
         scene = (byte)(variant == 0?4:1);
      }

      setScene(scene);
   }

   private static final void buildDefaultScene() {
      // Same margin rule as setScene: half of the screen height left over after the scaled 320
      // pixel scene.
      int margin = Utils.getScreenHeight() - Utils.scaleInt(320) >> 1;
      if(margin != 0) {
         // With a margin, 8 layers: region, sky, wave and five scroll layers, including the two
         // margin-only extras. Without one, 5.
         allocate(8);
         addRegionLayer(-12755395, margin, -11952834, margin + Utils.scaleInt(320));
      } else {
         allocate(5);
      }

      addSkyLayer((short)26880, (byte)98, margin + Utils.scaleInt(45));
      addWaveLayer((short)27906, (short)27905, (byte)98, 3, margin + Utils.scaleInt(60), margin + Utils.scaleInt(120), margin + Utils.scaleInt(60), margin + Utils.scaleInt(115));
      addScrollLayer((short)28674, (byte)-1, margin + Utils.scaleInt(115), 2);
      addScrollLayer((short)28673, (byte)-1, margin + Utils.scaleInt(190), 1);
      if(margin != 0) {
         addScrollLayer((short)28673, (byte)-1, margin + Utils.scaleInt(165) + layerImages[currentLayer - 1 << 1].getHeight(), 1);
      }

      // This strip is placed at the top of the scene area, at y = margin.
      addScrollLayer((short)28672, (byte)-1, margin, 1);
      if(margin != 0) {
         // The top is placed at margin + scaleInt(25) minus the previous image's height, so this
         // copy ends exactly at margin + scaleInt(25).
         addScrollLayer((short)28672, (byte)-1, margin + Utils.scaleInt(25) - layerImages[currentLayer - 1 << 1].getHeight(), 1);
      }

   }
}

/*
 * Loads multi-part animated sprites from "c" resources, caches their frame images per sprite type,
 * and steps and draws them frame by frame. load takes an instance from a shared pool and parses
 * the type's image groups and animations into static tables the first time. loadFrameImages then
 * fills the image array from shared caches or through GameCanvas and buildImages, and
 * setActiveParts chooses which parts draw. update advances time, steps frames and handles looping,
 * blinking and the end-of-play call to the owning Actor. draw culls against the screen rectangle
 * and draws each visible part, and release returns the instance to the pool and drops its cache
 * references.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends Sprite {
	/**
	 * Built by the first static initializer, so the constructor below allocates the static tables
	 * while they are still null; those tables have no initializers of their own, so nothing resets
	 * them afterwards.
	 */
	private static ObjectPool pool = new ObjectPool(new AnimatedSprite(), 10,
			10);

	/**
	 * Per type, one byte array per animation: bytes 0 to 3 hold origin x, y, width and height,
	 * byte 4 the part count P, byte 5 the frame count, then P part ids, then each frame as one
	 * duration byte followed by P triples of image number, x offset and y offset.
	 */
	private static byte[][][] frameData;
	/**
	 * Per type, one array per image group: byte 0 is how many leading images of the group live in
	 * the type's shared cache slot, then two bytes per image.
	 */
	private static byte[][][] partData;
	private static byte[] partCounts;
	/**
	 * Three bytes per image of a type: draw transform, width and height, each read back with &
	 * 255.
	 */
	private static byte[][] frameSizes;

	/**
	 * Six slots per type: slot type*6 holds images shared by every key, slots type*6+1 to type*6+5
	 * hold key-specific images.
	 */
	private static Image[][] imageCache;
	private static long[] cacheKeys;
	/**
	 * Live sprites using each slot; a slot's images are dropped when its count falls to zero.
	 */
	private static byte[] cacheRefs;
	public byte[] animData;

	private int typeId;
	private int animIndex;
	private int frame;
	public int dataOffset;
	private int timeAcc;
	private int spare;
	/**
	 * Bit 4 plays, 8 stops after one pass, 32 calls the owner on that stop, 64 flips the start
	 * frame, 128 hides, 256 drops leftover time after each step, and 2 is cleared on each draw.
	 */
	private int flags;
	/**
	 * Signed speed multiplier; 100 plays at about the stored timing, and a negative value plays
	 * frames backwards.
	 */
	private int direction;

	private Image[] frameImages;
	private byte[] activeParts;
	private byte activeCount;
	private byte[] activeIds;

	/**
	 * Screen box: x and y of the last on-screen draw, width and height of the current animation.
	 */
	private short[] box;
	private Actor owner;

	/**
	 * Fixed-point scale where 128 means 1.0, read only by getBounds.
	 */
	private int scaleX;
	private int scaleY;

	/**
	 * delay counts down the total blink time; a negative delay never counts down, so blinking goes
	 * on until setDelay changes it.
	 */
	private int delay;
	private int delayElapsed;
	private int delayEnd;

	private int phase;
	public boolean wrapped;

	private int lastFrame;

	private static short[] clipRect;

	private static int[] savedBounds = new int[4];

	private static int clipX;
	private static int clipY;
	public static int partOffsetX;
	public static int partOffsetY;

	private static Image currentImage = null;

	private int cacheSlot;

	private static int transform;
	private static int regionW;
	private static int regionH;

	// scratch values: first the sprite origin, then a part's image number and data offset
	private static int scratchX;
	private static int scratchY;

	protected AnimatedSprite() {
		this.owner = null;
		this.scaleX = 128;
		this.scaleY = 128;
		this.box = new short[4];

		// Only the first instance allocates the shared tables, sized for six types and 36 cache
		// slots; keys start at -1 so every slot begins free.
		if (AnimatedSprite.partData == null) {
			partData = new byte[6][][];
			frameData = new byte[6][][];
			imageCache = new Image[36][];
			cacheKeys = new long[36];

			for (int i = 0; i < cacheKeys.length; i++) {
				cacheKeys[i] = -1L;
			}

			cacheRefs = new byte[36];
			partCounts = new byte[6];
			frameSizes = new byte[6][];
		}
	}

	public final Sprite create() {
		return new AnimatedSprite();
	}

	/**
	 * Rebuilds activeParts for the current animation: a part with id 0 is always kept, any other
	 * only when its id is in activeIds. For example part ids {0, 2, 5} with activeIds {5} give
	 * activeParts {0, 2}.
	 */
	private void selectParts() {
		int idx = 1 * this.animIndex;
		this.animData = frameData[this.typeId][idx];
		byte[] all = new byte[this.animData[4]];
		int count = 0;

		for (byte i = 0; i < this.animData[4]; i++) {
			if (this.animData[6 + i] == 0) {
				all[count++] = i;
			} else {
				for (int j = 0; j < this.activeCount; j++) {
					if (this.animData[6 + i] == this.activeIds[j]) {
						all[count++] = i;
						// Ends the inner search so a part is added at most once.
						j = this.activeCount;
					}
				}
			}
		}

		this.activeParts = new byte[count];
		System.arraycopy(all, 0, this.activeParts, 0, count);
	}

	/**
	 * Fills frameImages for this type and key: images already in the shared slot or the key's slot
	 * are reused, missing ones are loaded, then the results and their sizes are written back to
	 * the caches.
	 */
	private void loadFrameImages(byte[] imgIds, long key) {
		byte typeByte = (byte) this.typeId;
		int frameCount = partCounts[typeByte];
		if (frameCount < 0) {
			frameCount += 256;
		}

		this.frameImages = null;
		this.frameImages = new Image[frameCount];
		int slot = -1;

		// A key looks for itself in slots type*6+1 to type*6+5 and otherwise claims the first free
		// one; if all five are taken, slot stays -1 and key-specific images are not cached.
		if (key != -1L) {
			int empty = -1;

			for (int i = 1 + typeByte * 6; i < 6 * (typeByte + 1); i++) {
				if (cacheKeys[i] == key) {
					slot = i;
					break;
				}

				if (empty == -1 && cacheKeys[i] == -1L) {
					empty = i;
				}
			}

			if (slot == -1 && empty != -1) {
				slot = empty;
				cacheKeys[slot] = key;
			}
		} else {
			// With no key the shared slot also acts as the key slot, so it gains two references
			// here and loses two in release.
			slot = typeByte * 6;
		}

		this.cacheSlot = slot;
		if (this.cacheSlot != -1) {
			cacheRefs[this.cacheSlot]++;
			if (imageCache[this.cacheSlot] == null) {
				imageCache[this.cacheSlot] = new Image[frameCount];
			}
		}

		cacheRefs[typeByte * 6]++;
		if (imageCache[typeByte * 6] == null) {
			imageCache[typeByte * 6] = new Image[frameCount];
		}

		if (frameSizes[this.typeId] == null) {
			frameSizes[typeByte] = new byte[frameCount * 3];
		}

		short[] paletteIdx = new short[frameCount];
		short[] imageNum = new short[frameCount];
		short[][] tintData = new short[frameCount][4];

		for (int i = 0; i < frameCount; i++) {
			paletteIdx[i] = -1;
			imageNum[i] = -1;
		}

		// No ids means every group from 1 up; group 0 comes from the extra final pass of the loops
		// below.
		if (imgIds == null) {
			imgIds = new byte[partData[typeByte].length - 1];

			for (byte i = 0; i < imgIds.length; i++) {
				imgIds[i] = i;
				imgIds[i]++;
			}
		}

		// The last pass, where i equals imgIds.length, handles group 0, so that group is always
		// loaded.
		for (int i = 0; i <= imgIds.length; i++) {
			byte group = 0;
			if (i != imgIds.length) {
				group = imgIds[i];
			}

			short idx = 0;

			// A group's first image index is the sum of the image counts of the groups before it;
			// with groups of 2 and 3 images, group 1 starts at 2 and group 2 at 5.
			for (int j = 0; j < group; j++) {
				idx = (short) (idx + (partData[typeByte][j].length - 1) / 2);
			}

			// Reads each image's byte pair: the first byte picks what the image is built from, the
			// second is mapped through GameCanvas.mapChannel into the draw transform.
			for (int j = 1; j < partData[typeByte][group].length - 1; j += 2) {
				paletteIdx[idx] = idx;
				imageNum[idx] = idx;
				tintData[idx][0] = (short) (partData[typeByte][group][j] & 255);
				tintData[idx][1] = (short) (partData[typeByte][group][j + 1] & 255);
				frameSizes[typeByte][idx * 3] = (byte) GameCanvas
						.mapChannel(tintData[idx][1]);
				tintData[idx][2] = 255;
				tintData[idx][3] = 255;

				// Pair number (j - 1) / 2 below the group's byte 0 comes from the shared slot, the
				// rest from the key's slot when one was found.
				if ((partData[typeByte][group][0] & 255) > (j - 1) / 2) {
					this.frameImages[idx] = imageCache[typeByte * 6][idx];
				} else if (slot != -1) {
					this.frameImages[idx] = imageCache[slot][idx];
				}

				idx++;
			}
		}

		// These types build their images from the table in buildImages; all others load through
		// GameCanvas.
		boolean flag = (typeByte == 30 || typeByte == 32 || typeByte == 31
				|| typeByte == 33 || typeByte == 34);
		if (flag) {
			buildImages(typeByte, this.frameImages, paletteIdx, tintData, key,
					false);
		} else {
			GameCanvas.loadFrames(typeByte, this.frameImages, paletteIdx,
					tintData, key);
		}

		// Writes loaded images back with the same group order and index sums as above and records
		// their sizes; sizes are stored as bytes and read unsigned, so they hold 0 to 255.
		for (int i = 0; i <= imgIds.length; i++) {
			byte group = 0;
			if (i != imgIds.length) {
				group = imgIds[i];
			}

			short idx = 0;

			for (int j = 0; j < group; j++) {
				idx = (short) (idx + (partData[typeByte][j].length - 1) / 2);
			}

			int loadedCount = partData[typeByte][group][0] & 255;

			for (int k = 0; k < loadedCount; k++) {
				imageCache[typeByte * 6][idx] = this.frameImages[idx];
				if (this.frameImages[idx] != null) {
					frameSizes[typeByte][idx * 3 + 1] = (byte) this.frameImages[idx]
							.getWidth();
					frameSizes[typeByte][idx * 3 + 2] = (byte) this.frameImages[idx]
							.getHeight();
				}
				idx++;
			}

			if (slot != -1) {
				for (int k = partData[typeByte][group][0] & 255; k < (partData[typeByte][group].length - 1) / 2; k++) {
					imageCache[slot][idx] = this.frameImages[idx];
					if (this.frameImages[idx] != null) {
						frameSizes[typeByte][idx * 3 + 1] = (byte) this.frameImages[idx]
								.getWidth();
						frameSizes[typeByte][idx * 3 + 2] = (byte) this.frameImages[idx]
								.getHeight();
					}
					idx++;
				}
			}
		}
	}

	public static AnimatedSprite load(int typeId) {
		return load(typeId, null, -1L);
	}

	/**
	 * Returns null for type -1; otherwise a pooled sprite reset to frame 0 of animation 0,
	 * visible, stopped and at speed 100.
	 */
	public static AnimatedSprite load(int typeId, byte[] imgIds, long key) {
		if (clipRect == null) {
			clipRect = new short[] { 0, 0, (short) GameCanvas.screenWidth,
					(short) GameCanvas.screenHeight };
		}

		if (typeId == -1) {
			return null;
		}

		AnimatedSprite sprite = (AnimatedSprite) pool.acquire();
		sprite.typeId = (short) typeId;
		sprite.animIndex = 0;
		sprite.frame = 0;
		sprite.dataOffset = 0;
		sprite.timeAcc = 0;
		sprite.spare = 0;
		sprite.flags = 0;
		sprite.direction = 100;
		sprite.delay = 0;
		sprite.delayElapsed = 0;
		sprite.delayEnd = 0;
		sprite.phase = 0;
		sprite.lastFrame = 0;
		sprite.wrapped = false;

		// Parses the type's resource only the first time; any exception is swallowed and the
		// tables keep whatever was read.
		if (frameData[typeId] == null) {
			try {
				int resId = typeId;
				DataInputStream dis = null;

				try {
					dis = GameCanvas.openResource("c" + resId);
				} catch (Exception e) {
				}

				// When bit 1 of the first byte is set the stream is closed without parsing.
				int compressed = dis.readUnsignedByte();
				if ((compressed & 1) == 1) {
					dis.close();
				} else {
					int nParts = dis.readUnsignedByte();
					partData[resId] = new byte[nParts][];
					int totalParts = 0;

					for (int i = 0; i < nParts; i++) {
						int groupSize = dis.readUnsignedByte();
						totalParts += groupSize;
						int dataLen = groupSize * 2 + 1;
						partData[resId][i] = new byte[dataLen];

						for (int j = 0; j < dataLen; j++) {
							partData[resId][i][j] = dis.readByte();
						}
					}

					partCounts[resId] = (byte) totalParts;
					int nFrames = dis.readUnsignedByte();
					frameData[resId] = new byte[nFrames][];

					for (int i = 0; i < nFrames; i++) {
						// Six header bytes: four come from the stream, then the part count and
						// frame count are filled in below as animData[4] and animData[5].
						byte[] header = new byte[6];

						for (int j = 0; j < 4; j++) {
							header[j] = dis.readByte();
						}

						byte[] refs = new byte[dis.readUnsignedByte()];
						for (int j = 0; j < refs.length; j++) {
							refs[j] = dis.readByte();
						}

						int subCount = dis.readUnsignedByte();
						// Example: 2 parts and 3 frames give 6 + 2 + 3 * (1 + 6) = 29 bytes.
						int frameSize = 6 + refs.length + subCount
								* (1 + 3 * refs.length);
						header[4] = (byte) refs.length;
						header[5] = (byte) subCount;
						frameData[resId][i] = new byte[frameSize];
						System.arraycopy(header, 0, frameData[resId][i], 0, 6);
						System.arraycopy(refs, 0, frameData[resId][i], 6,
								refs.length);
						int offset = 6 + refs.length;
						int partLen = 1 + 3 * refs.length;

						for (int j = 0; j < subCount; j++) {
							// Durations are stored divided by 10 to fit a byte, so 250 becomes 25.
							frameData[resId][i][offset++] = (byte) (dis
									.readShort() / 10);

							if ((compressed & 1) == 1) {
								for (int k = 1; k < partLen; k++) {
									if (k % 3 == 1) {
										frameData[resId][i][offset++] = (byte) dis
												.readShort();
									} else {
										frameData[resId][i][offset++] = dis
												.readByte();
									}
								}
							} else {
								for (int k = 1; k < partLen; k++) {
									frameData[resId][i][offset++] = dis
											.readByte();
								}
							}
						}
					}

					dis.close();
				}
			} catch (Exception e) {
			}
		}

		sprite.loadFrameImages(imgIds, key);

		// Room for one id per group except group 0, whose parts are selected without an id.
		sprite.activeIds = new byte[partData[typeId].length == 0 ? 0
				: partData[typeId].length - 1];
		sprite.setActiveParts(imgIds);
		sprite.box[2] = (short) (sprite.animData[2] & 255);
		sprite.box[3] = (short) (sprite.animData[3] & 255);
		return sprite;
	}

	/**
	 * Drops one reference to the key slot and one to the shared slot; a slot reaching zero has its
	 * images cleared, and a freed key slot gets its key reset so another key can claim it.
	 */
	public final void release() {
		this.activeIds = null;
		this.activeParts = null;
		this.animData = null;
		pool.release(this);

		if (this.cacheSlot != -1) {
			cacheRefs[this.cacheSlot]--;
			if (cacheRefs[this.cacheSlot] == 0) {
				if (imageCache[this.cacheSlot] != null) {
					for (int i = 0; i < imageCache[this.cacheSlot].length; i++) {
						imageCache[this.cacheSlot][i] = null;
					}

					imageCache[this.cacheSlot] = null;
				}

				cacheKeys[this.cacheSlot] = -1L;
			}
		}

		// The shared slot is decremented only while positive, so its count never goes below zero.
		int idx = this.typeId * 6;
		if (cacheRefs[idx] > 0) {
			cacheRefs[idx]--;
			if (cacheRefs[idx] == 0) {
				if (imageCache[idx] != null) {
					for (int i = 0; i < imageCache[idx].length; i++) {
						imageCache[idx][i] = null;
					}
					imageCache[idx] = null;
				}
			}
		}

		this.frameImages = null;
		this.scaleX = 128;
		this.scaleY = 128;
		this.owner = null;
	}

	public final boolean update(long dt) {
		boolean changed = false;

		// Each time delayElapsed reaches delayEnd the hidden bit toggles, which makes the sprite
		// blink.
		if (this.delay != 0) {
			this.delayElapsed = (int) (this.delayElapsed + dt);
			if (this.delayElapsed >= this.delayEnd) {
				this.flags ^= 128;
				this.delayElapsed = 0;
				changed = true;
			}

			if (this.delay > 0) {
				this.delay = (int) (this.delay - dt);
				if (this.delay <= 0) {
					this.delay = 0;
					this.delayElapsed = 0;
					this.delayEnd = 0;
					setHidden(false);
					changed = true;
				}
			}
		}

		// Without the play bit the method returns false here, before any frame step.
		if ((this.flags & 4) == 0) {
			return false;
		}

		int speed;
		if (this.direction > 0) {
			speed = this.direction;
		} else {
			speed = -this.direction;
		}

		// Time grows by dt times speed and a frame lasts its byte times 1000, so at speed 100 a
		// byte of 25 lasts 250 units of dt, the value in the resource; speed 200 halves that.
		this.timeAcc = (int) (this.timeAcc + dt * speed);

		int duration = (animData[this.dataOffset] & 255) * 1000;
		this.wrapped = false;

		// Several frames can pass in one call when dt is large, unless bit 256 zeroes the
		// remainder after the first step.
		for (; this.timeAcc > duration; duration = (animData[this.dataOffset] & 255) * 1000) {
			this.wrapped = false;
			changed = true;
			if (this.direction > 0) {
				this.frame++;
				// Each frame record is one duration byte plus three bytes per part.
				this.dataOffset = this.dataOffset + (3 * animData[4] + 1);
			} else {
				this.frame--;
				this.dataOffset = this.dataOffset - (3 * animData[4] + 1);
			}

			this.timeAcc = (int) (this.timeAcc - duration);

			if ((this.flags & 256) != 0) {
				this.timeAcc = 0;
			}

			if (this.frame <= this.lastFrame && this.frame >= 0) {
				continue;
			}

			this.wrapped = true;

			// A one-pass play clears bits 4 and 8 (-13 is ~12), parks on frame 0 or, when mirrored
			// XOR reversed, the last frame, and calls the owner's onAnimationEnd if bit 32 is set.
			if ((this.flags & 8) != 0) {
				this.flags = (this.flags & -13);
				this.timeAcc = 0;
				this.setFrame((((this.flags & 64) != 0) ^ this.direction < 0) ? this.lastFrame
						: 0);

				if ((this.flags & 32) != 0) {
					this.notifyOwner();
				}

				return true;
			}

			this.setFrame(this.direction < 0 ? this.lastFrame : 0);
		}

		return changed;
	}

	/**
	 * Draws each active part of the current frame at (x, y) plus its offsets, unless hidden or the
	 * box lies fully outside clipRect.
	 */
	public final void draw(Graphics g, int x, int y) {
		short[] var = clipRect;
		AnimatedSprite spr = this;
		byte[] animData_local = this.animData;

		if ((spr.flags & 128) != 0) {
			return;
		}

		spr.box[2] = (short) (animData_local[2] & 255);
		spr.box[3] = (short) (animData_local[3] & 255);
		scratchX = x + animData_local[0];
		scratchY = y + animData_local[1];
		clipX = scratchX;
		clipY = scratchY;
		savedBounds[0] = spr.box[0];
		savedBounds[1] = spr.box[1];
		savedBounds[2] = spr.box[2];
		savedBounds[3] = spr.box[3];
		spr.flags &= -3;

		// Culls when the box lies wholly left of, above, right of or below the clip rectangle; box
		// then keeps its old position.
		if (clipX + savedBounds[2] <= var[0]
				|| clipY + savedBounds[3] <= var[1]
				|| clipX >= var[0] + var[2]
				|| clipY >= var[1] + var[3]) {
			return;
		}

		spr.box[0] = (short) scratchX;
		spr.box[1] = (short) scratchY;

		for (int i = 0; i < spr.activeParts.length; i++) {
			// Index of the part's image byte in the current frame record; 255 there means the part
			// is not drawn in this frame.
			scratchY = spr.dataOffset + 3 * spr.activeParts[i] + 1;
			scratchX = animData_local[scratchY] & 255;
			if (scratchX == 255) {
				continue;
			}

			partOffsetX = animData_local[scratchY + 1];
			partOffsetY = animData_local[scratchY + 2];
			scratchY += 2;
			int imgNum = scratchX;
			int drawX = x + partOffsetX;
			int drawY = y + partOffsetY;
			currentImage = spr.frameImages[imgNum];
			transform = frameSizes[spr.typeId][imgNum * 3] & 255;
			regionW = frameSizes[spr.typeId][imgNum * 3 + 1] & 255;
			regionH = frameSizes[spr.typeId][imgNum * 3 + 2] & 255;
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the offsets place each image's
			// top-left corner.
			g.drawRegion(currentImage, 0, 0, regionW, regionH, transform,
					drawX, drawY, 20);
		}
	}

	public final void setHidden(boolean hidden) {
		if (hidden) {
			this.flags |= 128;
		} else {
			this.flags &= -129;
		}
	}

	public final int getFrame() {
		return this.frame;
	}

	/**
	 * Switches animation and restarts it with no leftover time, from frame 0 or from the last
	 * frame when playing backwards.
	 */
	public final void setAnim(int animIndex) {
		this.animIndex = (byte) animIndex;
		this.selectParts();
		this.phase = 0;
		this.lastFrame = this.animData[5] - 1;
		this.setFrame(this.direction < 0 && (this.flags & 4) != 0 ? this.lastFrame
				: 0);
		this.timeAcc = 0;
	}

	public final void setMirrored(boolean mirrored) {
		if (mirrored) {
			this.flags |= 64;
		} else {
			this.flags &= -65;
		}
	}

	/**
	 * Plays one pass from the start; with oneShot true the owner is called when it ends.
	 */
	public final void start(boolean oneShot) {
		this.flags |= 4 | 8;

		if (oneShot) {
			this.flags |= 32;
		}

		this.setFrame(this.direction < 0 ? this.lastFrame : 0);
		this.timeAcc = 0;
	}

	public final void resume() {
		this.flags |= 4;
		this.flags &= -9;
		this.timeAcc = 0;
		this.setFrame(this.direction < 0 ? this.lastFrame : 0);
	}

	public final void stop() {
		this.flags &= -5;
	}

	public final void enable() {
		this.flags |= 4;
	}

	public final int getAnim() {
		return 1 * this.animIndex;
	}

	/**
	 * duration is the total blink time and delayEnd the time between toggles; a negative duration
	 * blinks until changed.
	 */
	public final void setDelay(int duration, int delayEnd) {
		this.setHidden(false);
		this.delay = duration;
		this.delayElapsed = 0;
		this.delayEnd = delayEnd;
	}

	/**
	 * Going backwards from frame 0 jumps to the last frame so the first step stays in range.
	 */
	public final void setSpeed(int speed) {
		this.direction = speed;
		if (speed < 0 && this.frame == 0) {
			setFrame(this.lastFrame);
		}
	}

	/**
	 * Example: with 2 parts each record is 7 bytes, so frame 3 starts at 6 + 2 + 21 = 29.
	 */
	public final void setFrame(int frame) {
		this.frame = frame;
		this.dataOffset = 6 + animData[4] + (1 + 3 * animData[4]) * frame;
	}

	private void setActiveParts(byte[] ids) {
		if (ids == null) {
			this.activeCount = 0;
		} else {
			activeCount = (byte) ids.length;

			for (int i = 0; i < this.activeCount; i++) {
				this.activeIds[i] = ids[i];
			}
		}

		selectParts();
	}

	/**
	 * Ids already present are ignored; a new id is appended and the selection rebuilt. The count
	 * must stay within activeIds, whose length is the group count minus one.
	 */
	public final void addActivePart(int partId) {
		partId &= 255;

		for (int i = 0; i < this.activeCount; i++) {
			if (this.activeIds[i] == partId) {
				return;
			}
		}

		this.activeIds[this.activeCount++] = (byte) partId;
		selectParts();
	}

	/**
	 * Moves the last id into the freed place, so id order is not kept.
	 */
	public final void removeActivePart(int partId) {
		for (int i = 0; i < this.activeCount; i++) {
			if (this.activeIds[i] == (byte) partId) {
				this.activeCount--;
				this.activeIds[i] = this.activeIds[this.activeCount];
				selectParts();
				return;
			}
		}
	}

	public final void setOwner(Actor owner) {
		this.owner = owner;
	}

	private void notifyOwner() {
		if (this.owner != null) {
			this.owner.onAnimationEnd();
		}
	}

	/**
	 * Scales the animation box by scaleX and scaleY over 128; a width of 40 at scale 192 gives 60.
	 */
	public final void getBounds(short[] bounds) {
		bounds[0] = (short) (this.animData[0] * this.scaleX >> 7);
		bounds[1] = (short) (this.animData[1] * this.scaleY >> 7);
		bounds[2] = (short) ((this.animData[2] & 255) * this.scaleX >> 7);
		bounds[3] = (short) ((this.animData[3] & 255) * this.scaleY >> 7);
	}

	/**
	 * Returns the given array unchanged when every image listed in ids is present; otherwise loads
	 * the missing ones, using each image's first pair byte as an index into this type's table of
	 * resource numbers.
	 */
	private static Image[] buildImages(byte typeId, Image[] images,
			short[] ids, short[][] data, long key, boolean permanent) {
		if (images != null) {
			boolean allLoaded = true;

			for (int i = 0; i < images.length; i++) {
				if (ids[i] != -1 && images[i] == null) {
					allLoaded = false;
					break;
				}
			}

			if (allLoaded) {
				return images;
			}
		}

		int[] header = null;

		switch (typeId) {
		case 26:
			header = new int[] { 29192, 29191, 29188, 29187, 29196, 29193, 29197, 29194, 29195 };
			break;
		case 27:
			header = new int[] { 29189, 29185, 29190, 29184, 29186, 29187 };
			break;
		case 28:
			header = new int[] { 29184, 29186, 29187, 29196 };
			break;
		case 30:
			header = new int[] { 27149, 27151, 27148, 27150, 27152 };
			break;
		case 31:
			header = new int[] { 27156, 27153, 27152, 27155, 27154 };
			break;
		case 32:
			header = new int[] { 27145, 27146, 27142, 27152, 27143, 27144, 27141 };
			break;
		case 33:
			header = new int[] { 27139, 27140, 27147 };
			break;
		case 34:
			header = new int[] { 27136, 27137, 27138 };
			break;
		}

		try {
			short lastPalette = -1;
			Image lastImage = null;
			if (images == null) {
				images = new Image[data.length];
			}

			// Consecutive images with the same table index reuse the image just loaded instead of
			// loading again.
			for (short id : ids) {
				if (id == -1) {
					continue;
				}

				if (images[id] != null) {
					continue;
				}

				short paletteIdx = data[id][0];
				if (paletteIdx == lastPalette) {
					images[id] = lastImage;
					continue;
				}

				images[id] = GameCanvas.loadFrameBits((short) header[paletteIdx], key);
				System.gc();
				lastImage = images[id];
				lastPalette = paletteIdx;
			}
		} catch (Exception e) {
			return images;
		}

		return images;
	}
}

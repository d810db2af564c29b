/**
 * Spawns Bullet segments at its own position on a timer and keeps them in a ring linked through
 * pool next and prev pointers, with head and tail marking the ends. Event 500 or 505 spawns one
 * segment; while the count is below maxCount, or maxCount is -1, it also schedules 506, which
 * enters state 1 and schedules 505 again. Event 514 destroys every segment and removes the
 * spawner. unlink repairs the ring when one segment leaves, and setBounds with hitsBounds adds an
 * optional rectangle test.
 */
public final class SegmentChain2 extends Sprite {

	/**
	 * -1 means no limit on the number of segments.
	 */
	private short maxCount = -1;
	private short interval;
	private boolean useRoute;
	private short spacing;
	private short count;
	private Bullet head;
	private Bullet tail;
	/**
	 * Null until setBounds is called; then it holds x, y, width and height.
	 */
	private short[] bounds;

	private static long[] stateMasks = { 12L, 9L, 10L };

	@Override
	public final void onEvent(short event) {
		switch (event) {
		case 500: {
			spawnSegment();
			return;
		}
		case 505: {
			spawnSegment();
			return;
		}
		case 514: {
			if (count > 0) {
				Bullet next = head;
				if (next != null) {
					boolean equals;
					// destroy segments until the last one links only to itself
					do {
						Bullet tmp = (Bullet) next.getPoolNext();
						next.destroy();
						equals = next.equals(tmp);
						next = tmp;
					} while (!equals);
				}
				removeSelf();
				advance(0L);
			}
			return;
		}
		case 506: {
			setState((byte) 1);
			schedule((short) 505);
			return;
		}
		}
	}

	private void spawnSegment() {
		// Spawning stops once count reaches maxCount; for example, maxCount 3 gives three segments
		// and then no further 506 timer.
		if (maxCount == -1 || count != maxCount) {
			// only advances the random sequence
			if (direction == 2)
				Game.randomOffset(0, 1);
			Bullet obj;
			// Counts the existing ring from head; if more than four segments are already present,
			// the head is destroyed before the new one is added.
			if (head != null) {
				Bullet tmp1 = head;
				int segments = 0;
				do {
					if (tmp1 != null) {
						tmp1 = (Bullet) tmp1.getPoolNext();
						segments++;
					}
				} while (!tmp1.equals(head));
				if (segments > 4)
					head.destroy();
			}
			obj = Bullet.create(imageIndex, direction, spacing, (byte) 1,
					this);
			obj.setPosition((int) posX, (int) posY);
			obj.setFrame(0);
			obj.syncFrame();
			// A routed segment gets flag 128, this spawner's velocity and an immediate start;
			// otherwise it shares the spawner's groupId.
			if (useRoute) {
				obj.addFlags(128);
				obj.velocity = velocity;
				obj.start();
			} else {
				obj.groupId = groupId;
			}
			// The first segment points to itself both ways, and later ones are inserted after the
			// current tail.
			if (head == null) {
				head = obj;
				head.setPoolNext(head);
				head.setPoolPrev(head);
			}
			if (tail != null)
				obj.insertAfter(tail);
			tail = obj;
			Game.markDirty((int) posX, (int) posY);
			Game.addBullet(obj, 2);
			count++;
			// State 2 and the next 506 timer, after interval, follow only while below the limit.
			if (maxCount == -1 || count != maxCount) {
				setState((byte) 2);
				Game.schedule((short) 506, interval, this);
			}
		}
	}

	@Override
	public final int load(int n, int n2, int n3, int n4, short[] array) {
		setMasks(stateMasks);
		setPosition(Game.toPixels(n3), Game.toPixelsY(n4));
		setTypeFlags(1048705);
		setKind((byte) 0);
		setSize(array[0]);
		direction = (byte) array[4];
		interval = array[5];
		maxCount = array[6];
		spacing = array[8];
		imageIndex = array[7];
		// array[2] decides whether array[3] is read as velocity or as groupId.
		useRoute = (array[2] != 0);
		if (!useRoute) {
			groupId = array[3];
		} else {
			velocity = array[3];
		}
		setIndex((byte) (-1));
		setFlags(2097152);
		setState((byte) 0);
		head = null;
		tail = null;
		bounds = null;
		return -1;
	}

	@Override
	public final long eventMask(short n) {
		switch (n) {
		case 500: {
			return 4L;
		}
		case 505: {
			return 1L;
		}
		case 506: {
			return 2L;
		}
		case 514: {
			return 8L;
		}
		default: {
			return -1L;
		}
		}
	}

	public final void unlink(Bullet bullet) {
		Bullet poolNext = (Bullet) bullet.getPoolNext();
		Bullet prev = null;
		// Removing the tail, when it is not also the head, needs its predecessor, which is found
		// by walking the ring from head.
		if (bullet.equals(tail) && !bullet.equals(head)) {
			prev = head;
			while (!bullet.equals(prev.getPoolNext()))
				prev = (Bullet) prev.getPoolNext();
		}
		bullet.unlink();
		// Removing the tail moves tail back and closes the ring through head.
		if (prev != null) {
			tail = prev;
			tail.setPoolNext(head);
		}
		if (!bullet.equals(head))
			return;
		// Removing the head while others remain promotes the next segment, points its prev at
		// itself and closes the ring; removing the only segment empties both ends.
		if (!bullet.equals(tail)) {
			head = poolNext;
			poolNext.setPoolPrev(poolNext);
			tail.setPoolNext(head);
			return;
		}
		head = null;
		tail = null;
	}

	public final void setBounds(short[] array) {
		bounds = new short[4];
		short i = array[0];
		short j = array[1];
		short k = array[2];
		short l = array[3];
		// Sorts the corners into a minimum point plus width and height; for example, {50, 10, 20,
		// 40} becomes {20, 10, 30, 30}.
		if (array[0] > array[2]) {
			i = array[2];
			k = array[0];
		}
		if (array[1] > array[3]) {
			j = array[3];
			l = array[1];
		}
		int i1 = k - i;
		int j1 = l - j;
		bounds[0] = i;
		bounds[1] = j;
		bounds[2] = (short) i1;
		bounds[3] = (short) j1;
	}

	public final boolean hitsBounds(Bullet param1) {
		if (bounds != null) {
			if (Game.intersects(param1.getLeft(), param1.getTop(), param1
					.getRight(), param1.getBottom(), bounds[0], bounds[1],
					bounds[2], bounds[3])) {
				return true;
			}
		}
		return false;
	}

	public final void reset() {
		setState((byte) 0);
		// Only the count is cleared, so spawning can start again; head and tail are kept.
		count = 0;
	}
}

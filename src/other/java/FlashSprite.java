/**
 * Recolours every sprite whose type matches a target type. load reads that type from uargs[2]
 * after computeTarget. activate walks the list from Sprite.getFirst(true), sets flag 1024 on each
 * match and gives it flashColor. deactivate walks the same list and sets each match's tint to 3.
 * getEventMask gives event 600 bit 0x1 and event 1001 bit 0x2, and every other event 0.
 */
public final class FlashSprite extends Gate {
	public byte flashColor;

	private short targetType;

	public final int load(int gridX, int gridY, int func, int m, short[] uargs) {
		super.computeTarget(func, m, uargs);

		targetType = uargs[2];

		return -1;
	}
	
	/**
	 * Mettre la teinte du type sélectionnnée à flashColor
	 */
	protected final void activate() {
		Sprite sprite = Sprite.getFirst(true);

		while (sprite != null) {
			final Sprite t = sprite;
			if (t.type == targetType) {
				t.setFlag(1024);
				t.tint = flashColor;
			}
			sprite = t.nextSprite();
		}
	}
	
	/**
	 * Remettre à normal la teinte du type sélectionnnée
	 */
	public final void deactivate() {
		Sprite sprite = Sprite.getFirst(true);
		while (sprite != null) {
			final Sprite t = sprite;

			if (t.type == targetType) {
				t.tint = 3;
			}

			sprite = t.nextSprite();
		}
	}
	
	public final long getEventMask(short event) {
		switch (event) {
		case 600:  return 0x0001L;
		case 1001: return 0x0002L;
		}
		return 0x0000L;
	}

	public final void onEvent(short event) {
		super.onEvent(event);
	}
}

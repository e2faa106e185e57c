/*
 * Holds one screen element: its images, anchor-adjusted bounds and draw offsets. It also carries
 * pool bookkeeping: inUse for occupancy and state 1 when it owns bitmaps to release. SpriteTable
 * sets these fields through initialize or directly.
 */
package game.hon.mawangreturns;

public final class Sprite {
	public int spriteId;
	public int state;
	public BitmapSprite baseImage;
	public BitmapSprite frame;
	public BitmapSprite effectImage;
	public BitmapSprite textImage;
	int offsetX;
	int offsetY;
	int halfWidth;
	int halfHeight;
	public int drawX;
	public int drawY;
	public int posX;
	public int posY;
	public int originX;
	public int originY;
	public int right;
	public int bottom;
	public boolean visible;
	public int inUse;
	public int frames;
	public int alignFlags;
	public boolean flag = false;
	public int[] extras = new int[4];

	public Sprite(SpriteTable table) {
	}
	
	/**
	 * The low two bits of flags pick horizontal anchoring (0 left, 1 centre, 2 right) and the next
	 * two pick vertical anchoring (0 top, 1 centre, 2 bottom); the image size is added to w and h.
	 * For example, flags 5, x 100 and image width 40 give originX 80, right 120 and offsetX 20.
	 */
	public final void initialize(int idx, int x, int y, int w, int h, int flags, BitmapSprite img) {
		spriteId = idx;
		visible = true;
		baseImage = img;
		if(img != null) {
			w += img.width;
			h += img.height;
		}
		int finalX = x;
		int finalY = y;
		posX = x;
		posY = y;
		offsetX = 0;
		offsetY = 0;
		switch(flags & 3) {
		case 0: finalX = x; break;
		case 1: finalX = x - w / 2; offsetX = w / 2; posX = w / 2 + finalX; break;
		case 2: finalX = x - w; offsetX = w; break;
		}
		switch(flags >> 2 & 3) {
		case 0: finalY = y; break;
		case 1: finalY = y - h / 2; offsetY = h / 2; break;
		case 2: finalY = y - h; offsetY = h; break;
		}

		halfWidth = w / 2;
		halfHeight = h / 2;
		alignFlags = flags;
		originX = finalX;
		originY = finalY;
		right = finalX + w;
		bottom = finalY + h;
		inUse = 1;
		frame = baseImage;
		effectImage = null;
		textImage = null;
		frames = 0;
		this.extras[3] = this.extras[2] = this.extras[1] = this.extras[0] = 0;
	}

	/**
	 * The effect is drawn first so the frame lies over it.
	 */
	public final void draw(SpriteRenderer renderer, int baseX, int baseY) {
		if(this.effectImage != null) {
			renderer.drawAlignedInt(this.effectImage, halfWidth + baseX, halfHeight + baseY, 0);
		}
		renderer.drawAlignedInt(this.frame, offsetX + baseX, offsetY + baseY, 0);
	}
}

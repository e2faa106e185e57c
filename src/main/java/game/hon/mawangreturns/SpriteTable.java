/*
 * Keeps a fixed pool of 100 Sprite slots, addressed by index, used as screen buttons and touch
 * areas. addTouchArea and addIconButton fill only a free slot, addTextButton frees its slot first,
 * and addImageButton changes only a slot in use. releaseSprite returns a slot to the free state.
 * drawButton draws a slot and calls back into currentScene for hit testing and to report a
 * finished press. A slot with state 1 owns its bitmaps, which releaseSprite then frees; consumed
 * is a flag shared with scenes that only releaseAll clears here.
 */
package game.hon.mawangreturns;

public final class SpriteTable {
	/**
	 * Slots are created up front, so valid indexes are 0 to 99.
	 */
	Sprite[] cachedSprites = new Sprite[100];
	public Scene currentScene;
	public boolean consumed;

	public SpriteTable() {
		for(int idx = 0; idx < 100; idx++) {
			this.cachedSprites[idx] = new Sprite(this);
		}
		this.consumed = false;
	}

	/**
	 * Frees the slot's images only when state is 1, then reinitializes it as an empty sprite at
	 * 0,0. initialize marks the slot in use, so inUse is reset to 0 afterwards.
	 */
	public final void releaseSprite(int spriteIndex) {
		if(this.cachedSprites[spriteIndex] != null) {
			if(this.cachedSprites[spriteIndex].state == 1) {
				if(this.cachedSprites[spriteIndex].baseImage != null) {
					this.cachedSprites[spriteIndex].baseImage.release();
				}
				if(this.cachedSprites[spriteIndex].frame != null) {
					this.cachedSprites[spriteIndex].frame.release();
				}
				if(this.cachedSprites[spriteIndex].effectImage != null) {
					this.cachedSprites[spriteIndex].effectImage.release();
				}
				if(this.cachedSprites[spriteIndex].textImage != null) {
					this.cachedSprites[spriteIndex].textImage.release();
				}
				this.cachedSprites[spriteIndex].state = 0;
			}
			this.cachedSprites[spriteIndex].initialize(spriteIndex, 0, 0, 0, 0, 0, null);
			this.cachedSprites[spriteIndex].inUse = 0;
		}
	}

	/**
	 * Fills a free slot with a 283 x 56 box from posX, posY and no image. The last two arguments
	 * are not read, and an occupied slot is left unchanged.
	 */
	public final void addTouchArea(int spriteIndex, int posX, int posY, int unusedA, int unusedB) {
		if(this.cachedSprites[spriteIndex].inUse == 0) {
			Sprite s = this.cachedSprites[spriteIndex];

			s.spriteId = spriteIndex;
			s.visible = true;
			s.posX = posX;
			s.posY = posY;
			s.alignFlags = 0;
			s.originX = posX;
			s.originY = posY;
			s.right = 283 + posX;
			s.bottom = 56 + posY;
			s.inUse = 1;
			s.baseImage = null;
			s.frame = s.baseImage;
			s.effectImage = null;
			s.textImage = null;
			s.frames = 0;
			s.extras[3] = s.extras[2] = s.extras[1] = s.extras[0] = 0;
		}
	}

	// Alignment of the base image is fixed to 2 and of the effect image to 0.
	public final void addImageButton(int spriteIndex, int alignX, int alignY, int baseAlignX, int baseAlignY, int effectAlignX, int effectAlignY, BitmapSprite baseImage, BitmapSprite effectImage) {
		// Keeps the slot's originX, originY. With the fixed alignment 2, the base image's right
		// edge sits at x 260: width 100 gives offsetX 160 and posX originX + 160. The vertical
		// part leaves alignY as passed. alignX, baseAlignX, baseAlignY, effectAlignX and
		// effectAlignY are not read.
		if(this.cachedSprites[spriteIndex].inUse != 0) {
			Sprite s = this.cachedSprites[spriteIndex];
			int finalX = 260;
			switch(2 & 3) {
			case 0: break;
			case 1: finalX = 260 - baseImage.width / 2; break;
			case 2: finalX = 260 - baseImage.width; break;
			}
			switch(2 >> 2 & 3) {
			case 0: break;
			case 1: alignY -= baseImage.height / 2; break;
			case 2: alignY -= baseImage.height; break;
			}

			s.baseImage = baseImage;
			s.frame = s.baseImage;
			s.offsetX = finalX;
			s.offsetY = alignY;
			s.posX = finalX + s.originX;
			s.posY = s.originY + alignY;
			int effX = 0;
			switch(0 & 3) {
			case 0: break;
			case 1: effX = 0 - effectImage.width / 2; break;
			case 2: effX = 0 - effectImage.width; break;
			}
			int effY = 0;
			switch(0 >> 2 & 3) {
			case 0: break;
			case 1: effY = 0 - effectImage.height / 2; break;
			case 2: effY = 0 - effectImage.height; break;
			}

			// With alignment 0 both effect offsets are 0, so the effect image is drawn at originX,
			// originY.
			s.halfWidth = effX;
			s.halfHeight = effY;
			s.effectImage = effectImage;
			s.drawX = effX + s.originX;
			s.drawY = s.originY + effY;
		}
	}

	/**
	 * Only a free slot is filled. The image size becomes the bounds because w and h are 0, and
	 * scaleX, scaleY are not read.
	 */
	public final void addIconButton(int spriteIndex, int posX, int posY, int scaleX, int scaleY, int alignment, BitmapSprite sourceImg) {
		if(this.cachedSprites[spriteIndex].inUse == 0) {
			this.cachedSprites[spriteIndex].initialize(spriteIndex, posX, posY, 0, 0, alignment, sourceImg);
		}
	}

	/**
	 * Renders text into a new bitmap sized by the paint's measured width and its ascent-to-descent
	 * height at fontSize. It draws a black copy 2 px right and down, then a white copy, both
	 * centred, and installs the bitmap as a centred icon button at posX, posY. bgColor and
	 * textColor are not read.
	 */
	public final void addTextButton(GameView gameView, int spriteIndex, String text, int fontSize, int bgColor, int textColor, int posX, int posY, int alignment) {
		int imgWidth;
		int imgHeight;
		// A slot that still has a base image is released first, which frees its bitmap if an
		// earlier text button left state 1.
		if(this.cachedSprites[spriteIndex].baseImage != null) {
			this.releaseSprite(spriteIndex);
		}
		gameView.backBuffer.setTextSizeScale(fontSize, 1.0F);
		imgWidth = (int)gameView.backBuffer.paint.measureText(text);
		imgHeight = (int)(gameView.backBuffer.paint.descent() - gameView.backBuffer.paint.ascent());
		this.cachedSprites[spriteIndex].textImage = null;
		this.cachedSprites[spriteIndex].frame = null;
		this.cachedSprites[spriteIndex].baseImage = null;
		BitmapSprite textBitmap = SpriteRenderer.createBuffer(imgWidth, imgHeight);
		int destHeight = textBitmap.bitmap.getHeight();
		gameView.backBuffer.getCanvas().setBitmap(textBitmap.bitmap);
		gameView.backBuffer.canvas.drawColor(0);
		gameView.backBuffer.setColor(0xff000000);
		int baseline = (int)gameView.backBuffer.paint.descent() / 2;
		gameView.backBuffer.drawText(text, imgWidth / 2 + 2, destHeight / 2 + 2 - baseline, 5);
		gameView.backBuffer.setColor(0xffffffff);
		gameView.backBuffer.drawText(text, imgWidth / 2, destHeight / 2 - baseline, 5);
		// Points backBuffer's canvas back at its own bitmap; otherwise later drawing would land in the
		// text bitmap.
		gameView.backBuffer.getCanvas().setBitmap(gameView.backBuffer.bitmap);
		// The slot is released first because addIconButton fills only a free slot. textImage and state
		// are set afterwards because initialize clears textImage. State 1 lets the next release
		// free this bitmap.
		this.releaseSprite(spriteIndex);
		this.addIconButton(spriteIndex, posX, posY, 0, 0, 5, textBitmap);
		this.cachedSprites[spriteIndex].textImage = textBitmap;
		this.cachedSprites[spriteIndex].spriteId = spriteIndex;
		this.cachedSprites[spriteIndex].state = 1;
	}

	/**
	 * currentScene must be set before this is called. While frames is above 0 the frame fades with
	 * alpha frames*255/10, e.g. 5 gives 127. When frames reaches 0, currentScene.process runs once and
	 * frame returns to baseImage, even if there was no frame to draw.
	 */
	public final void drawButton(SpriteRenderer renderer, int index) {
		Sprite s = this.cachedSprites[index];
		this.currentScene.hitTest(s);
		// The effect image goes under the frame, at drawX, drawY with alignment 0.
		if(s.effectImage != null) {
			renderer.drawAlignedInt(s.effectImage, s.drawX, s.drawY, 0);
		}
		if(s.frame != null) {
			if(s.frames > 0) {
				renderer.setAlpha(s.frames * 255 / 10);
				renderer.drawAlignedInt(s.frame, s.posX, s.posY, s.alignFlags);
				renderer.setAlpha(255);
				s.frames--;
				if(s.frames <= 0) {
					this.currentScene.process(s);
					s.frame = s.baseImage;
				}
			} else {
				renderer.drawAlignedInt(s.frame, s.posX, s.posY, s.alignFlags);
			}
		} else if(s.frames > 0) {
			s.frames--;
			if(s.frames <= 0) {
				this.currentScene.process(s);
				s.frame = s.baseImage;
			}
		}
	}

	/**
	 * Releases all 100 slots and clears consumed; it always returns true.
	 */
	public final boolean releaseAll() {
		for(int i = 0; i < 100; i++) {
			this.releaseSprite(i);
		}
		this.consumed = false;
		return true;
	}
}

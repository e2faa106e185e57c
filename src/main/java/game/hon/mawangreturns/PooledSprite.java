/*
 * Wraps a bitmap in a BitmapSprite; the pool and key arguments are not stored.
 */
package game.hon.mawangreturns;

import android.graphics.Bitmap;

public final class PooledSprite {
	public BitmapSprite sprite;

	public PooledSprite(SpritePool pool, Bitmap bmp, String key) {
		this.sprite = new BitmapSprite(bmp);
	}
}

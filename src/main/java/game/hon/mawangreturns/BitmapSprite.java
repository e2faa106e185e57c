/*
 * Wraps an Android Bitmap with an offset and size, and frees its pixel memory through an explicit
 * release call or when the object is finalized.
 */
package game.hon.mawangreturns;

import android.graphics.Bitmap;

public final class BitmapSprite {
  
  public Bitmap bitmap;
  public int offsetX;
  public int offsetY;
  public int width;
  public int height;

  BitmapSprite() {

  }

  public BitmapSprite(Bitmap bitmap) {
    this.bitmap = bitmap;
    this.offsetX = 0;
    this.offsetY = 0;
    this.width = bitmap.getWidth();
    this.height = bitmap.getHeight();
  }

  /**
   * Nulling the field after recycle makes repeat calls, and the later finalize, skip the bitmap.
   */
  public final void release() {
    if (this.bitmap != null) {
      this.bitmap.recycle();
      this.bitmap = null;
    }
  }

  @Override
  protected final void finalize() throws Throwable {
    super.finalize();
    if (this.bitmap != null)
      this.bitmap.recycle();
    this.bitmap = null;
  }
}

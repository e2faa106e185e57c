/*
 * Fixed array of up to 100 pooled sprites; releaseAll recycles each non-null entry's bitmap,
 * clears the first count slots and resets count.
 */
package game.hon.mawangreturns;

public final class SpritePool {

  public PooledSprite[] sprites = new PooledSprite[100];
  public int count;

  public SpritePool() {
    this.count = 0;
  }

  public final void releaseAll() {
    for (int i = 0; i < this.count; ++i) {
      if (this.sprites[i] != null) {
        PooledSprite sp = this.sprites[i];
        sp.sprite.release();
        sp.sprite = null;
      }
      this.sprites[i] = null;
    }
    this.count = 0;
  }
}

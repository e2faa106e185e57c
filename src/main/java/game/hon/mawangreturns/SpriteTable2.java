package game.hon.mawangreturns;

public final class SpriteTable2
{
  private Sprite2[] sprites = new Sprite2[416];

  public SpriteTable2(BubbleGameScene context) {}

  /**
   * Overwrites any sprite already at index; index must lie in 0..415.
   */
  public final void setSprite(int index, int value)
  {
    sprites[index] = new Sprite2(this, value);
  }
}

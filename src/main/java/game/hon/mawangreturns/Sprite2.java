package game.hon.mawangreturns;

public final class Sprite2
{
  /**
   * Stores neither the table nor the index.
   */
  public Sprite2(SpriteTable2 table, int index)
  {
  }
}

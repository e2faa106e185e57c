/*
 * Keeps up to 416 layout entries, each made from an int and stored at its index.
 */
package game.hon.mawangreturns;

public final class LayoutTable
{
  private LayoutEntry[] sprites = new LayoutEntry[416];

  public LayoutTable(BubbleGameScene context) {}

  /**
   * An index outside 0 to 415 throws; setting an index again replaces its entry.
   */
  public final void setSprite(int index, int value)
  {
    sprites[index] = new LayoutEntry(this, value);
  }
}

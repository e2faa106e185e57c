/*
 * Holds no state, and the constructor stores neither its table nor its index.
 */
package game.hon.mawangreturns;

public final class LayoutEntry
{
  public LayoutEntry(LayoutTable table, int index)
  {
  }
}

/*
 * Lists thirteen bubble states and hands out copies of their array.
 */
package game.hon.mawangreturns;

enum BubbleState
{
  BUBBLE_NEXT,
  BUBBLE_SHOT_WAIT,
  BUBBLE_SHOT_OK,
  BUBBLE_MOVE,
  BUBBLE_ALIGN,
  BUBBLE_BUST,
  BUBBLE_BLINK,
  BUBBLE_CHANGE,
  BUBBLE_BUST_RAINBOW,
  BUBBLE_DROP,
  BUBBLE_SEND,
  BUBBLE_SENDSTAR,
  BUBBLE_GAMEOVER;

  /**
   * Copies values() into a new array of the same length, keeping declaration order.
   */
  public static BubbleState[] copyValues()
  {
    BubbleState[] states = values();
    int i = states.length;
    BubbleState[] copy = new BubbleState[i];
    System.arraycopy(states, 0, copy, 0, i);
    return copy;
  }
}

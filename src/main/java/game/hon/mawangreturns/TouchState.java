/*
 * Lists five touch states and hands out new copies of their array in declaration order.
 */
package game.hon.mawangreturns;

enum TouchState
{
  FIELD_NO_TOUCH,
  FIELD_ATTACH,
  FIELD_TOUCH_CEILING,
  FIELD_TOUCH_LEFT,
  FIELD_TOUCH_RIGHT;

  public static TouchState[] copyValues()
  {
    TouchState[] states = values();
    int i = states.length;
    TouchState[] copy = new TouchState[i];
    System.arraycopy(states, 0, copy, 0, i);
    return copy;
  }
}

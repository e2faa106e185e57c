/*
 * Lists the seventeen states of a bubble field and hands out copies of their array.
 */
package game.hon.mawangreturns;

enum FieldState
{
  FIELD_NOUSE,
  FIELD_WAIT,
  FIELD_PLAYING,
  FIELD_CHK_DELETE,
  FIELD_CHK_DELETE2,
  FIELD_CHK_CHG,
  FIELD_CHK_DROP,
  FIELD_CHK_DROP2,
  FIELD_CHK_DOWN,
  FIELD_SENDED,
  FIELD_ADDLINE_INIT,
  FIELD_ADDLINE,
  FIELD_SUB_LINE,
  FIELD_WON,
  FIELD_GAMEOVER,
  FIELD_RESTART,
  FIELD_STATUS_MAX;

  /**
   * Builds a new array of the same length and copies the constants into it in declaration order.
   */
  public static FieldState[] copyValues()
  {
    FieldState[] states = values();
    int i = states.length;
    FieldState[] copy = new FieldState[i];
    System.arraycopy(states, 0, copy, 0, i);
    return copy;
  }
}

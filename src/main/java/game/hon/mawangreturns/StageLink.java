/*
 * Holds no state, and the constructor ignores its scene argument.
 */
package game.hon.mawangreturns;

final class StageLink
{
  StageLink(BubbleGameScene context) {}
}

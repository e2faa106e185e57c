/*
 * Shows a score counting up to its target: add raises targetScore, and each draw steps shownScore
 * closer, splits it into digits and draws them leftward from startX, least significant first.
 */
package game.hon.mawangreturns;

final class ScoreDisplay
{
  private BubbleGameScene context;
  int temp;
  int[] digits;
  int digitCount;
  int divisor;
  private int y;
  private int startX;
  int shownScore;
  int targetScore;
  int scoreDelta;

  public ScoreDisplay(BubbleGameScene context, int startX, int baseY)
  {
    this.context = context;
    digits = new int[] { 0, 0, 0, 0, 0, 0, 0 };
    digitCount = 0;
    divisor = 0;
    targetScore = 0;
    scoreDelta = 0;
    y = 0;
    this.startX = startX;
    // Drawing uses y 10; baseY is not stored.
    y = 10;
  }

  final void add(int amount)
  {
    targetScore += amount;
    if (targetScore != shownScore) {
      // Ten times the gap, e.g. 0 to 300 gives 3000, which draw spends as a time cap.
      scoreDelta = ((targetScore - shownScore) * 10);
    } else {
      scoreDelta = 0;
    }
    // Splits shownScore into digits, least significant at index 0: 1234 gives digitCount 4 and
    // digits {4,3,2,1}.
    digitCount = 1;
    divisor = 1;
    temp = shownScore;
    while (temp > 0) {
      temp /= 10;
      if (temp <= 0) {
        break;
      }
      digitCount += 1;
      divisor *= 10;
    }
    temp = shownScore;
    for (int i = digitCount - 1; i >= 0; i--)
    {
      digits[i] = (temp / divisor);
      temp %= divisor;
      divisor /= 10;
    }
  }

  final void draw(SpriteRenderer renderer)
  {
    if (targetScore != shownScore)
    {
      // Takes full frame steps while more than 500 behind, then tenth steps near the end.
      if (shownScore < targetScore - 500) {
        shownScore += GameLoop.frameMillis;
      } else {
        shownScore += GameLoop.frameMillis / 10;
      }
      scoreDelta -= GameLoop.frameMillis;
      // Snaps to the target once it is passed or the cap from add is spent.
      if ((shownScore >= targetScore) || (scoreDelta <= 0))
      {
        scoreDelta = 0;
        shownScore = targetScore;
      }
      digitCount = 1;
      divisor = 1;
      temp = shownScore;
      while (temp > 0) {
        temp /= 10;
        if (temp <= 0) {
          break;
        }
        digitCount += 1;
        divisor *= 10;
      }
      temp = shownScore;
      for (int i = digitCount - 1; i >= 0; i--)
      {
        digits[i] = (temp / divisor);
        temp %= divisor;
        divisor /= 10;
      }
    }
    int x = startX;
    int j = 0;
    while (j < digitCount)
    {
      // A separator frame and a 12 px gap go before the digits at index 3 and 6.
      if ((j > 0) && (j % 3 == 0)) {
        renderer.drawFrame(context.scoreDigits, 1, 0, x, y);
        x -= 12;
      }
      renderer.drawFrame(context.scoreDigits, 0, digits[j], x, y);
      j++;
      x -= 20;
    }
  }
}

package game.hon.mawangreturns;

final class Energy
{
  final BubbleGameScene scene;
  int energy;
  int sweepAngle;
  int delay;
  int iconX;
  int iconY;
  int arcX;
  int arcY;
  int arcWidth;
  int arcHeight;
  int elapsed;

  public Energy(BubbleGameScene context)
  {
    this.scene = context;
    elapsed = 0;
    energy = 5000;
    sweepAngle = 5000;
    delay = 0;
  }

  final void reset()
  {
    elapsed = 0;
    energy = 5000;
    sweepAngle = 5000;
    delay = 0;
  }

  /**
   * Clamps the result to 1000..5000, so energy never falls below 1000, even after a large negative
   * amount; sweepAngle plays no part.
   */
  final void addEnergy(int amount)
  {
    energy += amount;
    if (energy > 5000)
    {
      energy = 5000;
    } else if (energy < 1000)
    {
      energy = 1000;
    }
  }
}

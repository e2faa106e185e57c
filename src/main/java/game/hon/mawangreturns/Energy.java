package game.hon.mawangreturns;

final class Energy
{
  final BubbleGameScene context;
  int energy;
  int maxEnergy;
  int combo;
  int frameA;
  int frameB;
  int frameC;
  int frameD;
  int frameE;
  int frameF;
  int timer;

  public Energy(BubbleGameScene context)
  {
    this.context = context;
    timer = 0;
    energy = 5000;
    maxEnergy = 5000;
    combo = 0;
  }

  final void reset()
  {
    timer = 0;
    energy = 5000;
    maxEnergy = 5000;
    combo = 0;
  }

  /**
   * Clamps the result to 1000..5000, so energy never falls below 1000, even after a large negative
   * amount; maxEnergy plays no part.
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

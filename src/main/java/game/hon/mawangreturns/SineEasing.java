/*
 * Static easing helpers that map elapsed time onto a quarter sine or cosine curve, for a position
 * or an alpha. Each returns 0 when current is 0 and a full value once current passes the duration.
 * In between, the angle is computed with integer division, so it advances in whole degrees; for
 * example, current 1 of duration 1000 gives angle 0.
 */
package game.hon.mawangreturns;

public final class SineEasing
{

    int startX;
    int distance;
    int endX;
    int angleSpan;
    int duration;
    int startY;
    int endY;

    public SineEasing()
    {
        startX = 0;
    }

    /**
     * Uses a fixed 1000 span instead of duration. For example, current 500 gives angle 45, and sin
     * 45° ≈ 0.707, so range 100 yields about 70.7.
     */
    public static float easeSineCapped(int current, int duration, float range)
    {
        if(current == 0)
            return 0.0F;
        if(current > 1000)
        {
            return range;
        } else
        {
            double angle = current * 90 / 1000;
            double radians = Math.toRadians(angle);
            double sine = Math.sin(radians);
            return (float)(sine * range);
        }
    }

    public static float easeSine(int current, int duration, int range)
    {
        if(current == 0)
            return 0.0F;
        if(current > duration)
        {
            return range;
        } else
        {
            double angle = current * 90 / duration;
            double radians = Math.toRadians(angle);
            double sine = Math.sin(radians);
            return (float)(sine * range);
        }
    }

    /**
     * The curve ends at the given angle rather than 90 degrees, and past the duration it holds
     * sin(angle) times range. With angle 180 the value rises and then returns to 0.
     */
    public static int easeSineAngle(int current, int duration, int angle, int range)
    {
        if(current == 0)
            return 0;
        if(current > duration)
        {
            double radians = Math.toRadians(angle);
            double sine = Math.sin(radians);
            return (int)(sine * range);
        } else
        {
            double angleStep = current * angle / duration;
            double radians = Math.toRadians(angleStep);
            double sine = Math.sin(radians);
            return (int)(sine * range);
        }
    }

    public static int easeSineInt(int current, int duration, int range)
    {
        if(current == 0)
            return 0;
        if(current > duration)
        {
            return range;
        } else
        {
            double angle = current * 90 / duration;
            double radians = Math.toRadians(angle);
            double sine = Math.sin(radians);
            return (int)(sine * range);
        }
    }

    /**
     * Alpha rises from 0 to 255 as 255 minus cos(angle) times 255. Halfway gives angle 45 and 255
     * − 180.3, truncated to 74.
     */
    public static int fadeInCos(int current, int duration, int range)
    {
        if(current == 0)
            return 0;
        if(current > duration)
        {
            return 255;
        } else
        {
            double angle = current * 90 / duration;
            double radians = Math.toRadians(angle);
            double cosine = Math.cos(radians);
            return (int)(255D - cosine * 255D);
        }
    }
}

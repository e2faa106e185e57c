package game.hon.mawangreturns;

public final class SineEasing
{

    int current;
    int totalFrames;
    int frameIndex;
    int elapsed;
    int duration;
    int startValue;
    int endValue;

    public SineEasing()
    {
        current = 0;
    }

    public static float easeSineCapped(int current, int totalFrames, float range)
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
            float result = (float)(sine * (double)range);
            return result;
        }
    }

    public static float easeSine(int current, int totalFrames, int range)
    {
        if(current == 0)
            return 0.0F;
        if(current > totalFrames)
        {
            return range;
        } else
        {
            double angle = current * 90 / totalFrames;
            double radians = Math.toRadians(angle);
            double sine = Math.sin(radians);
            float result = (float)(sine * (double)range);
            return result;
        }
    }

    public static int easeSineAngle(int current, int totalFrames, int angle, int range)
    {
        if(current == 0)
            return 0;
        if(current > totalFrames)
        {
            double d = Math.toRadians(angle);
            double d4 = Math.sin(d);
            int result = (int)(d4 * (double)range);
            return result;
        } else
        {
            double angleStep = current * angle / totalFrames;
            double radians = Math.toRadians(angleStep);
            double sine = Math.sin(radians);
            int result = (int)(sine * (double)range);
            return result;
        }
    }

    public static int easeSineInt(int current, int totalFrames, int range)
    {
        if(current == 0)
            return 0;
        if(current > totalFrames)
        {
            return range;
        } else
        {
            double angle = current * 90 / totalFrames;
            double radians = Math.toRadians(angle);
            double sine = Math.sin(radians);
            int result = (int)(sine * (double)range);
            return result;
        }
    }

    public static int fadeInCos(int current, int totalFrames, int range)
    {
        if(current == 0)
            return 0;
        if(current > totalFrames)
        {
            return 255;
        } else
        {
            double angle = current * 90 / totalFrames;
            double radians = Math.toRadians(angle);
            double cosine = Math.cos(radians);
            int result = (int)(255D - cosine * 255D);
            return result;
        }
    }
}

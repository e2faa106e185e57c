package game.hon.mawangreturns;

public class RenderBase
{
	public final Animation newState()
    {
        return new Animation(this);
    }
}

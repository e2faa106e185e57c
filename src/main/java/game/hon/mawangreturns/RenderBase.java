/*
 * Base renderer whose only behavior is creating Animation objects bound to itself.
 */
package game.hon.mawangreturns;

public class RenderBase
{
	public final Animation newAnimation()
    {
        return new Animation(this);
    }
}

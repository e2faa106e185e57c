/*
 * Floating score effect: the constructor turns a short score string into sprite frame indices.
 * step, called once per frame, first waits out a delay, then draws the digits 35 px apart and
 * reports completion once elapsed reaches the duration.
 */
package game.hon.mawangreturns;

final class FloatingScore extends Effect
{
	private BubbleField owner;

	private int length = 0;

	private int[] digits = { 0, 0, 0, 0, 0, 0, 0 };

	private int duration;

	private int delay;

	/**
	 * scoreText may hold at most seven characters, each a digit or 'x'; 'x' maps to frame 10 and
	 * digits to frames 0 to 9.
	 */
	public FloatingScore(BubbleField owner,
			String scoreText, int cx, int cy, int delayMillis, int durationMillis, int style)
	{
		super(owner);
		this.owner = owner;
		this.duration = durationMillis;
		this.delay = delayMillis;
		this.elapsed = 0;

		length = scoreText.length();
		x = cx;
		y = cy;
		type = style;

		for (int j = 0; j < length; j++)
		{
			char symbol = scoreText.charAt(j);
			if (symbol == 'x')
				digits[j] = 10;
			else
				digits[j] = symbol - '0';
		}
	}

	@Override
	public final boolean step(SpriteRenderer renderer)
	{
		int drawX, drawY;
		if (delay <= 0)
		{
			drawX = (int) x;
			// Style 2 slides the digits left along a sine curve, while other styles fade from
			// opaque to clear and rise by up to 10 px during the first 500 ms.
			if (type == 2)
			{
				float progress = SineEasing
						.easeSineAngle(elapsed, duration, 180, GameView.screenWidth);

				drawX = (int) (x - progress);
				for (int j = 0; j < length; j++)
				{
					renderer.drawFrame(owner.game.floatingDigits, type, digits[j], drawX, (int) y);
					drawX += 35;
				}
			}
			else
			{
				renderer.setAlpha(255 - SineEasing.fadeInCos(elapsed, duration, 255));

				drawY = (int) y - SineEasing.easeSineInt(elapsed, 500, 10);
				for (int j = 0; j < length; j++)
				{
					renderer.drawFrame(owner.game.floatingDigits, type, digits[j], drawX, drawY);
					drawX += 35;
				}

				// Alpha is restored so that later drawing is not faded.
				renderer.setAlpha(255);
			}

			elapsed += GameLoop.frameMillis;
			return elapsed >= duration;
		}
		else
		{
			delay -= GameLoop.frameMillis;
			return false;
		}
	}
}

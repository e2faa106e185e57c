/*
 * Draws the launcher in one of two states: 0 shows a still frame and an image rotated to the
 * field's aim angle, while 1, set by start, plays two frame animations and shifts that image along
 * the aim line. Each draw adds the frame time to timer and returns to state 0 once timer reaches
 * duration.
 */
package game.hon.mawangreturns;

final class Cannon
{
  final BubbleGameScene context;
  int state;
  int x;
  int y;
  int drawX;
  int drawY;
  int timer;
  private int duration;
  FrameCursor animA;
  FrameCursor animB;

  Cannon(BubbleGameScene context)
  {
    this.context = context;
    timer = 0;
    duration = 0;
    animA = new FrameCursor();
    animB = new FrameCursor();
  }

  final void start(int value)
  {
    duration = 1000;
    state = 1;
    timer = 0;
    animA.setFrame(context.frameSprite, 1, 1);
    animB.setFrame(context.frameSprite, 2, 1);
  }

  final void draw(SpriteRenderer renderer)
  {
    switch (state)
    {
    case 0:
      renderer.drawFrame(context.frameSprite, 0, 0, x, y);
      renderer.drawRotated(context.footerImage, drawX, drawY, 1, drawX, context.bubbleField.launchY, (int)context.bubbleField.aimAngle);
      break;
    case 1:
      renderer.playAnimation(context.frameSprite, animA, x, y);
      // The base offset is 5 px opposite the aim: at aimAngle 0 it is (0, 5), since sin 180°
      // truncates to 0 and -cos 180° is 1.
      int offsetX = (int)(Math.sin(Math.toRadians(context.bubbleField.aimAngle + 180.0F)) * 5.0D);
      int offsetY = (int)(-Math.cos(Math.toRadians(context.bubbleField.aimAngle + 180.0F)) * 5.0D);
      offsetX += (int)(Math.sin(Math.toRadians(context.bubbleField.aimAngle)) * SineEasing.easeSine(timer, duration / 2, 5));
      offsetY += (int)(-Math.cos(Math.toRadians(context.bubbleField.aimAngle)) * SineEasing.easeSine(timer, duration / 2, 5));
      renderer.drawRotated(context.footerImage, drawX + offsetX, drawY + offsetY, 1, drawX + offsetX, context.bubbleField.launchY + offsetY, (int)context.bubbleField.aimAngle);
      renderer.playAnimation(context.frameSprite, animB, drawX, context.bubbleField.launchY);
      timer += GameLoop.frameMillis;
      // From here the next draw takes the still state 0 branch.
      if (timer >= duration) {
        state = 0;
      }
      break;
    }
  }
}

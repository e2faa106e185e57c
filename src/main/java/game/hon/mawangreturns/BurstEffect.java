/*
 * Plays out a popped or falling bubble on screen and reports when it is done. The field creates
 * one for each bubble that pops or drops; step runs once per frame with a renderer and returns
 * true when the effect can be removed, and type selects falling, animated or timed-frame drawing.
 */
package game.hon.mawangreturns;

public final class BurstEffect extends Effect {
    private Animation frames;
    private FrameCursor cursor;
    private BubbleField field;

    public BurstEffect(BubbleField field, float x, float y, float vy, Animation frames, int type, int variant, FrameCursor cursor) {
        super(field);
        this.field = field;
        this.x = x;
        this.y = y;
        this.frames = frames;
        elapsed = 0;
        this.type = type;
        this.cursor = cursor;
        this.variant = variant;
        // The cursor is set to the animation before the first step call.
        frameSize = frames.frameLength(1);
        this.cursor.setFrame(frames, 1, 1);
    }

    /**
     * Always builds a falling effect (type 0); the drop pass uses this form.
     */
    public BurstEffect(BubbleField field, float startX, float startY, float vy, Animation frames, int variant, FrameCursor cursor) {
        super(field);
        this.field = field;
        this.x = startX;
        this.y = startY;
        this.frames = frames;
        this.cursor = cursor;
        elapsed = 0;
        type = 0;
        frameSize = frames.frameLength(1);
        this.variant = variant;
        this.cursor.setFrame(frames, 1, 1);
    }

    @Override
    public final boolean step(SpriteRenderer renderer) {
        boolean finished = false;
        // Type 0 falls 0.633 * frameMillis per call, the speed the drop pass gives the bubble,
        // until it passes the bottom of the screen.
        if (type == 0) {
            y += 0.633f * GameLoop.frameMillis;
            if (y > GameView.screenHeight) {
                finished = true;
            }
            renderer.drawFrameScaled(frames, 0, 0, (int) x, (int) y, field.game.bubbleField.scale);
        } else if (type == 1) {
            // Types 1 and 2 finish when the cursor's animation reports 0.
            if (renderer.playAnimationScaled(frames, cursor, (int) x, (int) y, field.game.bubbleField.scale) == 0) {
                finished = true;
            }
        } else if (type == 2) {
            if (renderer.playAnimationScaled(frames, cursor, (int) x, (int) y, field.game.bubbleField.scale) == 0) {
                finished = true;
            }
        } else if (type == 3) {
            // Type 3 picks the frame from elapsed time over 500 ms: elapsed 250 with frameSize 8
            // gives frame 4. It finishes on the call after elapsed reaches 500.
            renderer.setColor(0xFF000000);
            renderer.drawFrameScaled(frames, 0, elapsed * frameSize / 500, (int) x, (int) y, field.game.bubbleField.scale);
            if (elapsed >= 500) {
                finished = true;
            } else {
                elapsed += GameLoop.frameMillis;
                if (elapsed > 500) {
                    elapsed = 500;
                    finished = false;
                }
            }
        }
        return finished;
    }
}

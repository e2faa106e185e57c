/*
 * Base for game scenes: subclasses supply per-frame processing, the finish check, pause, resume
 * and dispose, while enter binds the scene to the view's buffers and registers it as the effects'
 * current scene. GameLoop drains the events list each frame into key states, and hitTest uses key
 * 0 to pick a tapped sprite.
 */
package game.hon.mawangreturns;

import java.util.ArrayList;

public abstract class Scene {

	public GameView game;
	public SpriteRenderer backLayer;
	public SpriteRenderer frontLayer;
	public boolean ended;
	public boolean active;
	public int phase;
	public int timer;

	public abstract void process(Sprite sprite);

	public abstract boolean isFinished();

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();

	public Scene() {
		this.phase = 0;

		this.events = new ArrayList();
	}

	public final void enter(GameView game) {
		this.ended = false;
		this.game = game;
		this.backLayer = game.backBuffer;
		this.frontLayer = game.frontBuffer;

		this.active = true;
		this.timer = 0;
		this.game.effects.currentScene = this;
	}

	/**
	 * Key 0 holds the tap point (value is x). The bounds check is inclusive. Setting
	 * effects.consumed makes only the first matching sprite take each tap.
	 */
	public boolean hitTest(Sprite sprite) {
		boolean result = false;
		if ((this.game.assets.keys[0].pressed)
				&& (!this.game.effects.consumed)
				&& (sprite.visible)) {
			KeyState key = this.game.assets.keys[0];

			if (key.pressed) {
				if ((key.value >= sprite.originX)
						&& (key.value <= sprite.right)
						&& (key.y >= sprite.originY)
						&& (key.y <= sprite.bottom)) {
					this.game.effects.consumed = true;

					sprite.frames = 10;
					sprite.frame = sprite.textImage;
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Touch events queued for GameLoop, which removes each one as it applies it.
	 */
	public ArrayList events;
}

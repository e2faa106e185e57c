/*
 * Runs the title sequence as a small state machine. The constructor loads the title, logo and two
 * button bitmaps into backLayer and registers a SKIP text button in slot 0 of game.effects. Each
 * call to isFinished then redraws the whole screen for the current LogoPhase. Each phase splits
 * into an animated half and a settled half using the inherited active flag and timer, which grows
 * by GameLoop.frameMillis per call. A SKIP press reaches this scene through process, which records
 * it in keys[4], and isFinished reads it back later; leaving S_END switches the game event to
 * EVT_GAME1 and returns false.
 */
package game.hon.mawangreturns;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

public final class LogoScene extends Scene {
	private LogoPhase phase;
	private BitmapSprite titleImage;
	private BitmapSprite logoImage;
	private BitmapSprite[] buttons;

	public LogoScene(GameView gameView, Handler handler) {
		enter(gameView);
		this.phase = LogoPhase.S_INIT;
		super.active = true;
		super.backLayer.restoreAll();
		super.frontLayer.restoreAll();
		// Every bitmap goes into backLayer through the shared spritePool, which dispose releases;
		// logobar is loaded without keeping a reference.
		this.titleImage = super.backLayer.loadBitmap(R.drawable.logo1, super.game.spritePool);
		super.backLayer.loadBitmap(R.drawable.logobar, super.game.spritePool);
		this.logoImage = super.backLayer.loadBitmap(R.drawable.logotext, super.game.spritePool);
		this.buttons = new BitmapSprite[2];
		this.buttons[0] = super.backLayer.loadBitmap(R.drawable.bnew, super.game.spritePool);
		this.buttons[1] = super.backLayer.loadBitmap(R.drawable.bload, super.game.spritePool);
		// SKIP takes slot 0, the index later passed to drawButton; alignment 5 centres it on both
		// axes, so its middle sits 50 px left of the right edge and 20 px above the bottom.
		super.game.effects.addTextButton(super.game, 0, "SKIP", 20, Color.WHITE, Color.BLACK, GameView.screenWidth - 50, GameView.screenHeight - 20, 5);
		// A nonzero resumeState is taken as a LogoPhase ordinal to resume at, then reset to 0.
		// With no match the phase stays APP_INIT, for which isFinished draws nothing.
		if(GameView.thread.resumeState != 0) {
			super.active = true;
			super.timer = 0;
			this.phase = LogoPhase.APP_INIT;
			int idx = GameView.thread.resumeState;
			for(int i = 0; i < LogoPhase.copyValues().length; i++) {
				if(LogoPhase.copyValues()[i].ordinal() == idx) {
					this.phase = LogoPhase.copyValues()[i];
					break;
				}
			}
			GameView.thread.resumeState = 0;
		}
	}

	@Override
	public final void process(Sprite targetSprite) {
		// SpriteTable.drawButton calls this when a button's fade countdown ends. The guard keeps
		// the first recorded press: while keys[4] is still set, later calls change nothing until
		// isFinished clears it.
		if(!super.game.assets.keys[4].pressed) {
			super.game.assets.keys[0].pressed = false;
			super.game.assets.keys[4].pressed = true;
			super.game.assets.keys[4].value = targetSprite.spriteId;
		}
	}

	@Override
	public final boolean isFinished() {
		switch(this.phase) {
		case S_INIT:
			super.backLayer.setColor(0xff000000);
			super.backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
			super.backLayer.setAlpha(100);
			super.backLayer.drawAlignedInt(this.titleImage, GameView.centerX, 0, 1);
			super.backLayer.setAlpha(255);
			if(super.active) {
				// The overlay alpha is 255 less the eased value of timer over a 1000 ms span.
				super.backLayer.setArgb((int)(255.0F - SineEasing.easeSine(super.timer, 1000, 255)), 0, 0, 0);
				super.backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
				super.backLayer.setAlpha(255);
				super.timer += GameLoop.frameMillis;
				// The test is > 1000, so with 33 ms frames this half lasts 31 calls, ending at
				// timer 1023.
				if(super.timer > 1000) {
					super.active = false;
					super.timer = 0;
					// Sets fields on the shared game.easing object; the drawing in this scene uses
					// only the static SineEasing helpers and does not read them.
					SineEasing easing = super.game.easing;
					easing.startX = 0;
					easing.startY = 0;
					easing.endY = 0;
					easing.endX = 0;
					easing.duration = 1000;
					easing.angleSpan = 90;
					easing.distance = 225;
				}
			} else {
				// The logo's y is screenHeight + 220 less the eased offset, so it lands on
				// screenHeight, where S_START draws it, when the offset equals 220. Alignment 9
				// centres x and puts the bottom edge at y.
				super.backLayer.drawAligned(this.logoImage, GameView.centerX, GameView.screenHeight + 220 - SineEasing.easeSine(super.timer, 1000, 220), 9);
				super.timer += GameLoop.frameMillis;
				if(super.timer > 1000) {
					super.active = true;
					super.timer = 0;
					// active is set again so S_START opens with its slide-in half on a zeroed
					// timer.
					this.phase = LogoPhase.S_START;
				}
			}
			break;
		case S_START:
			super.backLayer.setColor(0xff000000);
			super.backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
			super.backLayer.setAlpha(100);
			super.backLayer.drawAlignedInt(this.titleImage, GameView.centerX, 0, 1);
			super.backLayer.setAlpha(255);
			if(super.active) {
				// The x is -width plus the eased width, so button 0 reaches x 0 when the eased
				// value equals its width. Alignment 8 anchors the left and bottom edges at
				// screenHeight - 185.
				super.backLayer.drawAlignedInt(this.buttons[0], -this.buttons[0].width + SineEasing.easeSineInt(super.timer, 1000, this.buttons[0].width), GameView.screenHeight - 185, 8);
				super.backLayer.drawAlignedInt(this.buttons[1], GameView.screenWidth - SineEasing.easeSineInt(super.timer, 1000, this.buttons[1].width), GameView.screenHeight - 185, 8);
				super.backLayer.drawAlignedInt(this.logoImage, GameView.centerX, GameView.screenHeight, 9);
				super.timer += GameLoop.frameMillis;
				if(super.timer > 1000) {
					super.active = false;
					super.timer = 0;
				}
			} else {
				super.backLayer.drawAlignedInt(this.buttons[0], 0, GameView.screenHeight - 185, 8);
				// Alignment 10 anchors right and bottom edges, so x = screenWidth puts button 1
				// where its slide-in ended, at left edge screenWidth - width.
				super.backLayer.drawAlignedInt(this.buttons[1], GameView.screenWidth, GameView.screenHeight - 185, 10);
				super.backLayer.drawAlignedInt(this.logoImage, GameView.centerX, GameView.screenHeight, 9);
				super.backLayer.setColor(Color.WHITE);
				super.backLayer.setTextSizeScale(22.0F, 1.0F);
				super.backLayer.drawText("마왕?", GameView.centerX - 190, GameView.screenHeight - 190, 9);
				// The dialogue is drawn against timer with a 5000 ms span, which is why a SKIP
				// press sets timer to 10000, past that span.
				super.backLayer.drawTypewriterProgress("본 마왕이 돌아왔는데 예의를 갖추지는 못할 망정 길을 막아? 후회하게 해주마 후하하하하!", GameView.centerX - 220, GameView.screenHeight - 180, 440, -1, 20, super.timer, 5000);
				super.timer += GameLoop.frameMillis;
				if(GameLoop.frameMillis > 20000) {
					super.game.assets.keys[2].pressed = true;
				}
				// Draws SKIP and lets drawButton hit-test it; a finished press comes back through
				// process into keys[4].
				super.game.effects.drawButton(super.backLayer, 0);
				// SKIP only completes the dialogue. It clears keys[2] in the same call, so moving
				// to S_END needs keys[2] set again before a later call reaches the next check.
				if(super.game.assets.keys[4].pressed) {
					super.timer = 10000;
					super.game.effects.consumed = false;
					super.game.assets.keys[4].pressed = false;
					super.game.assets.keys[2].pressed = false;
				}
				// Leaving for S_END plays the sound and sets active so the fade-out runs. It also
				// clears consumed and both keys so no press carries into the next phase.
				if(super.game.assets.keys[2].pressed) {
					super.game.soundManager.playSound(R.raw.snd1);
					super.active = true;
					super.timer = 0;
					this.phase = LogoPhase.S_END;
					super.game.effects.consumed = false;
					super.game.assets.keys[4].pressed = false;
					super.game.assets.keys[2].pressed = false;
				}
			}
			break;
		case S_END:
			super.backLayer.setColor(0xff000000);
			super.backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
			super.backLayer.setAlpha(100);
			super.backLayer.drawAlignedInt(this.titleImage, GameView.centerX, 0, 1);
			super.backLayer.setAlpha(255);
			super.backLayer.drawAlignedInt(this.buttons[0], 0, GameView.screenHeight - 185, 8);
			super.backLayer.drawAlignedInt(this.buttons[1], GameView.screenWidth, GameView.screenHeight - 185, 10);
			super.backLayer.drawAlignedInt(this.logoImage, GameView.centerX, GameView.screenHeight, 9);
			super.backLayer.setColor(Color.WHITE);
			super.backLayer.setTextSizeScale(22.0F, 1.0F);
			super.backLayer.drawText("마왕?", GameView.centerX - 190, GameView.screenHeight - 190, 9);
			// The full dialogue is drawn at once, so S_END shows the same layout S_START ended
			// with, under the darkening overlay.
			super.backLayer.drawWrappedText("본 마왕이 돌아왔는데 예의를 갖추지는 못할 망정 길을 막아? 후회하게 해주마 후하하하하!", GameView.centerX - 220, GameView.screenHeight - 180, 440, -1, 20);
			if(super.active) {
				// Here alpha follows the eased value directly, the reverse of the S_INIT overlay.
				super.backLayer.setArgb((int)SineEasing.easeSine(super.timer, 1000, 255), 0, 0, 0);
				super.backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
				super.backLayer.setAlpha(255);
				super.timer += GameLoop.frameMillis;
				if(super.timer > 1000) {
					// This is the only path that returns false; APP_INIT, S_NEXT and S_MAX have no
					// case, so they draw nothing and return true.
					GameView.thread.changeEvent(GameEvent.EVT_GAME1);
					return false;
				}
			}
			break;
		}
		return true;
	}

	@Override
	public final void pause() {
		// Track states are saved before stopping so resumeSounds has them to work from.
		super.game.soundManager.saveTrackStates();
		super.game.soundManager.stopAllSounds();
	}

	@Override
	public final void resume() {
		super.game.soundManager.resumeSounds();
	}

	@Override
	public final void dispose() {
		// Settings are written before the pools are emptied. Releasing effects also frees the SKIP
		// text bitmap, since addTextButton gave its slot state 1.
		GameView.database.open();
		GameView.database.save(super.game.settings);
		GameView.database.dbHelper.close();
		super.game.pool.clear();
		super.game.spritePool.releaseAll();
		super.game.effects.releaseAll();
		super.game.soundManager.release();
		super.backLayer.restoreAll();
		super.frontLayer.restoreAll();
		Log.d("logo", "end");
	}
}

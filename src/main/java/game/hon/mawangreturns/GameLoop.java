/*
 * Runs the game's frame thread. Each pass locks the surface canvas and, under the holder lock,
 * turns the current scene's queued touch events into key states; when that scene reports finished,
 * the back buffer is scaled onto the canvas, which is then posted. Frames are padded to at least
 * 33 ms and summed into totalTime. changeEvent builds the scene for an event directly when none is
 * active, or queues the event so that switchScene disposes the old scene first; pause and
 * resumeLoop gate input handling through loopState.
 */
package game.hon.mawangreturns;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;

import dalvik.system.VMRuntime;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class GameLoop extends Thread {

	/**
	 * Loop condition for run; cleared by stopLoop, by switchScene when nothing is queued, and by
	 * any exception in a frame.
	 */
	public boolean running;
	public GameEvent currentEvent;
	private GameEvent nextEvent;
	private SurfaceHolder holder;
	private GameView game;
	public boolean paused;
	private long frameStart;
	public SpriteRenderer frontBuffer;
	public SpriteRenderer backBuffer;
	private long lastTime;
	public static int frameMillis = 1;
	public static long totalTime;
	public int resumeState = 0;
	/**
	 * Non-zero lets run handle input; changeEvent's build path and resumeLoop set it to 1, while
	 * pause and the queue path set it to 0.
	 */
	private int loopState = 0;

	public GameLoop(SurfaceHolder surfaceHolder, GameView gameView) {

		this.game = gameView;
		this.holder = surfaceHolder;
		this.currentEvent = GameEvent.EVT_LOGO;
		this.nextEvent = GameEvent.EVT_NONE;
		this.paused = false;
		// An existing scene on the view makes the loop start paused with no event, keeping that
		// scene until resumeLoop.
		if (this.game.inputHandler != null) {
			this.currentEvent = GameEvent.EVT_NONE;
			this.nextEvent = GameEvent.EVT_NONE;
			this.paused = true;
		}
		super.setName(getClass().getName());
	}

	public final void stopLoop() {
		this.running = false;
	}

	public final void changeEvent(GameEvent newEvent) {

		// The event is queued and switchScene disposes the active scene, then calls back here with
		// inputHandler null so the else branch builds the new one.
		if (this.game.inputHandler != null) {
			loopState = 0;
			System.out.println((this.game.inputHandler + " Running init-=--------------" + newEvent));
			nextEvent = newEvent;
			switchScene();
		} else if (newEvent == null) {
			System.out.println((this.game.inputHandler + " evt null-=--------------" + newEvent));
		} else {

			System.out.println(this.game.inputHandler
					+ " Running init-=--------------" + newEvent + " max="
					+ Runtime.getRuntime().maxMemory() / 1024 / 1024);

			this.currentEvent = newEvent;
			// Events without a case, such as EVT_GAME3 or EVT_NONE, leave inputHandler null.
			switch (newEvent) {
			case EVT_MAINMENU:
				this.game.inputHandler = new MenuScene(this.game, null);
				break;
			case EVT_LOGO:
				this.game.inputHandler = new TitleMenuScene(this.game, null);
				break;
			case EVT_GAME1:
				this.game.inputHandler = new BubbleGameScene(this.game, null);
				break;
			case EVT_GAME2:
				this.game.inputHandler = new BubbleGameScene(this.game, null);
				break;
			case EVT_EVENT:
				this.game.inputHandler = new LogoScene(this.game, null);
				break;
			}
			totalTime = 0;
			loopState = 1;

		}

	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	public final void pause() {
		if (!this.paused) {
			synchronized (this.holder) {
				if (this.game.inputHandler != null) {
					this.game.inputHandler.pause();
				}
				loopState = 0;
			}
			this.paused = true;
		}
	}

	public final void resumeLoop() {
		if (this.paused) {
			synchronized (this.holder) {
				if (this.game.inputHandler != null) {
					this.game.inputHandler.resume();
				}
				loopState = 1;
			}
			this.paused = false;
		}
	}

	/**
	 * runFinalizationSync runs pending finalizers, such as BitmapSprite's bitmap recycle, before
	 * the next scene is built; a dispose failure is only logged.
	 */
	public final void switchScene() {
		synchronized (this.holder) {
			if (this.game.inputHandler != null) {
				try {
					this.game.inputHandler.dispose();

					System.gc();
					VMRuntime.getRuntime().runFinalizationSync();
				} catch (Exception e) {
					Log.d(this.game.inputHandler + "End Scene error", "e ="
							+ e);
				}
			}
			this.game.inputHandler = null;
			// inputHandler is null here, so only nextEvent decides: a real event builds the next
			// scene, otherwise the loop stops.
			boolean hasNext = (this.game.inputHandler == null)
					&& (this.nextEvent != null)
					&& (this.nextEvent != GameEvent.EVT_NONE);
			if (hasNext) {
				changeEvent(this.nextEvent);
				this.nextEvent = null;
				System.gc();
			} else {
				this.running = false;
			}
		}
	}

	@Override
	public final void finalize() {
		System.out.println("------------end finally mem");
	}

	@Override
	public final void run() {
		// Binds the first locked canvas to the back buffer's bitmap and posts it once before
		// looping.
		Canvas canvas = this.holder.lockCanvas();
		if (canvas != null) {
			canvas.setBitmap(this.backBuffer.bitmap);
			this.holder.unlockCanvasAndPost(canvas);
		}
		while (this.running) {

			try {
				// lockCanvas may return null while the surface is unavailable. The frame is then
				// drawn but not posted, and the finally block posts only a non-null canvas.
				canvas = this.holder.lockCanvas(null);

				synchronized (this.holder) {

					this.frameStart = System.currentTimeMillis();
					if (!paused) {
						if (loopState > 0) {
							Scene scene = this.game.inputHandler;
							// apply the queued touch events to the key states
							while (scene.events.size() > 0) {
								TouchEvent event = (TouchEvent) scene.events.get(0);
								int x = event.x;
								int y = event.y;
								scene.game.assets.count++;
								// Action 0 sets key 0 as the tap point and key 1 as the drag point
								// and enables dragging; 1 records key 2 and ends dragging; 2 moves
								// key 1 only while dragging.
								switch (event.action) {
								case 0:
									scene.game.assets.keys[0].value = x;
									scene.game.assets.keys[0].y = y;
									scene.game.assets.keys[0].pressed = true;
									scene.game.assets.keys[1].value = x;
									scene.game.assets.keys[1].y = y;
									scene.game.assets.enabled = true;
									scene.game.assets.keys[1].pressed = true;
									break;
								case 1:
									scene.game.assets.keys[2].value = x;
									scene.game.assets.keys[2].y = y;
									scene.game.assets.keys[2].pressed = true;
									scene.game.assets.keys[1].pressed = false;
									scene.game.assets.enabled = false;
									break;
								case 2:
									if (scene.game.assets.enabled) {
										scene.game.assets.keys[1].value = x;
										scene.game.assets.keys[1].y = y;
										scene.game.assets.keys[1].pressed = true;
									}
									break;
								default:
									break;
								}
								// Removing by object after reading index 0 drains the queue front
								// to back.
								scene.events.remove(event);
							}

							// The one-shot presses in keys 0 and 2 are cleared, then the
							// screenWidth by screenHeight back buffer is scaled to the view size.
							if (this.game.inputHandler.isFinished()) {
								if (this.game.assets.keys[0].pressed) {
									this.game.assets.keys[0].pressed = false;
								}

								this.game.assets.keys[2].pressed = false;

								if (canvas != null) {
									canvas.drawBitmap(this.backBuffer.bitmap,
											new Rect(0, 0,
													GameView.screenWidth,
													GameView.screenHeight),
											new Rect(0, 0, this.game.viewWidth,
													this.game.viewHeight),
											this.backBuffer.paint);
								}

							}
						}

						this.lastTime = System.currentTimeMillis();
						// Example: 12 ms of work sleeps 21 ms and records 33, while 50 ms records
						// 50 with no sleep, so the loop runs at about 30 frames per second at
						// most.
						frameMillis = (int) (this.lastTime - this.frameStart);
						if (frameMillis < 33) {
							sleep(33 - frameMillis);
							frameMillis = 33;
						}

						if (frameMillis <= 0) {
							frameMillis = 1;
						}
						totalTime += frameMillis;
					} else
						Thread.yield();

				}
			} catch (Exception e) {
				// Any frame failure is logged and ends the loop; the finally block still posts the
				// canvas.
				this.running = false;
				Logger.getLogger(toString())
						.log(Level.SEVERE, null, e);
			} finally {
				if (canvas != null) {
					this.holder.unlockCanvasAndPost(canvas);

				}

			}

		}
	}
}

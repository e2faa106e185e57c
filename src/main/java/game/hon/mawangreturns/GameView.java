/*
 * SurfaceView that owns the game's shared objects, built in the constructor: settings loaded from
 * the database, key pad, sprite table, sound manager and socket client. initGame fixes a 480x800
 * logical screen and derives scale factors from the real layout. It also creates the two
 * renderers, which surfaceChanged hands to the static GameLoop before starting or resuming it.
 * Touches are scaled to logical coordinates and queued on the current scene. destroy tears down
 * the sprite, sound and network objects once.
 */
package game.hon.mawangreturns;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GameView extends SurfaceView implements SensorEventListener , SurfaceHolder.Callback{
	public SpriteRenderer backBuffer;
	public SpriteRenderer frontBuffer;

	public Context context;
	public ObjectPool pool;
	public SpritePool spritePool;
	/**
	 * Static, so every GameView shares one loop thread; each constructor call replaces it, and
	 * surfaceDestroyed leaves it null.
	 */
	public static GameLoop thread;
	/**
	 * Logical screen size; initGame sets it to 480x800 whatever the device, and touch and view
	 * sizes are scaled against it.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;

	public int viewWidth;
	public int viewHeight;
	
	public int level;
	public MainGame mainGame;
	 
	
	SensorManager sensorManager ;
	Sensor accelerometer;
	/**
	 * Device pixels per logical pixel on each axis; onTouchEvent divides raw coordinates by these.
	 */
	private float scaleX;
	private float scaleY;
	public SineEasing easing;
	private SurfaceHolder holder;
	public static SaveDbAdapter database;
	public static Random random = new Random(System.currentTimeMillis());
	
	private boolean running = true;
	
	public SaveData settings;
	public SoundManager soundManager;
	public SpriteTable effects;
	public KeyPad assets;
	Scene inputHandler;
	
	public SocketClient netWorker = null;
	
	static {
		new Random();
	}

	public GameView(Context context,
			AttributeSet attrs, MainGame game) {
		super(context, null);
		
		this.context = context;
		this.mainGame = game;
		
		holder = getHolder();
		holder.addCallback(this);
		
		settings = new SaveData();
		
		assets = new KeyPad();
		thread = new GameLoop(getHolder(), this);
		effects = new SpriteTable();
		new RandomHolder();
		easing = new SineEasing();
		soundManager = new SoundManager(this.context, this.thread);
		
		database = new SaveDbAdapter(context, "mawang");
		database.open();
		
		try{
			// When load returns 0, defaults are filled in and saved: zero sessions, rate 1, level
			// 1, zero coins and stars, empty name.
			if(database.load(settings) == 0L){
				Log.d("View", "db init" + settings.rankList);
				settings.sessions = 0;
				settings.rate = 1;
				settings.level = 1;
				settings.coins = settings.stars = 0;
				settings.playerName = "";
				database.save(settings);
			}
		}catch(Exception ex){
			Logger.getLogger(GameView.class.getName()).log(Level.SEVERE, null, ex);
		}
		database.dbHelper.close();
		netWorker = new SocketClient();
		
		// rate doubles as the sound switch: only rate 1 enables it, and SoundManager.playSound
		// also checks musicEnabled before playing an effect.
		if (settings.rate == 1) {
			soundManager.musicEnabled = true;
		} else {
			soundManager.musicEnabled = false;
		}
		
		
		
		setDrawingCacheEnabled(true);

		new TableInitializer(this);

		Log.d(toString(), "INIT ");		
	}

	public final void destroy() {
		if (running) {
			if(thread != null){
				thread.switchScene();
			}

			synchronized (holder) {
				
				if (this.effects != null) {
					SpriteTable effects = this.effects;
					// Releases a fixed 100 sprite-table entries, so cachedSprites must have at
					// least 100 slots.
					for (int i = 0; i < 100; i++) {
						effects.releaseSprite(i);
						effects.cachedSprites[i] = null;
					}
					effects.consumed = false;
					this.effects = null;
				}
				
				
				// Each SoundThread is reset, which stops its track and zeroes its loops and state,
				// before the arrays that hold the threads and tracks are dropped.
				if (soundManager != null) {
					SoundManager sound = soundManager;
					if (sound.soundCache != null) {
						sound.soundCache.clear();
					}
					sound.soundCache = null;
					if (sound.music != null) {
						sound.music.release();
					}
					sound.music = null;
					if (sound.audioManager != null) {
						sound.audioManager.unloadSoundEffects();
					}
					sound.audioManager = null;
					for (int i = 0; i < sound.maxTracks; i++) {
						if (sound.threads[i] != null) {
							sound.threads[i].reset();
						}
						sound.tracks[i] = null;
						sound.threads[i] = null;
					}
					sound.tracks = null;
					sound.threads = null;
					if (sound.trackStates != null) {
						sound.trackStates = null;
					}
					Log.d("snd end", "del ed");
					soundManager = null;
				}
				
				if (this.netWorker != null) {
					SocketClient netWorker = this.netWorker;
					Log.d("JNET" + null, "end");
					netWorker.messages.clear();
					netWorker.messages = null;
					this.netWorker = null;
				}
				
			}

			if (frontBuffer != null) {
				frontBuffer.release();
			}
			frontBuffer = null;

			if (backBuffer != null) {
				backBuffer.release();
			}
			backBuffer = null;

			easing = null;
			running = false;
		}
	}

	/**
	 * Records the physical view size and recomputes scale against the logical screen size, which
	 * must already be nonzero for finite factors.
	 */
	public final void setSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		
		scaleX = (float) viewWidth / screenWidth;
		scaleY = (float) viewHeight / screenHeight;
		
		Log.d(toString(), width + "_INIT_" + height );
	}
	
	public final void initGame() {
		System.gc();
		
		// The layout size is read first as the physical view size; only afterwards is the logical
		// screen overwritten with the fixed 480x800.
		screenWidth = this.mainGame.rootLayout.getWidth(); 
		screenHeight = this.mainGame.rootLayout.getHeight(); 
		viewWidth = screenWidth;
		viewHeight = screenHeight;
		
		screenWidth = 480;
		screenHeight = 800;
		
		Log.d("init", viewWidth +" " +viewHeight);
		
		scaleX = scaleY = 1.0f;
		// For a 720x1280 layout, scaleX = 720 / 480 = 1.5 and scaleY = 1280 / 800 = 1.6.
		scaleX = (float)viewWidth / screenWidth;
		scaleY = (float)viewHeight / screenHeight;
		
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		
		frontBuffer = new SpriteRenderer(new Canvas(), 0, 0, screenWidth,
				screenHeight);
		backBuffer = new SpriteRenderer(new Canvas(), 0, 0, screenWidth,
				screenHeight);

		frontBuffer.setContext(this.context);
		backBuffer.setContext(this.context);
		
		// Filtering on the front renderer is enabled only while settings.sessions is 0, the value
		// the constructor's defaults write.
		if (settings.sessions == 0) {
			frontBuffer.setFilter(true);
		}else{
			frontBuffer.setFilter(false);
		}
		pool = new ObjectPool(frontBuffer);
		spritePool = new SpritePool();
		
		running = true; 
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {
			event.sensor.getType();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Converts device pixels to logical coordinates: with scaleX 1.5, a touch at x = 300
		// becomes 200.
		int touchX = (int) (event.getX() / this.scaleX);
		int touchY = (int) (event.getY() / this.scaleY);

		if (this.inputHandler != null) {
			TouchEvent tEvent = new TouchEvent(event.getAction(), touchX, touchY);
			// Events are queued for the scene to consume, and true is returned so every touch is
			// consumed even while no scene is set.
			inputHandler.events.add(tEvent);
		}

		return true;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(this.toString(), "Change"+MainGame.activityState);
		
		if(MainGame.activityState == 0){
			// A missing or finished thread is replaced by a new GameLoop, since a Java Thread
			// cannot be started twice. A live thread is only resumed if paused, and then the
			// method returns.
			if (thread == null) {
				thread = new GameLoop(getHolder(), this);
			} else {
				if (!thread.isAlive()) {
					thread = null;				
					thread = new GameLoop(getHolder(), this);
				}else{
					if(thread.paused){
						thread.resumeLoop();
						thread.setRunning(true);
					}
					return;
				}
			}
			
			
			thread.backBuffer = this.backBuffer;
			thread.frontBuffer = this.frontBuffer;
			// Reaching here means a new GameLoop was just created, so start() runs on a fresh
			// thread; if it already reports running, it is only resumed.
			if (thread.paused) {
				thread.resumeLoop();
				thread.setRunning(true);
				thread.start();
			} else {
				if (!thread.running) {
					thread.setRunning(true);
					thread.start();
					thread.changeEvent(thread.currentEvent);
				} else {
					System.out.println("what????");
					thread.resumeLoop();
				}
			}
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(this.toString(), "Create");

		MainGame.activityState = 0;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(this.toString(), MainGame.activityState+"__Destroy" + thread);
		boolean retry = true;
		// Clearing running asks the loop to finish, and join then blocks until it exits. A null
		// thread makes join throw, and the catch ends the loop the same way, so thread is null
		// afterwards in every case.
		while (retry) {
			try {
				if (thread != null) {
					if (thread.isAlive()) {
						thread.running = false;
						System.gc();
						Log.d(this.toString(), "thread close" + thread);
					}
					if (thread.isAlive()) {
						System.out.println("th live!!!. ^^;");
					} else {
						thread.running = false;
						System.gc();
						Log.d(this.toString(), "thread close" + thread);
					}
				}
				thread.join();
				retry = false;
				thread = null;
			} catch (Exception e) {
				retry = false;
				thread = null;
			}finally{
					thread = null;
			}
		}
	}

}

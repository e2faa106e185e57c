/*
 * Runs one bubble-shooter scene on an Android canvas. The constructor loads every bitmap,
 * animation and the round layout, and the game loop then calls isFinished once per frame.
 * isFinished switches on the state field to draw and advance the logo fade, the title slide-in,
 * play, pause, end and clear screens into backLayer. During play, keys[1] of game.assets steers
 * the aim, keys[2] fires or opens the pause dialog, and keys[4] carries a touched sprite's code
 * that process stores and the pause state reads. The inherited timer and active fields drive every
 * timed animation, and each state change resets them.
 */
package game.hon.mawangreturns;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

/**
 * game, backLayer, frontLayer, timer and active are used here but not declared, so they come from
 * Scene or its ancestors.
 */
public class BubbleGameScene extends Scene {
	

	/**
	 * Five x,y pairs offset from the horizontal centre and the bottom edge. Field initializers run
	 * once per construction, so these points use the GameView screen values as they stood when the
	 * scene was built.
	 */
	int[][] launcherPositions = { { GameView.centerX - 143, GameView.screenHeight - 42 }, { GameView.centerX - 75, GameView.screenHeight - 47 }, { GameView.centerX, GameView.screenHeight - 26 }, { GameView.centerX + 74, GameView.screenHeight - 38 }, { GameView.centerX + 138, GameView.screenHeight - 29 } };
	/** 버블 코인 경로 */
	private float bubbleTrail[][] = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, {  0, 0 },{ 0, 0}  };
	/** 버블 코인 경로 재계산 여부 flag */
	private boolean trailDirty = true;
	/**
	 * Each level table holds rows of bubble cells. loadResources passes element 1 and then element
	 * 0 of every row to objectList.setSprite, and it reads no other entries. The other level
	 * tables, up to layoutLevel5 with three rows, follow the same shape.
	 */
	private int[][] layoutLevel0 = {{1, 1, 3, 1, 1, 1, 1, 1, 0, 3, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0},
                {1, 1, 3, 1, 1, 1, 3, 1, 0, 3, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
	// LV 1
	private int[][] layoutLevel1 = {{3, 1, 1, 3, 1, 1, 1, 1, 0, 1, 1, 3, 1, 1, 3, 1, 0, 1, 1, 1, 3, 1, 1, 0, 0, 0, 0, 2, 1, 2, 0, 0,
                0, 0, 0, 3, 1, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0},
                {1, 1, 1, 3, 1, 1, 1, 1, 0, 1, 1, 3, 1, 1, 3, 1, 0, 1, 1, 1, 3, 1, 1, 0, 0, 0, 0, 2, 1, 2, 0, 0, 0, 0,
                0, 3, 1, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
	// LV 2
	private int[][] layoutLevel2 = {{1, 1, 1, 1, 1, 1, 1, 1, 0, 3, 1, 1, 1, 1, 1, 1, 3, 1, 1, 2, 2, 1, 1, 1, 0, 1, 1, 1, 1, 3, 1, 1,
                1, 1, 2, 1, 1, 2, 1, 1, 0, 1, 2, 1, 0, 1, 2, 1, 1, 1, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0},
                {1, 1, 1, 1, 1, 1, 1, 3, 0, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1, 0, 1, 3, 1, 1, 1, 1, 1, 1, 1,
                2, 1, 1, 2, 1, 1, 0, 1, 2, 1, 0, 1, 2, 1, 1, 1, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
	// LV 3
	private int[][] layoutLevel3 = {{2, 2, 1, 1, 1, 1, 2, 2, 0, 1, 1, 1, 3, 1, 1, 1, 1, 2, 1, 1, 1, 1, 2, 1, 0, 1, 1, 1, 1, 3, 1, 1,
                1, 2, 2, 1, 1, 2, 2, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0},
                {2, 2, 1, 3, 1, 1, 2, 2, 0, 1, 3, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 3, 2, 1, 0, 3, 1, 1, 1, 1, 1, 1, 1, 2,
                2, 1, 1, 2, 2, 1, 0, 1, 3, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
	// LV 4
	private int[][] layoutLevel4 = {{1, 1, 1, 2, 2, 1, 1, 3, 0, 2, 1, 1, 1, 3, 1, 2, 1, 1, 3, 1, 1, 1, 1, 1, 0, 1, 2, 1, 1, 1, 2, 1,
                1, 1, 0, 0, 0, 0, 1, 1, 0, 1, 2, 0, 0, 0, 2, 1, 1, 1, 0, 0, 0, 0, 1, 1, 0, 1, 2, 0, 0, 0, 2, 1, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0},
                {3, 1, 1, 2, 2, 1, 1, 1, 0, 2, 3, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 3, 1, 0, 1, 2, 1, 1, 1, 2, 1, 1, 1,
                0, 0, 0, 0, 1, 1, 0, 1, 2, 0, 0, 0, 2, 1, 1, 1, 0, 0, 0, 0, 1, 1, 0, 1, 2, 0, 0, 0, 2, 1, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
	// LV 5
	private int[][] layoutLevel5 = {{3, 1, 2, 2, 2, 2, 1, 1, 0, 1, 1, 2, 2, 2, 3, 1, 1, 1, 1, 2, 2, 1, 1, 1, 0, 2, 1, 1, 2, 1, 1,
                2, 2, 1, 1, 1, 1, 1, 2, 2, 0, 2, 1, 1, 1, 1, 1, 2, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 2, 1, 0, 0, 0, 0,
                1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0},
                {1, 1, 2, 2, 2, 2, 3, 1, 0, 3, 1, 2, 2, 2, 1, 1, 1, 1, 3, 2, 2, 1, 1, 1, 0, 2, 1, 1, 2, 1, 1, 2, 2, 1,
                1, 1, 1, 1, 2, 2, 0, 2, 1, 1, 1, 1, 1, 2, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 2, 1, 0, 0, 0, 0, 1, 0, 0,
                1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {1, 1, 2, 2, 2, 2, 1, 3, 0, 1, 1, 2, 2, 2, 1, 3, 1, 1, 1, 2, 2, 1, 3, 1, 0, 2, 1, 3, 2, 1, 1, 2, 2, 1,
                1, 1, 1, 1, 2, 2, 0, 2, 1, 1, 1, 1, 1, 2, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 2, 1, 0, 0, 0, 0, 1, 0, 0,
                1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
	
	/**
	 * The screen isFinished draws each frame. Entering pause copies it into stateBeforePause so
	 * that cancelling can return to it.
	 */
	public GameState state;
	/**
	 * nextRound increments it and derives bonusPoints from it. It appears in the HUD and is stored
	 * with submitted scores as "LV n".
	 */
	int round;
	/**
	 * The final score shown on the clear screen. It is copied from scoreCounter.targetScore once
	 * the result panel finishes growing.
	 */
	private int score;
	/**
	 * Shown in the HUD beside the score label. When the effect loop finds it at zero or below,
	 * nextRound runs.
	 */
	int bonusPoints;
	/**
	 * Reset to zero at game start and on every frame a waiting bubble is pinned to the launch
	 * point.
	 */
	private int combo;
	/**
	 * Milliseconds since the last shot. Below 700 the reload animation plays and touches cannot
	 * fire; a shot sets it back to 0.
	 */
	private int shotTimer;
	/**
	 * Set to "BONUS" each time a new game starts after the title.
	 */
	String bonusText;
	
	/**
	 * Drawn under the cannon on the logo screen; Cannon reads it through its context to pick its
	 * two starting frames.
	 */
	Animation frameSprite;

	/**
	 * Builds the scene: it creates the callback and the two-slot button array, then calls enter
	 * before loadResources. loadResources uses game and backLayer throughout.
	 */
	public BubbleGameScene(GameView pMe, Handler callerHandler) {
		String[] strKeyword = { "NVMS", "SUPEX", "수펙스컴퍼니", "베터컴퍼니", "KPI", "CbA", "패기", "NV벨류스", "캔미팅", "KPI", "CR", "KFS", "동적요소" };
		String[] strKeywordM = { 
				"NV의 경영철학과 이를 현실 경영에서 구현하는 방법론으로 구성되어 있으며, 기업경영에 현실적으로 꼭 필요하다고 판단되는 내용을 중심으로 정리한 NV 구성원 모두가 합의하고 공유하는 경영관리체계.(서문)", 
				"Super Excellent 수준을 말하며, 인간의 능력으로 도달할 수 있는 최고의 수준이다.(경영기본이념)",
				"회사가 지향하는 궁극적인 모습을 의미하는 것으로, '최고의 경쟁력을 지속적으로 보유하고 장기적 생존조건을 확보하여 영구히 존속, 발전해 나가는 회사'를 SUPEX Company라고 한다.",
				"Better Company는 우리에게 주어진 시간과 가용자원을 고려하여 설정하고 재무성과나 사업구조, SUPEX 추구환경 등을 종합적으로 살펴서 전략적으로 중요한 분야들을 한 단계 발전시키는 것을 말함.",
				"Better Company 목표의 달성 정도를 파악할 수 있으려면 KPI를 설정하고 지속적으로 점검해 나가야 한다.",
				"Better Company 목표 설정 시 한 단계 높은 수준이란 주어진 시간과 가용자원 한도 내에서 달성하여야 할 Super Excellent 수준을 말한다.CbA는 이것에 대한 영문 약자다.",
				"NV 구성원의 패기는 일과 싸워서 이기는 기질을 말한다.",
				"NV의 모든 구성원이 공유하여 행동과 의사결정의 기준으로 삼아야 하는 것으로서, NV 경영철학에 대한 확신과 열정을 가지고 자발적, 의욕적으로 SUPEx를 추구하는 것",
				"조직 구성원들이 가능한 한 일상의 업무 활동으로부터 독립된 장소에서 수시로 정해진 경영과제에 대하여 격의 없이 자유롭게 논의하는 회합이다.",
				"KPI의 3가지 중요한 의미는 전략 실행, 배분의 근거, 평가와 보상의 기준을 말함.",
				"이해관계자의 기대와 요구를 정확히 파악하고, 이해관계자에게 우리가 뜻하는 바를 올바르게 알림으로써 경영에 도움이 되는 관계를 형성하는 것이다.",
				"KFS란, Key Factor for Success의 준말이며, Better Company의 목표 달성을 위해 개인 및 단위조직이 해야 할 가장 핵심이 되는 과제나 일을 말한다.",
				"구성원의 자발적, 의욕적 두뇌활용 극대화를 위해 실천해야 할 내용으로 사람과 사람 사이 또는 조직 분위기 등으로 존재함"
				};
		callback = new GameScreen(this);
		buttonImages = new BitmapSprite[2];

		// Created here so that game start and dispose can clear it.
		pendingObjects = new ArrayList<>();

		enter(pMe);
		loadResources();

	}

	/**
	 * Loaded in loadResources from the dots frame data and sheet.
	 */
	Animation floatingDigits;
	private BitmapSprite buttonImage;
	private BitmapSprite shadowImage;
	private BitmapSprite trailImage;

	/**
	 * Copies the front layer bitmap to the renderer's canvas at the origin, then writes the stage
	 * label, round, score label and bonusPoints in black, centred at the top. GAME_START,
	 * GAME_START1 and GAME_MAIN use it as the first draw of each frame.
	 */
	private void drawHud(SpriteRenderer pRenderer) {

		pRenderer.canvas.drawBitmap(frontLayer.bitmap, 0, 0, pRenderer.paint);
		pRenderer.setColor(Color.BLACK);
		pRenderer.setTextSizeScale(15, 1);
		pRenderer.drawText(game.context.getString(R.string.stagenum) + " " + round + " " + game.context.getString(R.string.score) + " " + bonusPoints, GameView.centerX, 0, 1);
	}

	/** 버블 코인 경로를 하나씩 재계산 및 그린다. */
	private void drawTrail(SpriteRenderer pRenderer) {

		// Slots 1 to 9 each hold the aim point after another 50 unit steps from the launch point
		// (launchX, launchY); slot 0 is never written. At aimAngle 0 the points run straight up at
		// launchY - 50, -100, ... -450. At aimAngle 30 each slot moves 25 right and 43.3 up.
		if (trailDirty) {
			// The walk moves one unit at a time, so a wall check runs after every step and a
			// bounce can happen partway through a 50-unit slot.
			float localCurrentX;
			float localCurrentY;
			float localSpeedX;
			float localSpeedY;

			// aimAngle is in degrees from vertical, positive to the right. The step is a unit vector,
			// and y is negated because screen y grows downward.
			localSpeedX = (float) Math.sin(Math.toRadians(bubbleField.aimAngle));
			localSpeedY = (float) -Math.cos(Math.toRadians(bubbleField.aimAngle));

			localCurrentX = bubbleField.launchX;
			localCurrentY = bubbleField.launchY;
			
			// Slot i is the point reached after 50 * i units of travel along the bounced path.
			// Every slot is rebuilt from the launch point on each pass.
			for (int i = 1; i < 10; i++) {

				for (int j = 50; j > 0; j--) {
					localCurrentX += localSpeedX;
					localCurrentY += localSpeedY;

					// bounce off the side walls of the field
					if (localCurrentX - (bubbleField.cellSize / 2) < bubbleField.fieldLeft) {
						// The clamp keeps the bubble's edge, half a cellSize from its centre, on
						// the wall. With fieldLeft 20 and cellSize 40, a point at x 35 fails the
						// test because 35 - 20 < 20, so it is set back to 40 and the x speed is
						// reversed. Only x is reflected; no top bound is checked, so y keeps
						// falling.
						localCurrentX = bubbleField.fieldLeft + (bubbleField.cellSize / 2);
						localSpeedX = -localSpeedX;
					} else {
						if ((localCurrentX + (bubbleField.cellSize / 2)) > bubbleField.fieldRight) {
							localCurrentX = bubbleField.fieldRight - (bubbleField.cellSize / 2);
							localSpeedX = -localSpeedX;
						}
					}
				}
				bubbleTrail[i][0] = localCurrentX;
				bubbleTrail[i][1] = localCurrentY;
			}
			trailDirty = true;
		}

		// Only slots 2 to 9 are drawn, so the point 50 units from the launcher is computed but not
		// shown.
		for (int i = 2; i < 10; i++) {
			pRenderer.drawAligned(trailImage, bubbleTrail[i][0], bubbleTrail[i][1], 5);
		}

	}

	
	/**
	 * Cleared to 0 when a game starts after the title.
	 */
	int pendingBonus = 0;
	/**
	 * Shots remaining in the round. Game start sets it to maxShots (5), and both the timed shot
	 * and the touch shot decrement it. A touch fires only while it is above zero.
	 */
	int shotsLeft;
	int maxShots;

	/**
	 * Sets state to GAME_LOGO with active true and reads the saved settings. It then creates the
	 * helper objects and every bitmap and animation, and fills the layout table. Last, it applies
	 * any pending resumeState, places the cannon and launch point, and starts the main music.
	 */
	private void loadResources() {
		state = GameState.GAME_LOGO;
		active = true;

		// Opens the database, reads it into game.settings, then closes the helper; dispose uses
		// the same three steps to save.
		GameView.database.open();
		GameView.database.load(game.settings);
		GameView.database.dbHelper.close();
		// round is 0 from here, so the layout switch below always takes its case 0 branch.
		round = 0;
		score = 0;

		// Each helper gets the scene so it can read the scene's fields. StageLink is built without
		// keeping a reference here.
		flagPanel = new FlagPanel(this);

		timerGauge = new Energy(this);
		scoreCounter = new ScoreDisplay(this, GameView.screenWidth - 20, 10);
		new StageLink(this);
		cannon = new Cannon(this);

		// The logo is loaded with a null pool, unlike the other bitmaps, and it is the only one
		// dispose calls release on.
		logoImage = backLayer.loadBitmap(R.drawable.logo, null);

		titleImage = backLayer.loadBitmap(R.drawable.title, game.spritePool);
		bottomBanner = backLayer.loadBitmap(R.drawable.banner, game.spritePool);
		trailImage = backLayer.loadBitmap(R.drawable.button, game.spritePool);
		skyImage = backLayer.loadBitmap(2130837536, game.spritePool);
		buttonImage = backLayer.loadBitmap(2130837552, game.spritePool);
		
		// Each Animation pairs frame data from loadResourceData, kept in game.pool, with a sprite
		// sheet from game.spritePool. dispose empties both pools.
		bottomSprite = backLayer.newAnimation();
		bottomSprite.data=backLayer.loadResourceData(R.drawable.score2, game.pool);
		bottomSprite.sheet = backLayer.loadBitmap(R.drawable.cur_b, game.spritePool);
		flagMarks = backLayer.newAnimation();
		flagMarks.data = backLayer.loadResourceData(R.drawable.cannon_1, game.pool);
		flagMarks.sheet = backLayer.loadBitmap(R.drawable.arrow, game.spritePool);
		resultBanner = backLayer.newAnimation();
		resultBanner.data = backLayer.loadResourceData(R.drawable.font, game.pool);
		resultBanner.sheet = backLayer.loadBitmap(R.drawable.font_bm, game.spritePool);
		floatingDigits = backLayer.newAnimation();
		floatingDigits.data = backLayer.loadResourceData(R.drawable.dots, game.pool);
		floatingDigits.sheet = backLayer.loadBitmap(R.drawable.dots_bm, game.spritePool);
		frameSprite = backLayer.newAnimation();
		frameSprite.data = backLayer.loadResourceData(R.drawable.frame_mask, game.pool);
		frameSprite.sheet = backLayer.loadBitmap(R.drawable.frame, game.spritePool);
		backLayer.loadBitmap(R.drawable.cur_a, game.spritePool);
		backLayer.loadBitmap(R.drawable.cur_c, game.spritePool);
		gaugeIcon = backLayer.newAnimation();
		gaugeIcon.data = backLayer.loadResourceData(R.drawable.help, game.pool);
		gaugeIcon.sheet = backLayer.loadBitmap(R.drawable.help_bm, game.spritePool);
		// Eight slots. Indexes 0 to 5 share one frame data set and take sheets at consecutive
		// resource ids starting at dot_cs1_bm, so those six sheets must stay adjacent in the
		// generated ids. Slots 6 and 7 share one sheet with different frame data.
		bubbleSprites = new Animation[8];
		for (int i = 0; i < 6; i++) {
			bubbleSprites[i] = backLayer.newAnimation();
			bubbleSprites[i].data = backLayer.loadResourceData(R.drawable.dot_cs, game.pool);
			bubbleSprites[i].sheet = backLayer.loadBitmap(R.drawable.dot_cs1_bm + i, game.spritePool);

		}
		bubbleSprites[6] = backLayer.newAnimation();
		bubbleSprites[6].data = backLayer.loadResourceData(R.drawable.dot_rainbow1, game.pool);
		bubbleSprites[6].sheet = backLayer.loadBitmap(R.drawable.background_b, game.spritePool);

		bubbleSprites[7] = backLayer.newAnimation();
		bubbleSprites[7].data = backLayer.loadResourceData(R.drawable.dot_rainbow2, game.pool);
		bubbleSprites[7].sheet = backLayer.loadBitmap(R.drawable.background_b, game.spritePool);

		scoreDigits = backLayer.newAnimation();
		scoreDigits.data = backLayer.loadResourceData(R.drawable.hc_mascot, game.pool);
		scoreDigits.sheet = backLayer.loadBitmap(R.drawable.mans, game.spritePool);

		shadowImage = backLayer.loadBitmap(R.drawable.shadow, game.spritePool);
		backLayer.loadBitmap(R.drawable.header, game.spritePool);
		footerImage = backLayer.loadBitmap(R.drawable.cur_coin_h, game.spritePool);

		bubbleField = new BubbleField(this, 10, 15);

		objectList = new LayoutTable(this);
		
		// load object layout
		switch (round) {
		case 0:
			for (int i = 0; i < layoutLevel0.length; i++) {
				objectList.setSprite(layoutLevel0[i][1], layoutLevel0[i][0]);
			}
			break;
		case 1:
			for (int i = 0; i < layoutLevel1.length; i++) {
				objectList.setSprite(layoutLevel1[i][1], layoutLevel1[i][0]);
			}
			break;
		case 2:
			for (int i = 0; i < layoutLevel2.length; i++) {
				objectList.setSprite(layoutLevel2[i][1], layoutLevel2[i][0]);
			}
			break;
		case 3:
			for (int i = 0; i < layoutLevel3.length; i++) {
				objectList.setSprite(layoutLevel3[i][1], layoutLevel3[i][0]);
			}
			break;
		case 4:
			for (int i = 0; i < layoutLevel4.length; i++) {
				objectList.setSprite(layoutLevel4[i][1], layoutLevel4[i][0]);
			}
			break;
		case 5:
			for (int i = 0; i < layoutLevel5.length; i++) {
				objectList.setSprite(layoutLevel5[i][1], layoutLevel5[i][0]);
			}
			break;

		}

		// a pending loop counter selects the state to start in
		if (GameView.thread.resumeState != 0) {
			active = true;
			timer = 0;
			
			// The number is matched against each GameState ordinal; if none matches, state stays
			// GAME_LOGO. resumeState is cleared afterwards so the next load starts normally.
			int k = GameView.thread.resumeState;
			for (int i = 0; i < GameState.copyValues().length; i++) {
				if (GameState.copyValues()[i].ordinal() == k) {
					state = GameState.copyValues()[i];
					break;
				}
			}
			GameView.thread.resumeState = 0;
		}

		// The launch point comes from the cannon: with screenHeight 800, y is 700, drawY is 510
		// and (launchX, launchY) is (centerX, 620). The trail, the reload animation and the shots
		// all measure from launchX and launchY.
		cannon.x = GameView.centerX;
		cannon.y = GameView.screenHeight - 100;
		cannon.drawX = GameView.centerX;
		cannon.drawY = cannon.y - 115 - 75;

		// The launch point must be set after the cannon fields because it is copied from drawX and
		// drawY.
		bubbleField.launchX = cannon.drawX;
		bubbleField.launchY = cannon.drawY + 110;

		game.soundManager.playMusic(R.raw.main);
		game.soundManager.restartMusic(true);
	}

	/**
	 * Advances to the next round. It also reprices bonusPoints and, from round 2 on, can move 500
	 * out of the gauge energy.
	 */
	private void nextRound() {
		round++;
		// round * 50 plus 15 for every full pair of rounds: round 1 gives 50, round 2 gives 100 +
		// 15 = 115, and round 3 gives 150 + 15 = 165.
		bonusPoints = round * 50 + ((round / 2) * 15);

		// From round 2 on, an energy above 1000 loses 500, shown as a "500" text 200 px right of
		// and 100 px above the launch point. The front layer is then repainted with scene type 0.
		if (round > 1) {
			if (timerGauge.energy > 1000) {
				timerGauge.addEnergy(-500);
				bubbleField.addText("500", bubbleField.launchX + 200, bubbleField.launchY - 100, 500, 500, 1);
			}
			drawScene(frontLayer, 0);
		}
	}
	
	/**
	 * Records a touch for the pause screen. Only when keys[4] is not already pressed does it clear
	 * the keys[0] press, mark keys[4] pressed and store the sprite's id as its code. Later touches
	 * are ignored until GAME_PAUSE handles keys[4] and clears it.
	 */
	@Override
	public final void process(Sprite pTouchedSprite) {
		if (!game.assets.keys[4].pressed) {
			game.assets.keys[0].pressed = false;
			game.assets.keys[4].pressed = true;
			game.assets.keys[4].code = pTouchedSprite.spriteId;
		}
	}

	/**
	 * Paints a full still frame into pRenderer, mostly into frontLayer, which other states copy as
	 * their background. Type 0 draws the fill, logo, sky, banner, title, shadow and the corner
	 * button. Type 1 swaps the button for the HUD text, and type 2 swaps it for the footer, bottom
	 * sprite, flag panel and score counter. Any other type draws nothing.
	 */
	final void drawScene(SpriteRenderer pRenderer, int sceneType) {

		if (sceneType == 0) {
			pRenderer.setColor(Color.BLACK);
			pRenderer.fillRect(0, 0,
					GameView.screenWidth, GameView.screenHeight);

			// Later draws cover earlier ones, so the shadow and the button lie over the title.
			pRenderer.drawAlignedInt(logoImage, GameView.centerX, 0,
					1);
			pRenderer.drawAlignedInt(skyImage, GameView.centerX, 0,
					1);

			pRenderer.drawAlignedInt(
					bottomBanner,
					GameView.centerX,
					GameView.screenHeight,
					9);
			pRenderer
					.drawAlignedInt(titleImage, GameView.centerX,
							GameView.screenHeight,
							9);
		
			pRenderer.drawAlignedInt(shadowImage, GameView.centerX,
					0, 1);
			// Anchored at the bottom-right corner. The pause touch test in GAME_START covers the
			// last 75 px by 70 px of that corner.
			pRenderer.drawAlignedInt(
					buttonImage,
					GameView.screenWidth
							- 1,
					GameView.screenHeight
							- 1,
					10);

		} else if (sceneType == 1) {
			pRenderer.setColor(Color.BLACK);
			pRenderer.fillRect(0, 0,
					GameView.screenWidth, GameView.screenHeight);

			pRenderer.drawAlignedInt(logoImage, GameView.centerX, 0,
					1);
			pRenderer.drawAlignedInt(skyImage, GameView.centerX, 0,
					1);

			pRenderer.drawAlignedInt(
					bottomBanner,
					GameView.centerX,
					GameView.screenHeight,
					9);
			pRenderer
					.drawAlignedInt(titleImage, GameView.centerX,
							GameView.screenHeight,
							9);
		
			pRenderer.drawAlignedInt(shadowImage, GameView.centerX,
					0, 1);
			pRenderer.setColor(Color.BLACK);
			pRenderer.setTextSizeScale(15, 1);
			pRenderer.drawText(game.context.getString(R.string.stagenum) + " " + round + " " + game.context.getString(R.string.score) + " " + bonusPoints, GameView.centerX, 0, 1);
			
		
		} else if (sceneType == 2) {
			

			pRenderer.setColor(Color.BLACK);
			pRenderer.fillRect(0, 0,
					GameView.screenWidth, GameView.screenHeight);

			pRenderer.drawAlignedInt(logoImage, GameView.centerX, 0,
					1);
			pRenderer.drawAlignedInt(skyImage, GameView.centerX, 0,
					1);

			pRenderer.drawAlignedInt(
					bottomBanner,
					GameView.centerX,
					GameView.screenHeight,
					9);
			pRenderer
					.drawAlignedInt(titleImage, GameView.centerX,
							GameView.screenHeight,
							9);
			
			pRenderer.drawAlignedInt(shadowImage, GameView.centerX,
					0, 1);
			
			// Its rows 524 and 694 are fixed pixel values, unlike the parts placed from
			// screenHeight.
			pRenderer.drawRotated(footerImage, GameView.centerX,
					524, 1, GameView.centerX,
					bubbleField.launchY, 0);
			pRenderer.drawFrame(
					bottomSprite, 0, 0,
					GameView.centerX + 120,
					694 );
			
			
			flagPanel.draw(pRenderer);
			
			
			scoreCounter.draw(pRenderer);
		}
	}

	/**
	 * Draws and advances the current state into backLayer once per frame. It returns false only
	 * when a pause is requested during play or when the clear screen submits its score; every
	 * other path returns true.
	 */
	@Override
	public final boolean isFinished() {
		switch (state) {
		// Draws a blue fill and a red square and leaves state unchanged.
		case APP_INIT:
			backLayer.setColor(0xFF0033CC);
			backLayer.fillRect(0, 0,
					GameView.screenWidth, GameView.screenHeight);

			backLayer.setColor(Color.RED);
			backLayer.fillRect(0, 10, 50, 50);
			break;
		// Two phases, switched by active: a 1000 ms fade from black, then a 2000 ms slide-in of
		// the title elements.
		case GAME_LOGO:
			backLayer.drawAlignedInt(logoImage, GameView.centerX, 0,
					1);

			if (active) {
				// fade in from black
				backLayer.drawAlignedInt(bottomBanner, GameView.centerX,
						GameView.screenHeight + 100,
						9);

				backLayer.drawFrame(
						frameSprite, 0, 0,
						cannon.x, cannon.y + 100);
				backLayer.drawAlignedInt(footerImage, cannon.drawX,
						cannon.drawY + 100,
						1);
				backLayer.drawFrame(
						bottomSprite, 0, 0,
						GameView.centerX + 120,
						794);

				// The overlay alpha is 255 minus a value eased over 1000 ms with range 255, so the
				// black thins as timer grows. setAlpha(0xff) afterwards restores full opacity for
				// later draws.
				int alpha = (int) (255.0F - SineEasing.easeSine(timer,
						1000, 255));
				backLayer.setArgb(alpha, 0, 0, 0);
				backLayer.fillRect(0, 0,
						GameView.screenWidth, GameView.screenHeight);
				backLayer.setAlpha(0xff);
				timer += GameLoop.frameMillis;
				// Clearing active and timer hands over to the slide-in branch on the next frame.
				if (timer > 1000) {
					active = false;
					timer = 0;

				}
			}

			else {
				// slide the title elements into place
				backLayer.drawAlignedInt(skyImage, GameView.centerX,
						SineEasing.easeSineInt(timer,
								2000, skyImage.height)
								- skyImage.height, 1);
				backLayer.drawAlignedInt(
						bottomBanner,
						GameView.centerX,
						GameView.screenHeight
								+ 100
								- SineEasing.easeSineInt(timer,
										2000, 100),
						9);

				backLayer.drawFrame(
						frameSprite,
						0,
						0,
						cannon.x,
						cannon.y + 100
								- SineEasing.easeSineInt(timer,
										2000, 100));
				backLayer.drawAlignedInt(
						footerImage,
						cannon.drawX,
						cannon.drawY + 100
								- SineEasing.easeSineInt(timer,
										2000, 100),
						1);

				backLayer.drawFrame(
						bottomSprite,
						0,
						0,
						GameView.centerX + 120,
						794 - SineEasing.easeSineInt(timer, 2000,
								100));

				backLayer.drawAlignedInt(titleImage, GameView.centerX,
						GameView.screenHeight + 225
								- SineEasing.easeSineInt(timer,
										2000, 225),
						9);
				
				timer += GameLoop.frameMillis;

				if (timer > 2000) {
					// start the first round
					trailDirty = true;
					shotTimer = 2000;
					combo = 0;
					score = 0;
					// round is zeroed so nextRound makes it 1. The bonusPoints that nextRound sets
					// is then replaced by round * 20 + 30, which is also 50 for round 1.
					round = 0;
					nextRound();
					game.level = 1;

					Log.d("next level", "pMe.m_level" + game.level);
					pendingBonus = 0;
					bonusText = "BONUS";
					flagPanel.reset();
					bubbleField.reset();
					pendingObjects.clear();
					maxShots = 5;
					shotsLeft = maxShots;
					this.bonusPoints = round * 20 + 30;
					timerGauge.reset();

					// The arc box is 80 px square, with its top-left 40 px left of and 41 px above
					// the icon point. With centerX 240 and screenHeight 800, the icon sits at
					// (170, 588) and the arc box at (130, 547).
					Energy gauge = timerGauge;
					gauge.iconX = GameView.centerX - 70;
					gauge.iconY = GameView.screenHeight - 212;
					gauge.arcX = GameView.centerX - 70 - 40;
					gauge.arcY = GameView.screenHeight - 212 - 41;
					gauge.arcWidth = 80;
					gauge.arcHeight = 80;

					// Every counter field is zeroed before add(0) so the display restarts from
					// nothing.
					ScoreDisplay counter = scoreCounter;
					counter.temp = 0;
					counter.shownScore = 0;
					counter.divisor = 0;
					counter.targetScore = 0;
					counter.scoreDelta = 0;
					counter.digits[0] = 0;
					counter.digitCount = 0;
					counter.add(0);

					// The cannon returns to state 0, with frames 1 and 2 of frameSprite on its two
					// animations.
					cannon.state = 0;
					cannon.animA.setFrame(cannon.context.frameSprite, 1, 1);
					cannon.animB.setFrame(cannon.context.frameSprite, 2, 1);
					cannon.timer = 0;

					// Repaints the front layer with scene type 0 for states that copy it. Setting
					// active true with timer 0 starts the 3000 ms start banner at the end of
					// GAME_START.
					drawScene(frontLayer, 0);
					active = true;
					timer = 0;
					state = GameState.GAME_START;
				}
			}
			break;

		// Goes straight to GAME_START without the reset done after the title.
		case GAME_INIT:
			state = GameState.GAME_START;
			break;
		// One play frame, in order: HUD and field update, settled bubbles, cannon and panels, the
		// current bubble's reload motion and shot gauge, aiming, touch handling, the trail, burst
		// and text effects, then the score and start banner.
		case GAME_START:
			drawHud(backLayer);
			bubbleField.update();

			// draw static bubbles
			for (int i = 0; i < bubbleField.bubbleCount; i++) {
				// Grid cells may be null, and bubbles in BUBBLE_NEXT state are left out of this
				// pass.
				if (bubbleField.grid[i] != null) {
					if (bubbleField.grid[i].state != BubbleState.BUBBLE_NEXT) {
						bubbleField.grid[i].draw(backLayer);
					}
				}
			}

			cannon.draw(backLayer);
			
			backLayer.drawFrame(
					bottomSprite, 0, 0,
					GameView.centerX + 120,
					694);
			
			flagPanel.draw(backLayer);
			
			if (bubbleField.currentBubble != null) {
				// After each shot, a reload animation runs for 700 ms. The next bubble rises 56 px
				// over the first 300 ms at launchX - 193, while the current one travels 191 px
				// right along an arc and is then snapped onto the launch point. The first bubble
				// of a game starts with shotTimer at 2000 and skips this.
				if (bubbleField.currentBubble.state == BubbleState.BUBBLE_SHOT_WAIT && shotTimer < 700) {
					// move the next bubble into the cannon
					bubbleField.nextBubble.x = bubbleField.launchX - 193;
					bubbleField.nextBubble.y = bubbleField.launchY + 54 - SineEasing.easeSineInt(shotTimer, 300, 56);

					bubbleField.currentBubble.x = bubbleField.launchX - 193 + SineEasing.easeSineInt(shotTimer, 700, 191);
					bubbleField.currentBubble.y = (bubbleField.launchY - 2) - (SineEasing.easeSineAngle(shotTimer, 700,198, 100));

					shotTimer += GameLoop.frameMillis;
				} else {
					// Once the reload window ends, a waiting bubble is pinned to the launch point
					// every frame and combo is reset.
					if (bubbleField.currentBubble.state == BubbleState.BUBBLE_SHOT_WAIT) {
						bubbleField.currentBubble.x = bubbleField.launchX;
						bubbleField.currentBubble.y = bubbleField.launchY;
						combo = 0;

					}
				}

				bubbleField.currentBubble.draw(backLayer);

				// draw the shot timer gauge; it reports when the time is up
				Energy gauge = timerGauge;
				SpriteRenderer renderer = backLayer;
				boolean expired;
				if (gauge.delay > 0) {
					gauge.delay -= GameLoop.frameMillis;
					expired = false;
				} else {
					gauge.sweepAngle = SineEasing.easeSineInt(gauge.elapsed, gauge.energy, 360);
					renderer.setColor(0xAAFCDD86);
					renderer.drawArc(gauge.arcX, gauge.arcY, gauge.arcWidth, gauge.arcHeight, 0, 360);
					renderer.setColor(0xAAFF0000);
					renderer.drawArc(gauge.arcX, gauge.arcY, gauge.arcWidth, gauge.arcHeight, -90, gauge.sweepAngle);
					renderer.drawFrame(gauge.scene.gaugeIcon, 0, 0, gauge.iconX, gauge.iconY);
					renderer.drawFrame(gauge.scene.gaugeIcon, 1, SineEasing.easeSineInt(gauge.elapsed, 5000, 5), gauge.iconX, gauge.iconY);
					renderer.setAlpha(255);
					gauge.elapsed += GameLoop.frameMillis;
					if (gauge.elapsed >= gauge.energy) {
						gauge.sweepAngle = 0;
						gauge.elapsed = 0;
						gauge.delay = gauge.energy;
						expired = true;
					} else {
						expired = false;
					}
				}
				
				if (expired) {
					// time is up: fire automatically
					shotsLeft--;
					bubbleField.state = FieldState.FIELD_WAIT;
					bubbleField.currentBubble.x = bubbleField.launchX;
					bubbleField.currentBubble.y = bubbleField.launchY;
					bubbleField.currentBubble.setAngle((int) bubbleField.aimAngle);
					bubbleField.currentBubble.launch();
					// shotTimer 0 reopens the 700 ms reload window, which also blocks touch shots
					// until it ends.
					shotTimer = 0;
					timerGauge.reset();
					cannon.start(1000);
				}
			}
			// draw next bubble
			if (bubbleField.nextBubble != null)
				bubbleField.nextBubble.draw(backLayer);

			// update angle
			if (game.assets.enabled) {
				// The aim runs from the launch point to the current touch and is limited to
				// -80..80 degrees. Past the limit, keys[0].value is set to keys[1].value. Changing the aim
				// sets trailDirty.
				bubbleField.aimAngle = angleDegrees(game.assets.keys[1].value
						- bubbleField.launchX, game.assets.keys[1].y
						- bubbleField.launchY);
				if (bubbleField.aimAngle > 80) {
					bubbleField.aimAngle = 80;
					game.assets.keys[0].value = game.assets.keys[1].value;
				} else if (bubbleField.aimAngle < -80) {
					bubbleField.aimAngle = -80;
					game.assets.keys[0].value = game.assets.keys[1].value;
				}

				trailDirty = true;
			}
				
			// check touch
			if (bubbleField.burstEffects.size() == 0 && shotTimer >= 700 && game.assets.keys[2].pressed) {
				int x = game.assets.keys[2].value;
				int y = game.assets.keys[2].y;
				// pause button area
				if (x > GameView.screenWidth - 75
						&& y > GameView.screenHeight - 70) {
					game.soundManager.playSound(R.raw.btn3);
					// The front layer gets scene type 1 so the paused background shows the HUD
					// text. runOnUiThread hands the dialog to Android's UI thread. The current
					// state is saved so cancelling can return to it.
					drawScene(frontLayer, 1);
					game.mainGame.runOnUiThread(new ShowPauseDialogTask(this));
					stateBeforePause = state;
					state = GameState.GAME_PAUSE;
					return false;
				}

				// A touch fires only with shots left and a bubble waiting on the launcher; the
				// launch steps match the timed shot above.
				if (shotsLeft > 0 && bubbleField.currentBubble != null
						&& bubbleField.currentBubble.state == BubbleState.BUBBLE_SHOT_WAIT) {
					shotsLeft--;
					bubbleField.state = FieldState.FIELD_WAIT;
					bubbleField.currentBubble.x = bubbleField.launchX;
					bubbleField.currentBubble.y = bubbleField.launchY;
					bubbleField.currentBubble.setAngle((int) bubbleField.aimAngle);
					bubbleField.currentBubble.launch();
					shotTimer = 0;
					timerGauge.reset();
					cannon.start(1000);
				}
			}

			/* 버블 코인 경로를 그린다. */
			drawTrail(backLayer);
			
			// draw effect
			for (int i = 0; i < bubbleField.burstEffects.size(); i++) {
				Effect effect = (Effect) bubbleField.burstEffects.get(i);

				
				// step draws the effect and returns true when it has finished. A finished effect
				// with variant 0 or more sets that flag. A full flag panel grants 500 energy,
				// clears the panel and drops the next bubble for a new Bubble built with 7 in
				// BUBBLE_NEXT state.
				if (effect.step(backLayer)) {
					if (effect.variant >= 0) {
						flagPanel.flags[effect.variant] = true;
						
						if (flagPanel.isComplete()) {
							
							timerGauge.addEnergy(500);
							bubbleField.addText("500", bubbleField.launchX + 200, bubbleField.launchY - 100, 500, 500, 0);
							flagPanel.reset();
							if(bubbleField.nextBubble != null){
								bubbleField.nextBubble = null;
								}
							BubbleField field = bubbleField;
							new Bubble(field, field, 7, BubbleState.BUBBLE_NEXT, 0);
						}
					}
					if (bonusPoints <= 0) {
						nextRound();
					}
					// i steps back before the removal so the element that shifts into slot i is
					// not skipped.
					i--;

					// remove effect from list
					bubbleField.burstEffects.remove(effect);
				}

			}
			// If state has become GAME_CLEAR during this frame, the rest of the frame is skipped.
			if (state == GameState.GAME_CLEAR)
				return true;

			for (int i = 0; i < bubbleField.floatingTexts.size(); i++) {
				Effect effect = (Effect) bubbleField.floatingTexts.get(i);

				if (effect.step(backLayer)) {
					i--;

					// remove effect from list
					bubbleField.floatingTexts.remove(effect);
				}

			}
			
			scoreCounter.draw(backLayer);
			// For 3000 ms after a game starts, the banner is drawn scaled by 1.27 minus an eased
			// value capped at 0.27. timer % 1000 restarts that value each second, so the banner
			// shrinks toward 1.0 once per second.
			if (active) {
				backLayer.drawFirstFrameScaled(resultBanner, 0, 0, GameView.centerX, GameView.centerY, 
						1.27F - SineEasing.easeSineCapped(timer % 1000, 1000, 0.27F),
                        1f);
				backLayer.drawFrame(resultBanner, 0,
						1 + SineEasing.easeSineInt(timer, 3000,3), GameView.centerX, GameView.centerY);

				timer += GameLoop.frameMillis;
				if (timer > 3000) {
					// The gauge is reset when the banner ends so its countdown starts from that
					// point.
					timerGauge.reset();
					timer = 0;
					active = false;
				}
			}
			break;
		// Draws only the HUD and never leaves this state here.
		case GAME_START1:
			drawHud(backLayer);
			break;
		// Draws only the HUD and never leaves this state here.
		case GAME_MAIN:
			drawHud(backLayer);
			break;
		case GAME_PAUSE:
			// The paused view copies the front layer still frame and waits for process to set
			// keys[4].
			backLayer.canvas.drawBitmap(frontLayer.bitmap, 0, 0, backLayer.paint);
			if (game.assets.keys[4].pressed) {
				switch (game.assets.keys[4].code) {
				// Submits scoreCounter.targetScore with the round label and leaves for the logo
				// event.
				case 1000:
					game.settings.addScore(
							false, scoreCounter.targetScore, "LV " + round);
					
					// loadResources reads a nonzero resumeState as the ordinal of the GameState to
					// start in.
					GameView.thread.resumeState = 4;
					GameView.thread
							.changeEvent(GameEvent.EVT_LOGO);
					break;
				case 1001:// cancel
					// Cancelling from the end state goes to GAME_INIT and from there to GAME_START
					// without a round reset. Otherwise the front layer is repainted and the saved
					// state restored.
					if (stateBeforePause == GameState.GAME_END) {
						state = GameState.GAME_INIT;
					} else {
						drawScene(frontLayer, 0);
						state = stateBeforePause;
					}
					break;
				}
				// This runs for any code, not only 1000 and 1001: dialog 0 is removed, and keys[4]
				// and effects.consumed are cleared so the next touch is accepted.
				game.mainGame.removeDialog(0);
				game.assets.keys[4].pressed = false;
				game.effects.consumed = false;

			}
			break;
		// Shows frame 1 of the result banner over the front still for 1000 ms. It then opens the
		// alternate dialog and pauses with GAME_END saved as the state to return to.
		case GAME_END:
			backLayer.canvas.drawBitmap(frontLayer.bitmap, 0, 0, backLayer.paint);
			if (timer >= 1000) {
				active = false;
				timer = 0;
				
				game.mainGame.runOnUiThread(new ShowPauseDialogAltTask(this));
				stateBeforePause = state;
				state = GameState.GAME_PAUSE;
				
				break;
			}
			backLayer.drawFrame(resultBanner, 1, 0, GameView.centerX,
					GameView.centerY);
			timer += GameLoop.frameMillis;
			break;
		// Keeps stepping burst and text effects over the frozen front frame and grows a
		// translucent panel for 2000 ms. It then shows the clear text, total combo and score, and
		// waits for a tap.
		case GAME_CLEAR:
			backLayer.canvas.drawBitmap(frontLayer.bitmap, 0, 0, backLayer.paint);
			
			for (int i = 0; i < bubbleField.burstEffects.size(); i++) {
				Effect effect = (Effect)bubbleField.burstEffects.get(i);
				if (effect.step(backLayer)) {
					i--;
				
					// remove effect from list
					bubbleField.burstEffects.remove(effect);
				}
			}
			
			for (int i = 0; i < bubbleField.floatingTexts.size(); i++) {
				Effect effect = (Effect)bubbleField.floatingTexts.get(i);
				if (effect.step(backLayer)) {
					i--;

					// remove effect from list
					bubbleField.floatingTexts.remove(effect);
				}
			}
			backLayer.drawFrame(
					bottomSprite, 0, 0,
					GameView.centerX + 120,
					694);
			
			flagPanel.draw(backLayer);
			scoreCounter.draw(backLayer);
			cannon.draw(backLayer);
			
			if (active) {
				// grow the result panel
				backLayer.setColor(0x99000000);
				// Over 2000 ms the panel's top moves from -300 toward centerY - 350 while its
				// fourth argument grows toward 300, matching the still panel drawn afterwards.
				// With centerY 400 the final top is 50.
				backLayer.drawRoundRect(
						GameView.centerX - 150,
						SineEasing.easeSineInt(timer, 2000,
								GameView.centerY - 50) - 300,
						300,
						SineEasing.easeSineInt(timer, 2000, 300),
						50, 50,
						Paint.Style.FILL);
				backLayer.setAlpha(0xff);

				timer += GameLoop.frameMillis;
				if (timer > 2000) {
					// The counter's target is copied only when the panel finishes, and the text
					// drawn on later frames shows that total.
					score = scoreCounter.targetScore;
					active = false;
					timer = 0;
				}
				// Leaving here during growth keeps the text off until the panel is complete.
				break;
			}

			backLayer.setColor(0x99000000);
			backLayer.drawRoundRect(
					GameView.centerX - 150,
					GameView.centerY -350,
					300, 300, 50,
					50, Paint.Style.FILL);
			backLayer.setColor(0xffffffff);
			backLayer.setTextSizeScale(40, 1);
			backLayer.drawText(
					game.context.getString(R.string.clear),
					GameView.centerX,
					GameView.centerY -350,
					1);

			backLayer.setTextSizeScale(30, 1);
			backLayer.drawText(
					game.context.getString(R.string.combo)
							+ " "
							+ bubbleField.totalCombo,
					GameView.centerX,
					GameView.centerY - 230, 1);
			backLayer.drawText(
					game.context.getString(2131034120) + " : "
							+ score,
					GameView.centerX,
					GameView.centerY - 150, 1);
			backLayer.setTextSizeScale(20, 1);
			backLayer.drawText(
					game.context
							.getString(R.string.touch_to_continue),
					GameView.centerX,
					GameView.centerY + 140
							- 200, 9);

			// A tap submits the score and leaves for the logo with resumeState 4.
			if (game.assets.keys[0].pressed) {
				game.settings.addScore(
						false, score, "LV " + round);
				
				game.soundManager.playSound(R.raw.btn3);
				active = true;
				timer = 0;
				GameView.thread.resumeState = 4;
				GameView.thread
						.changeEvent(GameEvent.EVT_LOGO);
				return false;
			}
			break;
		// On a tap it plays a sound and leaves for the logo event without submitting a score, and
		// returns true.
		case GAME_RESULT:
			backLayer.drawLayer(
					backLayer, 0, 0,
					GameView.screenWidth, GameView.screenHeight);
			backLayer.setColor(0xffffffff);
			if (game.assets.keys[0].pressed) {
				game.soundManager.playSound(R.raw.btn3);
				active = false;
				timer = 0;
				GameView.thread
						.changeEvent(GameEvent.EVT_LOGO);
				return true;

			}

			break;

		// Places the current bubble by timer: before 500 ms at centerX - 157, before 1000 ms at
		// centerX - 118, both at y 630. Between 1000 and 1500 ms it stays put, and past 1500 ms
		// the state returns to GAME_START.
		case GAME_MOVEBUBBLE:
			backLayer.drawLayer(backLayer, 0, 0, GameView.screenWidth,
					GameView.screenHeight);

			backLayer.drawAlignedInt(
					buttonImages[0],
					GameView.centerX - 120,
					674, 9);
			backLayer.drawAlignedInt(
					null,
					GameView.centerX + 120,
					674, 9);

			if (timer < 500) {
				bubbleField.currentBubble.x = GameView.centerX - 157;
				bubbleField.currentBubble.y = 630;

			} else if (timer < 1000) {
				bubbleField.currentBubble.x = GameView.centerX - 118;
				bubbleField.currentBubble.y = 630;
			} else if (timer > 1500) {
				state = GameState.GAME_START;
			}

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Two-slot array created in the constructor and dropped in dispose.
	 */
	private BitmapSprite buttonImages[];

	/**
	 * The state to return to when the pause dialog is cancelled. A value of GAME_END makes cancel
	 * go to GAME_INIT instead.
	 */
	private GameState stateBeforePause;

	/**
	 * Created in the constructor, cleared when a game starts after the title, and cleared and
	 * dropped in dispose.
	 */
	private ArrayList pendingObjects;

	/**
	 * Created with this scene in the constructor and dropped in dispose.
	 */
	private GameScreen callback;

	/**
	 * Reports whether the current keys[0] press lies inside the sprite's box, with all four edges
	 * inclusive. It checks only visible sprites and only while game.effects.consumed is false. A
	 * hit also sets the sprite to a single frame showing its textImage.
	 */
	@Override
	public final boolean hitTest(Sprite pSprite) {
		boolean hit = false;
		if (game.assets.keys[0].pressed && !game.effects.consumed
				&& pSprite.visible) {

			KeyState stylus = game.assets.keys[0];
			if (stylus.pressed) {
				if ((stylus.value >= pSprite.originX && stylus.value <= pSprite.right)
						&& (stylus.y >= pSprite.originY && stylus.y <= pSprite.bottom)) {
					pSprite.frames = 1;
					pSprite.frame = pSprite.textImage;

					hit = true;
				}
			}
		}
		return hit;
	}

	/**
	 * Records the music track states before stopping every sound; resume calls resumeSounds.
	 */
	@Override
	public final void pause() {

		// save state of music
		game.soundManager.saveTrackStates();
		// stop all running sounds
		game.soundManager.stopAllSounds();

	}

	@Override
	public final void resume() {
		game.soundManager.resumeSounds();

	}

	/**
	 * Saves game.settings with the same open, save and close steps loadResources reads with. It
	 * then drops the scene's assets and helpers and empties the shared pools and layers.
	 * isFinished and drawScene read these fields without null checks, so neither may run after
	 * this.
	 */
	@Override
	public final void dispose() {
		GameView.database.open();
		GameView.database.save(game.settings);
		GameView.database.dbHelper.close();
		callback = null;
		bottomSprite = null;
		flagMarks = null;
		bubbleSprites = null;
		gaugeIcon = null;
		scoreDigits = null;
		floatingDigits = null;
		frameSprite = null;
		bottomBanner = null;
		titleImage = null;
		skyImage = null;
		footerImage = null;
		trailImage = null;
		buttonImages = null;
		header = null;
		buttonImage = null;
		// logoImage was loaded with a null pool in loadResources and is the one bitmap released
		// here by name before its reference is dropped.
		logoImage.release();
		logoImage = null;
		shadowImage = null;
		cannon.animB = null;
		cannon.animA = null;
		cannon = null;
		// The field's text and burst lists are emptied before its neighbor and grid arrays are
		// dropped.
		BubbleField field = bubbleField;
		field.floatingTexts.clear();
		field.burstEffects.clear();
		field.neighbors = null;
		field.grid = null;
		bubbleField = null;
		flagPanel = null;
		timerGauge = null;
		scoreCounter = null;
		pendingObjects.clear();
		pendingObjects = null;
		// The frame data pool, sprite pool, effects and sound manager are released after every
		// field that points into them is cleared.
		game.pool.clear();
		game.spritePool.releaseAll();
		game.effects.releaseAll();
		game.soundManager.release();
		backLayer.restoreAll();
		frontLayer.restoreAll();
	}

	private BitmapSprite logoImage;
	Animation flagMarks;
	Animation gaugeIcon;
	Animation scoreDigits;
	private Animation bottomSprite;

	private BitmapSprite header;
	private BitmapSprite bottomBanner;
	BitmapSprite skyImage;
	BitmapSprite footerImage;
	private BitmapSprite titleImage;

	/**
	 * Indexes 0 to 7 hold the bubble animations built in loadResources.
	 */
	Animation[] bubbleSprites;
	/**
	 * Holds the grid, the current and next bubbles, the aim angle, the launch point and the effect
	 * lists that each play frame drives.
	 */
	BubbleField bubbleField;
	/**
	 * The shot countdown gauge. Its energy sets the countdown length in ms, and nextRound and a
	 * full flag panel move that energy by 500.
	 */
	private Energy timerGauge;
	private Cannon cannon;
	
	/**
	 * Filled from the round's layout table in loadResources.
	 */
	private LayoutTable objectList;
	/**
	 * Its targetScore is the value both the pause exit and the clear screen submit.
	 */
	ScoreDisplay scoreCounter;
	/**
	 * Finished burst effects set its flags; when isComplete reports all set, the panel pays out
	 * energy and is reset.
	 */
	private FlagPanel flagPanel;
	
	 /**
	  * Returns the signed angle, in whole degrees, between (baseX, baseY) and the straight-up
	  * vector (0, -1), negated when baseX is negative. For (100, -100), acos(0.7071) = 0.785 rad,
	  * and 0.785 * 180 / 3.141 is 45.0, which truncates to 45; (-100, -100) gives -45. A zero
	  * vector normalises to (0, 0), so acos(0) yields 90.
	  */
	 public static int angleDegrees(int baseX, int baseY) {

	        // set point as vector.
	        float x = baseX;
	        float y = baseY;

	        // set base vector.
	        float bx = 0;
	        float by = -1;

	        // normalize base vector.
	        float baseVecLength = (float) Math.sqrt(bx* bx + by * by);
	        float baseNormalX;
	        float baseNormalY;
	        if(baseVecLength==0){
	        	baseNormalX =0;
	        	baseNormalY=0;
	        }else{
	        	 baseNormalX = bx/baseVecLength;
	  	        baseNormalY = by/baseVecLength;
	        }
	        
	        // calculate the scalar quantity of the point vector.
	        float baseScala =  (float) Math.sqrt(x* x + y * y);;

	        // normalize the point vector.
float normalX,normalY;
	        if(baseScala==0){
	        	normalX =0;
	        	normalY=0;
	        }else{
	        	normalX =x/baseScala;
	    		normalY=y/baseScala;
	        }

	        // calculate and get the angle between two vectors.
	        double radian = Math.acos(normalY * baseNormalY + normalX * baseNormalX);
	        // The cast truncates toward zero; straight down, (0, 100), gives pi radians, which
	        // becomes 180.03 and so 180.
	        int angle = (int) (radian * 180 / 3.141);

	        // set direction.
	        if (baseX < 0)
	            return -angle;
	        else return angle;

	    }

	/**
	 * Drawn as the pulsing start banner during the first 3000 ms of play and at frame 1 on the end
	 * screen.
	 */
	private Animation resultBanner;
}

package game.hon.mawangreturns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.MotionEvent;

import device.ScreenSurface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
public class PlayTest {
	private GameHost host;

	@After
	public void tearDown() {
		host.stop();
	}

	private static int firstBubble(BubbleField field) {
		for (int slot = 0; slot < field.bubbleCount; slot++) {
			if (field.grid[slot] != null && field.grid[slot].state == BubbleState.BUBBLE_ALIGN) {
				return slot;
			}
		}
		throw new AssertionError("no bubble on the field");
	}

	// Five rows and two bubbles; dragging aims within 80 degrees, releasing fires, and
	// the shot sticks to the field, which loads the next bubble.
	@Test
	public void dragAimsReleaseFiresAndTheShotSticks() {
		BubbleGameScene game = host().startGame();
		BubbleField field = game.bubbleField;
		assertEquals(5, field.usedRows);
		assertNotNull(field.nextBubble);
		Bubble shot = field.currentBubble;
		assertEquals(BubbleState.BUBBLE_SHOT_WAIT, shot.state);

		host.touch(MotionEvent.ACTION_DOWN, 240, 500);
		host.touch(MotionEvent.ACTION_MOVE, 0, 620);
		host.waitFor("aim held at the limit", () -> field.aimAngle == -80);
		host.touch(MotionEvent.ACTION_MOVE, 300, 300);
		int aim = BubbleGameScene.angleDegrees(300 - field.launchX, 300 - field.launchY);
		host.waitFor("aim follows", () -> field.aimAngle == aim);
		host.touch(MotionEvent.ACTION_UP, 300, 300);
		host.waitFor("fired", () -> shot.state != BubbleState.BUBBLE_SHOT_WAIT);
		assertEquals(4, game.shotsLeft);
		host.waitFor("stuck, the next bubble loaded", () -> shot.state != BubbleState.BUBBLE_MOVE
				&& field.state == FieldState.FIELD_PLAYING && field.currentBubble != shot
				&& field.currentBubble != null && field.currentBubble.state == BubbleState.BUBBLE_SHOT_WAIT);
	}

	// When the gauge runs out, the cannon fires by itself.
	@Test
	public void gaugeRunningOutFiresByItself() {
		BubbleGameScene game = host().startGame();
		Bubble shot = game.bubbleField.currentBubble;
		host.waitFor("fired by the gauge", () -> shot.state != BubbleState.BUBBLE_SHOT_WAIT);
		assertEquals(4, game.shotsLeft);
	}

	// A popped marked bubble lights its flag; the fifth gives energy, a "500" text and
	// an explosive rainbow bubble next.
	@Test
	public void fifthFlagGivesEnergyAndARainbowBubble() {
		BubbleGameScene game = host().startGame();
		BubbleField field = game.bubbleField;
		FlagPanel flags = (FlagPanel) GameHost.field(game, "flagPanel");
		Energy gauge = (Energy) GameHost.field(game, "timerGauge");
		int texts = field.floatingTexts.size();
		host.betweenFrames(() -> {
			for (int i = 0; i < 4; i++) {
				flags.flags[i] = true;
			}
			gauge.energy = 3000;
			int slot = firstBubble(field);
			field.grid[slot].overlayIndex = 4;
			field.popBubble(slot);
		});
		host.waitFor("rainbow bubble next", () -> field.nextBubble != null && field.nextBubble.colorType == 7);
		assertTrue(field.nextBubble.explosive);
		assertEquals(3500, gauge.energy);
		assertFalse(flags.isComplete());
		assertTrue(field.floatingTexts.size() > texts);
	}

	// The rainbow bubble, fired as the fifth flag queues it, turns its neighbours special
	// and they blast; play goes on with the next bubble.
	@Test
	public void firedRainbowBubbleBlastsItsNeighboursAndPlayGoesOn() {
		BubbleGameScene game = host().startGame();
		BubbleField field = game.bubbleField;
		host.betweenFrames(() -> new Bubble(field, field, 7, BubbleState.BUBBLE_NEXT, 0));
		fireStraightUp(field, field.currentBubble);
		host.waitFor("rainbow bubble loaded", () -> field.currentBubble != null && field.currentBubble.colorType == 7);
		Bubble rainbow = field.currentBubble;
		int score = game.scoreCounter.targetScore;
		fireStraightUp(field, rainbow);
		host.waitFor("next bubble loaded", () -> field.state == FieldState.FIELD_PLAYING
				&& field.currentBubble != null && field.currentBubble != rainbow
				&& field.currentBubble.state == BubbleState.BUBBLE_SHOT_WAIT);
		assertEquals(BubbleState.BUBBLE_BUST, rainbow.state);
		for (Bubble bubble : field.grid) {
			assertTrue(bubble == null || !bubble.special);
		}
		assertTrue(game.scoreCounter.targetScore > score);
	}

	/** Taps straight above the cannon until the bubble has left it. */
	private void fireStraightUp(BubbleField field, Bubble shot) {
		for (int tap = 0; tap < 50 && shot.state == BubbleState.BUBBLE_SHOT_WAIT; tap++) {
			host.tap(field.launchX, 300);
		}
		host.waitFor("fired", () -> shot.state != BubbleState.BUBBLE_SHOT_WAIT);
	}

	// Once the round's bonus points are used up, the next round begins.
	@Test
	public void bonusPointsUsedUpBeginTheNextRound() {
		BubbleGameScene game = host().startGame();
		assertEquals(1, game.round);
		host.betweenFrames(() -> {
			game.bonusPoints = 0;
			game.bubbleField.popBubble(firstBubble(game.bubbleField));
		});
		// nextRound sets the round first, then the bonus points.
		host.waitFor("round 2", () -> game.round == 2 && game.bonusPoints > 0);
		assertEquals(2 * 50 + 15, game.bonusPoints);
	}

	// Rows reaching the bottom end the game on the clear panel; a tap there saves the
	// score to the ranking and returns to the menu.
	@Test
	public void rowsAtTheBottomEndTheGameAndTheScoreIsRanked() {
		BubbleGameScene game = host().startGame();
		BubbleField field = game.bubbleField;
		host.betweenFrames(() -> field.popBubble(firstBubble(field)));
		// The field waits for the first shot to land; where it lands is chance, so the score is
		// whatever the counter holds at the end.
		fireStraightUp(field, field.currentBubble);
		while (game.state == GameState.GAME_START) {
			int rows = field.usedRows;
			// When the gauge fires on the frame that asks for the line, the field waits for that
			// shot and the refilled shots stand, so the shots are emptied until the line comes.
			host.waitFor("a new line", () -> {
				host.betweenFrames(() -> game.shotsLeft = 0);
				return field.usedRows > rows || game.state != GameState.GAME_START;
			});
		}
		assertEquals(GameState.GAME_CLEAR, game.state);
		// The grown panel takes the counter's score, then stops growing.
		host.waitFor("clear panel", () -> !game.active
				&& (int) GameHost.field(game, "score") == game.scoreCounter.targetScore);
		int score = game.scoreCounter.targetScore;
		assertTrue(score >= 100);

		host.tap(240, 600);
		host.waitForState(ScreenState.LOGO_MENU);
		ScoreEntry best = (ScoreEntry) MenuTest.saved(host).rankList.get(0);
		assertEquals(score, best.score);
		assertEquals("LV 1", best.name);
	}

	// The pause button opens the PAUSE dialog; one button goes back to play, the other
	// saves the score and returns to the menu.
	@Test
	public void pauseDialogGoesBackToPlayOrSavesAndLeaves() {
		BubbleGameScene game = host().startGame();
		Energy gauge = (Energy) GameHost.field(game, "timerGauge");
		// The gauge is held, so that no shot is fired before the score is saved.
		host.betweenFrames(() -> {
			gauge.delay = Integer.MAX_VALUE;
			game.bubbleField.popBubble(firstBubble(game.bubbleField));
		});
		host.waitFor("popped", () -> game.bubbleField.burstEffects.isEmpty());
		host.tap(460, 780);
		host.waitForState(GameState.GAME_PAUSE);
		AlertDialog dialog = pauseDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.waitForState(GameState.GAME_START);

		host.tap(460, 780);
		host.waitForState(GameState.GAME_PAUSE);
		pauseDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.waitForState(ScreenState.LOGO_MENU);
		ScoreEntry best = (ScoreEntry) MenuTest.saved(host).rankList.get(0);
		assertEquals(100, best.score);
		assertEquals("LV 1", best.name);
	}

	private AlertDialog pauseDialog() {
		host.waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("PAUSE", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private GameHost host() {
		host = new GameHost();
		return host;
	}
}

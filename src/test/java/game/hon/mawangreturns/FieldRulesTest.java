/*
 * Tests the bubble field's rules directly on a BubbleGameScene. Helpers empty the grid, plant
 * bubbles in chosen slots and run one field update in a chosen state. Each test then reads the
 * grid, the burst effects or the score target. Later tests check animation timing, the renderer,
 * the score counter's digits and the aim angle.
 */
package game.hon.mawangreturns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import device.ScreenSurface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the play rests on, on a game scene built as GameLoop builds it, without the loop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
public class FieldRulesTest {
	private BubbleGameScene game;
	private BubbleField field;

	@Before
	public void setUp() {
		game = new BubbleGameScene(new GameHost().view, null);
		field = game.bubbleField;
		// As the game's first round starts.
		game.bonusText = "BONUS";
		// reset lays out the starting rows, which the new-line test expects to be five.
		field.reset();
		// One draw after adding 1234 is expected to show 33, matching this frame length.
		GameLoop.frameMillis = 33;
	}

	private void clear() {
		for (int slot = 0; slot < field.bubbleCount; slot++) {
			field.grid[slot] = null;
		}
		field.burstEffects.clear();
	}

	/**
	 * placeAt gives the bubble its slot's screen position, and usedRows grows to cover the slot's
	 * row, so a bubble in row 2 makes it at least 3.
	 */
	private Bubble put(int slot, int color) {
		Bubble bubble = new Bubble(field, field, color, BubbleState.BUBBLE_ALIGN, 0);
		field.placeAt(bubble, slot);
		field.grid[slot] = bubble;
		field.usedRows = Math.max(field.usedRows, slot / field.columns + 1);
		field.usedCols = field.columns;
		return bubble;
	}

	/**
	 * Setting the slot and state first makes the single update run exactly that state's step on
	 * that slot.
	 */
	private void check(FieldState state, int slot) {
		field.checkIndex = slot;
		field.state = state;
		field.update();
	}

	@Test
	public void aGroupOfThreePopsAndScoresAndTwoDoNot() {
		clear();
		put(0, 1);
		put(1, 1);
		put(2, 1);
		put(3, 2);
		check(FieldState.FIELD_CHK_DELETE, 2);
		assertNull(field.grid[0]);
		assertNull(field.grid[1]);
		assertNull(field.grid[2]);
		assertNotNull(field.grid[3]);
		assertEquals(3 * 100 + 3 * 100, game.scoreCounter.targetScore);

		clear();
		put(0, 1);
		put(1, 1);
		put(2, 2);
		check(FieldState.FIELD_CHK_DELETE, 1);
		assertNotNull(field.grid[0]);
		assertNotNull(field.grid[1]);
		// Two alike don't pop. The target stays at 600 from the earlier pop because clear empties
		// only the grid and the burst list, not the counter.
		assertEquals(600, game.scoreCounter.targetScore);
	}

	@Test
	public void bubblesCutOffFromTheTopFallAndScore() {
		clear();
		put(0, 1);
		put(11, 3);
		put(22, 2);
		check(FieldState.FIELD_CHK_DROP, 0);
		assertNotNull(field.grid[0]);
		assertNotNull(field.grid[11]);
		// Only slot 22 falls; clear emptied the burst list, so the one effect of type 0 is this
		// fall's.
		assertNull(field.grid[22]);
		assertEquals(1, field.burstEffects.size());
		assertEquals(0, ((BurstEffect) field.burstEffects.get(0)).type);
		assertEquals(300, game.scoreCounter.targetScore);
	}

	@Test
	public void aNewLineShiftsEveryRowDownAndKeepsTheStagger() {
		List<int[]> before = new ArrayList<>();
		for (int slot = 0; slot < field.bubbleCount; slot++) {
			if (field.grid[slot] != null) {
				before.add(new int[] { slot, field.grid[slot].colorType, (int) field.grid[slot].x });
			}
		}
		assertEquals(5, field.usedRows);
		check(FieldState.FIELD_ADDLINE, 0);

		assertEquals(6, field.usedRows);
		Bubble probe = new Bubble(field, field);
		for (int[] old : before) {
			// Each bubble must sit one row lower with its colour and x unchanged, and a probe
			// placed at the new slot must match its x and y, so the stagger survives the shift.
			Bubble moved = field.grid[old[0] + field.columns];
			assertEquals(old[1], moved.colorType);
			assertEquals(old[2], (int) moved.x);
			field.placeAt(probe, old[0] + field.columns);
			assertEquals(probe.x, moved.x, 0);
			assertEquals(probe.y, moved.y, 0);
		}
		for (int col = 1; col < field.columns; col++) {
			assertNotNull(field.grid[col]);
		}
	}

	@Test
	public void aSpecialBubbleBlastsItsNeighbours() {
		clear();
		put(0, 1);
		put(1, 2);
		put(12, 3);
		Bubble special = put(11, 6);
		// The blast runs inside draw: the special bubble and its three neighbours leave the grid,
		// and it ends in BUBBLE_BUST.
		special.draw(game.backLayer);
		assertNull(field.grid[0]);
		assertNull(field.grid[1]);
		assertNull(field.grid[12]);
		assertNull(field.grid[11]);
		assertEquals(BubbleState.BUBBLE_BUST, special.state);
		assertEquals(3 * 100 + 3 * 100, game.scoreCounter.targetScore);
	}

	@Test
	public void aFieldOfOnlySpecialBubblesStillGivesTheNextBubbleAColour() throws Exception {
		clear();
		for (int col = 0; col < field.columns; col++) {
			put(col, 5);
		}
		field.updateColorCounts();
		field.currentBubble = null;
		// The turn must end; a colour search that never ends would freeze the game.
		CompletableFuture.runAsync(() -> check(FieldState.FIELD_PLAYING, 0)).get(5, TimeUnit.SECONDS);
		int color = field.nextBubble.colorType;
		assertTrue(color < 5 || color == 6);
	}

	@Test
	public void anAnimationShowsEachCellForItsDuration() {
		FrameCursor once = new FrameCursor();
		FrameCursor onceScaled = new FrameCursor();
		// As a burst plays: frame 1 once through, each cell lasting 3 ticks.
		once.setFrame(game.bubbleSprites[0], 1, 1);
		onceScaled.setFrame(game.bubbleSprites[1], 1, 1);
		int first = once.tileIndex;
		List<Integer> shown = new ArrayList<>();
		List<Integer> shownScaled = new ArrayList<>();
		for (int tick = 0; tick < 6; tick++) {
			game.backLayer.playAnimation(game.bubbleSprites[0], once, 100, 100);
			game.backLayer.playAnimationScaled(game.bubbleSprites[1], onceScaled, 100, 100, 1);
			shown.add(once.tileIndex);
			shownScaled.add(onceScaled.tileIndex);
		}
		// Ticks 0 and 1 show the first cell, ticks 2 to 4 the next, and tick 5 the third; the
		// plain and scaled paths must agree.
		List<Integer> expected = Arrays.asList(first, first, first + 1, first + 1, first + 1, first + 2);
		assertEquals(expected, shown);
		assertEquals(expected, shownScaled);
	}

	@Test
	public void theRendererFillsAndCopiesWhereItIsToldAndRestoresEverySavedState() {
		SpriteRenderer back = game.backLayer;
		SpriteRenderer front = game.frontLayer;
		back.setColor(0xFF000000);
		back.fillRect(0, 0, 100, 100);
		back.setArgb(255, 255, 0, 0);
		back.fillRect(40, 0, 10, 10);
		assertEquals(0xFFFF0000, back.bitmap.getPixel(45, 5));
		assertEquals(0xFF000000, back.bitmap.getPixel(5, 5));

		front.setColor(0xFF000000);
		front.fillRect(0, 0, 200, 200);
		front.drawLayer(back, 60, 20, 100, 100);
		// The back layer's origin lands at (60,20), so its red pixel at (45,5) shows at (105,25).
		assertEquals(0xFFFF0000, front.bitmap.getPixel(105, 25));
		assertEquals(0xFF000000, front.bitmap.getPixel(45, 5));

		Canvas canvas = back.getCanvas();
		for (int i = 0; i < 4; i++) {
			canvas.save();
		}
		back.restoreAll();
		// A Canvas starts at save count 1, so restoreAll must undo all four saves.
		assertEquals(1, canvas.getSaveCount());
	}

	@Test
	public void theScoreCounterCountsUpToItsTarget() {
		ScoreDisplay counter = game.scoreCounter;
		counter.add(1234);
		counter.draw(game.backLayer);
		assertEquals(33, counter.shownScore);
		while (counter.shownScore < counter.targetScore) {
			counter.draw(game.backLayer);
		}
		assertEquals(1234, counter.shownScore);
		assertEquals(4, counter.digitCount);
		// Digits run least significant first: 1234 gives digits[0] = 4 and digits[3] = 1.
		assertEquals(4, counter.digits[0]);
		assertEquals(1, counter.digits[3]);
	}

	@Test
	public void theAimIsMeasuredFromStraightUp() {
		// Angles are measured from straight up with y growing downward, so (0,10), straight down,
		// gives 180.
		assertEquals(45, BubbleGameScene.angleDegrees(10, -10));
		assertEquals(-45, BubbleGameScene.angleDegrees(-10, -10));
		assertEquals(180, BubbleGameScene.angleDegrees(0, 10));
	}
}

/*
 * Models one bubble as a state machine that draw advances once per frame: waiting as the next
 * bubble, loaded in the launcher, flying, attached to the grid, blinking or dropping, and finally
 * BUBBLE_BUST. The constructor places the bubble by state and registers it as the field's next or
 * current bubble. moveToLauncher turns a next bubble into a loaded one, setAngle fixes its
 * heading, and drawing in BUBBLE_SHOT_OK calls launch to start flight. In flight it bounces off
 * the side walls, and on reaching the top or a neighbour it snaps into field.grid, updates the
 * field's bounds and colour counts and sets the field to FIELD_CHK_DELETE. Colours 6 and 7 are
 * special: they clear or convert their neighbours instead of staying.
 */
package game.hon.mawangreturns;

public final class Bubble implements Cloneable
{
	public float x;

	public float y;

	public int angle;

	public float speed;

	public int timer;

	public BubbleState state;

	public int overlayIndex;

	public int colorType;

	public boolean special;

	public boolean explosive;

	public Animation image;

	/**
	 * dirX and dirY form the unit heading set by setAngle; screen y grows downward, so upward
	 * flight has negative dirY.
	 */
	public float dirX;

	public float dirY;

	FrameCursor cursor;

	/**
	 * field supplies geometry, the grid and neighbour lookups, while board supplies the game,
	 * comboStreak and burstEffects.
	 */
	private BubbleField field;

	private BubbleField board;

	/**
	 * slot is this bubble's grid index once attached; lastSlot is the last index whose neighbours
	 * were collected, or -1 for none yet.
	 */
	int group;

	int slot;

	int lastSlot;

	/**
	 * Leaves colour and image unset and does not register with the field, so a caller must fill
	 * these in before drawing.
	 */
	public Bubble(BubbleField board, BubbleField field)
	{
		this.board = board;
		special = false;
		explosive = false;
		cursor = new FrameCursor();
		overlayIndex = -1;
		this.field = field;
		state = BubbleState.BUBBLE_NEXT;
	}

	public Bubble(BubbleField board, BubbleField field, int color,
			BubbleState state, int timer)
	{
		this.board = board;
		special = false;
		explosive = false;
		cursor = new FrameCursor();
		overlayIndex = -1;
		this.field = field;
		colorType = color;
		this.state = state;
		speed = 0;
		this.timer = 0;
		lastSlot = -1;

		// Colour 6 is special only; colour 7 is both special and explosive.
		if (color == 6)
			special = true;
		else if (color == 7)
		{
			special = true;
			explosive = true;
		}

		image = board.game.bubbleSprites[color];
		cursor.setFrame(image, 0, -1);

		switch (state)
		{
		case BUBBLE_NEXT:
			// A next bubble waits 193 px left of and 2 px above the launch point until
			// moveToLauncher moves it.
			x = field.launchX - 193;
			y = field.launchY - 2;
			field.nextBubble = this;
			break;

		case BUBBLE_SHOT_WAIT:
		case BUBBLE_SHOT_OK:
			moveToLauncher();
			field.currentBubble = this;
			break;

		default:
			break;
		}
	}

	/**
	 * Only BUBBLE_NEXT is promoted to BUBBLE_SHOT_WAIT; a bubble already in BUBBLE_SHOT_OK keeps
	 * that state, and either way it snaps to the launch point.
	 */
	public final void moveToLauncher()
	{
		if (state == BubbleState.BUBBLE_NEXT)
			state = BubbleState.BUBBLE_SHOT_WAIT;

		timer = 0;
		x = field.launchX;
		y = field.launchY;
	}

	/**
	 * Angle 0 gives direction (0, -1), straight up; 90 gives (1, about 0), to the right.
	 */
	public final void setAngle(int degrees)
	{
		dirX = (float) (Math.sin(Math.toRadians(degrees)));

		dirY = (float) (-Math.cos(Math.toRadians(degrees)));

		angle = degrees;
	}

	public final void draw(SpriteRenderer renderer)
	{
		TouchState touchFlag = TouchState.FIELD_NO_TOUCH;

		switch (state)
		{
		case BUBBLE_NEXT:
			renderer.drawFrameScaled(image, 0, 0, (int) x, (int) y, field.scale);
			break;

		case BUBBLE_SHOT_WAIT:
			renderer.playAnimationScaled(image, cursor, (int) x, (int) y, field.scale);
			break;

		case BUBBLE_SHOT_OK:
			launch();
			renderer.drawFrameScaled(image, 0, 0, (int) x, (int) y, field.scale);
			break;

		case BUBBLE_MOVE:

			// Moves one unit per step so that wall and neighbour checks run at every unit, until the
			// bubble attaches. For example, 16 ms gives speed 10.128, which is up to 10 steps, and
			// the fraction is dropped.
			speed = 0.633F * GameLoop.frameMillis;
			for (int k = (int) speed; k > 0 && state == BubbleState.BUBBLE_MOVE; --k)
			{
				if (k > 0)
				{
					x += dirX;
					y += dirY;
				}
				else
				{
					x += k * dirX;
					y += k * dirY;
				}

				touchFlag = TouchState.FIELD_NO_TOUCH;
				boolean touchFound = false;

				// Hitting a side wall clamps x so the bubble's edge sits inside the wall, and the
				// switch below then mirrors the heading.
				if ((int) (x - field.cellSize / 2) < field.fieldLeft + 1)
				{
					touchFlag = TouchState.FIELD_TOUCH_LEFT;
					x = field.fieldLeft + (field.cellSize / 2) + 1;
				}
				else if ((int) (x + field.cellSize / 2) > field.fieldRight)
				{
					touchFlag = TouchState.FIELD_TOUCH_RIGHT;
					x = field.fieldRight - (field.cellSize / 2);
				}
				else if (y < field.cellSize / 2)
				{
					touchFound = true;
				}
				else
				{
					final int index = field.indexOf(this);

					// An index of -1 skips the neighbour test for this step.
					if (index != -1)
					{
						// Neighbours are collected again only when the bubble enters a new slot,
						// and the list is reused on the steps in between.
						if (index != lastSlot)
						{
							field.collectNeighbors(index);

							lastSlot = index;
						}

						// attach to the closest neighbour lying within 60 degrees of the flight direction
						int minimum = 0;
						for (int i = 0; i < 6; ++i)
						{
							// The neighbour list is packed from the front, so the first null ends
							// it.
							if (field.neighbors[i] == null)
							{
								break;
							}

							int angle = BubbleGameScene.angleDegrees((int) field.neighbors[i].x
									- (int) x, (int)field.neighbors[i].y - (int) y) - this.angle;

							if (angle < 60 && angle > -60)
							{
								final int dx = (int) (x - field.neighbors[i].x);
								// Checking dx alone first skips computing dy for neighbours that
								// are already too far apart horizontally.
								if (dx * dx < field.bubbleArea)
								{
									final int dy = (int) (y - field.neighbors[i].y);
									int distanceSquared = dx * dx + dy * dy;
									if (distanceSquared <= field.bubbleArea
											&& (minimum == 0 || distanceSquared < minimum))
									{
										minimum = distanceSquared;
										touchFound = true;
									}
								}
							}
						}
					}
				}

				if (touchFound)
				{
					touchFlag = TouchState.FIELD_ATTACH;
				}

				switch (touchFlag)
				{
				case FIELD_ATTACH:
					final int slotIndex = field.indexOf(this);

					if (slotIndex >= 0)
					{
						// Whatever already occupies the slot is replaced by this bubble.
						if (field.grid[slotIndex] != null)
						{
							field.grid[slotIndex] = null;
						}

						field.placeAt(this, slotIndex);
						field.grid[slotIndex] = this;
						field.grid[slotIndex].slot = slotIndex;
						// Widens the field's occupied bounds; for example, with 8 columns slot 17
						// is column 1 and row 2, so usedCols becomes at least 2 and usedRows at
						// least 3.
						field.minCol = Math
								.min(field.minCol, slotIndex
										% field.columns);
						field.usedCols = Math.max(field.usedCols, slotIndex
								% field.columns + 1);
						field.usedRows = Math.max(field.usedRows, slotIndex
								/ field.columns + 1);
						state = BubbleState.BUBBLE_ALIGN;
						speed = 0;
						field.colorCount = 0;
						image = field.game.bubbleSprites[colorType];
						cursor.setFrame(image, 0, -1);
						field.game.game.soundManager
								.playSound(R.raw.sound_bubble_release);
					}

					// checkIndex is set even when slotIndex is -1 and nothing was placed.
					field.checkIndex = slotIndex;
					field.currentBubble = null;
					field.updateColorCounts();
					speed = 0;

					if (special)
						if (explosive)
						{
							// An explosive bubble turns every grid neighbour into a special
							// colour-6 bubble, then bursts itself without staying in the grid.
							this.field.collectNeighbors(this.field.indexOf(this));

							board.comboStreak = 0;
							for (int l = 0; l < 6; ++l)
							{
								if (this.field.neighbors[l] != null)
								{
									final int m = this.field.neighbors[l].slot;
									if (m != -1)
									{
										if (this.field.grid[m] != null)
										{
											this.field.grid[m].colorType = 6;
											this.field.grid[m].special = true;
											this.field.grid[m].image = this.field.game.bubbleSprites[6];
										}
									}
								}
							}

							special = false;
							explosive = false;
							this.field.state = FieldState.FIELD_CHK_DELETE;
							board.burstEffects.add(new BurstEffect(board,
									x, y, speed, image, 2, -1,
									cursor));
							state = BubbleState.BUBBLE_BUST;
							this.field.grid[slot] = null;
							timer = 0;
						}
						else
						{
							board.game.game.soundManager
									.playSound(R.raw.sound_bubble_release_bomb);

							this.field.collectNeighbors(this.field.indexOf(this));

							board.comboStreak = 0;
							for (int l = 0; l < 6; ++l)
							{
								if (this.field.neighbors[l] != null
										&& !this.field.neighbors[l].special)
								{
									this.field
											.popBubble(this.field.neighbors[l].slot);
								}
							}

							// comboStreak is zeroed before the pops, so the bonus of 100 per count
							// covers only what these pops add.
							board.game.scoreCounter
									.add(board.comboStreak * 100);
							board.comboStreak = 0;
							board.burstEffects.add(new BurstEffect(board,
									x, y, speed, image, 2, -1,
									cursor));
							state = BubbleState.BUBBLE_BUST;
							this.field.grid[slot] = null;
						}
					else
					{
						state = BubbleState.BUBBLE_ALIGN;
					}

					// Every attach outcome, special or not, leaves the field in FIELD_CHK_DELETE.
					this.field.state = FieldState.FIELD_CHK_DELETE;

					timer = 0;
					break;

				case FIELD_TOUCH_LEFT:
					timer = 0;
					// Negating both dirX and angle keeps the 60-degree neighbour test in line with
					// the new heading; for example, 30 becomes -30.
					dirX = -dirX;
					angle = -angle;
					break;

				case FIELD_TOUCH_RIGHT:
					timer = 0;
					dirX = -dirX;
					angle = -angle;
					break;

				case FIELD_TOUCH_CEILING:
					timer = 0;
					state = BubbleState.BUBBLE_NEXT;
					break;

				default:
					break;
				}
			}

			renderer.drawFrameScaled(image, 0, 0, (int) x, (int) y, field.scale);
			break;

		case BUBBLE_ALIGN:
			// A special bubble in BUBBLE_ALIGN, including one converted by an explosive, pops its
			// non-special neighbours on its next draw and bursts.
			if (special)
			{
				board.game.game.soundManager
						.playSound(R.raw.sound_bubble_release_bomb);

				field.collectNeighbors(field.indexOf(this));

				board.comboStreak = 0;
				for (int i = 0; i < 6; ++i)
				{
					if (field.neighbors[i] != null
							&& !field.neighbors[i].special)
					{
						field.popBubble(field.neighbors[i].slot);
					}
				}

				board.game.scoreCounter.add(board.comboStreak * 100);
				board.comboStreak = 0;
				board.burstEffects.add(new BurstEffect(board, x, y,
						speed, image, 2, -1, cursor));
				state = BubbleState.BUBBLE_BUST;
				field.grid[slot] = null;
				field.state = FieldState.FIELD_CHK_DELETE;
			}
			else
			{
				renderer.playAnimationScaled(image, cursor, (int) x, (int) y, field.scale);
				// An overlayIndex of -1 means no flag mark; otherwise it picks the mark frame
				// drawn over the bubble.
				if (overlayIndex >= 0)
				{
					renderer.drawFrame(board.game.flagMarks, 0, overlayIndex, (int) x, (int) y);
				}
			}
			break;

		case BUBBLE_BLINK:
			// Blinks for 500 ms across frames 0 to 4 of row 1; for example, timer 250 shows frame
			// 2.
			if (timer >= 500)
				state = BubbleState.BUBBLE_BUST;
			else
			{
				renderer.drawFrame(image, 1, (timer * 5) / 500, (int) x, (int) y);
				if (overlayIndex >= 0)
				{
					renderer.drawFrame(board.game.flagMarks, 0, overlayIndex, (int) x, (int) y);
				}
				timer += GameLoop.frameMillis;
			}

			break;

		case BUBBLE_DROP:

			// A dropping bubble moves at flight speed with no collision checks and bursts once it
			// passes the bottom of the screen.
			speed = 0.633F * GameLoop.frameMillis;

			x += speed * dirX;
			y += speed * dirY;

			renderer.drawFrameScaled(image, 0, 0, (int) x, (int) y, field.scale);

			if (y > GameView.screenHeight)
				state = BubbleState.BUBBLE_BUST;

			break;

		default:
			break;
		}
	}

	/**
	 * Registers the bubble as the field's current bubble and starts flight at the speed for this
	 * frame.
	 */
	public final void launch()
	{
		board.game.game.soundManager.playSound(R.raw.sound_cannon_shoot);

		field.currentBubble = this;
		state = BubbleState.BUBBLE_MOVE;
		speed = 0.633F * GameLoop.frameMillis;
		timer = 0;
	}

	/**
	 * Object.clone is shallow, so the copy shares cursor, image and both field references.
	 */
	public final Bubble copy() throws CloneNotSupportedException
	{
		return (Bubble) clone();
	}

	@Override
	protected final void finalize() throws Throwable
	{
		super.finalize();

		cursor = null;
	}
}

/*
 * Keeps the bubble grid of a bubble shooter and moves it through a small state machine in update.
 * Cells live in a flat array of 10 columns by 15 rows; rowParity decides which rows sit half a
 * cell to the left, and placeAt and indexOf use that rule to convert between slots and screen
 * positions. In PLAYING the queued bubble moves to the launcher and a new one is queued.
 * CHK_DELETE pops the same-coloured cluster of three or more holding the slot in checkIndex,
 * CHK_DROP drops aligned bubbles not joined to the top row, and ADDLINE, entered when shots run
 * out, pushes every row down and fills a new top row. countClusterMembers supplies the group
 * labels both checks use, and updateColorCounts limits randomColor to colours it counts. The pop
 * and drop loops reach cells through each bubble's slot, so a bubble's slot must equal its grid
 * index.
 */
package game.hon.mawangreturns;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class BubbleField {

    /**
     * Flat grid indexed columns * row + col, where null means an empty cell. Each bubble's slot
     * field must match its index here, because popBubble is called with bubble.slot and clears
     * grid[slot].
     */
    Bubble[] grid;
    /**
     * Set to columns * rows (150), the number of cells, not the number of bubbles present; reset
     * and the add-line pass loop over this many cells.
     */
    public int bubbleCount;
    /**
     * Number of colours 0..4 with a nonzero entry in colorCounts; updateColorCounts leaves it at 1
     * or more.
     */
    int colorCount;
    FieldState state;
    final BubbleGameScene game;
    float aimAngle;
    /**
     * BurstEffect instances added by popBubble (animated bursts) and by the drop pass (falling
     * bubbles).
     */
    public ArrayList burstEffects;
    public ArrayList floatingTexts;
    /**
     * Bubble at the launcher; PLAYING refills it from nextBubble whenever it is null, and
     * CHK_DELETE sets it to null once a shot has been checked.
     */
    Bubble currentBubble;
    Bubble nextBubble;
    private int[] comboCounts;
    /**
     * Size factor 8 / columns, which is 0.8 for the 10 columns set in the constructor; BurstEffect
     * draws with it.
     */
    public float scale;
    int launchY;
    /**
     * Two tables of (column, row) offset pairs, picked by a row's parity bit (rowParity + row) &
     * 1. collectNeighbors reads pairs 6..11 (entries 12..23), and updateColorCounts reads pairs
     * 0..5 by direction index.
     */
    private int[][] neighborOffsets;
    /**
     * Per-colour tally built by updateColorCounts; only entries 0..4 matter to randomColor and
     * colorCount.
     */
    private int[] colorCounts;
    int bubbleArea;
    int fieldLeft;
    int fieldRight;
    private int fieldTop;
    int launchX;
    int shotsFired;
    /**
     * Number of bubbles popped in the current check; CHK_DELETE also holds the cluster size here
     * for a moment.
     */
    int comboStreak;
    /**
     * Number of bubbles made to fall by the last drop pass.
     */
    private int droppedCount;
    int burstTotal;
    /**
     * Flips on every pushRowDown. A row is drawn half a cell to the left when (rowParity + row) &
     * 1 is 1, and such rows leave column 0 unused.
     */
    private int rowParity;
    private int resetFlag;
    int totalCombo;
    private int shotCount;
    /**
     * Slot that CHK_DELETE tests for a cluster; set to -1 after the test.
     */
    int checkIndex;
    int columns;
    private int rows;
    /**
     * Output of collectNeighbors: the adjacent grid bubbles packed from index 0, with the rest
     * null.
     */
    Bubble[] neighbors;
    int cellSize;
    /**
     * Rows are 7/8 of a cell apart, so neighbouring rows overlap vertically.
     */
    private int rowHeight;
    /**
     * Extents of aligned bubbles: usedRows is one past the lowest occupied row, usedCols one past
     * the rightmost column, minCol the leftmost column. The labelling and pop loops scan only the
     * first usedRows rows, so these must be recomputed after the grid changes.
     */
    int usedRows;
    int usedCols;
    int minCol;
    /**
     * x of the first bubble dropped in a drop pass; the "300xN" text is placed from it.
     */
    private int lastPopX;

    /**
     * Sets up an empty 10 by 15 grid and its screen geometry; reset generates the opening rows.
     */
    public BubbleField(BubbleGameScene game, int columns, int rows) {
        this.neighborOffsets = new int[][]{{1, 0, 1, -1, 0, -1, -1, 0, 0,
            1, 1, 1, -1, 0, 0, -1, 1, -1,
            1, 0, 1, 1, 0, 1}, {1, 0, 0, -1, -1, -1,
            -1, 0, -1, 1, 0, 1, -1, 0, -1, -1,
            0, -1, 1, 0, 0, 1, -1, 1}};
        this.colorCounts = new int[10];
        this.state = FieldState.FIELD_WAIT;
        this.rowParity = 0;
        this.resetFlag = 0;
        this.totalCombo = 0;
        this.shotCount = 0;
        this.checkIndex = 0;
        this.game = game;
        this.burstEffects = new ArrayList();
        this.floatingTexts = new ArrayList();
        this.bubbleCount = 0;
        this.comboCounts = new int[]{0, 0};
        this.scale = 1.0F;

        byte[] BUBBLE_COLISION = new byte[]{
            0x000000, 0x000000, 0x000000, 0x000000,
            0x000000, 0x000000, 0x000000, 0x000000,
            0x000000, 0x000000, 0x000000, 0x000000,
            0x000000, 0x000000, 0x000000, 0x000000,
            0x000040, 0x000020, 0x000013, 0x00000d,
            0x00000a, 0x000008, 0x000007, 0x000006,
            0x000005, 0x000005, 0x000004, 0x000004,
            0x000003, 0x000003, 0x000003, 0x000003,
            0x000040, 0x00002d, 0x000020, 0x000018,
            0x000013, 0x000010, 0x00000d, 0x00000b,
            0x00000a, 0x000009, 0x000008, 0x000007,
            0x000007, 0x000006, 0x000006, 0x000005,
            0x000040, 0x000033, 0x000028, 0x000020,
            0x00001a, 0x000016, 0x000013, 0x000010,
            0x00000f, 0x00000d, 0x00000c, 0x00000b,
            0x00000a, 0x000009, 0x000009, 0x000008,
            0x000040, 0x000036, 0x00002d, 0x000026,
            0x000020, 0x00001b, 0x000018, 0x000015,
            0x000013, 0x000011, 0x000010, 0x00000e,
            0x00000d, 0x00000c, 0x00000b, 0x00000b,
            0x000040, 0x000038, 0x000030, 0x00002a,
            0x000025, 0x000020, 0x00001c, 0x000019,
            0x000017, 0x000015, 0x000013, 0x000011,
            0x000010, 0x00000f, 0x00000e, 0x000000d,
            0x000040, 0x000039, 0x000033, 0x00002d,
            0x000028, 0x000024, 0x000020, 0x00001d,
            0x00001a, 0x000018, 0x000016, 0x000014,
            0x000013, 0x000012, 0x000010, 0x000010,
            0x000040, 0x00003a, 0x000035, 0x000030,
            0x00002b, 0x000027, 0x000023, 0x000020,
            0x00001d, 0x00001b, 0x000019, 0x000017,
            0x000016, 0x000014, 0x000013, 0x000012,
            0x000040, 0x00003b, 0x000036, 0x000031,
            0x00002d, 0x000029, 0x000026, 0x000023,
            0x000020, 0x00001e, 0x00001b, 0x00001a,
            0x000018, 0x000016, 0x000015, 0x000014,
            0x000040, 0x00003b, 0x000037, 0x000033,
            0x00002f, 0x00002b, 0x000028, 0x000025,
            0x000022, 0x000020, 0x00001e, 0x00001c,
            0x00001a, 0x000019, 0x000017, 0x000016,
            0x000040, 0x00003c, 0x000038, 0x000034,
            0x000030, 0x00002d, 0x00002a, 0x000027,
            0x000025, 0x000022, 0x000020, 0x00001e,
            0x00001c, 0x00001b, 0x000019, 0x000018,
            0x000040, 0x00003c, 0x000039, 0x000035,
            0x000032, 0x00002f, 0x00002c, 0x000029,
            0x000026, 0x000024, 0x000022, 0x000020,
            0x00001e, 0x00001d, 0x00001b, 0x00001a,
            0x000040, 0x00003d, 0x000039, 0x000036,
            0x000033, 0x000030, 0x00002d, 0x00002a,
            0x000028, 0x000026, 0x000024, 0x000022,
            0x000020, 0x00001e, 0x00001d, 0x00001b,
            0x000040, 0x00003d, 0x00003a, 0x000037,
            0x000034, 0x000031, 0x00002e, 0x00002c,
            0x00002a, 0x000027, 0x000025, 0x000023,
            0x000022, 0x000020, 0x00001e, 0x00001d,
            0x000040, 0x00003d, 0x00003a, 0x000037,
            0x000035, 0x000032, 0x000030, 0x00002d,
            0x00002b, 0x000029, 0x000027, 0x000025,
            0x000023, 0x000022, 0x000020, 0x00001f,
            0x000040, 0x00003d, 0x00003b, 0x000038,
            0x000035, 0x000033, 0x000030, 0x00002e,
            0x00002c, 0x00002a, 0x000028, 0x000026,
            0x000025, 0x000023, 0x000021, 0x000020};

        this.shotsFired = 0;
        this.comboStreak = 0;
        this.droppedCount = 0;
        this.burstTotal = 0;
        this.state = FieldState.FIELD_WAIT;
        this.rowParity = 0;
        this.resetFlag = 0;
        this.totalCombo = 0;
        this.shotCount = 0;
        this.checkIndex = 0;
        this.comboCounts[1] = 0;
        this.comboCounts[0] = 0;
        this.columns = 10;
        this.rows = 15;
        this.bubbleCount = this.columns * this.rows;
        if (this.grid == null) {
            this.grid = new Bubble[this.bubbleCount];
        }
        // Six placeholder bubbles fill neighbors until the first collectNeighbors call sets every
        // entry to null.
        if (this.neighbors == null) {
            this.neighbors = new Bubble[6];
            for (int idx = 0; idx < 6; ++idx) {
                this.neighbors[idx] = new Bubble(this, this);
            }
        }
        // With 10 columns: scale = 0.8, cellSize = (int) (55 * 0.8) = 44, and rowHeight = 44 - 44
        // / 8 = 39, so rows overlap by 5 pixels.
        this.scale = (float) 8 / this.columns;
        this.cellSize = (int) (55 * this.scale);
        this.rowHeight = this.cellSize - this.cellSize / 8;
        // Centres the field on the screen: fieldLeft = centerX - 44 * 5 = centerX - 220, and
        // fieldRight below comes out as fieldLeft + 440.
        this.fieldLeft = GameView.centerX - this.cellSize * (this.columns / 2);
        this.fieldTop = 35;
        this.rowParity = 1;
        this.usedRows = 0;
        this.usedCols = 0;
        this.minCol = 0;
        this.bubbleArea = this.cellSize * this.cellSize;
        this.fieldRight = this.fieldLeft + this.cellSize * this.columns;
        this.launchX = 0;
        this.launchY = 0;
    }

    // Cluster detection — label connected bubbles and count those sharing the given bubble's label
    private int countClusterMembers(Bubble match) {
        // Labels go into each bubble's group field. With match set, labels join same-coloured
        // neighbours. With match null they join any aligned neighbours, and label 0 is kept for
        // groups reaching the top row.
        int label = -1;
        // Single pass in row-major order. Each aligned cell takes its label from its upper-left,
        // upper-right or left neighbour when they join, and otherwise gets a fresh label. The
        // count at the end holds only because match is itself a grid cell labelled in this pass.
        for (int row = 0; row < this.usedRows; ++row) {
            // + binds tighter than &, so this is (rowParity + row) & 1.
            int col = this.rowParity + row & 1;
            // color holds the left neighbour's colour, or 255 when that cell is empty or not
            // aligned; it resets at the start of each row.
            int color = 255;
            for (; col < this.usedCols; ++col) {
                int idx = this.columns * row + col;
                if (this.grid[idx] != null && this.grid[idx].state == BubbleState.BUBBLE_ALIGN) {
                    link: {
                        if (row != 0) {
                            // In an unshifted row the upper-left cell is directly above, and the
                            // upper-right cell is one column right of it. Example with 10 columns
                            // and an unshifted row 2, column 4: idx 24, upper-left 14, upper-right
                            // 15.
                            int upperLeft = idx - this.columns - (this.rowParity + row & 1);
                            if (this.grid[upperLeft] != null && this.grid[upperLeft].state == BubbleState.BUBBLE_ALIGN && (match == null || this.grid[upperLeft].colorType == this.grid[idx].colorType)) {
                                this.grid[idx].group = this.grid[upperLeft].group;
                                break link;
                            }
                            // In an unshifted row the last column has no upper-right cell, because
                            // idx - columns + 1 would land on the first cell of the current row.
                            if ((this.rowParity + row & 1) != 0 || col != this.columns - 1) {
                                int upperRight = idx - this.columns + (1 - (this.rowParity + row & 1));
                                if (this.grid[upperRight] != null && (match == null || this.grid[upperRight].colorType == this.grid[idx].colorType)) {
                                    // Only the upper-right neighbour joins, so its label is taken;
                                    // when the left cell joins too, the code falls through and
                                    // merges the two labels.
                                    if (this.grid[idx].colorType != color && (match != null || color == 255)) {
                                        this.grid[idx].group = this.grid[upperRight].group;
                                        break link;
                                    }
                                    // left and upper-right neighbours join: merge their labels
                                    int low = Math.min(this.grid[idx - 1].group, this.grid[upperRight].group);
                                    int high = Math.max(this.grid[idx - 1].group, this.grid[upperRight].group);
                                    // Every earlier cell with the higher label is renamed, so the
                                    // two groups become one; cells after idx still get labels
                                    // later in this pass.
                                    for (int i = 0; i < idx; ++i) {
                                        if (this.grid[i] != null && this.grid[i].group == high) {
                                            this.grid[i].group = low;
                                        }
                                    }
                                    this.grid[idx].group = low;
                                    continue;
                                }
                            }
                        }
                        // Joins the left neighbour: with a match when its colour equals this one,
                        // without a match whenever the left cell is aligned (color is not 255).
                        if (this.grid[idx].colorType == color || (match == null && color != 255)) {
                            this.grid[idx].group = this.grid[idx - 1].group;
                            continue;
                        }
                        // Example without a match: the first fresh label is 0. In row 0 it stays
                        // 0, but if the first new group starts in a lower row it becomes 1, and
                        // label moves past 0 with it.
                        this.grid[idx].group = ++label;
                        if (match == null) {
                            if (row == 0) {
                                this.grid[idx].group = 0;
                            } else if (this.grid[idx].group == 0) {
                                this.grid[idx].group++;
                                ++label;
                            }
                        }
                    }
                    color = this.grid[idx].colorType;
                } else {
                    color = 255;
                }
            }
        }
        // With a match, counts the aligned cells sharing match's label, which is the size of its
        // same-coloured cluster. Example: three touching reds in one row, where the first gets a
        // fresh label and the next two copy it from the left, give 3. Without a match the labels
        // are the only result and 0 is returned.
        if (match != null) {
            int p = 0;
            for (int row = 0; row < this.usedRows; ++row) {
                for (int col = this.rowParity + row & 1; col < this.usedCols; ++col) {
                    int idx = this.columns * row + col;
                    if (this.grid[idx] != null && this.grid[idx].state == BubbleState.BUBBLE_ALIGN && this.grid[idx].group == match.group) {
                        ++p;
                    }
                }
            }
            return p;
        }
        return 0;
    }

    /**
     * Forgets both the launcher bubble and the queued bubble; reset creates new ones right after
     * calling this.
     */
    private void clearShotBubbles() {
        if (this.nextBubble != null) {
            this.nextBubble = null;
        }
        if (this.currentBubble != null) {
            this.currentBubble = null;
        }
    }

    // Push rows down when new row added at top
    private int pushRowDown() {
        // The bottom row is discarded first so the rows above have room to move down.
        for (int idx = this.columns * (this.rows - 1); idx < this.columns * this.rows; ++idx) {
            if (this.grid[idx] != null) {
                this.grid[idx] = null;
            }
        }
        // Rows move bottom-up, so each source row is copied before it is overwritten; each copy
        // gets its new slot, and the source cell is cleared.
        for (int row = this.rows - 1; row != 0; --row) {
            try {
                for (int col = 0; col < this.columns; ++col) {
                    if (this.grid[this.columns * (row - 1) + col] != null) {
                        this.grid[this.columns * row + col] = this.grid[this.columns * (row - 1) + col].copy();
                        this.grid[this.columns * row + col].slot = this.columns * row + col;
                    }
                    this.grid[this.columns * (row - 1) + col] = null;
                }
            } catch (CloneNotSupportedException e) {
                Logger.getLogger(BubbleGameScene.class.getName()).log(Level.SEVERE, null, e);
            }
        }
        // Flipping parity keeps each moved bubble's half-cell offset: for a bubble moved from row
        // r to r + 1, (new rowParity + r + 1) & 1 equals the old (rowParity + r) & 1, so only y
        // needs changing below.
        this.rowParity = 1 - this.rowParity;
        this.minCol = 0;
        this.usedCols = this.columns;
        this.usedRows = Math.min(this.usedRows + 1, this.rows);
        // Percent chance of a type 5 bubble in the new row, rising with the round: round 3 gives 3
        // / 2 * 5 + 1 = 6, round 4 gives 11, and from round 16 on it is capped at 40.
        int chance = this.game.round / 2 * 5 + 1;
        if (chance > 40) {
            chance = 40;
        }
        // Fills the new top row from column rowParity, leaving column 0 empty in a shifted row;
        // bubbles past the first row are only moved down one rowHeight.
        for (int idx = this.rowParity; idx < this.columns * this.rows; ++idx) {
            if (idx < this.columns) {
                if (GameView.random.nextInt(100) < chance) {
                    this.grid[idx] = new Bubble(this, this, 5, BubbleState.BUBBLE_ALIGN, 0);
                } else {
                    this.grid[idx] = new Bubble(this, this, GameView.random.nextInt(5), BubbleState.BUBBLE_ALIGN, 0);
                }
                // nextInt(100) > 90 holds for 91..99, so about 9 in 100 new bubbles get a bonus
                // overlay while the bonus text reads BONUS; pendingBonus cycles through 0..4.
                if (this.game.bonusText.equals("BONUS") && GameView.random.nextInt(100) > 90) {
                    this.grid[idx].overlayIndex = this.game.pendingBonus;
                    System.out.println("bonus" + this.game.pendingBonus);
                    this.game.pendingBonus++;
                    if (this.game.pendingBonus > 4) {
                        this.game.pendingBonus = 0;
                    }
                }
                this.placeAt(this.grid[idx], idx);
            } else if (this.grid[idx] != null){
                this.grid[idx].y += this.rowHeight;
            }
        }
        return 1;
    }

    // Random color among those present on the field
    private int randomColor() {
        // (n & 0xf) * 16 >> 4 equals n & 0xf, so decrement is spread evenly over 1..16.
        int decrement = ((GameView.random.nextInt() & 0xf) * 16 >> 4) + 1;
        int chosen = 0;
        int step = 0;
        // Steps round colours 0..4, skipping any with a zero count, decrement times, starting just
        // after colour 0. Example: with counts only for 1 and 3 and decrement 3, the steps land on
        // 1, 3 and 1, so 1 is returned. At least one of colorCounts[0..4] must be nonzero or the
        // inner loop never ends; updateColorCounts ensures that.
        while (decrement > 0) {
            do {
                if (++step >= 5) {
                    step = 0;
                }
            } while (colorCounts[step] == 0);
            --decrement;
            chosen = step;
        }
        return chosen;
    }

    // state init 초기화
    public final int reset() {
        // Leaves the field in FIELD_WAIT with all counters cleared, five fresh rows and a new shot
        // and queued bubble.
        this.state = FieldState.FIELD_PLAYING;
        this.totalCombo = 0;
        this.shotCount = 0;
        this.shotsFired = 0;
        this.comboStreak = 0;
        this.droppedCount = 0;
        this.burstTotal = 0;
        this.state = FieldState.FIELD_WAIT;
        this.rowParity = 0;
        this.resetFlag = 0;
        this.totalCombo = 0;
        this.shotCount = 0;
        this.checkIndex = 0;
        this.comboCounts[1] = (this.comboCounts[0] = 0);
        this.usedRows = 0;
        this.usedCols = 0;
        this.minCol = 0;
        for (int idx = 0; idx < this.bubbleCount; ++idx) {
            this.grid[idx] = null;
        }
        boolean hasAny = false;
        if (this.state != FieldState.FIELD_NOUSE) {
            for (int idx = 0, i = 0; i < this.columns; ++i, ++idx) {
                if (this.grid[idx] != null) {
                    hasAny = true;
                    break;
                }
            }
        }
        // Row 0 was just emptied, so five pushRowDown calls generate five rows; parity starts at
        // 1, flips five times and ends at 0.
        if (!hasAny) {
            this.rowParity = 1;
            for (int idx = 0; idx < 5; ++idx) {
                this.pushRowDown();
            }
        }
        // Recomputes the extents by scanning every cell, the same scan CHK_DELETE does after
        // popping.
        this.minCol = this.columns;
        this.usedCols = 0;
        this.usedRows = 0;
        for (int row = this.rows - 1; row >= 0; --row) {
            for (int idx = (row + 1) * this.columns - 1, col = this.columns - 1; col >= 0; --col, --idx) {
                if (this.grid[idx] != null && this.grid[idx].state == BubbleState.BUBBLE_ALIGN) {
                    this.minCol = Math.min(this.minCol, col);
                    this.usedCols = Math.max(this.usedCols, col + 1);
                    this.usedRows = Math.max(this.usedRows, row + 1);
                }
            }
        }
        // Colour counts must reflect the new rows before randomColor picks colours for the two new
        // bubbles.
        this.updateColorCounts();
        this.clearShotBubbles();
        // The new bubbles are not stored by this method; each one receives this field through its
        // constructor, with state BUBBLE_NEXT or BUBBLE_SHOT_WAIT.
        new Bubble(this, this, this.randomColor(), BubbleState.BUBBLE_NEXT, 0);
        new Bubble(this, this, this.randomColor(), BubbleState.BUBBLE_SHOT_WAIT, 0);
        return 1;
    }

    /**
     * Fills neighbors with the occupied cells next to slot and returns how many there are (0..6).
     * It uses offset pairs 6..11 of the table for the slot's row parity and skips cells outside
     * the grid; the slot argument is reused as the neighbour's index.
     */
    public final int collectNeighbors(int slot) {
        int row = slot / this.columns;
        int col = slot - this.columns * row;
        for (int idx = 0; idx < 6; ++idx) {
            this.neighbors[idx] = null;
        }
        int count = 0;
        for (int i = 12; i < 24; i += 2) {
            int nx = col + this.neighborOffsets[this.rowParity + row & 1][i];
            int ny = row + this.neighborOffsets[this.rowParity + row & 1][i + 1];
            if (nx >= 0 && nx < this.columns && ny >= 0 && ny < this.rows) {
                slot = nx + ny * this.columns;
                if (this.grid[slot] != null) {
                    this.neighbors[count] = this.grid[slot];
                    ++count;
                }
            }
        }
        return count;
    }

    // Grid coordinate ↔ world position
    public final int indexOf(Bubble bubble) {
        // Maps a bubble's screen position back to its slot, reversing placeAt; gives -1 for null
        // or for a position past the last row.
        int index;
        if (bubble == null) {
            index = -1;
        } else {
            int dx = (int) bubble.x - this.fieldLeft;
            int row = (int) ((bubble.y - this.fieldTop) / this.rowHeight);
            // Positions left of the field clamp to column 0.
            if (dx < 0) {
                dx = 0;
            }
            // Shifted rows were placed half a cell to the left, so half a cell is added back
            // before dividing. Example with cellSize 44, rowHeight 39 and rowParity 1: a bubble at
            // fieldLeft + 110, fieldTop + 61 is in row 1, unshifted, so the slot is 110 / 44 + 10
            // = 12.
            if ((this.rowParity + row & 1) != 0) {
                dx += this.cellSize / 2;
            }
            index = dx / this.cellSize + row * this.columns;
            if (index >= this.columns * this.rows) {
                index = -1;
            }
        }
        return index;
    }

    /**
     * Puts the bubble at the centre of the slot's cell and records the slot. Example with cellSize
     * 44 and rowParity 0: slot 13 is in row 1, which is shifted, so x = fieldLeft + 22 + 132 - 22
     * = fieldLeft + 132 and y = fieldTop + 39 + 22.
     */
    public final void placeAt(Bubble bubble, int slot) {
        int row = slot / this.columns;
        bubble.x = (float) (this.fieldLeft + this.cellSize / 2 + slot % this.columns * this.cellSize);
        if ((this.rowParity + row & 1) != 0) {
            bubble.x -= this.cellSize / 2;
        }
        bubble.y = (float) (row * this.rowHeight + this.cellSize / 2 + this.fieldTop);
        bubble.slot = slot;
    }

    /**
     * Queues a floating text at (x, y) in the given style; FloatingScore gets 500 for both of its
     * timing values here.
     */
    public final void addText(String text, int x, int y, int delay, int duration, int style) {
        this.floatingTexts.add(new FloatingScore(this, text, x, y, 500, 500, style));
    }

    /**
     * Recounts the colours randomColor may choose. It finds a starting cell on the left side, then
     * walks across the bubble mass one step at a time and tallies the colour of each bubble it
     * touches.
     */
    public final void updateColorCounts() {
        for (int idx = 0; idx < 10; ++idx) {
            this.colorCounts[idx] = 0;
        }
        this.colorCount = 0;
        // scan starts as the bottom row's parity bit and flips for each row upward, so it is 0 on
        // unshifted rows; the loop stops at the lowest unshifted row whose column 0 holds a bubble
        // with a colour other than 255.
        int scan = this.rowParity + this.rows - 1 & 1;
        int row = this.rows - 1;
        int dir = 4;
        int idx = (this.rows - 1) * this.columns;
        for (; row >= 0; --row) {
            if (scan == 0 && this.grid[idx + scan] != null) {
                int c = this.grid[idx + scan].colorType;
                if (c != 255) {
                    if (c < 255) {
                        ++this.colorCounts[c];
                    }
                    break;
                }
            }
            scan ^= 1;
            idx -= this.columns;
        }
        // When no such row exists, the walk starts at the first occupied cell of the top row, from
        // column rowParity, with dir 3; an empty top row leaves scan at columns, and the walk is
        // skipped.
        if (row == -1) {
            scan = this.rowParity;
            idx = this.rowParity;
            while (scan < this.columns) {
                if (this.grid[idx] != null && this.grid[idx].colorType != 255) {
                    if (this.grid[idx].colorType < 255) {
                        ++this.colorCounts[this.grid[idx].colorType];
                    }
                    break;
                }
                ++scan;
                ++idx;
            }
            row = 0;
            dir = 3;
        }
        // Each round probes up to five directions, moving dir on by one, modulo 6, before each
        // probe, and reading that direction's offset pair.
        while (scan < this.columns) {
            for (int color = 0; color < 5; ++color) {
                if (++dir > 5) {
                    dir -= 6;
                }
                int nx = scan + this.neighborOffsets[this.rowParity + row & 1][dir << 1];
                int ny = row + this.neighborOffsets[this.rowParity + row & 1][(dir << 1) + 1];
                int c;
                // Cells below the last row, and column columns in a shifted row, count as empty
                // (255). Cells left of column 0 or above row 0 count as blocked with c = 37, which
                // only has to differ from 255, and no colour is counted for them. A step any
                // further right ends the walk.
                if (nx >= 0 && (nx < this.columns || nx == this.columns && (this.rowParity + ny & 1) != 0) && ny >= 0) {
                    if (nx < this.columns && ny < this.rows) {
                        idx = this.columns * ny + nx;
                        c = this.grid[idx] != null ? this.grid[idx].colorType : 255;
                        if (c != 255 && c < 255) {
                            ++this.colorCounts[c];
                        }
                    } else {
                        c = 255;
                    }
                } else {
                    if (nx >= this.columns) {
                        scan = this.columns;
                        break;
                    }
                    c = 37;
                }
                // A blocked probe moves the walker onto that cell and turns dir back by two, so
                // the search starts again beside it; an empty probe just tries the next direction.
                if (c != 255) {
                    dir -= 2;
                    if (dir < 0) {
                        dir += 6;
                    }
                    scan = nx;
                    row = ny;
                }
            }
        }
        // Counts only colours 0..4; special types 5 and up are tallied in colorCounts but add
        // nothing to colorCount.
        this.colorCount = 0;
        int i = 0;
        while (i < 5) {
            if (this.colorCounts[i] != 0) {
                ++this.colorCount;
            }
            ++i;
        }
        // When no colour 0..4 was counted, as when only special bubbles are met, one random colour
        // 0..4 is given a count. This keeps randomColor from finding every count at zero.
        if (this.colorCount == 0) {
            this.colorCount = 0;
            for (int n = 0; n < 5; ++n) {
                if (this.colorCounts[n] != 0) {
                    ++this.colorCount;
                }
            }
            if (this.colorCount == 0) {
                int pick = GameView.random.nextInt(5);
                ++this.colorCounts[pick];
                ++this.colorCount;
            }
        }
    }

    // Pop a bubble — burst effect + scoring
    public final void popBubble(int slot) {
        // A slot of -1 or an empty cell changes nothing.
        if (slot == -1 || this.grid[slot] == null) {
            return;
        }
        // Outside the check states, and in CHK_DELETE or CHK_CHG, each pop raises comboStreak and
        // shows a text: "100" for the first, "x2" to "x4" in style 1, and "x5" and up in style 0.
        // The text sits 30 pixels above the bubble and 30 to its right when the bubble is at or
        // left of centre, otherwise 150 to its left. In CHK_DROP only droppedCount rises and no
        // text appears.
        if (this.state != FieldState.FIELD_CHK_DELETE && this.state != FieldState.FIELD_CHK_CHG && this.state != FieldState.FIELD_CHK_DROP) {
            ++this.comboStreak;
            if (this.comboStreak == 1) {
                if (this.grid[slot].x <= GameView.centerX) {
                    this.floatingTexts.add(new FloatingScore(this, "100", (int) this.grid[slot].x + 30, (int) this.grid[slot].y - 30, 0, 1000, 1));
                } else {
                    this.floatingTexts.add(new FloatingScore(this, "100", (int) this.grid[slot].x - 150, (int) this.grid[slot].y - 30, 0, 1000, 1));
                }
            } else if (this.comboStreak < 5) {
                if (this.grid[slot].x <= GameView.centerX) {
                    this.floatingTexts.add(new FloatingScore(this, "x" + this.comboStreak, (int) this.grid[slot].x + 30, (int) this.grid[slot].y - 30, 0, 1000, 1));
                } else {
                    this.floatingTexts.add(new FloatingScore(this, "x" + this.comboStreak, (int) this.grid[slot].x - 150, (int) this.grid[slot].y - 30, 0, 1000, 1));
                }
            } else if (this.grid[slot].x <= GameView.centerX) {
                this.floatingTexts.add(new FloatingScore(this, "x" + this.comboStreak, (int) this.grid[slot].x + 30, (int) this.grid[slot].y - 30, 0, 1000, 0));
            } else {
                this.floatingTexts.add(new FloatingScore(this, "x" + this.comboStreak, (int) this.grid[slot].x - 150, (int) this.grid[slot].y - 30, 0, 1000, 0));
            }
        } else if (this.state != FieldState.FIELD_CHK_DROP) {
            ++this.comboStreak;
            if (this.comboStreak == 1) {
                if (this.grid[slot].x <= GameView.centerX) {
                    this.floatingTexts.add(new FloatingScore(this, "100", (int) this.grid[slot].x + 30, (int) this.grid[slot].y - 30, 0, 1000, 1));
                } else {
                    this.floatingTexts.add(new FloatingScore(this, "100", (int) this.grid[slot].x - 150, (int) this.grid[slot].y - 30, 0, 1000, 1));
                }
            } else if (this.comboStreak < 5) {
                if (this.grid[slot].x <= GameView.centerX) {
                    this.floatingTexts.add(new FloatingScore(this, "x" + this.comboStreak, (int) this.grid[slot].x + 30, (int) this.grid[slot].y - 30, 0, 1000, 1));
                } else {
                    this.floatingTexts.add(new FloatingScore(this, "x" + this.comboStreak, (int) this.grid[slot].x - 150, (int) this.grid[slot].y - 30, 0, 1000, 1));
                }
            } else if (this.grid[slot].x <= GameView.centerX) {
                this.floatingTexts.add(new FloatingScore(this, "x" + this.comboStreak, (int) this.grid[slot].x + 30, (int) this.grid[slot].y - 30, 0, 1000, 0));
            } else {
                this.floatingTexts.add(new FloatingScore(this, "x" + this.comboStreak, (int) this.grid[slot].x - 150, (int) this.grid[slot].y - 30, 0, 1000, 0));
            }
        } else {
            ++this.droppedCount;
        }
        // The effect reads the bubble's position, speed and images, so it is built before the cell
        // is cleared; type 1 makes it play the burst animation.
        this.grid[slot].state = BubbleState.BUBBLE_BUST;
        this.grid[slot].timer = 0;
        this.burstEffects.add(new BurstEffect(this, this.grid[slot].x, this.grid[slot].y, this.grid[slot].speed, this.grid[slot].image, 1, this.grid[slot].overlayIndex, this.grid[slot].cursor));
        ++this.burstTotal;
        this.grid[slot] = null;
        // Every pop scores 100, on top of any cluster bonus added by CHK_DELETE.
        game.scoreCounter.add(100);
    }

    // Field state machine — main logic
    final void update() {
        switch (this.state) {
            case FIELD_PLAYING: {
                // With 15 rows, play ends once usedRows reaches 14: the shot bubbles are dropped,
                // and the game timer, front layer and state are set for GAME_CLEAR.
                if (this.usedRows >= this.rows - 1) {
                    // game over
                    this.clearShotBubbles();
                    game.timer = 0;
                    game.drawScene(game.frontLayer, 1);
                    game.state = GameState.GAME_CLEAR;
                    game.active = true;
                    break;
                }
                // currentBubble is null after a shot has been checked; the queued bubble then
                // moves to the launcher and a new one is queued.
                if (this.currentBubble == null) {
                    this.currentBubble = this.nextBubble;
                    this.nextBubble = null;
                    if (this.currentBubble != null) {
                        this.currentBubble.moveToLauncher();
                    }
                    int[] Rainbow = new int[]{0, 0};
                    Rainbow[0] = this.randomColor();
                    Rainbow[1] = 255;
                    // occasionally queue bubble type 6 instead of a field color
                    if (GameView.random.nextInt(100) < 5) {
                        new Bubble(this, this, 6, BubbleState.BUBBLE_NEXT, 0);
                    } else {
                        new Bubble(this, this, this.randomColor(), BubbleState.BUBBLE_NEXT, 0);
                    }
                    ++this.shotCount;
                }
                // When shots run out, the next update adds a row, and the shot allowance refills
                // to maxShots.
                if (game.shotsLeft <= 0) {
                    this.state = FieldState.FIELD_ADDLINE;
                    game.shotsLeft = game.maxShots;
                }
                break;
            }
            case FIELD_CHK_DELETE: {
                // check for clustered color groups
                if (this.grid[this.checkIndex] == null) {
                    // An empty cell at checkIndex goes straight to the drop check.
                    this.state = FieldState.FIELD_CHK_DROP;
                    break;
                } else {
                    this.comboStreak = 0;
                    this.collectNeighbors(this.checkIndex);
                    // countClusterMembers relabels the grid; the size of the cluster holding the
                    // bubble at checkIndex decides whether it pops.
                    this.comboStreak = this.countClusterMembers(this.grid[this.checkIndex]);
                    // Three or more pop. Example for a cluster of 3: 3 * 100 here plus 100 per
                    // popBubble gives 600 points, bonusPoints falls by 3 (not below 0), and the
                    // texts read 100, x2 and x3.
                    if (this.comboStreak >= 3) {
                        // returnInput sound
                        game.game.soundManager.playSound(R.raw.returnInput);
                        game.scoreCounter.add(this.comboStreak * 100);
                        game.bonusPoints -= this.comboStreak;
                        if (game.bonusPoints < 0) {
                            game.bonusPoints = 0;
                        }
                        this.comboStreak = 0;
                        // The label is read before popping, because popping clears the cell at
                        // checkIndex.
                        int cluster = this.grid[this.checkIndex].group;
                        // Scans rows bottom-up and right to left, with i one cell ahead of the
                        // bubble being tested. A bubble at a nonzero index whose slot reads 0 gets
                        // its slot set to that index before it is tested, because popBubble finds
                        // it by slot.
                        for (int row = this.usedRows - 1; row >= 0; --row) {
                            int idx = (row + 1) * this.columns - 1;
                            Bubble bubble = this.grid[idx];
                            int col = this.columns - 1;
                            for (int i = idx - 1; col >= 0; --col, --i) {
                                if (bubble != null && bubble.state == BubbleState.BUBBLE_ALIGN && bubble.group == cluster) {
                                    this.popBubble(bubble.slot);
                                }
                                if (i >= 0) {
                                    bubble = this.grid[i];
                                    if (bubble != null && bubble.slot == 0) {
                                        bubble.slot = i;
                                    }
                                }
                            }
                        }
                    } else {
                        // flip sound
                        game.game.soundManager.playSound(R.raw.flip);
                        this.comboStreak = 0;
                    }
                    // Extents are recomputed after popping, so the drop pass scans only rows that
                    // still hold bubbles.
                    this.minCol = this.columns;
                    this.usedCols = 0;
                    this.usedRows = 0;
                    for (int row = this.rows - 1; row >= 0; --row) {
                        for (int idx = (row + 1) * this.columns - 1, col = this.columns - 1; col >= 0; --col, --idx) {
                            if (this.grid[idx] != null && this.grid[idx].state == BubbleState.BUBBLE_ALIGN) {
                                this.minCol = Math.min(this.minCol, col);
                                this.usedCols = Math.max(this.usedCols, col + 1);
                                this.usedRows = Math.max(this.usedRows, row + 1);
                            }
                        }
                    }
                    // comboStreak now holds the number popped, because popBubble raised it from 0
                    // in this state.
                    this.totalCombo += (this.comboStreak == 255 ? 0 : this.comboStreak);
                    // Clearing currentBubble makes PLAYING hand out the next shot after the drop
                    // check.
                    this.currentBubble = null;
                    this.checkIndex = -1;
                    this.state = FieldState.FIELD_CHK_DROP;
                    break;
                }
            }
            case FIELD_CHK_DROP: {
                this.droppedCount = 0;
                // Relabels without a colour match: groups joined to the top row keep label 0, so
                // each aligned bubble with another label falls in this pass.
                this.countClusterMembers(null);
                for(int row = this.usedRows - 1; row >= 0; --row) {
                    int idx = (row + 1)*this.columns - 1;
                    Bubble bubble = this.grid[idx];
                    int col = this.columns - 1;
                    for (int i = idx - 1; col >= 0; --col, --i) {
                        if (bubble != null && bubble.state == BubbleState.BUBBLE_ALIGN && bubble.group != 0) {
                            int slot = bubble.slot;
                            if (slot != -1 && this.grid[slot] != null) {
                                // The state is CHK_DROP throughout this pass, so each falling
                                // bubble raises droppedCount.
                                if (this.state == FieldState.FIELD_CHK_DELETE || this.state == FieldState.FIELD_CHK_CHG || this.state == FieldState.FIELD_CHK_DROP) {
                                    if (this.state != FieldState.FIELD_CHK_DROP) {
                                        this.comboStreak++;
                                    } else {
                                        this.droppedCount++;
                                    }
                                }
                                // The bubble is set to fall instead of bursting: timer 10, heading
                                // straight down at 0.633 * frameMillis per frame, the same speed a
                                // type 0 BurstEffect falls at.
                                this.grid[slot].state = BubbleState.BUBBLE_BUST;
                                this.grid[slot].timer = 10;
                                this.grid[slot].dirX = 0;
                                this.grid[slot].dirY = 1;
                                this.grid[slot].speed = 0.633F * GameLoop.frameMillis;
                                // Only the first dropped bubble's x anchors the drop score text.
                                if (this.droppedCount == 1) {
                                    this.lastPopX = (int) this.grid[slot].x;
                                }
                                this.burstEffects.add(new BurstEffect(this, this.grid[slot].x, this.grid[slot].y, this.grid[slot].speed, this.grid[slot].image, this.grid[slot].overlayIndex, this.grid[slot].cursor));
                                this.grid[slot] = null;
                            }
                        }
                        // Same slot repair as in the pop loop, so bubble.slot indexes the right
                        // cell.
                        if (i >= 0) {
                            bubble = this.grid[i];
                            if (bubble != null && bubble.slot == 0) {
                                bubble.slot = i;
                            }
                        }
                    }
                }
                if (this.comboStreak == 255) {
                    if (this.droppedCount != 0) {
                        this.comboStreak = 4;
                    } else {
                        this.comboStreak = 0;
                    }
                }
                // Each dropped bubble scores 300: 4 dropped give 1200 points and the text "300x4"
                // in style 1, while 5 or more use style 0. The text sits 70 pixels left of
                // lastPopX, at 50 less than the sky image's height.
                if (this.droppedCount != 0) {
                    game.bonusPoints -= this.droppedCount;
                    if (game.bonusPoints < 0) {
                        game.bonusPoints = 0;
                    }
                    game.scoreCounter.add(this.droppedCount * 300);
                    if (this.droppedCount < 5) {
                        this.floatingTexts.add(new FloatingScore(this, "300x" + this.droppedCount, lastPopX - 70, game.skyImage.height - 50, 1000, 1000, 1));
                    } else {
                        this.floatingTexts.add(new FloatingScore(this, "300x" + this.droppedCount, lastPopX - 70, game.skyImage.height - 50, 1000, 1000, 0));
                    }
                    // endProgress sound
                    game.game.soundManager.playSound(R.raw.endProgress);
                }
                // Colours are recounted on the changed field, before PLAYING queues the next
                // bubble.
                this.updateColorCounts();
                this.state = FieldState.FIELD_PLAYING;
                break;
            }
            case FIELD_ADDLINE: {
                this.pushRowDown();
                // Renumbers every bubble's slot to its index after the push, which the pop and
                // drop loops rely on.
                for (int idx = 0; idx < this.bubbleCount; ++idx) {
                    if (this.grid[idx] != null) {
                        this.grid[idx].slot = idx;
                    }
                }
                this.updateColorCounts();
                this.state = FieldState.FIELD_PLAYING;
                break;
            }
            default:
                break;
        }
    }
}

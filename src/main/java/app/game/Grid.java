/*
 * All box geometry comes from the size alone: boxHeight is the largest divisor of n not above its
 * square root, boxWidth is the rest, and boxIndex, boxMap and the static 9 x 9 tables all build on
 * those two. cellOffset lays notes out in the same box shape, while layout and digitForKey serve
 * the keypad.
 */
package app.game;

import com.badlogic.gdx.math.Vector2;

/**
 * Box geometry of an n x n board and the keypad layout. Positions are (a, b) as Board2.cells
 * indexes them: a is the column (x), b the row counted from the top. A box is boxWidth(n) cells
 * along a and boxHeight(n) along b; 6 x 6 boards have boxes 3 wide and 2 high.
 */
public class Grid {

	/** Box of each cell of a 9 x 9 Board, by row and column. */
	public static final int[][] boxIndex = new int[9][9];
	/** The nine row-major cell indexes (row * 9 + column) of each 9 x 9 box. */
	public static final int[][] boxCells = new int[9][9];

	static {
		// Next free slot in each box's list; filling in row-major order leaves every list
		// ascending.
		int[] filled = new int[9];
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				// The column goes in as a and the row as b, matching the (a, b) convention.
				int box = boxIndex(9, col, row);
				boxIndex[row][col] = box;
				boxCells[box][filled[box]++] = row * 9 + col;
			}
		}
	}

	public static int boxHeight(int size) {
		int height = 1;
		// Finds the largest h with h × h ≤ size that divides size: 6 gives 2, 8 gives 2, 9 gives
		// 3, and a prime such as 7 gives 1.
		for (int h = 1; h * h <= size; h++) {
			if (size % h == 0) {
				height = h;
			}
		}
		return height;
	}

	public static int boxWidth(int size) {
		return size / boxHeight(size);
	}

	public static int blockWidth(int size) {
		return boxWidth(size);
	}

	public static int blockHeight(int size) {
		return boxHeight(size);
	}

	public static int boxIndex(int size, int a, int b) {
		int width = boxWidth(size);
		// Boxes are numbered across, then down; on a 6 x 6 board, (a 4, b 3) gives (3 / 2) × 2 + 4
		// / 3 = 3.
		return (b / boxHeight(size)) * (size / width) + a / width;
	}

	/** boxMap(size)[a][b] is boxIndex(size, a, b). */
	public static int[][] boxMap(int size) {
		int[][] map = new int[size][size];
		for (int a = 0; a < size; a++) {
			for (int b = 0; b < size; b++) {
				map[a][b] = boxIndex(size, a, b);
			}
		}
		return map;
	}

	/**
	 * Where note value sits inside its cell, as shares of the cell's width and height from the
	 * bottom-left corner: the notes fill a box-shaped grid in reading order. Null for values
	 * outside 1..size.
	 */
	public static Vector2 cellOffset(int size, int value) {
		if (value < 1 || value > size) {
			return null;
		}
		int columns = boxWidth(size);
		int rows = boxHeight(size);
		int col = (value - 1) % columns;
		int row = (value - 1) / columns;
		// y is flipped because rows count from the top: on a 9 board, value 1 sits at (1/6, 5/6)
		// and value 5 at the centre.
		return new Vector2((col + 0.5f) / columns, 1f - (row + 0.5f) / rows);
	}

	/**
	 * Keypad rows, top first, holding the digits 1..digitCount in order; 0 marks an empty place at
	 * the end of the last row. The row count is the one that gives the largest square keys in w x h.
	 */
	public static int[][] layout(Settings settings, int digitCount, float w, float h) {
		if (digitCount <= 0) {
			return null;
		}
		int rows = 1;
		float best = -1;
		// With 9 digits in 300 × 100, one row gives 33.3-wide keys, two rows of five give 50, and
		// three rows give 33.3, so two rows win; ties keep the fewer rows.
		for (int r = 1; r <= digitCount; r++) {
			int cols = (digitCount + r - 1) / r;
			float key = Math.min(w / cols, h / r);
			if (key > best) {
				best = key;
				rows = r;
			}
		}
		int cols = (digitCount + rows - 1) / rows;
		// Places after the last digit stay 0.
		int[][] table = new int[rows][cols];
		for (int i = 0; i < digitCount; i++) {
			table[i / cols][i % cols] = i + 1;
		}
		return table;
	}

	/** The digit a typed key stands for: '1'..'9', then 'A' for 10 and on; 0 when none. */
	public static int digitForKey(int digitCount, char key) {
		int digit = 0;
		if (key >= '1' && key <= '9') {
			digit = key - '0';
		} else if (key >= 'A' && key <= 'Z') {
			digit = key - 'A' + 10;
		}
		// 'A' counts only on boards with more than nine digits; lowercase letters and '0' give 0.
		return digit <= digitCount ? digit : 0;
	}
}

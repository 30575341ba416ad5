/*
 * Holds a square grid of digits in a flat row-major array and converts it to and from 81-character
 * text. Cell (row, col) lives at index row*size+col; 0 means empty and 1 to 9 are placed digits.
 * The row, column and box checks all feed canPlace, and the copy constructor clones the array so a
 * copy can change without touching its source.
 */
package app.game;

public class Board {
    /**
     * Side length; stays 0 until parse sees an 81-character string.
     */
    int size;
    /**
     * null until parse runs; afterwards its length is size*size.
     */
    int[] cells;

    public Board() {
        size = 0;
        cells = null;
    }

    private void copyFrom(Board other) {
        this.size = other.size;
        // clone gives this board its own int array, so later set calls on either board stay
        // separate.
        this.cells = other.cells.clone();

    }

    public void clear() {
        if (this.cells != null) {
            for (int i = 0; i < this.cells.length; i++)
                this.cells[i] = 0;
        }
    }

    public String toText() {
        StringBuilder s = new StringBuilder();
        char[] chars = "123456789".toCharArray();
        // Values outside 1..9, including 0, print as '.', so an empty 9x9 board gives 81 dots and
        // a board without cells gives an empty string.
        for (int i = 0; cells != null && i < cells.length; i++)
            s.append(cells[i] >= 1 && cells[i] <= 9 ? chars[cells[i] - 1] : '.');
        return s.toString();
    }

    boolean boxHasValue(int row, int col, int value) {
        // The box check applies only to 9x9 boards; any other size reports no box conflict.
        // Grid.boxIndex gives the box number for the cell, and Grid.boxCells gives flat indexes
        // into cells for that box.
        if (size == 9) {
            int box = Grid.boxIndex[row][col];
            for (int i = 0; i < size; i++) {
                if (cells[Grid.boxCells[box][i]] == value)
                    return true;
            }
        }
        return false;
    }

    boolean columnHasValue(int col, int value) {
        for (int y = 0; y < size; y++)
            if (get(y, col) == value)
                return true;
        return false;
    }

    boolean rowHasValue(int row, int value) {
        for (int x = 0; x < size; x++)
            if (get(row, x) == value)
                return true;
        return false;
    }

    public void parse(String s) {
        int sLength = s.length();
        // Only an 81-character string sets size to 9; any other length keeps the current size, so
        // a fresh board (size 0) gets an empty array. Characters past cellCount are ignored, and a
        // short string leaves the remaining cells at 0.
        if (sLength == 81)
            this.size = 9;
        int cellCount = this.size * this.size;
        this.cells = new int[cellCount];
        for (int i = 0; i < sLength && i < cellCount; i++) {
            int val = 0;
            switch (s.charAt(i)) {
                case '1':
                    val = 1;
                    break;
                case '2':
                    val = 2;
                    break;
                case '3':
                    val = 3;
                    break;
                case '4':
                    val = 4;
                    break;
                case '5':
                    val = 5;
                    break;
                case '6':
                    val = 6;
                    break;
                case '7':
                    val = 7;
                    break;
                case '8':
                    val = 8;
                    break;
                case '9':
                    val = 9;
                    break;
                // Any character other than '1'..'9', such as '.' or '0', becomes an empty cell.
                default:
                    val = 0;
                    break;
            }
            this.cells[i] = val;
        }
    }

    boolean canPlace(int pos, int val) {
        // Example with size 9: pos 40 gives row 4, col 4. The cell itself is included in the
        // scans, so a cell that already holds val reports false.
        int row = pos / this.size;
        int col = pos % this.size;
        return
                !rowHasValue(row, val)
                        && !columnHasValue(col, val)
                        && !boxHasValue(row, col, val);
    }

    public int get(int row, int col) {
        return this.cells[row * this.size + col];
    }

    public void set(int row, int col, int val) {
        this.cells[row * this.size + col] = val;
    }

    @Override
    public String toString() {
        return toText();
    }

    public Board(Board b) {
        copyFrom(b);
    }


}

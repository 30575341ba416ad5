/*
 * Produces random variants of a stored pair of boards. generateWith copies both boards and then
 * applies up to four transforms in a fixed order: value permutation, quarter-turn rotation,
 * horizontal mirror and vertical mirror. Each transform hits both copies the same way, so cells
 * that match before still match after. The stored boards are only read, so generate can be called
 * again and again for fresh variants.
 */
package app.game;

import java.util.Random;

public class Scrambler {
    /**
     * Taken by reference from the BoardPair given to the constructor; generateWith reads them only
     * through copies.
     */
    private Board gridA;
    private Board gridB;
    private Random random;

    public Scrambler(BoardPair grids, Random random) {
        gridA = grids.first;
        gridB = grids.second;
        this.random = random;
    }

    /**
     * Reverses the second index within every row, so with dim 4 the value at (y, 0) moves to (y,
     * 3). A copy is read because writing in place would overwrite cells not yet moved.
     */
    private void mirrorHorizontal(Board grid) {
        Board copy = new Board(grid);
        grid.clear();
        int dim = grid.size;
        for (int y = 0; y < dim; y++) {
            for (int x = 0; x < dim; x++) {
                grid.set(y, x, copy.get(y, dim - x - 1));
            }
        }
    }

    /**
     * Works like mirrorHorizontal but reverses the first index, so row 0 swaps with row dim-1.
     */
    private void mirrorVertical(Board grid) {
        Board copy = new Board(grid);
        grid.clear();
        int dim = grid.size;
        for (int y = 0; y < dim; y++) {
            for (int x = 0; x < dim; x++) {
                grid.set(y, x, copy.get(dim - y - 1, x));
            }
        }
    }

    /**
     * Relabels every nonzero value of grid1, and of grid2 when it is non-null, through one shared
     * random permutation of 1..size, where size is grid1's dimension. Values must lie in 1..size
     * or the mapping lookup throws. Zero cells are not written, so they keep whatever clear()
     * left.
     */
    private void permuteValues(Board grid1, Board grid2) {
        Board copy = new Board(grid1);
        grid1.clear();
        int total = grid1.size;
        int[] mapping = new int[total];
        for (int i = 0; i < grid1.size; i++) mapping[i] = i + 1;
        // Seventeen random swaps shuffle the mapping, and a draw with i1 equal to i2 changes
        // nothing. With size 9, swapping indices 0 and 4 makes every 1 become 5 and every 5 become
        // 1.
        for (int k = 0; k < 17; k++) {
            int i1 = random.nextInt(total);
            int i2 = random.nextInt(total);
            int v1 = mapping[i1];
            int v2 = mapping[i2];
            if (i1 != i2) {
                mapping[i1] = v2;
                mapping[i2] = v1;
            }
        }
        for (int idx = 0; idx < copy.cells.length; idx++) {
            if (copy.cells[idx] != 0) {
                grid1.cells[idx] = mapping[copy.cells[idx] - 1];
            }
        }
        if (grid2 != null) {
            copy = new Board(grid2);
            grid2.clear();
            for (int idx = 0; idx < copy.cells.length; idx++) {
                if (copy.cells[idx] != 0) {
                    grid2.cells[idx] = mapping[copy.cells[idx] - 1];
                }
            }
        }
    }

    /**
     * Rotates in place by cycling four cells at a time: (y, x) takes the value from (n-x, y),
     * which takes from (n-y, n-x), which takes from (x, n-y), which takes the saved value. The
     * loop bounds cover one quadrant. For dim 3, y runs only over 0 and x over 0..1, so the centre
     * cell stays put.
     */
    private void rotateQuarter(Board grid) {
        int dim = grid.size;
        for (int y = 0; y < dim / 2; y++) {
            for (int x = 0; x < (dim + 1) / 2; x++) {
                int currentVal = grid.get(y, x);
                int n = dim - 1;
                int maxX = n - x;
                grid.set(y, x, grid.get(maxX, y));
                int maxY = n - y;
                grid.set(maxX, y, grid.get(maxY, maxX));
                grid.set(maxY, maxX, grid.get(x, maxY));
                grid.set(x, maxY, currentVal);
            }
        }
    }

    public BoardPair generate() {
        return generateWith(true, true, true, true);
    }

    public BoardPair generateWith(boolean permute, boolean rotate, boolean mHori, boolean mVert) {
        Board gridA;
        Board gridB;
        // Returns null when either stored board is missing.
        if (this.gridA == null || this.gridB == null) return null;
        gridA = new Board(this.gridA);
        gridB = new Board(this.gridB);
        BoardPair grids = new BoardPair(gridA, gridB);
        // These three draws come before any transform, whatever the flags. Rotation is 0 to 3
        // quarter turns, and each mirror applies only when its draw is 0, a one-in-two chance.
        int rotation = random.nextInt(4);
        int mirrorH = random.nextInt(2);
        int mirrorV = random.nextInt(2);
        if (permute) permuteValues(grids.first, grids.second);
        if (rotate) {
            for (int r = 0; r < rotation; r++) {
                rotateQuarter(grids.first);
                rotateQuarter(grids.second);
            }
        }
        if (mHori && mirrorH == 0) {
            mirrorHorizontal(grids.first);
            mirrorHorizontal(grids.second);
        }
        if (mVert && mirrorV == 0) {
            mirrorVertical(grids.first);
            mirrorVertical(grids.second);
        }
        return grids;
    }
}

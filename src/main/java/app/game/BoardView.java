/*
 * Builds and maintains the scene2d actors that draw a square number grid: a touch-receiving base
 * square, one tinted background and one digit image per cell, note glyphs with optional colored
 * squares, colored cell borders, and thin and thick grid lines. build creates everything from a
 * GameState's board and keeps a per-cell mirror (Cell2 with its CellState and Candidate list).
 * refreshCells, updateCell and clearConflictMarks compare that mirror with the board and replace
 * only the actors that differ. Touches on the base square become cell indices passed to a
 * SelectionListener, while select and setHighlightValue set the highlight state that refreshColors
 * turns into background colors. The animate methods flash backgrounds in timed waves and then call
 * refreshColors again; most methods rely on fields that build sets.
 */
package app.game;

import app.ui.ActorFactory;
import app.util.Metrics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class BoardView {
    /**
     * Fraction of a cell, multiplied by uiScale in build, that each digit image covers; with
     * uiScale 1 a 40-unit cell gets a 36-unit digit.
     */
    private static float TILE_SCALE = 0.9f;
    /**
     * Side of the colored square behind a marked note, as a fraction of the cell width: a 40-unit
     * cell gives an 11.8-unit square.
     */
    private static float MARK_AREA_SCALE = 0.295f;
    /**
     * Note glyph size factor; markSize multiplies it by uiScale, and createMarks multiplies that
     * by cellSize.
     */
    private static float NUMBER_SCALE = 0.36f;

    /**
     * Receives the cell under a touch: col counts from the board's left edge and row from its top
     * edge, both clamped to 0..size-1 by handleTouch, which ignores the returned int.
     */
    public interface SelectionListener {
        int onCellTapped(int col, int row);
    }

    GameContext game;
    Assets assets;
    Rectangle bounds;
    Rectangle boardBounds;
    SelectionListener listener;
    Table table;

    /**
     * imageScale is TILE_SCALE times uiScale, and uiScale comes from the asset loader's ui helper;
     * both are set in build.
     */
    float imageScale;
    float uiScale;
    ColorTheme theme;
    Settings settings;
    boolean highlightConflicts;

    /**
     * Side length of the grid in cells; build falls back to 9 when the game state reports zero or
     * less.
     */
    int size = 0;
    /**
     * View mirror of the board, indexed [horizontal index from the left][row from the top] as
     * build fills it; it stays null when build creates no cell actors, and the null-guarded
     * methods then return early.
     */
    Cell2[][] cells = null;
    /**
     * Cell side in stage units, the board width divided by size; handleTouch divides touch
     * coordinates by it.
     */
    float cellSize = 0;
    /**
     * Width of the box border lines and of the colored cell borders, twice the thin line width
     * computed in build.
     */
    float thickLine = 1;
    /**
     * Hold the first and second array index of the selected cell in the order select receives
     * them; -1 means nothing is selected.
     */
    int selectedRow = -1;
    int selectedCol = -1;
    /**
     * Zero means highlighting follows the selected cell; a positive digit switches refreshColors
     * to marking cells with that value and makes handleTouch report a cell only on touch up.
     */
    int highlightValue = 0;

    /**
     * Mirror of one board cell: the actors drawn for it plus the value, color mark, state and
     * notes they currently show, compared against the board by refreshCells.
     */
    private class Cell2 {
        final int row;
        final int col;
        final Image background;
        final Image digitImage;
        int value;
        /**
         * Mark whose border is currently drawn; 0 means the cell has no border.
         */
        int colorIndex;
        CellState state;
        /**
         * Note actors in board order, or null when the cell shows none; cellMatches treats null
         * and empty alike.
         */
        ArrayList<Candidate> candidates;
        /**
         * Border rectangles from ActorFactory.borderImages, removed and replaced by setCellColor.
         */
        Image[] colorImages;

        Cell2(int row, int col, Image background, Image digitImage, int value, int colorIndex, CellState state) {
            this.row = row;
            this.col = col;
            this.background = background;
            this.digitImage = digitImage;
            this.value = value;
            this.colorIndex = colorIndex;
            this.state = state;
            this.candidates = null;
            this.colorImages = null;
        }
    }

    /**
     * One drawn note: the digit it stands for, its glyph actor, and the colored square behind it,
     * which is null when the note has no mark.
     */
    private class Candidate {
        int digit;
        Actor actor;
        Image colorImage;

        Candidate(int digit, Actor actor, Image colorImage) {
            this.digit = digit;
            this.actor = actor;
            this.colorImage = colorImage;
        }
    }

    /**
     * The three facts about a cell that decide its digit color in pickColor; updateCellState
     * reports when any of them changes.
     */
    private class CellState {
        Board2.CellType kind;
        boolean correct;
        boolean conflicting;
    }

    /**
     * Flashes every cell in the given cell's box, one step apart in scan order with the second
     * index in the outer loop; a 9-cell box runs steps 0 to 8, so the last flash starts about 8 ×
     * 0.0556 ≈ 0.44 s in.
     */
    private void animateBox(int col, int row) {
        ArrayList<DelayedCell> delayedCells = new ArrayList<>();
        int box = Grid.boxIndex(size, col, row);
        int step = 0;
        for (int rowIndex = 0; rowIndex < size; rowIndex++) {
            for (int colIndex = 0; colIndex < size; colIndex++) {
                if (Grid.boxIndex(size, colIndex, rowIndex) == box) {
                    delayedCells.add(new DelayedCell(cells[colIndex][rowIndex], step));
                    step += 1;
                }
            }
        }
        animateCells(delayedCells);
    }

    /**
     * Tints each listed background to the theme's green and back, starting stepTime seconds times
     * the cell's step offset, then schedules one refreshColors on the table so the highlight
     * colors are reapplied afterward.
     */
    private void animateCells(ArrayList<DelayedCell> delayedCells) {
        float delay = 0;
        float stepTime = 0.055555556f;
        float pause = 0.2777778f;
        for (int i = 0; i < delayedCells.size(); i++) {
            Actor background = delayedCells.get(i).cell.background;
            Color color = background.getColor();
            float cellDelay = stepTime * delayedCells.get(i).delay;
            // Each flash lasts 0.278 + 0.069 + 0.278 ≈ 0.625 s after its start, so with a largest
            // offset of 4 steps (0.222 s) the last flash ends near 0.847 s, while the refresh runs
            // at 0.222 + 0.056 + 0.833 ≈ 1.111 s.
            delay = Math.max(delay, cellDelay);
            background.addAction(
                    Actions.sequence(
                            Actions.delay(cellDelay),
                            Actions.color(theme.themeColors.green, pause, Interpolation.smooth),
                            Actions.delay(0.06944445f),
                            Actions.color(color, pause, Interpolation.smooth)

                    )
            );
        }
        // recolor the board once the last cell has finished flashing
        table.addAction(
                Actions.sequence(
                        Actions.delay(delay + stepTime + 0.8333334f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                refreshColors();
                            }
                        })));
    }

    /**
     * Flashes the cells sharing the first index with the given cell, spreading along the second
     * index: the given cell at step 0, its two neighbours at step 1, and so on. For index 2 of a 9
     * grid, 1 and 3 get step 1, 0 and 4 get step 2, and 5 to 8 alone get steps 3 to 6.
     */
    private void animateColumn(int col, int row) {
        ArrayList<DelayedCell> cells = new ArrayList<>();
        cells.add(new DelayedCell(this.cells[col][row], 0));
        for (int i = 1; i < size; i++) {
            int left = row - i;
            int right = row + i;
            // Each side is bounds-checked on its own, so the wave keeps going on the long side
            // after the short side has run off the board.
            if (left >= 0 && left < size)
                cells.add(new DelayedCell(this.cells[col][left], i));
            if (right >= 0 && right < size)
                cells.add(new DelayedCell(this.cells[col][right], i));
        }
        animateCells(cells);
    }

    /**
     * Hides every filled cell's digit and grows it from scale 0 to 1 over 0.25 s, starting later
     * for cells farther from index 0,0, so digits appear as a wave across the board.
     */
    private void animateIntro() {
        if (cells == null) return;
        ArrayList<DelayedCell> delayedCells = new ArrayList<>();
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) {
                // Empty cells keep their digit actor as it is.
                if (cells[j][i].value == 0) continue;
                float radius = Metrics.distance(0, j, 0, i);
                // Metrics.distance is divided by size and scaled by 0.75, so a larger grid spaces
                // neighbouring cells more closely in time.
                float delay = radius / size * 0.75f;
                Actor digitImage = cells[j][i].digitImage;
                digitImage.setVisible(false);
                digitImage.setScale(0);
                digitImage.addAction(Actions.sequence(
                                Actions.delay(delay),
                                Actions.visible(true),
                                Actions.scaleTo(1, 1, 0.25f, Interpolation.smooth)

                        )
                );
            }
        // No background flashes are queued here; the empty list only makes animateCells schedule a
        // refreshColors about 0.89 s later.
        animateCells(delayedCells);
    }

    /**
     * Same outward wave as animateColumn, but along the first index with the second index fixed.
     */
    private void animateRow(int col, int row) {
        ArrayList<DelayedCell> cells = new ArrayList<>();
        cells.add(new DelayedCell(this.cells[col][row], 0));
        for (int i = 1; i < size; i++) {
            int left = col - i;
            int right = col + i;
            if (left >= 0 && left < size)
                cells.add(new DelayedCell(this.cells[left][row], i));
            if (right >= 0 && right < size)
                cells.add(new DelayedCell(this.cells[right][row], i));
        }
        animateCells(cells);
    }

    /**
     * Queues every cell with an offset of twice its Metrics.distance from the given indices, so
     * the flash spreads as a ring; a distance of 3 gives 6 steps, about 0.33 s.
     */
    private void animateRipple(int col, int row) {
        ArrayList<DelayedCell> cells = new ArrayList<>();
        for (int rowIndex = 0; rowIndex < size; rowIndex++) {
            for (int colIndex = 0; colIndex < size; colIndex++) {
                float d = Metrics.distance(col, colIndex, row, rowIndex);
                cells.add(new DelayedCell(this.cells[colIndex][rowIndex], 2f * d));
            }
        }
        animateCells(cells);
    }

    /**
     * Fills a fresh state from the board; the change flag from updateCellState means nothing for a
     * new object and is dropped.
     */
    private CellState buildCellState(Board2 board, int row, int col) {
        CellState result = new CellState();
        updateCellState(board, row, col, result);
        return result;
    }

    /**
     * Copies the board cell's type, conflict flag and correctness into state and returns true when
     * any of the three differs from before, so refreshCells recolors a digit only when needed. A
     * cell counts as correct when its value equals its solution.
     */
    private boolean updateCellState(Board2 board, int row, int col, CellState state) {
        Board2.CellType prevKind = state.kind;
        boolean prevCorrect = state.correct;
        boolean prevConflicting = state.conflicting;
        Board2.Cell2 cell = board.cells[row][col];
        state.kind = cell.type;
        state.conflicting = board.hasConflict(row, col);
        state.correct = cell.value == cell.solution;
        if (prevKind != state.kind || prevCorrect != state.correct || prevConflicting != state.conflicting)
            return true;
        return false;
    }

    /**
     * True when the view shows the same note digits as the board cell: both empty, or equal counts
     * with each drawn digit found among the board notes. The marks on the notes are not compared
     * here.
     */
    private boolean cellMatches(Cell2 mine, Board2.Cell2 theirs) {
        int count1 = mine.candidates == null ? 0 : mine.candidates.size();
        int count2 = theirs.notes == null ? 0 : theirs.notes.size();
        if (count1 == 0 && count2 == 0)
            return true;
        if (count1 != count2)
            return false;
        for (Candidate candidate : mine.candidates) {
            boolean found = false;
            for (Board2.Candidate other : theirs.notes)
                if (other.value == candidate.digit) {
                    found = true;
                    break;
                }
            if (!found)
                return false;
        }
        return true;
    }

    /**
     * Creates one glyph actor per board note at the point Grid.cellOffset gives for its digit, as
     * a fraction of the cell's size, and a colored square under any note with a positive mark. The
     * actors go straight into the table, and the returned list is the only handle for removing
     * them later.
     */
    private ArrayList<Candidate> createMarks(Cell2 cell2, Board2.CandidateList candidates) {
        ArrayList<Candidate> result = new ArrayList<>();
        for (int i = 0; i < candidates.size(); i++) {
            int value = candidates.get(i).value;
            int mark = candidates.get(i).mark;
            Vector2 offset = Grid.cellOffset(size, value);
            if (offset == null) continue;
            float cx = cell2.background.getX() + offset.x * cell2.background.getWidth();
            float cy = cell2.background.getY() + offset.y * cell2.background.getHeight();
            Image markerImage = null;
            if (mark > 0) {
                float containerSize = MARK_AREA_SCALE * cell2.background.getWidth();
                Color color = Palette.getSecondary(mark);
                markerImage = ActorFactory.colorBlock(color, cx - containerSize / 2, cy - containerSize / 2, containerSize, containerSize);
                markerImage.setTouchable(Touchable.disabled);
                // Added before the glyph so the glyph, added next to the same table, is drawn on
                // top of the square.
                table.addActor(markerImage);
            }

            float markerScale = markSize();
            // Retrieve the letter region from assets
            int columns = candidateColumns();
            // The second argument is level + 1 capped at candidateColumns: level 0 gives 1, level
            // 2 gives 3, and level 4 gives min(5, 4) = 4.
            TextureRegion region = assets.getLetterRegion(Icons.iconFor(value), Math.min(settings.level + 1, columns));
            Actor text = new Image(region);
            text.setSize(cellSize * markerScale, cellSize * markerScale);
            text.setOrigin(text.getWidth() / 2, text.getHeight() / 2);
            text.setPosition(cx, cy, Align.center);
            // White glyph on a colored square, the theme's shade color on a bare cell.
            Color textColor = mark > 0 ? Color.WHITE : theme.themeColors.shade;
            text.setColor(textColor);
            text.setTouchable(Touchable.disabled);
            table.addActor(text);
            result.add(new Candidate(value, text, markerImage));
        }
        return result;
    }

    /**
     * Maps the level to 2 for level 1 or below, 3 for levels 2 and 3, and 4 above; createMarks
     * uses it to cap the second argument to getLetterRegion.
     */
    private int candidateColumns() {
        int level = settings.level;
        if (level <= 1)
            return 2;
        if (level == 2 || level == 3)
            return 3;
        return 4;
    }

    /**
     * Note glyph size as a fraction of cellSize: with uiScale 1 a note is 0.36 of the cell.
     */
    private float markSize() {
        return uiScale * NUMBER_SCALE;
    }

    /**
     * Checks in order: given cells, hint cells, conflicts (only when conflict highlighting is on),
     * then correct values (only when showGoalValues is on); anything else gets glow. A conflicting
     * given cell still takes ink, because the kind checks come first.
     */
    private Color pickColor(CellState state) {
        if (state.kind == Board2.CellType.GIVEN)
            return theme.themeColors.ink;
        else if (state.kind == Board2.CellType.HINT)
            return theme.themeColors.accent;
        else if (state.conflicting && highlightConflicts)
            return theme.themeColors.alert;
        else if (state.correct && settings.showGoalValues)
            return theme.themeColors.selected;
        else
            return theme.themeColors.glow;
    }

    // touchPhase: 1 = touch down, 2 = drag, 3 = touch up
    private boolean handleTouch(InputEvent event, float x, float y, int touchPhase) {
        // Turns a touch in the base square's local coordinates into cell indices and reports them.
        // It returns true so scene2d keeps sending this touch's drag and touch-up events to the
        // same listener; with no listener or no cells the touch is left unhandled.
        if (listener == null) return false;
        int col, row;
        int size = cells != null && cells.length != 0 ? cells.length : 0;
        if (size == 0) return false;
        // Touches off the board clamp to the nearest edge cell, so a drag past the border stays on
        // the edge cell; with cellSize 40, x = 85 gives index 2.
        col = (int) (x / cellSize);
        if (col < 0)
            col = 0;
        else if (col >= size)
            col = size - 1;
        // Stage y grows upward, so it is flipped to count rows from the top: in a 9 grid with
        // cellSize 40, y = 355 gives 9 - 8 - 1 = 0, the top row, and y = 10 gives 8.
        row = size - (int) (y / cellSize) - 1;
        if (row < 0)
            row = 0;
        else if (row >= size)
            row = size - 1;

        boolean select = false;
        // In value-highlight mode only the touch-up reports a cell. Otherwise any phase reports
        // when the touch is over a cell other than the current selection; col is compared with
        // selectedRow because select stores its first argument there.
        if (highlightValue > 0) {
            select = touchPhase == 3;
        } else
            select = col != selectedRow || row != selectedCol;
        if (select) {
            listener.onCellTapped(col, row);
        }
        return true;
    }

    /**
     * Replaces the cell's colored border: old rectangles are removed first, then, for a nonzero
     * index, new border images thickLine wide are laid along the background's edges in the mark's
     * primary palette color.
     */
    private void setCellColor(Cell2 cell2, int colorIndex) {
        if (cell2 == null || cell2.background == null) return;
        cell2.colorIndex = colorIndex;
        if (cell2.colorImages != null) {
            for (Image rect : cell2.colorImages)
                rect.remove();
            cell2.colorImages = null;
        }
        // colorIndex is recorded before this return, so refreshCells sees a stored 0 as matching a
        // board mark of 0.
        if (colorIndex == 0) return;
        Color color = Palette.getPrimary(colorIndex);
        if (cell2.colorImages != null) {
            for (Image rect : cell2.colorImages)
                rect.setColor(color);
            return;
        }
        Actor cellActor = cell2.background;
        final float margin = 0;
        float x1 = cellActor.getX() + margin;
        float y1 = cellActor.getY() + margin;
        float x2 = cellActor.getX() + cellActor.getWidth() - margin;
        float y2 = cellActor.getY() + cellActor.getHeight() - margin;
        Image[] rects = ActorFactory.borderImages(color, x1, y1, x2, y2, thickLine);
        for (Image rect : rects) {
            rect.setTouchable(Touchable.disabled);
            // Added after the background so they are drawn over it, and untouchable so touches
            // still reach the base square.
            table.addActor(rect);
        }
        cell2.colorImages = rects;
    }

    /**
     * Recomputes every background color. With no highlight value, the selected cell is gold and
     * other cells are colored by their relation to it; with a highlight value, only cells holding
     * that value are marked.
     */
    private void refreshColors() {
        if (cells == null || cells.length == 0 || cells[0].length == 0)
            return;
        boolean highlightRelated = settings.highlightRelated;
        boolean highlightSameValue = settings.highlightSameValue;
        int size = cells.length;
        if (highlightValue == 0) {
            // With no selection, selectedValue stays 0, so no cell counts as holding the same
            // value.
            int boxIndex = -1;
            int selectedValue = 0;
            if (selectedRow >= 0 && selectedCol >= 0) {
                if (highlightRelated)
                    boxIndex = Grid.boxIndex(size, selectedRow, selectedCol);
                if (highlightSameValue)
                    selectedValue = cells[selectedRow][selectedCol].value;
            }
            for (int row = 0; row < cells.length; row++) {
                for (int col = 0; col < cells.length; col++) {
                    Cell2 cell2 = cells[row][col];
                    Color color = theme.themeColors.background;
                    if (row == selectedRow && col == selectedCol) {
                        color = theme.themeColors.gold;
                        // Stops any running flash on the selected cell so its tween cannot later
                        // overwrite the gold.
                        cell2.background.clearActions();
                    } else {
                        boolean rowhit = row == selectedRow;
                        boolean colhit = col == selectedCol;
                        // Related means the same first index, the same second index, or the same
                        // box as the selection.
                        boolean hit = rowhit || colhit || boxIndex == Grid.boxIndex(size, row, col);
                        boolean sameValue = selectedValue > 0 && selectedValue == cell2.value;
                        // A conflicting related cell with the selected value is chartreuse only
                        // when all three highlight settings are on; otherwise the same value gives
                        // firebrick, then related gives goldenrod, and everything else gets the
                        // plain background.
                        if (highlightSameValue && highlightRelated && highlightConflicts && cell2.state.conflicting && hit && sameValue) {
                            color = theme.themeColors.chartreuse;
                        } else if (highlightSameValue && sameValue) {
                            color = theme.themeColors.firebrick;
                        } else if (highlightRelated && hit) {
                            color = theme.themeColors.goldenrod;
                        }
                    }
                    cell2.background.setColor(color);
                }
            }
        } else {
            // With same-value highlighting off, matchingValue is 0, which marks nothing, so only
            // the selected cell stands out.
            int matchingValue = highlightSameValue ? highlightValue : 0;
            for (int row = 0; row < cells.length; row++) {
                for (int col = 0; col < cells.length; col++) {
                    Cell2 cell2 = cells[row][col];
                    Color color = theme.themeColors.background;
                    if (row == selectedRow && col == selectedCol) {
                        color = theme.themeColors.gold;
                        cell2.background.clearActions();
                    } else {
                        boolean sameValue = matchingValue > 0 && matchingValue == cell2.value;
                        if (highlightSameValue && highlightRelated && highlightConflicts && cell2.state.conflicting && sameValue) {
                            color = theme.themeColors.chartreuse;
                        } else if (highlightSameValue && sameValue) {
                            color = theme.themeColors.firebrick;
                        }
                    }
                    cell2.background.setColor(color);
                }
            }
        }
    }

    /**
     * Ripples outward from the cursor cell, with cursorRow passed as the first index.
     */
    public void animateSelection(GameState gameState) {
        int row = gameState.cursorRow;
        int col = gameState.cursorCol;
        animateRipple(row, col);
    }

    /**
     * Plays one flash for each completed line or box through the cursor; isColumnComplete leads to
     * animateRow and isRowComplete to animateColumn. Several can run at once, each scheduling its
     * own refreshColors.
     */
    public void animateSelectionLines(GameState gameState) {
        int row = gameState.cursorRow;
        int col = gameState.cursorCol;
        if (gameState.isColumnComplete(col))
            animateRow(row, col);
        if (gameState.isRowComplete(row))
            animateColumn(row, col);
        if (gameState.isGroupSolved(row, col))
            animateBox(row, col);
    }

    /**
     * Creates all board actors in a fixed order: the base square, then per cell the background,
     * digit, notes and border, then the grid lines in gridTable, then the cursor selection and,
     * for a fresh game, the intro animation. Actors added later to a table are drawn above earlier
     * ones.
     */
    public void build(GameContext game, Stage stage, Table boardTable, Table gridTable, Rectangle bounds, GameState gameState, BoardView.SelectionListener selectionListener) {
        this.game = game;
        assets = game.getAssetLoader();
        this.bounds = bounds;
        this.table = boardTable;
        this.listener = selectionListener;
        theme = game.getSettings().getTheme();
        settings = game.getSettings();
        // Conflict highlighting follows showErrorValues, but edit mode always turns it on.
        highlightConflicts = settings.showErrorValues;
        if (gameState.isEditMode())
            highlightConflicts = true;
        // The board side is 98.5% of the smaller bound dimension, centered in bounds; bounds of
        // 400 × 600 give a 394-unit board at the center.
        float boardSize = bounds.width * 0.985f;
        if (!(boardSize < bounds.height * 0.985f))
            boardSize = bounds.height * 0.985f;
        Vector2 boardCenter = bounds.getCenter(new Vector2());
        boardBounds = new Rectangle(boardCenter.x - boardSize / 2, boardCenter.y - boardSize / 2, boardSize, boardSize);

        uiScale = game.getAssetLoader().uiHelper.computeScale(game);
        // The level scales only the line widths; digits use uiScale alone through imageScale.
        float levelFactor = switch (settings.level) {
            case 1 -> 0.5f;
            case 2 -> 0.8f;
            case 3 -> 1.0f;
            case 4 -> 1.3f;
            default -> 1.0f;
        };
        float uiScaleLevel = levelFactor * uiScale;
        imageScale = TILE_SCALE * uiScale;
        // Example: baseSize 20, uiScale 1 and level 4 give 0.1 × 20 × 1.3 = 2.6 for thin lines and
        // 5.2 for thick ones; the floor of 1 keeps thin lines at least one unit wide.
        float lineWidth = Math.max(1f, 0.1f * game.baseSize * uiScaleLevel);
        thickLine = lineWidth * 2;

        size = gameState.getSize();
        if (size <= 0)
            size = 9;
        // A 394-unit board with size 9 gives cellSize ≈ 43.8.
        cellSize = boardBounds.width / size;

        Pixmap solidSquarePixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        solidSquarePixmap.setColor(theme.themeColors.background);
        solidSquarePixmap.fill();
        // Base square beneath every cell actor, since it is added first; it alone receives
        // touches, and its listener converts local coordinates to cells.
        Actor baseActor = new Image(new Texture(solidSquarePixmap));
        solidSquarePixmap.dispose();
        baseActor.setPosition(boardBounds.x, boardBounds.y);
        baseActor.setSize(boardBounds.width, boardBounds.height);

        baseActor.setTouchable(Touchable.enabled);
        baseActor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return handleTouch(event, x, y, 1);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                handleTouch(event, x, y, 2);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                handleTouch(event, x, y, 3);
            }
        });
        boardTable.addActor(baseActor);

        Pixmap solidWhitePixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        solidWhitePixmap.setColor(Color.WHITE);
        solidWhitePixmap.fill();
        // One texture serves every cell background; the pixels are copied, so the pixmap goes.
        Texture solidWhiteTexture = new Texture(solidWhitePixmap);
        solidWhitePixmap.dispose();

        Board2 board = gameState.board;
        // Cell actors are built only when a board exists and the status is not 20; otherwise cells
        // stays null and only the grid lines are drawn.
        if (board != null && gameState.status != 20) {
            int level = settings.level;
            cells = new Cell2[size][size];
            for (int row = 0; row < size; row++) {
                for (int col = 0; col < size; col++) {
                    // The outer index moves along x and the inner along y from the bottom; col2
                    // flips the inner index so that index 0 of the stored array is the top row,
                    // matching the flip in handleTouch.
                    float x = boardBounds.x + row * cellSize;
                    float y = boardBounds.y + col * cellSize;
                    int col2 = size - col - 1;
                    Board2.Cell2 cell = board.cells[row][col2];
                    CellState cellState = buildCellState(board, row, col2);

                    Image background = new Image(solidWhiteTexture);
                    background.setPosition(x, y);
                    background.setSize(cellSize, cellSize);
                    background.setColor(theme.themeColors.background);
                    background.setTouchable(Touchable.disabled);
                    boardTable.addActor(background);

                    // Retrieve the letter region from assets
                    TextureRegion region = assets.getLetterRegion(Icons.iconFor(cell.value), level);
                    Image digitImage = new Image(region);
                    digitImage.setSize(cellSize * imageScale, cellSize * imageScale);
                    digitImage.setOrigin(digitImage.getWidth() / 2, digitImage.getHeight() / 2);
                    digitImage.setPosition(x + cellSize / 2, y + cellSize / 2, Align.center);

                    digitImage.setColor(pickColor(cellState));
                    digitImage.setTouchable(Touchable.disabled);
                    boardTable.addActor(digitImage);

                    cells[row][col2] = new Cell2(row, col2, background, digitImage, cell.value, cell.mark, cellState);
                    if (cell.notes != null && cell.notes.size() > 0) {
                        // Notes are placed from the background's position, so they are created
                        // after the Cell2 that holds it.
                        cells[row][col2].candidates = createMarks(cells[row][col2], cell.notes);
                    }
                    // A mark of 0 only records index 0 and draws no border.
                    if (cell.mark >= 0)
                        setCellColor(cells[row][col2], cell.mark);
                }
            }
        }

        if (size > 0) {
            // thin lines in the first pass, box borders in the second
            for (int pass = 0; pass < 2; pass++) {
                // Box lines are lengthened by one thick line width so neighbouring thick lines
                // overlap at the board corners.
                float gridSize = pass == 0 ? boardSize : boardSize + thickLine;
                for (int col = 0; col <= size; col++) {
                    boolean darkLine = (col % Grid.boxWidth(size)) == 0;
                    if (darkLine && pass == 0)
                        continue;
                    if (!darkLine && pass == 1)
                        continue;
                    float x = boardBounds.x + col * cellSize;
                    float y = boardBounds.y + boardBounds.height / 2;
                    float thickness = darkLine ? thickLine : lineWidth;
                    Color color = darkLine
                            ? theme.themeColors.dimmed
                            : theme.themeColors.border;
                    Actor lineActor = ActorFactory.colorImage(color, x, y, thickness, gridSize);
                    lineActor.setTouchable(Touchable.disabled);
                    gridTable.addActor(lineActor);
                }
                for (int row = 0; row <= size; row++) {
                    boolean darkLine = (row % Grid.boxHeight(size)) == 0;
                    if (darkLine && pass == 0)
                        continue;
                    if (!darkLine && pass == 1)
                        continue;
                    float x = boardBounds.x + boardBounds.width / 2;
                    float y = boardBounds.y + row * cellSize;
                    float thickness = darkLine ? thickLine : lineWidth;
                    Color color = darkLine
                            ? theme.themeColors.dimmed
                            : theme.themeColors.border;
                    Actor lineActor = ActorFactory.colorImage(color, x, y, gridSize, thickness);
                    lineActor.setTouchable(Touchable.disabled);
                    gridTable.addActor(lineActor);
                }
            }
        }

        // The selection is applied only after all cells exist, because refreshColors reads every
        // Cell2.
        if (gameState.cursorRow >= 0 && gameState.cursorCol >= 0) {
            select(gameState.cursorRow, gameState.cursorCol);
        }
        if (gameState.isFresh()) {
            animateIntro();
        }
    }

    public Rectangle getBoardBounds() {
        return boardBounds;
    }

    /**
     * Flashes one cell's background and pops its digit to 1.5 times its size and back over 1/3 s;
     * the indices follow the same [first][second] order as cells.
     */
    public void pulseCell(int col, int row) {
        if (cells == null) return;
        Cell2 cell2 = cells[col][row];
        if (cell2 == null) return;
        ArrayList<DelayedCell> delayedCells = new ArrayList<>();
        delayedCells.add(new DelayedCell(cell2, 0));
        animateCells(delayedCells);
        float scale = 1.5f;
        Actor digitImage = cell2.digitImage;
        digitImage.addAction(Actions.sequence(
                Actions.scaleTo(scale, scale, 1 / 6f, Interpolation.smooth),
                Actions.scaleTo(1, 1, 1 / 6f, Interpolation.smooth)
        ));
    }

    /**
     * The first argument is stored as selectedRow and the second as selectedCol, then every
     * background is recolored.
     */
    public void select(int col, int row) {
        selectedRow = col;
        selectedCol = row;
        refreshColors();
    }

    /**
     * Rebuilds one cell's note actors from the board: all existing glyphs and squares are removed,
     * then new ones are created. If the view still shows a digit that the board cell has cleared,
     * the full refreshCells runs to update the digit, its state and the colors.
     */
    public void updateCell(GameState gameState, int col, int row) {
        if (cells == null || cells[0] == null ||
                col < 0 || col >= cells.length ||
                row < 0 || row >= cells[0].length)
            return;
        Cell2 cell2 = cells[col][row];
        Board2.Cell2 boardCell = gameState.board.cells[cell2.row][cell2.col];
        if (cell2.candidates != null) {
            for (Candidate candidate : cell2.candidates) {
                table.removeActor(candidate.actor);
                if (candidate.colorImage != null)
                    table.removeActor(candidate.colorImage);
            }
            cell2.candidates = null;
        }
        if (boardCell != null && boardCell.notes != null && boardCell.notes.size() > 0) {
            cell2.candidates = createMarks(cell2, boardCell.notes);
        }
        // cell2.value is the value last drawn, so this detects an erase that has not been drawn
        // yet.
        if (cell2.value > 0 && boardCell.value == 0) {
            refreshCells(gameState);
        }
    }

    /**
     * Removes from the view only the notes the board cell no longer has, each animated: the glyph
     * is recolored, popped to 1.25, held 1 s, faded over 1 s, then removed from its parent. Notes
     * still on the board stay as they are, and none are added.
     */
    public void clearConflictMarks(GameState gameState, int col, int row) {
        if (cells == null || cells[0] == null ||
                col < 0 || col >= cells.length ||
                row < 0 || row >= cells[0].length)
            return;
        Cell2 cell2 = cells[col][row];
        Board2.Cell2 boardCell = gameState.board.cells[cell2.row][cell2.col];
        if (cell2.candidates != null) {
            // Walks backward so that removing entry i does not shift the entries still to be
            // visited.
            for (int i = cell2.candidates.size() - 1; i >= 0; i--) {
                Candidate candidate = cell2.candidates.get(i);
                boolean exists = false;
                if (boardCell != null && boardCell.notes != null) {
                    for (Board2.Candidate note : boardCell.notes)
                        if (note.value == candidate.digit) {
                            exists = true;
                            break;
                        }
                }
                if (!exists) {
                    if (candidate.colorImage != null) {
                        // The colored square goes at once; only the glyph animates.
                        table.removeActor(candidate.colorImage);
                    }
                    candidate.actor.setColor(theme.themeColors.selected);
                    candidate.actor.addAction(Actions.sequence(
                            Actions.scaleTo(1.25f, 1.25f, 0.125f, Interpolation.sine),
                            Actions.delay(1),
                            Actions.fadeOut(1f, Interpolation.smooth),
                            Actions.removeActor()
                    ));
                    // The entry leaves the list now while its actor lives until the removeActor
                    // action runs, so later syncs no longer see it.
                    cell2.candidates.remove(i);
                }
            }
            // An emptied list becomes null, the form the other methods use for a cell without
            // notes.
            if (cell2.candidates.size() == 0) {
                cell2.candidates = null;
            }
        }
    }

    /**
     * Brings every Cell2 in line with the board: digit image, digit color, notes and border, then
     * recolors the backgrounds. Each part is replaced only when the mirror differs, so an
     * unchanged cell keeps its actors and any running animations.
     */
    public void refreshCells(GameState gameState) {
        if (gameState == null || gameState.board == null) return;
        int level = settings.level;
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells.length; col++) {
                Cell2 cell2 = cells[row][col];
                Board2.Cell2 boardCell = gameState.board.cells[cell2.row][cell2.col];
                // Only the drawable changes; the actor keeps its size, position and color.
                if (cell2.value != boardCell.value) {
                    cell2.value = boardCell.value;
                    TextureRegion region = assets.getLetterRegion(Icons.iconFor(cell2.value), level);
                    cell2.digitImage.setDrawable(new TextureRegionDrawable(region));
                }
                if (updateCellState(gameState.board, cell2.row, cell2.col, cell2.state)) {
                    cell2.digitImage.setColor(pickColor(cell2.state));
                }
                if (!cellMatches(cell2, boardCell)) {
                    // The loop indices are compared in the same order select stored them.
                    boolean selected = selectedRow == row && selectedCol == col;
                    // Stale notes on unselected cells get the animated removal; otherwise every
                    // note actor is removed at once and the board's notes are drawn afresh.
                    if (!selected && (boardCell.value <= 0 || cell2.candidates == null)) {
                        clearConflictMarks(gameState, row, col);
                    } else {
                        if (cell2.candidates != null)
                            for (Candidate candidate : cell2.candidates) {
                                table.removeActor(candidate.actor);
                                if (candidate.colorImage != null)
                                    table.removeActor(candidate.colorImage);
                            }
                        cell2.candidates = null;
                        if (boardCell.notes != null && boardCell.notes.size() > 0)
                            cell2.candidates = createMarks(cell2, boardCell.notes);
                    }
                }
                // setCellColor also updates colorIndex, so this comparison holds on the next
                // refresh.
                if (cell2.colorIndex != boardCell.mark) {
                    setCellColor(cell2, boardCell.mark);
                }
            }
        }
        refreshColors();
    }

    /**
     * Zero returns to selection-based highlighting; a positive value highlights that value and
     * makes touches report a cell only on touch up.
     */
    public void setHighlightValue(int value) {
        highlightValue = value;
        refreshColors();
    }

    /**
     * Pairs a cell with its start offset in steps; animateCells multiplies the offset by stepTime,
     * about 0.056 s.
     */
    class DelayedCell {
        Cell2 cell;
        float delay;

        /**
         * Whole steps, used by the line and box waves.
         */
        DelayedCell(Cell2 cell2, int delay2) {
            cell = cell2;
            delay = delay2;
        }

        /**
         * Fractional steps, used by the ripple, whose offsets come from distances.
         */
        DelayedCell(Cell2 cell2, float delay2) {
            cell = cell2;
            delay = delay2;
        }
    }
}

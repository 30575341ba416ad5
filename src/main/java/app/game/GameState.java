/*
 * Holds one puzzle session: the board, the cursor, the clock, the hint count and an undo/redo
 * history of moves. It turns all of this into one save string and reads it back. Edit methods such
 * as setCell or addNote check that status is 10, build a Move that snapshots the cursor cell
 * before the change, and pass it to pushMove, which runs it on the board and appends it to the
 * history. undo restores a snapshot through applyMove and redo runs the move forward again; both
 * first move the cursor to the move's cell, because every board call acts on the cursor.
 */
package app.game;

import core.util.CharCodec;
import core.util.IdGenerator;
import app.common.util.StringUtils;
import app.ui.PointCodec;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.StringBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class GameState {
    /**
     * Set to 2 by startGame, 3 by createStoredPuzzle and treated as the editor at 4; getModeCode
     * turns it into the preferences key.
     */
    public int mode = 0;
    public int difficulty = 0;
    /**
     * 1 after resetState, 10 while playing, 20 while paused, 30 once solved; every edit method and
     * undo/redo act only at 10.
     */
    public int status = 0;
    /**
     * Seconds banked from earlier running spans; getElapsedSeconds adds the live span since
     * startTime on top, but only while status is 10.
     */
    public float elapsedBase = 0.0f;
    public Board2 board = null;
    /**
     * -1 in both cursor fields means no cell is selected; the Move constructors and applyMove read
     * these fields to pick the target cell.
     */
    public int cursorRow = -1;
    public int cursorCol = -1;
    public int hintsUsed = 0;
    /**
     * Wall-clock milliseconds at which the current running span began; set on reset, restart,
     * startGame and resume.
     */
    private long startTime;
    private ArrayList<Move> moves;
    /**
     * Number of moves currently applied: entries before this index can be undone, and entries from
     * it onward can be redone.
     */
    private int moveIndex = 0;
    /**
     * Empty until getLabel creates one; it is stored as the second field of an SDv2 save.
     */
    private String label = "";
    /**
     * Used only in the mode 3 save key; it is not written into the save string itself.
     */
    public int puzzleSeed = 0;

    /**
     * A cell position with the candidate values of its notes, used to snapshot notes for the bulk
     * moves 6 and 7.
     */
    private static class CellEntry {
        int row;
        int col;
        int[] values;

        CellEntry(int row, int col, int[] values) {
            this.row = row;
            this.col = col;
            this.values = values;
        }

        /**
         * values stays null when the cell has no notes, and encodeEntries then skips the entry.
         */
        CellEntry(int row, int col, Board2.CandidateList notes) {
            this.row = row;
            this.col = col;
            if (notes != null && notes.size() > 0) {
                this.values = new int[notes.size()];
                for (int i = 0; i < this.values.length; i++) {
                    this.values[i] = notes.get(i).value;
                }
            }
        }
    }

    /**
     * One history step, dispatched in runMove by type: 1 place value, 2 add note, 3 remove note, 4
     * clear one cell's notes, 5 set color, 6 fill all notes, 7 clear all notes, 8 mark a
     * candidate; 0 means invalid. Except for types 6 and 7, arg and candidates hold the cell's
     * state before the move, so applyMove can put it back.
     */
    public static class Move {
        int type;
        int row;
        int col;
        int value;
        int arg;
        int[] candidates = null;
        GridPoint2[] cells = null;
        ArrayList<CellEntry> entries = null;

        /**
         * Snapshot constructor for types 1 to 5. With the cursor off the board it records nothing,
         * and applyMove later returns early for the same cursor.
         */
        Move(GameState state, int type, int value, boolean autoRemoveNotes) {
            this.type = type;
            row = state.cursorRow;
            col = state.cursorCol;
            this.value = value;
            if (state.board == null || row < 0 || col < 0 || row >= state.board.size || col >= state.board.size) {
                arg = 0;
                candidates = null;
                return;
            }
            Board2.Cell2 cell = state.board.cells[row][col];
            // A color move needs only the old mark, because it leaves the value and notes alone.
            if (type == 5) {
                arg = cell.mark;
                return;
            }
            // The previous value and the notes in their order, which applyMove writes back on
            // undo.
            arg = cell.value;
            if (cell.notes != null && cell.notes.size() > 0) {
                candidates = new int[cell.notes.size()];
                for (int i = 0; i < cell.notes.size(); i++) {
                    candidates[i] = cell.notes.get(i).value;
                }
            }
            // When placing the correct answer with autoRemoveNotes set, the region cells that still
            // carry this value as a note are recorded. A redo passes them to placeValue, and an undo
            // puts those notes back.
            if (autoRemoveNotes && cell.type == Board2.CellType.USER && cell.solution == value) {
                cells = state.getRegionCells(value, row, col);
            }
        }

        /**
         * Only type 8 is built here; any other type leaves the move at type 0, which runMove
         * refuses. value carries the mark and arg the candidate value, matching
         * markCandidate(value, row, col, arg).
         */
        Move(GameState state, int type, int value, int arg) {
            if (type != 8) {
                return;
            }
            this.type = type;
            row = state.cursorRow;
            col = state.cursorCol;
            this.value = value;
            this.arg = arg;
            // Each note's value and mark in pairs, so undo gives every candidate back its mark.
            if (state.hasMarks()) {
                Board2.CandidateList notes = state.board.cells[row][col].notes;
                candidates = new int[notes.size() * 2];
                for (int i = 0; i < notes.size(); i++) {
                    candidates[2 * i] = notes.get(i).value;
                    candidates[2 * i + 1] = notes.get(i).mark;
                }
            }
        }

        /**
         * For the bulk moves 6 and 7, the notes of the whole board are snapshotted, one CellEntry
         * for each cell that has any. Any other type sets only its type.
         */
        Move(GameState state, int type) {
            this.type = type;
            if (type != 6 && type != 7) {
                return;
            }
            row = state.cursorRow;
            col = state.cursorCol;
            int size = state.board.size;
            entries = new ArrayList<>();
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    if (state.board.cells[r][c].notes != null && state.board.cells[r][c].notes.size() > 0) {
                        entries.add(new CellEntry(r, c, state.board.cells[r][c].notes));
                    }
                }
            }
        }

        /**
         * An empty move, filled in by parse when a save is loaded.
         */
        Move() {
        }

        /**
         * Reads the format that encode writes: one character each for type, row and column. For
         * types 6 and 7 a comma-separated entry list follows. Otherwise come one character each
         * for value and arg, one per candidate, and an optional '.' with the region points.
         * Returns 0 on success and 1 for a code under three characters. It returns 99 when
         * decoding throws, for example for a code of only three or four characters whose type is
         * not 6 or 7, where charAt(3) or charAt(4) fails.
         */
        int parse(String code) {
            if (StringUtils.isEmpty(code) || code.length() < 3) {
                return 1;
            }
            String[] mainParts = null;
            String points = null;
            // indexOf > 0 keeps a code that starts with '.' from being split; any parts after the
            // second are ignored.
            if (code.indexOf('.') > 0) {
                mainParts = StringUtils.split(code, '.');
                if (mainParts != null && mainParts.length >= 2) {
                    code = mainParts[0];
                    points = mainParts[1];
                }
            }
            // Reset first, so a failure partway through leaves type 0 and runMove ignores the
            // move.
            type = 0;
            try {
                type = CharCodec.decode(code.charAt(0));
                row = CharCodec.decode(code.charAt(1));
                col = CharCodec.decode(code.charAt(2));
                if (type == 6 || type == 7) {
                    parseEntries(code.substring(3));
                } else {
                    value = CharCodec.decode(code.charAt(3));
                    arg = CharCodec.decode(code.charAt(4));
                    // Example: a code of length 8 gives count 3, and the candidates are read from
                    // positions 5, 6 and 7.
                    if (code.length() >= 6) {
                        int count = code.length() - 5;
                        candidates = new int[count];
                        for (int i = 0; i < count; i++) {
                            candidates[i] = CharCodec.decode(code.charAt(5 + i));
                        }
                    } else {
                        candidates = null;
                    }
                    cells = null;
                    if (!StringUtils.isEmpty(points)) {
                        cells = PointCodec.parsePoints(points);
                    }
                }
                return 0;
            } catch (Exception e) {
                type = 0;
                return 99;
            }
        }

        /**
         * Each comma part is a row character, a column character, then one character per note
         * value; parts under three characters carry no values and are skipped. An empty or
         * too-short list leaves entries null, which applyMove treats as a board with no notes.
         */
        private void parseEntries(String code) {
            if (StringUtils.isEmpty(code) || code.length() < 3) {
                return;
            }
            String[] parts = StringUtils.split(code, ',');
            if (parts == null) {
                return;
            }
            entries = new ArrayList<>();
            for (String part : parts) {
                if (part.length() < 3) {
                    continue;
                }
                int r = CharCodec.decode(part.charAt(0));
                int c = CharCodec.decode(part.charAt(1));
                int[] values = new int[part.length() - 2];
                for (int i = 0; i < values.length; i++) {
                    values[i] = CharCodec.decode(part.charAt(2 + i));
                }
                entries.add(new CellEntry(r, c, values));
            }
        }

        /**
         * Produces the layout that parse reads back. parse takes one character per number, so any
         * change here must be mirrored there. The '.' appears only when region cells were
         * recorded.
         */
        String encode() {
            StringBuilder sb = new StringBuilder();
            sb.append(CharCodec.encode(type));
            sb.append(CharCodec.encode(row));
            sb.append(CharCodec.encode(col));
            if (type == 6 || type == 7) {
                sb.append(encodeEntries());
            } else {
                sb.append(CharCodec.encode(value));
                sb.append(CharCodec.encode(arg));
                if (candidates != null && candidates.length > 0) {
                    sb.append(CharCodec.encodeAll(candidates));
                }
                if (cells != null && cells.length > 0) {
                    sb.append('.');
                    sb.append(PointCodec.encodePoints(cells));
                }
            }
            return sb.toString();
        }

        /**
         * Entries without values are skipped, so the output never contains an empty part; commas
         * go only between parts.
         */
        private String encodeEntries() {
            if (entries == null || entries.size() == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (CellEntry entry : entries) {
                if (entry.values == null || entry.values.length <= 0) {
                    continue;
                }
                if (sb.length > 0) {
                    sb.append(',');
                }
                sb.append(CharCodec.encode(entry.row));
                sb.append(CharCodec.encode(entry.col));
                sb.append(CharCodec.encodeAll(entry.values));
            }
            return sb.toString();
        }
    }

    /**
     * Builds a running game (status 10) around an existing board, with a fresh clock and an empty
     * history.
     */
    public static GameState createGame(Board2 b, int mode, int difficulty) {
        GameState state = new GameState();
        state.resetState();
        state.difficulty = difficulty;
        state.mode = mode;
        state.status = 10;
        state.board = b;
        return state;
    }

    /**
     * One Random seeded with seed picks the difficulty, so the same seed always picks the same
     * difficulty, and the same Random is then passed to the generator. The new game's save is
     * stored under its mode key, that key is recorded as lastcode, and the preferences are
     * flushed.
     */
    public static void createStoredPuzzle(GameContext context, int seed) {
        Random r = new Random(seed);
        int diffChance = r.nextInt(100);
        int target = 0;
        // diffChance runs from 0 to 99. Values 0–50 give difficulty 3 (51 in 100), 51–80 give 2
        // (30 in 100) and 81–99 give 4. Example: 65 selects 2.
        if (diffChance <= 50) {
            target = 3;
        } else if (diffChance <= 80) {
            target = 2;
        } else {
            target = 4;
        }
        BoardPair pair = context.getGenerator().generate(r, 9, target);
        Board2 b = new Board2();
        b.loadPuzzle(pair);
        GameState state = new GameState();
        state.resetState();
        state.difficulty = target;
        state.mode = 3;
        state.status = 10;
        state.board = b;
        state.puzzleSeed = seed;
        String key = state.getModeCode();
        context.getPrefs().putString("lastcode", key).putString(key, state.toSaveString()).flush();
    }

    /**
     * Adds (row, col) only when that cell holds value as a note and is not already listed; x
     * carries the row and y the column. The duplicate check is needed because the row, column and
     * box scans overlap.
     */
    private void addUniquePoint(ArrayList<GridPoint2> points, int value, int row, int col) {
        if (!board.hasNote(value, row, col)) {
            return;
        }
        boolean found = false;
        for (GridPoint2 point : points) {
            if (point.x == row && point.y == col) {
                found = true;
                break;
            }
        }
        if (!found) {
            points.add(new GridPoint2(row, col));
        }
    }

    /**
     * Adds the span since startTime to elapsedBase without moving startTime; pause and
     * checkCompletion call it just as the clock stops.
     */
    public void accumulateTime() {
        elapsedBase += (System.currentTimeMillis() - startTime) / 1000.0f;
    }

    /**
     * Also sets status to 1, which no edit method accepts until a running status is set.
     */
    private void resetState() {
        startTime = System.currentTimeMillis();
        label = "";
        mode = 0;
        difficulty = 0;
        status = 1;
        elapsedBase = 0.0f;
        board = null;
        cursorCol = -1;
        cursorRow = -1;
        hintsUsed = 0;
        moves = new ArrayList<>();
        moveIndex = 0;
    }

    /**
     * Moves are separated by '#', and empty pieces, such as the one after the trailing separator,
     * are skipped. Parsing stops at the first move that fails and returns its code; moves read
     * before it stay in the list.
     */
    private int parseMoves(String code) {
        moves = new ArrayList<>();
        if (StringUtils.isEmpty(code)) {
            return 0;
        }
        String[] data = StringUtils.split(code, '#');
        for (String str : data) {
            if (!StringUtils.isEmpty(str)) {
                Move m = new Move();
                int result = m.parse(str);
                if (result != 0) {
                    return result;
                }
                moves.add(m);
            }
        }
        return 0;
    }

    /**
     * Each move is followed by '#', so a non-empty result always ends with the separator.
     */
    private String serializeMoves() {
        if (moves == null || moves.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator<Move> it = moves.iterator();
        while (it.hasNext()) {
            builder.append(it.next().encode());
            builder.append('#');
        }
        return builder.toString();
    }

    // Restores the board state recorded in a move (used when undoing).
    private boolean applyMove(Move m) {
        // Bulk moves restore the whole snapshot: every note is cleared and each recorded cell gets
        // its notes back, so notes added by a fill disappear on undo. This branch runs before the
        // cursor check because these moves do not depend on the cursor.
        if (m.type == 6 || m.type == 7) {
            board.clearAllNotes();
            if (m.entries != null && m.entries.size() > 0) {
                for (CellEntry entry : m.entries) {
                    board.setNotes(entry.row, entry.col, entry.values);
                }
            }
            return true;
        }
        // Every other move acts on the cursor cell, which undo has already set to the move's row
        // and column.
        if (board == null || cursorRow < 0 || cursorCol < 0 || cursorRow >= board.size || cursorCol >= board.size) {
            return true;
        }
        Board2.Cell2 cell = board.cells[cursorRow][cursorCol];
        if (m.type == 5) {
            cell.mark = m.arg;
            return true;
        }
        // First zeroes the mark of the candidate named by arg, then reapplies each recorded
        // value/mark pair. The candidate the move marked goes back to unmarked, and the others get
        // their old marks.
        if (m.type == 8) {
            if (cell.notes != null) {
                cell.notes.setMark(m.arg, 0);
                for (int i = 0; m.candidates != null && i + 1 < m.candidates.length; i += 2) {
                    cell.notes.setMark(m.candidates[i], m.candidates[i + 1]);
                }
            }
            return true;
        }
        // Only USER cells are restored, so undoing a value move leaves any cell that is no longer
        // USER as it is.
        if (cell == null || cell.type != Board2.CellType.USER) {
            return true;
        }
        // Writes back the snapshot taken before the move: the old value, and the old notes rebuilt
        // in order. With no recorded notes the cell ends with notes set to null.
        cell.value = m.arg;
        if (m.candidates == null || m.candidates.length <= 0) {
            if (cell.notes != null) {
                cell.notes.clear();
            }
            cell.notes = null;
        } else {
            Board2.CandidateList list = cell.notes;
            if (list == null) {
                cell.notes = new Board2.CandidateList();
            } else {
                list.clear();
            }
            if (m.candidates != null) {
                for (int val : m.candidates) {
                    cell.notes.addValue(val);
                }
            }
        }
        // Puts value back as a note in the region cells given to the forward placement, which
        // reverses the automatic removal of those notes.
        if (m.cells != null) {
            board.addNotes(m.value, m.cells);
        }
        return true;
    }

    // Drops any undone moves before recording the new one.
    private boolean pushMove(Move m) {
        // The history changes only when the board call reports success, so a failed edit is not
        // recorded and does not discard the redo tail.
        boolean success = runMove(m, false);
        if (success) {
            // Example: five moves with moveIndex 3 after two undos. A new move removes entries 4
            // and 5, is appended, and moveIndex becomes 4.
            while (moveIndex < moves.size()) {
                moves.remove(moves.size() - 1);
            }
            moves.add(m);
            moveIndex = moves.size();
        }
        return success;
    }

    /**
     * With replay true the move is undone through applyMove. With false the action runs through
     * the matching Board2 call at the cursor, both for a new move and for redo. Returns false for
     * a null move, a type 0 move or a missing board.
     */
    private boolean runMove(Move m, boolean replay) {
        boolean result = false;
        if (m == null || m.type == 0 || board == null) {
            return false;
        }
        if (m.type == 1) {
            if (replay) {
                result = applyMove(m);
            } else {
                result = board.placeValue(m.value, cursorRow, cursorCol, m.cells);
            }
            return result;
        }
        if (m.type == 2) {
            if (replay) {
                result = applyMove(m);
            } else {
                result = board.addNote(m.value, cursorRow, cursorCol);
            }
            return result;
        }
        if (m.type == 3) {
            if (replay) {
                result = applyMove(m);
            } else {
                result = board.removeNote(m.value, cursorRow, cursorCol);
            }
            return result;
        }
        if (m.type == 4) {
            if (replay) {
                result = applyMove(m);
            } else {
                result = board.clearNotesAt(cursorRow, cursorCol);
            }
            return result;
        }
        if (m.type == 5) {
            if (replay) {
                result = applyMove(m);
            } else {
                result = board.setColor(m.value, cursorRow, cursorCol);
            }
            return result;
        }
        if (m.type == 8) {
            if (replay) {
                result = applyMove(m);
            } else {
                result = board.markCandidate(m.value, cursorRow, cursorCol, m.arg);
            }
            return result;
        }
        if (m.type == 6) {
            if (replay) {
                result = applyMove(m);
            } else {
                result = board.fillAllNotes();
            }
            return result;
        }
        // Any type not handled above falls through with false.
        if (m.type != 7) {
            return result;
        }
        if (replay) {
            result = applyMove(m);
        } else {
            result = board.clearAllNotes();
        }
        return result;
    }

    private void clearHistory() {
        moves.clear();
        moveIndex = 0;
    }

    /**
     * Unlike resetState, keeps mode, difficulty, label and board. It clears only the user's
     * entries through clearUserValues and restarts the clock, cursor, hints and history.
     */
    public void restart() {
        startTime = System.currentTimeMillis();
        status = 10;
        elapsedBase = 0.0f;
        if (board != null) {
            board.clearUserValues();
        }
        cursorCol = -1;
        cursorRow = -1;
        hintsUsed = 0;
        moves = new ArrayList<>();
        moveIndex = 0;
    }

    /**
     * Collects every cell in the column, row and box of (row, col) that currently holds value as a
     * note, or returns null when there are none. Used to record which notes a placement removes
     * and to strip notes after a hint.
     */
    public GridPoint2[] getRegionCells(int value, int row, int col) {
        if (board == null || row < 0 || row >= board.size || col < 0 || col >= board.size) {
            return null;
        }
        ArrayList<GridPoint2> points = new ArrayList<>();
        for (int r = 0; r < board.size; r++) {
            addUniquePoint(points, value, r, col);
        }
        for (int c = 0; c < board.size; c++) {
            addUniquePoint(points, value, row, c);
        }
        // The box is found by comparing Grid.boxIndex of each cell with that of (row, col),
        // scanning the full grid.
        int box = Grid.boxIndex(board.size, row, col);
        for (int c = 0; c < board.size; c++) {
            for (int r = 0; r < board.size; r++) {
                if (Grid.boxIndex(board.size, r, c) == box) {
                    addUniquePoint(points, value, r, c);
                }
            }
        }
        if (points.size() == 0) {
            return null;
        }
        return points.toArray(new GridPoint2[points.size()]);
    }

    /**
     * Key under which the save is stored. Mode 3 keys include puzzleSeed, so each seeded puzzle
     * has its own save, while modes 2 and 4 each use one fixed key.
     */
    public String getModeCode() {
        if (mode == 2) {
            return "game_modeCust_";
        }
        if (mode == 3) {
            return "game_modeCotd_" + puzzleSeed;
        }
        return mode == 4 ? "game_modeEdit_" : "game_null";
    }

    /**
     * useHint stops at three hints, so the result stays between 0 and 3 as long as hintsUsed
     * changes only through it; a loaded save can set any value.
     */
    public int getHintsLeft() {
        return 3 - hintsUsed;
    }

    /**
     * Only a running game (status 10) includes the live span; paused and won games return the
     * banked value.
     */
    public float getElapsedSeconds() {
        float total = elapsedBase;
        if (status == 10) {
            total += (System.currentTimeMillis() - startTime) / 1000.0f;
        }
        return total;
    }

    public int getSize() {
        if (board != null) {
            return board.size;
        }
        return 0;
    }

    /**
     * Generated lazily with 8 characters and then kept, so repeated calls and the save agree.
     */
    public String getLabel() {
        if (StringUtils.isEmpty(label)) {
            label = IdGenerator.generate(8);
        }
        return label;
    }

    /**
     * Example: 3725.4 seconds rounds to 3725, which gives 62 minutes and 5 seconds, then 1 hour
     * and 2 minutes, shown as 1:02:05. Under an hour, 125 seconds is shown as 02:05.
     */
    public String formatTime() {
        int totalSeconds = Math.round(getElapsedSeconds());
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes -= hours * 60;
        }
        if (hours > 0) {
            return StringUtils.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return StringUtils.formatClock("%02d:%02d", minutes, seconds);
    }

    /**
     * Checks the box that contains (row, col): true when every cell in it isCorrect, and false for
     * an off-board position.
     */
    public boolean isGroupSolved(int row, int col) {
        if (board == null || row < 0 || row >= board.size || col < 0 || col >= board.size) {
            return false;
        }
        int box = Grid.boxIndex(board.size, row, col);
        for (int c = 0; c < board.size; c++) {
            for (int r = 0; r < board.size; r++) {
                if (Grid.boxIndex(board.size, r, c) == box && !board.cells[r][c].isCorrect()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isRowComplete(int row) {
        if (board == null || row < 0 || row >= board.size) {
            return false;
        }
        for (int c = 0; c < board.size; c++) {
            if (!board.cells[row][c].isCorrect()) {
                return false;
            }
        }
        return true;
    }

    public boolean isColumnComplete(int col) {
        if (board == null || col < 0 || col >= board.size) {
            return false;
        }
        for (int r = 0; r < board.size; r++) {
            if (!board.cells[r][col].isCorrect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when there is nothing to play: mode 0, no board, or an empty board.
     */
    public boolean isReady() {
        return mode == 0 || board == null || board.isEmpty();
    }

    public boolean isEditMode() {
        return mode == 4;
    }

    /**
     * A game counts as untouched when it is running with no cursor set and no history. moves must
     * not be null here, as is the case after resetState or parseSave.
     */
    public boolean isFresh() {
        return cursorRow == -1 && cursorCol == -1 && status == 10 && moves.size() == 0;
    }

    /**
     * Redo needs moves at or after moveIndex, and undo needs at least one applied move; redo and
     * undo also check status themselves.
     */
    public boolean canRedo() {
        return moves != null && moves.size() > 0 && moveIndex < moves.size();
    }

    public boolean canUndo() {
        return moves != null && moves.size() > 0 && moveIndex > 0;
    }

    public boolean isWon() {
        return status == 30;
    }

    /**
     * Banks the running span before switching to 20, so getElapsedSeconds returns a stable total;
     * resume starts a new span.
     */
    public void pause() {
        if (status == 10) {
            accumulateTime();
            status = 20;
        }
    }

    public void resume() {
        if (status == 20) {
            status = 10;
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns 0 when no cell is selected or the cursor is off the board; getCellValue below
     * follows the same rule.
     */
    public int getCellColor() {
        if (board != null && cursorRow >= 0 && cursorCol >= 0 && cursorRow < board.size && cursorCol < board.size) {
            return board.cells[cursorRow][cursorCol].mark;
        }
        return 0;
    }

    public int getCellValue() {
        if (board != null && cursorRow >= 0 && cursorCol >= 0 && cursorRow < board.size && cursorCol < board.size) {
            return board.cells[cursorRow][cursorCol].value;
        }
        return 0;
    }

    /**
     * Stores the coordinates as given; every reader in this class checks them against the board
     * size.
     */
    public void setCursor(int row, int col) {
        cursorRow = row;
        cursorCol = col;
    }

    /**
     * Writes the fields in a fixed order, each followed by '|', and passes the whole string
     * through StringUtils.encode. parseSave reads the same order, so adding or moving a field
     * means changing both.
     */
    public String toSaveString() {
        String boardPayload = board == null ? "" : board.encode();
        String movesPayload = moves == null ? "" : serializeMoves();
        StringBuilder builder = new StringBuilder();
        builder.append("SDv2").append('|');
        builder.append(getLabel()).append('|');
        builder.append(mode).append('|');
        builder.append(difficulty).append('|');
        builder.append(status).append('|');
        builder.append(elapsedBase).append('|');
        builder.append(boardPayload).append('|');
        builder.append(cursorRow).append('|');
        builder.append(cursorCol).append('|');
        builder.append(hintsUsed).append('|');
        builder.append(movesPayload).append('|');
        builder.append(moveIndex).append('|');
        return StringUtils.encode(builder.toString());
    }

    /**
     * Like the other edit methods, it refuses when the game is not running, builds the snapshot
     * move from the current cursor and leaves the history to pushMove.
     */
    public boolean addNote(int value) {
        if (status != 10) {
            return false;
        }
        return pushMove(new Move(this, 2, value, false));
    }

    /**
     * Only a successful non-zero placement can finish the puzzle, so completion is checked only
     * then.
     */
    public boolean setCell(int value, boolean autoRemoveNotes) {
        if (status != 10) {
            return false;
        }
        boolean success = pushMove(new Move(this, 1, value, autoRemoveNotes));
        if (success && value > 0) {
            checkCompletion();
        }
        return success;
    }

    public boolean fillAllNotes() {
        if (status != 10) {
            return false;
        }
        return pushMove(new Move(this, 6));
    }

    public boolean clearAllNotes() {
        if (status != 10) {
            return false;
        }
        return pushMove(new Move(this, 7));
    }

    /**
     * True when the cursor cell has any notes; the type 8 move uses this to decide whether to save
     * the note marks.
     */
    public boolean hasMarks() {
        if (board != null && cursorRow >= 0 && cursorCol >= 0 && cursorRow < board.size && cursorCol < board.size) {
            return board.cells[cursorRow][cursorCol].notes != null && board.cells[cursorRow][cursorCol].notes.size() > 0;
        }
        return false;
    }

    public boolean hasNote(int value) {
        if (board != null) {
            return board.hasNote(value, cursorRow, cursorCol);
        }
        return false;
    }
    
    /**
     * 0 when no valid cell is selected or the cell has no notes; otherwise the notes' own
     * nextFreeValue for mark.
     */
    public int getNextFreeValue(int mark) {
        if (board == null || cursorRow < 0 || cursorCol < 0 || cursorRow >= board.size || cursorCol >= board.size) {
            return 0;
        }
        Board2.CandidateList notes = board.cells[cursorRow][cursorCol].notes;
        if (notes != null) {
            return notes.nextFreeValue(mark);
        }
        return 0;
    }

    public boolean removeNote(int value) {
        if (status != 10) {
            return false;
        }
        return pushMove(new Move(this, 3, value, false));
    }

    public boolean clearMarks() {
        if (status != 10) {
            return false;
        }
        return pushMove(new Move(this, 4, 0, false));
    }

    /**
     * On a solved board the game is won, the clock is banked, and the history is cleared so
     * nothing can be undone or redone past the win.
     */
    public void checkCompletion() {
        if (board != null && board.isSolved()) {
            status = 30;
            accumulateTime();
            clearHistory();
        }
    }

    /**
     * Looks up the candidate that carries mark in the cursor cell's notes and returns its value;
     * returns 0 when there is none or the cursor is not valid.
     */
    public int getMarkValue(int mark) {
        if (board == null || cursorRow < 0 || cursorCol < 0 || cursorRow >= board.size || cursorCol >= board.size) {
            return 0;
        }
        Board2.CandidateList notes = board.cells[cursorRow][cursorCol].notes;
        Board2.Candidate candidate = notes == null ? null : notes.findByMark(mark);
        if (candidate != null) {
            return candidate.value;
        }
        return 0;
    }

    /**
     * Mind the argument order: the Move gets mark as its value and value as its arg.
     */
    public boolean setCellMark(int mark, int value) {
        if (status != 10) {
            return false;
        }
        return pushMove(new Move(this, 8, mark, value));
    }

    public boolean setCellColor(int color) {
        if (status != 10) {
            return false;
        }
        return pushMove(new Move(this, 5, color, false));
    }

    /**
     * moveIndex advances before the move runs, and the cursor jumps to the move's cell because the
     * board calls act on the cursor. The stored move is performed again with its recorded region
     * cells rather than rebuilt.
     */
    public boolean redo() {
        if (status != 10 || moveIndex >= moves.size()) {
            return false;
        }
        Move next = moves.get(moveIndex);
        moveIndex++;
        setCursor(next.row, next.col);
        return runMove(next, false);
    }

    /**
     * The move just before moveIndex is reversed from its snapshot through applyMove; the cursor
     * stays on that cell afterward.
     */
    public boolean undo() {
        if (status != 10 || moveIndex <= 0) {
            return false;
        }
        Move previous = moves.get(moveIndex - 1);
        moveIndex--;
        setCursor(previous.row, previous.col);
        return runMove(previous, true);
    }

    /**
     * In edit mode, how many more times value can be placed: size minus count, never below 0 (size
     * 9 with 4 placed gives 5). Otherwise the board's own count of unsolved cells for value.
     */
    public int getRemainingCount(int value) {
        if (board == null) {
            return 0;
        }
        if (isEditMode()) {
            int count = board.countValue(value);
            return Math.max(0, board.size - count);
        }
        return board.countUnsolvedIn(value);
    }

    public int getCellCount() {
        if (board == null) {
            return 0;
        }
        return board.countFilled();
    }

    /**
     * Only in mode 4: drops the history, which refers to the old board, and rebuilds an empty
     * board of the same size. A board must exist.
     */
    public void resetEditor() {
        if (mode == 4) {
            clearHistory();
            board.createEmpty(board.size);
        }
    }

    /**
     * History is dropped only when loadPattern returns 0, because moves recorded on the old board
     * no longer apply to it.
     */
    public int verifyCode(int size, String pattern) {
        int result = board.loadPattern(size, pattern);
        if (result == 0) {
            clearHistory();
        }
        return result;
    }

    public String getBoardText() {
        return board.toDigits(mode == 4);
    }

    // Returns 0 on success, a negative code when the save cannot be read.
    public int parseSave(String code) {
        // Starts from a reset state, so an empty code yields an empty game at status 1 with result
        // 0.
        resetState();
        if (StringUtils.isEmpty(code)) {
            return 0;
        }
        String raw = StringUtils.decode(code);
        if (raw == null) {
            return -1;
        }
        // At most 12 parts: the version tag plus the eleven fields that toSaveString writes after
        // it.
        String[] parts = StringUtils.splitLimit(raw, '|', 12);
        if (parts == null) {
            return -2;
        }
        try {
            String version = parts[0];
            // SDv1 saves have no label field, so offset moves past it only for SDv2, and an SDv1
            // game gets a newly generated label.
            if (!version.equals("SDv1") && !version.equals("SDv2")) {
                return -3;
            }
            boolean isV2 = version.equals("SDv2");
            int offset = 1;
            if (isV2) {
                label = parts[offset++];
            } else {
                label = getLabel();
            }
            mode = Integer.parseInt(parts[offset++]);
            difficulty = Integer.parseInt(parts[offset++]);
            status = Integer.parseInt(parts[offset++]);
            elapsedBase = Float.parseFloat(parts[offset++]);
            String boardPayload = parts[offset++];
            cursorRow = Integer.parseInt(parts[offset++]);
            cursorCol = Integer.parseInt(parts[offset++]);
            hintsUsed = Integer.parseInt(parts[offset++]);
            String movePayload = parts[offset++];
            moveIndex = Integer.parseInt(parts[offset++]);
            // The board and move payloads are parsed only when non-empty; otherwise board stays
            // null and moves stays the empty list from resetState. A failure here returns -4 or -5
            // and keeps the fields read so far.
            if (!StringUtils.isEmpty(boardPayload)) {
                board = new Board2();
                if (board.loadEncoded(boardPayload) != 0) {
                    return -4;
                }
            }
            if (!StringUtils.isEmpty(movePayload)) {
                moves = new ArrayList<>();
                if (parseMoves(movePayload) != 0) {
                    return -5;
                }
            }
        } catch (Exception e) {
            resetState();
            return -99;
        }
        // Keeps a stored index from pointing past the loaded history, since undo reads the entry
        // at moveIndex - 1.
        if (moveIndex > moves.size()) {
            moveIndex = moves.size();
        }
        return 0;
    }

    /**
     * Replaces the session with a new mode 2 game loaded from pair, with a fresh clock and empty
     * history; a null pair changes nothing.
     */
    public void startGame(BoardPair pair, int difficulty) {
        if (pair == null) {
            return;
        }
        label = "";
        mode = 2;
        puzzleSeed = 0;
        this.difficulty = difficulty;
        startTime = System.currentTimeMillis();
        status = 10;
        elapsedBase = 0.0f;
        board = new Board2();
        board.loadPuzzle(pair);
        cursorRow = -1;
        cursorCol = -1;
        hintsUsed = 0;
        moves = new ArrayList<>();
        moveIndex = 0;
    }

    /**
     * Reveals the solution at the cursor when the cell is a USER cell and fewer than three hints
     * are used. The cell becomes HINT, so undoing a value move there no longer restores it. No
     * Move is pushed, so the hint itself cannot be undone.
     */
    public boolean useHint(boolean autoRemoveNotes) {
        if (hintsUsed >= 3 || status != 10 || board == null || cursorRow < 0 || cursorCol < 0 || cursorRow >= board.size || cursorCol >= board.size) {
            return false;
        }
        Board2.Cell2 cell = board.cells[cursorRow][cursorCol];
        if (cell != null && cell.type == Board2.CellType.USER) {
            board.cells[cursorRow][cursorCol].value = cell.solution;
            board.cells[cursorRow][cursorCol].type = Board2.CellType.HINT;
            // The revealed cell's own notes are cleared before any region notes are removed.
            if (cell.notes != null) {
                cell.notes.clear();
            }
            // When autoRemoveNotes is set, the answer is also removed as a note from the same row,
            // column and box.
            if (autoRemoveNotes) {
                int answer = cell.solution;
                GridPoint2[] regions = getRegionCells(answer, cursorRow, cursorCol);
                if (regions != null) {
                    for (GridPoint2 point : regions) {
                        board.removeNote(answer, point.x, point.y);
                    }
                }
            }
            hintsUsed++;
            checkCompletion();
            return true;
        }
        return false;
    }
}

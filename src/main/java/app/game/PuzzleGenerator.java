/*
 * Produces puzzle pairs for 9x9 boards from bundled text files of encoded lines, with one file for
 * each difficulty from 1 to 8. generate clamps the difficulty, then generateCode asks pickLine for
 * a line. pickLine loads that difficulty's file once into a LineCache and decodes one line.
 * generateCode maps each decoded character to a board symbol. generate then splits the result into
 * two halves of size*size characters, parses each half into a Board and hands the pair to
 * Scrambler. A size other than 9, a file with fewer than two lines, or a line of the wrong length
 * gives null.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.common.util.CodeText;
import app.common.util.StringUtils;
import app.Log;

public class PuzzleGenerator {
    private static Map<String, Boolean> cache = new HashMap<>();
    /**
     * Holds one cache per difficulty at index diff-1; each is filled the first time its difficulty
     * is asked for.
     */
    private LineCache[] levels = null;

    private String generateCode(Random rand, int size, int diff, int forceLine) {
        // diff selects the file; the forceLine of -1 from generate means a random line.
        String code = pickLine(rand, size, diff, forceLine);
        if (StringUtils.isEmpty(code)) {
            // An empty or null decode result gives null, and generate then returns null too.
            return null;
        } else {
            StringBuilder strbChars = new StringBuilder();

            // Map each character of the stored line to its board symbol.
            for(int ix = 0; ix < code.length(); ++ix) {
                int ch = code.charAt(ix);
                byte newch;
                // Each character yields exactly one output character, with unlisted characters
                // taking the default. The output is therefore as long as the decoded line, which
                // is what the length check in generate relies on.
                switch(ch) {
                    case 'A':
                        newch = 69;
                        break;
                    case 'D':
                        newch = 55;
                        break;
                    case 'E':
                        newch = 49;
                        break;
                    case 'I':
                        newch = 71;
                        break;
                    case 'M':
                        newch = 68;
                        break;
                    case 'R':
                        newch = 70;
                        break;
                    case 'S':
                        newch = 50;
                        break;
                    case 'T':
                        newch = 51;
                        break;
                    case 'V':
                        newch = 57;
                        break;
                    case 'Y':
                        newch = 67;
                        break;
                    case 'a':
                        newch = 56;
                        break;
                    case 'd':
                        newch = 66;
                        break;
                    case 'e':
                        newch = 53;
                        break;
                    case 'h':
                        newch = 52;
                        break;
                    case 'i':
                        newch = 65;
                        break;
                    case 'r':
                        newch = 54;
                        break;
                    default:
                        newch = 46;
                }

                strbChars.append((char)newch);
            }

            return strbChars.toString();
        }
    }

    /**
     * Here a null lines means the file has not been read yet; pickLine tests this before using the
     * cache.
     */
    private static class LineCache {
        ArrayList<String> lines = null;

        LineCache() {
            this.lines = null;
        }

        /**
         * For size 9, diff 3 this reads "data/data9.3.txt". lines is non-null before reading, so
         * after an IOException the lines read so far stay and the load is not retried.
         */
        void load(int size, int diff) {
            this.lines = new ArrayList<>();
            String fileName = "data/data" + size + "." + diff + ".txt";
            BufferedReader reader = null;

            try {
                FileHandle fileHandle = Gdx.files.internal(fileName);
                reader = new BufferedReader(fileHandle.reader("UTF-8"));

                while(true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }

                    this.lines.add(line);
                }
            } catch (IOException err) {
                Log.log("@@@MAIN", "ERROR:" + err.getLocalizedMessage());
            } finally {
                // If opening the file failed, reader is still null here; closeQuietly is given
                // that null as it is.
                StreamUtils.closeQuietly(reader);
            }

        }
    }

    PuzzleGenerator() {
        // Eight caches, matching the difficulties 1 to 8 that pickLine accepts.
        this.levels = new LineCache[8];

        for(int i = 0; i < this.levels.length; ++i) {
            this.levels[i] = new LineCache();
        }

    }

    /**
     * A diff outside 1..8 gives null. A forceLine of -1 picks a random line; any other value must
     * be below the line count.
     */
    private String pickLine(Random rand, int size, int diff, int forceLine) {
        if (diff >= 1 && diff <= 8) {
            LineCache[] lineSet = null;
            // Only size 9 has a cache set. Any other size leaves lineSet null and the method
            // returns null.
            if (size == 9) {
                lineSet = this.levels;
            }

            if (lineSet != null) {
                LineCache lc = lineSet[diff - 1];
                if (lc.lines == null) {
                    lc.load(size, diff);
                }

                // At least two lines are needed, so a file holding a single line never yields a
                // puzzle.
                if (lc.lines.size() > 1) {
                    if (forceLine >= lc.lines.size()) {
                        return null;
                    }

                    // For a file of 500 lines, nextInt(500) picks an index from 0 to 499.
                    int ix = forceLine != -1 ? forceLine : rand.nextInt(lc.lines.size());

                    String strLine = lc.lines.get(ix);
                    return CodeText.decode("@" + strLine);
                }
            }

            return null;
        } else {
            return null;
        }
    }

    private BoardPair createPuzzle(String code1, String code2) {
        Board board1 = new Board();
        board1.parse(code1);
        Board board2 = new Board();
        board2.parse(code2);
        return new BoardPair(board1, board2);
    }

    public BoardPair generate(Random rand, int size, int diff) {
        BoardPair pair = null;
        String code = null;
        if (diff <= 0 || diff > 8) {
            // Values such as 0 or 9 become 1, so pickLine's range check always passes for calls
            // made from here.
            diff = 1;
        }

        code = this.generateCode(rand, size, diff, -1);
        if (!StringUtils.isEmpty(code)) {
            int squares = size * size;
            // For size 9, squares is 81 and the code must be 162 characters long. Characters 0 to
            // 80 form the first board and 81 to 161 the second.
            if (code.length() == squares * 2) {
                pair = this.createPuzzle(code.substring(0, squares), code.substring(squares));
                if (pair != null) {
                    // Line choice and scrambling draw from the same Random, in that order.
                    Scrambler scrambler = new Scrambler(pair, rand);
                    pair = scrambler.generate();
                }
            }
        }

        return pair;
    }
}

/*
 * Strips one leading "@" from puzzle text; null and unmarked text pass through unchanged, and
 * "@@x" gives "@x".
 */
package app.common.util;

/**
 * Reads the marked text of a puzzle line.
 */
public class CodeText {

    /**
     * Takes off the leading "@" mark and returns the rest; text without the mark comes back as it is.
     */
    public static String decode(String text) {
        if (text != null && text.startsWith("@")) {
            return text.substring(1);
        }
        return text;
    }
}

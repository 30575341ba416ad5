/*
 * Straight-line distance between integer points as a float; the parameters give both x values
 * first, then both y values.
 */
package app.util;

public class Metrics {

    /**
     * Distance between the points (x1, y1) and (x2, y2): (0, 3, 0, 4) gives 5.
     */
    public static float distance(int x1, int x2, int y1, int y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}

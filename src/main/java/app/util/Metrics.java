package app.util;

public class Metrics {

    /**
     * Distance between the points (a1, b1) and (a2, b2): (0, 3, 0, 4) gives 5.
     */
    public static float distance(int a1, int a2, int b1, int b2) {
        float da = a2 - a1;
        float db = b2 - b1;
        return (float) Math.sqrt(da * da + db * db);
    }
}

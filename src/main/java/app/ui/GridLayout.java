/*
 * Computes the cell edges once, so start and end are plain array reads.
 */
package app.ui;

/**
 * Splits the range from..to (fractions of the stage height) into cells by weight, cell 0 at the
 * bottom: "1,2,1" over 0..1 gives cells 0..0.25, 0.25..0.75 and 0.75..1.
 */
public class GridLayout {
    private final float[] edges;

    public GridLayout(String weights, float from, float to) {
        String[] parts = weights.split(",");
        float total = 0;
        for (String part : parts)
            total += Float.parseFloat(part.trim());
        edges = new float[parts.length + 1];
        edges[0] = from;
        float sum = 0;
        for (int i = 0; i < parts.length; i++) {
            sum += Float.parseFloat(parts[i].trim());
            // Example: "1,2,1" over 0.2..1 has a total of 4 and gives edges 0.2, 0.4, 0.8 and 1.
            // Weights must parse as floats with a nonzero sum, and valid cells run from 0 to the
            // count minus 1.
            edges[i + 1] = from + (to - from) * sum / total;
        }
    }

    /** Lower edge of the cell. */
    public float start(int cell) {
        return edges[cell];
    }

    /** Upper edge of the cell. */
    public float end(int cell) {
        return edges[cell + 1];
    }
}

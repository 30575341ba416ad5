/*
 * Converts point arrays to and from text.
 */
package app.ui;

import com.badlogic.gdx.math.GridPoint2;

import core.util.CharCodec;

/** Board positions as text: two CharCodec chars a point, x then y. */
public final class PointCodec {

	private PointCodec() {
	}

	public static String encodePoints(GridPoint2[] points) {
		StringBuilder sb = new StringBuilder(points.length * 2);
		for (GridPoint2 point : points) {
			sb.append(CharCodec.encode(point.x)).append(CharCodec.encode(point.y));
		}
		return sb.toString();
	}

	public static GridPoint2[] parsePoints(String text) {
		// An odd length drops the last char, and an empty string gives an empty array. Pairs are
		// read x first, matching encodePoints.
		GridPoint2[] points = new GridPoint2[text.length() / 2];
		for (int i = 0; i < points.length; i++) {
			points[i] = new GridPoint2(CharCodec.decode(text.charAt(2 * i)), CharCodec.decode(text.charAt(2 * i + 1)));
		}
		return points;
	}
}

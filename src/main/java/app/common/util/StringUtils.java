/*
 * Stateless helpers: encode keeps separators out of a field before it is joined into a record, and
 * split cuts the record apart again. Every format method goes through format, so numbers always
 * use the US style with '.' decimals, whatever the device locale.
 */
package app.common.util;

import com.badlogic.gdx.utils.Base64Coder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Text helpers shared by the game: emptiness checks, splitting of the '|' and '#' records that
 * saves, stats and recent games write, their reversible encoding, and number formatting.
 */
public final class StringUtils {

	/**
	 * Private, so the class is only used through its static helpers.
	 */
	private StringUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		// trim removes every character up to space, so a string of spaces, tabs or newlines counts
		// as blank.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Splits at every separator, keeping empty pieces inside the text; only the empty piece after
	 * a final separator is dropped, so "a||b|" gives "a", "", "b". Null gives null.
	 */
	public static String[] split(String s, char separator) {
		if (s == null) {
			return null;
		}
		ArrayList<String> parts = new ArrayList<>();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(separator, start)) >= 0) {
			parts.add(s.substring(start, pos));
			start = pos + 1;
		}
		// An empty string gives an empty array, "|" gives one empty piece, and "|a" gives "" and
		// "a".
		if (start < s.length()) {
			parts.add(s.substring(start));
		}
		return parts.toArray(new String[parts.size()]);
	}

	/** Like split, but returns at most max pieces; the rest of the text is left out. */
	public static String[] splitLimit(String s, char separator, int max) {
		String[] parts = split(s, separator);
		// max 0 gives an empty array; a record with max or fewer pieces comes back as the same
		// array.
		if (parts == null || parts.length <= max) {
			return parts;
		}
		String[] out = new String[max];
		System.arraycopy(parts, 0, out, 0, max);
		return out;
	}

	public static String[] split(String s, char separator, int max) {
		return splitLimit(s, separator, max);
	}

	/** Base64 of the UTF-8 text, so the result holds none of the record separators. */
	public static String encode(String s) {
		// A null s throws here.
		return new String(Base64Coder.encode(s.getBytes(StandardCharsets.UTF_8)));
	}

	/** Reverses encode; returns null when the text is not an encoded string. */
	public static String decode(String s) {
		try {
			// Any runtime failure while decoding, such as characters outside Base64 or a bad
			// length, yields null instead of an exception.
			return new String(Base64Coder.decode(s), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String encodeStats(String s) {
		return encode(s);
	}

	public static String decodeStats(String s) {
		return decode(s);
	}

	/** The number in s, or 0 when s holds none. */
	public static int toInt(String s) {
		try {
			// Null, decimals such as "1.5" and numbers beyond int range all fail to parse and give
			// 0; surrounding spaces are allowed.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static String format(String pattern, Object... args) {
		return String.format(Locale.US, pattern, args);
	}

	public static String formatClock(String pattern, Object... args) {
		return format(pattern, args);
	}

	public static String formatString(String pattern, Object... args) {
		return format(pattern, args);
	}

	public static String formatInt(int value) {
		return Integer.toString(value);
	}

	/** part as a share of total, e.g. (8, 2, 0, true) gives "25%"; a total of 0 gives 0. */
	public static String formatShare(int total, int part, int decimals, boolean percentSign) {
		double share = total == 0 ? 0 : 100.0 * part / total;
		// Negative decimals count as 0; (3, 1, 1, false) gives "33.3".
		return format("%." + Math.max(0, decimals) + "f", share) + (percentSign ? "%" : "");
	}

	public static String formatProgress(int total, int filled, int decimals, boolean percentSign) {
		return formatShare(total, filled, decimals, percentSign);
	}

	public static String capitalize(String s) {
		if (isEmpty(s)) {
			return s;
		}
		// Locale.ROOT keeps the upper-casing the same under every device locale.
		return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
	}
}

/*
 * Maps small ints to chars by their offset from 'A' and back, so decode(encode(n)) is n. encodeAll
 * writes one char per value in order, e.g. {0, 2, -1} gives "AC@".
 */
package core.util;

/**
 * One char for a small number in saves: 'A' + n, so -1 is '@' and 16 is 'Q'. The chars never
 * collide with the digits '1'..'9' (note marks) or with the separators # | , and '.'.
 */
public final class CharCodec {

	private CharCodec() {
	}

	public static char encode(int value) {
		return (char) ('A' + value);
	}

	public static int decode(char c) {
		return c - 'A';
	}

	public static String encodeAll(int[] values) {
		StringBuilder sb = new StringBuilder(values.length);
		for (int value : values) {
			sb.append(encode(value));
		}
		return sb.toString();
	}
}

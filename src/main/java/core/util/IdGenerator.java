/*
 * Builds ids by drawing each char uniformly from the 62 letters and digits, using one shared
 * SecureRandom; generate(8) gives eight such chars, and a negative length makes the StringBuilder
 * constructor throw.
 */
package core.util;

import java.security.SecureRandom;

/** Random ids of letters and digits, used as game labels and preference key suffixes. */
public final class IdGenerator {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private IdGenerator() {
	}

	public static String generate(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}

/*
 * Maps 1..9 to the digit itself and 10..35 to 'A'..'Z', matching Grid.digitForKey; 0, negatives
 * and values above 35 all get "000".
 */
package app.game;

/**
 * The name of a digit's artwork in the letter atlases ("let" + name): "1".."9", then "A" for 10
 * and on. Other values have no artwork, so the atlas gives its blank.
 */
public class Icons {

	public static String forDigit(int digit) {
		if (digit >= 1 && digit <= 9) {
			return String.valueOf(digit);
		}
		if (digit >= 10 && digit <= 35) {
			return String.valueOf((char) ('A' + digit - 10));
		}
		return "000";
	}

	public static String iconFor(int digit) {
		return forDigit(digit);
	}
}

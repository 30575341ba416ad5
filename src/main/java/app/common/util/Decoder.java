/*
 * Returns value unchanged and ignores key entirely.
 */
package app.common.util;

/**
 * Stands where the launcher decodes its stored ad unit ids and store key: nothing is decoded here,
 * each value comes back as it is given.
 */
public class Decoder {
	public static String decode(String value, String key) {
		return value;
	}
}

/*
 * Two parallel nine-entry color tables looked up by a 1-based index. Each secondary entry pairs
 * with the primary entry at the same index.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;

public class Palette {

	private static final Color primaryColors[] = {
			new Color(0xe51c23ff), 
			new Color(0x9c07b0ff),
			new Color(0x3f51b5ff),
			new Color(0x03a9f4ff),
			new Color(0x009688ff),
			new Color(0x8bc34aff),
			new Color(0xffdb3bff),
			new Color(0xff9800ff),
			new Color(0x9e9e9eff),
	};

	private static final Color secondaryColors[] = {
			new Color(0xd51013ff),
			new Color(0x8c02a0ff), 
			new Color(0x2f41a5ff), 
			new Color(0x01a0e4ff),
			new Color(0x008678ff), 
			new Color(0x7bb33aff), 
			new Color(0xcfbb2bff), 
			new Color(0xdf8800ff), 
			new Color(0x7e7e7eff), 
	};

	public static final int COUNT = primaryColors.length;

	/**
	 * Valid indexes are 1 to COUNT (9), so getPrimary(1) returns the first entry. An index of 0, a
	 * negative number or 10 returns null.
	 */
	public static final Color getPrimary(int which) {
		if(which > 0 && which <= COUNT) return primaryColors[  which - 1 ];
		return null;
	}

	public static final Color getSecondary(int which) {
		if(which > 0 && which <= COUNT) return secondaryColors[  which - 1 ];
		return null;
	}

}

/*
 * get passes straight through to the context's translate; CLOSE names the close button's label.
 */
package app.text;

import app.game.GameContext;

/**
 * Translation keys shared by several screens, read through the game's translate.
 */
public class Texts {
    public static final String CLOSE = "but_label_close";

    public static String get(GameContext context, String key) {
        return context.translate(key);
    }
}

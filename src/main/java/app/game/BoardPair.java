/*
 * Immutable holder that carries two boards together and adds no behavior.
 */
package app.game;

public class BoardPair {

    public final Board first;
    public final Board second;

    public BoardPair(Board first, Board second) {
        this.first = first;
        this.second = second;
    }
}

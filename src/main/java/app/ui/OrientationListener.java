/*
 * A one-method callback whose string says which setting or level changed.
 */
package app.ui;

/**
 * Tells the owner of a dialog what was chosen or changed in it, e.g. "language", "orientation",
 * "sounds" or a level number.
 */
public interface OrientationListener {
    void onChange(String result);
}

/*
 * Installed by the test class's @Config, which also instruments the backend package, so every
 * checkGL20 call there reports OpenGL ES 2 support.
 */
package com.lorvera.sudoku;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the GPU: libGDX's Android backend asks EGL for OpenGL ES 2, which Robolectric
 * cannot answer.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics")
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}

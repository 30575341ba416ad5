package com.lorvera.sudoku;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	@Test
	public void starts() {
		AndroidLauncher a = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		assertNotNull(a);
	}
}

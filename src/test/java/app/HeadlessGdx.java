/*
 * Sets up libGDX once per JVM for tests: a headless application first, then fixed screen sizes and
 * a GL proxy, all written into the static Gdx fields that later code reads.
 */
package app;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Test support: libGDX's headless backend (files, preferences, natives) with a phone-sized
 * screen and a GL that accepts every call, so that skins, stages and screens can be built.
 */
public final class HeadlessGdx {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;

	private HeadlessGdx() {
	}

	public static synchronized void start() {
		// Later calls return at once, so every test may call start; synchronized keeps two threads
		// from building it twice.
		if (Gdx.app != null) {
			return;
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		// Assigned after the application is built, so that these sizes, not the backend's own,
		// stay in Gdx.graphics.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return WIDTH;
			}

			@Override
			public int getHeight() {
				return HEIGHT;
			}

			@Override
			public int getBackBufferWidth() {
				return WIDTH;
			}

			@Override
			public int getBackBufferHeight() {
				return HEIGHT;
			}
		};
		GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					// Shaders compile and link; every object name is 1.
					if (args != null && args.length == 3 && args[2] instanceof IntBuffer) {
						((IntBuffer) args[2]).put(0, 1);
					}
					Class<?> type = method.getReturnType();
					if (type == int.class) {
						return 1;
					}
					if (type == boolean.class) {
						return true;
					}
					if (type == float.class) {
						return 0f;
					}
					if (type == String.class) {
						return "";
					}
					// Void methods and every other object-returning call get null.
					return null;
				});
		// Both fields point at the same proxy, so code using either one sees the same answers.
		Gdx.gl = Gdx.gl20 = gl;
	}
}

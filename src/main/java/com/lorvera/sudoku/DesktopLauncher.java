package com.lorvera.sudoku;

import app.Platform;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Runs the game on the desktop in a phone-shaped window, with a plain Platform (no store). */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Sudoku");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new SudokuHandler(new Platform()), config);
	}
}

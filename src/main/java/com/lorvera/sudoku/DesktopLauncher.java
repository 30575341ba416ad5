/*
 * Starts the game in an LWJGL3 window with an anonymous Platform that overrides only
 * showTextInput. The dialog runs on the Swing event thread and the answer is posted back to
 * libGDX, so listeners run on the game thread.
 */
package com.lorvera.sudoku;

import app.Platform;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Runs the game on the desktop in a phone-shaped window, with a plain Platform (no store). Text
 * input is asked in a Swing dialog, as the phone's launcher asks in an Android one.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Sudoku");
		// The same 480 by 800 size that HeadlessGdx gives tests.
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new SudokuHandler(new Platform() {
			@Override
			public void showTextInput(final Input.TextInputListener listener, final String title, final String text, final String hint) {
				// Posted to Swing so that the blocking modal dialog does not stall the game loop.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (listener == null) {
							JTextField field = new JTextField(text);
							field.setEditable(false);
							JOptionPane.showMessageDialog(null, field, title, JOptionPane.PLAIN_MESSAGE);
							return;
						}
						// showInputDialog returns null when the player cancels or closes it, and
						// that null becomes listener.canceled.
						final Object input = JOptionPane.showInputDialog(null, hint, title, JOptionPane.PLAIN_MESSAGE, null, null, text);
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								if (input == null)
									listener.canceled();
								else
									listener.input(input.toString());
							}
						});
					}
				});
			}
		}), config);
	}
}

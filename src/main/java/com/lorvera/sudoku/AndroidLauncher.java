/*
 * Launcher subclass that passes a new SudokuConfig instance to its base constructor.
 */
package com.lorvera.sudoku;

import com.TorteRix.Utils.Application.LorveraLauncher;

public class AndroidLauncher extends LorveraLauncher {
	public AndroidLauncher() {
		super(new SudokuConfig());
	}
}

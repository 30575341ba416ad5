/*
 * MainGame subclass built with the "sudoku" identifier and the supplied platform.
 */
package com.lorvera.sudoku;

import app.Platform;
import app.game.MainGame;

public class SudokuHandler extends MainGame {
	public SudokuHandler(Platform plataforma) {
		super("sudoku", plataforma);
	}
}

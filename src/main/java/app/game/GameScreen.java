/*
 * Runs the puzzle screen: it restores or creates a GameState, builds a layered scene2d interface
 * of board, number pad, toolbars, header and pause overlay, and sends every tap back into that
 * state. Number-pad digits and cell taps go through applyNumber, whose effect depends on colour,
 * note or plain entry mode; toolbar buttons go through handleAction, which either rebuilds the
 * whole interface or only refreshes button states. Games are saved to preferences under their mode
 * code, and the "lastcode" key records which saved game restoreSession reloads. buildUi replaces
 * every widget reference, so code holding a widget must fetch it again after a rebuild. render
 * refreshes the status text every quarter second and opens any dialog queued by queueAction after
 * the frame is drawn.
 */
package app.game;

import app.Log;
import app.ui.ConfirmDialog;
import app.ui.LayoutUtil;
import app.ui.OrientationListener;
import app.calendar.Board;
import app.common.util.StringUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class GameScreen extends BaseScreen
{
	Table headerTable = null;
	Table pauseTable = null;
	Table blankTable = null;
	Table boardTable = null;
	Table gridTable = null;
	GameState gameState = null;
	/**
	 * Recomputed on each buildUi from the stage size; it picks which fixed set of layout fractions
	 * every panel uses.
	 */
	boolean portrait = true;
	/**
	 * Counts down by frame time in render; at zero or below the status bar is redrawn and it
	 * restarts at 0.25 s.
	 */
	private float refreshTimer = 0f;
	HeaderBar header = null;
	BoardView board = null;
	NumberBoard numberPad = null;
	EditorToolbar controls = null;
	GameToolbar toolbar = null;
	PauseOverlay pauseOverlay = null;
	/**
	 * Clear colour for render; buildUi overwrites it with the theme's text colour, so this default
	 * only lasts until the first build.
	 */
	Color backgroundColor = Color.LIGHT_GRAY;
	boolean noteMode = false;
	/**
	 * Number chosen on the pad, or 0 for none; while positive, tapping a cell applies it at once
	 * through onCellSelected.
	 */
	int selectedNumber = 0;
	boolean colorMode = false;
	/**
	 * One-shot request read after drawing in render: 1 opens options, 2 opens the game menu, then
	 * it returns to 0.
	 */
	private int pendingAction = 0;
	private int lastRow = -1;
	/**
	 * Number last applied in colour mode on the current cell, or -1. A second tap of the same
	 * number switches from the cell colour to the marks.
	 */
	private int lastColorNumber = -1;
	FPSLogger fpsLogger;

	public GameScreen(MainGame main, int screenMode)
	{
		// Puts the stage in charge of input before any widget exists; buildUi sets it again after
		// each rebuild.
		super(main, MainGame.screenLevel, screenMode);
		Gdx.input.setInputProcessor(stage);
		fpsLogger = new FPSLogger();
		gameState = new GameState();
		// The saved or new game must be in gameState before the first buildUi, because every panel
		// reads it while being built.
		restoreSession();
	}

	/**
	 * Edit mode takes priority; mode 3 titles show the challenge date from the puzzle seed, and
	 * other modes show the level name for the difficulty.
	 */
	private String getTitle()
	{
		if (gameState.isEditMode()) {
			return getModel().translate("edit_mode_title");
		} else {
			if (gameState.mode == 3) {
				return getModel().translate("calendar_challenge") + " " + //
					Board.formatShortDate(gameState.puzzleSeed);
			} else {
				return getModel().translate("level" + gameState.difficulty);
			}
		}
	}

	/**
	 * Only records the pad selection and board highlight; it changes no cell. The int return
	 * satisfies the pad listener.
	 */
	private int selectNumber(int number)
	{
		selectedNumber = number;
		board.setHighlightValue(number);
		return 0;
	}

	/**
	 * Applies a number-pad value to the cursor cell. The result depends on whether colour mode,
	 * note mode or plain entry is active. It always returns 0.
	 */
	private int applyNumber(int number)
	{
		boolean success;
		boolean hadMarks;
		boolean clear;
		if (colorMode) {
			hadMarks = gameState.hasMarks();
			// The cell colour is set on the first tap, on a different number, or when the
			// cell has no marks. Only a repeat tap of the same number on a marked cell edits
			// marks.
			if (lastColorNumber == -1 || lastColorNumber != number || !hadMarks) {
				// Tapping the colour the cell already holds clears it, so the same key toggles the
				// colour.
				clear = (selectedNumber > 0 && gameState.getCellColor() == selectedNumber);
				// Example: the cell is coloured 3 and the user taps 3, so clear is true and the
				// colour is reset to 0; tapping 5 instead sets colour 5.
				clear = clear || number > 0 && gameState.getCellColor() == number;
				if (clear) {
					success = gameState.setCellColor(0);
				} else {
					success = gameState.setCellColor(number);
				}
			} else {
				// Reached only on a repeat tap of the same number on a cell that already has
				// marks; 0 clears the mark.
				if (number == 0) {
					success = gameState.setCellMark(0, 0);
				} else {
					// The cell colour and a candidate mark of the same number are not kept together.
					if (gameState.getCellColor() == number) gameState.setCellColor(0);
					// A positive free value places a mark for this number; otherwise the value of
					// the existing mark for the number is looked up and cleared, and the tap fails
					// when neither is positive.
					int candidate = gameState.getNextFreeValue(number);
					if (candidate > 0) {
						success = gameState.setCellMark(number, candidate);
					} else {
						candidate = gameState.getMarkValue(number);
						if (candidate > 0) {
							success = gameState.setCellMark(0, candidate);
						} else {
							success = false;
						}
					}
				}
				// Mark edits repaint only the cursor cell here; the shared success branch below
				// repaints again.
				board.updateCell(gameState, gameState.cursorRow, gameState.cursorCol);
			}
			// Stored even when the call failed, so the next identical tap on this cell goes to the
			// mark branch if the cell has marks.
			lastColorNumber = number;
		} else if (noteMode) {
			if (number == 0) {
				success = gameState.clearMarks();
			} else {
				// A note digit toggles: present notes are removed, missing ones are added.
				if(gameState.hasNote(number))
					success = gameState.removeNote(number);
				else
					success = gameState.addNote(number);

			}
		} else {
			// With a pad number selected, tapping a cell that already holds that number erases it,
			// which gives tap-to-place, tap-again-to-erase.
			clear = (selectedNumber > 0 && gameState.getCellValue() == selectedNumber);
			if(!clear)
			{
				// Re-entering the digit the cell holds, or erasing an empty unmarked cell, returns at
				// once with no sound and no control refresh.
				if(number > 0 && gameState.getCellValue() == number) return 0;
				if(number == 0 && gameState.getCellValue() == 0 && !gameState.hasMarks()) return 0;
			}
			if (clear) {
				// The autoRemoveNotes setting is passed through on erase as well as on entry.
				success = gameState.setCell(0, getModel().getSettings().autoRemoveNotes);
			} else {
				success = gameState.setCell(number, getModel().getSettings().autoRemoveNotes);
			}
		}
		if (success) {
			// Note edits touch one cell, so only it is redrawn; colour and plain entries repaint
			// every cell.
			if (noteMode) {
				board.updateCell(gameState, gameState.cursorRow, gameState.cursorCol);
			} else {
				board.refreshCells(gameState);
			}
			// Runs on every successful change so a completed board is detected at once.
			showSolvedEffect();
			// The erase sound plays for plain and colour erases only.
			if(!noteMode && number == 0)
				getModel().playSound(52);
		} else {
			// A failed change gives a sound and no visual change, but the controls are still
			// refreshed below.
			getModel().playSound(2);
		}
		// Keeps undo, redo and mode buttons in step with the state after every tap, except the two
		// early returns above.
		updateControls();
		return 0;
	}

	/**
	 * Reads the save stored under modeCode; a blank or missing save leaves gameState untouched.
	 */
	private void loadGame(String modeCode)
	{
		String saveData = game.context.getPrefs().getString(modeCode);
		if (!StringUtils.isBlank(saveData)) {
			int result = gameState.parseSave(saveData);
			// A parse error is logged, and the state is resumed anyway with whatever parseSave
			// produced.
			if (result != 0) {
				Log.log("@@@MAIN", "(error in loadgame " + result + ")");
			}
			gameState.resume();
			if (gameState.mode == 3) {
				// daily challenge codes end with the puzzle seed
				int seed = 0;
				try {
					int seedStart = modeCode.indexOf("game_modeCotd_");
					if (seedStart >= 0) {
						// 14 is the length of "game_modeCotd_", so the text after it is parsed.
						// Example: "game_modeCotd_123" gives seed 123; a code with no digits after
						// the prefix throws, is ignored, and the seed falls back to Board.today().
						seedStart += 14;
						seed = Integer.parseInt(modeCode.substring(seedStart));
					}
				} catch (Exception ignored) { }
				gameState.puzzleSeed = (seed > 0) ? seed : Board.today();
			}
		}
	}

	/**
	 * Reloads the game named by "lastcode"; if the state is still only ready afterwards, a fresh
	 * empty editor board or a newly generated puzzle replaces it.
	 */
	private void restoreSession()
	{
		String lastSession = game.context.getPrefs().getString("lastcode");
		if (!StringUtils.isBlank(lastSession)) {
			loadGame(lastSession);
		}
		if(gameState.isReady()) {
			// Only the exact edit code leads to the custom editor; any other code, including the
			// custom-game code, generates a challenge puzzle.
			if (lastSession.equals("game_modeEdit_")) {
				loadCustomGame();
			} else {
				loadChallengeGame();
			}
		}
	}

	/**
	 * Ignored in note mode. A won board plays the win sequence and records stats; otherwise the
	 * line animation runs only when animateCorrect is set.
	 */
	private void showSolvedEffect()
	{
		GameContext c = getModel();
		if (!noteMode) {
			if (gameState.isWon()) {
				board.animateSelection(gameState);
				getModel().playSound(12);
				// Each successful change or hint that leaves the board won reaches this call.
				Stats.recordGame(getModel(), gameState);
				if (gameState.mode == 3) {
					// Daily puzzles are also marked done under their seed, the same seed loadGame
					// restores from the mode code.
					DailyChallengeState.markCompleted(c.getPrefs(), gameState.puzzleSeed);
				}
				// The finish message starts just off the left edge, bounces to the board centre
				// after 1.5 s, waits 1.5 s, leaves past the right edge and is removed. Align.center
				// positions by the label centre.
				Rectangle rect = board.bounds;
				// Added to the header table, which sits above the board in the interface stack, so
				// the message draws over the board.
				Actor label = new Label(c.randomFinishMessage(), c.getSkin(), "label_outline");
				float endX = rect.x + rect.width * 0.5f;
				float endY = rect.y + rect.height * 0.5f;
				// Starts with its centre one label-width left of x 0, so it enters from the left.
				label.setPosition(-label.getWidth(), endY, Align.center);
				label.setOrigin(label.getWidth() / 2f, label.getHeight() / 2f);
				float exitX = stage.getWidth() + label.getWidth();
				headerTable.addActor(label);
				label.setColor(c.getSettings().getTheme().textColors.subText);
				label.addAction(Actions.sequence(
					Actions.delay(1.5f),
					Actions.moveToAligned(endX, endY, Align.center, 1.5f, Interpolation.bounce),
					Actions.delay(1.5f),
					Actions.moveToAligned(exitX, endY, Align.center, 1.5f, Interpolation.bounceOut),
					Actions.removeActor()));
			} else {
				if(!getModel().getSettings().animateCorrect) return;
				board.animateSelectionLines(gameState);
			}
		}
	}

	/**
	 * Generates a size-9 puzzle at the level in settings; a null result keeps the current state.
	 */
	private void loadChallengeGame()
	{
		int level = getModel().getSettings().level;
		BoardPair result = getModel().getGenerator().generate(getModel().getRandom(), 9, level);
		if (result != null) {
			Board2 boardHandler = new Board2();
			boardHandler.loadPuzzle(result);
			// GameState.createGame replaces the object, so widgets built from the old state need a
			// rebuild.
			gameState = GameState.createGame(boardHandler, 2, level);
		}
	}

	/**
	 * Builds an empty board of the size in settings and starts the state in mode 4, which saveGame
	 * keeps out of the recent-games list.
	 */
	private void loadCustomGame()
	{
		Board2 boardHandler = new Board2();
		boardHandler.createEmpty(getModel().getSettings().setSize);
		gameState = GameState.createGame(boardHandler, 4, 0);
	}

	/**
	 * Rebuilds after 0.1 s through a stage action, so it only fires while render keeps calling
	 * stage.act.
	 */
	private void scheduleRebuild()
	{
		stage.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
			public void run()
			{
				buildUi();
			}
		})));
	}

	/**
	 * Stores an empty string under the custom-game key, which loadGame treats as blank and skips.
	 */
	public static void clearCustomMode(GameContext c)
	{
		c.getPrefs().putString("game_modeCust_", "").flush();
	}

	private void saveCurrentGame()
	{
		saveGame(gameState.getModeCode());
	}

	/**
	 * States still in the ready phase are not saved. The game is paused before serialising, so a
	 * reload comes back paused.
	 */
	private void saveGame(String modeCode)
	{
		if (!gameState.isReady()) {
			gameState.pause();
			game.context.getPrefs().putString(modeCode, gameState.toSaveString()).flush();
			if(gameState.mode != 4)
				game.context.getRecentGames().record(gameState, getTitle());
		}
	}

	/**
	 * Pause (32) is enabled only while status is 10, the one status from which handleAction and
	 * queueAction pause.
	 */
	private void updateControls()
	{
		toolbar.setButtonEnabled(20, gameState.canUndo());
		toolbar.setButtonEnabled(21, gameState.canRedo());
		toolbar.setButtonEnabled(32, gameState.status == 10);
		boolean won = gameState.isWon();
		// A won board disables the editing buttons and zeroes the hint count. Note and colour
		// highlights are only updated while unsolved.
		controls.setButtonSelected(10, won);

		// Buttons 11 to 14 are the erase, note, colour and hint actions in handleAction.
		controls.setButtonEnabled(11, !won);
		controls.setButtonEnabled(12, !won);
		controls.setButtonEnabled(13, !won);
		controls.setButtonEnabled(14, !won);
		if (won) {
			controls.setHintCount(0);
		} else {
			controls.setButtonSelected(12, noteMode);
			controls.setButtonSelected(13, colorMode);
		}
		// Remaining-digit counts on the pad are refreshed only when that setting is on or in edit
		// mode.
		if (getModel().getSettings().showCountRemainings || gameState.isEditMode()) {
			numberPad.refreshNotes(gameState);
		}
	}

	private Table createEmptyPanel()
	{
		return new Table();
	}

	/**
	 * Builds the board into two stacked tables, cells below and lines on top, and keeps the lines
	 * table as boardTable.
	 */
	private Stack createBoardPanel()
	{
		Stack boardStack = new Stack();
		Table cellsTable = new Table();
		Table linesTable = new Table();
		boardStack.add(cellsTable);
		boardStack.add(linesTable);
		Rectangle toolbarRect;
		Rectangle boardRect;
		Rectangle padRect;
		Rectangle controlsRect;
		// Portrait stacks toolbar, board, number pad and controls from top to bottom. Landscape
		// gives the board the left 55% and puts the other panels on the right.
		if (portrait) {
			toolbarRect = layoutArea(0.0f, 1.0f, 0.87f, 0.93f);
		} else {
			toolbarRect = layoutArea(0.55f, 1.0f, 0.80f, 0.90f);
		}
		if (portrait) {
			boardRect = layoutArea(0.0f, 1.0f, 0.26f, 0.87f);
		} else {
			boardRect = layoutArea(0.0f, 0.55f, 0.01f, 0.90f);
		}
		if (portrait) {
			padRect = layoutArea(0.0f, 1.0f, 0.15f, 0.26f);
		} else {
			padRect = layoutArea(0.55f, 1.0f, 0.32f, 0.80f);
		}
		if (portrait) {
			controlsRect = layoutArea(0.0f, 1.0f, 0.00f, 0.15f);
		} else {
			controlsRect = layoutArea(0.55f, 1.0f, 0.01f, 0.32f);
		}
		board = new BoardView();
		board.build(getModel(), stage, cellsTable, linesTable, boardRect, gameState, new BoardView.SelectionListener()
		{
			// Cell taps go to onCellSelected, which may also enter the selected number.
			public int onCellTapped(int rowIndex, int columnIndex) {
				return onCellSelected(rowIndex, columnIndex);
			}
		});
		boardTable = linesTable;
		return boardStack;
	}

	/**
	 * Creates the number pad, game toolbar and editor toolbar in one table; updateControls and
	 * updateStatus must run after all three exist because they write to them.
	 */
	private Table createGridPanel()
	{
		Table gridContainer = new Table();
		Rectangle toolbarRect;
		Rectangle boardRect;
		Rectangle padRect;
		Rectangle controlsRect;
		if (portrait) {
			toolbarRect = layoutArea(0.0f, 1.0f, 0.87f, 0.93f);
		} else {
			toolbarRect = layoutArea(0.55f, 1.0f, 0.80f, 0.90f);
		}
		if (portrait) {
			boardRect = layoutArea(0.0f, 1.0f, 0.26f, 0.87f);
		} else {
			boardRect = layoutArea(0.0f, 0.55f, 0.01f, 0.90f);
		}
		if (portrait) {
			padRect = layoutArea(0.0f, 1.0f, 0.15f, 0.26f);
		} else {
			padRect = layoutArea(0.55f, 1.0f, 0.32f, 0.80f);
		}
		if (portrait) {
			controlsRect = layoutArea(0.0f, 1.0f, 0.00f, 0.15f);
		} else {
			controlsRect = layoutArea(0.55f, 1.0f, 0.01f, 0.32f);
		}
		if (portrait) {
			// A board wider than tall narrows the toolbar to 99% of the board height, centred.
			// Example: toolbar width 1000, board height 600 gives padX (1000 - 594) / 2 = 203, so
			// x moves by 203 and the width becomes 594.
			if(boardRect.width > boardRect.height) {
				float padX = (toolbarRect.width - boardRect.height * 0.99f) / 2f;
				toolbarRect.x += padX;
				toolbarRect.width = toolbarRect.width - padX * 2f;
			} else if(boardRect.width < boardRect.height) {
				// A board taller than wide leaves a gap of padY: the toolbar shifts down by 70% of
				// it and the pad up by 50%. Example: board 500 by 800 gives padY (800 - 510) / 2 =
				// 145, so the toolbar moves down 101.5 and the pad up 72.5.
				float padY = (boardRect.height - boardRect.width * 1.02f) / 2f;
				if(padY > 0f) {
					toolbarRect.y -= padY * 0.70f;
					padRect.y += padY * 0.50f;
				}
			}
		}
		numberPad = new NumberBoard();
		numberPad.setup(getModel(), stage, gridContainer, padRect, gameState, new NumberBoard.Listener()
		{
			public int onDigit(int value) {
				return applyNumber(value);
			}

			public int onSelect(int value) {
				return selectNumber(value);
			}
		});
		// Restores the pad selection and mode after a rebuild, because the new pad starts without
		// them.
		if (selectedNumber > 0) numberPad.select(selectedNumber);
		numberPad.setMode(colorMode, noteMode);
		toolbar = new GameToolbar();
		toolbar.build(getModel(), stage, gridContainer, toolbarRect, gameState, new GameToolbar.Listener()
		{
			public int onAction(int actionId) {
				return handleAction(actionId);
			}
		});
		controls = new EditorToolbar();
		controls.build(getModel(), stage, gridContainer, controlsRect, gameState, new EditorToolbar.Listener()
		{
			public int onAction(int actionId) {
				return handleAction(actionId);
			}
		});
		updateControls();
		updateStatus();
		gridTable = gridContainer;
		return gridContainer;
	}

	/**
	 * Top layer of the stack; it has touch disabled, so taps pass through to the panels below.
	 */
	private Table createBlankPanel()
	{
		Table blankTable = new Table();
		blankTable.setTouchable(Touchable.disabled);
		this.blankTable = blankTable;
		return blankTable;
	}

	private Table createPauseOverlay()
	{
		Table overlayTable = new Table();
		pauseOverlay = new PauseOverlay();
		// Uses the board's bounds, so createBoardPanel must run before this in buildUi.
		Rectangle boardBounds = board.getBoardBounds();
		float topLimit = portrait ? 0.93f : 0.90f;
		Rectangle overlayRect = layoutArea(0.0f, 1.0f, 0.0f, topLimit);
		pauseOverlay.show(getModel(), stage, overlayTable, overlayRect, boardBounds, new PauseOverlay.ResumeListener()
		{
			// Resume goes through handleAction(33), which resumes only from status 20 and rebuilds
			// the interface.
			public int resume() {
				handleAction(33);
				return 0;
			}
		});
		pauseTable = overlayTable;
		return overlayTable;
	}

	private Table createHeaderPanel()
	{
		Table headerWrap = new Table();
		header = new HeaderBar(this);
		Rectangle headerRect = layoutArea(0.0f, 1.0f, portrait ? 0.93f : 0.90f, 1.0f);
		header.build(getModel(), headerWrap, headerRect, getTitle(), true);
		// Challenge games show the difficulty as a subtitle because their title holds the date.
		if (gameState.mode == 3) {
			header.addSubtitle("(" + getModel().translate("level" + gameState.difficulty) + ")");
		}
		headerTable = headerWrap;
		return headerWrap;
	}

	private Rectangle layoutArea(float xMin, float xMax, float yMin, float yMax)
	{
		return LayoutUtil.rect(stage, xMin, xMax, yMin, yMax);
	}

	private void updateStatus()
	{
		String statusText;
		if (gameState.status == 30) {
			statusText = getModel().translate("state_finished");
		} else if (gameState.status == 20) {
			statusText = getModel().translate("state_paused");
		} else {
			statusText = "";
		}
		boolean showTimer = getModel().getSettings().showTime;
		if (gameState.isEditMode()) {
			int filled = gameState.getCellCount();
			int size = gameState.getSize();
			toolbar.setButtonText(30, getModel().translate("state_editing"));
			toolbar.setButtonText(34, filled + " / " + size * size);
		} else {
			toolbar.setButtonText(30, statusText);
			if (showTimer) {
				toolbar.setButtonText(31, gameState.formatTime());
			}
		}
	}

	/**
	 * Moves the cursor and, with a pad number selected, applies it at once. lastColorNumber is
	 * reset afterwards, so the next pad tap on this cell sets the colour again instead of editing
	 * marks.
	 */
	private int onCellSelected(int rowIndex, int columnIndex)
	{
		gameState.setCursor(rowIndex, columnIndex);
		board.select(rowIndex, columnIndex);
		if (selectedNumber > 0) applyNumber(selectedNumber);
		lastColorNumber = -1;
		return 0;
	}

	public void importPuzzle()
	{
		final GameContext c = getModel();
		final int size = c.getSettings().setSize;
		c.getPlatform().showTextInput(new Input.TextInputListener()
		{
			public void input(String puzzleText) {
				// Rejects text that fails the shape check for the current setting size or gets a
				// non-zero verifyCode result, and shows the import error.
				if (!gameState.board.isWellFormed(size, puzzleText) || gameState.verifyCode(size, puzzleText) != 0) {
					showText(c.translate("edit_import_error"));
					return;
				}
				// postRunnable runs buildUi on the render thread on the next loop.
				Gdx.app.postRunnable(new Runnable()
				{
					public void run() {
						buildUi();
					}
				});
			}

			public void canceled() {
			}
		}, c.translate("edit_import_title"), "", c.translate("edit_import_hint"));
	}

	public void verifyPuzzle()
	{
		int size = gameState.board.size;
		final GameContext c = getModel();
		// Checks run in order: duplicates, a full board, then fewer than 17 filled cells; only a
		// board passing all three opens the solver dialog.
		if (gameState.board.hasConflicts()) {
			showText(c.translate("edit_verify_duplicated"));
		} else if (gameState.board.countFilled() == size * size) {
			showText(c.translate("edit_verify_noblanks"));
		} else if (gameState.board.countFilled() < 17) {
			showText(c.translate("edit_verify_min17clues"));
		} else {
			VerifyDialog verifyDialog = new VerifyDialog(game, gameState.board, new VerifyDialog.VerifyCallback()
			{
				public void onVerified(boolean success, BoardPair result) {
					// A solved board saves the editor game, then starts play with the result; a
					// non-null result with no second board shows no-solution, and any other
					// outcome shows the many-solutions message.
					if (success && result != null) {
						saveCurrentGame();
						gameState.startGame(result, 0);
						scheduleRebuild();
					} else if (!success && result != null && result.second == null) {
						showText(c.translate("edit_verify_nosolution"));
					} else {
						showText(c.translate("edit_verify_manysolutions"));
					}
				}
			});
			verifyDialog.showCentered(getStage());
		}
	}

	/**
	 * Switches "lastcode" to the custom-game code and reloads through restoreSession; an
	 * unfinished challenge is saved first, after the user confirms.
	 */
	public void confirmLeaveChallenge()
	{
		if (gameState.isWon()) {
			game.context.getPrefs().putString("lastcode", "game_modeCust_").flush();
			restoreSession();
			buildUi();
		} else {
			final GameContext c = getModel();
			ConfirmDialog confirmDialog = new ConfirmDialog(c.getSkin(), c.translate("game_cotd_tit"), c.translate("game_cotd_msg"), c.translate("label_yes"), c.translate("label_no"), new ConfirmDialog.ConfirmListener()
			{
				public void onConfirm() {
					saveCurrentGame();
					game.context.getPrefs().putString("lastcode", "game_modeCust_").flush();
					restoreSession();
					buildUi();
				}
			});
			confirmDialog.showCentered(getStage());
		}
	}

	public void promptLevel()
	{
		LevelDialog levelDialog = new LevelDialog(getModel(), new OrientationListener()
		{
			public void onChange(String value) {
				// The dialog value is parsed as an integer level, saved in settings, then started
				// through startLevel's confirmation.
				int newLevel = Integer.parseInt(value);
				getModel().getSettings().setLevel(newLevel);
				startLevel(newLevel);
			}
		});
		levelDialog.showCentered(stage);
	}

	public void startLevel(int level)
	{
		if (gameState.isWon()) {
			startNewGame(false, level);
		} else {
			final GameContext c = getModel();
			// The $LEVEL$ placeholder is replaced with the level name wrapped in libGDX colour
			// markup.
			String msg = c.translate("game_new_msg").replace("$LEVEL$", "[#8AE234]" + c.translate("level" + level) + "[]");
			ConfirmDialog confirmDialog = new ConfirmDialog(c.getSkin(), c.translate("game_new_tit"), msg, c.translate("label_yes"), c.translate("label_no"), new ConfirmDialog.ConfirmListener()
			{
				public void onConfirm() {
					startNewGame(false, level);
				}
			});
			confirmDialog.showCentered(getStage());
		}
	}

	public void confirmRestart()
	{
		if (gameState.isWon()) {
			startNewGame(true, 0);
		} else {
			final GameContext c = getModel();
			ConfirmDialog confirmDialog = new ConfirmDialog(c.getSkin(), c.translate("game_restart_tit"), c.translate("game_restart_msg"), c.translate("label_yes"), c.translate("label_no"), new ConfirmDialog.ConfirmListener()
			{
				public void onConfirm() {
					startNewGame(true, 0);
				}
			});
			confirmDialog.showCentered(getStage());
		}
	}

	public void showInfo()
	{
		HintsDialog hintsDialog = new HintsDialog(game, new HintsDialog.CloseListener()
		{
			public void onClose(String reason) {
				// Only the "*CLOSE*" reason resumes a paused game and rebuilds; other reasons do
				// nothing.
				if (reason.equals("*CLOSE*")) {
					if (gameState.status == 20)
						gameState.resume();
					buildUi();
				}
			}
		});
		hintsDialog.showCentered(stage);
	}

	/**
	 * restart resets the current puzzle; otherwise a new size-9 puzzle is generated. A null result
	 * keeps the old game, but markStarted and the delayed rebuild still run.
	 */
	public void startNewGame(boolean restart, int level)
	{
		if (restart) {
			gameState.restart();
		} else {
			BoardPair pair = getModel().getGenerator().generate(getModel().getRandom(), 9, level);
			if (pair != null) {
				gameState.startGame(pair, level);
			}
		}
		markStarted();
		scheduleRebuild();
	}

	public void resumeIfPaused()
	{
		if (gameState.status == 20) {
			gameState.resume();
			buildUi();
		}
	}

	public void shareResult()
	{
		GameContext c = getModel();
		String message = c.translate("share_sudoku") + "\n[" + gameState.getBoardText() + "]";
		// Sends the share text with the board text in brackets to the platform.
		c.getPlatform().handleAction(3, message);
	}

	public void exportPuzzle()
	{
		GameContext c = getModel();
		String exportData = gameState.board.toDigits(true);
		// The digits are shown in a text input with no listener attached.
		c.getPlatform().showTextInput(null, c.translate("edit_export_title"), exportData, "");
	}

	public void confirmClearAll()
	{
		final GameContext c = getModel();
		ConfirmDialog confirmDialog = new ConfirmDialog(c.getSkin(), c.translate("edit_clear_all_tit"), c.translate("edit_clear_all_msg"), c.translate("label_yes"), c.translate("label_no"), new ConfirmDialog.ConfirmListener()
		{
			public void onConfirm() {
				gameState.resetEditor();
				buildUi();
			}
		});
		confirmDialog.showCentered(getStage());
	}

	@Override
	public void buildUi()
	{
		// The background for render is taken from the theme's text colour.
		backgroundColor = getModel().getSettings().getTheme().textColors.text;
		resetStage();
		// Portrait whenever the stage is narrower than it is tall; a square stage counts as
		// landscape.
		portrait = stage.getWidth() < stage.getHeight();
		// Stack children draw in add order, so later panels draw on top and the pause overlay
		// covers the board and pad.
		Stack uiStack = new Stack();
		uiStack.add(createEmptyPanel());
		uiStack.add(createBoardPanel());
		uiStack.add(createGridPanel());
		uiStack.add(createHeaderPanel());
		uiStack.add(createPauseOverlay());
		uiStack.add(createBlankPanel());
		stage.addActor(uiStack);
		// The overlay is built every time but shown only while status is 20.
		pauseTable.setVisible(gameState.status == 20);
		Gdx.input.setInputProcessor(stage);
		addBackListener(stage);
		// Help opens on every rebuild until the "shown_help" preference is true.
		if(!getModel().getPrefs().getBoolean("shown_help", false))
			showHelp();
	}

	@Override
	public void switchToMenu()
	{
		super.switchToMenu();
	}

	@Override
	public void onQuit()
	{
		super.onQuit();
	}

	@Override
	public void pause()
	{
		// Records which game to reload before saving it, so resume and restoreSession find the
		// same mode code.
		super.pause();
		String modeCode = gameState.getModeCode();
		game.context.getPrefs().putString("lastcode", modeCode).flush();
		saveGame(modeCode);
	}

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		float frameTime = Gdx.graphics.getDeltaTime();
		refreshTimer -= frameTime;
		if (refreshTimer <= 0f) {
			updateStatus();
			refreshTimer = 0.25f;
		}
		// The pad is null until the first buildUi, so render may run before any interface exists.
		if(numberPad != null) numberPad.update();
		stage.act(frameTime);
		stage.draw();
		if(textActor != null) textActor.update(Gdx.graphics.getDeltaTime());
		// Runs after drawing so that the rebuild done by queueAction, with the paused overlay,
		// appears before the dialog opens.
		if (pendingAction > 0) {
			if (pendingAction == 1) {
				showOptions(getStage());
			} else if (pendingAction == 2) {
				new GameMenuDialog(this, gameState).showCentered(stage);
			}
			pendingAction = 0;
		}
	}

	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);
		// Every resize rebuilds the whole layout, which is where portrait is recomputed.
		buildUi();
	}

	@Override
	public void resume()
	{
		super.resume();
		// Reloads the saved game from preferences, so the in-memory state is replaced by the save
		// made in pause.
		restoreSession();
		buildUi();
	}

	/**
	 * Works only while status is 10: it pauses, stores the action for render and rebuilds so the
	 * pause overlay shows.
	 */
	public void queueAction(int actionId)
	{
		if (gameState.status == 10) {
			gameState.pause();
			pendingAction = actionId;
			buildUi();
		}
	}

	public int handleAction(int actionId)
	{
		// undo, redo, pause, resume and mark actions rebuild the whole UI
		boolean forceRebuild = false;
		if (actionId == 10) {
			getModel().playSound(5);
			// A running normal game is paused first and the menu opens on the next frame; edit
			// mode and other states open a menu at once.
			if (gameState.status == 10 && !gameState.isEditMode()) {
				queueAction(2);
			} else if (gameState.isEditMode()) {
				new EditorMenuDialog(this, gameState).showCentered(stage);
			} else {
				new GameMenuDialog(this, gameState).showCentered(stage);
			}
		} else if (actionId == 11) {
			// Erase needs a cursor on the board; with none set the tap does nothing but refresh
			// the controls.
			if (gameState.cursorRow >= 0 && gameState.cursorCol >= 0) {
				applyNumber(0);
			}
		} else if (actionId == 12) {
			getModel().playSound(5);
			// Note and colour modes exclude each other. Leaving colour mode also drops the selected
			// number.
			noteMode = !noteMode;
			if (colorMode) {
				lastColorNumber = -1;
				colorMode = false;
				if (selectedNumber > 0) {
					selectNumber(0);
					numberPad.select(0);
				}
			}
		} else if (actionId == 13) {
			lastColorNumber = -1;
			getModel().playSound(5);
			colorMode = !colorMode;
			if (noteMode) noteMode = false;
			if (selectedNumber > 0) {
				selectNumber(0);
				numberPad.select(0);
			}
		} else if (actionId == 14) {
			// On success the cursor points at the hinted cell, which is pulsed, and the win check
			// runs.
			boolean success = gameState.useHint(getModel().getSettings().autoRemoveNotes);
			if (success) {
				getModel().playSound(8);
				board.refreshCells(gameState);
				board.pulseCell(gameState.cursorRow, gameState.cursorCol);
				controls.setHintCount(gameState.getHintsLeft());
				showSolvedEffect();
			} else {
				getModel().playSound(2);
			}
		} else if (actionId == 20) {
			if (gameState.canUndo()) {
				getModel().playSound(13);
				gameState.undo();
				forceRebuild = true;
			}
		} else if (actionId == 21) {
			if (gameState.canRedo()) {
				getModel().playSound(13);
				gameState.redo();
				forceRebuild = true;
			}
		} else if (actionId == 32) {
			if (gameState.status == 10) {
				getModel().playSound(13);
				gameState.pause();
				forceRebuild = true;
			}
		} else if (actionId == 33) {
			if (gameState.status == 20) {
				getModel().playSound(13);
				gameState.resume();
				forceRebuild = true;
			}
		} else if (actionId == 50) {
			gameState.fillAllNotes();
			forceRebuild = true;
		} else if (actionId == 51) {
			gameState.clearAllNotes();
			forceRebuild = true;
		} else if(actionId == 17) {
			getModel().playSound(5);
			importPuzzle();
		} else if(actionId == 18) {
			getModel().playSound(5);
			verifyPuzzle();
		}
		// Rebuilding recreates every widget from gameState; otherwise only button states and the
		// pad mode are refreshed.
		if (forceRebuild) {
			buildUi();
		} else {
			updateControls();
			numberPad.setMode(colorMode, noteMode);
		}
		return 0;
	}
}

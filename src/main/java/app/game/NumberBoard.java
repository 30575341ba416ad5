package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ui.ActorFactory;
import app.ui.ActorUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents the board for digit input.
 * 
 * Instances of this class manage the digit keys, the current selection and the notes showing how many of each digit remain.
 * The number of digits is 9 by default, otherwise the size given by the game state.
 */
public class NumberBoard {
	
	/**
	 * Set by setup; every member below that uses the context, assets, table or theme needs setup
	 * to have run first.
	 */
	GameContext context;
	Assets assets;
	
	Rectangle bounds;
	
	/** Height of the stage in pixels */
	int stageHeight;
	
	/** The controller of this number board */
	Listener listener;
	
	/** Number of digits for digit input: 9 by default, otherwise the size of the game state */
	int digitCount;
	
	Table table;
	ColorTheme theme;
	Pixmap whitePixmap;
	
	/** Dimensions and spacing of the note markers */
	float noteWidth, noteHeight, noteSpacing;
	
	/**
	 * The currently selected digit: 0 means nothing selected.
	 */
	int selected = 0;
	
	/**
	 * suppressTap is set when a press only cleared a selection. It keeps that press from rescaling
	 * the key while dragging and from firing a digit on release.
	 */
	boolean pressed = false, suppressTap = false;
	long pressTime = 0;
	int pendingDigit = 0;
	
	/**
	 * One entry per digit key, filled by setup in layout order. While it is null, select and
	 * refreshNotes do nothing.
	 */
	Cell2 [] cells = null;
	
	/** Whether color mode is active or not */
	boolean colorMode = false;
	
	/** Whether note mode is active or not. */
	boolean noteMode = false;
	
	/**
	 * Listener for cell touch feedback.
	 * Handles: touchDown (show pressed state), touchDragged (update scale of number to pressed or normal if moved outside of digit cell), touchUp (hide pressed state and fire the digit).
	 */
	InputListener cellListener = new InputListener () {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			Actor cell = event.getListenerActor();
			if (cell != null && cell.getUserObject() != null) {
				suppressTap = false;
				
				// a press while a digit is selected only clears the selection
				if (selected > 0) {
					clearSelection();
					suppressTap = true;
				}

				if (!colorMode)
					cell.setColor(theme.panelColors.light);

				// give visual feedback
				Image img = ((Cell2)cell.getUserObject()).numberImage;
				if (img != null)
					img.setScale(1.2f);
				
				// remember the press so that a long press can select the digit
				pressed = true;
				pendingDigit = ((Cell2)cell.getUserObject()).digit;
				pressTime = System.currentTimeMillis();
			}
			// Returning true claims the touch, so this listener also receives touchDragged and
			// touchUp for it.
			return true;
		}
		
		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			Actor cell = event.getListenerActor();
			
			// scale the digit while the pointer stays over its key
			if (!suppressTap && cell != null && cell.getUserObject() != null) {
				// give visual feedback
				Image img = ((Cell2)cell.getUserObject()).numberImage;
				if (img != null)
					img.setScale(ActorUtil.isInside(x, y, cell, 0.2f) ? 1.2f : 1f);
			}
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			pressed = false;

			Actor cell = event.getListenerActor();
			if (cell != null && cell.getUserObject() != null) {
				// visual feedback stops (color)
				if (!colorMode)
					cell.setColor(theme.panelColors.base);

				// visual feedback stops (scale)
				if (selected == 0) {
					// Only reached with no selection; a selected key keeps the 1.4 scale set by
					// selectDigit.
					Image img = ((Cell2)cell.getUserObject()).numberImage;
					if (img != null)
						img.setScale(1);
				}
				
				if (suppressTap == false) {
					suppressTap = false;
					
					// check if release event is inside the hit tester
					boolean inside = ActorUtil.isInside(x, y, cell, 0.2f);
					// Uses the same 0.2 tolerance as touchDragged, so a digit fires exactly when
					// the key was last shown enlarged.
					if (inside) {
						fireDigit(((Cell2)cell.getUserObject()).digit);
					}					
				}
			}
		}
	};
	
	Image selectionMarker = null;
	
	private void clearSelection() {
		selectDigit(0);
	}
	
	/**
	 * Adds one note marker to the table per remaining occurrence, left to right and centred on (x,
	 * y). The list keeps that order, so its last element is the rightmost note. A count of 0 gives
	 * an empty list.
	 */
	private ArrayList<Image> makeNoteImages(float x, float y, int cellCount, int remainingCount) {
		ArrayList<Image> noteImages = null;
		float totalWidth;
		
		// center the row of notes on the given position
		totalWidth = remainingCount * noteWidth + (remainingCount - 1) * noteSpacing;
		// Example: 3 notes 6 wide with spacing 3 give totalWidth 24, so the first note starts 12
		// left of x.
		x = x - totalWidth / 2;
		y = y - noteHeight / 2;

		noteImages = new ArrayList<Image>();
		
		for (int i = 0; i < remainingCount; i++) {
			Image noteImage = ActorFactory.pixmapImage(whitePixmap, x, y, noteWidth, noteHeight);
			noteImage.setTouchable(Touchable.disabled);
			noteImage.setColor(theme.panelColors.frame);

			table.addActor(noteImage);
			x += noteWidth + noteSpacing;
			
			noteImages.add(noteImage);
		}

		return noteImages;
	}
	
	/** 
	 * Passes a tapped or typed digit to the listener.
	 */
	private void fireDigit(int digit) {
		if (listener != null)
			listener.onDigit(digit);
	}

	/** 
	 * Selects a digit, highlighting its key and marking it with a bar underneath; 0 clears the selection.
	 */
	private void selectDigit(int digit) {
		// With no keys there is nothing to select, and the listener is not notified.
		if (cells == null)
			return;
		
		// Only one marker exists at a time; the old one is removed before a new one may be added.
		if (selectionMarker != null) {
			table.removeActor(selectionMarker);
			selectionMarker = null;
		}
		
		selected = digit;
		
		// While a digit is selected, the other available keys take the unselected color; with none
		// selected they take the normal digit color.
		Color markedCellColor = digit > 0 ? theme.panelColors.accent : theme.panelColors.text;
		
		for (int ci = 0; ci < cells.length; ci++) {
			Cell2 cell = cells[ci];
			
			// In color mode the colors belong to setMode and are left alone; scale and marker
			// still follow the selection.
			if (!colorMode) {
				cell.numberImage.setColor(
					cell.digit == selected ? theme.panelColors.highlight : (cell.marked || noteMode) ? markedCellColor : theme.panelColors.frame);
			}
			cell.numberImage.setScale(cell.digit == selected ? 1.4f : 1);
			
			// mark the selected key with a small bar underneath
			if (cell.digit == selected) {
				// The marker is 70% of the digit image width and 15% of the text size high. It is
				// centred on the image and placed two marker heights below its bottom.
				float markerWidth = cell.numberImage.getWidth() * 0.7f;
				float markerHeight = context.textSize * 0.15f;
				float markerX = cell.numberImage.getX() + cell.numberImage.getWidth() / 2;
				float markerY = cell.numberImage.getY() - markerHeight * 2;
				
				selectionMarker = ActorFactory.colorImage(theme.panelColors.highlight, markerX, markerY, markerWidth, markerHeight);
				table.addActor(selectionMarker);
			}
		}
		
		// Also fired for 0, so the listener learns when a selection is cleared.
		if (listener != null)
			listener.onSelect(selected);
	}
	
	/**
	 * Select a digit. A digit 0 cancels any selection.
	 */
	public void select(int digit) {
		selectDigit(digit);
	}

	/**
	 * Called every frame: a key held for half a second selects its digit, and its release then
	 * fires nothing.
	 */
	public void update() {
		if (pressed && !suppressTap && System.currentTimeMillis() - pressTime >= 500) {
			pressed = false;
			suppressTap = true;
			selectDigit(pendingDigit);
		}
	}

	public void setMode(boolean colorMode, boolean noteMode) {
		// Images are rebuilt only when one of the two flags changes; repeated calls with the same
		// state do nothing.
		if (colorMode != this.colorMode || noteMode != this.noteMode) {
			this.colorMode = colorMode;
			this.noteMode = noteMode;
			
			for (int ci = 0; ci < cells.length; ci++) {
				TextureRegion region;
				Color color;
				
				// Color mode shows colored circles instead of digits and makes every key
				// touchable, even digits with nothing remaining.
				if (this.colorMode) {
					region = assets.controlsAtlas.findRegion("circle");
					
					color = Palette.getPrimary(ci + 1);

					cells[ci].touchImage.setTouchable(Touchable.enabled);
					
				} else {
					int style = context.getSettings().letterFont;
					region = assets.getLetterRegion(Icons.forDigit(cells[ci].digit), style);
					// the same colors selectDigit gives, so a selected digit keeps its highlight
					color = cells[ci].digit == selected ? theme.panelColors.highlight : cells[ci].marked || noteMode ? (selected > 0 ? theme.panelColors.accent : theme.panelColors.text) : theme.panelColors.frame;
					
					// Outside color mode a key is touchable only while its digit remains or note
					// mode is on.
					cells[ci].touchImage.setTouchable(cells[ci].marked || noteMode ? Touchable.enabled : Touchable.disabled);
				}
	
				Image img = cells[ci].numberImage;
				img.setDrawable(new TextureRegionDrawable(region));
				if (color != null)
					img.setColor(color);
			}			
		}
	}
	
	/**
	 * <p>
	 * A cell represents a digit key on the number board. 
	 * </p>
	 * <p>
	 * Cell instances keep the state of a digit key, and
	 * hold the images that display it.
	 * </p>
	 */
	private class Cell2 {

		Cell2(int digit, Image numberImage, Image touchImage, boolean marked, float noteX, float noteY, ArrayList<Image> notes) {
			this.digit = digit;
			this.numberImage = numberImage;
			this.touchImage = touchImage;
			this.marked = marked;
			this.noteX = noteX;
			this.noteY = noteY;
			this.notes = notes;
		}
		
		/** The digit of this key */
		int digit;
		
		/** Number image representation of this digit key on the board */
		Image numberImage;
		
		/** The image serving as the background and hitbox of the cell in the table */
		Image touchImage;

		/** Whether the cell is marked or not. If the cell is marked the touch target responds to touch or mouse events; otherwise it is disabled unless note mode is on. */
		boolean marked;

		/** The note images, one for each remaining occurrence of the digit. */
		ArrayList<Image> notes;

		/** X position of the notes */
		float noteX;

		/** Y position of the notes */
		float noteY;

	}
	
	
	/**
	 * Listener to interested events within the number board, that is, digit selection and digit tap events.
	 * 
	 */
	public interface Listener {

		/**
		 * Indicates that a digit has been selected in the number board. 0 means that the selection was cleared.
		 * @return not used at the moment
		 */
		public int onSelect(int digit);
		
		/**
		 * Indicates that the user has tapped or typed a digit on the number board.
		 * @return not used at the moment
		 */
		public int onDigit(int digit);

	}

	/**
	 * Builds the digit keys inside the given bounds, with a row of notes for each key when remaining counts are shown.
	 */
	public void setup (GameContext gameContext, Stage stage, Table table, Rectangle bounds, GameState gameState, Listener listener) {
		this.context = gameContext;
		this.assets = gameContext.getAssetLoader();
		this.bounds = bounds;
		this.table = table;
		this.listener = listener;
		this.theme = gameContext.getSettings().getTheme();

		stageHeight = (int)stage.getHeight();

		float boardWidth = bounds.width;
		float boardHeight = bounds.height;

		int column, row;
		
		float cellWidth, cellHeight;
		
		// creates a white dummy image for coloring actors
		if (whitePixmap != null)
			whitePixmap.dispose();
		whitePixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		whitePixmap.setColor(Color.WHITE);
		whitePixmap.fill();

		// determine the number of digits needed: 9 unless the game state gives a size
		digitCount = 9;
		if (gameState != null)
			digitCount = gameState.getSize();
		
		cells = new Cell2[digitCount];
		
        // Layout rows hold digits, and entries of 0 or less are gaps. The positive entries must
        // number exactly digitCount, because cells gets one entry for each of them, in order.
        int [][] layout = Grid.layout(gameContext.getSettings(), digitCount, boardWidth, boardHeight);
	    
		if (layout != null) {
	    	// first attempt is to get the largest row
	    	int rows = layout.length;
	    	int columns = 0;
	    	for (int ci = 0; ci < layout.length; ci++)
	    		columns = Math.max(columns, layout[ci].length);
			
			float offsetX, offsetY;
			
			// Keeps a 1% margin on each side: a width of 500 gives w 490 and offsetX 5.
			float w = boardWidth * 0.98f;
			float h = boardHeight * 0.98f;
			
			offsetX = (boardWidth - w) / 2;
			offsetY = (boardHeight - h) / 2;
			
			// the number cell size on the board
			cellWidth = w / columns;
			cellHeight = h / rows;

			// for non-square cells, we sacrifice horizontal space and stay with the square settings
			float cellSize = Math.min(cellWidth, cellHeight);

			float digitSize = assets.uiHelper.digitScale(gameContext) * 0.9f;
			
			int style = gameContext.getSettings().letterFont;

			int digit;
			
			float x, y;
			Image numberImage, touchImage;
			
			// the notes of a key take 80% of its width, split per digit into 70% marker and 30% spacing
			float noteRowWidth = 0.8f * cellWidth;
			// Example: a key 90 wide with 9 digits gives a note row of 72, so each marker is 5.6
			// wide with spacing 2.4; nine notes take 69.6.
			this.noteWidth = noteRowWidth / digitCount * 0.7f;
			noteSpacing = noteRowWidth / digitCount * 0.3f;
			this.noteHeight = gameContext.textSize * 0.3f;
			
			boolean showCountRemainings = gameContext.getSettings().showCountRemainings;
			
			// in edit mode the remaining counts are always shown
			boolean showRemainings = gameState != null && (gameState.isEditMode() || showCountRemainings);
			
			int cellIndex = 0;
			
			for (row = 0; row < layout.length; row++) {
				for (column = 0; column < layout[row].length; column++) {
					digit = layout[row][column];
					if (digit > 0) {
						// Rows count down from the top. With bounds.y 0, height 200 and 2 rows, h
						// is 196, cellHeight 98 and offsetY 2, so row 0 starts at y 100 and row 1
						// at y 2.
						x = bounds.x + offsetX + column * cellWidth;
						y = bounds.y + bounds.getHeight() - (offsetY + (row + 1) * cellHeight);

						// the touch area of each digit is the whole key cell
						touchImage = ActorFactory.colorImage(Color.WHITE, x + cellWidth / 2, y + cellHeight / 2, cellWidth, cellHeight);
						touchImage.setColor(theme.panelColors.base);
						touchImage.setTouchable(Touchable.enabled);
						touchImage.addListener(cellListener);
						touchImage.setName("num" + digit);
						table.addActor(touchImage);		
						
						// this cell is marked on the condition that there are remaining cells for the current cell digit
						boolean markCell = true;
						
						ArrayList<Image> notes = null;
						float noteX = 0, noteY = 0;
						
						if (showRemainings) {
							// mark the cell if there still remaining cells for the digit of this cell
							int remainingCount = gameState.getRemainingCount(digit);
							// A count of 0 leaves the key unmarked. Notes are built only for a
							// positive count, centred at 88% of the key height.
							markCell = remainingCount != 0;
							
							noteY = y + cellHeight * 0.88f;
							// one note for each remaining occurrence, near the top of the key
							if (remainingCount > 0) {
								notes = makeNoteImages(x + cellWidth / 2, noteY, digitCount, remainingCount);
							}
							noteX = x + cellWidth / 2;
						}
						
						TextureRegion region = assets.getLetterRegion(Icons.forDigit(digit), style);
						numberImage = new Image(region);
						numberImage.setSize(cellSize * digitSize, cellSize * digitSize);
						// Origin at the centre, so the 1.2 press scale and the 1.4 selection scale
						// grow around the middle of the key.
						numberImage.setOrigin(numberImage.getWidth() / 2, numberImage.getHeight() / 2);
						numberImage.setPosition(x + cellWidth / 2, y + cellHeight / 2, Align.center);
						numberImage.setColor(theme.panelColors.text);
						numberImage.setTouchable(Touchable.disabled);
						table.addActor(numberImage);
						
						// keys of digits with nothing remaining are weakened and not touchable
						if (!markCell && !noteMode && !colorMode) {
							touchImage.setTouchable(Touchable.disabled);
							numberImage.setColor(theme.panelColors.frame);
						}
						
						// we keep cells for future manipulation, such as weakening, strengthening, etc.
						Cell2 cell = new Cell2(digit, numberImage, touchImage, markCell, noteX, noteY, notes); 
						// The user object links the touch image back to its key; the touch
						// listener ignores actors without one.
						touchImage.setUserObject(cell);
						cells[cellIndex++] = cell;						
					}
				}				
			}
		}
		
		// listener for keyboard digit input
		stage.addListener(new InputListener() {
			@Override
			public boolean keyTyped(final InputEvent event, final char character) {
				// Key events with no character are ignored; upper-casing lets a letter key match
				// regardless of case.
				if (character != 0) {
					return typeKey(Character.toUpperCase(character));
				}
				return false;
			}
		});
	}
	
	
	private boolean typeKey(char c) {
		int digit = Grid.digitForKey(digitCount, c);
		// A space is passed on even when it maps to no positive digit; other unmapped keys are
		// dropped.
		if (digit > 0 || c == ' ')
			fireDigit(digit);
		// Always reports the key as handled, mapped or not.
		return true;
	}
	
	/**
	 * Brings the notes and key states in line with the remaining counts. Old notes fade out over
	 * 0.8 s and are removed 0.2 s later. New ones start fading in after 0.2 s and take 0.4 s, so
	 * both sets overlap on screen.
	 */
	public void refreshNotes(GameState gameState) {
		// notes are not initialized yet
		if (gameState == null || gameState.board == null || cells == null)
			return;
		
		// whether to clear the current selection
		boolean reselect = false;
		// as in setup, keys carry notes only while remaining counts are shown
		boolean showRemainings = gameState.isEditMode() || context.getSettings().showCountRemainings;

		for (Cell2 cell : cells) {
			// existing notes
			int lastRemaining = (cell.notes != null ? cell.notes.size() : 0);
					
			int remainingCount = gameState.getRemainingCount(cell.digit);
			if (showRemainings && lastRemaining != remainingCount) {
				if (lastRemaining > 0) {
					// When exactly one occurrence was used, the rightmost note is highlighted and
					// enlarged before it fades with the rest.
					if (lastRemaining == remainingCount + 1) {
						// pop off the last note, so that we create some important visual effect to the player
						if (cell.notes != null && cell.notes.size() > 0) {
							Image noteImage = cell.notes.get(cell.notes.size() - 1);
							noteImage.setColor(theme.panelColors.highlight);
							noteImage.setScale(1.2f);
						}
					}

					// fade out and remove the old notes
					Iterator<Image> it = cell.notes.iterator();
					while (it.hasNext()) {
						Image marker = it.next();
						Action removeAction = Actions.sequence(Actions.fadeOut(0.8f), Actions.delay(0.2f), Actions.removeActor());
						marker.addAction(removeAction);
					}
				}
				if (remainingCount > 0) {
					// create the new notes, fading in
					cell.notes = makeNoteImages(cell.noteX, cell.noteY, cells.length, remainingCount);

					Iterator<Image> it = cell.notes.iterator();
					while (it.hasNext()) {
						Image noteImage = it.next();
						Color darkerColor = theme.panelColors.frame;
						noteImage.setColor(darkerColor.r, darkerColor.g, darkerColor.b, 0);
						noteImage.addAction(Actions.sequence(Actions.delay(0.2f), Actions.color(darkerColor, 0.4f)));
					}
				}
				else if (remainingCount == 0) {
					// old notes are already fading out (above)
					cell.notes = null;
				}
			}
			
			// A key stays marked only while its digit has a positive count.
			boolean marked = remainingCount > 0;
			if (cell.marked != marked) {
				if (marked) {
					cell.marked = true;
					if (!colorMode) {
						cell.touchImage.setTouchable(Touchable.enabled);
						cell.numberImage.setColor(theme.panelColors.text);
					}
				}
				else {
					cell.marked = false;
					if (!colorMode) {
						// In note mode, keys with nothing remaining stay usable
						// and keep the normal color.
						cell.touchImage.setTouchable(noteMode ? Touchable.enabled : Touchable.disabled);
						cell.numberImage.setColor(noteMode ? theme.panelColors.text : theme.panelColors.frame);

						// the selected digit has no remaining occurrences any more, so the selection is cancelled
						if (selected == cell.digit)
							reselect = true;
					}
				}
			}
		}
		
		// Cleared once after the loop, because clearing rewrites the color and scale of every key.
		if (reselect)
			clearSelection();
	}
}

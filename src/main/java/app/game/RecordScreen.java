/*
 * Shows a scrolling list of recent games, each as a cell with a miniature board, status text,
 * rank, relative time and a delete button. Tapping a cell stores that game's code in preferences
 * and moves to the next screen. buildUi rebuilds the whole stage from the recent-games entries,
 * and runs again on resize, on resume and after a confirmed delete. Each RecordCell decodes its
 * entry into a Board2 and places actors at absolute positions, using padding values and theme
 * colors read in the constructor. render clears to the theme's text color, draws the stage and
 * runs a one-shot hook after each rebuild.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.calendar.Board;
import app.common.util.StringUtils;
import app.game.RecentGames.RecentEntry;
import app.ui.ActorFactory;
import app.ui.ActorUtil;
import app.ui.ConfirmDialog;
import app.ui.LayoutUtil;

import java.util.ArrayList;

public class RecordScreen extends BaseScreen {
	HeaderBar header = null;
	Color backgroundColor = Color.LIGHT_GRAY;
	/**
	 * Set by buildUi and cleared by render, so refreshState runs once after each rebuild.
	 */
	boolean pendingLayout = false;
	FPSLogger fpsLogger;
	TextureRegion finishedIcon;
	/**
	 * Taken from context.margin; the half and quarter values are derived once here for cell
	 * offsets.
	 */
	float padding;
	float halfPadding;
	float quarterPadding;
	ColorTheme theme;
	/**
	 * Indexed by the digit itself; slot 0 is never filled, and drawPuzzle reads only values above
	 * zero.
	 */
	TextureRegion[] digitRegions;
	SpriteDrawable unsolvedBackground;
	SpriteDrawable solvedBackground;


	public RecordScreen(MainGame game) {
		super(game, MainGame.screenRecords, MainGame.screenMenu);
		
		Gdx.input.setInputProcessor(stage);

		fpsLogger = new FPSLogger();
		finishedIcon = game.context.getAssetLoader().controlsAtlas.findRegion("finished");
		padding = game.context.margin;
		halfPadding = padding / 2;
		quarterPadding = padding / 4;
		theme = game.context.getSettings().getTheme();
		digitRegions = new TextureRegion[10]; // index 0->9
		for (int i = 1; i <= 9; i++) {
			digitRegions[i] = game.context.getAssetLoader().getLetterRegion("" + i, 3);
		}
		// The two cell backgrounds differ only in the integer passed to the factory; setRecord
		// picks solvedBackground for solved boards.
		unsolvedBackground = ActorFactory.createDrawable(538976384);
		solvedBackground = ActorFactory.createDrawable(548020320);
	}
	
	private Table createPlaceholder() {
		Table table = new Table();
		float width = stage.getWidth();
		float height = stage.getHeight();
		// -1: portrait, 0: square, +1: landscape
		int orientationMode = width < height ? -1 : width == height ? 0 : 1;
		return table;
	}
	
	private Table buildRecordList() {
		GameContext context = getModel();
		float width = stage.getWidth();
		float height = stage.getHeight();
		boolean portrait = (height > width);
		
		Table table = new Table();
		// header
		header = new HeaderBar(this);
		// The header takes the top band of the stage: from 0.93 to 1.0 of the height in portrait,
		// from 0.90 in landscape.
		header.build(context, table, screenRect(0, 1, portrait ? 0.93f : 0.90f, 1.0f), getTitle(), false);
		
		// row for each record
		Rectangle rect = screenRect(0, 1, 0.005f, portrait ? 0.925f : 0.895f);
		final Skin skin = this.getSkin();
		Table listTable = new Table(skin);
		// In landscape a cell spans three quarters of the width, e.g. 1000 wide with padding 20
		// gives 730; in portrait 600 wide gives 580.
		final float cellWidth = width * (width > height ? 0.75f : 1) - padding;
		final float cellHeight = Math.round(10 * context.textSize);
		final ArrayList<RecentEntry> entries = context.getRecentGames().getEntries(); 
		for (int i = 0; i < entries.size(); i++) {
			// A final copy of the loop index, so each listener launches its own entry.
			final int index = i;
			RecordCell row = new RecordCell(skin);
			row.setSize(cellWidth, cellHeight);
			row.setRecord(cellWidth, cellHeight, index, entries.get(i));
			row.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The target is the deepest actor hit; if it is the image named DELETE, the
					// row ignores the click so that only the delete listener reacts.
					Actor actor = event.getTarget();
					boolean ok = true;
					if (actor != null) {
						String name = actor.getName();
						if (!StringUtils.isEmpty(name) && name.equals("DELETE")) ok = false;
					}
					if (ok) launchRecord(entries.get(index));
				}
			});
			listTable.add(row).size(cellWidth, cellHeight).padBottom(halfPadding).row();
		}
		// Once the list holds 90 or more entries, a caption built from two translated strings
		// around " 100 " is appended.
		if (entries.size() >= 90) {
			String msg1 = context.translate("record_list1");
			String msg2 = context.translate("record_list2");
			Label caption = new Label(msg1 + " 100 " + msg2, skin, "label_tiny");
			caption.setColor(theme.themeColors.glow);
			listTable.add(caption).pad(padding).row();
		}
		// The pane is sized and placed by hand because the outer table holds it as a plain child,
		// not as a layout cell.
		final ScrollPane scrollPane = new ScrollPane(listTable, skin, "scrollpane_transparent");
		scrollPane.setSize(rect.width, rect.height);
		scrollPane.setPosition(rect.x, rect.y);
		table.addActor(scrollPane);
		return table;
	}

	/**
	 * Passes fractional bounds (left, right, bottom, top) and the stage to LayoutUtil.rect.
	 */
	private Rectangle screenRect(float left, float right, float bottom, float top) {
		return LayoutUtil.rect(stage, left, right, bottom, top);
	}
	
	/**
	 * An inner class, so it reads the screen's padding, theme, digitRegions and game directly.
	 */
	public class RecordCell extends Table {
		Skin skin;

		public RecordCell(Skin skin) {
			super(skin);
			this.skin = skin;
		}

		public void setRecord(float cellWidth, float cellHeight, int rank, final RecentEntry entry) {
			// A null entry, an undecodable result or an empty board leaves the cell with no
			// background, no actors and no touch handling.
			if (entry == null) return;
			GameContext context = game.context;
			Board2 board = new Board2(); // a shell to hold values from encoded string
			if (board.loadEncoded(entry.result) == 0 && !board.isEmpty()) {
				boolean solved = board.isSolved();
				setBackground(solved ? solvedBackground : unsolvedBackground); 
				// E.g. cellWidth 580, cellHeight 184, padding 20: min(348, 184) - 20 = 164, and
				// puzzleY becomes (184 - 164) / 2 = 10, centring the board vertically.
				float puzzleWidth = Math.min(cellWidth * 0.6f, cellHeight) - padding; 
				setTouchable(Touchable.enabled);
				// 1. The puzzle
				float puzzleX = halfPadding, puzzleY = (cellHeight - puzzleWidth) / 2;
				drawPuzzle(board, puzzleX, puzzleY, puzzleWidth);
				// 2. Text fields to right of puzzle: version, rank, completion status, game time
				final String version = entry.tag;
				// A solved board shows a translated label; otherwise the progress text is wrapped
				// in parentheses after a translated word.
				final String state = solved ? context.translate("record_solved") 
						: "( " + context.translate("record_completed") + " " + board.progressText() + " )";
				String time = Board.relativeTime(entry.date, entry.time, context.getLanguageCode());
				//
				// row 1: version
				float ypos = cellHeight - getModel().textSize - quarterPadding;
				Label captionVersion = new Label(version, skin, "label_small");
				captionVersion.setPosition(padding + puzzleWidth, ypos, Align.left);
		        // Shrinks the version text to the space right of the board, less padding on both
		        // sides.
		        ActorUtil.fitWidth(captionVersion, cellWidth - puzzleWidth - padding - padding);
				captionVersion.setColor(theme.themeColors.ink);
				addActor(captionVersion);
				// upper-right: rank
				Label captionRank = new Label("#" + (rank + 1), skin, "label_tiny");
				// The rank's right edge sits half a padding from the cell edge, level with the
				// version.
				captionRank.setPosition(cellWidth - halfPadding, ypos, Align.right);
				captionRank.setColor(Color.LIME);
				addActor(captionRank); 
				ypos -= (context.textSize * 1.2f + halfPadding);
				//
				// row 2: level medal, then completion status
				if (entry.difficulty > 0) {
					String levelMedal = "level" + entry.difficulty;
					TextureAtlas.AtlasRegion region = context.getAssetLoader().controlsAtlas.findRegion(levelMedal);
					Image mark = new Image(region);
					float ratio = (float) region.getRegionWidth() / region.getRegionHeight();
					float markWidth = context.baseSize * 7;
					float markHeight = markWidth / ratio;
					mark.setSize(markWidth, markHeight);
					mark.setPosition(padding + puzzleWidth, ypos - markHeight + halfPadding);
					addActor(mark); 
					ypos -= (markHeight + halfPadding);
				} else { 
					// Without a medal the status line moves down by one text line instead.
					ypos -= (context.textSize * 1.2f + halfPadding);
				}
				//
				Label captionState = new Label(state, skin, solved ? "label_outline" : "label_tiny");
				captionState.setPosition(padding + puzzleWidth, ypos, Align.left);
				captionState.setColor(solved ? theme.themeColors.selected : theme.themeColors.glow );
				addActor(captionState);
				// delete button
				float deleteSize = 2 * context.baseSize;
				TextureAtlas.AtlasRegion deleteRegion = context.getAssetLoader().controlsAtlas.findRegion("butdelete");
				Image buttonDelete = new Image(new TextureRegionDrawable(deleteRegion));
				buttonDelete.setSize(deleteSize, deleteSize);
				buttonDelete.setPosition(cellWidth - quarterPadding - deleteSize, quarterPadding);
				buttonDelete.setColor(theme.themeColors.ink);
				buttonDelete.setName("DELETE");
				addActor(buttonDelete);
				buttonDelete.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						confirmDelete(entry);
					}
				});
				// Lower-right: game duration 
				Label captionTime = new Label(time, skin, "label_tiny");
				// Right-aligned just left of the delete button, centred at one padding above the
				// bottom.
				captionTime.setPosition(cellWidth - halfPadding - deleteSize, padding, Align.right);
				captionTime.setColor(theme.themeColors.dimmed);
				addActor(captionTime); 
				// final: SOLVED badge, if appropriate
				if (solved) {
					Image badge = new Image(finishedIcon);
					// A square a third of the board's width, centred on the board.
					float badgeWidth = puzzleWidth / 3;
					float badgeHeight = badgeWidth;
					badge.setSize(badgeWidth, badgeHeight);
					badge.setPosition(puzzleX + puzzleWidth / 2, puzzleY + puzzleWidth / 2, Align.center); 
					addActor(badge);
				}
			}
		}

		// draws a representation of a generic puzzle
		void drawPuzzle(Board2 board, float x0, float y0, float width) {
			// Actors draw in the order they are added: background, thin lines, block lines, then
			// digits.
			int size = board.size;
			// 1. fill background
			Pixmap colorPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			colorPixmap.setColor(theme.themeColors.background);
			colorPixmap.fill();
			Image background = new Image(new Texture(colorPixmap));
			colorPixmap.dispose();
			background.setPosition(x0, y0);
			background.setSize(width, width);
			addActor(background);		
			// Lines are at least one unit wide even when baseSize is small.
			float mainLineWidth = Math.max(1, game.context.baseSize * 0.05f);
			float blockLineWidth = mainLineWidth * 2;
			// 2. Draw grid lines; horizontal & vertical, with block divider lines on top
			float delta = width / size; // size of a cell
			// Pass 0 draws thin lines and pass 1 the block lines, so the thicker lines lie on top;
			// block lines are lengthened by their own width to close the corners.
			for (int pass = 0; pass < 2; pass++) {
				float barLength = pass == 0 ? width : width + blockLineWidth;
				for (int i = 0; i <= size; i++) {
					boolean blockLine = (i % Grid.blockWidth(size) == 0);
					if (blockLine && pass == 0 || !blockLine && pass == 1) continue;
					float xPos = x0 + (i * delta);
					// Vertical lines get their grid x and the board's mid y; horizontal lines
					// below get the reverse.
					float yPos = y0 + width / 2;
					float barWidth = blockLine ? blockLineWidth : mainLineWidth;
					Color color = blockLine ? theme.themeColors.dimmed : theme.themeColors.border;
					Actor line = ActorFactory.colorImage(color, xPos, yPos, barWidth, barLength);
					line.setTouchable(Touchable.disabled);
					addActor(line);
				}
				for (int j = 0; j <= size; j++) {
					boolean blockLine = (j % Grid.blockHeight(size) == 0);
					if (blockLine && pass == 0 || !blockLine && pass == 1) continue;
					float xPos = x0 + width / 2;
					float yPos = y0 + (j * delta);
					float barWidth = blockLine ? blockLineWidth : mainLineWidth;
					Color color = blockLine ? theme.themeColors.dimmed : theme.themeColors.border;
					Actor line = ActorFactory.colorImage(color, xPos, yPos, barLength, barWidth);
					line.setTouchable(Touchable.disabled);
					addActor(line);
				}
			}
			// 3. Draw the puzzle's digits, colored by cell type
			boolean solved = board.isSolved();
			for (int r = 0; r < board.cells.length; r++) {
				for (int c = 0; c < board.cells[r].length; c++) {
					Board2.Cell2 field = board.cells[r][c];
					// Cells of any other type keep value 0 and draw no digit.
					int fieldValue = 0;
					Color color = null;
					if (field.type == Board2.CellType.GIVEN) {
						fieldValue = field.value;
						color = theme.themeColors.ink;
					}
					else if (field.type == Board2.CellType.HINT) {
						fieldValue = field.value;
						color = theme.themeColors.accent; // actual hints
					}
					else if (field.type == Board2.CellType.USER) {
						fieldValue = field.value;
						color = theme.themeColors.glow;
					}
					if (solved) color = theme.themeColors.selected;
					if (fieldValue > 0) {
						float halfDelta = delta / 2;
						Actor digit = new Image(digitRegions[fieldValue]);
						// Digits fill 92% of a cell, leaving a small margin against the lines.
						digit.setSize(0.92f * delta, 0.92f * delta);
						// r maps to x and c counts down from the top, e.g. width 90, size 9, delta
						// 10: r=2, c=0 is centred at x0+25, y0+85.
						digit.setPosition(x0 + r * delta + halfDelta, y0 + delta * size - c * delta - halfDelta, Align.center);
						digit.setColor(color);
						addActor(digit);
					}
				}
			}
		}
	}

	/**
	 * On yes the entry is forgotten by key and the UI rebuilt so the list drops it; on no nothing
	 * changes.
	 */
	private void confirmDelete(final RecentEntry entry) {
		GameContext context = getModel();
        new ConfirmDialog(context.getSkin(),
            context.translate("game_delete_tit"),
            context.translate("game_delete_msg"),
            context.translate("label_yes"),
            context.translate("label_no"),
            new ConfirmDialog.ConfirmListener() {
              @Override
              public void onConfirm() {
            	  game.context.getRecentGames().forget(entry.key);
            	  buildUi();
              }
            }
            ).showCentered(getStage());
	}

	private String getTitle() {
		GameContext context = getModel();
		return context.translate("record_title");
	}

	private void launchRecord(RecentEntry entry) {
		// store the game code to launch, then move on
		Preferences prefs = game.context.getPrefs();
		// A positive seed stores a mode prefix plus the seed; otherwise the saved state is copied
		// under the custom-mode key, and lastcode points at that key.
		if (entry.puzzleSeed > 0) {
			prefs.putString("lastcode", "game_modeCotd_" + entry.puzzleSeed).flush();
		} else {
			String code = RecentGames.loadGameState(entry.key, prefs);
			prefs.putString("lastcode", "game_modeCust_");
			prefs.putString("game_modeCust_", code);
			// Flushed before goToNext so the next screen reads the stored code.
			prefs.flush();
		}
		goToNext();
	}
	
	private void refreshState() {
		GameContext context = getModel();
	}
	
	@Override
	public void buildUi() {
		GameContext context = getModel();
		// render clears the screen with this color.
		this.backgroundColor = context.getSettings().getTheme().textColors.text;

		// The stage is emptied before rebuilding, and the theme is read again so theme changes
		// show.
		resetStage();
		theme = game.context.getSettings().getTheme();
		// The Stack lays the placeholder and the list over each other at full size.
		Stack stack = new Stack();
		stack.add(createPlaceholder());
		stack.add(buildRecordList());
		
		stage.addActor(stack);
		Gdx.input.setInputProcessor(stage);
		addBackListener(stage);
		pendingLayout = true; // handled once on the next render
	}

	@Override
	public void pause() {
		super.pause();
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		float deltaTime = Gdx.graphics.getDeltaTime();
		stage.act(deltaTime);
		stage.draw();
		// textActor comes from the base screen and is advanced only when present.
		if (textActor != null) {
			textActor.update(Gdx.graphics.getDeltaTime());
		}
		if (pendingLayout) { 
			pendingLayout = false;
			refreshState();
		}
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// All sizes come from the stage dimensions at build time, so the UI is rebuilt after each
		// resize.
		buildUi();
	}

	@Override
	public void resume() {
		super.resume();
		buildUi();
	}

	/**
	 * The same skin from the context serves the list, the pane and every cell.
	 */
	public Skin getSkin() {
		return game.context.getSkin();
	}
	
}

/*
 * Shows one month of daily challenges. It reads each day's stored status from preferences, marks
 * the month grid, rates the month, and shows a matching trophy over a slowly rotating ray image,
 * plus a play button for the chosen date. Every change (picking a day, moving the month, resize,
 * resume) goes through buildUi, which rebuilds the stage from the settings' current date. render
 * spins the ray image each frame and, on the first frame after a rebuild, adds the trophies icon
 * to the trophies button. Playing either resumes a stored puzzle for that date or marks the date
 * started and creates a new puzzle.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.calendar.Board;
import app.calendar.CotdStats;
import app.common.util.StringUtils;
import app.ui.ButtonStyles;
import app.ui.ButtonUtil;
import app.ui.CalendarGrid;
import app.ui.ColorUtils;
import app.ui.LayoutUtil;
import app.ui.TrophyDialog;

public class CotdScreen extends BaseScreen { 
	Table contents;
	Image background;
	private final float margin = 10.0f;
	private final float ringScale = 0.5f;
	HeaderBar header = null;
	/**
	 * Only the red, green and blue of baseColor feed the clear color each frame; alpha is forced
	 * to 1.
	 */
	Color baseColor = new Color(0x3fdfefff);
	Color accentColor = new Color(0x7b87ff);
	boolean needsRefresh = false;
	/**
	 * Accumulated rotation in degrees. It keeps its value across rebuilds, so after buildUi the
	 * ray continues from its current angle.
	 */
	float rotation = 0;
	/**
	 * Set only when the month earns a rating above zero. highlightTrophies skips the icon while
	 * this is null.
	 */
	TextButton trophyButton = null;
	
	FPSLogger fpsLogger;
	
	/**
	 * Routes input to the inherited stage at once; buildUi sets it again after each rebuild.
	 */
	public CotdScreen(MainGame game, int prevScreen) {
		super(game, MainGame.screenCotd, prevScreen);

		Gdx.input.setInputProcessor(stage);
		fpsLogger = new FPSLogger();
	}
	
	/**
	 * Builds one trophy entry per stored month record loaded with the "cotd_" prefix. It posts the
	 * entry count through dispatch id 15, then shows the dialog centered on the stage.
	 */
	private void showTrophies() {
		GameContext model = getModel();
		ArrayList<TrophyDialog.TrophyEntry> trophyEntries = new ArrayList<TrophyDialog.TrophyEntry>();
		for(LevelStats.Entry entry : LevelStats.loadStats(model.getPrefs(), "cotd_", "2")) {
			trophyEntries.add(new TrophyDialog.TrophyEntry(entry.stars, Board.formatMonthYear(entry.date)));
		}
		game.dispatchWithArg( 15, "POST_SCORE|trophies|" + trophyEntries.size() );

		String title = model.translate("calendar_trophies");
		TrophyDialog dialog = new TrophyDialog(model.getSkin(), title, model.translate("but_label_close"), model.getAssetLoader().calendarAtlas, trophyEntries);
		dialog.showCentered(stage);
	}
	
	/**
	 * Returns a table with no children, used as the bottom layer of the stack beneath the content
	 * table.
	 */
	private Table buildPlaceholder() {
		Table table = new Table();
		int screenMode = 0;
		float stageWidth = stage.getWidth(); 
		float stageHeight = stage.getHeight(); 
		
		if(stageWidth < stageHeight) screenMode = -1;				
		else if(stageWidth == stageHeight) screenMode = 0;
		else screenMode = 1;
		
		
		return table;
	}

	/**
	 * Lays out the header, calendar grid and side panel as fractions of the stage size. Every
	 * actor is then added to one table at an absolute position, so the table itself does no row or
	 * cell layout.
	 */
	private Table buildContent() {
		GameContext model = getModel();
		
		float screenWidth = stage.getWidth();
		float screenHeight = stage.getHeight();
		
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(CalendarGrid.backgroundColor);
		pixmap.fill();
	
		Table table = new Table();
		
		Rectangle headerRect = null;
		Rectangle calendarRect = null;
		Rectangle panelRect = null;
		
		// Portrait puts the panel above the calendar. Landscape puts the panel on the left 40% and
		// the calendar on the right. In both cases the header sits on top.
		if(screenWidth < screenHeight) {
			headerRect = layoutRect(0, 1, 0.93f, 1);
			calendarRect = layoutRect(0.03f, 0.97f, 0.02f, 0.6f);
			panelRect = layoutRect(0f, 1, 0.6f, 0.93f);
		}
		else {
			headerRect = layoutRect(0, 1, 0.9f, 1);
			calendarRect = layoutRect(0.4f, 1, 0, 0.9f);
			panelRect = layoutRect(0, 0.4f, 0, 0.9f);
		}
		

		float rayScale = 1.1f;
		// Example: a 400 by 600 panel gives a 660 by 660 image centered on the panel. Its origin
		// at the middle makes render's rotation spin it in place.
		float rayDim = Math.max(panelRect.height, panelRect.width) * rayScale;
		Image ray = new Image(model.getAssetLoader().calendarAtlas.findRegion("rays"));
		ray.setName("IMA_background");
		ray.setSize(rayDim, rayDim); 
		ray.setOrigin(rayDim/2, rayDim/2);
		ray.setPosition(panelRect.x + panelRect.width/2, panelRect.y + panelRect.height/2, Align.center);
		table.addActor(ray);
		// render rotates this field every frame, and only buildContent assigns it, so a build must
		// happen before the first render.
		background  = ray;
		
		if(screenWidth < screenHeight) { // drop background
			// In portrait, the 1x1 grid-background texture is stretched from the bottom of the
			// stage up to the top of the calendar, behind the grid.
			Image dropped = new Image(new Texture(pixmap));
			dropped.setPosition(0, 0);
			dropped.setSize(screenWidth, calendarRect.y + calendarRect.height);
			table.addActor(dropped);
		}
		// The Texture has already taken the pixel data, so the pixmap can be freed here while the
		// image keeps using the texture.
		pixmap.dispose();
		
		
		header = new HeaderBar(this);
		header.build(model, table, headerRect, model.translate("calendar_title"), false);
		
		
		// The settings date is the shown month's date id; CotdStats.buildMonth builds the grid
		// record from it.
		int cotdId = model.getSettings().date;
		Board.CotdDate date = Board.toDateParts(cotdId);
		
		int completed  = 0;
		CotdStats.CotdRecord calendarData = CotdStats.buildMonth(cotdId);
		// Fixed earliest date id handed to the grid; today comes from Board.
		calendarData.minDate = 20180501;
		calendarData.today = Board.today();
		
		// the grid marks completed days with 1 and started days with 2
		for(int day = 1; day <= calendarData.daysInMonth; day++) {
			// The dayMarks index is the day number, so dayMarks must hold at least daysInMonth + 1 slots.
			int key = Board.encodeDate(date.year, date.month, day);
			// Status values come from DailyChallengeState: 2 after markCompleted, 1 after
			// markStarted, and 0 for a day never stored, which leaves its mark untouched. For
			// example, twelve status-2 days give completed = 12.
			int status = DailyChallengeState.getStatus(model.getPrefs(), key);
			if(status == 2) {
				calendarData.dayMarks[day] = 1;
				++completed;
			}
			else if(status == 1) {
				calendarData.dayMarks[day]  = 2;	
			}
		}
		
		CalendarGrid grid = new CalendarGrid(getSkin());
		grid.setSize(calendarRect.width,  calendarRect.height);
		grid.setPosition(calendarRect.x, calendarRect.y);
		CalendarGrid.CalendarGridListener listener = new CalendarGrid.CalendarGridListener() {
		
			@Override
			public void onMonthChange(int months) {
				onMonthChanged(months);
			}
			
			@Override
			public void onChoose(int day) {
				onDayChosen(day);
			}

		};
		
		grid.setup(calendarData, model.getAssetLoader().calendarAtlas, listener);
		table.addActor(grid);
		
		
		long timer = System.currentTimeMillis( ); 
		// The post goes out only when the millisecond clock is divisible by 10, so about one build
		// in ten sends it. A month with no completed day never sends it.
		if(timer % 10 == 0 && completed >= 1) 
			game.dispatchWithArg( 15, "POST_SCORE|cotd" + Board.toMonthKey(cotdId) + "|" + completed );
		

		// The rating picks the trophy image by name; for example, rating 2 loads the region
		// "trophy2". Only a rating above 0 adds the trophies button.
		int rating = LevelStats.rating(completed, calendarData.daysInMonth);
	
		float availDim = Math.min(panelRect.height, panelRect.width) * 0.75f;
		Image trophy = new Image(model.getAssetLoader().calendarAtlas.findRegion("trophy" + rating));
		trophy.setSize(availDim, availDim); 
		trophy.setOrigin(availDim/2, availDim/2);
		trophy.setPosition(panelRect.x + panelRect.width/2, panelRect.y + panelRect.height/2, Align.center);
		table.addActor(trophy);
		
		if(rating > 0) {
			// The button is at least 72 units square and sits in the panel's lower right corner,
			// inset by 30% of the context margin.
			float trophyDim = Math.max(72, model.baseSize * 3);
			float btnMargin = model.margin * 0.3f; 
			TextButton trophiesButton = new TextButton("", model.getSkin(), "button_normal"); 
			trophiesButton.setSize(trophyDim, trophyDim);
			trophiesButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					CotdScreen.this.showTrophies();
				}	
			} );		
			Color altColor = new Color(0xffffff50);
			ButtonStyles.apply(trophiesButton, ButtonStyles.ButtonStyle.STYLE_CUSTOM, model.getAssetLoader().controlsAtlas, altColor, altColor, altColor);
			trophiesButton.setPosition( panelRect.x + panelRect.width - trophyDim - btnMargin, panelRect.y + btnMargin);
			table.addActor(trophiesButton);
			
			trophyButton = trophiesButton;
		}
	
		
		// scoreDim equals the trophy size, so the label lands just below the trophy's lower edge,
		// lowered by a further third of the text size.
		float scoreDim = Math.min(panelRect.height, panelRect.width) * 0.75f;
		
		
		Label statusLabel = new Label( "( " + completed + " / " + calendarData.daysInMonth + " )", model.getSkin(), "label_tiny");
		statusLabel.setPosition(panelRect.x + panelRect.width/2, panelRect.y + panelRect.height/2 - scoreDim/2 - model.textSize * 0.33f, Align.center);
		statusLabel.setAlignment(Align.center);
		statusLabel.setColor(accentColor );
		table.addActor(statusLabel);
		
		float btnWidth = model.baseSize * 15;
		float btnHeight = Math.max(72, model.textSize * 2.8f);
		// Places the play button's center near the bottom of the calendar. For example, a 950-high
		// calendar gives 950 / 9.5 * 1.25 / 2 = 62.5 above its bottom.
		float btnY = (calendarRect.height/9.5f)*1.25f/2;
		Color cotdColor = accentColor;
		TextButton cotdButton = new TextButton(model.translate("calendar_play"), model.getSkin(), "button_normal"); 
		cotdButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				CotdScreen.this.playToday();
			}	
		} );
		ButtonStyles.apply(cotdButton, ButtonStyles.ButtonStyle.STYLE_CUSTOM, model.getAssetLoader().controlsAtlas, cotdColor, ColorUtils.shade(cotdColor, 0.6f), CalendarGrid.buttonTextColor);
		cotdButton.setSize(btnWidth, Math.max(72, btnHeight));
		cotdButton.setOrigin(btnWidth/2, btnHeight/2);
		cotdButton.setPosition(calendarRect.x + calendarRect.width/2, calendarRect.y + btnY, Align.center);
		table.addActor(cotdButton);
	
		
		return table;
	}
	

	private Rectangle layoutRect(float left, float right, float bottom, float top) {
		return LayoutUtil.rect(stage, left, right, bottom, top);
	}
	
	
	/**
	 * Both handlers store the new date in settings and rebuild the whole UI, because buildContent
	 * reads the shown month from settings.
	 */
	private void onDayChosen(int day) {
		getModel().getSettings().setDay(day);
		buildUi();
	}
	
	private void onMonthChanged(int months) {
		getModel().getSettings().moveMonth(months);
		buildUi();
	}
	
	
	private void playToday(){
		GameContext model = getModel();
		
		// resume the stored game if there is one
		int id = model.getSettings().date;
		// A non-empty code under this key means a game for the date exists, and only its key is
		// recorded as "lastcode". Otherwise the date is marked started, so the grid later shows it
		// as started, and a new stored puzzle is created.
		String code = "game_modeCotd_" + id;
		String storedCode = game.context.getPrefs().getString(code);
		if(!StringUtils.isEmpty(storedCode)) {
			game.context.getPrefs().putString("lastcode", code).flush();
		}	
		else {
			DailyChallengeState.markStarted(model.getPrefs(), id);
			GameState.createStoredPuzzle(game.context, id);
		}
		
		goToNext();
	}
	
	/**
	 * Tints the added icon with the accent color; does nothing while trophyButton is null.
	 */
	private void highlightTrophies() {
		TextureAtlas.AtlasRegion region = getModel().getAssetLoader().calendarAtlas.findRegion("trophies");
		if(trophyButton!=null) {
			Image icon = ButtonUtil.addIcon(trophyButton, region, 0.85f, 0.5f, 0.5f);
			icon.setColor(accentColor);
		}
	}
	
	
	@Override
	public void buildUi() {
		resetStage();
		
		// The placeholder and content tables share one Stack, with the content drawn above the
		// placeholder.
		Stack stack = new Stack();
		stack.add(buildPlaceholder());
		contents = buildContent();
		stack.add(contents);
		stage.addActor(stack);
		Gdx.input.setInputProcessor(stage);
		addBackListener(stage);
		
		// Defers the trophies icon to render, which adds it after drawing the first frame of the
		// new stage.
		needsRefresh = true;
	}
	
	
	@Override
	public void pause() {		
		super.pause();
	}

	@Override
	public void render(float delta) {
		
		Gdx.gl.glClearColor(baseColor.r, baseColor.g, baseColor.b, 1f);	
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		float deltaTime = Gdx.graphics.getDeltaTime();
		// Turns the ray clockwise at 2.5 degrees per second whatever the frame rate. At 60 fps
		// each frame subtracts about 0.042.
		rotation -= 2.5f * deltaTime;
		background.setRotation(rotation);
		stage.act( deltaTime );
		stage.draw();
		
		if(super.textActor != null) super.textActor.update(Gdx.graphics.getDeltaTime());
		
		if(needsRefresh) {
			needsRefresh = false;
			this.highlightTrophies();
		}
	}

	@Override
	public void resize(int width, int height) {
		// The layout is built from fractions of the stage size, so a size change requires a full
		// rebuild.
		super.resize(width, height);
		buildUi();
	}

	@Override
	public void resume() {	
		super.resume();
		buildUi();
	}

	public Skin getSkin() {
		return game.context.getSkin();
	}


}

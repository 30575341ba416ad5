/*
 * Builds a header strip into a table supplied by the caller. It adds a translucent background,
 * icon buttons of one shared size and a title label, each placed at an absolute position derived
 * from the client bounds and the screen insets. Buttons fill equal slots leftward from the right
 * edge, and the title starts just after the back button. Clicks go to the BaseScreen given to the
 * constructor. build stores the context, bounds, bar and title label, so addSubtitle must only be
 * called after build.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.ui.LayoutUtil;

/**
 * Top bar with a background strip, a back button on the left and a menu button on the right. Next
 * to the menu button sit a theme button and, on game screens, a font button, then the title
 * label.
 */
public class HeaderBar
{
    /**
     * The screen given here receives every button action. When build is told it is a game screen,
     * this must be a GameScreen, because the menu button casts it.
     */
    public HeaderBar(final BaseScreen actions)
    {
        this.actions = actions;
    }

        GameContext context;

        Assets assets;
    Rectangle bounds;
    /**
     * Set by build; addSubtitle positions its label from this label's right end.
     */
    Label titleLabel;
    final BaseScreen actions;

    /**
     * Kept so the title can be placed after the back button's width.
     */
    ImageButton backButton ;

    Table bar;
    public void build(GameContext context, Table bar, Rectangle clientBounds, final String title, final boolean isGameScreen)
    {
        this.context = context;
        this.assets = context.getAssetLoader();
        bounds = clientBounds;
        this.bar = bar;

        // The strip overhangs the client bounds by half the horizontal inset on each side and
        // extends past their top by the vertical inset.
        float horizontalInset = LayoutUtil.horizontalInset();
        float extraHeight = LayoutUtil.verticalInset();
        float halfInset= horizontalInset/2;
        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);// 1x1 pixel
        pixel.setColor(new Color(0x404040A0));
        pixel.fill();
               final Texture texture;
        texture = new Texture(pixel);
        // The Texture already holds the pixel data, so the Pixmap can be freed at once.
        pixel.dispose();
        Image backgroundStrip = new Image(texture);
        backgroundStrip.setPosition(clientBounds.x - halfInset, clientBounds.y);
        backgroundStrip.setSize(clientBounds.width + horizontalInset, clientBounds.height + extraHeight);
        bar.addActor(backgroundStrip);

        float toolbarRepWidth = Gdx.graphics.getWidth();
        // Portrait means the window is taller than it is wide.
        boolean isInPortrait = Gdx.graphics.getHeight() > toolbarRepWidth;
        // Example: a bar 100 high gives buttons 85 high, which are 85 wide in portrait or 1.33 ×
        // 85 ≈ 113 wide in landscape.
        float toolbarRepHeight = clientBounds.height*0.85f;
        // buttons are square in portrait and wider in landscape
        if (isInPortrait == false)
            toolbarRepWidth = 1.33f * toolbarRepHeight;
        else
            toolbarRepWidth = toolbarRepHeight;
        {
            backButton = new ImageButton(new TextureRegionDrawable(context.getAssetLoader().getControlsRegion("butback")));
            backButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                   actions.onBack();
                }
            });
            backButton.setSize(toolbarRepWidth, toolbarRepHeight);
            // The back button's left edge is at halfInset, and like every other button it is
            // centered on the bar's middle.
            backButton.setPosition(halfInset, clientBounds.y + clientBounds.height / 2 - backButton.getHeight() / 2);
            bar.addActor(backButton);
        }
        {
            ImageButton but = new ImageButton(new TextureRegionDrawable(context.getAssetLoader().getControlsRegion("butmenu")));
            but.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // On a game screen the menu button checks the game state first: status 10
                    // outside edit mode queues action 1 instead of opening the options.
                    if (isGameScreen == true)
                    {
                        final GameScreen g =(GameScreen) actions;
                        final GameState gameState = g.gameState;
                        if (gameState.status == 10 && !gameState.isEditMode())
                        {
                            g.queueAction(1);
                        }
                        else
                            actions.showOptions(bar.getStage());
                    }
                    else
                        actions.showOptions(bar.getStage());
                }
            });
            but.setSize(toolbarRepWidth, toolbarRepHeight);
            // The menu button fills the rightmost slot, whose right edge is at width + halfInset.
            but.setPosition(clientBounds.getWidth() + halfInset - toolbarRepWidth, clientBounds.y + clientBounds.height / 2 - but.getHeight() / 2);
            bar.addActor(but);
        }
        // Each further button takes the slot one button width to the left. Example: width 1000,
        // halfInset 10 and button width 85 put the menu at 925, the theme button at 840 and the
        // font button at 755.
        float nextPos = clientBounds.getWidth() + halfInset - toolbarRepWidth - toolbarRepWidth;

            Actor themeButton = new ImageButton(new TextureRegionDrawable(context.getAssetLoader().getControlsRegion("buttheme")));
            themeButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    actions.cycleTheme();
                }
            });
            themeButton.setSize(toolbarRepWidth, toolbarRepHeight);
            themeButton.setPosition((nextPos), clientBounds.y + clientBounds.height / 2 - themeButton.getHeight() / 2);
            bar.addActor(themeButton);


        nextPos = ((nextPos)   - ( toolbarRepWidth));

        // The theme button is hidden, not removed, so its slot stays taken and the font button
        // keeps its place.
        if (actions.screenId == MainGame.screenCotd)
            themeButton.setVisible(false);

        // Only game screens get the font button; on other screens its slot stays empty.
        if (isGameScreen)
        {
            {
                Actor but = new ImageButton(new TextureRegionDrawable(context.getAssetLoader().getControlsRegion("butfont")));
                but.addListener(new ClickListener()
                {
                    @Override
                    public void clicked(InputEvent event, float x, float y)
                    {
                        actions.cycleLetterFont();
                    }
                });
                but.setSize(toolbarRepWidth, toolbarRepHeight);
                but.setPosition((nextPos), clientBounds.y + clientBounds.height / 2 - but.getHeight() / 2);
                bar.addActor(but);
            }
        }

        // leftInset is 1% of the bar width, e.g. 10 for 1000, which pulls the title slightly back
        // over the back button's right edge.
        float leftInset = (clientBounds.width  * 0.01f);

        final Label label = new Label(title, context.getSkin(), "label_big");
        label.setColor(Color.SKY);

        label.setPosition(halfInset + backButton.getWidth() - leftInset , clientBounds.y + clientBounds.height / 2 -  label.getHeight()/2);
        // The label overlaps the back button's edge, so it takes no touches that would block that
        // button.
        label.setTouchable(Touchable.disabled);
        bar.addActor(label);
        titleLabel = label;
    }

    /**
     * Adds a smaller label just right of the title, separated by half the UI helper's spacing. It
     * relies on the context, bounds, bar and title label that build stored.
     */
    public void addSubtitle(final String subtitle)
    {
        float gap= context.getAssetLoader().uiHelper.spacing/2;
        final Label label = new Label(subtitle, context.getSkin(), "label_tiny");
        label.setColor(Color.SKY);
        // Its bottom sits 0.75 of its own height below the bar's middle, a quarter of its height
        // lower than it would be if centered.
        label.setPosition(titleLabel.getX()+ titleLabel.getWidth()+gap , bounds.y + bounds.getHeight() / 2 -  label.getHeight()*.75f);
        label.setTouchable(Touchable.disabled);
        bar.addActor(label);
    }
}

/*
 * Checks which ways of closing ConfirmDialog and MessageDialog run their callbacks, and which taps
 * on CalendarGrid reach its listener. Every callback appends a word to heard, and the tests
 * compare that list after each action. The widgets run on a minimal Skin and a plain Stage with a
 * ScreenViewport. Dialogs are shown with showCentered, settled, and closed by tapping a button
 * found by its text or by a key release. The tests then read heard and the stage's children.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.HeadlessGdx;
import app.calendar.CotdStats;

/** Which ways of closing a dialog, and which taps on the month grid, reach the owner. */
public class DialogCallbacksTest {
    private Stage stage;
    private Skin skin;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        HeadlessGdx.start();
        BitmapFont font = new BitmapFont();
        skin = new Skin();
        // Every style shares one default BitmapFont, so no font files are needed; the widgets
        // under test take their styles from this skin by name.
        skin.add("default", new Label.LabelStyle(font, Color.WHITE));
        skin.add("label_small", new Label.LabelStyle(font, Color.WHITE));
        skin.add("label_tiny", new Label.LabelStyle(font, Color.WHITE));
        skin.add("dialog", new Window.WindowStyle(font, Color.WHITE, null));
        TextButton.TextButtonStyle button = new TextButton.TextButtonStyle(null, null, null, font);
        skin.add("button_normal", button);
        skin.add("button_grey", button);
        stage = new Stage(new ScreenViewport());
    }

    private void settle() {
        // Actions run for two seconds in 0.25 s steps, so show and hide actions finish before the
        // next check.
        for (int i = 0; i < 8; i++)
            stage.act(0.25f);
    }

    private void tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // The point is converted in place to screen coordinates, which the stage's touch methods
        // expect.
        stage.stageToScreenCoordinates(p);
        stage.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        stage.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        settle();
    }

    /**
     * Searches depth first for a TextButton or Label whose text matches exactly, and returns null
     * when nothing matches.
     */
    private Actor find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text))
                return actor;
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text))
                return actor;
            if (actor instanceof Group) {
                Actor found = find((Group) actor, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private ConfirmDialog confirm() {
        ConfirmDialog dialog = new ConfirmDialog(skin, "Quit", "Quit the game?", "Yes", "No", () -> heard.add("yes"));
        dialog.showCentered(stage);
        settle();
        return dialog;
    }

    @Test
    public void confirmDialogActsOnlyOnYes() {
        // Tapping No and releasing ESCAPE both close the dialog without running the callback and
        // leave the stage empty; only Yes runs it, once.
        tap(find(confirm(), "No"));
        confirm();
        stage.keyUp(Input.Keys.ESCAPE);
        settle();
        assertTrue(heard.isEmpty());
        assertEquals(0, stage.getRoot().getChildren().size);
        tap(find(confirm(), "Yes"));
        assertEquals(List.of("yes"), heard);
        assertEquals(0, stage.getRoot().getChildren().size);
    }

    @Test
    public void aDialogShownAgainHoldsTheFocusAndItsContentOnce() {
        Label outside = new Label("outside", skin);
        stage.addActor(outside);
        ConfirmDialog dialog = new ConfirmDialog(skin, "Quit", "Quit the game?", "Yes", "No", () -> heard.add("yes"));
        // After each show an outside label tries to take keyboard and scroll focus, and the dialog
        // must still hold both.
        for (int show = 0; show < 2; show++) {
            dialog.showCentered(stage);
            settle();
            stage.setKeyboardFocus(outside);
            stage.setScrollFocus(outside);
            assertEquals(dialog, stage.getKeyboardFocus());
            assertEquals(dialog, stage.getScrollFocus());
            tap(find(dialog, "No"));
        }
        dialog.showCentered(stage);
        settle();
        // After three shows the dialog must still have two cells, so showing it again does not add
        // its content a second time.
        assertEquals(2, dialog.getCells().size);
        tap(find(dialog, "Yes"));
        assertEquals(List.of("yes"), heard);
    }

    @Test
    public void messageDialogReportsEveryWayOfClosing() {
        MessageDialog dialog = new MessageDialog(skin, "Premium", "Thanks", "Close", () -> heard.add("closed"));
        dialog.showCentered(stage);
        settle();
        tap(find(dialog, "Close"));
        // A second dialog closed with the BACK key runs its own callback, and after both closes
        // the list holds both words in order; the closed dialog has left the stage.
        dialog = new MessageDialog(skin, "Premium", "Thanks", "Close", () -> heard.add("back"));
        dialog.showCentered(stage);
        settle();
        stage.keyUp(Input.Keys.BACK);
        settle();
        assertEquals(List.of("closed", "back"), heard);
        assertNull(dialog.getStage());
    }

    @Test
    public void calendarOffersDaysUpToTodayAndMonthsBetweenTheLimits() {
        // The month of 20180515 is shown, with minDate and today overridden: days 3 and 20 reach
        // onChoose, and 21, after today, does not.
        CotdStats.CotdRecord month = CotdStats.buildMonth(20180515);
        month.minDate = 20180501;
        month.today = 20180520;
        CalendarGrid grid = new CalendarGrid(skin);
        grid.setSize(420, 475);
        grid.setup(month, null, new CalendarGrid.CalendarGridListener() {
            @Override
            public void onMonthChange(int months) {
                heard.add("month" + months);
            }

            @Override
            public void onChoose(int day) {
                heard.add("day" + day);
            }
        });
        stage.addActor(grid);
        grid.validate();
        tap(find(grid, "3"));
        tap(find(grid, "20"));
        tap(find(grid, "21"));
        tap(find(grid, "<"));
        // Neither arrow fires, because 201805 is both the earliest month allowed and the month of
        // today.
        tap(find(grid, ">"));
        assertEquals(List.of("day3", "day20"), heard);

        // With April shown, March allowed and today in May, both arrows report a move, -1 and then
        // 1.
        month = CotdStats.buildMonth(20180415);
        month.minDate = 20180301;
        month.today = 20180520;
        grid.setup(month, null, new CalendarGrid.CalendarGridListener() {
            @Override
            public void onMonthChange(int months) {
                heard.add("month" + months);
            }

            @Override
            public void onChoose(int day) {
                heard.add("day" + day);
            }
        });
        grid.validate();
        tap(find(grid, "<"));
        tap(find(grid, ">"));
        assertEquals(List.of("day3", "day20", "month-1", "month1"), heard);
        assertFalse(heard.contains("day21"));
    }
}

/*
 * Rebuilds the whole month from a CotdRecord on every setup call. The result is a table of seven
 * equal columns, with rows for the title bar, the weekday names, six weeks and an empty footer.
 * Dates are compared as ints: a day's key is the month key times 100 plus the day, and a month key
 * is found by dividing by 100. Taps go out through CalendarGridListener. The grid never changes
 * the month or the chosen day by itself, so the caller has to call setup again with new data.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.calendar.CotdStats;

/**
 * The month of the daily challenges: the month title between arrows that change the month, the
 * weekday names, and six week rows of days. Days from minDate to today can be tapped; finished
 * days are green, started ones orange, the chosen day is framed and today's number is red.
 * The lowest 1.25 of 9.5 height units stay empty for the screen's play button.
 */
public class CalendarGrid extends Table {
    /**
     * Shared and public: the fill of unmarked days. Changing it affects grids built afterwards.
     */
    public static Color backgroundColor = new Color(0xf2f2f2ff);
    public static Color buttonTextColor = Color.WHITE;

    /**
     * Colours are stored as RGBA8888 ints and turned into Color objects with new Color(int).
     */
    private static final int TEXT = 0x303030ff;
    private static final int DISABLED = 0xb0b0b0ff;
    private static final int TODAY = 0xcc0000ff;
    private static final int DONE = 0x8ae234ff;
    private static final int STARTED = 0xfcaf3eff;
    private static final int CHOSEN = 0x3465a4ff;

    public interface CalendarGridListener {
        /** The month moves by the given number of months (-1 or 1). */
        void onMonthChange(int months);

        /** A day of the shown month was tapped. */
        void onChoose(int day);
    }

    public CalendarGrid(Skin skin) {
        super(skin);
    }

    public void setup(CotdStats.CotdRecord data, TextureAtlas atlas, final CalendarGridListener listener) {
        clearChildren();
        top();
        // Title 1.25 plus names 1 plus six weeks plus footer 1.25 make 9.5 units, so a
        // 950-pixel-high grid has 100-pixel rows. The table must already be sized when setup runs.
        float unit = getHeight() / 9.5f;
        float cellWidth = getWidth() / 7;
        int month = data.dateKey / 100;

        // The back arrow works only while the shown month is after minDate's month, and the
        // forward arrow only while it is before today's month.
        add(arrow("<", month > data.minDate / 100, -1, listener)).size(cellWidth, unit * 1.25f);
        Label title = new Label(data.title, getSkin(), "label_small");
        title.setColor(new Color(TEXT));
        title.setAlignment(Align.center);
        add(title).colspan(5).size(cellWidth * 5, unit * 1.25f);
        add(arrow(">", month < data.today / 100, 1, listener)).size(cellWidth, unit * 1.25f);
        row();
        for (int col = 0; col < 7; col++) {
            Label name = new Label(data.dayLabels[col], getSkin(), "label_tiny");
            name.setColor(new Color(DISABLED));
            name.setAlignment(Align.center);
            add(name).size(cellWidth, unit);
        }
        for (int week = 0; week < 6; week++) {
            row();
            for (int col = 0; col < 7; col++) {
                // grid is indexed by column first, then by week. A 0 marks a cell outside the
                // month; it is left blank but keeps its size so the columns stay aligned.
                int day = data.grid[col][week];
                if (day == 0) {
                    add().size(cellWidth, unit);
                    continue;
                }
                add(dayCell(data, day, month * 100 + day, listener)).size(cellWidth, unit);
            }
        }
        row();
        add().colspan(7).height(unit * 1.25f);
    }

    private Label arrow(String text, boolean enabled, final int months, final CalendarGridListener listener) {
        Label label = new Label(text, getSkin(), "label_small");
        label.setAlignment(Align.center);
        label.setColor(new Color(enabled ? TEXT : DISABLED));
        if (enabled) {
            label.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.onMonthChange(months);
                }
            });
        }
        return label;
    }

    private Table dayCell(CotdStats.CotdRecord data, final int day, int key, final CalendarGridListener listener) {
        // Only days from minDate to today, inclusive, take taps. Days outside that range keep
        // their colour marks but get grey numbers.
        boolean enabled = key >= data.minDate && key <= data.today;
        // dayMarks is indexed by day of month: 1 means finished, 2 means started, and any other
        // value gives the plain background.
        int mark = data.dayMarks[day];
        Table inner = new Table(getSkin());
        inner.setBackground(ActorFactory.createDrawable(mark == 1 ? DONE : mark == 2 ? STARTED : Color.rgba8888(backgroundColor)));
        Label number = new Label(String.valueOf(day), getSkin(), "label_small");
        // Today's red takes precedence over both the normal and the grey colour.
        number.setColor(new Color(key == data.today ? TODAY : enabled ? TEXT : DISABLED));
        inner.add(number).expand().center();

        Table cell = new Table(getSkin());
        if (key == data.dateKey)
            cell.setBackground(ActorFactory.createDrawable(CHOSEN));
        // The 3-pixel pad lets the outer cell's CHOSEN background show as a frame around the
        // chosen day; for other days nothing shows there.
        cell.add(inner).expand().fill().pad(3);
        if (enabled) {
            // A Table passes touches only to its children by default, so this makes the whole cell
            // take the tap.
            cell.setTouchable(Touchable.enabled);
            cell.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.onChoose(day);
                }
            });
        }
        return cell;
    }
}

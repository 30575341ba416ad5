/*
 * Lays out one month as a grid of weekday columns and week rows for display. buildMonth splits the
 * date key and asks a GregorianCalendar in the default locale which weekday starts the week. It
 * then walks days 1 to the month's length, placing each day in a column picked by the matching
 * order table and moving to a new row after the week's last weekday. Along the way it fills the
 * title and the short weekday labels, and weekCount later reads back how many rows hold days.
 */
package app.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.common.util.StringUtils;

public class CotdStats {

    /**
     * Each table maps Calendar.DAY_OF_WEEK minus one (0 for Sunday through 6 for Saturday) to a
     * grid column; in mondayFirstOrder, Monday lands in column 0 and Sunday in column 6.
     */
    private static int[] sundayFirstOrder = { 0, 1, 2, 3, 4, 5, 6 };
    private static int[] mondayFirstOrder = { 6, 0, 1, 2, 3, 4, 5 };
    private static int[] saturdayFirstOrder = { 1, 2, 3, 4, 5, 6, 0 };

    public static class CotdRecord {
        public int dateKey;
        public int daysInMonth;
        public String title;
        public String[] dayLabels;
        /**
         * Indexed as [column][week]: 7 weekday columns by up to 6 rows, with 0 marking an empty
         * cell.
         */
        public int[][] grid;
        public int selectedDay;
        public int todayDay;
        public int[] dayMarks;
        public int minDate;
        public int today;

        public CotdRecord() {
            dateKey = 0;
            daysInMonth = 0;
            title = "";
            dayLabels = new String[] { "", "", "", "", "", "", "" };
            grid = new int[7][6];
            selectedDay = 0;
            todayDay = 0;
            dayMarks = new int[32];
        }

        /**
         * Row 0 always counts. A later row counts only if its column 0 holds a day, because every
         * row after the first starts in column 0. A grid from buildMonth gives 4 to 6.
         */
        public int weekCount() {
            int i = 1;
            while (i < 6 && this.grid[0][i] != 0) {
                i++;
            }
            return i;
        }
    }

    public static CotdRecord buildMonth(int dateKey) {
        if (dateKey == 0) {
            return null;
        }

        Board.CotdDate date = Board.toDateParts(dateKey);
        int day;
        int lastDayOfWeek;
        int week;
        int dayOfWeek;
        int[] weekdayOrder;

        // date.month is one-based, so it is lowered for the calendar, which starts on day 1 of
        // that month.
        GregorianCalendar cal = new GregorianCalendar(date.year, date.month - 1, 1);
        CotdRecord out = new CotdRecord();

        // lastDayOfWeek is the weekday that closes a grid row for the locale's week start
        int firstDayOfWeek = cal.getFirstDayOfWeek();
        if (firstDayOfWeek == Calendar.MONDAY) {
            weekdayOrder = mondayFirstOrder;
            lastDayOfWeek = Calendar.SUNDAY;
        } else if (firstDayOfWeek == Calendar.SATURDAY) {
            weekdayOrder = saturdayFirstOrder;
            lastDayOfWeek = Calendar.FRIDAY;
        } else {
            weekdayOrder = sundayFirstOrder;
            lastDayOfWeek = Calendar.SATURDAY;
            // Any other week start is laid out Sunday-first, and firstDayOfWeek is overwritten so
            // the row reset in the loop matches that layout.
            firstDayOfWeek = Calendar.SUNDAY;
        }

        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The month length and the starting weekday are read before the loop, so moving cal to
        // other days for labels does not disturb them.
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        week = 0;
        out.dateKey = dateKey;
        out.daysInMonth = daysInMonth;

        Locale locale = Locale.getDefault();
        String monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
        out.title = StringUtils.capitalize(monthName) + " " + date.year;

        for (day = 1; day <= daysInMonth; day++) {
            // For example, a month starting on a Wednesday in a Monday-first locale has dayOfWeek
            // 4, which maps to column 2 of row 0.
            int col = weekdayOrder[dayOfWeek - 1];
            // Each label comes from the first day landing in its column; every month has at least
            // 28 days, so all seven labels get filled.
            if (StringUtils.isEmpty(out.dayLabels[col])) {
                cal.set(Calendar.DAY_OF_MONTH, day);
                out.dayLabels[col] = StringUtils.capitalize(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
            }
            out.grid[col][week] = day;
            // After the row's last weekday, a new row starts at the week's first weekday;
            // otherwise the weekday steps forward, wrapping Saturday (7) to Sunday (1). A 31-day
            // month starting in the last column fills rows 0 to 5, the most the grid holds.
            if (dayOfWeek == lastDayOfWeek) {
                week++;
                dayOfWeek = firstDayOfWeek;
            } else if (++dayOfWeek > Calendar.SATURDAY) {
                dayOfWeek = Calendar.SUNDAY;
            }
        }
        return out;
    }

}

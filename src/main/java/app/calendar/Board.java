/*
 * Converts between integer date keys of the form yyyymmdd, time keys of the form hhmmss and
 * calendar fields, and renders them as display text. Keys are split with division and remainder
 * into DateTime, whose month is zero-based, or CotdDate, whose month is one-based; encodeDateTime
 * adds one back, while encodeDateParts and encodeDate use the month as given. Date arithmetic and
 * formatting go through GregorianCalendar and SimpleDateFormat with the default time zone and
 * locale. relativeTime combines today(), currentTimeKey(), timeToSeconds and the formatters to
 * pick a readable phrase. A date key of 0 means no date and yields 0, null or an empty string,
 * except in toDateParts, where it means today.
 */
package app.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.common.util.StringUtils;

public class Board {

    /**
     * The month is one-based and is lowered for GregorianCalendar; for example, (2024, 2) gives
     * 29.
     */
    public static int daysInMonth(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Expects DateTime's zero-based month, so year 2024, month 2, day 5 encodes as 20240305.
     */
    public static int encodeDateTime(DateTime value) {
        return (value.year * 10000) + ((value.month + 1) * 100) + value.day;
    }

    /**
     * Unlike encodeDateTime, the month is taken as already one-based. A null date encodes as 0,
     * the same value that means no date elsewhere.
     */
    public static int encodeDateParts(CotdDate date) {
        if (date == null) {
            return 0;
        }
        return (date.year * 10000) + (date.month * 100) + date.day;
    }

    /**
     * Mutable holder of date and time fields whose month follows Calendar's zero-based numbering.
     * Fields are stored as given, without range checks.
     */
    public static class DateTime {

        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;

        public DateTime(int zone) {
        }

        private void reset() {
            this.year = 0;
            this.month = 0;
            this.day = 0;
            this.hour = 0;
            this.minute = 0;
            this.second = 0;
        }

        /**
         * Arguments come in day, month, year order. The time fields are zeroed first, so a
         * DateTime built this way encodes midnight.
         */
        public void setDate(int day, int month, int year) {
            reset();
            this.day = day;
            this.month = month;
            this.year = year;
        }

        public void setLenient(boolean value) {
        }

        /**
         * All six fields come from one Calendar instance, so they describe the same instant in the
         * default time zone. The month stays zero-based.
         */
        public void setNow() {
            reset();
            Calendar cal = Calendar.getInstance();
            this.year = cal.get(Calendar.YEAR);
            this.month = cal.get(Calendar.MONTH);
            this.day = cal.get(Calendar.DAY_OF_MONTH);
            this.hour = cal.get(Calendar.HOUR_OF_DAY);
            this.minute = cal.get(Calendar.MINUTE);
            this.second = cal.get(Calendar.SECOND);
        }

        public static int defaultZone() {
            return 0;
        }
    }

    // Parses a yyyymmdd key; the resulting month is zero-based
    public static DateTime toDateTime(int value) {
        // 0 is the no-date key and yields null, which addToDate and the format methods turn into 0
        // or an empty string.
        if (value == 0) {
            return null;
        }

        try {
            // For example, 20240305 yields year 2024, month 2, day 5 and zero time fields.
            int day = value % 100;
            int month = (value / 100) % 100;
            int year = value / 10000;

            DateTime out = new DateTime(DateTime.defaultZone());
            out.setDate(day, month - 1, year);
            out.setLenient(false);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public static class CotdDate {
        public int year;
        public int month;
        public int day;
    }

    /**
     * Same as toDateParts(0): today's date with a one-based month.
     */
    public static CotdDate currentDateParts() {
        return toDateParts(0);
    }

    // Splits a yyyymmdd key; 0 stands for today
    public static CotdDate toDateParts(int value) {
        if (value == 0) {
            value = today();
        }

        // The month is left one-based here, unlike in toDateTime; 20240305 gives year 2024, month
        // 3, day 5.
        CotdDate out = new CotdDate();
        out.day = value % 100;
        out.month = (value / 100) % 100;
        out.year = value / 10000;
        return out;
    }

    /**
     * Builds a yymm key from the last two digits of the year: 20240305 gives 2403.
     */
    public static int toMonthKey(int value) {
        if (value == 0) {
            return 0;
        }
        int month = (value / 100) % 100;
        int year = (value / 10000) % 100;
        return (year * 100) + month;
    }

    /**
     * Applies days, then months, then years, each with Calendar.add, which carries overflow into
     * larger fields and clamps the day when the target month is shorter. For example, 20240131
     * plus one month gives 20240229, and 20240229 plus one year gives 20250228. The no-date key
     * returns 0.
     */
    public static int addToDate(int value, int days, int months, int years) {
        DateTime date = toDateTime(value);
        if (date == null) {
            return 0;
        }

        // date.month is already zero-based, which is what this constructor takes.
        Calendar cal = new GregorianCalendar(date.year, date.month, date.day);
        if (days != 0) {
            cal.add(Calendar.DAY_OF_MONTH, days);
        }
        if (months != 0) {
            cal.add(Calendar.MONTH, months);
        }
        if (years != 0) {
            cal.add(Calendar.YEAR, years);
        }

        DateTime out = new DateTime(DateTime.defaultZone());
        // Calendar's month is zero-based, matching what encodeDateTime expects.
        out.setDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        out.setLenient(false);
        return encodeDateTime(out);
    }

    /**
     * The four format methods share one path: split the key, rebuild a yyyy-MM-dd string with the
     * month made one-based again, parse it, and reformat it in the default locale. Here 20240305
     * gives weekday, day and short month, such as "Tuesday, 5 Mar" in an English locale.
     */
    public static String formatWeekdayDate(int value) {
        Date date;

        DateTime dt = toDateTime(value);
        if (dt == null) {
            return "";
        }

        // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13 rolls
        // into the next year rather than failing. A parse failure yields an empty string.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = input.parse(StringUtils.format("%04d-%02d-%02d", dt.year, dt.month + 1, dt.day));
        } catch (Exception e) {
            return "";
        }
        return new SimpleDateFormat("EEEE, d MMM").format(date);
    }

    /**
     * 20240305 gives "5 Mar 2024" in an English locale.
     */
    public static String formatLongDate(int value) {
        Date date;

        DateTime dt = toDateTime(value);
        if (dt == null) {
            return "";
        }

        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = input.parse(StringUtils.format("%04d-%02d-%02d", dt.year, dt.month + 1, dt.day));
        } catch (Exception e) {
            return "";
        }
        return new SimpleDateFormat("d MMM yyyy").format(date);
    }

    /**
     * 20240305 gives "5 Mar" in an English locale.
     */
    public static String formatShortDate(int value) {
        Date date;

        DateTime dt = toDateTime(value);
        if (dt == null) {
            return "";
        }

        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = input.parse(StringUtils.format("%04d-%02d-%02d", dt.year, dt.month + 1, dt.day));
        } catch (Exception e) {
            return "";
        }
        return new SimpleDateFormat("d MMM").format(date);
    }

    /**
     * 20240305 gives "Mar 24"; the day is parsed but not shown.
     */
    public static String formatMonthYear(int value) {
        Date date;

        DateTime dt = toDateTime(value);
        if (dt == null) {
            return "";
        }

        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = input.parse(StringUtils.format("%04d-%02d-%02d", dt.year, dt.month + 1, dt.day));
        } catch (Exception e) {
            return "";
        }
        return new SimpleDateFormat("MMM yy").format(date);
    }

    /**
     * Current date in the default time zone, such as 20240305; setNow supplies a zero-based month
     * and encodeDateTime adds one.
     */
    public static int today() {
        DateTime now = new DateTime(DateTime.defaultZone());
        now.setNow();
        return encodeDateTime(now);
    }

    /**
     * Picks a phrase from how far dateKey (yyyymmdd) and timeKey (hhmmss) lie before now. Anything
     * in the future counts as just now. On the same day, under 10 seconds is just now, under 120
     * seconds is one minute ago, and anything older is today with HH:mm. For earlier days, another
     * year gives the long date, another month gives the weekday date, the previous day of the same
     * month gives yesterday with HH:mm, and anything else gives the weekday date. Only "es" and
     * "ES" select Spanish, and language must not be null.
     */
    public static String relativeTime(int dateKey, int timeKey, String language) {
        boolean isSpanish;
        CotdDate today;
        int todayKey;
        int nowSec;
        int daysDiff;
        String suffix;
        int nowTimeKey;

        isSpanish = language.equals("es") || language.equals("ES");
        todayKey = today();
        nowTimeKey = currentTimeKey();

        // Both keys pack fixed-width digits, so numeric order is time order: 20240305 > 20240304
        // and 93000 > 85959.
        if ((dateKey > todayKey) || ((dateKey == todayKey) && (timeKey > nowTimeKey))) {
            return isSpanish ? "Ahora mismo" : "Just now";
        }
        if (dateKey == todayKey) {
            // Here nowSec holds the current time and daysDiff the given time, both in seconds
            // since midnight.
            nowSec = timeToSeconds(nowTimeKey);
            daysDiff = timeToSeconds(timeKey);
            // For example, with now at 14:30:00 (52200) and the given time at 14:29:05 (52145), 55
            // seconds have passed, so the result is one minute ago.
            if ((nowSec - daysDiff) < 10) {
                return isSpanish ? "Ahora mismo" : "Just now";
            }
            if ((nowSec - daysDiff) < 120) {
                return isSpanish ? "Hace un minuto" : "One minute ago";
            }
            suffix = formatTime(timeKey);
            return (isSpanish ? "Hoy a las " : "Today, ") + suffix;
        }
        today = toDateParts(todayKey);
        CotdDate d1 = toDateParts(dateKey);
        // A previous day across a month or year boundary lands in these branches, so it is never
        // shown as yesterday.
        if (today.year != d1.year) {
            return formatLongDate(dateKey);
        }
        if (today.month != d1.month) {
            return formatWeekdayDate(dateKey);
        }
        // Year and month match here, so the day difference counts the days back.
        daysDiff = today.day - d1.day;
        if (daysDiff == 1) {
            suffix = formatTime(timeKey);
            return (isSpanish ? "Ayer a las " : "Yesterday, ") + suffix;
        }
        return formatWeekdayDate(dateKey);
    }

    /**
     * When units is not empty, its first three characters are the hour, minute and second labels,
     * so it needs at least three. It falls back to "hms" when StringUtils.isEmpty reports it
     * empty.
     */
    public static String formatDuration(int seconds, String units) {
        String label_h;
        String label_m;
        String label_s;
        int hours;
        int minutes;
        int secs;
        String result;

        if (seconds <= 0) {
            return "0";
        }
        if (StringUtils.isEmpty(units)) {
            units = "hms";
        }
        // hours, minutes and secs pair with the first, second and third unit letters. E.g. 3725
        // gives "1h 2m", 125 gives "2m 5s", 45 gives "45s".
        secs = seconds % 60;
        minutes = (seconds / 60) % 60;
        hours = seconds / 3600;
        label_h = "" + units.charAt(0);
        label_m = "" + units.charAt(1);
        label_s = "" + units.charAt(2);

        // At most two units are shown, and seconds are dropped whenever there are hours: 3601
        // gives "1h" and 7260 gives "2h 1m".
        if (hours > 0) {
            if (minutes == 0) {
                result = "" + hours + label_h;
            } else {
                result = "" + hours + label_h + " " + minutes + label_m;
            }
        } else if (minutes > 0) {
            if (secs == 0) {
                result = "" + minutes + label_m;
            } else {
                result = "" + minutes + label_m + " " + secs + label_s;
            }
        } else {
            result = "" + secs + label_s;
        }
        return result;
    }

    /**
     * Drops the seconds: 93015 gives hour 9 and minute 30, formatted as "09:30". A key of 0, which
     * is also midnight, returns null.
     */
    public static String formatTime(int hhmmss) {
        int hh;
        int mm;
        String out;

        if (hhmmss == 0) {
            return null;
        }
        try {
            mm = (hhmmss / 100) % 100;
            hh = hhmmss / 10000;
            out = StringUtils.formatString("%02d:%02d", hh, mm);
        } catch (Exception e) {
            return null;
        }
        return out;
    }

    /**
     * Subtracts the seconds elapsed today from 86400, so 23:59:59 returns 1 and 00:00:00 returns
     * 86400.
     */
    public static int secondsUntilMidnight() {
        DateTime now = new DateTime(DateTime.defaultZone());
        now.setNow();
        return (60 * 60 * 24) - ((now.hour * 60 * 60) + (now.minute * 60) + now.second);
    }

    /**
     * 13045 (01:30:45) gives 3600 + 1800 + 45 = 5445; 0 returns 0, which equals midnight anyway.
     */
    public static int timeToSeconds(int value) {
        int mm, ss, hh;

        if (value == 0) {
            return 0;
        }
        try {
            ss = value % 100;
            mm = (value / 100) % 100;
            hh = value / 10000;
        } catch (Exception e) {
            return 0;
        }
        return (hh * 3600) + (mm * 60) + ss;
    }

    /**
     * Packs the current time as hhmmss, so 9:05:07 gives 90507, with no leading zero since the
     * result is an int.
     */
    public static int currentTimeKey() {
        DateTime now = new DateTime(DateTime.defaultZone());
        now.setNow();
        return (now.hour * 10000) + (now.minute * 100) + now.second;
    }

    /**
     * The month is used with no shift, so a one-based month gives the same key as encodeDateParts:
     * (2024, 3, 5) gives 20240305.
     */
    public static int encodeDate(int year, int month, int day) {
        return day + (month * 100) + (year * 10000);
    }

}

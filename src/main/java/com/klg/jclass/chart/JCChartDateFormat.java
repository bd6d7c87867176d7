package com.klg.jclass.chart;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Calendar arithmetic and formatting for time axes. Formats are SimpleDateFormat patterns.
 */
public class JCChartDateFormat implements Serializable {

    /**
     * Time units are milliseconds, as addToUnit adds unit * count directly below a day.
     */
    static final long SEC = JCAxis.SECONDS, MIN = JCAxis.MINUTES, HOUR = JCAxis.HOURS, DAY = JCAxis.DAYS, WEEK = JCAxis.WEEKS;
    static final long MONTH = JCAxis.MONTHS, YEAR = JCAxis.YEARS;

    /** increments that labels may step by, ascending */
    private static final long[] INCS = {1, 2, 5, 10, 20, 50, 100, 200, 500,
        SEC, 2 * SEC, 5 * SEC, 10 * SEC, 15 * SEC, 30 * SEC, MIN, 2 * MIN, 5 * MIN, 10 * MIN, 15 * MIN, 30 * MIN,
        HOUR, 2 * HOUR, 3 * HOUR, 6 * HOUR, 12 * HOUR, DAY, 2 * DAY, WEEK, 2 * WEEK,
        MONTH, 2 * MONTH, 3 * MONTH, 6 * MONTH, YEAR, 2 * YEAR, 5 * YEAR, 10 * YEAR, 20 * YEAR, 50 * YEAR,
        100 * YEAR, 200 * YEAR, 500 * YEAR, 1000 * YEAR};

    /** the zone labels are counted and shown in (null: the default zone) */
    protected TimeZone timeZone;

    /** Sets the zone labels are counted and shown in (null: the default zone). */
    public void setTimeZone(TimeZone tz) { timeZone = tz; }

    /**
     * Each call makes a new calendar, so no calendar state is shared between calls.
     */
    private Calendar calendar() {
        return timeZone == null ? new GregorianCalendar() : new GregorianCalendar(timeZone);
    }

    /**
     * Adds count units to d in place: years or months through the calendar for units of a year
     * or a month (31 days) and more, days for units of a day and more, else milliseconds.
     */
    public void addToUnit(Date d, long unit, int count) {
        // Below a day the unit is a fixed count of milliseconds. From a day up, the calendar adds
        // days, months or years, so month lengths and daylight-saving shifts are respected.
        if (unit < DAY) {
            // count is an int, but the product is a long.
            d.setTime(d.getTime() + unit * count);
            return;
        }
        Calendar c = calendar();
        c.setTime(d);
        c.add(unit >= YEAR ? Calendar.YEAR : (unit >= MONTH ? Calendar.MONTH : Calendar.DAY_OF_MONTH), count);
        d.setTime(c.getTimeInMillis());
    }

    /** Returns the earliest time supported: 1 January 1. */
    public static Date getMinTime() {
        // This is local midnight of 1 January, year 1, in the default zone.
        return new GregorianCalendar(1, Calendar.JANUARY, 1).getTime();
    }

    /** Returns the latest time supported: 31 December 9999. */
    public static Date getMaxTime() {
        // This is midnight at the start of 31 December 9999, not its end.
        return new GregorianCalendar(9999, Calendar.DECEMBER, 31).getTime();
    }

    /**
     * Returns a format that suits labels over a span of spanMs milliseconds.
     */
    public static String getDefaultTimeFormat(double spanMs) {
        // Each bound is inclusive: a span of 90 seconds gives "HH:mm:ss", and a span of 3 days
        // gives "MMM d".
        if (spanMs <= 2 * MIN) return "HH:mm:ss";
        if (spanMs <= 2 * DAY) return "HH:mm";
        if (spanMs <= 62 * DAY) return "MMM d";
        if (spanMs <= 3 * YEAR) return "MMM yyyy";
        return "yyyy";
    }

    /**
     * Returns the unit an increment is counted in: the largest of a second, minute, hour, day,
     * week, month (31 days) and year that is not above inc (1 below a second).
     */
    public static long timeIncUnits(long inc) {
        // Units are checked largest first; an inc below a second returns 1.
        long[] units = {YEAR, MONTH, WEEK, DAY, HOUR, MIN, SEC};
        for (int i = 0; i < units.length; i++)
            if (inc >= units[i]) return units[i];
        return 1;
    }

    /**
     * Returns the smallest calendar-friendly increment of at least twice half, and never below
     * the smallest unit the format shows.
     */
    public long niceInc(long half, String format) {
        // Quoted literal text is removed so its letters don't count as fields. A null format
        // leaves only the year.
        String f = format == null ? "" : format.replaceAll("'[^']*'", "");
        String[] fields = {"S", "s", "m", "HhkK", "dED", "M"};
        long[] units = {1, SEC, MIN, HOUR, DAY, MONTH};
        long least = YEAR;
        // Scanning from months down leaves least at the smallest unit present: "MMM d" gives a
        // day, and "HH:mm" gives a minute.
        for (int i = fields.length - 1; i >= 0; i--)
            for (int j = 0; j < fields[i].length(); j++)
                if (f.indexOf(fields[i].charAt(j)) >= 0) least = units[i];
        // For example, a half of 40 seconds with "HH:mm" wants 80 seconds and gets 2 minutes.
        long want = Math.max(2 * half, least);
        // INCS must stay ascending, because the first entry at or above want is taken.
        for (int i = 0; i < INCS.length; i++)
            if (INCS[i] >= want) return INCS[i];
        // A want beyond the table gets its largest entry.
        return INCS[INCS.length - 1];
    }

    /**
     * Moves d in place to the increment boundary at or before it (at or after it when up): a
     * multiple of inc after local midnight below a day, midnight for days, the start of the week,
     * the first of the month, or 1 January.
     */
    public void roundTime(Date d, long inc, boolean up) {
        long unit = timeIncUnits(inc);
        Calendar c = calendar();
        c.setTime(d);
        // Month and year units start on day 1; January is set below for years.
        if (unit >= MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
        else if (unit == WEEK) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
            // If the week start lands after d, the calendar steps back a week. The time of day
            // still matches d here, so a d on the first day of the week stays in its own week.
            if (c.getTime().after(d)) c.add(Calendar.DAY_OF_MONTH, -7);
        }
        if (unit >= YEAR) c.set(Calendar.MONTH, Calendar.JANUARY);
        // Zeroing the time last gives the start of the day, week, month or year reached above.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long t = c.getTimeInMillis();
        if (unit < DAY) {
            long m = d.getTime() - t;
            // Below a day, multiples of inc count from local midnight. An inc of 15 minutes takes
            // 10:37 to 10:30, or to 10:45 when up.
            t += (m / inc) * inc;
            if (up && t < d.getTime()) t += inc;
        } else if (up && t < d.getTime()) {
            c.add(unit >= YEAR ? Calendar.YEAR : (unit >= MONTH ? Calendar.MONTH : (unit == WEEK ? Calendar.WEEK_OF_YEAR : Calendar.DAY_OF_MONTH)), 1);
            t = c.getTimeInMillis();
        }
        d.setTime(t);
    }

    /** Returns d formatted with format. */
    public String timeLabel(String format, Date d) {
        // SimpleDateFormat throws on a null format.
        SimpleDateFormat f = new SimpleDateFormat(format);
        // Without a zone, the default zone is used for formatting.
        if (timeZone != null) f.setTimeZone(timeZone);
        return f.format(d);
    }

    /**
     * Returns the longest text the format gives over the months of a year (late in the day, so
     * that hours take two digits).
     */
    public String getLargestTimeLabel(String format) {
        String big = "";
        // The time 23:58:58 keeps hours, minutes and seconds at two digits.
        Calendar c = new GregorianCalendar(2000, Calendar.JANUARY, 26, 23, 58, 58);
        for (int m = 0; m < 12; m++) {
            // Seven consecutive days reach every weekday name.
            for (int day = 0; day < 7; day++) {
                String s = timeLabel(format, c.getTime());
                if (s.length() > big.length()) big = s;
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Moving to the 20th before adding a month keeps day numbers at two digits and each
            // date valid. January's run also reaches 1 February.
            c.set(Calendar.DAY_OF_MONTH, 20);
            c.add(Calendar.MONTH, 1);
        }
        return big;
    }
}

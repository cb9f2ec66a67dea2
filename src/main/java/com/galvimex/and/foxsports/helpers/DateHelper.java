/*
 * Formats a match Date as an English short weekday, an ordinal day of the month and a 12-hour
 * time, either on one line or split across two.
 */
package com.galvimex.and.foxsports.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper utilities to format match dates.
 */
public final class DateHelper {

    private static final String COMMA_SPACE = ", ";
    private static final String LINE_FEED = "\n";
    private static final String ST = "st";
    private static final String ND = "nd";
    private static final String RD = "rd";
    private static final String TH = "th";
    private static final String DATE_FORMAT_DAY = "EEE dd";
    private static final String DATE_FORMAT_HOUR = "hh':'mm a";
    /**
     * Formatters are fixed to the English locale, so day names and AM/PM do not change with the
     * device language; they use the default time zone.
     */
    private static final SimpleDateFormat DAY_FORMATTER = new SimpleDateFormat(DATE_FORMAT_DAY, Locale.ENGLISH);
    private static final SimpleDateFormat HOUR_FORMATTER = new SimpleDateFormat(DATE_FORMAT_HOUR, Locale.ENGLISH);

    public static String getFormattedMatchDate(Date date) {
        return getFormattedMatchDate(date, true);
    }

    /**
     * The day number comes from a Calendar in the default time zone, the same zone the formatters
     * use. With displayOnSingleLine false, the result reads "Fri 31st" on one line and "02:00 PM"
     * on the next.
     */
    public static String getFormattedMatchDate(Date date, boolean displayOnSingleLine) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        final String separator = displayOnSingleLine ? COMMA_SPACE : LINE_FEED;
        // e.g. "Fri 31st, 02:00 PM"
        return new StringBuilder()
                .append(DAY_FORMATTER.format(date)) // Fri 31
                .append(getDayOfMonthSuffix(cal.get(Calendar.DAY_OF_MONTH))) // append "st"
                .append(separator)
                .append(HOUR_FORMATTER.format(date))
                .toString();
    }

    private static String getDayOfMonthSuffix(final int n) {
        // 11, 12 and 13 are checked first because their last digit would otherwise select st, nd
        // or rd. For example, 12 gives th, 22 gives nd and 31 gives st.
        if (n >= 11 && n <= 13) {
            return TH;
        }
        switch (n % 10) {
            case 1: return ST;
            case 2: return ND;
            case 3: return RD;
            default: return TH;
        }
    }

    private DateHelper() {
        // prevent instantiation.
    }
}

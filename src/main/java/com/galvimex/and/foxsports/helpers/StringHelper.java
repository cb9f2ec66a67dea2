package com.galvimex.and.foxsports.helpers;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper for the texts built around dates.
 */
public final class StringHelper {

    private StringHelper() {
        // Prevent instantiation
    }

    /**
     * The English ordinal ending of the date's day of the month: "st" for the 1st, 21st and 31st,
     * "nd" for the 2nd and 22nd, "rd" for the 3rd and 23rd, "th" otherwise (11th, 12th, 13th too).
     *
     * @param upperCase true to get it in capitals, as "ST"
     */
    public static String getDayEndModifier(Date date, boolean upperCase) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String modifier;
        if (day >= 11 && day <= 13) {
            modifier = "th";
        } else if (day % 10 == 1) {
            modifier = "st";
        } else if (day % 10 == 2) {
            modifier = "nd";
        } else if (day % 10 == 3) {
            modifier = "rd";
        } else {
            modifier = "th";
        }
        return upperCase ? modifier.toUpperCase(Locale.ENGLISH) : modifier;
    }
}

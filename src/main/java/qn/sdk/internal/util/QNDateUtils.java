/*
 * Turns a birthday into a whole-year age, and a date into its yyyy-MM-dd text.
 */
package qn.sdk.internal.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of birth.
 */
public class QNDateUtils {
    /**
     * Whole years from birthday to today; negative for a birthday in the future.
     */
    public static int calcAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Any future birthday gives exactly -1, however far ahead it is.
        if (birth.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int months = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // The year difference drops by one until the birth month and day are reached. A later
        // birth month subtracts one, and so does the same month with today's day 14 against birth
        // day 15.
        if (months < 0 || months == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}

/*
 * Date helpers that format with the Simplified Chinese locale, count whole months or calendar days
 * between dates, shift the year in a date string, and parse or convert date strings strictly. Each
 * call builds its own SimpleDateFormat, so no formatter state is shared between threads.
 */
package app.common.dialog;

import com.blankj.utilcode.util.TimeUtils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final Locale chineseLocale = Locale.SIMPLIFIED_CHINESE;

    public static String getToday() {
        return formatDate(new Date(), "yyyyMMdd");
    }

    public static String getTimestamp() {
        return formatDate(new Date(), "yyyyMMddHHmmss");
    }

    public static String formatDate(Date date, String formatPattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat dateFormatter = new SimpleDateFormat(formatPattern, chineseLocale);
        return dateFormatter.format(date);
    }

    /**
     * Expects start to be the later date; if start is before end, it returns 0. Example: start two
     * years after end, with month index 2 against 4, gives fullYears 1 and (2+12-4)%12 = 10, so
     * 22.
     */
    public static int monthsBetween(Date start, Date end) {
        int result;
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.setTime(start);
        calendarEnd.setTime(end);
        if (calendarStart.getTimeInMillis() < calendarEnd.getTimeInMillis()) {
            return 0;
        }
        int yearDist = calendarStart.get(Calendar.YEAR) - calendarEnd.get(Calendar.YEAR);
        int monthDist = calendarStart.get(Calendar.MONTH) - calendarEnd.get(Calendar.MONTH);
        int dayDist = calendarStart.get(Calendar.DATE) - calendarEnd.get(Calendar.DATE);
        int fullYears = (monthDist < 0 || (monthDist == 0 && dayDist < 0)) ? yearDist - 1 : yearDist;
        result = fullYears * 12 + (calendarStart.get(Calendar.MONTH) + 12 - calendarEnd.get(Calendar.MONTH)) % 12;
        return result;
    }

    public static int daysBetween(Date early, Date late) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(early);
        // 修改为每天的0点
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(late);
        targetCal.set(Calendar.HOUR_OF_DAY, 0);
        targetCal.set(Calendar.MINUTE, 0);
        targetCal.set(Calendar.SECOND, 0);
        targetCal.set(Calendar.MILLISECOND, 0);

        // Both days are moved to midnight so the time of day does not count, and rounding absorbs
        // a 23- or 25-hour day from daylight saving. The result is negative when late is before
        // early.
        return (int) Math.round((targetCal.getTime().getTime() - calendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24));
    }

    /**
     * Treats the first four characters as the year and adds targetYear as an integer before
     * joining the rest, e.g. "1000ab" with 5 gives "1005ab".
     */
    public static String shiftYear(String dateStr, int targetYear) {
        return Integer.parseInt(dateStr.substring(0, 4)) + targetYear + dateStr.substring(4);
    }

    /**
     * Returns "" for empty input or for text that does not parse strictly in sourcePattern, so an
     * out-of-range day is rejected and does not roll over.
     */
    public static String convertDateFormat(String dateStr, String sourcePattern, String targetPattern) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(sourcePattern, chineseLocale);
        sdf.setLenient(false);
        Date strictDate = TimeUtils.string2Date(dateStr, sdf);
        if (strictDate == null) {
            return "";
        }
        return new SimpleDateFormat(targetPattern, chineseLocale).format(strictDate);
    }

    /**
     * Non-lenient parsing, so out-of-range fields fail and do not roll into the next month.
     */
    public static boolean isValidDate(String dateStr, String pattern) {
        if (TextUtils.isEmpty(dateStr)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, chineseLocale);
        format.setLenient(false);
        try {
            format.parse(dateStr);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

}

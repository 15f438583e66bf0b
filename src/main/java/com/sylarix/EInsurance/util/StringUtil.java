package com.sylarix.EInsurance.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers for values read from the server's JSON and for display.
 */
public class StringUtil {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The value under key as a String; "" when obj is null, the key is missing, or the value is
     * JSON null or the text "null".
     */
    public static String getStringValue(JSONObject obj, String key) {
        // has() is true for a JSON null value, and optString would then give "null"; isNull rules
        // that case out first.
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        return getValue(obj.optString(key, ""));
    }

    /** Parses text as a JSON object. */
    public static JSONObject getJSON(String value) throws JSONException {
        return new JSONObject(value);
    }

    /** null and the text "null" become "", anything else is returned as it is. */
    public static String getValue(String value) {
        if (value == null || "null".equals(value)) {
            return "";
        }
        return value;
    }

    /**
     * The first length characters of str, or str itself when it is not longer; null gives "".
     */
    public static String getStartString(String str, int length) {
        if (str == null) {
            return "";
        }
        // A negative length gives ""; substring would throw on it.
        if (length < 0) {
            length = 0;
        }
        return str.length() > length ? str.substring(0, length) : str;
    }

    /**
     * A visit time ("yyyy-MM-dd HH:mm:ss") relative to now: "刚刚" within a minute, "n分钟前" within
     * an hour, "n小时前" earlier the same day, "昨天 HH:mm" for yesterday, "MM-dd HH:mm" earlier this
     * year and "yyyy-MM-dd" before that. Text that does not parse is returned unchanged; null gives "".
     */
    public static String curTime(String time) {
        if (time == null || "null".equals(time)) {
            return "";
        }
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA);
            // Non-lenient, so an impossible date such as 02-30 fails instead of rolling over into
            // March.
            format.setLenient(false);
            // Longer text, such as a time with fractional seconds, is cut to the pattern's 19
            // characters before parsing.
            date = format.parse(time.length() > DATE_TIME_PATTERN.length()
                    ? time.substring(0, DATE_TIME_PATTERN.length()) : time);
        } catch (ParseException e) {
            return time;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        long diff = now.getTimeInMillis() - then.getTimeInMillis();
        if (diff < 0) {
            // A time in the future (clock difference) is shown as a plain date and time.
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        // Whole minutes, truncated: 59 s gives 0 ("刚刚"), 125 s gives 2.
        long minutes = diff / (60 * 1000);
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        // From 60 minutes on within the same calendar day; 90 minutes ago gives "1小时前".
        if (isSameDay(now, then)) {
            return (minutes / 60) + "小时前";
        }
        // Yesterday by calendar day: 22:00 yesterday, seen at 00:30, gives "昨天 22:00", while 23:50
        // yesterday gives "40分钟前" above.
        Calendar yesterday = (Calendar) now.clone();
        // add() crosses the year boundary, so on 1 January this compares with 31 December of the
        // year before.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(yesterday, then)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Same year and same day of year, both in the default time zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

/*
 * Extends Date with parsing and Locale.CHINA formatting helpers. Instance methods read or
 * overwrite the held time through getTime and setTime, so one object changes in place. Static
 * helpers format timestamps, give local midnight, and compare a yyyyMMdd number with today's date
 * in the default time zone.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.log.KuwoLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Represents a DateTime entity
 */
public final class DateTime extends Date {

    public DateTime() {
    }

    /**
     * A string longer than ten characters, the length of a yyyy-MM-dd value, is parsed with a time
     * of day. If parsing fails, the object keeps the current time that the implicit Date()
     * constructor set.
     */
    public DateTime(String dateString) {
        String formatString = (dateString.length() > 10) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        parse(dateString, formatString);
    }

    /**
     * 根据时间戳生成时间格式
     *
     *            时间戳
     * @return 毫秒数为时间 0:00 表示
     */
    public static String formatTime(long timeStamp) {
        Date timeDate = new Date(timeStamp);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return timeFormat.format(timeDate);
    }

    /**
     * Local midnight of today in the default time zone. The millisecond field is cleared as well.
     */
    public static long todayStartMillis() {
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime().getTime();
    }

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1. The result is negative when date
     * is later than this instance.
     */
    public final long secondsSince(Date date) {
        return (getTime() - date.getTime()) / 1000 / 1;
    }

    public final DateTime addDuration(int count, int seconds) {
        // Moves this instance by count*seconds seconds, backward when negative, and returns this
        // for chaining. For example, addDuration(2, 60) adds 120000 ms.
        setTime(getTime() + count * seconds * 1000L);
        return this;
    }

    public final String toDefaultString() {
        return format2("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 生成MM月dd HH:mm 格式
     *
     *            时间戳
     * @return 3月5日 16:20
     */
    public static String formatDateTime(long timeStamp) {
        Date timeDate = new Date(timeStamp);
        SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        return timeFormat.format(timeDate);
    }

    public final String format2(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        return formatter.format(this);
    }

    /**
     * On success this object's time is overwritten. On failure the stack trace and input are
     * printed, false is returned, and the time is left unchanged.
     */
    public final boolean parse(String date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        Date parseDate;
        try {
            parseDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println(date);
            return false;
        }
        long millis = parseDate.getTime();
        setTime(millis);
        return true;
    }

    public static String formatNow(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar c = Calendar.getInstance();
        return sdf.format(c.getTime());
    }

    /*
     * 0 - 今天大于 1 - 等于 2 - 小于 -1 - Error
     */
    public static int compareWithToday(String param) {
        // Returns 0 when param is before today, 1 when it is today, 2 when it is after, and -1 for
        // an empty value, a non-numeric value or a value below 1. Comparing the numbers works
        // because yyyyMMdd digits sort the same way as the dates; param one day before today's
        // value gives 0.
        if (TextUtils.isEmpty(param)) {
            return -1;
        }

        int ret = -1;
        try {
            long d = Long.parseLong(param);
            long today = Long.parseLong(todayYyyymmdd());
            if (d >= 1) {
                if (today == d) {
                    ret = 1;
                } else if (today > d) {
                    ret = 0;
                } else {
                    ret = 2;
                }
            }
        } catch (Exception e) {
            KuwoLog.logThrowable("KwDate", e);
            ret = -1;
        }

        return ret;
    }

    /**
     * Gives eight digits in the default time zone, which compareWithToday parses as a long.
     */
    public static String todayYyyymmdd() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        return sdf.format(c.getTime());
    }
}

/*
 * Static helpers that format and parse dates with SimpleDateFormat, creating a new formatter in
 * each call. Two helpers build day lists for the current week or for seven days from a given date.
 * One gives a relative day label (今天, 昨天, 明天) or the day of month. Parsing helpers mostly print
 * the exception and fall back to the input or 0.
 */
package com.lorvovel.yizhou98.utils;

import android.text.TextUtils;

import com.lorvovel.yizhou98.entity.DayBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

//时间格式转换
public class DateUtil {

    public static final String DATE_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";

    /**
     * Formats the current moment in the device's default time zone.
     */
    public static String getDate(String format) {
        Date d1 = new Date();
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(format);
        return sdf.format(d1);
    }

    /**
     * Steps back as many days as today's DAY_OF_WEEK, then forward one day at a time. With Sunday
     * as 1, a Wednesday (4) goes back 4 days to the previous Saturday, so the seven entries run
     * Sunday to Saturday of the current week.
     */
    public static List<DayBean> getWeekData() {
        List<DayBean> list = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

        Calendar cal = Calendar.getInstance();
        int week = cal.get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < week; i++) {
            cal.add(cal.DAY_OF_MONTH, -1);
        }
        for (int i = 0; i < 7; i++) {
            cal.add(cal.DAY_OF_MONTH, +1);

            String date = sdf.format(cal.getTime());
            String day = getWeekDay(cal.get(cal.DAY_OF_WEEK), week, cal.get(cal.DAY_OF_MONTH));
            boolean istoday = false;
            // Weekday numbers are unique within one Sunday-to-Saturday span, so exactly one entry
            // is marked as today.
            if (cal.get(cal.DAY_OF_WEEK) == week) {
                istoday = true;
            }

            DayBean bean = new DayBean(date, day, istoday, cal.get(cal.DAY_OF_MONTH) + "");
            list.add(bean);

        }
        return list;
    }

    /**
     * Compares weekday numbers only; any day not adjacent to today keeps its day of month as the
     * label.
     */
    private static String getWeekDay(int d, int week, int day) {
        String res = "" + day;

        if (d == week + 1) {
            res = "明日";
        }
        if (d == week) {
            res = "今日";
        }
        if (d == week - 1) {
            res = "昨日";
        }

        return res;
    }

    //获取七天的日期,日期在越前面越靠前
    public static List<String> get7date(Date date) {
        // The first entry is formatted straight from date, and the next six come from adding days
        // on the calendar; sdf keeps the default time zone, while the GMT+8 zone affects only the
        // calendar's day arithmetic.
        List<String> date7 = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        calendar.setTimeZone(timeZone);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String s = sdf.format(date);
        date7.add(s);
        for (int j = 0; j < 6; ++j) {
            calendar.add(Calendar.DATE, 1);
            s = sdf.format(calendar.getTime());
            date7.add(s);
        }
        return date7;
    }

    /**
     * Compares day-of-year ("D") values. Across a year boundary, a date on day 365 of a non-leap
     * year (366 in a leap year) is 昨天 when today is day 1. Other cases, including same-year dates,
     * use the plain day difference, and anything unmatched falls back to the day of month.
     */
    public static String getDateToString(Date dateNow) {
        String dayStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        int yearA = Integer.valueOf(sdf.format(dateNow));
        sdf = new SimpleDateFormat("D");
        int dayA = Integer.valueOf(sdf.format(dateNow));
        Date dateB = new Date(System.currentTimeMillis());
        sdf = new SimpleDateFormat("yyyy");
        int yearB = Integer.valueOf(sdf.format(dateB));
        sdf = new SimpleDateFormat("D");
        int dayB = Integer.valueOf(sdf.format(dateB));
        if (yearB - yearA == 1) {
            if (dayB == 1) {
                boolean isNian;
                // Gregorian leap-year rule: divisible by 400, or by 4 but not by 100.
                if (yearA % 400 == 0) {
                    isNian = true;

                } else if (yearA % 4 == 0 && yearA % 100 != 0) {
                    isNian = true;

                } else {
                    isNian = false;
                }
                if (isNian) {
                    if (dayA == 366) dayStr = "昨天";
                } else {
                    if (dayA == 365) dayStr = "昨天";
                }
            }

        } else {
            if ((dayB - dayA) == 1) dayStr = "昨天";
            if ((dayB - dayA) == 0) dayStr = "今天";
            if ((dayB - dayA) == -1) dayStr = "明天";
        }

        if (TextUtils.isEmpty(dayStr)) {
            dayStr = dateNow.getDate() + "";
        }
        return dayStr;
    }

    public static Date stringToDate(String strTime) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The parse result is discarded; the returned value comes from java.sql.Date.valueOf,
            // which throws IllegalArgumentException for text not in yyyy-[m]m-[d]d form.
            formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return java.sql.Date.valueOf(strTime);
    }

    public static String formatTime(String time, String format) {
        // Null or empty input returns a fixed date string without parsing.
        if (TextUtils.isEmpty(time)) return "1970-01-01";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_YMDHMS);
        try {
            Date date = simpleDateFormat.parse(time);
            simpleDateFormat = new SimpleDateFormat(format);
            // If parsing fails, the original string is returned unchanged.
            time = simpleDateFormat.format(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String formatTime(long time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // More than 10 digits is taken as milliseconds, otherwise as seconds: a 10-digit value is
        // multiplied by 1000 first.
        if (String.valueOf(time).length() > 10) {
            return simpleDateFormat.format(new Date(time));
        } else {
            return simpleDateFormat.format(new Date(time * 1000));
        }
    }

    public static long formatTime2Millis(String time, String format) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            Date date = simpleDateFormat.parse(time);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure yields 0, the epoch.
            return 0;
        }
    }

    public static String formatTime(String time, String srcFormat, String dstFormat) {
        SimpleDateFormat dstSimpleDateFormat = new SimpleDateFormat(dstFormat);

        Date srcDate = null;
        try {
            SimpleDateFormat srcSimpleDateFormat = new SimpleDateFormat(srcFormat);
            srcDate = srcSimpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable input is returned as is, not in dstFormat.
            return time;
        }

        return dstSimpleDateFormat.format(srcDate);
    }
}

/*
 * Converts between epoch timestamps and fixed text patterns in the default time zone. Methods
 * documented as taking seconds multiply by 1000 before building a Timestamp, and the millisecond
 * ones pass the value straight through. For time2String and time2StringShort the int overload
 * takes seconds while the long or Long one takes milliseconds, so the argument type sets the unit.
 * string2Time and string2Calendar pick a pattern by input length and delegate to string2Date, and
 * time4List and time4Detail chain string2Time into a millisecond formatter.
 */
package com.taobao.myshop.util;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.DataFormatException;

/**
 * 日期/时间相关的实用类
 */
public class DateTimeUtil {

    /**
     * Shared formatter used only by getFileSavedDate; its pattern yields only digits and
     * underscores, so the result can go straight into a file name.
     */
    private static SimpleDateFormat fileDateFormatter = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss", Locale.CHINA);
    /**
     * 获取文件保存时间
     * @return 格式化的当前时间
     */
    public static String getFileSavedDate() {
        return fileDateFormatter.format(new Date());
    }

    /**
     * 将时间转换为日期格式
     *
     * @param date 时间戳(秒)
     * @return 格式化的日期
     */
    public static String date2String(Long date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The Long is unboxed before multiplying, so the product uses long arithmetic; a null
        // argument throws NullPointerException here.
        Timestamp now = new Timestamp(date * 1000);
        return df.format(now);
    }

    /**
     * 将时间转换为时间格式
     *
     * @param time 时间戳(秒)
     * @return 格式化的时间
     */
    public static String time2String(int time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Multiplying by 1000L widens to long first; with int arithmetic a seconds value such as
        // 1500000000 would overflow before reaching Timestamp.
        Timestamp now = new Timestamp(time * 1000L);
        return df.format(now);
    }

    /**
     * 将时间转换为时间格式
     *
     * @param time 时间戳(毫秒)
     * @return 格式化的时间
     */
    public static String time2String(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Timestamp now = new Timestamp(time);
        return df.format(now);
    }
    
    /**
     * 获取当前时间
     * @return 当前时间
     */
    public static String getNowString() {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        return df.format(now);
    }

    /**
     * 将时间转换为时间格式
     *
     * @param time 时间戳(秒)
     * @return 格式化的时间
     */
    public static String time2YearString(Long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Timestamp now = new Timestamp(time * 1000);
        return df.format(now);
    }

    /**
     * 将时间转换为短格式时间
     *
     * @param time 时间戳(秒)
     * @return 格式化的时间
     */
    public static String time2StringShort(int time) {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Timestamp now = new Timestamp(time * 1000L);
        return df.format(now);
    }
    
    /**
     * 将时间转换为短格式时间
     *
     * @param time 时间戳(毫秒)
     * @return 格式化的时间
     */
    public static String time2StringShort(Long time) {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Timestamp now = new Timestamp(time);
        return df.format(now);
    }

    /**
     * 将时间转换为中文格式时间
     *
     * @param time 时间戳(毫秒)
     * @return 格式化的时间
     */
    public static String time2StringChina(Long time) {
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        Timestamp now = new Timestamp(time);
        return df.format(now);
    }

    /**
     * 将时间转换为短格式日期
     *
     * @param time 时间戳(秒)
     * @return 格式化的日期
     */
    public static String day2StringShort(int time) {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd", Locale.CHINA);
        Timestamp now = new Timestamp(time * 1000L);
        return df.format(now);
    }

    /**
     * 将字符串时间转换为列表用的短格式时间
     *
     * @param strtime 字符串时间
     * @return 格式化的时间
     */
    public static String time4List(String strtime) {
        // string2Time returns a primitive long, which cannot narrow to the int overload, so Java
        // boxes it and picks time2StringShort(Long), the millisecond version; an unparsable string
        // gives 0 and formats the epoch instant.
        return DateTimeUtil.time2StringShort(DateTimeUtil.string2Time(strtime));
    }

    /**
     * 将字符串时间转换为详情用的中文格式时间
     *
     * @param strtime 字符串时间
     * @return 格式化的时间
     */
    public static String time4Detail(String strtime) {
        // Same chain as time4List with the Chinese month/day pattern; a parse failure likewise
        // formats the epoch instant instead of signalling an error.
        return DateTimeUtil.time2StringChina(DateTimeUtil.string2Time(strtime));
    }

    /**
     * 将字符串日期格式转换成时间戳
     *
     * @param stringTime 字符串日期
     * @return 时间戳(毫秒)，解析失败返回0
     */
    public static long string2Time(String stringTime) {
        // stringTime must be non-null, since length() runs before string2Date's null check. Length
        // 10 uses yyyy-MM-dd and 16 uses yyyy-MM-dd HH:mm; every other length, including 19 for a
        // full value with seconds, is tried with the seconds pattern.
        int strLength = stringTime.length();
        Date date;
        switch (strLength) {
            case 10:// yyyy-MM-dd
                date = string2Date(stringTime, "yyyy-MM-dd");
                break;
            case 16:
                date = string2Date(stringTime, "yyyy-MM-dd HH:mm");
                break;
            default:
                date = string2Date(stringTime, "yyyy-MM-dd HH:mm:ss");
                break;
        }
        if (date == null) {
            return 0;
        }
        return date.getTime();

    }

    /**
     * 字符串转成 Date 对象
     *
     * @param aDate    字符串日期
     * @param aFormat  日期格式
     * @return Date
     */
    private static Date string2Date(String aDate, String aFormat) {
        if (aDate == null) {
            return null;
        } else {
            Date date;
            // Parsing with a ParsePosition returns null on a mismatch instead of throwing, and it
            // stops at the end of the pattern, leaving trailing characters unread.
            ParsePosition pos = new ParsePosition(0);
            SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
            date = simpledateformat.parse(aDate, pos);

            return date;
        }
    }

    /**
     * 将字符串日期格式转换成日期对象
     *
     * @param stringTime 字符串日期格式
     * @return Calendar
     */
    public static Calendar string2Calendar(String stringTime) {
        // Only lengths 5, 10 and 16 are parsed; any other length leaves date null. For 10
        // characters the appended " 00:00" is never read because yyyy-MM-dd stops after the day,
        // giving midnight of that day. A 5-character HH:mm value lands on the epoch day.
        int strLength = stringTime.length();
        Date date = null;
        switch (strLength) {
            case 5:
                date = string2Date(stringTime, "HH:mm");
                break;
            case 10:
                date = string2Date(stringTime + " 00:00", "yyyy-MM-dd");
                break;
            case 16:
                date = string2Date(stringTime, "yyyy-MM-dd HH:mm");
                break;

            default:
                break;
        }
        // 解析失败时返回当前时间
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }

        return calendar;
    }
    /**
     * 将日期转换为时间戳，返回秒数
     *
     * @param year       年
     * @param monthOfYear 月
     * @param dayOfMonth 日
     * @return 时间戳,返回秒数
     */
    public static long formatToTimestamp(int year,
                                         int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second) {
        Calendar calDate = Calendar.getInstance(Locale.CHINA);
        // Calendar months are zero-based, so monthOfYear 0 is January and 11 is December; set()
        // keeps the current milliseconds, which the division by 1000 drops.
        calDate.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, second);

        return calDate.getTimeInMillis() / 1000;
    }

    /**
     * 将时分转换为时间字符串"hh:mm"
     *
     * @param hour   时
     * @param minute 分
     * @return 时间字符串
     */
    public static String formatToTimeString(long hour, long minute) {
        // A leading zero is added only below 10: hour 9 and minute 5 give "09:05", 12 and 30 give
        // "12:30"; the capacity of 5 is just an initial size.
        StringBuilder sBuffer = new StringBuilder(5);
        if (hour < 10) {
            sBuffer.append('0');
        }
        sBuffer.append(hour);
        sBuffer.append(':');
        if (minute < 10) {
            sBuffer.append('0');
        }
        sBuffer.append(minute);
        return sBuffer.toString();
    }

    /**
     * 将Date按照yyyy-MM-dd HH:mm的格式转换成String的时间格式，
     * 例如:2015-06-28 16:06
     *
     * @param oriDate 日期
     * @return 格式化的时间，oriDate 为 null 时返回 null
     * @throws DataFormatException
     */
    public static String formatDateString(Date oriDate) throws DataFormatException {
        if (oriDate == null) {
            return null;
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(oriDate);
        }
    }

    /**
     * 时间戳小于1分钟
     * @param timeStamp 时间戳，秒数
     * @return 是否大于0且小于60秒
     */
    public static boolean lessThanOneMini(long timeStamp){
        // Both bounds are exclusive: 0 and negatives give false, 1 to 59 give true, 60 gives
        // false.
        if (timeStamp > 0 && timeStamp < 60) {
            return true;
        } else {
            return false;
        }
    }

}

package com.ixdetro.ring.fuc_util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    public static String getCurrentTime() {
        // The two spaces between date and time are part of the format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getCurrentTimeStamp() {
        // Digits and one dash only: 8 + 1 + 6 = 15 characters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 将时间转换为 yyyy.MM.dd  HH:mm:ss
     */
    public static String getDataToString(long timeData) {
        Date time = new Date(timeData);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
        return sdf.format(time);
    }

    /**
     * 转换时间，如果非当日时间则返回yyyy.MM.dd 如果当日时间返回 HH:mm:ss
     */
    public static String getDateToString(long timeData) {
        Date time = new Date(timeData);// 要转换的long型时间

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String times = dateFormat.format(time);
        // "Today" is decided by comparing calendar-day strings in the default time zone.
        if (times.equals(dateFormat.format(new Date(getTime())))) { // 是今天
            return timeFormat.format(time);
        } else {
            return times;
        }
    }

    /**
     * 获取时间 mm:ss
     */
    public static String getTime(long timeData) {
        Date time = new Date(timeData);// 要转换的long型时间
        // Only minutes and seconds are shown, read in UTC so that a zone offset of part of an
        // hour (e.g. +05:30) shifts no minutes: 3,725,000 ms gives 02:05 and the hour is dropped.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    /**
     * 获取当前的时间毫秒数
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }
}

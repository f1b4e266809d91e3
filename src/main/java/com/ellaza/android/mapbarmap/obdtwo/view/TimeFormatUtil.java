/*
 * Converts between millisecond timestamps and fixed date/time text patterns, and builds a labelled
 * duration string for time spent in a speed band. Each method creates its own SimpleDateFormat, so
 * no formatter instance is shared between calls or threads. The timestamp methods use the default
 * time zone. formatHHmmss and formatTimeOfSpeedTip force GMT, so a duration in milliseconds prints
 * as elapsed time instead of being shifted by the local offset.
 */
package com.ellaza.android.mapbarmap.obdtwo.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatUtil {
    private static final String formatHHmm = "HH:mm";
    private static final String formatMMddHHmm = "MM-dd HH:mm";
    private static final String formatYYMMddHHmm = "yyyy-MM-dd HH:mm";
    private static final String formatStrLong = "yyyy-MM-dd HH:mm:ss";
    private static final String formatHHmmss = "HH:mm:ss";
    private static final String timeOfZeroSpeed = "怠速  ";
    private static final String timeOfSpeed1 = "小于60  ";
    private static final String timeOfSpeed2 = "60-90最佳  ";
    private static final String timeOfSpeed3 = "90-120  ";
    private static final String timeOfSpeed4 = "大于120  ";

    /**
     * Constant names match the label fields; formatTimeOfSpeedTip maps each constant to the label
     * of the same name.
     */
    public enum TimeSpan {
        timeOfZeroSpeed, timeOfSpeed1, timeOfSpeed2, timeOfSpeed3, timeOfSpeed4
    }

    /**
     * Reads text in the "yyyy-MM-dd HH:mm:ss" pattern in the default zone; text whose start does
     * not match makes parse throw a ParseException.
     */
    public static long getTimeStamp(String strTime) throws Exception {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStrLong);
        return simpleDateFormat.parse(strTime).getTime();
    }

    public static String formatHHmm(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatHHmm);
        return simpleDateFormat.format(new Date(timeStamp));
    }

    public static String formatYYMMddHHmm(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatYYMMddHHmm);
        return simpleDateFormat.format(new Date(timeStamp));
    }

    public static String formatStrLong(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStrLong);
        return simpleDateFormat.format(new Date(timeStamp));
    }


    public static String formatMMddHHmm(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatMMddHHmm);
        return simpleDateFormat.format(new Date(timeStamp));
    }

    /**
     * Example: 3723000 ms prints as "01:02:03". HH is hour of day, so 24 hours or more wraps back
     * to 00.
     */
    public static String formatHHmmss(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatHHmmss);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(timeStamp);
    }

    /**
     * Example: 125000 ms gives 125000 / 60000 = 2 whole minutes, and the remainder 5000 formats as
     * "05", so the label is followed by "2分05秒". 45000 ms gives "45秒", and anything under 1000 ms,
     * negatives included, gives "0分钟".
     */
    public static String formatTimeOfSpeedTip(long timeOfSpeed, TimeSpan timespan) {
        // Only the seconds field is used, applied to the remainder below one minute.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        String strTimeOfSpeedTip = "";

        // A null timespan makes this enum switch throw a NullPointerException.
        switch (timespan) {
            case timeOfZeroSpeed:
                strTimeOfSpeedTip = timeOfZeroSpeed;
                break;
            case timeOfSpeed1:
                strTimeOfSpeedTip = timeOfSpeed1;
                break;
            case timeOfSpeed2:
                strTimeOfSpeedTip = timeOfSpeed2;
                break;
            case timeOfSpeed3:
                strTimeOfSpeedTip = timeOfSpeed3;
                break;
            case timeOfSpeed4:
                strTimeOfSpeedTip = timeOfSpeed4;
                break;

        }
        if (timeOfSpeed / 60000 > 0) {
            strTimeOfSpeedTip += (timeOfSpeed / 60000) + "分" + simpleDateFormat.format(timeOfSpeed % 60000) + "秒";
        } else if ((timeOfSpeed / 1000) == 0) {
            strTimeOfSpeedTip += "0分钟";
        } else {
            strTimeOfSpeedTip += (timeOfSpeed / 1000) + "秒";
        }
        return strTimeOfSpeedTip;
    }
}

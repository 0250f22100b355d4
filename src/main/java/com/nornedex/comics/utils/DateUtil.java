/*
 * Date helpers: a dotted date with a Chinese weekday label, a coarse time-ago label, a zero-padded
 * countdown and a calendar-day comparison.
 */
package com.nornedex.comics.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {

  private static String mYear;
  private static String mMonth;
  private static String mDay;
  private static String mWay;

  /**
   * 获取当前日期和星期
   */
  public static String StringDate() {
    final Calendar c = Calendar.getInstance();
    // Fixes the zone at UTC+8, so the date ignores the device's own time zone.
    c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
    mYear = String.valueOf(c.get(Calendar.YEAR));
    // MONTH counts from 0, hence the +1; month and day are not zero-padded.
    mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
    mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is mapped here to the weekday
    // characters.
    if ("1".equals(mWay)) {
      mWay = "日";
    } else if ("2".equals(mWay)) {
      mWay = "一";
    } else if ("3".equals(mWay)) {
      mWay = "二";
    } else if ("4".equals(mWay)) {
      mWay = "三";
    } else if ("5".equals(mWay)) {
      mWay = "四";
    } else if ("6".equals(mWay)) {
      mWay = "五";
    } else if ("7".equals(mWay)) {
      mWay = "六";
    }
    return mYear + "." + mMonth + "." + mDay + " 星期" + mWay;
  }

  /**
   * 格式化当前时间距离过去时间的差距
   */

  public static String getSpaceTime(Long date) {
    //13位毫秒数
    Long nowDate = System.currentTimeMillis();
    // Whole seconds, truncated. A future date gives a negative count, and any count under 60 falls
    // through to the just-now label.
    Long spaceSecond = (nowDate - date) / 1000;

    //转换为int整形
    int days = Long.valueOf(spaceSecond / (60 * 60 * 24L)).intValue();
    int hour = Long.valueOf(spaceSecond / (60 * 60L)).intValue();
    int min = Long.valueOf(spaceSecond / (60L)).intValue();
    // Months are 30-day blocks and years are 365 days, and the largest nonzero unit wins: 45 days
    // gives year 0 and month 1, so "1个月之前".
    int month = Long.valueOf(spaceSecond / (60 * 60 * 24 * 30L)).intValue();
    int year = Long.valueOf(spaceSecond / (60 * 60 * 24 * 365L)).intValue();
    int sec = Long.valueOf(spaceSecond).intValue();
    String time = "";
    if (year > 0) {
      time = year + "年之前";
    } else if (month > 0) {
      time = month + "个月之前";
    } else if (days > 0) {
      time = days + "天之前";
    } else if (hour > 0) {
      time = hour + "小时之前";
    } else if (min > 0) {
      time = min + "分钟之前";
    } else {
      time = "刚刚";
    }
    return time;
  }

  /**
   * 格式化倒计时时间
   */
  public static String formatCountDownTime(long time) {
    final long spaceSecond = time / 1000;
    int second = (int) (spaceSecond % 60l);
    int minute = (int) (spaceSecond / 60l % 60l);
    // Hours do not wrap at 24. For example, 3,725,000 ms is 3725 s, giving hours 1, minute 2,
    // second 5 and "01 : 02 : 05".
    int hours = (int) (spaceSecond / 60l / 60l);
    String secondTime;
    String minuteTime;
    String hoursTime;
    if (second < 10) {
      secondTime = "0" + second;
    } else {
      secondTime = second + "";
    }
    if (minute < 10) {
      minuteTime = "0" + minute;
    } else {
      minuteTime = minute + "";
    }
    if (hours < 10) {
      hoursTime = "0" + hours;
    } else {
      hoursTime = hours + "";
    }
    return hoursTime + " : " + minuteTime + " : " + secondTime;
  }

  public static boolean isSameDay(long currentTime, long lastTime) {
    // Both times are formatted in the device's default zone, so 23:59 and 00:01 of the next day
    // count as different days though they are two minutes apart.
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    String currentDate = sf.format(currentTime);
    String lastDate = sf.format(lastTime);
    if (currentDate.equals(lastDate)) return true;
    return false;
  }
}

/*
 * Formats times as relative Chinese text or as a date string.
 */
package com.brivovo.zzyzy.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换
 */
public class TimeUtil {

	/**
	 * Turns a time in epoch milliseconds into display text: "刚刚" within a minute, "N分钟前"
	 * within an hour, "N小时前" within a day, else the date and time.
	 */
	public static String converTime(long time) {
		// Whole seconds since time: 150 s gives 2分钟前 by integer division; a future time gives a
		// negative value and skips to the full date.
		long diff = (System.currentTimeMillis() - time) / 1000;
		if (diff >= 0 && diff < 60) {
			return "刚刚";
		} else if (diff >= 0 && diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff >= 0 && diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		}
		// Uses the default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	// 当天日期, in the given pattern
	public static String getDayTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}

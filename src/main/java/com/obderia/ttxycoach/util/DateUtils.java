/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone, and uses a
 * full date-time pattern when none is given.
 */
package com.obderia.ttxycoach.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/*
	 * 按指定格式将日期格式化为字符串
	 */    
	public static String formatDate(Date date, String format) {
		if (date == null)
			return null;
		if (TextUtils.isEmpty(format))
			format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	public static Date normalizeDate(long time, String format)
			throws ParseException {
		if (TextUtils.isEmpty(format))
			format = "yyyy-MM-dd HH:mm:ss";
		// Formatting and then reparsing cuts the time down to the pattern's precision; with
		// "yyyy-MM-dd" the result is local midnight of that day.
		String dateStr = formatDate(new Date(time), format);
		return parseDate(dateStr, format);
	}

	/**
	 * 解析日期，字符串与格式不严格匹配时返回null
	 */
	public static Date parseDate(String date, String format) {
		Date formatDate = null;
		try {
			SimpleDateFormat formater = new SimpleDateFormat(format);
			Date p = formater.parse(date);
			// Reformatting and comparing rejects input that the lenient parser accepts but writes
			// differently, such as a month without its leading zero. Any exception also yields
			// null.
			String check = formater.format(p);
			if (check.equals(date)) {
				formatDate = p;
			}
		} catch (Exception e) {

		}
		return formatDate;
	}

	public static String formatShortTime(long time, String format)
			throws ParseException {
		if (TextUtils.isEmpty(format))
			format = "MM-dd HH:mm:ss";
		return formatDate(new Date(time), format);
	}
}

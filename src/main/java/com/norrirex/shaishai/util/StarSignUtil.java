package com.norrirex.shaishai.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The western star sign of a birthday.
 */
public final class StarSignUtil {

	/** Sign names from Capricorn; a sign starts on the day in START_DAYS of its month. */
	private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
	private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	private StarSignUtil() {
	}

	public static String getStarSign(Date date) {
		if (date == null) {
			return "";
		}
		// Birthdays are parsed in Shanghai time (DateUtils.parseDate), so the day is read there too.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		c.setTime(date);
		int month = c.get(Calendar.MONTH);
		int sign = c.get(Calendar.DAY_OF_MONTH) < START_DAYS[month] ? month : month + 1;
		return SIGNS[sign % 12];
	}
}

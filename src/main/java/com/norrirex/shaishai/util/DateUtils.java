/*
 * Turns server time strings in "yyyy-MM-dd HH:mm:ss" form, or millisecond timestamps, into Chinese
 * display labels, always computed in the Asia/Shanghai zone. Parsing goes through the shared
 * fullFormat. Most labels compare a moment with now after moving it to 23:59:59 of its own day, so
 * whole-day gaps come out of plain second differences. formatMessageTime and formatDateLabel wrap
 * a timestamp in a Calendar for formatDetailTime or formatShortDetailTime, which use isSameWeek
 * and weekdayName for older days. Bad input yields an empty string, 0 or the current time,
 * depending on the method.
 */
package com.norrirex.shaishai.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
	/**
	 * Every format and Calendar here uses this zone, so labels do not shift with the device's
	 * zone.
	 */
	private static TimeZone shanghaiZone = TimeZone.getTimeZone("Asia/Shanghai");
	
	private static SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
	
	static {
		fullFormat.setTimeZone(shanghaiZone);
		dateFormat.setTimeZone(shanghaiZone);
		shortDateFormat.setTimeZone(shanghaiZone);
	}
	
	public static String toRelativeTime(String time) {
		// Empty input gives "" here, and unparseable input gives "" through the empty catch below.
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		
		String result = "";
		
		try {
	        Date now = new Date();
	        Date date = fullFormat.parse(time);
	        // Both instants are cut to whole seconds, and the difference picks the bucket: under
	        // 60 s, minutes under an hour, whole hours under a day, so 7,300 s gives 2 hours.
	        long current = now.getTime() / 1000;
	        long past =  date.getTime() / 1000;
	        
	        long totalSecond = current - past;
	        if (totalSecond < 60) {
	            result = "刚刚";
	        } else if (totalSecond < 3600) {
	            result = (totalSecond / 60) + "分钟前";
	        } else if (totalSecond < DateUtils.ONE_DAY_SECONDS) {
	            result = (totalSecond / 3600) + "小时前";
	        } else {
	        	// 设为当天的最后一秒
	        	Calendar c = Calendar.getInstance(shanghaiZone, Locale.CHINA);
	        	c.setTime(date);
	        	
	        	c.set(Calendar.HOUR_OF_DAY, 23);
	        	c.set(Calendar.MINUTE, 59);
	        	c.set(Calendar.SECOND, 59);
	        	
		        past = c.getTimeInMillis() / 1000;
		        totalSecond = current - past;
		        
		        if (totalSecond <= ONE_DAY_SECONDS) {
		        	result = "昨天";
		        } else if (totalSecond <= 2 * ONE_DAY_SECONDS) {
		        	result = "前天";
		        } else if (totalSecond < 7 * ONE_DAY_SECONDS) {
		        	// Adds one because the count starts at the end of the posted day, so 3.5 days
		        	// after that point gives 3 + 1 = 4 days.
		        	result = (totalSecond / ONE_DAY_SECONDS + 1) + "天前";
		        } else if (totalSecond < 30 * ONE_DAY_SECONDS) {
		        	// Weeks, months and years are whole 7-, 30- and 365-day blocks rounded down,
		        	// so 20 days gives 2 weeks.
		        	result = (totalSecond / (7 * ONE_DAY_SECONDS)) + "周前";
		        } else if (totalSecond < 365 * ONE_DAY_SECONDS) {
		        	result = (totalSecond / (30 * ONE_DAY_SECONDS)) + "月前";
		        } else {
		        	result = (totalSecond / (365 * ONE_DAY_SECONDS)) + "年前";
		        }
	        }
		} catch (ParseException ex) {
		}
        
        return result;		
	}
	
	public static String toDayLabel(String time) {
		
		// Empty or unparseable input becomes now through parseDate and so reads as today.
		Date date = parseDate(time);

		// 设为当天的最后一秒
    	Calendar c = Calendar.getInstance(shanghaiZone, Locale.CHINA);
    	c.setTime(date);
    	
    	c.set(Calendar.HOUR_OF_DAY, 23);
    	c.set(Calendar.MINUTE, 59);
    	c.set(Calendar.SECOND, 59);

        Calendar now = Calendar.getInstance(shanghaiZone, Locale.CHINA);
        long totalSecond = (now.getTimeInMillis() - c.getTimeInMillis()) / 1000;

        String result;
        // Zero or less means now has not passed the end of that day, so today and any later day
        // both get the today label, and anything past two days falls back to MM-dd.
        if (totalSecond <= 0) {
        	result = "今天";
        } else if (totalSecond <= ONE_DAY_SECONDS) {
        	result = "昨天";
        } else if (totalSecond <= 2 * ONE_DAY_SECONDS) {
        	result = "前天";
		} else {
        	result = shortDateFormat.format(date);
		}
        
        return result;
	}
	
	/**
	 * 格式化消息时间
	 */
	public static String formatMessageTime(long timestamp) {
		// Zero or negative timestamps are treated as missing.
		if (timestamp <= 0) {
			return "";
		}
		
		Calendar c = Calendar.getInstance(shanghaiZone, Locale.CHINA);
		c.setTimeInMillis(timestamp);

		return formatDetailTime(c);
	}

	/**
	 * Modifies the passed Calendar and leaves it at 23:59:59 of its day, so pass a copy if the
	 * original time is still needed.
	 */
	public static String formatDetailTime(Calendar c) {
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		
		String tag = "";
		
		String sHour = "" + (hour >= 10 ? "" : "0") + hour;
		String sMin = "" + (min >= 10 ? "" : "0") + min;
		String result = sHour + ":" + sMin;
		
		// The day-part prefix is chosen by hour: 0–5, 6–11, 12 alone, 13–17 and 18–23 each get
		// their own word, in front of a zero-padded time such as "09:05".
		if (hour >= 0 && hour < 6) {
			result = "凌晨" + result;
		} else if (hour >= 6 && hour < 12) {
			result = "早上" + result;
		} else if (hour >= 12 && hour < 13) {
			result = "中午" + result;
		} else if (hour >= 13 && hour < 18) {
			result = "下午" + result;
		} else if (hour >= 18) {
			result = "晚上" + result;
		}

    	// 设为当天的最后一秒
    	c.set(Calendar.HOUR_OF_DAY, 23);
    	c.set(Calendar.MINUTE, 59);
    	c.set(Calendar.SECOND, 59);

		Calendar now = Calendar.getInstance(shanghaiZone, Locale.CHINA);
		// Measured from the end of the message's day, so any positive value means an earlier day,
		// and up to one day means yesterday.
		long totalSecond = (now.getTimeInMillis() - c.getTimeInMillis()) / 1000;
		
		// 今天：只显示时间
		if (totalSecond <= 0) {
        	return result;
        } else if (totalSecond <= ONE_DAY_SECONDS) {			// 昨天
        	return "昨天 " + result;
        } else if (isSameWeek(c, now)) {			// 同一个星期
        	tag = weekdayName(c);
		} else {
			int cYear = c.get(Calendar.YEAR);
			int cMonth = c.get(Calendar.MONTH) + 1;
			int cDay = c.get(Calendar.DAY_OF_MONTH);
			
			int nowYear = now.get(Calendar.YEAR);
			
			if (cYear == nowYear) {		// 同一年
				tag = cMonth + "月" + cDay + "日";
			} else {
				tag = cYear + "年" + cMonth + "月" + cDay + "日";
			}
		}
		
		return tag + " " + result;
	}
	
	public static String formatDateLabel(long timestamp) {
		if (timestamp <= 0) {
			return "";
		}
		
		Calendar c = Calendar.getInstance(shanghaiZone, Locale.CHINA);
		c.setTimeInMillis(timestamp);

		return formatShortDetailTime(c);
	}

	/**
	 * Follows the same steps as formatDetailTime and changes the passed Calendar the same way, but
	 * returns one part only: the time for today, just the yesterday word for yesterday, and just
	 * the weekday or date for older days.
	 */
	public static String formatShortDetailTime(Calendar c) {
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		String tag = "";
		
		String sHour = "" + (hour >= 10 ? "" : "0") + hour;
		String sMin = "" + (min >= 10 ? "" : "0") + min;
		String result = sHour + ":" + sMin;
		
		if (hour >= 0 && hour < 6) {
			result = "凌晨" + result;
		} else if (hour >= 6 && hour < 12) {
			result = "早上" + result;
		} else if (hour >= 12 && hour < 13) {
			result = "中午" + result;
		} else if (hour >= 13 && hour < 18) {
			result = "下午" + result;
		} else if (hour >= 18) {
			result = "晚上" + result;
		}

    	// 设为当天的最后一秒
    	c.set(Calendar.HOUR_OF_DAY, 23);
    	c.set(Calendar.MINUTE, 59);
    	c.set(Calendar.SECOND, 59);

		Calendar now = Calendar.getInstance(shanghaiZone, Locale.CHINA);
		long totalSecond = (now.getTimeInMillis() - c.getTimeInMillis()) / 1000;
		
		// 今天：只显示时间
		if (totalSecond <= 0) {
        	return result;
        } else if (totalSecond <= ONE_DAY_SECONDS) {			// 昨天
        	return "昨天";
        } else if (isSameWeek(c, now)) {			// 同一个星期
        	tag = weekdayName(c);
		} else {
			int cYear = c.get(Calendar.YEAR);
			int cMonth = c.get(Calendar.MONTH) + 1;
			int cDay = c.get(Calendar.DAY_OF_MONTH);
			
			int nowYear = now.get(Calendar.YEAR);
			
			if (cYear == nowYear) {		// 同一年
				tag = cMonth + "月" + cDay + "日";
			} else {
				tag = cYear + "年" + cMonth + "月" + cDay + "日";
			}
		}
		
		return tag;
	}
	
	/**
	 * Returns only the zero-padded HH:mm of the parsed time, and empty or bad input shows the
	 * current clock through parseDate.
	 */
	public static String toRelativeTimeFromString(String time) {
		Date d = parseDate(time);
		return formatClock(d);
	}
	
	public static String formatClock(Date d) {
        Calendar c = Calendar.getInstance(shanghaiZone, Locale.CHINA);
        c.setTime(d);
        
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		
		String sHour = "" + (hour >= 10 ? "" : "0") + hour;
		String sMin = "" + (min >= 10 ? "" : "0") + min;
		return sHour + ":" + sMin;
	}
	
	public static String formatMonthDay(Date d) {
        Calendar c = Calendar.getInstance(shanghaiZone, Locale.CHINA);
        c.setTime(d);
        
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		String sMonth = "" + (month >= 10 ? "" : "0") + month;
		String sDay = "" + (day >= 10 ? "" : "0") + day;
		
		return sMonth + "-" + sDay;
	}
	
	public static String weekdayName(Calendar c) {
        String tag = "";
		switch (c.get(Calendar.DAY_OF_WEEK)) {
	    	case Calendar.SUNDAY: tag = "周日"; break;
	    	case Calendar.MONDAY: tag = "周一"; break;
	    	case Calendar.TUESDAY: tag = "周二"; break;
	    	case Calendar.WEDNESDAY: tag = "周三"; break;
	    	case Calendar.THURSDAY: tag = "周四"; break;
	    	case Calendar.FRIDAY: tag = "周五"; break;
	    	case Calendar.SATURDAY: tag = "周六"; break;
	    }
		
		return tag;
	}
	/**
	 * 将时间格式yyyy-MM-dd HH:mm:ss转换为时间戳（秒）
	 * 
	 * @param time
	 * @return 转换异常时返回0
	 */
	public static long parseTimestamp(String time) {
        
        long ts = 0;
        
		try {
			Date d = fullFormat.parse(time);
			ts = d.getTime() / 1000;
		} catch (ParseException ex) {
		}
        
        return ts;
	}

	/**
	 * 将时间格式yyyy-MM-dd HH:mm:ss或yyyy-MM-dd格式为日期类型
	 * 
	 * @param time
	 * @return 如果为空或格式错误，返回当前时间；因此，不会返回null
	 */
	public static Date parseDate(String time) {
		if (TextUtils.isEmpty(time)) {
			return new Date();
		}
		
        Date d = null;
        
        // Date-only strings are spotted by a missing colon and padded to midnight, so the single
        // full pattern can parse them.
        if (time.indexOf(":") < 0) {
        	time += " 00:00:00";
        }
        
		try {
			d = fullFormat.parse(time);
		} catch (ParseException ex) {
			d = new Date();
		}
        
        return d;
	}
	
	/**
	 * 将时间格式yyyy-MM-dd HH:mm:ss或yyyy-MM-dd格式为日期类型
	 * 
	 * @param time
	 * @return 为空或出错就返回传入值
	 */
	public static Date parseDateOr(String time, Date ifParseFailed) {
		if (TextUtils.isEmpty(time)) {
			return ifParseFailed;
		}
		
        Date d = ifParseFailed;
        
        if (time.indexOf(":") < 0) {
        	time += " 00:00:00";
        }
        
		try {
			d = fullFormat.parse(time);
		} catch (ParseException ignored) {
		}
        
        return d;
	}
	
	public static String hoursUntil(int seconds) {

		// Rounds to the nearest hour, so 5,400 s gives 1.5 + 0.5 = 2 hours; 1,799 s gives 0, and
		// so does any negative input, and both show the soon label.
		int hours = (int) (0.5 + seconds / (float)HOUR_SECONDS);
		return hours <= 0 ?
				"即将" :
				hours + "小时后";
	}
	
	/**
	 * Compares year and day-of-year in Shanghai time, and empty or unparseable strings count as
	 * the current time through parseDate.
	 */
	public static boolean isSameDay(String time, String anotherTime) {
		Date date = parseDate(time);
		Calendar cal = Calendar.getInstance(shanghaiZone, Locale.CHINA);
		cal.setTime(date);

		Date anotherDate = parseDate(anotherTime);
		Calendar anotherCal = Calendar.getInstance(shanghaiZone, Locale.CHINA);
		anotherCal.setTime(anotherDate);
		
		return 
			cal.get(Calendar.YEAR) == anotherCal.get(Calendar.YEAR) &&
    		cal.get(Calendar.DAY_OF_YEAR) == anotherCal.get(Calendar.DAY_OF_YEAR);
	}
	
	public final static int ONE_DAY_SECONDS = 24 * 60 * 60;
	public final static int HOUR_SECONDS = 60 * 60;
	
    /**
     * 判断两个日历是否在同一周内，周一是一周的第一天。
     * 
     *  跨年时（一个在12月，一个在1月），周数相同也算作同一周。
     *  注意：两个日历都会被修改（清理后重新设定时间）。
     *  
     * @param calendar1
     * @param calendar2
     * @return
     */
    public static boolean isSameWeek(final Calendar calendar1, final Calendar calendar2) {
		
    	// 周一是一周的开始
		calendar1.setFirstDayOfWeek(Calendar.MONDAY);
    	calendar2.setFirstDayOfWeek(Calendar.MONDAY);

    	// The instants are saved and then restored after clear(), so the week fields are
    	// recomputed with Monday as the first day.
    	long millis1 = calendar1.getTimeInMillis();
    	long millis2 = calendar2.getTimeInMillis();
    	
    	// 清理以前的记录
		calendar1.clear();
		calendar2.clear();
		
    	calendar1.setTimeInMillis(millis1);
    	calendar2.setTimeInMillis(millis2);
    	
		int year1 = calendar1.get(Calendar.YEAR);
		int month1 = calendar1.get(Calendar.MONTH);
		int week1 = calendar1.get(Calendar.WEEK_OF_YEAR);

		int year2 = calendar2.get(Calendar.YEAR);
		int month2 = calendar2.get(Calendar.MONTH);
		int week2 = calendar2.get(Calendar.WEEK_OF_YEAR);
		
		// True when the years and week numbers match and the months are at most one apart, or when
		// the years are adjacent, one date is in January of the later year and the other in
		// December of the earlier, and the week numbers match.
		return 
				(year1 == year2 && week1 == week2 && Math.abs(month1 - month2) <= 1) ||
				(Math.abs(year1 - year2) == 1 &&
						((month1 == 0 && month2 == 11 && year1 > year2) || (month2 == 0 && month1 == 11 && year2 > year1)) &&
						week1 == week2);
	}
    
    /**
     * Returns today's 23:59:59 in Shanghai time; the millisecond field keeps its value from the
     * moment of the call, so the result lands somewhere in that last second.
     */
    public static long todayEndMillis() {
    	Calendar c = Calendar.getInstance(shanghaiZone, Locale.CHINA);
    	c.set(Calendar.HOUR_OF_DAY, 23);
    	c.set(Calendar.MINUTE, 59);
    	c.set(Calendar.SECOND, 59);

    	return c.getTimeInMillis();
    }
}

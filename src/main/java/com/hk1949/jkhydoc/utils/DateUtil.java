/*
 * Static date helpers that create a new SimpleDateFormat or Calendar on every call, so they share
 * no state and use the device's default locale and time zone. The string-based methods parse with
 * the given input pattern and turn a ParseException into an unchecked IllegalArgumentException, so
 * the caller must pass a pattern that matches the text. The name helpers map Calendar values or
 * 1-based numbers to Chinese labels. getElapseTimeString compares a start time with now and picks
 * a relative label, or falls back to a formatted date using the pattern constants.
 */
package com.hk1949.jkhydoc.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static final String PATTERN_DATE="yyyy-MM-dd";
	public static final String PATTERN_DATE_TIME="yyyy-MM-dd HH:mm:ss";
	public static final String PATTERN_TIME="HH:mm:ss";
	public static final String PATTERN_1 = "MM月dd日 HH:mm";
	public static final String PATTERN_2 = "yyyy年MM月dd日";
	/**
	 * PATTERN_3 holds the same pattern text as PATTERN_DATE, so either constant formats a date as
	 * year-month-day.
	 */
	public static final String PATTERN_3 = "yyyy-MM-dd";
	public static final String PATTERN_4 = "yyyy/MM/dd";
	public static final String PATTERN_5 = "yyyyMMdd";
	public static final String PATTERN_6 = "yyyy.MM.dd";
	public static final String PATTERN_7 = "MM月dd日";
	public static final String PATTERN_8 = "HH:mm";
	public static final String PATTERN_9 = "yyyy-MM-dd HH:mm";
	public static final String PATTERN_10 = "yyyy年MM月dd日HH:mm";
	
	public static final String PATTERN_11 = "yyyy年MM月";
	public static final String PATTERN_12 = "dd日";
	
	/**
	 * Switches on Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, and returns the
	 * matching 星期 label for that day in the default time zone.
	 */
	public static String getWeekDay(Date date) { 
	    String weekDay = "";    
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    //获得当前时间是一个星期的第几天（注：周日是一个星期的第一天，周一是第二天……）
	    int day = calendar.get(Calendar.DAY_OF_WEEK);
	    switch (day) { 
	    case Calendar.SUNDAY:
	            weekDay = "星期天"; 
	            break; 
	    case Calendar.MONDAY:
	            weekDay = "星期一"; 
	            break; 
	    case Calendar.TUESDAY: 
	            weekDay = "星期二"; 
	            break; 
	    case Calendar.WEDNESDAY:
	            weekDay = "星期三"; 
	            break; 
	    case Calendar.THURSDAY: 
	            weekDay = "星期四"; 
	            break; 
	    case Calendar.FRIDAY: 
	            weekDay = "星期五"; 
	            break; 
	    case Calendar.SATURDAY: 
	            weekDay = "星期六"; 
	            break; 
	    } 
	    return weekDay;
	}
	
	/**
	 * Takes 1-based months. getMonth returns Calendar.MONTH, which is 0-based, so add 1 before
	 * calling here: July gives 6, and 6 would map to 六月. Values outside 1 to 12 fall to default
	 * and return an empty string.
	 */
	public static String getChineseMonth(int month){
		String result="";
		switch (month) {
		case 1:
			result = "一月"; 
			break;
		case 2:
			result = "二月"; 
			break;
		case 3:
			result = "三月"; 
			break;
		case 4:
			result = "四月"; 
			break;
		case 5:
			result = "五月"; 
			break;
		case 6:
			result = "六月"; 
			break;
		case 7:
			result = "七月"; 
			break;
		case 8:
			result = "八月"; 
			break;
		case 9:
			result = "九月"; 
			break;
		case 10:
			result = "十月"; 
			break;
		case 11:
			result = "十一月"; 
			break;
		case 12:
			result = "十二月"; 
			break;

		default:
			break;
		}
		
		
		
		return result;
	}
		
	  
	
		/**
		 * Prefixes 每 to the short weekday name, so 3 gives 每周三. Out-of-range values give an empty
		 * string rather than a bare 每.
		 */
		public static String getWeekDay(int weekday) {
			String _weekday = getWeekDay2(weekday);
			if(TextUtils.isEmpty(_weekday)){
				return "";
			}else{
				return "每"+getWeekDay2(weekday);
			}
		}

		/**
		 * Uses its own numbering, 1 = Monday through 7 = Sunday, unlike Calendar.DAY_OF_WEEK where
		 * Sunday is 1. A Calendar value must be converted first; passing Calendar.SUNDAY (1) here
		 * gives 周一.
		 */
		public static String getWeekDay2(int weekday) {
			String weekDay = "";
			switch (weekday) {
			case 1:
				weekDay = "周一";
				break;
			case 2:
				weekDay = "周二";
				break;
			case 3:
				weekDay = "周三";
				break;
			case 4:
				weekDay = "周四";
				break;
			case 5:
				weekDay = "周五";
				break;
			case 6:
				weekDay = "周六";
				break;
			case 7:
				weekDay = "周日";
				break;

			default:
				break;
			}
			return weekDay;
		}
	
	
	/**
	 * Two instants count as the same date only when both year and day-of-year match in the default
	 * time zone. So 23:59 and 00:01 of the next day differ, even though they are two minutes
	 * apart.
	 */
	public static boolean isSameDate(Date day1, Date day2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(day1);
        cal2.setTime(day2);
        final int _YEAR = cal1.get(Calendar.YEAR);
        final int _DAY_OF_YEAR = cal1.get(Calendar.DAY_OF_YEAR);
        return _YEAR == cal2.get(Calendar.YEAR) && _DAY_OF_YEAR == cal2.get(Calendar.DAY_OF_YEAR);
    }
	
	/**
	 * 格式化时间,返回指定时间格式表示的时间字符串;
	 * 例如：getFormatDate("2013年07月10日16:00", "yyyy年MM月dd日HH:mm","MM月dd日")---  07月10日
	 * 
	 * @param dateTime  需要格式化的字符串
	 * @param InputPattern   该时间字符串的格式
	 * @param outPattern  返回的时间字符串的格式
	 * @return  指定格式的时间字符串
	 */
	public static String getFormatDate(String dateTime,String InputPattern, String outPattern) {
		// The text is parsed with the input pattern and the resulting Date is rendered with the
		// output pattern. Fields missing from the input, such as the time for yyyy-MM-dd, come out
		// as midnight.
		SimpleDateFormat allFormat = new SimpleDateFormat(InputPattern);
		Date date = null;
		try {
			date = allFormat.parse(dateTime);
		} catch (ParseException e) {
			// A mismatch between text and pattern surfaces as an unchecked
			// IllegalArgumentException wrapping the ParseException.
			throw new IllegalArgumentException(e);
		}
		SimpleDateFormat format = new SimpleDateFormat(outPattern);
		return  format.format(date);
	}
	
	/**
	 * Returns epoch milliseconds. The text is read in the default time zone, so the same string
	 * yields different values on devices set to different zones.
	 */
	public static long getTimeInMills(String dateTime,String InputPattern) {
		SimpleDateFormat allFormat = new SimpleDateFormat(InputPattern);
		Date date = null;
		try {
			date = allFormat.parse(dateTime);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		return date.getTime();
	}
	
	public static String getFormatDate(long timeInMills,String outPattern) {
		SimpleDateFormat format = new SimpleDateFormat(outPattern);
		return  format.format(new Date(timeInMills));
	}
	
	public static int getYear(String dateTime,String InputPattern){
		Date date = null;
		SimpleDateFormat allFormat = new SimpleDateFormat(InputPattern);
		try {
			date = allFormat.parse(dateTime);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}
	
	public static int getMonth(String dateTime,String InputPattern){
		Date date = null;
		SimpleDateFormat allFormat = new SimpleDateFormat(InputPattern);
		try {
			date = allFormat.parse(dateTime);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH is 0-based: "2013-07-10" with yyyy-MM-dd returns 6, not 7.
		return calendar.get(Calendar.MONTH);
	}
	
	public static int getDay(String dateTime,String InputPattern){
		Date date = null;
		SimpleDateFormat allFormat = new SimpleDateFormat(InputPattern);
		try {
			date = allFormat.parse(dateTime);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Builds a relative label by comparing the minute, hour, day, month and year fields of the
	 * start time with the current time, both in the default time zone. It does not compute a
	 * millisecond difference.
	 */
	public static String getElapseTimeString(long startDateTime){
		Calendar startCal=Calendar.getInstance();
		startCal.setTimeInMillis(startDateTime);
		Calendar nowCal=Calendar.getInstance();
		
		int start_min=startCal.get(Calendar.MINUTE);
		int start_hour=startCal.get(Calendar.HOUR_OF_DAY);
		int start_day=startCal.get(Calendar.DAY_OF_MONTH);
		int start_month=startCal.get(Calendar.MONTH);
		int start_year=startCal.get(Calendar.YEAR);
		
		int now_min=nowCal.get(Calendar.MINUTE);
		int now_hour=nowCal.get(Calendar.HOUR_OF_DAY);
		int now_day=nowCal.get(Calendar.DAY_OF_MONTH);
		int now_month=nowCal.get(Calendar.MONTH);
		int now_year=nowCal.get(Calendar.YEAR);
		String result="";
		//如果年月相同
		if(now_year==start_year&&now_month==start_month){
			if(now_day!=start_day){
				//相差1天
				if(now_day-start_day==1){
					result="昨天";
				}else{
					result=DateUtil.getFormatDate(startDateTime, DateUtil.PATTERN_7);
				}
			}else{
				if(now_hour!=start_hour){
					//相差1小时并且分钟大于现在时间，显示x分钟前
					if(now_hour-start_hour==1&&now_min<start_min){
						result=(60-start_min+now_min)+"分钟前";
					}else{
						//相差3小时以内显示x小时前，否则显示时间
						if(now_hour-start_hour<=3){
							result=(now_hour-start_hour)+"小时前";
						}else{
							result=DateUtil.getFormatDate(startDateTime, DateUtil.PATTERN_8);
						}
					}
				}else{
					// Within the same hour the label is the minute difference, and an identical
					// minute gives 刚刚.
					if(now_min!=start_min){
						result=(now_min-start_min)+"分钟前";
					}else{
						result="刚刚";
					}
				}
			}
		}else{
			result=DateUtil.getFormatDate(startDateTime, DateUtil.PATTERN_3);
		}
		
		
		return result;
	}
}

/*
 * Date helpers that format the current time, parse a dashed date into a Calendar, count whole days
 * between two Calendars and build a year-month key.
 */
package com.velnotia.dayrecord.common_utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalculateUtil {

    static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");


    /**
     * 获取当前时间
     * @return
     */
    public static String getSDFTime(){
        String mTime = sdf.format(new Date());
        return mTime;
    }
    
    /**
     * 将"yyyy-MM-dd" 格式的日期转换为java中的Calendar格式
     */
    public static Calendar getCalendar(String date) {
    	// Expects year, month and day at indexes 0 to 2. The month is lowered by one because
    	// Calendar months start at zero, so "2017-03-05" sets MONTH to 2; hours, minutes and
    	// seconds keep the current time.
    	String[] ts = date.split("-");
    	Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.YEAR, Integer.parseInt(ts[0]));
    	cal.set(Calendar.MONTH, Integer.parseInt(ts[1])-1);
    	cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(ts[2]));
    	return cal;
    }
    
    public static int calenar_distance(Calendar from,Calendar to) {
    	
    	// Divides the milliseconds by one day and truncates, so 36 hours gives 1 and a negative
    	// span rounds toward zero.
    	long dis = (to.getTimeInMillis() - from.getTimeInMillis())/(60*60*24*1000);
    	
    	return (int)dis;
    }

	/**
	 * 格式化年月   201703
	 * @param year
	 * @param mon
	 * @return
	 */
	public static String getFormatYearMon(int year,int mon) {
		// Pads months below 10 with a zero; the int year is joined as text because the right
		// operand is a String.
		return year + (mon<10?("0"+mon):String.valueOf(mon));
	}
    	
}

package com.mibebex.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils
{
    /**
     * Formats a time in the form "ss".
     *
     * @param time
     *            The time to apply the format to in milliseconds.
     * @return The formatted time in the form, "ss".
     */
    static public String formatSeconds(final long time)
    {
        return formatDateString("ss", time);
    }
    static public String formatMinutesSeconds(final long time)
    {
        return formatDateString("mm:ss", time);
    }

    /**
     * Formats a date in the form "yyyyMMddkkmm".
     *
     * @param date
     *            The data to apply the format to.
     * @return The formatted date in the form, "yyyyMMddkkmm".
     */
    static public String formatCompactDateTime(final Date date)
    {
        return (String) DateFormat.format("yyyyMMddkkmm", date);
    }
    static public String formatDate(final Date date)
    {
        return (String) DateFormat.format("yyyy-MM-dd", date);
    }
    
    /**
     * Takes milliseconds as a decimal string; a non-numeric value throws NumberFormatException.
     */
    static public long parseMonthDay(final String msec) {
    	String str = formatDateString("MMdd", Long.parseLong(msec));
    	return Long.parseLong(str);
    }
    public static long getTomorrowMillis()
	{
        Date date = new Date();
        GregorianCalendar g = new GregorianCalendar();    
        g.setTime(date);    
        g.add(Calendar.DAY_OF_MONTH,1);
        return g.getTime().getTime();
	}
    
    /**
     * Month and day packed as a number, e.g. 3 July gives "0703", which becomes 703.
     */
    public static long getMonthDayFromMillis(final long time)
	{
    	String str = formatDateString("MMdd", time);
    	return Long.parseLong(str);
	}
	/**
	 * Uses Android DateFormat, where "kk" is hour 1 to 24 and output follows the device time zone.
	 */
	private static String formatDateString(final String format, final long date)
    {
        return (String) DateFormat.format(format, date);
    }
	public static String formatDateTime(final long date) {
		return formatDateString("yyyy/MM/dd HH:mm:ss", date);
	}
	public static String formatSlashDate(final long date) {
		return formatDateString("yyyy/MM/dd", date);
	}
	
	
	
	/**
	 * 获取本周一的日期(MM/dd)
	 */
	public static String getWeekStartDate(){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// Maps Calendar's Sunday=1..Saturday=7 to 0..6, then treats Sunday as 7 so the week runs
		// Monday to Sunday.
		int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
		// Steps back to Monday, e.g. Wednesday (3) moves by -2 days; Sunday moves by -6.
		c.add(Calendar.DAY_OF_MONTH, 1 - (weekday == 0 ? 7 : weekday));
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		SimpleDateFormat df = new SimpleDateFormat("MM/dd");
		
		return df.format(c.getTime());
	}
	/**
	 * 获取本周日的日期(MM/dd)
	 */
	public static String getWeekEndDate(){
		Calendar c = Calendar.getInstance();
		int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
		// Steps forward to Sunday, e.g. Wednesday moves by +4 days and Sunday by 0.
		c.add(Calendar.DAY_OF_MONTH, 7 - (weekday == 0 ? 7 : weekday));
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		SimpleDateFormat df = new SimpleDateFormat("MM/dd");
		
		return df.format(c.getTime());
	}
}

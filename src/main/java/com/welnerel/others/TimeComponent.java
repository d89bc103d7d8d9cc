/*
 * Keeps a month cursor in a Calendar pinned to day 1 and formats it with the given pattern.
 * getPreMonthStr and getNextMonthStr move the cursor one month before formatting. Successive calls
 * therefore walk backwards or forwards, and the moved position is what the other getters report.
 */
package com.welnerel.others;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeComponent 
{
	private SimpleDateFormat dateFormat = null;
	private Calendar calendar = Calendar.getInstance();

	public TimeComponent(String dateFormatStr, Date currentTime) throws ParseException
	{
		this.dateFormat = new SimpleDateFormat(dateFormatStr);
		this.calendar.setTime(currentTime);
		// Pinning to day 1 keeps add from clamping. A cursor on the 31st would drop to the 28th or
		// 29th when passing through February and would stay there.
		this.calendar.set(Calendar.DAY_OF_MONTH, 1);
	}
	public TimeComponent(String dateFormatStr, String currentTimeStr) throws ParseException
	{
		// The string is parsed with the same pattern, so it must match that pattern; a mismatch
		// throws ParseException.
		this(dateFormatStr, new SimpleDateFormat(dateFormatStr).parse(currentTimeStr));
	}

	public TimeComponent(String dateFormatStr) throws ParseException
	{
		this(dateFormatStr, new Date());
	}

	public String getCurrentMonthStr()
	{
		return dateFormat.format(calendar.getTime());
	}

	public String getPreMonthStr()
	{
		// Calendar carries the year, so stepping back from January yields December of the previous
		// year.
		calendar.add(Calendar.MONTH, -1);
		return dateFormat.format(calendar.getTime());
	}
	
	public String getOnlyMonthStr(){
		// MONTH is zero-based: March gives 2, which becomes 3 after the +1 and is padded to "03";
		// October gives "10".
		int month = calendar.get(Calendar.MONTH)+1;
		return month > 9 ? (month + "") : ("0"+month);
	}
	
	public String getOnlyYearStr(){
		return calendar.get(Calendar.YEAR)+"";
	}
	
	public String getNextMonthStr()
	{
		calendar.add(Calendar.MONTH, 1);
		return dateFormat.format(calendar.getTime());
	}

	public void reset()
	{
		// Goes to today's month, not to the date given to the constructor.
		this.calendar.setTime(new Date());
		this.calendar.set(Calendar.DAY_OF_MONTH, 1);
	}
	
	
	public static void main(String[] args) throws ParseException 
	{
		TimeComponent timeComponent = new TimeComponent("yyyy年MM");
		System.out.println(timeComponent.getCurrentMonthStr());
		System.out.println(timeComponent.getPreMonthStr());
		System.out.println(timeComponent.getPreMonthStr());
		System.out.println(timeComponent.getPreMonthStr());
		System.out.println(timeComponent.getPreMonthStr());
		System.out.println(timeComponent.getPreMonthStr());
		System.out.println(timeComponent.getPreMonthStr());
		System.out.println(timeComponent.getPreMonthStr());
		System.out.println(timeComponent.getPreMonthStr());
		
		timeComponent.reset();
		System.out.println(timeComponent.getCurrentMonthStr());
	}
}

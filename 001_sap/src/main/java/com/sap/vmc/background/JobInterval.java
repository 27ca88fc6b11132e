/*
 * Fixed set of four job intervals, each with a readable description returned by toString. The
 * constructor is private and only these four constants call it, so no other instances exist. The
 * ID fields are compile-time constants, so the instance initializers read their values even though
 * they are declared further down.
 */
package com.sap.vmc.background;

public final class JobInterval 
{
	// Public static objects
	public static final JobInterval MONTHLY = new JobInterval(JobInterval.MONTHLY_ID);
	public static final JobInterval WEEKLY  = new JobInterval(JobInterval.WEEKLY_ID);
	public static final JobInterval DAILY   = new JobInterval(JobInterval.DAILY_ID);
	public static final JobInterval HOURLY  = new JobInterval(JobInterval.HOURLY_ID);
	
	// Public static constants
	public static final String MONTHLY_DESCRIPTION = "Monthly Interval";
	public static final String WEEKLY_DESCRIPTION  = "Weekly Interval";
	public static final String DAILY_DESCRIPTION   = "Daily Interval";
	public static final String HOURLY_DESCRIPTION  = "Hourly Interval";

	// Private static constants
	private static final int MONTHLY_ID = 0;
	private static final int WEEKLY_ID  = 1;
	private static final int DAILY_ID   = 2;
	private static final int HOURLY_ID  = 3;

	// Private attributes
	private int interval;
	
	// Private constructors
	private JobInterval(int interval)
	{
		this.interval = interval;
	}
	
	// Universal methods
	public String toString()
	{
		switch(interval)
		{
			case MONTHLY_ID:
				return MONTHLY_DESCRIPTION;
			case WEEKLY_ID:
				return WEEKLY_DESCRIPTION;
			case DAILY_ID:
				return DAILY_DESCRIPTION;
			case HOURLY_ID:
				return HOURLY_DESCRIPTION;
			// Unreachable for the four instances; any other ID would give null.
			default:
				return null;
		}
	}
}

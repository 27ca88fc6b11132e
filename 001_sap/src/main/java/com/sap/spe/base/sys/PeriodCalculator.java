package com.sap.spe.base.sys;

import com.sap.sxe.sys.SAPDate;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calculates different representations of a time period between two dates.  The time period
 * is represented in days, weeks, months, or years. The user can specify the calculation
 * base for financial calendars with a fixed number of days in the month or year, for
 * example 30 and 360, respectively.
 *
 * <p>All <code>determinePeriod</code> methods return an array with the following entries:
 * 
 * <ol>
 * <li> days
 * <li> weeks
 * <li> months
 * <li> years
 * </ol>
 *
 * <p>Note that weeks are always calculated as 1 week = 7 days.
 *
 */

public final class PeriodCalculator {

    /* Milliseconds per day (24*60*60*1000). */
    private static final long MILLISECONDS_PER_DAY = 86400000;

    /* Calendar field numbers */
    public static final int WEEK_OF_YEAR = 3;
    /**
     * The values match the java.util.Calendar field numbers.
     */
    public static final int WEEK_OF_MONTH= 4;
    public static final int DAY_OF_WEEK  = 7;

    /* Substitute for periods of value zero */
    private static final double ALMOST_ZERO = 1e-70;

    /**
     * Returns the number of days in the month for which the specified datetime is in.
     *
     * @param calendar contains an object representing a datetime
     * @return number of days in the month of the datetime
     */
    private static final double daysOfMonth(Calendar calendar)
    {
        // Depends on the calendar's current date, for example February 2020 gives 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    /**
     * Returns the number of days in the year for which the specified datetime is in.
     *
     * @param calendar contains an object representing a datetime
     * @return number of days in the year of the datetime
     */
    private static final double daysOfYear(Calendar calendar)
    {
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }

    /**
     * Determine the actual maximum value of the specified calendar field for the specified
     * calendar value.
     *
     * @param  field calendar field
     * @param  calendar Object containing the calendar value
     * @return actual maximum value
     */
    public static int getActualMaximum(int field, Calendar calendar)
    {
        int leastMax = calendar.getLeastMaximum(field);
        int max      = calendar.getMaximum(field);

        // Fields with a fixed range need no probing.
        if (leastMax == max)
            return leastMax;

        // Works on a lenient clone. The caller's calendar is left unchanged, and an out-of-range
        // value rolls over instead of throwing.
        Calendar calAux = (Calendar)calendar.clone();
        int actualMax = leastMax;

        calAux.setLenient(true);
        if ((field == Calendar.WEEK_OF_MONTH) || (field == Calendar.WEEK_OF_YEAR))
            calAux.set(Calendar.DAY_OF_WEEK, calAux.getFirstDayOfWeek());

        // Sets ascending candidates and stops at the first value the calendar does not keep. The
        // last kept value is the actual maximum.
        do {
            calAux.set(field, leastMax);
            if (calAux.get(field) != leastMax)
                break;
            actualMax = leastMax;
        } while (++leastMax <= max);

        return actualMax;

    }

    /**
     * Returns the portion of the year represented by the specified date.
     *
     * @param calendar the date
     * @param daysOfYear actual number of days in the year of the date
     * @param daysOfYear_exp fixed number of days per year, or a value <= 0 to use the actual number
     * @param daysOfMonth_exp fixed number of days per month
     * @param start_year If true, returns the portion from the start of the year up to the date,
     * otherwise returns the remaining portion of the year
     * @param holidays list of Holidays
     * @return day portion (divided by days of year)
     */
    private static final double portionOfYear(Calendar calendar, double daysOfYear, short daysOfYear_exp, short daysOfMonth_exp,
    						boolean start_year, SAPDate holidays[])
    {
        Calendar cal = (Calendar)calendar.clone();
        SAPDate begin = new SAPDate(cal);


        long time = cal.getTime().getTime(); // Date millis

        if (start_year)
        {
            // First day of the year
            cal.set(Calendar.MONTH,0);
            cal.set(Calendar.DAY_OF_MONTH,1);
            // Number of days until the date (includes the date, so we add one day)
            time = Math.round(1 + (( time - cal.getTime().getTime() ) / (double)MILLISECONDS_PER_DAY));

            if (null != holidays && holidays.length > 0)
                time = time - getDaysInbetween(new SAPDate(begin.getYear(),1,1),begin, holidays, daysOfMonth_exp);

            if (daysOfYear_exp <= 0)
              return (time / daysOfYear);		// day portion, e.g. 2000-06-30 results in 0.5

            // On a fixed base the portion is capped at 1.0, and the last actual day of the year
            // also gives 1.0. For example, day 180 with base 360 gives 0.5.
            if (daysOfYear_exp > time && time != daysOfYear)
              return ((double)time/(double)daysOfYear_exp);
            return 1.0;
        }
        else
        {
           if (daysOfYear_exp <= 0)
           {
              // Last day of the year
              cal.set(Calendar.MONTH,11);
              cal.set(Calendar.DAY_OF_MONTH,31);
              // Inclusive count of remaining days, so Dec 31 gives 1.
              time = Math.round(1 + (( cal.getTime().getTime() - time ) / (double)MILLISECONDS_PER_DAY));

              if (null != holidays && holidays.length > 0 )
              {
                 SAPDate to = new SAPDate(begin.getYear(),12,31);
                 time = time - getDaysInbetween(begin,to,holidays, daysOfMonth_exp);
              }
              return (time / daysOfYear);
           }
           else
           {
              // First day of the year
              cal.set(Calendar.MONTH,0);
              cal.set(Calendar.DAY_OF_MONTH,1);

            // Number of days until the date (includes the date, so we add one day)
            time = Math.round(1 + (( time - cal.getTime().getTime() ) / MILLISECONDS_PER_DAY));

            if (null != holidays && holidays.length > 0)
                time = time + getDaysInbetween(begin, new SAPDate(begin.getYear(),12,31),holidays, daysOfMonth_exp) ;
            double temp = daysOfYear;
            if (daysOfYear_exp <daysOfYear)
               temp = daysOfYear_exp;
            // Remaining portion on a fixed year base, for example day 181 with base 360 gives
            // 180/360 = 0.5. Dates past the base day give 0.
            if (temp>=  time)
              return ((temp+1 - time)/daysOfYear_exp);
            else
              return 0.0;
           }
        }
    }

   /** Returns the number of holidays between the from date and to date
    *
    * @param from the from date
    * @param to the to date
    * @param holidays list of Holidays
    * @param daysOfMonth_exp ignored, holidays on any day of the month are counted
    *
    * @return number of holidays in an interval
    */
   private static int getDaysInbetween(SAPDate from,SAPDate to, SAPDate holidays[], short daysOfMonth_exp)
   {
      // Null or empty holidays count as 0.
      if (null == holidays || 0 == holidays.length)
         return 0;

      int days = 0;
      // The parameter is overwritten here, so the day-of-month filter below never excludes a
      // holiday. Each entry with from <= holiday <= to is counted, so a date listed twice counts
      // twice.
      daysOfMonth_exp = 31;
      for (int i = 0;i<holidays.length;i++)
      {
         if ( (daysOfMonth_exp <= 0 || ( holidays[i].getDayOfMonth()  <= daysOfMonth_exp))  && from.beforeEquals(holidays[i]) && to.afterEquals(holidays[i]) ){
         days++;
         }
      }

      return days;

   }

    /**
     * Calculates different representations of a time period between two dates. The time period
     * can be represented in days, weeks, months, or years. The user can specify the calculation
     * base for financial calendars with a fixed number of days in the month or year, for
     * example 30 and 360, respectively.
     *
     * <p>The method returns an array with the following entries:
     *
     * <ol>
     * <li> days
     * <li> weeks
     * <li> months
     * <li> years
     * </ol>
     *
     * <p>Note that weeks are always calculated as 1 week = 7 days.
     *
     * @param  begin  the begin date of the period
     * @param  end  the end date of the period
     * @param  daysOfMonth_exp the number of days per month used in the calculation
     * @param  daysOfYear_exp the number of days per year used in the calculation
     * @param  holidays list of Holidays
     *
     * @return array values
     */
    private static final double[] calculate(SAPDate begin, SAPDate end, short daysOfMonth_exp, short daysOfYear_exp, SAPDate[] holidays)
    {

        double []values = new double [4];
        values[0] = 0.0;
        values[1] = 0.0;
        values[2] = 0.0;
        values[3] = 0.0;

        // A null date or a begin after the end gives all zeros. This return comes before any
        // ALMOST_ZERO replacement.
        if (null == begin || null == end || begin.beforeEquals(end) == false)
            return values;

        // Day differences are taken in GMT so that no daylight-saving hour shifts the count.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));

        int y1 = begin.getYear();
        int m1 = begin.getMonth();
        int y2 = end.getYear();
        int m2 = end.getMonth();
        SAPDate eod = end;
        // The end date plus one day, in the default time zone. If the end is the last day of its
        // month, the month rolls over, and monthdiff then counts the end month as complete. For
        // example, 2021-01-15 to 2021-01-31 gives m2a = 2 and monthdiff = 1.
        Calendar cald = Calendar.getInstance();			//To find out whether end date is last day of month
        cald.set(Calendar.DAY_OF_MONTH,eod.getDayOfMonth());
        cald.set(Calendar.MONTH, eod.getMonth()-1);
        cald.set(Calendar.YEAR, eod.getYear());
        cald.add(Calendar.DAY_OF_MONTH,1);
        cald.getTime();

        int m2a = cald.get(Calendar.MONTH) + 1 ;
        int d2a = cald.get(Calendar.DAY_OF_MONTH);
        int y2a = eod.getYear();
        int d2 = eod.getDayOfMonth();
        d2++;
        int monthdiff  = (((y2a - y1) * 12) + m2a) - m1;

        values[2] = monthdiff;

        // Days
        cal.set(y1, m1-1, begin.getDayOfMonth());
        long beginDate = cal.getTime().getTime();

        double daysofbm = daysOfMonth(cal);
        double daysofby = daysOfYear(cal);

        double portionofbf = 0 ;
        // The start-year portion is needed only when the period crosses a year boundary or a fixed
        // year base is set.
        if  (y1 != y2 || daysOfYear_exp > 0)
        portionofbf = portionOfYear(cal, daysofby, daysOfYear_exp, daysOfMonth_exp, false, holidays);

        cal.set(y2, m2-1, end.getDayOfMonth());
        long endDate = cal.getTime().getTime();

        // Number of days (includes begin and end date)
        values[0] = Math.round( 1 + ((endDate - beginDate) / (double) MILLISECONDS_PER_DAY) );

        // Holidays are not counted as days
        if (null != holidays && holidays.length > 0)
           values[0] = values[0] - getDaysInbetween(begin,end,holidays, daysOfMonth_exp);

        // Weeks are taken after holidays are removed from the day count.
        values[1] = values[0] / 7d;

        // cal now holds the end date.
        double daysofem = daysOfMonth(cal);

        // Years
        double portionoflf=0;
        if(daysOfYear_exp>0 && y1==y2)
        {
        	// Negated remaining portion of the end date's year, so that portionofbf + portionoflf
        	// is the span between the two dates when both fall in one year.
        	portionoflf=-portionOfYear(cal,daysOfYear(cal),daysOfYear_exp, daysOfMonth_exp,false, holidays);
        }
        	else
        		portionoflf = portionOfYear(cal,daysOfYear(cal),daysOfYear_exp, daysOfMonth_exp,true, holidays);
        int tempday1 = begin.getDayOfMonth();
        int tempday2  = end.getDayOfMonth();
        // With a fixed month base, a begin day beyond the base starts after the base. An end
        // beyond the base, or on the month's last actual day, counts as a full base month. With
        // base 30, Jan 31 becomes 31 and Feb 28 becomes 30.
        if (daysOfMonth_exp>0){
			if (tempday1 > daysOfMonth_exp)
				tempday1 = daysOfMonth_exp+1;
			if (tempday2 > daysOfMonth_exp || tempday2 == daysofem)
				tempday2 = daysOfMonth_exp;
			daysofbm = daysOfMonth_exp;
			daysofem = daysOfMonth_exp;
		}
       if (daysOfYear_exp > 0)
          daysofby = daysOfYear_exp;
       // A single day without holidays is one day of the month and of the year, for example 1/30
       // and 1/360.
       if (begin.equals(end) && (holidays == null ||holidays.length <= 0))
		{
			values[2] = 1 /daysofbm;
			values[3] = 1 / daysofby;
		}
       else{
           double holidayperiod=0;
           double month_0=0;
           int difference = y2-y1-1;
           if (difference>=0){
               // Full months strictly between the begin and end months. For example, Mar 2020 to
               // Jun 2021 gives 0*12 + 6 + 11 - 3 = 14, and Mar to Jun of one year gives 2.
               month_0 =  difference*12+m2+11-m1;
           }
           else
           {
               month_0 =  m2-m1-1;
           }

   		 if (null != holidays && holidays.length > 0)
     		{
     	
     			if (month_0>=0)
     			{
     				// Holidays as portion of each month of the period
     				double holidayperiod_a =0;
     				Calendar calc_a = (Calendar)cal.clone();
     				calc_a.set(Calendar.YEAR, y1);
     				// Starts one month before the begin month because the loop adds a month before
     				// each use. month_0 + 2 passes cover the begin month, the full months between,
     				// and the end month.
     				calc_a.set(Calendar.MONTH, m1-2);
     				calc_a.set(Calendar.DAY_OF_MONTH,1);

     				for(int wt_e=0; wt_e < month_0+2; wt_e++)
         		 {
         		 calc_a.add(Calendar.MONTH,1);
         		 // daysOfMonth_exp is replaced by each month's actual length from here on,
         		 // including in the later year calculation.
         		 daysOfMonth_exp =(short) daysOfMonth( calc_a);
         		 daysofem = daysOfMonth(calc_a);
         		 holidayperiod_a = 0;
         		 if (wt_e==0)
         			{
         				daysofbm= daysOfMonth(calc_a);
         				holidayperiod_a = getDaysInbetween(new SAPDate(y1,m1,begin.getDayOfMonth()),new SAPDate(y1,m1,(int)daysOfMonth(calc_a)),holidays, daysOfMonth_exp);
         			}
         		 else if (wt_e == month_0+1)
         			holidayperiod_a = getDaysInbetween(new SAPDate(y2,m2,1),new SAPDate(y2,m2,end.getDayOfMonth()),holidays, daysOfMonth_exp);
         		 else
         			{
         				holidayperiod_a = getDaysInbetween(new SAPDate(calc_a.get(Calendar.YEAR),calc_a.get(Calendar.MONTH)+1,calc_a.get(Calendar.DAY_OF_MONTH)),new SAPDate(calc_a.get(Calendar.YEAR),calc_a.get(Calendar.MONTH)+1,(int)daysOfMonth(calc_a)),holidays, daysOfMonth_exp);
         			}
         		 double nohdays_a=0;
         		 if (holidayperiod_a !=0)
         		 {

         			 if (daysOfMonth(calc_a)<daysofbm)
         				nohdays_a=daysOfMonth(calc_a);
         			 else if (daysOfMonth_exp == 0)
         			 	nohdays_a= daysofbm;
         			 else
         			 	nohdays_a = daysOfMonth_exp;
         		 
         		 // Holidays of this month expressed as a fraction of a month.
         		 holidayperiod_a = holidayperiod_a/ nohdays_a ;
         		 holidayperiod = holidayperiod +holidayperiod_a;
         		 }
         		 }

    		}
     		else
    		{
     		holidayperiod = getDaysInbetween(new SAPDate(y1,m1,begin.getDayOfMonth()),new SAPDate(y2,m2,end.getDayOfMonth()),holidays, daysOfMonth_exp);
     		Calendar calc_c = (Calendar)cal.clone();
     		calc_c.set(Calendar.MONTH, m2-1);
     		 
     		 daysOfMonth_exp =(short) daysOfMonth( calc_c);
     		 double nohdays=0;
     		 if (daysOfMonth(calc_c)<daysofbm)
     				nohdays=daysOfMonth(calc_c);
     			 else if (daysOfMonth_exp == 0)
     			 	nohdays= daysofbm;
     			 else
     			 	nohdays = daysOfMonth_exp;
     		 
     		 tempday2 = end.getDayOfMonth();
     		 daysofbm = daysOfMonth(calc_c);
     		 holidayperiod = holidayperiod/nohdays;
     		 
	     		 
    		}
     		
    	}

           // Day following the end date
           cal.add(Calendar.DAY_OF_MONTH, 1);
           int endmonthtemp = cal.get(Calendar.MONTH)+1;
           boolean month_comparision = (cal.get(Calendar.DAY_OF_MONTH)== begin.getDayOfMonth());

        // Feb 29 to Feb 28 of a later year counts as whole months.
        if (tempday1==29 && m1 == 2 && tempday2==28&&m2==2){
                values[2] = month_0 + 1   - holidayperiod;
                endmonthtemp =endmonthtemp-1;
        }
        else if(d2==tempday1 && (null == holidays || holidays.length == 0)){
          // d2 is the end day plus one. If it differs from the day after the end, the end was a
          // month end and monthdiff already counted the next month, so one is taken back.
          if (d2a!=d2){
           values[2] -= 1; }
           }
        else  if(month_comparision  && (null == holidays || holidays.length == 0))
          {
            // A period from the 1st of a month to a month end spans month_0 + 2 whole months. For
            // example, Jan 1 to Mar 31 gives 1 + 2 = 3.
            if (begin.getDayOfMonth() == 1)
              values[2] = month_0 + 2 - holidayperiod;
            else
              values[2] = month_0 + 1 - holidayperiod;
          }
        else if (month_0>=0)
            values[2] = month_0 + (daysofbm - tempday1 +1) / daysofbm + ((tempday2 ) / daysofem) - holidayperiod;
        else
            values[2] = ((tempday2- tempday1+1) / daysofbm) - holidayperiod;
        
        		if (y1!=y2)
        		{
        			// Full calendar years strictly between the begin and end years.
        			values[3] = difference;
        			if(null != holidays && holidays.length>0)
        			{
        				// Portion of each full year in between, without holidays
        				values[3] = 0;
        				double sumyear = 0;
        				Calendar cald_k = (Calendar)cal.clone();
        				double davs=0;
        				for (int k=y1+1;k<y2;k++)
        				{
        					sumyear = 0;
        					cald_k.set(Calendar.YEAR, k);
        					davs = daysOfYear(cald_k);
       
        					// With holidays, each full year between counts as its non-holiday
        					// share of the base, capped at the actual year length.
        					if (daysOfYear_exp<daysOfYear(cald_k))
        						davs = daysOfYear_exp;
        					sumyear = sumyear + davs;
        					sumyear = sumyear - getDaysInbetween(new SAPDate(k,1,1),new SAPDate(k,12,31),holidays,daysOfMonth_exp);
        					sumyear  = sumyear/davs;
        					values[3]=values[3]+sumyear;
        				}


        			}
        				// An anniversary period on an actual-day base adds exactly one year
        				// instead of the two partial portions.
        				if (daysOfYear_exp<=0 && month_comparision && m1 == endmonthtemp && portionofbf!=1 && portionoflf!=1)

        				{
                            values[3] = values[3] + 1;
        				}
    				else
    					values[3] += (portionofbf + portionoflf ) ;
        		}
	   			else
	   			{
	
	   				if (daysOfYear_exp<=0)
	   				{
	   					// Same year on an actual-day base: the day count divided by the length of
	   					// the begin year.
	   					values[3] = values[0] / daysofby;
	   				}
	   				else
	   				{
	   					if (portionoflf<0)
	   					{
                                                        // Both remaining portions include their own day, so
                                                        // their difference leaves out the end date. One day
                                                        // of the base is added back.
                                                        values[3] = (portionofbf + portionoflf ) + (1/daysofby);
	   					}
	   					else
	   					{
	   						values[3] = portionofbf;
	   					}
	   				}
	   			}


        
        }

        // With holidays the year factor is calculated per calendar year
        if (null != holidays && holidays.length > 0 )
           values[3]= yearFactorwithHolidays(begin,end,holidays);

        if (null != holidays && holidays.length > 0 )
           convertZeroPeriodsToAlmostZero(values);

        return values;

    }

    // Year factor of the period without holidays, summed up per calendar year
    private static double yearFactorwithHolidays(SAPDate begin, SAPDate end, SAPDate holidays[]){

    	// Get the difference in year
    	int deltaYear = end.getYear() - begin.getYear();
    	double annual = 0.0;
    	if (0 == deltaYear){
    	    Calendar calendar = Calendar.getInstance();
    	    calendar.set(Calendar.DAY_OF_MONTH, end.getDayOfMonth());
    	    calendar.set(Calendar.MONTH, end.getMonth() - 1);
    	    calendar.set(Calendar.YEAR, end.getYear());
    	    calendar.set(Calendar.HOUR_OF_DAY, 0);
    	    calendar.set(Calendar.MINUTE, 0);
    	    calendar.set(Calendar.SECOND, 0);
    	    calendar.set(Calendar.MILLISECOND, 0);
    	    calendar.setTimeZone(TimeZone.getTimeZone("UTC"));   	    
    	    
    	    Calendar calendarTemp = Calendar.getInstance();
    	    calendarTemp.set(Calendar.DAY_OF_MONTH, begin.getDayOfMonth());
    	    calendarTemp.set(Calendar.MONTH, begin.getMonth() - 1);
    	    calendarTemp.set(Calendar.YEAR, begin.getYear());
    	    calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
    	    calendarTemp.set(Calendar.MINUTE, 0);
    	    calendarTemp.set(Calendar.SECOND, 0);
    	    calendarTemp.set(Calendar.MILLISECOND, 0);
    	    calendarTemp.setTimeZone(TimeZone.getTimeZone("UTC"));
    	    
        	double days = daysOfYear(calendar);
    	    // Long division by MILLISECONDS_PER_DAY truncates before rounding.
    	    double noOfDays = Math.round(1 + 
    	       ((calendar.getTimeInMillis() - calendarTemp.getTimeInMillis()) / 
    	         MILLISECONDS_PER_DAY));
    	    double nowdays = getDaysInbetween(begin, end, holidays, (short) 31);
    	    annual = (noOfDays - nowdays) / days;		
    	} else{	
    		SAPDate start = null;
    		SAPDate finish = null;
    		
			// Splits the period into calendar-year segments, each divided by that year's actual
			// length. For example, 2020-07-01 to 2021-06-30 gives 184/366 + 181/365.
			for(int g=0; g<=deltaYear; g++)
			{
				switch (g) {
				case 0:
					start = begin;
					finish = new SAPDate(start.getYear(),12,31);
					break;
				default:
					if (g==deltaYear){
						start = new SAPDate(end.getYear(),1,1);
						finish = end;						
					}
					else{
					    // Builds on start from the previous pass, so the years must be visited in
					    // ascending order.
					    start = new SAPDate(start.getYear()+1,1,1);
					    finish = new SAPDate(start.getYear(),12,31);
					}	
					break;
				}
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_MONTH, finish.getDayOfMonth());
	   	  	  
				calendar.set(Calendar.MONTH, finish.getMonth() - 1);
				calendar.set(Calendar.YEAR, finish.getYear());
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
		   	    calendar.set(Calendar.MILLISECOND, 0);
		   	    calendar.setTimeZone(TimeZone.getTimeZone("UTC"));   	    
   	    
		   	    Calendar calendarTemp = Calendar.getInstance();
		   	    calendarTemp.set(Calendar.DAY_OF_MONTH, start.getDayOfMonth());
		   	    calendarTemp.set(Calendar.MONTH, start.getMonth() - 1);
		   	    calendarTemp.set(Calendar.YEAR, start.getYear());
		   	    calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
		   	    calendarTemp.set(Calendar.MINUTE, 0);
		   	    calendarTemp.set(Calendar.SECOND, 0);
		   	    calendarTemp.set(Calendar.MILLISECOND, 0);
		   	    calendarTemp.setTimeZone(TimeZone.getTimeZone("UTC"));
		   	    
	        	double days = daysOfYear(calendar);
	    	    double noOfDays = Math.round(1 +
	    	       ((calendar.getTimeInMillis() - calendarTemp.getTimeInMillis()) / 
	    	         MILLISECONDS_PER_DAY));
	    	    double nowdays = getDaysInbetween(start, finish, holidays, (short) 31);
	    	    annual = annual + ((noOfDays - nowdays) / days);	    
	       
	     } 
	   }
    return annual;
    }
    
	// Replaces periods of value zero by ALMOST_ZERO
	private static final void convertZeroPeriodsToAlmostZero(double []returned_period)
	{
		for (int i=0; i < returned_period.length; i++ )
		{
			if (returned_period[i] == 0)
				returned_period[i] = PeriodCalculator.ALMOST_ZERO;
		}
	}

    /**
     * Calculates different representations of a time period between two dates. The time period
     * can be represented in days, weeks, months, or years. The user can specify the calculation
     * base for financial calendars with a fixed number of days in the month or year, for
     * example 30 and 360, respectively.
     *
     * <p>The method returns an array with the following entries:
     *
     * <ol>
     * <li> days
     * <li> weeks
     * <li> months
     * <li> years
     * </ol>
     *
     * <p>Note that weeks are always calculated as 1 week = 7 days.
     *
     * @param  begin  the begin date of the period
     * @param  end  the end date of the period
     * @param  daysPerMonth the number of days per month used in the calculation
     * @param  daysPerYear the number of days per year used in the calculation
     *
     * @return array values
     */
    public static final double[] determinePeriod(SAPDate begin, SAPDate end, short daysPerMonth, short daysPerYear)
    {
        // Without holidays no zero replacement happens, so an empty period returns real zeros.
        return calculate(begin, end, daysPerMonth, daysPerYear, null);
    }

    /**
     * Calculates different representations of a time period between two dates. The time period
     * can be represented in days, weeks, months, or years. The user can specify the calculation
     * base for financial calendars with a fixed number of days in the month or year, for
     * example 30 and 360, respectively.
     *
     * <p>The method returns an array with the following entries:
     *
     * <ol>
     * <li> days
     * <li> weeks
     * <li> months
     * <li> years
     * </ol>
     *
     * <p>Note that weeks are always calculated as 1 week = 7 days.
     *
     * @param  begin  the begin date of the period
     * @param  end  the end date of the period
     * @param  daysPerMonth the number of days per month used in the calculation
     * @param  daysPerYear the number of days per year used in the calculation
     * @param  holidays array of SAPDate Holidays
     *
     * @return array values
     */
    public static final double[] determinePeriod(SAPDate begin, SAPDate end, short daysPerMonth, short daysPerYear,SAPDate holidays[])
    {
        return calculate(begin, end, daysPerMonth, daysPerYear,holidays);
    }

}

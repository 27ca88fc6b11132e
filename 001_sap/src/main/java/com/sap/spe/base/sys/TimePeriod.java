package com.sap.spe.base.sys;

import com.sap.sxe.sys.SAPDate;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A time period of an item: its begin and end date, the calendar base (days per month and per
 * year, 0 for the real calendar), its length in days, weeks, months and years as given by the
 * caller, and the holidays that a condition type using holidays leaves out.
 */
public class TimePeriod implements Serializable {

    private static final int DAYS = 0;
    private static final int WEEKS = 1;
    private static final int MONTHS = 2;
    private static final int YEARS = 3;

    private final SAPDate periodBegin;
    private final SAPDate periodEnd;
    private final short daysPerMonth;
    private final short daysPerYear;
    private final double[] numbers;
    private final SAPDate[] holidays;
    private transient double[] numbersWithHolidays;

    /**
     * A period without holidays.
     */
    public TimePeriod(SAPDate periodBegin, SAPDate periodEnd, short daysPerMonth, short daysPerYear,
            double numberOfDays, double numberOfWeeks, double numberOfMonths, double numberOfYears) {
        this(periodBegin, periodEnd, daysPerMonth, daysPerYear, numberOfDays, numberOfWeeks, numberOfMonths,
                numberOfYears, null);
    }

    /**
     * @param periodBegin begin date, may be null
     * @param periodEnd end date, may be null
     * @param daysPerMonth days per month of the calendar base, 0 for the real calendar
     * @param daysPerYear days per year of the calendar base, 0 for the real calendar
     * @param numberOfDays length in days as given by the caller
     * @param numberOfWeeks length in weeks as given by the caller
     * @param numberOfMonths length in months as given by the caller
     * @param numberOfYears length in years as given by the caller
     * @param holidays the holidays, may be null
     */
    public TimePeriod(SAPDate periodBegin, SAPDate periodEnd, short daysPerMonth, short daysPerYear,
            double numberOfDays, double numberOfWeeks, double numberOfMonths, double numberOfYears,
            SAPDate[] holidays) {
        this.periodBegin = periodBegin;
        this.periodEnd = periodEnd;
        this.daysPerMonth = daysPerMonth;
        this.daysPerYear = daysPerYear;
        this.numbers = new double[] { numberOfDays, numberOfWeeks, numberOfMonths, numberOfYears };
        this.holidays = holidays == null ? new SAPDate[0] : holidays.clone();
    }

    public SAPDate getPeriodBegin() {
        return periodBegin;
    }

    public SAPDate getPeriodEnd() {
        return periodEnd;
    }

    public short getDaysPerMonth() {
        return daysPerMonth;
    }

    public short getDaysPerYear() {
        return daysPerYear;
    }

    public double getNumberOfDays() {
        return numbers[DAYS];
    }

    public double getNumberOfWeeks() {
        return numbers[WEEKS];
    }

    public double getNumberOfMonths() {
        return numbers[MONTHS];
    }

    public double getNumberOfYears() {
        return numbers[YEARS];
    }

    public SAPDate[] getHolidays() {
        return holidays.clone();
    }

    /**
     * @param usingHolidays whether the holidays are left out of the period
     * @return the length in days; with holidays, computed from the dates
     */
    public double getCalculatedNumberOfDays(boolean usingHolidays) {
        return getCalculated(DAYS, usingHolidays);
    }

    public double getCalculatedNumberOfWeeks(boolean usingHolidays) {
        return getCalculated(WEEKS, usingHolidays);
    }

    public double getCalculatedNumberOfMonths(boolean usingHolidays) {
        return getCalculated(MONTHS, usingHolidays);
    }

    public double getCalculatedNumberOfYears(boolean usingHolidays) {
        return getCalculated(YEARS, usingHolidays);
    }

    /**
     * The given length, unless holidays are used and the period has both dates: then the length
     * between the dates without the holidays, on the period's calendar base.
     */
    private double getCalculated(int index, boolean usingHolidays) {
        if (!usingHolidays || periodBegin == null || periodEnd == null) {
            return numbers[index];
        }
        if (numbersWithHolidays == null) {
            numbersWithHolidays = PeriodCalculator.determinePeriod(periodBegin, periodEnd, daysPerMonth, daysPerYear,
                    holidays);
        }
        return numbersWithHolidays[index];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimePeriod)) {
            return false;
        }
        TimePeriod other = (TimePeriod) obj;
        return equal(periodBegin, other.periodBegin) && equal(periodEnd, other.periodEnd)
                && daysPerMonth == other.daysPerMonth && daysPerYear == other.daysPerYear
                && Arrays.equals(numbers, other.numbers) && Arrays.equals(holidays, other.holidays);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(numbers) * 31 + daysPerMonth * 7 + daysPerYear;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

package com.sap.sxe.sys;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A calendar date (year, month 1-12, day of month) as the database tables hold it. The initial date
 * 00000000 (year, month and day 0) stands for "no date". Dates compare by year, month and day.
 * <p>
 * Text forms: format() and parse(String) use the external form DD.MM.YYYY; formatYYYYMMDD() and
 * parseYYYYMMDD() the database form YYYYMMDD; the inverted form is 99999999 minus the YYYYMMDD
 * number, so that a descending sort of inverted dates is an ascending sort of dates.
 */
public class SAPDate implements Comparable, Serializable
{
  private static final long serialVersionUID = 1L;

  /** Pattern of format() and parse(String). */
  public static final String C_EXTERNAL_PATTERN = "dd.MM.yyyy";

  private static final long C_INVERSION_BASE = 99999999L;

  protected final int m_year;
  protected final int m_month;
  protected final int m_day;

  public SAPDate(int year, int month, int day)
  {
    m_year = year;
    m_month = month;
    m_day = day;
  }

  public SAPDate(Calendar cal)
  {
    this(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
  }

  public SAPDate(Date date)
  {
    this(calendar(date));
  }

  public SAPDate(SAPDate date)
  {
    this(date.m_year, date.m_month, date.m_day);
  }

  static Calendar calendar(Date date)
  {
    Calendar cal = new GregorianCalendar();
    cal.setTime(date);
    return cal;
  }

  /** The current date of this host. */
  public static SAPDate today()
  {
    return new SAPDate(new GregorianCalendar());
  }

  /** Parses the external form DD.MM.YYYY. */
  public static SAPDate parse(String date) throws ParseException
  {
    return parse(date, new SimpleDateFormat(C_EXTERNAL_PATTERN));
  }

  /** Parses the text with the given format. */
  public static SAPDate parse(String date, DateFormat format) throws ParseException
  {
    if (date == null) {
      throw new ParseException("null date", 0);
    }
    format.setLenient(false);
    return new SAPDate(format.parse(date.trim()));
  }

  /**
   * Parses eight digits YYYYMMDD; "00000000" gives the initial date.
   * @throws IllegalArgumentException if the text is not eight digits
   */
  public static SAPDate parseYYYYMMDD(String date)
  {
    int yyyymmdd = digits(date, 8);
    return new SAPDate(yyyymmdd / 10000, (yyyymmdd / 100) % 100, yyyymmdd % 100);
  }

  /** Parses the inverted form: eight digits that give YYYYMMDD when taken from 99999999. */
  public static SAPDate parseInvertedYYYYMMDD(String date)
  {
    long yyyymmdd = C_INVERSION_BASE - digits(date, 8);
    return new SAPDate((int) (yyyymmdd / 10000), (int) (yyyymmdd / 100) % 100, (int) (yyyymmdd % 100));
  }

  static int digits(String text, int length)
  {
    if (text == null) {
      throw new IllegalArgumentException("null date");
    }
    String trimmed = text.trim();
    if (trimmed.length() != length) {
      throw new IllegalArgumentException("not a date of " + length + " digits: " + text);
    }
    for (int i = 0; i < length; i++) {
      if (!Character.isDigit(trimmed.charAt(i))) {
        throw new IllegalArgumentException("not a date of " + length + " digits: " + text);
      }
    }
    return Integer.parseInt(trimmed);
  }

  public int getYear()
  {
    return m_year;
  }

  /** The month, 1 to 12 (0 in the initial date). */
  public int getMonth()
  {
    return m_month;
  }

  public int getDayOfMonth()
  {
    return m_day;
  }

  /** True for the initial date 00000000. */
  public boolean isInitial()
  {
    return m_year == 0 && m_month == 0 && m_day == 0;
  }

  /** A calendar set to the start of this date. */
  public Calendar getCalendar()
  {
    return new GregorianCalendar(m_year, m_month - 1, m_day);
  }

  /** This date as a java.util.Date at the start of the day. */
  public Date getDate()
  {
    return getCalendar().getTime();
  }

  int toYYYYMMDD()
  {
    return m_year * 10000 + m_month * 100 + m_day;
  }

  /** The external form DD.MM.YYYY. */
  public String format()
  {
    return pad(m_day, 2) + "." + pad(m_month, 2) + "." + pad(m_year, 4);
  }

  /** The database form YYYYMMDD. */
  public String formatYYYYMMDD()
  {
    return pad(toYYYYMMDD(), 8);
  }

  /** The inverted form, 99999999 minus YYYYMMDD, in eight digits. */
  public String formatInvertedYYYYMMDD()
  {
    return pad(C_INVERSION_BASE - toYYYYMMDD(), 8);
  }

  static String pad(long value, int length)
  {
    StringBuffer result = new StringBuffer(Long.toString(value));
    while (result.length() < length) {
      result.insert(0, '0');
    }
    return result.toString();
  }

  public boolean before(SAPDate date)
  {
    return compareDate(date) < 0;
  }

  public boolean beforeEquals(SAPDate date)
  {
    return compareDate(date) <= 0;
  }

  public boolean after(SAPDate date)
  {
    return compareDate(date) > 0;
  }

  public boolean afterEquals(SAPDate date)
  {
    return compareDate(date) >= 0;
  }

  /** Compares the dates only (not a time a subclass may add). */
  protected final int compareDate(SAPDate date)
  {
    if (m_year != date.m_year) {
      return m_year < date.m_year ? -1 : 1;
    }
    if (m_month != date.m_month) {
      return m_month < date.m_month ? -1 : 1;
    }
    if (m_day != date.m_day) {
      return m_day < date.m_day ? -1 : 1;
    }
    return 0;
  }

  public int compareTo(Object other)
  {
    return compareDate((SAPDate) other);
  }

  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (other == null || other.getClass() != getClass()) {
      return false;
    }
    return compareTo(other) == 0;
  }

  public int hashCode()
  {
    return toYYYYMMDD();
  }

  public String toString()
  {
    return format();
  }
}

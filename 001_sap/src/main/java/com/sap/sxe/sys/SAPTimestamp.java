package com.sap.sxe.sys;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A date with a time of day (hours, minutes, seconds), as the database time stamps YYYYMMDDHHMMSS
 * hold it. It is an SAPDate, so it is accepted where a date is expected; the date comparisons
 * (before, after ...) look at the date only, compareTo and equals at the time as well.
 */
public class SAPTimestamp extends SAPDate
{
  private static final long serialVersionUID = 1L;

  protected final int m_hour;
  protected final int m_minute;
  protected final int m_second;

  public SAPTimestamp(int year, int month, int day)
  {
    this(year, month, day, 0, 0, 0);
  }

  public SAPTimestamp(int year, int month, int day, int hour, int minute, int second)
  {
    super(year, month, day);
    m_hour = hour;
    m_minute = minute;
    m_second = second;
  }

  public SAPTimestamp(Calendar cal)
  {
    this(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
         cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
  }

  public SAPTimestamp(Date date)
  {
    this(calendar(date));
  }

  /** A time stamp at the start of the date; a time stamp is copied with its time. */
  public SAPTimestamp(SAPDate date)
  {
    this(date.getYear(), date.getMonth(), date.getDayOfMonth(),
         date instanceof SAPTimestamp ? ((SAPTimestamp) date).m_hour : 0,
         date instanceof SAPTimestamp ? ((SAPTimestamp) date).m_minute : 0,
         date instanceof SAPTimestamp ? ((SAPTimestamp) date).m_second : 0);
  }

  /** The current time of this host. */
  public static SAPTimestamp now()
  {
    return new SAPTimestamp(new GregorianCalendar());
  }

  /** The start of the current date of this host. */
  public static SAPTimestamp today()
  {
    return new SAPTimestamp(SAPDate.today());
  }

  /**
   * Parses fourteen digits YYYYMMDDHHMMSS.
   * @throws IllegalArgumentException if the text has another form
   */
  public static SAPTimestamp parseyyyyMMddHHmmss(String timestamp)
  {
    if (timestamp == null || timestamp.trim().length() != 14) {
      throw new IllegalArgumentException("not a time stamp YYYYMMDDHHMMSS: " + timestamp);
    }
    String text = timestamp.trim();
    SAPDate date = SAPDate.parseYYYYMMDD(text.substring(0, 8));
    int hhmmss = digits(text.substring(8), 6);
    return new SAPTimestamp(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                            hhmmss / 10000, (hhmmss / 100) % 100, hhmmss % 100);
  }

  /** Parses either a date YYYYMMDD (at the start of the day) or a time stamp YYYYMMDDHHMMSS. */
  public static SAPTimestamp parseDateOrTimestamp(String text)
  {
    if (text != null && text.trim().length() == 8) {
      return new SAPTimestamp(SAPDate.parseYYYYMMDD(text));
    }
    return parseyyyyMMddHHmmss(text);
  }

  public int getHour()
  {
    return m_hour;
  }

  public int getMinute()
  {
    return m_minute;
  }

  public int getSecond()
  {
    return m_second;
  }

  public Calendar getCalendar()
  {
    Calendar cal = super.getCalendar();
    cal.set(Calendar.HOUR_OF_DAY, m_hour);
    cal.set(Calendar.MINUTE, m_minute);
    cal.set(Calendar.SECOND, m_second);
    return cal;
  }

  /** The time stamp form YYYYMMDDHHMMSS. */
  public String formatyyyyMMddHHmmss()
  {
    return formatYYYYMMDD() + pad(m_hour, 2) + pad(m_minute, 2) + pad(m_second, 2);
  }

  /** The external form DD.MM.YYYY HH:MM:SS. */
  public String format()
  {
    return super.format() + " " + pad(m_hour, 2) + ":" + pad(m_minute, 2) + ":" + pad(m_second, 2);
  }

  public int compareTo(Object other)
  {
    int result = compareDate((SAPDate) other);
    if (result != 0 || !(other instanceof SAPTimestamp)) {
      return result;
    }
    SAPTimestamp ts = (SAPTimestamp) other;
    int thisTime = m_hour * 10000 + m_minute * 100 + m_second;
    int otherTime = ts.m_hour * 10000 + ts.m_minute * 100 + ts.m_second;
    return thisTime < otherTime ? -1 : (thisTime == otherTime ? 0 : 1);
  }

  public int hashCode()
  {
    return 31 * super.hashCode() + m_hour * 10000 + m_minute * 100 + m_second;
  }
}

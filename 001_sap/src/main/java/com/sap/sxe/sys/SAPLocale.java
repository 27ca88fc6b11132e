package com.sap.sxe.sys;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A language and country, with the number and date formats used to show values to a user of that
 * locale. The date format is set only when a pattern is given; until then getDateFormat() is null.
 */
public class SAPLocale implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final Locale m_locale;
  private String m_date_format_pattern;
  private transient DateFormat m_date_format;

  /** The default locale of this virtual machine. */
  public SAPLocale()
  {
    this(Locale.getDefault());
  }

  public SAPLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** A locale of the ISO language (e.g. "EN" or "de") and country (e.g. "US", or "" for none). */
  public SAPLocale(String language, String country)
  {
    this(new Locale(language == null ? "" : language.toLowerCase(Locale.ENGLISH),
                    country == null ? "" : country.toUpperCase(Locale.ENGLISH)));
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public String getLanguage()
  {
    return m_locale.getLanguage();
  }

  public String getCountry()
  {
    return m_locale.getCountry();
  }

  /** Decimal separator, grouping separator etc. of this locale. */
  public DecimalFormatSymbols getDecimalFormatSymbols()
  {
    return DecimalFormatSymbols.getInstance(m_locale);
  }

  /** The date format of the pattern set with setDateFormatPattern, or null. */
  public DateFormat getDateFormat()
  {
    if (m_date_format == null && m_date_format_pattern != null) {
      m_date_format = new SimpleDateFormat(m_date_format_pattern, m_locale);
    }
    return m_date_format;
  }

  public String getDateFormatPattern()
  {
    return m_date_format_pattern;
  }

  /** Sets the date pattern, as in java.text.SimpleDateFormat (e.g. "dd.MM.yyyy"). */
  public void setDateFormatPattern(String pattern)
  {
    m_date_format_pattern = pattern;
    m_date_format = null;
  }

  public String toString()
  {
    return m_locale.toString();
  }
}

/*
 * Checks parsing, formatting and comparing of dates and timestamps in their database, inverted and
 * external forms.
 */
package com.sap.sxe.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SAPDateTest
{
  @Test
  void databaseAndInvertedFormsRoundTrip()
  {
    // A leap day parses, and months count from 1, so February gives 2.
    SAPDate date = SAPDate.parseYYYYMMDD("20240229");
    assertEquals(2024, date.getYear());
    assertEquals(2, date.getMonth());
    assertEquals(29, date.getDayOfMonth());
    // The inverted form is the nine's complement of every digit, 99999999 − 20240229 = 79759770,
    // and parsing it gives back an equal date.
    assertEquals("79759770", date.formatInvertedYYYYMMDD());
    assertEquals(date, SAPDate.parseInvertedYYYYMMDD("79759770"));
    assertEquals("29.02.2024", date.format());
  }

  @Test
  void externalFormParsesAndDatesCompare() throws Exception
  {
    // The external form is day, month and year separated by dots.
    SAPDate first = SAPDate.parse("31.12.2023");
    SAPDate second = new SAPDate(2024, 1, 1);
    assertTrue(first.before(second));
    assertTrue(second.afterEquals(first));
    assertTrue(first.compareTo(second) < 0);
  }

  @Test
  void timestampIsADateWithATime()
  {
    SAPTimestamp ts = SAPTimestamp.parseyyyyMMddHHmmss("20240101123005");
    assertEquals("20240101", ts.formatYYYYMMDD());
    assertEquals("20240101123005", ts.formatyyyyMMddHHmmss());
    assertTrue(ts.afterEquals(new SAPDate(2024, 1, 1)));
    // A string without a time parses to a value that sorts before a timestamp later on the same
    // day.
    assertTrue(SAPTimestamp.parseDateOrTimestamp("20240101").compareTo(ts) < 0);
  }
}

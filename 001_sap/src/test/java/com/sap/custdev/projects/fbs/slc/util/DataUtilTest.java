/*
 * Checks DataUtil on edge inputs: the null and empty tests for strings, arrays, collections and
 * other objects, number recognition, substrings, adding arrays to collections, comparing arrays
 * and parsing booleans.
 */
package com.sap.custdev.projects.fbs.slc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DataUtilTest
{
  @Test
  void emptinessCoversStringsArraysCollectionsAndOthers()
  {
    assertTrue(DataUtil.isNullorEmpty((String) null));
    assertTrue(DataUtil.isNullorEmpty(""));
    // A single space counts as not empty, so no trimming takes place.
    assertFalse(DataUtil.isNullorEmpty(" "));
    assertTrue(DataUtil.isNullorEmpty(new String[0]));
    assertTrue(DataUtil.isNullorEmpty(new ArrayList<String>()));
    // A primitive array passed as an Object is still seen as an empty array, while a plain Object
    // is not empty.
    assertTrue(DataUtil.isNullorEmpty((Object) new int[0]));
    assertFalse(DataUtil.isNullorEmpty(new Object()));
  }

  @Test
  void numbersAndSubstrings()
  {
    assertTrue(DataUtil.isNumber("-42"));
    // A lone minus sign is not a number, though a minus sign followed by digits is; a letter after
    // a digit also fails.
    assertFalse(DataUtil.isNumber("-"));
    assertFalse(DataUtil.isNumber("4a"));
    assertEquals("cfgA", DataUtil.subString("cfgA|42", 0, 4));
    // A negative end index gives null instead of throwing.
    assertNull(DataUtil.subString("cfgA", 0, -1));
  }

  @Test
  void addAllSkipsNullsAndArraysCompareByElements()
  {
    Set<String> values = new LinkedHashSet<String>();
    // With the flag true, the null element is left out, and the set keeps a and b in array order.
    DataUtil.addAll(values, new String[] {"a", null, "b"}, true);
    assertEquals(Arrays.asList("a", "b"), new ArrayList<String>(values));
    assertTrue(DataUtil.isContainedInArray("b", new String[] {"a", "b"}));
    assertFalse(DataUtil.isContainedInArray("b", null));
    assertTrue(DataUtil.areEqual(new Object[] {"x", 1}, new Object[] {"x", 1}));
    // x with surrounding spaces reads as true, while the empty string reads as false.
    assertTrue(DataUtil.parseBoolean(" x "));
    assertFalse(DataUtil.parseBoolean(""));
  }
}

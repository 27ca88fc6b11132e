package com.sap.sxe.sys;

/**
 * Helpers for the one-character flags and codes of the database tables, where a blank is the initial
 * value.
 */
public final class SAPString
{
  /** The initial value of a character field. */
  public static final String C_INITIAL_STRING = "";

  private SAPString()
  {
  }

  /**
   * True if the character occurs in the string of allowed characters, as the backend test
   * "value CA chars" does. The initial character (blank or 0) is a member only if the string
   * holds a blank.
   */
  public static boolean contains(String chars, char value)
  {
    if (chars == null) {
      return false;
    }
    return chars.indexOf(value == 0 ? ' ' : value) >= 0;
  }

  /**
   * True if the value is one of the characters; a null or empty value is taken as the initial
   * blank, a longer value is a member if its first character is.
   */
  public static boolean contains(String chars, String value)
  {
    if (value == null || value.length() == 0) {
      return contains(chars, ' ');
    }
    return contains(chars, value.charAt(0));
  }

  /** True for null, the empty string and a string of blanks. */
  public static boolean isInitial(String value)
  {
    return value == null || value.trim().length() == 0;
  }

  /** True for the initial character: blank or 0. */
  public static boolean isInitial(char value)
  {
    return value == ' ' || value == 0;
  }
}

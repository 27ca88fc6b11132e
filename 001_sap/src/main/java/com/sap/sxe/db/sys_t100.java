package com.sap.sxe.db;

import com.sap.sxe.Environment;
import com.sap.sxe.sys.language;

/**
 * Reads message texts from the message table T100 (language SPRSL, message area ARBGB, number
 * MSGNR, text TEXT) and puts the arguments into their places: "&1" to "&4" name an argument by
 * number, each plain "&" takes the next argument in turn.
 */
public class sys_t100
{
  public static final String C_TABLE = "T100";

  private static final String[] C_PROJECTION = { "TEXT" };

  private sys_t100()
  {
  }

  /**
   * The text of the message in the language with the arguments put in; if the message is not in
   * the table, the area and number followed by the arguments.
   */
  public static String sys_get_t100_msg(language lang, String area, int msgnr, String[] args)
  {
    String msgnr_text = String.valueOf(msgnr);
    while (msgnr_text.length() < 3) {
      msgnr_text = "0" + msgnr_text;
    }
    sys_query_pair[] query = {
        new sys_query_pair("SPRSL", lang == null ? null : lang.get_id()),
        new sys_query_pair("ARBGB", area),
        new sys_query_pair("MSGNR", msgnr_text) };
    String text = null;
    res result = Environment.get_db().db_read_table(C_TABLE, query, C_PROJECTION);
    if (!res.db_empty_results_p(result)) {
      text = result.db_get_row_element_string(0);
      result.db_finish();
    }
    if (text == null) {
      StringBuffer raw = new StringBuffer(area).append(' ').append(msgnr_text);
      for (int i = 0; args != null && i < args.length; i++) {
        if (args[i] != null) {
          raw.append(' ').append(args[i]);
        }
      }
      return raw.toString();
    }
    return sys_fill_args(text, args);
  }

  /** Puts the arguments into the places "&1".."&4" and "&" of the text. */
  public static String sys_fill_args(String text, String[] args)
  {
    StringBuffer result = new StringBuffer();
    int next = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c != '&') {
        result.append(c);
        continue;
      }
      int index;
      if (i + 1 < text.length() && text.charAt(i + 1) >= '1' && text.charAt(i + 1) <= '9') {
        index = text.charAt(i + 1) - '1';
        i++;
      } else {
        index = next++;
      }
      if (args != null && index < args.length && args[index] != null) {
        result.append(args[index]);
      }
    }
    return result.toString();
  }
}

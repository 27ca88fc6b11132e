package com.sap.sxe.util;

import com.sap.sxe.sys.language;

/**
 * A unit of measure.
 */
public interface unit
{
  /** The internal name of the unit (like rpm, m^3, kg). */
  public String get_unit_name();

  /** The external name of the unit in the language, or null. */
  public String get_external_unit_name(language lang);

  /** The external name of the unit in the language, of the given text type, or null. */
  public String get_external_unit_name(language lang, byte type);
}

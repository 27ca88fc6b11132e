package com.sap.sxe.util;

import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;

/**
 * Knows the physical units and converts values between them.
 */
public interface util_conversion_engine
{
  /** All physical units. */
  public read_only_sequence get_all_physical_units();

  /** The physical units of the dimension. */
  public read_only_sequence get_available_physical_units(String dimensionName);

  /** The unit of the internal name, or null. */
  public physical_unit find_physical_unit_by_name(String name);

  /** The unit of the external name in the language, or null. */
  public physical_unit find_physical_unit_by_external_name(language lang, String external_name);

  /** The value in unit_out of the value in unit_in, or null if it cannot be converted. */
  public float_value convert_physical_value(float_value value_in, physical_unit unit_in, physical_unit unit_out);
}

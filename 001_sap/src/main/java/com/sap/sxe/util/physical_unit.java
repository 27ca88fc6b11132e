package com.sap.sxe.util;

import com.sap.sxe.sys.language;
import com.sap.sxe.sys.translatable;

/**
 * A physical unit of measure, of a dimension (length, mass ...).
 */
public interface physical_unit extends unit, translatable
{
  public String get_dimension_name();

  public String get_iso_code();

  /** The SI unit of the dimension. */
  public String get_si_unit();
}

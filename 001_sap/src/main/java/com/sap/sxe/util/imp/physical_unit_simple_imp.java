package com.sap.sxe.util.imp;

import com.sap.sxe.sys.language;
import com.sap.sxe.util.physical_unit;

/**
 * A physical unit read from the unit tables by the simple conversion engine, which also gives its
 * external names.
 */
public class physical_unit_simple_imp extends unit_imp implements physical_unit
{
  /** The text type of the external name by default (the first of the engine's descriptions). */
  private static final byte C_DEFAULT_TEXT_TYPE = 1;

  private final util_conversion_engine_simple_imp m_engine;
  private final String m_dimension;
  private final String m_iso_code;
  private final String m_si_unit;

  public physical_unit_simple_imp(util_conversion_engine_simple_imp engine, String name,
                                  String dimension, String iso_code, String si_unit)
  {
    super(name);
    m_engine = engine;
    m_dimension = dimension;
    m_iso_code = iso_code;
    m_si_unit = si_unit;
  }

  public String get_dimension_name()
  {
    return m_dimension;
  }

  public String get_iso_code()
  {
    return m_iso_code;
  }

  public String get_si_unit()
  {
    return m_si_unit;
  }

  public String get_external_unit_name(language lang)
  {
    return get_external_unit_name(lang, C_DEFAULT_TEXT_TYPE);
  }

  public String get_external_unit_name(language lang, byte type)
  {
    return m_engine.get_external_unit_descr(this, lang, type);
  }

  public String expl_get_text(language lang)
  {
    String text = get_external_unit_name(lang);
    return text.length() == 0 ? get_unit_name() : text;
  }

  public String expl_get_text()
  {
    return get_unit_name();
  }
}

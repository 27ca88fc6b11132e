package com.sap.sxe.trc.imp;

import com.sap.sxe.trc.trc_mods;
import com.sap.sxe.trc.trc_mods_objs;

import java.io.Serializable;

/**
 * The input filter of a trace: messages up to the level, of the modules, and (if any are given)
 * about objects matching a module-object filter are recorded.
 */
public class trc_input_filter implements Serializable
{
  private static final long serialVersionUID = 1L;

  int m_level = trcc.C_TRC_INITIAL_INPUT_LEVEL;
  trc_mods m_modules = new trc_mods();
  trc_mods_objs m_modules_objs = new trc_mods_objs();

  public trc_input_filter()
  {
  }
}

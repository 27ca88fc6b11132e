package com.sap.sxe.trc.imp;

import com.sap.sxe.trc.trc_mods;

import java.io.Serializable;

/**
 * The output filter of a trace: recorded messages up to the level and of the modules (all
 * modules if none are given) are shown.
 */
public class trc_output_filter implements Serializable
{
  private static final long serialVersionUID = 1L;

  int level = trcc.C_TRC_INITIAL_OUTPUT_LEVEL;
  trc_mods modules = new trc_mods();

  public trc_output_filter()
  {
  }
}

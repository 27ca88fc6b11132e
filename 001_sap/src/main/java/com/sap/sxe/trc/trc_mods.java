package com.sap.sxe.trc;

import com.sap.sxe.sys.seq.linked_list;

/**
 * The modules (e.g. "DDB", "CSTR", "RULE") a trace filter lets through.
 */
public class trc_mods extends linked_list
{
  private static final long serialVersionUID = 1L;

  public trc_mods()
  {
  }
}

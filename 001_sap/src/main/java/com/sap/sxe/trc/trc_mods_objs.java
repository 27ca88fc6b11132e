package com.sap.sxe.trc;

import com.sap.sxe.sys.seq.linked_list;

/**
 * The pairs of module and object filter (trc_module_obj) a trace input filter selects with.
 */
public class trc_mods_objs extends linked_list
{
  private static final long serialVersionUID = 1L;

  public trc_mods_objs()
  {
  }
}

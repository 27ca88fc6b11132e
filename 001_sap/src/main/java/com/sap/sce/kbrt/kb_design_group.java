package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;

/**
 * A group of characteristics of a design.
 */
public interface kb_design_group
{
  public String expl_get_text();

  public String expl_get_text(language lang);

  public kb_cstic_seq get_cstics();

  public boolean is_print_relevant_p();
}

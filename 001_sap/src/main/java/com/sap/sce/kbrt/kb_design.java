package com.sap.sce.kbrt;

/**
 * A design (screen layout) of a class: its characteristic groups.
 */
public interface kb_design
{
  public kb_design_group_seq get_groups();
}

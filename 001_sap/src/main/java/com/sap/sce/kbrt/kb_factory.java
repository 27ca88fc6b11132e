/*
 * An interface only: one call builds a knowledge base from its stored attributes, two look one up,
 * and reset takes no input, with every result typed as the internal kbrti_internal.
 */
package com.sap.sce.kbrt;

import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sxe.sys.SAPDate;

/**
 * Creates the knowledge bases of a working set while it is loaded.
 */
public interface kb_factory
{
  public kbrti_internal create_kb(String logsys, String kb_name, String version,
                                  Integer kbid, int build,
                                  SAPDate from_date, String creator,
                                  SAPDate create_date, String modifier,
                                  SAPDate modified_date, String raw_lang,
                                  String material_inheritance_class_type, boolean has_classical_dep_p,
                                  boolean active, int statusid,
                                  SAPDate to_date, String org_type, String orgid,
                                  Integer kb_usage, int kb_type, int storage,
                                  int[] superkbids);

  /**
   * Looks up by kb_key, which names a knowledge base by logical system, name and version.
   */
  public kbrti_internal kb_find_kb(kb_key key);

  /**
   * Looks up by the numeric knowledge base id instead of the named key.
   */
  public kbrti_internal kb_find_kb(Integer kb_id);

  public void reset();
}

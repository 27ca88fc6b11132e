package com.sap.sce.kbrt;

import com.sap.sxe.sys.SAPDate;

/**
 * The coordinates of a knowledge base: its key, build, validity and administrative data.
 */
public interface base_kb
{
  /**
   * @return the knowledge base id
   */
  public Integer get_uid();

  public kb_key kb_get_key();

  public String kb_logsys();

  public String kb_name();

  public String kb_version();

  public int kb_build();

  /**
   * @return the name of the hierarchy the knowledge base belongs to
   */
  public String kb_hierarchy_name();

  public SAPDate kb_from_date();

  public SAPDate kb_to_date();

  public SAPDate kb_create_date();

  public SAPDate kb_modified_date();

  /**
   * @return the kind of the knowledge base: 0 or 1 for a root or variant knowledge base, other
   *         codes for sub knowledge bases
   */
  public int kb_type();

  /**
   * @return the storage code of the knowledge base (e.g. 20, 30)
   */
  public int kb_storage();
}

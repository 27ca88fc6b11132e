package com.sap.sce.kbrt;

import com.sap.sxe.sys.translatable;
import com.sap.sxe.util.cstic_type_descriptor;

/**
 * A class of the knowledge base: a node of the class hierarchy with its characteristics.
 */
public interface oo_class extends kb_type, kb_documentable, translatable, cstic_type_descriptor
{
  /**
   * @return the key that names the class outside the knowledge base
   */
  public oo_class_key kb_get_external_form();
}

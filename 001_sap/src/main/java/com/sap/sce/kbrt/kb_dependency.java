package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;

/**
 * A dependency of the knowledge base.
 */
public interface kb_dependency extends kb_documentable
{
  public String expl_get_text();

  public String expl_get_text(language lang);

  /**
   * @return the lines of the source code of the dependency
   */
  public read_only_sequence pms_get_source_code();
}

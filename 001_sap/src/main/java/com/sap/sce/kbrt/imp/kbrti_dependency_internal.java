package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_dependency;
import com.sap.sxe.sys.language;

/**
 * The loader's view of a dependency.
 */
public interface kbrti_dependency_internal extends kb_dependency, object_with_uid
{
  public void kbrtx_set_text(String langtxt, language lang);
}

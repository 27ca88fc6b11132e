package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.language;

/**
 * The loader's view of a dependency net (a constraint net).
 */
public interface kbrti_dependency_net_internal extends object_with_uid
{
  public String expl_get_text();

  public void kbrtx_set_text(String langtxt, language lang);
}

package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.language;

/**
 * The loader's view of a class.
 */
public interface kbrti_gen_oo_class extends oo_class, object_with_uid
{
  public kbrti_internal kbrtx_get_kb();

  public void kbrtx_set_text(String langtxt, language lang);

  /**
   * Records a subclass with the same name and object type as this class.
   */
  public void kbrtx_add_specialized_class(kbrti_gen_oo_class specialized);
}

package com.sap.sce.kbrt;

import com.sap.sxe.sys.language;

/**
 * A configuration profile: the root class a configuration starts with and its settings.
 */
public interface kb_profile
{
  public String kb_get_name();

  public oo_class kb_get_class();

  public String expl_get_text(language lang);

  public void kbrtx_set_text(String langtxt, language lang);
}

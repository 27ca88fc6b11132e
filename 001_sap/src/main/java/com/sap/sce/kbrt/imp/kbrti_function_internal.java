package com.sap.sce.kbrt.imp;

import com.sap.sce.engine.configuration;
import com.sap.sce.user.sce_user_fn;
import com.sap.sxe.sys.language;
import com.sap.sxe.trc.trc_traceable_obj;

/**
 * A user function of the knowledge base: the name of the Java class that implements it.
 */
public interface kbrti_function_internal extends kb_obj_with_key, trc_traceable_obj
{
  public String kbrt_get_name();

  public String expl_get_text();

  public String expl_get_text(language lang);

  public void kbrtx_set_text(String lang_dep_text, language lang);

  /**
   * @return the implementation of the function for the configuration
   */
  public sce_user_fn kbrt_get_fn(configuration config);

  /**
   * @return true if the function does nothing for the configuration
   */
  public boolean kbrt_empty_p(configuration config);
}

package com.sap.sce.engine;

import com.sap.sce.kbrt.kb_observable;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.binding;
import java.util.Enumeration;

/**
 * A fact of a configuration as the explanation facility shows it: an instance, an observable
 * (cstic, type, decomposition item), a facet and a binding, with the reasons that justify it. The
 * engine's implementation is com.sap.sce.engine.expl.fact_imp.
 */
public interface fact {

  public boolean expl_is_valid_p();

  public Enumeration expl_get_reasons();

  public ddb_inst expl_get_instance();

  public kb_observable expl_get_observable();

  public ddb_facet expl_get_facet();

  public binding expl_get_binding();

  public String expl_get_text(language lang);

  public String expl_get_text();

  public int compareTo(fact f);
}

package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.binding;

/**
 * A fact of the ddb as its callers read it: the binding (value, domain, type ...) of a facet of
 * an observable (cstic, type, decomposition item) of an instance, held by a variable of that
 * instance. The engine's facts implement it through ddbi_fact.
 */
public interface ddb_fact {

  /** Returns the binding of the fact. */
  public binding ddb_get_binding();

  /** Returns the instance of the variable that holds the fact. */
  public ddb_inst ddb_get_inst();

  /** Returns the instance as a string in the given language (with its product, if it has one). */
  public String ddb_get_inst(language lang);

  /** Returns the observable (cstic, type or decomposition item) of the fact. */
  public kb_observable ddb_get_observable();

  /** Returns the variable that holds the fact. */
  public ddbc_variable ddb_get_variable();

  /** Returns the facet of the fact. */
  public ddbc_facet ddb_get_facet();

  /** Returns true if the fact is in, i.e. current. */
  public boolean ddb_fact_in_p();
}

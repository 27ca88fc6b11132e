package com.sap.sce.engine;

import java.io.Serializable;

/**
 * A facet of a ddb variable: one kind of binding an observable of an instance can have (value,
 * domain, quantity, required, invisible ...). Facets are compared by their id. The engine's
 * facets are the constants of com.sap.sce.engine.ddb.ddbc_facet.
 */
public abstract class ddb_facet implements Serializable {

  /** Returns the id of the facet. */
  public abstract int ddb_get_facet_id();

  /** Returns the name of the facet. */
  public abstract String ddb_get_name();
}

package com.sap.sce.engine;

import com.sap.sxe.sys.exc.exc_not_found;

import java.util.Enumeration;

/**
 * An aggregating cstic of an instance, for the explanation of its value: the owners (rules) that
 * contributed to a facet, and per owner the single contributions (aggr_rule_instance).
 */
public interface aggregation {

  /** Returns the owners (expl_owner) that contributed to the facet. */
  public Enumeration expl_get_aggr_rule_owners(ddb_facet facet);

  /** Returns the contributions (aggr_rule_instance) of the owner to the facet. */
  public Enumeration expl_get_rule_instances(ddb_facet facet, expl_owner owner) throws exc_not_found;
}

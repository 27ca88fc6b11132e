package com.sap.sce.engine;

import java.util.Enumeration;

/**
 * One contribution of an aggregation rule to an aggregating cstic: the facts that made the rule
 * fire and the amount (delta) it added.
 */
public interface aggr_rule_instance {

  /** Returns the facts that caused the rule to fire. */
  public Enumeration expl_get_triggering_facts();

  /** Returns the amount the rule contributed. */
  public double expl_get_delta();

  /** Returns the id of the group of rules the contribution belongs to. */
  public int getGroupId();
}

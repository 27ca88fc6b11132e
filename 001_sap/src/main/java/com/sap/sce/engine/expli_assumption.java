package com.sap.sce.engine;

/**
 * An assumption of a configuration: a justification that is not derived from other facts but
 * set from outside (user input, a default or a procedure). Nogoods are sets of assumptions, and
 * removing one of them is how a conflict is resolved.
 */
public interface expli_assumption {

  /** Returns the fact that this assumption justifies. */
  public fact expl_get_fact();

  /** Returns true if the assumption comes from a default. */
  public boolean expl_assumption_is_default_p();

  /** Returns true if the assumption comes from the user. */
  public boolean expl_assumption_is_user_p();

  /** Removes the assumption from the configuration, retracting what rests on it. */
  public void expl_remove_assumption();
}

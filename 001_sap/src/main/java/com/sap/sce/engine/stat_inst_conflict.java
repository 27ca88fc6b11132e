package com.sap.sce.engine;

import com.sap.sxe.sys.read_only_sequence;

/**
 * A conflict of an instance: the conflicting justification, its kind and the observables of the
 * instance it concerns.
 */
public interface stat_inst_conflict {

  /** Returns the justification that states the conflict. */
  public justification get_conflict();

  /** Returns the kind of the conflict. */
  public stat_inst_conflict_type get_conflict_type();

  /** Returns the observables (cstics ...) of the instance that take part in the conflict. */
  public read_only_sequence get_observables();
}

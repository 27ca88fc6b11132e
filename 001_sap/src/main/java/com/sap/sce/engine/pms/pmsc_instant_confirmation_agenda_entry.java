package com.sap.sce.engine.pms;

import com.sap.sce.engine.eval.eval_evaluator_info;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sxe.tms.imp.tmsc_trigger;

/**
 * An agenda entry of a constraint that is worked off at once (instant confirmation), besides its
 * entry in the constraint agenda. Once its action has inferred values, it is confirmed, and the
 * pms removes the constraint's entries for the same tuple from the constraint agenda.
 */
class pmsc_instant_confirmation_agenda_entry extends pmsc_agenda_entry {

  static final long serialVersionUID = 1L;

  /** true once the action of the entry has inferred its values */
  boolean isConfirmed = false;

  pmsc_instant_confirmation_agenda_entry(kbrti_pms_pattern pattern, tmsc_trigger tuple,
      kbrti_pms_segment segm, eval_evaluator_info eval_info, pmsc pms, boolean undo) {
    super(pattern, tuple, segm, eval_info, pms, undo);
  }

  protected void pmsx_infer(kbrti_pms_dep_in_net dependency, eval_evaluator_info eval_info,
      explc_owner owner, tmsc_trigger trigger, int jtype) {
    super.pmsx_infer(dependency, eval_info, owner, trigger, jtype);
    isConfirmed = true;
  }
}

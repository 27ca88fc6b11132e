package com.sap.sce.engine.evcl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.util.bdt_value;

/**
 * A precondition of a cstic or of a value of a cstic: while it is not satisfied the cstic is not
 * available (nil and invisible), or the value is in conflict.
 */
class evcl_precondition extends evcl_dependency {

  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(evcl_precondition.class.getName());

  evcl_precondition(Integer dep_id, String name, kbrti_internal kb) {
    super(dep_id, name, kb);
  }

  /** Evaluates the precondition for the cstic, or for the value of it if value is not null. */
  public boolean evcl_satisfied_p(ddbc_inst root, ddbc_inst parent, ddbc_inst self, kb_cstic cstic,
      bdt_value value, trcc trc) {
    if (trc != null)
      evclx_trc_dependency(trc, "PCND", 751);
    try {
      return evclx_get_code().evclx_eval_precondition(root, parent, self, cstic, value);
    }
    catch (RuntimeException ex) {
      logging.traceThrowableT(logging.getSeverityError(),
          "SCE for " + kbrtx_get_kb().toString() + " Evaluation of " + toString(), ex);
      throw ex;
    }
  }

  public int kbrtx_pms_get_dep_type() {
    return 9;
  }

  public String toString() {
    return "#[evcl_precondition: " + expl_get_text() + " Uid(" + get_uid() + ")]";
  }
}

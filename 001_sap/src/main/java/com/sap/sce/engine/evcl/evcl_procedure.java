package com.sap.sce.engine.evcl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sxe.trc.imp.trcc;

/**
 * A procedure: run at an event of an instance, it sets values and facets justified by its own
 * owner.
 */
class evcl_procedure extends evcl_dependency {

  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(evcl_procedure.class.getName());

  evcl_procedure(Integer dep_id, String name, kbrti_internal kb) {
    super(dep_id, name, kb);
  }

  /** Runs the procedure for the instance self. */
  public void evcl_evaluate(ddbc_inst root, ddbc_inst parent, ddbc_inst self, explc_owner owner, trcc trc) {
    if (trc != null)
      evclx_trc_dependency(trc, "PROC", 750);
    try {
      evclx_get_code().evclx_execute_procedure(root, parent, self, owner);
    }
    catch (RuntimeException ex) {
      logging.traceThrowableT(logging.getSeverityError(),
          "SCE for " + kbrtx_get_kb().toString() + " Evaluation of " + toString(), ex);
      throw ex;
    }
  }

  public int kbrtx_pms_get_dep_type() {
    return 12;
  }

  public String toString() {
    return "#[evcl_procedure: " + expl_get_text() + " Uid(" + get_uid() + ")]";
  }
}

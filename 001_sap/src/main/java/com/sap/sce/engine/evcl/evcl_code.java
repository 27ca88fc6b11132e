package com.sap.sce.engine.evcl;

import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.util.bdt_value;

/**
 * The compiled code of a classical dependency, as the kb loader delivers it with the dependency.
 * The code is evaluated in the context of the root instance, the parent of the instance ($parent)
 * and the instance itself ($self).
 */
public interface evcl_code {

  /**
   * Evaluates a selection condition.
   *
   * @param mdata_context the cstic or decomposition item the condition selects
   */
  public boolean evclx_eval_selection_condition(ddbc_inst root, ddbc_inst parent, ddbc_inst self,
      Object mdata_context);

  /**
   * Evaluates a precondition of a cstic, or of one of its values if value is not null.
   */
  public boolean evclx_eval_precondition(ddbc_inst root, ddbc_inst parent, ddbc_inst self, kb_cstic cstic,
      bdt_value value);

  /**
   * Runs a procedure; what it sets is justified by the owner.
   */
  public void evclx_execute_procedure(ddbc_inst root, ddbc_inst parent, ddbc_inst self, explc_owner owner);
}

package com.sap.sce.engine.ddb;

import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.kb_type;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.binding;

import java.io.Serializable;

/**
 * The facet SPEC of the type variable of an instance: its bindings are the types the instance is
 * specialized to. Adding a binding specializes the instance.
 */
class ddbc_spec_facet extends ddbc_facet implements Serializable {

  ddbc_spec_facet(String name, int t100_index, int serialization_id) {
    super(name, t100_index, serialization_id);
  }

  protected ddbi_fact ddbx_add_binding(ddbc_variable var, binding bind, explc_owner owner, tmsc_trigger trigger,
      int justification_type) {
    return ddbx_add_binding(var, bind, owner, trigger, justification_type, false);
  }

  /**
   * Specializes the instance of the type variable to the type, or justifies the fact of that type
   * again if it has it already; a newly added type sets its static defaults.
   */
  protected ddbi_fact ddbx_add_binding(ddbc_variable var, binding bind, explc_owner owner, tmsc_trigger trigger,
      int justification_type, boolean isReplace) {
    if (!(var instanceof ddbc_t_variable)) {
      var.ddbx_signal_error("ddbx_add_binding", "spec facet of non type variable", var);
      return null;
    }
    return ((ddbc_t_variable) var).ddbx_specialize_type((kb_type) bind, owner, trigger, justification_type, true);
  }
}

/*
 * Declares getters only, so implementers expose a pattern's data without any setter.
 */
package com.sap.sce.kbrt.imp.pms;

public interface kbrti_pms_pattern_with_undo {

	public kbrti_pms_code kbrt_pms_get_code();

	public kbrti_pms_dep_in_net kbrt_pms_get_dependency();

	public int kbrt_pms_get_rule_number();

	public kbrti_pms_code kbrt_pms_get_undo_code();
}

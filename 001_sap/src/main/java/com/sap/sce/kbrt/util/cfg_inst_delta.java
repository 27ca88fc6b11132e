package com.sap.sce.kbrt.util;

import com.sap.sce.engine.statc_pr_chgtype;

public class cfg_inst_delta {

	public Integer get_inst_1_id() {
		return null; // TODO-C1
	}

	public Integer get_inst_2_id() {
		return null; // TODO-C1
	}

	public Object get_decomp_path() {
		return null; // TODO-C1
	}

	public Object get_inst_deltas() {
		return null; // TODO-C1
	}

	public Object get_value_deltas() {
		return null; // TODO-C1
	}

	public Object get_author() {
		return null; // TODO-C1
	}

	public statc_pr_chgtype get_change_type() {
		return null; // TODO-C1
	}
}

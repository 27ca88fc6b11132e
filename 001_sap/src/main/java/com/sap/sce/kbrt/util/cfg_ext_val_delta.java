package com.sap.sce.kbrt.util;

import com.sap.sce.engine.statc_pr_chgtype;

public class cfg_ext_val_delta {

	public Object get_charc() {
		return null; // TODO-C1
	}

	public Object get_value() {
		return null; // TODO-C1
	}

	public Object get_author() {
		return null; // TODO-C1
	}

	public statc_pr_chgtype get_change_type() {
		return null; // TODO-C1
	}
}

package com.sap.sce.kbrt.imp;

public class kb_design_group_imp implements kb_design_group {

	public String get_id() {
		return null; // TODO-C1
	}

	public Object _m_text; // TODO-C1
}

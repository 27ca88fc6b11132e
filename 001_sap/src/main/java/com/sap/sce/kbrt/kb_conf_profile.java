package com.sap.sce.kbrt;

public interface kb_conf_profile {

	public kb_design get_design();
}

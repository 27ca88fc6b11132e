package com.sap.sce.kbrt.imp.pms;

public interface kbrti_pms_variable {

	public Object kbrt_pms_get_sp();
}

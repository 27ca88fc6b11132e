package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.kb_cstic;

public interface kbrti_pms_sp_cstic {

	public kb_cstic kbrt_pms_get_cstic();

	public int kbrt_pms_sp_type();
}

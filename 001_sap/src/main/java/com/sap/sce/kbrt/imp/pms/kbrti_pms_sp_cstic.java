package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.kb_cstic;

/**
 * An SP of a type that concerns one characteristic.
 */
public interface kbrti_pms_sp_cstic extends kbrti_pms_sp {

	public kb_cstic kbrt_pms_get_cstic();
}

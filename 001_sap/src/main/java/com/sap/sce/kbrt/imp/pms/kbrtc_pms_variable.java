package com.sap.sce.kbrt.imp.pms;

import com.sap.sxe.util.imp.term.pp.pp;
import com.sap.sxe.sys.seq.pp_stream;

public class kbrtc_pms_variable {

	public Object kbrt_pms_get_name() {
		return null; // TODO-C1
	}

	public void kbrt_pms_dump(Object ai_object, pp_stream pp) {
		 // TODO-C1
	}
}

package com.sap.sce.kbrt.user;

import com.sap.sxe.util.cleanable;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.imp.kbrti_working_set;

public class kb_user_extension_loader {

	public static cleanable load_kb_user_extension(kbrti_working_set kb) {
		return null; // TODO-C1
	}
}

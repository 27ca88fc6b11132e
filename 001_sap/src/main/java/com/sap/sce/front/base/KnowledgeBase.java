package com.sap.sce.front.base;

import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_type;

public class KnowledgeBase {

	public String[] getProfiles(String productType, String productId) {
		return null; // TODO-C1
	}

	public String getKbLogsys() {
		return null; // TODO-C1
	}

	public String[] getProfiles() {
		return null; // TODO-C1
	}

	public String[] getUiNames() {
		return null; // TODO-C1
	}

	public Object getRootClassNameOfProfile(String ai_string) {
		return null; // TODO-C1
	}

	public kb getKb() {
		return null; // TODO-C1
	}

	public InstanceType[] getInstanceTypes(String objectName) {
		return null; // TODO-C1
	}

	public void initInstType(kb_type productObjInKb, kb_type superClass) {
		 // TODO-C1
	}

	public String getKbName() {
		return null; // TODO-C1
	}

	public InstanceTypeManager getInstanceTypeManager() {
		return null; // TODO-C1
	}

	public Object getBuild() {
		return null; // TODO-C1
	}

	public String getVersion() {
		return null; // TODO-C1
	}

	public String[] getProfiles(String productId) {
		return null; // TODO-C1
	}

	public String getCacheString() {
		return null; // TODO-C1
	}

	public Object getUiName(String kbProfile) {
		return null; // TODO-C1
	}
}

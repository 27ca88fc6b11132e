package com.sap.sce.front.base;

import com.sap.sce.kbrt.kb_decomp_item;

public class DecompItem {

	public kb_decomp_item getKbDecompItem() {
		return null; // TODO-C1
	}

	public void addInstance(Object ai_object) {
		 // TODO-C1
	}

	public DecompItemType getDecompItemType() {
		return null; // TODO-C1
	}

	public void removeInstance(Object ai_object) {
		 // TODO-C1
	}

	public void setConflicting(boolean ai_boolean) {
		 // TODO-C1
	}

	public String getPosition() {
		return null; // TODO-C1
	}

	public int getInstanceMax() {
		return 0; // TODO-C1
	}

	public int getInstanceCount() {
		return 0; // TODO-C1
	}

	public Object getType() {
		return null; // TODO-C1
	}

	public int getInstanceMin() {
		return 0; // TODO-C1
	}
}

package com.sap.sce.kbrt;

public class kbrt_prioritized_defaults_valueholder {

	public void setClassName(boolean ai_boolean) {
		 // TODO-C1
	}

	public void setCsticName(boolean ai_boolean) {
		 // TODO-C1
	}

	public void setValue(boolean ai_boolean) {
		 // TODO-C1
	}

	public void setValuePriority(Object ai_object) {
		 // TODO-C1
	}

	public String getClassName() {
		return null; // TODO-C1
	}

	public String getCsticName() {
		return null; // TODO-C1
	}

	public Object getValue() {
		return null; // TODO-C1
	}
}

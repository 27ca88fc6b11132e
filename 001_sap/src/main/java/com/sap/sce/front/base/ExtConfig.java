package com.sap.sce.front.base;

public class ExtConfig {

	public Instance getInstance(String ai_string) {
		return null; // TODO-C1
	}

	public Object getLanguage() {
		return null; // TODO-C1
	}
}

package com.sap.sce.front.base;

public class ExtInstance {

	public ExtCstic getCstic(Object ai_object) {
		return null; // TODO-C1
	}
}

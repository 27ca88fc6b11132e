package com.sap.sce.front.base;

public class ExtCstic {

	public String getValue() {
		return null; // TODO-C1
	}
}

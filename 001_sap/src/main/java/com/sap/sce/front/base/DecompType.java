package com.sap.sce.front.base;

public class DecompType {

	public DecompItemType[] getDecompItemTypes() {
		return null; // TODO-C1
	}
}

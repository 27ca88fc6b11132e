package com.sap.sce.casebase;

public class Match {

	public int getTotalDistance() {
		return 0; // TODO-C1
	}

	public Case getCase() {
		return null; // TODO-C1
	}
}

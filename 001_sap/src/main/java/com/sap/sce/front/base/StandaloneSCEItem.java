package com.sap.sce.front.base;

import com.sap.sce.casebase.Case;

public class StandaloneSCEItem {

	public Object setCase(Case thecase) {
		return null; // TODO-C1
	}
}

package com.sap.sce.kbrt.contentDetermination;

import com.sap.sxe.util.bdt_value;
import com.sap.sce.kbrt.kb_table;
import com.sap.sxe.sys.seq.vector;

public class kb_content_determination_manager {

	public Integer[] getContentDeterminationCsticIndexes(kb_table contentTable, String[] columnCsticNames) {
		return null; // TODO-C1
	}

	public boolean columnCsticsAreIndexed(Integer[] csticIndexes) {
		return false; // TODO-C1
	}

	public bdt_value[] getRowCsticValues(vector rowVector) {
		return null; // TODO-C1
	}
}

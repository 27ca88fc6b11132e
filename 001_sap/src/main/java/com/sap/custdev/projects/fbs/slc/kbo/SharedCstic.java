package com.sap.custdev.projects.fbs.slc.kbo;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.kbrt.kb_cstic;

/**
 * A cstic of one of several shared engine instances, as matched by its external name.
 */
public class SharedCstic {

	private kb_cstic cstic;

	private ddb_inst instance;

	public kb_cstic getCstic() {
		return cstic;
	}

	public void setCstic(kb_cstic cstic) {
		this.cstic = cstic;
	}

	public ddb_inst getInstance() {
		return instance;
	}

	public void setInstance(ddb_inst instance) {
		this.instance = instance;
	}
}

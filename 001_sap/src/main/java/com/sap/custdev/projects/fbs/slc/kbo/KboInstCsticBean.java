package com.sap.custdev.projects.fbs.slc.kbo;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.kb_cstic;

/**
 * A cstic of a shared instance as it takes part in the synchronization of the shared instances:
 * the instance and cstic on both the configuration and the engine side, and, for aggregating
 * cstics, the instance's own contribution to the aggregate.
 */
public class KboInstCsticBean {

	private final Instance ealInstance;
	private final ddb_inst ddbInst;
	private final Cstic ealCstic;
	private final kb_cstic kbCstic;
	private double aggrCsticContrb;

	public KboInstCsticBean(Instance ealInstance, ddb_inst ddbInst, Cstic ealCstic, kb_cstic kbCstic) {
		this.ealInstance = ealInstance;
		this.ddbInst = ddbInst;
		this.ealCstic = ealCstic;
		this.kbCstic = kbCstic;
	}

	public Instance getEalInstance() {
		return ealInstance;
	}

	public ddb_inst getDdbInst() {
		return ddbInst;
	}

	public Cstic getEalCstic() {
		return ealCstic;
	}

	public kb_cstic getKbCstic() {
		return kbCstic;
	}

	public double getAggrCsticContrb() {
		return aggrCsticContrb;
	}

	public void setAggrCsticContrb(double aggrCsticContrb) {
		this.aggrCsticContrb = aggrCsticContrb;
	}
}

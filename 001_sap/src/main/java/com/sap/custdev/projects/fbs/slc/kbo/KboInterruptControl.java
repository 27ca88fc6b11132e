package com.sap.custdev.projects.fbs.slc.kbo;

/**
 * One pending interrupt of the agenda of the knowledge base object manager, named by the id of
 * the caller that interrupted it.
 */
public class KboInterruptControl implements java.io.Serializable {

	private final int ctrlId;

	public KboInterruptControl(int ctrlId) {
		this.ctrlId = ctrlId;
	}

	public int kboGetCtrlId() {
		return ctrlId;
	}
}

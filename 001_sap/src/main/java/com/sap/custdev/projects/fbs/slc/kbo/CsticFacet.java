package com.sap.custdev.projects.fbs.slc.kbo;

/**
 * The facets of a cstic of an instance: its default values and whether it is invisible, read-only
 * and required.
 */
public class CsticFacet {

	private String[] defaultvalueFacet;
	private boolean visibilityCsticFacet;
	private boolean readOnlyCsticFacet;
	private boolean requiredCsticFacet;

	public String[] getDefaultvalueFacet() {
		return defaultvalueFacet;
	}

	public void setDefaultvalueFacet(String[] defaultvalueFacet) {
		this.defaultvalueFacet = defaultvalueFacet;
	}

	/**
	 * True if the cstic is invisible.
	 */
	public boolean isVisibilityCsticFacet() {
		return visibilityCsticFacet;
	}

	public void setVisibilityCsticFacet(boolean visibilityCsticFacet) {
		this.visibilityCsticFacet = visibilityCsticFacet;
	}

	public boolean isReadOnlyCsticFacet() {
		return readOnlyCsticFacet;
	}

	public void setReadOnlyCsticFacet(boolean readOnlyCsticFacet) {
		this.readOnlyCsticFacet = readOnlyCsticFacet;
	}

	public boolean isRequiredCsticFacet() {
		return requiredCsticFacet;
	}

	public void setRequiredCsticFacet(boolean requiredCsticFacet) {
		this.requiredCsticFacet = requiredCsticFacet;
	}
}

/*
 * Holds two strings about a pricing document, a pricing procedure name and a document currency, as
 * a mutable serializable bean with no checks.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCGetLeanDocInfo;
import java.io.Serializable;

/**
 * The lean information of a pricing document.
 */
public class SPCGetLeanDocInfo implements ISPCGetLeanDocInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private String pricingProcedureName;
	/**
	 * Plain string; an unset currency reads as null, and toString then shows docCurr=null.
	 */
	private String docCurr;

	@Override
	public String getPricingProcedureName() {
		return pricingProcedureName;
	}

	@Override
	public void setPricingProcedureName(String pricingProcedureName) {
		this.pricingProcedureName = pricingProcedureName;
	}

	@Override
	public String getDocCurr() {
		return docCurr;
	}

	@Override
	public void setDocCurr(String docCurr) {
		this.docCurr = docCurr;
	}

	@Override
	public String toString() {
		return "SPCGetLeanDocInfo [pricingProcedureName=" + pricingProcedureName + ", docCurr=" + docCurr + "]";
	}

}

package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The lean information of a pricing document.
 */
public interface ISPCGetLeanDocInfo extends Serializable {

	public String getPricingProcedureName();

	public void setPricingProcedureName(String pricingProcedureName);

	public String getDocCurr();

	public void setDocCurr(String docCurr);

}

package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The information on one or more pricing documents.
 */
public interface ISPCGetDocumentInfo extends Serializable {

	public IPricingDocumentInfo[] getDocuments();

	public void setDocuments(IPricingDocumentInfo[] documents);

}

/*
 * Describes a line item for the order item relationship: the client, its own and its document's
 * guids, its line id and its parent's, an active flag, an order quantity held as a string, item
 * usage, product keys and extra parameters.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A line item of a document for the order item relationship.
 */
public interface IOIRLineItem extends Serializable {

	public String getClient();

	public void setClient(String client);

	public String getDocumentGuid();

	public void setDocumentGuid(String documentGuid);

	public String getItemGuid();

	public void setItemGuid(String itemGuid);

	public String getItemLineID();

	public void setItemLineID(String itemLineID);

	public String getParentGuid();

	public void setParentGuid(String parentGuid);

	public String getParentLineId();

	public void setParentLineId(String parentLineId);

	public boolean isActive();

	public void setActive(boolean active);

	public String getOrderQty();

	public void setOrderQty(String orderQty);

	public String getItemUsage();

	public void setItemUsage(String itemUsage);

	public String getProductGuid();

	public void setProductGuid(String productGuid);

	public String getProductId();

	public void setProductId(String productId);

	/**
	 * Parameter names and their values sit in two separate arrays; nothing here checks that their
	 * lengths match.
	 */
	public String[] getAdditionalParams();

	public void setAdditionalParams(String[] additionalParams);

	public String[] getAdditionalParamValues();

	public void setAdditionalParamValues(String[] additionalParamValues);

}

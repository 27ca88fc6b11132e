/*
 * Mutable line record that callers fill through setters and read through getters, all declared by
 * IOIRLineItem. Every accessor passes its value through unchanged: identifiers, the quantity and
 * the usage stay Strings, and the two arrays are stored by reference. Links to a parent line exist
 * only as stored ids, which this class neither resolves nor validates, and toString renders both
 * arrays through Arrays.toString.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IOIRLineItem;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A line item of a document for the order item relationship.
 */
public class OIRLineItem implements IOIRLineItem, Serializable {

	private static final long serialVersionUID = 1L;

	private String client;
	private String documentGuid;
	private String itemGuid;
	private String itemLineID;
	/**
	 * parentGuid and parentLineId are separate fields with no check between them or against
	 * itemGuid and itemLineID, so any combination, a line naming itself included, is stored as
	 * given.
	 */
	private String parentGuid;
	private String parentLineId;
	/**
	 * Primitive boolean, so a line that never had setActive called reports isActive() as false.
	 */
	private boolean active;
	/**
	 * Held as text that nothing here parses, so a value such as "2.5" or an empty string is stored
	 * and returned verbatim, and any numeric check must happen where the value is used.
	 */
	private String orderQty;
	private String itemUsage;
	private String productGuid;
	private String productId;
	/**
	 * additionalParams and additionalParamValues are two independent arrays: neither setter
	 * compares their lengths or aligns entries, and each getter returns the caller's array itself,
	 * so edits made after setting show through.
	 */
	private String[] additionalParams;
	private String[] additionalParamValues;

	@Override
	public String getClient() {
		return client;
	}

	@Override
	public void setClient(String client) {
		this.client = client;
	}

	@Override
	public String getDocumentGuid() {
		return documentGuid;
	}

	@Override
	public void setDocumentGuid(String documentGuid) {
		this.documentGuid = documentGuid;
	}

	@Override
	public String getItemGuid() {
		return itemGuid;
	}

	@Override
	public void setItemGuid(String itemGuid) {
		this.itemGuid = itemGuid;
	}

	@Override
	public String getItemLineID() {
		return itemLineID;
	}

	@Override
	public void setItemLineID(String itemLineID) {
		this.itemLineID = itemLineID;
	}

	@Override
	public String getParentGuid() {
		return parentGuid;
	}

	@Override
	public void setParentGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}

	@Override
	public String getParentLineId() {
		return parentLineId;
	}

	@Override
	public void setParentLineId(String parentLineId) {
		this.parentLineId = parentLineId;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String getOrderQty() {
		return orderQty;
	}

	@Override
	public void setOrderQty(String orderQty) {
		this.orderQty = orderQty;
	}

	@Override
	public String getItemUsage() {
		return itemUsage;
	}

	@Override
	public void setItemUsage(String itemUsage) {
		this.itemUsage = itemUsage;
	}

	@Override
	public String getProductGuid() {
		return productGuid;
	}

	@Override
	public void setProductGuid(String productGuid) {
		this.productGuid = productGuid;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public String[] getAdditionalParams() {
		return additionalParams;
	}

	@Override
	public void setAdditionalParams(String[] additionalParams) {
		this.additionalParams = additionalParams;
	}

	@Override
	public String[] getAdditionalParamValues() {
		return additionalParamValues;
	}

	@Override
	public void setAdditionalParamValues(String[] additionalParamValues) {
		this.additionalParamValues = additionalParamValues;
	}

	@Override
	public String toString() {
		return "OIRLineItem [client=" + client + ", documentGuid=" + documentGuid + ", itemGuid=" + itemGuid + ", itemLineID=" + itemLineID + ", parentGuid=" + parentGuid + ", parentLineId=" + parentLineId + ", active=" + active + ", orderQty=" + orderQty + ", itemUsage=" + itemUsage + ", productGuid=" + productGuid + ", productId=" + productId + ", additionalParams=" + Arrays.toString(additionalParams) + ", additionalParamValues=" + Arrays.toString(additionalParamValues) + "]";
	}

}

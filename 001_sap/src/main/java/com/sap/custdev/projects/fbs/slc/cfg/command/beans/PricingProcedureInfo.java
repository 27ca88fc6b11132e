/*
 * Lists what a pricing procedure offers: header and item condition types, attribute names,
 * timestamp names and external condition types, each as an array. The bean is mutable and
 * serializable. Arrays are stored and returned by reference, so changes made through a getter's
 * result alter this object, and each array is null until set.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IExternalConditionTypes;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingProcedureInfo;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The condition types, attributes and timestamps of a pricing procedure.
 */
public class PricingProcedureInfo implements IPricingProcedureInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private String[] headCondTypes;
	private String[] itemCondTypes;
	private String[] attributeNames;
	private String[] timestampNames;
	/**
	 * Elements are IExternalConditionTypes objects, so serialization succeeds only if each
	 * element's runtime class is serializable too.
	 */
	private IExternalConditionTypes[] externalConditionTypes;

	@Override
	public String[] getHeadCondTypes() {
		return headCondTypes;
	}

	@Override
	public void setHeadCondTypes(String[] headCondTypes) {
		this.headCondTypes = headCondTypes;
	}

	@Override
	public String[] getItemCondTypes() {
		return itemCondTypes;
	}

	@Override
	public void setItemCondTypes(String[] itemCondTypes) {
		this.itemCondTypes = itemCondTypes;
	}

	@Override
	public String[] getAttributeNames() {
		return attributeNames;
	}

	@Override
	public void setAttributeNames(String[] attributeNames) {
		this.attributeNames = attributeNames;
	}

	@Override
	public String[] getTimestampNames() {
		return timestampNames;
	}

	@Override
	public void setTimestampNames(String[] timestampNames) {
		this.timestampNames = timestampNames;
	}

	@Override
	public IExternalConditionTypes[] getExternalConditionTypes() {
		return externalConditionTypes;
	}

	@Override
	public void setExternalConditionTypes(IExternalConditionTypes[] externalConditionTypes) {
		this.externalConditionTypes = externalConditionTypes;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each array's elements and prints null for an unset array instead
		// of throwing.
		return "PricingProcedureInfo [headCondTypes=" + Arrays.toString(headCondTypes) + ", itemCondTypes=" + Arrays.toString(itemCondTypes) + ", attributeNames=" + Arrays.toString(attributeNames) + ", timestampNames=" + Arrays.toString(timestampNames) + ", externalConditionTypes=" + Arrays.toString(externalConditionTypes) + "]";
	}

}

/*
 * Lists what a pricing procedure uses: header and item condition type names, attribute names,
 * timestamp names, and the condition types supplied from outside, each an IExternalConditionTypes
 * with name, data source and purpose.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The condition types, attributes and timestamps of a pricing procedure.
 */
public interface IPricingProcedureInfo extends Serializable {

	public String[] getHeadCondTypes();

	public void setHeadCondTypes(String[] headCondTypes);

	public String[] getItemCondTypes();

	public void setItemCondTypes(String[] itemCondTypes);

	public String[] getAttributeNames();

	public void setAttributeNames(String[] attributeNames);

	public String[] getTimestampNames();

	public void setTimestampNames(String[] timestampNames);

	public IExternalConditionTypes[] getExternalConditionTypes();

	public void setExternalConditionTypes(IExternalConditionTypes[] externalConditionTypes);

}

/*
 * Describes a trace record for one exclusion group: its name, a document currency unit name, and a
 * Vector of exclusion conditions that can be added to and cleared.
 */
package com.sap.spe.pricing.transactiondata.calctrace;

import com.sap.spe.pricing.transactiondata.IExclusionCondition;

import java.util.Vector;

public interface IExclusionGroupTraceInfo {

	public void clear();
	public void addExclusionCondition(IExclusionCondition exclusionCondition);
	public java.util.Vector getExclusionConditions();
	public void setGroupName(String groupName);
	public String getGroupName();
	public void setDocCurrUnitName(String docCurrUnitName); 
	public String getDocCurrUnitName();
}

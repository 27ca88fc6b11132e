/*
 * Contract for a condition taking part in exclusion handling, identified by group, condition type
 * and step number, with a settable value and counter alongside the original condition value.
 */
package com.sap.spe.pricing.transactiondata;

import java.math.BigDecimal;
import java.util.List;

public interface IExclusionCondition
{

	public String getGroupName();
	
	public String getConditionTypeName();
	
	public char getInactive();
	
	public int getStepNo();
	
	public void setValue(BigDecimal value);
	
	public BigDecimal getValue();
	
	public void setCounter(int counter);
	
	public int getCounter();
	
	public BigDecimal getOriginalCondValue();

    public int getCount();
    
    public List getExclusionConditionsWithCounter();
	
}

/*
 * Holds one exclusion entry keyed by group name, condition type name, inactive flag and step
 * number, and folds matching entries into it. add() absorbs another entry with the same four keys
 * by raising a count, summing the values and recording a trace of the absorbed entry. An entry
 * whose keys differ is handed back to the caller. The value given to the constructor is kept
 * apart, so the amount before any merge stays available.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.pricing.transactiondata.IExclusionCondition;
import com.sap.spe.pricing.transactiondata.calctrace.ExclusionConditionTrace;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class ExclusionCondition implements IExclusionCondition, Serializable {

	private static final long serialVersionUID = 1L;
	private String _groupName;
	private String _condTypeName;
	private char _inactive;
	private BigDecimal _conditionValue;
	private int _count;
	private int _stepNo;
	private int counter = 0;
	private List exclusionConditionsWithCounter = null;
	private BigDecimal originalCondValue;

	/**
	 * Null names become empty strings, so add() and ExclusionConditionComparator treat a null name
	 * and an empty name as equal.
	 */
	public ExclusionCondition(String grName, String condName, int stepNo, int counter, BigDecimal value) {
		_groupName = (grName == null) ? "" : grName;
		_condTypeName = (condName == null) ? "" : condName;
		_inactive = ' ';
		_stepNo = stepNo;
		_conditionValue = value;
		_count = 1;
		this.counter = counter;
		// Starts empty and later holds traces of absorbed entries only, never of this entry
		// itself.
		exclusionConditionsWithCounter = new Vector();
		// Kept apart from _conditionValue, which add() and setValue change.
		originalCondValue = value;
	}
	
	/**
	 * Returns null when the argument was absorbed and the argument itself when the keys differ.
	 * For example, this entry worth 10 at step 20 plus a matching entry worth 5 gives count 2,
	 * value 15 and one trace worth 5, while the original value stays 10. BigDecimal.add rejects
	 * null, so a merge needs both values to be non-null.
	 */
	public ExclusionCondition add(ExclusionCondition exclCond) {
		
		String grName1 = this.getGroupName();
		String grName2 = exclCond.getGroupName();
		String condName1 = this.getConditionTypeName();
		String condName2 = exclCond.getConditionTypeName();
		
		// yeah, we must check, even now
		grName1 = (grName1 == null) ? "" : grName1;
		grName2 = (grName2 == null) ? "" : grName2;
		condName1 = (condName1 == null) ? "" : condName1;
		condName2 = (condName2 == null) ? "" : condName2;
		
		if(grName1.equals(grName2) && condName1.equals(condName2) && this.getInactive() == exclCond.getInactive() && this.getStepNo() == exclCond.getStepNo()) {
			_count++;
			_conditionValue = _conditionValue.add(exclCond.getValue());
			ExclusionConditionTrace exclCondTrace = new ExclusionConditionTrace();
			exclCondTrace.pricingStepNumber = exclCond.getStepNo();
			exclCondTrace.counter = exclCond.getCounter();
			exclCondTrace.conditionValue = exclCond.getValue();
			exclusionConditionsWithCounter.add(exclCondTrace);
			return null;
		}
		else {
			return exclCond;
		}
	}

	public void setInactive(char inactive) {
		_inactive = inactive;
	}
	
	public void setValue(BigDecimal value) {
		_conditionValue = value;
	}

    public void setCounter(int counter) {
	    this.counter = counter;
    }

    public String getGroupName() {
		return _groupName;
	}
	
	public String getConditionTypeName() {
		return _condTypeName;
	}
	
	public char getInactive() {
		return _inactive;
	}
	
	public int getStepNo() {
		return _stepNo;
	}
	
	public BigDecimal getValue() {
		return _conditionValue;
	}

	public int getCount() {
		return _count;
	}
    public int getCounter() {
	    return counter;
    }

    public List getExclusionConditionsWithCounter() {
	    return exclusionConditionsWithCounter;
    }

	public BigDecimal getOriginalCondValue(){
		return originalCondValue;
	}
}

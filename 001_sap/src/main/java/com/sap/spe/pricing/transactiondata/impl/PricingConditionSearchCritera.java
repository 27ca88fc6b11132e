package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.sxe.sys.SAPTimestamp;

import java.io.Serializable;

/**
 * Search criteria holding only a step number and a counter; access, step,
 * timestamp and condition record are not available.
 */
class PricingConditionSearchCritera implements ICondition, Serializable {

	/**
	 * Serialization-ID
	 */
	private static final long serialVersionUID = 5049360153821014164L;

	/**
	 * The single instance of this class.
	 */
	private static final PricingConditionSearchCritera SINGELTON = 
		new PricingConditionSearchCritera();

	private int stepNumber;

	private int counter;

	private PricingConditionSearchCritera() {
		
	}

	/**
	 * Every caller gets the same instance. A step and counter set by one caller are seen by all of
	 * them until reset() or the next set.
	 */
	static PricingConditionSearchCritera getInstance() {
		return SINGELTON;
	}

	void setSearchStep(int stepNo) {
		this.stepNumber = stepNo;
	}

	void setSearchCounter(int counter) {
		this.counter = counter;
	}

	/**
	 * Only the step number and counter are carried; access, step, timestamp and record are always
	 * null.
	 */
	public IAccess getAccess() {
		return null;
	}
	
	public IStep getStep() {
		return null;
	}
	
	public SAPTimestamp getConditionFindingTimestamp() {
		return null;
	}
	
	public IConditionRecord getConditionRecord() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.condmgnt.finding.ICondition#getCounter()
	 */
	public int getCounter() {
		return this.counter;
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.condmgnt.finding.ICondition#getStepNumber()
	 */
	public int getStepNumber() {
		return this.stepNumber;
	}
	
	/**
	 * Sets the step number and counter back to 0.
	 */
	void reset(){
		this.stepNumber = 0;
		this.counter = 0;
	}

}

package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.impl.ConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;

import java.io.Serializable;

/**
 * The <code>ConditionType</code> represents types of information, which are used to obtain
 * and process condition records. The <code>ConditionType</code> 
 * has an access to the <code>AccessSequence</code> for application purposes.
 * <p>
 * <code>ConditionTypes</code> can have a referenced condition type.
 * </p>
 * <p>
 * Similar to the condition tables <code>ConditionType</code>s are also assigned to the business area 
 * <code>Application</code> they are to be used within. 
 * </p>
 */
public class ConditionType implements IConditionType, Serializable {
	
	/**
	 * No equals or hashCode is defined, so condition types compare by identity.
	 */
	private ConditionTypeTO conditionTypeTO;
	private IConditionType referenceConditionType;
	/**
	 * May be given as null in the constructor and set later through setAccessSequence.
	 */
	private IAccessSequence accessSequence;
	
	public ConditionType(ConditionTypeTO conditionTypeTO, IConditionType referenceConditionType, IAccessSequence accessSequence) {
		this.conditionTypeTO = conditionTypeTO;
		this.referenceConditionType = referenceConditionType;
		this.accessSequence = accessSequence;
	}

	public String getName () {
		return conditionTypeTO.name;
	}

	public IAccessSequence getAccessSequence () {
		return accessSequence;
	}

	public String getApplication() {
		return conditionTypeTO.application;
	}

	public String getUsage() {
		return conditionTypeTO.usage;
	}
	
	public IConditionType getReferenceConditionType() {
		return referenceConditionType;
	}

	public String getDescription () {
		// The description is looked up on every call, by application and name, in the engine
		// chosen by usage.
		return ((ConditionCustomizingEngine)ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(this.getUsage())).getConditionTypeDescription(this.getApplication(), this.getName());
	}

	public String getConditionAccessTimestampName() {
		return conditionTypeTO.accessTimestamp;
	}

	// wires the access sequence to this condition type
	public void setAccessSequence(IAccessSequence accessSequence) {
		// Replaces the reference only. No back reference is set on the access sequence.
		this.accessSequence = accessSequence;
	}
	
}

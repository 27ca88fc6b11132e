package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.customizing.impl.ConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.to.ProcedureTO;

import java.io.Serializable;
import java.util.Vector;

/**
 * A procedure holds a sequence of steps referencing
 * different condition types which have to be evaluated in the
 * corresponding order. Thus the procedure marks a piece of information how a given 
 * price or surcharge is determined. It connects the three key elements of such procedure
 * behavior - the <code>steps, condition types</code> (referenced in the steps), and 
 * <code> access sequences</code> assigned to the condition types.
 */
public class Procedure implements IProcedure, Serializable {
	
	private ProcedureTO procedureTO;
	private Step[] steps;
	
	/**
	 * Creates the procedure and sets itself as parent of the given steps.
	 */
	public Procedure(ProcedureTO procedureTO, Step[] steps) {
		this.procedureTO = procedureTO;
		this.steps = steps;
		// Must run after steps is assigned. Step equals and hashCode depend on the procedure set
		// here.
		initSteps();
	}
	
	private void initSteps () {
		// Wires the back reference. Until it is set, Step.equals cannot be called.
		for (int i = 0; i < steps.length; i++) steps[i].setProcedure(this);
	}
	
	public String getApplication () {
		return procedureTO.application;
	}
	public String getUsage () {
		return procedureTO.usage;
	}
	public String getName () {
		return procedureTO.name;
	}
	public Vector getErrorMessage () {
		return procedureTO.errorMessage;
	}
	
	public IStep[] getSteps () {
		return steps;
	}
	public String getDescription () {
		return ((ConditionCustomizingEngine)ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(getUsage())).getProcedureDescription(this);
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || o.getClass() != getClass()) return false;
		IProcedure pr = (IProcedure)o;
		if (null == pr) return false;
		// The logical key is application, usage and name, the same three values used in hashCode.
		return this.getApplication().equals(pr.getApplication()) && this.getUsage().equals(pr.getUsage()) && this.getName().equals(pr.getName());
	}
   	public int hashCode() {
		String appl = this.getApplication();
		String usage = this.getUsage();
		String name = this.getName();
		int hash = 7;
		hash = 31 * hash + (null == appl ? 0 : appl.hashCode());
		hash = 31 * hash + (null == usage ? 0 : usage.hashCode());
		hash = 31 * hash + (null == name ? 0 : name.hashCode());
		return hash;
	}
	   
   	public IStep determineStepOfConditionType(String conditionTypeName) {
		for (int i = 0; i < steps.length; i++)
			if (null != steps[i].getConditionType() && steps[i].getConditionType().getName().equals(conditionTypeName))
				return steps[i];
		return null;
   	}
   	
	public String toString() {
		StringBuffer str = new StringBuffer(this.getName() + ":\n");
		// Each step's toString already ends with a newline, so no separator is added here.
		for (int c=0; c < steps.length; c++) str.append(steps[c].toString());
		return str.toString();
	}

}

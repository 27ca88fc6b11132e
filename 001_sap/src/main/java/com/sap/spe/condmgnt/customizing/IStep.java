package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * <code>Step</code> is a class which contains the assignment of a 
 * <code>ConditionType</code> to a <code>Procedure</code>.
 * So this class reflects the practical steps within the procedure's
 * definition, where each step controls the effects the given condition-type
 * reflects in the price calculation.
 * <p>
 * For a given procedure the <code>getStepNumber()</code>
 * defines the order of the <code>Step</code>.
 * </p>
 * <p>
 * The steps can be conditioned by a requirement.
 * </p>
 *  
 * @see IProcedure
 * @see IConditionType
 */
public interface IStep extends Serializable {

	/**
	 * Returns the value of the StepNumber category that the 
	 * <code>Step</code> defines for the parent <code>Procedure</code>.
	 */
	int getStepNumber();

	/**
	 * Returns the value of the Counter category that the 
	 * <code>Step</code> defines for the parent <code>Procedure</code>.
	 */
	int getCounter();

	/**
	 * Returns an instance of the <code>IConditionType</code>.
	 */
	IConditionType getConditionType();

	/**
	 * Returns the number of a requirement which may prevent from processing the
	 * step for a condition based header or item. If <code>0</code> is
	 * returned no requirement is defined.
	 * 
	 * @return requirement
	 */
	int getRequirementNumber();

	/**
	 * Returns a description of the <code>Step</code>.
	 */
	String getDescription();

	/**
	 * The requirement formula of the step. Step returns the object given at construction and does
	 * not check it against getRequirementNumber().
	 */
	IUserExitFormula getRequirement();

	/**
	 * Returns the parent <code>IProcedure</code> of the <code>IStep</code>.
	 */
	IProcedure getProcedure();

}

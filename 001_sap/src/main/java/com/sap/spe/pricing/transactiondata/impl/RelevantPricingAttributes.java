/*
 * Collects the attribute names a pricing step depends on, for the condition-finding logic of
 * RelevantAttributes. For each step it gathers names through the inherited overloads: from the
 * requirement, base and value formula numbers of the step, and from the scale base and group key
 * formula numbers of its condition type. It then adds names from five document-wide user exit
 * formula types. A HashSet merges everything, so a name reported by several formulas appears once.
 * A separate override takes "VARCOND" out of the sorted name set the superclass passes in.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.bo.RelevantAttributes;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.customizing.IPricingStep;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

public class RelevantPricingAttributes extends RelevantAttributes implements Serializable
{

	/**
	 * @param pricingProcedure the pricing procedure
	 */
	public RelevantPricingAttributes(IPricingProcedure pricingProcedure)
	{
		super(pricingProcedure);
		
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.condmgnt.finding.bo.RelevantAttributes#determineRelevantAttributeNames(com.sap.spe.condmgnt.customizing.IStep)
	 */
	protected String[] determineRelevantAttributeNames(IStep step)
	{
		// The step must be an IPricingStep, otherwise this cast throws ClassCastException.
		IPricingStep pricingStep = (IPricingStep) step;
		IPricingConditionType pricingConditionType = (IPricingConditionType) pricingStep.getConditionType();

		// A HashSet drops duplicate names, so the returned array has no fixed order.
		Set relevantAttributes = new HashSet();
		
		determineRelevantAttributeNames(relevantAttributes,
										pricingStep.getRequirementNumber(),
										"REQ");
		determineRelevantAttributeNames(relevantAttributes,
										pricingStep.getBaseFormulaNumber(),
										"BAS");
		determineRelevantAttributeNames(relevantAttributes,
										pricingStep.getValueFormulaNumber(),
										"VAL");
		// With no condition type, the scale base and group key formulas add nothing.
		if (pricingConditionType != null)
		{
			determineRelevantAttributeNames(relevantAttributes,
											pricingConditionType.getScaleBaseFormulaNumber(),
											"SCL");
			determineRelevantAttributeNames(relevantAttributes,
											pricingConditionType.getGroupConditionKeyFormulaNumber(),
											"GRP");
		}
		
		// These five lookups do not depend on the step, so each call repeats the same engine
		// queries.
		determineRelevantAttributeNames(relevantAttributes, "DOI");
		determineRelevantAttributeNames(relevantAttributes, "ITI");
		determineRelevantAttributeNames(relevantAttributes, "CNI");
		determineRelevantAttributeNames(relevantAttributes, "CAB");
		determineRelevantAttributeNames(relevantAttributes, "CAE");

		
		// An array of exact size is filled in place; an empty set yields an empty array.
		String[] relevantAttributeArray = new String[relevantAttributes.size()];
		relevantAttributes.toArray(relevantAttributeArray);

		return relevantAttributeArray;
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.condmgnt.finding.bo.RelevantAttributes#determineRelevantAttributeNames(java.util.SortedSet)
	 */

	protected void determineRelevantAttributeNames(SortedSet attributeNameSet)
	{
		// Removing "VARCOND" when it is absent leaves the set unchanged.
		attributeNameSet.remove("VARCOND");
	}


	/**
	 * Adds the attributes used by the single user exit formula of the given type, if there is one.
	 * @param attributeNameSet the set collecting the attribute names
	 * @param formulaType the user exit formula type
	 */
	private void determineRelevantAttributeNames(Set attributeNameSet, String formulaType)
	{
		try
		{
			// The engine and application come from the procedure given to the constructor and held
			// by the superclass.
			IConditionCustomizingEngine conditionCustomizingEngine = ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(procedure.getUsage());
			IUserExitFormulaContainer userExitFormulaContainer = conditionCustomizingEngine.getUserExitFormulas(procedure.getApplication(),formulaType);
			IUserExitFormula[] formulas = userExitFormulaContainer.getFormulas();
			// A type with zero formulas, or with two or more, adds no names.
			if (formulas.length == 1)
			{
				determineRelevantAttributeNames(attributeNameSet, formulas[0]);
			}
		}
		catch (FormulaIsMissingException ex)
		{
			// A missing formula type is only logged as a warning, so the names from the other
			// types are still collected.
			if (Configuration.CATEGORY.beWarning(LOCATION))
			{
				Configuration.CATEGORY.warning(LOCATION,
							ex.getMessageClass(),
							ex.getMessageNr(),
							ex.getNumberedArguments());
			}
		}
	}

}

/*
 * Looks up the first user exit formula of six formula types at construction and keeps each one for
 * the getters below. All six lookups use the same customizing engine, picked by usage, and the
 * same application. Each lookup is guarded on its own: a FormulaIsMissingException for one type is
 * logged as a warning, leaves only that field null, and the remaining lookups still run. Nothing
 * is reassigned after the constructor, so every getter returns either the formula found then or
 * null, and callers must handle null.
 */
package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.pricing.Configuration;

import java.io.Serializable;

public class PricingFormulas implements Serializable
{
	/** Message Location identifier. */
	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingFormulas.class);

	private IUserExitFormula pricingDocumentInitFormula;

	private IUserExitFormula pricingItemInitFormula;
	
	private IUserExitFormula pricingItemCalculateBeginFormula;

	private IUserExitFormula pricingItemCalculateEndFormula;

	private IUserExitFormula pricingConditionInitFormula;

	private IUserExitFormula pricingConditionAccessFormula;


	/**
	 * Constructor to create {@link IUserExitFormula} objects for the enhancements.
	 * A missing formula is logged as a warning and leaves the field null.
	 * 
	 * @param application the application name
	 * @param usage the usage
	 */
	public PricingFormulas(String application, String usage)
	{
		// The engine is chosen by usage alone and then reused for all six types; the application
		// argument only selects formulas inside that engine.
		IConditionCustomizingEngine conditionCustomizingEngine = ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage);

		// Pricing document initialisation formula.
		try
		{
			final IUserExitFormulaContainer pricingDoiFormulaContainer = conditionCustomizingEngine.getUserExitFormulas(application, "DOI");
			// Only the formula at index 0 is kept and any further formulas of the type are
			// ignored; RelevantPricingAttributes instead uses a type's formula only when exactly
			// one exists.
			pricingDocumentInitFormula = pricingDoiFormulaContainer.getFormula(0);
		}
		catch (FormulaIsMissingException ex)
		{
			// The beWarning check skips the warning call when that level is off; in either case
			// the field stays null and construction goes on with the next type.
			if (Configuration.CATEGORY.beWarning(LOCATION))
			{
				Configuration.CATEGORY.warning(LOCATION,
								ex.getMessageClass(),
								ex.getMessageNr(),
								ex.getNumberedArguments());
			}
		}

		// Pricing item initialisation formula.
		try
		{
			// Same pattern as the "DOI" block, for type "ITI"; a miss leaves
			// pricingItemInitFormula null.
			final IUserExitFormulaContainer pricingItiFormulaContainer = conditionCustomizingEngine.getUserExitFormulas(application, "ITI");
			pricingItemInitFormula = pricingItiFormulaContainer.getFormula(0);
		}
		catch (FormulaIsMissingException ex)
		{
			if (Configuration.CATEGORY.beWarning(LOCATION))
			{
				Configuration.CATEGORY.warning(LOCATION,
								ex.getMessageClass(),
								ex.getMessageNr(),
								ex.getNumberedArguments());
			}
		}

		// Pricing item calculate begin formula.
		try
		{
			// Same pattern for type "CAB"; a miss leaves pricingItemCalculateBeginFormula null.
			final IUserExitFormulaContainer pricingCabFormulaContainer = conditionCustomizingEngine.getUserExitFormulas(application, "CAB");
			pricingItemCalculateBeginFormula = pricingCabFormulaContainer.getFormula(0);
		}
		catch (FormulaIsMissingException ex)
		{
			if (Configuration.CATEGORY.beWarning(LOCATION))
			{
				Configuration.CATEGORY.warning(LOCATION,
								ex.getMessageClass(),
								ex.getMessageNr(),
								ex.getNumberedArguments());
			}
		}

		// Pricing item calculate end formula.
		try
		{
			// Same pattern for type "CAE"; a miss leaves pricingItemCalculateEndFormula null.
			final IUserExitFormulaContainer pricingCaeFormulaContainer = conditionCustomizingEngine.getUserExitFormulas(application, "CAE");
			pricingItemCalculateEndFormula = pricingCaeFormulaContainer.getFormula(0);
		}
		catch (FormulaIsMissingException ex)
		{
			if (Configuration.CATEGORY.beWarning(LOCATION))
			{
				Configuration.CATEGORY.warning(LOCATION,
								ex.getMessageClass(),
								ex.getMessageNr(),
								ex.getNumberedArguments());
			}
		}

		// Pricing condition initialisation formula.
		try
		{
			// Same pattern for type "CNI"; a miss leaves pricingConditionInitFormula null.
			final IUserExitFormulaContainer pricingCniFormulaContainer = conditionCustomizingEngine.getUserExitFormulas(application, "CNI");
			pricingConditionInitFormula = pricingCniFormulaContainer.getFormula(0);
		}
		catch (FormulaIsMissingException ex)
		{
			if (Configuration.CATEGORY.beWarning(LOCATION))
			{
				Configuration.CATEGORY.warning(LOCATION,
								ex.getMessageClass(),
								ex.getMessageNr(),
								ex.getNumberedArguments());
			}
		}

		// Pricing condition access formula.
		try
		{
			// Type "PCA" is loaded here but is not among the five types whose attributes
			// RelevantPricingAttributes collects.
			final IUserExitFormulaContainer pricingPcaFormulaContainer = conditionCustomizingEngine.getUserExitFormulas(application, "PCA");
			pricingConditionAccessFormula = pricingPcaFormulaContainer.getFormula(0);
		}
		catch (FormulaIsMissingException ex)
		{
			if (Configuration.CATEGORY.beWarning(LOCATION))
			{
				Configuration.CATEGORY.warning(LOCATION,
								ex.getMessageClass(),
								ex.getMessageNr(),
								ex.getNumberedArguments());
			}
		}
	}




	/**
	 * Returns the PricingConditionInitFormula.
	 * @return IUserExitFormula
	 */
	public IUserExitFormula getPricingConditionInitFormula()
	{
		// Returns null when no "CNI" formula was found at construction.
		return pricingConditionInitFormula;
	}


	/**
	 * Returns the PricingDocumentInitFormula.
	 * @return IUserExitFormula
	 */
	public IUserExitFormula getPricingDocumentInitFormula()
	{
		// Returns null when no "DOI" formula was found at construction.
		return pricingDocumentInitFormula;
	}


	/**
	 * Returns the PricingItemCalculateBeginFormula.
	 * @return IUserExitFormula
	 */
	public IUserExitFormula getPricingItemCalculateBeginFormula()
	{
		// Returns null when no "CAB" formula was found at construction.
		return pricingItemCalculateBeginFormula;
	}


	/**
	 * Returns the PricingItemCalculateEndFormula.
	 * @return IUserExitFormula
	 */
	public IUserExitFormula getPricingItemCalculateEndFormula()
	{
		// Returns null when no "CAE" formula was found at construction.
		return pricingItemCalculateEndFormula;
	}


	/**
	 * Returns the PricingItemInitFormula.
	 * @return IUserExitFormula
	 */
	public IUserExitFormula getPricingItemInitFormula()
	{
		// Returns null when no "ITI" formula was found at construction.
		return pricingItemInitFormula;
	}

	/**
	 * Returns the PricingConditionAccessFormula.
	 * @return pricingConditionAccessFormula
	 */
	public IUserExitFormula getPricingConditionAccessFormula()
	{
		// Returns null when no "PCA" formula was found at construction.
		return this.pricingConditionAccessFormula;
	}

}

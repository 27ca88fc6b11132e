/*
 * Builds pricing condition types for a usage. createUsageSpecificConditionType takes the generic
 * transfer object, reference type and access sequence, and reads the pricing-specific record
 * through the usage's DAO. It then resolves the record's purpose, scale base unit, limits and two
 * user exit formulas, and passes them all to one PricingConditionType constructor. getLimits turns
 * the DAO's limit rows into a map keyed by calculation type and condition currency, with
 * convertBigDecimalToCurrencyValue building both bounds. Lookup failures for units, limits and
 * formulas are logged, and the affected part is left null or absent instead of stopping the build.
 */
package com.sap.spe.pricing.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.bo.ConditionType;
import com.sap.spe.condmgnt.customizing.impl.ConditionTypeBuilder;
import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.dao.PricingConditionTypeDAO;
import com.sap.spe.pricing.customizing.to.PricingConditionLimitsTO;
import com.sap.spe.pricing.customizing.to.PricingConditionTypeTO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adds the pricing-specific construction step to the generic condition type builder. Its only
 * field is static, so the DAO and engines are fetched again on every call.
 */
public class PricingConditionTypeBuilder extends ConditionTypeBuilder {
	
	   /**
	    * Log location passed to every error and warning this class logs.
	    */
	   private static final ILoggingHandle LOCATION = 
			   LoggingServiceFactory.getLoggingHandle(PricingConditionTypeBuilder.class);
	
	
	/** Creates usage specific condition object
	 */
	protected ConditionType createUsageSpecificConditionType(ConditionTypeTO to, IConditionType referenceConditionType, IAccessSequence sequence){
		String usage = to.usage;
		
		// The DAO and the customizing engine are both looked up by the transfer object's usage.
		PricingConditionTypeDAO dao = (PricingConditionTypeDAO)DAOManager.get().getDAO(usage,this);
		PricingConditionTypeTO pricTO = dao.getPricingConditionType(to.application,usage,to.name);
		PricingConditionType pricingConditionType = null;
		// If there is no pricing record for this application, usage and name, the method returns
		// null.
		if (pricTO != null){
			PricingCustomizingEngine ce = (PricingCustomizingEngine)(PricingCustomizingEngineFactory.getFactory()).getPricingCustomizingEngine(usage);
			IConditionPurpose purpose = null;
			// Without a purpose name, the type is built with a null purpose.
			if (pricTO.purposeName!=null){
				purpose = ce.getConditionPurposeObjectManager().getConditionPurpose(to.application,pricTO.purposeName);
			}
			
			IDimensionalUnit scaleBaseUnit = null;
			// Scale type "B" and unit or time scales take the physical unit named in the record,
			// and "TC1" takes a currency unit. Any other type, or a missing unit name, leaves the
			// scale base unit null.
			if (pricTO.scaleBaseType != null){
				IConversionEngine ce2 = ConversionEngineFactory.getFactory().getConversionEngine();
				if(pricTO.scaleBaseType.equals("B")||
				   PricingCustomizingConstants.ScaleBaseType.isUnitScale(pricTO.scaleBaseType)||
				   PricingCustomizingConstants.ScaleBaseType.isTimeScale(pricTO.scaleBaseType))
				{
				  	if (pricTO.scaleBaseUnit!=null){
				   	try {
				   		scaleBaseUnit = ce2.getPhysicalUnit(pricTO.scaleBaseUnit);
					} catch (ConversionMissingDataException e) {
		                  // A unit the conversion engine cannot resolve is logged, and the type is
		                  // still built with a null scale base unit.
		                  Configuration.CATEGORY.logThrowable(
		                     500, LOCATION,
		                     "PRC_PRI", 136,
		                     "Call of getPhysicalUnit(" + pricTO.scaleBaseUnit + ") failed.",
		                     new Object[] {pricTO.scaleBaseUnit}, e);
					}				   		
				   	}
				}
				else{
				 if (pricTO.scaleBaseType.equals("TC1")){
					try {
						scaleBaseUnit = ce2.getCurrencyUnit("");
					} catch (ConversionMissingDataException e) {
		                  Configuration.CATEGORY.logThrowable(
		                     500, LOCATION,
		                     "PRC_PRI", 137,
		                     "Call of getCurrencyUnit() failed.",
		                     new Object[] {scaleBaseUnit}, e);
					}
				}
				}
			}

			// check limits
			Map limits = getLimits(dao,usage,to.application,to.name);
			
			IUserExitFormula groupConditionKeyFormula = null;
			// A formula number of 0 means no group condition key formula; any other number is
			// looked up in the application's "GRP" container.
			if (pricTO.groupConditionKeyFormulaNumber != 0){
				try{
					IUserExitFormulaContainer container = ce.getUserExitFormulas(to.application, "GRP");
					groupConditionKeyFormula = container.getFormula(pricTO.groupConditionKeyFormulaNumber);
				}
				catch(FormulaIsMissingException ex){
			          // A missing formula only produces a warning, and only when warnings are
			          // enabled. The formula stays null and construction continues.
			          if (Configuration.CATEGORY.beWarning(LOCATION)) {
						    Configuration.CATEGORY.warning(LOCATION, 
						    	                             ex.getMessageClass(), 
						    	                             ex.getMessageNr(), 
						    	                             ex.getNumberedArguments());
			          }
				}
				
			}

			IUserExitFormula scaleBaseFormula = null;
			// Same handling as the group key formula, but the lookup uses the "SCL" container.
			if (pricTO.scaleBaseFormulaNumber!=0){
				try {
					IUserExitFormulaContainer container = ce.getUserExitFormulas(to.application, "SCL");
					scaleBaseFormula = container.getFormula(pricTO.scaleBaseFormulaNumber);
				}
				catch(FormulaIsMissingException ex){
			          if (Configuration.CATEGORY.beWarning(LOCATION)) {
						    Configuration.CATEGORY.warning(LOCATION, 
						    	                             ex.getMessageClass(), 
						    	                             ex.getMessageNr(), 
						    	                             ex.getNumberedArguments());
			          }
				}				
			}
			
			// Purpose, unit, limits and both formulas may each be null or empty here.
			pricingConditionType = new PricingConditionType(to,referenceConditionType,sequence,pricTO,purpose,
					                                   scaleBaseUnit,limits,scaleBaseFormula, groupConditionKeyFormula);
		}
		
		return pricingConditionType;
	}
	
	
	/*
	 * Creates a map with PricingConditionLimit objects for a condition type. 
	 * The keys for the map are the calculation type / condition currency combination.
	 * No key in the map means that there are no limits for this combiination.
	 */
	protected Map getLimits(PricingConditionTypeDAO dao, String usage,String application, String typeName){
		// One conversion engine serves all rows in this method, while the static helper below
		// fetches its own on each call.
		IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
		List pListLimits = dao.getLimits(application,usage, typeName);
		// A null list from the DAO yields an empty map, so callers never receive null.
		Map limitsMap = new HashMap(10);
		if (pListLimits != null){
			Iterator iter = pListLimits.iterator();
			while (iter.hasNext()){		
			  PricingConditionLimitsTO p = (PricingConditionLimitsTO)iter.next();
			  // Any row whose currency or physical value cannot be converted is logged and left
			  // out of the map. The remaining rows are still processed.
			  try{
				  ICurrencyUnit cu = conversionEngine.getCurrencyUnit(p.conditionCurrency);
				ICurrencyValue lowerBound = PricingConditionTypeBuilder.convertBigDecimalToCurrencyValue(p.lowerLimit,p.calculationType, cu);
				ICurrencyValue upperBound = PricingConditionTypeBuilder.convertBigDecimalToCurrencyValue(p.upperLimit,p.calculationType, cu);
				IPhysicalValue pp = null;
				
			    // Only calculation types that are neither fixed amount nor percentage get a
			    // physical value built from the row's pricing unit and unit of measurement. For
			    // the others, pp stays null.
			    if (!PricingCustomizingConstants.CalculationType.isFixedAmountOrPercentage(p.calculationType)){
				    pp = conversionEngine.getPhysicalValue(p.pricingUnit, p.unifOfMeasurement);
				}
				
			    PricingConditionLimits pc = new PricingConditionLimits(p,lowerBound, upperBound, pp);
				// The key joins the char calculation type, turned into a string, with the
				// currency. For example, 'A' and "EUR" give Key.create("A", "EUR").
				limitsMap.put(Key.create(String.valueOf(p.calculationType),p.conditionCurrency ),pc);
			  }
			  catch(ConversionMissingDataException ex){
                  Configuration.CATEGORY.logThrowable(
                     500, LOCATION,
                     "PRC_PRI", 138,
                     "Call of getPricingConditions() failed.",
                     new Object[] {}, ex);
			  }
			}
		}
		return limitsMap;
	}

	/*
	 * converts a bigdecimal to a currency value with 2 decimal places
	 */
	public static ICurrencyValue convertBigDecimalToCurrencyValue(BigDecimal value,char calculationType, ICurrencyUnit cu){
		IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
		// The boolean argument is false only for calculation type 'G'; for every other type, such
		// as 'A', it is true.
		return conversionEngine.getCurrencyValue(value, cu, calculationType!='G', 2);
	}
	
}

/*
 * Builds rebate condition types from customizing data by overriding the pricing builder's
 * usage-specific hook. It reads the rebate transfer object for the condition type's application,
 * usage and name through the DAO registered for that usage. From that object it resolves a
 * purpose, a scale base unit, limits and two user-exit formulas, then passes them all to the
 * RebateConditionType constructor. Failed unit or formula lookups are logged and leave that value
 * null, so building still goes on.
 */
package com.sap.spe.rebate.customizing.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.bo.ConditionType;
import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.PricingCustomizingConstants;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.impl.PricingConditionTypeBuilder;
import com.sap.spe.pricing.customizing.impl.PricingCustomizingEngine;
import com.sap.spe.rebate.customizing.dao.RebateConditionTypeDAO;
import com.sap.spe.rebate.customizing.to.RebateConditionTypeTO;

import java.util.Map;

public class RebateConditionTypeBuilder extends PricingConditionTypeBuilder {

	/**
	 * Location for logging purposes
	 */
	 private final static ILoggingHandle LOCATION = 
    LoggingServiceFactory.getLoggingHandle(
      RebateConditionTypeBuilder.class);

  /**
   * @see com.sap.spe.pricing.customizing.impl.PricingConditionTypeBuilder#createUsageSpecificConditionType(
   * com.sap.spe.condmgnt.customizing.to.ConditionTypeTO, 
   * com.sap.spe.condmgnt.customizing.IConditionType, 
   * com.sap.spe.condmgnt.customizing.IAccessSequence)
   */
  @Override
  protected ConditionType createUsageSpecificConditionType(
    ConditionTypeTO conditionTypeTO,
    IConditionType referenceConditionType,
    IAccessSequence accessSequence) {

    String usage = conditionTypeTO.usage;
    // The DAO is looked up by usage and cast to RebateConditionTypeDAO, so the usage must have a
    // DAO of that class registered.
    RebateConditionTypeDAO dao = (RebateConditionTypeDAO) DAOManager.get().getDAO(usage, this);
    // rebateConditionTypeTO is dereferenced below without a null check, so the DAO must return a
    // record for every condition type sent to this builder.
    RebateConditionTypeTO rebateConditionTypeTO = dao.getRebateConditionType(conditionTypeTO.application, usage, conditionTypeTO.name);

    RebateConditionType rebateConditionType = null;

    if (conditionTypeTO != null) {

      // Determine purpose
      PricingCustomizingEngine customizingEngine =
      (PricingCustomizingEngine) PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(usage);
      IConditionPurpose purpose = null;
      // A null purposeName leaves purpose null; otherwise the purpose is looked up by application
      // and purpose name.
      if (rebateConditionTypeTO.purposeName != null) {
        purpose = customizingEngine.getConditionPurposeObjectManager().getConditionPurpose(
          conditionTypeTO.application, rebateConditionTypeTO.purposeName);
      }

      // Determine scale base unit
      IDimensionalUnit scaleBaseUnit = null;
      // scaleBaseUnit stays null when no scale base type is set, when a unit or time type has no
      // unit code, and when the type matches neither branch.
      if (rebateConditionTypeTO.scaleBaseType != null) {
        IConversionEngine conversionEngine = ConversionEngineFactory.getFactory().getConversionEngine();
        try {
          // Type "B", unit scales and time scales resolve a physical unit from the configured unit
          // code; type "TC1" takes a currency unit instead.
          if (rebateConditionTypeTO.scaleBaseType.equals("B")
            || PricingCustomizingConstants.ScaleBaseType.isUnitScale(rebateConditionTypeTO.scaleBaseType)
            || PricingCustomizingConstants.ScaleBaseType.isTimeScale(rebateConditionTypeTO.scaleBaseType)) {

            if (rebateConditionTypeTO.scaleBaseUnit != null) {
              scaleBaseUnit = conversionEngine.getPhysicalUnit(rebateConditionTypeTO.scaleBaseUnit);
            }
          } else if (rebateConditionTypeTO.scaleBaseType.equals("TC1")) {
            scaleBaseUnit = conversionEngine.getCurrencyUnit("");
          }
        } catch (ConversionMissingDataException e) {
          // A conversion failure is logged with the unit code as its argument, and scaleBaseUnit
          // stays null rather than stopping the build.
          Configuration.CATEGORY.logThrowable(300, LOCATION, "PRC_PRI", 136, "Call of getPhysicalUnit(" + rebateConditionTypeTO.scaleBaseUnit + ") failed.", new Object[]{rebateConditionTypeTO.scaleBaseUnit}, e);
        }
      }

      // Get limits
      Map limits = getLimits(dao, usage, conditionTypeTO.application, conditionTypeTO.name);

      // Get group condition key formula
      IUserExitFormula groupConditionKeyFormula = null;
      // A formula number of 0 means no group condition key formula; any other number is looked up
      // in the application's "GRP" formula container.
      if (rebateConditionTypeTO.groupConditionKeyFormulaNumber != 0) {
        try {
          IUserExitFormulaContainer formulas = 
            customizingEngine.getUserExitFormulas(conditionTypeTO.application, "GRP");
          groupConditionKeyFormula = formulas.getFormula(rebateConditionTypeTO.groupConditionKeyFormulaNumber);
        } catch (FormulaIsMissingException e) {
          // A missing formula is only logged as a warning, so the condition type is built with a
          // null group key formula.
          Configuration.CATEGORY.warning(LOCATION, 
					e.getMessageClass(), e.getMessageNr(), e.getNumberedArguments());
        }
      }

      // Get scale base formula
      IUserExitFormula scaleBaseFormula = null;
      // Scale base formulas follow the same pattern: 0 means none, and any other number is looked
      // up in the "SCL" container.
      if (rebateConditionTypeTO.scaleBaseFormulaNumber != 0) {
        try {
          IUserExitFormulaContainer formulas = 
            customizingEngine.getUserExitFormulas(conditionTypeTO.application, "SCL");
          scaleBaseFormula = formulas.getFormula(rebateConditionTypeTO.scaleBaseFormulaNumber);
        } catch (FormulaIsMissingException e) {
          Configuration.CATEGORY.warning(LOCATION, 
					e.getMessageClass(), e.getMessageNr(), e.getNumberedArguments());
        }
      }

      // The arguments must stay in the order the RebateConditionType constructor expects, because
      // it forwards them unchanged to the pricing superclass.
      rebateConditionType =
        new RebateConditionType(
          conditionTypeTO,
          referenceConditionType,
          accessSequence,
          rebateConditionTypeTO,
          purpose,
          scaleBaseUnit,
          limits,
          scaleBaseFormula,
          groupConditionKeyFormula);
    }

    return rebateConditionType;
  }

}

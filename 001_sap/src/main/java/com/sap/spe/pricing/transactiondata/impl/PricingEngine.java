package com.sap.spe.pricing.transactiondata.impl;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.transactiondata.IDocumentBase;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.IPricingEngine;
import com.sap.spe.pricing.transactiondata.IVariantCondition;
import com.sap.sxe.sys.SAPTimestamp;

/**
 * A condition-finding engine bound to one usage. Condition creation for another usage is handed to
 * the engine the factory returns for that usage.
 */
public class PricingEngine extends com.sap.spe.condmgnt.finding.impl.ConditionFindingEngine
                           implements IPricingEngine {
   private static final com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle LOCATION =
      com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory.getLoggingHandle(PricingEngine.class);
   private PricingConditionObjectManager pricingConditionObjectManager;

   /**
    * Constructor.
    */
   public PricingEngine (String usage) {
      super(usage);
      // The object manager is created with the same usage as the engine.
      this.pricingConditionObjectManager = new PricingConditionObjectManager(usage);
   }




   /**
    * Creates a new PricingDocument for pricing document header data.
    *
    * @param   doc    The base document.
    * @return  PricingDocument    The new PricingDocument
    */
   @Override
   public IPricingDocument createPricingDocument( final IDocumentBase doc) {
      return new PricingDocument(doc);
   }




   /**
    * Creates a new PricingCondition for the pricing engine. Use this method
    * only if you do not know, which condition type is
    * required.
    *
    * @param   stepNo    The step number of the pricing step.
    * @param   counter    A counter for distinguishing between more than one condition for a step.
    * @return  PricingCondition    A new PricingCondition
    */
   public PricingCondition createPricingCondition(final int stepNo,
                                                  final int counter) {
      // Builds a condition from step number and counter only, without an item, step object or
      // condition type.
      return new PricingCondition(stepNo,counter);
   }

   /*
    * Creates a new PricingCondition for the pricing engine
    * from a pricing item and a step of the pricing procedure.
    *
    * @param   pricingItem   PricingItem, this condition should be added to
    * @param   step    The step of the pricing procedure.
    * @return  PricingCondition;    A new PricingCondition
    */
   public PricingCondition createPricingCondition(PricingItem pricingItem,
                                                  IPricingStep step) {
      return new PricingCondition(pricingItem, step);
   }


   /**
    * Creates a new pricing condition
    *
    * @param   pricingItem    the pricing item
    * @param   step    the pricing step
    * @param   conditionType    the pricing condition type
    * @return PricingCondition
    *
    */
   public PricingCondition createPricingCondition(PricingItem pricingItem,
                                                  IPricingStep step,
                                                  IPricingConditionType conditionType)
   {
      // Determine the desired pricing usage. If it is different from the usage
      // of this pricing engine, the current engine will delegate to the
      // corresponding engine with the desired usage.
      String desiredUsage = conditionType.getUsage();
      // usage is the inherited field set through the constructor.
      String actualUsage = usage;
      // A condition is built here only when the condition type's usage equals this engine's usage.
      // Otherwise the engine the factory returns for that usage builds it.
      if(desiredUsage.equals(actualUsage)) {
         return new PricingCondition(pricingItem, step, conditionType);
      }
      else {
         PricingEngine prEng = this;
         // A failed lookup is only logged. The condition is then built by this engine with the
         // same arguments.
         try {
            prEng =
               (PricingEngine) com.sap.spe.pricing.transactiondata.PricingEngineFactory.getFactory().getPricingEngine(desiredUsage);
         }
         catch (Exception exc) {
            Configuration.CATEGORY.logThrowable(500,  LOCATION,
                        "PRC_PRI", 170, "Call of getPricingEngine() failed. Desired usage was: ",
                        new Object[] {desiredUsage}, exc);
            return new PricingCondition(pricingItem, step, conditionType);
         }
         return prEng.createPricingCondition(pricingItem, step, conditionType);
      }

   }

   /**
    * Creates and returns a new PricingCondition for the pricing engine
    *
    * @param   pricingItem    the pricing item
    * @param   step    the pricing step
    * @param   access    The access to use for the condition.
    * @param   ct    the pricing condition type
    * @param   prConditionRecord    The condition record linked
    *                               to the condition or null.
    * @param   pricingTimestamp   A SAP timestamp
    * @return  PricingCondition    A new PricingCondition
    */
   public PricingCondition createPricingCondition(PricingItem pricingItem,
                                                  IPricingStep step,
                                                  IAccess access,
                                                  IPricingConditionType ct,
                                                  IPricingConditionRecord prConditionRecord,
                                                  SAPTimestamp pricingTimestamp) {

      // Determine the desired pricing usage. If it is different from the usage
      // of this pricing engine, the current engine will delegate to the
      // corresponding engine with the desired usage.
      String desiredUsage = ct.getUsage();
      String actualUsage = usage;
      // Same usage rule as the three-argument variant; prConditionRecord may be null.
      if(desiredUsage.equals(actualUsage)) {
         return new PricingCondition(pricingItem, step, access, ct, prConditionRecord, pricingTimestamp);
      }
      else {
         PricingEngine prEng = this;
         // Same fallback as in the three-argument variant: a failed lookup is logged and the
         // condition is built by this engine.
         try {
            prEng =
               (PricingEngine) com.sap.spe.pricing.transactiondata.PricingEngineFactory.getFactory().getPricingEngine(desiredUsage);
         }
         catch (Exception exc) {
            Configuration.CATEGORY.logThrowable(500,  LOCATION,
                        "PRC_PRI", 170, "Call of getPricingEngine() failed. Desired usage was: ",
                        new Object[] {desiredUsage}, exc);
            return new PricingCondition(pricingItem, step, access, ct, prConditionRecord, pricingTimestamp);
         }
         return prEng.createPricingCondition(pricingItem, step, access, ct, prConditionRecord, pricingTimestamp);
      }
   }


   /**
    * Creates a new VariantCondition.
    *
    * @param  name    The name of the variant condition.
    * @param  factor    The factor of the variant condition.
    * @param  description    The description of the variant
    *             condition.
    * @return  IVariantCondition    A new IVariantCondition- or null
    */
   @Override
   public IVariantCondition createVariantCondition(final String name,
                                          final double factor,
                                          final String description) {

      // A null name yields null instead of an exception; factor and description are not checked.
      if(name != null) {
         return new VariantCondition(name,
                                          factor,
                                          description);
      }
      else {
         return null;
      }
   }



   /**
    * Creates a new container for external conditions.
    *
    * @return  IExternalPricingConditions    A new container for external
    *                                 conditions.
    */
   @Override
   public IExternalPricingConditions createContainerForExternalConditions() {
      return new ExternalPricingConditions();
   }




   /**
    * Creates the ObjectManager for the access sequences; null for pricing.
    *
    * @return   RelevantAttributesObjectManager    The RelevantAttributesObjectManager
    *                                              for the access sequences.
    */
   protected com.sap.spe.condmgnt.finding.impl.RelevantAttributesObjectManager createRelevantAttributesObjectManager() {
      // No relevant-attributes object manager is created for pricing; this always returns null.
      return null;
   }

   /*
    * Creates a new ExternalDataSource object for plugging external data
    * into the transaction data.
    *
    * @param   rateValue A <code>BigDecimal</code> object;
    *            must not be null
    * @param   rateUnit A string for the currency unit's name;
    *            must not be null
    * @param   pricingUnitValue A <code>BigDecimal</code> object;
    *            set to null, if you set pricingUnitUnit to null.
    * @param   pricingUnitUnit A string for the pricing unit's name;
    *            set to null, if you don't have a pricing unit.
    * @param   calculationType A valid constant defined in IPricingCondition
    *            of one of the types C, A, D, Q.
    * @param   conditionBaseValue A <code>BigDecimal</code> object
    *
    * @return  IExternalDataSource    The external pricing data - or null
    */
   @Override
   public IExternalDataSource getExternalDataSource(final java.math.BigDecimal rateValue,
                                         final String rateUnit,
                                         final java.math.BigDecimal pricingUnitValue,
                                         final String pricingUnitUnit,
                                         final char calculationType,
                                         final java.math.BigDecimal conditionBaseValue) {

      com.sap.spe.conversion.IConversionEngine conversionEngine =
         com.sap.spe.conversion.ConversionEngineFactory.getFactory().getConversionEngine();
      // Only ConversionMissingDataException is caught. It is logged and null is returned, so
      // callers must handle a null data source; other exceptions propagate.
      try {
         com.sap.spe.conversion.ICurrencyValue rate =
            conversionEngine.getCurrencyValue(rateValue, rateUnit);
         com.sap.spe.conversion.IPhysicalValue pricingUnit = null;
         // Without a pricing unit name the pricing unit stays null, and pricingUnitValue is
         // ignored.
         if(pricingUnitUnit != null) {
            pricingUnit =
               conversionEngine.getPhysicalValue(pricingUnitValue, pricingUnitUnit);
         }
         return new ExternalDataSource(rate, pricingUnit, calculationType, conditionBaseValue);
      }
      catch (com.sap.spe.conversion.exc.ConversionMissingDataException e) {
         // This should never happen!! If so, this is an error situation!
         Configuration.CATEGORY.logThrowable(500,  LOCATION,
                                "PRC_PRI", 171, "Call of getCurrencyValue() or getPhysicalValue() failed.",
                                new Object[0], e);
         // return null instead of throwing
         return null;
      }
   }


    /**
     * Returns the pricing condition object manager for this pricing engine
     */
   PricingConditionObjectManager getPricingConditionObjectManager() {
      return pricingConditionObjectManager;
   }

   /**
    * Creates and returns a new empty external pricing condition
    */
   @Override
   public IExternalPricingCondition createExternalCondition() {
      return new ExternalPricingCondition();
   }


    /*
     * Converts a currency value via PricingConverter
     */
    @Override
    public com.sap.spe.pricing.transactiondata.IPricingCurrencyConversionResult
        convertTo(boolean directConversion,
               com.sap.spe.conversion.ICurrencyValue fromCurrencyValue,
                   com.sap.sxe.sys.SAPDate fromConversionDate,
                   java.math.BigDecimal fromExchangeRate,
                   com.sap.spe.conversion.ICurrencyUnit localCurrencyUnit,
                   com.sap.sxe.sys.SAPDate toConversionDate,
                   java.math.BigDecimal toExchangeRate,
                   com.sap.spe.conversion.ICurrencyUnit toCurrencyUnit,
                   String exchangeRateTypeName)
                   throws com.sap.spe.conversion.exc.CurrencyConversionException
    {
        // An empty condition type name is passed, so conversion exceptions raised from here carry
        // an empty name. This overload writes no trace, but the shared intermediate local value in
        // PricingConverter may still change.
        return PricingConverter.convertTo("", directConversion, fromCurrencyValue,
                                  fromConversionDate, fromExchangeRate,
                                  localCurrencyUnit,
                                  toConversionDate, toExchangeRate,
                                  toCurrencyUnit,
                                  exchangeRateTypeName);
    }


}

package com.sap.spe.document.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.ConditionFindingEngineFactory;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.document.userexit.IDocumentUserExitAccess;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingProcedure;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to control access to the methods of the document interface from user exits.
 * A formula can be set in order to allow storage and retrieval of values from the document
 * under names different from their application field names.
 */
public class DocumentUserExitAccess implements IDocumentUserExitAccess, Serializable {   
   /**
    * The location singleton.
    */
   private static final ILoggingHandle
      LOCATION = LoggingServiceFactory.getLoggingHandle(DocumentUserExitAccess.class);

   /**
    * The set of relevant attribute names is filled once, in the constructor. Customizing changes
    * made later are not seen by this instance.
    */
   protected Document document;
   private Set relevantAttributes;
   protected IUserExitFormula formula;

   protected DocumentUserExitAccess(Document document) {
      this.document = document;
      relevantAttributes = new HashSet();

      String[] relevantAttr = null;

      // The document must already carry a pricing procedure, because its name is read here and
      // again in the log call.
      try {
         relevantAttr = ConditionFindingEngineFactory
                           .getFactory()
                           .getConditionFindingEngine(document.getUsage())
                           .getRelevantAttributes(document.getApplication(),
                              document.getPricingProcedure().getName())
                           .getRelevantAttributes();
      } catch (ConditionInconsistentDBException e) {
         // A customizing error is logged and not rethrown. The set then stays empty, and
         // isAttributeRelevantForPricing answers false for every name.
         Configuration.CATEGORY.logThrowable(
            500,
            LOCATION,
            "PRC_PRI",
            18,
            "Unable to determine Relevant Attributes: &1, &2, &3",
            new Object[] {
               document.getApplication(),
               document.getUsage(),
               document.getPricingProcedure().getName()},
            e);
      }

      // A null array from the engine also leaves the set empty.
      if (relevantAttr != null) {
         for (int c = 0; c < relevantAttr.length; c++) {
            relevantAttributes.add(relevantAttr[c]);
         }
      }
   }

   /** 
    * Returns the expected number of digits after the fractional point.
    * @return the number of digits to which the document is rounded
    */
   public int getUnitToBeRoundedTo() {
      return document.getUnitToBeRoundedTo();
   }

   /**
    * Get the document's local currency unit.
    */
   public ICurrencyUnit getLocalCurrency() {
      return document.getLocalCurrency();
   }

   /**
    * Get the document's currency unit.
    */
   public ICurrencyUnit getDocumentCurrency() {
      return document.getDocumentCurrency();
   }

   /** 
    * Gets the unique document ID of <code>IDocument</code>.
    * @return         the document ID
    * @see            Document
    */
   public String getId() {
      return document.getId();
   }

   /** 
    * Returns the attribute environment associated with the document.
    * @return Array of <code>IAttributeBinding</code> objects which assign attribute values to document 
    */
   public IAttributeBinding[] getAttributeEnvironment() {
      return document.getAttributeEnvironment();
   }

   /** 
    * Gets the pricing relevant attribute value with the given name.
    * @param attributeName name of the technical attribute
    * @return    the <code>IAttributeBinding</code> of the document for this attribute
    */
   public IAttributeBinding getAttributeBinding(String attributeName) {
      // The name is mapped through the formula before the lookup. Without a formula it is used
      // unchanged, so get and add with the same name reach the same field.
      String applicationField = getApplicationFieldName(attributeName);
      return document.getAttributeBinding(applicationField);
   }

   /** 
    * Adds a pricing relevant attribute value to the associated document. 
    * @param attributeName the name of the application field
    * @param attributeValues the values of the application field
    * @return IAttributeBinding the result of setting the binding on the document.
    */
   public IAttributeBinding addAttributeBinding(
      String attributeName,
      String[] attributeValues) {
      // The same mapping as in getAttributeBinding is applied, so a value written under a name is
      // read back under that name.
      String applicationField = getApplicationFieldName(attributeName);
      return document.setAttributeBinding(applicationField, attributeValues);
   }

   /** 
    * Sets the number of digits after the fractional point to which the document is rounded.
    *@param                  unitToBeRoundedTo Number of Digits after the fractional point to which item prices, condition
    *values, etc. are rounded<br>
    *                        (e.g. if you want to round to the first digit after the fractional point, then use parameter
    *value = 1) 
    */
   public void setUnitToBeRoundedTo(int unitToBeRoundedTo) {
      document.setUnitToBeRoundedTo(unitToBeRoundedTo);
   }

   /**   
    * Checks whether the attribute is relevant for pricing.
    * @return         true if <code>relevantAttributes</code> contains the attribute <code>attributeName</code>;
    *         false if not
    */
   public boolean isAttributeRelevantForPricing(String attributeName) {
      // The name is checked exactly as given, without the formula mapping. ItemUserExitAccess maps
      // its name before it calls this.
      return relevantAttributes.contains(attributeName);
   }

   /**
    * The formula is shared: ItemUserExitAccess reads and sets it through this object. Setting it
    * here changes the name mapping for every item of the document.
    */
   public void setFormula(IUserExitFormula formula) {
      this.formula = formula;
   }

   public IUserExitFormula getFormula() {
      return formula;
   }

   /**
    * A null formula means names map to themselves.
    */
   protected String getApplicationFieldName(String attributeName) {
      String applicationField;
      
      if (formula != null) {
         applicationField = formula.getApplicationFieldName(attributeName);
      }
      else {
         applicationField = attributeName;
      }

      return applicationField;
   }

   public IPricingProcedure getPricingProcedure() {
      return document.getPricingProcedure();
   }

   /**
    * Passes the pricing-complete-required-during-load flag to the document.
    */
   public void setPricingCompleteRequiredDuringLoad(boolean required) {
      document.setPricingCompleteRequiredDuringLoad(required);
   }

   /**
    * Switches on the document's net-price-positive-for-returns flag.
    */
   public void setNetPricePositiveForReturns() {
      // This only switches the flag on; this access offers no way to switch it off.
      document.setNetPricePositiveForReturns(true);
   }

}

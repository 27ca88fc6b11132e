package com.sap.custdev.projects.fbs.slc.pricing.slc.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCDocument;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.custdev.projects.fbs.slc.pricing.spc.impl.SPCPricingImpl;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Price;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.impl.SPCDocument;
import com.sap.spc.document.impl.SPCItem;
import com.sap.spc.product.ISPCProduct;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.document.IItem;
import com.sap.sxe.Environment;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPLocale;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Item whose behaviour depends on the SLC product flag. When the flag is set, configuration-driven
 * sub-item updates, configuration adds and configuration pricing are skipped, and getPrices also
 * writes the prices onto each item's instance.
 */
public class SLCItem extends SPCItem implements ISLCItem {
   private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(SPCPricingImpl.class);
   private static final long serialVersionUID = 1L;

   private boolean slcProduct = false;

   private ISLCDocument document;

   protected SLCItem(SPCDocument document, ISPCProduct product) {
      super(document, product);
      // Runs after the superclass constructor. It throws ClassCastException if the document does
      // not implement ISLCDocument.
      this.document = (ISLCDocument) document;
   }

   public boolean isSLCProduct() {
      return slcProduct;
   }

   public void setSLCProduct(boolean slcProduct) {
      this.slcProduct = slcProduct;
   }

   public ISLCDocument getSLCDocument() {
      return (ISLCDocument) getSPCDocument();
   }

   /**
    * Every sub item must implement ISLCItem or the cast throws ClassCastException. The result has
    * the same length as getSPCSubItems().
    */
   public ISLCItem[] getSLCSubItems() {
      ISPCItem[] spcItems = getSPCSubItems();
      ISLCItem[] slcItems = new ISLCItem[spcItems.length];
      for (int i = 0; i < spcItems.length; i++) {
         slcItems[i] = (ISLCItem) spcItems[i];
      }
      return slcItems;
   }

   /**
    * Updates the sub-item hierarchy from the configuration. Does nothing for
    * SLC products.
    */
   public void updateSubItemsFromConfig() throws ConversionMissingDataException {
      if (!slcProduct) {
         super.updateSubItemsFromConfig();
      }
   }

   /**
    * Adds a new configuration. Does nothing for SLC products.
    * 
    * @param extConfig external configuration object
    * @param kbName knowledge base name of configuration
    * @param kbVersion knowledge base version of configuration
    * @param kbProfile knowledge base profile name of configuration
    * @param kbDate knowledge base date of configuration
    * @param kbId knowledge base internal id of configuration
    * @param context contexts of the configuration
    * @return result of the superclass call, or false for SLC products
    */
   public boolean addConfig(ext_configuration extConfig, String kbName, String kbVersion, String kbProfile, SAPDate kbDate,
         String kbId, Hashtable context) {
      if (!slcProduct) {
         // The superclass overload takes an extra final argument, which is always passed as null
         // here.
         return super.addConfig(extConfig, kbName, kbVersion, kbProfile, kbDate, kbId, context, null);
      }
      return false;
   }

   /**
    * Returns the total net prices of all items of the item hierarchy, keyed by
    * item. For SLC products the net, gross, total net and total gross prices
    * are also set at the instance of every item.
    */
   public Hashtable getPrices() {
      // Non-SLC items take the superclass result unchanged and set no instance prices.
      if (!slcProduct) {
         return super.getPrices();
      }
      if (bomExplosionPublisher != null) {
         bomExplosionPublisher.publishItemList(document, subItems);
      }
      Hashtable totalNetPrices = new Hashtable();
      Hashtable totalGrossPrices = new Hashtable();
      Hashtable netPrices = new Hashtable();
      Hashtable grossPrices = new Hashtable();
      // All four walks start at this item and cover the same tree, so each table has the same item
      // keys. Each item is put once per table.
      _collectTotalNetPrices(totalNetPrices);
      _collectTotalGrossPrices(totalGrossPrices);
      _collectNetPrice(netPrices);
      _collectGrossPrice(grossPrices);

      ISLCItem tmpItem = null;
      Price tmpNetPrice = null, tmpGrossPrice = null, tmpTotalNetPrice = null, tmpTotalGrossPrice = null;
      Instance tmpInst = null;

      // Iteration follows Hashtable order, not tree order.
      for (Iterator it = totalNetPrices.keySet().iterator(); it.hasNext();) {
         tmpItem = (ISLCItem) it.next();
         tmpNetPrice = (Price) netPrices.get(tmpItem);
         tmpGrossPrice = (Price) grossPrices.get(tmpItem);
         tmpTotalNetPrice = (Price) totalNetPrices.get(tmpItem);
         tmpTotalGrossPrice = (Price) totalGrossPrices.get(tmpItem);

         // set prices of instances.
         tmpInst = tmpItem.getInstance();
         // An item without an instance keeps its entry in the returned table, but its instance
         // prices are not set.
         if (tmpInst == null) {
            location.errorT("Error during setting the prices of instances. Item " + tmpItem.getId()
                  + " has no instance assigned. Omitting it.");
            continue;
         }
         tmpInst.setGrossPrice(tmpGrossPrice);
         tmpInst.setNetPrice(tmpNetPrice);
         // The instance's plain price receives the total net price, not the item's own net price.
         tmpInst.setPrice(tmpTotalNetPrice);
         tmpInst.setTotalGrossPrice(tmpTotalGrossPrice);
      }
      return totalNetPrices;
   }

   /**
    * Adds the total gross price of this item to prices and does the same for
    * the sub items.
    * 
    * @param prices Table to collect prices. Keys are items.
    */
   private void _collectTotalGrossPrices(Hashtable prices) {

      // The Price gets the value and base quantity both as doubles and as strings formatted in the
      // current SAP locale.
      SAPLocale locale = Environment.get_language().get_sap_locale();
      ICurrencyValue price = getTotalGrossValue();
      Price scePrice = new Price(price.getValue().doubleValue(), price.getUnit().getExternalUnitName(), getBaseQuantity()
            .getValue().doubleValue(), getBaseQuantity().getUnit().getExternalUnitName(), price.getValueAsString(locale),
            getBaseQuantity().getValueAsString(locale));
      prices.put(this, scePrice);

      ISLCItem[] subItems = getSLCSubItems();
      for (int i = 0; i < subItems.length; i++) {
         ((SLCItem) subItems[i])._collectTotalGrossPrices(prices);
      }
   }

   /**
    * Adds the total net price of this item to prices and does the same for
    * the sub items.
    * 
    * @param prices Table to collect prices. Keys are items.
    */
   private void _collectTotalNetPrices(Hashtable prices) {

      SAPLocale locale = Environment.get_language().get_sap_locale();
      ICurrencyValue price = getTotalNetValue();
      Price scePrice = new Price(price.getValue().doubleValue(), price.getUnit().getExternalUnitName(), getBaseQuantity()
            .getValue().doubleValue(), getBaseQuantity().getUnit().getExternalUnitName(), price.getValueAsString(locale),
            getBaseQuantity().getValueAsString(locale));
      prices.put(this, scePrice);

      ISLCItem[] subItems = getSLCSubItems();
      for (int i = 0; i < subItems.length; i++) {
         ((SLCItem) subItems[i])._collectTotalNetPrices(prices);
      }
   }

   /**
    * Adds the net price of this item to prices and does the same for the sub
    * items.
    * 
    * @param prices Table to collect prices. Keys are items.
    */
   private void _collectNetPrice(Hashtable prices) {

      SAPLocale locale = Environment.get_language().get_sap_locale();
      ICurrencyValue price = getNetValue();
      Price scePrice = new Price(price.getValue().doubleValue(), price.getUnit().getExternalUnitName(), getBaseQuantity()
            .getValue().doubleValue(), getBaseQuantity().getUnit().getExternalUnitName(), price.getValueAsString(locale),
            getBaseQuantity().getValueAsString(locale));
      prices.put(this, scePrice);

      ISLCItem[] subItems = getSLCSubItems();
      for (int i = 0; i < subItems.length; i++) {
         ((SLCItem) subItems[i])._collectNetPrice(prices);
      }
   }

   /**
    * Adds the gross price of this item to prices and does the same for the sub
    * items.
    * 
    * @param prices Table to collect prices. Keys are items.
    */
   private void _collectGrossPrice(Hashtable prices) {

      SAPLocale locale = Environment.get_language().get_sap_locale();
      ICurrencyValue price = getGrossValue();
      Price scePrice = new Price(price.getValue().doubleValue(), price.getUnit().getExternalUnitName(), getBaseQuantity()
            .getValue().doubleValue(), getBaseQuantity().getUnit().getExternalUnitName(), price.getValueAsString(locale),
            getBaseQuantity().getValueAsString(locale));
      prices.put(this, scePrice);

      ISLCItem[] subItems = getSLCSubItems();
      for (int i = 0; i < subItems.length; i++) {
         ((SLCItem) subItems[i])._collectGrossPrice(prices);
      }
   }

   /**
    * Returns TotalGross price as ICurrencyValue
    * 
    * Returns total gross price of item with subitems, not counting statistical
    * subitems
    */
   public ICurrencyValue getTotalGrossValue() {
      IItem subItems[] = getSubItems();
      // The item's own gross value is read on every call and stored at the instance. Without an
      // instance, nothing is stored. For example, an own value of 100, non-statistical sub totals
      // of 30 and 20, and a statistical sub total of 5 give 150.
      BigDecimal grossValue = getGrossValue().getValue();
      if (getInstance() != null) {
         getInstance().setGrossValueOfInstance(grossValue);
      }
      if (subItems.length != 0) {
         for (int i = 0; i < subItems.length; i++) {
            ISPCItem item = (ISPCItem) subItems[i];
            if (!item.isStatistical()) {
               // This recurses through each sub item's own total, so a whole subtree is summed.
               grossValue = grossValue.add(item.getTotalGrossValue().getValue());
            }
         }
      }
      return convertToCurrencyValue(grossValue);
   }

   /**
    * Returns TotalNet price as ICurrencyValue
    * 
    * Returns total net price of item with subitems, not counting statistical
    * subitems
    */
   public ICurrencyValue getTotalNetValue() {
      IItem subItems[] = getSubItems();
      // As getTotalGrossValue, with the instance's net value slot.
      BigDecimal netValue = getNetValue().getValue();
      if (getInstance() != null) {
         getInstance().setNetValueOfInstance(netValue);
      }
      if (subItems.length != 0) {
         for (int i = 0; i < subItems.length; i++) {
            ISPCItem item = (ISPCItem) subItems[i];
            if (!item.isStatistical()) {
               netValue = netValue.add(item.getTotalNetValue().getValue());
            }
         }
      }
      return convertToCurrencyValue(netValue);
   }

   /**
    * Determines prices for item with configuration. Does nothing for SLC
    * products.
    */
   public void pricingConfiguration() throws ConversionMissingDataException, CurrencyConversionException {
      if (!slcProduct) {
         super.pricingConfiguration();
      }
   }

   public void removeSubItemTree() {
      // Always takes the first sub item. The loop ends only when each removal takes that item out
      // of subItems.
      while (subItems.size() > 0) {
         SLCItem subitem = (SLCItem) subItems.get(0);
         removeSubItemRecursive(subitem);
      }
   }

   protected void removeSubItemRecursive(SLCItem item, boolean updateDeltaChanges) {
      // Removal goes through the document by id rather than through subItems directly.
      document.removeItem(item.getId(), updateDeltaChanges);
   }

   public void removeSubItem(String itemId) {
      IItem item = document.getItem(itemId);
      subItems.remove(item);
      setHighLevelItem(null);
   }

   public void removeSubItemTree(boolean updateDeltaChanges) {
      while (subItems.size() > 0) {
         SLCItem subitem = (SLCItem) subItems.get(0);
         removeSubItemRecursive(subitem, updateDeltaChanges);
      }
   }

   public void setHighLevelItem(IItem highLevelItem) {
      // Null or the current item is ignored, so this method can never clear the high-level item.
      if ((highLevelItem == null) || ((this.highLevelItem == highLevelItem))) {
         return;
      }
      this.highLevelItem = highLevelItem;

      Instance inst = getInstance();
      if (inst != null && inst.getNetValueOfInstance() == null) {
         // The action is set only while the instance has no cached net value, that is, before
         // getTotalNetValue has stored one.
         pricingItemConnector.setAction(20);
      }
   }

}

package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.command.ChangeItemConfig;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.kbrtc_cstic_reference;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.ISPCProduct;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.spe.base.util.jco.HandlerAdapter;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.sxe.sys.SAPDate;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Changes the item entity with the SPC-specific classes.
 * This class adds the SPC-functionality to the SPE-ChangeItemHandler.
 */
public class ChangeItemHandler extends com.sap.spe.document.rfc.ChangeItemHandler
{

   /** Logging handle of the class. */
   protected static ILoggingHandle logs = LoggingServiceFactory
                                             .getLoggingHandle(ChangeItemHandler.class
                                                                               .getName());

   /** The name of the table variable in the rfc function module. */
   public static final String CONFIG_DATA               = "CONFIG_DATA";

   /** A Flag: is or is not a configuration part (= a sub-item). */
   public static final String IS_CONFIG_PART            = "IS_CONFIG_PART";

   /** Whether the BOM explosion is suppressed while the configuration is added. */
   private boolean            suppressBOMExplosion;

   /**
    * Constructor of the class
    * 
    * @param handler handler adapter to access resources of the RFC function module
    */
   public ChangeItemHandler(HandlerAdapter handler)
   {
      super(handler);
   }


   /**
    * This Method is or can implemented in subclasses of this class
    * It add the SPCItem specific attributes
    * 
    * @param spcDocument The document defined via the SPC-classes enclosing the item.
    * @param speItem The item entity defined via the SPE- or SCE-interfaces that
    *           contains all informations from the item.
    * @param item The JCoTable with the item information for the rfc interface.
    */
   @Override
   public void changeItem(IDocument spcDocument,
                          IItem speItem,
                          JCoTable item)
   {

      // The SPE part of the item is filled first; the item is then cast to ISPCItem, so speItem
      // must be an ISPCItem or a ClassCastException is thrown.
      super.changeItem(spcDocument, speItem, item);
      ISPCItem spcItem = (ISPCItem) speItem;

      logs.entering("changeItem", new Object[]
      { spcDocument, speItem });

      // the item is a grid item if its subitems are decoupled
      boolean gridProduct = false;
      // Only the exact character 'X' marks decoupled sub-items; any other value, including blank,
      // gives a non-grid item. The flag is always written, so an earlier grid setting is reset
      // here.
      char decoupleSubitems = item.getChar("DECOUPLE_SUBITEMS");
      if (decoupleSubitems == 'X')
      {
         gridProduct = true;
      }
      spcItem.setGridProdukt(gridProduct);

      // Get the configuration information from the RFC interface
      JCoStructure configData = item.getStructure(CONFIG_DATA);

      // The raw string is kept as well as the SAPDate, because addContextData uses it unconverted
      // as the creation and pricing date.
      String kbDateStr = configData.getString("KB_DATE");
      logs.debugT("kbDateStr = " + kbDateStr);
      SAPDate kbDate = CreateConfig.getSapDate(kbDateStr);
      String kbLogsys = configData.getString("KB_LOGSYS");
      logs.debugT("kbLogsys = " + kbLogsys);
      // Each KB identifier is logged before checkForNull, so the log shows the value as received
      // from the RFC structure.
      kbLogsys = CreateConfig.checkForNull(kbLogsys);
      String kbName = configData.getString("KB_NAME");
      logs.debugT("kbName = " + kbName);
      kbName = CreateConfig.checkForNull(kbName);
      String kbVersion = configData.getString("KB_VERSION");
      logs.debugT("kbVersion = " + kbVersion);
      kbVersion = CreateConfig.checkForNull(kbVersion);
      String kbProfile = configData.getString("KB_PROFILE");
      logs.debugT("kbProfile = " + kbProfile);
      kbProfile = CreateConfig.checkForNull(kbProfile);
      String kbId = configData.getString("KB_ID");
      logs.debugT("kbId = " + kbId);
      kbId = CreateConfig.checkForNull(kbId);
      JCoStructure extConfigStr = configData
                                           .getStructure("EXT_CONFIG");
      ext_configuration extConfig = null;

      String productId = spcItem.getSPCProduct().getExternalId();
      logs.debugT("Product (Id/Type/Logsys): " + productId + "/"
                  + spcItem.getProductType() + "/" + spcItem.getProductLogSys());

      // is or is not a configuration part (= a sub-item) ?
      if (configData.getMetaData().hasField(IS_CONFIG_PART))
      {
         // The field is read only if the structure defines it. Only "T" (any case) sets the flag;
         // any other value leaves the current flag as it is and never resets it to false.
         String strIsConfigPart = configData.getString(IS_CONFIG_PART);
         if (strIsConfigPart.equalsIgnoreCase("T"))
         {
            spcItem.setConfigurationPart(true);
         }
      }

      if (CreateConfig.externalConfigProvided(extConfigStr))
      {
         try
         {
            // A failing external configuration is only logged; the item then gets its
            // configuration from the KB data alone, with extConfig null.
            extConfig = CreateConfig.getExtConfig(extConfigStr);
         }
         catch (AbapException e)
         {
            logs.errorT("Couldn't get the external configuration");
            extConfig = null;
         }
      }

      // Get context data.
      JCoTable contextTable = configData.getTable("CONTEXT");
      Hashtable context = CreateConfig.getContext(contextTable);

      logs.debugT("SPCProduct " + spcItem.getSPCProduct().getExternalId()
                  + " configurable? " + spcItem.getSPCProduct().isConfigurable());

      boolean isProductVariant = false;
      try
      {
         // On inconsistent product data the item is treated as no variant; the exception is
         // logged, not rethrown.
         isProductVariant = spcItem.getSPCProduct().getStandardProductId() != null;
      }
      catch (ProductInconsistentDBException e)
      {
         logs.errorT("ProductInconsistentDBException");
         logs.throwing(e);
      }
      StringBuffer logging = null;
      if (logs.beDebug())
      {
         logging = new StringBuffer();
         try
         {
            boolean configurable = spcItem.getSPCProduct().isConfigurable();
            boolean variant = spcItem.getSPCProduct().getStandardProductId() != null;
            logging.append("\n    Creating or changing item:");
            logging.append("\n        item          = ").append(spcItem.getId());
            logging.append("\n        product       = ").append(
                                                                   spcItem.getSPCProduct()
                                                                          .getLogicalSystem())
                   .append("/").append(
                                       spcItem.getSPCProduct().getDbExternalId()).append(
                                                                                         "/")
                   .append(spcItem.getSPCProduct().getProductType());
            logging.append("\n        configurable  = ").append(configurable);
            logging.append("\n        variant       = ").append(variant);
         }
         catch (ProductInconsistentDBException e)
         {
            logs.errorT("Product Inconsistent: " + e.toString());
         }
         logs.debugT(logging.toString());
      }

      // Configuration parts (sub-items) never get a configuration of their own here; only other
      // items of configurable products or product variants do.
      if (spcItem.isConfigurationPart() == false
          && (spcItem.getSPCProduct().isConfigurable() || isProductVariant))
      {
         Hashtable itemAttributes = ChangeItemConfig
                                                    .attributeEnvironmentToHashtable(spcItem
                                                                                           .getAttributeEnvironment());
         // Context values sent over RFC take precedence; addContextData only fills names and
         // aliases that are still undefined.
         addContextData(context, spcItem.getSPCDocument(), spcItem.getSPCProduct(),
            itemAttributes, kbDateStr);
         // BOM explosion suppression is applied only around addConfig and reset to false
         // afterwards, so later processing of the item is not suppressed.
         spcItem.setSuppressBomExplosion(isSuppressBOMExplosion());
         spcItem.addConfig(extConfig, kbName, kbVersion, kbProfile, kbDate, kbId, context,
            new KBOManager(null));
         spcItem.setSuppressBomExplosion(false);
         logs.debugT("added config successfully:" + (spcItem.getConfig() != null));
      }
      logs.exiting("changeItem", "exit");
   }


   /**
    * Adds item attributes, document, product and customer data to the configuration
    * context wherever a value is not already defined.
    * Nothing is added if the product is neither configurable nor only variant matching.
    */
   public static void addContextData(Hashtable context,
                                     ISPCDocument document,
                                     ISPCProduct product,
                                     Hashtable itemAttributes,
                                     String date)
   {

      if (context == null)
      {
         context = new Hashtable();
      }
      String sublocation = "addContextData(...)";
      logs.debugT(sublocation);
      // For a product that is neither configurable nor only variant matching, the context is
      // returned unchanged.
      if (!product.isConfigurable() && !product.isOnlyVariantMatching())
      {
         return;
      }

      // itemAttributes must not be null. Each attribute is stored under "VBAP-" plus its key, e.g.
      // SALES_ORG becomes VBAP-SALES_ORG, and is checked by name first, then by alias.
      Enumeration e = itemAttributes.keys();
      while (e.hasMoreElements())
      {
         String key = (String) e.nextElement();
         String newKey = "VBAP-" + key;

         setUndefinedContextValue2(context, newKey, (String) itemAttributes.get(key));
      }
      // The sold-to party is only read from the context, never defaulted; if the caller did not
      // supply it, the ITEM_ sold-to and goods-recipient entries below stay unset.
      String customerId_r3 = getContextValueForAlias(
                                                     context,
                                                     "DOCUMENT_SOLD_TO_PARTY_R3");
      String customerId_crm = getContextValueForAlias(
                                                      context,
                                                      "DOCUMENT_SOLD_TO_PARTY_CRM");

      String dateString = date;

      // Without a date the current day in the default time zone is used, formatted as yyyyMMdd;
      // e.g. month 3 and day 7 become "03" and "07".
      if (dateString == null)
      {
         TimeZone tz = TimeZone.getDefault();

         GregorianCalendar cal = new GregorianCalendar(tz);

         int year = cal.get(Calendar.YEAR);
         // Calendar.MONTH is zero-based, hence the +1.
         int month = cal.get(Calendar.MONTH) + 1;
         int day = cal.get(Calendar.DAY_OF_MONTH);

         dateString = formatString(year, 4, '0') + formatString(month, 2, '0')
                      + formatString(day, 2, '0');
      }

      String productId_r3 = product.getExternalId();
      String productId_crm = product.getDbExternalId();
      // The first value written for an alias wins, because later calls skip defined entries. So
      // ITEM_WEIGHT_UNIT and PRODUCT_WEIGHT_UNIT take the gross weight unit when a gross weight
      // exists, and the net weight unit only otherwise; keep this order when adding entries.
      setUndefinedContextValue(context, "DOCUMENT_CREATION_DATE", dateString);
      setUndefinedContextValue(
                               context,
                               "DOCUMENT_SALES_ORG_CRM",
                               (String) itemAttributes.get("SALES_ORG"));
      setUndefinedContextValue(
                               context,
                               "DOCUMENT_DISTRIBUTION_CHANNEL",
                               (String) itemAttributes.get("DIS_CHANNEL"));

      if (document.getPricingProcedure() != null)
      {
         setUndefinedContextValue(
                                  context,
                                  "DOCUMENT_PRICING_PROCEDURE",
                                  document.getPricingProcedure().getName());
      }
      ISPCProduct pricingProduct = null;
      String pricingProductId_r3 = null;
      String pricingProductId_crm = null;
      if (pricingProduct != null)
      {
         pricingProductId_r3 = pricingProduct.getExternalId();
         pricingProductId_crm = pricingProduct.getDbExternalId();
      }
      setUndefinedContextValue(context, "ITEM_CREATION_DATE", dateString);
      setUndefinedContextValue(context, "ITEM_PRODUCT_ID_R3", productId_r3);
      setUndefinedContextValue(
                               context,
                               "ITEM_SELECTED_PRODUCT",
                               productId_r3);
      if (pricingProductId_r3 != null)
      {
         setUndefinedContextValue(
                                  context,
                                  "ITEM_PRICING_PRODUCT_ID_R3",
                                  pricingProductId_r3);
      }
      if (pricingProductId_crm != null)
      {
         setUndefinedContextValue(
                                  context,
                                  "ITEM_PRICING_PRODUCT_ID_CRM",
                                  pricingProductId_crm);
      }
      setUndefinedContextValue(context, "PRODUCT_ID_R3", productId_r3);
      setUndefinedContextValue(context, "PRODUCT_ID_CRM", productId_crm);

      IPhysicalValue grossWeight = product.getGrossWeight();
      if (grossWeight != null)
      {
         setUndefinedContextValue(
                                  context,
                                  "ITEM_GROSS_WEIGHT",
                                  grossWeight.getValueAsString());
         setUndefinedContextValue(
                                  context,
                                  "ITEM_WEIGHT_UNIT",
                                  grossWeight.getUnitName());
         setUndefinedContextValue(
                                  context,
                                  "PRODUCT_GROSS_WEIGHT",
                                  grossWeight.getValueAsString());
         setUndefinedContextValue(
                                  context,
                                  "PRODUCT_WEIGHT_UNIT",
                                  grossWeight.getUnitName());
      }
      IPhysicalValue netWeight = product.getNetWeight();
      if (netWeight != null)
      {
         setUndefinedContextValue(
                                  context,
                                  "ITEM_NET_WEIGHT",
                                  netWeight.getValueAsString());
         setUndefinedContextValue(
                                  context,
                                  "ITEM_WEIGHT_UNIT",
                                  netWeight.getUnitName());
         setUndefinedContextValue(
                                  context,
                                  "PRODUCT_NET_WEIGHT",
                                  netWeight.getValueAsString());
         setUndefinedContextValue(
                                  context,
                                  "PRODUCT_WEIGHT_UNIT",
                                  netWeight.getUnitName());
      }
      IPhysicalValue volume = product.getVolume();
      if (volume != null)
      {
         setUndefinedContextValue(context, "ITEM_VOLUME", volume.getValueAsString());
         setUndefinedContextValue(context, "ITEM_VOLUME_UNIT", volume.getUnitName());
         setUndefinedContextValue(context, "PRODUCT_VOLUME", volume.getValueAsString());
         setUndefinedContextValue(
                                  context,
                                  "PRODUCT_VOLUME_UNIT",
                                  volume.getUnitName());
      }

      if (pricingProductId_r3 != null)
      {
         setUndefinedContextValue(
                                  context,
                                  "PRODUCT_PRICING_ID_R3",
                                  pricingProductId_r3);
      }
      setUndefinedContextValue(
                               context,
                               "COPY_1_OF_PRODUCT_ID_R3",
                               productId_r3);

      // This uses the date as passed, not dateString; with a null date ITEM_PRICING_DATE stays
      // unset, since null values are never stored.
      setUndefinedContextValue(context, "ITEM_PRICING_DATE", date);
      setUndefinedContextValue(context, "ITEM_SOLD_TO_PARTY_R3", customerId_r3);
      setUndefinedContextValue(
                               context,
                               "ITEM_SOLD_TO_PARTY_CRM",
                               customerId_crm);
      setUndefinedContextValue(context, "ITEM_GOODS_RECIPIENT_R3", customerId_r3);
      setUndefinedContextValue(
                               context,
                               "ITEM_GOODS_RECIPIENT_CRM",
                               customerId_crm);
      logs.exiting(sublocation);

   }


   /**
    * Sets a context value under its name if no value is defined yet,
    * neither under the name nor under its alias
    * 
    * @param context The current context
    * @param name The name of the value
    * @param value The value
    * 
    */
   private static void setUndefinedContextValue2(Hashtable context,
                                                 String name,
                                                 String value)
   {
      // Null values are skipped: Hashtable.put rejects null with a NullPointerException.
      if (value == null)
      {
         return;
      }
      // A value already present under the name or its alias is never overwritten.
      if (getContextValueForName(context, name) != null)
      {
         return;
      }
      context.put(name, value);
      logs.debugT(name + "=" + value);
   }


   /**
    * Retrieves a Value from a context given by its name or if not present by its alias
    * 
    * @param context - the context where the value is searched for
    * @param name - the name of the value
    * 
    * @return String representation of the value or null if no value is present
    */
   private static String getContextValueForName(Hashtable context, String name)
   {
      // Lookup order is name first, then alias; names without a known alias are looked up only
      // directly.
      String result = (String) context.get(name);

      if (result == null)
      {
         // check for an alias with this name
         String alias = getContextParamAlias(name);
         if (alias != null)
         {
            result = (String) context.get(alias);
         }
      }
      return result;
   }


   /**
    * Returns the alias of a Parameter given by its name
    * 
    * @param name the name of the parameter
    * 
    * @return the alias of the parameter
    */
   private static String getContextParamAlias(String name)
   {
      // Returns null when no characteristic reference exists for the name.
      kbrtc_cstic_reference ref = kbrtc_cstic_reference.kbrt_find_ref_by_name(name);
      return (ref == null) ? null : ref.get_alias();
   }


   /**
    * Sets a context value under its alias if no value is defined yet,
    * neither under the alias nor under its name
    * 
    * @param context The current context
    * @param alias The alias of the value
    * @param value The value
    * 
    */
   private static void setUndefinedContextValue(Hashtable context,
                                                String alias,
                                                String value)
   {
      if (value == null)
      {
         return;
      }
      // A value already present under the alias or its name is never overwritten.
      if (getContextValueForAlias(context, alias) != null)
      {
         return;
      }
      context.put(alias, value);
      logs.debugT(alias + "=" + value);
   }


   /**
    * Retrieves a Value from a context given by its alias or if not present by its name
    * 
    * @param context where the value is searched for
    * @param alias the alias of the value
    * 
    * @return the value or null if it's not there
    */
   private static String getContextValueForAlias(Hashtable context, String alias)
   {
      String result = null;

      // A null context yields null instead of an exception.
      if (context != null)
      {
         result = (String) context.get(alias);
         String name = getContextParamName(alias);
         if (result == null && name != null)
         {
            // check for a value with this name; an alias without a field name has none
            result = (String) context.get(name);
         }
      }
      return result;
   }


   /**
    * Returns the parameter name of an alias
    * 
    * @param alias the alias of the parameter
    * 
    * @return the name of the parameter
    */
   private static String getContextParamName(String alias)
   {
      kbrtc_cstic_reference ref = kbrtc_cstic_reference.kbrt_find_ref_by_alias(alias);
      return (ref == null) ? null : ref.get_name();
   }


   /**
    * Returns the input number right justified in a field of size size padded to left with
    * character padc
    * EXAMPLE:
    * int nr = 1;
    * int size = 6;
    * char padc = '0';
    * String res = formatString(nr, size, padc);
    * The result is: 000001
    * 
    * @param number to print
    * @param size of field
    * @param padc character to pad from the left side.
    * 
    * @return the padded field, cut to size characters
    */
   private static String formatString(int number, int size, char padc)
   {
      String result = Integer.toString(number);
      // Pads on the left, then keeps the first size characters; e.g. 3 with size 2 gives "03",
      // while 12345 with size 4 gives "1234".
      while (result.length() < size)
      {
         result = padc + result;
      }
      return result.substring(0, size);
   }


   /**
    * Gets an instance of the product from product-id, data model
    * 
    * @param productId String containing product ID
    * @param dataModel String containing product type (i.e. the data model)
    * @return the product, or null if it couldn't be found
    */
   @Override
   protected IPricingProduct getProduct(String productId, String dataModel)
   {

      String getproduct = "getProduct";
      logs.entering("ChangeItemHandler.getProduct(...)", new Object[]
      { productId, dataModel });
      ISPCProduct spcProduct = null;
      IProductEngine prodEng = IProductEngineFactory.getFactory().getProductEngine(
                                                                                   dataModel);
      // Errors are not rethrown: they are logged, written to the handler protocol, and null is
      // returned. The stack trace is printed only with debug logging on.
      try
      {
         spcProduct = prodEng.getSPCDocumentProduct(productId);
      }
      catch (ProductInconsistentDBException e1)
      {

         logs.errorT("ProductInconsistenDBException");
         logs.errorT(e1.getClass().getName() + "LOGEXCEPTION" + getproduct + "IN"
                     + logs.getClass().getName());
         if (logs.beDebug())
         {
            e1.printStackTrace();
         }
         handler.appendProtocolLine(e1);
      }
      catch (ConversionMissingDataException e1)
      {
         logs.errorT("ConversionMissingDataException");
         handler.appendProtocolLine(e1);
      }
      catch (ConversionInconsistentDataException e1)
      {
         logs.errorT("ConversionInconsistentDataException");
         handler.appendProtocolLine(e1);
      }
      logs.exiting("ChangeItemHandler.getProduct(...)");

      return spcProduct;
   }


   /**
    * Gets an instance of the product from product-id, data model and SPE subitemId
    * Overrides the method from parent.
    * 
    * @param productId String containing product ID
    * @param dataModel String containing product type (i.e. the data model)
    * @param itemId String containing the Subitem Id
    * @return the product, or null if it couldn't be found
    */
   @Override
   protected IPricingProduct getProduct(String productId,
                                        String dataModel,
                                        String itemId)
   {

      logs.entering("ChangeItemHandler.getProduct(...) " + productId + ", " + dataModel);
      ISPCProduct spcProduct = null;
      IProductEngine prodEng = IProductEngineFactory.getFactory().getProductEngine(
                                                                                   dataModel);
      try
      {
         // Same lookup as the two-argument overload, but each protocol line is tied to the given
         // sub-item id.
         spcProduct = prodEng.getSPCDocumentProduct(productId);
      }
      catch (ProductInconsistentDBException e1)
      {

         logs.errorT("ProductInconsistenDBException");
         handler.appendProtocolLine(e1, itemId);
      }
      catch (ConversionMissingDataException e1)
      {
         logs.errorT("ConversionMissingDataException");
         handler.appendProtocolLine(e1, itemId);
      }
      catch (ConversionInconsistentDataException e1)
      {
         logs.errorT("ConversionInconsistentDataException");
         handler.appendProtocolLine(e1, itemId);
      }
      logs.exiting("ChangeItemHandler.getProduct(...)");

      return spcProduct;
   }


   /**
    * Read by changeItem while the configuration is added; set by callers in this package before
    * changeItem runs.
    */
   boolean isSuppressBOMExplosion()
   {
      return suppressBOMExplosion;
   }


   void setSuppressBOMExplosion(boolean suppressBOMExplosion)
   {
      this.suppressBOMExplosion = suppressBOMExplosion;
   }
}

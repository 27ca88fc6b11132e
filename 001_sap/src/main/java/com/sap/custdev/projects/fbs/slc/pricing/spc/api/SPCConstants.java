/*
 * Holds shared default values and constants for pricing documents, items and products, with nested
 * holders for data model names and edit mode codes that cannot be instantiated.
 */
package com.sap.custdev.projects.fbs.slc.pricing.spc.api;

import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;

/**
 * Constant definitions for pricing.
 */
public final class SPCConstants {

   // --- Document
   public static final int DEF_DOC_AUTHORITY_FOR_DISPLAY = 0x0000;
   /**
    * Display and edit authority both default to zero, so a new document starts with the same value
    * for each.
    */
   public static final int DEF_DOC_AUTHORITY_FOR_EDIT = 0x0000;
   public static final boolean DEF_DOC_PARTIAL_PROCESSING = false;
   public static final boolean DEF_DOC_KEEP_ZERO_PRICES_ACTIVE = false;
   public static final boolean DEF_DOC_ALWAYS_PERFORM_GROUP_CONDITION_PROCESSING = true;

   // --- Item ---
   public static final boolean DEF_ITEM_RETURN = false;
   public static final boolean DEF_ITEM_STATISTICAL = false;
   public static final boolean DEF_ITEM_PERFORM_PRICING_ANALYSIS = false;
   public static final boolean DEF_ITEM_UNCHANGEABLE = false;
   public static final boolean DEF_ITEM_RELEVANT_FOR_PRICING = true;
   /**
    * The default multiplicity is the value one, as a BigDecimal.
    */
   public static final BigDecimal DEF_ITEM_MULTIPLICITY = BigDecimal.ONE;
   public static final boolean DEF_ITEM_NOT_DELETABLE = false;
   public static final boolean DEF_ITEM_SUPPRESS_BOM_EXPLOSION = false;

   // --- Product ---
   public static final String DEF_PROD_DATAMODEL = DataModel.CRM;

   /**
    * A plain string key, separate from the data model names in DataModel.
    */
   public static final String DEF_DATAMODEL_PRICING = "PRICING_DATA_MODEL";

   /**
    * The initial product ID is null, so a comparison against it needs a null check rather than a
    * call to equals on it.
    */
   public static final String INITIAL_PRODUCT_ID = null;
   public static final String INITIAL_PRODUCT_GUID = "00000000000000000000000000000000";

   public static final String DOC_USAGE = "PR";
   public static final String DOC_APPLICATION = "CRM";

   // General constants
   public static final BigDecimal MINUS_ONE = new BigDecimal("-1");
   public static final BigDecimal ZERO = BigDecimal.ZERO;
   public static final BigDecimal ONE = new BigDecimal("1");
   public static final BigDecimal HUNDRED = new BigDecimal("100");
   public static final BigDecimal MINUS_HUNDRED = new BigDecimal("-100");
   /**
    * Both date bounds are built once, when the class loads.
    */
   public static final SAPDate OLDEST_DATE = new SAPDate(1800, 1, 1);
   public static final SAPDate NEWEST_DATE = new SAPDate(9999, 12, 31);

   // Data model names
   public static final class DataModel {
      public static final String CRM = "CRM";
      public static final String R3 = "R3";

      private DataModel() {
         // Prevent instantiation...
      }
   }

   public static final class EditMode {
      /**
       * Edit modes are single characters, so they are compared with == rather than equals.
       */
      public static final char READ_WRITE = 'A';
      public static final char READ_ONLY = 'B';

      private EditMode() {
         // Prevent instantiation...
      }
   }

}

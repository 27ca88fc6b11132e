/*
 * Shared constants for the pricing code: target names, operation codes, table names, and the
 * column names read from the customization, currency and condition tables. PricingUtil and
 * Pricing_Db implement this interface so they can use the names without qualification. Because the
 * interface extends Serializable, any class that implements it is serializable as well.
 */
package com.sap.custdev.projects.fbs.slc.prc.util;

import java.io.Serializable;

public interface IPrcInteractiveConstants extends Serializable{
    
    public static final String DB_TARGET =  "DB";
    public static final String CACHE_TARGET = "CACHE";
    public static final Character INT_PRC_UPDATE = new Character('P');
  
    /**
     * Pricing_Db.loadCustomizationRecords reads this table without a filter and maps each of its
     * rows through the column names declared further down.
     */
    public static final String PRC_CUSTOM_TABLE="ZYCDPCUSTPR";
    public static final String VARNUMH="VARNUMH";
    public static final String START_OF_RECORD = "<SOR>";
    public static final String END_OF_RECORD = "<EOR>";
    public static final String TRUE_X = "X";
    /**
     * The operation codes have the same values as ROW_ADDED and ROW_UPDATED. A comparison against
     * either pair therefore treats "I" and "U" the same way.
     */
    public static final String OP_INSERT = "I";
    public static final String OP_UPDATE = "U";
    public static final String OP_DELETE = "D";
    public static final String METHOD_NAME_FOR_TABLE_STRUCTURE = "getCondtionCache";
    public static final String METHOD_NAME_FOR_BUILD = "buildCondtionCache";
    
    public static final String ROW_ADDED = "I";
    public static final String ROW_UPDATED = "U";
    public static final String PRC_DATA = "IT_PRCDATA";
    public static final String PRCING_CUSTOMIZATIONTABLE_UPDATED = "IT_PRCCUST_UPDATED";
    public static final String C_CONDITION_TABLES = "/AP/CFG/PricingConditionCache";
    public static final String C_QUERY_CACHE = "/AP/CFG/PricingQueryCache";
    
    //-----Customization Table-----
    public static final String MANDT = "MANDT";
    /**
     * Customization table columns. loadCustomizationRecords looks up each one by name with
     * db_get_col_idx and passes the values to the CustomizationTabRow constructor in this order.
     */
    public static final String PRICINGTYPE="PRICINGTYPE";
    public static final String APINAME="APINAME";
    public static final String TABLENAME="TABLENAME";
    public static final String PRICINGFIELD="PRICINGFIELD";
    public static final String APIPARAMETER="APIPARAMETER";
    public static final String PARAMETERDESC="PARAMETERDESC";
    public static final String DATATYPE="DATATYPE";
    public static final String DEFAULTVALUE="DEFAULTVALUE";
    public static final String PARAMETERORDER="PARAMETERORDER";
    public static final String ISMANDATORYFLAG="ISMANDATORYFLAG";
    public static final String ISTABLEFIELD="ISTABLEFIELD";
    public static final String ISINPUTFIELD="ISINPUTFIELD";
    public static final String ISOUTPUTFIELD="ISOUTPUTFIELD";
    public static final String ISSELECTIONFIELD="ISSELECTIONFIELD";
    
    
    /**
     * loadConditionRecords handles these PRICINGFIELD values specially instead of adding a plain
     * equality filter. TIMESTAMP_FROM and TIMESTAMP_TO are the condition-table columns that bound
     * the pricing date.
     */
    public static final String PRICING_DATE="PRICING_DATE";
    public static final String TIMESTAMP_TO="TIMESTAMP_TO";
    public static final String TIMESTAMP_FROM="TIMESTAMP_FROM";
    public static final String PRICING_CURRENCY="PRICING_CURRENCY";
    public static final String EXCHANGE_RATE_TYPE="EXCHANGE_RATE_TYPE";
  
    //-----Currency Table-----
    public static final String PRC_CURRENCY_TABLE ="TCURR";
    /**
     * Has the same value as MANDT but is used only for the client column of the currency table in
     * loadCurrencyRecords.
     */
    public static final String MANDTCURRENCY = "MANDT";
    public static final String KURST = "KURST";
    public static final String FCURR = "FCURR";
    public static final String GDATU = "GDATU";
    public static final String UKURS = "UKURS";
    public static final String TCURR = "TCURR";
    //-----ConditionTable----- 
    public static final String KONWA = "KONWA";
    /**
     * This and KONWA are the keys in a condition row's field map. conversionCalculator reads them
     * as the amount and the source currency, then overwrites both after conversion.
     */
    public static final String KBETR = "KBETR";
 
}

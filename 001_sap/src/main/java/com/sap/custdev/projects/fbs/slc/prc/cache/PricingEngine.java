/*
 * Serves condition records for pricing, either from a shared in-memory condition cache or straight
 * from the database, using a customization table to decide which input parameters count and which
 * table to read. z_BuildCache checks the mandatory inputs, then loads records from the database
 * and stores them in ConditionTable_cache under a key built from the pricing type and parameters,
 * unless that key is already cached. z_GetConditionRecord reads from that cache or queries the
 * database directly, depending on the target. Before a cache read it builds the cache when a
 * currency parameter is given. It then copies each row into a ConditionRecord. z_deleteCache
 * removes one cached entry. The customization table is fetched on first use and kept in an
 * instance field shared by these methods.
 */
package com.sap.custdev.projects.fbs.slc.prc.cache;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConditionRecord;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConditionRecord;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.customization.CustomizationTabRow;
import com.sap.custdev.projects.fbs.slc.prc.customization.CustomizationTable;
import com.sap.custdev.projects.fbs.slc.prc.util.CustomizationDataException;
import com.sap.custdev.projects.fbs.slc.prc.util.IPrcInteractiveConstants;
import com.sap.custdev.projects.fbs.slc.prc.util.MissingMandatoryInputException;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingCachingException;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingException;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingUtil;
import com.sap.custdev.projects.fbs.slc.prc.util.Pricing_Db;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;

import java.util.ArrayList;
import java.util.Iterator;

public class PricingEngine implements IPrcInteractiveConstants {
  /**
   * Loaded on first use by z_BuildCache or the cache branch of z_GetConditionRecord, then reused
   * for the life of this engine.
   */
  private CustomizationTable objCustomizationTable;
  private static final ILoggingHandle loc = LoggingServiceFactory.getLoggingHandle(PricingEngine.class);

  /**
   * Returns true when the cache already holds the query key, or when freshly loaded records were
   * cached under a non-null key. Returns false when the database yields no non-null rows or the
   * cache returns a null key.
   */
  public boolean z_BuildCache(String client, String pricingType, String[] parameters)
    throws PricingException {
    String METHOD_NAME = "z_BuildCache";

    String CFG_METHOD_NAME = "buildCondtionCache";

    loc.entering("z_BuildCache");

    loc.debugT("VALIDATING INPUT PARAMETERS ");
    try {
      // A failure to load the customization data is reported as PricingException IP103, wrapping
      // the original cause.
      if (objCustomizationTable == null) {
        objCustomizationTable = CustomizationTable.getCustomizationTable();
      }
    } catch (CustomizationDataException cde) {
      throw new PricingException(IIPCConstants.rs,"IP103",cde);
    }

    // Input columns for this pricing type come from the buildCondtionCache configuration entry of
    // the customization table.
    ArrayList inputList = objCustomizationTable.getInputParamterList(client, pricingType, CFG_METHOD_NAME);

    CustomizationTabRow objCustomizationTabRow = null;

    int paramOrder = 0;

    for (int i = 0; i < inputList.size(); i++) {
      objCustomizationTabRow = (CustomizationTabRow)inputList.get(i);
      if (objCustomizationTabRow.isMandatoryFlag()) {
        // Parameter order in the customization row is 1-based; for example, order 3 reads
        // parameters[2].
        paramOrder = objCustomizationTabRow.getStrParameterOrder() - 1;

        if (parameters == null) {
          loc.errorT("NULL recieved  for Parameters in method z_BuildCache");

          throw new PricingException(IIPCConstants.rs, "IP111", "Parameters", "z_BuildCache");
        }

        // Any order outside 1 to parameters.length is rejected before the array is indexed.
        if ((paramOrder < 0) || (paramOrder >= parameters.length)) {
          loc.errorT("Incorrect value for ParamOrder");

          throw new PricingException(IIPCConstants.rs, "IP110", "ParamOrder");
        }

        // A mandatory value counts as missing when it is null, empty, or the literal text null.
        if ((parameters[paramOrder] == null) || (parameters[paramOrder].equals("")) ||
              (parameters[paramOrder].equals("null"))) {
          loc.errorT("MissingMandatoryInputException  for " + objCustomizationTabRow.getStrParameterDesc());

          throw new MissingMandatoryInputException(IIPCConstants.rs, "IP101", objCustomizationTabRow.getStrParameterDesc());
        }
      }
    }

    loc.debugT("Request is valid");

    ConditionTable_cache objConditionTable_cache = ConditionTable_cache.getConditionTable_cache();

    // When an entry already exists for this pricing type and parameter set, nothing is reloaded
    // from the database.
    boolean isKeyExist = objConditionTable_cache.checkQueryKey(pricingType, parameters);

    loc.debugT("isKeyExist " + isKeyExist);

    if (isKeyExist) {
      return isKeyExist;
    } else {
      loc.debugT("creating the cache with query result");

      Pricing_Db pricingDb = new Pricing_Db();

      // Output columns come from the getCondtionCache configuration, while the table name and
      // input columns come from buildCondtionCache.
      ArrayList outputList = objCustomizationTable.getOutputParameterList(client, pricingType, "getCondtionCache");

      String tableName = objCustomizationTable.getTableName(client, pricingType, CFG_METHOD_NAME);

      ArrayList arrConditionRecords = pricingDb.loadConditionRecords(client, pricingType, tableName, inputList, outputList, parameters);

      ArrayList arrRowIds = new ArrayList();

      ConditionTabRow conditionRecord = null;

      // Only non-null rows contribute ids; when no rows or only null rows come back, nothing is
      // cached and the method falls through to return false.
      if (arrConditionRecords != null) {
        for (Iterator it = arrConditionRecords.iterator(); it.hasNext(); ) {
          conditionRecord = (ConditionTabRow)it.next();
          if (conditionRecord != null)
            arrRowIds.add(conditionRecord.getId());
        }
      }
      if (arrRowIds.size() > 0) {
        try {
          // The cache receives both the row ids and the full rows, and a caching failure is
          // rethrown as PricingException with the same message.
          String conditionkey = objConditionTable_cache.cacheConditionTable(pricingType, parameters, arrRowIds, arrConditionRecords);

          loc.debugT("condition key is " + conditionkey);
          if (conditionkey != null) {
            return true;
          }
        } catch (PricingCachingException ce) {
          loc.errorT(ce.getMessage());

          throw new PricingException(ce.getMessage(), ce);
        }
      }
    }

    loc.exiting("z_BuildCache");

    return false;
  }

  /**
   * For target CACHE, reads from ConditionTable_cache; any other target queries the database using
   * the getCondtionCache configuration. Returns one slot per row found, null where a row was null,
   * or an empty array when no list was produced.
   */
  public IConditionRecord[] z_GetConditionRecord(String client, String target, String pricingType, String[] parameters)
    throws PricingException {
    String METHOD_NAME = "z_GetConditionRecord";

    String CFG_METHOD_NAME = "getCondtionCache";

    boolean isPricingCurrency = false;

    loc.entering("z_GetConditionRecord");

    loc.debugT("target is :" + target);

    ArrayList objConditionTable = new ArrayList();

    if (target.equals("CACHE")) {
      loc.debugT("if (target == CACHE_TARGET)");

      ConditionTable_cache objConditionTable_cache = ConditionTable_cache.getConditionTable_cache();

      // Key for the full parameter set; it is used unless the date-specific lookup applies.
      String conditionKey = objConditionTable_cache.generateQueryKey(pricingType, parameters);

      loc.debugT("conditionKey : " + conditionKey);

      try
      {
        if (objCustomizationTable == null) {
          objCustomizationTable = CustomizationTable.getCustomizationTable();
        }
      } catch (CustomizationDataException cde) {
        throw new PricingException(IIPCConstants.rs, "IP103", cde);
      }

      ArrayList inputList = objCustomizationTable.getInputParamterList(client, pricingType, CFG_METHOD_NAME);

      boolean isPricingDate = false;

      String strPricingDate = "";

      String conditionKey_prcdate = "";

      // Parameters are matched to customization rows by position here, so parameters[i] is read as
      // the value of the i-th input row.
      for (int i = 0; i < inputList.size(); i++) {
        CustomizationTabRow objCustomizationRecord = (CustomizationTabRow)inputList.get(i);

        // Rechecked on every pass because a z_BuildCache call in an earlier pass can add the key.
        boolean isKeyExist = objConditionTable_cache.checkQueryKey(pricingType, parameters);

        if ((objCustomizationRecord.getStrPricingField().equals("PRICING_DATE")) &&
              (!isKeyExist))
        {
          // A date of null or * is treated as absent. Otherwise the date value is removed from the
          // parameters with PricingUtil.removeElements, and a separate key is built from what
          // remains so that records can be filtered by date.
          if ((i < parameters.length) && (parameters[i] != null) && (!"*".equals(parameters[i]))) {
            strPricingDate = parameters[i];

            String[] cloneParams = parameters;

            cloneParams = PricingUtil.removeElements(cloneParams, strPricingDate);

            conditionKey_prcdate = objConditionTable_cache.generateQueryKey(pricingType, cloneParams);

            isPricingDate = true;
          }

        }

        if ((objCustomizationRecord.getStrPricingField().equals("PRICING_CURRENCY")) &&
              (!isKeyExist))
        {
          // A concrete currency value makes this call z_BuildCache with the full parameters, so
          // the later lookup by conditionKey finds loaded data.
          if ((i < parameters.length) && (parameters[i] != null) && (!"*".equals(parameters[i]))) {
            z_BuildCache(client, pricingType, parameters);

            isPricingCurrency = true;
          }

        }

      }

      // The date-based lookup is used only when a date was given and no currency was. For example,
      // a date with currency * goes through getConditionRecordsByDate, while a real currency value
      // forces a lookup by the full key.
      if ((isPricingDate) && (!isPricingCurrency))
        objConditionTable = objConditionTable_cache.getConditionRecordsByDate(conditionKey_prcdate, strPricingDate);

      else {
        objConditionTable = objConditionTable_cache.getConditionRecords(conditionKey);
      }

    }
    else if (!target.equals("CACHE"))
    {
      loc.debugT("if (target != CACHE_TARGET)");

      Pricing_Db pricingDb = new Pricing_Db();

      // This branch fetches the customization table itself and does not store it in the instance
      // field.
      CustomizationTable objCustomizationTable = CustomizationTable.getCustomizationTable();

      ArrayList inputList = objCustomizationTable.getInputParamterList(client, pricingType, CFG_METHOD_NAME);

      ArrayList outputList = objCustomizationTable.getOutputParameterList(client, pricingType, CFG_METHOD_NAME);

      String tableName = objCustomizationTable.getTableName(client, pricingType, CFG_METHOD_NAME);

      objConditionTable = pricingDb.loadConditionRecords(client, pricingType, tableName, inputList, outputList, parameters);
    }

    ConditionTabRow[] arrConditionTabRow = null;
    try
    {
      // When the list is null the typed array stays null, and an empty result array is returned
      // below.
      if (objConditionTable != null)
        arrConditionTabRow = (ConditionTabRow[])objConditionTable.toArray(new ConditionTabRow[0]);
    }
    catch (ClassCastException cce) {
      loc.errorT(cce.getMessage());

      new PricingException(IIPCConstants.rs, "IP112", "PricingEngine", "z_GetConditionRecord");
    }

    IConditionRecord conditionRecord = null;

    ConditionTabRow objConditionTabRow = null;

    IConditionRecord[] arrConditionRecord = new IConditionRecord[arrConditionTabRow == null ? 0 : arrConditionTabRow.length];

    if (arrConditionTabRow != null) {
      for (int i = 0; i < arrConditionTabRow.length; i++) {
        objConditionTabRow = arrConditionTabRow[i];
        conditionRecord = null;
        if (objConditionTabRow != null) {
          // Each non-null row is copied field by field into a new ConditionRecord, with the
          // caller's client set on it.
          conditionRecord = new ConditionRecord();

          conditionRecord.setClient(client);

          conditionRecord.setId(objConditionTabRow.getId());

          conditionRecord.setTableName(objConditionTabRow.getTableName());

          conditionRecord.setModificationDate(objConditionTabRow.getModificationDate());

          conditionRecord.setUpdationType(objConditionTabRow.getUpdationType());

          conditionRecord.setFieldValuePair(objConditionTabRow.getFieldValuePair());

          conditionRecord.setLinkedQueryKeys(objConditionTabRow.getLinkedQueryKeys());

          loc.debugT(conditionRecord.toString());
        }
        arrConditionRecord[i] = conditionRecord;
      }

      loc.debugT("objConditionTable : " + objConditionTable.size());
    }

    loc.exiting("z_GetConditionRecord");

    return arrConditionRecord;
  }

  /**
   * Removes the cached entry for the key built from the pricing type and parameters. Throws
   * PricingException IP113 when that key was not cached.
   */
  public boolean z_deleteCache(String pricingType, String[] parameters)
    throws PricingException
  {
    String METHOD_NAME = "z_GetConditionRecord";

    loc.entering("z_GetConditionRecord");

    ConditionTable_cache objConditionTable_cache = ConditionTable_cache.getConditionTable_cache();

    String queryKey = objConditionTable_cache.generateQueryKey(pricingType, parameters);

    loc.debugT("look into the cache for the key :" + queryKey);

    if (objConditionTable_cache.checkQueryKey(pricingType, parameters)) {
      loc.debugT("before deleting the cached object with key:" + queryKey);

      objConditionTable_cache.deleteCache(queryKey);

      // The key is checked again after deleteCache, so the result is true only if the entry is
      // actually gone.
      boolean isdeleted = objConditionTable_cache.checkQueryKey(pricingType, parameters);

      loc.debugT("after deleting the cached object with key :" + isdeleted);

      loc.exiting("z_GetConditionRecord");
      return !isdeleted;
    }

    loc.errorT("cannot delete key " + queryKey + " does not exist in cache.");

    throw new PricingException(IIPCConstants.rs, "IP113", queryKey);
  }
}

/*
 * Turns cache keys into condition records for the cache. It looks up the condition table through
 * the customizing engine, reads rows through the usage's ConditionRecordDAO and wraps each row in
 * a record object. Both get methods take the fixed key parts from the first key and collect
 * variable key values or record ids from every key. They then read the main rows, read
 * supplementary table data, and pass the rows to createCacheObject. That method groups the rows
 * under cache keys and attaches supplementary rows to their main record by object id.
 * performPreStep instead reads one row and turns it into a 'pre' key.
 */
package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.CartesianProduct;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.customizing.IUsageField;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.ISupplementaryConditionRecord;
import com.sap.spe.condmgnt.masterdata.bo.ConditionRecord;
import com.sap.spe.condmgnt.masterdata.bo.SupplementaryConditionRecord;
import com.sap.spe.condmgnt.masterdata.dao.ConditionRecordDAO;
import com.sap.spe.condmgnt.masterdata.to.ConditionRecordTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builder for condition records.
 * <br><br>
 * Two kinds of cache-keys are handled:<br>
 * - 'dyn' keys for reading condition records by variable key values and a
 *   timestamp: usage, cache type, condition type, condition table name,
 *   application, followed by the variable key values (0x12 marks a value
 *   that is not relevant for the selection)<br>
 * - 'id' keys for reading condition records by condition record id:
 *   usage, cache type, condition table name, application, condition record id
 */
public class ConditionRecordBuilder 
  extends BuilderAdapter 
{

  /**
   * offset of the 1st variable key part
   */
  public static final int DYNAMIC_GAP = 5;

  /**
   * Index of the condition record id in an 'id' key, which comes after usage, cache type, table
   * name and application.
   */
  private static final int ID_GAP = 4;

  /**
   * Maps a condition table name to its UsageFields, filled lazily by determineUsageSpecificFields
   * and kept for the life of this builder, so each table's usage fields are split only once.
   */
  private Map usageFieldsForTable = new HashMap();
  
  /**
   * Holds a table's usage field names split in two: those read with the main condition table and
   * those flagged as living in the supplementary table.
   */
  private static class UsageFields {
    String[] usageFields;
    String[] usageFieldsOfSupplemenataryTable;  
  }

  /**
   * Reads a condition record for the given pre-step keys and returns a 'pre'
   * key built from its variable key values, or null if none is found.
   */
  public String performPreStep(List preStepKeys, String timestamp) {
    // Only the first key supplies usage, condition type, table and application, and it needs at
    // least one element; an empty list makes next() throw NoSuchElementException.
    Iterator iter = preStepKeys.iterator();
    String key = (String)iter.next();
    String[] firstVarKeys = Key.getKeys(key);
    
    String usage = firstVarKeys[0];

    // Index 1, the cache type, is not read here, because the returned key always uses "pre" as its
    // cache type.
    String conditionTypeName = firstVarKeys[2];
    String conditionTableName = firstVarKeys[3];
    String application = firstVarKeys[4];
    
    ConditionRecordDAO dao = (ConditionRecordDAO)DAOManager.get().getDAO(usage, 
      ConditionRecordBuilder.class);

    IConditionTable conditionTable = 
      ConditionCustomizingEngineFactory.getFactory().
      getCustomizingEngine(usage).getConditionTableByName(application, 
      conditionTableName);
    
    ITableField[] conditionTableFieldNames = conditionTable.getVariableKeys();
    
    // Field names come from the first key only, for example parts [U, dyn, T, TAB, A, "10",
    // "0x12", "20"] give the names of table fields 0 and 2.
    String[] relevantvariableKeyFieldNames = 
      getRelevantVarKeyFieldNames(conditionTableFieldNames, firstVarKeys);
    
    // Each key is filtered by its own "0x12" markers, so these value arrays line up with the field
    // names above only when every pre-step key has its markers in the same positions as the first
    // key.
    List relevantVarKeyValues = getRelevantVarKeysForPrestep(preStepKeys);
    
    // The DAO gets only the non-marked field names and values, plus the table's validity flag, and
    // returns one matching record or null.
    ConditionRecordTO condRecordTO = dao.performPreStep(conditionTable.getName(), 
      conditionTypeName, relevantvariableKeyFieldNames, timestamp, 
      relevantVarKeyValues, conditionTable.hasValidityPeriod());
    
    if (condRecordTO != null) {
      String[] varKeyValues = new String[conditionTableFieldNames.length];
      for (int i = 0; i < conditionTableFieldNames.length; i++) {
        // Positions marked "0x12" in the first key stay marked in the result; every other position
        // is filled from the found record's applicationAndUsageData by table field name. For the
        // example above, the result is ["10"-field value, "0x12", "20"-field value].
        if (firstVarKeys[DYNAMIC_GAP + i].equals("0x12")) {
          varKeyValues[i] = "0x12";
        }
        else {
          varKeyValues[i] = (String)condRecordTO.applicationAndUsageData.get(
            conditionTableFieldNames[i].getName());
        }
      }
    
      // The 'pre' key keeps the layout of a 'dyn' key, so its variable values again start at
      // DYNAMIC_GAP.
      return Key.create(usage, "pre", conditionTypeName, conditionTableName, 
        application, varKeyValues);
    }
    // No matching record means there is no pre-step key for the caller to use.
    return null;
  }
 
  /**
   * @see com.sap.spe.base.cache.IBuilder#get(List)
   */
  public Map get(List keysSet) {
    // This variant serves 'id' keys; each key selects one condition record by its id.
    return readWithConditionRecordId(keysSet);
  }

  private Map readWithConditionRecordId(List keysSet) {
    Iterator iter = keysSet.iterator();
    String key = (String)iter.next();
    String[] splittedKeys = Key.getKeys(key);
    
    String usage = splittedKeys[0];
    String cacheType = splittedKeys[1];
    String conditionTableName = splittedKeys[2];
    String application = splittedKeys[3];
    
    // The fixed part is taken from the first key and reused as the prefix of every resulting cache
    // key, so all keys in the set are expected to share usage, cache type, table and application.
    String fixPart = Key.create(usage, cacheType, conditionTableName, 
      application);
    
    IConditionTable conditionTable = 
      ConditionCustomizingEngineFactory.getFactory().
      getCustomizingEngine(usage).getConditionTableByName(application, 
        conditionTableName);
        
    // Main-table usage fields go into the row selection, and supplementary ones are used later by
    // readAdditionalTable.
    UsageFields usageFields = determineUsageSpecificFields(conditionTable);    
    
    ITableField[] varKeys = conditionTable.getVariableKeys();
    String[] varKeysNames = new String[varKeys.length];
    for (int c = 0; c < varKeysNames.length; c++) {
      varKeysNames[c] = varKeys[c].getName();
    }
    
    ITableField[] varData = conditionTable.getVariableData();
    String[] varDataNames = new String[varData.length];
    for (int c = 0; c < varDataNames.length; c++) {
      varDataNames[c] = varData[c].getName();
    }
    
    // Each entry is a one-element array holding only the record id, so the DAO selects by id
    // rather than by variable key values.
    List varKeyValues = new ArrayList(keysSet.size());
    iter = keysSet.iterator();
    while (iter.hasNext()) {
      key = (String)iter.next();
      splittedKeys = Key.getKeys(key);
      //ignore first 4 key parts, as they are not part of the condition
      //record selection
      varKeyValues.add(new String[] {splittedKeys[ID_GAP]});
    }
    
    Map condRecordsTO = ((ConditionRecordDAO)DAOManager.get().getDAO(usage,
      ConditionRecordBuilder.class)).getConditions(conditionTable.getName(),
      usageFields.usageFields, varKeysNames, varDataNames, varKeyValues, 
      conditionTable.hasValidityPeriod());
      
    // Rows flagged with additional data get their supplementary table read through the DAO, under
    // the table's supplement name.
    readAdditionalTable(condRecordsTO, usage, 
      conditionTable.getNameForSupplement(),
      usageFields.usageFieldsOfSupplemenataryTable);

    // onlyOne is true here, so each cache key maps to a single IConditionRecord instead of a list.
    return createCacheObject(conditionTable, condRecordsTO, usage, 
      application, fixPart, true);
  }

  
/**
 * @see com.sap.spe.base.cache.IBuilder#get(List, String, boolean, char[])
 */
  public Map get(List keysSet, String timestamp, boolean freeFieldsInvolved,
    char[] releaseStatus) {
    // This variant serves 'dyn' keys, which are selected by variable key values valid at the given
    // timestamp.
    return readWithDynamicKeys(keysSet, timestamp, freeFieldsInvolved, releaseStatus);
  }

  private Map readWithDynamicKeys(List keysSet, 
    String timestamp, boolean freeFieldsInvolved, char[] releaseStatus) {
    Iterator iter = keysSet.iterator();
    String key = (String)iter.next();
    String[] splittedKeys = Key.getKeys(key);
    
    String usage = splittedKeys[0];
    String cacheType = splittedKeys[1];
    String conditionTypeName = splittedKeys[2];
    String conditionTableName = splittedKeys[3];
    String application = splittedKeys[4];
    
    // Unlike the 'id' layout, the condition type is part of the fixed prefix here, and the
    // variable key values start at index 5.
    String fixPart = Key.create(usage, cacheType, conditionTypeName, 
      conditionTableName, application);
    
    IConditionTable conditionTable = 
      ConditionCustomizingEngineFactory.getFactory().
      getCustomizingEngine(usage).getConditionTableByName(application, 
        conditionTableName);
        
    
    UsageFields usageFields = determineUsageSpecificFields(conditionTable);    
    
    ITableField[] varKeys = conditionTable.getVariableKeys();
    String[] varKeysNames = new String[varKeys.length];
    for (int c = 0; c < varKeysNames.length; c++) {
      varKeysNames[c] = varKeys[c].getName();
    }
    
    ITableField[] varData = conditionTable.getVariableData();
    String[] varDataNames = new String[varData.length];
    for (int c = 0; c < varDataNames.length; c++) {
      varDataNames[c] = varData[c].getName();
    }
    
    // One array per key, each as long as the table's variable key list, in the same order as
    // varKeysNames.
    List varKeyValues = extractVarKeyValues(keysSet, varKeys.length);
    
    // Release status and the free-fields flag are passed straight to the DAO; this builder does
    // not read them itself.
    Map condRecordsTO = ((ConditionRecordDAO)DAOManager.get().getDAO(usage, 
      ConditionRecordBuilder.class)).getConditions(conditionTable.getName(), 
      conditionTypeName, varKeysNames, varDataNames, 
      usageFields.usageFields, timestamp, varKeyValues,
      freeFieldsInvolved, conditionTable.hasValidityPeriod(), releaseStatus);

    readAdditionalTable(condRecordsTO, usage, 
      conditionTable.getNameForSupplement(),
      usageFields.usageFieldsOfSupplemenataryTable);
        
    // onlyOne is false, so each cache key maps to a list of records, for example several records
    // found for the same key values.
    return createCacheObject(conditionTable, condRecordsTO, usage, 
      application, fixPart, false);
  }
  
  /**
   * Copies length values from each key starting at index 5 (DYNAMIC_GAP); a key with fewer than 5
   * + length parts makes arraycopy throw IndexOutOfBoundsException.
   */
  private List extractVarKeyValues(List keysSet, int length) {
    List varKeyValues = new ArrayList(keysSet.size());
    Iterator iter = keysSet.iterator();
    while (iter.hasNext()) {
      String key = (String)iter.next();
      String[] splittedKeys = Key.getKeys(key);
      //ignore first 5 key parts, as they are not part of the condition
      //record selection
      String[] keyFields = new String[length];
      System.arraycopy(splittedKeys, 4 + 1, keyFields, 0, length);
      varKeyValues.add(keyFields);
    }
    return varKeyValues;
  }
  
  /**
   * Walks every row list of the DAO result and calls readSupplementaryTable only for rows whose
   * indicatorAdditionalData flag is set.
   */
  private void readAdditionalTable(Map condRecordsTO, String usage, 
    String tableName, String[] usageFields) {
    ConditionRecordDAO dao = (ConditionRecordDAO)DAOManager.get().getDAO(usage, 
      ConditionRecordBuilder.class);
      
    Iterator iter = condRecordsTO.values().iterator();
    while (iter.hasNext()) {
      List recordList = (List)iter.next();
      Iterator recordIter = recordList.iterator();
      while (recordIter.hasNext()) {
        ConditionRecordTO condRecordTO = (ConditionRecordTO)recordIter.next();
        if (condRecordTO.indicatorAdditionalData) {
          condRecordTO = dao.readSupplementaryTable(condRecordTO, tableName, 
            usageFields);
        }
      }
    }
  }
  
  /**
   * Used by both get paths. Each key is the fixed part joined with the text after the first
   * CartesianProduct.SEP of the DAO's key; if the separator is missing, indexOf gives -1 and the
   * whole DAO key is kept.
   */
  private Map createCacheObject(IConditionTable conditionTable, 
    Map condRecordsTO, String usage,
    String application, String fixPart, boolean onlyOne) {
    Map conditionRecords = new HashMap(condRecordsTO.size());
    Map supplmentaryConditions = new HashMap();
    Iterator iter = condRecordsTO.entrySet().iterator();
    
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      String condRecordTOKey = (String)entry.getKey();
      List recordList = (List)entry.getValue();
      
      String toKey = condRecordTOKey.substring(
        condRecordTOKey.indexOf(CartesianProduct.SEP) + 1,
        condRecordTOKey.length());
      String key = Key.create(fixPart, toKey); 
      
      Iterator recordIter = recordList.iterator();
      while (recordIter.hasNext()) {
        ConditionRecordTO condRecordTO = 
          (ConditionRecordTO)recordIter.next();
        //collect supplementary records, they are attached to their main records later
        if (condRecordTO.supplementaryConditionId > 1) {
          List supplmentaryList = 
            (List)supplmentaryConditions.get(key);
          if (supplmentaryList == null) {
            supplmentaryList = new ArrayList();
            supplmentaryConditions.put(key, supplmentaryList);
          }
          supplmentaryList.add(condRecordTO);
          
          continue;
        }
            
        // The scale is only read when the row has dimensions; otherwise it stays null.
        IScale scale = createScale(usage, condRecordTO, conditionTable);
        
        //retreive the correct condition type
        IConditionType conditionType = null;
        // The condition type is looked up per row from the row's own conditionType, not from the
        // type in the cache key.
        try {
          conditionType = 
            ConditionCustomizingEngineFactory.getFactory()
              .getCustomizingEngine(usage).
              getConditionType(application, condRecordTO.conditionType);
        }
        catch (ConditionInconsistentDBException e) {
          // A condition type missing from customizing is rethrown as ConditionCacheException with
          // the type, application and usage as message arguments.
          throw new ConditionCacheException(
            15, 
            new Object[] {condRecordTO.conditionType, application, usage}, 
            e);
          }
        
        IConditionRecord condRecord = 
          createConditionRecord(condRecordTO, conditionTable,
            conditionType, scale);
        // A list is created only when its first record is added, so every list in conditionRecords
        // holds at least one record.
        if (condRecord != null) {
          List records = (List)conditionRecords.get(key);
          if (records == null) {
            records = new ArrayList(2);
            conditionRecords.put(key, records);
          }
          records.add(condRecord);
        }
      }
    }
        
    // Supplementary rows can only be attached after all main records exist, so this runs after the
    // loop.
    if (supplmentaryConditions.size() > 0) {
      conditionRecords = handleSupplementaryConditionRecords(usage, 
        supplmentaryConditions, conditionRecords);
    }
    // For one-record lookups, each list is replaced by its first element; any further records
    // under the same key are dropped.
    if (onlyOne) {
      Map cacheMap = new HashMap(conditionRecords.size());
      Iterator iter1 = conditionRecords.entrySet().iterator();
      while (iter1.hasNext()) {
        Map.Entry entry = (Map.Entry)iter1.next();
        cacheMap.put(entry.getKey(), ((List)entry.getValue()).get(0));
      }
      return cacheMap;
    }
    else {
      return conditionRecords;
    }
  }

  /**
   * Collects condition records for caching.
   * @param onlyOne if true this method returns <code>IConditionRecord</code>
   * objects, otherwise <code>List</code> containing zero to n <code>IConditionRecord</code>.
   */
  public Map createConditionRecords(IConditionTable conditionTable,
    Map condRecordsTO, String usage, String application, String fixPart, boolean onlyOne) {
    // Same as createCacheObject, except in how the cache key is formed from the DAO key. It is
    // public so other callers can pass in their own row maps and fixed part.
    Map conditionRecords = new HashMap(condRecordsTO.size());
    Map supplmentaryConditions = new HashMap();
    Iterator iter = condRecordsTO.entrySet().iterator();
    
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      String condRecordTOKey = (String)entry.getKey();
      List recordList = (List)entry.getValue();
      // This is 0 exactly when the DAO key contains no CartesianProduct.SEP, because indexOf then
      // returns -1.
      int varKeyBeginIndex = condRecordTOKey.indexOf(CartesianProduct.SEP) + 1;
      
      String key;
      // For one-record maps the whole DAO key is appended, with no prefix stripped.
      if (onlyOne) {
        key = Key.create(fixPart, condRecordTOKey);
      }
      else {
        // With a separator, the text before and including the first separator is dropped, for
        // example a key "p" + SEP + "v" becomes fixPart joined with "v".
        if (varKeyBeginIndex != 0) {
          String toKey = condRecordTOKey.substring(
            condRecordTOKey.indexOf(CartesianProduct.SEP) + 1,
            condRecordTOKey.length());
          key = Key.create(fixPart, toKey); 
        }
        else {
          // Without a separator, all rows of this entry are grouped under the fixed part alone.
          key = fixPart;
        }
      }
      
      Iterator recordIter = recordList.iterator();
      while (recordIter.hasNext()) {
        ConditionRecordTO condRecordTO = 
          (ConditionRecordTO)recordIter.next();
        //collect supplementary records, they are attached to their main records later
        if (condRecordTO.supplementaryConditionId > 1) {
          List supplmentaryList = 
            (List)supplmentaryConditions.get(key);
          if (supplmentaryList == null) {
            supplmentaryList = new ArrayList();
            supplmentaryConditions.put(key, supplmentaryList);
          }
          supplmentaryList.add(condRecordTO);
          
          continue;
        }
            
        IScale scale = createScale(usage, condRecordTO, conditionTable);
        IConditionRecord condRecord = null;

        // Type lookup and record creation share one try, so a ConditionInconsistentDBException
        // from either is wrapped the same way.
        try {
          IConditionType conditionType = 
            ConditionCustomizingEngineFactory.getFactory()
              .getCustomizingEngine(usage).
              getConditionType(application, condRecordTO.conditionType);
          condRecord = 
            createConditionRecord(condRecordTO, conditionTable, 
              conditionType, scale);
        }
        catch (ConditionInconsistentDBException ex) {
          throw new ConditionCacheException(
            15, 
            new Object[] {condRecordTO.conditionType, application, usage},
            ex);
        }
        
        if (condRecord != null) {
          List records = (List)conditionRecords.get(key);
          if (records == null) {
            records = new ArrayList(2);
            conditionRecords.put(key, records);
          }
          records.add(condRecord);
        }
      }
    }
        
    if (supplmentaryConditions.size() > 0) {
      conditionRecords = handleSupplementaryConditionRecords(usage, 
        supplmentaryConditions, conditionRecords);
    }
    if (onlyOne) {
      Map cacheMap = new HashMap(conditionRecords.size());
      Iterator iter1 = conditionRecords.entrySet().iterator();
      while (iter1.hasNext()) {
        Map.Entry entry = (Map.Entry)iter1.next();
        cacheMap.put(entry.getKey(), ((List)entry.getValue()).get(0));
      }
      return cacheMap;
    }
    else {
      return conditionRecords;
    }
  }

  /**
   * Adds each collected supplementary row to the main record under the same cache key that has an
   * equal object id. The filled conditionRecords map is returned.
   */
  private Map handleSupplementaryConditionRecords(String usage, 
    Map supplmentaryConditions, Map conditionRecords) {
    Iterator iter = supplmentaryConditions.entrySet().iterator();
    
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      String key = (String)entry.getKey();
      List conditionRecordTOs = (List)entry.getValue();
      
      // Supplementary rows whose key has no main records are skipped without error.
      List mainConditionRecords = (List)conditionRecords.get(key);
      if (mainConditionRecords == null) {
        continue;
      }
      
      Iterator supplIter = conditionRecordTOs.iterator();
      while (supplIter.hasNext()) {
        ConditionRecordTO supplCondRecordTO = 
          (ConditionRecordTO)supplIter.next();
          
        // Finds the first main record with the same object id, by a linear scan of the key's list.
        // The cast requires createConditionRecord to return ConditionRecord instances.
        ConditionRecord mainConditionRecord = null;
        Iterator mainRecordIter = mainConditionRecords.iterator();
        while (mainRecordIter.hasNext()) {
          ConditionRecord cond = (ConditionRecord)mainRecordIter.next();
          if (cond.getObjectId().equals(supplCondRecordTO.objectId)) {
            mainConditionRecord = cond;
            break;
          }
        }
        
        // A supplementary row with no matching main record is ignored.
        if (mainConditionRecord == null) {
          continue;
        }
        
        // The supplementary condition type is resolved with the main record's application, not a
        // value from the row.
        IConditionType supplCondType = null;
        try {
          supplCondType = 
            ConditionCustomizingEngineFactory.getFactory()
              .getCustomizingEngine(usage).
              getConditionType(mainConditionRecord.getApplication(), 
              supplCondRecordTO.supplementaryConditionType);
        }
        catch (ConditionInconsistentDBException e) {
          throw new ConditionCacheException(
            15, 
            new Object[] {supplCondRecordTO.supplementaryConditionType, 
              mainConditionRecord.getApplication(), usage}, e);
          }
          
        // The scale is built against the main record's condition table, since the supplementary
        // row has none of its own here.
        IScale scale = createScale(usage, supplCondRecordTO, 
          mainConditionRecord.getConditionTable());
        
        ISupplementaryConditionRecord supplRecord = 
          createSupplmentaryConditionRecord(mainConditionRecord, 
            supplCondRecordTO, scale, supplCondType);
        
        // Overrides of createSupplmentaryConditionRecord may return null to leave out a
        // supplementary record.
        if (supplRecord != null) {
          mainConditionRecord.addSupplementaryConditionRecord(supplRecord);
        }
      }
    }
    return conditionRecords;
  }

  /**
   * The new record takes the main record's condition table and keeps the row's
   * supplementaryConditionId.
   */
  protected ISupplementaryConditionRecord 
    createSupplmentaryConditionRecord(IConditionRecord mainConditionRecord, 
      ConditionRecordTO supplCondRecordTO, IScale scale, 
      IConditionType supplCondType) {
    return new SupplementaryConditionRecord(supplCondRecordTO, 
        mainConditionRecord.getConditionTable(), scale, mainConditionRecord, 
        supplCondType, supplCondRecordTO.supplementaryConditionId);
  }

  /**
   * Creates the scale object in case the condition record has dimensions.
   * 
   * @return scale, or null if there is none or it cannot be read
   */
  protected IScale createScale(String usage, ConditionRecordTO condRecordTO,
    IConditionTable table) {

    IScale scale = null;
    // Only rows with a positive dimensionNumber have a scale. The scale builder is taken per usage
    // from DynamicConditionRecordBuffer and keyed by the row id.
    if (condRecordTO.dimensionNumber > 0) {
      try {
        scale = DynamicConditionRecordBuffer.getInstance().getScaleBuilder(usage).getScale(
            usage, condRecordTO.id, table);
      } catch (ConditionInconsistentDBException e) {
          // A read failure is not passed on; the record is then built with a null scale.
          return null;
      }
    }
    return scale;
  }

  /**
   * Record creation is kept in a protected method so subclasses can build other record types.
   * handleSupplementaryConditionRecords still casts the results to ConditionRecord.
   */
  protected IConditionRecord 
    createConditionRecord(ConditionRecordTO condRecordTO, 
      IConditionTable conditionTable, IConditionType conditionType, 
      IScale scale) {
    return new ConditionRecord(condRecordTO, conditionTable, 
      conditionType, scale);
  }
    
  private UsageFields determineUsageSpecificFields(IConditionTable conditionTable) {
    UsageFields fields = 
      (UsageFields)usageFieldsForTable.get(conditionTable.getName());
    
    // First call for a table: each usage field goes to the supplementary list if
    // isFieldInSupplementaryTable is true and to the main list otherwise, keeping the table's
    // order within each list.
    if (fields == null) {
      fields = new UsageFields();
      
      IUsageField[] usageFields = conditionTable.getUsageFields();
      List usageFieldsMainTable = new ArrayList();
      List usageFieldsOfSupplemenataryTable = new ArrayList();
      for (int i = 0; i < usageFields.length; i++) {
        if (usageFields[i].isFieldInSupplementaryTable()) {
          usageFieldsOfSupplemenataryTable.add(usageFields[i].getName());
        }
        else {
          usageFieldsMainTable.add(usageFields[i].getName());
        }
      }
      
      fields.usageFields = new String[usageFieldsMainTable.size()];
      usageFieldsMainTable.toArray(fields.usageFields);
      
      fields.usageFieldsOfSupplemenataryTable = 
        new String[usageFieldsOfSupplemenataryTable.size()];
      usageFieldsOfSupplemenataryTable.toArray(
        fields.usageFieldsOfSupplemenataryTable);
            
      // The result is stored under the table name, so two tables with the same name from different
      // applications share one entry.
      usageFieldsForTable.put(conditionTable.getName(), fields);
    }
    return fields;
  }
  
  private String[] getRelevantVarKeyFieldNames(
    ITableField[] conditionTableFieldNames, String[] firstVarKeys) {
    List relevantVarKeyNames = new ArrayList(conditionTableFieldNames.length);
    for (int c = 0; c < conditionTableFieldNames.length; c++) {
      // Table field c is compared with key part c + 5. For the example [U, dyn, T, TAB, A, "10",
      // "0x12", "20"], fields 0 and 2 are kept and field 1 is left out.
      if (!firstVarKeys[c + DYNAMIC_GAP].equals("0x12")) {
        relevantVarKeyNames.add(conditionTableFieldNames[c].getName());
      }
    }
    String[] varKeyNames = new String[relevantVarKeyNames.size()];
    relevantVarKeyNames.toArray(varKeyNames);
    return varKeyNames;
  }
  
  private List getRelevantVarKeysForPrestep(List keysSet) {
    List varKeyValues = new ArrayList(keysSet.size());
    Iterator iter = keysSet.iterator();
    while (iter.hasNext()) {
      String key = (String)iter.next();
      String[] splittedKeys = Key.getKeys(key);
      //ignore first 5 key parts, as they are not part of the condition
      //record selection
      List relevantVarKeys = new ArrayList(splittedKeys.length);
      // Scans every part from DYNAMIC_GAP to the end of the key and keeps those not equal to
      // "0x12", so the array length varies with the number of markers, for example "10", "0x12",
      // "20" gives ["10", "20"].
      for (int i = DYNAMIC_GAP; i < splittedKeys.length; i++) {
        if (!splittedKeys[i].equals("0x12")) {
          relevantVarKeys.add(splittedKeys[i]);
        }
      }
      
      String[] keyFields = new String[relevantVarKeys.size()];
      relevantVarKeys.toArray(keyFields);
      varKeyValues.add(keyFields);
    }
    return varKeyValues;
  }
}

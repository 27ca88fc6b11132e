package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.cache.DAOManager;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.IConditionTable;
import com.sap.spe.condmgnt.customizing.IUsageField;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.IScaleDimension;
import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.IScaleRate;
import com.sap.spe.condmgnt.masterdata.bo.Scale;
import com.sap.spe.condmgnt.masterdata.bo.ScaleDefinition;
import com.sap.spe.condmgnt.masterdata.bo.ScaleDimension;
import com.sap.spe.condmgnt.masterdata.bo.ScaleLevel;
import com.sap.spe.condmgnt.masterdata.bo.ScaleRate;
import com.sap.spe.condmgnt.masterdata.dao.ScaleDAO;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleDimensionTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleLevelTO;
import com.sap.spe.condmgnt.masterdata.to.ScaleRateTO;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builder for scales. The creation of the scales is driven by the meta data
 * about the usage. <p>
 * This is not a thread save implementation. Its not allowed to use
 * an instance of this class in multiple threads.
 */
public class ScaleBuilder extends BuilderAdapter implements Serializable {
	private static final char GLOBAL_PREFIX_SCALE = 'L';
	private static final String ZERO = "0";
	private static final String UNDERSCORE = "_";
	private static final String UNDERSCORE2 = "__";

	/**
	 * @customizingtablename  {prefix}SCALEDIM
	 * Customizing name of scale dimension table
	 */
	private static final String GLOBAL_SUFFIX_SCALE_DIMENSION = "SCALEDIM";
	
	/**
	 * @customizingtablename  {prefix}SCALEDEF
	 * Customizing name of scale definition table
	 */
	private static final String GLOBAL_SUFFIX_SCALE_DEFINITION = "SCALEDEF";
	
	/**
	 * @customizingtablename  {prefix}SCALEEVL
	 * Customizing name of scale additional data table
	 */
	private static final String GLOBAL_SUFFIX_SCALE_ADDITIONAL_DATA = "SCALEEVL";
		
	/**
	 * Template for the names of the scale level tables
	 * ({prefix}SC{base type}ELIN, the base type padded with underscores).
	 */
	private static final String GLOBAL_SUFFIX_SCALE_LEVEL = "SCALELIN";
	
	/**
	 * Template for the names of the scale rate tables
	 * ({prefix}SCALEV{two digit number of dimensions}).
	 */
	private static final String GLOBAL_SUFFIX_SCALE_VALUE = "SCALEVAL";
	
	/**
	 * Holds for each usage the fields for each subentity like dimension, definition.
	 */
	private Map usageSpecificScaleFields = new HashMap(10);

	/**
	 * Returns the scale for the given condition record.
	 */                                                           
	public IScale  getScale(String usage, String conditionRecordId, IConditionTable table)  throws ConditionInconsistentDBException {
		// determine usage specific scale fields
		UsageSpecificScaleFields usageScaleFields = (UsageSpecificScaleFields) usageSpecificScaleFields.get(usage);
		// Field names are derived from customizing once per usage and then kept in this instance's
		// map. This unsynchronized lazy fill is one reason an instance must stay in a single
		// thread.
		if (usageScaleFields == null) {
			usageScaleFields = getUsageSpecificFields(usage);
			usageSpecificScaleFields.put(usage, usageScaleFields);
		}
		// determine table prefix
		String tablePrefix = table.getNamePrefix(GLOBAL_PREFIX_SCALE);  
		// read scale dimensions
		IScaleDimension[] scaleDimensions = getScaleDimensions(usage, usageScaleFields,
													conditionRecordId, tablePrefix);
		// read scale rates
		Map scaleRates = getScaleRates(usage, usageScaleFields,
							conditionRecordId, scaleDimensions.length, tablePrefix);
	    return createScale(scaleDimensions, scaleRates);
	}
	/**
	 * Reads the scale dimensions from the database.
	 * @param usage
	 * @param usageScaleFields
	 * @param condRecordId
	 * @param tablePrefix
	 */
	private IScaleDimension[] getScaleDimensions(String usage, UsageSpecificScaleFields usageScaleFields,
			String condRecordId, String tablePrefix) throws ConditionInconsistentDBException {
		// Every dimension row triggers its own definition read and level read. A scale with n
		// dimensions therefore costs 1 + 2n DAO queries before the rates are read, and no rows
		// give a zero-length array.
		String dimensionTable = tablePrefix + GLOBAL_SUFFIX_SCALE_DIMENSION;
		// read data
		List scaleDimensionTO = ((ScaleDAO)DAOManager.get().getDAO(usage, ScaleBuilder.class))
								.getScaleDimensions(condRecordId, dimensionTable);
		// create scale dimensions
		List scaleDimensions = new ArrayList(scaleDimensionTO.size());
		Iterator iter = scaleDimensionTO.iterator();
		while (iter.hasNext()) {
			ScaleDimensionTO scaleDimTO = (ScaleDimensionTO) iter.next();
			// read scale definition
			ScaleDefinition scaleDefinition = getScaleDefinition(usage, usageScaleFields, scaleDimTO.scaleId, tablePrefix);
			// create scale dimension
			ScaleDimension scaleDimension = new ScaleDimension(scaleDimTO, scaleDefinition);
			scaleDimensions.add(scaleDimension);
		}
		// create array
		IScaleDimension[] scaleDimensionArray = new IScaleDimension[scaleDimensions.size()];
		scaleDimensions.toArray(scaleDimensionArray);
		return scaleDimensionArray;		
	}

	/**
	 * Reads the scale definition for the given scale id from DB
	 * @return scale definition
	 * @exception ConditionInconsistentDBException
	 */
	private ScaleDefinition getScaleDefinition(String usage, UsageSpecificScaleFields usageScaleFields,
				 String scaleId, String tablePrefix) 
					throws ConditionInconsistentDBException {
		String definitionTable = tablePrefix + GLOBAL_SUFFIX_SCALE_DEFINITION;
		// read data
		ScaleDefinitionTO scaleDefinitionTO = ((ScaleDAO)DAOManager.get().getDAO(usage, ScaleBuilder.class))
								.getScaleDefinition(scaleId, definitionTable,
														usageScaleFields.scaleDefFields);
		// read scale level
        IScaleLevel[] scaleLevels = getScaleLevel(usage, usageScaleFields, scaleDefinitionTO, tablePrefix);
		// create scale definition
        return createScaleDefinition(scaleDefinitionTO, scaleLevels);
	}
	/**
	 * Reads all scale levels for the given scale and creates them
	 * @param scaleDefinition 
	 */
	private IScaleLevel[] getScaleLevel(
									String usage, UsageSpecificScaleFields usageScaleFields,
									ScaleDefinitionTO scaleDefinition,
									String tablePrefix) {
		String levelTable = getNameForLevel(scaleDefinition, tablePrefix);
		// read data
		List scaleLevelTOs = ((ScaleDAO)DAOManager.get().getDAO(usage, ScaleBuilder.class))
								.getScaleLevel(scaleDefinition.scaleId, levelTable,
									(String[])usageScaleFields.scaleLevelFields.get(scaleDefinition.scaleBaseType));
		// create scale level objects, sorted by the TreeSet
		Set scaleLevels = new TreeSet(new ScaleLevelComparator());
		// The TreeSet orders the levels by ScaleLevelComparator. Of levels that compare as equal,
		// only the first one added is kept.
		Iterator iter = scaleLevelTOs.iterator();
		while (iter.hasNext()) {
			ScaleLevelTO scaleLevelTO = (ScaleLevelTO) iter.next();
			// create scale level
			ScaleLevel scaleLevel = createScaleLevel(scaleDefinition, scaleLevelTO, scaleLevelTO.scaleLevelFields);
			scaleLevels.add(scaleLevel);
		}
		// create array
		IScaleLevel[] scaleLevelArray = (IScaleLevel[]) Array.newInstance(getScaleLevelClass(), scaleLevels.size());
		// The array takes its runtime type from getScaleLevelClass, so subclasses receive an array
		// of their own level type. createScaleLevel must then return instances of that class,
		// otherwise toArray throws ArrayStoreException.
		scaleLevels.toArray(scaleLevelArray);
		return scaleLevelArray;
	}
	
	/**
	 * Returns the class of the scale levels.
	 */
	protected Class getScaleLevelClass() {
		return ScaleLevel.class;
	}

	/**
	 * Returns the scale rates of the scale of the given condition record.
	 * @param usage
	 * @param usageScaleFields
	 * @param conditionRecordId
	 * @param dimensionNumber
	 * @param tablePrefix
	 */
	private Map getScaleRates(String usage, UsageSpecificScaleFields usageScaleFields,
					String conditionRecordId,
					int dimensionNumber, String tablePrefix) {
		// dimensionNumber is the count of dimensions read before and picks the rate table, so the
		// dimensions have to be read first.
		Map scaleRates;
		ScaleDAO scaleDAO = (ScaleDAO) DAOManager.get().getDAO(usage, ScaleBuilder.class);
	    String rateTable = getNameForRateTable(dimensionNumber, tablePrefix);

	    // Additional data is fetched only when the usage defines scale fields outside the rate
	    // table.
	    boolean additionalData = (usageScaleFields.additionalDataFieldNames != null) &&
	    				(usageScaleFields.additionalDataFieldNames.length > 0);
	    // read rates
	    List scaleRateTOs = scaleDAO.getScaleRate(conditionRecordId, dimensionNumber,
	    		rateTable, usageScaleFields.scaleRateFieldNames, additionalData);
		Map additionalDataPerEvalType = new HashMap();
		scaleRates = new HashMap();
		String additionalDataTable = tablePrefix + GLOBAL_SUFFIX_SCALE_ADDITIONAL_DATA; 
	    Iterator iter = scaleRateTOs.iterator();
		while (iter.hasNext()) {
	    	ScaleRateTO scaleRateTO = (ScaleRateTO) iter.next();
	    	// check if additional data must be merged to existing data
	    	if (additionalData) {
				// Additional data is read once per evaluation type and reused for every rate of
				// that type. putAll overwrites rate fields of the same name.
				Map additionalDataMap = (Map) additionalDataPerEvalType.get(scaleRateTO.evaluationType);
				if (additionalDataMap == null) {
					additionalDataMap = scaleDAO.getScaleAdditionalData(conditionRecordId,
										scaleRateTO.evaluationType, usageScaleFields.additionalDataFieldNames,
										additionalDataTable);
					additionalDataPerEvalType.put(scaleRateTO.evaluationType, additionalDataMap);
				}
				scaleRateTO.usageFields.putAll(additionalDataMap);
	    	}
	    	// create scale rate
	    	IScaleRate scaleRate = createScaleRate(scaleRateTO);
	    	// Rates are keyed by their line ids, so a later rate with the same line ids replaces
	    	// an earlier one.
	    	scaleRates.put(Key.create(scaleRate.getLineIds()), scaleRate);
	    }
		return scaleRates;
	}
	
	/**
	 * Returns the name of the scale level table for the given scale definition.
	 * For each scale base type a specific table is used.
	 * @param scaleDefinition
	 * @param tablePrefix
	 * @return the name of the table
	 */
	private String getNameForLevel(ScaleDefinitionTO scaleDefinition, String tablePrefix) {
		String baseType = scaleDefinition.scaleBaseType;
		String template = tablePrefix + GLOBAL_SUFFIX_SCALE_LEVEL;
		StringBuffer name = new StringBuffer();
		// Table name example: prefix "P" and base type "A" give "PSC" + "A__" + "LIN" =
		// "PSCA__LIN". A two-character type gets one underscore and three or more characters get
		// none. The cut positions 2 and 5 depend on the text of GLOBAL_SUFFIX_SCALE_LEVEL, so they
		// must change together with it.
		name.append(template.substring(0, tablePrefix.length() + 2));
		name.append(baseType);
		if (baseType.length() == 1) {
			name.append(UNDERSCORE2); 
		} else if (baseType.length() == 2) {
			name.append(UNDERSCORE);
		}
		name.append(template.substring(tablePrefix.length() + 5));
		return name.toString(); 
	}

	/** 
	 * Returns the name of the scale rate table for the given parameter. For each number of dimensions one
	 * table is used.
	 * @param dimensionNumber
	 * @param namePrefix
	 * @return name of the table
	 */
	private String getNameForRateTable(int dimensionNumber, String namePrefix) {
		String dimNumber = Integer.toString(dimensionNumber);
		String template = namePrefix + GLOBAL_SUFFIX_SCALE_VALUE;
		StringBuffer name = new StringBuffer();
		// The cut at 6 keeps "SCALEV" of the template, and the count is padded to two digits.
		// Prefix "P" with 2 dimensions gives "PSCALEV02", with 12 gives "PSCALEV12", and three
		// digits are appended unpadded.
		name.append(template.substring(0, namePrefix.length() + 6));
		if (dimNumber.length() == 1) {
			name.append(ZERO);
		}
		name.append(dimNumber);
		return name.toString(); 
	}
	
	/**
	 * 	Returns the names of the fields used for the scale. This data is used to
	 * 	get the values from the database.
	 * 	@param usage
	 * 	@return the technical field names
	 */
	private static UsageSpecificScaleFields getUsageSpecificFields(String usage) {
		UsageSpecificScaleFields usageFields = new UsageSpecificScaleFields();
		IConditionCustomizingEngine customizingEngine = ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage);
		IUsageField[] allFields = customizingEngine.getUsageFields(usage);
		List rateFieldList = new ArrayList();
		List addFieldList = new ArrayList();
		for (int i = 0; i < allFields.length; i++) {
			// Only scale fields that exist in the database are read. Those in the rate table go to
			// the rate query, and the others are loaded from the additional data table.
			if (allFields[i].isUsedInScale() && allFields[i].isFieldInDatabase()) {
				if (allFields[i].isUsedInRateTable())
					rateFieldList.add(allFields[i].getName());	
				else 
					addFieldList.add(allFields[i].getName());
			}
		}
		usageFields.additionalDataFieldNames = new String[addFieldList.size()];
		usageFields.scaleRateFieldNames = new String[rateFieldList.size()];
		usageFields.scaleLevelFields = new HashMap();
		// scale level fields
		Map scaleLevelFieldMap = customizingEngine.getUsage(usage).getScaleLevelFields();
		Iterator iter = scaleLevelFieldMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String scaleBaseType = (String) entry.getKey();
			List scaleLevelFielList = (List) entry.getValue();
			String[] scaleLevelFields = new String[scaleLevelFielList.size()];
			scaleLevelFields = (String[]) scaleLevelFielList.toArray(scaleLevelFields);
			usageFields.scaleLevelFields.put(scaleBaseType, scaleLevelFields);
		}
		// scale definition fields
		List scaleDefFields = customizingEngine.getUsage(usage).getScaleDefFields();
		// Without definition fields from customizing, scaleDefFields stays null and is passed on
		// as null to the definition read.
		if (scaleDefFields != null) {
			usageFields.scaleDefFields = new String[scaleDefFields.size()];
			scaleDefFields.toArray(usageFields.scaleDefFields);
		}
		addFieldList.toArray(usageFields.additionalDataFieldNames);
		rateFieldList.toArray(usageFields.scaleRateFieldNames);
		return usageFields;
	}
	
    /**
     * Creates a scale rate. This can be overwritten in subclasses if scales
     * for a speciefic usage have an own implementation ore a speciefic
     * number of dimensions. 
     * @param scaleRateTO
     */
    protected IScaleRate createScaleRate(ScaleRateTO scaleRateTO) {
        return new ScaleRate(scaleRateTO);
    }

    /**
	 * Creates a scale definition. This can be overwritten in subclasses if scales
	 * for a speciefic usage have an own implementation. 
	 * @param scaleDefinitionTO
	 * @param scaleLevels
	 */
	protected ScaleDefinition createScaleDefinition(ScaleDefinitionTO scaleDefinitionTO,
			IScaleLevel[] scaleLevels) throws ConditionInconsistentDBException {
		return new ScaleDefinition(scaleDefinitionTO, scaleLevels); 
	}
	/**
	 * Creates a scale level. This can be overwritten in subclasses if scales
	 * for a speciefic usage have an own implementation.
	 * @param scaleLevelTO
	 */
	protected ScaleLevel createScaleLevel(ScaleDefinitionTO scaleDefinition, ScaleLevelTO scaleLevelTO, Map scaleValues) {
		return new ScaleLevel(scaleLevelTO.scaleLineId, scaleValues);
	}

	/**
	 * Creates the scale from the given parts. This can be overwritten in
	 * subclasses if scales for a speciefic usage have an own implementation.
	 * @param scaleDimensions
	 * @param scaleRates
	 */
	protected IScale createScale(IScaleDimension[] scaleDimensions, Map scaleRates) {
        return new Scale(scaleDimensions, scaleRates);
	}

    /**
	 * Value Object to store scale field names.
	 */
	private static class UsageSpecificScaleFields implements Serializable {
		/**
		 * After getUsageSpecificFields both arrays are set, possibly empty but never null.
		 */
		String[] scaleRateFieldNames;
		String[] additionalDataFieldNames;
        /**
         * the technical field names of the scale definition.
         */
		String[] scaleDefFields;
		/**
		 * the technical field names of the scale levels per scale base type.
		 */
		Map scaleLevelFields;
	} 
	
}

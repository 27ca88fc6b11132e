package com.sap.spe.condmgnt.masterdata.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.masterdata.ITracingInput;

import java.io.Serializable;
import java.util.Map;

/**
 * Contains all data that is used for tracing.
 */
public final class TracingInput implements ITracingInput, Serializable {

    /**
     * There is no parameter, so an empty array is needed.
     */
    private static final String[] NO_PARAMETERS = new String[0];
    
    /**
     * The number of the step text.
     */
    private int stepTextNo;
    /**
     * The parameters for the step text. 
     */
    private String[] stepTextParameters;
    /**
     * The number of the access text.
     */
    private int accessTextNo;
    /**
     * The parameters for the access text. 
     */
    private String[] accessTextParameters;
    /**
     * The values of the key attributes.
     */
    private String[] attrValues;
    /**
     * The id of the correspondending condition record.
     */
    private String conditionRecordId;
    
    /**
     * Additional application data.
     */
    private Map applicationAndUsageData;
    
    /**
     * Creates an instance of this class.
     * @param stepTextNoParam The number of the step text
     * @param stepTextParametersParam
     * @param accessTextNoParam
     * @param accessTextParametersParam
     * @param key the key, containing the keyvalues and the accesssequence
     */
    public TracingInput(int stepTextNoParam, String[] stepTextParametersParam,
                        int accessTextNoParam, String[] accessTextParametersParam,
                        String key) {
        super();
        stepTextNo = stepTextNoParam;
        // Parameter arrays are cloned so later changes by the caller do not reach the trace. A
        // null array throws NullPointerException here.
        stepTextParameters = stepTextParametersParam.clone();
        accessTextNo = accessTextNoParam;
        accessTextParameters = accessTextParametersParam.clone();
        if (key == null) {
            attrValues = new String[0];
        } else {
            String[] splittedKey = Key.getKeys(key);
            // The first five key parts are skipped and the rest become the attribute values, so a
            // key split into 8 parts yields 3 values. A key with fewer than five parts makes the
            // length negative, and the array creation then throws NegativeArraySizeException.
            int length = splittedKey.length - 5;
            attrValues = new String[length]; 
            System.arraycopy(splittedKey, 5, attrValues, 0, length);
        }
    }

    /**
     * Construct an instance of this class.
     * @param messageNumber the message number
     * @param key  the key, containing the keyvalues and the accesssequence
     */
    public TracingInput(int messageNumber, String key) {
        super();
        stepTextNo = messageNumber;
        accessTextNo = messageNumber;
        // Both texts use the same message number and share the one zero-length parameter array.
        stepTextParameters = NO_PARAMETERS;
        accessTextParameters = NO_PARAMETERS;
        if (key == null) {
            attrValues = new String[0];
        } else {
            String[] splittedKey = Key.getKeys(key);
            int length = splittedKey.length - 5;
            attrValues = new String[length]; 
            System.arraycopy(splittedKey, 5, attrValues, 0, length);
        }
    }

    /**
     * @see com.sap.spe.condmgnt.masterdata.ITracingInput#getStepTextNo()
     */
    @Override
    public final int getStepTextNo() {
        return stepTextNo;
    }

    /**
     * @see com.sap.spe.condmgnt.masterdata.ITracingInput#getStepTextParameters()
     */
    @Override
    public final String[] getStepTextParameters() {
        return stepTextParameters;
    }

    /**
     * @see com.sap.spe.condmgnt.masterdata.ITracingInput#getAccessTextNo()
     */
    @Override
    public final int getAccessTextNo() {
        return accessTextNo;
    }

    /**
     * @see com.sap.spe.condmgnt.masterdata.ITracingInput#getAccessTextParameters()
     */
    @Override
    public final String[] getAccessTextParameters() {
        return accessTextParameters;
    }

	/**
	 * @see com.sap.spe.condmgnt.masterdata.ITracingInput#getAttrValues()
	 */
	@Override
	public String[] getAttrValues() {
		return attrValues;
	}

	/**
	 * Returns the id of the corresponding condition record.
	 * @return the id.
	 */
	@Override
	public String getConditionRecordId() {
		// This is null until setConditionRecordId is called, and the application data likewise
		// stays null until it is set.
		return conditionRecordId;
	}

	/**
	 * Sets the id of the condition record that corresponds to this context.
	 * @param conditionRecordIdParam
	 */
	public void setConditionRecordId(String conditionRecordIdParam) {
		this.conditionRecordId = conditionRecordIdParam;
	}
	
	/**
	 * @see com.sap.spe.condmgnt.masterdata.ITracingInput#getApplicationAndUsageSpecificData()
	 */
	@Override
	public final Map getApplicationAndUsageSpecificData() {
		return applicationAndUsageData;
	}
	
	/**
	 * Sets the application specific data for tracing
	 * @param data
	 */
	public void setApplicationAndUsageData(Map data) {
		this.applicationAndUsageData = data;
	} 
	
	/**
	 * Sets the key attribute values. This is needed if a table is used with less keyfields
	 * than the usage defines.
	 * @param keyValues
	 */
	public void setKeyAttribValues(String[] keyValues){
		// The array is stored as given, not copied, and replaces the values taken from the key.
		this.attrValues = keyValues;	
	}	
}

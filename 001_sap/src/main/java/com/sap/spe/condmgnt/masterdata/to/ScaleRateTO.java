package com.sap.spe.condmgnt.masterdata.to;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A rate of a scale: the lines of its dimensions it belongs to and the values of the usage's
 * rate fields.
 */
public class ScaleRateTO implements Serializable {
    public String       conditionRecordId;
    public String       evaluationType;
    public String[]     lineIds;          // one per dimension
    public Map          usageFields = new HashMap(); // field name -> value
}

package com.sap.spe.condmgnt.masterdata.to;

import java.io.Serializable;

/**
 * A dimension of the scale of a condition record.
 */
public class ScaleDimensionTO implements Serializable {
    public String       conditionRecordId;
    public int          dimensionNumber;
    public String       scaleId;
}

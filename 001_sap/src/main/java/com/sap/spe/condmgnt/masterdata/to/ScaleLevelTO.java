package com.sap.spe.condmgnt.masterdata.to;

import java.io.Serializable;
import java.util.Map;

/**
 * A level of a scale: its line and the values of the level fields.
 */
public class ScaleLevelTO implements Serializable {
    public String       scaleId;
    public String       scaleLineId;
    public Map          scaleLevelFields; // field name -> value
}

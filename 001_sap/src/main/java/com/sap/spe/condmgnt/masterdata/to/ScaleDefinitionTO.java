package com.sap.spe.condmgnt.masterdata.to;

import java.io.Serializable;
import java.util.Map;

/**
 * The definition of a scale: its base type and the values of the usage's definition fields.
 */
public class ScaleDefinitionTO implements Serializable {
    public String       scaleId;
    public String       scaleBaseType;
    public Map          scaleDefFields; // field name -> value
}

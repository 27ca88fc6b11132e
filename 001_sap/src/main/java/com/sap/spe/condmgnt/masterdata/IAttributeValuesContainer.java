package com.sap.spe.condmgnt.masterdata;

import java.util.Map;

/**
 * The values of the attributes that condition records are selected by.
 */
public interface IAttributeValuesContainer {

    String getApplication();

    String getConditionTypeName();

    /**
     * @return the values, as String arrays, by attribute name
     */
    Map getAttributeValues();
}

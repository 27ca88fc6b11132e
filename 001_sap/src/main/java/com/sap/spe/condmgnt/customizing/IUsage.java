package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A usage of the condition technique, such as pricing, with the fields it adds to the records.
 */
public interface IUsage extends Serializable {

    String getName();

    IUsageField[] getFields();

    /**
     * @return the names of the scale level fields, as a List, by scale base type
     */
    Map getScaleLevelFields();

    /**
     * @return the names of the scale definition fields, or null if the usage has none
     */
    List getScaleDefFields();
}

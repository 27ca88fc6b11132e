package com.sap.spe.condmgnt.customizing.dao;

import java.util.List;
import java.util.Map;

/**
 * Reads the usages.
 */
public interface UsageDAO {

    /**
     * @return the names of the usages
     */
    String[] getUsageNames();

    /**
     * @return the names of the scale level fields, as a List, by scale base type
     */
    Map getScaleLevelFields(String usage);

    /**
     * @return the names of the scale definition fields, or null if the usage has none
     */
    List getScaleDefFields(String usage);

    /**
     * @return the descriptions in the language by usage name
     */
    Map getDescriptions(String language);
}

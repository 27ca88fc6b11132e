package com.sap.spe.pricing.customizing.dao;

import java.util.List;
import java.util.Map;

/**
 * Reads the copy types.
 */
public interface CopyTypeDAO {

    /**
     * @return all copy types (CopyTypeTO)
     */
    List getCopyTypes();

    /**
     * @return the descriptions of the copy types in the language, by copy type name
     */
    Map getDescriptions(String language);
}

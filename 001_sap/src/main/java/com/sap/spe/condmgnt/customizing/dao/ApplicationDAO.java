package com.sap.spe.condmgnt.customizing.dao;

import java.util.List;
import java.util.Map;

/**
 * Reads the applications.
 */
public interface ApplicationDAO {

    /**
     * @return the ApplicationTOs of the usage
     */
    List getApplications(String usage);

    /**
     * @return the descriptions in the language by application name
     */
    Map getDescriptions(String usage, String language);
}

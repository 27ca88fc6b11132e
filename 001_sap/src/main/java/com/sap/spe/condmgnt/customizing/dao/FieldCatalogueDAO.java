package com.sap.spe.condmgnt.customizing.dao;

import java.util.List;

/**
 * Reads the field catalogue.
 */
public interface FieldCatalogueDAO {

    /**
     * @return the UsageFieldTOs of the usage
     */
    List getUsageFields(String usage);

    /**
     * @return the ApplicationFieldTOs of the application
     */
    List getApplicationFields(String application);

    /**
     * @return the ConditionTechniqueFieldTOs
     */
    List getConditionTechniqueFields();
}

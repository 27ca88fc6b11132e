package com.sap.spe.condmgnt.customizing.dao;

import java.util.List;
import java.util.Map;

/**
 * Reads the user exit types, formulas and definitions.
 */
public interface UserExitDAO {

    /**
     * @return the UserExitTypeTOs of the usage
     */
    List getUserExitTypes(String usage);

    /**
     * @return the UserExitFormulaTOs of the type and application
     */
    List getUserExitFormulas(String application, String usage, String type);

    /**
     * @return the UserExitDefinitionTOs of the type by name
     */
    Map getUserExitDefinitions(String usage, String type);

    /**
     * @return the descriptions in the language of the definitions of the type by name
     */
    Map getUserExitDescriptions(String usage, String type, String language);
}

package com.sap.spe.condmgnt.customizing.impl;

import com.sap.spe.base.cache.Key;
import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.exception.ConditionCacheException;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;

import java.util.Map;

/**
 * 
 * ProcedureObjectManager is used to retrieve all price determination procedure objects and to pass
 * these to the ConditionCustomizingEngine.
 *  
 */
public class ProcedureObjectManager extends ConditionObjectManager {

    /**
     * Constructor.
     * 
     * @param usage
     *            usage.
     */
    public ProcedureObjectManager(String usage) {
        super(usage);
    }

    /** ********************************************** */
    // Procedure
    /** ********************************************** */
    /**
     * This method returns a procedure.
     * 
     * @param application
     * @param procedureName -
     *            pricing procedure name
     * @return procedure
     */
    public IProcedure createProcedure(String application, String procedureName)
            throws ConditionInconsistentDBException {

        // Key order must match ProcedureBuilder.create, which reads the application from
        // keyParts[3] and the procedure name from keyParts[4].
        String key = Key.create(ProcedureBuilder.BUILDER_ID, usage, ProcedureBuilder.PROCEDURE, application,
                procedureName);

        IProcedure procedure = null;
        try {
            procedure = (IProcedure) cacheFacade.get(key, false);
        } catch (ConditionCacheException ex) {
            // The nested ConditionInconsistentDBException is unwrapped so callers get the checked
            // exception this method declares. Other cache failures pass through unchanged.
            if (ex.getNestedException() instanceof ConditionInconsistentDBException) {
                throw (ConditionInconsistentDBException) ex.getNestedException();
            } else {
                throw ex;
            }
        }

        return procedure;
    }

    // *****************************************
    // Descriptions
    // *****************************************

    /**
     * This method returns formatted description.
     * 
     * @param procedure
     *            pricing procedure.
     * @return formatted description
     */
    public String createDescription(IProcedure procedure) {

        // get current system language
        String language = SystemInfo.getActiveLanguage();

        // create key
        String key = Key.create(ProcedureBuilder.BUILDER_ID, usage, ProcedureBuilder.DESCRIPTIONS,
                procedure.getApplication(), language);

        Map descriptions = (Map) cacheFacade.get(key, false);

        // Returns null if no description exists for the procedure name in that language.
        return (String) descriptions.get(procedure.getName());
    }

    /** ********************************************** */
    // ProcedureNames
    /** ********************************************** */

    /**
     * This method is used to create all available pricing procedure names for usage and
     * application.
     * 
     * @param application
     * @return String array representing available procedure names.
     */
    public String[] getAvailableProcedureNames(String application) {

        // One cached name array is kept per usage and application.
        String key = Key.create(ProcedureBuilder.BUILDER_ID, usage, ProcedureBuilder.PROCEDURE_NAMES, application);

        return (String[]) cacheFacade.get(key, false);
    }
}

package com.sap.spe.condmgnt.customizing.dao;

import com.sap.spe.condmgnt.customizing.to.ProcedureTO;

import java.util.Map;

/**
 * Reads the procedures.
 */
public interface ProcedureDAO {

    /**
     * @return the procedure with its steps, or null if it has none
     */
    ProcedureTO getProcedure(String application, String usage, String procedureName);

    String[] getAllProcedureNames(String application, String usage);

    /**
     * @return the descriptions in the language by procedure name
     */
    Map getDescriptions(String application, String usage, String language);
}

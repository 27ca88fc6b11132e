/*
 * Declares the lookups of one usage's customizing. Procedures, condition types, access sequences,
 * tables, fields and user exits are fetched by application and name, and their descriptions are
 * fetched through separate methods. ConditionTable.getDescription gets the engine of its usage
 * from ConditionCustomizingEngineFactory and calls getConditionTableDescription on it with itself.
 */
package com.sap.spe.condmgnt.customizing;

import com.sap.spe.base.cache.Engine;
import com.sap.spe.base.util.IF4Help;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;

/**
 * The customizing of the conditions of one usage: procedures, condition types, access sequences,
 * condition tables, fields, applications and user exits.
 */
public interface IConditionCustomizingEngine extends Engine {

    String getUsage();

    IProcedure getProcedure(String application, String procedureName) throws ConditionInconsistentDBException;

    String getProcedureDescription(IProcedure procedure);

    IConditionType getConditionType(String application, String conditionTypeName) throws ConditionInconsistentDBException;

    String getConditionTypeDescription(String application, String conditionTypeName);

    IAccessSequence getAccessSequence(String application, String accessSequenceName) throws ConditionInconsistentDBException;

    String getAccessSequenceDescription(IAccessSequence accessSequence);

    /**
     * Unlike getProcedure, getConditionType and getAccessSequence, this lookup declares no
     * ConditionInconsistentDBException.
     */
    IConditionTable getConditionTableByName(String application, String conditionTableName);

    String getConditionTableDescription(IConditionTable conditionTable);

    IApplicationField getApplicationField(String application, String name);

    /**
     * Takes the usage as an argument instead of using the engine's own getUsage().
     */
    IUsageField[] getUsageFields(String usage);

    IApplication getApplication(String application);

    String getApplicationDescription(String application);

    IUsage getUsage(String usage);

    IConditionGroup[] getConditionGroups() throws ConditionInconsistentDBException;

    ITableField[] getRelevantAttributes(String groupName) throws ConditionInconsistentDBException;

    IUserExitFormulaContainer getUserExitFormulas(String application, String conditionTechniqueId) throws FormulaIsMissingException;

    IUserExitType[] getUserExitTypes();

    /**
     * This overload and the one below may both throw FormulaIsMissingException; this one also
     * takes an application.
     */
    IF4Help getF4HelpUserExits(String application, String userExitGroup) throws FormulaIsMissingException;

    IF4Help getF4HelpUserExits(String userExitGroup) throws FormulaIsMissingException;

}

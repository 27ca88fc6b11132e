/*
 * Declares what the condition finding engine of one usage offers: lookup of application fields and
 * procedures, the relevant attributes of a procedure, and factories for access timestamps and
 * attribute bindings. Each factory comes in two forms. One takes names or a timestamp string; the
 * other takes a resolved field or SAPTimestamp.
 */
package com.sap.spe.condmgnt.finding;

import com.sap.spe.base.cache.Engine;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.sxe.sys.SAPTimestamp;

/**
 * Finds the conditions of the procedures of one usage.
 */
public interface IConditionFindingEngine extends Engine {

    IApplicationField getApplicationField(String tableName, String fieldName);

    /**
     * Both relevant-attribute lookups and getProcedure declare ConditionInconsistentDBException,
     * so callers must handle inconsistent customizing data.
     */
    IRelevantAttributes getRelevantAttributes(String appl, String procName) throws ConditionInconsistentDBException;

    IRelevantAttributes getRelevantAttributes(IProcedure procedure) throws ConditionInconsistentDBException;

    IConditionAccessTimestamp createConditionAccessTimestamp(String timestampName, String timestamp);

    IConditionAccessTimestamp createConditionAccessTimestamp(String timestampName, SAPTimestamp timestamp);

    IProcedure getProcedure(String applicationName, String procedureName) throws ConditionInconsistentDBException;

    String getUsage();

    IAttributeBinding createAttributeBinding(String tableName, String attributeName, String[] boundValues);

    IAttributeBinding createAttributeBinding(IApplicationField applicationField, String[] boundValues);
}

package com.sap.spe.condmgnt.customizing.dao.legacy;

/**
 * Reads the condition tables, their fields and descriptions as the advanced data model does; both
 * keep them in the same tables.
 */
public class ConditionTableDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.ConditionTableDAOImpl {
}

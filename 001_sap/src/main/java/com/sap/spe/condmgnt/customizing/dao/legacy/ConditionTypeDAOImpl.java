package com.sap.spe.condmgnt.customizing.dao.legacy;

/**
 * Reads the condition types and their descriptions as the advanced data model does; both keep them
 * in the same tables.
 */
public class ConditionTypeDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.ConditionTypeDAOImpl {
}

package com.sap.spe.condmgnt.customizing.dao.legacy;

/**
 * Reads the condition groups as the advanced data model does; both keep them in the same tables.
 */
public class ConditionGroupDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.ConditionGroupDAOImpl {
}

package com.sap.spe.condmgnt.customizing.dao.legacy;

/**
 * Reads the contexts of the condition groups as the advanced data model does; both keep them in the
 * same tables.
 */
public class ConditionGroupContextDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.ConditionGroupContextDAOImpl {
}

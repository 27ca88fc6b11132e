package com.sap.spe.condmgnt.customizing.dao.legacy;

/**
 * Reads the condition maintenance groups as the advanced data model does; both keep them in the
 * same tables.
 */
public class ConditionMaintenanceGroupDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.ConditionMaintenanceGroupDAOImpl {
}

package com.sap.spe.condmgnt.customizing.dao.advanced.localdb;

/**
 * Specific DAO for the local database
 */
public class ConditionMaintenanceGroupDAOImpl
		extends
		com.sap.spe.condmgnt.customizing.dao.advanced.ConditionMaintenanceGroupDAOImpl
		{

}

package com.sap.spe.condmgnt.customizing.dao.advanced.localdb;

/**
 * Specific DAO implementation for the local database
 */
public class ConditionGroupContextDAOImpl extends
		com.sap.spe.condmgnt.customizing.dao.advanced.ConditionGroupContextDAOImpl
		{

}

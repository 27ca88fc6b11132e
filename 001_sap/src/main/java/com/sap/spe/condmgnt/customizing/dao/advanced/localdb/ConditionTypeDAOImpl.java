package com.sap.spe.condmgnt.customizing.dao.advanced.localdb;

/**
 * Specific DAO Implementation for the local database
 */
public class ConditionTypeDAOImpl extends
		com.sap.spe.condmgnt.customizing.dao.advanced.ConditionTypeDAOImpl
		{

}

package com.sap.spe.condmgnt.customizing.dao.advanced.localdb;

/**
 * Specific DAO implementation for the local database
 */
public class ApplicationDAOImpl extends
		com.sap.spe.condmgnt.customizing.dao.advanced.ApplicationDAOImpl
		{

}

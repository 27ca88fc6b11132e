/*
 * Local-database variant that inherits all exclusion group access from the advanced DAO.
 */
package com.sap.spe.pricing.customizing.dao.advanced.localdb;

public class ExclusionGroupDAOImpl
	extends com.sap.spe.pricing.customizing.dao.advanced.ExclusionGroupDAOImpl
{}

package com.sap.spe.condmgnt.masterdata.dao.advanced.localdb;

/**
 * Reads the condition records as the advanced data model does; both keep them in the same tables.
 */
public class ConditionRecordDAOImpl extends com.sap.spe.condmgnt.masterdata.dao.advanced.ConditionRecordDAOImpl {
}

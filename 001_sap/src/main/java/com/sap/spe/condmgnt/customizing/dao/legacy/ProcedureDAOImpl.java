package com.sap.spe.condmgnt.customizing.dao.legacy;

/**
 * Reads the procedures, their steps and descriptions as the advanced data model does; both keep
 * them in the same tables.
 */
public class ProcedureDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.ProcedureDAOImpl {
}

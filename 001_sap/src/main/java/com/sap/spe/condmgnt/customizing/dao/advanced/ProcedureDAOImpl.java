package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.condmgnt.customizing.dao.ProcedureDAO;

/**
 * TODO
 */
public class ProcedureDAOImpl implements ProcedureDAO {
}

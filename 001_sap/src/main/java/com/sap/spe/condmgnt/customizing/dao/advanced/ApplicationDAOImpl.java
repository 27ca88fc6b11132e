package com.sap.spe.condmgnt.customizing.dao.advanced;

import com.sap.spe.condmgnt.customizing.dao.ApplicationDAO;

/**
 * TODO
 */
public class ApplicationDAOImpl implements ApplicationDAO {
}

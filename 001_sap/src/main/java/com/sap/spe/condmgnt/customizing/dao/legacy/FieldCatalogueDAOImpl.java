package com.sap.spe.condmgnt.customizing.dao.legacy;

/**
 * Reads the field catalogue as the advanced data model does; both keep them in the same tables.
 */
public class FieldCatalogueDAOImpl extends com.sap.spe.condmgnt.customizing.dao.advanced.FieldCatalogueDAOImpl {
}

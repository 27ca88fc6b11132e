package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A relationship type between items (e.g. SALES_HARD) with the two characteristics of type ADT
 * that carry it: the one pointing from the item to its parts and the one pointing back.
 */
public interface IItemRelationshipTypeInfo extends Serializable {

	public String getReltionshipType();

	public String getFromADTCsticName();

	public String getToADTCsticName();

}

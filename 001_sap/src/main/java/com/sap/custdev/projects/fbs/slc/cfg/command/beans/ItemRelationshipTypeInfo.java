package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;

import java.io.Serializable;

/**
 * A relationship type between items with its two ADT characteristics. The constants hold the
 * default characteristics of the known types; customizing read from the backend overrides them.
 */
public class ItemRelationshipTypeInfo implements IItemRelationshipTypeInfo, Serializable {

	private static final long serialVersionUID = 1L;

	/** the default hard sales relation */
	public static final ItemRelationshipTypeInfo SALES_HARD = new ItemRelationshipTypeInfo("SALES_HARD",
			"HAS_PART_SD_HARD", "IS_PART_OF_SD_HARD");

	/** the default soft sales relation */
	public static final ItemRelationshipTypeInfo SALES_SOFT = new ItemRelationshipTypeInfo("SALES_SOFT",
			"HAS_PART_SD_SOFT", "IS_PART_OF_SD_SOFT");

	/** the default relation of the part of products */
	public static final ItemRelationshipTypeInfo part_PP = new ItemRelationshipTypeInfo("PP", "HAS_PART_PP",
			"IS_PART_OF_PP");

	private final String reltionshipType;

	private final String fromADTCsticName;

	private final String toADTCsticName;

	public ItemRelationshipTypeInfo(String reltionshipType, String fromADTCsticName, String toADTCsticName) {
		this.reltionshipType = reltionshipType;
		this.fromADTCsticName = fromADTCsticName;
		this.toADTCsticName = toADTCsticName;
	}

	@Override
	public String getReltionshipType() {
		return reltionshipType;
	}

	@Override
	public String getFromADTCsticName() {
		return fromADTCsticName;
	}

	@Override
	public String getToADTCsticName() {
		return toADTCsticName;
	}

	@Override
	public String toString() {
		return "ItemRelationshipTypeInfo [reltionshipType=" + reltionshipType + ", fromADTCsticName="
				+ fromADTCsticName + ", toADTCsticName=" + toADTCsticName + "]";
	}

}

package com.sap.spe.freegoods.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.IScaleDimension;
import com.sap.spe.condmgnt.masterdata.bo.Scale;

import java.util.Map;

/**
 * The scale of a free goods condition record: its levels are minimum quantities, its rates the
 * free goods rules.
 */
public class FreeGoodsScale extends Scale {

	private static final long serialVersionUID = 1L;

	public FreeGoodsScale(IScaleDimension[] scaleDimensions, Map scaleRates) {
		super(scaleDimensions, scaleRates);
	}
}

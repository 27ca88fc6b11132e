package com.sap.spe.freegoods.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.bo.ScaleLevel;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IPhysicalValue;

import java.util.Map;

/**
 * A level of a free goods scale: the minimum quantity from which it holds.
 */
public class FreeGoodsScaleLevel extends ScaleLevel {

	private static final long serialVersionUID = 1L;

	private IPhysicalValue quantity;
	private IPhysicalUnit unit;

	public FreeGoodsScaleLevel(String lineId, Map scaleValues, IPhysicalValue quantity, IPhysicalUnit unit) {
		super(lineId, scaleValues);
		this.quantity = quantity;
		this.unit = unit;
	}

	/**
	 * @return the minimum quantity of the level
	 */
	public IPhysicalValue getQuantity() {
		return quantity;
	}

	public IPhysicalUnit getUnit() {
		return unit;
	}
}

/*
 * Condition finding engine for one usage that, besides finding conditions, builds free goods items
 * from a procedure.
 */
package com.sap.spe.freegoods.transactiondata.impl;

import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.finding.impl.ConditionFindingEngine;
import com.sap.spe.freegoods.transactiondata.IFreeGoodsEngine;
import com.sap.spe.freegoods.transactiondata.IFreeGoodsItem;

/**
 * The condition finding engine of the free goods usage.
 */
public class FreeGoodsEngine extends ConditionFindingEngine implements IFreeGoodsEngine {

	public FreeGoodsEngine(String usage) {
		super(usage);
	}

	/**
	 * Each call creates a new item from the given procedure; nothing is cached.
	 */
	public IFreeGoodsItem createFreeGoodsItem(IProcedure procedure) {
		return new FreeGoodsItem(procedure);
	}
}

package com.sap.spe.freegoods.transactiondata;

import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.finding.IConditionFindingEngine;

/**
 * Finds the free goods of items.
 */
public interface IFreeGoodsEngine extends IConditionFindingEngine {

    /**
     * @return a new item whose free goods are found with the procedure
     */
    IFreeGoodsItem createFreeGoodsItem(IProcedure procedure);
}

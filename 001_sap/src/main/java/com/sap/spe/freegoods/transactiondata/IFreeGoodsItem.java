package com.sap.spe.freegoods.transactiondata;

import com.sap.spe.condmgnt.finding.IConditionFindingManager;
import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IQuantityValue;

/**
 * An item for which free goods are determined.
 */
public interface IFreeGoodsItem extends IConditionFindingManager {

    IConversionProduct getProduct();

    IQuantityValue getSalesQuantity();

    void setSalesQuantity(IQuantityValue salesQuantity);

    /**
     * Finds the free goods conditions of the item and calculates their free quantities.
     */
    IFreeGoodsCondition[] determineFreeGoods();

    IFreeGoodsCondition[] getFreeGoodsConditions();
}

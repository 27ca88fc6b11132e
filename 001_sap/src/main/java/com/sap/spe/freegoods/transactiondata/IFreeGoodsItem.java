package com.sap.spe.freegoods.transactiondata;

import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IQuantityValue;

/**
 * An item for which free goods are determined.
 */
public interface IFreeGoodsItem {

    IConversionProduct getProduct();

    IQuantityValue getSalesQuantity();

    void setSalesQuantity(IQuantityValue salesQuantity);

    IFreeGoodsCondition[] determineFreeGoods();
}

package com.sap.spe.freegoods.masterdata;

import com.sap.spe.conversion.IPhysicalValue;

/**
 * A rate of a free goods scale: the free goods quantity for a minimum quantity.
 */
public interface IFreeGoodsScaleRate {

    IPhysicalValue getAdditionalQuantity();

    int getCalculationType();

    IPhysicalValue getFreeGoodsQuantity();
}

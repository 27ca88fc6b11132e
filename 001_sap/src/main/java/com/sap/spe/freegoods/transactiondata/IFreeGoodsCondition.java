package com.sap.spe.freegoods.transactiondata;

import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.conversion.IPhysicalValue;
import com.sap.spe.freegoods.masterdata.IFreeGoodsConditionRecord;

/**
 * A free goods condition found for an item, with the free quantity calculated from its record.
 */
public interface IFreeGoodsCondition extends ICondition {

    IFreeGoodsConditionRecord getFreeGoodsConditionRecord();

    /**
     * @return the product given free, as the rate of the record names it
     */
    String getAdditionalProduct();

    /**
     * @return the free quantity for the item's quantity
     */
    IPhysicalValue getCalculatedFreeQuantity();

    /**
     * @return the quantity from which the level of the scale holds
     */
    IPhysicalValue getMinimumFreeGoodsQuantity();

    /**
     * @return the quantity that the additional quantity is given for
     */
    IPhysicalValue getFreeGoodsQuantity();

    /**
     * @return the quantity given free for the free goods quantity
     */
    IPhysicalValue getAdditionalQuantity();

    char getExclusiveInclusiveIndicator();

    int getCalculationType();

    /**
     * @return the text of the error of the calculation, empty if there was none
     */
    String getErrorMessage();

    /**
     * @return why the free quantity is zero, blank if it is not
     */
    char getReasonForZeroQuantity();
}

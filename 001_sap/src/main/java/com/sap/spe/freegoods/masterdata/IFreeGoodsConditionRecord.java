package com.sap.spe.freegoods.masterdata;

/**
 * TODO
 */
public interface IFreeGoodsConditionRecord {
}

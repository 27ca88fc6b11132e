package com.sap.spe.freegoods.transactiondata;

/**
 * TODO
 */
public interface IFreeGoodsEngine {
}

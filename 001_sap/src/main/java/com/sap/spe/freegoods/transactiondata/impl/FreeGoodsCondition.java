package com.sap.spe.freegoods.transactiondata.impl;

/**
 * TODO
 */
public class FreeGoodsCondition {
}

package com.sap.spe.freegoods.masterdata.impl;

/**
 * TODO
 */
public class FreeGoodsScale {
}

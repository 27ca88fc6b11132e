package com.sap.spe.rebate.transactiondata.impl;

/**
 * TODO
 */
public class RebateDocument {
}

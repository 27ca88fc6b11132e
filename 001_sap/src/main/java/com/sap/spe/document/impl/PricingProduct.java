package com.sap.spe.document.impl;

/**
 * TODO
 */
public class PricingProduct {
}

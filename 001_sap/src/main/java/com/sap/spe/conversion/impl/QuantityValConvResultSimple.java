package com.sap.spe.conversion.impl;

/**
 * TODO
 */
public class QuantityValConvResultSimple {
}

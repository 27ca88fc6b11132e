package com.sap.spe.document.rfc;

/**
 * TODO
 */
public class CalculateTimePeriods {
}

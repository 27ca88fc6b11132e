package com.sap.spe.condmgnt.finding.exc;

/**
 * TODO
 */
public class InvalidSupplementaryCondition {
}

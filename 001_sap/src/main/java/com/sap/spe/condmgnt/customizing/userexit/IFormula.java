package com.sap.spe.condmgnt.customizing.userexit;

/**
 * Marks the implementations of the user exit formulas; each type of user exit has its own
 * interface extending this one.
 */
public interface IFormula {
}

package com.sap.spe.text;

/**
 * TODO
 */
public interface IDataElement {
}

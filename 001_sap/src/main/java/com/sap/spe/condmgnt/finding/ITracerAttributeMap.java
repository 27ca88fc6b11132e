package com.sap.spe.condmgnt.finding;

/**
 * TODO
 */
public interface ITracerAttributeMap {
}

package com.sap.spe.condmgnt.finding.bo;

/**
 * TODO
 */
public class TracerAttributeMap {
}

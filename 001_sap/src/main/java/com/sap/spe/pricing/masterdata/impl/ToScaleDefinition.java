package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.bo.ScaleDefinition;

/**
 * Scale definition of a to-scale: a level applies up to its value.
 */
public class ToScaleDefinition extends ScaleDefinition {
    // SKELETON
}

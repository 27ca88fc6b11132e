package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.bo.ScaleDefinition;

/**
 * Scale definition of a from-scale: a level applies from its value on.
 */
public class FromScaleDefinition extends ScaleDefinition {
    // SKELETON
}

package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.bo.ScaleDefinition;

/**
 * Scale definition of an interval to-scale: each interval is priced with its own level.
 */
public class ToIntervalScaleDefinition extends ScaleDefinition {
    // SKELETON
}

package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.bo.ScaleLevel;
import com.sap.spe.pricing.masterdata.IPricingScaleLevel;
import java.io.Serializable;

/**
 * One level of a pricing scale.
 */
public class PricingScaleLevel extends ScaleLevel implements IPricingScaleLevel, Serializable {
    // SKELETON
}

package com.sap.spe.pricing.masterdata;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;

/**
 * One level of a pricing scale.
 */
public interface IPricingScaleLevel extends IScaleLevel {
}

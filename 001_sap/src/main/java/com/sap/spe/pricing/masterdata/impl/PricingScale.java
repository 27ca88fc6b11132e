package com.sap.spe.pricing.masterdata.impl;

import com.sap.spe.condmgnt.masterdata.bo.Scale;
import com.sap.spe.pricing.masterdata.IPricingScale;
import java.io.Serializable;

/**
 * The scale of a pricing condition record.
 */
public class PricingScale extends Scale implements IPricingScale, Serializable {
    // SKELETON
}

package com.sap.spe.condmgnt;

import com.sap.custdev.projects.fbs.slc.logging.LocalizableCategory;

/**
 * Provides Configuration constants
 * 
 */
public class Configuration
{
    /**
     * Logging category for the conditions package; ResourceAccessor logs resource errors through
     * it.
     */
    public static final LocalizableCategory CATEGORY = LocalizableCategory.getCategory("/Applications", "/AP/PRC/Conditions");

    /**
     * Message class used for the trace
     */
    public static final String MESSAGE_CLASS = "com.sap.spe.condmgnt.PricingTrace";
}

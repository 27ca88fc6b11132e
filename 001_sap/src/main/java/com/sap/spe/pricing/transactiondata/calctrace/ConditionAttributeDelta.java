package com.sap.spe.pricing.transactiondata.calctrace;

import java.io.Serializable;

/**
 * One attribute of a pricing condition that a formula changed, with its value before and after.
 */
public class ConditionAttributeDelta implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Name of the attribute, e.g. ConditionRate. */
    public String identifier;

    /** Technical name of the attribute, e.g. KBETR. */
    public String technicalName;

    public Object attributeBefore;

    public Object attributeAfter;
}

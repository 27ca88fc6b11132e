package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;

/**
 * Transfer object of a copy type.
 */
public class CopyTypeTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    /** How the absolute item conditions are copied. */
    public char copyAbsoluteItemConditions;

    /** Number of the pricing copy formula, 0 if there is none. */
    public int formulaNumber;
}

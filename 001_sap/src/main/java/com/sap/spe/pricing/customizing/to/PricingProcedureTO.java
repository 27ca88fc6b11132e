package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Transfer object of a pricing procedure.
 */
public class PricingProcedureTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String application;

    public String usage;

    public String name;

    /** The steps (PricingStepTO), in step order. */
    public List steps;

    /** Messages (String) of the errors found while building the procedure. */
    public Vector errorMessage = new Vector();
}

package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;

/**
 * Transfer object of one condition type of a fixation group.
 */
public class FixationGroupEntryTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String conditionTypeName;

    public char fixationTypeForRate;
}

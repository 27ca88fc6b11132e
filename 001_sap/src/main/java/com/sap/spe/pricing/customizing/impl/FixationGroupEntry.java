/*
 * Wraps one fixation group entry transfer object and answers its condition type name and rate
 * fixation type straight from that object.
 */
package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.pricing.customizing.IFixationGroupEntry;
import com.sap.spe.pricing.customizing.to.FixationGroupEntryTO;

import java.io.Serializable;

/**
 * One condition type of a fixation group.
 */
public class FixationGroupEntry implements IFixationGroupEntry, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held by reference, so later changes to the public fields of the transfer object show through
     * the getters.
     */
    private final FixationGroupEntryTO entryTO;

    /**
     * @param entryTO the data of the entry
     */
    public FixationGroupEntry(FixationGroupEntryTO entryTO) {
        this.entryTO = entryTO;
    }

    public String getConditionTypeName() {
        return entryTO.conditionTypeName;
    }

    public char getFixationTypeForRate() {
        return entryTO.fixationTypeForRate;
    }
}

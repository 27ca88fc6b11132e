/*
 * Holds a fixation group built from its transfer object, with one FixationGroupEntry per condition
 * type name kept in a map, so getEntry finds the entry of a condition type with a single hash
 * lookup.
 */
package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.pricing.customizing.IFixationGroup;
import com.sap.spe.pricing.customizing.IFixationGroupEntry;
import com.sap.spe.pricing.customizing.to.FixationGroupEntryTO;
import com.sap.spe.pricing.customizing.to.FixationGroupTO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A fixation group with its entries by condition type name.
 */
public class FixationGroup implements IFixationGroup, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final Map entries;

    /**
     * @param fixationGroupTO the data of the group
     */
    public FixationGroup(FixationGroupTO fixationGroupTO) {
        this.name = fixationGroupTO.name;
        // Sized to the number of entries read. If two entries share a condition type name, the
        // later one in the list replaces the earlier, so the group keeps one entry per name.
        this.entries = new HashMap(fixationGroupTO.entries.size());
        for (Iterator iter = fixationGroupTO.entries.iterator(); iter.hasNext();) {
            FixationGroupEntryTO entryTO = (FixationGroupEntryTO) iter.next();
            entries.put(entryTO.conditionTypeName, new FixationGroupEntry(entryTO));
        }
    }

    public String getName() {
        return name;
    }

    public IFixationGroupEntry getEntry(String conditionTypeName) {
        // Returns null when the group has no entry for that condition type name.
        return (IFixationGroupEntry) entries.get(conditionTypeName);
    }
}

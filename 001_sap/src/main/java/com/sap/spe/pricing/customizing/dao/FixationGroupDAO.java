package com.sap.spe.pricing.customizing.dao;

import com.sap.spe.pricing.customizing.to.FixationGroupTO;

/**
 * Reads the fixation groups.
 */
public interface FixationGroupDAO {

    /**
     * @return the fixation group with its entries, or null if the group has no entries
     */
    FixationGroupTO getFixationGroup(String application, String name);
}

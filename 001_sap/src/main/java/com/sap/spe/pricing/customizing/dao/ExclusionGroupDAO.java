package com.sap.spe.pricing.customizing.dao;

import com.sap.spe.pricing.customizing.to.ExclusionGroupTO;

/**
 * Reads the exclusion groups.
 */
public interface ExclusionGroupDAO {

    /**
     * Returns the exclusion group with its condition type names, or null if there is no such group.
     */
    ExclusionGroupTO getExclusionGroup(String application, String name);
}

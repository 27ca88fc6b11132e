/*
 * Declares the read of the condition maintenance group records that ConditionMaintenanceGroup
 * wraps.
 */
package com.sap.spe.condmgnt.customizing.dao;

import com.sap.spe.condmgnt.customizing.to.ConditionMaintenanceGroupTO;

/**
 * Reads the condition maintenance groups.
 */
public interface ConditionMaintenanceGroupDAO {

    ConditionMaintenanceGroupTO[] getConditionMaintenanceGroups();
}

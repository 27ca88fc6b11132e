package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * A condition maintenance group of a context.
 */
public interface IConditionMaintenanceGroup extends Serializable {

    String getName();

    String getApplication();

    String getUsage();

    String getContextName();

    boolean isDefault();
}

package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * A task of a usage.
 */
public interface ITask extends Serializable {

    String getName();

    String getUsage();
}

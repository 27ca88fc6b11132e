package com.sap.spe.conversion;

import java.io.Serializable;

/**
 * A physical dimension, such as mass, with its SI unit.
 */
public interface IDimension extends Serializable {

    String getName();

    /**
     * @return the name of the SI unit of the dimension
     */
    String getSIUnit();
}

package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;

/**
 * A field that a usage adds to the condition records, such as the fields of the scales.
 */
public interface IUsageField extends Serializable {

    String getName();

    String getUsage();

    /**
     * @return whether the field is read from the supplementary table
     */
    boolean isFieldInSupplementaryTable();

    boolean isUsedInScale();

    boolean isUsedInRateTable();

    /**
     * @return whether the field is stored in the database
     */
    boolean isFieldInDatabase();
}

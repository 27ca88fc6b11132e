package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IUsageField;
import com.sap.spe.condmgnt.customizing.to.UsageFieldTO;

import java.io.Serializable;

/**
 * A field of a usage, as the field catalogue gives it.
 */
public class UsageField implements IUsageField, Serializable {

    /** Occurrence of the fields that are computed and not stored. */
    public static final char NOT_IN_DATABASE = 'N';

    private UsageFieldTO fieldTO;

    public UsageField(UsageFieldTO fieldTO) {
        this.fieldTO = fieldTO;
    }

    public String getName() {
        return fieldTO.name;
    }

    public String getUsage() {
        return fieldTO.usage;
    }

    public boolean isFieldInSupplementaryTable() {
        return fieldTO.supplementaryField;
    }

    public boolean isUsedInScale() {
        return fieldTO.usedInScale;
    }

    public boolean isUsedInRateTable() {
        return fieldTO.usedInRate;
    }

    public boolean isFieldInDatabase() {
        return fieldTO.fieldOccurence != NOT_IN_DATABASE;
    }

    @Override
    public String toString() {
        return getName();
    }
}

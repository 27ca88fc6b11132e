package com.sap.spe.condmgnt.customizing.to;

/**
 * A field of a usage.
 */
public class UsageFieldTO extends FieldTO {
    public String       usage;
    public boolean      supplementaryField;
}

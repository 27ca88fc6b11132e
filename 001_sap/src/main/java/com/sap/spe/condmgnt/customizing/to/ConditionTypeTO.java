/*
 * Carries a condition type with its application, usage, access sequence, access timestamp and
 * referenced condition type, all held as strings.
 */
package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;

/**
 * A condition type.
 */
public class ConditionTypeTO implements Serializable {
    public String       name;
    public String       application;
    public String       usage;
    public String       accessSequence;
    public String       accessTimestamp;
    public String       referenceConditionType;
}

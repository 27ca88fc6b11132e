/*
 * Carries the catalogue data of an application field, adding its application, type and two flags.
 */
package com.sap.spe.condmgnt.customizing.to;

/**
 * A field of an application.
 */
public class ApplicationFieldTO extends FieldTO {
    public String       application;
    public char         type;
    public boolean      isAccessTimestamp;
    public boolean      isMultiValued;
}

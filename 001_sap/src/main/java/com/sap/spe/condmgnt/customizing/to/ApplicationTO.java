/*
 * Carries an application's name with its header and item fields, each held as a single string.
 */
package com.sap.spe.condmgnt.customizing.to;

import java.io.Serializable;

/**
 * An application.
 */
public class ApplicationTO implements Serializable {
    public String       name;
    public String       headerFields;
    public String       itemFields;
}

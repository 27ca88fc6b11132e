package com.sap.spe.condmgnt.masterdata;

import java.io.Serializable;

import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.ITableField;

/**
 * The values of a field of a condition table for one access: read from a document attribute or
 * given directly.
 */
public interface ITableAttributeBinding extends Serializable {

    ITableField getTableAttributeClass();

    String getValue();

    boolean isKeyFieldNotUsed();

    void setKeyFieldNotUsed(boolean b);

    String getName();

    String[] getValues();

    boolean isHeaderAttributeBinding();

    boolean isMultipleAttributeValue();

    boolean isDirectValueAssigned();

    void setDirectValueUsageIndicator(boolean directValueIndicator);

    IApplicationField getDocumentAttributeClass();
}

package com.sap.spe.condmgnt.masterdata.bo;

import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;

import java.io.Serializable;

/**
 * Values of a field of a condition table that are not read from a document attribute: a fixed
 * value of the access, or the initial value of a key field the access does not use.
 */
public class TableAttributeBinding implements ITableAttributeBinding, Serializable {

    private static final long serialVersionUID = 1L;

    private ITableField tableAttributeClass;
    private String[] values;
    private boolean directValueAssigned;
    private boolean keyFieldNotUsed;

    public TableAttributeBinding(ITableField tableAttributeClass, String[] values) {
        this.tableAttributeClass = tableAttributeClass;
        this.values = values;
    }

    public ITableField getTableAttributeClass() {
        return tableAttributeClass;
    }

    public String getName() {
        return tableAttributeClass.getName();
    }

    public String getValue() {
        return values.length > 0 ? values[0] : "";
    }

    public String[] getValues() {
        return values;
    }

    public boolean isMultipleAttributeValue() {
        return values.length > 1;
    }

    public boolean isHeaderAttributeBinding() {
        IApplicationField field = tableAttributeClass.getApplicationField();
        return field != null && field.isHeaderField();
    }

    public boolean isDirectValueAssigned() {
        return directValueAssigned;
    }

    public void setDirectValueUsageIndicator(boolean directValueIndicator) {
        this.directValueAssigned = directValueIndicator;
    }

    public boolean isKeyFieldNotUsed() {
        return keyFieldNotUsed;
    }

    public void setKeyFieldNotUsed(boolean keyFieldNotUsed) {
        this.keyFieldNotUsed = keyFieldNotUsed;
    }

    /**
     * @return null: the values are not read from a document attribute
     */
    public IApplicationField getDocumentAttributeClass() {
        return null;
    }
}

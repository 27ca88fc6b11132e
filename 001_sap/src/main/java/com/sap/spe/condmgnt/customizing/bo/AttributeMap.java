package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.IAttributeMap;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.condmgnt.customizing.to.AttributeMapTO;

import java.io.Serializable;

/**
 * The AttributeMap entry connects an application field to a condition table
 * field. Instead of an application field a fixed value can be used. The
 * entry is always assigned to an <code>Access</code>.
 * <p>
 * This class hides the real implementation class, that's why the public known
 * interface <code>IAttributeMap</code> contains the current existing accessor
 * methods.
 * </p>
 */
public class AttributeMap implements IAttributeMap, Serializable {

    private AttributeMapTO attributeMapTO;
    /**
     * Null until the owning Access constructor calls setAccess.
     */
    private IAccess access;
    private ITableField tableAttributeClass;
    private IApplicationField documentAttributeClass;

    public AttributeMap(AttributeMapTO attributeMapTO, ITableField tableAttributeClass, IApplicationField documentAttributeClass) {
        this.attributeMapTO = attributeMapTO;
        this.tableAttributeClass = tableAttributeClass;
        this.documentAttributeClass = documentAttributeClass;
    }

    public IAccess getAccess() {
        return access;
    }

    public int getFieldCounter() {
        return attributeMapTO.counter;
    }

    public IApplicationField getDocumentField() {
        return documentAttributeClass;
    }

    public ITableField getTableField() {
        return tableAttributeClass;
    }

    public String getDirectValue() {
        return attributeMapTO.directValue;
    }

    /**
     * Package-private. It is called by Access while it builds its lookup map.
     */
    void setAccess(IAccess access) {
        this.access = access;
    }

    public char getAccessFieldType() {
        return attributeMapTO.accessFieldType;
    }

    public int getEvaluationPriority() {
        return attributeMapTO.evaluationPriority;
    }

    public boolean isInitialValueAllowed() {
        return attributeMapTO.initialValueAllowed;
    }

    public String toString() {
        // Without a document field, the fixed direct value is shown instead. For example, field F
        // mapped to the value X prints "F = X".
        String compareValue = (null == documentAttributeClass) ? this.getDirectValue() : documentAttributeClass.getName();
        return tableAttributeClass.getName() + " = " + compareValue;
    }

}

package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.customizing.ITableField;
import com.sap.spe.text.TextEngineFactory;

import java.io.Serializable;

/**
 * Wraps an application field as a field of a condition table and records whether it belongs to the
 * variable key or the variable data.
 */
public class TableField implements ITableField, Serializable {
	private IApplicationField field;
	/*
	 * true - part of variable key false - part variable data
	 */
	private boolean varKeyField;

	private boolean isGuid;

	private static final String SYSUUID = "SYSUUID";

	public TableField(String conditionTableFullName, IApplicationField theField, boolean partOfvarKey) {
		this.field = theField;
		this.varKeyField = partOfvarKey;
		this.isGuid = false;
		// The GUID flag comes from the text engine's definition of this field. Only the domain
		// SYSUUID sets it, and a field the text engine does not know stays non-GUID.
		com.sap.spe.text.ITableField tableField = TextEngineFactory.getFactory().getTextEngine()
				.getTableField(conditionTableFullName, theField.getName());
		if (tableField != null) {
			if (tableField.getDomainName().equals(TableField.SYSUUID)) {
				this.isGuid = true;
			}
		}
	}

	@Override
	public String getName() {
		return field.getName();

	}

	@Override
	public boolean isGuid() {
		return this.isGuid;
	}

	@Override
	public String getDescription() {
		// Uses text length 3 as the default length.
		return getDescription((byte) 3);

	}

	@Override
	public String getDescription(byte textLength) {
		String description = null;

		if (field.getDataElement() != null) {
			description = field.getDataElement().getDescriptionText(textLength);
		}

		// Falls back to the field name when there is no data element or it has no text of this
		// length.
		return description != null ? description : getName();
	}

	/**
	 * equals Try to find out whether the given object is the same as the actual
	 * object. Returns true if both objects are identical. The identity is
	 * checked by the name of this object and the given object.
	 *
	 * @param object
	 *            object whose identity should be checked
	 *
	 * @return boolean true if both objects are identical, else false
	 */
	@Override
	public boolean equals(Object object) {

		if (this == object) {
			return true;
		}
		// Check if Object is instance of TableField by comparing the class
		if (object == null || object.getClass() != this.getClass()) {
			return false;
		}

		// Identity rests on the name alone. Two fields with the same name are equal even if one is
		// a key field and the other a data field, and hashCode uses the same name to stay
		// consistent.
		ITableField tableAttrClass = (ITableField) object;
		if (tableAttrClass != null && this.getName().equals(tableAttrClass.getName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * hashCode Returns the hashcode of this object by the getName() is
	 * delegated.
	 *
	 * @return int hashcode of this object
	 */
	@Override
	public int hashCode() {
		final String name = this.getName();
		int hash = 7;
		// A null name hashes to 31 * 7 = 217.
		hash = 31 * hash + (null == name ? 0 : name.hashCode());
		return hash;
	}

	@Override
	public IApplicationField getApplicationField() {
		return this.field;
	}

	@Override
	public boolean isPartOfVariableKey() {
		return this.varKeyField;
	}

	@Override
	public boolean isPartOfVariableData() {
		return !this.varKeyField;
	}

	@Override
	public String toString() {
		return getDescription();
	}

}

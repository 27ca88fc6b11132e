/*
 * Records one condition table field for the trace of an access: the field name, the application
 * field its value came from, the value, and whether it was a fixed value. Both description getters
 * read the data element text of the application field through getDescription. So the table-field
 * description also comes from the application field. For a fixed value, the document-side name and
 * description are null, while the table-side description is still given.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.customizing.IApplicationField;
import com.sap.spe.condmgnt.finding.ITracerAttributeMap;
import com.sap.spe.text.IDataElement;

/**
 * One field of a condition table in the trace of an access, with the value it was accessed with.
 */
public class TracerAttributeMap implements ITracerAttributeMap {

	private static final long serialVersionUID = 1L;

	private final int counter;
	private final String tableFieldName;
	private final IApplicationField applicationField;
	private final String value;
	private final boolean isConstant;
	/**
	 * The only mutable field; setTracerAccess links it back to the owning access after
	 * construction.
	 */
	private TracerAccess tracerAccess;

	public TracerAttributeMap(int counter, String tableFieldName, IApplicationField applicationField, String value,
			boolean isConstant) {
		this.counter = counter;
		this.tableFieldName = tableFieldName;
		this.applicationField = applicationField;
		this.value = value;
		this.isConstant = isConstant;
	}

	public void setTracerAccess(TracerAccess tracerAccess) {
		this.tracerAccess = tracerAccess;
	}

	public TracerAccess getTracerAccess() {
		return tracerAccess;
	}

	public int getCounter() {
		return counter;
	}

	public String getTableAttributeClassName() {
		return tableFieldName;
	}

	public String getTableAttributeClassDescription(byte textLength) {
		return getDescription(textLength);
	}

	public String getDocumentAttributeClassName() {
		// Null for a fixed value or when no application field was given; otherwise the name of the
		// application field.
		return isConstant || applicationField == null ? null : applicationField.getName();
	}

	public String getDocumentAttributeClassDescription(byte textLength) {
		return isConstant ? null : getDescription(textLength);
	}

	private String getDescription(byte textLength) {
		if (applicationField == null) {
			return null;
		}
		IDataElement dataElement = applicationField.getDataElement();
		return dataElement == null ? null : dataElement.getDescriptionText(textLength);
	}

	public String getDocumentAttributeClassValue() {
		return value;
	}

	public boolean AttributeClassIsConstant() {
		return isConstant;
	}
}

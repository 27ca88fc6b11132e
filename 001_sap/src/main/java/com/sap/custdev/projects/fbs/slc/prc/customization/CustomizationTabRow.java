/*
 * Holds one customization row as immutable values, all set in a single constructor and never
 * validated. Each row ties one parameter of an API method, for a client and pricing type, to a
 * condition table and pricing field. It also records the parameter's type, default and position,
 * and flags for mandatory, table, input, output and selection use. Rows are sorted by their
 * position through OrderComparator.
 */
package com.sap.custdev.projects.fbs.slc.prc.customization;

import java.io.Serializable;

/**
 * One row of the customization of the pricing condition cache: a parameter of an API method for
 * a client and pricing type, with the condition table and field it stands for.
 */
public class CustomizationTabRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String client;
	private final String pricingType;
	private final String strAPIName;
	private final String strTableName;
	private final String strPricingField;
	private final String strAPIParameter;
	private final String strParameterDesc;
	private final String strDataType;
	private final String strDefaultValue;
	/**
	 * OrderComparator sorts on this value; the constructor does not check that it is positive or
	 * unique within a method.
	 */
	private final int strParameterOrder;
	private final boolean mandatoryFlag;
	private final boolean tableField;
	private final boolean inputField;
	private final boolean outputField;
	private final boolean selectionField;

	/**
	 * All fields are passed by position, and many neighbouring arguments share the type String or
	 * boolean, so a swapped pair still compiles; keep every call site in exactly this order.
	 */
	public CustomizationTabRow(String client, String pricingType, String strAPIName, String strTableName,
			String strPricingField, String strAPIParameter, String strParameterDesc, String strDataType,
			String strDefaultValue, int strParameterOrder, boolean mandatoryFlag, boolean tableField,
			boolean inputField, boolean outputField, boolean selectionField) {
		this.client = client;
		this.pricingType = pricingType;
		this.strAPIName = strAPIName;
		this.strTableName = strTableName;
		this.strPricingField = strPricingField;
		this.strAPIParameter = strAPIParameter;
		this.strParameterDesc = strParameterDesc;
		this.strDataType = strDataType;
		this.strDefaultValue = strDefaultValue;
		this.strParameterOrder = strParameterOrder;
		this.mandatoryFlag = mandatoryFlag;
		this.tableField = tableField;
		this.inputField = inputField;
		this.outputField = outputField;
		this.selectionField = selectionField;
	}

	public String getClient() {
		return client;
	}

	public String getPricingType() {
		return pricingType;
	}

	public String getStrAPIName() {
		return strAPIName;
	}

	public String getStrTableName() {
		return strTableName;
	}

	public String getStrPricingField() {
		return strPricingField;
	}

	public String getStrParameterDesc() {
		return strParameterDesc;
	}

	/**
	 * The one-based position of the parameter among the parameters of the method.
	 */
	public int getStrParameterOrder() {
		return strParameterOrder;
	}

	public boolean isMandatoryFlag() {
		return mandatoryFlag;
	}

	public boolean isInputField() {
		return inputField;
	}

	public boolean isOutputField() {
		return outputField;
	}

	public String toString() {
		// Lists the fields in constructor order and labels the booleans by name, so a logged row
		// can be matched against the call that built it.
		return client + ", " + pricingType + ", " + strAPIName + ", " + strTableName + ", " + strPricingField
				+ ", " + strAPIParameter + ", " + strParameterDesc + ", " + strDataType + ", " + strDefaultValue
				+ ", " + strParameterOrder + ", mandatory=" + mandatoryFlag + ", table=" + tableField
				+ ", input=" + inputField + ", output=" + outputField + ", selection=" + selectionField;
	}
}

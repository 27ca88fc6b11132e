/*
 * Holds one characteristic value in a bean that implements ICsticValueData and Serializable. It
 * keeps the value's names, author and format marker, its state flags and condition, its prices
 * both as strings and as IPriceData, and its text descriptions and mime objects. Setters store
 * what they get, getters return it, and toString renders all fields, printing the two arrays
 * element by element.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IMimeObjects;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPriceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITextDescription;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A value of a characteristic.
 */
public class CsticValueData implements ICsticValueData, Serializable {

	private static final long serialVersionUID = 1L;

	private String valueName;
	private String valueLname;
	private String valueAuthor;
	/** "T" if the value name is given in the language dependent format, "F" or empty if not */
	private String formatValue;
	/**
	 * Assigned, domain-value and default start as FALSE, so their getters never return null, even
	 * on a fresh bean; their primitive setters keep it that way.
	 */
	private Boolean valueAssigned = Boolean.FALSE;
	private Boolean valueIsDomainValue = Boolean.FALSE;
	private Boolean valueDefault = Boolean.FALSE;
	/**
	 * Unlike the three flags above, this has no initializer, so it is null until
	 * setValueSelectable runs; unbox it only after a null check.
	 */
	private Boolean valueSelectable;
	private String valueCondition;
	/**
	 * Both price strings are stored with no parsing or format check; the IPriceData forms are kept
	 * separately below.
	 */
	private String valueLprice;
	private String valuePrice;
	/**
	 * Delta and detailed prices are independent fields; setting one leaves the other untouched.
	 */
	private IPriceData deltaPrice;
	private IPriceData detailedPrice;
	/**
	 * The arrays are stored and returned as the same reference, so a caller who changes an element
	 * after setCsticTextDescription or setCsticMimes changes this bean too.
	 */
	private ITextDescription[] csticTextDescription;
	private IMimeObjects[] csticMimes;

	@Override
	public String getValueName() {
		return valueName;
	}

	@Override
	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	@Override
	public String getValueLname() {
		return valueLname;
	}

	@Override
	public void setValueLname(String valueLname) {
		this.valueLname = valueLname;
	}

	@Override
	public String getValueAuthor() {
		return valueAuthor;
	}

	@Override
	public void setValueAuthor(String valueAuthor) {
		this.valueAuthor = valueAuthor;
	}

	@Override
	public String getFormatValue() {
		return formatValue;
	}

	/**
	 * Accepts any string, including null; no check limits it to the markers named on the field.
	 */
	@Override
	public void setFormatValue(String formatValue) {
		this.formatValue = formatValue;
	}

	@Override
	public Boolean getValueAssigned() {
		return valueAssigned;
	}

	@Override
	public void setValueAssigned(boolean valueAssigned) {
		this.valueAssigned = Boolean.valueOf(valueAssigned);
	}

	@Override
	public Boolean getValueIsDomainValue() {
		return valueIsDomainValue;
	}

	@Override
	public void setValueIsDomainValue(boolean valueIsDomainValue) {
		this.valueIsDomainValue = Boolean.valueOf(valueIsDomainValue);
	}

	@Override
	public Boolean getValueDefault() {
		return valueDefault;
	}

	@Override
	public void setValueDefault(boolean valueDefault) {
		this.valueDefault = Boolean.valueOf(valueDefault);
	}

	@Override
	public Boolean getValueSelectable() {
		return valueSelectable;
	}

	@Override
	public void setValueSelectable(boolean valueSelectable) {
		this.valueSelectable = Boolean.valueOf(valueSelectable);
	}

	@Override
	public String getValueCondition() {
		return valueCondition;
	}

	@Override
	public void setValueCondition(String valueCondition) {
		this.valueCondition = valueCondition;
	}

	@Override
	public String getValueLprice() {
		return valueLprice;
	}

	@Override
	public void setValueLprice(String valueLprice) {
		this.valueLprice = valueLprice;
	}

	@Override
	public String getValuePrice() {
		return valuePrice;
	}

	@Override
	public void setValuePrice(String valuePrice) {
		this.valuePrice = valuePrice;
	}

	@Override
	public IPriceData getDeltaPrice() {
		return deltaPrice;
	}

	@Override
	public void setDeltaPrice(IPriceData deltaPrice) {
		this.deltaPrice = deltaPrice;
	}

	@Override
	public IPriceData getDetailedPrice() {
		return detailedPrice;
	}

	@Override
	public void setDetailedPrice(IPriceData detailedPrice) {
		this.detailedPrice = detailedPrice;
	}

	@Override
	public ITextDescription[] getCsticTextDescription() {
		return csticTextDescription;
	}

	@Override
	public void setCsticTextDescription(ITextDescription[] csticTextDescription) {
		this.csticTextDescription = csticTextDescription;
	}

	@Override
	public IMimeObjects[] getCsticMimes() {
		return csticMimes;
	}

	@Override
	public void setCsticMimes(IMimeObjects[] csticMimes) {
		this.csticMimes = csticMimes;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each element through that element's own toString, and prints null
		// for an unset array instead of throwing. The two price objects print through their own
		// toString.
		return "CsticValueData [valueName=" + valueName + ", valueLname=" + valueLname + ", valueAuthor=" + valueAuthor + ", formatValue=" + formatValue + ", valueAssigned=" + valueAssigned + ", valueIsDomainValue=" + valueIsDomainValue + ", valueDefault=" + valueDefault + ", valueSelectable=" + valueSelectable + ", valueCondition=" + valueCondition + ", valueLprice=" + valueLprice + ", valuePrice=" + valuePrice + ", deltaPrice=" + deltaPrice + ", detailedPrice=" + detailedPrice + ", csticTextDescription=" + Arrays.toString(csticTextDescription) + ", csticMimes=" + Arrays.toString(csticMimes) + "]";
	}

}

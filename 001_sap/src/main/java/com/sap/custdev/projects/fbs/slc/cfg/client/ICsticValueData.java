/*
 * Describes one value of a characteristic: its names, author and formatted value, and flags for
 * assigned, domain value, default and selectable. It also holds condition and price strings, two
 * IPriceData objects, descriptions and mimes.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A value of a characteristic.
 */
public interface ICsticValueData extends Serializable {

	public String getValueName();

	public void setValueName(String valueName);

	public String getValueLname();

	public void setValueLname(String valueLname);

	public String getValueAuthor();

	public void setValueAuthor(String valueAuthor);

	public String getFormatValue();

	public void setFormatValue(String formatValue);

	public Boolean getValueAssigned();

	public void setValueAssigned(boolean valueAssigned);

	public Boolean getValueIsDomainValue();

	public void setValueIsDomainValue(boolean valueIsDomainValue);

	public Boolean getValueDefault();

	public void setValueDefault(boolean valueDefault);

	public Boolean getValueSelectable();

	public void setValueSelectable(boolean valueSelectable);

	public String getValueCondition();

	public void setValueCondition(String valueCondition);

	/**
	 * Lprice and price are plain strings, while getDeltaPrice and getDetailedPrice return
	 * structured IPriceData; one value carries both forms.
	 */
	public String getValueLprice();

	public void setValueLprice(String valueLprice);

	public String getValuePrice();

	public void setValuePrice(String valuePrice);

	public IPriceData getDeltaPrice();

	public void setDeltaPrice(IPriceData deltaPrice);

	public IPriceData getDetailedPrice();

	public void setDetailedPrice(IPriceData detailedPrice);

	/**
	 * The description and mime accessors have the same names as in ICsticData, although here they
	 * sit on a single value.
	 */
	public ITextDescription[] getCsticTextDescription();

	public void setCsticTextDescription(ITextDescription[] csticTextDescription);

	public IMimeObjects[] getCsticMimes();

	public void setCsticMimes(IMimeObjects[] csticMimes);

}

/*
 * Bundles one characteristic of an instance: its ICsticHeader, its ICsticValueData array and the
 * owning instance id. It also holds state flags, descriptions, the author, group and instance
 * positions, mimes, views, the ADT class name, dynamic domain values, and a map of IPriceData
 * keyed by string.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.Map;

/**
 * The data of a characteristic of an instance: its header, its values and its state.
 */
public interface ICsticData extends Serializable {

	public ICsticHeader getCsticHeader();

	public void setCsticHeader(ICsticHeader csticHeader);

	public ICsticValueData[] getCsticValues();

	public void setCsticValues(ICsticValueData[] csticValues);

	public String getInstanceId();

	public void setInstanceId(String instanceId);

	/**
	 * Each state flag is written as boolean but read as Boolean; a Boolean getter can still return
	 * null, so unboxing it without a check can throw NullPointerException.
	 */
	public Boolean getCsticComplete();

	public void setCsticComplete(boolean csticComplete);

	public Boolean getCsticConsistent();

	public void setCsticConsistent(boolean csticConsistent);

	public Boolean getCsticDomainIsInterval();

	public void setCsticDomainIsInterval(boolean csticDomainIsInterval);

	public Boolean getCsticReadonly();

	public void setCsticReadonly(boolean csticReadonly);

	public Boolean getCsticRequired();

	public void setCsticRequired(boolean csticRequired);

	public Boolean getCsticVisible();

	public void setCsticVisible(boolean csticVisible);

	public Boolean getIsCsticTypeADT();

	public void setIsCsticTypeADT(boolean isCsticTypeADT);

	public Boolean getIsAggregating();

	public void setIsAggregating(boolean isAggregating);

	public ITextDescription[] getCsticTextDescription();

	public void setCsticTextDescription(ITextDescription[] csticTextDescription);

	public String getCsticAuthor();

	public void setCsticAuthor(String csticAuthor);

	/**
	 * Positions follow the same pattern: they are read as Integer and written as int.
	 */
	public Integer getCsticGroupPosition();

	public void setCsticGroupPosition(int csticGroupPosition);

	public Integer getCsticInstPosition();

	public void setCsticInstPosition(int csticInstPosition);

	public IMimeObjects[] getCsticMimes();

	public void setCsticMimes(IMimeObjects[] csticMimes);

	public String[] getCsticViews();

	public void setCsticViews(String[] csticViews);

	public String getAdtClassName();

	public void setAdtClassName(String adtClassName);

	/**
	 * Dynamic domain values and dynamic domain lang values are two string arrays with separate
	 * setters, so nothing here keeps their lengths in step.
	 */
	public String[] getDynamicDomainValues();

	public void setDynamicDomainValues(String[] dynamicDomainValues);

	public String[] getDynamicDomainLangValues();

	public void setDynamicDomainLangValues(String[] dynamicDomainLangValues);

	/**
	 * Keys are strings and values are IPriceData, the same price type that ICsticValueData returns
	 * from getDeltaPrice.
	 */
	public Map<String,IPriceData> getStaticDomainDeltaPrices();

	public void setStaticDomainDeltaPrices(Map<String,IPriceData> staticDomainDeltaPrices);

}

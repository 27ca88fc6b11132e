/*
 * Gathers what is known about one characteristic of one instance into a serializable bean: a
 * header with its fixed properties, its current values, state flags, texts, positions, media,
 * views, a dynamic domain and prices keyed by string. Flags and positions are stored as Boolean
 * and Integer, but their setters take primitives and box them. A field is therefore null until its
 * setter has run and can never be set back to null. Arrays and the map are stored and returned by
 * reference, without copies.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IMimeObjects;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPriceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITextDescription;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * The data of a characteristic of an instance: its header, its values and its state.
 */
public class CsticData implements ICsticData, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds any ICsticHeader, such as CsticHeader, which carries the name, type and unit
	 * properties. This class adds the per-instance state.
	 */
	private ICsticHeader csticHeader;
	private ICsticValueData[] csticValues;
	/**
	 * The instance id is a String here, while ConflictContainer and CsticConflictData keep
	 * instance ids as int.
	 */
	private String instanceId;
	/**
	 * These are Boolean rather than boolean, so an unset flag stays null. The getters return that
	 * null, and unboxing it into a boolean before the setter has run throws NullPointerException.
	 */
	private Boolean csticComplete;
	private Boolean csticConsistent;
	private Boolean csticDomainIsInterval;
	private Boolean csticReadonly;
	private Boolean csticRequired;
	private Boolean csticVisible;
	private Boolean isCsticTypeADT;
	private Boolean isAggregating;
	private ITextDescription[] csticTextDescription;
	private String csticAuthor;
	/**
	 * These are Integer for the same reason: they stay null until setCsticGroupPosition or
	 * setCsticInstPosition is called.
	 */
	private Integer csticGroupPosition;
	private Integer csticInstPosition;
	private IMimeObjects[] csticMimes;
	private String[] csticViews;
	private String adtClassName;
	/**
	 * dynamicDomainValues and dynamicDomainLangValues are set independently, and nothing checks
	 * that their lengths or order line up.
	 */
	private String[] dynamicDomainValues;
	private String[] dynamicDomainLangValues;
	/**
	 * The String keys are not checked against csticValues or against the dynamic domain arrays.
	 */
	private Map<String,IPriceData> staticDomainDeltaPrices;

	@Override
	public ICsticHeader getCsticHeader() {
		return csticHeader;
	}

	@Override
	public void setCsticHeader(ICsticHeader csticHeader) {
		this.csticHeader = csticHeader;
	}

	@Override
	public ICsticValueData[] getCsticValues() {
		return csticValues;
	}

	@Override
	public void setCsticValues(ICsticValueData[] csticValues) {
		this.csticValues = csticValues;
	}

	@Override
	public String getInstanceId() {
		return instanceId;
	}

	@Override
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	@Override
	public Boolean getCsticComplete() {
		return csticComplete;
	}

	/**
	 * Takes a primitive, so callers cannot pass null. Boolean.valueOf returns the shared TRUE or
	 * FALSE instance instead of allocating a new one.
	 */
	@Override
	public void setCsticComplete(boolean csticComplete) {
		this.csticComplete = Boolean.valueOf(csticComplete);
	}

	@Override
	public Boolean getCsticConsistent() {
		return csticConsistent;
	}

	@Override
	public void setCsticConsistent(boolean csticConsistent) {
		this.csticConsistent = Boolean.valueOf(csticConsistent);
	}

	@Override
	public Boolean getCsticDomainIsInterval() {
		return csticDomainIsInterval;
	}

	@Override
	public void setCsticDomainIsInterval(boolean csticDomainIsInterval) {
		this.csticDomainIsInterval = Boolean.valueOf(csticDomainIsInterval);
	}

	@Override
	public Boolean getCsticReadonly() {
		return csticReadonly;
	}

	@Override
	public void setCsticReadonly(boolean csticReadonly) {
		this.csticReadonly = Boolean.valueOf(csticReadonly);
	}

	@Override
	public Boolean getCsticRequired() {
		return csticRequired;
	}

	@Override
	public void setCsticRequired(boolean csticRequired) {
		this.csticRequired = Boolean.valueOf(csticRequired);
	}

	@Override
	public Boolean getCsticVisible() {
		return csticVisible;
	}

	@Override
	public void setCsticVisible(boolean csticVisible) {
		this.csticVisible = Boolean.valueOf(csticVisible);
	}

	/**
	 * The Is prefix in getIsCsticTypeADT and setIsCsticTypeADT must stay, because both methods
	 * override ICsticData.
	 */
	@Override
	public Boolean getIsCsticTypeADT() {
		return isCsticTypeADT;
	}

	@Override
	public void setIsCsticTypeADT(boolean isCsticTypeADT) {
		this.isCsticTypeADT = Boolean.valueOf(isCsticTypeADT);
	}

	@Override
	public Boolean getIsAggregating() {
		return isAggregating;
	}

	@Override
	public void setIsAggregating(boolean isAggregating) {
		this.isAggregating = Boolean.valueOf(isAggregating);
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
	public String getCsticAuthor() {
		return csticAuthor;
	}

	@Override
	public void setCsticAuthor(String csticAuthor) {
		this.csticAuthor = csticAuthor;
	}

	@Override
	public Integer getCsticGroupPosition() {
		return csticGroupPosition;
	}

	/**
	 * The int is boxed with Integer.valueOf, which returns cached instances for values from -128
	 * to 127, for example 0 or 5.
	 */
	@Override
	public void setCsticGroupPosition(int csticGroupPosition) {
		this.csticGroupPosition = Integer.valueOf(csticGroupPosition);
	}

	@Override
	public Integer getCsticInstPosition() {
		return csticInstPosition;
	}

	@Override
	public void setCsticInstPosition(int csticInstPosition) {
		this.csticInstPosition = Integer.valueOf(csticInstPosition);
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
	public String[] getCsticViews() {
		return csticViews;
	}

	@Override
	public void setCsticViews(String[] csticViews) {
		this.csticViews = csticViews;
	}

	@Override
	public String getAdtClassName() {
		return adtClassName;
	}

	@Override
	public void setAdtClassName(String adtClassName) {
		this.adtClassName = adtClassName;
	}

	@Override
	public String[] getDynamicDomainValues() {
		return dynamicDomainValues;
	}

	@Override
	public void setDynamicDomainValues(String[] dynamicDomainValues) {
		this.dynamicDomainValues = dynamicDomainValues;
	}

	@Override
	public String[] getDynamicDomainLangValues() {
		return dynamicDomainLangValues;
	}

	@Override
	public void setDynamicDomainLangValues(String[] dynamicDomainLangValues) {
		this.dynamicDomainLangValues = dynamicDomainLangValues;
	}

	/**
	 * Returns the stored map itself, so entries a caller puts into it appear in this object.
	 */
	@Override
	public Map<String,IPriceData> getStaticDomainDeltaPrices() {
		return staticDomainDeltaPrices;
	}

	@Override
	public void setStaticDomainDeltaPrices(Map<String,IPriceData> staticDomainDeltaPrices) {
		this.staticDomainDeltaPrices = staticDomainDeltaPrices;
	}

	/**
	 * Arrays go through Arrays.toString so that their elements show, while the header and the map
	 * use their own toString. Null arrays print as null.
	 */
	@Override
	public String toString() {
		return "CsticData [csticHeader=" + csticHeader + ", csticValues=" + Arrays.toString(csticValues) + ", instanceId=" + instanceId + ", csticComplete=" + csticComplete + ", csticConsistent=" + csticConsistent + ", csticDomainIsInterval=" + csticDomainIsInterval + ", csticReadonly=" + csticReadonly + ", csticRequired=" + csticRequired + ", csticVisible=" + csticVisible + ", isCsticTypeADT=" + isCsticTypeADT + ", isAggregating=" + isAggregating + ", csticTextDescription=" + Arrays.toString(csticTextDescription) + ", csticAuthor=" + csticAuthor + ", csticGroupPosition=" + csticGroupPosition + ", csticInstPosition=" + csticInstPosition + ", csticMimes=" + Arrays.toString(csticMimes) + ", csticViews=" + Arrays.toString(csticViews) + ", adtClassName=" + adtClassName + ", dynamicDomainValues=" + Arrays.toString(dynamicDomainValues) + ", dynamicDomainLangValues=" + Arrays.toString(dynamicDomainLangValues) + ", staticDomainDeltaPrices=" + staticDomainDeltaPrices + "]";
	}

}

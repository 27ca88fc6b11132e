/*
 * Gathers one configuration in external form: a header, arrays of instances, part-of relations,
 * characteristic values, variant condition keys and knowledge base data, three lookup maps,
 * product fields and a rich XML string. Callers fill it through the setters of IConfigContainer
 * and read it back through the getters. Every setter stores the reference it is given and every
 * getter returns it unchanged, so arrays and maps are shared with the caller, not copied. The
 * interactive pricing map is the exception: it is created with the object, has no setter and grows
 * only through addInteractivePricingInstItemMapping or through the map its getter returns.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigPartOf;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKBInfoContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IVariantCondKeyData;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A configuration as a whole: its header, instances, part-of relations, characteristic values and price keys, in the external format.
 */
public class ConfigContainer implements IConfigContainer, Serializable {

	private static final long serialVersionUID = 1L;

	private IConfigHeader configHeader;
	/**
	 * The five arrays are set independently, and no code here checks that their entries refer to
	 * the same instances; each array stays null until its setter runs.
	 */
	private IInstanceData[] arrInstanceContainer;
	private IConfigPartOf[] arrConfigPartOf;
	private ICsticData[] arrCsticContainer;
	private IVariantCondKeyData[] arrVariantCondKeyContainer;
	private IKBInfoContainer[] arrKbData;
	/** external instance id to instance guid */
	private HashMap<String,String> exInstGuidMap;
	/** instance to guid */
	private Map<String,String> instanceMap;
	/** external instance id to line item guid */
	private HashMap<String,String> itemMap;
	private String productId;
	private String productLogSys;
	private String productType;
	/**
	 * The XML is stored as a single string and toString prints it in full, so a large document
	 * makes the toString output just as large.
	 */
	private String richXML;
	/** instance to item mapping of the interactive pricing */
	private HashMap<String,String> interactivePricingInstItemMap = new HashMap<String,String>();

	@Override
	public IConfigHeader getConfigHeader() {
		return configHeader;
	}

	@Override
	public void setConfigHeader(IConfigHeader configHeader) {
		this.configHeader = configHeader;
	}

	@Override
	public IInstanceData[] getArrInstanceContainer() {
		return arrInstanceContainer;
	}

	@Override
	public void setArrInstanceContainer(IInstanceData[] arrInstanceContainer) {
		this.arrInstanceContainer = arrInstanceContainer;
	}

	@Override
	public IConfigPartOf[] getArrConfigPartOf() {
		return arrConfigPartOf;
	}

	@Override
	public void setArrConfigPartOf(IConfigPartOf[] arrConfigPartOf) {
		this.arrConfigPartOf = arrConfigPartOf;
	}

	@Override
	public ICsticData[] getArrCsticContainer() {
		return arrCsticContainer;
	}

	@Override
	public void setArrCsticContainer(ICsticData[] arrCsticContainer) {
		this.arrCsticContainer = arrCsticContainer;
	}

	@Override
	public IVariantCondKeyData[] getArrVariantCondKeyContainer() {
		return arrVariantCondKeyContainer;
	}

	@Override
	public void setArrVariantCondKeyContainer(IVariantCondKeyData[] arrVariantCondKeyContainer) {
		this.arrVariantCondKeyContainer = arrVariantCondKeyContainer;
	}

	@Override
	public IKBInfoContainer[] getArrKbData() {
		return arrKbData;
	}

	@Override
	public void setArrKbData(IKBInfoContainer[] arrKbData) {
		this.arrKbData = arrKbData;
	}

	@Override
	public HashMap<String,String> getExInstGuidMap() {
		return exInstGuidMap;
	}

	@Override
	public void setExInstGuidMap(HashMap<String,String> exInstGuidMap) {
		this.exInstGuidMap = exInstGuidMap;
	}

	@Override
	public Map<String,String> getInstanceMap() {
		return instanceMap;
	}

	@Override
	public void setInstanceMap(Map<String,String> instanceMap) {
		this.instanceMap = instanceMap;
	}

	@Override
	public HashMap<String,String> getItemMap() {
		return itemMap;
	}

	@Override
	public void setItemMap(HashMap<String,String> itemMap) {
		this.itemMap = itemMap;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public String getProductLogSys() {
		return productLogSys;
	}

	@Override
	public void setProductLogSys(String productLogSys) {
		this.productLogSys = productLogSys;
	}

	@Override
	public String getProductType() {
		return productType;
	}

	@Override
	public void setProductType(String productType) {
		this.productType = productType;
	}

	@Override
	public String getRichXML() {
		return richXML;
	}

	@Override
	public void setRichXML(String richXML) {
		this.richXML = richXML;
	}

	/**
	 * Returns the live map, so a caller can add or remove mappings directly. Within this class it
	 * cannot be null, because the field is initialized when the object is built and nothing
	 * reassigns it.
	 */
	@Override
	public HashMap<String,String> getInteractivePricingInstItemMap() {
		return interactivePricingInstItemMap;
	}

	@Override
	public String toString() {
		return "ConfigContainer [configHeader=" + configHeader + ", arrInstanceContainer=" + Arrays.toString(arrInstanceContainer) + ", arrConfigPartOf=" + Arrays.toString(arrConfigPartOf) + ", arrCsticContainer=" + Arrays.toString(arrCsticContainer) + ", arrVariantCondKeyContainer=" + Arrays.toString(arrVariantCondKeyContainer) + ", arrKbData=" + Arrays.toString(arrKbData) + ", exInstGuidMap=" + exInstGuidMap + ", instanceMap=" + instanceMap + ", itemMap=" + itemMap + ", productId=" + productId + ", productLogSys=" + productLogSys + ", productType=" + productType + ", richXML=" + richXML + ", interactivePricingInstItemMap=" + interactivePricingInstItemMap + "]";
	}


	/**
	 * Puts the pair into the map, so a second call with the same instance id replaces the item id
	 * stored before, and HashMap accepts a null id on either side. For example, adding (I1, 10)
	 * and then (I1, 20) leaves only I1 mapped to 20.
	 */
	@Override
	public void addInteractivePricingInstItemMapping(String instanceId, String itemId) {
		interactivePricingInstItemMap.put(instanceId, itemId);
	}
}

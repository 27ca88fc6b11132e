/*
 * Bundles a whole configuration for transfer: one IConfigHeader and arrays of instances, part-of
 * relations, characteristic data, variant condition keys and knowledge-base info. Beside them are
 * string-to-string maps for instances, items and external instance guids, and product id, logical
 * system, type and a rich XML string. The interactive pricing map has no setter: it is filled one
 * entry at a time through addInteractivePricingInstItemMapping and read through its getter.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A configuration as a whole: its header, instances, part-of relations, characteristic values and price keys, in the external format.
 */
public interface IConfigContainer extends Serializable {

	public IConfigHeader getConfigHeader();

	public void setConfigHeader(IConfigHeader configHeader);

	public IInstanceData[] getArrInstanceContainer();

	public void setArrInstanceContainer(IInstanceData[] arrInstanceContainer);

	public IConfigPartOf[] getArrConfigPartOf();

	public void setArrConfigPartOf(IConfigPartOf[] arrConfigPartOf);

	public ICsticData[] getArrCsticContainer();

	public void setArrCsticContainer(ICsticData[] arrCsticContainer);

	public IVariantCondKeyData[] getArrVariantCondKeyContainer();

	public void setArrVariantCondKeyContainer(IVariantCondKeyData[] arrVariantCondKeyContainer);

	public IKBInfoContainer[] getArrKbData();

	public void setArrKbData(IKBInfoContainer[] arrKbData);

	/**
	 * Declared as HashMap rather than Map, so callers and implementations are tied to that class;
	 * getInstanceMap uses the Map interface instead.
	 */
	public HashMap<String,String> getExInstGuidMap();

	public void setExInstGuidMap(HashMap<String,String> exInstGuidMap);

	public Map<String,String> getInstanceMap();

	public void setInstanceMap(Map<String,String> instanceMap);

	public HashMap<String,String> getItemMap();

	public void setItemMap(HashMap<String,String> itemMap);

	public String getProductId();

	public void setProductId(String productId);

	public String getProductLogSys();

	public void setProductLogSys(String productLogSys);

	public String getProductType();

	public void setProductType(String productType);

	public String getRichXML();

	public void setRichXML(String richXML);

	/**
	 * Returns the map that addInteractivePricingInstItemMapping fills, with instance ids mapped to
	 * item ids.
	 */
	public HashMap<String,String> getInteractivePricingInstItemMap();

	/**
	 * Records which pricing item the interactive pricing created for an instance.
	 * @param instanceId
	 * @param itemId
	 */
	public void addInteractivePricingInstItemMapping(String instanceId, String itemId);

}

/*
 * Turns a KbCacheRefreshData record into a kb_descriptor. It then either pushes that descriptor
 * into the KB cache through KBOCache, or removes the matching entry from the descriptor sequence
 * stored under "KB_DESC" in the "/AP/CFG/Knowledgebases" cache region. Null strings become empty
 * strings, and each item becomes one profile. Both public methods are static synchronized, so
 * refreshes and deletes run one at a time.
 */
package com.sap.custdev.projects.fbs.slc.kbo.cache.refresh;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.sce.kbrt.imp.kb_descriptor_imp;
import com.sap.sce.kbrt.imp.kb_descriptor_seq_imp;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.object_type;
import com.sap.sxe.sys.seq.vector;
import com.sap.util.cache.CacheFacade;

import java.util.Enumeration;
import java.util.List;

public class KbCacheRefresherProcess
{

	public static synchronized void refreshKBCache(KbCacheRefreshData data) {
		kb_descriptor kbDesc = buildKbDescriptor(data);
		//Put descriptor in the KB cache
		KBOCache.push_kb_desc(kbDesc, true);
	}

	public static synchronized void deleteFromKBCache(KbCacheRefreshData data)
	{
		kb_descriptor kbDesc = buildKbDescriptor(data);
		deleteFromKBCache(kbDesc);
	}
	
	/**
	 * Argument order must match the kb_descriptor_imp constructor; non-string fields are passed
	 * through as they are, including nulls.
	 */
	private static kb_descriptor buildKbDescriptor(KbCacheRefreshData data) {
		vector profiles = buildProfiles(data.getItems());
		return new kb_descriptor_imp(
			emptyIfNull(data.getLogsys()),
			emptyIfNull(data.getName()),
			emptyIfNull(data.getVersion()),
			emptyIfNull(data.getOrgType()),
			emptyIfNull(data.getOrgId()),
			data.getKbUsage(),
			data.getActiveP(),
			data.getId(),
			data.getBuild(),
			emptyIfNull(data.getCreator()),
			data.getFrom(),
			emptyIfNull(data.getModifier()),
			data.getModified(),
			data.getStorage(),
			data.getKbType(),
			data.getStatusId(),
			profiles,
			data.getClassical());
	}

	/**
	 * items must not be null; an empty list gives an empty vector, and profile order follows item
	 * order.
	 */
	private static vector buildProfiles(List<KbCacheRefreshItemData> items) {
		vector result = new vector();
		for(KbCacheRefreshItemData item: items) {
			kb_descriptor_imp.kbrtx_profile prof = buildProfile(item);
			result.push(prof);
		}
		return result;
	}

	/**
	 * The key type is left unset when the object type is null or its id maps to no object_type; a
	 * null name or profile becomes "".
	 */
	private static kb_descriptor_imp.kbrtx_profile buildProfile(KbCacheRefreshItemData item) {
		kb_descriptor_imp.kbrtx_profile result = new kb_descriptor_imp.kbrtx_profile();
		kb_descriptor_imp.kbrtx_object_key objKey = new kb_descriptor_imp.kbrtx_object_key();
		objKey.name = item.getObjName()!=null?item.getObjName():"";
		Integer objTypeId = null;
		if(item.getObjType()!=null) {
			objTypeId = item.getObjType();
			object_type objType = object_type.kbrtx_get_object_type(objTypeId);
			// Provide type only if it is valid
			if(objType!=null) {
				objKey.type = objType.kbrtx_get_table_name();
			}
		}
		result.object=objKey;
		result.name = item.getObjProfiles()!=null?item.getObjProfiles():"";
		return result;
	}

	private static String emptyIfNull(String value) {
		if(value == null) {
			return "";
		} else {
			return value;
		}
	}
	
	/**
	 * A cache entry matches on name, version and build, and only the first match is removed. A
	 * descriptor with a null name or version never matches, but its profiles are still cleared
	 * from the product map.
	 */
	private static void deleteFromKBCache(kb_descriptor desc) 
	{
		kb_descriptor_seq_imp cache_seq = getDescriptorCache();
		if (cache_seq == null)
			return;

		// Locking the sequence keeps other users who lock the same sequence from seeing it
		// mid-removal; the break right after remove stops the enumeration from continuing over the
		// changed sequence.
		synchronized (cache_seq)
		{
			// Remove the KB descriptor from seq (if found)
			Enumeration descriptors = cache_seq.elements();
			while (descriptors.hasMoreElements())
			{
				kb_descriptor cacheDesc = (kb_descriptor)descriptors.nextElement();
				String version = cacheDesc.kb_version();
				String name = cacheDesc.kb_name();
				int buildNumber = cacheDesc.kb_build();

				if (desc.kb_name() != null && desc.kb_version() != null && desc.kb_name().equals(name) && desc.kb_version().equals(version) && buildNumber == desc.kb_build().intValue()) 
				{ // Remove KB descriptor from this KB sequence
					cache_seq.remove(cacheDesc);
					break;
				} // End remove KB desc
			} //End iteration on KB list
			
			vector kbProfiles=desc.getKBProfiles();

			if (kbProfiles != null)
			{
				int length = kbProfiles.length();
				for(int i = 0; i < length; i++){
					kb_descriptor_imp.kbrtx_profile profile = (kb_descriptor_imp.kbrtx_profile) kbProfiles.elementAt(i);
					String productName = profile.object.name;//retrieving the associated key
					String productType = profile.object.type;//retrieving the associated key

					// The key is name followed by type, e.g. "P1" and "T1" give "P1T1"; an unset
					// type is concatenated as "null", giving "P1null".
					KBOCache.removeFromProductKBLatest(productName + productType);
				}
			}

		} 

	} // End deleteFromKBCache

	/**
	 * Throws KBException when the region is missing; returns null when no "KB_DESC" entry exists,
	 * which the delete path treats as nothing to delete.
	 */
	private static kb_descriptor_seq_imp getDescriptorCache()
	{
		CacheFacade facade = CacheUtil.getCacheFacade("/AP/CFG/Knowledgebases");
		if (facade == null) 
			throw new KBException("No cache region: /AP/CFG/Knowledgebases available");
		
		return (kb_descriptor_seq_imp)facade.get("KB_DESC");
	}  
}

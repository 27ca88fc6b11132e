/*
 * Keeps a shared knowledge base descriptor sequence, stored in a cache region, plus a static map
 * from product name and type to ProductKbInfo, and resolves which descriptor a request should use.
 * get_kb_Desc_from_cache searches the sequence by kbId, by name and version, or by product, and
 * uses the date to choose among several matches. On a miss it falls back to a cascade of kb_finder
 * queries whose results are pushed back into the sequence. Every addition to the sequence goes
 * through push_kb_desc, which replaces an equal descriptor, fires a change event to the old one
 * and can rebuild product map entries from the new descriptor's profiles. Most readers and writers
 * lock the sequence object itself; the static initializer fills it at class load, updateCache
 * reconciles it with the database, and remove_kb and clearDescriptorCache drop entries.
 */
package com.sap.custdev.projects.fbs.slc.kbo.util;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.kbo.ProductKbInfo;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.DescriptorChangeEvent;
import com.sap.sce.kbrt.imp.kb_cache;
import com.sap.sce.kbrt.imp.kb_descriptor_imp;
import com.sap.sce.kbrt.imp.kb_descriptor_seq_imp;
import com.sap.sce.kbrt.imp.kb_finder;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sce.kbrt.kb_status;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.seq.vector;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.exception.CacheException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is intended to provide application specific extension of KnowledgeBase descriptor cache handling.
 * <p>
 * The method <code>push_kb_desc</code> finds an equal descriptor in the application cache, removes
 * it and notifies it about the change before adding the new descriptor.
 * This class also provides access to the application cache for the knowledge base finder.
 */

public class KBOCache
		extends kb_cache
		implements KnowledgeBaseConstants
{
    /**
     * Fully qualified class name, used as the name of the logging handle below.
     */
    public static final String KBO_Cache = KBOCache.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(KBO_Cache);
	
	/**
	 * <p>will contain all load KB-Descriptor(i.e KB-Header) based on the parameter ProductId & ProductType
	 */
	private static ConcurrentHashMap<String, ProductKbInfo> productKBLatest = new ConcurrentHashMap<String, ProductKbInfo>();
	
	// fill/push Kb(header) in cache when loading class
	static
	{
		// Runs once when the class is loaded: every loadable descriptor is pushed into the shared
		// sequence without touching the product map. Any failure, including a missing cache
		// region, is only logged at debug level, so the class still loads and the sequence is
		// filled later by lookups or updateCache.
		try
		{
			kb_descriptor_seq kbDescSeq = kb_finder.kb_get_loadable_kbs();
			pushKbDescSeqInCache(kbDescSeq, false);
		}
		catch (Exception ex)
		{
			logging.debugT("Exception while pushing KbDescriptor into cache : " + ex.getMessage());
		}
	}

	/**
	 * Convenience overload that passes a null session id; the next overload fills in the remaining
	 * defaults.
	 */
	public static kb_descriptor get_kb_Desc_from_cache(Integer kbId, String kbLogsys, String kbName, String kbVersion,
			SAPDate kbDate, String kbProfileName, String kbBuild, final String productId, final String productType)
	{
		return get_kb_Desc_from_cache(kbId,kbLogsys,kbName,kbVersion,kbDate, kbProfileName, kbBuild, productId, productType, null);
	}
	/**
	 * Adds useOnlyLocalDatasource = FALSE, so a cache miss may fall through to the database.
	 */
	public static kb_descriptor get_kb_Desc_from_cache(Integer kbId, String kbLogsys, String kbName, String kbVersion,
			SAPDate kbDate, String kbProfileName, String kbBuild, final String productId, final String productType,
			final String sessionID)
	{
		return get_kb_Desc_from_cache(kbId, kbLogsys, kbName, kbVersion, kbDate, kbProfileName, kbBuild, productId, productType, sessionID,  Boolean.FALSE);
	}
	
	/**
	 * Adds isRich = TRUE, which is handed on to the kb_finder queries on a cache miss.
	 */
	public static kb_descriptor get_kb_Desc_from_cache(Integer kbId, String kbLogsys, String kbName, String kbVersion,
			SAPDate kbDate, String kbProfileName, String kbBuild, final String productId, final String productType,
			final String sessionID,  Boolean useOnlyLocalDatasource)
	{
		return get_kb_Desc_from_cache(kbId, kbLogsys, kbName, kbVersion,	kbDate,  kbProfileName, kbBuild, 
						productId, productType, sessionID, useOnlyLocalDatasource, Boolean.TRUE);
	}

	/**
	 * Resolves a descriptor from the shared sequence first and, on a miss, from the database
	 * unless useOnlyLocalDatasource is set. sessionID is only logged. useOnlyLocalDatasource is
	 * unboxed in the miss test, so it must not be null. Returns null when neither source yields a
	 * match.
	 */
	public static kb_descriptor get_kb_Desc_from_cache(Integer kbId, String kbLogsys, String kbName, String kbVersion,
			SAPDate kbDate, String kbProfileName, String kbBuild, final String productId, final String productType,
			final String sessionID,  Boolean useOnlyLocalDatasource,  Boolean isRich)
	{
		
		if (logging.bePath()){
		logging.entering("Getting KB Description from cache for KB Name ="+kbName+"\t"+
				"KB Ver ="+kbVersion+"\t"+"KB Id"+ kbId+"\t"+"KB Log ="+kbLogsys+"\n"+"Profile ="+kbProfileName+"\t"+
				"Build =" + kbBuild+"\t"+"Product ID="+productId+"\t"+"Product Type = "+productType+"\t"+
				"Session ="+sessionID+"Use Local Datasource = "+useOnlyLocalDatasource+"\t"+
				"Rich =" + isRich+"\t"+"date ="+DataUtil.getNotNullToString(kbDate));
		}
		
		kb_descriptor_seq_imp cache_seq = null;
		if (logging.beDebug())
		{
			logging.debugT("Start  Kb descriptor lookup operation");
		}

		kb_descriptor latestDesc = null;

		if (latestDesc == null)
		{
			if (logging.beDebug())
			{
				logging.debugT("Start searching Application cache");
			}
			// Fetching the sequence throws KBException when the cache region or its facade is
			// missing, except in the isHybris case, where an empty sequence that is never stored
			// comes back and the search always misses.
			cache_seq = getDescriptorCache();
			
			// If Reload KB with specific date is set as TRUE (i.e. meaning we can load KBHeaders based on date), 
			// then check if KB data is available in cache for particular productid & producttype 
			// if so get data from cache else get it from DB
			if (engine_settings.isReloadKbWithDate() && !DataUtil.isNullorEmpty(productId)
					&& !DataUtil.isNullorEmpty(productType))
			{
				// With date-based reloading enabled and both product keys present, name and
				// version are dropped, so the cache match comes from kbId, then logsys plus
				// product, then product alone; kbDate then chooses among several matches.
				latestDesc = findKB_Descriptor_From_cache_seq(kbId, kbLogsys, null, null, kbDate, productType,
						productId, cache_seq);
			}
			else
			{
				// Otherwise search the cache including KB name and version
				latestDesc = findKB_Descriptor_From_cache_seq(kbId, kbLogsys, kbName, kbVersion, kbDate, productType,
																productId, cache_seq);
			}
			if (logging.beDebug())
			{
				logging.debugT("Finished searching Application cache");
			}

			// If KB not found in the cache, fetch it from the database unless
			// only the local data source may be used
			if (latestDesc == null && !useOnlyLocalDatasource)
			{
				// The database path receives every original argument, including name and version
				// even when the cache search ignored them.
				if (logging.beDebug())
				{
					logging.debugT("KB descriptor not found in the Application cache");
				}
				// Perform lookup through database
				latestDesc = getLatestkbDescFromDatabase(kbId, kbLogsys, kbName, kbVersion, kbDate, kbProfileName, kbBuild, productId, productType, isRich);
			}
			else if (latestDesc != null)
			{
				if (logging.beDebug())
				{
					logging.debugT("Successfully found KB descriptor in the Application cache");
				}
			}
		}
		
		if (logging.bePath()){
		logging.exiting("Returning KB Desc ="+DataUtil.getNotNullToString(latestDesc));
		}
		return latestDesc;
	} // get_kb_desc

	/**
	 * Overload that passes isRich = TRUE to the full database lookup.
	 */
	public static kb_descriptor getLatestkbDescFromDatabase(Integer kbId, String kbLogsys, String kbName,
														String kbVersion, SAPDate kbDate, String kbProfileName, String kbBuild, 
														final String productId, final String productType)
	{
		return getLatestkbDescFromDatabase(kbId, kbLogsys, kbName, kbVersion, kbDate, kbProfileName, kbBuild, productId, productType, Boolean.TRUE);
	
	}
	
	/**
	 * Looks up candidates in the database in two stages: first by KB parameters, then by product
	 * id and type, but only if the first stage returned a null sequence and both product keys are
	 * set. A non-null but empty first result does not trigger the product search. One candidate is
	 * then chosen by date; null means no candidate was effective.
	 */
	public static kb_descriptor getLatestkbDescFromDatabase(Integer kbId, String kbLogsys, String kbName,
					String kbVersion, SAPDate kbDate, String kbProfileName, String kbBuild, 
					final String productId, final String productType, Boolean isRich)
	{
		if (logging.bePath())
		{
			logging.entering("Getting KB Description from Database for KB Name ="+kbName+"\t"+"KB Ver ="
					+kbVersion+"\t"+"KB Id"+kbId+"\t"+"KB Log ="+kbLogsys+"\t"+"date ="+
					DataUtil.getNotNullToString(kbDate)+"\n"+"Profile ="+kbProfileName+"\t"+
					"Build =" + kbBuild+"\t"+"Product ID="+productId+"\t"+"Product Type = "+productType+"\t"+
					"Rich =" + isRich);
		}
		
	
		if (logging.beDebug())
		{
			logging.debugT("Check the database for KB");
		}
		kb_descriptor latestDesc = null;
		kb_descriptor_seq kbDescSeq = null;
		
		DataBase.getDataBase();
		kbDescSeq = getKbDescFromDatabaseBasedOnKbParameters(kbId, kbLogsys,
					kbName, kbVersion, kbDate, isRich);
		
		if(null == kbDescSeq)
		{
			if(!DataUtil.isNullorEmpty(productType) && !DataUtil.isNullorEmpty(productId)){
				kbDescSeq = searchKbFromDatabaseBasedOnProductIdAndType(productId, productType, isRich);
			}
		}

					// if date is set then return effective KB, else return the
					// first KB already valid today
		if (null != kbDescSeq && kbDescSeq.length() > 0)
		{
			// Without a date, the first candidate in sequence order whose from-date is not after
			// today wins; a candidate starting next month is skipped and a following one that
			// started last year is returned.
			if (DataUtil.isNullorEmpty(kbDate))
			{
				kb_descriptor latestDescByDate = null;
				SAPDate todaysDate = SAPDate.today();
				Enumeration matchedDesc = kbDescSeq.elements();
				while (matchedDesc.hasMoreElements())
				{
					latestDescByDate = (kb_descriptor) matchedDesc.nextElement();
					if (!latestDescByDate.kb_from_date().after(todaysDate))
					{
						latestDesc = latestDescByDate;
						break;
					}
				}
			}
			else
			{
				// With a date, the chosen candidate is the first whose from-date is on or before
				// kbDate; the cast requires the sequence to be a kb_descriptor_seq_imp.
				latestDesc = KBOCache.getLatestKbEffOnDate((kb_descriptor_seq_imp) kbDescSeq, kbDate);
			}
		}

				if (null != latestDesc)
				{
					if (logging.beDebug())
					{
						logging
								.debugT("KB Header found in the Database");
					}
				}
				else
				{
					// Also logged as an error when no candidate was found at all, not only when
					// none was effective on the date.
					if (logging.beError())
					{
						logging.errorT("No effective KB found as on specified date.");
					}
				}
				
				if (logging.bePath()){
				logging.exiting("Returning KB from Database = "+DataUtil.getNotNullToString(latestDesc));
				}
				return latestDesc;
	}

	/**
	 * Queries the database with less and less precision and stops at the first non-null sequence:
	 * by nonzero kbId, by logsys with name and version, by name and version, then by name alone.
	 * Each non-null result is pushed into the shared sequence without updating the product map.
	 * Example: kbId 0, an empty logsys and a given name and version skip the first two steps and
	 * query by name and version.
	 */
	public static kb_descriptor_seq getKbDescFromDatabaseBasedOnKbParameters(Integer kbId, String kbLogsys, 
			String kbName, String kbVersion, SAPDate kbDate, Boolean isRich){
		
		kb_descriptor_seq kbDescSeq = null;
		if (null != kbId && kbId.intValue() != 0)
		{
			kbDescSeq = kb_finder.kb_get_loadable_kbs(kbId, isRich); 
			pushKbDescSeqInCache(kbDescSeq, false);
		}
		// intentionally no else statement
		// check whether any KB found by kbId, if no result fetch KB based on
		// kbLogsys, kbName and kbVersion
		if ((null == kbDescSeq) && !DataUtil.isNullorEmpty(kbLogsys) && !DataUtil.isNullorEmpty(kbName)
				&& !DataUtil.isNullorEmpty(kbVersion))
		{
			kbDescSeq = kb_finder.kb_get_loadable_kbs(kbLogsys, kbName, kbVersion, Boolean.TRUE, isRich);
			pushKbDescSeqInCache(kbDescSeq, false);
		}
		// intentionally no else statement
		if ((null == kbDescSeq) && !DataUtil.isNullorEmpty(kbName) && !DataUtil.isNullorEmpty(kbVersion))
		{		
			kbDescSeq = kb_finder.kb_get_loadable_kbs(kbName, kbVersion, isRich);
			if(kbDescSeq == null){
				// If the exact version is not loadable, any version of the name is taken, so the
				// caller may get a different version than the one asked for.
				kbDescSeq = kb_finder.kb_get_loadable_kbs(kbName, null, isRich);
			}
			pushKbDescSeqInCache(kbDescSeq, false);
		}
		// if all the above parameters are not sufficient then derive KB
		// based on just name
		if ((null == kbDescSeq) && !DataUtil.isNullorEmpty(kbName))
		{
			// Also runs when the name-and-version step and its name-only retry both returned null,
			// so the same name-only query is repeated.
			kbDescSeq = kb_finder.kb_get_loadable_kbs(kbName, null, isRich);
			pushKbDescSeqInCache(kbDescSeq, false);
		}
		if(kbDescSeq != null){
			// Pulls in further descriptors reached through the found KBs' profile objects and
			// records them in the product map as well.
			addKbsFromKbProfilesToCache(kbDescSeq, true);
		}
		return kbDescSeq;
	}

	/**
	 * Queries loadable KBs by product type and id and records the outcome in the product map in
	 * both cases. A product that was checked and has no KB of its own can therefore be told apart
	 * from one that was never checked. Found descriptors are pushed afterwards with a product map
	 * update, which can replace the entry just written with one built from each descriptor's
	 * profiles.
	 */
	public static kb_descriptor_seq searchKbFromDatabaseBasedOnProductIdAndType(final String productId,final String productType, Boolean isRich){
		
		kb_descriptor_seq kbDescSeq = kb_finder.kb_get_loadable_kbs(null, productType, productId,
				null, null, null, null, 2, Boolean.TRUE,  isRich);
		
		ProductKbInfo kbInfo = new ProductKbInfo(productId, productType);
		kbInfo.setNotifyOnDescriptorChange(true);
		kbInfo.setCheckedDB(true);
		if (kbDescSeq != null && kbDescSeq.length() > 0)
		{
			kbInfo.setHasOwnKb(true);
			setKbInUseGlobal(productId, productType, kbInfo);
			pushKbDescSeqInCache(kbDescSeq, true);
		}
		else
		{
			kbInfo.setHasOwnKb(false);
			setKbInUseGlobal(productId, productType, kbInfo);
		}
		
		return kbDescSeq;
	}

	/**
	 * Maps the given descriptors to their ids, asks kb_finder for the profile object names of
	 * those KBs, then for every KB id using those names, and pushes the resulting descriptors with
	 * a product map update.
	 */
	private static void addKbsFromKbProfilesToCache(kb_descriptor_seq descriptors, boolean b)
	{
		int[] initialKbids = getKbidsFromDescriptorSeq(descriptors);
		Set<String> profileObjectNames = kb_finder.kbrtx_get_profile_objnames(initialKbids);
		int[] kbids = kb_finder.kbrtx_getKbidsForObjnames(profileObjectNames);
		kb_descriptor_seq kbs = kb_finder.kbrtx_create_kb_descriptor_seq(kbids);
		pushKbDescSeqInCache(kbs, true);
	}

	/**
	 * Copies each descriptor's id into an array sized by length(); three descriptors give an array
	 * of their three ids in enumeration order. kb_id is unboxed here, so a null id would fail.
	 */
	private static int[] getKbidsFromDescriptorSeq(kb_descriptor_seq descriptors)
	{
		Enumeration<kb_descriptor> descriptorEnum = descriptors.elements();
		int[] kbids = new int[descriptors.length()];
		int index = 0;
		while (descriptorEnum.hasMoreElements())
		{
			kb_descriptor descriptor = descriptorEnum.nextElement();
			kbids[index++] = descriptor.kb_id();
		}
		return kbids;
	}

	/**
	 * <p>
	 * pushes KB description into cache
	 * </p>
	 * 
	 * @param kbDescSeq
	 * @param mapLatestforProduct
	 */
	private static void pushKbDescSeqInCache(kb_descriptor_seq kbDescSeq, boolean mapLatestforProduct)
	{
		// Null or empty input does nothing; the cast means any non-null sequence must be a
		// kb_descriptor_seq_imp.
		if (kbDescSeq == null || ((kb_descriptor_seq_imp) kbDescSeq).isEmpty())
		{
			return;
		}
		// Each descriptor goes through push_kb_desc, so an equal cached one is replaced rather
		// than duplicated.
		Enumeration kbs_enum = kbDescSeq.elements();
		while (kbs_enum.hasMoreElements())
		{
			kb_descriptor desc = (kb_descriptor) kbs_enum.nextElement();
			push_kb_desc(desc, mapLatestforProduct);
		}

	}

	/**
	 * <p>
	 * Gets the KB descriptor effective on the passed date, or on today
	 * if no date is passed
	 * </p>
	 * 
	 * @param kbId
	 * @param kbLogsys
	 * @param kbName
	 * @param kbVersion
	 * @param kbDate
	 * @param cache_seq
	 * @return
	 */
	public static kb_descriptor findKB_Descriptor_From_cache_seq(Integer kbId, String kbLogsys, String kbName,
			String kbVersion, SAPDate kbDate, kb_descriptor_seq cache_seq)
	{
		// Delegates with a null product type and id, so only the KB details search can match.
		return findKB_Descriptor_From_cache_seq(kbId, kbLogsys, kbName, kbVersion, kbDate, null, null, cache_seq);
	}

	/**
	 * <p>
	 * Find KB Description from cache based on input parameters
	 * </p>
	 * 
	 * @param kbId
	 * @param kbLogsys
	 * @param kbName
	 * @param kbVersion
	 * @param kbDate
	 * @param productType
	 * @param productId
	 * @param cache_seq
	 * @return
	 */
	public static kb_descriptor findKB_Descriptor_From_cache_seq(Integer kbId, String kbLogsys, String kbName,
			String kbVersion, SAPDate kbDate, String productType, String productId, kb_descriptor_seq cache_seq)
	{
		kb_descriptor latest_kb_desc = null;
		kb_descriptor_seq_imp kbmatchedseq =
			new kb_descriptor_seq_imp(kb_descriptor_seq_imp.C_SOLUTION_KB_SORT);
		kbmatchedseq = new kb_descriptor_seq_imp(kb_descriptor_seq_imp.C_SOLUTION_KB_SORT);
		SAPDate date = null;

		// The whole search runs under the sequence's monitor; the helpers lock the same object
		// again, which Java allows because monitors are reentrant.
		synchronized (cache_seq)
		{
			// if kbId is available then get Kb on that basis else try to do it on the basis of Kbname and Kbversion
			searchDescBasedOnKbDetails(kbId, kbLogsys, kbName, kbVersion, cache_seq, kbmatchedseq);
		
			// on the basis of logsys product type and product id
			if (kbmatchedseq.length() == 0 && !DataUtil.isNullorEmpty(kbLogsys) && !DataUtil.isNullorEmpty(productId)
					&& !DataUtil.isNullorEmpty(productType))
			{
				// The logsys plus product search runs only when the details search found nothing
				// and logsys and both product keys are set. When it also finds nothing, the
				// product-only search below is not tried, because the branches exclude each other.
				searchForLogsysProductTypeProductid(kbLogsys, productType, productId, cache_seq, kbmatchedseq);
			}
			// on the basis of product ID and product Type
			else if (kbmatchedseq.length() == 0 && !DataUtil.isNullorEmpty(productId)
					&& !DataUtil.isNullorEmpty(productType))
			{
				// Without a logsys, matching is by product type and id alone.
				searchForProductTypeProductId(productType, productId, cache_seq, kbmatchedseq);
			}

			// With several matches the date decides: kbDate, or today when it is null, and the
			// first match in the sorted sequence's order whose from-date is on or before it. If
			// none qualifies, null is returned even though matches exist.
			if (kbmatchedseq.length() > 1)
			{
				/*
				 * If date is passed then check by date, else by today,
				 * and get effective KB desc
				 */
				date = kbDate;
				if (date == null)
				{
					date = SAPDate.today();
				}
				if (!DataUtil.isNullorEmpty(kbmatchedseq) && !DataUtil.isNullorEmpty(date)
						&& DataUtil.isNullorEmpty(latest_kb_desc))
				{
					kb_descriptor cur_desc = null;
					Enumeration matchedDesc = kbmatchedseq.elements();
					while (matchedDesc.hasMoreElements())
					{
						cur_desc = (kb_descriptor) matchedDesc.nextElement();
						if (cur_desc.kb_from_date().beforeEquals(date))
						{
							latest_kb_desc = cur_desc;
							break;
						}
					}

				}
			}
			else if (kbmatchedseq.length() == 1)
			{
				// A single match is returned without any date check, even if it starts after
				// kbDate.
				latest_kb_desc = (kb_descriptor) kbmatchedseq.first();
				logging.debugT("Latest KB returned - " + latest_kb_desc);
			}
			else
			// kbmatchedseq.length() == 0
			{
				logging.debugT("No KB found");
			}
		}

		logging.exiting("get_kb_Desc_from_cache(...)");
		return latest_kb_desc;
	}

	/**
	 * Chooses one search by precedence: a nonzero kbId alone, else name with version, else name
	 * alone; logsys narrows the last two when it is non-null. Because of the length checks, a
	 * caller passing a non-empty kbmatchedseq skips the name searches.
	 */
	public static void searchDescBasedOnKbDetails(Integer kbId, String kbLogsys, String kbName, String kbVersion,
			kb_descriptor_seq cache_seq, kb_descriptor_seq_imp kbmatchedseq)
	{
		if (kbId != null && kbId.intValue() != 0)
		{
			searchForKbid(kbId, cache_seq, kbmatchedseq);
		}
		// in the absence of kbId try to get KB based on other parameters
		else if (kbmatchedseq.length() == 0 && !DataUtil.isNullorEmpty(kbName) && !DataUtil.isNullorEmpty(kbVersion))
		{
			searchForLogsysKbNameVersion(kbLogsys, kbName, kbVersion, cache_seq, kbmatchedseq);
		}
		else if (kbmatchedseq.length() == 0 && !DataUtil.isNullorEmpty(kbName))
		{
			searchForLogsysKbName(kbLogsys, kbName, cache_seq, kbmatchedseq);
		}
	}

	/**
	 * Collects active, released descriptors that report profiles for the product; the caller holds
	 * the sequence lock. A descriptor is added once per profile returned, so a single descriptor
	 * with two such profiles already pushes the count above one and into date selection.
	 */
	private static void searchForProductTypeProductId(String productType, String productId,
			kb_descriptor_seq cache_seq, kb_descriptor_seq_imp kbmatchedseq)
	{
		if (!DataUtil.isNullorEmpty(cache_seq))
		{
			String desc_prof[] = null;
			Enumeration kbs_enum = cache_seq.elements();
			int arrSize = 0;
			kbs_enum = cache_seq.elements();
			while (kbs_enum.hasMoreElements())
			{
				kb_descriptor desc = (kb_descriptor) kbs_enum.nextElement();
				if ( !desc.kb_active() || (desc.kb_status().intValue() != kb_status.c_released_int))
				{
					logging.debugT("Ignoring descriptor for inactive kb "+desc.toString());
					continue;
				}
				
				desc_prof = desc.kb_profiles(productId, productType);
				if(null != desc_prof){
					arrSize = desc_prof.length;
					if (arrSize > 0)
					{
						for (int i = 0; i < arrSize; i++)
						{
							kbmatchedseq.add(desc);
						}
					}
				}
			}
		}
	}

	/**
	 * <p>Checks if product id and product type present in a KB descriptor, if so put that descriptor in sequence</p>
	 * @param kbLogsys
	 * @param productType
	 * @param productId
	 * @param cache_seq
	 * @param kbmatchedseq
	 */
	public static void searchForLogsysProductTypeProductid(String kbLogsys, String productType, String productId,
			kb_descriptor_seq cache_seq, kb_descriptor_seq_imp kbmatchedseq)
	{
		// Works like the product-only search but also requires the descriptor's logsys to equal
		// kbLogsys when kbLogsys is non-null, and it takes the sequence lock itself.
		if (!DataUtil.isNullorEmpty(cache_seq))
		{
			String desc_prof[] = null;
			int arrSize = 0;
			synchronized (cache_seq)
			{
				Enumeration kbs_enum = cache_seq.elements();
				kbs_enum = cache_seq.elements();
				while (kbs_enum.hasMoreElements())
				{
					kb_descriptor desc = (kb_descriptor) kbs_enum.nextElement();
					if ((kbLogsys != null && !desc.kb_logsys().equals(kbLogsys)) || (!desc.kb_active()) || (desc.kb_status().intValue() != kb_status.c_released_int)){
						continue;
					}
					desc_prof = desc.kb_profiles(productId, productType);
					arrSize = desc_prof.length;
					if (arrSize > 0)
					{
						for (int i = 0; i < arrSize; i++)
						{
							kbmatchedseq.add(desc);
						}
					}
				}
			}// synchronized
		}
	}

	/**
	 * Matches on name, plus logsys when given; only kb_active is checked, not status, and every
	 * version of the name is collected, so the caller's date selection picks among them.
	 */
	private static void searchForLogsysKbName(String kbLogsys, String kbName,
			kb_descriptor_seq cache_seq, kb_descriptor_seq_imp kbmatchedseq)
	{
		if (!DataUtil.isNullorEmpty(cache_seq))
		{			
			synchronized (cache_seq)
			{
			Enumeration kbs_enum = cache_seq.elements();
			kbs_enum = cache_seq.elements();
			while (kbs_enum.hasMoreElements())
			{
				kb_descriptor desc = (kb_descriptor) kbs_enum.nextElement();
				if (kbLogsys != null)
				{
					if (desc.kb_logsys().equals(kbLogsys) && desc.kb_name().equals(kbName) && desc.kb_active())
					{
						kbmatchedseq.add(desc);
					}
				}
				else
				{
					if (desc.kb_name().equals(kbName) && desc.kb_active())
					{
						kbmatchedseq.add(desc);
					}
				}
			}// while
			}
		}// if
	}

	/**
	 * Requires an exact name and version, plus logsys when given, and only active descriptors.
	 */
	private static void searchForLogsysKbNameVersion(String kbLogsys, String kbName,
			String kbVersion, kb_descriptor_seq cache_seq, kb_descriptor_seq_imp kbmatchedseq)
	{
		if (!DataUtil.isNullorEmpty(cache_seq))
		{
			synchronized (cache_seq)
			{
				Enumeration kbs_enum = cache_seq.elements();
				kbs_enum = cache_seq.elements();
				while (kbs_enum.hasMoreElements())
				{
					kb_descriptor desc = (kb_descriptor) kbs_enum.nextElement();
					if (kbLogsys != null)
					{
							if (desc.kb_logsys().equals(kbLogsys)
									&& desc.kb_name().equals(kbName)
									&& desc.kb_version().equals(kbVersion)
									&& desc.kb_active())
							{
								kbmatchedseq.add(desc);
							}
					}
					else
					{
							if (desc.kb_name().equals(kbName)
									&& desc.kb_version().equals(kbVersion) 
									&& desc.kb_active())
							{
								kbmatchedseq.add(desc);
							}
					}
				}
				// Two matches raise exc_inconsistent_database, which must be unchecked since no
				// throws clause is declared. With a null logsys, the same name and version present
				// in two logical systems also triggers it.
				if (kbmatchedseq.size() > 1){
					throw new exc_inconsistent_database("More than one descriptor found for kbLogsys: " + kbLogsys + ", kbName: " + kbName + ", kbVersion: " + kbVersion);
				}
			}
		}
	}

	/**
	 * Takes at most one descriptor, the first whose id equals kbId; Integer equals compares
	 * values, so boxing identity does not matter.
	 */
	private static void searchForKbid(Integer kbId, kb_descriptor_seq cache_seq, kb_descriptor_seq_imp kbmatchedseq)
	{
		if (!DataUtil.isNullorEmpty(cache_seq))
		{
			synchronized (cache_seq)
			{
			Enumeration kbs_enum = cache_seq.elements();
			kbs_enum = cache_seq.elements();
			while (kbs_enum.hasMoreElements())
			{
				kb_descriptor desc = (kb_descriptor) kbs_enum.nextElement();
				if (desc.kb_id().equals(kbId))
				{
					kbmatchedseq.add(desc);
					break;
				}
			}
			}
			// Because the loop stops at the first match, this count exceeds one only if
			// kbmatchedseq already held entries.
			if (kbmatchedseq.size() > 1){
				throw new exc_inconsistent_database("More than one descriptor found for kbid " + kbId);
			}
		}
	}

	/**
	 * Puts the descriptor into the application cache, replacing an equal descriptor
	 * <p>
	 * 
	 * @param desc
	 *            kbrtx knowledge base
	 * @param updateProductKBLatest
	 *            whether the product KB latest map is updated as well
	 */
	public static void push_kb_desc(kb_descriptor desc, boolean updateProductKBLatest)
	{
		if (logging.bePath()){
			logging.entering("Adding KB Description for KB desc ="+
					DataUtil.getNotNullToString(desc)+"\t"+
					"Updated Product ="+ updateProductKBLatest);
		}
		
		// A null descriptor is ignored. Otherwise replacement and insertion happen under the
		// sequence lock, so readers that also lock never see both the old and new descriptor, or
		// neither.
		if (null != desc){
			
			kb_descriptor_seq_imp cache_seq = getDescriptorCache();

			synchronized (cache_seq){
			Enumeration descriptors = cache_seq.elements();
			kb_descriptor cacheDesc = null;
			while (descriptors.hasMoreElements()) {
				cacheDesc = (kb_descriptor) descriptors.nextElement();
				
				boolean isClassical = cacheDesc.kb_classical();
				// Equality alone is not enough: a classical and a non-classical descriptor that
				// compare equal are kept side by side. The break means only the first equal entry
				// is replaced.
				if (desc.equals(cacheDesc) && (isClassical == desc.kb_classical())) {
					// The loop breaks right after this removal, so the enumeration is not advanced
					// over the changed sequence.
					cache_seq.remove(cacheDesc);
																				
					// Notify the old descriptor about the change

					DescriptorChangeEvent changeEvent = null;
					try {
						// Listeners of the old descriptor learn of the new build. Any Throwable
						// from building or firing the event is logged as a warning and the
						// replacement goes ahead.
						changeEvent = new DescriptorChangeEvent(
								KBOCache.class,
								DescriptorChangeEvent.ID_DESCRIPTOR_BUILD_NEW, cacheDesc, desc);

						cacheDesc.fireChangeEvent(changeEvent);
					} catch (Throwable th) {
						logging.warningT("Error processing DescriptorChangeEvent for :" + changeEvent);						
					}
					if (logging.beDebug()){
						logging.debugT("Removed KB descripter from cache for KB Name = "
										+desc.kb_name()+"\t"+"Version = "+desc.kb_version());
					}
					break;
				}
			}

			// Added whether or not an equal descriptor was found, so the first push of a
			// descriptor simply inserts it.
			cache_seq.add(desc);
			
			
			if (logging.bePath()){
				logging.exiting("Added descripter to cache "+DataUtil.getNotNullToString(desc));
			}
			}
		
			// For each profile of the new descriptor, an entry keyed by product name plus type is
			// written to the product map, overwriting any earlier one. Its descriptor is the first
			// cached descriptor whose first profile names that product, and the new descriptor,
			// already in the sequence, can be that match. If no cached descriptor qualifies, the
			// entry is still written, with hasOwnKb true and no descriptor set.
			if(updateProductKBLatest){
		
			vector kbProfiles = desc.getKBProfiles();
			if (kbProfiles != null)
			{
				int length = kbProfiles.length();
				List<kb_descriptor> cache_seqVect = new ArrayList<kb_descriptor>();
				for (int i = 0; i < length; i++)
				{
					// The profile vector must hold kb_descriptor_imp.kbrtx_profile objects for
					// this cast to succeed.
					kb_descriptor_imp.kbrtx_profile profile = (kb_descriptor_imp.kbrtx_profile) kbProfiles.elementAt(i);
					String productName = profile.object.name;
					String productType = profile.object.type;
					ProductKbInfo kbInfo = new ProductKbInfo(productName, productType);
					kbInfo.setNotifyOnDescriptorChange(true);
					kbInfo.setHasOwnKb(true);
					synchronized (cache_seq) {
					Enumeration cacheDescriptors = cache_seq.elements();

					while (cacheDescriptors != null && cacheDescriptors.hasMoreElements())
					{
						kb_descriptor cacheDesc = (kb_descriptor) cacheDescriptors.nextElement();
						String kbTechVersion = cacheDesc.kb_version();
						String kbName = cacheDesc.kb_name();
						vector cacheKBProfile = cacheDesc.getKBProfiles();
						// Descriptors without profiles cannot belong to any product and are
						// skipped; only the first profile of a cached descriptor is compared.
						if (null == cacheKBProfile || cacheKBProfile.length() <= 0)
						{
							continue;
						}
						kb_descriptor_imp.kbrtx_profile cacheProfile = (kb_descriptor_imp.kbrtx_profile) cacheKBProfile.elementAt(0);
						if (productName.equals(cacheProfile.object.name)
								&& productType.equals(cacheProfile.object.type))
						{
							kbInfo.setDescriptor(cacheDesc);
							if (logging.bePath()){
								logging.exiting("Added latest KB to Global KB !");										
							}
							break;
						}
					}
					
					// Key example: product name ABC with type T1 gives ABCT1, the same
					// concatenation the readers use.
					productKBLatest.put((productName + productType), kbInfo);
					}
					if (logging.beDebug()){
						logging.debugT("Updated Global KB for Producat = "+
								productName+"\t"+"Product Type = "+productType);							
					}
				}
			}
			}
			
			if (logging.beDebug()) logging
					.debugT("successfully cached KB" + desc.kb_cache_key());
		}

		if (logging.bePath()){
			logging.exiting("Addition of KB Description for KB desc ="+
					DataUtil.getNotNullToString(desc)+" ends");
		}
	}

	public static kb_descriptor_seq getAllDescriptorsFromSessionCache(String sessionID) {
		return null;
	}
	
	/**
	 * Get the application cache belonging to descripters.
	 * If there is no cache, create one and put it into the cache region.
	 * <p>
	 * 
	 * @return descripter cache
	 */
	public static kb_descriptor_seq_imp getDescriptorCache()
	{
		kb_descriptor_seq_imp cache_seq;

		// The region is looked up on every call; the sequence stored under KB_DESC in its facade
		// is the shared object that all lookups and pushes lock and modify.
		CacheRegion region = CacheUtil.getCacheRegion("/AP/CFG/Knowledgebases");
		if (DataUtil.isNullorEmpty(region))
		{
			// If cache region does not exists while running on Hybris return a dummy seq without any entries.
			if (ServerUtil.isHybris())
			{
					// In the isHybris case a new empty sequence is returned and not stored, so
					// descriptors pushed into it are lost and every lookup misses the cache.
					logging.debugT("KB Region not found: /AP/CFG/Knowledgebases - Cache will not be used");
					return new kb_descriptor_seq_imp(kb_descriptor_seq_imp.C_SOLUTION_KB_SORT);
			}
			else
			{
					logging.errorT("No KB Regions exists");
					// Elsewhere a missing region raises KBException. Among the callers here, only
					// the static initializer and printDescInCache catch it.
					throw new KBException("No KB Regions exists /AP/CFG/Knowledgebases");
			}
			
		}
		CacheFacade facade = region.getCacheFacade();
		if (facade == null)
		{
			logging.errorT("No cache region: /AP/CFG/Knowledgebases available");
			throw new KBException("No cache region: /AP/CFG/Knowledgebases available");
		}

		// The stored value must be a kb_descriptor_seq_imp for the cast to succeed.
		cache_seq = (kb_descriptor_seq_imp) facade.get("KB_DESC");
		// Logging runs before the null check, so a missing entry is logged as none.
		logKbDescriptors(cache_seq);
		if (cache_seq == null)
		{
			// The first access creates and stores an empty sorted sequence; a failed put becomes a
			// KBException that keeps the cause.
			cache_seq = new kb_descriptor_seq_imp(kb_descriptor_seq_imp.C_SOLUTION_KB_SORT);
			try
			{
				facade.put("KB_DESC", cache_seq);
			}
			catch (CacheException e)
			{
				throw new KBException("Error accessing Cache Region /AP/CFG/Knowledgebases", e);
			}
		}

			return cache_seq;
	}

	/**
	 * Clears the kb decriptor cache
	 * <p>
	 * 
	 */
	public static void clearDescriptorCache(){
		// The shared sequence is emptied in place, so callers already holding it see the change.
		// The product map is replaced by a new empty instance rather than cleared.
		kb_descriptor_seq_imp cache_seq = getDescriptorCache();
		if (cache_seq != null){
			cache_seq.clear();
		}
		productKBLatest = new ConcurrentHashMap<String, ProductKbInfo>();
	}
	
	/**
	 * returns latest kB in use for a cartain product and product type
	 * 
	 * @param productName
	 * @param productType
	 * @return
	 */
	public static ProductKbInfo getLatestKbInUse(
			String productName, String productType)
	{
		
		if (logging.bePath()){
			logging.entering("Latest KB in use for Product ="+productName+"\t"+
					"Product Type = "+productType);	
		}
		
		ProductKbInfo kbInuse = null;
		if (productKBLatest == null)
		{
			if (logging.bePath()){
				logging.exiting("Returning Latest KB in use = Null");	
			}
			return null;
		}
	
			// Both names must be non-empty according to DataUtil. The key is their plain
			// concatenation, so name ABC and type T1 read entry ABCT1; the result is null when no
			// entry exists.
			if (!DataUtil.isNullorEmpty(productName)
					&& !DataUtil.isNullorEmpty(productType))
			{
				kbInuse = productKBLatest.get(productName
						+ productType);

			}

			if (logging.bePath()){
				logging.exiting("Returning Latest KB in use ="+DataUtil.getNotNullToString(kbInuse));	
			}
			return kbInuse;
	
	}

	/**
	 * <p>
	 * Returns latest effective KB on effective date
	 * </p>
	 * 
	 * @param descSeq
	 * @param effectiveDate
	 * @return
	 */
	public static kb_descriptor getLatestKbEffOnDate(kb_descriptor_seq_imp descSeq, SAPDate effectiveDate)
	{	
		// Returns the first descriptor, in the sequence's own order, whose from-date is on or
		// before effectiveDate. Null input, an empty sequence or no qualifying descriptor gives
		// null. Example: candidates ordered as starting next year, last year, then two years ago,
		// checked against today, give the one from last year.
		if (logging.bePath()) logging.entering("Getting latest KB effective on date for Sequence ="+DataUtil.getNotNullToString(descSeq)+"\t"
			+"Effective Date ="+DataUtil.getNotNullToString(effectiveDate));
		
		if (DataUtil.isNullorEmpty(descSeq) || descSeq.isEmpty() || DataUtil.isNullorEmpty(effectiveDate)){
			if (logging.bePath()) logging.exiting("Returning Latest KB = null");
			return null;
		}
		
		kb_descriptor curDesc = null;

		Enumeration matchedDesc = descSeq.elements();

		while (matchedDesc.hasMoreElements())
		{
			curDesc = (kb_descriptor) matchedDesc.nextElement();
			if (curDesc.kb_from_date().beforeEquals(effectiveDate))
			{
				if (logging.bePath()) logging.exiting("Returning Latest KB = "+DataUtil.getNotNullToString(curDesc));
				return curDesc;
			}
		}

		if (logging.bePath()) logging.exiting("Returning Latest KB = null");
		return null;
	}

	public static ProductKbInfo getKbHeaderInfo(final String productName,
			final String productType)
	{
		if (logging.bePath()){
			logging.entering("getting KB header info for Product Type ="+productType+"\t"+
					"Product Name ="+productName);
		}
		
		ProductKbInfo kbHdrInfo = null;
		if (productKBLatest == null)
		{
			if (logging.bePath()){
				logging.exiting("Returning KB header = Null");
			}
			return null;
		}

		// Only null is rejected here, unlike getLatestKbInUse, so empty strings still form a key:
		// an empty name with type T1 reads entry T1.
		if (null != productName && null != productType)
		{
			kbHdrInfo = productKBLatest.get(productName + productType);
	
		}

		if (logging.bePath()){
			logging.exiting("Returning KB header = "+DataUtil.getNotNullToString(kbHdrInfo));
		}
		return kbHdrInfo;

	}

	public static void setKbInUseGlobal(final String productName,
			final String productType, final ProductKbInfo kbInfo)
	{
	
		if (logging.bePath()){
			logging.entering("Setting KB global for Product Type ="+productType+"\t"
					+"Product Name ="+productName+"\t"+"KB Info ="+DataUtil.getNotNullToString(kbInfo));
		}
	
		if (null != productName && null != productType)
		{
			// Overwrites any earlier entry for the product; a null productName or productType
			// leaves the map unchanged. ConcurrentHashMap rejects null values, so kbInfo must not
			// be null.
			productKBLatest.put((productName + productType).intern(), kbInfo);
			
		}

		if (logging.bePath()){
			logging.exiting("Returning global KB ");
		}
		
		
	}

	public static kb_descriptor get_package_kb_Desc_from_cache(
			final String kbName, final String kbVersion)
	{
		if (logging.bePath()) logging.entering("Getting package KB from cache for KB Name = "+kbName+"\t"+"KB Ver = "+kbVersion);	
		
		kb_descriptor_seq_imp cache_seq = null;
		if (logging.beDebug()){
			logging.debugT("Start  Kb descriptor lookup operation");
		}
	
		kb_descriptor latestDesc = null;
	
				// Scans the shared sequence for the first descriptor with exactly this name and
				// version, ignoring activity and status. kbName and kbVersion are dereferenced, so
				// neither may be null once the sequence holds entries.
				cache_seq = getDescriptorCache();
	
				if (cache_seq != null)
				{
					synchronized (cache_seq)
					{
	
					Enumeration kbs_enum = cache_seq.elements();
					if (!DataUtil.isNullorEmpty(kbs_enum))
					{
						while (kbs_enum.hasMoreElements())
						{
							kb_descriptor currDesc = (kb_descriptor) kbs_enum.nextElement();
							if (currDesc == null)
								continue;
							if (kbName.equals(currDesc.kb_name()) && kbVersion.equals(currDesc.kb_version()))
							{
								latestDesc = currDesc;
								break;
							}
						}
					}
					}
				}
		
		
			// On a miss only name and version go to the database, which may fall back to any
			// version of the name. The check below drops a result whose name or version differs
			// from a non-empty request, so asking for version 2 and receiving version 1 yields
			// null.
			if (latestDesc == null)
			{
				// Perform lookup through database
				latestDesc = getLatestkbDescFromDatabase(null, null, kbName, kbVersion, null, null, null, null, null);
			if ((null != latestDesc) && (!DataUtil.isNullorEmpty(kbName) && !kbName.equals(latestDesc.kb_name())
								|| !DataUtil.isNullorEmpty(kbVersion) && !kbVersion.equals(latestDesc.kb_version())))
			{
				latestDesc = null;		
			}
		}
	
			if (logging.bePath()){
				logging.exiting("Returning KB = "+DataUtil.getNotNullToString(latestDesc));
			}	
	
		return latestDesc;
	}

	private static CacheFacade getDescriptorFacade()
	{
		CacheRegion region = CacheUtil.getCacheRegion("/AP/CFG/Knowledgebases");
		if (DataUtil.isNullorEmpty(region))
		{
			logging.errorT("No KB Regions exists");
			throw new KBException("No KB Regions exists /AP/CFG/Knowledgebases");
		}
		CacheFacade facade = region.getCacheFacade();
		if (facade == null)
		{
			logging.errorT("No cache region: /AP/CFG/Knowledgebases available");
			throw new KBException("No cache region: /AP/CFG/Knowledgebases available");
		}
		return facade;
	}

	/**
	 * Get all descriptors for a given KB name
	 * 
	 * @param kbName
	 * @return
	 */
	public static List<kb_descriptor> getDescriptorsForKbName(String kbName)
	{

		// Get the descriptor cache
		kb_descriptor_seq_imp cacheSeq = getDescriptorCache();

		// Create a new list
		List<kb_descriptor> descriptorList = new ArrayList<kb_descriptor>();

		// Iterate through the seq and populate the list
		synchronized (cacheSeq)
		{
		// Every cached descriptor with this exact name is copied into a new list, whatever its
		// version, activity or status; the list belongs to the caller and is not backed by the
		// sequence.
		Enumeration kbs_enum = cacheSeq.elements();
		while (kbs_enum.hasMoreElements())
		{
			kb_descriptor desc = (kb_descriptor) kbs_enum.nextElement();
			if (desc.kb_name().equals(kbName))
			{
				descriptorList.add(desc);
			}
		}
		}
		return descriptorList;
	}

	/**
	 * <p>
	 * Returns the Kb descriptors in product KB latest map as text
	 * </p>
	 */
	public static String printDescInProductKBLatest()
	{
		
		if (logging.bePath()) logging.entering("Printing desc in product KB Latest");
		
		StringBuffer descString = new StringBuffer();
		try
		{
			// Lists the descriptors of every product map entry, one per line, so a descriptor
			// shared by several products appears more than once. An exception stops the walk, is
			// logged at debug level, and the text gathered so far is returned.
			if (null != productKBLatest)
			{
				Set keySet = productKBLatest.keySet();
				Iterator keysIterator = keySet.iterator();

				while (keysIterator.hasNext())
				{

					String key = (String) keysIterator.next();
					ProductKbInfo kbInfo = productKBLatest.get(key);
					kb_descriptor_seq_imp desc_seq = kbInfo.getDescriptors();
					if (desc_seq != null)
					{
						Enumeration desc_enum = desc_seq.elements();
						kb_descriptor desc = null;
						while (desc_enum.hasMoreElements())
						{
							desc = (kb_descriptor) desc_enum.nextElement();
							if (desc != null)
							{
								descString.append(desc.toString() + "\n");
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			logging.debugT("Exception while reading data from Hashmap : " + e.getMessage());
		}

		if (logging.bePath()) logging.exiting("Returning printing desc in product KB = "+DataUtil.getNotNullToString(descString));
		
		return descString.toString();
	}

	public static String printDescInCache()
	{
		
		if (logging.bePath()) logging.entering("Printing desc in cache");
		
		StringBuffer descString = new StringBuffer();

		try
		{
			// Reads the shared sequence without locking it. Any exception, including KBException
			// from a missing region, is logged and the partial text is returned.
			kb_descriptor_seq_imp desc_seq = getDescriptorCache();
			Enumeration desc_enum = desc_seq.elements();
			kb_descriptor desc = null;
			while (desc_enum.hasMoreElements())
			{
				desc = (kb_descriptor) desc_enum.nextElement();
				if (desc != null)
				{
					descString.append(desc.toString() + "\n");
				}
			}
		}
		catch (Exception e)
		{
			logging.debugT("Exception while reading data from Cache : " + e.getMessage());
		}
		if (logging.bePath()) logging.exiting("Returning printing cache desc ="+DataUtil.getNotNullToString(descString));
		return descString.toString();
	}

	/**
	 * Platform line separator used by logKbDescriptors.
	 */
	private static final String newline = System.getProperty("line.separator");

	public static void logKbDescriptors(kb_descriptor_seq descs) {
		// Does nothing unless debug logging is enabled, because the method also builds a stack
		// trace.
		if (!logging.beDebug())
			return;

		StringBuilder sb = new StringBuilder();
		sb.append("kb descriptors:").append(newline);
		if (descs == null) {
			sb.append("none").append(newline);
		} else {
			Enumeration<?> e = descs.elements();
			while (e.hasMoreElements()) {
				kb_descriptor desc = (kb_descriptor) e.nextElement();
				sb.append(desc == null ? "null" : desc.toString()).append(newline);
			}
		}
		sb.append("at:").append(newline);
		// The frames of a new exception's trace show the caller chain, and at most ten are logged:
		// a 25-frame stack gives 10 lines and a 4-frame stack gives 4.
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		int n = Math.min(stackTrace.length, 10);
		for (int i = 0; i < n; i++) {
			sb.append(stackTrace[i].toString()).append(newline);
		}

		logging.debugT(sb.toString());
	}

	public static kb_descriptor findKBDescInProdKBLatest(KnowledgeBase kb)
	{
		
		if (logging.bePath()) logging.entering("Finding KB desc in product KB latest = "+DataUtil.getNotNullToString(kb));
		try
		{
		// Searches every product map entry for a descriptor whose associated KB is this very
		// object. The comparison is by reference, so an equal but distinct KnowledgeBase does not
		// match. Exceptions are logged and treated as not found.
		if (null != productKBLatest)
		{
			Set keySet = productKBLatest.keySet();
			Iterator keysIterator = keySet.iterator();

			while (keysIterator.hasNext())
			{

				String key = (String) keysIterator.next();
				ProductKbInfo kbInfo = productKBLatest.get(key);
				kb_descriptor_seq_imp desc_seq = kbInfo.getDescriptors();
				if (desc_seq != null)
				{
					Enumeration desc_enum = desc_seq.elements();
					kb_descriptor desc = null;
					while (desc_enum.hasMoreElements())
					{
						desc = (kb_descriptor) desc_enum.nextElement();
						if (desc != null)
						{
							if (desc.getAssociatedKB() == kb){
								if (logging.bePath()) logging.exiting("Returning KB desc in product KB latest = "+DataUtil.getNotNullToString(desc));
								return desc;
							}
						}
					}
				}
			}
		}
		}
		catch (Exception e)
		{
			logging.debugT("Exception while finding Kb descriptor from hash map : " + e.getMessage());
		}

		if (logging.bePath()) logging.exiting("Returning KB desc in product KB latest = Null");
		return null;
	}

	public static void remove_kb(String cache_key, boolean updateKbLatest)
	{
		// A null key does nothing.
		if (cache_key != null)
		{
			
			kb_descriptor_seq_imp cache_seq = getDescriptorCache();
			
			synchronized (cache_seq)
			{
				// Matches are gathered first and removed after the enumeration, so the sequence is
				// not changed while it is being enumerated; every entry with the key is removed,
				// not just the first.
				List<kb_descriptor> to_beDeleted = new ArrayList<kb_descriptor>();
				Enumeration descriptors = cache_seq.elements();

				while (descriptors.hasMoreElements())
				{
					kb_descriptor cacheDesc = (kb_descriptor) descriptors.nextElement();
					if (cache_key.equals(cacheDesc.kb_cache_key()))
					{
						to_beDeleted.add(cacheDesc);
					}
				}
				
				for( kb_descriptor cacheDesc : to_beDeleted )
				{
					cache_seq.remove(cacheDesc);
				}
			}

			// Product map cleanup runs after the sequence lock is released.
			if (updateKbLatest)
			{
				removeFromProductKBLatest(cache_key);
			}
		}
	}

	/**
	 * <p>
	 * removes any entry for a given cache key in product KB latest hash map
	 * </p>
	 * 
	 * @param cache_key
	 */
	public static void removeFromProductKBLatest(String cache_key)
	{

		if (logging.bePath()) logging.entering("remove from Product KB latest fpr key ="+cache_key);
		
		try
		{
			// At debug level, both stores are dumped before removal; the printing helpers handle
			// their own exceptions.
			if (logging.beDebug())
			{
				logging.debugT("Recovery mechanism 2 initiated. Logging the Cache values. /n");
				logging.debugT("Printing Suspected descriptors in Product KB Latest /n" + printDescInProductKBLatest());
				logging.debugT("Printing Suspected descriptors in Product Cache /n" + printDescInCache());
			}
			if (productKBLatest != null)
			{
				// Descriptors with this cache key are removed from each product entry. An entry
				// whose sequence becomes empty is dropped through the iterator, which
				// ConcurrentHashMap allows during iteration, while entries with no sequence at all
				// are kept.
				Set keySet = productKBLatest.keySet();
				Iterator keysIterator = keySet.iterator();
				while (keysIterator.hasNext())
				{// polls descriptor seq for each product type & id
					String key = (String) keysIterator.next();
					ProductKbInfo kbInfo = productKBLatest.get(key);
					kb_descriptor_seq_imp desc_seq = kbInfo.getDescriptors();
					if (desc_seq != null)
					{
						Enumeration desc_enum = desc_seq.elements();
						kb_descriptor desc = null;
						while (desc_enum.hasMoreElements())
						{
							desc = (kb_descriptor) desc_enum.nextElement();
							if (desc != null && desc.kb_cache_key().equals(cache_key))
							{
								desc_seq.remove(desc);
								kbInfo.setCheckedDB(false); // ensures kb is
															// recovered in next
															// time
							}
						}// while
						if (desc_seq == null || desc_seq.isEmpty()){
							keysIterator.remove();							
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			logging.debugT("Exception while trying to remove entry from Product KB Latest HashMap : " + e.getMessage());
		}
		if (logging.bePath()) logging.exiting("Returning remove from Product KB latest");
	}
	
	public static void updateCache( ) {
		/*
		 * Synchronizes the descriptor cache with the database.
		 * At the end of this method the cache should contain the same descriptors as the database do.
		 */
		if (logging.beInfo()) logging.infoT("Starting update kb descriptor cache job.");
		// Compares loadable descriptors with the shared sequence by kb id: ids only in the
		// database are added, ids only in the cache are removed, and ids in both are replaced when
		// the descriptors differ by equals or by build. Example: database ids 1, 2, 3 and cache
		// ids 2, 3, 4, with id 2 rebuilt, give additions 1 and the new 2, and removals 4 and the
		// old 2.
		final long startTime = System.currentTimeMillis();

		// load the descriptors from the database:
		final kb_descriptor_seq kb_desc_from_db = kb_finder.kb_get_loadable_kbs();		
		if (logging.beDebug()) logging.debugT("KB descriptors loaded from the database: " + kb_desc_from_db);
		
		// create a map to compare the descriptors by kb id:
		final HashMap<Integer, kb_descriptor> kbDescFromDbMap = converSequenceToMap(kb_desc_from_db);

		// load the descriptors from the cache:
		final kb_descriptor_seq kb_desc_from_cache = getDescriptorCache();
		if (logging.beDebug()) logging.debugT("KB descriptors loaded from the cache: " + kb_desc_from_cache);

		final HashMap<Integer, kb_descriptor> kbDescFromCacheMap;
		// The snapshot map is built under the lock so the enumeration sees a consistent sequence;
		// the comparison afterwards runs without it.
		synchronized (kb_desc_from_cache) {
			kbDescFromCacheMap = converSequenceToMap(kb_desc_from_cache);
		}
		
		// compare the kb descriptors from the cache with the one from the database, and apply needed actions(ADD/REMOVE kb descriptor)
		List<kb_descriptor> toBeAdded = new ArrayList<kb_descriptor>();
		List<kb_descriptor> toBeRemoved = new ArrayList<kb_descriptor>();

		for(Map.Entry<Integer, kb_descriptor> kbDescDbEntry: kbDescFromDbMap.entrySet()) {
			kb_descriptor kbDescCache = kbDescFromCacheMap.get(kbDescDbEntry.getKey());
			kb_descriptor kbDescDb = kbDescDbEntry.getValue();
			
			if(kbDescCache == null) {
				if (logging.beInfo()) logging.infoT("Did not find kb descriptor : " + kbDescDb + " in the cache.");
				// in the cache there is no such a key, so kb will be added into the cache 
				toBeAdded.add(kbDescDb);
			} else if(!kbDescCache.equals(kbDescDb) || !kbDescCache.kb_build().equals(kbDescDb.kb_build())) {
				if (logging.beInfo()) logging.infoT("Difference in KB found, kb descriptor(Database): [" 
					+ kbDescDb + "], kb descriptor(Cache): [" + kbDescCache + "]");
				// descriptors from the database and cache are different, add the new one(from database) and remove the old one(from cache)
				toBeAdded.add(kbDescDb);
				toBeRemoved.add(kbDescCache);
			}
		}
		
		// check for keys in the cache which are not in the database, and needs to be removed from the cache
		Set<Integer> kbIdsFromCache = kbDescFromCacheMap.keySet();
		// removeAll on the keySet view also deletes those entries from kbDescFromCacheMap, leaving
		// only cache-only ids. Their descriptors are still looked up afterwards, which works
		// because only the other keys were removed.
		kbIdsFromCache.removeAll(kbDescFromDbMap.keySet());
		if(kbIdsFromCache != null && kbIdsFromCache.size() > 0) {
			for(Integer kbId: kbIdsFromCache) {
				toBeRemoved.add(kbDescFromCacheMap.get(kbId));
			}
		}				
	
		if(toBeAdded.size() > 0 || toBeRemoved.size() > 0) {
			if (logging.beInfo()) logging.infoT("KB descriptors added into the Cache: " + toBeAdded);
			if (logging.beInfo()) logging.infoT("KB descriptors removed from the Cache: " + toBeRemoved);
			kb_descriptor_seq cache_seq = getDescriptorCache();
			synchronized (cache_seq) {
				// Removals run before additions. remove_kb matches on cache key alone and deletes
				// every matching entry, so running it first keeps an added descriptor that shares
				// a cache key with one in toBeRemoved. A descriptor equal to an added one is left
				// to push_kb_desc, which replaces it and tells its listeners of the new build.
				for(kb_descriptor kbDesc: toBeRemoved) {
					if(!toBeAdded.contains(kbDesc)) {
						remove_kb(kbDesc.kb_cache_key(),true);
					}
				}

				for(kb_descriptor kbDesc: toBeAdded) {
					// Pushing with a product map update refreshes the product entries of each
					// added descriptor.
					push_kb_desc(kbDesc, true);
				}
			}
		}
		
		if (logging.beDebug()) logging.debugT("KB descriptors cache after synchronization:" + getDescriptorCache());
		
		final long endTime = System.currentTimeMillis();
		if (logging.beInfo()) logging.infoT("Update kb descriptor cache job took " + (endTime - startTime) + " milliseconds.");
		
		if (logging.beDebug()) logging.debugT("KB descriptors cache after synchronization:" + getDescriptorCache());
	}
	
	/**
	 * Keys descriptors by kb_id; if two share an id, the later one in enumeration order replaces
	 * the earlier.
	 */
	private static HashMap<Integer, kb_descriptor> converSequenceToMap(kb_descriptor_seq kb_desc_seq) {
		final HashMap<Integer, kb_descriptor> kbDescMap = new HashMap<Integer, kb_descriptor>();
		final Enumeration elements = kb_desc_seq.elements();
		while(elements.hasMoreElements()) {
			final kb_descriptor kb_desc = (kb_descriptor) elements.nextElement(); 
			kbDescMap.put(kb_desc.kb_id(), kb_desc);
		}
		return kbDescMap;
	}
}

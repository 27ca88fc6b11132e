package com.sap.custdev.projects.fbs.slc.prc.cache;

import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.util.IPrcInteractiveConstants;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingCachingException;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.exception.CacheException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The cache of condition records read for pricing queries. A query, named by its pricing type and
 * parameters, is held in the query cache region with the ids of the records it returned; the
 * records are held once each in the condition cache region, with the keys of the queries that
 * returned them.
 */
public final class ConditionTable_cache implements IPrcInteractiveConstants {

	private static final long serialVersionUID = 1L;

	private static final ILoggingHandle loc = LoggingServiceFactory.getLoggingHandle(ConditionTable_cache.class);

	/** separates the parts of a query key */
	private static final String KEY_SEPARATOR = "|";

	/** stands for a parameter that is not given */
	private static final String NO_PARAMETER = "*";

	private static ConditionTable_cache instance;

	private ConditionTable_cache() {
	}

	public static synchronized ConditionTable_cache getConditionTable_cache() {
		if (instance == null) {
			instance = new ConditionTable_cache();
		}
		return instance;
	}

	/**
	 * Returns the key of the query: the pricing type and the parameters, a missing one as "*",
	 * e.g. "PR|1000|*".
	 */
	public String generateQueryKey(String pricingType, String[] parameters) {
		StringBuilder key = new StringBuilder(String.valueOf(pricingType));
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				key.append(KEY_SEPARATOR).append(parameters[i] == null ? NO_PARAMETER : parameters[i]);
			}
		}
		return key.toString();
	}

	/**
	 * True if the result of the query is cached.
	 */
	public boolean checkQueryKey(String pricingType, String[] parameters) {
		CacheFacade queries = getFacade(C_QUERY_CACHE);
		return queries != null && queries.containsKey(generateQueryKey(pricingType, parameters));
	}

	/**
	 * Caches the records the query returned and returns the key of the query.
	 * 
	 * @throws PricingCachingException if the cache regions are missing or refuse the entries
	 */
	public synchronized String cacheConditionTable(String pricingType, String[] parameters, ArrayList rowIds,
			ArrayList conditionRecords) throws PricingCachingException {
		CacheFacade queries = requireFacade(C_QUERY_CACHE);
		CacheFacade records = requireFacade(C_CONDITION_TABLES);
		String queryKey = generateQueryKey(pricingType, parameters);
		try {
			for (Iterator it = conditionRecords.iterator(); it.hasNext();) {
				ConditionTabRow record = (ConditionTabRow) it.next();
				if (record == null) {
					continue;
				}
				ConditionTabRow cached = (ConditionTabRow) records.get(record.getId());
				if (cached != null) {
					record.getLinkedQueryKeys().addAll(cached.getLinkedQueryKeys());
				}
				if (!record.getLinkedQueryKeys().contains(queryKey)) {
					record.getLinkedQueryKeys().add(queryKey);
				}
				records.put(record.getId(), record);
			}
			PricingQuery query = new PricingQuery();
			query.setArrConditionTabRowIDs(new ArrayList(rowIds));
			queries.put(queryKey, query);
		} catch (CacheException e) {
			throw new PricingCachingException(IIPCConstants.rs, "IP112", "ConditionTable_cache",
					"cacheConditionTable", e);
		}
		return queryKey;
	}

	/**
	 * Returns the records of the cached query, or null if it is not cached.
	 */
	public ArrayList getConditionRecords(String queryKey) {
		CacheFacade queries = getFacade(C_QUERY_CACHE);
		CacheFacade records = getFacade(C_CONDITION_TABLES);
		if (queries == null || records == null) {
			return null;
		}
		PricingQuery query = (PricingQuery) queries.get(queryKey);
		if (query == null || query.getArrConditionTabRowIDs() == null) {
			return null;
		}
		ArrayList result = new ArrayList();
		for (Iterator it = query.getArrConditionTabRowIDs().iterator(); it.hasNext();) {
			ConditionTabRow record = (ConditionTabRow) records.get((String) it.next());
			if (record != null) {
				result.add(record);
			}
		}
		return result;
	}

	/**
	 * Returns the records of the cached query that are valid at the pricing date, i.e. whose
	 * TIMESTAMP_FROM is not after and whose TIMESTAMP_TO is not before it; null if the query is
	 * not cached. Timestamps compare as yyyyMMdd... text, so the date may be shorter than they are.
	 */
	public ArrayList getConditionRecordsByDate(String queryKey, String pricingDate) {
		ArrayList records = getConditionRecords(queryKey);
		if (records == null || pricingDate == null) {
			return records;
		}
		ArrayList result = new ArrayList();
		for (Iterator it = records.iterator(); it.hasNext();) {
			ConditionTabRow record = (ConditionTabRow) it.next();
			String from = (String) record.getFieldValuePair().get(TIMESTAMP_FROM);
			String to = (String) record.getFieldValuePair().get(TIMESTAMP_TO);
			if (from != null && prefix(from, pricingDate).compareTo(pricingDate) > 0) {
				continue;
			}
			if (to != null && prefix(to, pricingDate).compareTo(pricingDate) < 0) {
				continue;
			}
			result.add(record);
		}
		return result;
	}

	/**
	 * Removes the query from the cache, and the records no other cached query returned.
	 * 
	 * @throws PricingCachingException if the cache regions are missing
	 */
	public synchronized void deleteCache(String queryKey) throws PricingCachingException {
		CacheFacade queries = requireFacade(C_QUERY_CACHE);
		CacheFacade records = requireFacade(C_CONDITION_TABLES);
		PricingQuery query = (PricingQuery) queries.get(queryKey);
		queries.remove(queryKey);
		if (query == null || query.getArrConditionTabRowIDs() == null) {
			return;
		}
		for (Iterator it = query.getArrConditionTabRowIDs().iterator(); it.hasNext();) {
			String rowId = (String) it.next();
			ConditionTabRow record = (ConditionTabRow) records.get(rowId);
			if (record == null) {
				continue;
			}
			record.getLinkedQueryKeys().remove(queryKey);
			if (record.getLinkedQueryKeys().isEmpty()) {
				records.remove(rowId);
			}
		}
	}

	/**
	 * Takes a changed or new condition record of the client into account. The cached queries that
	 * returned a record with the same VARNUMH are dropped; a new record drops all cached queries,
	 * since any of them may have to return it. The queries are read again on their next use.
	 * 
	 * @throws PricingCachingException if the cache regions are missing
	 */
	public synchronized void updateCache(String client, ConditionTabRow changedRecord) throws PricingCachingException {
		CacheFacade queries = requireFacade(C_QUERY_CACHE);
		CacheFacade records = requireFacade(C_CONDITION_TABLES);
		loc.debugT("updating the condition cache of client " + client + " with " + changedRecord);
		List queryKeys = new ArrayList();
		if (ROW_ADDED.equals(changedRecord.getUpdationType())) {
			queryKeys.addAll(queries.keySet());
		} else {
			Object varnumh = changedRecord.getFieldValuePair().get(VARNUMH);
			for (Iterator it = new ArrayList(records.keySet()).iterator(); it.hasNext();) {
				ConditionTabRow record = (ConditionTabRow) records.get((String) it.next());
				if (record != null && varnumh != null && varnumh.equals(record.getFieldValuePair().get(VARNUMH))) {
					queryKeys.addAll(record.getLinkedQueryKeys());
				}
			}
		}
		for (Iterator it = queryKeys.iterator(); it.hasNext();) {
			deleteCache((String) it.next());
		}
	}

	private static String prefix(String timestamp, String date) {
		return timestamp.length() > date.length() ? timestamp.substring(0, date.length()) : timestamp;
	}

	private static CacheFacade getFacade(String regionName) {
		return CacheUtil.getCacheFacade(regionName);
	}

	private static CacheFacade requireFacade(String regionName) throws PricingCachingException {
		CacheFacade facade = getFacade(regionName);
		if (facade == null) {
			throw new PricingCachingException(IIPCConstants.rs, "IP112", "ConditionTable_cache", regionName);
		}
		return facade;
	}
}

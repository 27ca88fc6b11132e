package com.sap.sce.kbrt.imp;

import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_single_value;

import java.util.HashMap;

/**
 * Caches the matching row indices of variant table queries. The key maps each cstic name to its
 * binding, so lookups depend on the equality of those bindings. Only queries whose every binding
 * is a single value are cached.
 */
public class VariantTableQueryCache {

	HashMap<HashMap<String, binding>, vector> cache = new HashMap<HashMap<String, binding>, vector>();

	public VariantTableQueryCache() {
	}

	/**
	 * Try to find a result for the given query
	 * 
	 * @param colQueries array of columns to search for
	 * @return a vector with the indices of the matching rows
	 */
	public vector findMatchingRows(kbrtc_tab_column_query[] colQueries) {
		// An empty cache returns null at once, without checking the query or building a key.
		if (cache.size() > 0) {
			if (! isValidForCache(colQueries))
				return null;
			
			HashMap<String, binding> key = createKey(colQueries);
			// The key is empty when every column is a date column. Such a query is never looked
			// up, and push never stores it.
			if (key != null && key.size() > 0) {
				return cache.get(key);
			}
		}
		
		return null;
	}

	private HashMap<String, binding> createKey(kbrtc_tab_column_query[] colQueries) {
		HashMap<String, binding> map = new HashMap<String, binding>();
		for (kbrtc_tab_column_query query : colQueries) {
			String csticName = query.kbrtx_get_cstic().kb_get_cstic_ext_form();
			// Both date columns are left out of the key. Two queries that differ only in these
			// dates therefore share one cache entry.
			if (csticName.equals("SSC_FROM_DATE") || csticName.equals("SSC_TO_DATE"))
				continue;
			
			// TODO check for other non-equality cstics?
			
			map.put(csticName, query.kbrtx_get_binding());
		}
		return map;
	}

	/**
	 * put a successful search result into the cache
	 * 
	 * @param colQueries array of columns that have been searched for
	 * @param matchingRows a vector with the indices of the matching rows
	 */
	public void push(kbrtc_tab_column_query[] colQueries, vector matchingRows) {
		// A query with any binding that is not a single value is not stored. This is the same test
		// findMatchingRows applies before a lookup.
		if (! isValidForCache(colQueries))
			return;

		HashMap<String, binding> key = createKey(colQueries);
		if (key != null && key.size() > 0) {		
			cache.put(key, matchingRows);
		}
	}
	
	private boolean isValidForCache(kbrtc_tab_column_query[] colQueries) {
		for (kbrtc_tab_column_query query : colQueries) {
			// TODO again: check for other non-equality cstics?
			if (! (query.kbrtx_get_binding() instanceof cstic_single_value)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @return true iff search caching is enabled and the table has at least
	 * the minimum row count configured for caching
	 */
	public static boolean isQueryCacheSupported(kb_table_imp table) {
		
		if (table == null)
			return false;
		
		return engine_settings.isQueryCacheEnabled() &&
			table.kb_get_row_count() >= engine_settings.minRowCountForQueryCache();
	}

}

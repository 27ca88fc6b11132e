/*
 * Supplies variant table settings by name, as text. When the class loads, a static Properties
 * table is filled with a default for each key. getVarTableProperty returns that default, except
 * for five keys, where it first asks the engine settings and uses their value when one is set.
 * Callers parse the returned text themselves, such as "50" or "false".
 */
package com.sap.sce.kbrt.imp;

import com.sap.sxe.configuration.engine_settings;

import java.io.Serializable;
import java.util.Properties;

public class kbrtc_tab_settings implements Serializable
{
	/**
	 * Each key has a matching C_DEFAULT_ constant below, and the static block pairs them. The five
	 * keys starting with "variantTableSettings." are exactly the ones looked up in the engine
	 * settings.
	 */
	public final static String C_RESTRICTION_TRY_PARTIAL_LOAD = "restrictionTryPartialLoad";
	public final static String C_RESTRICTION_MIN_ROWS_PARTIAL_LOADING = "restrictionMinRowsPartialLoading";
	public final static String C_RESTRICTION_REUSE_HISTORY = "variantTableSettings.restrictionReuseHistory";
	public final static String C_RESTRICTION_REUSE_DEPTH   = "variantTableSettings.restrictionReuseDepth";
	public final static String C_RESTRICTION_ENABLE_LOGGING = "restrictionEnableLogging";
	public final static String C_PERFORMANCE_ENABLE_LOGGING = "variantTableSettings.performanceEnableLogging";
	public final static String C_PERFORMANCE_MIN_TIME_LOGGING = "performanceMinTimeLogging";
	public final static String C_SINGLE_CALL_MAX_ROWS_MEMORY = "variantTableSettings.singleCallMaxRowsMemory";
	public final static String C_MAX_ROW_COUNT_FOR_INITIAL_LOAD_IN_MEMORY = "variantTableSettings.maxRowCountForInitialLoadInMemory";
    public final static String C_SINGLE_CALL_MAX_ROWS_INDEXING = "singleCallMaxRowsIndexing";
    public final static String C_SINGLE_CALL_MAX_COUNT_INDEXES = "singleCallMaxCountIndexes";
    public final static String C_SINGLE_CALL_ENABLE_INDEXING  = "singleCallEnableIndexing";
    public final static String C_SINGLE_CALL_ENABLE_LOGGING = "singleCallEnableLogging";

	/**
	 * Defaults are strings because they go into a Properties table. The indexing code compares
	 * flag values case-insensitively with "true" and reads counts with Integer.parseInt, falling
	 * back to its own defaults on a NumberFormatException.
	 */
	public final static String C_DEFAULT_RESTRICTION_TRY_PARTIAL_LOAD = "false";
	public final static String C_DEFAULT_RESTRICTION_MIN_ROWS_PARTIAL_LOADING = "50";
	public final static String C_DEFAULT_RESTRICTION_REUSE_HISTORY = "true";
	public final static String C_DEFAULT_RESTRICTION_REUSE_DEPTH   = "2";
	public final static String C_DEFAULT_RESTRICTION_ENABLE_LOGGING = "false";
	public final static String C_DEFAULT_PERFORMANCE_ENABLE_LOGGING = "false";
	public final static String C_DEFAULT_PERFORMANCE_MIN_TIME_LOGGING = "0";
	public final static String C_DEFAULT_SINGLE_CALL_MAX_ROWS_MEMORY = "20000";
	public final static String C_DEFAULT_MAX_ROW_COUNT_FOR_INITIAL_LOAD_IN_MEMORY = "100";
    public final static String C_DEFAULT_SINGLE_CALL_MAX_ROWS_INDEXING = "50";
    public final static String C_DEFAULT_SINGLE_CALL_MAX_COUNT_INDEXES = "3";
    public final static String C_DEFAULT_SINGLE_CALL_ENABLE_INDEXING = "false";
    public final static String C_DEFAULT_SINGLE_CALL_ENABLE_LOGGING = "false";
	
	/**
	 * This table is shared by all callers and written only in the static block, so it holds one
	 * entry for each of the thirteen keys.
	 */
	private static Properties p = new Properties();

	// default settings
	static {
		
		// Because every declared key gets a default here, getVarTableProperty never returns null
		// for a declared key; any other name gives null.
		p.put(C_RESTRICTION_MIN_ROWS_PARTIAL_LOADING, C_DEFAULT_RESTRICTION_MIN_ROWS_PARTIAL_LOADING);
		p.put(C_RESTRICTION_ENABLE_LOGGING, C_DEFAULT_RESTRICTION_ENABLE_LOGGING);
		p.put(C_PERFORMANCE_MIN_TIME_LOGGING, C_DEFAULT_PERFORMANCE_MIN_TIME_LOGGING);
		p.put(C_MAX_ROW_COUNT_FOR_INITIAL_LOAD_IN_MEMORY, C_DEFAULT_MAX_ROW_COUNT_FOR_INITIAL_LOAD_IN_MEMORY);
        p.put(C_SINGLE_CALL_MAX_ROWS_INDEXING, C_DEFAULT_SINGLE_CALL_MAX_ROWS_INDEXING);
        p.put(C_SINGLE_CALL_MAX_COUNT_INDEXES, C_DEFAULT_SINGLE_CALL_MAX_COUNT_INDEXES);
        p.put(C_SINGLE_CALL_ENABLE_INDEXING, C_DEFAULT_SINGLE_CALL_ENABLE_INDEXING);
        p.put(C_SINGLE_CALL_ENABLE_LOGGING, C_DEFAULT_SINGLE_CALL_ENABLE_LOGGING);
		p.put(C_RESTRICTION_TRY_PARTIAL_LOAD, C_DEFAULT_RESTRICTION_TRY_PARTIAL_LOAD);
		p.put(C_RESTRICTION_REUSE_HISTORY, C_DEFAULT_RESTRICTION_REUSE_HISTORY);
		p.put(C_RESTRICTION_REUSE_DEPTH, C_DEFAULT_RESTRICTION_REUSE_DEPTH);
		p.put(C_PERFORMANCE_ENABLE_LOGGING, C_DEFAULT_PERFORMANCE_ENABLE_LOGGING);
		p.put(C_SINGLE_CALL_MAX_ROWS_MEMORY, C_DEFAULT_SINGLE_CALL_MAX_ROWS_MEMORY);
	}	


	public static String getVarTableProperty(String name) {
	   String env_setting;	
	   // For example, "variantTableSettings.restrictionReuseDepth" yields the engine value if one
	   // is set, otherwise "2". "singleCallMaxCountIndexes" always yields "3", since nothing else
	   // writes to the table.
	   if (     name.equals(C_MAX_ROW_COUNT_FOR_INITIAL_LOAD_IN_MEMORY) 
	       ||   name.equals(C_SINGLE_CALL_MAX_ROWS_MEMORY)
	       ||   name.equals(C_PERFORMANCE_ENABLE_LOGGING)
	       ||   name.equals(C_RESTRICTION_REUSE_DEPTH)
	       ||   name.equals(C_RESTRICTION_REUSE_HISTORY)) {
	       env_setting = engine_settings.getVariantTableSetting(name);
	       // The engine value overrides the default only when it is non-null.
	       if (env_setting == null) return p.getProperty(name);
	       return env_setting; 
	    }	     
	   else 
	     return p.getProperty(name);
	}

}

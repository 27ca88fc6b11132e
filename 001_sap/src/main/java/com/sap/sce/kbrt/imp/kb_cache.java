package com.sap.sce.kbrt.imp;

public class kb_cache {

	public static Object kb_get_variant_table_content(String key, Object ai_object) {
		return null; // TODO-C1
	}

	public static final boolean loadedFromCache = false; // TODO-C1

	public static final Object elapsedTimeToGetKb = null; // TODO-C1

	public static void removeVariantTableFromCache(String tableAccessKey) {
		 // TODO-C1
	}

	public static void removeVariantTables(String dataSourceName) {
		 // TODO-C1
	}
}

package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the content (the row index) of variant tables that are read on first access, so that all
 * accesses to the same table of the same knowledge base build share it. The key names the
 * knowledge base (name, version, logical system, build, activation) and the table; the content of
 * external tables is keyed by the table name alone. Subclasses keep the knowledge base
 * descriptors.
 */
public class kb_cache
{
  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(kb_cache.class.getName());

  /**
   * Table content by key.
   */
  private static final Map<String, kbrtc_tab_index_base> C_VARIANT_TABLES =
    new ConcurrentHashMap<String, kbrtc_tab_index_base>();

  /**
   * The keys of the content read from each data source.
   */
  private static final Map<String, Set<String>> C_KEYS_BY_DATA_SOURCE =
    new ConcurrentHashMap<String, Set<String>>();

  protected kb_cache()
  {
  }

  /**
   * @return the content of the table accessed, read and kept under the key if it is not kept yet
   */
  public static synchronized kbrtc_tab_index_base kb_get_variant_table_content(String key,
                                                                              kb_table_access_imp access)
  {
    kbrtc_tab_index_base content = C_VARIANT_TABLES.get(key);
    if (content != null)
      return content;

    kb_table_imp table = (kb_table_imp) access.kbrtx_get_table();
    kbrti_internal kb = access.kbrtx_get_kb();
    String data_source = (kb == null) ? null : kb.getKbSource();
    kb_loader loader = (data_source == null || data_source.length() == 0)
      ? kb_loader.get_sce_instance() : kb_loader.get_sce_instance(data_source);
    table.kbrtx_load_table(loader);
    content = table.kbrtx_get_index_base();
    if (content == null) {
      logging.warningT("variant table " + key + " has no content");
      return null;
    }
    C_VARIANT_TABLES.put(key, content);
    kb_table_factory.notifyKbTableAccessCacheUpdate(access, key);
    if (data_source != null && data_source.length() > 0) {
      Set<String> keys = C_KEYS_BY_DATA_SOURCE.get(data_source);
      if (keys == null) {
        keys = ConcurrentHashMap.newKeySet();
        C_KEYS_BY_DATA_SOURCE.put(data_source, keys);
      }
      keys.add(key);
    }
    return content;
  }

  /**
   * Drops the content kept under the key.
   */
  public static synchronized void removeVariantTableFromCache(String key)
  {
    C_VARIANT_TABLES.remove(key);
    for (Iterator<Set<String>> it = C_KEYS_BY_DATA_SOURCE.values().iterator(); it.hasNext();)
      it.next().remove(key);
  }

  /**
   * Drops the content of all tables read from the data source.
   */
  public static synchronized void removeVariantTables(String data_source)
  {
    Set<String> keys = C_KEYS_BY_DATA_SOURCE.remove(data_source);
    if (keys == null)
      return;
    for (Iterator<String> it = keys.iterator(); it.hasNext();)
      C_VARIANT_TABLES.remove(it.next());
  }
}

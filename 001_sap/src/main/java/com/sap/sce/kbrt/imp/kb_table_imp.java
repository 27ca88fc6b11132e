/*
 * Holds one knowledge-base variant table in memory: its characteristics (columns) by uid and by
 * name, their column positions, language texts and rows, all filled through kb_loader.
 * kbrtx_init_loading loads the column positions first, then compares the loader's full row count
 * with a configured maximum. Only a table at or below that limit has its rows loaded and a primary
 * index built, and the index's rows then replace m_rows. Larger tables stay unloaded here, and
 * queries that bypass the buffer always go to the loader.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_query_table_result;
import com.sap.sce.kbrt.kb_query_table_result_bypass_buffer;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.imp.symbol_value_imp;
import com.sap.sxe.util.symbol_value;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class kb_table_imp
  implements kbrti_table_internal,
	     trc_traceable_obj,
	     kbrti_keyed_relation_load_keys

{

  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(kb_table_imp.class.getName());

  private static final int C_DEFAULT_CSTIC_COUNT = 10;

  private symbol_value m_name;

  /**
   * Resolved from the loader the first time the full row count is fetched.
   */
  private String m_phys_table_name = null;

  /**
   * -1 means the count has not been fetched yet; after the first fetch the loader is not asked
   * again.
   */
  private int m_full_row_count = -1;

  private hashtable  m_text = new hashtable (4);

  private kbrti_internal m_kb;

  private Integer m_uid;

  private kb_cstic_seq_imp m_cstics_by_uid = new kb_cstic_seq_imp (C_DEFAULT_CSTIC_COUNT);

  private hashtable  m_cstics_by_name = new hashtable ();

  /**
   * Maps each characteristic to its column position; it stays null until the table metadata is
   * loaded.
   */
  private hashtable  m_columns_by_cstic;

  /** the keys of the table, as read by the loader */
  private ArrayList m_keys;

  private vector m_rows = new vector();
  
  /**
   * Built once from the column names in position order and the current rows, then reused on every
   * later index build.
   */
  protected kbrtc_tab_index_base m_index_base = null;

  /**
   * Volatile so that threads checking kbrtx_is_loaded_p see the flag once another thread has
   * finished loading the rows.
   */
  protected volatile boolean m_fully_loaded_p = false;

  private boolean m_meta_data_loaded_p = false;

  private static final ILoggingHandle location =
    LoggingServiceFactory.getLoggingHandle(kb_table_imp.class);

    kb_table_imp(symbol_value name,
               Integer uid,
               kbrti_internal kb) {
    m_name = name;
    m_uid = uid;
    m_kb = kb;
  }

  /**
   * Binds each kb_query_result in the list to a domain of its characteristic's type, filled with
   * that column's values from every result row. Columns advance only for query results: with 2
   * rows and the list [A, x, B], A gets column 0 of rows 0 and 1, x is skipped, and B gets column
   * 1. Nothing is bound when the result has no rows.
   */
  private static boolean kbrtx_multi_results(cons_cell iquery_seq, kb_query_table_result result)
  {
    cons_cell query_seq = iquery_seq;

    int row_count = result.kb_get_row_count();
    if (row_count == 0)
    {
      return false;
    }
    int column_count = 0;

    for (;!query_seq.nilp();query_seq = query_seq.rest())
    {
      Object o = query_seq.first();

      if (o instanceof kb_query_result)
      {
        kb_query_result query = (kb_query_result) o;
        kb_cstic cstic = query.kb_get_cstic();

        bdt_type_imp type = (bdt_type_imp) cstic.kb_get_type_descriptor();
        domain d = type.make_empty_domain();

        for (int i = 0; i < row_count; i++)
        {
          bdt_value value = result.kb_elt(i, column_count);
          d.util_push(value);
        }
        ((kb_query_result)o).kb_set_binding(d);
        column_count++;
      }
    }
    return true;
  }

  public static boolean kbrtx_check_results(kb_query_table_result result)
  {
    return result.kb_get_row_count() > 0;
  }

  public kb get_kb()
  {
    return m_kb;
  }

  public kbrti_internal kbrtx_get_kb()
  {
    return m_kb;
  }

  /**
   * @see kb_table#kb_has_cstic_p
   */
  public kb_cstic kb_has_cstic_p(String cstic_name) {
    // cstics are hashed by their symbol_value names
    return (kb_cstic)
      m_cstics_by_name.get(symbol_value_imp.get_symbol_value(cstic_name));
  }

  /**
   * Returns the live sequence that kbrtx_add_cstic and kbrtx_remove_cstic_column change.
   */
  public kb_cstic_seq kb_get_cstics()
  {
    return m_cstics_by_uid;
  }

  public hashtable  kb_get_columns() {
    return m_columns_by_cstic;
  }

  /**
   * @see kb_table#kb_query_bypass_buffer
   */
  public kb_query_table_result_bypass_buffer kb_query_bypass_buffer(kb_class_query_seq query
                                        ,kb_cstic_seq columns
                                        ,kb_cstic_seq order)
    throws exc_not_found
  {
	  return kbrtx_execute_on_disk_query_bypass_buffer(query, columns, order);
  }



  private int kbrtx_get_full_row_count() {
    return kbrtx_get_full_row_count(null);
  }



  /**
   * Uses the given loader, or the shared SCE instance when it is null. The first call resolves the
   * physical name if needed and caches the loader's count. Later calls return the cached count
   * without using any loader.
   */
  private int kbrtx_get_full_row_count(kb_loader kb_loader_instance) {
	if (location.beDebug()) {
	  location.debugT("OSS 2981 : Variant Table Name is " + m_name + " Physical Table Name is " + m_phys_table_name);
	}
    if (kb_loader_instance == null) {
	  kb_loader_instance = kb_loader.get_sce_instance();
	}
    if (m_full_row_count == -1) {
      if (m_phys_table_name == null) {
		m_phys_table_name = kb_loader_instance.kbrtx_get_phys_table_name(this);
	  }
	  m_full_row_count = kb_loader_instance.kb_get_full_row_count(m_phys_table_name);
    }
    return m_full_row_count;
  }

  /**
   * Always delegates to the shared SCE loader instance rather than to the rows held here.
   */
  private kb_query_table_result_bypass_buffer kbrtx_execute_on_disk_query_bypass_buffer(kb_class_query_seq query_seq,
					  kb_cstic_seq column_cstics,
					  kb_cstic_seq orderby)
  {
	  return kb_loader.get_sce_instance().kb_execute_on_disk_query_bypass_buffer(this,query_seq,column_cstics,orderby);
  }




  /**
   * Falls back to the table name when no text is stored for the language.
   */
  public String expl_get_text
    (language lang)
  {
    String text = (String) m_text.find(lang);
    if (text == null)
      text = expl_get_text();
    return text;
  }

  public String expl_get_text() {
    return m_name.toString ();
  }

  public Integer get_uid () {
    return m_uid;
  }

  public String toString() {
    return "#[table: " + expl_get_text() + "]";
  }

  /**
   * Built from the physical table name, which is still null until the full row count has first
   * been fetched.
   */
  public String getCacheString()
  {
	  return "variant_table_name:"+m_phys_table_name;
  }

  protected boolean kbrtx_is_loaded_p() {
    return m_fully_loaded_p;
  }

  /**
   * A fully loaded table counts as having its metadata even if the metadata flag was never set.
   */
  protected boolean kbrtx_meta_data_loaded_p() {
    return kbrtx_is_loaded_p() || m_meta_data_loaded_p;
  }

  /**
   * Registers the characteristic under both its uid and its symbol name; kb_has_cstic_p looks it
   * up by that name.
   */
  public void kbrtx_add_cstic(kbrti_cstic_internal cstic)
  {
    m_cstics_by_uid.push(cstic.get_uid(), cstic);
    m_cstics_by_name.push(cstic.kbrtx_get_name(), cstic);
  }

  /**
   * Takes the characteristics of the table (its columns) as the loader reads them.
   */
  public void kbrtx_load_cstics(kb_cstic_seq_vec_imp cstic_seq)
  {
    for (Enumeration e = cstic_seq.elements(); e.hasMoreElements();)
      kbrtx_add_cstic((kbrti_cstic_internal) e.nextElement());
  }

  /**
   * Takes the keys of the table (each a sequence of its characteristics) as the loader reads
   * them.
   */
  public void kbrtx_load_keys(ArrayList keys)
  {
    m_keys = keys;
  }

  /**
   * Nothing happens when the kb has no working set. A name unknown to the working set throws
   * exc_illegal_type_arg. Otherwise the characteristic is dropped from the uid sequence, the name
   * table and the column map.
   */
  public void kbrtx_remove_cstic_column(String csticName) {
	  kbrti_cstic_internal kbCstic = null;
	  kbrti_working_set kbProxy = ((kbrti_internal)get_kb()).kb_get_working_set();
	  if (null != kbProxy) {
		  kbCstic = kbProxy.kbrtx_cstic_from_key(symbol_value_imp.get_symbol_value(csticName));

		  if (kbCstic == null) {
			  throw new exc_illegal_type_arg("null");
		  }

		  if (null != m_cstics_by_uid) {
			  m_cstics_by_uid.delete(kbCstic.get_uid());
		  }

		  if (null != m_cstics_by_name) {
			  m_cstics_by_name.delete(kbCstic.kbrtx_get_name());
		  }

		  if (m_columns_by_cstic != null) {
			  m_columns_by_cstic.remove(kbCstic);
		  }
	  }
  }

  private boolean kbrtx_load_table() {
    return kbrtx_load_table(null);
  }

  /**
   * The rows are read only once: m_rows is reset, the metadata is loaded so that column positions
   * exist, and then the loader fills the data. Every call, even after loading, still runs
   * kbrtx_build_primary_index, which reuses the existing index base.
   */
  protected boolean kbrtx_load_table(kb_loader kb_loader_instance) {
    if (kb_loader_instance == null)
	  kb_loader_instance = kb_loader.get_sce_instance();
    if (!kbrtx_is_loaded_p()) {
      m_rows = new vector();
      kbrtx_load_table_meta_data(kb_loader_instance);
      kb_loader_instance.kbrtx_load_table_data(this);
      m_fully_loaded_p = true;
    }
    kbrtx_build_primary_index();
    return true;
  }

  /**
   * Runs once. A fresh column map is filled by the loader from the characteristics known by uid.
   */
  protected void kbrtx_load_table_meta_data(kb_loader kb_loader_instance) {
    if (!kbrtx_meta_data_loaded_p()) {
      m_columns_by_cstic = new hashtable();
      if (kb_loader_instance == null)
		kb_loader_instance = kb_loader.get_sce_instance();
      kb_loader_instance.kbrtx_load_table_column_positions(m_kb, m_uid, m_cstics_by_uid, m_columns_by_cstic);
      m_meta_data_loaded_p = true;
    }
  }
  /**
   * Relies on the loader's full row count, not on the size of m_rows, so it holds even for a table
   * that has not been loaded.
   */
  public boolean kb_has_zero_rows() {
	return kb_get_row_count() == 0;
  }

  public int kb_get_row_count() {
    return kbrtx_get_full_row_count();
  }

  public vector kb_get_rows() {
	return m_rows;
  }

  protected void kb_set_rows(vector rows)
  {
	  m_rows = rows;
  }

  public int get_type() {
	return 3;
  }

  public bdt_value kb_get_cell_value(int row,kb_cstic cstic)
  {
	  throw new exc_unimplemented("No implementation for kb_get_cell_value in kb_table_imp!");
  }


  public void kbrtx_set_text(String lang_dep_text, 
                             language lang) {
    m_text.put(lang, lang_dep_text);
  }

  /**
   * @see kbrti_table_internal#kbrtx_init_loading()
   */
  public boolean kbrtx_init_loading() {
    kbrtx_load_table_meta_data(null);
    if (kb_get_cstics().length() <= 0) {
      m_rows = new vector();
      m_full_row_count = 0;
      m_fully_loaded_p = true;
      return true;
    }

    String strMaxRowCount = kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_MAX_ROW_COUNT_FOR_INITIAL_LOAD_IN_MEMORY);
    int maxRowCount = Integer.parseInt(strMaxRowCount);
    
    int rowCount = kbrtx_get_full_row_count();
    if (rowCount <= maxRowCount) {
      kbrtx_load_table();
    }
    
    if(location.beInfo()) {
    	StringBuffer msg = new StringBuffer();
    	msg.append("Table " + this);
    	msg.append(" with " +  rowCount + " rows ");
   	    if(rowCount <= maxRowCount) {
    	  msg.append(" is loaded into KB cache region");
   	    } else {
   	      msg.append(" is loaded into Variant Table cache region");	
   	    }
    	msg.append(" (maxRowCount = " + maxRowCount + ")");
    	location.infoT(msg.toString());
    }
    
    return kbrtx_is_loaded_p();
  }


  /**
   * @see kbrti_table_internal#kbrtx_init_loading(kb_loader)
   */ 
  public boolean kbrtx_init_loading(kb_loader kb_loader_instance)
  {
    kbrtx_load_table_meta_data(kb_loader_instance);

    if (kb_get_cstics().length() <= 0)
    {
      m_rows = new vector();
      m_full_row_count = 0;
      m_fully_loaded_p = true;
      return true;
    }
    
    String strMaxRowCount = kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_MAX_ROW_COUNT_FOR_INITIAL_LOAD_IN_MEMORY);
    int maxRowCount = Integer.parseInt(strMaxRowCount);

    if (kbrtx_get_full_row_count(kb_loader_instance) <= maxRowCount)
    {
      kbrtx_load_table(kb_loader_instance);
    }

    return kbrtx_is_loaded_p();
  }
  

  /**
   * Requires the column map, so the metadata must be loaded first. The map is inverted into a
   * TreeMap keyed by position, so the names come out in position order: {A->2, B->1} gives [B, A].
   * The index base is created only while it is null, and afterwards m_rows is replaced by the
   * primary index's rows.
   */
  public void kbrtx_build_primary_index() {
  	location.entering("kbrtx_build_index_base()");
  	if (m_index_base == null) {
  		location.debugT("index base is null still...");
  		Iterator it = m_columns_by_cstic.entrySet().iterator();
  		//TreeMap ordered by cstic position
  		TreeMap map = new TreeMap();
  		while (it.hasNext()) {
  			Map.Entry entry = (Map.Entry)it.next();
  			map.put(entry.getValue(), entry.getKey());
  			location.debugT("column-" + entry);
		}
  		if (map.size() > 0) {
	  		String[] col_names = new String[map.size()];
	  		it = map.values().iterator();
	  		kb_cstic cstic;
	  		for (int i=0; i<col_names.length; i++) {
	  			cstic = (kb_cstic)it.next();
	  			col_names[i] = cstic.expl_get_text();
	  			location.debugT("column name-" + col_names[i]);
	  		}
	   		m_index_base = new kbrtc_tab_index_base(this.expl_get_text(), col_names, kb_get_rows());
  		}
  	}
  	m_index_base.kbrt_create_primary_index();
  	location.exiting("kbrtx_build_index_base()");
  	m_rows = m_index_base.kbrt_get_primary_index_rows();
  }
  
  
  public kbrtc_tab_index_base kbrtx_get_index_base() {
  	return m_index_base;
  }

@Override
public String kbrti_get_ext_table_name() {
	return null;
}

/**
 * A plain table is never external, so kb_table_factory records no access keys for it, and the
 * setter below ignores its argument.
 */
@Override
public boolean kbrti_is_external() {
	return false;
}

@Override
public void kbrti_set_external(boolean b) {
	
}



}

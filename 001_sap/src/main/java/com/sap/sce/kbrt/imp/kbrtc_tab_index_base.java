package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.seq.idx.imp.index_base_imp;
import com.sap.sxe.sys.seq.idx.imp.index_query_pair_imp;
import com.sap.sxe.sys.seq.idx.index_base;
import com.sap.sxe.sys.seq.idx.index_query_pair;
import com.sap.sxe.sys.seq.idx.result_set;
import com.sap.sxe.sys.seq.vector;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * This class wraps an index base over the rows of a table.
 */
public class kbrtc_tab_index_base
    implements Serializable {


    /**
     * default max.number of rows to build the index
     */
    private final static int C_DEFAULT_MAX_ROWS_COUNT = 50;

    /**
     * default max.number of indices
     */
    private final static int C_DEFAULT_MAX_INDEX_COUNT = 3;

    /**
     * flag to enable single call indexing
     */
    private static boolean m_active = false;

    /**
     * flag to enable loggin for building index
     */
    private static boolean m_enable_logging = false;


    /**
     * max.number of rows to build the index
     */
    private static int m_max_row_count = C_DEFAULT_MAX_ROWS_COUNT;

    /**
     * max.number of indices
     */
    private static int m_max_index_count = C_DEFAULT_MAX_INDEX_COUNT;

    /**
     * the logging handle
     */
    private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(kbrtc_tab_index_base.class.getName());

    /**
     * the wrapped index base
     */
    private index_base m_index_base;


    /**
     * This constructor creates the index base vom a vector of rows
     */
    public  kbrtc_tab_index_base(String table_name, String[] column_names, vector table_rows) {
    	// load settings			
        kbrtx_load_settings();
        // Settings are reloaded before the index base is built, so the static limits reflect the
        // current properties.
        this.m_index_base = new index_base_imp(table_name , column_names, table_rows);
    }


    /**
     * This method returns the related rows to a query as a vector of objects
     */
    public vector kbrt_get_rows_generic(kb_class_query_seq query_seq) {
		   // If no existing index fits, one is created over the query's columns in query order,
		   // but only while fewer than m_max_index_count indexes exist. The query is then run
		   // again.
		   index_query_pair[] idx_query = kbrtx_build_idx_query(query_seq);
		   result_set result = m_index_base.get_rows_generic(idx_query);

		   if (result.no_index_found_p()) {
			   if (m_index_base.get_index_count() < m_max_index_count){
				 // Column names come from the cstic text, the same names kbrtx_build_idx_query
				 // uses, so the new index matches the query.
				 String[] idx_columns = kbrtx_build_index_columns(query_seq);
				 m_index_base.create_index(idx_columns);
				 result = m_index_base.get_rows_generic(idx_query);
				 if (m_enable_logging) {
				   logging.pathT("build index" + result.get_path_info());
				 }
			   }
		   }
				
           return result.get_rows();
    }
    
    /**
     * These range variants never create an index; they use only what the index base already holds.
     */
    vector kbrt_get_rows_ge(kb_class_query_seq query_seq) {
    	index_query_pair[] idx_query = kbrtx_build_idx_query(query_seq); 
    	return m_index_base.get_rows_ge(idx_query).get_rows();
    }


    vector kbrt_get_rows_lt(kb_class_query_seq query_seq) {
    	index_query_pair[] idx_query = kbrtx_build_idx_query(query_seq); 
    	return m_index_base.get_rows_lt(idx_query).get_rows();
    }


    vector kbrt_get_rows_gelt(kb_class_query_seq query_seq_low, kb_class_query_seq query_seq_high) {
    	index_query_pair[] idx_query_low = kbrtx_build_idx_query(query_seq_low); 
    	index_query_pair[] idx_query_high = kbrtx_build_idx_query(query_seq_high);
    	return m_index_base.get_rows_gelt(idx_query_low,idx_query_high).get_rows();
    }

    public void kbrt_create_primary_index() {
        // A second call does nothing once the primary index exists.
        if (m_index_base.has_primary_index_p()) return;
        m_index_base.create_primary_index();
        if (m_enable_logging) {
            logging.pathT("build index" + m_index_base.get_name() + "~0");
        }
    }

    public vector kbrt_get_primary_index_rows() {

       return m_index_base.get_primary_index_rows();
    }
  


    /**
     * This static method check if single call indexing is enabled
     */
    public static boolean kbrt_is_active_p() {
        // Settings are reread on every call, so changed properties take effect here and update the
        // static fields for every instance.
        kbrtx_load_settings();
        return m_active;
    }


    /**
     * This static method gets the max min. rows value for single call indexing
     */
    public static int kbrt_max_row_count() {
        kbrtx_load_settings();
        return m_max_row_count;
    }


    /**
     * This static method gets the array of column names of a query
     */
    private static String[] kbrtx_build_index_columns(kb_class_query_seq class_query_seq) {
        String[] idx_cols = new String[class_query_seq.length()];
        Enumeration e = class_query_seq.elements();
        // The loop is bounded by both the length and the enumeration. If the enumeration ends
        // early, the trailing entries stay null.
        for (int i = 0; i < class_query_seq.length() && e.hasMoreElements(); i++) {
            kb_class_query class_query = (kb_class_query) e.nextElement();
            idx_cols[i] = class_query.kb_get_cstic().expl_get_text();
        }
        return idx_cols;
    }


    /**
     * This static method builds a query to the index base
     */
    private static index_query_pair[] kbrtx_build_idx_query(kb_class_query_seq class_query_seq) {
        index_query_pair[] idx_query = new index_query_pair[class_query_seq.length()];

        Enumeration e = class_query_seq.elements();
        for (int i = 0; i < class_query_seq.length() && e.hasMoreElements(); i++) {
            kb_class_query class_query = (kb_class_query) e.nextElement();
            // The binding must implement comparable; otherwise the cast throws ClassCastException.
            idx_query[i] = new index_query_pair_imp(class_query.kb_get_cstic().expl_get_text(), (comparable) class_query.kb_get_binding());
        }

        return idx_query;
    }


    /**
     * This static method gets the max index count value
     */
    private static int kbrt_max_index_count() {
        kbrtx_load_settings();
        return m_max_index_count;
    }


    /**
     *  This static method loads the settings
     */
    private static void kbrtx_load_settings() {

            // These keys always have defaults in kbrtc_tab_settings, so the value is never null.
            // Anything other than "true", in any letter case, disables the flag.
            m_active = ((kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_SINGLE_CALL_ENABLE_INDEXING).compareToIgnoreCase("true") == 0) ? true : false);
            m_enable_logging = ((kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_SINGLE_CALL_ENABLE_LOGGING).compareToIgnoreCase("true") == 0) ? true : false);
            try {
                // A non-numeric setting falls back to the built-in default instead of failing the
                // load.
                m_max_row_count = Integer.parseInt(kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_SINGLE_CALL_MAX_ROWS_INDEXING));
            }
            catch (NumberFormatException e){
                m_max_row_count = C_DEFAULT_MAX_ROWS_COUNT;
            }
            try {
                m_max_index_count = Integer.parseInt(kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_SINGLE_CALL_MAX_COUNT_INDEXES));
            }
            catch (NumberFormatException e){
                m_max_index_count = C_DEFAULT_MAX_INDEX_COUNT;
            }
    }
}

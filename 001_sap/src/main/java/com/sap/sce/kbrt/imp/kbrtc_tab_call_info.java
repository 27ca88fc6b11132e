package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sxe.sys.seq.vector;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 
 * This information is used for filtering a given list of rows of a table. 
 * For previous calls the rows matching the filter conditions are stored 
 * together with the information about the query condition, as well as
 * an optional partial load of the table.
 * A limited history of call info elements is maintained.
 */
public class kbrtc_tab_call_info implements Serializable
{	
	// default number of call info elements to be maintained 
	private static final int C_DEFAULT_HISTORY_LENGTH = 2;
	
    /**
     * A new result counts as a useful restriction only if it has at most 70% of the reference
     * rows. For example, 100 reference rows accept at most 70.
     */
    private static final float C_MIN_RESTRICTION_FACTOR = 0.7f;
    
	// global switch to enable / disable reusing of previous calls
	private static boolean 	m_reuse_history 			= true;
	
	// maximal number of previous calls stored
	private static int		m_max_history_length 		= 0;	
	
	private static boolean	m_enable_logging 			= false;
	private static final ILoggingHandle logging         = LoggingServiceFactory.getLoggingHandle(kbrtc_tab_call_info.class.getName());

	private kbrti_table_internal m_table 			= null;	
	private LinkedList 	    m_infoElements          = null;
	private kbrtc_tab_partial_load m_partial_load   = null;

		
	
	public kbrtc_tab_call_info(kbrti_table_internal table)
	{
		
		m_table = table;
		
		// The properties are expected to be non-null, because compareToIgnoreCase on null throws
		// NullPointerException.
		String value_reuse 			= kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_RESTRICTION_REUSE_HISTORY);
		String value_reuse_depth 	= kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_RESTRICTION_REUSE_DEPTH);
		String value_enable_logging = kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_PERFORMANCE_ENABLE_LOGGING);

		// note: compareTo returns zero if strings are equal		
		m_reuse_history 	= value_reuse.compareToIgnoreCase("true")==0;
		m_enable_logging 	= value_enable_logging.compareToIgnoreCase("true")==0;
		
		// An unparsable depth falls back to 2 and overwrites any larger value set through
		// set_max_history_length.
		try {
			m_max_history_length = Integer.parseInt(value_reuse_depth);
		} catch (NumberFormatException e) {
			m_max_history_length = C_DEFAULT_HISTORY_LENGTH;
		}
		
	}


	/**
	 * Global check if the reusing of previous loaded rows has been activated. 
	 * Otherwise it would make no sense to update or check call info elements.	
	 */
	public static boolean kbrt_is_active_p() 
	{
		// Reuse is active if either history reuse or partial loads are switched on.
		return (m_reuse_history || kbrtc_tab_partial_load.kbrt_is_active_p());
	}
	

	/**
	 * Checks if a given query (which has already including the filters
	 * of the context restrictions) is suitable for using the buffer 
	 * of loaded rows. Currently only the global switch is evaluated.
	 */ 
	public static boolean kbrt_use_history_p(kb_class_query_seq query) 
	{
		// The query argument is not evaluated.
		return m_reuse_history;	
	}

	
	/**
	 * Setter method for the attribute m_max_history_length.
	 * This attribute is shared by all table instances. 
	 * Therefore it is important to define the largest 
	 * history for all tables.
	 */ 
	protected static void set_max_history_length(int max_length) 
	{
		// The shared limit only grows; smaller values are ignored.
		if (max_length >= m_max_history_length)
			m_max_history_length = max_length;
	}	

	
	/**
	 * Adds a new call info element which contains the given query and the rows 
	 * matching this query. If the history is full, the latest element is replaced. 
	 * This method is called when a column query result was first loaded from 
	 * the database and stored in the local buffer. 
	 */
	public void update(
			kbrtc_tab_column_query[] column_queries
			, vector matching_rows)
	{
		// A partial load of 100 rows blocks storing any result of 70 rows or more.
		if ((m_partial_load != null) 
				&& ((m_partial_load.kbrt_get_loaded_rows().length()*C_MIN_RESTRICTION_FACTOR) <= matching_rows.length()))
		{
			// there exists a partial load for a broader selection -> do not update
			return;
		}
		
		// check if there has already a call info element been created
		if (m_infoElements == null)
		{
			// create list of call info elements an add an initial call info element (containing the matching_rows)
			m_infoElements = new LinkedList();
			
			kbrtc_tab_call_info_element el = new kbrtc_tab_call_info_element(column_queries,matching_rows);
			m_infoElements.addLast(el);
			
			if (m_enable_logging) kbrtx_log("update info element", m_infoElements.size());
			
			return;
		}
		else 
		{
			kbrtc_tab_call_info_element el = (kbrtc_tab_call_info_element)m_infoElements.getLast();
			// A result is stored only if it has at most 70% of the newest element's rows. For
			// example, a newest element of 50 rows accepts 35 or fewer, so the list narrows toward
			// its end.
			if ((el.getRows().length() * C_MIN_RESTRICTION_FACTOR) >= matching_rows.length()) {
				// When the list is full, the newest element is overwritten in place instead of
				// appending.
				if (m_infoElements.size()==m_max_history_length)
					el.set(column_queries, matching_rows); // allows to replace a call info element with the smallest query by a call info element with a bigger query
				else
				{
					el = new kbrtc_tab_call_info_element(column_queries,matching_rows);
					m_infoElements.addLast(el); // add required - otherwise we loose filter element
				}
				
				if (m_enable_logging) kbrtx_log("update info element", m_infoElements.size());
			}
		}
	}


	/**
	 * Adds a new call info element which contains the given query and the rows 
	 * matching this query. If the history is full, the latest element is replaced. 
	 * This method is called when a column query result was first loaded from 
	 * the database and stored in the local buffer. 
	 */
	public void update(
			kbrtc_tab_column_query[] column_queries
			, vector matching_rows
            , int rows_to_load)
    {
        // rows_to_load takes the place of the partial load size: with 1000 rows to load, a result
        // of 700 or more is not stored.
        if (rows_to_load * C_MIN_RESTRICTION_FACTOR <= matching_rows.length())
        {
            // restriction too small compared to the given number of rows -> do not update
            return;
        }

        // check if there has already a call info element been created
        if (m_infoElements == null)
        {
            // create list of call info elements an add an initial call info element (containing the matching_rows)
            m_infoElements = new LinkedList();
            
            kbrtc_tab_call_info_element el = new kbrtc_tab_call_info_element(column_queries,matching_rows);
            m_infoElements.addLast(el);
            
            if (m_enable_logging) kbrtx_log("update info element", m_infoElements.size());
            
            return;
        }
        else 
        {
            kbrtc_tab_call_info_element el = (kbrtc_tab_call_info_element)m_infoElements.getLast();
            if (el.getRows().length() * C_MIN_RESTRICTION_FACTOR >= matching_rows.length()) {
                if (m_infoElements.size()==m_max_history_length)
                    el.set(column_queries, matching_rows); // allows to replace a call info element with the smallest query by a call info element with a bigger query
                else
                {
                    el = new kbrtc_tab_call_info_element(column_queries,matching_rows);
                    m_infoElements.addLast(el); // add required - otherwise we loose filter element
                }
                
                if (m_enable_logging) kbrtx_log("update info element", m_infoElements.size());
            }
        }
    }


    /**
     * Replaces any earlier partial load; the call info elements are kept.
     */
    public void kbrt_update_partial_load( kb_class_query_seq query_seq, vector rows) 
	{
		if (m_enable_logging) kbrtx_log("update partial load", query_seq);
	
		// if m_partial_load is not null all old partial loads will be lost
		m_partial_load = new kbrtc_tab_partial_load (query_seq, rows);	
	}
	
	
	
	/**
	 * Checks if a stored list of loaded rows includes all data 
	 * corresponding to a given column query array. If the given column
	 * queries does not safely match a stored query the method 
	 * returns null and the given column queries cant be optimized using
	 * the call info mechanism. 
	 * The latest call info element is checked first. If it matches the
	 * given column queries its rows are returned. Otherwise it is removed
	 * and the next call info element is checked, until the list is empty.
	 * At last the partial load is checked; it is dropped if it does not match.
	 * Returns null if neither a call info element nor the partial load matches.
	 */

	public vector kbrt_get_relevant_rows(kbrtc_tab_column_query[] cQueries) 
	{
		// immediately return null if there is no info available
		if (m_infoElements == null) {
			if (m_partial_load == null) 
				return null;
		} else {
			if ((m_infoElements.size()==0)&&(m_partial_load == null)) 
				return null;
		}
			
		// Elements are checked newest first. Each non-matching one, or one without rows, is
		// removed for good, so later calls see a shorter history.
		if (m_infoElements != null) {
			
			// check the call info elements starting with the latest
			while (m_infoElements.size()>0)
			{		
				kbrtc_tab_call_info_element el = (kbrtc_tab_call_info_element)m_infoElements.getLast();
				
				if ((el.getRows() != null) && kbrtc_tab_column_query.isCoveredBy(cQueries, el.getQuery())) {
					if (m_enable_logging) kbrtx_log("reuse info element", m_infoElements.size());
					return el.getRows();
				}
				else
					m_infoElements.removeLast(); // remove not relevant call info for the next step
			}
			
			// if the entire list of call info elements does not contain a query which includes the given depend check the partial load
			// note: The reference "m_infoElements" is only set to null if all elements have been cut during this method.  
			m_infoElements = null; 
		}
				
		// check partial load
		if (m_partial_load != null)
		{
			// A non-matching partial load is discarded, so a complete miss clears all buffered
			// state.
			if (kbrtc_tab_column_query.isCoveredBy(cQueries, m_partial_load.kbrt_get_query_seq())) {
				if (m_enable_logging) kbrtx_log("reuse partial load");
				return m_partial_load.kbrt_get_loaded_rows();	
			} else
				// the given depend does not match the query which has been stored for the partial load 
				m_partial_load = null;
		}
		
		return null;
		
	}	
	
	/**
	 * obj must be non-null when debug is enabled. At path level only the message is written,
	 * without obj.
	 */
	private void kbrtx_log(String msg, Object obj) {
		
		if (!m_enable_logging) return;
		
		if (logging.beDebug()) {
				logging.debugT(m_table.expl_get_text()+"["+msg+ " " + obj.toString()+"]");	
		} else {
			if (logging.bePath()) {
				logging.debugT(m_table.expl_get_text()+"["+msg+"]");	
			}
		}

	}
	
	/**
	 * Writes at debug without checking the logger level.
	 */
	private void kbrtx_log(String msg, int i) {
		
		if (!m_enable_logging) return;

		logging.debugT(m_table.expl_get_text()+"["+msg+" #"+i+"]");
	}
	
	private void kbrtx_log(String msg) {
		
		if (!m_enable_logging) return;
		
		// Append table name to log message
		logging.debugT(m_table.expl_get_text()+"["+msg+"]");	
	}
		
	
}

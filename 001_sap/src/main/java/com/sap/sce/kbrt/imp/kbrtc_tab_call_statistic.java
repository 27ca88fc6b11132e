/*
 * Keeps timing statistics for table calls. kbrt_log_call writes a debug line for each call that
 * takes at least the time threshold, then folds the record into a running per-table summary held
 * in a TreeMap keyed by table name. The enable flag, threshold and map are static and shared by
 * all callers. The private constructor, run once through getInstance, reads the settings and
 * creates the map, so getInstance must run before enabled logging reaches the summary step.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * Monitoring of table calls.
 *
 * The class uses a modified singleton approach. The instances of this class
 * are not created by means of the constructor but in the method <code>getInstance</code>.
 *
 */
public class kbrtc_tab_call_statistic implements Serializable
{
	private static kbrtc_tab_call_statistic m_singleton = null;
	private static boolean                  m_enable_logging = false;
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(kbrtc_tab_call_statistic.class.getName());
	private static long						m_min_time_logging = 0;
	private static TreeMap                  m_summary = null;
	
	
	/**
	 * A threshold that is not an integer falls back to 0, so every call qualifies for the per-call
	 * debug line.
	 */
	private kbrtc_tab_call_statistic()
	{			            
		String value_enable_logging = kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_PERFORMANCE_ENABLE_LOGGING); 
		m_enable_logging = value_enable_logging.compareToIgnoreCase("true")==0;
		
		try {
			m_min_time_logging = Integer.parseInt(kbrtc_tab_settings.getVarTableProperty(kbrtc_tab_settings.C_PERFORMANCE_MIN_TIME_LOGGING));
		} catch (NumberFormatException e) {
			m_min_time_logging = 0;
		}

		m_summary = new TreeMap();
	}
	
	public static kbrtc_tab_call_statistic getInstance() 
	{
		// Creation happens under the class lock, so concurrent first callers get one instance;
		// kbrt_log_call guards m_summary with the same lock.
		synchronized(kbrtc_tab_call_statistic.class) {
			if (m_singleton == null)
				m_singleton = new kbrtc_tab_call_statistic();
		}
		return m_singleton;
	}
	
	public static void kbrt_log_call(kbrtc_tab_call_statistic_rec record) {
        if (!m_enable_logging)
        	return;

        // do logging for this single call
		if (logging.beDebug() && (record.get_processing_time() >= m_min_time_logging))
		{
			// The db time is shown only when positive, so calls without database access log the
			// total time alone.
			if (record.get_db_access_time() > 0)
				logging.debugT(record.get_table_name()+"[time: "+record.get_processing_time()+" ms (db "+record.get_db_access_time()+")]");
			else 
				logging.debugT(record.get_table_name()+"[time: "+record.get_processing_time()+" ms]");
		} 
		
		// do logging summary for this table
		synchronized (kbrtc_tab_call_statistic.class) {
		Object obj = m_summary.get(record.get_table_name()); 
		sum_record sum = null;
		// The first record for a table name creates its summary; later records update that same
		// object.
		if (obj == null) {
			sum = new sum_record(record.get_table_name());
			m_summary.put(record.get_table_name(), sum);
		} else {
			sum = (sum_record)obj;
		}
		
		sum.add_record(record);		
		}
	}
	
	public static boolean is_active_p() 
	{
		return m_enable_logging;
	}

    /**
     * The constructor overwrites this value and the enable flag, so a value set before the first
     * getInstance does not last.
     */
    public static void kbrt_set_logging_time_limit(long limit)
    {
    	m_min_time_logging = limit;
    }
        
    public static void kbrt_set_logging_enabled(boolean enabled)
    {
    	m_enable_logging = enabled;
    }

	 // nested class for collecting statistical values   
	 static class sum_record {
		private String m_name;
		private float m_average_evaltime;
		private float m_average_dbtime;
		private long m_max_evaltime;
		private long m_max_dbtime;
		private int m_counter=0;
		
		public sum_record(String tabname) {
			m_name = tabname;
		}
		
		public void add_record(kbrtc_tab_call_statistic_rec single_rec) {
			// Running mean without storing past values: with counter 2, average 10 and a new time
			// of 16, the result is (2*10+16)/3 = 12.
			m_average_evaltime = (m_counter*m_average_evaltime + single_rec.get_processing_time()) / (m_counter+1);
			m_average_dbtime = (m_counter*m_average_dbtime + single_rec.get_db_access_time()) / (m_counter+1);
			m_counter++;
			m_max_evaltime = Math.max(m_max_evaltime, single_rec.get_processing_time());
			m_max_dbtime = Math.max(m_max_dbtime, single_rec.get_db_access_time());
		}
		
		public String getName(){return m_name;}
		public long getMaxEvaltime() {return m_max_evaltime;}
		public long getMaxDBtime() {return m_max_dbtime;}
		public float getAvgEvaltime() {return m_average_evaltime;}
		public float getAvgDBtime() {return m_average_dbtime;}
		public int getCounter() {return m_counter;}
	 }
	
}

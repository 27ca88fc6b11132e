package com.sap.sce.kbrt.imp;

/**
 * The times of one table call: the whole processing time and the part spent reading the
 * database, in milliseconds.
 */
public class kbrtc_tab_call_statistic_rec
{
  private final String m_table_name;
  private final int m_loading_mode;
  private final long m_start;
  private long m_db_start;
  private long m_db_access_time;
  private long m_processing_time;

  /**
   * Starts the record of a call on the table.
   *
   * @param loading_mode how the table is loaded for the call
   */
  public kbrtc_tab_call_statistic_rec(String table_name, int loading_mode)
  {
    m_table_name = table_name;
    m_loading_mode = loading_mode;
    m_start = System.currentTimeMillis();
  }

  public String get_table_name()
  {
    return m_table_name;
  }

  public int get_loading_mode()
  {
    return m_loading_mode;
  }

  public void kbrt_start_db()
  {
    m_db_start = System.currentTimeMillis();
  }

  /**
   * Adds the time since kbrt_start_db to the database time.
   */
  public void kbrt_end_db()
  {
    m_db_access_time += System.currentTimeMillis() - m_db_start;
  }

  /**
   * Ends the record of the call.
   */
  public void kbrt_finish()
  {
    m_processing_time = System.currentTimeMillis() - m_start;
  }

  public int get_processing_time()
  {
    return (int) m_processing_time;
  }

  public int get_db_access_time()
  {
    return (int) m_db_access_time;
  }
}

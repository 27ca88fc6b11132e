package com.sap.sxe.sys.perf;

/**
 * One row of a profile: an item, its total time, its call count and its average time per call,
 * with the units the times are given in.
 */
public class profiling_entry
{
  public final String m_id;
  public final long m_total_elapsed_time;
  public final String m_total_unit;
  public final int m_count;
  public final long m_avg_elapsed_time;
  public final String m_avg_unit;

  public profiling_entry(String id, long total_elapsed_time, String total_unit,
                         int count, long avg_elapsed_time, String avg_unit)
  {
    m_id = id;
    m_total_elapsed_time = total_elapsed_time;
    m_total_unit = total_unit;
    m_count = count;
    m_avg_elapsed_time = avg_elapsed_time;
    m_avg_unit = avg_unit;
  }

  public String toString()
  {
    return m_id + "\t" + m_total_elapsed_time + " " + m_total_unit + "\t" + m_count + "\t"
        + m_avg_elapsed_time + " " + m_avg_unit;
  }
}

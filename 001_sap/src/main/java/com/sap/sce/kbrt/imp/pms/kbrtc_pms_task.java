package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.imp.kb_loader;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.vector;

import java.util.Enumeration;

/**
 * A task of a knowledge base: a control with the nets (segments) of the task. Its nodes are read
 * from the knowledge base when the control is fully loaded.
 */
public class kbrtc_pms_task extends kbrtc_pms_control implements kbrti_pms_task
{
  private static final long serialVersionUID = 1L;

  private Integer m_uid;
  private String m_name;
  private int m_seq_no;
  private kbrti_internal m_kb;
  private final vector m_segments = new vector();
  private boolean m_loaded_p = false;

  /**
   * @param seq_no the position of the task among the tasks of the knowledge base
   */
  public kbrtc_pms_task(Integer uid, String name, int seq_no, kbrti_internal kb)
  {
    m_uid = uid;
    m_name = name;
    m_seq_no = seq_no;
    m_kb = kb;
  }

  /**
   * A task of the given knowledge base that is made of other tasks.
   */
  protected kbrtc_pms_task(kbrti_internal kb)
  {
    m_kb = kb;
  }

  public Integer get_uid()
  {
    return m_uid;
  }

  public String expl_get_text()
  {
    return m_name;
  }

  public int kbrtx_seq_no()
  {
    return m_seq_no;
  }

  public kbrti_internal get_kb()
  {
    return m_kb;
  }

  public String toString()
  {
    return "#[task " + m_name + " uid " + m_uid + " seq_no " + m_seq_no + "]";
  }

  // ------------------------------------------------------------------ segments

  public void kbrtx_add_segment(kbrtc_pms_segment segment)
  {
    m_segments.pushz(segment);
  }

  /**
   * @return the segment of the uid, or null
   */
  public kbrtc_pms_segment kbrtx_find_segment(Integer uid)
  {
    for (Enumeration e = m_segments.elements(); e.hasMoreElements();) {
      kbrtc_pms_segment segment = (kbrtc_pms_segment) e.nextElement();
      if (segment.get_uid().equals(uid))
        return segment;
    }
    return null;
  }

  public read_only_sequence kbrtx_get_segments()
  {
    return m_segments;
  }

  // ------------------------------------------------------------------ tasks

  public kbrti_pms_task kbrt_get_next_task()
  {
    if (m_kb == null)
      return null;
    for (Enumeration e = m_kb.kb_get_tasks().elements(); e.hasMoreElements();) {
      if (e.nextElement() == this)
        return e.hasMoreElements() ? (kbrti_pms_task) e.nextElement() : null;
    }
    return null;
  }

  // ------------------------------------------------------------------ loading

  /**
   * Loads the nets with the loader of the knowledge base if they are not loaded yet.
   *
   * @return true if the task has nets
   */
  public boolean kbrt_pms_fully_load_control()
  {
    if (!m_loaded_p && m_kb != null)
      kbrt_pms_fully_load_control(m_kb.kb_get_working_set().kbrtx_get_loader());
    return !m_dnn_array.isEmpty();
  }

  /**
   * Reads the nodes of each segment: from a net blob if the loader has one, else from the
   * tables of the nets.
   */
  public synchronized void kbrt_pms_fully_load_control(kb_loader loader)
  {
    if (m_loaded_p)
      return;
    for (Enumeration e = m_segments.elements(); e.hasMoreElements();) {
      kbrtc_pms_segment segment = (kbrtc_pms_segment) e.nextElement();
      if (!loader.kbrt_load_net_blob(segment.kbrtx_get_kb(), this, segment))
        loader.pms_fully_read_segment_to_control(segment.kbrtx_get_kb(), this, segment);
    }
    m_loaded_p = true;
  }
}

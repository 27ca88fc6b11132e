package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.vector;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A segment (net) of a task: the dependencies of one type and priority, in the knowledge base
 * that defines them. The ids in the data of the net (symbols, objects, characteristics) are the
 * local ids of that knowledge base.
 */
public class kbrtc_pms_segment implements kbrti_pms_segment, Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * The kind of object of kbrtx_get_object_from_local_id: a characteristic.
   */
  public static final Object C_CSTIC = "CSTIC";

  private final Integer m_uid;
  private final String m_name;
  private final int m_type;
  private final int m_prio;
  private final kbrtc_pms_task m_task;
  private final kbrti_internal m_kb;
  private final vector m_dependencies = new vector();

  /**
   * @param type the type of the dependencies of the segment
   */
  public kbrtc_pms_segment(Integer uid, String name, int type, int prio, kbrtc_pms_task task, kbrti_internal kb)
  {
    m_uid = uid;
    m_name = name;
    m_type = type;
    m_prio = prio;
    m_task = task;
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

  public int kbrt_pms_get_segm_type()
  {
    return m_type;
  }

  public int kbrt_pms_get_prio()
  {
    return m_prio;
  }

  public kbrti_pms_control kb_get_control()
  {
    return m_task;
  }

  public kbrti_internal kbrtx_get_kb()
  {
    return m_kb;
  }

  public String toString()
  {
    return "#[segment " + m_name + " uid " + m_uid + " type " + m_type + "]";
  }

  public void kbrtx_add_dependency(kbrtc_pms_net_dependency dependency)
  {
    m_dependencies.pushz(dependency);
  }

  /**
   * @return the dependencies (kbrtc_pms_net_dependency) of the segment
   */
  public read_only_sequence kbrtx_get_dependencies()
  {
    return m_dependencies;
  }

  /**
   * @return the symbol of the local id
   */
  public Object kbrtx_get_symbol(int sym_id)
  {
    return m_kb.kbrtx_get_symbol(Integer.valueOf(sym_id));
  }

  /**
   * @param kind C_CSTIC for a characteristic, else any object of the knowledge base
   * @return the object of the local id, or null
   */
  public Object kbrtx_get_object_from_local_id(int local_id, Object kind)
  {
    if (kind == C_CSTIC)
      return m_kb.kbrtx_get_cstic_by_local_id(local_id);
    return m_kb.kbrtx_generic_from_id(Integer.valueOf(local_id));
  }

  /**
   * Writes the uid of the segment.
   */
  public void util_save(ObjectOutputStream out) throws IOException
  {
    out.writeInt(m_uid.intValue());
  }
}

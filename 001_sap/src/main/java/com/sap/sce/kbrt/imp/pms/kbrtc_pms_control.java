package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.imp.kbrti_gen_oo_class;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.seq.hashtable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The nodes of the nets of a control: the SPNs and DNNs by node index (their position in the
 * arrays), the SPs by type and characteristic, and the nodes read so far by (segment uid, node
 * uid).
 */
public abstract class kbrtc_pms_control implements kbrti_pms_control, Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * The key of a node of a net, as the nodes name it when they are read.
   */
  public static class net_and_second_id_key extends com.sap.sce.kbrt.imp.pms.net_and_second_id_key
  {
    private static final long serialVersionUID = 1L;

    public net_and_second_id_key(Integer net_id, Integer second_id)
    {
      super(net_id, second_id);
    }
  }

  protected ArrayList m_spn_array = new ArrayList();
  protected ArrayList m_dnn_array = new ArrayList();
  protected kbrtc_pms_sp[] m_sp_array = new kbrtc_pms_sp[kbrti_pms_sp.C_SPTYPE_MAX + 1];
  protected hashtable[] m_sp_by_cstic_array = new hashtable[kbrti_pms_sp.C_SPTYPE_MAX + 1];
  protected boolean m_use_indexing_p = engine_settings.isPmsIndexOn();

  private final HashMap m_dnns = new HashMap();
  private final HashMap m_spns = new HashMap();

  public int kbrt_pms_get_max_spn_index()
  {
    return m_spn_array.size();
  }

  public kbrti_pms_spn kbrt_pms_get_spn(int index)
  {
    return (index < 0 || index >= m_spn_array.size()) ? null : (kbrti_pms_spn) m_spn_array.get(index);
  }

  public int kbrt_pms_get_max_dnn_index()
  {
    return m_dnn_array.size();
  }

  public kbrti_pms_dnn kbrt_pms_get_dnn(int index)
  {
    return (index < 0 || index >= m_dnn_array.size()) ? null : (kbrti_pms_dnn) m_dnn_array.get(index);
  }

  public kbrti_pms_sp kbrt_pms_get_sp(int sp_type)
  {
    return m_sp_array[sp_type];
  }

  public kbrti_pms_sp kbrt_pms_get_sp(int sp_type, kb_cstic cstic)
  {
    if (sp_type <= kbrti_pms_sp.C_SPTYPE_NON_CSTIC_MAX)
      return m_sp_array[sp_type];
    hashtable sps = m_sp_by_cstic_array[sp_type];
    return (sps == null || cstic == null) ? null : (kbrti_pms_sp) sps.find(cstic);
  }

  public kbrti_pms_sp kbrtx_require_sp(int sp_type, kb_cstic cstic)
  {
    if (sp_type <= kbrti_pms_sp.C_SPTYPE_NON_CSTIC_MAX) {
      if (m_sp_array[sp_type] == null)
        m_sp_array[sp_type] = new kbrtc_pms_sp(sp_type);
      return m_sp_array[sp_type];
    }
    if (m_sp_by_cstic_array[sp_type] == null)
      m_sp_by_cstic_array[sp_type] = new hashtable();
    kbrti_pms_sp sp = (kbrti_pms_sp) m_sp_by_cstic_array[sp_type].find(cstic);
    if (sp == null) {
      sp = new kbrtc_pms_sp_cstic(sp_type, cstic);
      m_sp_by_cstic_array[sp_type].push(cstic, sp);
    }
    return sp;
  }

  /**
   * @return the DNN of the segment and uid, created (as the next node of the control) if it was
   *         not read yet
   */
  public kbrtc_pms_dnn kbrtx_pms_find_or_create_dnn(int dnn_type, kbrti_pms_code code, kbrti_pms_segment segment,
                                                    String table, Integer dnn_id, int index)
  {
    net_and_second_id_key key = new net_and_second_id_key(segment.get_uid(), dnn_id);
    kbrtc_pms_dnn dnn = (kbrtc_pms_dnn) m_dnns.get(key);
    if (dnn == null) {
      dnn = kbrtc_pms_dnn.kbrt_pms_create_dnn(dnn_type, code, segment, table, dnn_id, m_dnn_array.size());
      m_dnn_array.add(dnn);
      m_dnns.put(key, dnn);
    }
    return dnn;
  }

  /**
   * @return the DNN of the segment and uid read so far, or null
   */
  kbrtc_pms_dnn kbrtx_find_dnn(kbrti_pms_segment segment, Integer dnn_id)
  {
    return (kbrtc_pms_dnn) m_dnns.get(new net_and_second_id_key(segment.get_uid(), dnn_id));
  }

  /**
   * @return the SPN of the SP of the type and characteristic for the class; nets share one SPN
   *         per SP and class, so an SPN of another segment is reused; a new SPN becomes the next
   *         node of the control
   */
  public kbrtc_pms_spn kbrtx_pms_find_or_create_spn(Integer spn_id, kbrti_pms_segment segment, int sp_type,
                                                    kb_cstic cstic, kbrti_gen_oo_class class1)
  {
    net_and_second_id_key key = new net_and_second_id_key(segment.get_uid(), spn_id);
    kbrtc_pms_spn spn = (kbrtc_pms_spn) m_spns.get(key);
    if (spn != null)
      return spn;
    kbrti_pms_sp sp = kbrtx_require_sp(sp_type, sp_type > kbrti_pms_sp.C_SPTYPE_NON_CSTIC_MAX ? cstic : null);
    spn = (kbrtc_pms_spn) sp.kbrt_pms_get_spn(class1);
    if (spn == null) {
      spn = new kbrtc_pms_spn(spn_id, m_spn_array.size(), sp, class1, segment);
      sp.kbrtx_add_spn(class1, spn);
      m_spn_array.add(spn);
    }
    m_spns.put(key, spn);
    return spn;
  }

  /**
   * Drops the nodes and SPs.
   */
  public void clean()
  {
    m_spn_array.clear();
    m_dnn_array.clear();
    m_dnns.clear();
    m_spns.clear();
    for (int i = 0; i < m_sp_array.length; i++) {
      m_sp_array[i] = null;
      m_sp_by_cstic_array[i] = null;
    }
  }
}

package com.sap.sce.engine.pms;

import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_dnn_index;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.tms.imp.tmsc_trigger_int;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Indexed tuple memory of a d-node; its entries are pmsc_dnn_mem. An access index of the d-node
 * names a fact of the tuple (fact index, 1 for the head fact) and what of that fact is the key
 * (fact column: 1 the instance, 4 the binding).
 */
class pmsc_trigger_iseq extends pmsc_iseq implements Serializable {

  protected pmsc_trigger_iseq(int no_indexes) {
    super(no_indexes);
  }

  /** Returns the key of the fact for the given fact column. */
  private static Object pmsx_fact_col_key(int fact_col, ddbi_fact fact) {
    switch (fact_col) {
      case 1:
        return fact.ddb_get_inst();
      case 4:
        return fact.ddb_get_binding();
      default:
        throw new exc_internal_error("pmsx_fact_col_key", "pmsc_trigger_iseq", "dnn col");
    }
  }

  /** Returns the fact at the 1-based position of the tuple. */
  private static ddbi_fact pmsx_tuple_fact(tmsc_trigger_int tuple, int fact_idx) {
    return (ddbi_fact) tuple.elementAt(fact_idx - 1);
  }

  /** Returns the key of the memory's tuple under the given index. */
  static public Object pms_trigger_key_1(kbrtc_pms_dnn_index idx, pmsc_dnn_mem dnn_mem) {
    return pmsx_fact_col_key(idx.kbrt_pms_index_fact_col(),
        pmsx_tuple_fact(dnn_mem.m_tuple, idx.kbrt_pms_index_fact_idx()));
  }

  private static kbrtc_pms_dnn_index pmsx_get_index(kbrti_pms_dnn dnn, int index) {
    kbrtc_pms_dnn_index idx = dnn.kbrt_pms_get_access_index(index);
    if (idx == null)
      throw new exc_internal_error("pmsx_get_index", "pmsc_trigger_iseq", "wrong no idxes", Integer.valueOf(index));
    return idx;
  }

  /** Pushes the memory into the basic sequence or into every index under that index's key. */
  public void push(kbrti_pms_dnn dnn, pmsc_dnn_mem dnn_mem) {
    if (m_basic_seq != null)
      m_basic_seq.pushz(dnn_mem);
    else {
      for (int i = 0; i < m_no_indexes; i++)
        m_indexes[i].push(pmsx_get_trigger_key_1(i, dnn, dnn_mem), dnn_mem);
    }
  }

  /** Removes the memory, mirroring push. */
  public void delete(kbrti_pms_dnn dnn, pmsc_dnn_mem dnn_mem) {
    if (m_basic_seq != null)
      m_basic_seq.delete(dnn_mem);
    else {
      for (int i = 0; i < m_no_indexes; i++)
        m_indexes[i].remove(pmsx_get_trigger_key_1(i, dnn, dnn_mem), dnn_mem);
    }
  }

  /** Returns the memories under the key of the given index. */
  public Enumeration key_elements_i3(int index, Object trigger_key) {
    return m_indexes[index].values(trigger_key);
  }

  /**
   * Returns the memories that may hold the tuple of head and tail: those under index 0 with the
   * key the tuple has there.
   */
  public Enumeration key_elements_2(kbrti_pms_dnn dnn, ddbi_fact head, tmsc_trigger_int tail) {
    kbrtc_pms_dnn_index idx = pmsx_get_index(dnn, 0);
    int fact_idx = idx.kbrt_pms_index_fact_idx();
    ddbi_fact fact = (fact_idx == 1) ? head : pmsx_tuple_fact(tail, fact_idx - 1);
    return m_indexes[0].values(pmsx_fact_col_key(idx.kbrt_pms_index_fact_col(), fact));
  }

  /**
   * Returns the memories that may hold the fact as head: those under the index of the head fact,
   * or all memories if there is none.
   */
  public Enumeration key_elements_3(kbrti_pms_dnn dnn, ddbi_fact fact) {
    int index = pmsx_get_trigger_index_1(dnn);
    if (index == -1)
      return elements();
    return m_indexes[index].values(pmsx_get_trigger_key_3(index, dnn, fact));
  }

  /** Returns the number of the first index over the fact at the given position, or -1. */
  private int pmsx_get_trigger_index_at(kbrti_pms_dnn dnn, int fact_idx) {
    for (int i = 0; i < m_no_indexes; i++) {
      if (pmsx_get_index(dnn, i).kbrt_pms_index_fact_idx() == fact_idx)
        return i;
    }
    return -1;
  }

  /** Returns the number of an index over the head fact, or -1. */
  public int pmsx_get_trigger_index_1(kbrti_pms_dnn dnn) {
    return pmsx_get_trigger_index_at(dnn, 1);
  }

  /** Returns the number of an index over the second fact, or -1. */
  public int pmsx_get_trigger_index_2(kbrti_pms_dnn dnn) {
    return pmsx_get_trigger_index_at(dnn, 2);
  }

  /**
   * Returns the number of an index over a fact after the head that the given memory of the right
   * predecessor can supply (its tuple is the tail of this node's tuples), or -1.
   */
  public int pmsx_get_trigger_index_GT1(kbrti_pms_dnn dnn, pmsc_dnn_mem tail_mem) {
    int tail_len = tail_mem.m_tuple.length();
    for (int i = 0; i < m_no_indexes; i++) {
      int fact_idx = pmsx_get_index(dnn, i).kbrt_pms_index_fact_idx();
      if (fact_idx > 1 && fact_idx - 1 <= tail_len)
        return i;
    }
    return -1;
  }

  /** Returns the key of the memory's tuple under the given index. */
  public Object pmsx_get_trigger_key_1(int index, kbrti_pms_dnn dnn, pmsc_dnn_mem dnn_mem) {
    return pms_trigger_key_1(pmsx_get_index(dnn, index), dnn_mem);
  }

  /** Returns the key the fact gives under the given index. */
  public Object pmsx_get_trigger_key_3(int index, kbrti_pms_dnn dnn, ddbi_fact fact) {
    return pmsx_fact_col_key(pmsx_get_index(dnn, index).kbrt_pms_index_fact_col(), fact);
  }

  /**
   * Returns the key under the given index of the tuples whose tail is the tuple of the given
   * memory: the fact positions of the index are shifted down by one.
   */
  public Object pmsx_get_trigger_key_min1_1(int index, kbrti_pms_dnn dnn, pmsc_dnn_mem tail_mem) {
    kbrtc_pms_dnn_index idx = pmsx_get_index(dnn, index);
    return pmsx_fact_col_key(idx.kbrt_pms_index_fact_col(),
        pmsx_tuple_fact(tail_mem.m_tuple, idx.kbrt_pms_index_fact_idx() - 1));
  }
}

/*
 * Represents the network node for one SP and one class, with a uid, an index number, an optional
 * segment, a list of successor DNNs and a growing list of per-column access indexes. Both
 * constructors create the index for column 1 at once, so every SPN starts with one access index at
 * position 0. Successors are added and removed one by one; kbrt_pms_delete_node unregisters the
 * SPN from its SP and clears it only once no successor is left. Copying into a replication control
 * finds or creates the matching SPN in the target SP, and write_to_stream emits a fixed-size
 * record.
 */
package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.imp.kbrti_gen_oo_class;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.pp_stream;
import com.sap.sxe.sys.seq.vector;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public class kbrtc_pms_spn implements kbrti_pms_spn {
  /**
   * Stays null when the four-argument constructor is used; copies pass it on unchanged.
   */
  private kbrti_pms_segment m_segment;

  private Integer m_uid;
  private int m_index;
  /**
   * Cons list of successor DNNs, read through cons_cell_ImprovementUtil; clean resets it to C_NIL.
   */
  private Object m_successors;
  private kbrti_pms_sp m_sp;
  private kbrti_gen_oo_class m_class1;
  private int m_mark;
  /**
   * Counts the entries in m_access_indexes and is also the position given to the next new index.
   */
  private int m_no_indexes;
  /**
   * Created lazily with room for two entries by the first kbrtx_pms_get_idx call, which the
   * constructors make.
   */
  private vector m_access_indexes;

  public kbrtc_pms_spn(Integer uid, int snum, kbrti_pms_sp sp, kbrti_gen_oo_class class1) {
    m_uid = uid;
    m_index = snum;
    m_sp = sp;
    m_class1 = class1;
    // Guarantees that the column 1 index exists at position 0, so m_no_indexes is 1 right after
    // construction.
    kbrtx_pms_get_idx(1);
  }

  public kbrtc_pms_spn(Integer uid, int snum, kbrti_pms_sp sp, kbrti_gen_oo_class class1, kbrti_pms_segment segment) {
    m_segment = segment;
    m_uid = uid;
    m_index = snum;
    m_sp = sp;
    m_class1 = class1;
    kbrtx_pms_get_idx(1);
  }

  public String toString() {
    return "#[spn  class1 " + m_class1 + " sp type " + m_sp + "]";
  }

  public void clean() {
    // Class, uid and access indexes are kept; only links to successors and to the SP are dropped.
    m_successors = cons_cell.C_NIL;
    m_sp = null;
  }

  /** access indexing for built-eval_code
   *  @return number of kbrtc_pms_spn_index entities in m_access_indexes field
   *    associated with this SPN
   */
  public int kbrt_pms_get_no_indexes() {
    return m_no_indexes;
  }

  /** access indexing for built-eval_code
   *  @return kbrtc_pms_spn_index entity from m_access_indexes field
   *    associated with this SPN
   */
  public kbrtc_pms_spn_index kbrt_pms_get_access_index(int ctr) {
    // Valid positions run from 0 to kbrt_pms_get_no_indexes() minus 1.
    return (kbrtc_pms_spn_index)m_access_indexes.nth_element_p(ctr);
  }

  //* DEBUG
  public void kbrt_pms_dump(int indent, pp_stream pp) {
    StringBuffer blank = new StringBuffer();
    for (int i = 0; i < indent; i++) {
      blank.append("\t");
    }
    // Needs m_sp, so it must not run after clean.
    pp.println(blank +
                "SPN-Uid: " + m_uid +
            " Index: " + m_index +
            " Class1_Uid: " + m_class1.get_uid() +
            " SPN-Type: " + m_sp.kbrt_pms_sp_type());
    for (Enumeration e = kbrt_pms_get_node_successors(); e.hasMoreElements(); ) {
      kbrtc_pms_dnn succ = (kbrtc_pms_dnn) e.nextElement();
      pp.println(blank + "\t" + "Succ-DNN: " + "Segm-UID: " +
                  ( succ.kbrt_pms_get_segment()).get_uid() +
              " Uid: " + succ.get_uid() +
              " Index: " + succ.kbrt_pms_get_node_index());
    }
  }

  //*  ** END DEBUG

  //* access methods

  public final Enumeration kbrt_pms_get_node_successors() {
    return cons_cell_ImprovementUtil.elements(m_successors);
  }

  public int kbrt_pms_get_node_index() {
    return m_index;
  }

  public void kbrt_pms_set_node_index(int num) {
    m_index = num;
  }

  public kbrti_pms_sp kbrt_pms_get_sp() {
    return m_sp;
  }

  public final kbrti_gen_oo_class kbrt_pms_sp_get_class1() {
    return m_class1;
  }

  /**
   *  Returns a (temporary) mark.
   */
  public final int kbrt_pms_get_mark() {
    return m_mark;
  }

  public final void kbrt_pms_set_mark(int x) {
    m_mark = x;
  }

  public void kbrt_pms_set_uid(int uid) {
    m_uid = uid;
  }

  public Integer get_uid() {
    return m_uid;
  }

  //*    modifying methods

  public final void kbrtx_add_successor(kbrti_pms_dnn successor) {
    m_successors = cons_cell_ImprovementUtil.cons (successor, m_successors);
  }

  public final void kbrtx_remove_successor(kbrti_pms_dnn successor) {
    m_successors = cons_cell_ImprovementUtil.delete(successor, m_successors);
  }

  /**
   *  Returns the index for the given fact column, creating it if none exists.
   */
  public final kbrtc_pms_index kbrtx_pms_get_idx(int col) {
    // Searches the existing indexes in order and only then creates one. With indexes for columns 1
    // and 3, asking for column 3 returns position 1, while asking for column 2 appends an index
    // with position 2 and the count becomes 3.
    kbrtc_pms_spn_index thisIndex = null;
    int ctr = 0;
    while( ctr < m_no_indexes) {
      thisIndex = (kbrtc_pms_spn_index)m_access_indexes.nth_element_p(ctr);
      if ( thisIndex.kbrtx_pms_eq_index_p(col) ) {
        return thisIndex;
      }
      ctr ++;
    }
    thisIndex = new kbrtc_pms_spn_index(m_no_indexes, col);
    if( m_access_indexes == null )
    {
      m_access_indexes = new vector(2); // initialize it
    }
    m_access_indexes.push(thisIndex);
    m_no_indexes++;
    return thisIndex;
  }

  public void kbrt_pms_delete_node() {
    // The SPN is released only when it has no successors; otherwise the call does nothing.
    if (!cons_cell_ImprovementUtil.elements(m_successors).hasMoreElements()) {
      ((kbrtc_pms_sp) kbrt_pms_get_sp()).kbrtx_pms_delete_spn(this);
      clean();
    }
  }

  public kbrti_pms_node kbrtx_pms_copy_node_to_control(kbrti_pms_control replicator) {
    /* look up the corresponding SP in the target section; characteristic SPs
       are looked up by their characteristic */
    kbrti_pms_sp the_sp = null;
    // Types above C_SPTYPE_NON_CSTIC_MAX (4) are characteristic SPs and are looked up by their
    // characteristic; for example type 5 passes its cstic, while type 2 passes null.
    if (kbrt_pms_get_sp().kbrt_pms_sp_type() > kbrti_pms_sp.C_SPTYPE_NON_CSTIC_MAX) {
      kb_cstic cstic = ((kbrti_pms_sp_cstic) m_sp).kbrt_pms_get_cstic();
      the_sp = replicator.kbrtx_require_sp(m_sp.kbrt_pms_sp_type(), cstic);
    }
    else {
      the_sp = replicator.kbrtx_require_sp(m_sp.kbrt_pms_sp_type(), null);
    }
    // Reusing an SPN already registered under the same class makes all patterns that share this
    // SPN share one copy.
    kbrti_pms_spn spn = the_sp.kbrt_pms_get_spn(m_class1);
    if (spn == null) {
      /* no such SPN :=> create a new SPN within network section
         with the same uid as original SPN */
      spn = new kbrtc_pms_spn(m_uid, m_index, the_sp, m_class1, m_segment);
      /* register SPN with the SP under given class */
      the_sp.kbrtx_add_spn(m_class1,spn);
    }
    return spn;
  }

  /**
   *  Writes this SPN to the stream
   */
  public void write_to_stream(DataOutputStream out_stream) throws IOException {
    // Record of 17 bytes: int uid, byte SP type, int characteristic uid or 0, int class uid, and a
    // trailing int 0.
    out_stream.writeInt(m_uid.intValue());
    out_stream.writeByte(m_sp.kbrt_pms_sp_type());
    if (m_sp.kbrt_pms_sp_type() > kbrti_pms_sp.C_SPTYPE_NON_CSTIC_MAX) {
      out_stream.writeInt(((kbrti_pms_sp_cstic) m_sp).kbrt_pms_get_cstic().get_uid());
    }
    else {
      out_stream.writeInt(0);
    }
    out_stream.writeInt(m_class1.get_uid());
    out_stream.writeInt(0);
  }

  public kbrti_pms_segment kbrt_pms_get_segment() {
    return m_segment;
  }
  public boolean isEquivalent(Object obj)
  {
    if ((null != obj) && (obj instanceof kbrtc_pms_spn) )
    {
      kbrtc_pms_spn pmsSpn = (kbrtc_pms_spn)obj;
      // Equivalent means the same class object and an equivalent SP (for kbrtc_pms_sp, the same
      // type); uid, index and successors are ignored, and after clean the result is always false.
      if ( (m_class1 == pmsSpn.m_class1) && (null != m_sp) && m_sp.isEquivalent(pmsSpn.m_sp) ) {
        return true;
      }
    }
    return false;
  }
}

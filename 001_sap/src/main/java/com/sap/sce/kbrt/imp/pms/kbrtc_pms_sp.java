/*
 * Holds one SP: a numeric type and a table of SPNs keyed by class, at most one lookup entry per
 * class. The type, counted from 1, indexes a name table used by toString and the dump facet. SPNs
 * are registered by class through kbrtx_add_spn and removed through the class stored in the SPN
 * itself. After clean the table is null, so no lookup, add or dump may follow it.
 */
package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.pp_stream;
import com.sap.sxe.util.cleanable;

import java.util.Enumeration;

public class kbrtc_pms_sp implements cleanable, kbrti_pms_sp {

  /**
   *  This enumerates all sp types.
   */
  private static final String [] C_SP_TYPE_STRING_ARRAY =
          {"type_of", "part_of", "pos_dom", "pos_qty", "val", "dom", "req", "inv", "nil", "all_offers", "all_requires",
           "multi_val", "aggr_val", "excl_val", "noinput", "excl_vals", "unspecified_value" };

  private int m_sp_type;
  private hashtable m_spns = new hashtable();

  /**
   *  creates a new sp of a given type
   */
  public kbrtc_pms_sp(int sp_type) {
    m_sp_type = sp_type;
  }

  public String toString() {
    // For type 2 this gives "#[sp: part_of]"; the prefix comes from the overridable header method.
    return "#[" + kbrtx_pms_sp_string_header() + ": " + C_SP_TYPE_STRING_ARRAY[m_sp_type - 1] + "]";
  }

  public void clean() {
    m_spns = null;
  }

  //* DEBUG
  public void kbrt_pms_dump(int lvl, pp_stream pp) {
    read_only_sequence rnm_spns = kbrt_pms_get_spns();
    // Dumps every registered SPN at the same indent level.
    for (Enumeration e = rnm_spns.elements(); e.hasMoreElements(); ) {
      kbrtc_pms_spn spn = (kbrtc_pms_spn) e.nextElement();
      spn.kbrt_pms_dump(lvl, pp);
    }
  }

  //* * END DEBUG

  //** access methods

  /**
   *  Returns the SPNs of this SP, keyed by class
   */
  public final read_only_sequence kbrt_pms_get_spns() {
    return m_spns;
  }

  /**
   *  Returns the SPN of this SP for a given class
   */
  public final kbrti_pms_spn kbrt_pms_get_spn(oo_class class1) {
    return (kbrti_pms_spn) m_spns.get(class1);
  }

  public final int kbrt_pms_sp_type() {
    return m_sp_type;
  }

  public void kbrt_pms_set_sp_type(int sp_type) {
    m_sp_type = sp_type;
  }

  /**
   * Subclasses override this to change only the prefix of toString.
   */
  protected String kbrtx_pms_sp_string_header() {
    return "sp";
  }

  //** modifying methods

  public void kbrtx_add_spn(oo_class class1, kbrti_pms_spn spn) {
    m_spns.push(class1,spn);
  }

  public void kbrtx_pms_delete_spn(kbrti_pms_spn spn) {
    // Removes whatever is registered under the SPN's class, so the SPN must carry the class it was
    // added under.
    m_spns.delete(spn.kbrt_pms_sp_get_class1());
  }

  public String kbrtx_pms_dump_facet() {
    return C_SP_TYPE_STRING_ARRAY[ m_sp_type - 1];
  }

  public boolean isEquivalent(Object obj)
  {
    if ((null != obj) && (obj instanceof kbrtc_pms_sp) )
    {
      kbrtc_pms_sp pmsSp = (kbrtc_pms_sp)obj;
      // Only the type is compared; the registered SPNs play no part, and a subclass instance with
      // the same type also matches.
      if ( pmsSp.m_sp_type == m_sp_type ) {
        return true;
      }
    }
    return false;
  }

}

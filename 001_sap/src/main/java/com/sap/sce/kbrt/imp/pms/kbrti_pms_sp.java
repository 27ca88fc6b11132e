/*
 * Defines the SP type codes and the contract for an SP's class-keyed SPN registry. Codes run from
 * 1 to 18, and kbrtc_pms_spn treats every code above C_SPTYPE_NON_CSTIC_MAX as a characteristic SP
 * when copying and writing.
 */
package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.read_only_sequence;

public interface kbrti_pms_sp {

  public static final int C_SPTYPE_TYPE_OF = 1;
  public static final int C_SPTYPE_PART_OF = 2;
  public static final int C_SPTYPE_POS_DOM = 3;
  public static final int C_SPTYPE_POS_QTY = 4;
  public static final int C_SPTYPE_VAL = 5;
  public static final int C_SPTYPE_DOM = 6;
  public static final int C_SPTYPE_REQ = 7;
  public static final int C_SPTYPE_INV = 8;
  public static final int C_SPTYPE_NIL = 9;

  public static final int C_SPTYPE_ALL_OFFERS = 10;
  public static final int C_SPTYPE_ALL_REQUIRES = 11;
  public static final int C_SPTYPE_MULTI_VALUE = 12;
  public static final int C_SPTYPE_AGGR_VALUE = 13;
  public static final int C_SPTYPE_EXCL_VALUE = 14;
  public static final int C_SPTYPE_NO_INPUT = 15;
  public static final int C_SPTYPE_EXCL_VALUES = 16;
  public static final int C_SPTYPE_UNSPECIFIED_VAL = 17;
  /**
   * Equal to C_SPTYPE_MAX.
   */
  public static final int C_SPTYPE_PRIO_DEFAULT = 18;

  /**
   * kbrtc_pms_spn casts any SP with a type above this to kbrti_pms_sp_cstic to reach its
   * characteristic.
   */
  public static final int C_SPTYPE_NON_CSTIC_MAX = 4;
  public static final int C_SPTYPE_MAX = 18;
  /**
   * Equals C_SPTYPE_EXCL_VALUE, that is 14.
   */
  public static final int C_SPTYPE_CSTIC_COUNT = C_SPTYPE_EXCL_VALUE;

  /**
   *  Returns the SPNs of this SP.
   */
  public read_only_sequence kbrt_pms_get_spns();

  /**
   * Returns null when no SPN is registered for the class, which kbrtc_pms_spn copying relies on to
   * decide whether to create one.
   */
  public kbrti_pms_spn kbrt_pms_get_spn(oo_class class1);

  public void kbrtx_add_spn(oo_class class1, kbrti_pms_spn spn);

  /**
   * kbrtc_pms_sp removes the entry under the SPN's own class.
   */
  public void kbrtx_pms_delete_spn(kbrti_pms_spn spn);

  public String kbrtx_pms_dump_facet();

  public int kbrt_pms_sp_type();

  public void kbrt_pms_set_sp_type(int sp_typ);

  public boolean isEquivalent(Object pmsSp);
}

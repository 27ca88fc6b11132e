package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;
import com.sap.sxe.sys.seq.vector;

/**
 * The characteristic values of an external configuration, in the order they were added.
 */
public class c_ext_cfg_cstic_val_seq_imp extends vector implements cfg_ext_cstic_val_seq
{
  private static final long serialVersionUID = 1L;

  /**
   * The empty sequence; it is shared, so nothing may be pushed onto it.
   */
  public static final c_ext_cfg_cstic_val_seq_imp C_EMPTY = new c_ext_cfg_cstic_val_seq_imp();

  public c_ext_cfg_cstic_val_seq_imp()
  {
  }

  /**
   * Adds the value at the end.
   */
  public void push( cfg_ext_cstic_val value )
  {
    addElement( value );
  }
}

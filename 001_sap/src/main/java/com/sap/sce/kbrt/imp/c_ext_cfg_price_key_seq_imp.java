package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_price_key;
import com.sap.sce.kbrt.cfg_ext_price_key_seq;
import com.sap.sxe.sys.seq.vector;

/**
 * The pricing keys of an external configuration, in the order they were added.
 */
public class c_ext_cfg_price_key_seq_imp extends vector implements cfg_ext_price_key_seq
{
  private static final long serialVersionUID = 1L;

  /**
   * The empty sequence; it is shared, so nothing may be pushed onto it.
   */
  public static final c_ext_cfg_price_key_seq_imp C_EMPTY = new c_ext_cfg_price_key_seq_imp();

  public c_ext_cfg_price_key_seq_imp()
  {
  }

  /**
   * Adds the pricing key at the end.
   */
  public void push( cfg_ext_price_key price_key )
  {
    addElement( price_key );
  }
}

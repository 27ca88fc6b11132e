package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.cfg_ext_inst_seq;
import com.sap.sxe.sys.seq.vector;

import java.util.HashMap;
import java.util.Map;

/**
 * The instances of an external configuration, in the order they were added. Instances pushed
 * with a key (e.g. the product or configuration id they were read for) can be found by that key.
 */
public class c_ext_cfg_inst_seq_imp extends vector implements cfg_ext_inst_seq
{
  private static final long serialVersionUID = 1L;

  /**
   * The empty sequence; it is shared, so nothing may be pushed onto it.
   */
  public static final c_ext_cfg_inst_seq_imp C_EMPTY = new c_ext_cfg_inst_seq_imp();

  private final Map m_by_key = new HashMap();

  public c_ext_cfg_inst_seq_imp()
  {
  }

  /**
   * Adds the instance at the end.
   */
  public void push( cfg_ext_inst inst )
  {
    addElement( inst );
  }

  /**
   * Adds the instance at the end and registers it under the key; a later instance with the same
   * key replaces the earlier one in the lookup.
   */
  public void push( String key, cfg_ext_inst inst )
  {
    addElement( inst );
    m_by_key.put( key, inst );
  }

  /**
   * @return the instance last pushed under the key, or null
   */
  public cfg_ext_inst get( String key )
  {
    return (cfg_ext_inst) m_by_key.get( key );
  }

  /**
   * @return the instance with the given instance id, or null
   */
  public cfg_ext_inst find_inst( Integer inst_id )
  {
    for (int i = 0; i < size(); i++) {
      cfg_ext_inst inst = (cfg_ext_inst) elementAt( i );
      if (inst.get_inst_id() != null && inst.get_inst_id().equals( inst_id ))
        return inst;
    }
    return null;
  }
}

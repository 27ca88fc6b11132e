/*
 * Base for type info that carries a domain and an optional table mapping values to kb_cstic_value
 * long-text references. Setting a null domain falls back to an unconstrained domain built by the
 * type descriptor. kbrtx_get_cstic_value_key only looks values up, while
 * kbrtx_force_cstic_value_key creates the table on first use and, for an unfound value, creates a
 * cstic value on the characteristic, registers it in the kb under the given uid and caches it.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.symbol_value;

public abstract class bdt_type_info_with_domain
  extends bdt_type_info		
{
  /**
   * Initial size of the table when kbrtx_force_cstic_value_key creates it.
   */
  public static final int C_DEFAULT_LONGTEXT_HASH_SIZE = 2;
  
  private domain m_domain;
  // Maps values to their kb_cstic_value long text references
  protected hashtable m_val_longtext_refs;

  // Constructors
  protected bdt_type_info_with_domain (cstic_type_descriptor type, String template, domain dom)
  {
    super(type, template);
    kbrtx_set_domain (dom);
  }

  public domain kbrtx_get_domain ()
  {
    return m_domain;
  }

  public void kbrtx_set_domain (domain dom)
  {
    if (null == dom)
    {
      // The cast needs the descriptor to be a bdt_type_imp.
      bdt_type_imp typz = (bdt_type_imp)kb_get_type_descriptor();
      m_domain = typz.make_unconstrained_domain ();
    }
    else
    {
      m_domain = dom;
    }
  }

  /**
   * Returns null when there is no table yet or the value has no entry.
   */
  public kb_cstic_value kbrtx_get_cstic_value_key( bdt_value value )
  {
    // Locate the referring kb_cstic_value for this value
    if( null != m_val_longtext_refs )
     {
        Object result = m_val_longtext_refs.find (value);
        if (null != result)
        {
    	    return (kb_cstic_value) result;
        }
     }
    return null;
  }

  /**
   * Replaces the whole table; passing null makes the next forced lookup start a new one.
   */
  public void kbrtx_set_val_longtext_refs( hashtable val_longtext_refs )
  {
	m_val_longtext_refs = val_longtext_refs;
  }


  public kb_cstic_value kbrtx_force_cstic_value_key( com.sap.sxe.util.symbol_value value,
                                                 kbrti_cstic_internal cstic,
                                                 int unfound_value )
  {
 if( null == m_val_longtext_refs )
     {
       // A freshly created table is empty, so the lookup is skipped.
       m_val_longtext_refs = new hashtable( C_DEFAULT_LONGTEXT_HASH_SIZE );
     }
    else
    {
          Object result = m_val_longtext_refs.find( value );
      if (null != result)
        {
        	return (kb_cstic_value) result;
        }
    }

    // Add a cstic value for the unfound value and register it in the kb
    kb_cstic_value cstic_value = cstic.kbrtx_add_cstic_value (
      unfound_value,
      value );
    // unfound_value is used both as the new value's id and as the kb uid key.
    cstic.kbrtx_get_kb().kbrtx_add_cstic_value_by_uid (unfound_value, cstic_value);
    m_val_longtext_refs.push( value,cstic_value );

    return cstic_value;
  }
  
  // Getter for internal use
  public hashtable kbrtx_get_longtext_hash( )
  {
	return m_val_longtext_refs;
  }

}

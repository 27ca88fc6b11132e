package com.sap.sce.kbrt.imp;

import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.cstic_type_descriptor;

/**
 * The type data of a symbolic (string or boolean) characteristic: besides its domain it keeps
 * the values in the order the knowledge base defines them, and the value objects that long texts
 * and documents of the values hang on.
 */
public class string_type_info
  extends bdt_type_info_with_domain
{
  private static final long serialVersionUID = 1L;

  private vector m_val_sequence;

  /**
   * @param val_longtext_refs value objects (kb_cstic_value) by value; may be null
   * @param val_sequence the values in their defined order; may be null
   */
  public string_type_info (cstic_type_descriptor type, String template,
                           hashtable val_longtext_refs, vector val_sequence)
  {
    super(type, template, null);
    kbrtx_set_val_longtext_refs(val_longtext_refs);
    m_val_sequence = (val_sequence == null) ? new vector(0) : val_sequence;
  }

  @Override
  public read_only_sequence kbrtx_get_val_sequence ()
  {
    return m_val_sequence;
  }
}

package com.sap.sce.kbrt.imp;

import java.util.ArrayList;

/**
 * A table or function whose characteristics and keys are loaded from the key tables.
 */
public interface kbrti_keyed_relation_load_keys
{
  public void kbrtx_load_cstics(kb_cstic_seq_vec_imp cstic_seq);

  public void kbrtx_load_keys(ArrayList keys);
}

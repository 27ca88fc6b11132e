package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.kb_cstic;

/**
 * An SP of a type that concerns one characteristic (types above C_SPTYPE_NON_CSTIC_MAX).
 */
public class kbrtc_pms_sp_cstic extends kbrtc_pms_sp implements kbrti_pms_sp_cstic
{
  private final kb_cstic m_cstic;

  public kbrtc_pms_sp_cstic(int sp_type, kb_cstic cstic)
  {
    super(sp_type);
    m_cstic = cstic;
  }

  public kb_cstic kbrt_pms_get_cstic()
  {
    return m_cstic;
  }

  protected String kbrtx_pms_sp_string_header()
  {
    return "sp " + m_cstic;
  }
}

package com.sap.sce.kbrt.imp;

/**
 * A dependency of a knowledge base as listed in its dependency table; the engines that evaluate
 * dependencies keep their own objects for them.
 */
public class kb_dependency_imp extends kbrtc_dependency
{
  private static final long serialVersionUID = 1L;

  private final kbrti_internal m_kb;
  private final int m_type;

  public kb_dependency_imp(Integer uid, String name, int type, kbrti_internal kb)
  {
    super(uid, name);
    m_kb = kb;
    m_type = type;
  }

  public kbrti_internal kbrtx_get_kb()
  {
    return m_kb;
  }

  public int kbrtx_pms_get_dep_type()
  {
    return m_type;
  }
}

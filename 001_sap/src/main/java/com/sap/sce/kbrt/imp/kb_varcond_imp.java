package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_varcond;

import java.io.Serializable;

/**
 * A variant condition (pricing key) of a value of a characteristic in a class.
 */
public class kb_varcond_imp implements kb_varcond, Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_varcond;

  public kb_varcond_imp(String varcond)
  {
    m_varcond = varcond;
  }

  public String kb_get_varcond()
  {
    return m_varcond;
  }

  @Override
  public String toString()
  {
    return m_varcond;
  }
}

package com.sap.sce.kbrt.util;

import com.sap.sce.engine.statc_pr_chgtype;

import java.io.Serializable;

/**
 * A characteristic value that only one of two configurations has (C_NEW: only the second,
 * C_DELETED: only the first), or that both have from different authors (C_AUTH_UPDATED).
 */
public class cfg_ext_val_delta implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_charc;
  private final String m_value;
  private final String m_author;
  private final statc_pr_chgtype m_change_type;

  public cfg_ext_val_delta(String charc, String value, String author, statc_pr_chgtype change_type)
  {
    m_charc = charc;
    m_value = value;
    m_author = author;
    m_change_type = change_type;
  }

  public String get_charc()
  {
    return m_charc;
  }

  public String get_value()
  {
    return m_value;
  }

  /**
   * @return the author in the configuration that has the value (the second if both have it)
   */
  public String get_author()
  {
    return m_author;
  }

  public statc_pr_chgtype get_change_type()
  {
    return m_change_type;
  }

  @Override
  public String toString()
  {
    return m_charc + "=" + m_value + " " + m_change_type;
  }
}

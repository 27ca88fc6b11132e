package com.sap.sxe.tms.imp;

import com.sap.sxe.tms.tmsi_author;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An author known by its name only (e.g. the null author of owners without one).
 */
public class tmsc_author implements tmsi_author, Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_name;

  public tmsc_author(String name)
  {
    m_name = name;
  }

  public void util_save(ObjectOutputStream out) throws IOException
  {
    out.writeUTF(m_name);
  }

  public boolean equals(Object other)
  {
    return other instanceof tmsc_author && m_name.equals(((tmsc_author) other).m_name);
  }

  public int hashCode()
  {
    return m_name.hashCode();
  }

  public String toString()
  {
    return m_name;
  }
}

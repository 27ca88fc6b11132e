package com.sap.sce.kbrt.imp.pms;

import java.io.Serializable;

/**
 * The key of a node of a net: the uid of the segment (net) and the uid of the node in it.
 */
public class net_and_second_id_key implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final Integer m_net_id;
  private final Integer m_second_id;

  public net_and_second_id_key(Integer net_id, Integer second_id)
  {
    m_net_id = net_id;
    m_second_id = second_id;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof net_and_second_id_key))
      return false;
    net_and_second_id_key other = (net_and_second_id_key) obj;
    return (m_net_id == null ? other.m_net_id == null : m_net_id.equals(other.m_net_id))
      && (m_second_id == null ? other.m_second_id == null : m_second_id.equals(other.m_second_id));
  }

  public int hashCode()
  {
    return (m_net_id == null ? 0 : m_net_id.hashCode() * 31) + (m_second_id == null ? 0 : m_second_id.hashCode());
  }

  public String toString()
  {
    return m_net_id + "/" + m_second_id;
  }
}

package com.sap.sxe.util.imp.po;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;

/**
 * A stack of nodes: push puts a node on top, pop takes the top node.
 */
public class poc_node_seq implements Serializable
{
  private static final long serialVersionUID = 1L;

  protected final LinkedList m_nodes = new LinkedList();

  public poc_node_seq()
  {
  }

  public void push(Object node)
  {
    m_nodes.addFirst(node);
  }

  /** Takes the top node; null if there is none. */
  public Object pop()
  {
    return m_nodes.isEmpty() ? null : m_nodes.removeFirst();
  }

  /** The top node; null if there is none. */
  public Object first()
  {
    return m_nodes.isEmpty() ? null : m_nodes.getFirst();
  }

  /** Removes the node; true if it was in the sequence. */
  public boolean delete(Object node)
  {
    return m_nodes.remove(node);
  }

  public boolean memberp(Object node)
  {
    return m_nodes.contains(node);
  }

  public boolean nilp()
  {
    return m_nodes.isEmpty();
  }

  public int length()
  {
    return m_nodes.size();
  }

  /** The nodes from the top down. */
  public Enumeration elements()
  {
    return Collections.enumeration(m_nodes);
  }

  public String toString()
  {
    return m_nodes.toString();
  }
}

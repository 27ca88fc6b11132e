/*
 * Adapts one Iterator so it can be walked either as an Enumeration or as an Iterator; both sets of
 * methods forward to the same wrapped iterator, so mixing them advances one shared position.
 */
package com.sap.sxe.sys.seq;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * A Java iterator that is also an Enumeration over the same elements.
 */
public class iterator_enumeration implements Enumeration, Iterator
{
  private final Iterator m_iterator;

  public iterator_enumeration(Iterator iterator)
  {
    m_iterator = iterator;
  }

  public boolean hasMoreElements()
  {
    return m_iterator.hasNext();
  }

  public Object nextElement()
  {
    return m_iterator.next();
  }

  public boolean hasNext()
  {
    return m_iterator.hasNext();
  }

  public Object next()
  {
    return m_iterator.next();
  }

  /**
   * Removal works only if the wrapped iterator supports it; otherwise its exception passes through
   * unchanged.
   */
  public void remove()
  {
    m_iterator.remove();
  }
}

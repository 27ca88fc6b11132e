package com.sap.sxe.sys.seq;

import java.util.Iterator;

/**
 * Iterator over a cons array (see cons_array_util), in the order of cons_array_enumeration.
 * remove() is not supported.
 */
public class cons_array_iterator implements Iterator<Object>
{
  private final cons_array_enumeration m_enumeration;

  public cons_array_iterator(Object[] consArray, int currentArraySize)
  {
    m_enumeration = new cons_array_enumeration(consArray, currentArraySize);
  }

  public boolean hasNext()
  {
    return m_enumeration.hasMoreElements();
  }

  public Object next()
  {
    return m_enumeration.nextElement();
  }

  public void remove()
  {
    throw new UnsupportedOperationException();
  }
}

package com.sap.sxe.sys.seq;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over a sequence of one bare value: it returns the value once. remove() is not
 * supported.
 */
public class single_value_iterator implements Iterator<Object>
{
  private final Object m_value;
  private boolean m_done;

  public single_value_iterator(Object value)
  {
    m_value = value;
  }

  public boolean hasNext()
  {
    return !m_done;
  }

  public Object next()
  {
    if (m_done) {
      throw new NoSuchElementException();
    }
    m_done = true;
    return m_value;
  }

  public void remove()
  {
    throw new UnsupportedOperationException();
  }
}

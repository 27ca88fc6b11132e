package com.sap.sxe.sys.seq;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the elements of a cons_cell list; null and the empty list have no elements.
 * remove() is not supported.
 */
public class cons_cells_Iterator implements Iterator<Object>
{
  private cons_cell m_current;

  public cons_cells_Iterator(Object list)
  {
    m_current = (cons_cell) list;
  }

  public boolean hasNext()
  {
    return m_current != null && !m_current.nilp();
  }

  public Object next()
  {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    Object result = m_current.first();
    m_current = m_current.rest();
    return result;
  }

  public void remove()
  {
    throw new UnsupportedOperationException();
  }
}

package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.read_only_sequence;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A cell of a singly linked list: the element (car) and the rest of the list (cdr). A list ends
 * in an empty cell, whose car is C_NIL_CAR; C_NIL is the shared empty list. Subclasses that keep
 * their own empty list (C_EMPTY) build it with car C_NIL_CAR and cdr null.
 * <p>
 * Elements are compared with equals (memberp, delete).
 */
public class cons_cell implements read_only_sequence, Serializable
{
  private static final long serialVersionUID = 1L;

  /** The car of an empty cell. It stays one object also after serialization. */
  public static final Object C_NIL_CAR = new nil_car();

  /** The shared empty list. */
  public static final cons_cell C_NIL = new nil_cons_cell();

  protected Object m_car;
  protected cons_cell m_cdr;

  /** A list of one element. */
  public cons_cell(Object car)
  {
    this(car, C_NIL);
  }

  /** The element in front of the list cdr. */
  public cons_cell(Object car, cons_cell cdr)
  {
    m_car = car;
    m_cdr = cdr;
  }

  /** A new list holding the elements of the sequence in their order. */
  public static cons_cell copy(read_only_sequence seq)
  {
    return copy(seq.elements());
  }

  /** A new list holding the remaining elements of the enumeration in their order. */
  public static cons_cell copy(Enumeration e)
  {
    if (!e.hasMoreElements()) {
      return C_NIL;
    }
    cons_cell head = new cons_cell(e.nextElement());
    cons_cell last = head;
    while (e.hasMoreElements()) {
      cons_cell cell = new cons_cell(e.nextElement());
      last.m_cdr = cell;
      last = cell;
    }
    return head;
  }

  /** True for an empty list. */
  public boolean nilp()
  {
    return m_car == C_NIL_CAR;
  }

  private static boolean endp(cons_cell c)
  {
    return c == null || c.nilp();
  }

  /** The first element; NoSuchElementException for the empty list. */
  public Object first()
  {
    if (nilp()) {
      throw new NoSuchElementException();
    }
    return m_car;
  }

  /** The list after the first element; the empty list is its own rest. */
  public cons_cell rest()
  {
    if (nilp()) {
      return this;
    }
    return m_cdr;
  }

  /** Replaces the first element. */
  public void set_first(Object car)
  {
    if (nilp()) {
      throw new NoSuchElementException();
    }
    m_car = car;
  }

  /** Replaces the rest of the list after this cell. */
  public void set_rest(cons_cell cdr)
  {
    if (nilp()) {
      throw new NoSuchElementException();
    }
    m_cdr = cdr;
  }

  /** A new list with the object in front of this one. */
  public cons_cell cons(Object obj)
  {
    return new cons_cell(obj, this);
  }

  public int length()
  {
    int result = 0;
    for (cons_cell c = this; !endp(c); c = c.m_cdr) {
      result++;
    }
    return result;
  }

  public boolean isLengthOne()
  {
    return !nilp() && endp(m_cdr);
  }

  public boolean isLengthEqualTo(int length)
  {
    int count = 0;
    for (cons_cell c = this; !endp(c); c = c.m_cdr) {
      if (++count > length) {
        return false;
      }
    }
    return count == length;
  }

  public boolean isLengthLessThan(int length)
  {
    int count = 0;
    for (cons_cell c = this; !endp(c); c = c.m_cdr) {
      if (++count >= length) {
        return false;
      }
    }
    return count < length;
  }

  public boolean memberp(Object obj)
  {
    for (cons_cell c = this; !endp(c); c = c.m_cdr) {
      if (c.m_car == obj || (c.m_car != null && c.m_car.equals(obj))) {
        return true;
      }
    }
    return false;
  }

  /** The element at the index (0 for the first); NoSuchElementException beyond the end. */
  public Object elementAt(int index)
  {
    cons_cell c = this;
    for (int i = 0; i < index && !endp(c); i++) {
      c = c.m_cdr;
    }
    if (endp(c) || index < 0) {
      throw new NoSuchElementException("index " + index);
    }
    return c.m_car;
  }

  /** Replaces the element at the index (0 for the first). */
  public void set_nth_element(Object obj, int index)
  {
    cons_cell c = this;
    for (int i = 0; i < index && !endp(c); i++) {
      c = c.m_cdr;
    }
    if (endp(c) || index < 0) {
      throw new NoSuchElementException("index " + index);
    }
    c.m_car = obj;
  }

  /** The last cell of a non-empty list; NoSuchElementException for the empty list. */
  public cons_cell last_cons()
  {
    if (nilp()) {
      throw new NoSuchElementException();
    }
    cons_cell c = this;
    while (!endp(c.m_cdr)) {
      c = c.m_cdr;
    }
    return c;
  }

  /**
   * Removes the first cell whose element equals the object and returns the list: the rest if it
   * was the first element, else this list, changed in place.
   */
  public cons_cell delete(Object obj)
  {
    if (nilp()) {
      return this;
    }
    if (m_car == obj || (m_car != null && m_car.equals(obj))) {
      return m_cdr == null ? C_NIL : m_cdr;
    }
    cons_cell previous = this;
    for (cons_cell c = m_cdr; !endp(c); c = c.m_cdr) {
      if (c.m_car == obj || (c.m_car != null && c.m_car.equals(obj))) {
        previous.m_cdr = c.m_cdr;
        break;
      }
      previous = c;
    }
    return this;
  }

  public Enumeration elements()
  {
    return new cons_cell_enumeration(this);
  }

  public String toString()
  {
    StringBuffer result = new StringBuffer("(");
    for (cons_cell c = this; !endp(c); c = c.m_cdr) {
      if (c != this) {
        result.append(' ');
      }
      result.append(c.m_car);
    }
    return result.append(')').toString();
  }

  /** Walks the cells up to the empty one. */
  private static class cons_cell_enumeration implements Enumeration
  {
    private cons_cell m_current;

    cons_cell_enumeration(cons_cell start)
    {
      m_current = start;
    }

    public boolean hasMoreElements()
    {
      return !endp(m_current);
    }

    public Object nextElement()
    {
      if (endp(m_current)) {
        throw new NoSuchElementException();
      }
      Object result = m_current.m_car;
      m_current = m_current.m_cdr;
      return result;
    }
  }

  /** The class of C_NIL_CAR; reading one from a stream gives C_NIL_CAR again. */
  private static final class nil_car implements Serializable
  {
    private static final long serialVersionUID = 1L;

    private Object readResolve() throws ObjectStreamException
    {
      return C_NIL_CAR;
    }

    public String toString()
    {
      return "NIL";
    }
  }
}

package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.sequence;

import java.util.Collection;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A growable array (java.util.Vector) with the sequence operations of the engine. push and pushz
 * both append at the end.
 */
public class vector extends java.util.Vector implements read_only_sequence
{
  private static final long serialVersionUID = 1L;

  public vector()
  {
    super();
  }

  public vector(int initialCapacity)
  {
    super(initialCapacity);
  }

  public vector(Collection c)
  {
    super(c);
  }

  /** A new vector holding the elements of the sequence in their order. */
  public static vector copy(sequence seq)
  {
    return copy(seq.elements());
  }

  /** A new vector holding the elements of the vector in their order. */
  public static vector copy(vector v)
  {
    return new vector(v);
  }

  /** A new vector holding the remaining elements of the enumeration in their order. */
  public static vector copy(Enumeration e)
  {
    vector result = new vector();
    result.push_seq(e);
    return result;
  }

  public int length()
  {
    return size();
  }

  /** The first element; NoSuchElementException if the vector is empty. */
  public Object first()
  {
    if (isEmpty()) {
      throw new NoSuchElementException();
    }
    return get(0);
  }

  public boolean memberp(Object obj)
  {
    return contains(obj);
  }

  /** The index of the first element equal to the object, or -1. */
  public int find(Object obj)
  {
    return indexOf(obj);
  }

  /** Appends the object. */
  public void push(Object obj)
  {
    addElement(obj);
  }

  /** Appends the object. */
  public void pushz(Object obj)
  {
    addElement(obj);
  }

  /** Appends the remaining elements of the enumeration. */
  public void push_seq(Enumeration e)
  {
    while (e.hasMoreElements()) {
      addElement(e.nextElement());
    }
  }

  /** The element at the index, or null if the index is outside the vector. */
  public Object nth_element_p(int index)
  {
    if (index < 0 || index >= size()) {
      return null;
    }
    return get(index);
  }

  /** Replaces the element at the index. */
  public void set_nth_element(Object obj, int index)
  {
    setElementAt(obj, index);
  }

  /** Removes the element at the index. */
  public void deleteAt(int index)
  {
    removeElementAt(index);
  }

  /** Removes the first element equal to the object; true if there was one. */
  public boolean delete(Object obj)
  {
    return removeElement(obj);
  }

  /** Copies the elements into the array, which must be large enough. */
  public void copy_into(Object[] array)
  {
    copyInto(array);
  }

  /** Sorts by the strict order; the sort is stable. */
  public void sort(binary_predicate order)
  {
    sort(new binary_predicate_comparator(order));
  }
}

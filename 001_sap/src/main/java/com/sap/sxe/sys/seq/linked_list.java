package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.read_only_sequence;

import java.util.Collections;
import java.util.Enumeration;

/**
 * A doubly linked list (java.util.LinkedList) with the sequence operations of the engine: push
 * adds in front, pushz at the end.
 */
public class linked_list extends java.util.LinkedList implements read_only_sequence
{
  private static final long serialVersionUID = 1L;

  public linked_list()
  {
    super();
  }

  public Enumeration elements()
  {
    return Collections.enumeration(this);
  }

  public int length()
  {
    return size();
  }

  /** The first element; NoSuchElementException if the list is empty. */
  public Object first()
  {
    return getFirst();
  }

  public boolean memberp(Object obj)
  {
    return contains(obj);
  }

  /** Adds the object at the end. */
  public void pushz(Object obj)
  {
    addLast(obj);
  }

  /** Removes the first element equal to the object; true if there was one. */
  public boolean delete(Object obj)
  {
    return remove(obj);
  }
}

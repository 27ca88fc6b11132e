/*
 * A set kept in sorted order by the TreeSet in _set, with the ordering chosen at construction: the
 * default comparator constant, a binary_predicate wrapped in binary_predicate_comparator, or any
 * Comparator. The difference, intersection and union helpers copy one operand with the copy
 * constructor and then apply the Set methods. A result therefore sorts with the comparator of
 * whichever operand was copied. Most of the remaining methods forward straight to _set.
 */
package com.sap.sxe.sys.seq;

import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.read_write_sequence;

import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

public class ordered_set 
  implements read_only_sequence, read_write_sequence, Set
// ORDERED_SET:
// A "Set" backed by a TreeSet. The method begin() returns an iterator_enumeration,
// a Java iterator with the semantics of an Enumeration.
{
  /**
   * Package-visible, so the copy constructor can read rhs._set and its comparator directly.
   */
  TreeSet _set;
  
  public ordered_set()
  {
    _set = new TreeSet(comparator_constants.C_SYS_COMPARABLE_COMPARATOR);
  }
  
  public ordered_set(binary_predicate ord)
  {
    _set = new TreeSet(new binary_predicate_comparator(ord));
  }

  public ordered_set(final Comparator c)
  {
    _set = new TreeSet(c);
  }
  
  // copy constructor
  public ordered_set(ordered_set rhs)
  {
    this(rhs, true);
  }
  
  public ordered_set(ordered_set rhs, boolean withComparator)
  {
    // With true, the copy sorts like rhs. With false, TreeSet(Collection) falls back to the
    // elements' natural ordering, because ordered_set is not a SortedSet, so the elements must
    // then be mutually Comparable.
    if (withComparator) {
      _set = new TreeSet(rhs._set.comparator());
      _set.addAll(rhs);
    } else {
      _set = new TreeSet(rhs);
    }
  }

  public void copy(ordered_set rhs)
  {
    // Replaces the contents but keeps this set's own comparator.
    _set.clear();
    _set.addAll(rhs);
  }

  public void push(Object obj)
  {
    _set.add(obj);
  }

  /**@see read_only_sequence
   */
  public Enumeration elements()
  {
    return new iterator_enumeration(_set.iterator()); 
  }

  public Enumeration begin() {
    return elements();
  }
  
  public boolean memberp(Object obj)
  {
    return _set.contains(obj);
  }
  
  public boolean delete(Object obj)
  {
    return _set.remove(obj);
  }
  
  public int length()
  {
    return _set.size();
  }
  
  public boolean set_equal_p(ordered_set s)
  {
    return _set.equals(s);
  }
  
  public ordered_set set_difference(ordered_set set)
  {
    ordered_set result = new ordered_set(this);
    result.removeAll(set);
    return result;
  }
  
  public ordered_set intersection(ordered_set set)
  {
    // Copies the smaller operand and trims it against the larger one. For example, this with 3
    // elements and set with 10 copies this. On equal sizes the copy, and its comparator, come from
    // set.
    if (size() < set.size()) {
      ordered_set result = new ordered_set(this);
      result.retainAll(set);
      return result;
    } else {
      ordered_set result = new ordered_set(set);
      result.retainAll(this);
      return result;
    }
  }
  
  public ordered_set union(ordered_set set)
  {
    // Copies the larger operand and adds the smaller one into it; on equal sizes this is copied.
    if (size() < set.size()) {
      ordered_set result = new ordered_set(set);
      result.addAll(this);
      return result;
    } else {
      ordered_set result = new ordered_set(this);
      result.addAll(set);
      return result;
    }
  }
  
  // RESULT MUST BE EMPTY!
  public ordered_set intersection(ordered_set set, ordered_set result)
  {
    if (size() < set.size()) {
      // Fills the caller's result in place and returns it, and result keeps its own comparator.
      result.addAll(this);
      result.retainAll(set);
      return result;
    } else {
      result.addAll(set);
      result.retainAll(this);
      return result;
    }
  }
  
  // RESULT MUST BE EMPTY!
  public ordered_set union(ordered_set set, ordered_set result)
  {
    // Anything already in result stays alongside the union.
    result.addAll(this);
    result.addAll(set);
    return result;
  }

  // replacing THIS by UNION!
  public void destructive_union(ordered_set rhs) {
  	_set.addAll(rhs);
  }

  public boolean subsetp(ordered_set set)
  {
    // True when every element of this is in set, so an empty set is a subset of any set.
    return set.containsAll(this);  
  }
  
  public boolean proper_subset_p(ordered_set set) 
  {
    // The strict size check makes equal sets not proper subsets.
    return ((_set.size() < set.size()) && subsetp(set));
  }
  
  public Object	first() 
    throws NoSuchElementException
  {
    // TreeSet.first throws NoSuchElementException on an empty set; last behaves the same.
    return _set.first();
  }

  public Object last() 
    throws NoSuchElementException
  {
    return _set.last();
  }

  //////////////////////////////////////////////////////////////////////
  // delegation to java.util.TreeSet
  //
  
  public int size()
  {
    return _set.size();
  }
  
  public void clear()
  {
    _set.clear();
  }

  public boolean isEmpty()
  {
    return _set.isEmpty();
  }

  public Object[] toArray()
  {
    return _set.toArray();
  }

  public boolean add(Object o)
  {
    return _set.add(o);
  }

  public boolean contains(Object o)
  {
    return _set.contains(o);
  }

  public boolean remove(Object o)
  {
    return _set.remove(o);
  }

  public boolean addAll(Collection c)
  {
    return _set.addAll(c);
  }

  public boolean containsAll(Collection c)
  {
    return _set.containsAll(c);
  }
  
  public boolean removeAll(Collection c) 
  {
    return _set.removeAll(c);
  }
  
  public boolean retainAll(Collection c) 
  {
    return _set.retainAll(c);    
  }

  public Iterator	iterator()
  {
    return _set.iterator();
  }

  public Object[] toArray(Object[] a)
  {
    return _set.toArray(a);
  }
  
  public boolean equals(Object o)
  {
    // Delegates to TreeSet, so an ordered_set equals any Set with the same elements, not only
    // another ordered_set.
    return _set.equals(o);
  }
  
  public int hashCode()
  {
    return _set.hashCode();
  } 
}

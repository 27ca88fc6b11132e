package com.sap.sce.engine.pms;

import com.sap.sxe.sys.seq.linked_list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Indexed memory of a network node. A node without access indexes keeps its entries in one
 * basic sequence (m_basic_seq); a node with indexes keeps every entry in each of its m_no_indexes
 * indexes, each under the key that index derives from the entry. Subclasses derive the keys.
 */
class pmsc_iseq implements Serializable {

  /** the entries, when the node has no access indexes; null otherwise */
  protected linked_list m_basic_seq;
  /** the access indexes, when the node has some; null otherwise */
  protected pmsc_index[] m_indexes;
  /** the number of access indexes */
  protected int m_no_indexes;

  protected pmsc_iseq(int no_indexes) {
    m_no_indexes = no_indexes;
    if (no_indexes <= 0) {
      m_no_indexes = 0;
      m_basic_seq = new linked_list();
    }
    else {
      m_indexes = new pmsc_index[no_indexes];
      for (int i = 0; i < no_indexes; i++)
        m_indexes[i] = new pmsc_index();
    }
  }

  /** Returns all entries of the memory. */
  public Enumeration elements() {
    if (m_basic_seq != null)
      return m_basic_seq.elements();
    return m_indexes[0].elements();
  }

  /** Returns an iterator over a snapshot of all entries of the memory. */
  public Iterator iterator() {
    List all = new ArrayList();
    for (Enumeration e = elements(); e.hasMoreElements();)
      all.add(e.nextElement());
    return all.iterator();
  }

  /** Returns the number of entries. */
  public int length() {
    if (m_basic_seq != null)
      return m_basic_seq.length();
    return m_indexes[0].size();
  }

  /** Drops all entries. */
  public void cleanx() {
    if (m_basic_seq != null)
      m_basic_seq.clear();
    if (m_indexes != null) {
      for (int i = 0; i < m_indexes.length; i++)
        m_indexes[i].clear();
    }
  }

  /**
   * One access index: the entries grouped by key, each group in the order of its entries.
   */
  static class pmsc_index implements Serializable {

    private Map m_map = new LinkedHashMap();
    private int m_size = 0;

    /** Adds the entry under the key. */
    void push(Object key, Object value) {
      Set values = (Set) m_map.get(key);
      if (values == null) {
        values = new LinkedHashSet(2);
        m_map.put(key, values);
      }
      if (values.add(value))
        m_size++;
    }

    /** Returns the entries under the key. */
    Enumeration values(Object key) {
      Set values = (Set) m_map.get(key);
      if (values == null)
        return Collections.enumeration(Collections.EMPTY_LIST);
      return Collections.enumeration(new ArrayList(values));
    }

    /** Returns true if the entry is under the key. */
    boolean memberp(Object key, Object value) {
      Set values = (Set) m_map.get(key);
      return values != null && values.contains(value);
    }

    /** Removes the entry from under the key; returns true if it was there. */
    boolean remove(Object key, Object value) {
      Set values = (Set) m_map.get(key);
      if (values == null || !values.remove(value))
        return false;
      m_size--;
      if (values.isEmpty())
        m_map.remove(key);
      return true;
    }

    /** Returns all entries of the index. */
    Enumeration elements() {
      List all = new ArrayList(m_size);
      for (Iterator it = m_map.values().iterator(); it.hasNext();)
        all.addAll((Set) it.next());
      return Collections.enumeration(all);
    }

    int size() {
      return m_size;
    }

    void clear() {
      m_map.clear();
      m_size = 0;
    }
  }
}

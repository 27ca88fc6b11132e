package com.sap.sxe.sys.seq;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * A map from a key to several values. The values of a key are kept in the order they were pushed,
 * in a collection that the subclass's map holds.
 */
public abstract class abstract_multiple_map
{
  /** The backing map from key to the collection of its values. */
  protected abstract AbstractMap getMap();

  /** Adds the value to those of the key. */
  public void push(Object key, Object value)
  {
    Collection values = (Collection) getMap().get(key);
    if (values == null) {
      values = new ArrayList(2);
      getMap().put(key, values);
    }
    values.add(value);
  }

  /** The values of the key in the order they were pushed, or null if it has none. */
  public Collection getValues(Object key)
  {
    return (Collection) getMap().get(key);
  }

  /** Removes one value of the key; true if it was there. */
  public boolean delete(Object key, Object value)
  {
    Collection values = (Collection) getMap().get(key);
    if (values == null || !values.remove(value)) {
      return false;
    }
    if (values.isEmpty()) {
      getMap().remove(key);
    }
    return true;
  }

  /** Removes the key with all its values. */
  public void delete(Object key)
  {
    getMap().remove(key);
  }

  public boolean containsKey(Object key)
  {
    return getMap().containsKey(key);
  }

  public Set keySet()
  {
    return getMap().keySet();
  }

  public boolean isEmpty()
  {
    return getMap().isEmpty();
  }

  public void clear()
  {
    getMap().clear();
  }
}

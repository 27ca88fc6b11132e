package com.sap.sxe.util.event;

import com.sap.sxe.util.cleanable;

import java.util.ArrayList;
import java.util.List;

/**
 * A cleanable that other cleanables listen to: when it is cleaned, its listeners are cleaned
 * too, and then forgotten.
 */
public class cleanable_with_listener_imp implements cleanable
{
  private final List m_listeners = new ArrayList();

  public cleanable_with_listener_imp()
  {
  }

  public void add_clean_listener(cleanable listener)
  {
    if (!m_listeners.contains(listener)) {
      m_listeners.add(listener);
    }
  }

  public void remove_clean_listener(cleanable listener)
  {
    m_listeners.remove(listener);
  }

  public void clean()
  {
    List listeners = new ArrayList(m_listeners);
    m_listeners.clear();
    for (int i = 0; i < listeners.size(); i++) {
      ((cleanable) listeners.get(i)).clean();
    }
  }
}

package com.sap.sce.engine.pms;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders agenda entries by their priority, the smaller value first, as the agendas work them off.
 */
public class pmsc_agenda_entry_comparator implements Comparator, Serializable {

  static final long serialVersionUID = 1L;

  public int compare(Object o1, Object o2) {
    int p1 = ((pmsc_agenda_entry) o1).get_priority();
    int p2 = ((pmsc_agenda_entry) o2).get_priority();
    return p1 < p2 ? -1 : (p1 == p2 ? 0 : 1);
  }
}

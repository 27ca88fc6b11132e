package com.sap.sce.engine.pms;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the priority buckets of an agenda (pmsc_agenda_tree_map): the smaller priority value
 * comes first, so it is worked off first. The bucket 999 of entries with dynamic user domain
 * facts therefore comes after the usual priorities.
 */
public class pmsc_agenda_priority_collection_comparator implements Comparator<Integer>, Serializable {

  static final long serialVersionUID = 1L;

  public int compare(Integer priority1, Integer priority2) {
    return priority1.compareTo(priority2);
  }
}

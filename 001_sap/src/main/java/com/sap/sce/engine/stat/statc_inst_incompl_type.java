package com.sap.sce.engine.stat;

import java.io.Serializable;

/**
 * The kinds of incompleteness the status check finds in an instance.
 */
class statc_inst_incompl_type implements Serializable {

  /** a required cstic has no value */
  static final statc_inst_incompl_type C_CSTIC_REQ = new statc_inst_incompl_type("CSTIC_REQ");

  /** the offers of a cstic do not cover its requirements */
  static final statc_inst_incompl_type C_UNBALANCED = new statc_inst_incompl_type("UNBALANCED");

  /** a decomposition position still needs parts */
  static final statc_inst_incompl_type C_PART_INST_REQ = new statc_inst_incompl_type("PART_INST_REQ");

  /** the instance's type is still a class */
  static final statc_inst_incompl_type C_CLASS_INST = new statc_inst_incompl_type("CLASS_INST");

  private final String m_name;

  private statc_inst_incompl_type(String name) {
    m_name = name;
  }

  public boolean equals(Object o) {
    return (o instanceof statc_inst_incompl_type) && ((statc_inst_incompl_type) o).m_name.equals(m_name);
  }

  public int hashCode() {
    return m_name.hashCode();
  }

  public String toString() {
    return "#[statc_inst_incompl_type " + m_name + "]";
  }
}

package com.sap.sce.engine.pms;

import java.io.Serializable;

/**
 * One pending interrupt of a pms, made by pms_interrupt(id) and removed by pms_continue(id).
 * While any is pending, the agendas are not worked off.
 */
class pmsc_interrupt_control implements Serializable {

  private final int m_id;

  pmsc_interrupt_control(int id) {
    m_id = id;
  }

  /** Returns the id of the interrupt. */
  int pmsx_get_ctrl_id() {
    return m_id;
  }

  public String toString() {
    return "#[pmsc_interrupt_control " + m_id + "]";
  }
}

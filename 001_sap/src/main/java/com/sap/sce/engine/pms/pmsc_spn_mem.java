package com.sap.sce.engine.pms;

import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sxe.tms.imp.tmsi_activation_msg;

import java.io.Serializable;

/**
 * A fact memory of an s-node: one fact that matched the node. It registers at its fact for the
 * activation message, so that a fact which becomes active again is propagated anew.
 */
public class pmsc_spn_mem implements tmsi_activation_msg, Serializable {

  /** the fact that matched */
  ddbi_fact m_fact;
  /** the s-node companion the memory belongs to */
  pmsc_spn m_spn;
  /** true once the fact has been propagated through the node's successors */
  boolean m_propagated_p;
  /** true while the memory is registered at its fact for the activation message */
  boolean m_registered_tam_p;

  pmsc_spn_mem(ddbi_fact fact, pmsc_spn spn) {
    m_fact = fact;
    m_spn = spn;
    m_propagated_p = false;
    m_registered_tam_p = false;
  }

  /** Returns the fact of the memory. */
  public ddbi_fact pms_get_fact() {
    return m_fact;
  }

  public void pms_set_propagated_p(boolean propagated_p) {
    m_propagated_p = propagated_p;
  }

  public boolean tms_registered_tam_p() {
    return m_registered_tam_p;
  }

  public void tms_set_registered_tam(boolean flag) {
    m_registered_tam_p = flag;
  }

  /** Withdraws the registration at the fact. */
  public void tms_unregister_tam() {
    m_fact.tms_unregister_activation_msg(this);
  }

  /**
   * The fact became active again: the registration is dropped and a memory that has not been
   * propagated is propagated again.
   */
  public void tms_activation_msg() {
    if (m_registered_tam_p)
      tms_unregister_tam();
    if (!m_propagated_p)
      m_spn.m_pms.pmsx_propagate_spn(m_spn.m_spn, this, true);
  }

  public String toString() {
    return "#[pmsc_spn_mem " + m_fact + "]";
  }
}

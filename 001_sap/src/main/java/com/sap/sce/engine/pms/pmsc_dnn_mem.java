package com.sap.sce.engine.pms;

import com.sap.sxe.tms.imp.tmsc_trigger_int;
import com.sap.sxe.tms.imp.tmsi_activation_msg;

import java.io.Serializable;

/**
 * A tuple memory of a d-node: one tuple of facts (a trigger) that satisfied the node. It registers
 * at its tuple for the activation message, so that a tuple which becomes active again is
 * propagated anew.
 */
public class pmsc_dnn_mem implements tmsi_activation_msg, Serializable {

  /** the tuple of facts */
  tmsc_trigger_int m_tuple;
  /** the d-node companion the memory belongs to */
  pmsc_dnn m_dnn;
  /** true once the tuple has been propagated through the node's successors */
  boolean m_propagated_p;
  /** true while the memory is registered at its tuple for the activation message */
  boolean m_registered_tam_p;
  /** true once the memory has been deleted from its node */
  boolean m_deleted_p;

  pmsc_dnn_mem(tmsc_trigger_int tuple, pmsc_dnn dnn) {
    m_tuple = tuple;
    m_dnn = dnn;
    m_propagated_p = false;
    m_registered_tam_p = false;
    m_deleted_p = false;
  }

  /** Returns the tuple of the memory. */
  public tmsc_trigger_int pms_get_tuple() {
    return m_tuple;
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

  /** Withdraws the registration at the tuple. */
  public void tms_unregister_tam() {
    m_tuple.tms_unregister_activation_msg(this);
  }

  /** The tuple became active again: the memory is re-activated in its node. */
  public void tms_activation_msg() {
    m_dnn.m_pms.pmsx_activate_mem(m_dnn.m_dnn, this);
  }

  public String toString() {
    return "#[" + getClass().getName() + " " + m_tuple + "]";
  }
}

package com.sap.sce.engine.pms;

import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsi_inactivation_msg;

/**
 * A tuple memory of a terminal d-node. Its tuple is a complete trigger of a pattern, for which
 * agenda entries are made. It also registers for the inactivation message of its trigger, so
 * that the agenda entries go when the trigger becomes inactive.
 */
public class pmsc_terminal_dnn_mem extends pmsc_dnn_mem implements tmsi_inactivation_msg {

  /** true while the memory is registered at its trigger for the inactivation message */
  boolean m_registered_tiam_p;

  pmsc_terminal_dnn_mem(tmsc_trigger tuple, pmsc_dnn dnn) {
    super(tuple, dnn);
    m_registered_tiam_p = false;
  }

  public boolean tms_registered_tiam_p() {
    return m_registered_tiam_p;
  }

  public void tms_set_registered_tiam(boolean flag) {
    m_registered_tiam_p = flag;
  }

  /** Withdraws the registration for the inactivation message. */
  public void tms_unregister_tiam() {
    ((tmsc_trigger) m_tuple).tms_unregister_inactivation_msg(this);
  }

  /** The trigger became inactive: the memory's agenda entries are purged. */
  public void tms_inactivation_msg() {
    m_dnn.m_pms.pmsx_purge_agenda(m_dnn.m_dnn, this);
  }
}

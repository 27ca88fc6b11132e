package com.sap.sce.engine.pms;

import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;

import java.io.Serializable;

/**
 * Run-time companion of an s-node (single pattern node) of the network of one pms. pmsc keeps one
 * per s-node, at the s-node's node index; the fact memories of the node live in pmsc.
 */
class pmsc_spn implements Serializable {

  /** the pms this node belongs to */
  final pmsc m_pms;
  /** the s-node of the network */
  kbrti_pms_spn m_spn;
  /** the control (network) the s-node belongs to */
  kbrti_pms_control m_control;

  pmsc_spn(pmsc pms, kbrti_pms_spn spn, kbrti_pms_control control) {
    m_pms = pms;
    m_spn = spn;
    m_control = control;
  }

  public String toString() {
    return "#[pmsc_spn " + m_spn + "]";
  }
}

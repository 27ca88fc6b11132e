package com.sap.sce.engine.expl;

import com.sap.sxe.tms.imp.tmsc_aux_environment;

/**
 * An environment of the label of a fact (ATMS): a set of assumptions under which the fact holds.
 */
public class explc_environment {

  /** the environment of the truth maintenance */
  private tmsc_aux_environment m_environment;

  public explc_environment(tmsc_aux_environment environment) {
    m_environment = environment;
  }

  /** Returns the environment of the truth maintenance. */
  public tmsc_aux_environment expl_get_tms_environment() {
    return m_environment;
  }

  public String toString() {
    return "#[explc_environment " + m_environment + "]";
  }
}

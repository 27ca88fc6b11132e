package com.sap.sce.engine.expl;

import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsi_fact;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the facts of a trigger as fact objects, taken as a snapshot when made.
 */
public class explx_trigger_enumeration implements Enumeration {

  private Enumeration m_facts;

  public explx_trigger_enumeration(tmsc_trigger trigger) {
    m_facts = trigger.elements();
  }

  public boolean hasMoreElements() {
    return m_facts.hasMoreElements();
  }

  public Object nextElement() {
    if (!m_facts.hasMoreElements())
      throw new NoSuchElementException();
    return fact_imp.expl_get_fact((tmsi_fact) m_facts.nextElement());
  }
}

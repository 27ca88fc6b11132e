package com.sap.sce.engine.expl;

import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_justification;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the justifications of a fact as justification objects. Justifications the
 * explanation facility does not show (status other than in, conflict or retracted) are passed over.
 */
public class explx_jst_enumeration implements Enumeration {

  private Enumeration m_justs;
  private tmsc_justification m_next;

  /**
   * @param justifications the justifications of the fact, as the truth maintenance keeps them
   */
  public explx_jst_enumeration(Object justifications) {
    m_justs = cons_cell_ImprovementUtil.elements(justifications);
  }

  public boolean hasMoreElements() {
    while (m_next == null && m_justs.hasMoreElements()) {
      tmsc_justification j = (tmsc_justification) m_justs.nextElement();
      int status = j.tms_get_jst_status();
      if (status == -1 || status == 1024 || status == 1028)
        m_next = j;
    }
    return m_next != null;
  }

  public Object nextElement() {
    if (!hasMoreElements())
      throw new NoSuchElementException();
    tmsc_justification j = m_next;
    m_next = null;
    return justification_imp.expl_get_justification(j);
  }
}

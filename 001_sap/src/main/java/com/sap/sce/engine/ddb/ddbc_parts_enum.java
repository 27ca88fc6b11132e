package com.sap.sce.engine.ddb;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the part instances of the part variables of an instance, variable by variable.
 * C_EMPTY enumerates nothing.
 */
public class ddbc_parts_enum implements Enumeration {

  /** The empty enumeration. */
  public static final ddbc_parts_enum C_EMPTY = new ddbc_parts_enum(null, false);

  /** the enumeration of the part variables (ddbc_p_variable) */
  private Enumeration m_variables;
  /** the parts of the current variable */
  private Enumeration m_parts;
  /** whether parts whose holding fact is not in are enumerated too */
  private boolean m_incl_out;

  public ddbc_parts_enum(Enumeration p_variables, boolean incl_out) {
    m_variables = p_variables;
    m_incl_out = incl_out;
  }

  public boolean hasMoreElements() {
    while (m_parts == null || !m_parts.hasMoreElements()) {
      if (m_variables == null || !m_variables.hasMoreElements())
        return false;
      ddbc_inst_seq parts = new ddbc_inst_seq();
      ((ddbc_p_variable) m_variables.nextElement()).ddbx_get_item_parts(parts, m_incl_out, null);
      m_parts = parts.elements();
    }
    return true;
  }

  public Object nextElement() {
    if (!hasMoreElements())
      throw new NoSuchElementException();
    return m_parts.nextElement();
  }
}

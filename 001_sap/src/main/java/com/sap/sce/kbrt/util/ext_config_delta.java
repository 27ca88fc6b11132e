package com.sap.sce.kbrt.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The differences between two external configurations: of their headers and of their
 * instances.
 */
public class ext_config_delta implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final ArrayList m_header_deltas;
  private final ArrayList m_instance_deltas;

  public ext_config_delta(ArrayList header_deltas, ArrayList instance_deltas)
  {
    m_header_deltas = header_deltas;
    m_instance_deltas = instance_deltas;
  }

  /**
   * @return the header deltas (field_delta)
   */
  public Collection get_header_deltas()
  {
    return m_header_deltas;
  }

  /**
   * @return the instance deltas (cfg_inst_delta)
   */
  public Collection get_instance_deltas()
  {
    return m_instance_deltas;
  }

  public boolean empty_p()
  {
    return m_header_deltas.isEmpty() && m_instance_deltas.isEmpty();
  }
}

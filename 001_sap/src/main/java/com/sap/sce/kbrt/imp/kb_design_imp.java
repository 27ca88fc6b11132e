package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_design;
import com.sap.sce.kbrt.kb_design_group_seq;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * A design: the characteristic groups a class is shown in, in their order.
 */
public class kb_design_imp implements kb_design, Serializable
{
  private static final long serialVersionUID = 1L;

  private final Integer m_id;
  private final kb_design_group_seq_imp m_groups = new kb_design_group_seq_imp();

  public kb_design_imp(Integer id)
  {
    m_id = id;
  }

  public Integer get_id()
  {
    return m_id;
  }

  public kb_design_group_seq get_groups()
  {
    return m_groups;
  }

  public void kbrtx_add_group(kb_design_group_imp group)
  {
    m_groups.pushz(group);
  }

  /**
   * @return the group with the given id, or null
   */
  public kb_design_group_imp kbrtx_get_group(Integer group_id)
  {
    for (Enumeration e = m_groups.elements(); e.hasMoreElements();) {
      kb_design_group_imp group = (kb_design_group_imp) e.nextElement();
      if (group.get_id().equals(group_id))
        return group;
    }
    return null;
  }

  @Override
  public String toString()
  {
    return "#[design: " + m_id + "]";
  }
}

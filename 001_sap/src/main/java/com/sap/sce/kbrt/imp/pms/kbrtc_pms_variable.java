package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.seq.pp_stream;
import com.sap.sxe.util.symbol_value;

import java.io.Serializable;

/**
 * A variable of a dependency in a net: its name, the class of the instances it ranges over,
 * and the SP whose facts bind it.
 */
public class kbrtc_pms_variable implements kbrti_pms_variable, Serializable
{
  private static final long serialVersionUID = 1L;

  private final kbrtc_pms_net_dependency m_dependency;
  private final symbol_value m_name;
  private final oo_class m_class;
  private final kbrti_pms_sp m_sp;

  public kbrtc_pms_variable(kbrtc_pms_net_dependency dependency, symbol_value name, oo_class class1, kbrti_pms_sp sp)
  {
    m_dependency = dependency;
    m_name = name;
    m_class = class1;
    m_sp = sp;
  }

  public symbol_value kbrt_pms_get_name()
  {
    return m_name;
  }

  public oo_class kbrt_pms_get_class()
  {
    return m_class;
  }

  public kbrti_pms_sp kbrt_pms_get_sp()
  {
    return m_sp;
  }

  public void kbrt_pms_dump(int lvl, pp_stream pp)
  {
    StringBuffer prefix = new StringBuffer();
    for (int i = 0; i < lvl; i++)
      prefix.append("\t");
    pp.println(prefix + "Var: " + m_name + " class: " + m_class + " sp: " + m_sp);
  }

  public String toString()
  {
    return "#[variable " + m_name + " of " + m_dependency + "]";
  }
}

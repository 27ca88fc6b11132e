package com.sap.sxe.trc.imp;

import com.sap.sxe.sys.language;
import com.sap.sxe.trc.trc_msg_in;
import com.sap.sxe.trc.trc_traceable_obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A trace message of a level and module about an object: one or more lines, each the text of a
 * message number with its arguments, in the language of the trace.
 */
public class trc_input_msg implements trc_msg_in, Serializable
{
  private static final long serialVersionUID = 1L;

  private final int m_level;
  private final String m_module;
  private final transient trc_traceable_obj m_object;
  private final language m_language;
  private final List m_lines = new ArrayList(1);

  public trc_input_msg(int level, String module, trc_traceable_obj object, String area, int msgnr,
                       String var1, String var2, String var3, String var4, language lang)
  {
    m_level = level;
    m_module = module;
    m_object = object;
    m_language = lang;
    add_line(0, area, msgnr, var1, var2, var3, var4);
  }

  public void add_line(int indent, String area, int msgnr, String var1, String var2, String var3, String var4)
  {
    m_lines.add(new trcx_input_msg_line(indent, area, msgnr, var1, var2, var3, var4, m_language));
  }

  int trcx_get_level()
  {
    return m_level;
  }

  String trcx_get_module()
  {
    return m_module;
  }

  trc_traceable_obj trcx_get_object()
  {
    return m_object;
  }

  /** The text of all lines, separated by line breaks. */
  String trcx_get_text()
  {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < m_lines.size(); i++) {
      if (i > 0) {
        result.append('\n');
      }
      result.append(((trcx_input_msg_line) m_lines.get(i)).trcx_get_msg_line());
    }
    return result.toString();
  }
}

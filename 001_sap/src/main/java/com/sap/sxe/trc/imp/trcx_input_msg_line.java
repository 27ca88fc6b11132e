package com.sap.sxe.trc.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.ResourceAccessor_T100_ARBG34;
import com.sap.sxe.db.sys_t100;
import com.sap.sxe.sys.language;

import java.io.Serializable;

/**
 * A single input message line of a trace.
 */
class trcx_input_msg_line
    implements Serializable {

  // **** private/internal member variables
  // ***********************************************************
  private int m_indent;
  private String m_area;
  private int m_msgnr;
  private String[] m_args;
  private language m_language;
  private final static ILoggingHandle logging = LoggingServiceFactory
      .getLoggingHandle(trcx_input_msg_line.class.getName());
  private final static String PME_AREA = "COM_PME_PARSER";

  // **** constructors
  // *****************************************************************
  /**
   * Constructor.
   * 
   * @param indent
   *          The indentation used.
   * @param msgnr
   *          Message number of the text to be output.
   * @param args
   *          The text arguments.
   */
  trcx_input_msg_line(int indent, String area, int msgnr, Object[] args,
      language lang) {
    m_indent = indent;
    m_msgnr = msgnr;
    // args must not be null and must hold at least four entries, since indexes 0 to 3 are read
    // later.
    m_args = new String[args.length];

    for (int i = 0; i < args.length; i++) {
      m_args[i] = (args[i] == null) ? null : args[i].toString();
    }
    m_language = lang;
    m_area = area;
    logEngineTraceMsg();
  }

  /**
   * Constructor.
   * 
   * @param indent
   *          The indentation used.
   * @param msgnr
   *          Message number of the text to be output.
   * @param arg0 ..
   *          arg3 The text arguments.
   */
  trcx_input_msg_line(int indent, String area, int msgnr, Object arg0,
      Object arg1, Object arg2, Object arg3, language lang) {
    // The delegated constructor logs nothing, because m_args[0] is still null there. Logging
    // happens once the arguments below are filled in.
    this(indent, area, msgnr, new Object[4], lang);

    m_args[0] = (arg0 == null) ? null : arg0.toString();
    m_args[1] = (arg1 == null) ? null : arg1.toString();
    m_args[2] = (arg2 == null) ? null : arg2.toString();
    m_args[3] = (arg3 == null) ? null : arg3.toString();
    m_area = area;
    logEngineTraceMsg();
  }

  // **** public methods
  // **********************************************************
  /**
   * Get the output text of the message.
   * 
   * @return Output text of the message corresponding to the given language
   *         including indentation.
   */
  String trcx_get_msg_line() {
    // Messages of the PME area are looked up through sys_t100 with all arguments. Other areas use
    // only the first four.
    if (m_area != null && m_area.equals(PME_AREA)) {
      String text = sys_t100.sys_get_t100_msg(m_language, m_area, m_msgnr, m_args);
      return trcc.trcx_handle_indentation(m_indent, m_msgnr, text);
    } else {
      String text = trcc.C_TRC_RC_STD_RAW_TEXT;
      text = ResourceAccessor_T100_ARBG34.get_msg_from_t100(m_language, m_msgnr,
          m_args[0], m_args[1], m_args[2], m_args[3]);
      return trcc.trcx_handle_indentation(m_indent, m_msgnr, text);
    }
  }

  /**
   * Get the message number of the message.
   * 
   * @return Message number of this message.
   */
  int trcx_get_msgnr() {
    return m_msgnr;
  }

  // **** private methods
  // *******************************************************************
  /**
   * Logs the engine message text at debug or info level.
   */
  private void logEngineTraceMsg() {
    // With no first argument, nothing is logged. This is what keeps the delegating constructor
    // from logging an empty message.
    if (m_args[0] == null) {
      return;
    }
    // The text is only resolved when debug or info logging is on, so the lookup cost is paid only
    // then.
    if (logging.beDebug()) {
      String engineMsg = ResourceAccessor_T100_ARBG34.get_msg_from_t100(m_language, m_msgnr,
          m_args[0], m_args[1], m_args[2], m_args[3]);
      if (null != engineMsg) {
        logging.debugT("Engine" + ":" + engineMsg);
      }

    } else if (logging.beInfo()) {
      String engineMsg = ResourceAccessor_T100_ARBG34.get_msg_from_t100(m_language, m_msgnr,
          m_args[0], m_args[1], m_args[2], m_args[3]);
      if (null != engineMsg) {
        logging.infoT("Engine" + ":" + engineMsg);
      }
    }
  }
}

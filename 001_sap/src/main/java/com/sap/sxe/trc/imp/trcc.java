/*
 * Records trace messages for a configuration engine and hands them back through two filters. A
 * message must pass an input filter before trc_set_msg stores it in m_trace_recorded under a
 * numeric handle. That filter checks the activation flag, a maximum level, a module list and
 * optional module-object pairs. An output filter, with its own maximum level and module list, is
 * applied later, each time the record is read back or a listener is told about a new message. The
 * constructor builds both filters and an empty record, then calls trcx_init, which may switch
 * tracing on according to the logger's level. m_trace_changed lets callers poll for new content,
 * while registered listeners hear about additions and output-filter changes.
 */
package com.sap.sxe.trc.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.ResourceAccessor_T100_ARBG34;
import com.sap.sxe.sys.language;
import com.sap.sxe.trc.trace;
import com.sap.sxe.trc.trc_filter_obj;
import com.sap.sxe.trc.trc_filtered_trace;
import com.sap.sxe.trc.trc_mods;
import com.sap.sxe.trc.trc_mods_objs;
import com.sap.sxe.trc.trc_msg_in;
import com.sap.sxe.trc.trc_msg_out;
import com.sap.sxe.trc.trc_trace_listener;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.vmc.localization.ResourceException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.event.EventListenerList;

/**
 * Implementation of interface "trace" for creating, maintaining and accessing
 * traces.
 */

public class trcc
    implements trace, Serializable {
  private final static ILoggingHandle logging = LoggingServiceFactory
      .getLoggingHandle(trcc.class.getName());
  // **** internal constants
  // **********************************************************
  protected final static boolean C_TRC_TRUE = true;
  protected final static boolean C_TRC_FALSE = false;
  protected final static int C_TRC_INITIAL_INPUT_LEVEL = 0;
  protected final static int C_TRC_INITIAL_OUTPUT_LEVEL = 0;
  protected final static int C_TRC_OK = 0;
  /**
   * Raw text with four unnumbered placeholders, used when a message text cannot be loaded; with
   * arguments A, B, C, D, trcx_repl_msg_args turns it into "A B C D".
   */
  protected final static String C_TRC_RC_STD_RAW_TEXT = "& & & &";
  protected final static int C_TRC_INITIAL_TRACE_TARGET = 0;
  protected final static String C_TRC_RAISE_TRC_INIT = "1";
  /**
   * Handle returned when a message is not recorded; real handles start at 1.
   */
  private final static int C_TRC_NULL_HANDLE = 0;
  /**
   * Logger named after trcx_input_msg_line; when its debug level is on, trc_msg_is_needed_p
   * accepts every message regardless of activation and filters.
   */
  private final static ILoggingHandle _logging = LoggingServiceFactory
      .getLoggingHandle(trcx_input_msg_line.class.getName());

  // **** internal variables
  // ***********************************************************
  protected trcx_trace_recorded m_trace_recorded = null;
  protected trc_input_filter m_trace_input_filter = null;
  protected trc_output_filter m_trace_output_filter = null;
  protected language m_trace_language;
  protected boolean m_trace_is_activated = false;
  /**
   * Set when a message is recorded or the trace is deleted, cleared when a filtered trace is read.
   */
  protected boolean m_trace_changed = false;
  protected EventListenerList m_trace_listeners = null;
  // **** constructors
  // *****************************************************************
  /**
   * Constructor.
   * 
   * @param lang
   *          language for creating traceable elements
   */
  public trcc(language lang) {
    m_trace_language = lang;
    // traces
    m_trace_input_filter = new trc_input_filter();
    m_trace_output_filter = new trc_output_filter();
    m_trace_recorded = null;
    m_trace_recorded = new trcx_trace_recorded();
    m_trace_changed = C_TRC_FALSE;
    m_trace_listeners = new EventListenerList();
    // initialize the Trace Facility
    trcx_init();
  }

  // **** private methods
  // *******************************************************************
  protected void trcx_init() {
    // activate tracing of predefined modules depending on the log level
    if (logging.beDebug()) {
      // Under debug logging seven modules are enabled at level 4 and tracing is activated; under
      // info logging only DDB is enabled; otherwise tracing stays off until trc_activate is
      // called.
      trcx_set_module_and_level("DDB", 4);
      trcx_set_module_and_level("CSTR", 4);
      trcx_set_module_and_level("RULE", 4);
      trcx_set_module_and_level("PCND", 4);
      trcx_set_module_and_level("PROC", 4);
      trcx_set_module_and_level("SCND", 4);
      trcx_set_module_and_level("TABL", 4);
      trc_activate();
    } else if (logging.beInfo()) {
      trcx_set_module_and_level("DDB", 4);
      trc_activate();
    }
  }

  // ---------------------------------------------------------------------------
  /**
   * define filters for trace (input & output), trace level and activate trace
   * 
   * @param module
   *          the trace module key
   * @param level
   *          level of tracing
   */
  public void trcx_set_module_and_level(String module, int level) {
    // The level in each filter is one value shared by all modules, so each call overwrites the
    // level from the previous call, while modules accumulate with duplicates skipped; calling
    // ("DDB", 4) and then ("RULE", 2) leaves both modules traced at level 2.
    trc_add_input_filter_mod(module);
    trc_add_output_filter_mod(module);
    trc_set_input_filter_level(level);
    trc_set_output_filter_level(level);
  }

  // **** public methods interfaces
  // *******************************************************
  // implementation of interface methods for 'trace':
  @Override
  public void trc_add_trace_listener(trc_trace_listener l) {
    // EventListenerList stores each listener as a class and listener pair, which the notify
    // methods below rely on.
    m_trace_listeners.add(trc_trace_listener.class, l);
  }

  @Override
  public void trc_remove_trace_listener(trc_trace_listener l) {
    m_trace_listeners.remove(trc_trace_listener.class, l);
  }

  private void trcx_notify_trace_message_added(trc_recorded_msg _msg) {
    // Only messages that also pass the current output filter are announced to listeners.
    if (!trcx_is_output_msg_p(_msg)) {
      return;
    }

    Object[] listeners = m_trace_listeners.getListenerList();
    // getListenerList returns alternating class and listener entries, so stepping back by two from
    // the last pair reads each listener at i + 1 and notifies them in reverse order of
    // registration.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      ((trc_trace_listener) listeners[i + 1]).trace_message_added(_msg);
    }
  }

  private void trcx_notify_trace_output_changed() {

    // Fired when the output filter or the recorded list changes, so listeners know the filtered
    // trace must be read again.
    Object[] listeners = m_trace_listeners.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      ((trc_trace_listener) listeners[i + 1]).trace_output_changed();
    }
  }

  public language trc_get_language() {
    return m_trace_language;
  }

  @Override
  public void trc_activate() {
    m_trace_is_activated = C_TRC_TRUE;
  }

  @Override
  public boolean trc_trace_is_activated_p() {
    if (m_trace_is_activated) {
      return C_TRC_TRUE;
    } else {
      return false;
    }
  }
  
  @Override
  public void trc_deactivate() {
    m_trace_is_activated = C_TRC_FALSE;
  }

  @Override
  public void trc_set_input_filter_level(int level) {
    // Input filter changes never notify listeners, since they only decide which later messages get
    // recorded.
    m_trace_input_filter.m_level = level;
  }

  @Override
  public int trc_get_input_filter_level() {
    return m_trace_input_filter.m_level;
  }

  @Override
  public void trc_set_output_filter_level(int level) {
    // Listeners are notified only when the level actually changes.
    if (m_trace_output_filter.level != level) {
      m_trace_output_filter.level = level;
      trcx_notify_trace_output_changed();
    }
  }

  @Override
  public int trc_get_output_filter_level() {
    return m_trace_output_filter.level;
  }

  @Override
  public void trc_add_input_filter_mod(String module) {
    // As in the output filter, a module is listed once, so that deleting it stops its tracing.
    if (!m_trace_input_filter.m_modules.memberp(module)) {
      m_trace_input_filter.m_modules.push(module);
    }
  }

  @Override
  public trc_mods trc_get_input_filter_mods() {
    return m_trace_input_filter.m_modules;
  }

  @Override
  public void trc_del_input_filter_mod(String module) {
    m_trace_input_filter.m_modules.delete(module);
  }

  @Override
  public void trc_add_output_filter_mod(String module) {
    // Adding a module that is already listed changes neither the list nor the listeners.
    if (!m_trace_output_filter.modules.memberp(module)) {
      m_trace_output_filter.modules.push(module);
      trcx_notify_trace_output_changed();
    }
  }

  @Override
  public trc_mods trc_get_output_filter_mods() {
    return m_trace_output_filter.modules;
  }

  @Override
  public void trc_del_output_filter_mod(String module) {
    // Deleting a module that is not listed changes nothing and sends no notification.
    if (m_trace_output_filter.modules.memberp(module)) {
      m_trace_output_filter.modules.delete(module);
      trcx_notify_trace_output_changed();
    }
  }

  @Override
  public void trc_add_input_filter_mod_obj(String module, trc_filter_obj object) {
    trc_module_obj l_trace_mod_obj = new trc_module_obj(module, object);
    // Unlike plain modules, pairs are not checked for duplicates, so the same pair can be pushed
    // twice.
    m_trace_input_filter.m_modules_objs.push(l_trace_mod_obj);
  }

  @Override
  public trc_mods_objs trc_get_input_filter_modules_objs() {
    return m_trace_input_filter.m_modules_objs;
  }

  @Override
  public void trc_del_input_filter_mod_obj(String p_module, trc_filter_obj p_object) {
    // Removal passes a newly built pair, so whether a stored entry goes depends on how
    // m_modules_objs compares it with that pair.
    trc_module_obj l_mod_obj = new trc_module_obj(p_module, p_object);
    m_trace_input_filter.m_modules_objs.delete(l_mod_obj);
  }

  @Override
  public boolean trc_msg_is_needed_p(int p_level, String p_module,
      trc_traceable_obj p_object) {

    // Checks run in a fixed order and the first deciding one wins: debug logger, activation, level
    // (a level-5 message is dropped when the input level is 4), module membership, then
    // module-object pairs. With no pairs, every listed module is accepted; with pairs, a null
    // object is rejected and otherwise some pair for this module must match it.
    if (_logging.beDebug()) {
      return true;
    }

    if (trc_trace_is_activated_p() == false) {
      return false;
    }

    if (m_trace_input_filter.m_level < p_level) {
      return false;
    }

    // Unlike the output filter, there is no pass-through for an empty module list here; the module
    // itself must be a member.
    if (p_module == null || (trcx_mod_is_in_input_filter_p(p_module) == false)) {
      return false;
    }

    if (m_trace_input_filter.m_modules_objs.length() == 0) {
      return true;
    }

    if (p_object == null) {
      return false;
    }

    if (trcx_trc_obj_matches_input_filter_p(p_module, p_object)) {
      return true;
    }

    return false;
  }

  @Override
  public trc_msg_in trc_create_msg(int p_level, String p_module,
      trc_traceable_obj p_object, String p_area, int p_msgnr, String p_var1,
      String p_var2, String p_var3, String p_var4) {
    // Only builds the message in this trace's language; it is recorded only if later passed to
    // trc_set_msg.
    return new trc_input_msg(p_level, p_module, p_object, p_area, p_msgnr,
        p_var1, p_var2, p_var3, p_var4, m_trace_language);
  }

  @Override
  public int trc_create_and_set_msg(int p_level, String p_module,
      trc_traceable_obj p_object, String p_area, int p_msgnr, String p_var1,
      String p_var2, String p_var3, String p_var4) {
    // Returns 0 without building the message when tracing is off, even under debug logging,
    // whereas calling trc_set_msg directly would still record under debug logging.
    if (trc_trace_is_activated_p() == false) {
      return C_TRC_NULL_HANDLE;
    }
    trc_input_msg l_msg = (trc_input_msg) trc_create_msg(p_level, p_module, p_object, p_area, p_msgnr, p_var1, p_var2, p_var3, p_var4);
    return trc_set_msg(l_msg);
  }

  @Override
  public int trc_set_msg(trc_msg_in p_msg) {
    // The message must be a trc_input_msg, otherwise the cast throws ClassCastException. The
    // handle is taken before the push, so the first recorded message gets 1, the second 2, and so
    // on.
    if (p_msg != null && trc_msg_is_needed_p(((trc_input_msg)p_msg).trcx_get_level(),
        ((trc_input_msg)p_msg).trcx_get_module(), ((trc_input_msg)p_msg).trcx_get_object())) {
      int l_msg_handle = trcx_get_next_msg_blk_handle();
      trc_recorded_msg l_recorded_msg = new trc_recorded_msg(l_msg_handle, (trc_input_msg)p_msg);
      m_trace_recorded.pushz(l_recorded_msg);
      m_trace_changed = true;
      // Listeners are told only after the message is stored and the changed flag is set.
      trcx_notify_trace_message_added(l_recorded_msg);
      return l_msg_handle;
    }
    return C_TRC_NULL_HANDLE;
  }

  @Override
  public boolean trc_trace_is_empty_p() {
    if (m_trace_recorded.length() == 0) {
      return C_TRC_TRUE;
    } else {
      return false;
    }
  }

  @Override
  public boolean trc_filtered_trace_is_empty_p() {
    if (trc_trace_is_empty_p()) {
      return C_TRC_TRUE;
    } else {
      // True when no recorded message passes the output filter; the scan stops at the first one
      // that does.
      Enumeration l_e = m_trace_recorded.elements();
      while (l_e.hasMoreElements()) {
        if (trcx_is_output_msg_p((trc_recorded_msg) l_e.nextElement())) {
          return false;
        }
      }
      return C_TRC_TRUE;
    }
  }

  @Override
  public trc_filtered_trace trc_get_filtered_trace() {
    // Null only for an empty record; if messages exist but none pass the output filter, an empty
    // trace is returned instead.
    if (trc_trace_is_empty_p()) {
      return null;
    }
    // Reading clears the changed flag, so trc_trace_changed_p turns true again only after a later
    // recording or deletion.
    m_trace_changed = false;
    trc_trace_output l_trace = new trc_trace_output();
    // ** prepare result trace
    Enumeration l_e = m_trace_recorded.elements();
    while (l_e.hasMoreElements()) {
      trc_recorded_msg l_msg = (trc_recorded_msg) l_e.nextElement();
      if (trcx_is_output_msg_p(l_msg)) {
        l_trace.pushz(l_msg);
      }
    }
    return l_trace;
  }

  @Override
  public trc_filtered_trace trc_get_next_filtered_trace(trc_msg_out p_pred_msg) {
    // With no predecessor this behaves exactly like trc_get_filtered_trace.
    if (p_pred_msg == null) {
      return trc_get_filtered_trace();
    }
    m_trace_changed = false;
    boolean predecessor_found = false;
    // ** prepare result trace
    trc_trace_output l_trace = new trc_trace_output();
    // Collects output messages recorded after p_pred_msg, which is found by identity rather than
    // equals; with records 1 to 5 and record 3 as predecessor, only 4 and 5 are candidates.
    Enumeration l_e = m_trace_recorded.elements();
    while (l_e.hasMoreElements()) {
      trc_recorded_msg l_recorded_msg = (trc_recorded_msg) l_e.nextElement();
      if (predecessor_found) {
        if (trcx_is_output_msg_p(l_recorded_msg)) {
          l_trace.pushz(l_recorded_msg);
        }
      } else {
        if (!predecessor_found && l_recorded_msg == p_pred_msg) {
          predecessor_found = true;
        }
      }
    }
    // Null both when nothing after the predecessor passes and when the predecessor is absent from
    // the record, for example after trc_del_trace.
    if (l_trace.size() == 0) {
      return null;
    } else {
    return l_trace;
    }
  }

  @Override
  public void trc_del_trace() {
    // A fresh list makes the next handle 1 again, so handles issued before the deletion can
    // repeat.
    m_trace_recorded = new trcx_trace_recorded();
    m_trace_changed = C_TRC_TRUE;
    trcx_notify_trace_output_changed();
  }

  @Override
  public boolean trc_trace_changed_p() {
    return m_trace_changed;
  }

  // **** private methods
  // *******************************************************************
  protected boolean trcx_mod_is_in_input_filter_p(String module) {
    if (m_trace_input_filter.m_modules.memberp(module)) {
      return C_TRC_TRUE;
    } else {
      return false;
    }
  }

  protected boolean trcx_mod_is_in_output_filter_p(String module) {
    if (m_trace_output_filter.modules.memberp(module)) {
      return C_TRC_TRUE;
    } else {
      return false;
    }
  }

  protected boolean trcx_trc_obj_matches_input_filter_p(String p_module,
      trc_traceable_obj p_object) {
    // A pair matches when its module is the same reference or an equal string and its filter
    // object accepts p_object; the first match ends the scan.
    Enumeration l_e = m_trace_input_filter.m_modules_objs.elements();
    while (l_e.hasMoreElements()) {
      trc_module_obj l_mod_obj = (trc_module_obj) l_e.nextElement();
      if ((l_mod_obj.module == p_module
          || (p_module != null && p_module.equals(l_mod_obj.module)))
          && l_mod_obj.object.matches_traceable_obj_p(p_object)) {
        return C_TRC_TRUE;
      }
    }
    return false;
  }

  protected int trcx_get_next_msg_blk_handle() {
    // The handle is the 1-based position the next message will take in the record.
    return m_trace_recorded.length() + 1;
  }

  protected String trcx_get_msg_from_t100(language lang, String area,
      int msgnr) {
     // The text is looked up by msgnr, turned into a string key, in the resource bundle for the
     // language's locale.
     Locale locale = lang.get_locale();    
     // Stays the four-placeholder raw text if the lookup throws ResourceException; the failure is
     // logged only under debug logging.
     String str = C_TRC_RC_STD_RAW_TEXT ;
     final String trcx_get_msg_from_t100 = "trcx_get_msg_from_t100";
	  try {
	    str = ResourceAccessor_T100_ARBG34.get()
	              .getMessageResource(locale)
	              .getMessage(String.valueOf(msgnr));
	  } catch (ResourceException e) {
	    if (logging.beDebug()) {
	      logging.errorT(e.getClass().getName()
	            + " occured in "
	            + trcx_get_msg_from_t100
		    + " in "
	    + logging.getClass().getName());
       	 logging.errorT("Exception : " + e);
	    }
	  }
	  return str;
}

  protected String trcx_repl_msg_args(String p_var1, String p_var2,
      String p_var3, String p_var4, String msg_raw_text) {
    int l_var_cnt = 0;
    StringBuffer l_text = new StringBuffer();
    // Using "&" as delimiter with returnDelims true yields each "&" as its own token, so every "&"
    // is handled together with the token that follows it.
    StringTokenizer st = new StringTokenizer(msg_raw_text, "&", true);
    while (st.hasMoreTokens()) {
      String l_token1 = st.nextToken();
      if (l_token1.charAt(0) == '&') {
        if (st.hasMoreTokens()) {
          String l_token2 = st.nextToken();
          String l_token2_tail = new String();
          l_token2_tail = (l_token2.length() > 1 ? l_token2.substring(1) : " ");
          // A following token starting with 1 to 4 picks that argument and appends the rest of the
          // token; a bare digit, as in "&1" before another "&" or the end, gets a space instead.
          // "&&" gives a literal "&". Numbered placeholders do not advance the count used for
          // unnumbered ones.
          switch (l_token2.charAt(0)) {
          case '1':
            // Null arguments are printed as a single space.
            l_text.append((p_var1 != null ? p_var1 : " "));
            l_text.append(l_token2_tail);
            break;
          case '2':
            l_text.append((p_var2 != null ? p_var2 : " "));
            l_text.append(l_token2_tail);
            break;
          case '3':
            l_text.append((p_var3 != null ? p_var3 : " "));
            l_text.append(l_token2_tail);
            break;
          case '4':
            l_text.append((p_var4 != null ? p_var4 : " "));
            l_text.append(l_token2_tail);
            break;
          case '&':
            l_text.append("&");
            break;
          default:
            // Any other token marks an unnumbered placeholder: arguments are used in order through
            // l_var_cnt, a fifth prints "&", and the token itself is kept. In "& & & &" with A, B,
            // C, D the first three "&" give "A ", "B " and "C ".
            l_var_cnt = l_var_cnt + 1;
            switch (l_var_cnt) {
            case 1:
              l_text.append((p_var1 != null ? p_var1 : " "));
              break;
            case 2:
              l_text.append((p_var2 != null ? p_var2 : " "));
              break;
            case 3:
              l_text.append((p_var3 != null ? p_var3 : " "));
              break;
            case 4:
              l_text.append((p_var4 != null ? p_var4 : " "));
              break;
            default:
              l_text.append("&");
            }
            l_text.append(l_token2);
            break;
          }
        } else {
          // A trailing "&" has no following token but still takes the next argument, so the last
          // "&" of "& & & &" adds "D" and the result is "A B C D".
          l_var_cnt = l_var_cnt + 1;
          switch (l_var_cnt) {
          case 1:
            l_text.append((p_var1 != null ? p_var1 : " "));
            break;
          case 2:
            l_text.append((p_var2 != null ? p_var2 : " "));
            break;
          case 3:
            l_text.append((p_var3 != null ? p_var3 : " "));
            break;
          case 4:
            l_text.append((p_var4 != null ? p_var4 : " "));
            break;
          default:
            l_text.append("&");
          }
        }
      } else {
        l_text.append(l_token1);
      }
    }
    return l_text.toString();
  }

  protected static String trcx_handle_indentation(int indent, int msgnr,
      String text) {
    String l_text = text;
    // Zero indent returns the text unchanged; otherwise trcx_string_shift prepends that many
    // spaces, so indent 2 turns "x" into "  x".
    if (indent != 0) {
      l_text = trcx_string_shift(text, indent);
    }
    return l_text;
  }

  protected void trcx_writeln_to_file(String text) {
    // intentionally empty
  }

  protected boolean trcx_is_output_msg_p(trc_recorded_msg p_recorded_msg) {
    // A message passes when its level is at most the output level and it has a module; if any
    // output modules are listed, its module must be among them, while an empty output module list
    // passes every module.
    if (p_recorded_msg.level > m_trace_output_filter.level) {
      return false;
    }
    if (p_recorded_msg.module == null) {
      return false;
    }
    if (m_trace_output_filter.modules.length() != 0
        && !trcx_mod_is_in_output_filter_p(p_recorded_msg.module)) {
      return false;
    }
    return true;
  }

  protected trc_filter_obj trcx_create_filter_obj(String p_filter_obj_class,
      String p_db_key) {
    try {
      // The named class must implement trc_filter_obj and have an accessible no-argument
      // constructor; the new instance is then filled from p_db_key. Any exception, such as a
      // missing class or a failed cast, gives null.
      Class cl = Class.forName(p_filter_obj_class);
      trc_filter_obj cl_inst = (trc_filter_obj) cl.newInstance();
      cl_inst.fill_data(p_db_key);
      return cl_inst;
    } catch (Exception ex) {
      return null;
    }
  }

protected static String trcx_string_shift(String text, int indent) {
  StringBuffer result = new StringBuffer();
  // Post-decrement makes the loop run exactly indent times, so 3 appends three spaces.
  while (indent-- != 0) {
    result.append(' ');
  }
  result.append(text);
  return result.toString();
}

}

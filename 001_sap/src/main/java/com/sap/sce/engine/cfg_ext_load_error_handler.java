package com.sap.sce.engine;

import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_profile;
import com.sap.sce.kbrt.kb_profile_seq;
import com.sap.sce.kbrt.kb_type;
import com.sap.sxe.T100_Message;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.cleanable;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Handles what does not fit when a configuration is loaded from its external form (a changed kb,
 * an unknown profile, type or cstic, an invalid value). Every such case is recorded as a message
 * (T100, area 34) and the loading goes on: an unknown cstic or invalid value is dropped, an unknown
 * type keeps the current one, an unknown profile is replaced by the kb's first profile.
 */
public class cfg_ext_load_error_handler implements cleanable, Serializable {

  /** message numbers (area 34) */
  static final int C_MSG_KB_VERSION_CHANGED = 240;
  static final int C_MSG_UNKNOWN_TYPE = 241;
  static final int C_MSG_UNKNOWN_CSTIC = 242;
  static final int C_MSG_INVALID_VALUE = 243;
  static final int C_MSG_INVALID_PROFILE = 244;

  /** the message types in increasing severity */
  private static final String C_MSG_TYPES = "SIWEA";

  private int m_strategy;
  private cfg_imp m_cfg;
  private ext_configuration m_ext_cfg;
  private vector m_messages = new vector();
  private boolean m_kb_version_changed = false;

  /**
   * @param strategy how loading problems are handled; 0 records them and goes on
   */
  public cfg_ext_load_error_handler(int strategy) {
    m_strategy = strategy;
  }

  public int get_strategy() {
    return m_strategy;
  }

  public void set_cfg(cfg_imp cfg) {
    m_cfg = cfg;
  }

  public void set_ext_cfg(ext_configuration ext_cfg) {
    m_ext_cfg = ext_cfg;
  }

  /** Returns the recorded messages (T100_Message), in the order they were recorded. */
  public vector get_messages() {
    return m_messages;
  }

  /** Returns true if the configuration was saved with another version of the kb. */
  public boolean kb_version_changed() {
    return m_kb_version_changed;
  }

  /** Returns the most severe type of the recorded messages, "" if there is none. */
  public String get_max_message_type() {
    String result = "";
    for (int i = 0; i < m_messages.length(); i++) {
      String type = ((T100_Message) m_messages.elementAt(i)).get_msgtype();
      if (C_MSG_TYPES.indexOf(type) > (result.length() == 0 ? -1 : C_MSG_TYPES.indexOf(result)))
        result = type;
    }
    return result;
  }

  /**
   * Records a message with up to four arguments and two keys.
   *
   * @param type the message type (S, I, W, E, A)
   * @param msgno the message number in area 34
   */
  public void add_message(String type, int msgno, String arg0, String arg1, String arg2, String arg3,
      String key0, String key1) {
    m_messages.pushz(new T100_Message(type, "34", msgno, arg0, arg1, arg2, arg3, null, key0, key1));
  }

  /** Notes whether the configuration was saved with another version (or build) of the kb. */
  public void check_kb_version_changed(kb kb, ext_configuration cfg_ext) {
    kbrti_internal kbi = (kbrti_internal) kb;
    String version = cfg_ext.get_kb_version();
    Object build = cfg_ext.get_kb_build();
    boolean changed = (version != null && !version.equals(String.valueOf(kbi.kb_version())))
        || (build != null && !String.valueOf(build).equals(String.valueOf(kbi.kb_build())));
    if (changed) {
      m_kb_version_changed = true;
      add_message("W", C_MSG_KB_VERSION_CHANGED, cfg_ext.get_kb_name(), version, String.valueOf(kbi.kb_version()), null,
          cfg_ext.get_kb_name(), version);
    }
  }

  /** The profile of the external configuration is not in the kb: the kb's first profile is taken. */
  public kb_profile cfg_ext_handle_invalid_kb_profile(kb kb, ext_configuration cfg_ext) {
    add_message("W", C_MSG_INVALID_PROFILE, cfg_ext.get_kb_profile_name(), cfg_ext.get_kb_name(), null, null,
        cfg_ext.get_kb_profile_name(), null);
    kb_profile_seq profiles = kb.kb_get_profiles();
    if (profiles == null)
      return null;
    Enumeration e = profiles.elements();
    return e.hasMoreElements() ? (kb_profile) e.nextElement() : null;
  }

  /** The saved type of an instance is unknown: the current type is kept. */
  public kb_type cfg_ext_handle_unknown_type(kb_type curr_type, cfg_ext_inst ext_inst) {
    String inst_id = (ext_inst == null) ? null : String.valueOf(ext_inst.get_inst_id());
    String obj_key = (ext_inst == null) ? null : String.valueOf(ext_inst.get_obj_key());
    add_message("W", C_MSG_UNKNOWN_TYPE, obj_key, inst_id, null, null, inst_id, obj_key);
    return curr_type;
  }

  /** A saved cstic is not in the type of its instance: its values are dropped. */
  public kb_cstic cfg_ext_handle_unknown_cstic(Integer inst_id, kb_type type, String charc) {
    add_message("W", C_MSG_UNKNOWN_CSTIC, charc, String.valueOf(inst_id), String.valueOf(type), null,
        String.valueOf(inst_id), charc);
    return null;
  }

  /** A saved value is invalid for its cstic: it is dropped. */
  public Object cfg_ext_handle_invalid_value(kb_cstic cstic, cfg_ext_cstic_val ext_val) {
    String charc = String.valueOf(ext_val.get_charc());
    String inst_id = String.valueOf(ext_val.get_inst_id());
    add_message("W", C_MSG_INVALID_VALUE, ext_val.get_value(), charc, inst_id, null, inst_id, charc);
    return null;
  }

  public void clean() {
    m_cfg = null;
    m_ext_cfg = null;
  }
}

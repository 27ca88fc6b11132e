package com.sap.sce.engine;

import com.sap.sxe.sys.sce_runtime_exception;

/**
 * Loading a configuration from its external form failed. The code tells why (e.g. 8 invalid
 * profile, 12 unknown type, 13 invalid subtype).
 */
public class cfg_ext_load_exception extends sce_runtime_exception {

  private static final long serialVersionUID = 1L;

  private final int m_code;

  public cfg_ext_load_exception(int code, String message) {
    super(message);
    m_code = code;
  }

  public cfg_ext_load_exception(String message) {
    this(0, message);
  }

  /** Returns the reason code, 0 if none was given. */
  public int get_code() {
    return m_code;
  }
}

package com.sap.sce.engine;

import com.sap.sce.engine.cfg.cfg_object_input_stream;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.tms.tmsi_segment;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An event at which the procedures of classical dependencies run for an instance: when it is
 * entered (C_ENTER), checked (C_CHECK), selected as a part (C_SELECTION) or priced (C_PRICING).
 * Events are also the segments of the owners of those procedures. Events are equal when their
 * codes are.
 */
public class evcl_event implements tmsi_segment, Serializable {

  private static final int C_ENTER_CODE = 1;
  private static final int C_CHECK_CODE = 2;
  private static final int C_SELECTION_CODE = 3;
  private static final int C_PRICING_CODE = 4;

  /** the instance is entered (created or loaded) */
  public static final evcl_event C_ENTER = new evcl_event("ENTER", C_ENTER_CODE);

  /** the instance is checked */
  public static final evcl_event C_CHECK = new evcl_event("CHECK", C_CHECK_CODE);

  /** the instance is selected as a part */
  public static final evcl_event C_SELECTION = new evcl_event("SELECTION", C_SELECTION_CODE);

  /** the instance is priced */
  public static final evcl_event C_PRICING = new evcl_event("PRICING", C_PRICING_CODE);

  private final String m_name;
  private final int m_code;

  private evcl_event(String name, int code) {
    m_name = name;
    m_code = code;
  }

  /** Returns the code of the event. */
  public int evcl_get_code() {
    return m_code;
  }

  /** Writes the event to an output stream. */
  public void util_save(ObjectOutputStream out) throws IOException {
    out.writeInt(m_code);
  }

  /** Restores an event from an input stream; the constant with the saved code is returned. */
  public static evcl_event util_load(cfg_object_input_stream in) throws IOException {
    int code = in.readInt();
    switch (code) {
      case C_ENTER_CODE:
        return C_ENTER;
      case C_CHECK_CODE:
        return C_CHECK;
      case C_SELECTION_CODE:
        return C_SELECTION;
      case C_PRICING_CODE:
        return C_PRICING;
      default:
        throw new exc_not_reached();
    }
  }

  /** A deserialized event is replaced by the constant with the same code. */
  protected Object readResolve() {
    switch (m_code) {
      case C_ENTER_CODE:
        return C_ENTER;
      case C_CHECK_CODE:
        return C_CHECK;
      case C_SELECTION_CODE:
        return C_SELECTION;
      default:
        return C_PRICING;
    }
  }

  public boolean equals(Object o) {
    return (o instanceof evcl_event) && ((evcl_event) o).m_code == m_code;
  }

  public int hashCode() {
    return m_code;
  }

  public String toString() {
    return "#[evcl_event " + m_name + "]";
  }
}

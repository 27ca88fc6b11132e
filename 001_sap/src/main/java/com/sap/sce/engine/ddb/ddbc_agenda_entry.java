package com.sap.sce.engine.ddb;

import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.tms.imp.tmsc_trigger;

import java.io.Serializable;

/**
 * An entry of the fix part agenda of a ddb: work that is held back while fix part creation is
 * interrupted. Function 1 (C_INFER_REQ_PART) makes sure a required part exists: its arguments are
 * the instance, the decomposition item and the cstic values (a kb_class_query_seq) of the part.
 */
public class ddbc_agenda_entry implements Serializable {

  /** function: find or create the required part of a decomposition item */
  public static final int C_INFER_REQ_PART = 1;

  private int m_fn;
  private Object[] m_args;
  private explc_owner m_owner;
  private tmsc_trigger m_trigger;
  private int m_jtype;

  public ddbc_agenda_entry(int fn, Object[] args, explc_owner owner, tmsc_trigger trigger, int jtype) {
    m_fn = fn;
    m_args = args;
    m_owner = owner;
    m_trigger = trigger;
    m_jtype = jtype;
  }

  /** Runs the function of the entry. An instance that is no longer in is passed over. */
  protected void ddbx_execute_fn() {
    switch (m_fn) {
      case C_INFER_REQ_PART:
        ddbc_inst inst = (ddbc_inst) m_args[0];
        if (!inst.ddb_inst_in_p())
          return;
        inst.ddb_find_or_create_part_inst((kb_decomp_item) m_args[1], (read_only_sequence) m_args[2], m_owner,
            m_trigger, m_jtype);
        return;
      default:
        throw new exc_internal_error("ddbx_execute_fn", "ddbc_agenda_entry", "unknown function", Integer.valueOf(m_fn));
    }
  }

  public String toString() {
    return "#[ddbc_agenda_entry " + m_fn + "]";
  }
}

package com.sap.sce.engine.evcl;

import com.sap.sce.kbrt.imp.kbrtc_dependency;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_traceable_obj;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * A classical dependency of a kb (procedure, precondition or selection condition) with its
 * compiled code. It is the author of the justifications of what it infers.
 */
abstract class evcl_dependency extends kbrtc_dependency implements tmsi_author, trc_traceable_obj {

  /** the kb the dependency belongs to */
  private kbrti_internal m_kb;

  /** the compiled code, set by the kb loader */
  private evcl_code m_code;

  evcl_dependency(Integer dep_id, String name, kbrti_internal kb) {
    super(dep_id, name);
    m_kb = kb;
  }

  /** Returns the kb of the dependency. */
  public kbrti_internal kbrtx_get_kb() {
    return m_kb;
  }

  /** Returns the compiled code of the dependency. */
  public evcl_code evclx_get_code() {
    return m_code;
  }

  /** Sets the compiled code of the dependency. */
  public void evclx_set_code(evcl_code code) {
    m_code = code;
  }

  /** Returns the type of the dependency: 12 procedure, 9 precondition, 10 selection condition. */
  public abstract int kbrtx_pms_get_dep_type();

  /** Saves the dependency as an author: its uid. */
  public void util_save(ObjectOutputStream out) throws IOException {
    out.writeInt(get_uid().intValue());
  }

  /** Traces the evaluation of the dependency at level 1 of the module. */
  protected void evclx_trc_dependency(trcc trc, String module, int msg_no) {
    if (trc.trc_msg_is_needed_p(1, module, this))
      trc.trc_create_and_set_msg(1, module, this, "34", msg_no, expl_get_text(), String.valueOf(get_uid()), null,
          null);
  }
}

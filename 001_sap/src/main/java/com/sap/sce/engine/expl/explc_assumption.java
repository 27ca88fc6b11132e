package com.sap.sce.engine.expl;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.expli_assumption;
import com.sap.sce.engine.fact;
import com.sap.sce.engine.knowledge_type;
import com.sap.sxe.tms.imp.tmsc_assumption;

/**
 * Wraps a tmsc_assumption of the truth maintenance for the explanation facility. The knowledge
 * type of the assumption's owner tells whether it is a user input or a default.
 */
public class explc_assumption implements expli_assumption {

  /** The attached TMS assumption. */
  private tmsc_assumption m_assu;

  public explc_assumption(tmsc_assumption assu) {
    if (assu == null)
      throw new IllegalArgumentException("explc_assumption: assumption not specified");
    m_assu = assu;
  }

  /** Returns the attached TMS assumption. */
  public tmsc_assumption expl_get_tms_assumption() {
    return m_assu;
  }

  public fact expl_get_fact() {
    return fact_imp.expl_get_fact(m_assu.tms_get_fact());
  }

  public boolean expl_assumption_is_default_p() {
    return knowledge_type.C_DEFAULT.equals(m_assu.tms_get_jst_owner().tms_get_knowledge_type());
  }

  public boolean expl_assumption_is_user_p() {
    return knowledge_type.C_USER.equals(m_assu.tms_get_jst_owner().tms_get_knowledge_type());
  }

  /**
   * Removes the assumption through the ddb of the fact's instance, so that the retraction is
   * processed there.
   */
  public void expl_remove_assumption() {
    ddbc ddb = ((ddbc_inst) ((ddb_fact) m_assu.tms_get_fact()).ddb_get_inst()).ddb_get_ddb();
    ddbc.ddb_remove_assumption(ddb, m_assu);
  }

  public boolean equals(Object o) {
    return (o instanceof explc_assumption) && ((explc_assumption) o).m_assu == m_assu;
  }

  public int hashCode() {
    return m_assu.hashCode();
  }

  public String toString() {
    return "#[explc_assumption " + m_assu + "]";
  }
}

/*
 * Decides and records what should happen to a normal c-variable after one of its facts is deleted:
 * either a default is promoted or the variable is marked unspecified. ddb_get_entry checks the
 * variable and signal, then asks ddb_determine_action for an action. It returns null when no
 * action applies, so every entry it hands out holds both a variable and an action. Equality and
 * hashing use both fields, so find can match a duplicate entry in a cons-cell sequence. clean
 * drops both references.
 */
package com.sap.sce.engine.ddb;

import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.util.cleanable;

import java.io.Serializable;
import java.util.Enumeration;

/** Represents an entry in the deletion inference agenda */
public class ddbc_deletion_inferences_agenda_entry implements Serializable, cleanable
{

  protected enum ddbc_deletion_inference_agenda_signal
  {
    DEL_VALUE_FACT, DEL_DOMAIN_FACT, FORCE_UNSPECIFIED
  }

  protected enum ddbc_deletion_inference_agenda_action
  {
    UNSPECIFIED, PRIORITIZED_DEFAULT, PROMOTED_DEFAULT
  }

  public static ddbc_deletion_inferences_agenda_entry ddb_get_entry(ddbc_variable                           var,
      ddbc_deletion_inferences_agenda_entry.ddbc_deletion_inference_agenda_signal sig)
  {
    // Only normal c-variables get entries; any other variable kind, or a null signal, yields null
    // before any action is computed.
    if (!(var instanceof ddbc_norm_c_variable) || sig == null)
      return null;

    ddbc_deletion_inference_agenda_action toDo = ddb_determine_action((ddbc_norm_c_variable) var, sig);
    if (toDo == null)
      return null;

    return new ddbc_deletion_inferences_agenda_entry((ddbc_norm_c_variable) var, toDo);
  }

  protected ddbc_deletion_inferences_agenda_entry(ddbc_norm_c_variable var, ddbc_deletion_inference_agenda_action act)
  {
    m_var = var;
    m_action = act;
  }

  private static ddbc_deletion_inference_agenda_action ddb_determine_action(ddbc_norm_c_variable var,
      ddbc_deletion_inference_agenda_signal sig)
  {

    // Guards against a partly built or detached variable: without an instance or a current type
    // there is nothing to check, so no entry is made.
    if (var == null || sig == null || var.m_inst == null || var.m_inst.m_curr_type == null)
      return null;
    if (!var.ddb_variable_in_p())
      return null;

    if (var.m_cstic.kb_has_founding_type() && !var.m_cstic.kb_get_founding_type().equals(var.m_inst.m_curr_type)
        && var.m_cstic.kb_get_founding_type().le(var.m_inst.m_curr_type))
      return null;
    // A default fact takes precedence: if any exists, the result is PROMOTED_DEFAULT, unless the
    // signal is FORCE_UNSPECIFIED, which skips to the unspecified check below.
    if (var.ddbx_find_or_create_facet_facts(ddbc_facet.C_DEFAULT).elements().hasMoreElements()
        && sig != ddbc_deletion_inference_agenda_signal.FORCE_UNSPECIFIED)
      return ddbc_deletion_inference_agenda_action.PROMOTED_DEFAULT;

    // UNSPECIFIED needs three things: the current type has the cstic, it allows an unspecified
    // value for it, and the variable holds no value facts. Otherwise the result is null.
    if (var.m_inst.m_curr_type.kb_has_cstic_p(var.m_cstic)
        && var.m_inst.m_curr_type.kb_get_local_unspecified_val_for_config_p(var.m_cstic)
        && !var.ddbx_find_or_create_facet_facts(ddbc_facet.C_VAL).elements().hasMoreElements())
      return ddbc_deletion_inference_agenda_action.UNSPECIFIED;

    return null;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof ddbc_deletion_inferences_agenda_entry))
      return false;
    if (o == this)
      return true;

    ddbc_deletion_inferences_agenda_entry ae = (ddbc_deletion_inferences_agenda_entry) o;
    return m_var.equals(ae.m_var) && m_action.equals(ae.m_action);
  }

  public int hashCode()
  {
    int hash = 0;
    if (m_var != null)
      hash = m_var.hashCode();
    // Example: a variable hash of 5 with PROMOTED_DEFAULT (ordinal 2) gives 5*11+2 = 57. A null
    // variable adds nothing before the multiply.
    hash *= 11;

    hash += m_action.ordinal();

    return hash;
  }

  public ddbc_deletion_inference_agenda_action ddb_get_action()
  {
    return m_action;
  }

  public boolean ddb_is_promote_default()
  {
    return ddbc_deletion_inference_agenda_action.PROMOTED_DEFAULT == m_action;
  }

  public boolean ddb_is_prioritized_default()
  {
    return ddbc_deletion_inference_agenda_action.PRIORITIZED_DEFAULT == m_action;
  }

  public boolean ddb_is_unspecified()
  {
    return ddbc_deletion_inference_agenda_action.UNSPECIFIED == m_action;
  }

  public ddbc_norm_c_variable ddb_get_variable()
  {
    return m_var;
  }

  public void clean()
  {
    m_var = null;
    m_action = null;
  }

  public String toString()
  {
    return "AE : " + m_var.m_cstic + " --> " + m_action;
  }

  /**
   * Returns true at the first element equal to this entry; a null enumeration counts as not found.
   */
  public boolean find(Object cons_sel)
  {
    Enumeration all_elements = cons_cell_ImprovementUtil.elements(cons_sel);
    if (all_elements != null)
    {
      while (all_elements.hasMoreElements())
      {
        if (this.equals(all_elements.nextElement()))
          return true;
      }
    }

    return false;
  }

  protected ddbc_norm_c_variable m_var;
  protected ddbc_deletion_inference_agenda_action m_action;

  private static final long serialVersionUID = 1L;
}

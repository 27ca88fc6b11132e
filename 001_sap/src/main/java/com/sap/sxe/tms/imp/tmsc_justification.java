/*
 * Records why a fact holds: each justification ties one fact, one owner and one trigger together,
 * and the constructor rejects a null for any of them. It then registers itself with its owner.
 * m_status tracks its life: -2 when new, -1 once deleted, -100 once cleaned. While active it holds
 * 1024 or 1028, which tmsx_update_conflict flips as the trigger label changes, adding or removing
 * it in the tmsc conflict list each time. Retraction unlinks the justification from fact, trigger
 * and owner. It then recomputes the fact's label or status, and may push a label change of -1 to
 * every trigger that uses the fact.
 */
package com.sap.sxe.tms.imp;

import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_inconsistent_model;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;

import java.io.Serializable;
import java.util.Enumeration;

public class tmsc_justification
  extends TmsJustification
  implements Serializable
{
  /**
   * Zero makes an ordinary justification, a negative value a true assumption and a positive value
   * a false assumption; a positive value also makes tmsx_calc_jst_label throw.
   */
  protected int m_assu; // positive or negative assumption
  protected int m_status;
  public tmsc_justification(
    tmsi_fact fact, 
    tmsc_owner owner, 
    tmsc_trigger trigger) 
  {
    super();
    if (fact == null)
      {
        throw new exc_internal_error("tmsc_justification",
                                     "fact required");
      }
    if (owner == null) 
      { 
        throw new exc_internal_error("tmsc_justification",
                   "owner required");
      }
    if (trigger == null)
      {
        throw new exc_internal_error("tmsc_justification",
                   "trigger required");
      }
    m_fact = fact;
    m_owner = owner;
    m_trigger = trigger;
    m_status = - 2;
    m_assu = 0;
    // Registration comes after every field is set; besides adding this to the owner's list it also
    // hands it to the owner's tms.
    owner.pushJustificationIntoOwner(this);
  }
  //---- EXTERNAL METHODS ----
  public int tms_get_jst_status() 
  {
    return m_status;
  }
  /**
   * The tmsc argument is ignored; the type depends only on m_assu.
   */
  public int tms_get_jst_type(tmsc tmsc) 
  {
    return tms_get_jst_type();
  } 
  public int tms_get_jst_type() 
  {
    if (m_assu == 0) 
      return tmse_jtype.C_JUSTIFICATION;
    if (m_assu < 0) 
      return tmse_jtype.C_TRUE_ASSUMPTION;
    return tmse_jtype.C_FALSE_ASSUMPTION;
  }

  public void tms_set_jst_fact(tmsi_fact new_fact)
  {
    m_fact = new_fact; 
  }


  
//---- INTERNAL METHODS ----

  void cleanx(tmsc tms)
  {
    // The -100 status is set before any unlinking, so a second call returns at once.
    if (m_status == -100) 
      {
        return;
      }
    m_status = -100;
    if (m_fact != null) 
      { 
        m_fact.deleteJustificationFromJustificationOfFact(this);
        m_fact.cleanx(tms);                                 
      } 
    m_owner = null;
    if (m_trigger != null) 
      { 
        m_trigger.deleteJustificationFromUserOfTrigger(this);
        // External triggers are only unlinked from this justification; only other triggers are
        // cleaned as well.
        if (!m_trigger.isExternalTrigger(tms))
          {
            m_trigger.cleanx(tms);            
          }
      }
    m_fact = null;
    m_trigger = null;
  }
  
  protected void tmsx_delete_justification() {
    // The -1 guard makes a repeated deletion do nothing.
    if (!(m_status == -1)) {
      // Ownership is read before the fact is unlinked below, and the result is passed on to
      // notifyAuthorChange.
      boolean isFactUserOwned = false;
      if (m_fact instanceof ddbi_fact) {
        isFactUserOwned = isFactUserOwned((ddbi_fact) m_fact);
      }
      setUdsNumber(UdsNumber.ZERO);
      m_fact.deleteJustificationFromJustificationOfFact(this);
      m_trigger.deleteJustificationFromUserOfTrigger(this);
      m_owner.deleteJustificationFromOwner(this);
      m_status = -1;
      // Only a ddbi_fact whose owner is not a loader releases its allocated prime. Of those, only
      // a fact that is neither undecided nor deleted gets its UDS number re-evaluated and an
      // author-change notice.
      if ((m_fact instanceof ddbi_fact) && 
          !m_owner.tms_get_knowledge_type().equals(ddbc_kntype.C_LOADER)) {
        releasePrimeNumberAllocated();
        if ((m_fact.tms_get_fact_status() != tmse_status.C_UNDECIDED) && (m_fact.tms_get_fact_status() != tmse_status.C_DELETED)) {
          reEvaluateUdsNumber();
          notifyAuthorChange(isFactUserOwned);
        }
      }
    }
  }  
  
  protected void tmsx_inc_nogoods()
  {
    
  }
  public void tmsx_update_conflict(tmsc tmsc)
  {
    // Unless the engine setting ignores them, a trigger label of 0 in test mode below 2 raises an
    // inconsistent-model error naming the trigger, the owner's knowledge type and its author.
    if ((!engine_settings.isIgnoreUntreatableRuntimeConflict()) && (m_trigger.m_label == 0)
        && (tmsc.m_test_mode < 2))
    {
      String umsg = "Untreatable runtime conflict \"true => false\" ";
      String msg1 = "trigger: " + m_trigger + " ";
      String msg2 = "knowledge_type: " + m_owner.tms_get_knowledge_type().toString() + " ";
      String msg4 = "author/ constraint: " + m_owner.tms_get_author().toString();

      throw new exc_inconsistent_model(umsg,msg1,msg2,msg4);
    }
    // A new (-2) or deleted (-1) justification may not take part in conflict updates.
    if ((m_status == - 1)||(m_status == - 2)) 
      {
        throw new exc_internal_error("tmsx_update_conflict",
                     "justification_status",
                     Integer.valueOf(m_status),
                     this);
      } 
    // Status already agrees with the trigger label, so nothing changes.
    if (m_status == 1024 && m_trigger.m_label == 1)
      {
        return;
      } 
    if (m_status == 1028 && m_trigger.m_label != 1)
      {
        return;
      } 
    // status flips between 1024 and 1028 with the trigger label; toggle conflict membership
    if (m_status == 1024 && m_trigger.m_label != 1)
      {
        // For example, status 1024 with trigger label 0 becomes 1028, and membership in the
        // conflict list is toggled.
        m_status = 1028;
        if (tmsc.m_conflicts.memberp(this)) 
          { 
            tmsc.deleteFrom_m_conflicts(this); 
          }
        else 
          {
            tmsc.pushInto_m_conflicts(this);
          }
        return;
      } 
    if (m_status == 1028 && m_trigger.m_label == 1)
      {
        m_status = 1024;
        if (tmsc.m_conflicts.memberp(this)) 
          { 
            tmsc.deleteFrom_m_conflicts(this); 
          }
        else 
          {
            tmsc.pushInto_m_conflicts(this);
          }
        return;
      }
    return;
  }
  protected int tmsx_calc_jst_label ( tmsc tmsc) 
  { 
    int tlabel = m_trigger.m_label;
    // A label of -1 passes through whatever the assumption. Otherwise, with label 3, m_assu 0
    // gives 3 and m_assu -2 gives 1.
    if (tlabel == -1) return (-1);
    if (m_assu == 0) 
      return tlabel;
    if (m_assu < 0) 
      return (1);
    throw new exc_internal_error("tmsx_calc_jst_label",
                                 "econd", this);
  }
  protected void tmsx_update_nogoods(tmsc tmsc) { 
    m_trigger.tmsx_ensure_trigger_label(tmsc);
  }
  public void tmsx_retract_conflict(tmsc tmsc) 
  {
    // Status is captured first because tmsx_delete_justification sets it to -1.
    boolean con_act_p = false;
    if (m_status == 1024)
      { con_act_p = true; } 
    tmsx_delete_justification();
    // Only a justification that was at 1024 and is not yet listed is added; in every other case it
    // is removed from the conflict list.
    if ((con_act_p) && !(tmsc.m_conflicts.memberp(this)))
      { tmsc.pushInto_m_conflicts(this); }
    else 
      { tmsc.deleteFrom_m_conflicts(this); }       
  } 
  protected void tmsx_retract_justification(tmsc tmsc) { 
    tmsx_delete_justification();
    // Clears the marks on the fact's users, then marks them potentially unfounded before the fact
    // is re-evaluated.
    m_fact.tmsx_unmark_fact_users(tmsc);
    m_fact.tmsx_mark_fact_users(tmsc, tmse_mark.C_POTENTIALLY_UNFOUNDED);
    Object jsts = m_fact.tms_get_fact_justifications();
    // Other justifications remain, so the fact keeps its status and only its label is recomputed.
    if (cons_cell_ImprovementUtil.length(jsts) > 0) 
      {
        m_fact.tmsx_set_fact_mark(tmse_mark.C_POTENTIALLY_UNFOUNDED);
        m_fact.tmsx_recalculate_fact_label(tmsc);
      }
    else if (m_fact.tms_get_fact_status() == tmse_status.C_UNDECIDED) 
      {
        m_fact.tmsx_set_fact_mark(tmse_mark.C_INITIAL);
        m_fact.tmsx_ensure_unfounded_fact(tmsc);
      } 
    else {
      // No justification is left and the fact was decided: it becomes undecided with label -1. An
      // IN fact is also signalled inactive, and each user trigger gets a label change of -1.
      int old_status = m_fact.tms_get_fact_status();
      m_fact.tmsx_set_fact_status(tmse_status.C_UNDECIDED);
      m_fact.tmsx_set_fact_label(-1);
      if ((old_status == tmse_status.C_IN))
        {
          m_fact.tmsx_signal_inactive(tmsc);
        }
      m_fact.tmsx_ensure_fact_msg(tmsc);
      m_fact.tmsx_ensure_unfounded_fact(tmsc);
      m_fact.tmsx_unscreen_generals(tmsc);
      m_fact.tmsx_set_fact_mark(tmse_mark.C_INITIAL);
      Object fusers = m_fact.tms_get_fact_users();
      Enumeration usrs = cons_cell_ImprovementUtil.elements(fusers);
      while (usrs.hasMoreElements()) 
        {
          tmsc_trigger ut = (tmsc_trigger)usrs.nextElement();
          ut.tmsx_inc_trigger_label(tmsc, m_fact, -1);
        }
    }
    // Marks set on the users above are cleared once the fact is settled.
    m_fact.tmsx_unmark_fact_users(tmsc);
  }
  protected void tmsx_reinstate_justification(tmsc tmsc) { 
    m_fact.tmsx_reinstate_fact_justification(tmsc, this);    
  }

  public void deleteConflictJustification(tmsc tmsc)
  {
    tmsx_delete_justification();
    // Unlike tmsx_retract_conflict, this adds the justification to the conflict list
    // unconditionally.
    tmsc.pushInto_m_conflicts(this);
  }

}

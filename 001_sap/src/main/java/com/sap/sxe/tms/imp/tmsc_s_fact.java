package com.sap.sxe.tms.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sce.engine.ddb.UserDomainFacetHelper;
import com.sap.sce.engine.knowledge_type;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.tms.tmsi_segment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public abstract class tmsc_s_fact implements tmsi_fact, Serializable {

  /**
   * Values seen here: -2 unread until the first justification, -1 deleted, 0 without supporting
   * label, 16 and 48 set from the label, 64 active.
   */
  protected  int m_status; // Contains the fact status
  
  protected int m_label;

  protected Object m_users;
  // A cons of tmsc_trigger objects using this fact.
  protected Object m_justifications;
  // A cons of justifications, representing this fact.

  protected tmsc_trigger m_singleton_trigger; /* == trigger([fact]) */
  
  protected int m_mark;         // A graph marking word.
  
  protected boolean m_msg_flag;  // A message has been posted to TMSC or cleared for this fact

  // invariant: a fact has at most one active or inactive messege waiting in
  // a queue, when it has an inactive or an active label
  protected boolean m_active_msg;  // Active flag is set
  protected boolean m_inactive_msg; // Inactive flag is set

  protected boolean m_unfounded_flag;
  protected boolean m_propagated_p;
  
  protected tmsc_label m_atms_label;

  protected int m_uid;
  
  protected Object m_registered_tams;
  
  protected  boolean m_dfs_visited;

  public static UdsNumber NEGATIVE_ONE = UdsNumber.NEGATIVE_ONE;
  private UdsNumber udsNumber= NEGATIVE_ONE;
  
private static final ILoggingHandle udsLogging = LoggingServiceFactory.getLoggingHandle(UserDomainFacetHelper.class);

@Override
public UdsNumber getUdsNumber() {
  return  udsNumber;
}

@Override
public void setUdsNumber(UdsNumber newUdsNumber ) {
  if (udsLogging.beDebug()) {
    udsLogging.debugT( this.toString()+" change UDS number to [" + newUdsNumber + "]");
  }
  // The old number is tested before it is overwritten. Only a change from negative to positive
  // adds the fact to the positive UDS set. Because the field starts at NEGATIVE_ONE, the first
  // positive number registers the fact. Later positive-to-positive changes and changes to zero add
  // nothing.
  if  ((udsNumber.signum() == -1) && (newUdsNumber.signum() == 1)) {
    this.getFactTms().addToPositiveUdsSet(this);
  }
  udsNumber = newUdsNumber;
}
  
  
  // If isLoadScenario is true, then add the fact to hash table and create
  // its singleton trigger, otherwise don't.
  public tmsc_s_fact(tmsc tmsc, boolean isLoadScenario)  
  { 
    this();
    
    // We increment the this counter to get this object appropriate UID
    tmsc.m_fact_uid = tmsc.m_fact_uid + 1;
    
    // ... and then we finish making fact
    tmsx_finish_make_s_fact(tmsc, tmsc.m_fact_uid, isLoadScenario);
    // The singleton trigger is built after the uid is set and the fact registered. Without load
    // scenario it is created lazily by tms_get_singleton_trigger.
    if (isLoadScenario) m_singleton_trigger = new tmsc_trigger(tmsc, this, isLoadScenario);  
    
  }

  private tmsc_s_fact() {
    super();
  }

  // Creates a fact with the given uid without registering it in the hash table
  protected tmsc_s_fact(tmsc tmsc, int fuid) { 
        
    this();
    
    tmsx_finish_make_s_fact(tmsc, fuid, false);

  }


  // Creates a registered fact with the given uid and a singleton trigger with the given trigger uid
  public tmsc_s_fact(tmsc tmsc, int fuid, int tuid) { 
    
    this();
    
    tmsx_finish_make_s_fact(tmsc, fuid, true);
    
    m_singleton_trigger = new tmsc_trigger(tmsc, this, tuid);
    
  }


  private void tmsx_finish_make_s_fact(tmsc tms, int fuid, boolean isLoadScenario) {
    
    m_uid = fuid;
    // Uid 0 is never put in the fact table, even in load scenario.
    if (isLoadScenario && (m_uid != 0))
    { 
      // register the fact under its uid
      tms.m_facts.push(m_uid, this);
    }
    // Default status is "unread" until a justification is added to this fact
    m_status = tmse_status.C_UNREAD;  
    m_label = -1;
    m_users = cons_cell.C_NIL;
    m_justifications = cons_cell.C_NIL;
    m_mark = tmse_mark.C_INITIAL;
    

    m_msg_flag = false;
    m_active_msg = false;
    m_inactive_msg = false;
    m_unfounded_flag = false;

    m_atms_label = null;
    
    m_registered_tams = cons_cell.C_NIL;
    m_dfs_visited = false;
  }

  @Override
  public int tms_get_fact_status() { 
    return m_status;
  }

  @Override
  public void tmsx_set_fact_status(int status ) {
    m_status = status;
  }

  @Override
  public Object tms_get_fact_users()
  { 
    return this.m_users;
  }

  @Override
  public Object tms_get_fact_justifications()
  { 
    return this.m_justifications;
  }

  @Override
  public int tms_get_fact_label() {
    return this.m_label;
  }

  @Override
  public void tmsx_set_fact_label(int label) {
    this.m_label = label;
  }

  @Override
  public int tmsx_get_fact_mark() { 
    return this.m_mark;
  }

  @Override
  public void tmsx_set_fact_mark(int mark)  
  { m_mark = mark;

  }
  

  @Override
  public boolean tmsx_get_fact_msg_flag()
  { 
    return  m_msg_flag;
  }
  
  
  @Override
  public void tmsx_set_fact_msg_flag(boolean msg_flag)
  { m_msg_flag=msg_flag;
  }
  @Override
  public boolean tmsx_get_active_msg_flag()
  { 
    return  m_active_msg;
  }

  @Override
  public void tmsx_set_active_msg_flag(boolean f)  
  { 
    this.m_active_msg=f;
  }
  
  @Override
  public boolean tmsx_get_inactive_msg_flag()  
  { 
    return this.m_inactive_msg;
  }
  
  @Override
  public void tmsx_set_inactive_msg_flag(boolean f)  
  { 
    this.m_inactive_msg = f;
  }
  
  @Override
  public boolean tmsx_get_fact_unfounded_flag()
  { 
    return  m_unfounded_flag;
  }
  
  @Override
  public void tmsx_set_fact_unfounded_flag(boolean flag) {
    
    this.m_unfounded_flag = flag;
    
  }
  

  @Override
  public boolean tms_active_p()
  { 
    // Only status 64 counts as active; 48 does not.
    if (m_status == tmse_status.C_IN) return true;
    return false;
  }

  @Override
  public boolean pms_get_propagated_p()
  { 
    return m_propagated_p;
  }

  @Override
  public void pms_set_propagated_p(boolean f) { 
    m_propagated_p = f;
  }
  
  @Override
  public boolean tms_delete_fact_p(tmsc tmsc)
  { 
    tmsc_trigger trigger;
    
    // A fact with positive status (16, 48 or 64) is not deleted and false is returned. An already
    // deleted fact (-1) returns true, so repeated deletes are harmless.
    if (m_status > 0)  
    { 
      // Signal error
      return false;
    }
    
    if (m_status == tmse_status.C_DELETED)  
    {
      return true;
    }
    
    // The status becomes -1 before queues, trigger propagation and justifications are touched. A
    // delete of this fact reached again during propagation then returns true at the check above
    // instead of repeating the work.
    m_status = tmse_status.C_DELETED;
    
    if (tmsx_get_inactive_msg_flag())  
    { 
      this.tmsx_delete_from_inactivation_queue(tmsc);
    }
    
    if (tmsx_get_active_msg_flag())  
    { 
      this.tmsx_delete_from_activation_queue(tmsc);
    }
    
    // The no_create getter is used so that deleting a fact never builds a singleton trigger just
    // to propagate through it.
    if ((trigger = tms_get_singleton_trigger_no_create()) != null )  
    { 
      trigger.tmsx_propagate_delete(tmsc);
    }
    
    tmsx_delete_fact_jsts();
    
    //remove facts from hash table
    tmsc.m_facts.delete(this.m_uid);
  
    return true;
  }

  
  
  // The parameter jtype shows us what kind of justification should we set up
  // it must pass tmse_jtype.tmsx_legal_jtype_p
  @Override
  public int tms_justify(tmsc tmsc, tmsc_owner owner, tmsc_trigger trigger, int jtype)  
  { 
    tmsc_justification j;
    
    int ret_code;
    
    if (!tmse_jtype.tmsx_legal_jtype_p(jtype))  
    {
      // signal an internal error
      throw new exc_internal_error("tms_justify", "jtype", Integer.valueOf(jtype));
    }
    
    // A trigger that contains this fact cannot justify it: 16 is returned and nothing is recorded.
    if (trigger.memberp(this) == true)
    { 
      return 16;
    }
    
    j = null;
    
    // try to find a justification with same owner, and trigger containing
    // the same facts as trigger. 
    if (this.m_justifications != null)  
    { 
      boolean found_p = false; 
      
      // We need elements collection in order to be able
      // to use cons cell as collection of objects
      Enumeration jsts = cons_cell_ImprovementUtil.elements(this.m_justifications);
     
      // Iterate along the jsts collection
      while (jsts.hasMoreElements())  {
        
        // We take the next element of the collection and try to transform it to type <tmsc_justification>
        // If the element is of type other than tmsc_justification exception will be thrown ...
        j = (tmsc_justification) jsts.nextElement();
        
        // Triggers match when they hold the same facts in any order; owners must be the same
        // object.
        if (  ((j.m_trigger != null) && j.m_trigger.triggerFactsEqualIgnoreOrder(trigger))  &&
               (j.m_owner == owner) ) 
        { 
          found_p = true;
          // this possible in load scenario when we have two different triggers with same set of fact
          // for example (a=>c), (b=>c) ==> (a,b=>c) and then after removing b ==> (a=>c)
          // so when we "justify(tuid_of(a=>c),c>", two different justifications will be created
          // for (a=>c) and (a,b=>c)
          break;
        }
      }
      
      // An existing matching justification is superseded rather than duplicated, and
      // lastJustificationAdded points to that existing one.
      if (found_p == true)  
      { 
        
        tmsc.lastJustificationAdded = j;
        
        ret_code = tmsx_supersede_justification(tmsc,j, jtype);
        
        return ret_code;
      }
    }
    
    if (this == tmsc.tms_get_false_fact())  
    { 
      return tmsc.tmsx_add_jst_false(owner, trigger);
    }
    
    // The first justification moves an unread fact (-2) to status 0 with label -1. If the fact is
    // still at 0 afterwards, a message is queued anyway so the fact is not left without one.
    if (this.m_status == tmse_status.C_UNREAD) 
    { 
      this.m_status= tmse_status.C_UNDECIDED;
      m_label = -1;
      
      ret_code = tmsx_justify(tmsc, owner, trigger,  jtype);
      
      if (this.m_status == tmse_status.C_UNDECIDED)  
      { 
        tmsx_ensure_fact_msg(tmsc);
      }
      
      return ret_code;
    } else { 
      return tmsx_justify(tmsc, owner, trigger, jtype);
    }
  }
  
  @Override
  public void tms_retract_justifications(tmsc tms, tmsi_knowledge_type knowl_type, tmsi_segment segment, tmsi_author author)  
  { 
    Object justifications;
    
    Enumeration jsts;
    
    tmsc_justification j;
    
    // Profiling slot 1 covers retraction; tmsx_justify uses 0, reinstatement 2 and unmarking 3.
    if (tms.m_profiling_flag == true)  
    { 
      tms.m_tms_profiling_counts[1]++;
      tms.m_tms_profiling_times_t0[1] = System.currentTimeMillis();
      
    }
    justifications = this.tms_get_fact_justifications();
    
    // This variant throws when the justification list is null. The owner/trigger variant just
    // returns.
    if (justifications == null)  
    { 
      throw new exc_internal_error("tms_retract_justifications", "tms_get_fact_justifications", justifications, this);
    }
    
    jsts = cons_cell_ImprovementUtil.elements(justifications);
    
    // For the false fact, matching justifications are retracted as conflicts.
    if ( this == tms.tms_get_false_fact() )  
    {
      
      while (jsts.hasMoreElements()) 
      {
        j = (tmsc_justification) jsts.nextElement();
        if (j.m_owner.tmsx_matches_owner_p(knowl_type, segment, author))
        {
          j.tmsx_retract_conflict(tms);
        }
      }
    } else { 
      
      while (jsts.hasMoreElements()) 
      {
        j = (tmsc_justification) jsts.nextElement();
        if (j.m_owner.tmsx_matches_owner_p(knowl_type, segment, author))
        {
          j.tmsx_retract_justification(tms);
        }
      }
    }
    if (tms.m_profiling_flag == true)  
    { 
      tms.m_tms_profiling_times[1] += System.currentTimeMillis() - tms.m_tms_profiling_times_t0[1];
    }
  }

  @Override
  public void tms_retract_justifications(tmsc tms, tmsc_owner owner)  
  { 
    tms_retract_justifications(tms, owner, null);
  }

  @Override
  public void tms_retract_justifications(tmsc tms, tmsc_owner owner, tmsc_trigger trigger)  
  { 
    Object justifications;
    Enumeration jsts;
    tmsc_justification j;
    
    if (tms.m_profiling_flag == true)  
    { 
      tms.m_tms_profiling_counts[1]++;
      tms.m_tms_profiling_times_t0[1] = System.currentTimeMillis();
    }
    
    justifications = this.tms_get_fact_justifications();
    
    if (justifications == null)  
    {
      return;
    }
    
    jsts = cons_cell_ImprovementUtil.elements(justifications);
    
    if ( this == tms.tms_get_false_fact() )  
    {
      while (jsts.hasMoreElements()) 
      {
        j = (tmsc_justification) jsts.nextElement();
        // A null trigger matches every trigger of the owner.
        if (    (j.m_owner.tmsx_matches_owner_p(owner) ) 
             && (trigger == null || j.m_trigger == trigger))  
        {
          j.tmsx_retract_conflict(tms);
        }
      }
    } else { 
      while (jsts.hasMoreElements()) 
      {
        j = (tmsc_justification) jsts.nextElement();
        if (    (j.m_owner.tmsx_matches_owner_p(owner)) 
             && (trigger == null || j.m_trigger == trigger))  
        {
          j.tmsx_retract_justification(tms);
        }
      }
    }

    if (tms.m_profiling_flag == true)  
    { 
      tms.m_tms_profiling_times[1] += System.currentTimeMillis() - tms.m_tms_profiling_times_t0[1];
    }
  }

  @Override
  public tmsc_trigger tms_get_singleton_trigger(tmsc tmsc) {
  // Created on first request with isLoadScenario false.
  if ( this.m_singleton_trigger == null )
  {
    this.m_singleton_trigger = new tmsc_trigger(tmsc, this, false );
    }
    return this.m_singleton_trigger;
 
  }


  
  @Override
  public tmsc_trigger tms_get_singleton_trigger_no_create()
  { 
    return this.m_singleton_trigger;
  }

  @Override
  public void cleanx(tmsc tms) { 
    
    // Mark -100 stops re-entry, since justifications and triggers cleaned below may reach this
    // fact again. It is set before recursing. Afterwards both lists are null rather than C_NIL,
    // which is why other methods check for null.
    if (this.m_mark == tmse_mark.C_CLEANABLE ) 
    {
      // Already cleaned this node.
      return;
      }
    this.m_mark = tmse_mark.C_CLEANABLE;
    this.m_label = -1;
    
    if ( this.m_justifications != null )
    {
      // We need elements collection in order to be able
      // to use cons cell as collection of objects
      Enumeration jsts = cons_cell_ImprovementUtil.elements(this.m_justifications);
     
      // Iterate along the jsts collection
      while (jsts.hasMoreElements())
      { 
        // We take the next element of the collection and try to transform it to type <tmsc_justification>
        // If the element is of type other than tmsc_justification exception will be thrown ...
    
        tmsc_justification j = (tmsc_justification) jsts.nextElement();

        if ( null != j) 
        { 
          j.cleanx(tms);
        }
      }
      
      m_justifications = null;
    }
    
    if ( this.m_users != null )
    {
      // We need elements collection in order to be able
      // to use cons cell as collection of objects
      Enumeration usrs = cons_cell_ImprovementUtil.elements(this.m_users);
     
      // Iterate along the usrs collection
      while (usrs.hasMoreElements())
      { 
        // We take the next element of the collection and try to transform it to type <tmsc_trigger>
        // If the element is of type other than tmsc_trigger exception will be thrown ...
        tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
        if ( ut != null) 
        {
          ut.cleanx(tms);
        }
      }
      
      m_users = null;
    }
    
    this.m_registered_tams = null;
  
  }

  @Override
  public void tmsx_reinstate_fact_justification(tmsc tmsc, tmsc_justification j)  
  { 
    int jtype;
    
    tmsc_justification jx;
    
    if (tmsc.m_profiling_flag)  
    { 
      tmsc.m_tms_profiling_counts[2]++;
      tmsc.m_tms_profiling_times_t0[2] = System.currentTimeMillis();
    }
    
    jtype = j.tms_get_jst_type();
    jx=null;

    Object justifications = this.tms_get_fact_justifications();
    
    if (justifications != null)  
    { 
      
      // We need elements collection in order to be able
      // to use cons cell as collection of objects
      Enumeration jsts = cons_cell_ImprovementUtil.elements(justifications);
     
      // Iterate along the jsts collection
      while (jsts.hasMoreElements())
      {
        // We take the next element of the collection and try to transform it to type <tmsc_justification>
        // If the element is of type other than tmsc_justification exception will be thrown ...
        jx = (tmsc_justification) jsts.nextElement();
        // Reinstating matches an existing justification by identity of trigger and owner.
        // tms_justify instead compares trigger facts ignoring order.
        if ((jx.m_trigger == j.m_trigger) && (jx.m_owner == j.m_owner))    
        {                
          tmsx_supersede_justification(tmsc, jx, jtype);  
          if (tmsc.m_profiling_flag)  
          { 
            tmsc.m_tms_profiling_times[2] += System.currentTimeMillis() - tmsc.m_tms_profiling_times_t0[2];
          }
          return;
        }
      }
    }
    
    // The justification is linked into this fact, its trigger and its owner, and marked 1028,
    // before the label update reads it.
    pushJustificationIntoJustificationOfFact(j);
    
    j.m_trigger.pushJustificationIntoUserOfTrigger(j);
    
    j.m_owner.pushJustificationIntoOwner(j);
    j.m_status = 1028;
    
    tmsx_update_fact_label(tmsc, j);
    
    tmsx_ensure_unfounded_fact(tmsc);
    
    
    if (tmsc.m_profiling_flag)  
    { 
      tmsc.m_tms_profiling_times[2] += System.currentTimeMillis() - tmsc.m_tms_profiling_times_t0[2];
    }
  }

  @Override
  public void tmsx_delete_fact_jsts()  
  { 
    tmsc_justification j;
    
    if (this.m_justifications != null)  
    { 

      // We need elements collection in order to be able
      // to use cons cell as collection of objects
      Enumeration jsts = cons_cell_ImprovementUtil.elements(this.m_justifications);
     
      // Iterate along the jsts collection
      while (jsts.hasMoreElements())
      { 
        // We take the next element of the collection and try to transform it to type <tmsc_justification>
        // If the element is of type other than tmsc_justification exception will be thrown ...
        j = (tmsc_justification) jsts.nextElement();
        
        j.tmsx_delete_justification();
      }
      
      m_justifications = null;
    }
  }
  
  /**
   * Result by jtype and the existing m_assu: 16 with m_assu 0 gives 4; 32 with m_assu 0 gives 12;
   * 32 with negative m_assu gives 4; 48 always gives 12. Any other combination, including 16 or 32
   * with positive m_assu, throws.
   */
  protected int tmsx_supersede_justification(tmsc tmsc, tmsc_justification j, int jtype)  
  { 
    int old_new;
    
    old_new = j.m_assu;
    
    if ((old_new == 0) && (jtype == tmse_jtype.C_JUSTIFICATION))
    {
      return 4;
    }
    
    if (jtype == tmse_jtype.C_JUSTIFICATION)
    {
      throw new exc_internal_error("tmsx_supersede_justification", "Should never happen 1", Integer.valueOf(jtype), j);
    }
    
    if ((old_new == 0) && (jtype == tmse_jtype.C_TRUE_ASSUMPTION))
    {
      return 12;
    }
    
    if ((old_new < 0) && (jtype == tmse_jtype.C_TRUE_ASSUMPTION))
    {
      return 4;
    }
    
    if (jtype == tmse_jtype.C_TRUE_ASSUMPTION)
    {
      throw new exc_internal_error("tmsx_supersede_justification", "Should never happen 2", Integer.valueOf(jtype), j);
    }
    
    if (jtype == tmse_jtype.C_FALSE_ASSUMPTION)
    {
      return 12;
    }
    
    throw new exc_internal_error("tmsx_supersede_justification", "econd", Integer.valueOf(jtype), j);
  } 
  

  protected void tmsx_update_fact_label(tmsc tmsc, tmsc_justification j)
  { 
    tmsc_trigger jt;
    
    int jlabel;
    
    if (this == tmsc.tms_get_false_fact())
    { 
      // False fact has no label update
      return;
    }
    
    // Marks 4 and 8 force a full recalculation over all justifications instead of adding this one
    // justification's label.
    if ((this.m_mark == tmse_mark.C_POTENTIALLY_UNFOUNDED) ||
         (this.m_mark == tmse_mark.C_INVALID_LABEL) )  
    { 
      tmsx_recalculate_fact_label(tmsc);
    } else { 
      jt = j.m_trigger;
      jt.tmsx_ensure_trigger_label(tmsc);
      // Only a trigger with positive status contributes a label. Otherwise the fact label is left
      // unchanged.
      if (jt.m_status > 0)  
      { 
              
        jlabel = j.tmsx_calc_jst_label(tmsc);

        tmsx_inc_fact_label(tmsc, jlabel);
      }
    }
  }

  @Override
  public void tmsx_recalculate_fact_label(tmsc tmsc)
  { 
    boolean really_unfounded_flag;
    
    int new_label, old_status, jlabel;
    
    tmsc_trigger jt;
    
    tmsc_justification j;
    tmsc_trigger ut; 

    Enumeration jsts;
    Enumeration usrs;

    
    if ((this.m_mark == tmse_mark.C_POTENTIALLY_UNFOUNDED)
         || (this.m_mark == tmse_mark.C_INVALID_LABEL))  
    { 
      
      // The false fact has no label; recalculation is handed to the nogood recalculation.
      if (this == tmsc.tms_get_false_fact())  
      { 
        tmsc.tmsx_recalculate_nogoods();
        return;
      }
      
      really_unfounded_flag = true;
      
      // The label starts at -1 and is combined with every contributing justification through
      // tmsx_add_labels.
      new_label = -1;  
      
      jsts = cons_cell_ImprovementUtil.elements(this.m_justifications);
      
      while (jsts.hasMoreElements()) 
      { 
        j = (tmsc_justification) jsts.nextElement();
        
        // A deleted justification (status -1) must never remain in the list at this point.
        if (j.m_status == -1)  
        { 
          throw new exc_internal_error("tmsx_recalculate_fact_label", "deleted jst", j, this);
        }
        
        jt = j.m_trigger;
        
        jt.tmsx_ensure_trigger_label(tmsc);
        
        if (jt.m_status > 0)  
        {
          really_unfounded_flag = false;
          jlabel = j.tmsx_calc_jst_label(tmsc);
          new_label = tmsc.tmsx_add_labels(new_label, jlabel);
        }
      }
      
      // really_unfounded_flag is set when no justification has a trigger with positive status
      if (!really_unfounded_flag)  
      { 
        this.m_label = new_label;
        tmsx_update_fact_status(tmsc);
      } else if (this.m_status != tmse_status.C_UNDECIDED)  
      { 
        // No justification contributes: the label and status reset to -1 and 0 and a message is
        // queued. Inactive is signalled only when the fact was active (64).
        old_status = this.m_status;
        this.m_label = -1;
        this.m_status = tmse_status.C_UNDECIDED ;
        tmsx_ensure_fact_msg(tmsc);
        if (old_status == tmse_status.C_IN) 
        {
          tmsx_signal_inactive(tmsc);
          
        }
      }
      
      tmsx_ensure_unfounded_fact(tmsc);
      
      // The mark goes back to 0 before users are notified. A user that calls back into
      // tmsx_inc_fact_label on this fact then takes the incremental path and does not start
      // another full recalculation.
      this.m_mark = tmse_mark.C_INITIAL;
  
      usrs = cons_cell_ImprovementUtil.elements( this.m_users);
      
      while (usrs.hasMoreElements()) 
      {
        ut = (tmsc_trigger) usrs.nextElement();
        
        ut.tmsx_inc_trigger_label(tmsc, this, this.m_label);
      
      }
    }
  }

  @Override
  public void tmsx_ensure_unfounded_fact(tmsc tmsc)
  { 
    int lnj;
    
    // Only facts with status 0 track the unfounded flag. For them it ends up true exactly when the
    // justification list is empty.
    if (this.m_status != tmse_status.C_UNDECIDED)
    {
      return;
    }
    lnj = cons_cell_ImprovementUtil.length(this.m_justifications);
    if ((lnj == 0) && (!this.m_unfounded_flag))   
    { 
      this.m_unfounded_flag = true;  
    } else if ((this.m_unfounded_flag) && (lnj > 0))  
    { 
      this.m_unfounded_flag = false;
    }
  }

  @Override
  public void tmsx_inc_fact_label(tmsc tmsc, int sender_label)  
  { 
    int result_label;
    Enumeration usrs;
    tmsc_trigger ut;

    // The false fact must never receive incremental label updates.
    if (this == tmsc.tms_get_false_fact())  
    { 
      throw new exc_internal_error("tmsx_inc_fact_label", "false_fact");
    }
    
    if ((this.m_mark == tmse_mark.C_POTENTIALLY_UNFOUNDED)
         || (this.m_mark == tmse_mark.C_INVALID_LABEL))  
    { 
      tmsx_recalculate_fact_label(tmsc);
    } else { 
      
      result_label = tmsc.tmsx_add_labels(sender_label, this.m_label);
      
      // Users are notified only when the label actually changes. This is what ends propagation
      // around cycles of facts and triggers.
      if (result_label != this.m_label)  
      { 
        this.m_label = result_label;
        tmsx_update_fact_status(tmsc);
        if (this .m_users != null) 
        { 
          usrs = cons_cell_ImprovementUtil.elements(this.m_users);
          while (usrs.hasMoreElements()) 
          {
            ut = (tmsc_trigger) usrs.nextElement();
            
            ut.tmsx_inc_trigger_label(tmsc, this, this.m_label);
          }
        }
      }
    }
  }

  protected void tmsx_update_fact_status(tmsc tmsc)  
  { 
    boolean inactive_p;
    int new_status;
    
    if (this == tmsc.tms_get_false_fact())
    { 
      return;
    }
    
    // A label other than 0 or 1 gives status 16. Label 0 or 1 gives 48 or 64, and a fact already
    // at 48 or 64 is left alone.
    if ((this.m_label != 0)
         && (this.m_label != 1)) 
    { 
      new_status = tmse_status.C_OUT;
    } else { 
      if ((this.m_status == tmse_status.C_SPECIAL_IN) ||
           (this.m_status == tmse_status.C_IN)) 
      { 
        return;
      }
      
      if (tmsx_special_is_in_p())
      { 
        new_status = tmse_status.C_SPECIAL_IN;
      } else { 
        
        tmsx_screen_generals(tmsc);
        
        new_status = tmse_status.C_IN;
      }
    }
    
    // Any status computed here clears the unfounded flag.
    if (this.m_unfounded_flag) 
    {
      this.m_unfounded_flag = false;
    }
    
    if (new_status == this.m_status) 
    {
      return;
    }
    
    inactive_p = false;
    
    // Leaving 64 signals inactive and reaching 64 signals active. Moves between 16 and 48 only
    // queue the fact message.
    if (this.m_status == tmse_status.C_IN)
    {
      inactive_p = true;
    }
    
    this.m_status = new_status;
    
    tmsx_ensure_fact_msg(tmsc);
    
    if (this.m_status == tmse_status.C_IN)
    {
      tmsx_signal_active(tmsc);
    } else if (inactive_p == true) 
    {
      tmsx_signal_inactive(tmsc);
    }
  }

  protected boolean tmsx_special_is_in_p()
  { 
    return false;
  }

  protected void tmsx_screen_generals(tmsc tmsc) 
  { 
    // empty - used in generals tms
  }

  @Override
  public void tmsx_unscreen_generals(tmsc tmsc)
  { 
    // empty - used in generals tms
  }

  @Override
  public void tmsx_ensure_fact_msg(tmsc tmsc) 
  { 
    // m_msg_flag keeps the fact from being queued twice in the fact message list.
    if ( this.m_msg_flag == false )
    { 
      tmsc.pushMessageIn_m_fact_msgsOfTMSC(this);
      this.m_msg_flag = true;
    }
  }

  protected int tmsx_justify(tmsc tmsc, tmsc_owner owner, tmsc_trigger trigger, int jtype) 
  { 
    tmsc_justification j;
    
    if (tmsc.m_profiling_flag)  
    { 
      tmsc.m_tms_profiling_counts[0]++;
      tmsc.m_tms_profiling_times_t0[0] = System.currentTimeMillis();
    }

    // jtype 16 makes a plain justification; 32 and 48 make assumptions, with true and false
    // respectively.
    switch (jtype)  
    { 
      case tmse_jtype.C_JUSTIFICATION:  
        j = new tmsc_justification(this, owner, trigger);
        break;
      case tmse_jtype.C_TRUE_ASSUMPTION:  
        j = new tmsc_assumption(this, owner, trigger, true);
        break;
      case tmse_jtype.C_FALSE_ASSUMPTION:  
        j = new tmsc_assumption(this, owner, trigger, false);
        break;
      default:                                    
        throw new exc_internal_error("tms_justify", "econd", "jtype", Integer.valueOf(jtype));
    }

    pushJustificationIntoJustificationOfFact(j);
    
    trigger.pushJustificationIntoUserOfTrigger(j);

    j.m_status = 1028;
    
    tmsx_update_fact_label(tmsc, j);
    
                    
    tmsx_ensure_unfounded_fact(tmsc);
    
    // The UDS number is assigned last, after the justification is linked and the fact label
    // updated.
    j.assignUdsNumberForJustification();
    
    
    if (tmsc.m_profiling_flag)
    { 
      tmsc.m_tms_profiling_times[0] += System.currentTimeMillis() - tmsc.m_tms_profiling_times_t0[0];
    }
    
    return 0;
  }

  @Override
  public void tmsx_mark_fact_users(tmsc tmsc, int mark)  
  { 
    tmsc_trigger ut;
    
      if (this.m_users == null)
    {
      return;
    }

    // We need elements collection in order to be able
    // to use cons cell as collection of objects
    Enumeration usrs = cons_cell_ImprovementUtil.elements(this.m_users);
   
    // Iterate along the usrs collection
    while (usrs.hasMoreElements())
    {       // We take the next element of the collection and try to transform it to type <tmsc_trigger>
      // If the element is of type other than tmsc_trigger exception will be thrown ...
      ut = (tmsc_trigger) usrs.nextElement();
      
      // Triggers already holding the mark are skipped, so recursion ends on cyclic graphs.
      if (ut.m_mark != mark)  
      { 
        ut.m_mark = mark;
        ut.tmsx_mark_trigger_users(tmsc, mark);
      }
    }
  }

  @Override
  public void tmsx_unmark_fact_users(tmsc tmsc)  
  { 
    
    if (tmsc.m_profiling_flag)
    { 
      tmsc.m_tms_profiling_counts[3]++;
      tmsc.m_tms_profiling_times_t0[3] = System.currentTimeMillis();
    }
    
    // Two passes are needed because tmsx_mark_fact_users stops at any trigger that already holds
    // the mark. A single pass with 0 would halt at triggers already at 0 and leave marked triggers
    // behind them. Marking -1 first walks the whole user graph, then 0 resets it.
    tmsx_mark_fact_users(tmsc, -1);
    tmsx_mark_fact_users(tmsc, 0);
    
    if (tmsc.m_profiling_flag == true)
    { 
      tmsc.m_tms_profiling_times[3] += System.currentTimeMillis() - tmsc.m_tms_profiling_times_t0[3];
    }
  }

  @Override
  public void tmsx_visit_fact()
    
  { 
    // Visiting reuses m_mark, so it overwrites marks 4, 8 and -100.
    this.m_mark = tmse_mark.C_VISITED;
  }

  @Override
  public boolean tmsx_fact_visited_p()  
  { 
    if (this.m_mark == tmse_mark.C_VISITED)
    { 
      return true;
    }
    return false;
  }

  @Override
  public tmsc_label tms_get_fact_atms_label()
  { 
    return this.m_atms_label;
  }

  @Override
  public void tms_set_fact_atms_label(tmsc_label new_label)  
  { 
    this.m_atms_label = new_label;
  }

  @Override
  public int tms_fact_uid(tmsc tms) {
    return this.m_uid;
  }

  @Override
  public int tms_fact_uid() { 
    return this.m_uid;
  }

  @Override
  public void tms_register_activation_msg(tmsi_activation_msg tam)
  { 
    // The registered flag on the message keeps it from entering the list twice. Unregistering is
    // skipped for messages that are not registered.
    if (tam.tms_registered_tam_p() == false)  
    { 
      tam.tms_set_registered_tam(true);
      
      this.m_registered_tams = cons_cell_ImprovementUtil.cons(tam, this.m_registered_tams);
    }
  }

  @Override
  public void tms_unregister_activation_msg(tmsi_activation_msg tam)  
  { 
    if (tam.tms_registered_tam_p() == true)  
    { 
      tam.tms_set_registered_tam(false);
      this.m_registered_tams = cons_cell_ImprovementUtil.delete(tam, this.m_registered_tams);
    }
  }

  @Override
  public Object tms_registered_tams()
  { 
    return this.m_registered_tams;
  }

  @Override
  public void tmsx_signal_active(tmsc tmsc)  
  { 
    // A pending inactive message is cancelled instead of queuing an active one, so the two cancel
    // out. This keeps the invariant of at most one queued message per fact.
    if (this.m_inactive_msg)  
    { 
      tmsc.m_inactivation_queue.remove(this);
      this.m_inactive_msg = false;
    } else if (!this.m_active_msg)  
    { 
      tmsc.m_activation_queue.add(this);
      this.m_active_msg = true;
    }
  }

  @Override
  public void tmsx_signal_inactive(tmsc tms_seq)  
  { 
    // This mirrors tmsx_signal_active: a pending active message is withdrawn rather than queuing
    // an inactive one next to it.
    if (this.m_active_msg)  
    { 
      
      tms_seq.m_activation_queue.remove(this);
      this.m_active_msg = false;
      
    } else if (! this.m_inactive_msg)  
    { 
      tms_seq.m_inactivation_queue.add(this);
      this.m_inactive_msg = true;
    }
  }

  @Override
  public void tmsx_delete_from_activation_queue(tmsc tmsc)  
  { 
    // Leaving the activation queue also unregisters every activation message recorded on this
    // fact.
    tmsc.m_activation_queue.remove(this);
    this.m_active_msg = false;
    tmsi_activation_msg tam;

    
    // We need elements collection in order to be able
    // to use cons cell as collection of objects
    Enumeration tams = cons_cell_ImprovementUtil.elements(this.m_registered_tams );
    
    // Iterate along the tams collection
    while (tams.hasMoreElements())
    { 
      // We take the next element of the collection and try to transform it to type <tmsi_activation_msg>
      // If the element is of type other than tmsi_activation_msg exception will be thrown ...
    
      tam = (tmsi_activation_msg) tams.nextElement();
      tms_unregister_activation_msg(tam);
    }
    
  }

  @Override
  public void tmsx_delete_from_inactivation_queue(tmsc tmsc) {
    tmsc.m_inactivation_queue.remove(this);
    this.m_inactive_msg = false;
  }

  @Override
  public List<tmsc_justification> getExtRefs() {
    List<tmsc_justification> extUserJustifications = new ArrayList<>();
    if (m_singleton_trigger != null) {
      Object userJustifications = m_singleton_trigger.tms_get_trigger_users();
      // With no users on the singleton trigger, or no singleton trigger at all, the result is an
      // empty list.
      if (userJustifications != cons_cell.C_NIL) {
        Enumeration userJustsEnum = cons_cell_ImprovementUtil.elements(userJustifications);
        while (userJustsEnum.hasMoreElements()) {
          tmsc_justification userJust = (tmsc_justification)userJustsEnum.nextElement();
          if (m_singleton_trigger.isExternalTrigger(userJust.getFactTms())) {
            extUserJustifications.add(userJust);
          }
        }
      }
    }
    return extUserJustifications;
  }

  @Override
  public boolean isVisitedForDFS() {
    return m_dfs_visited;
  }

  @Override
  public void setVisitedForDFS(boolean visited) {
    m_dfs_visited = visited;
  }


  @Override
  public List<tmsc_justification> getExternalJustifications() {
    List<tmsc_justification> extJustifications = new ArrayList<>();
    if (m_justifications != null) {
      Enumeration jsts = cons_cell_ImprovementUtil.elements(m_justifications);
      while (jsts.hasMoreElements()) {
        tmsc_justification j = (tmsc_justification)jsts.nextElement();
        if (null != j) {
          // Only owners of knowledge type C_SYNC or C_SOFT_SYNC count as external; null owners are
          // skipped.
          if (isSynchOwner(j.m_owner)) {
            extJustifications.add(j);
          }
        }
      }
    }
    return extJustifications;
  }

  private boolean isSynchOwner(tmsc_owner mOwner) {
    if (mOwner != null) {
      tmsi_knowledge_type knType = mOwner.tms_get_knowledge_type();
      if (knType == knowledge_type.C_SYNC || knType == knowledge_type.C_SOFT_SYNC) {
        return true;
      }
    }
    return false;
  }


  @Override
  public void pushTriggerIntoUsersOfFact(tmsc_trigger t) {
      m_users = cons_cell_ImprovementUtil.cons(t, m_users);
  }

  @Override
  public void deleteTriggerFromUsersOfFact(tmsc_trigger t) {
      m_users = cons_cell_ImprovementUtil.delete(t, m_users);
  }


  @Override
  public void pushJustificationIntoJustificationOfFact(tmsc_justification j) {
    m_justifications = cons_cell_ImprovementUtil.cons(j, m_justifications);
  }

  @Override
  public void deleteJustificationFromJustificationOfFact(tmsc_justification j) {
      m_justifications = cons_cell_ImprovementUtil.delete(j, m_justifications);
  }


}

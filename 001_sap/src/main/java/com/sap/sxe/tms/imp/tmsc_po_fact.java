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
import com.sap.sxe.util.imp.po.poc_snode_t;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Partial-order implementation of the tmsi_fact interface.
 */

public abstract class tmsc_po_fact
  extends poc_snode_t
  implements tmsi_fact
{
    /*
     * Possible values for m_status:
     *   -2   unverified (no justification given yet)
     *   -1   deleted
     *    0   undecided
     *   16   out
     *   48   special in (screened by a more special fact that is in)
     *   64   in
     */

    /** status     */
    protected int m_status;
    
    /** label uid */
    protected int m_label;
    
    /** Trigger lists */
    protected Object m_users; // conslist
    
    
    /** Justifications */
    protected Object m_justifications; // conslist

    /** The trigger that represents the fact */
    protected tmsc_trigger m_singleton_trigger;

    /** Traversal mark (-2 visited, -100 cleaned; 4 and 8 force a label recalculation) */
    protected int m_mark;
    
    protected boolean m_msg_flag;
    protected boolean m_active_msg;
    protected boolean m_inactive_msg;

    protected boolean m_unfounded_flag;
    protected boolean m_propagated_p;

    protected tmsc_label m_atms_label;
    protected int m_uid;

    protected Object m_registered_tams; // conslist

    protected boolean m_dfs_visited;
    
    /**
     * The UDS number.
     */
    private UdsNumber udsNumber = UdsNumber.NEGATIVE_ONE;
    
    /**
     * The logging handle.
     */
    private static final ILoggingHandle udsLogging = 
        LoggingServiceFactory
        .getLoggingHandle(UserDomainFacetHelper.class);

    /**
     * Gets the UDS number.
     * @return    The UDS number.
     */
    public UdsNumber getUdsNumber() {
        return udsNumber;
    }
    
    /**
     * Changes the UDS number.
     * @param     newUdsNumber     The new UDS number.
     */
    public void setUdsNumber(final UdsNumber newUdsNumber) {
        if (udsLogging.beDebug()) { udsLogging.debugT(this.toString() + " change UDS number to [" + newUdsNumber + "]"); }
        // The old number's sign is read before the assignment below. A fact joins the TMS's
        // positive UDS set only when its number goes from negative to positive. The first positive
        // value after the initial NEGATIVE_ONE registers it; a later positive-to-positive change
        // does not. A number passing through zero never registers it, because zero has signum 0.
        if (   udsNumber.signum() == -1
            && newUdsNumber.signum() == 1 ) {
            this.getFactTms().addToPositiveUdsSet(this);
        }
        udsNumber = newUdsNumber;
    }

    /**
     * The TMS fact counter is incremented before use, so the new fact takes the next uid. Only the
     * loading path pushes the fact into m_facts.
     */
    public tmsc_po_fact(tmsc tms) {
	this();
	tms.m_fact_uid++;
	tmsx_finish_make_po_fact(tms, tms.m_fact_uid, false);	

    }

    private tmsc_po_fact() {
        super() ;
    }
    
    protected tmsc_po_fact(tmsc tms, int fuid, int tuid) {
	// used during loading a theory from storage
	// with a known fact uid and trigger uid
	this();
	// The helper already creates a singleton trigger with a fresh uid. The line after it must run
	// second so the stored trigger uid replaces it.
	tmsx_finish_make_po_fact(tms, fuid, true);
	m_singleton_trigger = new tmsc_trigger(tms, this, tuid);

    }

    private void tmsx_finish_make_po_fact(tmsc tms, int fuid, boolean isLoadScenario) {
	//finish making tmsc_po_fact by initialising
	//instance vars
	m_uid = fuid;

	if (isLoadScenario) {
	    // during loading a theory from storage
	    // the new fact gets pushed in the fact table of the TMS
	    tms.m_facts.push(m_uid, this);
	}

	m_status = tmse_status.C_UNREAD; // unverified
	m_label = tmsc.C_BOTTOM_LABEL;
	m_users = cons_cell.C_NIL;
	m_justifications = cons_cell.C_NIL;
	m_singleton_trigger = new tmsc_trigger(tms, this);
	m_mark = tmse_mark.C_INITIAL;
	
	m_msg_flag = false;
	m_active_msg = false;
	m_inactive_msg = false;
	
	m_unfounded_flag = false;
	m_atms_label = null;
	
	m_registered_tams = cons_cell.C_NIL;
	
	m_dfs_visited = false;
    
    }
    
    @SuppressWarnings("boxing")
	public int tms_get_fact_status() {
	return m_status;
    }

    public void tmsx_set_fact_status(int status) {
	m_status = status;
    }

    public Object tms_get_fact_users() {
	return m_users;
    }


    public Object tms_get_fact_justifications() {
	return m_justifications;
    }

    public int tms_get_fact_label() {
	return m_label;
    }


    public void tmsx_set_fact_label(int label) {
	m_label = label;
    }


    public int tmsx_get_fact_mark() {
	return m_mark;
    }

    public void tmsx_set_fact_mark(int mark) {
	m_mark = mark;
    }

    public boolean tmsx_get_fact_msg_flag() {
	return m_msg_flag;
    }

    public void tmsx_set_fact_msg_flag(boolean msg_flag) {
	m_msg_flag = msg_flag;
    }

    public boolean tmsx_get_active_msg_flag() {
	return m_active_msg;
    }

    public void tmsx_set_active_msg_flag(boolean flag) {
	m_active_msg = flag;
    }

    public boolean tmsx_get_inactive_msg_flag() {
	return m_inactive_msg;
    }

    public void tmsx_set_inactive_msg_flag(boolean flag) {
	m_inactive_msg = flag;
    }

 

    public boolean tmsx_get_fact_unfounded_flag() {
	return m_unfounded_flag;
    }

    public void tmsx_set_fact_unfounded_flag(boolean unfounded_flag) {
	m_unfounded_flag = unfounded_flag;
    }

    /**
     * Only status 64 counts as active. A special-in fact (48) does not.
     */
    public boolean tms_active_p() {
	return (m_status == tmse_status.C_IN);
    }

    public boolean pms_get_propagated_p() {
	return m_propagated_p;
    }

    public void pms_set_propagated_p(boolean flag) {
	m_propagated_p = flag;
    }

    @SuppressWarnings("boxing")
	public boolean tms_delete_fact_p(tmsc tms) {
	tmsc_trigger singleton_trigger;

	// Statuses 16, 48 and 64 refuse deletion and return false. Unverified (-2) and undecided (0)
	// facts are deleted.
	if (m_status > 0){
	    // The fact is still decided (out, special in or in),
	    // so it is not deleted.
	    return false;
	}
	
	if (m_status == tmse_status.C_DELETED) {
	    // It is already deleted. Don't do it twice.
	    return true;
	}

	// The status is set to deleted before anything is propagated, so a nested call on this fact
	// returns true at once.
	m_status = tmse_status.C_DELETED;


	// The fact have no supporting justification left, so
	// it has to disappear from the activation/inactivation
	// queues in case it was there.

	if (this.tmsx_get_inactive_msg_flag()) {
	    // on inactivation queue
	    tmsx_delete_from_inactivation_queue(tms);
	}
	if (this.tmsx_get_active_msg_flag()) {
	    // on activation queue
	    tmsx_delete_from_activation_queue(tms);
	}


	// If there is a singleton trigger, propagate the deletion to it.

	singleton_trigger = this.tms_get_singleton_trigger_no_create();
	if (singleton_trigger != null){
	    // Tell the trigger that this fact is going to be
	    // deleted.
	    singleton_trigger.tmsx_propagate_delete(tms);
	}

	// We also want to delete all other justifications for this fact.
	this.tmsx_delete_fact_jsts();

	// Remove the fact from the fact table of the TMS.
	tms.m_facts.delete(m_uid);

	return true;

    }

    @SuppressWarnings("boxing")
	public int tms_justify(tmsc tms,
			      tmsc_owner owner,
			      tmsc_trigger trigger, 
			      int jtype){
	tmsc_justification j;
	int ret_code;

	// Is the type of the justification legal.
	if (!tmse_jtype.tmsx_legal_jtype_p(jtype)){
	    throw new exc_internal_error("tms_justify",
			   "jtype",
			   jtype);
	}

	// Check if the trigger is a member of the fact.
	if (trigger.memberp(this)){
	    // A trigger containing this fact as a member cannot justify it. No justification is
	    // recorded, and 16 is returned.
	    return 16;
	} else {
	    // If there is a justification for this owner and
	    // this trigger, supersede it with the new type.

	    boolean found_p = false;

	    // Only one justification per trigger and owner pair is kept. A repeat call is routed to
	    // supersede instead of adding a duplicate.
	    if (this.m_justifications != null){
                j = null;
		Enumeration jsts = cons_cell_ImprovementUtil.elements(this.m_justifications);
		while (jsts.hasMoreElements()){
		    j = (tmsc_justification) jsts.nextElement();
		    if ((j.m_trigger == trigger) &&
			(j.m_owner == owner)){
			found_p = true;
			break;
		    }
		}

		if (found_p) {
		    // An existing justification with the same
		    // trigger and owner was found.

                    return tmsx_supersede_justification(tms, j, jtype);

		}
	    }


	    // Create the justification and add it
	    if (this.m_status == tmse_status.C_UNREAD){
		// The fact's state has been in the state unverified.
		// Set back to undecided
		this.m_status = tmse_status.C_UNDECIDED;
		// An unverified fact becomes undecided with an empty label before its first justification
		// is added. If that justification does not decide it, a fact message is queued so the fact
		// is still processed.
		this.m_label = tmsc.C_BOTTOM_LABEL;
		ret_code = this.tmsx_justify(tms, owner, trigger, jtype);
		if (this.m_status == tmse_status.C_UNDECIDED) {
		    // Still undecided: make sure a fact message is queued.
		    this.tmsx_ensure_fact_msg(tms);
		}
		return ret_code;
	    } else {
		// Call the justify function.
		return this.tmsx_justify(tms, owner, trigger, jtype);
	    }
	}
    }

    @SuppressWarnings("boxing")
	public void tms_retract_justifications(tmsc tms, 
					  tmsi_knowledge_type kntype,
					  tmsi_segment segm,
					  tmsi_author author){
	Object justifications;

	if (tms.m_profiling_flag) {
	    tms.m_tms_profiling_counts[1] ++;
	    tms.m_tms_profiling_times_t0[1] = System.currentTimeMillis();
	}	

	justifications = tms_get_fact_justifications();
	if (justifications == null) return;

	tmsc_justification j = null;
	Enumeration jsts = cons_cell_ImprovementUtil.elements(justifications);
	while (jsts.hasMoreElements()){
	    j = (tmsc_justification) jsts.nextElement();
	    if (j.m_owner.tmsx_matches_owner_p(kntype, segm, author)){
		j.tmsx_retract_justification(tms);
	    }
		    
	}

	if (tms.m_profiling_flag) {
	    tms.m_tms_profiling_times[1] +=
		System.currentTimeMillis() - tms.m_tms_profiling_times_t0[1];
	}
    }

    public void tms_retract_justifications(tmsc tms,
                                           tmsc_owner owner){

        tms_retract_justifications(tms, owner, null);
    }

    public void tms_retract_justifications(tmsc tms,
                                           tmsc_owner owner, tmsc_trigger trigger){
	Object justifications;

	if (tms.m_profiling_flag) {
	    tms.m_tms_profiling_counts[1] ++;
	    tms.m_tms_profiling_times_t0[1] = System.currentTimeMillis();
	}	

	justifications = tms_get_fact_justifications();
	if (justifications == null) return;

	tmsc_justification j = null;
	Enumeration jsts = cons_cell_ImprovementUtil.elements(justifications);
	while (jsts.hasMoreElements()){
	    j = (tmsc_justification) jsts.nextElement();

	    // A null trigger retracts every justification of the owner, whatever its trigger.
	    if( j.m_owner.tmsx_matches_owner_p(owner) && (trigger == null || j.m_trigger == trigger)) {
                j.tmsx_retract_justification(tms);
		    
            }

	}

	if (tms.m_profiling_flag) {
	    tms.m_tms_profiling_times[1] +=
		System.currentTimeMillis() - tms.m_tms_profiling_times_t0[1];
	}
    }

    public tmsc_trigger tms_get_singleton_trigger(tmsc tms) {
	// Check if a singleton trigger is needed.  If yes create a
	// new trigger and return it.
	if (this.m_singleton_trigger == null){
	    // The trigger is created lazily on the first request and kept afterwards.
	    this.m_singleton_trigger =
		new tmsc_trigger(tms, this, false);
	}
	return this.m_singleton_trigger;
    }

    public tmsc_trigger tms_get_singleton_trigger_no_create() {
	// This method does NOT create a new singleton trigger but
	// may return null.
	return this.m_singleton_trigger;
    }

    public void cleanx(tmsc tms) {
	// A mark of -100 means the fact has already been cleaned.
	if (this.m_mark == tmse_mark.C_CLEANABLE){
	    return;
	}
	this.m_mark = tmse_mark.C_CLEANABLE;
	
	this.m_label = tmsc.C_BOTTOM_LABEL;
	
	if (this.m_justifications != null){
	    Enumeration jsts = cons_cell_ImprovementUtil.elements(this.m_justifications);
	    while (jsts.hasMoreElements()){
		tmsc_justification j = (tmsc_justification) jsts.nextElement();
		// The justification might have been cleaned before.
		if (j != null){
		    j.cleanx(tms);
		}
		
	    }
	    this.m_justifications = cons_cell.C_NIL;
	}
	
	if (this.m_users != null){
	    Enumeration usrs = cons_cell_ImprovementUtil.elements(this.m_users);
	    while (usrs.hasMoreElements()){
		tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
		// This trigger might have been cleaned before.
		if (ut != null){
		    ut.cleanx(tms);
		}
	    }
	    this.m_users = cons_cell.C_NIL;
	}
	
	this.m_registered_tams = cons_cell.C_NIL;	
    }
    
    /**
     * Unlike tmsx_justify, this also pushes the justification into its owner. A justification with
     * the same trigger and owner is superseded instead of added twice.
     */
    public void tmsx_reinstate_fact_justification(tmsc tms,
						  tmsc_justification j){
	int jtype;
	tmsc_justification jx;

	if (tms.m_profiling_flag) {

	    tms.m_tms_profiling_counts[2] ++;
	    tms.m_tms_profiling_times_t0[2] = System.currentTimeMillis();
	}	

	// Check if a justification with the same owner and
	// trigger already exists.
	jtype = j.tms_get_jst_type();
	jx = null;
	Enumeration jsts = cons_cell_ImprovementUtil.elements(this.tms_get_fact_justifications());
	while (jsts.hasMoreElements()){
	    jx = (tmsc_justification) jsts.nextElement();
	    // There already is a jst with the same trigger and owner, so use tmsx_supersede_justification instead.
	    if ((jx.m_trigger == j.m_trigger) && (jx.m_owner == j.m_owner)){
		tmsx_supersede_justification(tms, jx, jtype);
		if (tms.m_profiling_flag) {
		    tms.m_tms_profiling_times[2] +=
			System.currentTimeMillis() - tms.m_tms_profiling_times_t0[2];
		}
		return;				   
	    }
	}	

	this.pushJustificationIntoJustificationOfFact(j);
	    

	// Add this as a user of the trigger.
	j.m_trigger.pushJustificationIntoUserOfTrigger(j);

	j.m_owner.pushJustificationIntoOwner(j);
	
	// Set the status of the justification.
	j.m_status = 1028;
	// Update the label of the fact.
	this.tmsx_update_fact_label(tms, j);
	tmsx_ensure_unfounded_fact(tms);

	if (tms.m_profiling_flag) {
	    tms.m_tms_profiling_times[2] +=
		System.currentTimeMillis() - tms.m_tms_profiling_times_t0[2];
	}
    }

    public void tmsx_delete_fact_jsts(){
	if (this.m_justifications != null){
	    Enumeration jsts = cons_cell_ImprovementUtil.elements(this.m_justifications);
	    while (jsts.hasMoreElements()){
		tmsc_justification j = (tmsc_justification) jsts.nextElement();
		j.tmsx_delete_justification();
	    }
	    this.m_justifications = cons_cell.C_NIL;
	}
    }

    @SuppressWarnings("boxing")
	protected int tmsx_supersede_justification(tmsc tms, tmsc_justification j, int jtype) {
    	// Result codes: type 16 gives 4 only when m_assu is 0. Type 32 gives 12 for m_assu 0 and 4
    	// for a negative m_assu. Type 48 always gives 12. Any other combination is an internal
    	// error. The justification itself is not modified.
    	if (jtype == tmse_jtype.C_JUSTIFICATION) {
	        if (j.m_assu == 0) {
	            return 4;
	        }
	        else {
	        	throw new exc_internal_error("tmsx_supersede_justification", "Should never happen 1", jtype, j);
	        }
	    }
	    else if (jtype == tmse_jtype.C_TRUE_ASSUMPTION) {
	        if (j.m_assu == 0) {
	            return 12;
	        }
	        else if (j.m_assu < 0) {
	            return 4;
	        }
	        else {
	        	throw new exc_internal_error("tmsx_supersede_justification", "Should never happen 2", jtype, j);
	        }
	    }
	    else if (jtype == tmse_jtype.C_FALSE_ASSUMPTION) {
	        return 12;
	    }
	    else {
	    	throw new exc_internal_error("tmsx_supersede_justification", "econd", jtype, j);
	    }
	}

    protected void tmsx_update_fact_label(tmsc tms, tmsc_justification j) {
	// For marks 4 and 8 just throw away the label
	// and calculate a new one.
	
	if ((this.m_mark == tmse_mark.C_POTENTIALLY_UNFOUNDED) || 
	    (this.m_mark == tmse_mark.C_INVALID_LABEL)){
	    this.tmsx_recalculate_fact_label(tms);
	} else {
	    tmsc_trigger trigger;
	    int jlabel;

	    // Get the trigger's label and add it to the fact.
	    trigger = j.m_trigger;
	    trigger.tmsx_ensure_trigger_label(tms);

	    // Only a trigger with a positive status contributes a label to the fact.
	    if (trigger.m_status > 0){
		jlabel = j.tmsx_calc_jst_label(tms);
		this.tmsx_inc_fact_label(tms, jlabel);
	    }
	}
    }

    public void tmsx_recalculate_fact_label(tmsc tms){
	
	if ((this.m_mark == tmse_mark.C_POTENTIALLY_UNFOUNDED) ||
	    (this.m_mark == tmse_mark.C_INVALID_LABEL)){
	    boolean really_unfounded_flag = true;
	    // The label is folded from -1 over every justification whose trigger has a positive
	    // status. If none does, the fact has no support.
	    int new_label = tmsc.C_BOTTOM_LABEL;
	    int jlabel;
	    tmsc_trigger jt;
	    
	    Enumeration jsts = cons_cell_ImprovementUtil.elements(this.m_justifications);
	    while (jsts.hasMoreElements()){
		tmsc_justification j = (tmsc_justification) jsts.nextElement();
		if (j.m_status == -1){
		    // A deleted justification left in the list is an internal error.
		    throw new exc_internal_error("tmsx_recalculate_fact_label", "deleted jst", j, this);
		} else {
		    jt = j.m_trigger;
		    jt.tmsx_ensure_trigger_label(tms);
		    if (jt.m_status > 0){
			really_unfounded_flag = false;
			jlabel = j.tmsx_calc_jst_label(tms);
			new_label = tms.tmsx_add_labels(new_label, jlabel);
		    }
		}
	    }
	    if (!really_unfounded_flag){
		this.m_label = new_label;
		this.tmsx_update_fact_status(tms);
	    } else {
		// No label when not supported: the fact becomes undecided.
		if (this.m_status != tmse_status.C_UNDECIDED){
		    int old_status = this.m_status;
		    this.m_label = tmsc.C_BOTTOM_LABEL;
		    this.m_status = tmse_status.C_UNDECIDED;
		    this.tmsx_ensure_fact_msg(tms);
		    if (old_status == tmse_status.C_IN){
			// The fact was in and is no longer active.
			tmsx_signal_inactive(tms);
		    }
		    this.tmsx_unscreen_generals(tms);
		}
		
	    }
	    this.tmsx_ensure_unfounded_fact(tms);
	    // The mark is cleared before users are updated, so a later tmsx_inc_fact_label on this
	    // fact takes the incremental path instead of another full recalculation.
	    this.m_mark = tmse_mark.C_INITIAL;

	    // Propagate the label to the users of this fact.
	    Enumeration usrs = cons_cell_ImprovementUtil.elements(this.m_users);
	    while (usrs.hasMoreElements()){
		tmsc_trigger ut = (tmsc_trigger) usrs.nextElement();
		ut.tmsx_inc_trigger_label(tms, this, this.m_label);
	    }
	}	
    }

	@SuppressWarnings("boxing")
	public void tmsx_ensure_unfounded_fact(tmsc tms){
	// Only applies to undecided facts (status 0); the fact
	// is unfounded when it has no justifications.
	if (this.m_status != tmse_status.C_UNDECIDED){
	    return;
	}
	// The unfounded flag follows whether the justification list is empty, but only while the fact
	// is undecided.
	int lnj = cons_cell_ImprovementUtil.length(this.m_justifications);
	if ((lnj == 0) && !this.m_unfounded_flag){
	    this.m_unfounded_flag = true;
	} else {
	    if ((this.m_unfounded_flag) && (lnj > 0)){
		this.m_unfounded_flag = false;
	    }
	}
    }
    
    @SuppressWarnings("boxing")
	public void tmsx_inc_fact_label(tmsc tms, int sender_label){
	tmsc_trigger ut;
	
	
	if ((this.m_mark == tmse_mark.C_POTENTIALLY_UNFOUNDED) || 
	    (this.m_mark == tmse_mark.C_INVALID_LABEL)){
	    this.tmsx_recalculate_fact_label(tms);
	} else {
	    // Users are updated only when adding the sender's label changes this label, which stops
	    // the propagation once labels settle.
	    int result_label = tms.tmsx_add_labels(sender_label, this.m_label);

	    if (result_label != this.m_label){
		this.m_label = result_label;

		// Update the status
		this.tmsx_update_fact_status(tms);
		
		// Update the label of the users.
		if (this.m_users != null){
		    Enumeration usrs = cons_cell_ImprovementUtil.elements(this.m_users);
		    while (usrs.hasMoreElements()){
			ut = (tmsc_trigger) usrs.nextElement();
			ut.tmsx_inc_trigger_label(tms, this, this.m_label);
		    }
		}
	    }
	}
    }

    @SuppressWarnings("boxing")
	protected void tmsx_update_fact_status(tmsc tms){
	boolean unscreen_generals_flag = false;
	int new_status;

	// Only labels 0 and 1 count as in. Every other value, including -1, makes the fact out.
	if ((this.m_label == tmsc.C_TRUE_LABEL) || (this.m_label == tmsc.C_ASSUMPTION_LABEL)){
	    
	    // An in or special-in fact returns here untouched, and its unfounded flag is left as it
	    // is.
	    if (this.m_status == tmse_status.C_SPECIAL_IN || this.m_status == tmse_status.C_IN) {
		// Already IN. Exit.
		return;
	    }

	    if (this.tmsx_special_is_in_p()){
		// There is an In special fact. Set fact to special in.
		new_status = tmse_status.C_SPECIAL_IN;
	    } else {
		// Not SPECIAL, but IN. Must screen the generals.
		this.tmsx_screen_generals(tms);
		new_status = tmse_status.C_IN;
	    }

	    // Remove the unfounded_flag.
	    if (this.m_unfounded_flag){
		this.m_unfounded_flag = false;
	    }

	} else {
	    // Label is out.
	    new_status = tmse_status.C_OUT;
	    unscreen_generals_flag = true;

	    // Remove the unfounded_flag.
	    if (this.m_unfounded_flag){
		this.m_unfounded_flag = false;
	    }

	}

	if (new_status != this.m_status){
	    boolean inactive_p = false;
	    // Only leaving 64 signals inactivation and only entering 64 signals activation. Moves
	    // between 48 and 16 send no signal, but a fact message is still queued.
	    if (this.m_status == tmse_status.C_IN) {
		inactive_p = true;
	    }

	    this.m_status = new_status;
	    this.tmsx_ensure_fact_msg(tms);
	    if (this.m_status == tmse_status.C_IN){
		this.tmsx_signal_active(tms);
	    } else if (inactive_p) {
		this.tmsx_signal_inactive(tms);
	    }
	}

	// This runs after m_status is updated, so generals checking their specials see this fact as
	// out rather than in. It also runs when the status was already 16.
	if (unscreen_generals_flag){
	    this.tmsx_unscreen_generals(tms);
	}
    }

    /**
     * The search descends only through undecided specials. An out special (16) or unverified
     * special ends that branch without making the result true.
     */
    protected boolean tmsx_special_is_in_p(){
	Object direct_specials = this.po_direct_lowers();
	boolean result = false;
	Enumeration dwnls = cons_cell_ImprovementUtil.elements(direct_specials);
	while (dwnls.hasMoreElements()){
	    tmsc_po_fact s = (tmsc_po_fact) dwnls.nextElement();
	    if ((s.m_status == tmse_status.C_SPECIAL_IN) || (s.m_status == tmse_status.C_IN)){
		result = true;
		break;
	    } else {
		if (s.m_status == tmse_status.C_UNDECIDED){
		    if (s.tmsx_special_is_in_p()){
			result = true;
			break;
		    }
		}
	    }
	}
	return result;
    }    

    /**
     * An in general is demoted to special in and signalled inactive. An undecided general passes
     * the screening on upward. Out generals stop the walk.
     */
    public void tmsx_screen_generals(tmsc tms){
	Object direct_generals = this.po_direct_uppers();
	Enumeration upls = cons_cell_ImprovementUtil.elements(direct_generals);
	while (upls.hasMoreElements()){
	    tmsc_po_fact g = (tmsc_po_fact) upls.nextElement();
	    if (g.m_status == tmse_status.C_IN){
		// Update the status of this fact to special_in.
		g.m_status = tmse_status.C_SPECIAL_IN;
		g.tmsx_ensure_fact_msg(tms);
		g.tmsx_signal_inactive(tms);
	    } else {
		if (g.m_status == tmse_status.C_UNDECIDED){
		    // Check if the fact should now be screened from having a correct label.
		    g.tmsx_screen_generals(tms);
		}
	    }
	}
    }

    /**
     * Unscreening is skipped while this fact is itself screened. A special-in general returns to
     * in only if no other special below it is in.
     */
    public void tmsx_unscreen_generals(tmsc tms){
	// Nothing to unscreen while a more special fact is in.
	if (this.tmsx_special_is_in_p()){
	    return;
	}

	Object direct_generals = this.po_direct_uppers();
	Enumeration upls = cons_cell_ImprovementUtil.elements(direct_generals);
	while (upls.hasMoreElements()){
	    tmsc_po_fact g = (tmsc_po_fact) upls.nextElement();
	    if ((g.m_status == tmse_status.C_SPECIAL_IN) &&
		!g.tmsx_special_is_in_p()){
		// No more special facts screening this fact. Set it to IN.
		g.m_status = tmse_status.C_IN;
		g.tmsx_ensure_fact_msg(tms);
		g.tmsx_signal_active(tms);
	    } else {
		if (g.m_status == tmse_status.C_UNDECIDED){
		    // Check if the fact should now be unscreened from having a correct label.
		    g.tmsx_unscreen_generals(tms);
		}
	    }
	}
    }

    /**
     * The flag keeps a fact from being queued twice until the flag is cleared again.
     */
    public void tmsx_ensure_fact_msg(tmsc tms) {
	if (!m_msg_flag) {
	    tms.pushMessageIn_m_fact_msgsOfTMSC(this);
	    m_msg_flag = true;
	}
    }

    @SuppressWarnings("boxing")
	protected int tmsx_justify(tmsc tms,
			       tmsc_owner owner,
			       tmsc_trigger trigger,
			       int jtype){
	tmsc_justification j;

	if (tms.m_profiling_flag) {

	    tms.m_tms_profiling_counts[0] ++;
	    tms.m_tms_profiling_times_t0[0] = System.currentTimeMillis();
	}

	// Type 16 makes a plain justification. Types 32 and 48 make assumptions with flag true and
	// false. Unlike reinstatement, the owner is not told about the justification here.
	switch (jtype){
	case tmse_jtype.C_JUSTIFICATION : // plain justification
	    // First create the justification and then introduce
	    // it into the fact to which it is related.
	    j = new tmsc_justification(this, owner, trigger);
	    break;
	case tmse_jtype.C_TRUE_ASSUMPTION : // assumption, flag true
	    // First create the justification and then introduce
	    // it into the fact to which it is related.
	    j = new tmsc_assumption(this, owner, trigger, true);
	    break;
	case tmse_jtype.C_FALSE_ASSUMPTION : // assumption, flag false
	    j = new tmsc_assumption(this, owner, trigger, false);
	    break;
	default :
	    throw new exc_internal_error("tms_justify", "econd", "jtype", jtype);
	}
	
	// Add this justification to the fact.
	this.pushJustificationIntoJustificationOfFact(j);
	
	// Add this as a user of the trigger.
	trigger.pushJustificationIntoUserOfTrigger(j);
        
	// Set the status of the justification.
	j.m_status = 1028;
	// Update the label of the fact.
	this.tmsx_update_fact_label(tms, j);
	this.tmsx_ensure_unfounded_fact(tms);

        // The UDS number is assigned only after the label and status have been updated.
        j.assignUdsNumberForJustification();

	if (tms.m_profiling_flag) {
	    tms.m_tms_profiling_times[0] +=
		System.currentTimeMillis() - tms.m_tms_profiling_times_t0[0];
	}

	return 0;
    }

    @SuppressWarnings("boxing")
	
    public void tmsx_mark_fact_users(tmsc tms,
				     int mark){
	if (this.m_users == null) {
	    return;
	}
	
	Enumeration usrs = cons_cell_ImprovementUtil.elements(this.m_users);
	tmsc_trigger ut;
	while (usrs.hasMoreElements()){
	    ut = (tmsc_trigger) usrs.nextElement();
	    // Triggers already carrying this mark are skipped, which ends the walk on cycles and on
	    // shared users.
	    if (ut.m_mark != mark){
		ut.m_mark = mark;
		ut.tmsx_mark_trigger_users(tms, mark);
	    }
	}
    }

    public void tmsx_unmark_fact_users(tmsc tms) {

	if (tms.m_profiling_flag) {

	    tms.m_tms_profiling_counts[3] ++;
	    tms.m_tms_profiling_times_t0[3] = System.currentTimeMillis();
	}


	// Marks go to -1 first, then to 0. tmsx_mark_fact_users only descends into triggers whose mark
	// differs from the target. A direct pass to 0 would stop at any trigger already at 0 and leave
	// triggers beyond it marked.
	this.tmsx_mark_fact_users(tms, -1);
	this.tmsx_mark_fact_users(tms, 0);

	if (tms.m_profiling_flag) {
	    tms.m_tms_profiling_times[3] +=
		System.currentTimeMillis() - tms.m_tms_profiling_times_t0[3];
	}
    }    
    public void tmsx_visit_fact() {
	this.m_mark = tmse_mark.C_VISITED;
    }

    public boolean tmsx_fact_visited_p() {
	if (this.m_mark == tmse_mark.C_VISITED) {
	    return true;
	}
	return false;
    }

    public tmsc_label tms_get_fact_atms_label() {
	return this.m_atms_label;
    }

    public void tms_set_fact_atms_label(tmsc_label new_label) {
	this.m_atms_label = new_label;
    }

    public int tms_fact_uid(tmsc tms) { // the argument is unused
	return m_uid;
    }

    public int tms_fact_uid() {
	return m_uid;
    }
    
    public void tms_register_activation_msg(tmsi_activation_msg tam) {
	// The registered flag sits on the message itself. A message is in at most one fact's list and
	// appears there at most once.
	if(!tam.tms_registered_tam_p()) { 
            tam.tms_set_registered_tam(true);
	    m_registered_tams = cons_cell_ImprovementUtil.cons(tam, m_registered_tams);
	}
    }

    public void tms_unregister_activation_msg(tmsi_activation_msg tam) {
	if (tam.tms_registered_tam_p()) {
	    tam.tms_set_registered_tam(false);
	    m_registered_tams = cons_cell_ImprovementUtil.delete(tam, m_registered_tams);
	}
    }

    public Object tms_registered_tams() {
	return m_registered_tams;
    }

    public void tmsx_signal_active(tmsc tms) {

        // If a UDC movement from one TMS to another is in progress we don't want
        // signals to occur.
        if (tms.isUdcMovementInProgress()) return;

        // A pending inactivation and a new activation cancel each other. The fact leaves the
        // inactivation queue instead of joining the activation queue, so it is never on both
        // queues.
        if (this.m_inactive_msg) {
	    tms.m_inactivation_queue.remove(this);
	    this.m_inactive_msg = false;
	} else {
	    if (!this.m_active_msg) {
		tms.m_activation_queue.add(this);
		this.m_active_msg = true;
	    }
	}
    }

    public void tmsx_signal_inactive(tmsc tms) {

        // If a UDC movement from one TMS to another is in progress we don't want
        // signals to occur.
        if (tms.isUdcMovementInProgress()) return;

        // Mirror of tmsx_signal_active: a pending activation is withdrawn instead of queueing an
        // inactivation.
        if (this.m_active_msg) {
	    tms.m_activation_queue.remove(this);
	    this.m_active_msg = false;
	} else {
	    if (!this.m_inactive_msg) {
		tms.m_inactivation_queue.add(this);
		this.m_inactive_msg = true;
	    }
	}
    }

    /**
     * Leaving the activation queue also unregisters every activation message held by this fact.
     */
    public void tmsx_delete_from_activation_queue(tmsc tms) {
	tms.m_activation_queue.remove(this);
	    this.m_active_msg = false;
	
	Object tams = this.m_registered_tams;
	Enumeration tamx = cons_cell_ImprovementUtil.elements(tams);
	tmsi_activation_msg tam;
	while (tamx.hasMoreElements()){
	    tam = (tmsi_activation_msg)tamx.nextElement();
	    this.tms_unregister_activation_msg(tam);
	}
    }

    public void tmsx_delete_from_inactivation_queue(tmsc tms) {
	tms.m_inactivation_queue.remove(this);
	this.m_inactive_msg = false;
    }

    public List<tmsc_justification> getExtRefs() {
        tmsc_trigger singletonTrigger;
        List<tmsc_justification> extUserJustifications = new ArrayList<tmsc_justification>();
        
        singletonTrigger = this.m_singleton_trigger;
        if (singletonTrigger != null) {
        	Object userJustifications = singletonTrigger.tms_get_trigger_users();
        	if (userJustifications != cons_cell.C_NIL) {
        		Enumeration userJustsEnum = cons_cell_ImprovementUtil.elements( userJustifications );
            	while( userJustsEnum.hasMoreElements() ) {
            		tmsc_justification userJust = (tmsc_justification) userJustsEnum.nextElement();
        		    if ( singletonTrigger.isExternalTrigger( userJust.getFactTms() ) ) {
        		    	extUserJustifications.add( userJust );
        		    }
        	    }
        	}
        }
        
        return extUserJustifications;
    }
    
    public boolean isVisitedForDFS() {
    	return m_dfs_visited;
    }

    public void setVisitedForDFS(boolean visited) {
    	m_dfs_visited = visited;
    }
    
    public List<tmsc_justification> getExternalJustifications() {

    	List<tmsc_justification> extJustifications = new ArrayList<tmsc_justification>();
    	
        if (m_justifications != null) {
            Enumeration jsts = cons_cell_ImprovementUtil.elements(this.m_justifications);
            while (jsts.hasMoreElements()) {
                tmsc_justification j = (tmsc_justification) jsts.nextElement();
                // Null entries are skipped. Only owners of knowledge type C_SYNC or C_SOFT_SYNC
                // count as external.
                if ( null != j && isSynchOwner(j.m_owner)) {
                	extJustifications.add(j);
                }
            }
        }
    	
    	return extJustifications;
    }
    
    private boolean isSynchOwner(tmsc_owner mOwner) {
		if (mOwner != null) {
			tmsi_knowledge_type knType = mOwner.tms_get_knowledge_type();
			if (knType == knowledge_type.C_SYNC
					|| knType == knowledge_type.C_SOFT_SYNC)
				return true;
		}
        return false;
    }
    
    public void pushTriggerIntoUsersOfFact(tmsc_trigger t) {
        // The trigger is prepended with no check, so a trigger pushed twice appears twice.
        this.m_users = cons_cell_ImprovementUtil.cons(t, m_users);
    }

    public void deleteTriggerFromUsersOfFact(tmsc_trigger t) {
        this.m_users = cons_cell_ImprovementUtil.delete(t, m_users);
    }
    
    public void pushJustificationIntoJustificationOfFact(tmsc_justification j) {
        this.m_justifications = cons_cell_ImprovementUtil.cons(j, m_justifications);
    }

    public void deleteJustificationFromJustificationOfFact(tmsc_justification j) {
        this.m_justifications = cons_cell_ImprovementUtil.delete(j, m_justifications);
    }
}

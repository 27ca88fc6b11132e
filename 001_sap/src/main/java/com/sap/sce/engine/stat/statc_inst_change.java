/*
 * Collects the changes made to one configuration instance and later reports them to instance
 * listeners. Callers record changes through the statx_add_* and statx_set_* methods, which only
 * set flags or grow collections created on first use: a list of per-observable change entries and
 * a set of conflict messages. statxx_notify_inst_listeners then sends listener callbacks in a
 * fixed order: type, quantity, pricing, observable changes grouped by event kind, and finally
 * conflicts. Listener arrays are read in pairs, with the listener in the odd slot, walking from
 * the last pair to the first.
 */
package com.sap.sce.engine.stat;

import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.justification;
import com.sap.sce.engine.stat_instance_listener;
import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.boolean_value;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;

import java.io.Serializable;
import java.util.Enumeration;

/***************************************************************\
 * Structure to hold the changes to a particular instance.
 *
\***************************************************************/
class statc_inst_change implements Serializable
{
     /**
      * Indices into the first dimension of the per-event table built in
      * statxx_notify_inst_listeners. They run from 0 to 10, so C_NR_EVENT_TYPES is 11 and gives
      * the size of that table. statxx_notify_obs_changes reads seven of these rows.
      */
     static final int C_TYPE_CHANGED = 0;
     static final int C_CSTIC_DOMAIN_CHANGED = C_TYPE_CHANGED+1;
     static final int C_CSTIC_VALUE_CHANGED = C_CSTIC_DOMAIN_CHANGED+1;
     static final int C_CSTIC_NIL_CHANGED = C_CSTIC_VALUE_CHANGED+1;
     static final int C_CSTIC_REQUIRED_CHANGED = C_CSTIC_NIL_CHANGED+1;
     static final int C_CSTIC_VISIBILITY_CHANGED = C_CSTIC_REQUIRED_CHANGED+1;
     static final int C_CONFLICT_ADDED = C_CSTIC_VISIBILITY_CHANGED+1;
     static final int C_CONFLICT_REMOVED = C_CONFLICT_ADDED+1;
     static final int C_DECOMP_ITEM_DOMAIN_CHANGED = C_CONFLICT_REMOVED+1;
     static final int C_QUANTITY_CHANGED = C_DECOMP_ITEM_DOMAIN_CHANGED+1;
     static final int C_CSTIC_NOINPUT_CHANGED = C_QUANTITY_CHANGED + 1;
     static final int C_NR_EVENT_TYPES = C_CSTIC_NOINPUT_CHANGED + 1;

     private ddbc_inst          m_inst;
     private boolean            m_type_changed;
     private boolean            m_qty_changed;
     /**
      * Holds one statc_inst_obs_change per observable, newest first. It is null until the first
      * observable change and starts from cons_cell.C_NIL after that.
      */
     private cons_cell          m_obs_changes;
     /**
      * Conflict messages keyed by instance and justification. This is null until the first
      * conflict message arrives, and it can become empty again when changes cancel out.
      */
     private statc_inst_conflict_pr_msgs m_conflict_changes;
     /**
      * The constructor does not set this field, so it starts at Java's default of false.
      */
     private boolean            m_pricing_factor_changed;


     protected statc_inst_change(ddb_inst inst)
     {
          // The cast means any ddb_inst that is not a ddbc_inst fails here with
          // ClassCastException.
          m_inst = (ddbc_inst) inst;
          // initialize with 'no changes'
          m_type_changed = false;
          m_qty_changed = false;
          m_obs_changes = null;
	  m_conflict_changes = null;
     }

     protected ddbc_inst statx_get_inst()
     {
          return m_inst;
     }

     protected boolean statx_type_changed()
     {
          return m_type_changed;
     }

     protected boolean statx_quantity_changed()
     {
          return m_qty_changed;
     }

     /**
      * Returns the live list itself, or null if no observable changed.
      */
     protected read_only_sequence statx_get_obs_changes()
     {
          return m_obs_changes;
     }

     /**
      * Returns the live conflict messages as a read-only sequence. It is null if none was ever
      * added and may be empty otherwise.
      */
     protected read_only_sequence statx_get_conflict_changes()
     {
	  return m_conflict_changes;
     }

     /**
      * Listeners arrive as pairs, and only the odd slot of each pair is cast to
      * stat_instance_listener and called. An empty array makes every callback loop do nothing.
      */
     protected void statxx_notify_inst_listeners(Object[] listeners)
     {
          // no notification for an instance that is no longer in the ddb
          if(!m_inst.ddb_inst_in_p())
               return;

          if(m_type_changed)
               statxx_notify_type_change(listeners, m_inst.ddb_get_inst_type());

          if(m_qty_changed)
               statxx_notify_quantity_change(listeners, m_inst.ddb_get_inst_qty());

	  if(m_pricing_factor_changed)
	      statxx_notify_pricing_change(listeners, new Object []{m_inst});

          if(m_obs_changes != null)
          {
               // Each row starts null, and each statc_inst_obs_change may add its events into it.
               // The notifier reads a non-null row as keys in slot 0 and the matching values in
               // slot 1.
               vector [][] tmp_result = new vector [C_NR_EVENT_TYPES][];
               for(Enumeration e = m_obs_changes.elements();
                   e.hasMoreElements() ;)
               {
                    statc_inst_obs_change chg =
                         (statc_inst_obs_change) e.nextElement();
                    chg.statx_incr_obs_events(m_inst, tmp_result);
               }

               statxx_notify_obs_changes(listeners, tmp_result);
          }

          // Listeners hear about conflicts only when the collection is non-empty; that check
          // happens in statxx_notify_conflict_changes.
          if(m_conflict_changes != null)
               statxx_notify_conflict_changes(listeners);
     }

     /** called if any factor used in the pricing procedure changes
     */
    private void statxx_notify_pricing_change(Object [] listeners, Object [] objects)
    {
        // Walks the pairs from the end. With four slots, i takes 2 and then 0, so listeners[3] is
        // called before listeners[1].
        for(int i = listeners.length -2; i >= 0 ; i -= 2)
            ((stat_instance_listener)listeners[i+1]).stat_pricing_changed();
    }

     protected void statxx_notify_type_change(Object[] listeners,
                                              kb_type itype)
     {
          for(int i = listeners.length -2; i >= 0 ; i -= 2)
               ((stat_instance_listener)listeners[i+1])
                    .stat_instance_type_changed(itype);
     }

     private void statxx_notify_quantity_change(Object[] listeners,
                                                float_value quantity)
     {
          for(int i = listeners.length -2; i >= 0 ; i -= 2)
               ((stat_instance_listener)listeners[i+1])
                    .stat_quantity_changed(quantity);
     }

     /**
      * Each non-null row becomes one callback per listener carrying two parallel arrays. The
      * converters keep element order, so position i of the key array goes with position i of the
      * value array as the row supplied them. Rows left null produce no callback.
      */
     private void statxx_notify_obs_changes(Object[] listeners,
                                            vector[][] tmp_result)
     {
          int k;

          // value changes
          k = statc_inst_change.C_CSTIC_VALUE_CHANGED;
          if(tmp_result[k] != null)
          {
               kb_cstic [] cstics =
                    statxx_cvt_to_cstic_array(tmp_result[k][0]);

               cstic_value [][]  values =
                    statxx_cvt_to_cstic_values_array(tmp_result[k][1]);

               for(int i = listeners.length -2; i >= 0 ; i -= 2)
                    ((stat_instance_listener)listeners[i+1])
                         .stat_cstic_value_changed(cstics, values);
          }

          // domain changed
          k = statc_inst_change.C_CSTIC_DOMAIN_CHANGED;
          if(tmp_result[k] != null)
          {
               kb_cstic [] cstics =
                    statxx_cvt_to_cstic_array(tmp_result[k][0]);

               domain []  domains =
                    statxx_cvt_to_domain_array(tmp_result[k][1]);

               for(int i = listeners.length -2; i >= 0 ; i -= 2)
                    ((stat_instance_listener)listeners[i+1])
                         .stat_cstic_domain_changed(cstics, domains);
          }

          // required changed
          k = statc_inst_change.C_CSTIC_REQUIRED_CHANGED;
          if(tmp_result[k] != null)
          {
               kb_cstic [] cstics =
                    statxx_cvt_to_cstic_array(tmp_result[k][0]);

               boolean [] requireds =
                    statxx_cvt_to_boolean_array(tmp_result[k][1]);

               for(int i = listeners.length -2; i >= 0 ; i -= 2)
                    ((stat_instance_listener)listeners[i+1])
                         .stat_cstic_required_changed(cstics, requireds);
          }

          // visibility changed
          k = statc_inst_change.C_CSTIC_VISIBILITY_CHANGED;
          if(tmp_result[k] != null)
          {
               kb_cstic [] cstics =
                    statxx_cvt_to_cstic_array(tmp_result[k][0]);

               boolean [] visibilities =
                    statxx_cvt_to_boolean_array(tmp_result[k][1]);

               for(int i = listeners.length -2; i >= 0 ; i -= 2)
                    ((stat_instance_listener)listeners[i+1])
                         .stat_cstic_visibility_changed(cstics, visibilities);
          }

          // nil value changed
          k = statc_inst_change.C_CSTIC_NIL_CHANGED;
          if(tmp_result[k] != null)
          {
               kb_cstic [] cstics =
                    statxx_cvt_to_cstic_array(tmp_result[k][0]);

               boolean [] nils =
                    statxx_cvt_to_boolean_array(tmp_result[k][1]);

               for(int i = listeners.length -2; i >= 0 ; i -= 2)
                    ((stat_instance_listener)listeners[i+1])
                         .stat_cstic_nil_changed(cstics, nils);
          }
	  // noinput changed
          k = statc_inst_change.C_CSTIC_NOINPUT_CHANGED;
	  if(tmp_result[k] != null )
	  {
	      kb_cstic [] cstics =
                    statxx_cvt_to_cstic_array(tmp_result[k][0]);

	      boolean [] nils =
		  statxx_cvt_to_boolean_array(tmp_result[k][1]);

	      for (int i = listeners.length -2; i >= 0 ;i -= 2)
		  ((stat_instance_listener)listeners[i+1])
		      .stat_cstic_noinput_changed(cstics,nils);
	  }
          // decomp item domain changed
          k = statc_inst_change.C_DECOMP_ITEM_DOMAIN_CHANGED;
          if(tmp_result[k] != null)
          {
               kb_decomp_item[] decomp_items =
                    statxx_cvt_to_decomp_item_array(tmp_result[k][0]);

               domain []  domains =
                    statxx_cvt_to_domain_array(tmp_result[k][1]);

               for(int i = listeners.length -2; i >= 0 ; i -= 2)
                    ((stat_instance_listener)listeners[i+1])
                         .stat_decomp_item_domain_changed(decomp_items,
                                                          domains);
          }
     }

     /**
      * Copies the vector into a typed array in the same order. Any element of another type throws
      * ClassCastException.
      */
     private static kb_cstic[] statxx_cvt_to_cstic_array(vector cstics)
     {
          kb_cstic[] cstics_ev = new kb_cstic[cstics.length()];

          for(int i = 0 ; i < cstics_ev.length ; i++)
               cstics_ev[i] = (kb_cstic) cstics.elementAt(i);

          return cstics_ev;
     }

     private static kb_decomp_item[] statxx_cvt_to_decomp_item_array(vector dis)
     {
          kb_decomp_item[] dis_ev = new kb_decomp_item[dis.length()];

          for(int i = 0 ; i < dis_ev.length ; i++)
               dis_ev[i] = (kb_decomp_item) dis.elementAt(i);

          return dis_ev;
     }

     private static cstic_value[][] statxx_cvt_to_cstic_values_array(
          vector values)
     {
          // Only the outer array is new. Each row is the cstic_value[] stored in the vector
          // itself, not a copy.
          cstic_value[][] values_ev = new cstic_value[values.length()][];

          for(int i = 0; i < values_ev.length; i++)
               values_ev[i] = (cstic_value[]) values.elementAt(i);

          return values_ev;
     }

     private static domain[] statxx_cvt_to_domain_array(vector domains)
     {
          domain[] domains_ev = new domain[domains.length()];

          for(int i = 0; i < domains_ev.length; i++)
               domains_ev[i] = (domain) domains.elementAt(i);

          return domains_ev;
     }

     private static boolean[] statxx_cvt_to_boolean_array(vector bfacets)
     {
          boolean[] bvalues_ev = new boolean[bfacets.length()];

          // Each element must be a boolean_value, and its flag is unwrapped into the primitive
          // array.
          for(int i = 0; i < bvalues_ev.length; i++)
               bvalues_ev[i] = ((boolean_value) bfacets.elementAt(i)).get_value();

          return bvalues_ev;        
     }

     private void statxx_notify_conflict_changes(Object[] listeners)
     {
	  // Adding a conflict and then cancelling it can leave a non-null but empty collection, so
	  // this method checks for emptiness instead of relying on null.
	  if (m_conflict_changes.length() <= 0) 
	      return;
	  for(int i = listeners.length -2; i >= 0 ; i -= 2)
	      ((stat_instance_listener)listeners[i+1])
		  .stat_conflicts_changed();
     }

     /***************************************************************\
      * add a type pr-msg for the instance change to this 
      * inst-change structure.
     \***************************************************************/
     protected void statx_add_type_pr_msg()
     {
          m_type_changed = true;
     }

     /***************************************************************\
      * add a quantity pr-msg for the instance change to this
      * inst-change structure.
     \***************************************************************/
     protected void statx_set_quantity_changed()
     {
          m_qty_changed = true;
     }

     /***************************************************************\
      * add an observation pr-msg for the instance change to this
      * inst-change structure. If facet is null, the observable's
      * value has changed otherwise the facet passed as an argument
      * has changed. binding is not null if the observable is decomp
      * cstic and stands for the value of  the decomp item in the
      * decomp class. Currently, the binding is used only if the
      * observable is a decomp cstic and the facet does not note for
      * the closure type of the facet, e.logic value.
     \***************************************************************/
     protected void statx_add_obs_pr_msg(kb_observable obs,
                                         ddb_facet facet,
                                         binding binding,
                                         statc_pr_chgtype change_type)
     {
          statc_inst_obs_change obs_chg =
               statx_find_or_create_obs_chg(obs);

          // A null facet marks a change to the observable itself. Otherwise the facet change is
          // recorded on the entry together with its binding.
          if(facet == null)
               obs_chg.statx_set_change_type(change_type);
          else
               obs_chg.statx_add_obs_pr_msg(facet, binding, change_type);
     }

     private statc_inst_obs_change statx_find_or_create_obs_chg(kb_observable obs)
     {
          // Switching from null to C_NIL lets statx_find_inst_obs_chg walk the list without a null
          // check.
          if(m_obs_changes == null)
               m_obs_changes = cons_cell.C_NIL;

          statc_inst_obs_change result = statx_find_inst_obs_chg(obs);

          if(result == null)
          {
               result = new statc_inst_obs_change(obs);
               // New entries are added at the front, so the list runs in reverse order of first
               // change. Matching with equals keeps one entry per observable.
               m_obs_changes = new cons_cell(result, m_obs_changes);
          }

          return result;
     }

     private statc_inst_obs_change statx_find_inst_obs_chg(kb_observable obs)
     {
          // This is a linear scan. It expects m_obs_changes to be non-null, which
          // statx_find_or_create_obs_chg ensures before calling it.
          for(cons_cell c = m_obs_changes;
              !c.nilp();
              c = c.rest())
          {
               statc_inst_obs_change chg =
                    (statc_inst_obs_change) c.first();
               if(chg.statx_get_obs().equals(obs))
                    return chg;
          }

          return null;
     }

     protected void statx_add_conflict_pr_msg(justification conflict, 
					      statc_pr_chgtype chgtype)
     {
	 if (m_conflict_changes == null)
	     m_conflict_changes = new statc_inst_conflict_pr_msgs();
	 // Looks for an earlier message for the same instance and justification.
	 statc_inst_conflict_pr_msg msg = 
	     m_conflict_changes.find(m_inst, conflict);
	 // If there is no earlier message, the new one is stored. An earlier message with a different
	 // change type is deleted instead, so an add followed by a remove of the same conflict leaves
	 // nothing to report. A repeated message of the same type changes nothing.
	 if (msg == null) {	
	     msg = 
		 new statc_inst_conflict_pr_msg(m_inst, conflict, chgtype);
	     m_conflict_changes.insert(msg);
	 }
	 else if (msg.get_change_type() != chgtype)
	     m_conflict_changes.delete(msg);
     }


     /**
      * Returns printable representation of inst change as a string.
      */
     @Override
     public String toString() {

         // A change built with a null instance still prints without throwing NullPointerException.
         if (m_inst == null)
             return "unknown inst changed";
  	
         return "statc_inst_change: " + m_inst.toString();
     }
     
     /**
      * Unlike the other setters, this one is public. The flag makes the next notification call
      * stat_pricing_changed on each listener.
      */
     public void statx_set_prc_factor_changed()
     {
         m_pricing_factor_changed = true;
     }

}

/*
 * Wraps one truth-maintenance justification (tmsc_justification) so callers can read it through
 * the justification interface: its triggering facts, its owner and knowledge type, the dependency
 * behind it, conflict details and display text. The wrapped object is read directly on each call,
 * and its owner and trigger supply most answers. Construction rejects justifications whose status
 * is not one of three accepted codes. The static recursive search walks from a justification
 * through its trigger facts to their own justifications. It collects dependency-owned
 * justifications into a caller-supplied map, limited by a level bound and a shared visited-fact
 * set. Equality and hashing follow the identity of the wrapped object.
 */
package com.sap.sce.engine.expl;

import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_segment;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.justification;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.stat_inst_conflict_type;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern;
import com.sap.sce.kbrt.kb_dependency;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sxe.ResourceAccessor_T100_ARBG34;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsi_fact;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * implementation class for <code>justification</code>.
 * 
 */
public class justification_imp implements justification,Serializable
{
  /**
   * Message number passed to get_msg_from_t100 when the text of a conflicting constraint or
   * precondition justification is built.
   */
  private static final int  C_MSG_DEPENDENCY_VIOLATED = 600;
  
  /**
   * get justification wrapper.
   * @arg tmsc_justification j_in     justification which is to be wrapped
   */
  static public justification_imp expl_get_justification(tmsc_justification j_in)
  {
    // Rejected here because the constructor dereferences the argument at once in its status check.
    if(j_in == null)
    {
      throw new IllegalArgumentException("expl_get_justification: tmsc_justification required");
    }
    // Each call returns a new wrapper; wrappers of the same tmsc_justification still compare equal
    // through equals.
    return new justification_imp(j_in);
  }  

  /**
   * justification constructor.
   * @arg tmsc_justification j_in     justification which is to be wrapped
   */
  protected justification_imp(tmsc_justification j_in)
  {
    m_justification = j_in;
    // Only statuses -1, 1024 and 1028 pass; any other status throws exc_access_error, so no
    // wrapper is created for it.
    explx_check_justification("justification_imp constructor");
  }
  
  /*
   * @see com.sap.sce.engine.justification#expl_get_triggering_facts
   */
  public Enumeration expl_get_triggering_facts()
  { 
    // Status is checked again on each call rather than relying on the constructor's check.
    explx_check_justification("expl_get_triggering_facts");
    return new explx_trigger_enumeration(m_justification.tms_get_jst_trigger());
  }  
  
  /*
   * @see com.sap.sce.engine.justification#expl_get_knowledge_type
   */
  public knowledge_type expl_get_knowledge_type()
  {
    // Assumes the owner implements expl_owner; any other owner fails with a ClassCastException.
    expl_owner  owner = (expl_owner) m_justification.tms_get_jst_owner();
    return owner.expl_get_knowledge_type();
  }

  /*
   * @see com.sap.sce.engine.justification#expl_get_owner
   */
  public expl_owner expl_get_owner()
  {
    return (expl_owner) m_justification.tms_get_jst_owner();
  }

  /*
   * @see com.sap.sce.engine.justification#expl_get_dependency
   */
  public kb_dependency expl_get_dependency() throws exc_access_error
  {
    tmsc_owner    owner     = m_justification.tms_get_jst_owner();
    // Constraints and rules reach their dependency through a pms pattern author. Selection
    // conditions, preconditions, procedures and defaults have the dependency itself as author.
    // Every other knowledge type throws exc_access_error.
    knowledge_type kntype    = (knowledge_type) owner.tms_get_knowledge_type();
    if(   kntype.equals(knowledge_type.C_CSTR )
       || kntype.equals(knowledge_type.C_MRULE) 
       || kntype.equals(knowledge_type.C_RRULE) ) {
      Object  author  = owner.tms_get_author();
      if( !(author instanceof kbrtc_pms_pattern) )
        throw new exc_internal_error("invalid dependency author " + author);
      kbrtc_pms_pattern  pattern  = (kbrtc_pms_pattern)   author;
      return pattern.kbrt_pms_get_dependency();
    }
    else if(   kntype.equals(knowledge_type.C_SELECTION_CONDITION  ) 
            || kntype.equals(knowledge_type.C_PRECONDITION ) 
            || kntype.equals(knowledge_type.C_PROCEDURE   )
            || kntype.equals(knowledge_type.C_DEFAULT     ) )  {
      Object  author  = owner.tms_get_author();
      if( !(author instanceof kb_dependency) )
        throw new exc_internal_error("invalid dependency author " + author);
      return (kb_dependency) author;
    }
    else
      throw new exc_access_error("not a dependency justification");
  }

  /*
   * @see com.sap.sce.engine.justification#expl_is_conflict_p
   */
  public boolean expl_is_conflict_p()
  {
    // Status 1024 marks a conflict; it is one of the three statuses the constructor accepts.
    return m_justification.tms_get_jst_status() == 1024;
  }

  /*
   * @see com.sap.sce.engine.justification#expl_get_conflict_type
   */
  public stat_inst_conflict_type expl_get_conflict_type()
  throws exc_access_error
  {
    // Conflict type is only defined for conflicting justifications; others throw before the owner
    // is inspected.
    if( ! ( expl_is_conflict_p() ) )
      throw new exc_access_error( "not a conflict" );
    tmsc_owner          owner     = m_justification.tms_get_jst_owner();
    knowledge_type kn_type   = (knowledge_type) owner.tms_get_knowledge_type();
    if( kn_type.equals( knowledge_type.C_CSTR ) )
      return stat_inst_conflict_type.C_CSTR_CONFLICT;
    else if( kn_type.equals( knowledge_type.C_DDB ) )
    {
      // For DDB owners the conflict type comes from the owner's segment, which must be a
      // ddbc_segment.
      Object  segm = owner.tms_get_segm();
      if( !(segm instanceof ddbc_segment) )
        throw new exc_internal_error( "invalid segment" );
      return ( ( ddbc_segment ) segm ).ddb_get_conflict_type();
    }
    else if( kn_type.equals( knowledge_type.C_PRECONDITION ) )
      return stat_inst_conflict_type.C_EXCLUDED_VALUE_CONFLICT;
    else
      throw new exc_internal_error( "invalid knowledge type" );
  }

  /*
   * @see com.sap.sce.engine.justification#expl_get_conflict_observable
   */
  public kb_observable expl_get_conflict_observable()
  			throws exc_access_error
  {
    tmsc_owner        owner = m_justification.tms_get_jst_owner();
    if( owner.tms_get_knowledge_type().equals( knowledge_type.C_DDB ) )
    {
      Object        segm = owner.tms_get_segm();
      if( !(segm instanceof ddbc_segment) )
        throw new exc_internal_error( "invalid segment" );
      // A DDB segment with no conflict type is not a conflict. Non-DDB owners skip this check and
      // always yield null.
      if ( ( ( ddbc_segment ) segm ).ddb_get_conflict_type() == null )
      	throw new exc_access_error( "not a conflict" );
      Object        author = owner.tms_get_author();
      if( !(author instanceof kb_observable) )
        return( null );
      return( (kb_observable) author );
    }
    else return( null );
  }

  /**
   * @see com.sap.sce.engine.justification#expl_get_instances_in_trigger
   */
  public read_only_sequence expl_get_instances_in_trigger()
  { 
    //  create without instance duplicates
    cons_cell result = cons_cell.C_NIL; 
    // Duplicates are filtered by a linear memberp scan, and new cells are prepended, so the result
    // lists instances in reverse order of first appearance. For example, trigger facts on
    // instances A, B, A give (B A).
    for ( Enumeration e = m_justification.tms_get_jst_trigger().elements(); e.hasMoreElements(); )
    {
      ddb_fact fact = ( ddb_fact ) e.nextElement();
      ddb_inst inst  = fact.ddb_get_inst();
      if ( !( result.memberp(inst) ) )
        result = new cons_cell( inst, result );
    }
    return( result );
  }  
  
  /*
   * @see com.sap.sce.engine.justification#expl_get_observables_in_trigger
   */
  public read_only_sequence expl_get_observables_in_trigger( ddb_inst inst )
  { 
    //  create without observable duplicates
    cons_cell result = cons_cell.C_NIL; 
    for ( Enumeration e = m_justification.tms_get_jst_trigger().elements(); e.hasMoreElements(); )
    {
      ddb_fact  fact  = ( ddb_fact ) e.nextElement();
      // Instances are matched by reference, not by equals.
      if( fact.ddb_get_inst() == inst )
      {
        kb_observable   obs   = fact.ddb_get_observable();
        if ( !( result.memberp(obs) ) )
          result = new cons_cell( obs, result );
      }
    }
    return( result );
  }  
  
  /*
   * @see com.sap.sce.engine.justification#expl_is_valid_p
   */
  public boolean expl_is_valid_p()
  {
    // Status 1028 is reported as valid.
    return m_justification.tms_get_jst_status() == 1028;
  }

  /*
   * @see com.sap.sce.engine.justification#expl_get_text
   */
  public String expl_get_text(language lang)
  {
    // dependency and conflict are stored in one justification
    if ( expl_is_conflict_p() &&
         ( expl_get_knowledge_type().equals(knowledge_type.C_CSTR) ||
           expl_get_knowledge_type().equals(knowledge_type.C_PRECONDITION) ) )
    {
      // For a conflicting constraint or precondition, the owner's text is embedded in message 600
      // in the requested language. Every other justification returns the owner's text unchanged.
      return ResourceAccessor_T100_ARBG34.get_msg_from_t100(lang,
                                                            C_MSG_DEPENDENCY_VIOLATED,
                                                            expl_get_owner().expl_get_text(lang));
    }
    else return expl_get_owner().expl_get_text(lang);
  }  

  /*
   * @see com.sap.sce.engine.justification#expl_get_text
   */
  public String expl_get_text()
  {
    // dependency and conflict are stored in one justification
    if ( expl_is_conflict_p() &&
        ( expl_get_knowledge_type().equals(knowledge_type.C_CSTR) ||
          expl_get_knowledge_type().equals(knowledge_type.C_PRECONDITION) ) )
    {
      // Same choice as the language-aware variant, but the message is always built in English.
      return ResourceAccessor_T100_ARBG34.get_msg_from_t100(language.C_ENGLISH,
                                                            C_MSG_DEPENDENCY_VIOLATED,
                                                            expl_get_owner().expl_get_text());
    }
    else return expl_get_owner().expl_get_text();
  }  

  /*
   * @see com.sap.sce.engine.justification#expl_get_dependency_ancestors
   */
  public boolean expl_get_dependency_ancestors(TreeMap dep_justs, int max_lvl)
  {
    /*
     * collects all ancestors of the given justification, which are deps justifications
     * as key the text of the dependency is used, as value the justification 
     */  
    
    HashSet visited_facts = new HashSet();
    // One visited set serves the whole recursion, so a fact reachable along several paths is
    // expanded only once; the walk starts at level 1.
    return explx_get_dependency_ancestors(m_justification, dep_justs, 
                                                     visited_facts, 1, max_lvl);
  }
  
  /**
   * Returns true if at least one dependency justification was stored at this node or below.
   * Non-dependency justifications are never stored; they only pass the walk on to their trigger
   * facts' justifications.
   */
  protected static boolean explx_get_dependency_ancestors(tmsc_justification j_in, TreeMap dep_justs, HashSet visited_facts, int curr_lvl, int max_lvl)
  {
    expl_owner owner = (expl_owner) j_in.tms_get_jst_owner();
    // A dependency owner ends this branch. The entry is keyed by the dependency's text, so a later
    // justification with the same text replaces an earlier one in the map.
    if (owner.expl_dependency_owner_p()) {
      justification_imp jw = new justification_imp(j_in);
      String dep_name = jw.expl_get_dependency().expl_get_text();
      dep_justs.put(dep_name, jw);
      return true;
    }
    
    // The level bound counts justifications along a path. With max_lvl 1 only the starting
    // justification is examined; with max_lvl 2 its direct trigger facts' justifications are
    // examined too.
    if ( curr_lvl >= max_lvl ) return false;
    
    tmsc_trigger t = j_in.tms_get_jst_trigger();
    // An empty trigger has nothing to follow, so the branch yields false.
    if (t.nilp()) return false;

    boolean result = false;
    int new_lvl = curr_lvl + 1;
    
    Enumeration e = t.elements();
    while(e.hasMoreElements()) {
      Object o = e.nextElement();
      tmsi_fact f = (tmsi_fact) o;
      // Marking a fact before following it also stops cycles between facts and justifications.
      if (visited_facts.contains(f)) { // each fact is followed only once
        continue;
      }
      visited_facts.add(f); 
      // facts justified by the user are not followed
      if (ddbc.ddb_has_justification_of_type((ddb_fact)f, knowledge_type.C_USER, false)) continue;
      
      // Each justification of the fact is followed, not just one, so alternative derivations are
      // all searched.
      Enumeration js = cons_cell_ImprovementUtil.elements(f.tms_get_fact_justifications());
      while(js.hasMoreElements()) {
        Object oo = js.nextElement();
        tmsc_justification j = (tmsc_justification) oo;
        // The recursive call runs before the OR below, so branches after a successful one are
        // still explored and can add entries to the map.
        boolean next_result=explx_get_dependency_ancestors(j, dep_justs, visited_facts, new_lvl, max_lvl);
        result = result || next_result;
      }
    }
        
    return result;
  }

  /*
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object o)
  {
    // Compares wrapped objects by reference, matching hashCode, which delegates to the same
    // wrapped object.
    return o != null && o instanceof justification_imp && 
           m_justification == ((justification_imp)o).m_justification;
  }

  /*
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    return m_justification.hashCode();
  }
  
  private void explx_check_justification( String method_name )
  {
    // Statuses -1, 1024 and 1028 are accepted; every other value throws with the calling method's
    // name in the message.
    switch( m_justification.tms_get_jst_status() )
    {
      case -1:
      case 1024:
      case 1028:
        return;
      default:
        throw new exc_access_error(method_name + ": justification is not ok");
    }
  }
  
  /**
   * get wrapped tmsc_justification.
   * internal method
   */
  public tmsc_justification getTMSJustification()
  {
    // Returns the wrapped object itself, so changes made through it are seen by this wrapper.
    return m_justification;
  }
  
  /**
   * wrapped tmsc_justification
   */
  protected tmsc_justification m_justification;
}

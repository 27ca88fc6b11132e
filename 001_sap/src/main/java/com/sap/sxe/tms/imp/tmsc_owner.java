/*
 * Groups justifications under a key of knowledge type, segment and author, and registers itself in
 * its tmsc's owner table under a numeric uid. The tmsc keeps nested hashtables from knowledge type
 * to segment to author. tms_remove_owner_p prunes these, and tms_retract_all_justifications walks
 * them for a generic owner. A missing author is stored as C_NULL_AUTHOR and reported as null,
 * which makes the owner generic: it matches every author of its knowledge type and segment. Saving
 * writes the knowledge type id, then the segment, the author and a factory id, in that order.
 */
package com.sap.sxe.tms.imp;

import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.tmsi_author;
import com.sap.sxe.tms.tmsi_knowledge_type;
import com.sap.sxe.tms.tmsi_segment;
import com.sap.sxe.util.imp.persistent_object;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

public class tmsc_owner 
  implements persistent_object,Serializable
{

  /**
   * Sentinel stored in place of no author; tms_get_author turns it back into null.
   */
  public static final tmsc_author C_NULL_AUTHOR = 
    new tmsc_author("Null Author");
  public static final int C_TMS_FACTORY_ID = 0;
  protected static final int C_KNTYPE_HASHTABLE_SIZE = 16;
  protected static final int C_SEGMENT_HASHTABLE_SIZE = 4;
  protected static final int C_AUTHOR_HASHTABLE_SIZE = 4;
  private tmsi_knowledge_type m_kntype;
  private tmsi_segment m_segm;
  private tmsi_author m_author;
  protected cons_cell m_justifications = cons_cell.C_NIL;
  protected int m_uid;
  /**
   * Built by the no-argument constructor, so every field is null, the uid is 0 and it sits in no
   * owner table.
   */
  public static final tmsc_owner C_FACTORY = new tmsc_owner();

  private tmsc m_tms;
  
  protected tmsc_owner(
    tmsi_knowledge_type kntype, 
    tmsi_segment segm, 
    tmsi_author author,
    tmsc tms) 
  {
    m_kntype = kntype;
    m_segm = segm;
    m_author = author;
    if ( tms != null )
      {
        // Post-increment gives the owner the current counter value and advances the counter: with
        // a counter of 5 this owner gets uid 5 and the next gets 6.
        int uid = tms.m_owner_uid++;
        tms.m_owners.push(uid, this);
        m_uid = uid;
        m_tms = tms;
      }
  }

  // uses the given uid instead of allocating a new one
  protected tmsc_owner(
    tmsi_knowledge_type kntype, 
    tmsi_segment segm, 
    tmsi_author author,
    int uid,
    tmsc tms) 
  {
    m_kntype = kntype;
    m_segm = segm;
    m_author = author;
    // The tms uid counter is not advanced here, so the caller must supply a uid that is not
    // already in use.
    m_uid = uid;
    if ( tms != null )
      {
        tms.m_owners.push( m_uid, this );
        m_tms = tms;
      }        
  }
  
  protected tmsc_owner() 
  {}
    
  public tmsi_knowledge_type tms_get_knowledge_type()
  {
    return m_kntype;
  }
  public tmsi_segment tms_get_segm()
  {
    return m_segm;
  }
  public tmsi_author tms_get_author()
  {
    if ( m_author.equals(C_NULL_AUTHOR) )
      { return null; }
    else { return m_author; }
  }

  protected void util_save_factory(ObjectOutputStream out)
    throws IOException
  {
    // Subclasses can override this to write their own factory id in place of 0.
    out.writeInt( C_TMS_FACTORY_ID );
  }

  @Override
  public void util_save(ObjectOutputStream out)
    throws IOException
  {
    // Segment and author save themselves; a loader has to read the fields back in this same order.
    out.writeUTF(m_kntype.tms_serialization_id());
    m_segm.util_save(out);
    m_author.util_save(out);
    util_save_factory(out);
  }
  
  protected tmsc_owner tms_create_tmsc_owner(
    tmsi_knowledge_type kntype, 
    tmsi_segment segm, 
    tmsi_author author,
    tmsc tms)
  {
    return new tmsc_owner(kntype, segm, author, tms);
  }
  public Enumeration tms_get_kntypes(tmsc tmsc) 
  {
    return tmsc.m_kntypes.keys();
  }
  public Enumeration tms_get_segments(tmsc tmsc, tmsi_knowledge_type kntype) 
  {
    hashtable segment_hash = tmsc.tmsx_find_kntype_segments(kntype);
    if (segment_hash == null)
      {
        throw new exc_not_found("tms_get_segments: No knowledge type " +
                                kntype);
      }
    return segment_hash.keys();
  }
  public final boolean tms_remove_owner_p(tmsc tmsc) 
  {
    hashtable segment_hash = tmsc.tmsx_find_kntype_segments(m_kntype);
    if (segment_hash == null)
      {
        throw new exc_not_reached();
      }
    hashtable authors_hash = (hashtable) segment_hash.find(m_segm);
    if (authors_hash == null)
      {
        throw new exc_not_reached();
      }
    // Removes this owner's author entry, then prunes empty levels bottom-up. Removing the last
    // author drops the segment, and if that was the only segment the knowledge type goes too; a
    // missing level throws exc_not_reached.
    authors_hash.delete(tms_get_author());
    if (authors_hash.length() == 0) 
      { 
        segment_hash.delete(m_segm);
        if (segment_hash.length() == 0)
          {
            tmsc.m_kntypes.delete(m_kntype);
          }
      }
    return true;
  }
  protected boolean tmsx_matches_owner_p (
    tmsi_knowledge_type kntype, 
    tmsi_segment segm, 
    tmsi_author author) 
  {
    // A null argument acts as a wildcard, so (null, segm, null) matches any owner whose segment
    // equals segm.
    if ((author != null) && !author.equals(m_author)) 
      { return false; }
    else if ((segm != null) && !segm.equals(m_segm)) 
      { return false; }
    else if ((kntype != null) && !kntype.equals(m_kntype)) 
      { return false; }
    else 
      { return true; }   
  }
  protected boolean tmsx_matches_owner_p (tmsc_owner owner) 
  {
    // A null owner matches everything, and a generic owner matches on knowledge type and segment
    // alone. Any other owner must be equal to this one.
    if (owner == null) 
      { return true; }
    else if (owner.tms_get_author() == null) {
      return (tmsx_matches_owner_p (owner.tms_get_knowledge_type(),
                                    owner.tms_get_segm(), null)); } 
    else { 
      return (this.equals (owner)); } 
      
  }
  public boolean tms_matches_owner_p (tmsc_owner owner) 
  {
    return tmsx_matches_owner_p(owner);
  }
    
  protected tmsc_owner tms_create_tmsc_owner_with_uid(
    tmsi_knowledge_type kntype, 
    tmsi_segment segm, 
    tmsi_author author,
    int uid,
    tmsc tms)
  {
    return new tmsc_owner(kntype, segm, author, uid, tms);
  }
  
  public int tms_owner_uid() 
  {
    return m_uid;
  }

  public void tms_retract_all_justifications(tmsc tmsc) 
  {
    if (tmsc == null)
      {
       throw new exc_illegal_type_arg("tms_retract_all_justifications: " +
                                      "arg tmsc must be specified"); 
      }
    if ((m_kntype == null)||(m_segm == null))
          {
            throw new exc_internal_error(
              "tms_retract_all_justifications: illegal generic owner" + this);
          }
    // A generic owner retracts the justifications of every owner filed under its knowledge type
    // and segment; an owner with an author retracts only its own.
    if (tms_get_author() == null) 
      {
        hashtable segms_hash = 
          tmsc.tmsx_find_kntype_segments(m_kntype);
        if (segms_hash == null)
          {
            throw new exc_internal_error(
              "tms_retract_all_justifications: no kntype entry - " +
              "owner: " + this + " does not fit tms instance: " + tmsc);
          }                                       
        hashtable authors_hash = (hashtable) segms_hash.find(m_segm);
        if (authors_hash == null)
          {
            throw new exc_internal_error(
              "tms_retract_all_justifications: no segm entry: " +
              "owner: " + this + " does not fit tms instance: " + tmsc);
          }                                                                    
        Enumeration owners = authors_hash.elements();
        while (owners.hasMoreElements()) 
          {
            tmsc_owner o = (tmsc_owner) owners.nextElement();
            o.tmsx_retract_all_justifications(tmsc);            
          }
      } 
    else 
      {
        tmsx_retract_all_justifications(tmsc);
      }
    return;
  }
  
  protected void tmsx_retract_all_justifications(tmsc tmsc) 
  {
    Enumeration jsts = m_justifications.elements();
    while (jsts.hasMoreElements()) 
      {
        tmsc_justification j = (tmsc_justification)jsts.nextElement();
        j.tmsx_retract_justification(tmsc);
      }
  }
  
  public void pushJustificationIntoOwner (tmsc_justification j)
  {
    // The new justification is put at the front of the list and also reported to the tms as
    // relevant to the user domain.
    m_justifications = m_justifications.cons(j);     
    m_tms.addToUserDomRelevantJustificatoins(j);
  }
  
  public void deleteJustificationFromOwner (tmsc_justification j)
  {
    
    m_justifications = m_justifications.delete(j);
    // The tms is told the knowledge type of the justification's owner along with the removal.
    m_tms.removeFromUserDomRelevantJustificatoins(j,j.m_owner.m_kntype);
    
  }
  
  public void deleteAllJustifications()
  {
    Enumeration jsts = m_justifications.elements();
    while (jsts.hasMoreElements()) {
      tmsc_justification j = (tmsc_justification)jsts.nextElement();
      // Only deletes each justification; unlike tmsx_retract_all_justifications it does not
      // re-evaluate the facts' labels or status.
      j.tmsx_delete_justification();
    }
  }
  
}

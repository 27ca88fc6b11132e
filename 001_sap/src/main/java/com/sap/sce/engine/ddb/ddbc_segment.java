package com.sap.sce.engine.ddb;

import com.sap.sce.engine.cfg.cfg_object_input_stream;
import com.sap.sce.engine.stat_inst_conflict_type;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.tms.tmsi_segment;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class to reason about segments. Normal users need not care about this.
 */
public class ddbc_segment
implements tmsi_segment, Serializable
{
  //---------------------------------------------------------------------------
  // static fields
  //---------------------------------------------------------------------------

  /** segment denoting creation from root */
  private static final int C_ROOT_CREATION_INT          =  0;

  /** segment denoting creation from part */
  private static final int C_PART_CREATION_INT          =  2;

  /** segment denoting aggregation */
  private static final int C_AGGREGATION_INT            =  4;

  /** segment denoting classification */
  private static final int C_CLASS_INT                  =  6;

  /** segment denoting automatic specialization */
  private static final int C_AUTO_SPECIALIZATION_INT    =  7;

  /** segment denoting BOM decomposition */
  private static final int C_BOM_INT                    =  8;

  /** segment denoting pos object intersection rule */
  private static final int C_PO_INTERSECTION_INT        = 10;

  /** segment denoting initial domain creation */
  private static final int C_INITIAL_DOMAIN_INT         = 12;

  /** segment denoting empty domain rule */
  private static final int C_EMPTY_DOMAIN_INT           = 14;

  /** segment denoting singleton domain rule */
  private static final int C_SINGLETON_DOMAIN_INT       = 16;

  /** segment denoting ensurance */
  private static final int C_ENSURANCE_INT              = 18;

  /** initial segment (empty dependency set) */
  private static final int C_EMPTY_INT                  = 20;

  /** segment denoting a decomposition item */
  private static final int C_DECOMP_ITEM_INT            = 22;

  /** segment denoting a cstic object */
  private static final int C_CSTIC_INT                  = 24;

  // ---- segments denoting different types of conflicts -----

  /** segment denoting a "general" value conflict */
  private static final int C_VALUE_CONFLICT_INT               = 26;

  /** segment denoting a static domain conflict */
  private static final int C_STATIC_DOMAIN_CONFLICT_INT       = 28;

  /** segment denoting a restricted domain conflict */
  private static final int C_RESTR_DOMAIN_CONFLICT_INT        = 30;

  /** segment denoting a value conflict with an excluded value */
  private static final int C_EXCLUDED_VALUE_CONFLICT_INT      = 31;

  /** segment denoting a nil value conflict */
  private static final int C_NIL_VALUE_CONFLICT_INT           = 32;

  /** segment denoting a nil required conflict */
  private static final int C_NIL_REQUIRED_CONFLICT_INT        = 34;

  /** segment denoting a conflict with an empty type */
  private static final int C_EMPTY_TYPE_CONFLICT_INT          = 36;

  /** segment denoting a position object / domain conflict */
  private static final int C_POS_DOMAIN_CONFLICT_INT          = 38;
  
  /** segment denoting conflict between a range in domain and the empty position interval */
  private static final int C_EMPTY_POS_DOMAIN_CONFLICT_INT    = 40;


  /** segment denoting creation from root */
  public static final ddbc_segment C_ROOT_CREATION
    = new ddbc_segment ( "ROOT_CREATION", 624,    C_ROOT_CREATION_INT );

  /** segment denoting creation from part */
  public static final ddbc_segment C_PART_CREATION
    = new ddbc_segment ( "PART_CREATION", 624,    C_PART_CREATION_INT );

  /** segment denoting aggregation */
  public static final ddbc_segment C_AGGREGATION
    = new ddbc_segment ( "AGGREGATION",   621,    C_AGGREGATION_INT );

  /** segment denoting classification */
  public static final ddbc_segment C_CLASS
    = new ddbc_segment ( "CLASSIFICATION", 618,   C_CLASS_INT );

  /** segment denoting automatic specialization*/
  public static final ddbc_segment C_AUTO_SPECIALIZATION
    = new ddbc_segment ( "AUTOMATIC_SPECIALIZATION", 683, C_AUTO_SPECIALIZATION_INT );

  /** segment denoting BOM decomposition */
  public static final ddbc_segment C_BOM
    = new ddbc_segment ( "BOM",           619,    C_BOM_INT );

  /** segment denoting pos. objects intersection rule */
  public static final ddbc_segment C_PO_INTERSECTION
    = new ddbc_segment ( "PO_INTERSECTION", 620,  C_PO_INTERSECTION_INT );

  /** segment denoting initial domain creation */
  public static final ddbc_segment C_INITIAL_DOMAIN
    = new ddbc_segment ( "INITIAL_DOMAIN", 624,   C_INITIAL_DOMAIN_INT );

  /** segment denoting empty domain rule */
  public static final ddbc_segment C_EMPTY_DOMAIN
    = new ddbc_segment ( "EMPTY_DOMAIN",  622,    C_EMPTY_DOMAIN_INT );

  /** segment denoting singleton domain rule */
  public static final ddbc_segment C_SINGLETON_DOMAIN
    = new ddbc_segment ( "SINGLETON_DOMAIN", 623, C_SINGLETON_DOMAIN_INT );

  /** segment denoting ensurance */
  public static final ddbc_segment C_ENSURANCE
    = new ddbc_segment ( "ENSURANCE",    C_ENSURANCE_INT );

  /** empty segment */
  public static final ddbc_segment C_EMPTY
    = new ddbc_segment ( "EMPTY",    C_EMPTY_INT );

  /** segment denoting decomposition */
  public static final ddbc_segment C_DECOMP_ITEM
    = new ddbc_segment ( "DECOMP_ITEM",   C_DECOMP_ITEM_INT );

  /** segment denoting cstics */
  public static final ddbc_segment C_CSTIC
    = new ddbc_segment ( "CSTIC",   C_CSTIC_INT );

  // ---- segments denoting different types of conflicts -----
  /** segment denoting a "general" value conflict */
  public static final ddbc_segment C_VALUE_CONFLICT
    = new ddbc_segment ( "VALUE_CONFLICT",
                         601,
                         C_VALUE_CONFLICT_INT,
                         stat_inst_conflict_type.C_VALUE_CONFLICT
                       );

  /** segment denoting a static domain conflict */
  public static final ddbc_segment C_STATIC_DOMAIN_CONFLICT
    = new ddbc_segment ( "STATIC_DOMAIN_CONFLICT",
                         603,
                         C_STATIC_DOMAIN_CONFLICT_INT,
                         stat_inst_conflict_type.C_STATIC_DOMAIN_CONFLICT
                       );

  /** segment denoting a restricted domain conflict */
  public static final ddbc_segment C_RESTR_DOMAIN_CONFLICT
    = new ddbc_segment ( "RESTR_DOMAIN_CONFLICT",
                         603,
                         C_RESTR_DOMAIN_CONFLICT_INT,
                         stat_inst_conflict_type.C_RESTR_DOMAIN_CONFLICT
                       );

  /** segment denoting a value conflict with an excluded value */
  public static final ddbc_segment C_EXCLUDED_VALUE_CONFLICT
    = new ddbc_segment ( "EXCLUDED_VALUE_CONFLICT",
                         604,
                         C_EXCLUDED_VALUE_CONFLICT_INT,
                         stat_inst_conflict_type.C_EXCLUDED_VALUE_CONFLICT
                       );

  /** segment denoting a nil value conflict */
  public static final ddbc_segment C_NIL_VALUE_CONFLICT
    = new ddbc_segment ( "NIL_VALUE_CONFLICT",
                         602,
                         C_NIL_VALUE_CONFLICT_INT,
                         stat_inst_conflict_type.C_NIL_VALUE_CONFLICT
                       );

  /** segment denoting a nil required conflict */
  public static final ddbc_segment C_NIL_REQUIRED_CONFLICT
    = new ddbc_segment (
                         "NIL_REQUIRED_CONFLICT",
                         606,
                         C_NIL_REQUIRED_CONFLICT_INT,
                         stat_inst_conflict_type.C_NIL_REQUIRED_CONFLICT
                       );

  /** segment denoting a conflict caused by empty type */
  public static final ddbc_segment C_EMPTY_TYPE_CONFLICT
    = new ddbc_segment ( "EMPTY_TYPE_CONFLICT",
                         605,
                         C_EMPTY_TYPE_CONFLICT_INT,
                         stat_inst_conflict_type.C_EMPTY_TYPE_CONFLICT
                       );

  /** segment denoting a conflict between a pos. object and the domain */
  public static final ddbc_segment C_POS_DOMAIN_CONFLICT
    = new ddbc_segment (
                         "POS_DOMAIN_CONFLICT",
                         607,
                         C_POS_DOMAIN_CONFLICT_INT,
                         stat_inst_conflict_type.C_POS_DOMAIN_CONFLICT
                       );
  
  /** segment denoting a conflict between a range in domain and the empty position interval */
  public static final ddbc_segment C_EMPTY_POS_DOMAIN_CONFLICT
  = new ddbc_segment (
                       "EMPTY_POS_DOMAIN_CONFLICT",
                       608,
                       C_EMPTY_POS_DOMAIN_CONFLICT_INT,
                       stat_inst_conflict_type.C_EMPTY_POS_DOMAIN_CONFLICT
                     );


  //---------------------------------------------------------------------------
  // private fields
  //---------------------------------------------------------------------------

  /** human readable name of the segment */
  private String m_name;
  /** index corresponding to T100 java resources */
  private int m_t100_index;
  /** internal unique id for serialization and handling in caches */
  private int m_serialization_id;
  /** conflict type, if segment is conflict seg, else null */
  private stat_inst_conflict_type m_conflict_type;

  //---------------------------------------------------------------------------
  // constructor
  //---------------------------------------------------------------------------

  /**
   * Construct new segment.
   * @param n name of the segment
   * @param t100_index index for resources
   * @param serialization_id serialization id
   * @param conflict_type conflict type
   */
  private ddbc_segment ( String n,
                         int t100_index,
                         int serialization_id,
                         stat_inst_conflict_type conflict_type
                       )
  {
    // Segments are built only here from the static constants, so a fixed set of instances exists.
    m_name              = n;
    m_t100_index        = t100_index;
    m_serialization_id  = serialization_id;
    m_conflict_type     = conflict_type;
  }

  /**
   * Construct new segment.
   * @param n name of the segment
   * @param t100_index index for resources
   * @param serialization_id serialization id
   */
  private ddbc_segment ( String n,
                         int t100_index,
                         int serialization_id
                       )
  {
    // A segment built without a conflict type reports null from ddb_get_conflict_type.
    this ( n, t100_index, serialization_id, null );
  }

  /**
   * Construct new segment without resource index.
   * @param n name of the segment
   * @param serialization_id serialization id
   */
  private ddbc_segment ( String n,
                         int serialization_id
                       )
  {
    // -1 marks a segment with no resource index, such as ENSURANCE, EMPTY, DECOMP_ITEM and CSTIC.
    this ( n, -1, serialization_id );
  }

  //---------------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------------

  /**
   * Get the conflict type for this segment if this segment
   * represents a conflict. If it is no conflict null is returned.
   * @return conflict type if segment is conflict segment
   */
  public stat_inst_conflict_type ddb_get_conflict_type()
  {
    // Null for every segment built without a conflict type, i.e. all segments that are not
    // conflict segments.
    return m_conflict_type;
  }

  /**
   * Get string representation of this object.
   * @return string representation
   */
  public String toString()
  {
    return m_name;
  }

  int ddbc_t100_index()
  {
    // The index need not be unique: several segments share 624, and two conflict segments share
    // 603. Use the serialization id to tell segments apart.
    return m_t100_index;
  }


  //---------------------------------------------------------------------------
  // serialization
  //---------------------------------------------------------------------------

  /**
   * Write this object to an output stream.
   */
  public void util_save ( ObjectOutputStream out )
                                                      throws IOException
  {
    out.writeInt ( 1 );  // version #
    // The serialization id is the only state written. Ids are stored data, so changing an existing
    // id breaks loading previously saved segments.
    out.writeInt ( m_serialization_id );
  }

  /**
   * Restore this object from an input stream.
   */
  public static ddbc_segment util_load ( cfg_object_input_stream in )
                                                      throws IOException
  {
    // Returns the existing static constant rather than a new object, so loaded segments are the
    // same instances as the constants.
    in.readInt();  // version #
    int serialization_id = in.readInt();

                                                        // map serialization
                                                        // id to the segment
    switch ( serialization_id )
    {

    case C_ROOT_CREATION_INT:           return C_ROOT_CREATION;
    case C_PART_CREATION_INT:           return C_PART_CREATION;
    case C_AGGREGATION_INT:             return C_AGGREGATION;
    case C_CLASS_INT:                   return C_CLASS;
    case C_AUTO_SPECIALIZATION_INT:     return C_AUTO_SPECIALIZATION;
    case C_BOM_INT:                     return C_BOM;
    case C_PO_INTERSECTION_INT:         return C_PO_INTERSECTION;
    case C_INITIAL_DOMAIN_INT:          return C_INITIAL_DOMAIN;
    case C_EMPTY_DOMAIN_INT:            return C_EMPTY_DOMAIN;
    case C_SINGLETON_DOMAIN_INT:        return C_SINGLETON_DOMAIN;
    case C_ENSURANCE_INT:               return C_ENSURANCE;
    case C_EMPTY_INT:                   return C_EMPTY;
    case C_DECOMP_ITEM_INT:             return C_DECOMP_ITEM;
    case C_CSTIC_INT:                   return C_CSTIC;
    case C_VALUE_CONFLICT_INT:          return C_VALUE_CONFLICT;
    case C_STATIC_DOMAIN_CONFLICT_INT:  return C_STATIC_DOMAIN_CONFLICT;
    case C_RESTR_DOMAIN_CONFLICT_INT:   return C_RESTR_DOMAIN_CONFLICT;
    case C_EXCLUDED_VALUE_CONFLICT_INT: return C_EXCLUDED_VALUE_CONFLICT;
    case C_NIL_VALUE_CONFLICT_INT:      return C_NIL_VALUE_CONFLICT;
    case C_NIL_REQUIRED_CONFLICT_INT:   return C_NIL_REQUIRED_CONFLICT;
    case C_EMPTY_TYPE_CONFLICT_INT:     return C_EMPTY_TYPE_CONFLICT;
    case C_POS_DOMAIN_CONFLICT_INT:     return C_POS_DOMAIN_CONFLICT;
    case C_EMPTY_POS_DOMAIN_CONFLICT_INT:return C_EMPTY_POS_DOMAIN_CONFLICT;
    }

    // An id with no case here throws, so each new segment constant needs its own case. Ids need
    // not be consecutive, only unique.
    throw new exc_not_reached();
  }

  //---------------------------------------------------------------------------
  // methods relevant only for implementation
  //---------------------------------------------------------------------------

  protected int ddbx_get_serialization_id()
  {
    return m_serialization_id;
  }

  /**
   * Segments are equal if they have the same serialization id.
   */
  public boolean equals ( Object obj )
  {
    // Equality depends only on the serialization id; name, resource index and conflict type are
    // ignored.
    if ( obj instanceof ddbc_segment )
    {
      return m_serialization_id == ((ddbc_segment) obj).ddbx_get_serialization_id();
    }
    return false;
  }

  public int hashCode()
  {
    // Matches equals, so segments with the same id land in the same hash bucket.
    return m_serialization_id;
  }
}

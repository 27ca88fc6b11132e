package com.sap.sce.kbrt.imp.pms;

import com.sap.sce.kbrt.imp.kbrtc_dependency;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.pp_stream;
import com.sap.sxe.util.symbol_value;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;

/**
 * PMS-Dependency
 *
 * Datastructure PMS-segment:
 * used for defining a dependency in a segment
 *
 */
public class kbrtc_pms_net_dependency extends kbrtc_dependency implements kbrti_pms_dep_in_net
{
  private kbrtc_pms_segment m_segment;
  private int m_type;
  /**
   * Created lazily: the table stays null until the first variable is added or loaded.
   */
  private hashtable m_vars; // hashtable of kbrti_pms_variable with name symbol_value as key
  /**
   * Stays 0 when the four-argument constructor is used.
   */
  private int m_prio;

  public kbrtc_pms_net_dependency( Integer dep_id, kbrtc_pms_segment segment, String name, int type)
  {
    super( dep_id, name);
    m_segment = segment;
    m_type = type;
  }

  public kbrtc_pms_net_dependency( Integer dep_id, kbrtc_pms_segment segment, String name, int type, int prio)
  {
    super( dep_id, name);
    // set the attributes
    m_segment = segment;
    m_type = type;
    m_prio = prio;
  }

  public String toString()
  { return "#[net dependency: " + expl_get_text() + " " + m_segment + "]";};

/** method to get the type of the network dependency
 * @return the type of the dependency
 */
  public int kbrtx_pms_get_dep_type()
  { return m_type;};

/** method to get the network of the dependency
 * @return the segment
 */
  public kbrti_pms_segment kbrt_pms_get_segment()
  { return m_segment;};

/** method to find a variable
 * @param var_name the name of the searched var 
 * @return the variable (null if not found)
 */
  public kbrti_pms_variable kbrt_pms_get_var( symbol_value var_name)
   {
     // Returns null both when the name is unknown and when no variable was ever added.
     return (m_vars == null ? null : (kbrtc_pms_variable)m_vars.find( var_name));
   }

/** method to return a hashtable of all variables (name, variable)
 * @return mappings of all variables to the name of the variables   
 */
  public read_only_sequence kbrt_pms_get_vars()
  {
    // May return null rather than an empty sequence, so callers must check.
    return m_vars;
  }

//-------------------- internal methods--------------------

/** 
 * method to add a variable with name var_name to depedency
 * @param var the variable added to deponecy
 */
  public void kbrtx_pms_add_var( kbrtc_pms_variable var)
  {
    if ( m_vars == null)
      m_vars = new hashtable();
    m_vars.push( var.kbrt_pms_get_name(), var);
  }

  // method cleans up a kbrtc_pms_net_dependency
  public void clean()
  {
    super.clean();
    m_segment = null;
    m_vars = null;
  }

  public void kbrt_pms_dump( int lvl, pp_stream pp)
  {
    StringBuffer prefix = new StringBuffer();
    for( int i = 0; i < lvl; i++) prefix.append( "\t");
    String dep_type;
    // Only types 2, 4, 6 and 8 can be dumped. Any other type throws exc_internal_error.
    switch( m_type)
    {
      case  2:
        dep_type = "constraint";
        break;
      case  4:
        dep_type = "monitoring rule";
        break;
      case  6:
        dep_type = "reevaluating rule";
        break;
      case  8:
        dep_type = "classical constraint";
        break;
      default:
	throw new exc_internal_error( "kbrt_pms_dump(net_dep)" + this);
    }
    pp.println( prefix + "Depname: " + expl_get_text() + " type: " + dep_type);
    // A null or empty variable table is reported in the output, not thrown.
    if ( m_vars != null && m_vars.length()>0 )
    {
      for( Enumeration e = m_vars.keys(); e.hasMoreElements();)
      {
        symbol_value var_name = (symbol_value)e.nextElement();
        kbrtc_pms_variable var = (kbrtc_pms_variable)m_vars.get( var_name);
        var.kbrt_pms_dump( lvl+1, pp);
      }
    }
    else
      pp.println( prefix + "\tinconsistency: no variables for net dependency");
  }

//----------------------------------------------------------------------------------------------------
//
//   internal API-functions to retrieve information from the knowledgebase
//--------------------------------------------------------------------------------------
/** method to get the knowledge base of the dependency's segment
 * @return the knowledge base of the dependency
 */
  public kbrti_internal kbrtx_get_kb()
  { return m_segment.kbrtx_get_kb();};

  protected void kbrtx_pms_dump_data(){};

  /**
   * The stream holds all variable records first, then the pattern records. The reads must keep
   * this order, because nothing marks record boundaries.
   */
  public void kbrtx_load_from_stream(DataInputStream in, Map dnns) throws IOException 
  {
    // The segment must be set before loading; its uid forms the dnn lookup key.
    int net_uid = kbrt_pms_get_segment().get_uid();
    // A count of zero or less reads no variable records.
    int no_vars = in.readInt();
    int sym_id = 0;
    int obj_id = 0;
    int sp_type = 0;
    int cstic_id = 0;

    symbol_value name = null;
    oo_class my_class = null;
    kbrti_pms_sp sp = null;
    kb_cstic cstic;
    
    // Each variable record is 22 bytes: five ints and two bytes (4+4+4+1+4+4+1). The skipped
    // fields must still be read to stay aligned.
    for(int i = 0; i < no_vars ; i++)
    {
      sym_id = in.readInt();
      obj_id = in.readInt();
      in.readInt();                     // skip unused field
      sp_type = in.readByte();
      cstic_id = in.readInt();
      in.readInt();                     // skip unused field
      in.readByte();                    // skip unused field

      name = (symbol_value) m_segment.kbrtx_get_symbol( sym_id);
      my_class = kbrtx_get_kb().kbrtx_object_from_id( obj_id);

      // The cstic id is local to the segment and is resolved through it, not through the knowledge
      // base.
      cstic = (kb_cstic) m_segment.kbrtx_get_object_from_local_id( cstic_id, kbrtc_pms_segment.C_CSTIC);
      // ask for sp in the control
      sp = m_segment.kb_get_control().kbrtx_require_sp( sp_type, cstic);

      kbrtc_pms_variable variable = new kbrtc_pms_variable( this, name, my_class, sp);
      if (m_vars == null)
        m_vars = new hashtable();
      m_vars.put( name, variable);
    }

    // A count of zero or less reads no patterns.
    int no_pats = in.readInt();
    int pat_id = 0;
    int dnn_id = 0;
    int priority = 0;
    int code_id = 0;

    kbrtc_pms_dnn dnn = null;
    kbrti_pms_code action = null;
    kbrti_pms_code undo = null;
    kbrtc_pms_pattern pattern = null;

    for( int j = 0; j < no_pats; j++)
    {
      pat_id = in.readInt();
      dnn_id = in.readInt();
      priority = in.readInt();

      // This uses the same segment-uid key as the dnn fill methods. The dnns must be loaded before
      // this method runs.
      dnn = (kbrtc_pms_dnn)dnns.get( new kbrtc_pms_control.net_and_second_id_key( net_uid, dnn_id ) );
      // A missing or non-terminal dnn aborts the load. Variables already read stay in m_vars.
      if( dnn == null)
        throw new exc_inconsistent_database( "During kbrtx_load_from_stream(...): couldn't find dnn with uid: " + dnn_id + " in dependency with uid " + get_uid() );
      if( ! ( dnn instanceof kbrti_pms_terminal_node ) )
        throw new exc_inconsistent_database( "During kbrtx_load_from_stream(...): couldn't find terminal dnn with uid: " + dnn_id );

      // The code id is followed by the code body, which the eval loader reads from the same
      // stream.
      code_id = in.readInt();
      // For segment type 3 the stream carries two code blocks, action then undo. Undo is loaded
      // under the negated id; code_id 7 gives -7.
      switch (m_segment.kbrt_pms_get_segm_type())
      {
        case 3:
        {
          action =
            kbrt_pms_get_segment().kbrtx_get_kb().kb_get_eval_loader().kb_load_code(
              in, 
              code_id, 
              m_segment );
          undo =
            kbrt_pms_get_segment().kbrtx_get_kb().kb_get_eval_loader().kb_load_code(
              in, 
              -code_id,
              m_segment );
          pattern = new kbrtc_pms_pattern_with_undo( dnn,this, action, undo, pat_id, priority, true);
        }
        break;
        default:
          action =
            kbrt_pms_get_segment().kbrtx_get_kb().kb_get_eval_loader().kb_load_code(
              in, 
              code_id, 
              m_segment );
          // Other segment types read a single action block.
          pattern = new kbrtc_pms_pattern( dnn,this, action, pat_id, priority, true);
      }

      dnn.kbrtx_add_pattern( pattern);
    }
  }
  
  /**
   * Returns 0 when the dependency was built without a priority.
   */
  public int kbrt_pms_get_prio()
  {
    return m_prio;
  }
}

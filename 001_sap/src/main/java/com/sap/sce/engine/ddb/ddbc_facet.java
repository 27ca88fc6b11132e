package com.sap.sce.engine.ddb;

import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.binding;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*-----------------------------------------------------------------------------

  Class ddbc_facet.

  Facets are used to structure the dd base of an instance.  They act as "slots"
  of possible value bindings.  Each facet describes the current setting the
  value of one variable may have.  The instance-level dd base uses facets to
  decompose the global dd base on a per-value (per-variable) level.

-----------------------------------------------------------------------------*/

public abstract class ddbc_facet extends ddb_facet
  {

  /**
   * These ids are what util_save writes and what hashCode and equals compare. They run from 0 to
   * 17 in declaration order, so inserting or reordering one changes the meaning of saved facets.
   */
  public static final int C_VAL_INT = 0;
  public static final int C_DOM_INT = C_VAL_INT + 1;
  public static final int C_QTY_INT = C_DOM_INT + 1;
  public static final int C_SPEC_INT = C_QTY_INT + 1;
  public static final int C_REQ_INT = C_SPEC_INT + 1;
  public static final int C_INV_INT = C_REQ_INT + 1;
  public static final int C_NIL_INT = C_INV_INT + 1;
  public static final int C_QTY_DOM_INT = C_NIL_INT + 1;
  public static final int C_ALL_OFF_INT = C_QTY_DOM_INT + 1;
  public static final int C_ALL_REQ_INT = C_ALL_OFF_INT + 1;
  public static final int C_NOINP_INT = C_ALL_REQ_INT + 1;
  public static final int C_EXCLUDED_VAL_INT = C_NOINP_INT + 1;
  public static final int C_ALLOWED_VAL_INT = C_EXCLUDED_VAL_INT + 1;
  public static final int C_ALLOWED_TYPE_INT = C_ALLOWED_VAL_INT + 1;
  public static final int C_DEFAULT_INT = C_ALLOWED_TYPE_INT + 1;
  public static final int C_USER_DOM_INT = C_DEFAULT_INT + 1;
  public static final int C_EXCLUDED_VALS_INT = C_USER_DOM_INT + 1;
  public static final int C_UNSPECIFIED_VAL_INT = C_EXCLUDED_VALS_INT + 1;
    
  /**
   * Each facet is a single shared instance created at class initialization; deserialize hands back
   * these same instances.
   */
  public static final ddbc_facet C_VAL = 
    new ddbc_cstic_value_facet ("VAL", 635, C_VAL_INT);

  public static final ddbc_facet C_DOM = 
    new ddbc_domain_facet ("DOM", 637, C_DOM_INT);

  public static final ddbc_facet C_QTY =         
    new ddbc_cstic_value_facet ("QTY", 646, C_QTY_INT);

  public static final ddbc_facet C_SPEC =        
    new ddbc_spec_facet ("SPEC", 650, C_SPEC_INT);

  public static final ddbc_facet C_REQ_P =          
    new ddbc_cstic_value_facet ("REQ_P", 638, C_REQ_INT);

  public static final ddbc_facet C_INV_P =          
    new ddbc_cstic_value_facet ("INV_P", 640, C_INV_INT);

  public static final ddbc_facet C_NOINP_P =          
    new ddbc_cstic_value_facet ("NOINP_P", 634, C_NOINP_INT);

  public static final ddbc_facet C_NIL_P =          
    new ddbc_cstic_value_facet ("NIL_P", 639, C_NIL_INT);    
    
  public static final ddbc_facet C_EXCLUDED_VAL =
    new ddbc_cstic_value_facet ("EXCLUDED_VAL", 633, C_EXCLUDED_VAL_INT);

  /**
   * EXCLUDED_VAL, ALLOWED_VAL and ALLOWED_TYPE share t100 index 633, so that index cannot tell
   * them apart; the serialization id does.
   */
  public static final ddbc_facet C_ALLOWED_VAL =
    new ddbc_cstic_value_facet ("ALLOWED_VAL", 633, C_ALLOWED_VAL_INT);

  public static final ddbc_facet C_ALLOWED_TYPE =
    new ddbc_cstic_value_facet ("ALLOWED_TYPE", 633, C_ALLOWED_TYPE_INT);
                                
  public static final ddbc_facet C_QTY_DOM =
    new ddbc_domain_facet ("QTY_DOM", 647, C_QTY_DOM_INT);

  public static final ddbc_facet C_ALL_OFF =
    new ddbc_cstic_value_facet ("ALL_OFF", 641, C_ALL_OFF_INT);

  public static final ddbc_facet C_ALL_REQ =
    new ddbc_cstic_value_facet ("ALL_REQ", 642, C_ALL_REQ_INT);

  public static final ddbc_facet C_DEFAULT =
    new ddbc_cstic_default_facet("DEFAULT",935, C_DEFAULT_INT);

  public static final ddbc_facet C_USER_DOM =
    new ddbc_user_domain_facet("USER DOMAIN",950, C_USER_DOM_INT);
  
  public static final ddbc_facet C_EXCLUDED_VALS =
    new ddbc_exclude_values_facet("EXCLUDED_VALUES", 960, C_EXCLUDED_VALS_INT);
    
  public static final ddbc_facet C_UNSPECIFIED_VAL =
    new ddbc_cstic_value_facet("UNSPECIFIED_VAL", 970, C_UNSPECIFIED_VAL_INT);

  private String  m_name;
  private int     m_t100_index;
  private int     m_serialization_id;

  protected ddbc_facet(String name, int t100_index, int serialization_id)
    {
      m_name = name;
      m_t100_index = t100_index;
      m_serialization_id = serialization_id;
    } 


  /**
   * Subclasses supply both forms; the six-argument form adds the replace flag.
   */
  protected abstract ddbi_fact ddbx_add_binding
    (ddbc_variable var,
     binding bind,
     explc_owner owner,
     tmsc_trigger trigger,
     int justification_type);

  
  protected abstract ddbi_fact ddbx_add_binding
  (ddbc_variable var,
   binding bind,
   explc_owner owner,
   tmsc_trigger trigger,
   int justification_type,
   boolean isReplace);

  public String ddb_get_name()
    {
      return m_name;
    }

  public int ddb_get_facet_id ()
    {
      return m_serialization_id;
    }

  public int ddbc_t100_index ()
    {
      return m_t100_index;
    }

  public String toString ()
    {
      return "#[facet: " + m_name + "]";
    }

  int serialization_id()
    {
      return m_serialization_id;
    }

  /**
   * Returns the shared constant for a stored id; an id without a case here raises exc_not_reached.
   */
  static ddbc_facet deserialize(int sid)
    {
      switch(sid)
	{
	case C_VAL_INT:
	  return C_VAL;
	case C_DOM_INT:
	  return C_DOM;
	case C_QTY_INT:
	  return C_QTY;
	case C_SPEC_INT:
	  return C_SPEC;
	case C_REQ_INT:
	  return C_REQ_P;
	case C_INV_INT:
	  return C_INV_P;
	case C_NIL_INT:
	  return C_NIL_P;
	case C_QTY_DOM_INT:
	  return C_QTY_DOM;
	case C_ALL_OFF_INT:
	  return C_ALL_OFF;
	case C_ALL_REQ_INT:
	  return C_ALL_REQ;
	case C_NOINP_INT:
	  return C_NOINP_P;
      case C_EXCLUDED_VAL_INT:
        return C_EXCLUDED_VAL;      
	case C_ALLOWED_VAL_INT:
	  return C_ALLOWED_VAL;
	case C_ALLOWED_TYPE_INT:
	  return C_ALLOWED_TYPE;
    case C_DEFAULT_INT:
      return C_DEFAULT;
	case C_USER_DOM_INT:
	  return C_USER_DOM;
	case C_EXCLUDED_VALS_INT:
	  return C_EXCLUDED_VALS;
	case C_UNSPECIFIED_VAL_INT:
	  return C_UNSPECIFIED_VAL;
	default:
	  throw new exc_not_reached();
	}
    }

  public void util_save(ObjectOutputStream out)
       throws IOException
    {
      // The leading 2 is written before the id, but util_load reads only the id, so the caller
      // must consume the 2 first.
      out.writeInt(2);
      out.writeInt(serialization_id());
    }

  public static ddbc_facet util_load(ObjectInputStream in)
       throws IOException
    {
      return deserialize(in.readInt());
    }

  //-----------------------------------------------------------------------------
  // methods:
  //-----------------------------------------------------------------------------

  /**
   * The hash code of a facet is its integer id.
   *
   * @return the hash code of this <code>ddbc_facet</code>.
   */
  public int hashCode()
    {
      // Matches equals, which also compares only the id.
      return m_serialization_id;
    }

  /**
   * Objects of class <code>ddb_facet</code> are equal iff they
   * specify the same integer id, see <code>XXX_INT</code> constants.
   *
   * @param f the facet which is compared.
   * @return whether this facet is equal to the given facet.
   */
  public boolean equals(ddb_facet f)
    {
      // Any two facets with the same id are equal, even if they are instances of different
      // subclasses.
      return m_serialization_id == f.ddb_get_facet_id();
    }

  /**
   * Checks whether an object is a ddb_facet and whether it is 
   *    equal to this facet.
   *
   * @param o the obj which is compared.
   * @return whether <code>o</code> is a ddb_facet equal to this facet.
   */
  public boolean equals(Object o)
    {
    if (o instanceof ddb_facet)
           return equals((ddb_facet) o);
         else
           return false;
    }
}

/*
 * Describes one position of a decomposition: its position number, internal id, part class, the
 * integer interval bounding the position key, a quantity and a sales-relevance flag. Instances are
 * built by the decomposition that owns them and ordered by lt. util_save writes only the position
 * id and the owning decomposition's uid, and kb_load uses those two keys to return the item
 * already held by that decomposition. Position id 0 stands for the shared non-modelled item, which
 * is saved and loaded without any decomposition.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_decomp_item_2;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.sys.language;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.int_value_imp;
import com.sap.sxe.util.unit;
import com.sap.sxe.util.util_api;
import com.sap.sxe.util.xnumeric_bound;
import com.sap.sxe.util.xnumeric_interval;

import java.io.IOException;
import java.io.ObjectOutputStream;

public class kb_decomp_item_imp
    implements kb_decomp_item_2, comparable
{
  /**
   * Passes a quantity of 0, which the full constructor replaces with ivmax, so items built this
   * way always carry their upper bound as quantity.
   */
  kb_decomp_item_imp(Integer dposid, oo_class parttype,
                     Integer ivmin,  Integer ivmax,
                     String dposnum, boolean sales_relevant,
                     kb_decomp_imp decomp)
  {
    this( dposid, parttype, ivmin, ivmax, dposnum,
          sales_relevant, decomp, new Double(0), null, false);
  }


  kb_decomp_item_imp(Integer dposid, oo_class parttype,
                     Integer ivmin,  Integer ivmax,
                     String dposnum,
                     boolean sales_relevant,
                     kb_decomp_imp decomp,
                     Double quantity,
                     unit quantity_unit,
                     boolean quantity_fixed)
  {
    m_pos_id  = dposid;
    m_type    = parttype;
    m_pos_number = dposnum;

    // ivmin and ivmax are unboxed here, so both must be non-null; the pair becomes the closed
    // interval returned by kb_get_pos_domain.
    xnumeric_bound lower_bound =
        new xnumeric_bound(int_value_imp.get_int_value(ivmin.intValue()), 2);

    xnumeric_bound upper_bound =
        new xnumeric_bound(int_value_imp.get_int_value(ivmax.intValue()), 2);

    m_domain  = new xnumeric_interval(lower_bound, upper_bound);
    m_sales_relevant = sales_relevant;
    m_decomp = decomp;
    double dqty = quantity.doubleValue();

    // A zero quantity falls back to the upper bound: with ivmin 1, ivmax 3 and quantity 0 the
    // stored quantity is 3.
    if (dqty == 0)
      dqty = ivmax.intValue();

    m_quantity = util_api.util_get_float_value(dqty);
    m_quantity_unit = quantity_unit;
    m_quantity_fixed = quantity_fixed;
  }


  // comparable.
  public boolean lt(Object other)
  {
    // sort decomposition positions alphabetically by position number, then by position id.
    if (other != null && other instanceof kb_decomp_item_imp)
    {
      // Position numbers are compared as strings, so "0010" sorts before "0020" but "100" sorts
      // before "20".
      kb_decomp_item_imp other_decomp_item = (kb_decomp_item_imp) other;
      int compare = m_pos_number.compareTo(other_decomp_item.m_pos_number);

      if (compare < 0)
        return true;
      else if (compare > 0)
        return false;

      // postnumbers are equal

      return (m_pos_id.intValue() < other_decomp_item.m_pos_id.intValue());
    } // if (other != null && other instanceof kb_decomp_item_imp)
    else
    {
      // Null or any other type of argument is rejected rather than ordered.
      throw new exc_not_reached();
    }
  } // lt()


  // kb_decomp_item.
  public String kb_get_pos_number()
  {
    return m_pos_number;
  } // kb_get_pos_number()


  public Integer kb_get_pos_id()
  {
    return m_pos_id;
  } // kb_get_pos_id()


  public oo_class kb_get_type()
  {
    return m_type;
  } // kb_get_type()


  public domain kb_get_pos_domain()
  {
    // discrete interval [ivmin,ivmax].
    return m_domain;
  } // kb_get_pos_domain()

  public boolean kb_sales_relevant_p()
  {
    return m_sales_relevant;
  }


  // explanatory.
  public String expl_get_text(language lang)
  {
    // Yields the position number followed by the class text in parentheses, for example
    // "0010(Motor)".
    String type_text = m_type.expl_get_text(lang);
    return (m_pos_number + "(" + type_text + ")");
  } // expl_get_text()


  public String expl_get_text()
  {
    String type_text = m_type.expl_get_text();
    return (m_pos_number + "(" + type_text + ")");
  } // expl_get_text()


  public String toString()
  {
    return ("#[kb_decomp_item: pos_no = " + m_pos_number +
            "; pos_id = " + m_pos_id +
            "; type = " + m_type +
            "; domain = " + m_domain +
            "]");
  } // toString



  public void util_save(ObjectOutputStream os) throws IOException
  {
    // the following data is saved:

    // version.
    os.writeInt(3);

    // decomp item id
    int pos_id = m_pos_id;
    // Position id 0 marks the shared non-modelled item, which has no decomposition, so no uid
    // follows it in the stream.
    os.writeInt(pos_id);

    // decomp uid.
    if (pos_id!=0)
    {
      os.writeUTF(m_decomp.kbrtx_get_uid());
    }
  }


  /**
   * Reads the same fields util_save writes after its leading int, mirroring its rule that id 0
   * carries no uid.
   */
  public static kb_decomp_item_imp kb_load(kb_object_input_stream is)
      throws IOException
  {
    int pos_id = is.readInt();

    if (pos_id==0)
      return C_NON_MODELLED_ITEM;

    String decomp_id = is.readUTF();

    kbrti_internal kb = is.get_kb();
    kb_decomp_imp decomp = (kb_decomp_imp)kb.kbrtx_decomposition_from_uid(decomp_id);

    // The decomposition is marked loaded before its items are searched, so the lookup below runs
    // against a decomposition flagged as loaded.
    if (!decomp.kbrtx_loaded_p())
      decomp.kbrtx_set_loaded_p();

    kb_decomp_item_imp decomp_item = (kb_decomp_item_imp)decomp.kb_find_decomp_item(pos_id);

    if (decomp_item==null)
    {
      // An id with no matching item in the named decomposition means the stream and the knowledge
      // base disagree.
      throw new exc_not_reached();
    }

    return decomp_item;
  }


  // data.
  public static final kb_decomp_item_imp C_NON_MODELLED_ITEM =
      new kb_decomp_item_imp(0,
                             null,
                             0,
                             Integer.MAX_VALUE,
                             "",
                             true,
                             null);

  private String  m_pos_number;     // the postitions string-key (e.g. "0010")
  private Integer m_pos_id;        // the position internal key (from the discrete interval)
  private oo_class m_type;         // the class (oo_class) that describes the decpmposition position
  private domain   m_domain;       // the integer interval that bounds the position key
  /**
   * Whether the position is relevant for sales, as given by the constructor.
   */
  private boolean  m_sales_relevant;
  /**
   * The owning decomposition, whose uid util_save writes; null only for the non-modelled item.
   */
  private kb_decomp_imp m_decomp;
  private boolean  m_quantity_fixed = false;
  /**
   * Quantity as a float value, taken from the constructor or from the upper bound when that was 0.
   */
  private float_value m_quantity;
  private unit m_quantity_unit;

  public float_value kb_get_quantity()
  {
    return m_quantity;
  }

  public unit kb_get_quantity_unit()
  {
    return m_quantity_unit;
  }

  public boolean kb_quantity_fixed_p()
  {
    return m_quantity_fixed;
  }
}

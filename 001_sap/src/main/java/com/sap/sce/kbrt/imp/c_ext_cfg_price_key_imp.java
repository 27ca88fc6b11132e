/*
 * A price key pairing an instance id with a key string and a numeric factor. Keys order by
 * instance id, then by key string. They convert to and from a PKEY XML element that holds only the
 * key and the factor. cfg_ext_equivalent likewise ignores the instance id.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_price_key;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.util.xml.xml_serializable_element;

import java.io.IOException;
import java.math.BigDecimal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public  class c_ext_cfg_price_key_imp implements cfg_ext_price_key, comparable, xml_serializable_element
  {
  
    static final String C_XML_TAG_NAME = "PKEY";
  	
    static final String C_XML_KEY = "KEY";
    static final String C_XML_FACTOR = "FACTOR";

    @Override
    public String getFactorAsChar15()
    {
        // toPlainString avoids exponent notation, e.g. 1.5 gives "1.5" and 1.0E7 gives "10000000".
        return BigDecimal.valueOf(m_factor).toPlainString(); 
    }
    
  // Instance variables
  private Integer m_inst_id;
  private String m_key;
  private double m_factor;

  
  /**
   * Used before loading from XML; the instance id stays null until set_inst_id is called.
   */
  protected c_ext_cfg_price_key_imp() { }
	
  // Constructors
  protected c_ext_cfg_price_key_imp( Integer inst_id, String key, double factor )
  {
    m_inst_id = inst_id;
    m_key = key;
    m_factor = factor;
  }

  protected c_ext_cfg_price_key_imp( c_ext_cfg_price_key_imp price_key)
  {
    m_inst_id = price_key.get_inst_id();
    m_key = price_key.get_key();
    m_factor = price_key.get_factor();
  } 
  @Override
  public Integer get_inst_id()
  {
    return m_inst_id;
   }

  @Override
  public String get_key()
  {
    return m_key;
  }

  @Override
  public double get_factor()
  {
    return m_factor;
  }

  public void set_inst_id( Integer inst_id )
  {
    m_inst_id = inst_id;
  }


  @Override
  public boolean  lt (Object o )
  {
    // Null or any other type is rejected with exc_illegal_type_arg.
    if( null == o || (! (o instanceof c_ext_cfg_price_key_imp ) ) )
    {
      throw new exc_illegal_type_arg( "c_ext_cfg_price_key_imp: lt " + o );
    }
    c_ext_cfg_price_key_imp rhs = (c_ext_cfg_price_key_imp) o;
    // Ids decide first and keys only break ties: (3, "B") is less than (4, "A"), and (3, "A") is
    // less than (3, "B").
    int k = m_inst_id.intValue () - rhs.get_inst_id().intValue ();
    if( k < 0 )
    {
      return true;
    }
    if( k > 0 )
    {
      return false;
    }
    k = m_key.compareTo (rhs.get_key ());
    return k < 0;
  }

  @Override
  public String  toString()
  {
    StringBuffer result = new StringBuffer();
    result.append ("price_key(");
    result.append (m_inst_id);
    result.append (", ");
    result.append (m_key);
    result.append (", ");
    result.append (String.valueOf(m_factor));
    result.append (")");
    return( result.toString() );
  }

  @Override
  public void util_load_from_xml_element( Element el )
  throws IOException,
    NumberFormatException
  {
    m_key = el.getAttribute( C_XML_KEY );
    String factor = el.getAttribute( C_XML_FACTOR );
    // DOM getAttribute returns an empty string for a missing attribute, so an absent FACTOR loads
    // as 1.
    if (factor.length() == 0 ) {
      m_factor = 1;
    }
    else {
      m_factor = Double.valueOf(factor);
    }
  }

  @Override
  public Element util_to_xml_element( Document doc )
  {
    Element result = doc.createElement( C_XML_TAG_NAME );
    result.setAttribute( C_XML_KEY, m_key );
    result.setAttribute( C_XML_FACTOR, this.getFactorAsChar15() );
    return( result );
  }

  /**
   * The detail argument and instance ids are ignored; factors must match exactly under ==.
   */
  public static boolean cfg_ext_equivalent (cfg_ext_price_key pk1, cfg_ext_price_key pk2, int detail )
  {
      return pk1.get_key ().equals (pk2.get_key())
             && pk1.get_factor () == pk2.get_factor ();
  }
}

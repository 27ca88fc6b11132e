/*
 * Holds one query condition: a cstic, a binding the compared value refers to, and a comparison
 * operator that starts as "=". The constructors and kb_set_cstic reject a null cstic with
 * IllegalArgumentException, but the binding may be null. m_operator is changed only through
 * kb_set_operator, which stores one of the six C_COMP_OP_ constants, so kb_get_operator always
 * returns one of them.
 */
package com.sap.sce.kbrt;

import com.sap.sxe.util.binding;

import java.io.Serializable;

public class kb_class_query
  implements Serializable
{
  private kb_cstic   m_cstic;
  private binding    m_binding;
  private String     m_operator  = C_COMP_OP_EQ;
  
  public static final String C_COMP_OP_EQ = "="; 
  public static final String C_COMP_OP_LE = "<="; 
  public static final String C_COMP_OP_LT = "<"; 
  public static final String C_COMP_OP_GE = ">="; 
  public static final String C_COMP_OP_GT = ">"; 
  public static final String C_COMP_OP_NE = "<>"; 
  
  public kb_class_query   (kb_cstic a_cstic, binding a_binding)
  {
    super();
    
    if (a_cstic == null)
    {
      throw new IllegalArgumentException("cstic");
    }
    
    m_cstic   = a_cstic;
    m_binding = a_binding;
  }
  
  public kb_class_query   (kb_cstic a_cstic, binding a_binding , String operator)
  {
    super();
    
    if (a_cstic == null)
    {
      throw new IllegalArgumentException("cstic");
    }
    
    m_cstic   = a_cstic;
    m_binding = a_binding;
    // The operator is normalized only after the cstic and binding are set. A null operator here
    // keeps the default "=".
    kb_set_operator(operator);
  }
  
  public kb_cstic kb_get_cstic()
  {
    return m_cstic;
  }
  
  public void kb_set_cstic(kb_cstic a_cstic)
  {
    if (a_cstic == null)
    {
      throw new IllegalArgumentException("cstic");
    }
    
    m_cstic = a_cstic;
  }
  
  /**
   * @member the binding the query value refers to
   **/
  
  public binding kb_get_binding ()
  {
    return m_binding;
  }
  
  
  /**
   * @member sets the binding the query value refers to
   **/
  
  public void kb_set_binding(binding a_binding)
  {
    m_binding = a_binding;
  }
  
  
	public String kb_get_operator() {
    return m_operator;
  }
  
  
  /**
   * Accepts symbolic (e.g. "<=") or textual (e.g. "LE") operators;
   * anything unknown becomes "=", null leaves the operator unchanged.
   */
  public final void kb_set_operator(String operator) {
    // Null returns early and keeps the current operator, whereas unrecognized text falls through
    // to "=".
    if (operator == null) {
      return;
    }
	// Textual names match case-insensitively, but symbols must match exactly. For example, "le",
	// "LE" and "<=" all give "<=", while "=<" or "lte" give "=".
	if (operator.equalsIgnoreCase("LE") || (operator.equals(C_COMP_OP_LE)))
    {
       m_operator = C_COMP_OP_LE;
    }
    else
    {
    	if (operator.equalsIgnoreCase("LT") || (operator.equals(C_COMP_OP_LT))) {
			m_operator = C_COMP_OP_LT;
		} else if (operator.equalsIgnoreCase("GE")
				|| (operator.equals(C_COMP_OP_GE))) {
			m_operator = C_COMP_OP_GE;
		} else if (operator.equalsIgnoreCase("GT")
				|| (operator.equals(C_COMP_OP_GT))) {
			m_operator = C_COMP_OP_GT;
		} else if (operator.equalsIgnoreCase("NE")
				|| (operator.equals(C_COMP_OP_NE))) {
			m_operator = C_COMP_OP_NE;
		}
		
    	else
    	{
    		m_operator = C_COMP_OP_EQ;
    	}
      
    }
 
  }

  @Override
  public String toString()
    {
    return "#[kb_class_query: " + m_cstic + " " + m_operator + " " + m_binding + "]";
    }
  
}

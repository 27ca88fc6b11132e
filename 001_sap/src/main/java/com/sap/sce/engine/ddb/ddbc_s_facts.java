package com.sap.sce.engine.ddb;

import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.util.binding;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Container for simple facts. This container is used in various containers
 * to keep facts, for example all properties of an instance.
 */
class ddbc_s_facts implements ddbi_fact_container, Serializable
{
  //--------------------------------------------------------------------------
  // private fields
  //--------------------------------------------------------------------------

  /**
   * list of simple facts
   */
  private Object m_facts = cons_cell.C_NIL;

  //--------------------------------------------------------------------------
  // constructor
  //--------------------------------------------------------------------------

  /**
   * protected constructor
   */
  protected ddbc_s_facts()
  {
  }

  //--------------------------------------------------------------------------
  // public and protected methods
  //--------------------------------------------------------------------------

  /**
   * Add the specified fact to the container. If the fact is nil nothing
   * happens.
   * @param obj[in] fact to be added
   */
  public void push ( ddbi_fact obj )
  {
    // A null fact is ignored, so the list never holds null entries.
    if ( obj != null )
    {
      // Prepends, so the newest fact is at the head of the list and enumerations start with it.
      m_facts = cons_cell_ImprovementUtil.cons ( obj, m_facts );
    }
  }

  /**
   * Delete the specified fact from the container.
   * @param obj[in] fact that shall be deleted
   * @return true if obj was in container and successfully deleted
   */
  public boolean delete ( ddbi_fact obj )
  {
    // Checking membership first lets a missing fact report false without touching the list.
    if ( !cons_cell_ImprovementUtil.memberp ( obj, m_facts ) )
    {
      return false;
    }

    // The result is reassigned because removing the head fact changes which cell starts the list.
    m_facts = cons_cell_ImprovementUtil.delete ( obj, m_facts );
    return true;
  }

  /**
   * Get the number of facts in this container.
   * @return number of facts
   */
  public int length()
  {
    return cons_cell_ImprovementUtil.length ( m_facts );
  }

  /**
   * Check whether the specified object is a member of this container.
   * @param obj [in] object to be compared with the objects in the container
   * @return true if the specified object is identical to one of the facts
   */
  public boolean memberp ( Object obj )
  {
    return cons_cell_ImprovementUtil.memberp ( obj, m_facts );
  }

  /**
   * Get an enumeration with all facts in this container. No order between
   * the different returned objects of type ddbc_fact
   * @return enumeration with all facts
   */
  public Enumeration elements()
  {
    return cons_cell_ImprovementUtil.elements ( m_facts );
  }

  /**
   * Get the first object of the container. Depending on the implementation,
   * this may or may not be the earliest element pushed.
   * @exception NoSuchElementException the container is empty
   */
  public Object first()
      throws NoSuchElementException
  {
    return cons_cell_ImprovementUtil.first ( m_facts );
  }

  /**
   * Return the last entered fact, or null if the container is empty.
   */
  public Object lastEnteredFact() {
    // Stays null when the container is empty, which is what the caller receives then.
    Object fact  = null;
    int i = 0;
    Enumeration valFactsEnum = elements();
    while( valFactsEnum.hasMoreElements() ) {
      fact = valFactsEnum.nextElement();
      // The loop always stops after the first element, so this returns the head of the list, i.e.
      // the fact most recently pushed.
      if( i == 0 )
        break;
      else
         i++;
    }
    return fact;
  }

  /**
   * Return the last item of the sequence.
   * @exception NoSuchElementException sequence is nil
   */
  public Object last()
      throws NoSuchElementException
  {
    return cons_cell_ImprovementUtil.last ( m_facts );
  }

  /**
   * Every element must be a ddbc_s_fact or the cast throws. Returns the first match in list order,
   * newest first; null if none matches.
   */
  public ddbi_fact ddbx_find_by_binding ( binding binding )
  {

    for ( Enumeration c_enum = cons_cell_ImprovementUtil.elements ( m_facts ); c_enum.hasMoreElements(); )
    {
      ddbc_s_fact s_fact  = (ddbc_s_fact) c_enum.nextElement();
      if ( s_fact.m_binding.equals ( binding ) )
        return s_fact;
    }
    return null;
  }

  public ddbi_fact ddbx_find_by_status ( ddbc_status status )
  {

    for ( Enumeration c_enum = cons_cell_ImprovementUtil.elements ( m_facts ); c_enum.hasMoreElements(); )
    {
      ddbc_s_fact s_fact  = (ddbc_s_fact) c_enum.nextElement();
      // Facts without a status are skipped rather than compared.
      if (    s_fact.m_status != null
           && s_fact.m_status.equals ( status ) )
        return s_fact;
    }
    return null;
  }

  /**
   * Get sequence of facts with minimal set of in facts.
   *
   */
  public ddbc_fact_seq ddbx_get_minimal_in_facts()
  {

    ddbc_fact_seq result  = new ddbc_fact_seq();
                                                
    for ( Enumeration c_enum = cons_cell_ImprovementUtil.elements ( m_facts ); c_enum.hasMoreElements(); )
    {
      ddbc_s_fact fact      = (ddbc_s_fact) c_enum.nextElement();

      // Only facts with status 64 are collected; an empty container gives an empty sequence.
      if ( fact.tms_get_fact_status() == tmse_status.C_IN )
      {
        result.pushz ( fact );
      }
    }
    return result;
  }
}

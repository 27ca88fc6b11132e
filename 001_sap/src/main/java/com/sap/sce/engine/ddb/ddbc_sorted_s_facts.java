package com.sap.sce.engine.ddb;

import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.util.binding;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Container for simple facts. This container is used in various containers
 * to keep facts, but besides the plain ddbc_s_facts it ensures, that all
 * facts are sorted according to their binding.
 */
class ddbc_sorted_s_facts implements ddbi_fact_container, Serializable
{
  //--------------------------------------------------------------------------
  // private fields
  //--------------------------------------------------------------------------

  /**
   * list of simple facts, sorted by binding
   */
  private cons_cell m_facts = cons_cell.C_NIL;

  //--------------------------------------------------------------------------
  // constructor
  //--------------------------------------------------------------------------

  /**
   * protected constructor
   */
  protected ddbc_sorted_s_facts()
  {
  }

  //--------------------------------------------------------------------------
  // public and protected methods
  //--------------------------------------------------------------------------

  /**
   * Add the specified fact to the container at the position given by its
   * binding.
   * @param obj[in] fact to be added
   */
  public void push ( ddbi_fact obj )
  {
                                                        // find the appropriate
                                                        // position and add
                                                        // the item
    comparable new_bndg = (comparable) obj.ddb_get_binding();

    // The binding must implement comparable, or the cast throws. Because lt is strict, a new fact
    // goes after existing facts with an equal binding. Example: bindings 1, 3, 3, 5 plus a new 3
    // gives 1, 3, 3, 3, 5 with the new fact fourth.
    if ( m_facts.nilp() || new_bndg.lt ( ((ddbc_s_fact) m_facts.first()).m_binding ) ) {
      m_facts = new cons_cell ( obj, m_facts );
    }
    else {
      // previous trails c by one cell so the new cell can be spliced in before c.
      cons_cell previous = m_facts;
      for ( cons_cell c = m_facts.rest();
            !c.nilp();
            c = c.rest())
      {
        ddbc_s_fact s_fact  = (ddbc_s_fact) c.first();

        if ( new_bndg.lt ( s_fact.m_binding ) )
                                                        // position found
        {
          // Inserting before the first larger binding keeps the list in ascending binding order.
          previous.set_rest ( new cons_cell ( obj, c ) );
          return;
        }

        // At loop end previous is the last cell, where the new fact is appended.
        previous = c;
      }

                                                        // all facts processed
                                                        // but no appropriate
                                                        // position found -
                                                        // add new item at end
      previous.set_rest ( new cons_cell ( obj ) );
      return;
    }
  }

  /**
   * Delete the specified fact from the container.
   * @param obj[in] fact that shall be deleted
   * @return true if obj was in container and successfully deleted
   */
  public boolean delete ( ddbi_fact obj )
  {

    // A missing fact reports false and leaves the list unchanged.
    if ( !m_facts.memberp ( obj ) )
    {
      return false;
    }

    // The result is reassigned because deleting the head changes the first cell. Removing a cell
    // keeps the remaining facts in order.
    m_facts = m_facts.delete ( obj );
    return true;
  }

  /**
   * Get the number of facts in this container.
   * @return number of facts
   */
  public int length()
  {
    return m_facts.length();
  }

  /**
   * Check whether the specified object is a member of this container.
   * @param obj [in] object to be compared with the objects in the container
   * @return true if the specified object is identical to one of the facts
   */
  public boolean memberp ( Object obj )
  {
    return m_facts.memberp ( obj );
  }

  /**
   * Get an enumeration with all facts in this container, sorted by their
   * binding.
   * @return enumeration with all facts
   */
  public Enumeration elements()
  {
    return m_facts.elements();
  }

  /**
   * Get the first object of the container, i.e. the fact with the lowest
   * binding.
   * @exception NoSuchElementException the container is empty
   */
  public Object first()
      throws NoSuchElementException
  {
    // Because of the sort order this is the lowest binding; an empty container throws.
    return m_facts.first();
  }

  /**
   * See super method
   */
  public ddbi_fact ddbx_find_by_binding ( binding binding )
  {

    // A linear scan over the whole list; the sort order is not used to stop early.
    for ( cons_cell c = m_facts;
          !c.nilp();
          c = c.rest() )
    {
      ddbc_s_fact s_fact  = (ddbc_s_fact) c.first();
      if ( s_fact.m_binding.equals ( binding ) )
        return s_fact;
    }
    return null;
  }

  /**
   * See super method for documentation.
   */
  public ddbi_fact ddbx_find_by_status ( ddbc_status status )
  {

    for ( cons_cell c = m_facts;
          !c.nilp();
          c = c.rest() )
    {
      ddbc_s_fact s_fact  = (ddbc_s_fact) c.first();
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
                                                
    for ( Enumeration e = elements(); e.hasMoreElements(); )
    {
      // Every element must be a ddbc_rd_fact here, or the cast throws.
      ddbc_rd_fact fact     = (ddbc_rd_fact) e.nextElement();

      // Only facts with status 64 are collected, in ascending binding order.
      if ( fact.tms_get_fact_status() == tmse_status.C_IN )
      {
        result.pushz ( fact );
      }
    }
    return result;
  }
}

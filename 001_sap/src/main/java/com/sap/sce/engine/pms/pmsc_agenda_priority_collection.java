package com.sap.sce.engine.pms;

import com.sap.sxe.util.imp.po.poc_node_seq;

/**
 * class
 *    pmsc_agenda_priority_collection
 * 
 *  main aspects:
 *    collection of pmsc_agenda_entries of same priority
 */

public  class  pmsc_agenda_priority_collection extends poc_node_seq
{
	static final long serialVersionUID = 1L;
  /**
   * constructor
   * 
   * @param priority
   */
  public pmsc_agenda_priority_collection(int priority)
  {
    m_priority = priority;
  }
  
  /**
   * Set by the constructor; the null initializer is always overwritten before use.
   */
  Integer m_priority = null;

  public Integer get_priority()
  {
    return m_priority;
  }


}

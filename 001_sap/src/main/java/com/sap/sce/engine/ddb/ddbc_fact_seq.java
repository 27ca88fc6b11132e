/*
 * Holds a linked list of facts with one shared empty instance and a copy helper that drains an
 * Enumeration into a new list.
 */
package com.sap.sce.engine.ddb;

import com.sap.sxe.sys.seq.linked_list;

import java.util.Enumeration;

public class ddbc_fact_seq
  extends linked_list
  {

  //-------------------------------------------------------------------------
  // class members:
  //-------------------------------------------------------------------------

  static final ddbc_fact_seq     C_EMPTY = new ddbc_fact_seq();

  /**
   * Uses up the enumeration, adding each element with pushz.
   */
  static ddbc_fact_seq     copy (Enumeration e)
  {
    ddbc_fact_seq result = new ddbc_fact_seq();
    
    for (; e.hasMoreElements();)
    {
      result.pushz (e.nextElement());
    }

    return result;
  }
  };

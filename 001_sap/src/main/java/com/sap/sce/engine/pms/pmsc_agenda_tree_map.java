package com.sap.sce.engine.pms;

import com.sap.sce.engine.ddb.DdbcDynamicDomainPO;
import com.sap.sce.engine.ddb.ddbc_ed_fact;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.tms.imp.tmsc_trigger;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * agenda implementation using a TreeMap
 *
 * Extends TreeMap <Integer, pmsc_agenda_priority_collection>
 *  implements the agenda as a set of buckets. 
 *   agent entries of same priority
 *   are put into a pmsc_agenda_priority_collection 
 *    which is stored in a general TreeMap according its priority value
 *   thus the priority is used as key
 *  The push method 
 *   puts the given agenda entry onto the priority_collection
 *    with corresponding priority as the entry if necessary
 *  The pop method pops the agenda entry which is to be executed next
 *   from the first priority collection of the tree map
 *  purge method uses a two pass description of removing instantiated tuples 
 *   from agenda
 */

public  class  pmsc_agenda_tree_map extends TreeMap <Integer, pmsc_agenda_priority_collection>
{

  static final long serialVersionUID = 1L;
 /**
   * constructor
   * 
   * @param comparator
   */
  pmsc_agenda_tree_map( Comparator<Integer> comparator ) 
  {
    // The comparator decides key order, and so which bucket pop takes first through firstKey.
    super(comparator);
  }

  /**
   * pushes the given agenda entry onto the class
   */
  public void push(Object p)
  {
    pmsc_agenda_entry agendaEntry = (pmsc_agenda_entry) p;
    int priority = agendaEntry.get_priority();
    tmsc_trigger agentTrigger = agendaEntry.m_tuple;
    Enumeration facts = agentTrigger.elements();
    // When the setting is on, an entry whose trigger holds a ddbc_rd_fact that is not a
    // ddbc_ed_fact and whose po is a DdbcDynamicDomainPO is filed in bucket 999. The entry's own
    // priority is left unchanged.
    if(engine_settings.isUserDomCalcActive())
    {
      /*
       * If any fact in agentEntry is of type ddbc_rd_fact but not ddbc_ed_fact
       * and its po is dynamic, then force this agentEntry to priority of 999
       */
      boolean hasUdFact = false;
      while(facts.hasMoreElements())
      {
        Object factObject = facts.nextElement();
        if( !(factObject instanceof ddbc_rd_fact) || (factObject instanceof ddbc_ed_fact) )
          continue;
        ddbc_rd_fact triggerFact = (ddbc_rd_fact) factObject; 
        if(triggerFact.po_find_po_p() instanceof DdbcDynamicDomainPO)
        {
          hasUdFact = true;
          // One such fact is enough; the remaining facts are not inspected.
          break;
        }
      }
      if(hasUdFact)
        priority = 999;
    }
 
    // Buckets are created only on demand, so push never leaves an empty bucket.
    pmsc_agenda_priority_collection entry = get(priority);
    if(entry == null)
    {
      entry = new pmsc_agenda_priority_collection(priority);
      put(priority, entry);
    }
    entry.push(p);
  }

  /**
   * pop an agenda entry from the agenda in the following steps:
   * (0) if the agenda tree map is empty return null
   * (1) find the entry with highest priority
   * (2) pop the top entry of this priority collection
   * (3) if collection is empty remove it from tree map
   * (4) return 'agenda entry'
   */
  public Object pop()
  {
    if (this.isEmpty())
       return null;
    Integer firstKey = firstKey();
    pmsc_agenda_priority_collection priority_collection = get(firstKey);
    // A key mapped to null is dropped and null is returned, the same as for an empty agenda, even
    // if later buckets hold entries.
    if (priority_collection == null)
    {
      remove(firstKey);
      return null;
    }
    pmsc_agenda_entry agenda_entry = (pmsc_agenda_entry) priority_collection.pop();
    // Removing an emptied bucket keeps every key tied to a non-empty collection. nilp and pop rely
    // on this.
    if (priority_collection.nilp())
      remove(firstKey);
    return agenda_entry;
  }

  /**
   * check if agenda is empty
   */
  public boolean nilp()
  {
    // True exactly when no entries remain, as long as empty buckets are always removed.
    return isEmpty();
  }

   
  /**
   * destructive
   * empty the agenda tree map
   */
  public void empty()
  {
    clear();
  }

  /**
   * length of the agenda
   */
  public int length()
  {
    // Sums the bucket lengths, so the cost grows with the number of distinct priorities.
    int totalLength = 0;
    Iterator<pmsc_agenda_priority_collection> entry_iterator = values().iterator();
    while (entry_iterator.hasNext())
      totalLength += entry_iterator.next().length();
    return totalLength;
  }

  /**
   * purge all agenda entries with the given pattern, tuple and segment
   */
  public List<pmsc_agenda_entry> purge( kbrti_pms_pattern pattern, tmsc_trigger tuple, kbrti_pms_segment segm ) {
    pmsc_agenda_priority_collection priority_collection = null;
    pmsc_agenda_entry  agenda_entry = null;
    
    Set<Integer> keys = keySet();
    Iterator<Integer> keys_iterator = keys.iterator();
    List<pmsc_agenda_entry> purgedEntries = new LinkedList<pmsc_agenda_entry>();
    List<Integer> nillPriorityCollection = new LinkedList<Integer>();
    while (keys_iterator.hasNext())
    {
      Integer key = keys_iterator.next();
      priority_collection = get(key);
      Enumeration<pmsc_agenda_entry> agenda_entry_enum = priority_collection.elements();
      while (agenda_entry_enum.hasMoreElements()) {
        agenda_entry = agenda_entry_enum.nextElement();
        // All three fields are compared by identity.
        if ((agenda_entry.m_pattern == pattern) && (agenda_entry.m_tuple == tuple) && (agenda_entry.m_segm == segm))
        {
          priority_collection.delete(agenda_entry);
          if (priority_collection.nilp())
            nillPriorityCollection.add(key);
          purgedEntries.add(agenda_entry);
          
        }
      }
    }
    // Emptied keys are removed only after the keySet iteration, because removing them during it
    // would invalidate the iterator.
    for(Integer key : nillPriorityCollection)
      remove(key);
    
    // Returns null, not an empty list, when nothing matched.
    if (purgedEntries.isEmpty())
      return null;
    else return purgedEntries;
  }
}

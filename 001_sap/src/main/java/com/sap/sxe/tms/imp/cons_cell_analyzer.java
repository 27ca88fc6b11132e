package com.sap.sxe.tms.imp;

import com.sap.sce.engine.ddb.ddbc;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_array;
import com.sap.sxe.sys.seq.nil_cons_cell;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Counts in which form the lists of a TMS are held (empty, a bare value, an array, a
 * cons_cell_array or a cons_cell list), for the users and justifications of its facts and the
 * users of its triggers, to see how much memory the compact forms save.
 */
public class cons_cell_analyzer
{
  private final tmsc m_tms;
  /** list kind -> form -> count */
  private final TreeMap m_counts = new TreeMap();

  public cons_cell_analyzer(tmsc tms)
  {
    m_tms = tms;
  }

  /** Counts the lists of all facts and triggers reached through the owners' justifications. */
  public void collectCounts()
  {
    m_counts.clear();
    Set facts = new HashSet();
    Set triggers = new HashSet();
    List owners = m_tms.tmsx_owners();
    for (int i = 0; i < owners.size(); i++) {
      for (Enumeration e = ((tmsc_owner) owners.get(i)).m_justifications.elements(); e.hasMoreElements();) {
        tmsc_justification j = (tmsc_justification) e.nextElement();
        if (j.tms_get_jst_fact() != null && facts.add(j.tms_get_jst_fact())) {
          count("fact users", j.tms_get_jst_fact().tms_get_fact_users());
          count("fact justifications", j.tms_get_jst_fact().tms_get_fact_justifications());
          count("fact activation messages", j.tms_get_jst_fact().tms_registered_tams());
        }
        if (j.m_trigger != null && triggers.add(j.m_trigger)) {
          count("trigger users", j.m_trigger.tms_get_trigger_users());
        }
      }
    }
  }

  private void count(String kind, Object list)
  {
    String form;
    if (list == null) {
      form = "null";
    } else if (list instanceof nil_cons_cell) {
      form = "empty";
    } else if (list instanceof Object[]) {
      form = "array";
    } else if (list instanceof cons_cell_array) {
      form = "cons_cell_array";
    } else if (list instanceof cons_cell) {
      form = ((cons_cell) list).nilp() ? "empty" : "cons_cell";
    } else {
      form = "single value";
    }
    TreeMap forms = (TreeMap) m_counts.get(kind);
    if (forms == null) {
      forms = new TreeMap();
      m_counts.put(kind, forms);
    }
    Integer old = (Integer) forms.get(form);
    forms.put(form, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
  }

  /** Prints the counts of the last collectCounts for the configuration. */
  public void printCounts(PrintWriter out, ddbc ddb)
  {
    out.println("List forms of the TMS of " + ddb);
    for (java.util.Iterator kinds = m_counts.keySet().iterator(); kinds.hasNext();) {
      String kind = (String) kinds.next();
      out.println("  " + kind + ": " + m_counts.get(kind));
    }
  }
}

package com.sap.sce.engine.evcl;

import com.sap.sce.engine.evcl_event;
import com.sap.sce.kbrt.imp.kb_loader;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the classical dependencies of the loaded kbs are found: per product and event its
 * procedures, per class and cstic its preconditions and selection conditions, per class, cstic and
 * value its preconditions, per class and decomposition item its procedures and selection
 * conditions. A class also has the dependencies of its superclasses.
 *
 * evcl_init fills it from the rows the kb loader delivers (vectors of Object[]):
 * evclx_load_dependencies: {Integer dep_id, String name, Integer dep_type (9 precondition,
 * 10 selection condition, 12 procedure), evcl_code code};
 * evclx_load_mat_deps: {kb_product, evcl_event, Integer dep_id};
 * evclx_load_cstic_deps: {oo_class, kb_cstic, Integer dep_id};
 * evclx_load_value_deps: {oo_class, kb_cstic, bdt_value, Integer dep_id};
 * evclx_load_decomps: kb_decomp, and for each evclx_load_item_deps: {oo_class, kb_decomp_item,
 * Integer dep_id}.
 */
public class evcl_kb implements Serializable {

  private static final Map c_procedures = Collections.synchronizedMap(new HashMap());
  private static final Map c_preconditions = Collections.synchronizedMap(new HashMap());
  private static final Map c_value_preconditions = Collections.synchronizedMap(new HashMap());
  private static final Map c_selection_conditions = Collections.synchronizedMap(new HashMap());
  private static final Map c_item_procedures = Collections.synchronizedMap(new HashMap());
  private static final Map c_item_selection_conditions = Collections.synchronizedMap(new HashMap());

  private evcl_kb() {
  }

  /** A key of two or three parts. */
  private static final class key implements Serializable {
    private final Object m_a;
    private final Object m_b;
    private final Object m_c;

    key(Object a, Object b, Object c) {
      m_a = a;
      m_b = b;
      m_c = c;
    }

    public boolean equals(Object o) {
      if (!(o instanceof key))
        return false;
      key k = (key) o;
      return eq(m_a, k.m_a) && eq(m_b, k.m_b) && eq(m_c, k.m_c);
    }

    private static boolean eq(Object x, Object y) {
      return (x == null) ? y == null : x.equals(y);
    }

    public int hashCode() {
      return (m_a == null ? 0 : m_a.hashCode()) * 31 * 31 + (m_b == null ? 0 : m_b.hashCode()) * 31
          + (m_c == null ? 0 : m_c.hashCode());
    }
  }

  private static void evclx_add(Map map, key k, Object dep) {
    synchronized (map) {
      List deps = (List) map.get(k);
      if (deps == null) {
        deps = new ArrayList(2);
        map.put(k, deps);
      }
      if (!deps.contains(dep))
        deps.add(dep);
    }
  }

  /** The dependencies under the keys of the class and its superclasses, the class's first. */
  private static Enumeration evclx_find(Map map, oo_class itype, Object b, Object c) {
    List result = new ArrayList();
    List deps = (List) map.get(new key(itype, b, c));
    if (deps != null)
      result.addAll(deps);
    if (itype != null) {
      oo_class_seq supers = itype.kb_get_superclasses();
      for (Enumeration e = supers.elements(); e.hasMoreElements();) {
        deps = (List) map.get(new key(e.nextElement(), b, c));
        if (deps != null) {
          for (int i = 0; i < deps.size(); i++) {
            if (!result.contains(deps.get(i)))
              result.add(deps.get(i));
          }
        }
      }
    }
    return Collections.enumeration(result);
  }

  /** Makes the dependency of the type, with its code. */
  private static evcl_dependency evclx_make_dependency(Integer dep_id, String name, int dep_type,
      evcl_code code, kbrti_internal kb) {
    evcl_dependency dep;
    switch (dep_type) {
      case 9:
        dep = new evcl_precondition(dep_id, name, kb);
        break;
      case 10:
        dep = new evcl_selection_condition(dep_id, name, kb);
        break;
      case 12:
        dep = new evcl_procedure(dep_id, name, kb);
        break;
      default:
        throw new exc_inconsistent_database("Unknown type " + dep_type + " of classical dependency " + name);
    }
    dep.evclx_set_code(code);
    return dep;
  }

  /** Returns the dependency of the id; an unknown id is an inconsistent database. */
  private static evcl_dependency evclx_dependency(Map deps, Object dep_id) {
    evcl_dependency dep = (evcl_dependency) deps.get(dep_id);
    if (dep == null)
      throw new exc_inconsistent_database("Unknown classical dependency " + dep_id);
    return dep;
  }

  /** Enters the classical dependencies of the kb the loader delivers. */
  public static void evcl_init(kbrti_internal kb, kb_loader loader) {
    Map deps = new HashMap();
    vector dep_rows = loader.evclx_load_dependencies(kb);
    for (int i = 0; dep_rows != null && i < dep_rows.length(); i++) {
      Object[] d = (Object[]) dep_rows.elementAt(i);
      deps.put(d[0], evclx_make_dependency((Integer) d[0], (String) d[1], ((Integer) d[2]).intValue(),
          (evcl_code) d[3], kb));
    }
    vector mat_deps = loader.evclx_load_mat_deps(kb);
    for (int i = 0; mat_deps != null && i < mat_deps.length(); i++) {
      Object[] d = (Object[]) mat_deps.elementAt(i);
      evclx_add(c_procedures, new key(d[0], d[1], null), evclx_dependency(deps, d[2]));
    }
    vector cstic_deps = loader.evclx_load_cstic_deps(kb);
    for (int i = 0; cstic_deps != null && i < cstic_deps.length(); i++) {
      Object[] d = (Object[]) cstic_deps.elementAt(i);
      evcl_dependency dep = evclx_dependency(deps, d[2]);
      if (dep instanceof evcl_precondition)
        evclx_add(c_preconditions, new key(d[0], d[1], null), dep);
      else
        evclx_add(c_selection_conditions, new key(d[0], d[1], null), dep);
    }
    vector value_deps = loader.evclx_load_value_deps(kb);
    for (int i = 0; value_deps != null && i < value_deps.length(); i++) {
      Object[] d = (Object[]) value_deps.elementAt(i);
      evcl_dependency dep = evclx_dependency(deps, d[3]);
      evclx_add(c_value_preconditions, new key(d[0], d[1], d[2]), dep);
      evclx_add(c_value_preconditions, new key(d[0], d[1], null), dep);
    }
    vector decomps = loader.evclx_load_decomps(kb);
    for (int i = 0; decomps != null && i < decomps.length(); i++) {
      kb_decomp decomp = (kb_decomp) decomps.elementAt(i);
      vector item_deps = loader.evclx_load_item_deps(kb, decomp);
      for (int j = 0; item_deps != null && j < item_deps.length(); j++) {
        Object[] d = (Object[]) item_deps.elementAt(j);
        evcl_dependency dep = evclx_dependency(deps, d[2]);
        if (dep instanceof evcl_procedure)
          evclx_add(c_item_procedures, new key(d[0], decomp, d[1]), dep);
        else
          evclx_add(c_item_selection_conditions, new key(d[0], decomp, d[1]), dep);
      }
    }
  }

  /** Returns the procedures (evcl_procedure) of the product at the event. */
  public static Enumeration evcl_get_procedures(kb_product product, evcl_event event) {
    return evclx_find(c_procedures, product, event, null);
  }

  /** Returns the procedures of the decomposition item of the decomposition of the class. */
  public static Enumeration evcl_get_procedures(oo_class itype, kb_decomp decomp, kb_decomp_item decomp_item) {
    return evclx_find(c_item_procedures, itype, decomp, decomp_item);
  }

  /** Returns the preconditions (evcl_precondition) of the cstic in the class. */
  public static Enumeration evcl_get_preconditions(oo_class itype, kb_cstic cstic) {
    return evclx_find(c_preconditions, itype, cstic, null);
  }

  /** Returns the preconditions of the value of the cstic in the class. */
  public static Enumeration evcl_get_preconditions(oo_class itype, kb_cstic cstic, bdt_value value) {
    return evclx_find(c_value_preconditions, itype, cstic, value);
  }

  /** Returns true if any value of the cstic in the class has a precondition. */
  public static boolean evcl_cstic_has_value_preconditions_p(oo_class itype, kb_cstic cstic) {
    return evclx_find(c_value_preconditions, itype, cstic, null).hasMoreElements();
  }

  /** Returns the selection conditions (evcl_selection_condition) of the cstic in the class. */
  public static Enumeration evcl_get_selection_conditions(oo_class itype, kb_cstic cstic) {
    return evclx_find(c_selection_conditions, itype, cstic, null);
  }

  /** Returns the selection conditions of the decomposition item of the decomposition of the class. */
  public static Enumeration evcl_get_selection_conditions(oo_class itype, kb_decomp decomp,
      kb_decomp_item decomp_item) {
    return evclx_find(c_item_selection_conditions, itype, decomp, decomp_item);
  }
}

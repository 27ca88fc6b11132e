package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.evcl_event;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_net_dependency;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern_with_undo;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_segment;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_spn;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_variable;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_code;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.symbol_value;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the compiled dependencies of a knowledge base: the classical dependencies and where they
 * are assigned, and the pattern matching nets of the segments of the tasks. The tables, besides
 * COMM_CFGDEP (KBID, DEPID, DEPNAME, DEPTYPE), are:
 *
 * <pre>
 * COMM_CFGMATDEP  KBID, OBJID, EVENT, DEPID
 *                 (procedures of a product at an event: 1 enter, 2 check, 3 selection, 4 pricing)
 * COMM_CFGCHADEP  KBID, OBJID, CHARID, DEPID        (dependencies of a characteristic of a class)
 * COMM_CFGVALDEP  KBID, OBJID, CHARID, SYMBOLID, DEPID (preconditions of a value)
 * COMM_CFGITMDEP  KBID, OBJID, POSID, DEPID
 *                 (dependencies of the item POSID of the decomposition of the product OBJID)
 * COMM_CFGNETSPN  KBID, NETID, SPNID, SPTYPE, CHARID, OBJID
 * COMM_CFGNETDNN  KBID, NETID, DNNID, DNNTYPE, LPREDID, RPREDID, CODEID
 *                 (DNNTYPE plus 100 for a terminal node; predecessors have lower DNNIDs)
 * COMM_CFGNETVAR  KBID, NETID, DEPID, SYMBOLID, OBJID, SPTYPE, CHARID
 * COMM_CFGNETPAT  KBID, NETID, DEPID, PATID, DNNID, PRIO, CODEID, UNDOCODEID
 * COMM_CFGNETCODE KBID, NETID, CODEID, TERMNO, TERMTYPE, OP, ARG1, ARG2
 *                 (the terms of the code of a node or pattern, in TERMNO order)
 * </pre>
 *
 * The ids in these tables (objects, characteristics, symbols) are the ids of the knowledge base
 * of the row. The dependency types are 9 (precondition), 10 (selection condition) and 12
 * (procedure) for classical dependencies.
 */
final class kbrtc_load_compilate
{
  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(kbrtc_load_compilate.class.getName());

  private static final int[] C_CLASSICAL_DEP_TYPES = { 9, 10, 12 };

  private kbrtc_load_compilate()
  {
  }

  private static sys_query_pair[] kbx_query(kb_loader loader, kbrti_internal kb)
  {
    return loader.kbrtx_create_subkb_query(kb, 1);
  }

  /**
   * Reads the rows of the table into Object[] of the elements of the projection (Integer
   * or String as the column gives them).
   */
  private static List kbx_read(kb_loader loader, String table, sys_query_pair[] query, String[] projection,
                               String[] sort, boolean[] string_p)
  {
    List rows = new ArrayList();
    res result = (sort == null) ? loader.kbrtx_read_table(table, query, projection)
                                : loader.kbrtx_read_table(table, query, projection, sort);
    if (res.db_empty_results_p(result))
      return rows;
    try {
      do {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++)
          row[i] = string_p[i] ? (Object) result.db_get_row_element_string(i) : (Object) result.db_get_row_element_int(i);
        rows.add(row);
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
    return rows;
  }

  private static boolean[] kbx_ints(int count)
  {
    return new boolean[count];
  }

  private static int kbx_int(Object value)
  {
    return (value == null) ? 0 : ((Integer) value).intValue();
  }

  // ------------------------------------------------------------------ classical dependencies

  /**
   * @return the classical dependencies of the knowledge base: {Integer dep_id, String name,
   *         Integer dep_type, evcl_code code}; the code is null, as no compiled code of
   *         classical dependencies is stored
   */
  static vector evclx_load_dependencies(kb_loader loader, kbrti_internal kb)
  {
    sys_query_pair[] query = loader.kbrtx_create_subkb_query(kb, 2);
    query[1] = new sys_query_pair("DEPTYPE", C_CLASSICAL_DEP_TYPES);
    List rows = kbx_read(loader, "COMM_CFGDEP", query, new String[] { "DEPID", "DEPNAME", "DEPTYPE" }, null,
                         new boolean[] { false, true, false });
    vector result = new vector(rows.size());
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      result.pushz(new Object[] { row[0], row[1], row[2], null });
    }
    return result;
  }

  private static evcl_event kbx_event(int code)
  {
    switch (code) {
      case 1:
        return evcl_event.C_ENTER;
      case 2:
        return evcl_event.C_CHECK;
      case 3:
        return evcl_event.C_SELECTION;
      case 4:
        return evcl_event.C_PRICING;
      default:
        return null;
    }
  }

  /**
   * @return the procedures of the products: {kb_product, evcl_event, Integer dep_id}
   */
  static vector evclx_load_mat_deps(kb_loader loader, kbrti_internal kb)
  {
    List rows = kbx_read(loader, "COMM_CFGMATDEP", kbx_query(loader, kb), new String[] { "OBJID", "EVENT", "DEPID" },
                         null, kbx_ints(3));
    vector result = new vector(rows.size());
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      oo_class product = kb.kbrtx_object_from_id((Integer) row[0]);
      evcl_event event = kbx_event(kbx_int(row[1]));
      if (!(product instanceof kb_product) || event == null) {
        logging.warningT("procedure " + row[2] + " assigned to unknown product " + row[0] + " or event " + row[1]
                         + " (Ignored)");
        continue;
      }
      result.pushz(new Object[] { product, event, row[2] });
    }
    return result;
  }

  /**
   * @return the dependencies of the characteristics of the classes: {oo_class, kb_cstic,
   *         Integer dep_id}
   */
  static vector evclx_load_cstic_deps(kb_loader loader, kbrti_internal kb)
  {
    List rows = kbx_read(loader, "COMM_CFGCHADEP", kbx_query(loader, kb), new String[] { "OBJID", "CHARID", "DEPID" },
                         null, kbx_ints(3));
    vector result = new vector(rows.size());
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      oo_class cls = kb.kbrtx_object_from_id((Integer) row[0]);
      kb_cstic cstic = kb.kbrtx_cstic_from_uid((Integer) row[1]);
      if (cls == null || cstic == null) {
        logging.warningT("dependency " + row[2] + " assigned to unknown class " + row[0] + " or characteristic "
                         + row[1] + " (Ignored)");
        continue;
      }
      result.pushz(new Object[] { cls, cstic, row[2] });
    }
    return result;
  }

  /**
   * @return the preconditions of the values: {oo_class, kb_cstic, bdt_value, Integer dep_id}
   */
  static vector evclx_load_value_deps(kb_loader loader, kbrti_internal kb)
  {
    List rows = kbx_read(loader, "COMM_CFGVALDEP", kbx_query(loader, kb),
                         new String[] { "OBJID", "CHARID", "SYMBOLID", "DEPID" }, null, kbx_ints(4));
    vector result = new vector(rows.size());
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      oo_class cls = kb.kbrtx_object_from_id((Integer) row[0]);
      kb_cstic cstic = kb.kbrtx_cstic_from_uid((Integer) row[1]);
      bdt_value value = kb.kbrtx_get_symbol((Integer) row[2]);
      if (cls == null || cstic == null || value == null) {
        logging.warningT("precondition " + row[3] + " assigned to unknown class, characteristic or value (Ignored)");
        continue;
      }
      result.pushz(new Object[] { cls, cstic, value, row[3] });
    }
    return result;
  }

  private static List kbx_read_item_deps(kb_loader loader, kbrti_internal kb)
  {
    return kbx_read(loader, "COMM_CFGITMDEP", kbx_query(loader, kb), new String[] { "OBJID", "POSID", "DEPID" },
                    null, kbx_ints(3));
  }

  private static kb_decomp kbx_decomp(kbrti_internal kb, Object objid)
  {
    oo_class cls = kb.kbrtx_object_from_id((Integer) objid);
    return (cls == null) ? null : cls.kb_has_decomp_p();
  }

  /**
   * @return the decompositions (kb_decomp) that have items with dependencies
   */
  static vector evclx_load_decomps(kb_loader loader, kbrti_internal kb)
  {
    List rows = kbx_read_item_deps(loader, kb);
    vector result = new vector();
    for (int i = 0; i < rows.size(); i++) {
      kb_decomp decomp = kbx_decomp(kb, ((Object[]) rows.get(i))[0]);
      if (decomp != null && !result.memberp(decomp))
        result.pushz(decomp);
    }
    return result;
  }

  /**
   * @return the dependencies of the items of the decomposition: {oo_class, kb_decomp_item,
   *         Integer dep_id}, the class being the product that owns the decomposition
   */
  static vector evclx_load_item_deps(kb_loader loader, kbrti_internal kb, kb_decomp decomp)
  {
    List rows = kbx_read_item_deps(loader, kb);
    vector result = new vector();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      if (kbx_decomp(kb, row[0]) != decomp)
        continue;
      kb_decomp_item item = ((kb_decomp_imp) decomp).kb_find_decomp_item(kbx_int(row[1]));
      if (item == null) {
        logging.warningT("dependency " + row[2] + " assigned to unknown item " + row[1] + " (Ignored)");
        continue;
      }
      result.pushz(new Object[] { kb.kbrtx_object_from_id((Integer) row[0]), item, row[2] });
    }
    return result;
  }

  // ------------------------------------------------------------------ nets

  /**
   * The terms of the codes of a net, by code id.
   */
  private static final class codes
  {
    private final Map m_terms = new HashMap();

    void add(Object code_id, Object[] term)
    {
      List terms = (List) m_terms.get(code_id);
      if (terms == null) {
        terms = new ArrayList();
        m_terms.put(code_id, terms);
      }
      terms.add(term);
    }

    /**
     * @return the loaded code of the id, or null for no code (id 0 or null)
     */
    kbrti_pms_code load(Object code_id, kbrti_internal kb, kbrti_pms_segment segment)
    {
      if (code_id == null || kbx_int(code_id) == 0)
        return null;
      List terms = (List) m_terms.get(code_id);
      if (terms == null)
        throw new exc_inconsistent_database("code " + code_id + " of net " + segment.get_uid() + " has no terms");
      int[] types = new int[terms.size()];
      int[] raw = new int[terms.size() * 3];
      for (int i = 0; i < terms.size(); i++) {
        Object[] term = (Object[]) terms.get(i);
        types[i] = kbx_int(term[0]);
        raw[3 * i] = kbx_int(term[1]);
        raw[3 * i + 1] = kbx_int(term[2]);
        raw[3 * i + 2] = kbx_int(term[3]);
      }
      return kb.kb_get_eval_loader().kb_load_code(terms.size(), types, raw, kbx_int(code_id), segment);
    }
  }

  private static sys_query_pair[] kbx_net_query(kb_loader loader, kbrti_internal kb, kbrti_pms_segment segment)
  {
    sys_query_pair[] query = loader.kbrtx_create_subkb_query(kb, 2);
    query[1] = new sys_query_pair("NETID", segment.get_uid());
    return query;
  }

  /**
   * Reads the net of the segment into the control: its SPNs and DNNs (with the code of their
   * conditions), the variables of its dependencies, and the patterns of the dependencies at their
   * terminal DNNs.
   */
  static void pms_fully_read_segment_to_control(kb_loader loader, kbrti_internal kb, kbrti_pms_control control,
                                                kbrti_pms_segment segment)
  {
    kbrtc_pms_control ctrl = (kbrtc_pms_control) control;
    Integer net_id = segment.get_uid();

    codes code_terms = new codes();
    List rows = kbx_read(loader, "COMM_CFGNETCODE", kbx_net_query(loader, kb, segment),
                         new String[] { "CODEID", "TERMTYPE", "OP", "ARG1", "ARG2" }, new String[] { "CODEID", "TERMNO" },
                         kbx_ints(5));
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      code_terms.add(row[0], new Object[] { row[1], row[2], row[3], row[4] });
    }

    Map spns = new HashMap();
    rows = kbx_read(loader, "COMM_CFGNETSPN", kbx_net_query(loader, kb, segment),
                    new String[] { "SPNID", "SPTYPE", "CHARID", "OBJID" }, null, kbx_ints(4));
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      kb_cstic cstic = (kbx_int(row[2]) == 0) ? null : kb.kbrtx_cstic_from_uid((Integer) row[2]);
      oo_class cls = kb.kbrtx_object_from_id((Integer) row[3]);
      if (!(cls instanceof kbrti_gen_oo_class))
        throw new exc_inconsistent_database("spn " + row[0] + " of net " + net_id + " refers to unknown class " + row[3]);
      kbrtc_pms_spn spn = ctrl.kbrtx_pms_find_or_create_spn((Integer) row[0], segment, kbx_int(row[1]), cstic,
                                                            (kbrti_gen_oo_class) cls);
      spns.put(new kbrtc_pms_control.net_and_second_id_key(net_id, (Integer) row[0]), spn);
    }

    boolean indexing_p = engine_settings.isPmsIndexOn();
    Map dnns = new HashMap();
    rows = kbx_read(loader, "COMM_CFGNETDNN", kbx_net_query(loader, kb, segment),
                    new String[] { "DNNID", "DNNTYPE", "LPREDID", "RPREDID", "CODEID" }, new String[] { "DNNID" },
                    kbx_ints(5));
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      kbrtc_pms_dnn dnn = ctrl.kbrtx_pms_find_or_create_dnn(kbx_int(row[1]), code_terms.load(row[4], kb, segment),
                                                            segment, null, (Integer) row[0], ctrl.kbrt_pms_get_max_dnn_index());
      dnns.put(new kbrtc_pms_control.net_and_second_id_key(net_id, (Integer) row[0]), dnn);
      dnn.kbrtx_fill_dnn(kbx_int(row[2]), kbx_int(row[3]), dnns, spns);
      if (indexing_p) {
        try {
          dnn.kbrtx_fill_access_info();
        }
        catch (exc_internal_error ex) {
          // the condition of the node cannot be indexed: the node is matched without index
          logging.debugT("no access index for " + dnn + " of net " + net_id + ": " + ex.getMessage());
        }
      }
    }

    Map dependencies = new HashMap();
    for (Enumeration e = ((kbrtc_pms_segment) segment).kbrtx_get_dependencies().elements(); e.hasMoreElements();) {
      kbrtc_pms_net_dependency dep = (kbrtc_pms_net_dependency) e.nextElement();
      dependencies.put(dep.get_uid(), dep);
    }

    rows = kbx_read(loader, "COMM_CFGNETVAR", kbx_net_query(loader, kb, segment),
                    new String[] { "DEPID", "SYMBOLID", "OBJID", "SPTYPE", "CHARID" }, null, kbx_ints(5));
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      kbrtc_pms_net_dependency dep = kbx_dependency(dependencies, row[0], net_id);
      symbol_value name = (symbol_value) kb.kbrtx_get_symbol((Integer) row[1]);
      kb_cstic cstic = (kbx_int(row[4]) == 0) ? null : kb.kbrtx_cstic_from_uid((Integer) row[4]);
      dep.kbrtx_pms_add_var(new kbrtc_pms_variable(dep, name, kb.kbrtx_object_from_id((Integer) row[2]),
                                                   control.kbrtx_require_sp(kbx_int(row[3]), cstic)));
    }

    rows = kbx_read(loader, "COMM_CFGNETPAT", kbx_net_query(loader, kb, segment),
                    new String[] { "DEPID", "PATID", "DNNID", "PRIO", "CODEID", "UNDOCODEID" }, null, kbx_ints(6));
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      kbrtc_pms_net_dependency dep = kbx_dependency(dependencies, row[0], net_id);
      kbrtc_pms_dnn dnn = (kbrtc_pms_dnn) dnns.get(new kbrtc_pms_control.net_and_second_id_key(net_id, (Integer) row[2]));
      if (dnn == null || !dnn.kbrt_pms_dnn_terminal_p())
        throw new exc_inconsistent_database("pattern " + row[1] + " of net " + net_id + " has no terminal dnn " + row[2]);
      kbrti_pms_code action = code_terms.load(row[4], kb, segment);
      kbrtc_pms_pattern pattern;
      if (segment.kbrt_pms_get_segm_type() == 3)
        pattern = new kbrtc_pms_pattern_with_undo(dnn, dep, action, code_terms.load(row[5], kb, segment),
                                                  kbx_int(row[1]), kbx_int(row[3]), true);
      else
        pattern = new kbrtc_pms_pattern(dnn, dep, action, kbx_int(row[1]), kbx_int(row[3]), true);
      dnn.kbrtx_add_pattern(pattern);
    }
  }

  private static kbrtc_pms_net_dependency kbx_dependency(Map dependencies, Object dep_id, Integer net_id)
  {
    kbrtc_pms_net_dependency dep = (kbrtc_pms_net_dependency) dependencies.get(dep_id);
    if (dep == null)
      throw new exc_inconsistent_database("dependency " + dep_id + " is not in net " + net_id);
    return dep;
  }
}

/*
 * Computes the differences between two external configurations as an ext_config_delta, or null
 * when they match. diff compares eight header fields as strings, then keys the instances of each
 * side by a path from cmpx_insts_by_path and cmpx_path, and pairs instances whose keys are equal.
 * cmpx_inst_delta turns each pair, or each instance found on one side only, into a cfg_inst_delta,
 * comparing seven instance fields and, through cmpx_values and cmpx_value_deltas, the
 * characteristic values. The class keeps no state; every helper is static.
 */
package com.sap.sce.kbrt.util;

import com.sap.sce.engine.statc_pr_chgtype;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.cfg_ext_part;
import com.sap.sce.kbrt.ext_configuration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Compares two external configurations. Instances are matched by their decomposition path: the
 * root has the path "", a part the path of its parent followed by "/" and its position number.
 * Instances that are no parts are matched by their object key.
 */
public class config_comparator
{
  /**
   * Shared instance; the constructor is protected, so other instances come only from this package
   * or from subclasses.
   */
  public static final config_comparator C_DEFAULT = new config_comparator();

  protected config_comparator()
  {
  }

  /**
   * @return the differences of the second configuration to the first, or null if there are none
   */
  public ext_config_delta diff(ext_configuration cfg_1, ext_configuration cfg_2)
  {
    // Each header field that differs adds one field_delta holding the first value, then the
    // second; equal fields, including two nulls, add nothing.
    ArrayList header_deltas = new ArrayList();
    cmpx_add(header_deltas, "KBNAME", cfg_1.get_kb_name(), cfg_2.get_kb_name());
    cmpx_add(header_deltas, "KBVERSION", cfg_1.get_kb_version(), cfg_2.get_kb_version());
    cmpx_add(header_deltas, "KBBUILD", String.valueOf(cfg_1.get_kb_build()), String.valueOf(cfg_2.get_kb_build()));
    cmpx_add(header_deltas, "KBPROFILE", cfg_1.get_kb_profile_name(), cfg_2.get_kb_profile_name());
    cmpx_add(header_deltas, "LANGUAGE", cfg_1.get_language(), cfg_2.get_language());
    cmpx_add(header_deltas, "COMPLETE", cmpx_flag(cfg_1.is_complete_p()), cmpx_flag(cfg_2.is_complete_p()));
    cmpx_add(header_deltas, "CONSISTENT", cmpx_flag(cfg_1.is_consistent_p()), cmpx_flag(cfg_2.is_consistent_p()));
    cmpx_add(header_deltas, "CFGINFO", cfg_1.get_cfg_info(), cfg_2.get_cfg_info());

    Map insts_1 = cmpx_insts_by_path(cfg_1);
    Map insts_2 = cmpx_insts_by_path(cfg_2);
    ArrayList instance_deltas = new ArrayList();
    // The first pass walks the paths of the first configuration in insertion order: a partner
    // under the same path gives an update or no delta, and a missing partner gives C_DELETED.
    for (Iterator it = insts_1.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      cfg_ext_inst inst_1 = (cfg_ext_inst) entry.getValue();
      cfg_ext_inst inst_2 = (cfg_ext_inst) insts_2.get(entry.getKey());
      cfg_inst_delta delta = cmpx_inst_delta((String) entry.getKey(), cfg_1, inst_1, cfg_2, inst_2);
      if (delta != null)
        instance_deltas.add(delta);
    }
    // The second pass adds only paths missing from the first configuration; these always yield
    // C_NEW, never null, and come after all other instance deltas.
    for (Iterator it = insts_2.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      if (!insts_1.containsKey(entry.getKey()))
        instance_deltas.add(cmpx_inst_delta((String) entry.getKey(), cfg_1, null, cfg_2,
                                            (cfg_ext_inst) entry.getValue()));
    }
    // An empty result is reported as null, not as an ext_config_delta with two empty lists.
    if (header_deltas.isEmpty() && instance_deltas.isEmpty())
      return null;
    return new ext_config_delta(header_deltas, instance_deltas);
  }

  private static String cmpx_flag(boolean flag)
  {
    return flag ? "T" : "F";
  }

  private static boolean cmpx_equal_p(String a, String b)
  {
    return (a == null) ? b == null : a.equals(b);
  }

  private static void cmpx_add(ArrayList deltas, String field, String value_1, String value_2)
  {
    if (!cmpx_equal_p(value_1, value_2))
      deltas.add(new field_delta(field, value_1, value_2));
  }

  /**
   * @return the instances of the configuration by decomposition path
   */
  private static Map cmpx_insts_by_path(ext_configuration cfg)
  {
    // Maps each instance id to its part-of entry so the parent chain can be walked by id; if an id
    // has two part entries, the later one wins.
    Map parent_of = new LinkedHashMap();
    for (Enumeration e = cfg.get_parts().elements(); e.hasMoreElements();) {
      cfg_ext_part part = (cfg_ext_part) e.nextElement();
      parent_of.put(part.get_inst_id(), part);
    }
    Map result = new LinkedHashMap();
    // Two instances that get the same path key share one map entry, and the later one replaces the
    // earlier.
    for (Enumeration e = cfg.get_insts().elements(); e.hasMoreElements();) {
      cfg_ext_inst inst = (cfg_ext_inst) e.nextElement();
      result.put(cmpx_path(cfg, inst, parent_of), inst);
    }
    return result;
  }

  private static String cmpx_path(ext_configuration cfg, cfg_ext_inst inst, Map parent_of)
  {
    // The root always gets the empty path, even if it also has a part entry.
    if (inst.get_inst_id() != null && inst.get_inst_id().equals(cfg.get_root_id()))
      return "";
    StringBuffer path = new StringBuffer();
    Integer id = inst.get_inst_id();
    cfg_ext_part part = (cfg_ext_part) parent_of.get(id);
    // An instance that is neither the root nor a part is keyed as "#" + type + "-" + key, e.g.
    // "#T-K"; the "#" keeps these keys apart from part paths, which start with "/".
    if (part == null)
      return "#" + inst.get_obj_type() + "-" + inst.get_obj_key();
    // Prepends each position number while walking up: if instance 3 sits at position 20 under 2,
    // and 2 at position 10 under 1, the path is "/10/20". The walk stops at the first parent
    // without a part entry, or once the path reaches 10000 characters, so a cycle of parent links
    // cannot loop forever.
    while (part != null && path.length() < 10000) {
      path.insert(0, "/" + part.get_pos_nr());
      part = (cfg_ext_part) parent_of.get(part.get_parent_id());
    }
    return path.toString();
  }

  /**
   * @return the difference of the instance, or null if there is none
   */
  private static cfg_inst_delta cmpx_inst_delta(String path, ext_configuration cfg_1, cfg_ext_inst inst_1,
                                                ext_configuration cfg_2, cfg_ext_inst inst_2)
  {
    // One-sided instances carry the author of the side they exist on, plus empty field and value
    // lists.
    if (inst_2 == null)
      return new cfg_inst_delta(inst_1.get_inst_id(), null, path, inst_1.get_author(),
                                statc_pr_chgtype.C_DELETED, new ArrayList(), new ArrayList());
    if (inst_1 == null)
      return new cfg_inst_delta(null, inst_2.get_inst_id(), path, inst_2.get_author(),
                                statc_pr_chgtype.C_NEW, new ArrayList(), new ArrayList());
    ArrayList inst_deltas = new ArrayList();
    cmpx_add(inst_deltas, "OBJ_TYPE", inst_1.get_obj_type(), inst_2.get_obj_type());
    cmpx_add(inst_deltas, "CLASS_TYPE", inst_1.get_class_type(), inst_2.get_class_type());
    cmpx_add(inst_deltas, "OBJ_KEY", inst_1.get_obj_key(), inst_2.get_obj_key());
    cmpx_add(inst_deltas, "QTY", inst_1.get_quantity(), inst_2.get_quantity());
    cmpx_add(inst_deltas, "UNIT", inst_1.get_quantity_unit(), inst_2.get_quantity_unit());
    cmpx_add(inst_deltas, "COMPLETE", cmpx_flag(inst_1.is_complete_p()), cmpx_flag(inst_2.is_complete_p()));
    cmpx_add(inst_deltas, "CONSISTENT", cmpx_flag(inst_1.is_consistent_p()), cmpx_flag(inst_2.is_consistent_p()));
    ArrayList value_deltas = cmpx_value_deltas(inst_1, inst_2);
    boolean author_changed_p = !cmpx_equal_p(inst_1.get_author(), inst_2.get_author());
    statc_pr_chgtype change_type;
    // Any field or value delta makes the instance C_UPDATED, even a value whose only change is its
    // author; C_AUTH_UPDATED is chosen only when the instance author alone differs.
    if (!inst_deltas.isEmpty() || !value_deltas.isEmpty())
      change_type = statc_pr_chgtype.C_UPDATED;
    else if (author_changed_p)
      change_type = statc_pr_chgtype.C_AUTH_UPDATED;
    else
      return null;
    return new cfg_inst_delta(inst_1.get_inst_id(), inst_2.get_inst_id(), path, inst_2.get_author(),
                              change_type, inst_deltas, value_deltas);
  }

  private static ArrayList cmpx_value_deltas(cfg_ext_inst inst_1, cfg_ext_inst inst_2)
  {
    Map values_1 = cmpx_values(inst_1);
    Map values_2 = cmpx_values(inst_2);
    ArrayList result = new ArrayList();
    for (Iterator it = values_1.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      cfg_ext_cstic_val val_1 = (cfg_ext_cstic_val) entry.getValue();
      cfg_ext_cstic_val val_2 = (cfg_ext_cstic_val) values_2.get(entry.getKey());
      // Values match on characteristic and value together, so changing COLOR from RED to BLUE
      // gives C_DELETED for COLOR=RED and C_NEW for COLOR=BLUE, never an update.
      if (val_2 == null)
        result.add(new cfg_ext_val_delta(val_1.get_charc(), val_1.get_value(), val_1.get_author(),
                                         statc_pr_chgtype.C_DELETED));
      else if (!cmpx_equal_p(val_1.get_author(), val_2.get_author()))
        result.add(new cfg_ext_val_delta(val_2.get_charc(), val_2.get_value(), val_2.get_author(),
                                         statc_pr_chgtype.C_AUTH_UPDATED));
    }
    for (Iterator it = values_2.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      if (!values_1.containsKey(entry.getKey())) {
        cfg_ext_cstic_val val_2 = (cfg_ext_cstic_val) entry.getValue();
        result.add(new cfg_ext_val_delta(val_2.get_charc(), val_2.get_value(), val_2.get_author(),
                                         statc_pr_chgtype.C_NEW));
      }
    }
    return result;
  }

  /**
   * @return the values of the instance by characteristic and value
   */
  private static Map cmpx_values(cfg_ext_inst inst)
  {
    Map result = new LinkedHashMap();
    for (Enumeration e = inst.get_cstics_values().elements(); e.hasMoreElements();) {
      cfg_ext_cstic_val val = (cfg_ext_cstic_val) e.nextElement();
      // A repeated characteristic-value pair on one instance keeps only its last entry.
      result.put(val.get_charc() + "=" + val.get_value(), val);
    }
    return result;
  }
}

/*
 * Registers the entities of the knowledge bases of a working set in their kb_subkb_imp proxies
 * before the data behind them is read. A step marks its table as loading on the working set and
 * reads the rows the loader's kbid query selects. For each row it resolves the proxy from KBID,
 * builds the entity and adds it, then finishes a non-empty result in a finally block. Several
 * steps look up classes, symbols, characteristics, designs or segments that other steps add, so
 * they find nothing unless those steps ran first. Rows whose referents are missing are skipped,
 * some with a loader warning and some silently.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_net_dependency;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_segment;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_task;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.imp.float_value_imp;
import com.sap.sxe.util.imp.symbol_value_imp;
import com.sap.sxe.util.unit;

import java.util.Enumeration;

/**
 * The steps of the loader that notice the entities of the knowledge bases of a working set
 * before their data is read: classes and products, tables and functions, symbols,
 * characteristics, dependencies, decompositions, designs, profiles, variant conditions, tasks
 * and their nets, and the languages. Each step reads one table of the knowledge base for all
 * fibers still to be loaded:
 *
 * <pre>
 * COMM_CFGOCLASS   KBID, OBJID, OBJTYPE, CLASSTYPE, OBJNAME, UNIT
 *                  (OBJTYPE: the object types, 10 variant table, 11 function)
 * COMM_CFGSYMBOL   KBID, SYMBOLID, SYMBOLTYPE ("S" symbol, "N" number), SYMBOL, NUMVALUE
 * COMM_CFGCHAR     KBID, CHARID, CHARNAME, CHARKIND, DATATYPE, ADDVALUES, DISPMODE,
 *                  TABNAME, FIELDNAME, FOUNDKBID, FOUNDOBJID, ADTKBID, ADTOBJID
 *                  (DATATYPE: CHAR, BOOL, INT, FLOAT, FIXED, CURR, DATE, TIME, ADT; ADTKBID,
 *                  ADTOBJID: the class of the values of an ADT characteristic)
 * COMM_CFGSTRING   KBID, CHARID, LENGTH, TEMPLATE, CASESENS
 * COMM_CFGSTRDOM   KBID, CHARID, SYMBOLID, VALID, POSNR
 * COMM_CFGNUM      KBID, CHARID, UNIT, LENGTH, SCALE, TEMPLATE
 * COMM_CFGNUMDOM   KBID, CHARID, SYMBOLFROM, VALUECODE, SYMBOLTO
 * COMM_CFGDEP      KBID, DEPID, DEPNAME, DEPTYPE
 * COMM_CFGCLPART   KBID, OBJID (the products with a decomposition)
 * COMM_CFGDESIGN   KBID, DSINT
 * COMM_CFGDESGRP   KBID, DSINT, GRINT, GRNAME, PRINTREL
 * COMM_CFGDESCHA   KBID, DSINT, GRINT, CHARKBID, CHARID, POSNR
 * COMM_CFGCONFPROF KBID, OBJID, DSINT
 * COMM_CFGPROF     KBID, PROFNAME, OBJKBID, OBJID
 * COMM_CFGVARCOND  KBID, OBJID, CHARKBID, CHARID, SYMBOLID, VARCOND
 * COMM_CFGTASK     KBID, TASKID, TASKNAME, SEQNO
 * COMM_CFGNET      KBID, NETID, NETNAME, NETTYPE, PRIO, TASKID
 * COMM_CFGCNTDEP   KBID, NETID, DEPID, DEPNAME, DEPTYPE, PRIO
 * COMM_CFGKBLANG   KBID, LANGUAGE
 * </pre>
 */
final class kbrtc_load_notice_kb_entities
{
  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(kbrtc_load_notice_kb_entities.class.getName());

  /**
   * OBJTYPE of variant tables in COMM_CFGOCLASS.
   */
  static final int C_OBJTYPE_TABLE = 10;

  /**
   * OBJTYPE of functions in COMM_CFGOCLASS.
   */
  static final int C_OBJTYPE_FUNCTION = 11;

  private kbrtc_load_notice_kb_entities()
  {
  }

  /**
   * Maps a row's KBID to its proxy. An id the working set does not know aborts the whole step with
   * exc_inconsistent_database instead of skipping the row. The cast requires every kb found this
   * way to be a kb_subkb_imp.
   */
  private static kb_subkb_imp kbx_find_kb(kbrti_working_set kb, Integer kbid)
  {
    kbrti_internal proxy = kb.kb_find_kb(kbid);
    if (proxy == null)
      throw new exc_inconsistent_database("kb " + kbid + " is not part of " + kb);
    return (kb_subkb_imp) proxy;
  }

  /**
   * Marks the table as loading before querying it with the kbid query and no sort order. Steps
   * that need rows in a given order call kbrtx_read_table themselves with sort columns.
   */
  private static res kbx_read(kb_loader loader, kbrti_working_set kb, String table,
                              String[] projection)
  {
    kb.kbrtx_notice_table_loading(table);
    return loader.kbrtx_read_table(table, loader.kbrtx_create_kbid_query(kb), projection);
  }

  // ------------------------------------------------------------------ classes and products

  static void kbrtx_notice_classes_and_products(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGOCLASS",
                          new String[] { "KBID", "OBJID", "OBJTYPE", "CLASSTYPE", "OBJNAME", "UNIT" });
    // An empty result returns at once without db_finish, which the finally below only reaches for
    // results that have rows. Because it is a do-while, the first row is read before db_next_row_p
    // is first called.
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        Integer objid = result.db_get_row_element_int(1);
        Integer objtype = result.db_get_row_element_int(2);
        String class_type = result.db_get_row_element_string_no_nulls(3);
        String name = result.db_get_row_element_string(4);
        String raw_unit = result.db_get_row_element_string(5);
        // Variant tables and functions share COMM_CFGOCLASS with classes. OBJTYPE 10 or 11 diverts
        // the row before the object type lookup, so those rows never become oo_class entries.
        if (objtype.intValue() == C_OBJTYPE_TABLE) {
          proxy.kbrtx_add_table((kbrti_table_internal)
            kb_table_factory.create_kb_table(objid, name, null, proxy));
          continue;
        }
        if (objtype.intValue() == C_OBJTYPE_FUNCTION) {
          // The function is registered under its name turned into a symbol value, together with
          // its OBJID.
          proxy.kbrtx_add_function(new function(symbol_value_imp.get_symbol_value(name), objid, proxy));
          continue;
        }
        // Any other OBJTYPE must map to an object_type. An unknown one is reported through the
        // loader warning and the row is skipped, without failing the load.
        object_type type = object_type.kbrtx_get_object_type(objtype);
        if (type == null) {
          loader.kbrtx_warning(kb, "object type " + objtype + " of object " + objid + " in COMM_CFGOCLASS is unknown (Ignored)");
          continue;
        }
        oo_class_key_imp key = new oo_class_key_imp(proxy, type, class_type, name);
        oo_class_generic cls;
        // Class object types become plain generic classes. Every other object type becomes a
        // product, and only products turn the UNIT column into a unit through the loader.
        if (type.isClass())
          cls = new oo_class_generic(key, objid);
        else {
          unit u = loader.create_unit(raw_unit);
          cls = new kb_product_imp(key, objid, u);
        }
        proxy.kbrtx_add_oo_class(cls);
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  // ------------------------------------------------------------------ symbols and units

  static void kbrtx_notice_symbol_table(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGSYMBOL",
                          new String[] { "KBID", "SYMBOLID", "SYMBOLTYPE", "SYMBOL", "NUMVALUE" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        Integer sym_id = result.db_get_row_element_int(1);
        String type = result.db_get_row_element_string_no_nulls(2);
        bdt_value value;
        // SYMBOLTYPE is trimmed before the test, so a padded "N " still counts as a number. Number
        // rows take NUMVALUE, with a null becoming 0.0, and every other type is read as a symbol
        // from SYMBOL.
        if ("N".equals(type.trim())) {
          Double number = result.db_get_row_element_double(4);
          value = float_value_imp.get_float_value((number == null) ? 0 : number.doubleValue());
        }
        else
          value = symbol_value_imp.get_symbol_value(result.db_get_row_element_string_no_nulls(3));
        // Symbols are keyed by SYMBOLID within their own kb. Later steps resolve SYMBOLID columns
        // through kbrtx_get_symbol.
        proxy.kbrtx_add_symbol(sym_id, value);
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  /**
   * Units are made when a type or a product names them (kb_loader.create_unit); the knowledge
   * base keeps no table of its own of them.
   */
  static void kbrtx_notice_unit_defs(kb_loader loader, kbrti_working_set kb)
  {
    // Reads no rows and only records COMM_CFGNUM as loading. kbx_type_info reads that table one
    // characteristic at a time.
    kb.kbrtx_notice_table_loading("COMM_CFGNUM");
  }

  // ------------------------------------------------------------------ characteristics

  private static final String[] C_CHAR_PROJECTION =
  { "KBID", "CHARID", "CHARNAME", "CHARKIND", "DATATYPE", "ADDVALUES", "DISPMODE", "TABNAME",
    "FIELDNAME", "FOUNDKBID", "FOUNDOBJID", "ADTKBID", "ADTOBJID" };

  static void kbrtx_notice_global_characteristics(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGCHAR", C_CHAR_PROJECTION);
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        Integer uid = result.db_get_row_element_int(1);
        String name = result.db_get_row_element_string(2);
        Integer kind = result.db_get_row_element_int(3);
        // DATATYPE is trimmed because the tests below compare exact strings such as "ADT", "CHAR"
        // and "INT".
        String data_type = result.db_get_row_element_string_no_nulls(4).trim();
        Boolean additional_values = result.db_get_row_element_bool(5);
        String display_mode = result.db_get_row_element_string(6);
        // A null CHARKIND gives kind 1 and a null ADDVALUES gives false. A null or empty DISPMODE
        // gives C_DEFAULT_DISPLAY_MODE; otherwise only its first character is kept.
        kb_cstic_imp cstic =
          new kb_cstic_imp(proxy, uid, symbol_value_imp.get_symbol_value(name),
                           (kind == null) ? 1 : kind.intValue(),
                           additional_values != null && additional_values.booleanValue(),
                           (display_mode == null || display_mode.length() == 0)
                             ? kb_cstic_imp.C_DEFAULT_DISPLAY_MODE : display_mode.charAt(0));
        // The characteristic is added before its type info is set, so it is already registered
        // even if reading its type tables throws.
        proxy.kbrtx_add_cstic(cstic);
        // ADT characteristics take their value class from ADTKBID and ADTOBJID (columns 11 and
        // 12). Every other type reads its own type tables with separate queries for each
        // characteristic.
        if ("ADT".equals(data_type))
          cstic.kbrtx_set_type_info(kbx_adt_type_info(kb, result.db_get_row_element_int(11),
                                                      result.db_get_row_element_int(12)));
        else
          cstic.kbrtx_set_type_info(kbx_type_info(loader, proxy, uid, data_type));
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  /**
   * @return the type data of a characteristic whose values are instances of the class ADTKBID,
   *         ADTOBJID; null if that class is not in the working set
   */
  private static kb_cstic_type_info kbx_adt_type_info(kbrti_working_set kb, Integer adt_kbid,
                                                      Integer adt_objid)
  {
    // Returns null rather than failing if either id is null or the kb or class is not found. The
    // class is looked up in the kb named by ADTKBID, which may be another kb of the working set.
    kbrti_internal adt_kb = (adt_kbid == null || adt_objid == null) ? null : kb.kb_find_kb(adt_kbid);
    oo_class value_class = (adt_kb == null) ? null : adt_kb.kbrtx_object_from_id(adt_objid);
    return (value_class == null) ? null : new adt_type_info(value_class);
  }

  /**
   * Reads the type data of a characteristic with a basic data type from the type tables.
   */
  private static kb_cstic_type_info kbx_type_info(kb_loader loader, kb_subkb_imp kb,
                                                  Integer uid, String data_type)
  {
    // CHAR and BOOL use the string tables. Every other data type, including an unrecognised one,
    // uses COMM_CFGNUM and ends as a float type unless a test below matches it.
    boolean string_p = "CHAR".equals(data_type) || "BOOL".equals(data_type);
    String type_table = string_p ? "COMM_CFGSTRING" : "COMM_CFGNUM";
    String[] type_projection;
    // Column order differs by data type. FIXED, CURR, TIME, DATE, FLOAT and any other type share
    // the six-column numeric projection.
    if ("CHAR".equals(data_type))
      type_projection = new String[] { "KBID", "CHARID", "LENGTH", "TEMPLATE", "CASESENS" };
    else if ("BOOL".equals(data_type))
      type_projection = new String[] { "KBID", "CHARID", "CHARID", "LENGTH", "CASESENS", "TEMPLATE" };
    else if ("INT".equals(data_type))
      type_projection = new String[] { "KBID", "CHARID", "UNIT", "LENGTH", "TEMPLATE" };
    else
      type_projection = new String[] { "KBID", "CHARID", "UNIT", "LENGTH", "SCALE", "TEMPLATE" };
    // The loader builds a two-slot query for this kb, and slot 1 restricts it to this CHARID. The
    // same query also serves the domain table reads.
    sys_query_pair[] query = loader.kbrtx_create_subkb_query(kb, 2);
    query[1] = new sys_query_pair("CHARID", uid.intValue());
    res type_result = loader.kbrtx_read_table(type_table, query, type_projection);
    res domain_result = null;
    try {
      if (string_p) {
        // String domains are sorted by POSNR, so the values reach the type info in their position
        // order.
        domain_result = loader.kbrtx_read_table("COMM_CFGSTRDOM", query,
          new String[] { "KBID", "CHARID", "SYMBOLID", "VALID", "POSNR" },
          new String[] { "KBID", "CHARID", "POSNR" });
        return "BOOL".equals(data_type)
          ? loader.boolean_type_info(kb, uid, type_result, domain_result)
          : loader.string_type_info(kb, uid, type_result, domain_result);
      }
      // INT, FIXED, CURR and TIME need no domain, so they return before COMM_CFGNUMDOM is read and
      // domain_result stays null.
      if ("INT".equals(data_type))
        return loader.integer_type_info(kb, uid, type_result);
      if ("FIXED".equals(data_type))
        return loader.fixed_point_type_info(kb, uid, type_result);
      if ("CURR".equals(data_type))
        return loader.currency_type_info(kb, uid, type_result);
      if ("TIME".equals(data_type))
        return loader.time_type_info(kb, uid, type_result);
      // Only DATE and the float fallback read the numeric domain table.
      domain_result = loader.kbrtx_read_table("COMM_CFGNUMDOM", query,
        new String[] { "KBID", "CHARID", "SYMBOLFROM", "VALUECODE", "SYMBOLTO" });
      if ("DATE".equals(data_type))
        return loader.date_type_info(kb, uid, type_result, domain_result);
      return loader.float_type_info(kb, uid, type_result, domain_result);
    }
    finally {
      // Both results are finished only after the type_info call has returned, so that call must
      // take what it needs from them. Empty results are not finished, as in the steps' early
      // returns.
      if (!res.db_empty_results_p(type_result))
        type_result.db_finish();
      if (domain_result != null && !res.db_empty_results_p(domain_result))
        domain_result.db_finish();
    }
  }

  /**
   * A second pass over COMM_CFGCHAR that attaches table references to characteristics noticed by
   * kbrtx_notice_global_characteristics.
   */
  static void kbrtx_notice_cstics_table_references(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGCHAR", C_CHAR_PROJECTION);
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        String table = result.db_get_row_element_string(7);
        // Rows with a null or blank TABNAME are skipped. A row whose CHARID does not resolve is
        // ignored without a warning.
        if (table == null || table.trim().length() == 0)
          continue;
        kb_cstic_imp cstic = (kb_cstic_imp) proxy.kbrtx_cstic_from_uid(result.db_get_row_element_int(1));
        if (cstic != null) {
          // Both names are trimmed before use, so TABNAME "SDCOM " with FIELDNAME "VKOND" still
          // sets the pricing flag. Every other pair sets the flag to false explicitly.
          String field = result.db_get_row_element_string_no_nulls(8).trim();
          cstic.kbrtx_set_table_ref(table.trim(), field);
          // the characteristic of the variant conditions is the pricing characteristic
          cstic.kbrtx_set_pricing_cstic_p("SDCOM".equals(table.trim()) && "VKOND".equals(field));
        }
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  static void kbrtx_notice_founding_classes(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGCHAR", C_CHAR_PROJECTION);
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        Integer found_kbid = result.db_get_row_element_int(9);
        Integer found_objid = result.db_get_row_element_int(10);
        // Rows missing either FOUND id are skipped before the kb lookup, so they need no proxy.
        if (found_kbid == null || found_objid == null)
          continue;
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        kb_cstic_imp cstic = (kb_cstic_imp) proxy.kbrtx_cstic_from_uid(result.db_get_row_element_int(1));
        // The founding class may belong to another kb of the working set. A missing kb, class or
        // characteristic leaves the characteristic unchanged without a warning.
        kbrti_internal found_kb = kb.kb_find_kb(found_kbid);
        oo_class founding_type = (found_kb == null) ? null : found_kb.kbrtx_object_from_id(found_objid);
        if (cstic != null && founding_type != null)
          cstic.kbrtx_set_founding_type(founding_type);
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  // ------------------------------------------------------------------ dependencies

  static void kbrtx_notice_dependencies(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGDEP",
                          new String[] { "KBID", "DEPID", "DEPNAME", "DEPTYPE" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        Integer depid = result.db_get_row_element_int(1);
        Integer type = result.db_get_row_element_int(3);
        // A null DEPTYPE becomes type 0. Dependencies are keyed by DEPID in their kb;
        // kbrtx_notice_cnt_dep later adds net dependencies to the same registry under their own
        // DEPIDs.
        proxy.kbrtx_add_dependency(depid,
          new kb_dependency_imp(depid, result.db_get_row_element_string(2),
                                (type == null) ? 0 : type.intValue(), proxy));
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  // ------------------------------------------------------------------ decompositions

  static void kbrtx_notice_decompositions(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGCLPART", new String[] { "KBID", "OBJID" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        Integer objid = result.db_get_row_element_int(1);
        // The object is fetched as a generic of any kind. Only products can carry a decomposition,
        // and any other object is reported and skipped.
        Object obj = proxy.kbrtx_generic_from_id(objid);
        if (!(obj instanceof kb_product_imp)) {
          loader.kbrtx_warning(kb, "object " + objid + " with parts in COMM_CFGCLPART is no product (Ignored)");
          continue;
        }
        kb_product_imp product = (kb_product_imp) obj;
        // A product that already has a decomposition keeps it, so a duplicate row adds nothing.
        if (product.kbrtx_has_decomp_no_load_p() != null)
          continue;
        // The decomposition id joins the kb uid and the object id. For example, kb 3 and object 42
        // give "3:42".
        kb_decomp_imp decomp = new kb_decomp_imp(proxy.get_uid() + ":" + objid);
        product.kbrtx_set_decomp(decomp);
        proxy.kbrtx_add_decomposition(decomp);
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  // ------------------------------------------------------------------ designs and profiles

  static void kbrtx_notice_designs(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGDESIGN", new String[] { "KBID", "DSINT" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        // Designs start out empty. The group and group-reference steps find them by DSINT and fill
        // them.
        proxy.kbrtx_add_design(new kb_design_imp(result.db_get_row_element_int(1)));
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  static void kbrtx_notice_design_groups(kb_loader loader, kbrti_working_set kb)
  {
    // The table is read directly rather than through kbx_read so the rows can be sorted by KBID,
    // DSINT and GRINT, which adds each design's groups in GRINT order.
    kb.kbrtx_notice_table_loading("COMM_CFGDESGRP");
    res result = loader.kbrtx_read_table("COMM_CFGDESGRP", loader.kbrtx_create_kbid_query(kb),
      new String[] { "KBID", "DSINT", "GRINT", "GRNAME", "PRINTREL" },
      new String[] { "KBID", "DSINT", "GRINT" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        // Groups of an unknown design are dropped without a warning.
        kb_design_imp design = (kb_design_imp) proxy.kbrtx_design_from_id(result.db_get_row_element_int(1), null);
        if (design == null)
          continue;
        // A null PRINTREL counts as not print relevant.
        Boolean print_relevant = result.db_get_row_element_bool(4);
        design.kbrtx_add_group(new kb_design_group_imp(result.db_get_row_element_int(2),
          result.db_get_row_element_string(3), print_relevant != null && print_relevant.booleanValue()));
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  static void kbrtx_notice_design_group_refs(kb_loader loader, kbrti_working_set kb)
  {
    kb.kbrtx_notice_table_loading("COMM_CFGDESCHA");
    // The rows are sorted by POSNR within each group, so characteristics are added in position
    // order. POSNR is only a sort key and is not projected.
    res result = loader.kbrtx_read_table("COMM_CFGDESCHA", loader.kbrtx_create_kbid_query(kb),
      new String[] { "KBID", "DSINT", "GRINT", "CHARKBID", "CHARID" },
      new String[] { "KBID", "DSINT", "GRINT", "POSNR" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        kb_design_imp design = (kb_design_imp) proxy.kbrtx_design_from_id(result.db_get_row_element_int(1), null);
        kb_design_group_imp group = (design == null) ? null : design.kbrtx_get_group(result.db_get_row_element_int(2));
        // The characteristic is resolved in the kb named by CHARKBID. A missing design, group, kb
        // or characteristic skips the row silently.
        kbrti_internal cstic_kb = kb.kb_find_kb(result.db_get_row_element_int(3));
        kbrti_cstic_internal cstic = (cstic_kb == null) ? null : cstic_kb.kbrtx_cstic_from_uid(result.db_get_row_element_int(4));
        if (group != null && cstic != null)
          group.kbrtx_add_cstic(cstic);
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  /**
   * Gives the products their designs.
   */
  static void kbrtx_notice_conf_profiles(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGCONFPROF", new String[] { "KBID", "OBJID", "DSINT" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        Object product = proxy.kbrtx_generic_from_id(result.db_get_row_element_int(1));
        // The design is final so the anonymous profile can capture it. That profile only ever
        // returns this design.
        final kb_design_imp design = (kb_design_imp) proxy.kbrtx_design_from_id(result.db_get_row_element_int(2), null);
        // Rows whose object is not a product, or whose design is unknown, are skipped without a
        // warning.
        if (product instanceof kb_product_imp && design != null)
          ((kb_product_imp) product).kbrtx_set_conf_profile(new com.sap.sce.kbrt.kb_conf_profile()
          {
            public com.sap.sce.kbrt.kb_design get_design()
            {
              return design;
            }
          });
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  static void kbrtx_notice_profiles(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGPROF", new String[] { "KBID", "PROFNAME", "OBJKBID", "OBJID" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        kbrti_internal obj_kb = kb.kb_find_kb(result.db_get_row_element_int(2));
        // The root class is looked up in the kb named by OBJKBID. Unlike the other steps, a
        // missing kb or class does not skip the row; the profile is added with a null root class.
        oo_class root_class = (obj_kb == null) ? null : obj_kb.kbrtx_object_from_id(result.db_get_row_element_int(3));
        proxy.kbrtx_add_profile(new kb_profile_imp(result.db_get_row_element_string(1), root_class));
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  // ------------------------------------------------------------------ variant conditions

  static void kbrtx_notice_varconds(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGVARCOND",
                          new String[] { "KBID", "OBJID", "CHARKBID", "CHARID", "SYMBOLID", "VARCOND" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        // The class and the value are resolved in the row's own kb, while the characteristic is
        // resolved in the kb named by CHARKBID.
        oo_class cls = proxy.kbrtx_object_from_id(result.db_get_row_element_int(1));
        kbrti_internal cstic_kb = kb.kb_find_kb(result.db_get_row_element_int(2));
        kb_cstic cstic = (cstic_kb == null) ? null : cstic_kb.kbrtx_cstic_from_uid(result.db_get_row_element_int(3));
        bdt_value value = proxy.kbrtx_get_symbol(result.db_get_row_element_int(4));
        if (cls == null || cstic == null || value == null) {
          loader.kbrtx_warning(kb, "variant condition " + result.db_get_row_element_string(5) + " refers to unknown objects (Ignored)");
          continue;
        }
        // Variant conditions are keyed by the class, characteristic and value together. The
        // condition itself is kept only as the VARCOND string.
        proxy.kbrtx_add_varcond(new kb_varcond_key(cls, cstic, value),
                                new kb_varcond_imp(result.db_get_row_element_string(5)));
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  // ------------------------------------------------------------------ tasks and nets

  static void kbrtx_notice_tasks_and_events(kb_loader loader, kbrti_working_set kb)
  {
    kb.kbrtx_notice_table_loading("COMM_CFGTASK");
    // The rows are sorted by KBID and SEQNO, so each kb's tasks are added in sequence order. A
    // null SEQNO becomes 0.
    res result = loader.kbrtx_read_table("COMM_CFGTASK", loader.kbrtx_create_kbid_query(kb),
      new String[] { "KBID", "TASKID", "TASKNAME", "SEQNO" }, new String[] { "KBID", "SEQNO" });
    // Unlike the other steps, an empty COMM_CFGTASK does not return, so COMM_CFGNET is still read
    // below.
    if (!res.db_empty_results_p(result)) {
      try {
        do {
          kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
          Integer seq_no = result.db_get_row_element_int(3);
          proxy.kbrtx_add_task(new kbrtc_pms_task(result.db_get_row_element_int(1),
            result.db_get_row_element_string(2), (seq_no == null) ? 0 : seq_no.intValue(), proxy));
        }
        while (result.db_next_row_p());
      }
      finally {
        result.db_finish();
      }
    }

    kb.kbrtx_notice_table_loading("COMM_CFGNET");
    result = loader.kbrtx_read_table("COMM_CFGNET", loader.kbrtx_create_kbid_query(kb),
      new String[] { "KBID", "NETID", "NETNAME", "NETTYPE", "PRIO", "TASKID" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        // The net's task is found by TASKID in the row's own kb. The cast requires the control
        // found to be a kbrtc_pms_task.
        kbrtc_pms_task task = (kbrtc_pms_task) proxy.kbrt_find_control(result.db_get_row_element_int(5).intValue());
        if (task == null) {
          loader.kbrtx_warning(kb, "net " + result.db_get_row_element_int(1) + " has no task (Ignored)");
          continue;
        }
        Integer type = result.db_get_row_element_int(3);
        Integer prio = result.db_get_row_element_int(4);
        // The segment's uid is its NETID, which kbrtc_load_compilate uses to read the net tables;
        // a NETTYPE of 3 makes its patterns carry undo code. A null NETTYPE or PRIO becomes 0.
        task.kbrtx_add_segment(new kbrtc_pms_segment(result.db_get_row_element_int(1),
          result.db_get_row_element_string(2), (type == null) ? 0 : type.intValue(),
          (prio == null) ? 0 : prio.intValue(), task, proxy));
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  /**
   * Notices the constraints (the dependencies in nets).
   */
  static void kbrtx_notice_cnt_dep(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGCNTDEP",
                          new String[] { "KBID", "NETID", "DEPID", "DEPNAME", "DEPTYPE", "PRIO" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        // Needs the segments added by kbrtx_notice_tasks_and_events; the NETID is searched across
        // the tasks of the row's kb.
        kbrtc_pms_segment segment = kbx_find_segment(proxy, result.db_get_row_element_int(1));
        if (segment == null) {
          loader.kbrtx_warning(kb, "constraint " + result.db_get_row_element_int(2) + " has no net (Ignored)");
          continue;
        }
        Integer depid = result.db_get_row_element_int(2);
        Integer type = result.db_get_row_element_int(4);
        Integer prio = result.db_get_row_element_int(5);
        // A null DEPTYPE or PRIO becomes 0 in the new net dependency.
        kbrtc_pms_net_dependency dep =
          new kbrtc_pms_net_dependency(depid, segment, result.db_get_row_element_string(3),
                                       (type == null) ? 0 : type.intValue(),
                                       (prio == null) ? 0 : prio.intValue());
        // Registered in two places. The segment holds it, and kbrtc_load_compilate finds it there
        // by DEPID when reading net variables and patterns. The kb registry, shared with the
        // COMM_CFGDEP dependencies, holds it under the same DEPID.
        segment.kbrtx_add_dependency(dep);
        proxy.kbrtx_add_dependency(depid, dep);
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }

  /**
   * Searches the kb's tasks in their enumeration order and returns the first segment whose id
   * matches, or null if no task has one.
   */
  private static kbrtc_pms_segment kbx_find_segment(kb_subkb_imp kb, Integer net_id)
  {
    for (Enumeration e = kb.kb_get_tasks().elements(); e.hasMoreElements();) {
      kbrtc_pms_segment segment = ((kbrtc_pms_task) e.nextElement()).kbrtx_find_segment(net_id);
      if (segment != null)
        return segment;
    }
    return null;
  }

  // ------------------------------------------------------------------ languages

  static void kbrtx_notice_supported_languages(kb_loader loader, kbrti_working_set kb)
  {
    res result = kbx_read(loader, kb, "COMM_CFGKBLANG", new String[] { "KBID", "LANGUAGE" });
    if (res.db_empty_results_p(result))
      return;
    try {
      do {
        kb_subkb_imp proxy = kbx_find_kb(kb, result.db_get_row_element_int(0));
        // LANGUAGE is mapped to a language object by its id string and added to the row's kb.
        language lang = language.find_language_for_id(result.db_get_row_element_string(1));
        proxy.kbrtx_add_supported_language(lang);
      }
      while (result.db_next_row_p());
    }
    finally {
      result.db_finish();
    }
  }
}

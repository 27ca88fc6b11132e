/*
 * Wraps the configuration engine's instance, knowledge-base and table APIs in static helpers that
 * take characteristic and column names as plain strings. Each value accessor finds the
 * characteristic through get_cstic on the instance's type and converts between external strings
 * and bdt_value objects with the bdt_* helpers. Writes and deletes pass an owner picked by
 * _get_owner unless the caller supplies one. Table reads turn [operator, column, value] triples,
 * as built by EQ, into a kb_class_query_seq and return rows as String arrays, either one row or
 * all rows in a Vector. synchronize_instance finds or creates an orchestrated MCI group for an
 * instance, makes sure an EAL Instance exists for it, and passes both to the KBO manager's
 * syncInstances.
 */
package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.configuration;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbc_p_inst;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.ddb.ddbc_sr_c_variable;
import com.sap.sce.engine.ddb.ddbc_variable;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.evcl_event;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.imp.kb_table_access_imp;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_query_table_result;
import com.sap.sce.kbrt.kb_query_table_result_bypass_buffer;
import com.sap.sce.kbrt.kb_table;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.db.db;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.trc.trace;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_type;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.int_value;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.symbol_type;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.unconstrained_domain;
import com.sap.sxe.util.util_api;
import com.sap.sxe.util.xnumeric_interval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class scelib
{
	  /**
	   * Logging handle named after this class; only vt_select_buffered writes to it.
	   */
	  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(scelib.class.getName());
	  
    /**
     * Operator codes for slot 0 of a query triple; only "EQ" is accepted when _get_internal_query
     * runs with only_EQ_allowed, and any non-null code is handed to kb_class_query as is.
     */
    public static final String C_COMP_OP_EQ = "EQ";
    
    public static final String C_COMP_OP_LE = "LE";
    
    public static final String C_COMP_OP_LT = "LT";
    
    public static final String C_COMP_OP_GE = "GE";
    public static final String C_COMP_OP_GT = "GT";
    
    public static final String C_COMP_OP_NE = "NE";

    /**
     * An empty field list makes _get_columns return every column of the table, so passing this
     * selects all columns.
     */
    public static final String[] C_EMPTY_COLUMNS = new String[0];

    /**
     * An empty query leaves _get_internal_query at kb_class_query_seq.C_EMPTY, so no condition
     * restricts the rows.
     */
    public static final String[][] C_EMPTY_QUERY = new String[0][];

    /**
     * One static trace shared by every caller, null until set_trace is called; vt_select_single
     * hands it to kb_query_internal.
     */
    private static trace c_trace = null;

  /**
   * Resolves the name through get_cstic, which throws exc_not_found for an unknown characteristic,
   * and returns the instance's current value cast to bdt_value; the getters below treat a null
   * result as no value.
   */
  public static bdt_value get_internal_value(ddb_inst inst, String cstic_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    return (bdt_value) inst.ddb_get_val(get_cstic(inst, cstic_name));
  }

  /**
   * Gives the value's external string form, or null when the instance holds no value for the
   * characteristic.
   */
  public static String get_value(ddb_inst inst, String cstic_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    bdt_value ival = get_internal_value(inst, cstic_name);
    if (ival == null)
      return null;

    return ival.to_ext_string();
  }

  /**
   * Returns 0 when no value is set, so an unset characteristic and a stored 0 look the same; other
   * values go through bdt_to_int, which turns a float 2.9 into 2.
   */
  public static int get_int_value(ddb_inst inst, String cstic_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    bdt_value ival = get_internal_value(inst, cstic_name);
    if (ival == null)
      return 0;

    return bdt_to_int(ival);
  }

  /**
   * Returns 0.0 when no value is set; otherwise converts through bdt_to_double.
   */
  public static double get_double_value(ddb_inst inst, String cstic_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    bdt_value ival = get_internal_value(inst, cstic_name);
    if (ival == null)
      return 0.0;
    
    return bdt_to_double(ival);
  }

  /**
   * For multi-valued characteristics: the array is sized from the sequence length before it is
   * filled, and each value's external string goes in enumeration order, so an empty sequence
   * yields an empty array.
   */
  public static String[] get_values(ddb_inst inst, String cstic_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    read_only_sequence internal_values = inst.ddb_get_values(get_cstic(inst, cstic_name));
    String[] result = new String[internal_values.length()];
    int i = 0;
    Enumeration e = internal_values.elements();
    while (e.hasMoreElements()) {
      bdt_value val = (bdt_value) e.nextElement();
      result[i] = val.to_ext_string();
      i++;
    }
    return result;
  }

  public static domain get_domain(ddb_inst inst, String cstic_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    // The null check on inst is repeated inside get_cstic; the result is whatever
    // utilx_copy_domain returns for the instance's current domain.
    return inst.ddb_get_dom(get_cstic(inst, cstic_name)).utilx_copy_domain();
  }

  /**
   * Builds one row per characteristic of the instance's type, in kb_get_cstics order, shaped as
   * [name text, String[] values, domain]. The text from expl_get_text is passed back to get_values
   * and get_domain, which look it up again with kb_has_cstic_p, so each row depends on that text
   * resolving to the same characteristic.
   */
  public static Object[][] get_all_values_and_domains(ddb_inst inst)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    kb_type type = inst.ddb_get_inst_type();
    kb_cstic_seq cstics = type.kb_get_cstics();
    int cstic_count = cstics.length();
    Enumeration cstic_enum = cstics.elements();
    kb_cstic cstic = null;
    
    // Rows are allocated from length() and filled by the enumeration, with counter as the row
    // index; a type with no characteristics gives an empty array.
    Object[][] ret_val = new Object[cstic_count][3];
    String cstic_name = null;
    
    for (int counter=0;cstic_enum.hasMoreElements();counter++)
    {
      cstic = (kb_cstic) cstic_enum.nextElement();
      cstic_name = cstic.expl_get_text();
      ret_val[counter][0] = cstic_name; 
      ret_val[counter][1] = get_values(inst, cstic_name);
      ret_val[counter][2] = get_domain(inst, cstic_name);
    }
    
    return ret_val;
  }
  

  /**
   * Parses svalue with the characteristic's bdt type, so a characteristic without a bdt type
   * descriptor raises IllegalArgumentException before anything is written, then sets or replaces
   * the value under the owner from _get_owner.
   */
  public static void set_value(ddb_inst inst, String cstic_name, String svalue)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    kb_cstic cstic = get_cstic(inst, cstic_name);
    bdt_value value = bdt_from_string(cstic, svalue);

    expl_owner owner = _get_owner(inst); 

    inst.ddb_set_or_replace_val(cstic, value, owner);
  }

  /**
   * With an evcl_service on the instance's ddb, the owner is the one from getM_proc_event_owner;
   * without it, the configuration's external system owner from tms is used. The cast needs inst to
   * be a ddbc_inst, otherwise a ClassCastException is thrown.
   */
  private static expl_owner _get_owner(ddb_inst inst) {
    evcl_service evs = ((ddbc_inst)inst).ddb_get_ddb().ddb_get_evcl_service();
    if (evs == null)
      return inst.ddb_get_cfg().tms_get_external_system_owner();
    else
      return evs.getM_proc_event_owner();
  }
  
  
  /**
   * Converts through text, so 5 becomes "5" and is parsed by bdt_from_string; any bdt-typed
   * characteristic that can parse "5" accepts it.
   */
  public static void set_value(ddb_inst inst, String cstic_name, int ivalue)
  {
    set_value(inst, cstic_name, String.valueOf(ivalue));
  }

  /**
   * Goes through bdt_from_double: a symbol characteristic receives the text of the double, so 2.0
   * is stored as symbol "2.0", a float characteristic receives a float_value, and any other type
   * throws IllegalArgumentException.
   */
  public static void set_value(ddb_inst inst, String cstic_name, double nvalue)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    kb_cstic cstic = get_cstic(inst, cstic_name);
    bdt_value value = bdt_from_double(cstic, nvalue);

    inst.ddb_set_or_replace_val(cstic, value, _get_owner(inst));
  }
  
  /**
   * The given value is stored as it is; nothing here checks that it fits the characteristic's
   * type.
   */
  public static void set_value(ddb_inst inst, String cstic_name, bdt_value value)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    kb_cstic cstic = get_cstic(inst, cstic_name);
    inst.ddb_set_or_replace_val(cstic, value, _get_owner(inst));
  }


  /**
   * Same as the string setter, but the caller chooses the owner and a null owner is rejected
   * instead of being replaced by _get_owner.
   */
  public static void set_value(ddb_inst inst, String cstic_name, String svalue, expl_owner owner)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    if (owner == null) throw new IllegalArgumentException("Owner not specified");

    kb_cstic cstic = get_cstic(inst, cstic_name);
    bdt_value value = bdt_from_string(cstic, svalue);

    inst.ddb_set_or_replace_val(cstic, value, owner);
  }

  /**
   * Removes the current value under the default owner; exc_not_found is turned into true, so
   * deleting an unset value counts as success, while exc_access_error reaches the caller.
   */
  public static boolean del_value(ddb_inst inst, String cstic_name)
    throws exc_access_error
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    kb_cstic cstic = get_cstic(inst, cstic_name);
    try {
      return inst.ddb_del_current_val(cstic,_get_owner(inst)); 
    }
    catch (exc_not_found ex) {
      return true;
    }
  }

  /**
   * Parses the text first, so unparsable text fails before anything is removed; a value that is
   * not present also returns true.
   */
  public static boolean del_value(ddb_inst inst, String cstic_name,
                                  String value)
    throws exc_access_error
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    kb_cstic cstic = get_cstic(inst, cstic_name);
    bdt_value ivalue = bdt_from_string(cstic, value);
    try {
      return inst.ddb_del_val(cstic, ivalue, _get_owner(inst));
    }
    catch (exc_not_found ex) {
      return true;
    }
  }

  /**
   * Parses the text with the characteristic's bdt type and sets it as the default; no owner is
   * involved here.
   */
  public static void set_default(ddb_inst inst, String cstic_name,
                                 String svalue)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    kb_cstic cstic = get_cstic(inst, cstic_name);
    bdt_value value = bdt_from_string(cstic, svalue);
    inst.ddb_set_default(cstic, value);
  }

  /**
   * Removing a default that is not present returns true, as the exc_not_found handler below shows.
   */
  public static boolean del_default(ddb_inst inst, String cstic_name,
                                    String svalue)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    kb_cstic cstic = get_cstic(inst, cstic_name);
    bdt_value value = bdt_from_string(cstic, svalue);
    try {
      return inst.ddb_del_default(cstic, value);
    }
    catch (exc_not_found ex) {
      return true;
    }
  }

  /**
   * Turns the strings into a domain of the characteristic's type, so an empty array gives an empty
   * domain, and restricts the characteristic under the given non-null owner.
   */
  public static void restrict_dom(ddb_inst inst, String cstic_name,
                                  String[] values, expl_owner owner)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    if (owner == null) throw new IllegalArgumentException("Owner not specified");
    kb_cstic cstic = get_cstic(inst, cstic_name);
    domain dom = bdt_dom_from_strings(cstic, values);
    inst.ddb_restrict_dom(cstic, dom, owner);
  }

  /**
   * Rebuilds the same kind of domain from the strings and returns the boolean from ddb_del_dom for
   * that domain and owner.
   */
  public static boolean unrestrict_dom(ddb_inst inst, String cstic_name,
                                       String[] values, expl_owner owner)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    if (owner == null) throw new IllegalArgumentException("Owner not specified");
    kb_cstic cstic = get_cstic(inst, cstic_name);
    domain dom = bdt_dom_from_strings(cstic, values);
    return inst.ddb_del_dom(cstic, dom, owner);
  }

  /**
   * Lists the domain restrictions on a characteristic as string arrays, one per fact. The static
   * C_DOM facts from ddb_find_facts come first, then, for a ddbc_sr_c_variable, its current
   * dynamic facts. A null owner keeps every fact; otherwise only facts justified by that owner are
   * kept. Characteristic kinds that are not restrictable throw exc_access_error.
   */
  public static String[][] get_domains(ddb_inst inst, String cstic_name,
                                       expl_owner owner)
  {
    if (inst == null) {
      throw new IllegalArgumentException("Instance not specified");
    }
    kb_cstic cstic = get_cstic(inst, cstic_name);

    if (!kb_cstic_kind.kb_restrictable_p(cstic.kb_get_kind()))
      throw new exc_access_error("Cstic not restrictable: " + cstic);

    // Both converter overloads push into this same vector and return it, so results from the two
    // blocks accumulate in order.
    vector domains = new vector();
    {
    Enumeration dom_facts = ((ddbc_inst) inst).ddb_find_facts(cstic, ddbc_facet.C_DOM);
    domains = convertDomainFactstoDomainValues(owner, domains, dom_facts);
    }
    {
      ddbc_variable var = ((ddbc_inst) inst).ddb_get_variable(cstic);
      if (var instanceof ddbc_sr_c_variable) {
        Collection<ddbc_rd_fact> dynFacetFacts = ((ddbc_sr_c_variable) var).getCurrentDynamicPOFacts();
        for (ddbc_rd_fact domFact : dynFacetFacts) {
          domains = convertDomainFactstoDomainValues(owner, domains, domFact);
        }
      }
    }
    // copy_into fills an array sized to exactly the number of collected domains.
    String[][] result = new String[domains.length()][];
    domains.copy_into(result);
    return result;
  }
  
  /**
   * Runs the single-fact converter over every fact in the enumeration and returns the accumulated
   * vector.
   */
  private static vector convertDomainFactstoDomainValues(expl_owner owner, vector domains, Enumeration dom_facts) {
    while (dom_facts.hasMoreElements()) {
      ddb_fact fact = (ddb_fact) dom_facts.nextElement();
      domains = convertDomainFactstoDomainValues(owner, domains, fact);
    }
    return domains;
  }

  /**
   * Each fact's binding is cast to domain and stored as its bdt_dom_to_strings form; the owner
   * test passes false as the third argument of ddb_has_justification_of_owner.
   */
  private static vector convertDomainFactstoDomainValues(expl_owner owner, vector domains, ddb_fact fact) {
    if (owner == null || ddbc.ddb_has_justification_of_owner(fact, owner, false)) {
      domain dom = (domain) fact.ddb_get_binding();
      domains.pushz(bdt_dom_to_strings(dom));
    }
    return domains;
  }
  
  /**
   * Converts the condition key to a symbol and the factor to a float and stores them on the
   * instance with the owner from _get_pf_owner; inst must be a ddbc_inst.
   */
  public static void set_pricing_factor(ddb_inst inst, String condition, double factor)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    if (condition == null) throw new IllegalArgumentException("Condition key not specified");

    symbol_value icond = util_api.util_get_symbol_value(condition);
    float_value ifactor = util_api.util_get_float_value(factor);
    
    ((ddbc_inst)inst).ddb_set_pricing_factor(icond, ifactor, _get_pf_owner(inst));
  }

  /**
   * Unlike _get_owner, the fallback here goes through tms_find_or_create_owner for a C_PROCEDURE,
   * C_ENTER, C_FACTORY owner, and with an evcl_service the generic C_ENTER procedure owner is
   * used.
   */
  private static expl_owner _get_pf_owner(ddb_inst inst) {
    ddbc ddb = ((ddbc_inst)inst).ddb_get_ddb();
    evcl_service evs = ddb.ddb_get_evcl_service();
    if (evs == null) {
      return (expl_owner) ddb.ddb_get_tms().tms_find_or_create_owner(ddbc_kntype.C_PROCEDURE, evcl_event.C_ENTER, null, explc_owner.C_FACTORY);
    } else {
      return evs.evclx_get_generic_proc_owner(evcl_event.C_ENTER);
    }
  }
  
  
  /**
   * Works only for simple types: kb_expand_type must give exactly one oo_class, else
   * exc_access_error; the result is that class's external key.
   */
  public static oo_class_key get_type(ddb_inst inst)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    kb_type itype = inst.ddb_get_inst_type();

    oo_class_seq oo_classes = itype.kb_expand_type();
    if (oo_classes.length() != 1)
      throw new exc_access_error("get_type: called for instance with compound type " + inst);

    oo_class cl = (oo_class) oo_classes.first();
    return cl.kb_get_external_form();
  }


  public static ddb_inst get_parent(ddb_inst inst)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    return inst.ddb_get_parent();

  }
  
  public static ddb_inst_seq get_parts(ddb_inst inst)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    return inst.ddb_get_parts();
  }

  /**
   * pos is resolved against the decomposition of the instance's own type, so a type without one
   * throws exc_not_found from get_decomp_item.
   */
  public static ddb_inst_seq get_parts(ddb_inst inst, String pos)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    kb_decomp_item decomp_item = get_decomp_item(inst, pos);
    return inst.ddb_get_parts(decomp_item);
  }

  public static ddb_inst_seq get_subparts(ddb_inst inst)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    return inst.ddb_get_subparts();
  }

  /**
   * Unlike get_cstic, an unknown name gives false instead of exc_not_found.
   */
  public static boolean has_cstic(ddb_inst inst, String cstic_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    return inst.ddb_get_inst_type().kb_has_cstic_p(cstic_name) != null;
  }

  /**
   * Looks up a class in the instance's kb by object type, class type and name, requires it to
   * expand to a single oo_class, and returns the parts found through the decomposition item that
   * matches both pos and that class.
   */
  public static ddb_inst_seq get_parts(ddb_inst inst, String pos, String obj_type, String class_type, String class_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    kb _kb = inst.ddb_get_cfg().cfg_get_kb();
    kb_type type = _get_type(_kb, obj_type, class_type, class_name);
    oo_class_seq seq = type.kb_expand_type();

    if (seq.length() != 1)
        throw new exc_access_error("get_type: called for instance with compound type " + inst);
    oo_class oclass = (oo_class) type.kb_expand_type().first();

    kb_decomp_item item = _get_decomp_item(inst, pos, oclass);
    return inst.ddb_get_parts(item);
  }

  /**
   * Same class lookup as above, but returns every part of that class regardless of position.
   */
  public static ddb_inst_seq get_parts(ddb_inst inst, String obj_type, String class_type, String class_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    kb _kb = inst.ddb_get_cfg().cfg_get_kb();
    kb_type type = _get_type(_kb, obj_type, class_type, class_name);
    oo_class_seq seq = type.kb_expand_type();
    if (seq.length() != 1)
      throw new exc_access_error("get_type: called for instance with compound type " + inst);
    oo_class oclass = (oo_class) type.kb_expand_type().first();
    return inst.ddb_get_parts(oclass);
  }

  /**
   * Same class lookup, returning the subparts of that class through ddb_get_subparts.
   */
  public static ddb_inst_seq get_subparts(ddb_inst inst, String obj_type, String class_type, String class_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    kb _kb = inst.ddb_get_cfg().cfg_get_kb();
    kb_type type = _get_type(_kb, obj_type, class_type, class_name);
    oo_class_seq seq = type.kb_expand_type();

    if (seq.length() != 1)
        throw new exc_access_error("get_type: called for instance with compound type " + inst);
    oo_class oclass = (oo_class) type.kb_expand_type().first();
    return inst.ddb_get_subparts(oclass);
  }

  /**
   * After the same single-class lookup, answers whether the instance's type is le the looked-up
   * class.
   */
  public static boolean check_type_p(ddb_inst inst, String obj_type, String class_type, String class_name)
  {
    if (inst == null) throw new IllegalArgumentException("Instance not specified");
    kb _kb = inst.ddb_get_cfg().cfg_get_kb();
    kb_type type = _get_type(_kb, obj_type, class_type, class_name);
    oo_class_seq seq = type.kb_expand_type();
    if (seq.length() != 1)
      throw new exc_access_error("get_type: called for instance with compound type " + inst);
    oo_class oclass = (oo_class) type.kb_expand_type().first();
    return inst.ddb_get_inst_type().le(oclass);
  }

  /**
   * obj must be a configuration or a kb, otherwise exc_illegal_type_arg. "KLAH" and "ABCL" build a
   * C_CLASS key, "MARA" a C_MATERIAL key, and any other obj_type throws exc_not_found. obj_type
   * must not be null, since equals is called on it, and a key with no matching class also throws
   * exc_not_found.
   */
  private static kb_type _get_type(Object obj, String obj_type, String class_type, String type_name)
  {
    kb _kb = null;
    if (obj instanceof configuration) {
      _kb = ((configuration) obj).cfg_get_kb();
    }
    else if (obj instanceof kb) {
      _kb = (kb) obj;
    }
    else {
      throw new exc_illegal_type_arg("Unvalid type of object " + obj);
    }
    
    if (obj_type.equals("KLAH") || obj_type.equals("ABCL")) {
      oo_class_key class_key =
        _kb.kb_make_class_key(object_type.C_CLASS, class_type, type_name);
      oo_class itype = class_key.kb_find_oo_class();
      if (itype == null)
        throw new exc_not_found("Unknown class " + class_type + " " +
                                type_name);
      return itype;
    }
    else if (obj_type.equals("MARA")) {
      oo_class_key class_key =
        _kb.kb_make_class_key(object_type.C_MATERIAL, class_type, type_name);
      oo_class itype = class_key.kb_find_oo_class();
      if (itype == null)
        throw new exc_not_found("Unknown material " + class_type + " " +
                                type_name);
      return itype;
    }
    throw new exc_not_found("Unkown object type " + obj_type);
  }
  
  /**
   * Like get_decomp_item, but the item must match both the position and the given class.
   */
  private static kb_decomp_item _get_decomp_item(ddb_inst inst, String pos, oo_class type)
  {

    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    kb_type itype = inst.ddb_get_inst_type();
    kb_decomp decomp = itype.kb_has_decomp_p();
    if (decomp == null)
      throw new exc_not_found("Decomposition is not known with " + inst);
    
    return decomp.kb_find_decomp_item(pos, type);
  }

  /**
   * Central name lookup behind every value accessor; a name unknown to the instance's type throws
   * exc_not_found rather than returning null.
   */
  public static kb_cstic get_cstic(ddb_inst inst, String cstic_name)
  {

    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    kb_type itype = inst.ddb_get_inst_type();
    kb_cstic cstic = itype.kb_has_cstic_p(cstic_name);
    if (cstic == null)
      throw new exc_not_found("Cstic " + cstic_name + " is not known with " +
                              inst);

    return cstic;
  }

  public static kb_decomp_item get_decomp_item(ddb_inst inst, String pos)
  {

    if (inst == null) throw new IllegalArgumentException("Instance not specified");

    kb_type itype = inst.ddb_get_inst_type();
    kb_decomp decomp = itype.kb_has_decomp_p();
    if (decomp == null)
      throw new exc_not_found("Decomposition is not known with " + inst);
    
    return decomp.kb_find_decomp_item(pos);
  }

  /**
   * Scales, adds 0.5 and truncates through int: round(2.345, 2) gives fak 100, 234.5 + 0.5 =
   * 235.0, 235 / 100 = 2.35. Truncation goes toward zero, so round(-2.345, 2) gives -234.0 and
   * then -2.34. in * fak must fit in an int.
   */
  public static double round(double in, int decimals)
  {
    double fak = Math.pow(10, decimals);
    return ((int) (in * fak + 0.5d)) / fak;
  }

  /**
   * Reads at most one row: an unknown table throws exc_not_found, and only EQ conditions are
   * accepted because _get_internal_query is called with only_EQ_allowed true. The query goes
   * through the table's kb_table_access_imp with the static trace.
   */
  public static String[] vt_select_single(kb kb, String[] fields, String tabname, String[][] query)
      throws exc_not_found
  {
    kb_table tab = kb.kb_get_table(tabname);
    if (tab == null)
      throw new exc_not_found("vt_select_single: unknown table " + tabname);

    kb_cstic_seq columns = _get_columns(tab, fields);

    kb_class_query_seq internal_query = _get_internal_query(tab, query, true);

    // The cast requires the table to be a kb_table_imp.
    kb_table_access_imp table_access = kb_table_access_imp.kb_get_table_access((kb_table_imp)tab);
    kb_query_table_result res = table_access.kb_query_internal(internal_query,
                                                    columns, 1, c_trace);

    // Zero rows gives null, so callers must tell "no match" from a row; one row is turned into
    // strings; any larger count throws exc_inconsistent_database.
    switch (res.kb_get_row_count())
    {
      case (0):
        return null;

      case (1):
        int cols = res.kb_get_column_count();
        String[] result = new String[cols];
        for (int i = 0; i < cols; i++) {
          result[i] = res.kb_elt(0, i).to_ext_string();
        }
        return result;
        
      default:
        throw new exc_inconsistent_database("Multiple rows found in table call (single) for " +
                                            tabname);
    }
  }

  /**
   * A null or empty field list selects every table column; otherwise each name is resolved in the
   * given order, and the first unknown name throws exc_not_found.
   */
  private static kb_cstic_seq _get_columns(kb_table tab, String[] fields)
  {
    if ((fields == null) || (fields.length == 0))
      return tab.kb_get_cstics();

    col_seq result = new col_seq();
    for (int i = 0; i < fields.length; i++)
    {
      kb_cstic col = tab.kb_has_cstic_p(fields[i]);
      if (col == null)
        throw new exc_not_found("get_columns: column " + fields[i] +
                                " not defined in table " +
                                tab.expl_get_text());
      result.push(col);
    }
    return result;
  }

  /**
   * Each query row is [operator, column, value], and the value is parsed with the column's type.
   * Every new kb_class_query is put in front of the sequence built so far, so rows A then B end up
   * as (B, (A, C_EMPTY)). With only_EQ_allowed, a null operator also throws, because
   * "EQ".equals(null) is false; without it, a null operator builds a kb_class_query without an
   * operator. A null query gives C_EMPTY.
   */
  private static kb_class_query_seq _get_internal_query(kb_table tab,
                                                       String[][] query,
                                                       boolean only_EQ_allowed)
  {
    binding bndg;
    kb_class_query_seq result = kb_class_query_seq.C_EMPTY;
    for (int i = 0; query != null && i < query.length; i++)
    {
      if (!C_COMP_OP_EQ.equals(query[i][0]) && only_EQ_allowed )
        throw new exc_internal_error("Unsupported comparison operator " +
                                     query[i][0]);
      
      kb_cstic col = tab.kb_has_cstic_p(query[i][1]);
      if (col == null)
        throw new exc_not_found("get_internal_query: column " + query[i][1] +
                                " not defined in table " +
                                tab.expl_get_text());
      bndg = bdt_from_string(col, query[i][2]);
      
      if (query[i][0] != null)
        result = new kb_class_query_seq(new kb_class_query(col, bndg, query[i][0]), result);
      else
        result = new kb_class_query_seq(new kb_class_query(col, bndg), result);
    }
    return result;
  }

  /**
   * Wraps one three-part condition into a 1x3 query; any other length throws exc_internal_error.
   */
  public static String[] vt_select_single
    (kb kb, String[] fields, String tabname, String[] condition)
    throws exc_not_found
  {
    if (condition.length != 3) throw new exc_internal_error("vt_select_single: invalid query item");
    String[][] query = new String[1][3];
    for (int i=0; i<3; i++) {
      query[0][i] = condition[i];
    }
    return vt_select_single(kb, fields, tabname, query);
  }
  
  /**
   * Copies two conditions into a 2x3 query in the order given; each must have exactly three parts.
   */
  public static String[] vt_select_single
    (kb kb, String[] fields, String tabname, String[] condition_1, String[] condition_2)
    throws exc_not_found
  {
    if (condition_1.length != 3 || condition_2.length != 3) throw new exc_internal_error("vt_select_single: invalid query item");
    String[][] query = new String[2][3];
    for (int i=0; i<3; i++) {
      query[0][i] = condition_1[i];
    }
    for (int i=0; i<3; i++) {
      query[1][i] = condition_2[i];
    }
    return vt_select_single(kb, fields, tabname, query);
  }

  /**
   * Copies three conditions into a 3x3 query; any condition without exactly three parts throws
   * exc_internal_error.
   */
  public static String[] vt_select_single
    (kb kb, String[] fields, String tabname, String[] condition_1,
     String[] condition_2, String[] condition_3)
    throws exc_not_found
  {
    if (condition_1.length != 3 || condition_2.length != 3 || condition_3.length != 3) throw new exc_internal_error("vt_select_single: invalid query item");
    String[][] query = new String[3][3];
    for (int i=0; i<3; i++) {
      query[0][i] = condition_1[i];
    }
    for (int i=0; i<3; i++) {
      query[1][i] = condition_2[i];
    }
    for (int i=0; i<3; i++) {
      query[2][i] = condition_3[i];
    }
    return vt_select_single(kb, fields, tabname, query);
  }

  /**
   * Always runs the query past the table buffer by calling vt_select_bypass_buffer.
   */
  public static Vector vt_select(kb kb, String[] fields, String tabname, String[][] query, String[] orderby) {
    	return vt_select_bypass_buffer(kb, fields, tabname, query, orderby);
  }
  
  /**
   * Returns every matching row as a String[] in the Vector, and accepts any operator because
   * only_EQ_allowed is false. Column and order names go through _get_columns.
   */
  public static Vector vt_select_bypass_buffer(kb kb, String[] fields, String tabname, String[][] query, String[] orderby)
  {
    if (kb == null) {
      throw new IllegalArgumentException("KB not specified");
    }
    
   
    kb_table tab = kb.kb_get_table(tabname);
    kb_cstic_seq columns = _get_columns(tab, fields);

    kb_cstic_seq order = null;
    // This guard is needed because _get_columns treats an empty list as "all columns", which would
    // otherwise order by every column.
    if (orderby != null && orderby.length > 0) {
      order = _get_columns(tab, orderby);
    }

    kb_class_query_seq internal_query = _get_internal_query(tab, query, false);


	kb_query_table_result_bypass_buffer res = tab.kb_query_bypass_buffer(internal_query, columns, order);
    
    Vector result = new Vector();
    
    // Each row arrives as a bdt_value[] and is converted cell by cell; null cells stay null in the
    // string row.
    while (res.hasMoreElements()) {
      bdt_value[] row = res.nextElement();
      String[] str_row = new String[row.length];
      for (int i=0; i < str_row.length; i++)
        if (row[i] != null)
          str_row[i] = row[i].to_ext_string();
        else
          str_row[i] = null;
      result.add(str_row);
    }
    return result;
  }

  /**
   * Queries through the table's kb_table_access_imp instead of bypassing the buffer, then sorts
   * the result in memory with kb_sort when order columns are given, and reads cells by index with
   * kb_elt. Entry, row and column counts and exit are logged.
   */
  public static Vector vt_select_buffered (kb kb, String[] fields, String tabname, String[][] query, String[] orderby)
  {
    logging.entering("vt_select_buffered()");
    if (kb == null) {
      throw new IllegalArgumentException("KB not specified");
    }
    
    kb_table tab = kb.kb_get_table(tabname);
    
    
    kb_table_access_imp tab_access = kb_table_access_imp.kb_get_table_access( (kb_table_imp)tab);
    if (tab_access != null)  
       logging.debugT("Table access object retrieved");
    kb_cstic_seq columns = _get_columns(tab, fields);

    kb_cstic_seq order = null;
    if (orderby != null && orderby.length > 0) {
      order = _get_columns(tab, orderby);
    }

    kb_class_query_seq internal_query = _get_internal_query(tab, query, false);


	kb_query_table_result res = tab_access.kb_query(internal_query, columns);

	
	
	if (order != null) {
	    
	    // Sorting happens after the query here, whereas the bypass variant passes the order to
	    // kb_query_bypass_buffer.
	    res = res.kb_sort(order);
	}

	Vector result = new Vector();
	int nrows = res.kb_get_row_count();
	int ncols = res.kb_get_column_count();
	
	logging.debugT("Number of rows = " + nrows + " Number of columns = " + ncols);
	for (int i=0; i < nrows; i++) {
        String[] str_row = new String[ncols];		
        for (int k=0; k < ncols; k++) {
            bdt_value val = res.kb_elt(i,k);
    		str_row[k] = (val == null ? null : val.to_ext_string());  
    	}
        result.add(str_row);
  	}
	
	logging.exiting("vt_select_buffered()");
	
    return result;
  }


  
  /**
   * Builds the [operator, column, value] triple that _get_internal_query reads, with "EQ" in slot
   * 0.
   */
  public static String[] EQ(String column, String value)
  {
    String[] result = new String[3];
    result[0] = C_COMP_OP_EQ;
    result[1] = column;
    result[2] = value;
    return result;
  }
  
  /**
   * The number becomes its decimal text, so 5 becomes "5", which the column's type then parses.
   */
  public static String[] EQ(String column, int value)
  {
    String[] result = new String[3];
    result[0] = C_COMP_OP_EQ;
    result[1] = column;
    result[2] = String.valueOf(value);
    return result;
  }
  
  /**
   * String.valueOf gives "2.5" for 2.5 and "3.0" for 3.0, and that text is what the column's type
   * must parse.
   */
  public static String[] EQ(String column, double value)
  {
    String[] result = new String[3];
    result[0] = C_COMP_OP_EQ;
    result[1] = column;
    result[2] = String.valueOf(value);
    return result;
  }

  /**
   * Pulls one column out of rows returned by vt_select; every element must be a String[] longer
   * than column, or a cast or index exception is thrown.
   */
  public static String[] column_to_array(Vector resultset, int column) {
    String[] resarray = new String[resultset.size()];

    for (int i=0; i<resultset.size();i++) {
      String[] row = ((String[]) resultset.elementAt(i));
      resarray[i] = row[column];
    }
    return resarray;
  }

  /**
   * Sets the static trace used by every later vt_select_single call, whichever caller set it.
   */
  public static void set_trace(trace t)
  {
    c_trace = t;
  }
  
  public static trace get_trace()
  {
    return c_trace;
  }

  /**
   * Accepts a kb, a configuration, or a ddb_inst, whose configuration supplies the kb; null or any
   * other type throws exc_internal_error.
   */
  public static kb get_kb(Object obj) {
    if (obj == null) throw new exc_internal_error("get_kb", "unable to determine kb");
    if (obj instanceof kb) return (kb) obj;
    if (obj instanceof configuration) return ((configuration) obj).cfg_get_kb();
    if (obj instanceof ddb_inst) return ((ddb_inst) obj).ddb_get_cfg().cfg_get_kb();
    throw new exc_internal_error("get_kb", "unable to determine kb from " + obj);
  }

  public static db get_database(Object obj) {
    return db.getDb();
  }

  /**
   * A kb yields null because it carries no trace; a configuration or instance yields the
   * configuration's trace; null or any other type throws exc_internal_error.
   */
  public static trace get_trace(Object obj) {
    if (obj == null) throw new exc_internal_error("get_trace", "input object not specified");
    if (obj instanceof kb) return null;
    if (obj instanceof configuration) return ((configuration) obj).cfg_get_trace();
    if (obj instanceof ddb_inst) return ((ddb_inst) obj).ddb_get_cfg().cfg_get_trace();
    throw new exc_internal_error("get_kb", "unable to determine trace from " + obj);
  }
  
  /**
   * Returns the characteristic's external-form name, the same form that instanceHasCsticValuePairs
   * uses to look up characteristics on an instance.
   */
  public static String get_name(kb_cstic cstic)
  {
    if (cstic == null) throw new IllegalArgumentException("get_name: cstic not specified");
    return cstic.kb_get_cstic_ext_form();
  }

  /**
   * int_value is read directly; another numeric_value is converted through its float value and
   * truncated by intValue, so 3.7 gives 3 and -3.7 gives -3. Anything else is parsed from its
   * external string, and text such as "3.5" throws NumberFormatException.
   */
  public static int bdt_to_int (bdt_value ival) throws NumberFormatException
  {
    if (ival instanceof int_value) {
      return ((int_value) ival).get_value(); 
    }
    if (ival instanceof numeric_value) {
      Double dbl = new Double(((numeric_value)ival).util_get_value_as_float());
      return dbl.intValue();
    }
    
    return Integer.parseInt(ival.to_ext_string());
  }

  /**
   * Numeric values give their float value; anything else is parsed from its external string and
   * may throw NumberFormatException.
   */
  public static double bdt_to_double (bdt_value ival)
      throws NumberFormatException
{
  if (ival instanceof numeric_value)
    return ((numeric_value) ival).util_get_value_as_float();
    return Double.valueOf(ival.to_ext_string()).doubleValue();
  }

  /**
   * Only a bdt_type descriptor can parse text; any other descriptor throws an
   * IllegalArgumentException with no message.
   */
  public static bdt_value bdt_from_string(kb_cstic cstic, String svalue)
  {
    cstic_type_descriptor descr = cstic.kb_get_type_descriptor();

    if (descr instanceof bdt_type) {
      return ((bdt_type) descr).bdt_value_from_string(svalue);
    } 
    throw new IllegalArgumentException();
  }

  /**
   * A symbol characteristic gets the Java text of the double, so 4.0 becomes "4.0", not "4"; a
   * float characteristic gets a float_value; other types throw.
   */
  public static bdt_value bdt_from_double(kb_cstic cstic, double nvalue)
  {
    cstic_type_descriptor descr = cstic.kb_get_type_descriptor();

    if (descr instanceof symbol_type) {
      return util_api.util_get_symbol_value(String.valueOf(nvalue));
    }

    if (descr instanceof float_type) {
      return util_api.util_get_float_value(nvalue);
    }
    throw new IllegalArgumentException("bdt_from_double for " + cstic);
  }

  /**
   * Starts from the type's empty domain and pushes each parsed string, so an empty array yields an
   * empty domain. Characteristics without a bdt type descriptor are rejected, and the descriptor
   * is cast to bdt_type_imp.
   */
  public static domain bdt_dom_from_strings(kb_cstic cstic, String[] svalues)
  {
    if (! cstic.kb_has_bdt_type_descriptor_p())
      throw new IllegalArgumentException("bdt_dom_from_strings: not supported for ADT cstic " + cstic);
    
    bdt_type_imp descr = (bdt_type_imp) cstic.kb_get_type_descriptor();
    domain result = descr.make_empty_domain();
    for (int i=0; i<svalues.length; i++)
      result.util_push(descr.bdt_value_from_string(svalues[i]));
    return result;
  }

  /**
   * An unconstrained domain becomes the single marker "$UNCONSTRAINED", an interval becomes one
   * entry from its toString, and a sequence domain gives one entry per element in order; any other
   * domain kind leaves the result null.
   */
  public static String[] bdt_dom_to_strings(domain dom)
  {
    String[] result = null;
    if (dom instanceof unconstrained_domain)
      result = new String[] {"$UNCONSTRAINED"};
    else if (dom instanceof xnumeric_interval) {
      result = new String[1];
      result[0] = dom.toString();
    } else if (dom instanceof sequence_domain) {
      sequence_domain sd = (sequence_domain) dom;
      result = new String[sd.length()];
      int i= 0;
      Enumeration e = sd.elements();
      while(e.hasMoreElements())
        result[i++] = e.nextElement().toString();
    }
    return result;
  }

  /**
   * Checks its inputs, gets the KBOManager from the configuration's ddb, sets the MCI root class
   * name, finds or creates the group, and gets or creates the EAL Instance. It then syncs that
   * single instance into the group. Any exception from syncInstances is rethrown as
   * exc_internal_error that keeps the cause and names the group and instances.
   */
  public static OrchestratedInstance synchronize_instance(cfg_imp cfgImp, ddbc_inst synchronizedInstance, kb_class_query_seq csticValuePairs)
  {
	if (synchronizedInstance == null)
      throw new IllegalArgumentException("Instance to synchronize not specified");
    if (cfgImp == null)
      throw new IllegalArgumentException("cfg_imp not specified");    
    	
	KBOManager kboManager = cfgImp.cfg_get_ddb().getKBOManagerRef();
	
	if (kboManager == null)
	  throw new IllegalArgumentException("No KBO Manager attached to this Configuration (DDB)");
	
	// The root class name is set on every call, before the group lookup below.
	kboManager.setMCIRootClassName("SSC_INST");
	
	
	OrchestratedInstance mciGroup = findOrCreateMCIGroup(synchronizedInstance, csticValuePairs, kboManager);
	
	
	Instance ealInstance = getEALInstance(synchronizedInstance);
	
	// Only the one instance being synchronized is passed to syncInstances.
	List<Instance> mciInstances = new ArrayList<Instance>();
	mciInstances.add(ealInstance);
	

    try{
	  kboManager.getOrchestratedInstanceManager().syncInstances(mciGroup, mciInstances);
		  
	  return mciGroup;
	
	}catch(Exception e){
		
      throw new exc_internal_error("Failed Synchronize Instances for MCI Group [" 
									+ mciGroup 
									+ "] and MCI Instances ["
									+ mciInstances + "], due to " +
									e.getMessage(),
                                e);
	}
  }
	
 /**
  * Casts the instance's type to oo_class, so an instance with a compound type throws
  * ClassCastException; returns the class name from the class's external key.
  */
 public static String getClassNameForInstance(ddbc_inst ddbcInstance) {
	   if (ddbcInstance == null)
	     throw new IllegalArgumentException("Instance to synchronize not specified");
	   
	    oo_class ooClass = (oo_class) ddbcInstance.ddb_get_inst_type();
		
		return ooClass.kb_get_external_form().kb_get_class_name();
  }
  
/**
 * Reuses an existing group when its first shared instance has the same class name and holds every
 * requested characteristic value. Otherwise it creates a new group with orchestration type 3 and a
 * fresh MCI id. Groups with no shared instances never match. The map's iteration order is
 * unspecified, so when several groups match, any one of them may be returned.
 */
public static OrchestratedInstance findOrCreateMCIGroup(ddbc_inst synchronizedInstance, kb_class_query_seq csticValuePairs, KBOManager kboManager)
{
	if (synchronizedInstance == null)
		throw new IllegalArgumentException("Instance to synchronize not specified");
	if (kboManager == null)
		throw new IllegalArgumentException("KBO Manager not specified");
	
	String synchronizedInstanceClassName = getClassNameForInstance(synchronizedInstance);
	HashMap<String, OrchestratedInstance> orchestratedInstances = kboManager.getOrchestratedInstanceManager().getOrchestratedInstances();
	OrchestratedInstance orchestratedInstance = null;
	ddbc_inst[] sharedInstances = null;
	String sharedInstanceClassName = null;
	
	
	Iterator<OrchestratedInstance> orchestratedInstanceIterator = orchestratedInstances.values().iterator();
	while (orchestratedInstanceIterator.hasNext()) {
		orchestratedInstance = orchestratedInstanceIterator.next();
		// 3 is the MCI orchestration type
		if (3 != orchestratedInstance.getOrchestrationType())
            continue;		
		sharedInstances = orchestratedInstance.getSharedDdbcInsts();
		// only the first shared instance of a group is compared
		if (sharedInstances.length > 0) {
			ddbc_inst sharedInstance = sharedInstances[0];
			sharedInstanceClassName = getClassNameForInstance(sharedInstance);

			if (sharedInstanceClassName.equals(synchronizedInstanceClassName)
					&& instanceHasCsticValuePairs(sharedInstance,
							csticValuePairs)) {
				return orchestratedInstance;
			}
		}
	}
	
	orchestratedInstance = kboManager.getOrchestratedInstanceManager()
			.createOrchestratedInstance();
	// Marking the new group with type 3 lets later scans in this method consider it.
	orchestratedInstance.setOrchestrationType(3);


	orchestratedInstance.setMciGroupId(kboManager.createMCIId());
	return orchestratedInstance;

}

/**
 * A null sequence matches any instance, and so does an empty one, since the loop never runs. Each
 * pair's characteristic is found on the instance by external form, its binding is cast to
 * cstic_value, and the first value the instance lacks returns false.
 */
private static boolean instanceHasCsticValuePairs(ddbc_inst instance, read_only_sequence cstic_value_pairs)
{
	if (cstic_value_pairs == null) return true;

	for (Enumeration e= cstic_value_pairs.elements(); e.hasMoreElements(); ) {
		kb_class_query cv_pair = (kb_class_query) e.nextElement();
		kb_cstic instanceCharacteristic = instance.ddb_get_inst_cstic(cv_pair.kb_get_cstic().kb_get_cstic_ext_form());
		cstic_value instanceCharacteristicValue = (cstic_value) cv_pair.kb_get_binding(); 
		if (! instance.ddb_has_val_p(instanceCharacteristic, instanceCharacteristicValue))
			return false;
	}
	return true;
}

	
  /**
   * Reuses the EAL Instance registered under the instance's uid. Otherwise a part instance is
   * created through createEALPartInstance, so that its parents exist first, and any other instance
   * is created with null parent and decomposition item.
   */
  private static Instance getEALInstance(ddbc_inst ddbcInstance)
  {
	  Config config = ddbcInstance.ddb_get_cfg().getEALConfig();
	  Instance ealInstance = config.getInstance(ddbcInstance.ddb_get_inst_uid().intValue());
	  if (ealInstance != null) return ealInstance;
	  if (ddbcInstance instanceof ddbc_p_inst){
		ealInstance = createEALPartInstance(config, (ddbc_p_inst)ddbcInstance);
	  }else{
		ealInstance = config._localCreateInstance(ddbcInstance, ddbcInstance.ddb_get_inst_type(), null, null);
	  }
	  return ealInstance;
  }
  
  /**
   * Walks up the parent chain first: a parent the EAL config does not know by uid is created
   * recursively. The recursion stops at the first ancestor already known, and parents are created
   * before their children. The new instance is then created with the ddb parent and its
   * decomposition item; each parent is cast to ddbc_p_inst.
   */
  private static Instance createEALPartInstance(Config config, ddbc_p_inst ddbcInstance)
  {
	  ddbc_p_inst parentddbcInstance = (ddbc_p_inst)ddbcInstance.ddb_get_parent();
	 
	  Instance parentInstance = config.getInstance(parentddbcInstance.ddb_get_inst_uid().intValue());
	  if (parentInstance == null){
 		 parentInstance = createEALPartInstance(config, parentddbcInstance);
	  } 
		  
	  return config._localCreateInstance(ddbcInstance, ddbcInstance.ddb_get_inst_type(), ddbcInstance.ddb_get_parent(), ddbcInstance.ddb_get_decomp_item());
  }

}

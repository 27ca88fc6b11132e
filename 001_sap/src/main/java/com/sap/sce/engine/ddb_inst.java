/*
 * Declares what callers can do with one configuration instance: walk the part-of structure
 * (parent, decomposition, parts, subparts), read and change its type, read, set and delete cstic
 * values, domains, defaults and the nil, required, invisible and no-input states, add instance and
 * type filters to cstics, and read or set pricing factors and quantities. Because it extends
 * cstic_single_value, an instance can itself be passed wherever a single cstic value is expected.
 * Most methods declare exc_unknown_inst, and the mutating ones also take an owner; a few
 * accessors, such as the uid, the quantity unit and the orchestrated-instance link, declare no
 * checked exception.
 */
package com.sap.sce.engine;

import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.int_value;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.xnumeric_interval;

/**
 * An instance of a configuration, as its callers see it: its place in the part-of structure, its
 * type and quantity, the values, domains, defaults and states of its cstics, and its pricing
 * factors. An instance is also a value of a cstic whose type is a class. The engine's
 * implementation is com.sap.sce.engine.ddb.ddbc_inst.
 */
public interface ddb_inst extends cstic_single_value {

  /**
   * Like every ddb_del_ method here, this returns a boolean, while the matching ddb_set_ and
   * ddb_restrict_ methods return void.
   */
  public boolean ddb_del_inst (expl_owner owner) throws exc_unknown_inst;

  public boolean ddb_is_part_inst_p() throws exc_unknown_inst;

  public kb_decomp ddb_get_decomp() throws exc_unknown_inst;

  /**
   * Three overloads of ddb_get_parts give the parts unfiltered, narrowed by a kb_decomp_item, or
   * narrowed by an oo_class.
   */
  public ddb_inst_seq ddb_get_parts() throws exc_unknown_inst;

  public ddb_inst_seq ddb_get_parts (kb_decomp_item decomp_item) throws exc_unknown_inst;

  public ddb_inst_seq ddb_get_parts (com.sap.sce.kbrt.oo_class itype) throws exc_unknown_inst;

  /**
   * Subparts have only an unfiltered and an oo_class variant; unlike ddb_get_parts, there is no
   * kb_decomp_item variant.
   */
  public ddb_inst_seq ddb_get_subparts() throws exc_unknown_inst;

  public ddb_inst_seq ddb_get_subparts (com.sap.sce.kbrt.oo_class itype) throws exc_unknown_inst;

  public configuration ddb_get_cfg() throws exc_unknown_inst;

  public ddb_inst ddb_get_parent() throws exc_unknown_inst;

  public kb_decomp_item ddb_get_decomp_item() throws exc_unknown_inst;

  /**
   * Specializing returns void, while ddb_unspecialize_inst returns a boolean and may also throw
   * exc_illegal_type_arg.
   */
  public void ddb_specialize_inst(oo_class oo_class, expl_owner owner) throws exc_access_error, exc_unknown_inst, exc_not_found;

  public boolean ddb_unspecialize_inst (oo_class oo_class, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public boolean ddb_inst_type_p (oo_class oo_class) throws exc_unknown_inst;

  public kb_type ddb_get_inst_type() throws exc_unknown_inst;

  public kb_cstic_seq ddb_get_inst_cstics() throws exc_unknown_inst;

  public oo_class_seq ddb_get_inst_valid_subclasses (kb_class_query_seq ext_query) throws exc_unknown_inst, exc_access_error;

  /**
   * The uid is an Integer object and declares no exception, so callers need not handle
   * exc_unknown_inst to read it.
   */
  public Integer ddb_get_inst_uid();

  public String ddb_get_inst_external_form() throws exc_unknown_inst;

  /**
   * Gives a single cstic_value, while ddb_get_values gives a read_only_sequence for the same
   * cstic.
   */
  public cstic_value ddb_get_val (kb_cstic cstic) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public read_only_sequence ddb_get_values(kb_cstic cstic) throws exc_unknown_inst,exc_not_found, exc_access_error;

  /**
   * Three domain reads exist (this one, the user domain and the typical domain); only the
   * user-domain read also declares exc_illegal_type_arg.
   */
  public domain ddb_get_dom(kb_cstic cstic) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public domain ddb_get_user_dom(kb_cstic cstic) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public domain ddb_get_typical_dom(kb_cstic cstic) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public boolean ddb_cstic_req_p(kb_cstic cstic) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public boolean ddb_cstic_invisible_p(kb_cstic cstic) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public boolean ddb_cstic_nil_p(kb_cstic cstic) throws exc_unknown_inst, exc_not_found, exc_access_error;

  /**
   * Unlike the other _p predicates on cstics, this one does not declare exc_access_error.
   */
  public boolean ddb_cstic_noinput_p(kb_cstic cstic) throws exc_unknown_inst, exc_not_found;

  /**
   * Offers and requires are read as float_value but changed through ddb_incr_all_offers and
   * ddb_incr_all_requires by a double increment.
   */
  public float_value ddb_get_all_offers(kb_cstic cstic) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public float_value ddb_get_all_requires(kb_cstic cstic) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public void ddb_set_val(kb_cstic cstic, cstic_value value, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public void ddb_restrict_dom(kb_cstic cstic, domain dom, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public void ddb_set_cstic_nil(kb_cstic cstic, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public void ddb_set_cstic_req(kb_cstic cstic, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public void ddb_set_cstic_invisible(kb_cstic cstic, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public void ddb_set_cstic_noinput(kb_cstic cstic, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public void ddb_add_disallow_filter(kb_cstic cstic, ddb_inst value, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  /**
   * This overload takes an explc_owner, a tmsc_trigger and an int jtype, the same trio that
   * ddbc_spec_facet passes as owner, trigger and justification type when it adds a binding.
   */
  public void ddb_add_disallow_filter(kb_cstic cstic, ddb_inst value, explc_owner owner, tmsc_trigger trigger, int jtype) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public void ddb_add_type_filter(kb_cstic cstic, oo_class filter_class, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  /**
   * Same split as the disallow filter: one variant takes an expl_owner, the other an explc_owner,
   * a trigger and a jtype.
   */
  public void ddb_add_type_filter(kb_cstic cstic, oo_class filter_class, explc_owner owner, tmsc_trigger trigger, int jtype) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  /**
   * Besides the owner, the increment takes a trigger and a withdrawn_p flag.
   */
  public void ddb_incr_all_offers(kb_cstic cstic, double incr, expl_owner owner, tmsc_trigger trigger, boolean withdrawn_p) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public void ddb_incr_all_requires(kb_cstic cstic, double incr, expl_owner owner, tmsc_trigger trigger, boolean withdrawn_p) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public aggregation ddb_get_aggregation(kb_cstic cstic) throws exc_unknown_inst, exc_not_found;

  public boolean ddb_del_val(kb_cstic cstic, cstic_value value, expl_owner owner) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public boolean ddb_del_current_val(kb_cstic cstic, expl_owner owner) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public boolean ddb_del_dom(kb_cstic cstic, domain dom, expl_owner owner) throws exc_unknown_inst, exc_access_error, exc_not_found;

  public boolean ddb_del_cstic_nil(kb_cstic cstic, expl_owner owner) throws exc_unknown_inst, exc_access_error, exc_not_found;

  public boolean ddb_del_cstic_req(kb_cstic cstic, expl_owner owner) throws exc_unknown_inst, exc_access_error, exc_not_found;

  public boolean ddb_del_cstic_invisible(kb_cstic cstic, expl_owner owner) throws exc_unknown_inst, exc_access_error, exc_not_found;

  public boolean ddb_del_cstic_noinput(kb_cstic cstic, expl_owner owner) throws exc_unknown_inst, exc_access_error, exc_not_found;

  public boolean ddb_del_cstics_values(expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  /**
   * Differs from ddb_set_val only in name; both take the same cstic, value and owner and declare
   * the same exceptions.
   */
  public void ddb_set_or_replace_val(kb_cstic cstic, cstic_value value, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  /**
   * The decomposition item's domain is set as an xnumeric_interval, but ddb_get_decomp_item_dom
   * returns it as a general domain.
   */
  public void ddb_restrict_decomp_item_dom (kb_decomp_item decomp_item, xnumeric_interval dom, expl_owner owner) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public boolean ddb_del_decomp_item_dom (kb_decomp_item decomp_item, xnumeric_interval dom, expl_owner owner) throws exc_unknown_inst, exc_access_error, exc_not_found;

  /**
   * Defaults take no owner, unlike ddb_set_val and the other cstic setters.
   */
  public void ddb_set_default (kb_cstic cstic, cstic_value value) throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  public boolean ddb_del_default (kb_cstic cstic, cstic_value value) throws exc_access_error, exc_unknown_inst, exc_not_found;

  /**
   * Takes no arguments; the defaults to set come from the instance itself.
   */
  public void ddb_set_static_defaults () throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  /**
   * Stores a factor under a variant condition key for the pricing cstic; ddb_get_pricing_factors
   * returns the whole key-to-factor map for that cstic.
   */
  public void ddb_set_pricing_factor( kb_cstic cstic, symbol_value value, float_value factor, expl_owner owner ) throws exc_unknown_inst, exc_not_found, exc_access_error;

  /**
   * In the engine, this map is a ddbc_pricing_factors, a hashtable whose find gives null for a key
   * without a factor and whose later entry for a key replaces the earlier one.
   */
  public ddb_pricing_factors ddb_get_pricing_factors (kb_cstic cstic) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public kb_cstic ddb_has_unique_pricing_cstic();

  public read_only_sequence ddb_get_pricing_condition_keys() throws exc_unknown_inst;

  /**
   * Looks a factor up by key alone, without naming a cstic, and declares no exception.
   */
  public float_value ddb_get_pricing_factor( symbol_value vcond );

  /**
   * The quantity of a decomposition item is an int_value, while the instance quantity from
   * ddb_get_inst_qty is a float_value.
   */
  public int_value ddb_get_decomp_item_qty (kb_decomp_item decomp_item) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public domain ddb_get_decomp_item_dom (kb_decomp_item decomp_item) throws exc_unknown_inst, exc_not_found, exc_access_error;

  public float_value ddb_get_inst_qty() throws exc_unknown_inst;

  public String ddb_get_inst_qty_unit();

  public void ddb_unensure_inst() throws exc_access_error, exc_illegal_type_arg, exc_unknown_inst, exc_not_found;

  /**
   * Returns a plain double and declares only exc_access_error, not exc_unknown_inst.
   */
  public double ddb_sum_parts(oo_class itype, kb_cstic cstic) throws exc_access_error;

  /**
   * The three condition predicates take only a cstic and declare no exceptions.
   */
  public boolean ddb_cstic_has_preconditions_p(kb_cstic cstic);

  public boolean ddb_cstic_has_selection_conditions_p(kb_cstic cstic);

  public boolean ddb_cstic_has_value_preconditions_p(kb_cstic cstic);

  /**
   * Setter and getter of the OrchestratedInstance linked to this instance.
   */
  public void ddb_set_orch_inst( OrchestratedInstance orchestratedInstance );

  public OrchestratedInstance ddb_get_orch_inst( );

  /**
   * Takes the cstic, a value and an author string and yields a knowledge_type.
   */
  public knowledge_type getMRuleAuthorForPersDflts(kb_cstic kbCstic, cstic_value sceValue, String author) throws exc_unknown_inst, exc_not_found;

/**
 * Creates a new part instance for the given decomposition item and returns it.
 */
public ddb_inst ddb_make_part_inst ( kb_decomp_item decomp_item, expl_owner owner) throws exc_unknown_inst, exc_access_error, exc_not_found;

  public knowledge_type ddb_get_eff_knowledge_type(kb_observable obs, ddb_facet facet, binding binding) throws exc_unknown_inst, exc_not_found;

  /**
   * The three-argument overload omits the considerExternalJustification flag that this one adds.
   */
  public knowledge_type ddb_get_eff_knowledge_type(kb_observable obs, ddb_facet facet, binding binding, boolean considerExternalJustification) throws exc_unknown_inst, exc_not_found;

  /**
   * Takes a kb_type rather than an oo_class and, unlike ddb_specialize_inst, does not declare
   * exc_access_error.
   */
  public void ddb_ensure_inst_type(kb_type itype) throws exc_unknown_inst, exc_not_found;
}

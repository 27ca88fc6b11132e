/*
 * Declares what a configuration offers its callers, and is implemented by cfg_imp. A configuration
 * is made with api.cfg_new or rebuilt with api.cfg_from_ext_format, and cfg_to_ext_format yields
 * the external form that the latter reads. Instances are reached from the root, by uid or by type,
 * and the stat methods report which are inconsistent or incomplete. Listeners added through the
 * stat add methods are taken off with the matching remove methods. The tms owners are the kinds of
 * expl_owner that ddb_make_non_part_inst and ddb_request_fact_del take.
 */
package com.sap.sce.engine;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.InvalidTaskException;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_merged_task;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_profile;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.trc.trace;
import com.sap.sxe.util.binding;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A configuration of a product against a knowledge base: its name, kb, profile, context and
 * tasks, its instances (ddb), their status (stat) and the owners of the truth maintenance (tms).
 * The engine's implementation is com.sap.sce.engine.cfg.cfg_imp.
 */
public interface configuration {

  public String cfg_get_name();

  public kb cfg_get_kb();

  public kb_profile cfg_get_kb_profile();

  public java.util.Hashtable cfg_get_context();

  public void cfg_set_context(java.util.Hashtable context);

  public String cfg_get_context_val(String table_name, String field_name);

  public trace cfg_get_trace();

  /**
   * The handler keeps the messages and the kb-version flag gathered while loading from the
   * external form. Read it after loading to learn what was dropped or replaced.
   */
  public cfg_ext_load_error_handler cfg_get_load_error_handler();

  public kbrtc_pms_merged_task cfg_set_loaded_tasks(String[] task_names) throws InvalidTaskException;

  public kbrtc_pms_merged_task cfg_set_loaded_tasks(String[] task_names, boolean forceLoad) throws InvalidTaskException;

  public ArrayList<kbrti_pms_task> cfg_get_all_tasks();

  public ArrayList<kbrti_pms_task> cfg_get_loaded_tasks();

  public ddb_inst ddb_get_root_inst();

  public ddb_inst ddb_get_inst_by_uid(Integer id);

  public ddb_inst_seq ddb_get_insts_by_type(oo_class oo_class, kb_class_query_seq query) throws exc_not_found;

  public ddb_inst_seq ddb_get_non_part_insts();

  public ddb_inst ddb_make_non_part_inst(oo_class oo_class, expl_owner owner);

  public boolean stat_inst_conflicts_empty_p(ddb_inst inst);

  public stat_inst_conflicts stat_get_inst_conflicts(ddb_inst inst, boolean filterDuplicate);

  public stat_inst_conflicts stat_get_inst_conflicts(ddb_inst inst);

  public ddb_inst_seq stat_get_inconsistent_insts();

  public boolean stat_inst_incompls_empty_p(ddb_inst inst);

  public stat_inst_incompls stat_get_inst_incompls(ddb_inst inst);

  public ddb_inst_seq stat_get_incomplete_insts();

  public boolean stat_check_cfg();

  public boolean stat_check_is_current_p();

  public void stat_add_config_listener(stat_config_listener l);

  public void stat_remove_config_listener(stat_config_listener l);

  /**
   * Unlike its remove counterpart, adding an instance listener declares exc_unknown_inst for an
   * instance this configuration does not know.
   */
  public void stat_add_instance_listener(ddb_inst inst, stat_instance_listener l) throws exc_unknown_inst;

  public void stat_remove_instance_listener( ddb_inst inst, stat_instance_listener l);

  public expl_owner tms_get_user_owner();

  public expl_owner tms_get_external_system_owner();

  public expl_owner tms_get_generic_default_owner();

  public void ddb_set_static_defaults();

  /**
   * The result is the form api.cfg_from_ext_format takes to rebuild a configuration.
   */
  public ext_configuration cfg_to_ext_format(language lang);

  public boolean cfg_save(String path);

  public read_only_sequence expl_get_nogoods();

  public void pms_interrupt();

  public void pms_continue();

  public void maintainConfigMapping(KBOManager kbManager);

  public void setEalConfig(Config subConfig);

  public Config getEALConfig();

  public void cfg_set_trace(trace trc);

  /**
   * An unknown instance or a missing fact is signalled through the declared exceptions.
   */
  public fact ddb_find_fact (ddb_inst inst, kb_observable obs, ddb_facet facet, binding binding) throws exc_unknown_inst, exc_not_found;

  public boolean ddb_request_fact_del(fact efact, expl_owner owner);

  public void evcl_signal_inst_event (ddb_inst inst, evcl_event event);
}

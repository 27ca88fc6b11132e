/*
 * Implements one product configuration as a thin layer over a ddbc instance store. Construction
 * builds the store, creates the root instance of the profile's class and, for a fresh
 * configuration, writes context values into the root and matches facts. Most interface methods
 * forward to the store, its stat component or its evcl service. Context values live in a Hashtable
 * keyed by a table-field name or an alias, and the setters mirror them onto the root's cstics.
 * Conversion to and from ext_configuration backs saving to and loading from a path; loading builds
 * the configuration with a preset root id and replays its instances before part creation resumes.
 */
package com.sap.sce.engine.cfg;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.InvalidTaskException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.api;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.engine.cfg_ext_load_exception;
import com.sap.sce.engine.configuration;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_facet;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.evcl.evcl_service;
import com.sap.sce.engine.evcl_event;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.fact;
import com.sap.sce.engine.stat_config_listener;
import com.sap.sce.engine.stat_inst_conflicts;
import com.sap.sce.engine.stat_inst_incompls;
import com.sap.sce.engine.stat_instance_listener;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_cstic_val_seq_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_inst_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_part_seq_imp;
import com.sap.sce.kbrt.imp.kb_abstract_imp;
import com.sap.sce.kbrt.imp.kb_loader;
import com.sap.sce.kbrt.imp.kb_object_input_stream;
import com.sap.sce.kbrt.imp.kb_table_access_imp;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.imp.kbrtc_cstic_reference;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_merged_task;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_task;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_profile;
import com.sap.sce.kbrt.kb_table;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_aux_label;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trace;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.event.cleanable_with_listener_imp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the kb, profile, context, trace and store for one configuration. After cleanup these
 * references are null, and since the forwarding methods dereference m_ddb, they then throw
 * NullPointerException.
 */
public final class cfg_imp extends cleanable_with_listener_imp 
  implements configuration,
    Serializable {

	// EAL Config
	private Config ealConfig = null;

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(cfg_imp.class.getName());
	private static boolean c_fast_save_zipped = true;

  private cfg_imp (){};

  private String m_name;
  private kbrti_internal m_kb;
  private kb_profile m_profile;
  /**
   * Keys are either a table-field pair joined by '-' or an alias, and values are strings; changes
   * made through the context setters are also written to the root instance's cstics.
   */
  private Hashtable m_context; // name->value pairs
  private ddbc m_ddb;
  private trcc m_trc;
  private cfg_ext_load_error_handler m_errh; 
  /**
   * Cache of table accesses keyed by the table's text. It is created lazily, and its entries are
   * evicted when a variant table view is set or cleared.
   */
  private Map m_table_accesses;
  private KBOManager mKboManager;
  /**
   * Per-table query stored by setVariantTableView, keyed by table text in the same way as
   * m_table_accesses.
   */
  private Map<String, kb_class_query_seq> m_variant_table_queries;
  
  /**
   * Convenience form with no EAL config, no preset root id and no KBOManager, so a fresh root is
   * built and context values are applied at once.
   */
  public cfg_imp (kb kb, kb_profile profile, 
                  java.util.Hashtable context, 
                  trace trc) {
    this((kbrti_internal)kb, profile, /* Config=null */ null, context, (trcc)trc,/*root_id=null*/null,/* KBOManager */null);
  }
  
  /* EAL configuration*/
  public cfg_imp (kb kb, kb_profile profile, 
      Config config, 
      java.util.Hashtable context, 
      trace trc) {
      // Same as above, but with an EAL config: the config receives this object through
      // setSceConfig and is registered as a stat config listener.
      this((kbrti_internal)kb, profile, config , context, (trcc)trc,/*root_id=null*/null, null);
  }

  /** 
   * create an empty configuration with root type as specified by the profile and
   * pre-specified root id
   */
  public cfg_imp (kb kb, kb_profile profile, 
		  		  java.util.Hashtable context, 
                  trace trc,
                  java.lang.Integer root_id) {
    // Passing a root id makes the main constructor hold back fix part creation and skip context
    // setup, fact matching and the enter event; the caller must finish those steps, as
    // cfg_from_ext_format does.
    this((kbrti_internal)kb, profile, /* Config=null*/ null, context, (trcc) trc, root_id, null);
  }
  
  /**
   *  @param config EAL configuration
   */
  public cfg_imp (kbrti_internal kb, kb_profile profile, 
                  Config config,
                  java.util.Hashtable context, 
                  trcc trc, java.lang.Integer root_id,
                  KBOManager kboManager) 
    { 
      super();

      if(null == kb)
        throw new IllegalArgumentException
                    ("cfg_imp construction: kb not specified");
      m_kb = kb;

      if(null == profile)
        throw new IllegalArgumentException
          ("cfg_imp construction: profile not specified");
      m_profile = profile;

      if(null == context)
          context = new Hashtable();
      m_context = context;
      if (config != null)
          config.setSceConfig(this);

      m_trc = trc;
      
      mKboManager = kboManager;
      // EAL configuration
      ealConfig = config;

      // create ddb explicitly as one now has to be aware whether
      // the configuration has a root or not
      if(null == ddbc_facet.C_DOM)
      {
          // This only logs the missing facet constant; construction continues regardless.
          logging.errorT("ddb_facet: initialization bug");
      }
      // The default name is a single blank rather than an empty string; cfg_set_name and loading
      // replace it, and a null name is rejected there.
      m_name = " ";
      // Stays false until every step below has run, so the finally block cleans up a half-built
      // configuration when any step throws.
      boolean success = false;
      try {
    	  // The store must exist before the listener registration below, because
    	  // stat_add_config_listener reaches the stat component through m_ddb.
    	  m_ddb = new ddbc(this, m_trc, m_kb);

    	  // Config related
    	  if(config != null) {
    		  this.stat_add_config_listener(config);
    	  }

          if (config != null) {
              config.getSession().fireEvent(config);
          }

          m_ddb.ddbx_finish_evcl_and_owners();
		  // Reload and Uds calculation flags are copied from the KBOManager only when one was
		  // passed; otherwise the store keeps its own settings.
		  if (mKboManager != null) {
		  m_ddb.setReloadInProgress( mKboManager.isReloadInProgress());
		  m_ddb.ddb_get_tms().enableUdsCalculation(mKboManager.isUdsCalcEnabled());
		  }

          // With a preset root id, fix part creation is held back until the caller's loading is
          // done; cfg_from_ext_format resumes it with ddb_continue_fix_part_creation.
          if(null != root_id)
              m_ddb.ddb_interrupt_fix_part_creation();

          oo_class rclass = profile.kb_get_class();
          // The store receives the task through initTask before ddb_make_root_inst runs.
          kbrti_pms_task task = getTask();
          m_ddb.initTask(task);
          m_ddb.ddb_make_root_inst(rclass,root_id);
          
          // The EAL config gets its own instance for the new root, with the two remaining
          // arguments null.
          if(config != null) {
        	  config._localCreateInstance(m_ddb.ddb_get_root_inst(), rclass, null, null);
          }

		  // Only a fresh configuration gets context values and fact matching here. The enter event
		  // is sent only when an evcl service exists, because evcl_signal_inst_event throws
		  // exc_access_error without one.
		  if (null == root_id) {
		    cfgx_set_context_values_in_ddb();
			m_ddb.pmsMatchFacts(task);
			if (m_ddb.ddb_get_evcl_service() != null)
				evcl_signal_inst_event(ddb_get_root_inst(), evcl_event.C_ENTER);
		  }
          success = true;
      } finally {
    	  if(!success) {
    		  clean();
    	  }
      }
    }

	/**
	 * @return the first task of the kb, merged if DNN merge is enabled
	 */
	private kbrti_pms_task getTask() {
		kbrti_pms_task task = m_kb.kbrtx_get_first_task();
	      
        // With DNN merge enabled, the first task is replaced by whatever getMergedTask returns for
        // it.
        if(engine_settings.isDnnMergeEnabled()) {
        	task = m_kb.getMergedTask(task);
        }
        return task;
	}

    /**
     * @param config
     */
    public cfg_imp(kb kb, kb_profile profile,
                   Config config,
                   Hashtable context, trace trace, KBOManager kboManager) {
        // Fresh configuration with no root id that carries the given KBOManager, so its reload and
        // Uds flags are copied into the store.
        this((kbrti_internal)kb, profile, config, context, (trcc)trace,/*root_id=null*/null,kboManager);
    }
    
    public KBOManager getKboManager(){
        return mKboManager;
    }
    
    /**
     * Drops every reference so that later calls fail fast. The store itself is cleaned only when
     * fullCleanup is true, but m_ddb is nulled either way, and a load error handler, if set, is
     * always cleaned.
     */
    public void clean(boolean fullCleanup) {
      super.clean();
      m_kb = null;
      m_profile = null;
      m_context = null;
      m_trc = null;
      if((null != m_ddb) && fullCleanup)
        m_ddb.clean();
      m_ddb = null;
      if(null != m_errh)
        m_errh.clean();
      
      m_errh = null;
    }
    
    // METHODS OF INTERFACE configuration
    public String cfg_get_name() {
      return m_name;
    }

    public void cfg_set_name(String name) {
      if(null == name)
        throw new IllegalArgumentException
          ("cfg_set_name: name not specified");
      m_name = name;
    }

    public kb cfg_get_kb() {
      return m_kb;
    }

    public kb_profile cfg_get_kb_profile() {
      return m_profile;
    }
    
    public java.util.Hashtable cfg_get_context() {
      return m_context;
    }
    
    /**
     * cfg_set_context
     * 
     * @param context
     */
    public void cfg_set_context(java.util.Hashtable context) {
        // Null is rejected; passing an empty Hashtable removes all old values from the root.
        if (context == null) {
            throw new IllegalArgumentException(
                    "cfg_set_context: context not specified");
        }
        // check context before changing it
        if (m_context != null && !m_context.isEmpty()) {
            // delete the context
            String ref_name, value_str, value_new;
            // Each old key missing from the new table has its old value removed from the root's
            // cstics; keys kept in the new table are handled by the full re-set below. Example:
            // old {A-B=1, C-D=2} and new {A-B=3} delete C-D's value 2, then write A-B=3.
            for (Enumeration e = m_context.keys(); e.hasMoreElements(); ) {
                ref_name = (String) e.nextElement();
                if (context.get(ref_name) == null) {
                    // the reference name doesn't exist in the new context
                    value_str = (String) m_context.get(ref_name);
                    value_new = (String) context.get(ref_name);
                    if (!value_str.equals(value_new))
                        cfgx_del_context_value_from_ddb(
                                cfgx_get_table_ref_for_name(ref_name),
                                value_str);
                }
            }
        }
        // The table must be replaced before cfgx_set_context_values_in_ddb runs, because that
        // method reads m_context.
        m_context = context;
        cfgx_set_context_values_in_ddb();
    }
    
    public String cfg_get_context_val(String table_name, 
                                      String field_name) {
      // The lookup first uses the joined key; for example, table PRICES and field REGION give
      // 'PRICES-REGION'. If that key is absent, the reference with that name supplies an alias,
      // and the value stored under the alias is returned; otherwise the result is null.
      String internal_key = cfgx_context_key(table_name, field_name);
      String result = (String)m_context.get(internal_key);
      if(result == null) {
        // if we cannot find the value with internal key,
        // we may look for table reference and use its ALIAS
        // to read the context value
        kbrtc_cstic_reference ref = kbrtc_cstic_reference.
          			kbrt_find_ref_by_name(internal_key);
        if(ref != null) {
          result = (String)m_context.get(ref.get_alias());
        }      
      }
      return result;
    }
    
    public void   cfg_set_context_val(String table_name, 
                                      String field_name, 
                                      String value) {
      String table_ref = cfgx_context_key(table_name, field_name);
      // The value is always stored under the joined key, never under an alias, and then written to
      // the root's cstics for that table reference.
      m_context.put(table_ref, value);
      cfgx_set_context_value_in_ddb(table_ref, value);
    }

    private static String cfgx_context_key(String table_name, String field_name) {
      // cfgx_get_table_ref_for_name relies on this '-' separator to tell a joined key from an
      // alias.
      return table_name + '-' + field_name;
    }
    
    public trace cfg_get_trace() {
      return m_trc;
    }
    
    public void cfg_set_trace(trace trc) {
      // The store receives the same trace, keeping the two in step; a trace that is not a trcc
      // fails the cast with ClassCastException.
      m_trc = (trcc)trc;
      m_ddb.ddb_set_trc(m_trc);
    }

    public void cfg_set_load_error_handler(cfg_ext_load_error_handler errh) { 
      m_errh = errh;
    }

    public cfg_ext_load_error_handler cfg_get_load_error_handler() {
      return m_errh;
    }
    
    public kbrti_pms_task cfg_get_task() {
      return m_ddb.ddb_get_task();
    }
    
    public void cfg_start_next_task() {
      m_ddb.ddb_start_next_task();
    }
    
    public kbrtc_pms_merged_task cfg_get_merged_task() {
      return m_ddb.ddb_get_merged_task();
    }
    
    /**
     * @see com.sap.sce.engine.configuration#cfg_set_loaded_tasks(java.lang.String[])
     */
    public kbrtc_pms_merged_task cfg_set_loaded_tasks(String[] task_names) throws InvalidTaskException {
        return cfg_set_loaded_tasks(task_names, false);
    }
    
    /**
     * @see com.sap.sce.engine.configuration#cfg_set_loaded_tasks(java.lang.String[])
     */
    public kbrtc_pms_merged_task cfg_set_loaded_tasks(String[] task_names, boolean forceLoad) throws InvalidTaskException {
    	// While a restore is running, task changes are refused unless forceLoad is set.
    	if (m_ddb.isReloadInProgress() && !forceLoad) {
          	throw new InvalidTaskException(
        		"Illegal access.Can not set following takks during configuration restore",
          		Arrays.toString(task_names));
    	} else {
    		kbrtc_pms_merged_task merged_task = cfg_get_merged_task();		
		
    		// An initial merged task is set up once through pms_init. The finally block marks it
    		// non-initial and clears its data even if init throws, so a failing init is not
    		// repeated on the next call.
    		if (null!=merged_task && merged_task.isInitial()) {
    			try {
    				m_ddb.ddb_get_pmsw().pms_init(merged_task);
    			} finally {
    				merged_task.setInitial(false);
    				merged_task.clearData();
    			}
    		}
    		
    		// Without a merged task there is nothing to load, so null is returned.
    		if (null == merged_task)
    			return null;
    		merged_task.kbrt_set_loaded_tasks(task_names);
    		
    		// Re-indexing and re-matching run only when setting the loaded tasks has flagged them;
    		// each finally block clears the task's data or flags, so a failure does not leave them
    		// set.
    		if (merged_task.isReIndexNodesRequired()) {
    			try {
    				m_ddb.ddb_get_pmsw().pms_merged_init(merged_task);
    			} finally {
    				merged_task.clearData();
    			}
    		}
    		
    		if (merged_task.isMatchFactsRequired()) {
    			try {
    				// During a restore, the store is marked as rematching for the duration of
    				// pms_match_facts, and the flag is reset afterwards whether or not matching
    				// succeeds.
    				if (m_ddb.isReloadInProgress())
    					m_ddb.setPmsRematchInProgress(true);
    			m_ddb.ddb_get_pmsw().pms_match_facts();
    			} finally {
    				merged_task.setReMatchFacts(false);
    				m_ddb.setPmsRematchInProgress(false);
    			}
    		}
    		return merged_task;
    	}
    }
    
  	/* (non-Javadoc)
  	 * @see com.sap.sce.engine.configuration#cfg_get_all_tasks()
  	 */
  	public ArrayList<kbrti_pms_task> cfg_get_all_tasks() {
  		// Requires a merged task; when cfg_get_merged_task returns null, this throws
  		// NullPointerException, and the same holds for cfg_get_loaded_tasks.
  		return cfg_get_merged_task().kbrt_get_all_tasks();
  	}
  	
  	/* (non-Javadoc)
  	 * @see com.sap.sce.engine.configuration#cfg_get_loaded_tasks()
  	 */
  	public ArrayList<kbrti_pms_task> cfg_get_loaded_tasks() {
  		return cfg_get_merged_task().kbrt_get_loaded_tasks();
  	}

  // INTERFACE CONFIGURATION: DDB
    public ddb_inst ddb_get_root_inst() {
      return m_ddb.ddb_get_root_inst();
    }


	/* (non-Javadoc)
	 * @see com.sap.sce.engine.configuration#ddb_get_inst_by_uid(java.lang.Integer)
	 */
	public ddb_inst ddb_get_inst_by_uid(Integer id) {
		return m_ddb.ddb_get_inst_by_uid(id);
	}


	/* (non-Javadoc)
	 * @see com.sap.sce.engine.configuration#ddb_get_insts_by_type(com.sap.sce.kbrt.oo_class, com.sap.sce.kbrt.kb_class_query_seq)
	 */
	public ddb_inst_seq ddb_get_insts_by_type(oo_class oo_class, kb_class_query_seq query) throws exc_not_found {
		return m_ddb.ddb_get_insts_by_type(oo_class, query);
	}


	/* (non-Javadoc)
	 * @see com.sap.sce.engine.configuration#ddb_get_non_part_insts()
	 */
	public ddb_inst_seq ddb_get_non_part_insts() {
		return m_ddb.ddb_get_non_part_insts();
	}


	public ddb_inst ddb_make_non_part_inst(oo_class oo_class,
			  					           expl_owner owner) {
		return m_ddb.ddb_make_non_part_inst(oo_class, owner);
	}


	public fact ddb_find_fact
		(ddb_inst inst, kb_observable obs,
		 ddb_facet facet, binding binding) throws exc_unknown_inst, exc_not_found {
		// This is a static lookup on ddbc and does not go through this configuration's m_ddb.
		return ddbc.ddb_find_fact(inst, obs, facet, binding);
	}

	public boolean ddb_request_fact_del(fact efact, expl_owner owner) {
		return m_ddb.ddb_request_fact_del(efact, owner);
	}

	// evcl

	public void evcl_configure_result (int traversation_order) {
		// Only configurations whose store has an evcl service support the evcl calls; without one,
		// exc_access_error is thrown instead of a NullPointerException.
		evcl_service evs = m_ddb.ddb_get_evcl_service();
		if(null == evs)
			throw new exc_access_error
			("evcl_configure_result: classical dependencies not supported for this config");
		evs.evcl_configure_result(traversation_order);
	}

	public void evcl_signal_inst_event
		(ddb_inst inst, evcl_event event) {
		evcl_service evs = m_ddb.ddb_get_evcl_service();
		if(null == evs)
			throw new exc_access_error
			("evcl_signal_inst_event: classical dependencies not supported for this config");
		evs.evcl_signal_inst_event(inst,event);
	}


	// INTERFACE CONFIGURATION: STAT

	/**
	 * @see com.sap.sce.engine.configuration#stat_inst_conflicts_empty_p(com.sap.sce.engine.ddb_inst)
	 */
	public boolean stat_inst_conflicts_empty_p(ddb_inst inst) {
		// This and the stat methods below forward to the store's stat component, so they need a
		// store that has not been cleaned.
		return m_ddb.ddb_get_stat().stat_inst_conflicts_empty_p(inst);
	}

	/**
	 * Same as the one-argument form, with filterDuplicate passed through to stat.
	 */
	public stat_inst_conflicts stat_get_inst_conflicts(ddb_inst inst, boolean filterDuplicate) {
		return m_ddb.ddb_get_stat().stat_get_inst_conflicts(inst, filterDuplicate);
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_get_inst_conflicts(com.sap.sce.engine.ddb_inst)
	 */
	public stat_inst_conflicts stat_get_inst_conflicts(ddb_inst inst) {
		return m_ddb.ddb_get_stat().stat_get_inst_conflicts(inst);
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_get_inconsistent_insts()
	 */
	public ddb_inst_seq stat_get_inconsistent_insts() {
		return m_ddb.ddb_get_stat().stat_get_inconsistent_insts();
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_inst_incompls_empty_p(com.sap.sce.engine.ddb_inst)
	 */
	public boolean stat_inst_incompls_empty_p(ddb_inst inst) {
		return m_ddb.ddb_get_stat().stat_inst_incompls_empty_p(inst);
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_get_inst_incompls(com.sap.sce.engine.ddb_inst)
	 */
	public stat_inst_incompls stat_get_inst_incompls(ddb_inst inst) {
		return m_ddb.ddb_get_stat().stat_get_inst_incompls(inst);
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_get_incomplete_insts()
	 */
	public ddb_inst_seq stat_get_incomplete_insts() {
		return m_ddb.ddb_get_stat().stat_get_incomplete_insts();
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_check_cfg()
	 */
	public boolean stat_check_cfg() {
		return m_ddb.ddb_get_stat().stat_check_cfg();
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_check_is_current_p()
	 */
	public boolean stat_check_is_current_p() {
		return m_ddb.ddb_get_stat().stat_check_is_current_p();
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_add_config_listener(com.sap.sce.engine.stat_config_listener)
	 */
	public void stat_add_config_listener(stat_config_listener l) {
		m_ddb.ddb_get_stat().stat_add_config_listener(l);
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_remove_config_listener(com.sap.sce.engine.stat_config_listener)
	 */
	public void stat_remove_config_listener(stat_config_listener l) {
		m_ddb.ddb_get_stat().stat_remove_config_listener(l);
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_add_instance_listener(com.sap.sce.engine.ddb_inst, com.sap.sce.engine.stat_instance_listener)
	 */
	public void stat_add_instance_listener(ddb_inst inst, stat_instance_listener l) throws exc_unknown_inst {
		m_ddb.ddb_get_stat().stat_add_instance_listener(inst, l);
	}
	
	public stat_config_listener stat_get_config_listener(stat_config_listener l) {
		return m_ddb.ddb_get_stat().stat_get_config_listener(l);
	}

	/**
	 * @see com.sap.sce.engine.configuration#stat_remove_instance_listener(com.sap.sce.engine.ddb_inst, com.sap.sce.engine.stat_instance_listener)
	 */
	public void stat_remove_instance_listener(
			ddb_inst inst,
			stat_instance_listener l) {
		m_ddb.ddb_get_stat().stat_remove_instance_listener(inst, l);
	}


    public void stat_interrupt_pr() {
      m_ddb.ddb_get_stat().stat_interrupt_pr();
    }

    public void stat_continue_pr(){
      m_ddb.ddb_get_stat().stat_continue_pr();
    }

  // INTERFACE CONFIGURATION: TMS

    public expl_owner tms_get_user_owner() {
      // The user, external-system and generic default owners come from the store;
      // cfg_add_external_restrictions uses the external-system owner as the owner of the facts it
      // loads.
      return m_ddb.ddb_get_user_owner();
    }

    public expl_owner tms_get_external_system_owner() {
      return m_ddb.ddb_get_external_system_owner();
    }

    public expl_owner tms_get_generic_default_owner() {
      return m_ddb.ddbx_get_generic_default_owner();
    }


    // get at ddbc
    public ddbc cfg_get_ddb() {
        return m_ddb;
    }


    /**
     * ddb_set_static_defaults
     * 
     */
    public void ddb_set_static_defaults() {
        // Defaults go to the root first, then to each subpart and each non-part instance for which
        // ddb_inst_in_p holds; the others are skipped. The casts assume the store yields only
        // ddbc_inst elements.
        ddb_inst root = ddb_get_root_inst();
        root.ddb_set_static_defaults();
        ddb_inst_seq sparts = root.ddb_get_subparts();
        for (Enumeration e = sparts.elements(); e.hasMoreElements();) {
            ddbc_inst inst = (ddbc_inst) e.nextElement();
            if (inst.ddb_inst_in_p()) {
                inst.ddb_set_static_defaults();
            }
        }
        ddb_inst_seq np_insts = m_ddb.ddb_get_non_part_insts();
        for (Enumeration e1 = np_insts.elements(); e1.hasMoreElements();) {
            ddbc_inst inst = (ddbc_inst) e1.nextElement();
            if (inst.ddb_inst_in_p()) {
                inst.ddb_set_static_defaults();
            }

        }

    }
    
    /** cfg_add_external_restrictions: get relevant parts of external data and add them to config.	*/
    public void cfg_add_external_restrictions(String owner_type, 
                                          	 String owner_id,
                                             String repository_type, 
                                             String config_id) 
    {
      // Only config_id is required, and owner_type and owner_id are not read here; a missing
      // restriction set raises exc_not_found naming the config id.
      if(null==config_id)
          throw new IllegalArgumentException
            ("Config id for external restrictions unspecified");
      kb_loader loader = kb_loader.get_sce_instance();
      ext_configuration ext_restr = null;

      ext_restr = loader.kb_get_external_restrictions(m_kb, 
                                                      repository_type,
                                                      config_id);
      if(null==ext_restr)
        throw new exc_not_found
          ("Restriction data not found for config_id = "+config_id);

      // load
      cfg_ext_inst ext_root = ext_restr.get_inst(1); // root should be 1... consistency assumed.
      // The restrictions under instance id 1 of the external data are loaded into the root as
      // facts owned by the external system.
      expl_owner owner = m_ddb.ddb_get_external_system_owner();

      ddbc_inst root = m_ddb.ddb_get_root_inst();
      root.ddb_load_external_restrictions
        (ext_root, owner);
      
    }

    public ext_configuration cfg_to_ext_format(language lang) {
        // A null language gives an empty language id, and the null language is still passed on to
        // the instance export.
        String lang_id = (null == lang) ? "" : lang.get_id();
        
        // An EAL config is required: if getEALConfig returns null, this throws
        // NullPointerException. In classical mode both flags come from the stat checks with a null
        // instance; otherwise they come from the KBOManager, which must also be set.
        Config config = this.getEALConfig();
        boolean classical = config.isClassical();
        boolean conflict = false;
        boolean complete = false;
    	if(classical) {
    		conflict = this.stat_inst_conflicts_empty_p(null);
    		complete = this.stat_inst_incompls_empty_p(null);
    	} else {
    		complete = this.getKboManager().isComplete(config);
    		conflict = this.getKboManager().isConsistent(config);
    	}
        // The header combines this configuration's name, the engine version from api, the loader's
        // client, the kb name, version and build, the profile name, the language id, the root uid
        // and the two flags.
        c_ext_cfg_imp result = new c_ext_cfg_imp
          (m_name, api.sce_get_version(), 
           kb_loader.get_sce_instance().kb_get_client(),
           m_kb.kb_name(), m_kb.kb_version(), m_kb.kb_build(), 
           m_profile.kb_get_name(), lang_id,
           m_ddb.ddb_get_root_inst().ddb_get_inst_uid(),
           conflict, complete);

          cfgx_add_cfg_info(result);
          cfgx_add_ext_insts(result, lang);

        return result;
    }
    
    void cfgx_add_cfg_info(c_ext_cfg_imp cfg_ext) {
      // With no pricing cstic the cfg info stays unset; otherwise it reads 'VCOND=' followed by
      // the cstic's text, so text SURCHARGE gives 'VCOND=SURCHARGE'.
      kb_cstic pricing_cstic = m_kb.kb_get_pricing_cstic(); // classical -- vcond
                
      StringBuffer info;
      if(null==pricing_cstic) {
        // cfg_info = null
        return;
      }
      else {
        // cfg_info = "VCOND=<pricing cstic>"
        info = new StringBuffer();
        info.append("VCOND=");            // todo: obtain key
        info.append(pricing_cstic.expl_get_text());        
        cfg_ext.set_cfg_info(info.toString());
      }
    }
    
    void cfgx_add_ext_insts(c_ext_cfg_imp cfg_ext, language lang) {

      // The root is exported first, then each non-part instance, all into the same result object.
      m_ddb.ddb_get_root_inst().ddb_add_to_cfg_ext(cfg_ext, lang);
      ddb_inst_seq np_insts = ddb_get_non_part_insts();
      for (Enumeration e=np_insts.elements();e.hasMoreElements();) {
        ((ddbc_inst) e.nextElement()).ddb_add_to_cfg_ext(cfg_ext, lang);
      }
    }

    public static configuration cfg_from_ext_format
                (kb kb, ext_configuration cfg_ext, Config config,
                 java.util.Hashtable context, 
                 trace trc, 
                 cfg_ext_load_error_handler errh, KBOManager kboManager) {

      // Checks run in this order: cfg_ext, errh and kb must be non-null, then the kb version
      // check, the profile lookup and the root type check; a configuration is built only after all
      // of them pass.
      if(null==cfg_ext)
        throw new IllegalArgumentException
          ("cfg_from_ext_format: cfg_ext unspecified");
      if(null==errh)
        throw new IllegalArgumentException
          ("cfg_from_ext_format: error handler unspecified");
      if(null==kb)
        throw new IllegalArgumentException
        ("cfg_from_ext_format: kb unspecified");
      
      // check product version consistency
      errh.check_kb_version_changed(kb, cfg_ext);

      // find profile and check type consistency
      String extProfile = cfg_ext.get_kb_profile_name();
      kb_profile profile = null;
      if (extProfile != null) {
    	  profile = kb.kb_get_profile(extProfile);
      }
      // A missing or unknown profile name goes to the handler, which may supply a replacement; if
      // the handler also returns null, loading fails with code 8.
      if (profile == null) {
	    profile = errh.cfg_ext_handle_invalid_kb_profile(kb, cfg_ext);
      }
      if (profile == null) {
    	throw new cfg_ext_load_exception(8,
    		   "Invalid profile: "+cfg_ext.get_kb_profile_name());
      }

    // check that the type of the root instance is 
    // compatible with the profile
      cfgx_verify_root_type(kb, profile, cfg_ext); //todo better warnings - no deletion
  
      // The saved root id makes the constructor build the root with that id, hold back fix part
      // creation, and skip context, matching and the enter event until loading is done.
      cfg_imp result = new cfg_imp((kbrti_internal)kb,
                                   profile,
                                   config,
                                   context,
                                   (trcc)trc,
                                   cfg_ext.get_root_id(),
                                   kboManager);
      boolean success = false;
      try {
    	  // Reload-in-progress is set before any instance is loaded; while it is set,
    	  // cfg_set_loaded_tasks refuses calls without forceLoad.
    	  result.m_ddb.setReloadInProgress(true);
    	  // The handler is bound to both the new configuration and its source, and is also stored
    	  // as this configuration's load error handler.
    	  errh.set_cfg(result);
    	  errh.set_ext_cfg(cfg_ext);
      
    	  result.cfg_set_load_error_handler(errh);
      
    	  result.cfg_set_name(cfg_ext.get_name());
      
    	  // Instances are loaded before fix part creation resumes and before context values are
    	  // applied to the root.
    	  result.cfgx_load_ext_insts(cfg_ext, errh);
    	  //TODO set non part context on result too
      
    	result.cfg_get_ddb().ddb_continue_fix_part_creation();
    	result.cfgx_set_context_values_in_ddb();
    	try{
    		// Instance reordering is switched on only while pending stat messages are sent; the
    		// inner finally block turns it off even if sending throws.
    		result.cfg_get_ddb().setReOrderInstaces(true);
    		result.cfg_get_ddb().ddb_get_stat().stat_send_pr_msgs();
    	} finally {
    		result.cfg_get_ddb().setReOrderInstaces(false);
    	}
    	success = true;
      } finally {
    	  // If any step fails, the half-loaded configuration is cleaned and the exception
    	  // propagates, so nothing is returned.
    	  if(!success) {
    		  result.clean();
    	  }
      }
      
      return result;
    }

    static void cfgx_verify_root_type(kb kb, 
            kb_profile profile,
            ext_configuration cfg_ext) {
        oo_class profile_type = profile.kb_get_class();
        // The root id and its instance must both be present. A class key built from the instance's
        // object type, class type and object key must resolve in the kb, else code 12. The profile
        // class must have that class as a subtype, else code 8.
        Integer root_id = cfg_ext.get_root_id();
        if(root_id == null)
          throw new IllegalArgumentException
            ("cfgx_verify_root_type: root_id undefined");

        cfg_ext_inst ext_inst = cfg_ext.get_inst(root_id);
        if(ext_inst == null) 
          throw new IllegalArgumentException
            ("cfgx_verify_root_type: root type unspecified");

        object_type obj_type = 
          object_type.kbrtx_get_object_type(ext_inst.get_obj_type());
        oo_class_key key = kb.kb_make_class_key
          (obj_type, ext_inst.get_class_type(), ext_inst.get_obj_key());
        oo_class root_type = key.kb_find_oo_class();
        if(null==root_type)
          throw new cfg_ext_load_exception
		  	(12,
			 "cfgx_verify_root_type: root type unknown");

        if(!profile_type.kb_has_subtype_p(root_type)) {
          /* todo: make profile invalid (+user msg) */
          throw new cfg_ext_load_exception
		    (8,
			 "cfgx_verify_root_type: root not compatible with profile");
         }

    }

    void cfgx_load_ext_insts(ext_configuration cfg_ext,
            cfg_ext_load_error_handler errh) {
    		// (1) root with old facts
    		ddbc_inst root = m_ddb.ddb_get_root_inst();
    		// One adt_vals sequence is shared by the root load and every non-part load, collecting
    		// values across all instances.
    		Integer root_id = cfg_ext.get_root_id();
    		c_ext_cfg_cstic_val_seq_imp adt_vals = new c_ext_cfg_cstic_val_seq_imp();
    		//(todo) enable restrictions
    		root.ddb_load_from_cfg_ext(root_id, cfg_ext, true, adt_vals, errh);

    		// (2) non part insts
    		c_ext_cfg_inst_imp root_inst =
    			(c_ext_cfg_inst_imp)cfg_ext.get_inst(root_id);
    		c_ext_cfg_part_seq_imp parts_seq =
    			(c_ext_cfg_part_seq_imp)cfg_ext.get_parts();
    		// get_non_parts derives the non-part instances from the root instance and the parts
    		// sequence; the casts assume the c_ext_cfg implementation classes.
    		ArrayList non_part_seq = cfg_ext.get_non_parts(root_inst, parts_seq);
    		c_ext_cfg_inst_imp ext_np_inst;
    		
    		Iterator it = non_part_seq.iterator();
    		while(it.hasNext()) {
    			ext_np_inst = (c_ext_cfg_inst_imp)it.next();
    			m_ddb.ddbx_make_np_insts(cfg_ext, errh, ext_np_inst, true, adt_vals);
    		}
    	}
  
    void cfgx_load_adt_cstic_vals(cfg_ext_cstic_val_seq adt_vals,
                                  cfg_ext_load_error_handler errh) {
      // Each value is loaded into the instance whose uid matches its instance id, so all those
      // instances must already exist in the store.
      for (Enumeration e=adt_vals.elements();e.hasMoreElements();) {
        cfg_ext_cstic_val ev = (cfg_ext_cstic_val) e.nextElement();
        ddbc_inst inst = m_ddb.ddb_get_inst_by_uid(ev.get_inst_id());
        inst.ddb_load_adt_cstic_val(ev, errh);
      }
    }

    /**
     * The handler argument is not read; unsupported facts are deleted from the store outright.
     */
    void cfgx_handle_unsupported_facts(cfg_ext_load_error_handler errh) {
       // remove unsupported facts
      m_ddb.ddb_delete_unsupported_facts();
    }

    void cfgx_set_context_values_in_ddb() {
        String ref_name, value_str;
        // Each key is first mapped to a table reference, since keys may be aliases; the iteration
        // order follows the Hashtable and is not defined.
        for (Enumeration e = m_context.keys(); e.hasMoreElements();) {
            ref_name = (String) e.nextElement();
            value_str = (String) m_context.get(ref_name);
            cfgx_set_context_value_in_ddb(
                    cfgx_get_table_ref_for_name(ref_name), value_str);
        }
    }

    /**
     * @param ref_name
     *            the name
     * @return the table reference name
     */
    String cfgx_get_table_ref_for_name(String ref_name) {
        // A '-' after the first character marks a joined table-field key, which is returned
        // unchanged; any other name is treated as an alias. Example: 'PRICES-REGION' is returned
        // as is, while 'REGION' becomes the reference name found for that alias, or stays 'REGION'
        // if none is found. A name starting with '-' counts as an alias.
        if (ref_name.indexOf('-') > 0)
            return ref_name;
        // ref_name is alias
        String ref = kbrtc_cstic_reference.kbrt_find_name_for_alias(ref_name);
        return ref != null ? ref : ref_name;
    }

    void cfgx_set_context_value_in_ddb(String table_ref, String value_str) {
        ddbc_inst root = m_ddb.ddb_get_root_inst();
        // A table reference with no cstics leaves the root untouched; otherwise only the cstics
        // that the root's type has receive the value.
        kb_cstic_seq cstics = m_kb.kbrt_get_cstics_by_table_ref(table_ref);
        if (cstics == null)
          return;
        Enumeration e = cstics.elements();
        for (; e.hasMoreElements();) {
            kb_cstic cstic = (kb_cstic) e.nextElement();
            if (root.ddb_get_inst_type().kb_has_cstic_p(cstic))
                root.ddb_set_context_val(cstic, value_str);
        }
    }
    
    /** counterpart of cfgx_set_context_value_in_ddb: deletes a single value from context 
     * @param table_ref
     * @param value
     */
    void cfgx_del_context_value_from_ddb(String table_ref, String value) {
        ddbc_inst root = m_ddb.ddb_get_root_inst();
        // Mirrors the setter, with the same cstic lookup and type filter, but removes the given
        // value instead.
        kb_cstic_seq cstics = m_kb.kbrt_get_cstics_by_table_ref(table_ref);
        if (cstics == null)
          return;
        Enumeration e = cstics.elements();
        for (; e.hasMoreElements();) {
            kb_cstic cstic = (kb_cstic) e.nextElement();
            if (root.ddb_get_inst_type().kb_has_cstic_p(cstic))
                root.ddb_del_context_val(cstic, value);
        }
    }

    public boolean cfg_save(String path) {
        if (null == path)
          throw new IllegalArgumentException("cfg_save: path not specified");

        // Stale stat results are refreshed first, so the conflict and completeness flags written
        // below reflect the current state.
        if (!stat_check_is_current_p())
          stat_check_cfg();

        // The language is null, so the saved data carries an empty language id.
        c_ext_cfg_imp cfg_ext = (c_ext_cfg_imp) cfg_to_ext_format(null);
        return cfg_ext.cfg_ext_write_data(path);

    }
    
    /**
     * Writes nothing to out and always returns false.
     */
    public boolean cfg_fast_save(OutputStream out) {
    	return false;
    }

    public static configuration cfg_load(String path,
                                            java.util.Hashtable context, 
                                            Config config,
                                            trace trc,
                                            cfg_ext_load_error_handler errh) 
        throws FileNotFoundException, 
		       cfg_ext_load_exception			   
	{
      
      // A null read result becomes a cfg_ext_load_exception naming the path. config must be
      // non-null, since it supplies both the kb and the KBOManager.
      ext_configuration cfg_ext = c_ext_cfg_imp.cfg_ext_read_data(path); 
      if(null==cfg_ext) {
        throw new cfg_ext_load_exception
          ("Could not read external configuration from " + path);
      }
      return cfg_from_ext_format(config.getKnowledgeBase().getKb(), cfg_ext, config, context, (trcc)trc, errh, config.getKboManager());
    }
    
    /**
     * save info required to check persisted kb object:
     * engine version, kb id and current task id
     * */
    private void cfgx_save_requirements(ObjectOutputStream out)
    	throws IOException
    {

        // Writes, in order, the engine version, the kb's unique id and the current task's uid; a
        // missing task throws exc_not_reached before anything is written.
        kbrti_pms_task task = m_ddb.ddb_get_task();
        if(null==task)
          throw new exc_not_reached();

        out.writeUTF(api.sce_get_version());
        m_kb.kbrtx_save_unique_id(out); // kb
        out.writeInt(task.get_uid());   // task
    }
    
    /**
     * load requirements: kb (if not yet known to the stream)
     * and the control, which is fully loaded */
    private static void cfgx_load_requirements(kb_object_input_stream in)
    											throws IOException
    {
      // The version and kb id are read only when the stream has no kb yet; the kb found is then
      // stored on the stream, so later reads skip this step. Versions match when their first three
      // characters agree, for example '7.0.2' and '7.0.9'; a version string shorter than three
      // characters throws StringIndexOutOfBoundsException.
      kbrti_internal kb = in.get_kb();
      if(kb==null)// - not present
      {
         String version = in.readUTF();
         if(!api.sce_get_version().substring(0,3).
                 equals(version.substring(0,3)))
           throw new exc_illegal_type_arg 
             ("cfg_fast_load: version mismatch - blob was created with SCE " +
              version);

         kb = kb_abstract_imp.kbrtx_load_by_saved_id(in);
         in.set_kb(kb);
      }
      // The trailing int is looked up as a control id: an unknown id fails, and a known control is
      // set on the stream and fully loaded.
      int control_id = in.readInt();
      kbrti_pms_control control =
        kb.kbrt_find_control(control_id);
      if(null==control)
        throw new exc_illegal_type_arg 
          ("cfg_fast_load: unknown control id " + control_id);
      in.set_control(control);
      control.kbrt_pms_fully_load_control();
    }
    
    
	public read_only_sequence expl_get_nogoods(){
		// Nogoods are computed from the store's tms on each call rather than cached.
		tmsc tms = 	m_ddb.ddb_get_tms();
		return tmsc_aux_label.tms_calc_nogoods(tms);	
	}
    
    public kb_table_access_imp cfgx_get_table_access(kb_table_imp table) {
      // Lookups and additions both create the map on first use and key by the table's text, so two
      // tables with the same text share one entry.
      if(m_table_accesses==null)
        m_table_accesses = new HashMap();
      return (kb_table_access_imp)
          m_table_accesses.get(table.expl_get_text());
    }
    
    public void cfgx_add_table_access(kb_table_access_imp table) {
      if(m_table_accesses==null)
        m_table_accesses = new HashMap();
      m_table_accesses.put(table.expl_get_text(), table);
    }
    
    /**
     * pms_interrupt
     */
    public void pms_interrupt() {
        cfg_get_ddb().pms_interrupt(900);
    }
    
    /**
     * pms_continue
     */
    public void pms_continue() {
        cfg_get_ddb().pms_continue(900);
    }

    /**
     * setVariantTableView
     */
    public kb_table_access_imp setVariantTableView(kb_table table, kb_class_query_seq query) {
        // The query is stored, and any cached access for the table is evicted, so an access cached
        // before the change is not returned from m_table_accesses.
        if(m_variant_table_queries == null) {
            m_variant_table_queries = new HashMap<String, kb_class_query_seq>();
        }
        m_variant_table_queries.put(table.expl_get_text(), query);
        if(m_table_accesses != null) {
            m_table_accesses.remove(table.expl_get_text());
        }
        return kb_table_access_imp.kb_get_table_access_from_cfg(this, (kb_table_imp)table);
    }

    /**
     * clearVariantTableView
     */
    public kb_table_access_imp clearVariantTableView(kb_table table) {
        // Removes both the query and the cached access before asking for an access for the table.
        if(m_variant_table_queries != null) {
            m_variant_table_queries.remove(table.expl_get_text());
        }
        if(m_table_accesses != null) {
            m_table_accesses.remove(table.expl_get_text());
        }
        return kb_table_access_imp.kb_get_table_access_from_cfg(this, (kb_table_imp)table);
    }
    
    /**
     * @param table
     */
    public kb_class_query_seq getVariantTableView(kb_table table) {
        // Returns null when no view was set for the table, or after clearVariantTableView.
        if(m_variant_table_queries != null) {
            return m_variant_table_queries.get(table.expl_get_text());
        }
        return null;
    }

	public void maintainConfigMapping(KBOManager kbManager) {
		// Only the store's KBOManager changes; mKboManager keeps the one given at construction, so
		// getKboManager still returns that one.
		m_ddb.setKboManager(kbManager);
	}

	@Override
	public void setEalConfig(Config subConfig) {
		// Replaces the EAL config that cfg_to_ext_format reads; unlike construction, this does not
		// call setSceConfig or register a listener.
		ealConfig = subConfig;
	}

	@Override
	public Config getEALConfig() {
		return this.ealConfig;
	}

}

/*
 * Loads knowledge bases (KBs) from a database into a working set. The static factory picks a
 * concrete loader subclass from an application index and from whether the environment uses a local
 * database. load_kb has the subclass initialise the KB, then runs a fixed sequence of steps on its
 * working set, most of them delegated to helper classes with this loader passed along, and finally
 * resets the factory. Subclasses supply the database handle, the table-name mapping and the
 * backend reads, while this class builds the KBID/MANDT query arrays and routes every read through
 * the mapped table name. The *_type_info methods turn the current rows of shared result cursors
 * into characteristic type descriptors, taking one characteristic per call.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.evcl.evcl_kb;
import com.sap.sce.kbrt.contentDetermination.kbrt_prioritizedDefaults;
import com.sap.sce.kbrt.contentDetermination.kbrt_unspecifiedValue;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_document;
import com.sap.sce.kbrt.kb_factory;
import com.sap.sce.kbrt.kb_query_table_result_bypass_buffer;
import com.sap.sce.kbrt.kbrti_db_constants;
import com.sap.sce.kbrt.user.kb_user_extension_loader;
import com.sap.sxe.Environment;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.db.sys_variant;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.exc.exc_not_reached;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hash_set;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_type_descriptor;
import com.sap.sxe.util.imp.bdt_value_imp;
import com.sap.sxe.util.imp.boolean_type_imp;
import com.sap.sxe.util.imp.currency_type_imp;
import com.sap.sxe.util.imp.date_type_imp;
import com.sap.sxe.util.imp.fixed_type_imp;
import com.sap.sxe.util.imp.float_type_imp;
import com.sap.sxe.util.imp.int_type_imp;
import com.sap.sxe.util.imp.ordered_symbol_value_imp;
import com.sap.sxe.util.imp.symbol_type_imp;
import com.sap.sxe.util.imp.symbol_value_imp;
import com.sap.sxe.util.imp.time_type_imp;
import com.sap.sxe.util.imp.unit_imp;
import com.sap.sxe.util.numeric_value;
import com.sap.sxe.util.symbol_domain;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.unit;
import com.sap.sxe.util.util_api;
import com.sap.sxe.util.util_conversion_engine;
import com.sap.sxe.util.xnumeric_domain;
import com.sap.sxe.util.xnumeric_interval;
import com.sap.sxe.util.xnumeric_interval_domain;

import java.io.Serializable;
import java.util.Enumeration;

/** 
 * ************************************************************************
 *         class:  kb_loader
 *
 *    description: part of the load layer of the KB Runtime (KBRT);
 *                 gateway to load knowledge bases
 *****************************************************************************
 */
abstract public class kb_loader implements Serializable, kbrti_db_constants {

	/**
	 * Logger used by kbrt_check_db_results to report missing or empty rows as warnings rather than
	 * errors.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(kb_loader.class.getName());

	/**
	 * Set only through get_sce_instance(String); nothing in this class reads it back.
	 */
	protected String   dataSourceName;
	/**
	 * Application indexes into C_LOADER_BY_CLIENT, which get_instance uses to choose the loader
	 * kind; index 2 always yields a service loader.
	 */
	protected static final int c_sce_loader         = 0;
	protected static final int c_pme_loader         = 1;
	protected static final int c_pme_service_loader = 2;

	/**
	 * Holds one slot for each of the three application constants; get_instance returns a slot's
	 * loader when it is non-null.
	 */
	private static kb_loader [] C_LOADER_BY_CLIENT = new kb_loader [ 3 ];

	/**
	 * returns a SceKBLoader for the client Environment.get_client().
	 *
	 *
	 * @return the KBLoader for the current loading-mode
	 */
	public static kb_loader get_sce_instance(){
		// Delegates with isRich = TRUE, so callers that don't care get the rich variant.
		return get_sce_instance(Boolean.TRUE);
	}
	
	/**
	 * returns a SceKBLoader for the client Environment.get_client().
	 * 
	 * 
	 * @return the KBLoader for the current loading-mode
	 */
	public static kb_loader get_sce_instance(Boolean isRich){
		// The isRich flag is used only when a non-local CRM loader is constructed; the other
		// loader kinds ignore it.
		return get_instance(c_sce_loader,isRich);
	}
	
	/**
	 * Attaches the data source name to whichever loader get_sce_instance returns, so the call
	 * mutates that loader object before handing it back.
	 */
	public static kb_loader get_sce_instance(String dataSourceName){
		kb_loader sceKBLoader = get_sce_instance();
		sceKBLoader.dataSourceName = dataSourceName;
		return sceKBLoader;
	}

	
	/**
	 * Resolution order: a non-null entry in C_LOADER_BY_CLIENT wins, then the service-loader
	 * index, then the database kind from Environment.
	 */
	private static kb_loader get_instance(int application, Boolean isRich) {

		// The application value indexes directly into the three-slot array, so only the constants
		// 0, 1 and 2 are valid.
		kb_loader loader = C_LOADER_BY_CLIENT [ application ];

		if (loader != null) {
			return loader;
		}
		
		// The service loader is chosen before the database check, so it is used for both local and
		// remote databases and never receives isRich.
		if (application == c_pme_service_loader) {
			loader = new kbrtc_crm_service_loader(application);
			return loader;
		}

		// A remote database gets the CRM loader carrying isRich; a local database gets the MSA
		// loader, which takes only the application index.
		if (!Environment.is_local_db()) {
			loader = new kbrtc_crm_loader(application,isRich);
		}
		else {
			loader = new kbrtc_msa_loader(application);
		}

		return loader;
	}

	/**
	 * Builds one WHERE-style condition whose column is the characteristic's external form and
	 * whose value is the binding converted to a sys_variant.
	 */
	protected static sys_query_pair kbrtx_create_db_query(
		kb_cstic           cstic,
		binding            b,
		String             operator) {

		String  name = cstic.kb_get_cstic_ext_form();

		// Only bdt_value_imp bindings can be turned into a database value; any other binding kind
		// raises exc_not_reached instead of yielding a query.
		if( b instanceof bdt_value_imp ) {
			sys_variant variant = ((bdt_value_imp)b).make_sys_variant();
			return new sys_query_pair( name, variant, operator );
		} else {
			throw new exc_not_reached();
		}
	}

	/**
	 * Converts class queries into database query pairs and skips every query whose binding is
	 * null.
	 */
	protected static sys_query_pair[] kbrtx_create_sys_queries(
		kb_class_query_seq query_seq) {

		// Sized for the worst case and compacted below. For example, with three queries whose
		// second binding is null, this array holds two pairs followed by one unused slot.
		sys_query_pair[] query = new sys_query_pair[query_seq.length()];
		int i = 0;
		for (Enumeration e = query_seq.elements(); e.hasMoreElements();) {
			kb_class_query class_query = (kb_class_query)e.nextElement();
			kb_cstic cstic = class_query.kb_get_cstic();
			binding b      = class_query.kb_get_binding();
			String operator = null;
			operator       = class_query.kb_get_operator();
						
			// Unbound queries are dropped, so they add no condition and do not shift later pairs.
			if (b != null)
				query[i++] = kbrtx_create_db_query (cstic,b,operator);
		}

		// Copies only the i filled entries, so the result has no null slots and is empty if every
		// binding was null.
		sys_query_pair[] result = new sys_query_pair[i];
		System.arraycopy (query,0,result,0,i);
		return result;
	}


	/**
	 * Collects the internal ids of products whose decomposition exists but is not yet loaded, and
	 * marks each collected decomposition as loaded.
	 */
	protected static hash_set kbrtx_create_class_with_decomp_id_seq(read_only_sequence classes){
		// The first pass only counts, so when nothing qualifies the second pass is skipped and an
		// empty hash_set comes back.
		int decomp_count = 0;
		hash_set oo_class_ids = new hash_set();
		for (Enumeration elements = classes.elements(); elements.hasMoreElements();) {
			kbrti_gen_oo_class obj = (kbrti_gen_oo_class)elements.nextElement();
			if (obj instanceof kbrti_product) {
				kb_decomp decomp = ((kbrti_product) obj).kbrtx_has_decomp_no_load_p();
				if (decomp != null && !decomp.kbrtx_loaded_p()) {
					decomp_count++;
				}
			}
		}
		// The second pass repeats the same test because it both collects the ids and sets the
		// loaded flag, so a later call skips these decompositions.
		if (decomp_count != 0) {
			for (Enumeration elements = classes.elements(); elements.hasMoreElements();) {
				kbrti_gen_oo_class obj = (kbrti_gen_oo_class)elements.nextElement();
				if (obj instanceof kbrti_product) {
					kb_decomp decomp = ((kbrti_product) obj).kbrtx_has_decomp_no_load_p();
					if (decomp != null && !decomp.kbrtx_loaded_p()) {
						kbrtc_internal_id oo_class_id = new kbrtc_internal_id(obj.kbrtx_get_kb().get_uid(), obj.get_uid());
						oo_class_ids.push(oo_class_id);
						// Marking the decomposition here means the same product id is never
						// returned twice across calls.
						decomp.kbrtx_set_loaded_p();
					}
				}
			}
		}

		return oo_class_ids;
	}

	/**
	 * Compared against 1 in kbrtx_notice_user_extensions and boolean_type_info to change
	 * behaviour, and set by set_loading_mode; 0 is the default.
	 */
	protected int m_loading_mode = 0;
	/**
	 * Defaults to TRUE; the static factory passes its own isRich to the CRM loader constructor
	 * separately from this field.
	 */
	protected Boolean isRich = Boolean.TRUE;
	public Boolean getIsRich() {
		return isRich;
	}

	public void setIsRich(Boolean isRich) {
		this.isRich = isRich;
	}

	/**
	 * Factory that resolves KB ids to loaded KBs; load_kb resets it after each full load.
	 */
	protected kb_factory m_factory = null;

	/**
	 * tries to access a KB_INTERNAL in m_factory with its SSC ID.
	 * if the KB_INTERNAL is not already loaded throw an exception.
	 */
	protected kbrti_internal require_kb( Integer id ) {

		// Unlike kb_find_kb, which returns null, a missing id here becomes an exc_not_reached
		// exception, so callers never receive null.
		kbrti_internal kb = m_factory.kb_find_kb( id );
		if( kb == null )
			throw new exc_not_reached();

		return kb;
	}

	public abstract kb_document kbrt_load_document(kbrti_working_set kb, kb_docref docref);

	/**
	 * Returns null for a null or empty unit string; otherwise it prefers the conversion engine's
	 * physical unit and falls back to a plain unit_imp.
	 */
	protected unit create_unit(String raw_unit) {
		unit u = null;
		if (raw_unit != null && !raw_unit.isEmpty()) {
			// The engine may be null, in which case the lookup is skipped and the fallback below
			// applies.
			util_conversion_engine ce = util_api.util_create_conversion_engine();
   			if (ce != null)
				u = ce.find_physical_unit_by_name(raw_unit);
			// An unknown name still produces a unit, so any non-empty raw string yields a non-null
			// result.
			if (u == null)
				u = new unit_imp(raw_unit);
		}
		return u;
	}

	public abstract ext_configuration kb_get_external_restrictions(kbrti_internal kb, String external_name, String external_type);

	/**
	 * Synchronized so that two threads cannot run a full load through the same loader and its
	 * shared factory state at once.
	 */
	public synchronized kbrti_internal load_kb(Integer kbId) {
		kbrti_internal subkb     = kbrtx_init(kbId);
		kbrti_working_set fiber = subkb.kb_get_working_set();
		kbrtx_fully_load(fiber);
		// The factory is reset only after the full load completes; if a step throws, the reset
		// does not happen.
		m_factory.reset();
		
		return subkb;
	}

	private void kbrtx_notice_user_extensions (kbrti_working_set kb){
		// In loading mode 1 no user extension is loaded and the working set's extension is left
		// unchanged.
		if (m_loading_mode == 1)
					return;

		cleanable kb_user_extension;
		kb_user_extension = kb_user_extension_loader.load_kb_user_extension(kb);
		kb.kb_set_user_extension(kb_user_extension);
	}

	public abstract vector kb_get_sheaf(kbrti_internal kb, boolean include_sub_kbs, boolean include_decomps);
	protected abstract kbrti_internal kbrtx_init(Integer kbId);
	
	abstract void kbrtx_load_table_column_positions(kbrti_internal kb, Integer table_uid, hashtable column_positions, hashtable column_names);

	abstract hashtable kbrtx_get_cstic_val_text(kbrti_internal kb, Integer cstic_uid, language lang);

	public abstract String kbrtx_get_design_group_text(kbrti_internal kb, Integer design_group_id, Integer obj_id, language lang);

	public abstract hashtable kbrtx_get_design_group_text(kbrti_internal kb, Integer design_group_id, Integer obj_id);
	
	public abstract void kbrtx_load_design_group_text(kbrti_working_set kb);
	
	public abstract void kbrtx_get_local_decompositions(kbrti_working_set kb, vector decompositions); 

	public abstract void kbrtx_get_local_characteristics(kbrti_working_set kb, read_only_sequence classes, hash_set result);
	
	public abstract void kbrtx_get_local_views(kbrti_working_set kb, hash_set views);
	
	public abstract void kbrtx_get_local_facets(kbrti_working_set kb, hash_set facets);
	
	public abstract void kbrtx_get_local_user_input_forbidden(kbrti_working_set kb, hash_set result);
	
	/** retrieves local visibilities from kb */
	public abstract void kbrtx_get_local_visibilities(kbrti_working_set kb,hash_set visibilities);

	public abstract void kbrtx_get_local_domains(kbrti_working_set kb, hash_set domains);
	public abstract void kbrtx_get_table_and_function_keys( kbrti_working_set kb, hash_set keys);
	public abstract void kbrtx_get_table_and_function_cstics( kbrti_working_set kb, hash_set cstics);

	public abstract void kbrtx_cstic_load_val_text(kbrti_working_set kb);

	/**
	 * load characteristic text from backend
	 * sets attributes for fast character/text lookup
	 */
	public abstract void kbrtx_get_cstic_text(kbrti_working_set kb);

	public abstract void kbrtx_get_profile_text(kbrti_working_set kb);
	public abstract void kbrtx_get_oo_class_text(kbrti_working_set kb);

	/**
	 * load dependency text from backend.
	 */
	public abstract void kbrtx_get_dep_text(kbrti_working_set kb);

	/** load unit texts from backend */
	public abstract void kbrtx_get_unit_text(kbrti_working_set kb);

	public abstract void kbrtx_load_binary( kbrti_working_set kb );

	abstract void kbrtx_handle_cstic_data( 
		kbrti_working_set   kb,
		String              table_name,
		sys_query_pair[]    query,
		String[]            projection,
		String[]            sort,
		cstic_data_fn       fn, 
		hash_set            result);

	public abstract void kbrtx_get_local_defaults(
		kbrti_working_set   kb, 
		hash_set            defaults);

	public abstract void kbrtx_load_longtxt(kbrti_working_set kb);
	public abstract void kbrtx_load_docrefs(kbrti_working_set kb);
	
	public abstract String kb_find_model_for_product(String product_id,int application_id);
	
	public abstract String [] kb_get_hierarchy(Integer kb_id);
	
	/**
	 * Each evclx_* method delegates to kbrtc_load_compilate and passes this loader so the helper
	 * can run its reads through it.
	 */
	public vector evclx_load_dependencies (kbrti_internal kb){
		return kbrtc_load_compilate.evclx_load_dependencies (this, kb);
	}
	
	
	public vector evclx_load_mat_deps(kbrti_internal kb) {
		return kbrtc_load_compilate.evclx_load_mat_deps(this, kb);
	}

	public vector evclx_load_item_deps(kbrti_internal kb, kb_decomp decomp) {
		return kbrtc_load_compilate.evclx_load_item_deps(this, kb, decomp);
	}

	public vector evclx_load_cstic_deps(kbrti_internal kb) {
		return kbrtc_load_compilate.evclx_load_cstic_deps(this, kb);
	}

	public vector evclx_load_value_deps(kbrti_internal kb) {
		return kbrtc_load_compilate.evclx_load_value_deps(this, kb);
	}

	public vector evclx_load_decomps(kbrti_internal kb) {
		return kbrtc_load_compilate.evclx_load_decomps(this, kb);
	}
	
	
	/**
	 * Default returns false without reading; subclasses may override it to load a network blob for
	 * the segment.
	 */
	public boolean kbrt_load_net_blob(kbrti_internal kb, kbrti_pms_control control, kbrti_pms_segment segment){
		return false;
	}

	public abstract String kbrtx_get_phys_table_name(kbrti_table_internal table);
	
	public abstract void kbrtx_get_phys_column_names(kbrti_table_internal table, sys_query_pair[] queries,String[] ext_names, String[] int_names);
	
	public abstract void kb_execute_on_disk_query(kbrti_table_internal table, kb_class_query_seq queries,kbrti_cstic_internal[] cstics);
	
	public abstract kb_query_table_result_bypass_buffer kb_execute_on_disk_query_bypass_buffer(kbrti_table_internal table, kb_class_query_seq queries,kb_cstic_seq cstics,kb_cstic_seq output_cstics);
	
	public abstract void kbrtx_load_table_data(kbrti_table_internal table);
	
	public abstract int kb_get_full_row_count( String table_name );
	
	public abstract void pms_fully_read_segment_to_control(kbrti_internal kb, kbrti_pms_control control, kbrti_pms_segment segment);
	
	public abstract vector kbrtx_load_dep_source_code(kbrti_internal kb, int dep_id);
	
	protected abstract String kbrtx_build_class_name(String base_name,int class_type);
	
	/**
	 * Initialize the content of the vtable mapping. Vtables which are already loaded are ignored.
	 * @param kb
	 */
	private void kbrtx_init_ext_vtable_content(kbrti_working_set kb){
		kbrtx_read_ext_vtable_data(kb);
	}
	
	
	/**
	 * Steps run strictly in this sequence, and each one works on what earlier steps have placed in
	 * the working set, so moving a call changes the state the later steps see.
	 */
	private void kbrtx_fully_load(kbrti_working_set kb) {
		// Prepares the working set before anything is read.
		kb.kbrtx_init_for_load();
		
		// The virtual-table mapping is read before classes, dependencies and tables are noticed.
		kbrtx_init_ext_vtable_content(kb);
		kbrtx_notice_classes_and_products (kb);   
		kbrtx_load_class_order(kb);
		kbrtx_create_hierarchy(kb);  
		kbrtx_notice_dependencies (kb);             
		kbrtx_notice_symbol_table (kb);             
		kbrtx_notice_unit_defs (kb);                
		kbrtx_notice_global_characteristics(kb);
		kbrtx_notice_cstics_table_references(kb);
		kbrtx_notice_founding_classes(kb);
		kbrtx_handle_unattached_cstics(kb);
		kbrtx_notice_decompositions(kb);            
		kbrtx_notice_designs (kb);
		kbrtx_notice_profiles(kb);               
		kbrtx_notice_design_groups(kb);          
		kbrtx_notice_design_group_refs(kb);
		kbrtx_notice_conf_profiles (kb); 
		kbrtx_notice_varconds (kb); 
		kbrtx_notice_tasks_and_events (kb); 
		kbrtx_notice_cnt_dep (kb); 
		kbrtx_notice_user_extensions (kb); 
		kb.kbrtx_load_binary();
		kb.kbrtx_load_class_set(kb.kb_get_oo_classes(), this);
		kb.kbrtx_load_table_and_function_set();
		kbrtx_notice_supported_languages(kb);
		       	          
		kbrtx_notice_dep_sources (kb);           
		
		kbrtx_notice_mapped_dependencies(kb);               
		
		kbrtx_notice_xrefs (kb); 
		
		kbrtx_fully_load_tasks_and_events(kb);  

		// The classical-dependency engine is initialised on the root KB, and only when the working
		// set reports classical dependencies.
		if (kb.kb_has_classical_dep_p()){ 
			evcl_kb.evcl_init( kb.kb_get_root_kb(), this );
		}

		// Table content comes after tasks, events and dependency initialisation, and before texts
		// and document references.
		kbrtx_load_table_content(kb);
		
		kb.kbrtx_load_text(this);
		kb.kbrtx_load_docrefs(this);
		// The loaded flags are set before prioritized defaults are inherited, so that last step
		// runs on KBs already marked loaded.
		kbrtx_set_loaded_flag( kb );
		kb.kbrtx_inherit_prioritized_defaults( kb.kb_get_oo_classes(), this );

	}
	/**
	 * The notice methods forward to kbrtc_load_notice_kb_entities with this loader; subclasses can
	 * override any of them.
	 */
	protected void kbrtx_notice_supported_languages(kbrti_working_set kb) {
		kbrtc_load_notice_kb_entities.kbrtx_notice_supported_languages(this,kb);
	}
	protected void kbrtx_notice_cnt_dep (kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_cnt_dep(this,kb);
	}
	protected void kbrtx_notice_tasks_and_events (kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_tasks_and_events(this,kb);
	}
	protected void kbrtx_notice_varconds (kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_varconds(this,kb);
	}
	protected void kbrtx_notice_conf_profiles(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_conf_profiles(this,kb);
	}
	protected void kbrtx_notice_design_group_refs(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_design_group_refs(this,kb);
	}
	protected void kbrtx_notice_design_groups(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_design_groups(this,kb);
	}
	protected void kbrtx_notice_profiles(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_profiles(this,kb);
	}
	protected void kbrtx_notice_designs(kbrti_working_set kb){
		 kbrtc_load_notice_kb_entities.kbrtx_notice_designs(this,kb);
	}
	/**
	 * These three hooks do nothing here; only subclasses that override them add dependency
	 * sources, mapped dependencies or cross-references.
	 */
	protected void kbrtx_notice_dep_sources (kbrti_working_set kb){} 
	
	protected void kbrtx_notice_mapped_dependencies(kbrti_working_set kb) {}

	protected void kbrtx_notice_xrefs (kbrti_working_set kb){}
	protected void kbrtx_notice_decompositions(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_decompositions(this,kb);
	}
	protected void kbrtx_notice_founding_classes(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_founding_classes(this,kb);
	}
	protected void kbrtx_notice_cstics_table_references(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_cstics_table_references(this,kb);
	}
	protected void kbrtx_notice_global_characteristics(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_global_characteristics(this,kb);
	}

	protected void kbrtx_notice_unit_defs(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_unit_defs(this,kb);
	}

	protected void kbrtx_notice_symbol_table(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_symbol_table(this,kb);
	}
	protected void kbrtx_notice_dependencies(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_dependencies(this,kb);
	}
	protected void kbrtx_notice_classes_and_products(kbrti_working_set kb){
		kbrtc_load_notice_kb_entities.kbrtx_notice_classes_and_products(this,kb);
	}
	
	protected abstract void kbrtx_load_class_order(kbrti_working_set kb);
	protected abstract void kbrtx_create_hierarchy(kbrti_working_set kb);
	protected abstract void kbrtx_handle_unattached_cstics(kbrti_working_set kb);

	/*
	 * Notify the working set that the loading process has finished for
	 * all KB_INTERNALs related to this working set (including fibers)
	 */
	private void kbrtx_set_loaded_flag( kbrti_working_set kb ) {
		// Unloaded fibers serve as flag that nothing has been loaded so far
		// Mark them as loaded
		int[] kbids = kb.kb_get_unloaded_fiber_kbids();
		// With no unloaded fibers the array is empty and nothing is marked.
		for( int i = 0; i<kbids.length; i++ ) {
			/*
			 * Do not use kb_loader.require_kb()!
			 */
			kbrti_internal current_kb_proxy =
				kb.kb_find_kb( Integer.valueOf( kbids[i] ) );
			current_kb_proxy.set_loaded_p( true );
		}
	}  
	
	/**
	 * @param table_name
	 * @return Physical table name, that is mapped to the requested table
	 */
	public abstract String kbrtx_get_mapped_db_table_name(String table_name);
	
	/**
	 * Starts loading every table, reads prioritized defaults and unspecified values, then records
	 * whether all tables loaded.
	 */
	public void kbrtx_load_table_content(kbrti_working_set kb) {
		Enumeration tables = kb.kb_get_tables().elements();
		boolean loaded = true;
		// Every table is visited even after one fails, because the call sits inside the condition
		// and is not short-circuited; a working set with no tables counts as fully loaded.
		while (tables.hasMoreElements()){
			if(!((kbrti_table_internal)tables.nextElement()).kbrtx_init_loading(this))
				loaded = false;
		}
		
		readPrioritizedDefaults(kb, this);
		readUnspecifiedValueCstic(kb, this);
		
		// Set last, after the defaults and unspecified-value reads, to true only if each
		// kbrtx_init_loading call returned true.
		kb.kbrtx_set_fully_loaded(loaded);
	}
	
	/**
	 * Each task control in the working set is fully loaded with this loader, in enumeration order.
	 */
	private void kbrtx_fully_load_tasks_and_events(kbrti_working_set kb){
		for (Enumeration control_enum = kb.kbrtx_get_tasks().elements(); control_enum.hasMoreElements();) {
			kbrti_pms_control control = (kbrti_pms_control) control_enum.nextElement();
			control.kbrt_pms_fully_load_control(this);
		}
	}
	
	/**
	 * Shortcut for a one-element query holding only the MANDT client condition.
	 */
	protected sys_query_pair [] kbrtx_create_client_query(){
		return kbrtx_create_client_query(1);
	}
	
	/**
	 * Returns an array whose last slot is the client condition and whose earlier slots are null
	 * for the caller to fill. For example, query_count 3 gives slots 0 and 1 null and slot 2
	 * MANDT; query_count must be at least 1.
	 */
	public sys_query_pair [] kbrtx_create_client_query(int query_count){
		sys_query_pair [] query = new sys_query_pair[query_count];
		// MANDT is always the last condition, matched against the current environment client.
		query[query_count - 1] = new sys_query_pair("MANDT",kb_get_client());
		return query;
	}
	
	protected sys_query_pair [] kbrtx_create_kbid_query(kbrti_working_set kb){
		return kbrtx_create_kbid_query(kb,1);
	}	
	/**
	 * Builds query_count + 1 slots with KBID first and MANDT last. For example, query_count 2
	 * gives [fiber KBIDs, null, MANDT], which leaves one slot for the caller.
	 */
	protected sys_query_pair [] kbrtx_create_kbid_query(kbrti_working_set kb, int query_count){
		if (query_count < 1) 
			throw new exc_not_reached();
		// The extra slot means query_count counts the KBID condition plus the caller's conditions;
		// values below 1 raise exc_not_reached.
		sys_query_pair [] query = new sys_query_pair[query_count + 1];
		query[0] = kbrtx_create_fiber_query(kb);
		query[query_count] = new sys_query_pair ("MANDT", kb_get_client());
		return query;
	}	
	/**
	 * Same layout as the working-set variant, but KBID matches this single KB's uid instead of the
	 * list of unloaded fibers.
	 */
	protected sys_query_pair [] kbrtx_create_subkb_query(kbrti_internal kb, int query_count){
		if (query_count < 1) 
			throw new exc_not_reached();
		sys_query_pair [] query = new sys_query_pair[query_count + 1];
		query[0] = new sys_query_pair ("KBID", kb.get_uid().intValue ());
		query[query_count] = new sys_query_pair ("MANDT", kb_get_client());
		return query;
	}
	protected sys_query_pair [] kbrtx_create_kbid_query(kbrti_internal kb, int query_count){
		if (query_count < 1) 
			throw new exc_not_reached();
		sys_query_pair [] query = new sys_query_pair[query_count + 1];
		query[0] = new sys_query_pair ("KBID", kb.get_uid().intValue ());
		query[query_count] = new sys_query_pair ("MANDT", kb_get_client());
		return query;
	}
	/**
	 * Matches KBID against all unloaded fiber KBIDs of the working set, so one read covers every
	 * fiber still to be loaded.
	 */
	protected sys_query_pair kbrtx_create_fiber_query(kbrti_working_set kb){
		int [] kbids = kb.kb_get_unloaded_fiber_kbids ();
		return new sys_query_pair("KBID",kbids);
	}	
	/**
	 * Controls the mode-1 behaviour in kbrtx_notice_user_extensions and boolean_type_info.
	 */
	public void set_loading_mode(int loading_mode) {
		m_loading_mode = loading_mode;
	}

	/**
	 * Supplies the MANDT value for every query built in this class.
	 */
	public String kb_get_client () {
		return Environment.get_client();
	}
	/**
	 * Each kbrtx_read_table overload first maps the logical table name through the subclass, then
	 * reads; this one uses kb_db() as its handle.
	 */
	protected res kbrtx_read_table (
		String              itable,
		sys_query_pair[]    query_pair,
		String[]            projection) {
	
		String table = kbrtx_get_mapped_db_table_name(itable);
		db database = kb_db();
		return database.db_read_table(table, query_pair, projection);
	}
	/**
	 * Reads from the database handle the caller supplies instead of kb_db(), but still maps the
	 * table name.
	 */
	protected res kbrtx_read_table (
		db                  database,
		String              itable,
		sys_query_pair[]    query_pair,
		String[]            projection) {
	
		String table = kbrtx_get_mapped_db_table_name(itable);
		return database.db_read_table(table, query_pair, projection);
	}
	protected res kbrtx_read_table (
		String              itable,
		sys_query_pair[]    query_pair,
		String[]            projection, 
		String[]            sort) {
	
		String table = kbrtx_get_mapped_db_table_name(itable);
		db database = kb_db ();
		return database.db_read_table (table, query_pair, projection, sort);
	}

	/**
	 * Passes the last flag through to db_read_table unchanged; this class does not interpret it.
	 */
	protected res kbrtx_read_table (
		String              iTable,
		sys_query_pair[]    query_pair,
		String[]            projection,
		String[]            sort,
		boolean             NOT_IN_USE) {

		String Table = kbrtx_get_mapped_db_table_name(iTable);

		db database = kb_db ();
		return database.db_read_table (Table, query_pair, projection, sort, NOT_IN_USE);
	}

	 protected abstract db kb_db();
	
	protected abstract void kbrtx_warning(kbrti_working_set kb, String message);

	/**
	 * Builds a string characteristic's type from the current COMM_CFGSTRING row and from the
	 * following domain rows for this characteristic, advancing both shared cursors.
	 */
	kb_cstic_type_info string_type_info(kbrti_internal kb, Integer cstic_uid, res string_result, res string_domain_result) {
	
		kbrt_check_db_results(kb, string_result, "COMM_CFGSTRING", cstic_uid);
	
		Integer kb_uid = kb.get_uid();
	
		cstic_type_descriptor data_type = null;
		String template = "";
	
		// Column 1 carries the characteristic uid, so a mismatch means this characteristic has no
		// string row at the cursor.
		Integer uid = string_result.db_get_row_element_int(1);
		// Without a matching row the type falls back to a symbol type of length 15, not
		// case-sensitive, with an empty template.
		if(!uid.equals(cstic_uid)) {
			data_type = symbol_type_imp.get_symbol_type(15, false);
		} else {
			Integer length = string_result.db_get_row_element_int(2);
			template = string_result.db_get_row_element_string(3);
			boolean case_sensitive_p = string_result.db_get_row_element_bool(4);
			data_type = symbol_type_imp.get_symbol_type(length, case_sensitive_p);
		}
	
		vector mnt_domain = null;
		symbol_domain sym_domain = null;
		hashtable val_lngtxt_refs = null;
	
		kbrti_cstic_internal cstic = kb.kbrtx_cstic_from_uid(cstic_uid);
	
		// Moves the string cursor one row on, so the next call starts at the next row.
		string_result.db_next_row_p(); 
		// The domain loop runs only when the domain cursor has rows and is not at its end, so a
		// missing domain leaves all three collections null.
		if (!res.db_empty_results_p(string_domain_result) && !string_domain_result.db_eof_p()) {
		 
		do {
        
			Integer new_kb_uid = string_domain_result.db_get_row_element_int(0);
			Integer new_cstic_uid = string_domain_result.db_get_row_element_int(1);
       	
			// The first row for another KB or characteristic ends the loop without advancing, so
			// that row stays current for the next call.
			if ( !cstic_uid.equals(new_cstic_uid) ||
				!kb_uid.equals(new_kb_uid))
				break; 
        
			if(mnt_domain == null)
				mnt_domain = new vector();
			if (val_lngtxt_refs == null)
				val_lngtxt_refs = new hashtable();
        
			Integer sym_id = string_domain_result.db_get_row_element_int(2);
			Integer cstic_val_id = string_domain_result.db_get_row_element_int(3);
			Integer pos_nr = string_domain_result.db_get_row_element_int(4);                 
			
			symbol_value_imp temp_val = (symbol_value_imp)((kbrti_symbol_mapper)kb).kbrtx_get_symbol(sym_id);
			if(temp_val == null) {           	
				kbrtx_warning(kb.kb_get_working_set(), "symbol ID " + sym_id +
				"in table " + "COMM_CFGSTRING"
					   + "does not exist in kb " + kb);
			} else {
				// sym_domain is created only when a symbol resolves, so it stays null if every
				// symbol id in the rows was unknown.
				if(null == sym_domain)
					sym_domain = new symbol_domain();
				symbol_value element = temp_val;
				sym_domain.util_push(element);
				mnt_domain.pushz( element );       		
				// Only a positive value id creates a characteristic value and a long-text
				// reference; null or zero ids add the symbol to the domains only.
				if(cstic_val_id != null && cstic_val_id.intValue() > 0) {
					kb_cstic_value cstic_value = cstic.kbrtx_add_cstic_value( cstic_val_id, element );
					val_lngtxt_refs.push(element, cstic_value);
				}
			}		                
		} while (string_domain_result.db_next_row_p());
		}
		// Collections that were never created are passed as null, and the symbol domain is
		// attached afterwards.
		string_type_info sti = new string_type_info(data_type, template, val_lngtxt_refs, mnt_domain);
		if(sti != null)
			sti.kbrtx_set_domain(sym_domain);
		return sti;
	}
	
	/**
	 * Reads unit (column 2), length (3) and template (4) from the current COMM_CFGNUM row; integer
	 * types get no numeric domain.
	 */
	kb_cstic_type_info integer_type_info(kbrti_internal kb, Integer uid, res num_result) {	
		kbrt_check_db_results(kb, num_result, "COMM_CFGNUM", uid);

		String raw_unit = num_result.db_get_row_element_string(2);
		Integer length = num_result.db_get_row_element_int(3);
		String template = num_result.db_get_row_element_string(4);

		unit u = create_unit(raw_unit);
		// Advances the shared numeric cursor past this characteristic's row.
		num_result.db_next_row_p(); 
		cstic_type_descriptor data_type = int_type_imp.get_int_type(length, u);

		return new numeric_type_info(data_type, template, null);
	}	
	/**
	 * Unlike integer_type_info, this checks that the row belongs to this characteristic and reads
	 * the global numeric domain.
	 */
	kb_cstic_type_info float_type_info(kbrti_internal kb, Integer cstic_uid, res num_result, res num_domain_result) {
		
		kbrt_check_db_results(kb, num_result, "COMM_CFGNUM", cstic_uid);

		Integer length = null;
		Integer scale = null;
		String template = "";
		unit u = null;

		Integer uid = num_result.db_get_row_element_int(1);
		// Without a matching row the type falls back to length 6, scale 2, no unit and an empty
		// template.
		if(!uid.equals(cstic_uid)) {
			length = 6;
			scale = 2;
		} else {
			String raw_unit = num_result.db_get_row_element_string(2);
			length = num_result.db_get_row_element_int(3);
			scale = num_result.db_get_row_element_int(4);
			template = num_result.db_get_row_element_string(5);
			u = create_unit(raw_unit);
		}

		// The cursor advances even after the fallback.
		num_result.db_next_row_p(); 

		// Consumes this characteristic's rows from the numeric domain cursor; the result is null
		// when there are none.
		xnumeric_domain num_domain = kbrtx_get_global_numeric_domain((kbrti_symbol_mapper) kb, cstic_uid, num_domain_result);

		return new numeric_type_info(float_type_imp.get_float_type(length, scale, u), template, num_domain);
	}

	/**
	 * Reads unit, length, scale and template from columns 2 to 5 of the current row, which is
	 * assumed to be this characteristic's, and advances the cursor.
	 */
	protected kb_cstic_type_info fixed_point_type_info(kbrti_internal kb, Integer uid, res num_result) {
		
		kbrt_check_db_results(kb, num_result, "COMM_CFGNUM", uid);
		String raw_unit = num_result.db_get_row_element_string(2);
		Integer length = num_result.db_get_row_element_int(3);
		Integer scale = num_result.db_get_row_element_int(4);
		String template = num_result.db_get_row_element_string(5);

		unit u = create_unit(raw_unit);
		num_result.db_next_row_p();
		return new numeric_type_info(fixed_type_imp.get_fixed_type(length, scale, u), template, null);
	}

	/**
	 * Same column layout as the fixed-point variant; only the descriptor built from the values
	 * differs.
	 */
	protected kb_cstic_type_info currency_type_info(kbrti_internal kb, Integer uid, res num_result) {
	
		kbrt_check_db_results(kb, num_result, "COMM_CFGNUM", uid);
		String raw_unit = num_result.db_get_row_element_string(2);
		Integer length = num_result.db_get_row_element_int(3);
		Integer scale = num_result.db_get_row_element_int(4);
		String template = num_result.db_get_row_element_string(5);

		unit u = create_unit(raw_unit);
		num_result.db_next_row_p(); 
		return new numeric_type_info(currency_type_imp.get_currency_type(length, scale, u), template, null);
	}

   /**
    * Uses only length (column 3) and template (column 5), with no unit, and also reads the global
    * numeric domain.
    */
   protected kb_cstic_type_info date_type_info(kbrti_internal kb, Integer cstic_uid, res num_result, res num_domain_result) {
	
		kbrt_check_db_results(kb, num_result, "COMM_CFGNUM", cstic_uid);

		Integer length = num_result.db_get_row_element_int(3);
		String template = num_result.db_get_row_element_string(5);

		num_result.db_next_row_p(); 

		xnumeric_domain num_domain = kbrtx_get_global_numeric_domain((kbrti_symbol_mapper) kb, cstic_uid, num_domain_result);

		return new numeric_type_info(date_type_imp.get_date_type(length), template, num_domain);
	}
	  
	/**
	 * Same columns as the date variant but without reading a numeric domain, so that cursor is
	 * left untouched.
	 */
	protected kb_cstic_type_info time_type_info(kbrti_internal kb, Integer uid, res num_result) {
	
		kbrt_check_db_results(kb, num_result, "COMM_CFGNUM", uid);

		Integer length = num_result.db_get_row_element_int(3);
		String template = num_result.db_get_row_element_string(5);

		num_result.db_next_row_p(); 
		return new numeric_type_info(time_type_imp.get_time_type(length), template, null);
	}
	
	/**
	 * Builds a boolean characteristic type from the string row and its domain rows, in the same
	 * cursor pattern as string_type_info.
	 */
	protected kb_cstic_type_info boolean_type_info(kbrti_internal kb, Integer cstic_uid, res string_result, res string_domain_result) {
	
		kbrt_check_db_results(kb, string_result, "COMM_CFGSTRING", cstic_uid);

		Integer kb_uid = kb.get_uid();

		// Reads length from column 3 and template from column 5, unlike string_type_info, which
		// reads columns 2 and 3.
		Integer length = string_result.db_get_row_element_int(3);
		String template = string_result.db_get_row_element_string(5);
		cstic_type_descriptor data_type = boolean_type_imp.get_boolean_type(length);
		// All three collections are created up front, so the result never carries null
		// collections, even with no domain rows.
		vector mnt_domain = new vector();
		symbol_domain sym_domain = new symbol_domain();
		hashtable val_lngtxt_refs = new hashtable();

		kbrti_cstic_internal cstic = kb.kbrtx_cstic_from_uid(cstic_uid);

		string_result.db_next_row_p(); 
		// Only emptiness is checked before the loop; the end-of-cursor check that string_type_info
		// makes is not repeated here.
		if (!res.db_empty_results_p(string_domain_result)) {

		do {
			Integer new_kb_uid = string_domain_result.db_get_row_element_int(0);
			Integer new_cstic_uid = string_domain_result.db_get_row_element_int(1);

			if ( !cstic_uid.equals(new_cstic_uid) ||
				!kb_uid.equals(new_kb_uid)) 
				break; 

			if (mnt_domain == null) mnt_domain = new vector();
			if (val_lngtxt_refs == null) val_lngtxt_refs = new hashtable();
        
			Integer sym_id = string_domain_result.db_get_row_element_int(2);
			Integer cstic_val_id = string_domain_result.db_get_row_element_int(3);
			Integer pos_nr = string_domain_result.db_get_row_element_int(4);
        
			// In mode 1 each symbol is wrapped with its position number, and the wrapped value
			// goes into both the symbol domain and the maintenance domain.
			if(m_loading_mode == 1){
				symbol_value_imp element = (symbol_value_imp)((kbrti_symbol_mapper)kb).kbrtx_get_symbol(sym_id);
				if(element == null) {           			
					kbrtx_warning(kb.kb_get_working_set(), "symbol ID " + sym_id +
					"in table " + "COMM_CFGSTRING"
						   + "does not exist in kb " + kb);
				} else {
					if(null == sym_domain)
						sym_domain = new symbol_domain();
					ordered_symbol_value_imp ordered_sym = new ordered_symbol_value_imp(element,pos_nr.intValue());
					sym_domain.util_push(ordered_sym);
					mnt_domain.pushz( ordered_sym );          		
					if(cstic_val_id != null) {
						kb_cstic_value cstic_value = cstic.kbrtx_add_cstic_value( cstic_val_id, element );
						val_lngtxt_refs.push(element, cstic_value);
					}
				}
			} else {
				// Outside mode 1 only the maintenance domain receives the plain symbol, so the
				// symbol domain set on the result stays empty.
				symbol_value_imp element = (symbol_value_imp)((kbrti_symbol_mapper)kb).kbrtx_get_symbol(sym_id);
				if(element == null) {           			
					kbrtx_warning(kb.kb_get_working_set(), "symbol ID " + sym_id +
					"in table " + "COMM_CFGSTRING"
						   + "does not exist in kb " + kb);
				} else {
					mnt_domain.pushz( element );
					if(cstic_val_id != null) {
						kb_cstic_value cstic_value = cstic.kbrtx_add_cstic_value( cstic_val_id, element );
						val_lngtxt_refs.push(element, cstic_value);
					}
				}
			}
       
		} while (string_domain_result.db_next_row_p());
		}

		string_type_info sti = new string_type_info(data_type, template, val_lngtxt_refs, mnt_domain);
		if(sti != null)
			sti.kbrtx_set_domain(sym_domain);
		return sti;
	}
	
	/**
	 * Only logs warnings and never throws or moves the cursor; it returns quietly when the current
	 * row's column 1 equals uid.
	 */
	private void kbrt_check_db_results(kbrti_internal kb, res result, String table_name, Integer uid) {
		if(res.db_empty_results_p(result))
			logging.warningT(table_name + " is empty; expected row with uid " + uid + " while loading kb " + kb);

		// At end of cursor the uid test is skipped and the missing-row warning below is logged.
		if(!result.db_eof_p()) {
			Integer new_uid = result.db_get_row_element_int(1);
			if (uid.equals(new_uid))
				return;
		}

		logging.warningT(table_name + " is missing expected row with uid " + uid + " while loading kb " + kb);
	}
	
	/**
	 * Collects the numeric intervals for one characteristic from consecutive domain rows, stops at
	 * the first row for another KB or characteristic, and leaves that row current for the next
	 * call.
	 */
	private xnumeric_domain kbrtx_get_global_numeric_domain(kbrti_symbol_mapper sym_mapper, Integer cstic_uid, res num_domain_result) {
   	
		Integer kb_uid = ((kbrti_internal)sym_mapper).get_uid();
		xnumeric_domain domain = null;
   	
		// An empty or exhausted cursor returns null instead of an empty domain.
		if (!res.db_empty_results_p(num_domain_result) && !num_domain_result.db_eof_p()) do {
   		
			Integer new_kb_uid = num_domain_result.db_get_row_element_int(0);
			Integer new_cstic_uid = num_domain_result.db_get_row_element_int(1);
   		
			// Rows are expected grouped by KB uid (column 0) and characteristic uid (column 1) in
			// the order characteristics are processed.
			if (!cstic_uid.equals(new_cstic_uid) ||
				 !kb_uid.equals(new_kb_uid)) break;
        
			if(null == domain)
				domain = new xnumeric_interval_domain();
        	
			Integer raw_sym_from = num_domain_result.db_get_row_element_int(2);
			Integer raw_sym_to   = num_domain_result.db_get_row_element_int(4);
			Integer code         = num_domain_result.db_get_row_element_int(3);
        
			// code 1: a missing or zero upper bound takes the lower bound
			if(code.intValue() == 1){
				if(null==raw_sym_to)
					raw_sym_to=raw_sym_from;
				else if( 0==raw_sym_to.intValue() )
					raw_sym_to=raw_sym_from;
				}
        
			numeric_value value_from = null;
			numeric_value value_to   = null;
        	
			if(raw_sym_from != null)
				value_from = (numeric_value)sym_mapper.kbrtx_get_symbol(raw_sym_from);
			if(raw_sym_to != null)
				value_to = (numeric_value)sym_mapper.kbrtx_get_symbol(raw_sym_to);

			// A missing symbol id leaves its bound null. For example, a code-1 row with from-id 17
			// and to-id 0 passes the symbol for id 17 as both bounds.
			xnumeric_interval element = numeric_domain_fn.kbrtx_create_domain(value_from, value_to, code);
			domain.util_push(element);

		} while (num_domain_result.db_next_row_p());

		// Null when no row matched this characteristic.
		return domain;
	}    
	
	/**
	 * Serializable value holder identifying a profile by name, KB id and object id, with an
	 * optional object name and type.
	 */
	public class mntx_prof_key
		implements Serializable {

		String  m_prof_name;
		Integer m_kbid;
		Integer m_objid;
		String  m_obj_name;
		String  m_obj_type;
                   
		/**
		 * The short constructor leaves object name and type null until the setters are called.
		 */
		public mntx_prof_key(
			String             prof_name,
			Integer            kbid,
			Integer            objid)
		{
			m_prof_name    = prof_name;
			m_objid        = objid;
			m_kbid         = kbid;
		}
		/**
		 * Parameter order differs from the other constructor: ids come first, then the profile
		 * name.
		 */
		public mntx_prof_key(
			Integer            kbId,
			Integer            objId,
			String             profileName,
			String             className,
			String             classType) {
		    m_kbid     = kbId;
		    m_objid    = objId;
		    m_prof_name = profileName;
		    m_obj_name = className;
		    m_obj_type = classType;
		}
		public Integer get_obj_id(){
			return m_objid;
		}
		public Integer get_kb_id(){
			return m_kbid;
		}
		public void set_obj_name(String obj_name){
			m_obj_name = obj_name;
		}
		public String get_obj_name(){
			return m_obj_name;
		}
		public void set_obj_type(String obj_type){
			m_obj_type = obj_type;
		}
		public String get_obj_type(){
			return m_obj_type;
		}
		public String get_prof_name(){
			return m_prof_name;
		}
    	             
	}
	
	/**
	 * Only a leaf KB that is a kb_subkb_imp gets its prioritized defaults read; any other leaf, or
	 * none, is skipped.
	 */
	private void readPrioritizedDefaults(kbrti_working_set currentKBWorkingSet, kb_loader kbLoader) {
		
		kb currentKB = currentKBWorkingSet.kb_get_leaf_kb();
		
		// The instanceof test is already false for null, so both conditions reject a missing leaf.
		if (currentKB != null && currentKB instanceof kb_subkb_imp) {
			kbrt_prioritizedDefaults prioritizer = new kbrt_prioritizedDefaults((kb_subkb_imp)currentKB);
			prioritizer.readPriorititzedDefaults(kbLoader);
		}
	}

	/**
	 * Same leaf rule as readPrioritizedDefaults, applied to unspecified-value characteristics.
	 */
	private void readUnspecifiedValueCstic(kbrti_working_set currentKBWorkingSet, kb_loader kbLoader) {
		
		kb currentKB = currentKBWorkingSet.kb_get_leaf_kb();
		
		if (currentKB != null && currentKB instanceof kb_subkb_imp) {
			kb_subkb_imp kbSubKbImp = (kb_subkb_imp)currentKB;
			kbrt_unspecifiedValue unspecifiedValue = new kbrt_unspecifiedValue(kbSubKbImp);
			unspecifiedValue.readUnspecifiedValue(kbLoader);
		}
	}
	
	/**
	 * Reads the external name of the kb which is related to the table names and reads
	 * the Vtable mapping.
	 * 
	 * Looks up the vtable of the unloaded kbs (also fibers) of the working set in
	 * COMM_CFGVTABLE; more than one matching row is treated as an inconsistent database.
	 * Kbs without a virtual table are left unchanged.
	 */
	
	private void kbrtx_read_ext_vtable_data(kbrti_working_set kb){
		
		/* set default values, for kbs without a virtual table */
		String vTableName = "SSC_EXT_VTABLE";
		// Keeps the default name if no row is found.
		String phys_table_name = vTableName;
		
		// Looks up the default external name for all unloaded fibers, accepting only ACTIVE values
		// " ", "T" or "D".
		sys_query_pair query [] = new sys_query_pair[3];
		query[0] = kbrtx_create_fiber_query(kb);
		query[1] = new sys_query_pair("EXT_NAME",vTableName);
		query[2] = new sys_query_pair("ACTIVE", new String [] {" ", "T", "D"});
		
		String projection[] = {"DB_NAME","OBJID", "KBID"};
		
		res result = kb_db().db_read_table(kbrtx_get_mapped_db_table_name("COMM_CFGVTABLE"),query, projection);

		// With no row, no vtable map is added and the method returns before the column and content
		// reads.
		if (res.db_empty_results_p(result)){		
			/* ssc virtual table name must not be changed for kbs without db table */
			return;
		}		
		
		int tableObjId;
		int kbid;
		// Exactly one row is accepted: a second row raises exc_inconsistent_database, and the
		// finally block always releases the cursor.
		try {
			do{
				phys_table_name = result.db_get_row_element_string(0);
				tableObjId = result.db_get_row_element_int(1);
				kbid = result.db_get_row_element_int(2);
				
				// Checking for a next row inside the loop body makes the loop end after one pass
				// or fail.
				if (result.db_next_row_p()) {
					throw new exc_inconsistent_database(
							"More than one row found for client: "
							+ kb_get_client() 
							+ " kbid: " + kb.get_uid()
							+ " in table " +"COMM_CFGVTABLE");
				}
			} while (result.db_next_row_p());
		}
		finally{
			// clean up
			result.db_finish();
		}
		
		// The kbid from the row, not the working set uid, decides which KB receives the mapping
		// entries.
		hashtable extToIntColNames = kbrtx_get_phys_column_names_mapping(tableObjId, kbid);
		kbrtx_init_ext_vtable_map(phys_table_name, extToIntColNames, kb, kbid);
	}
	
	/*
	 * Read the abap table name and the ssc table name from the phys table.
	 */
	private void kbrtx_init_ext_vtable_map(String physTableName, hashtable extToIntColNames , kbrti_working_set kb , int kbid){
		// Reads the virtual-table name pairs for all unloaded fibers within the current client.
		sys_query_pair query [] = new sys_query_pair[2];
		query[0] = kbrtx_create_fiber_query(kb);
		query[1] = new sys_query_pair ("MANDT", kb_get_client());
		
		String [] projection;
		
		// Without a column mapping the external column names are used directly; otherwise they are
		// translated to internal column names.
		if (extToIntColNames == null || extToIntColNames.isEmpty()){
			projection = new String[]{"SSC_EXT_VARIANT_TABLE_NAME","SSC_EXT_DATABASE_TABLE_NAME"};
		}
		else {
			projection = new String[]{(String)extToIntColNames.get("SSC_EXT_VARIANT_TABLE_NAME"),(String)extToIntColNames.get("SSC_EXT_DATABASE_TABLE_NAME")};
		}
		
				
		// The physical table name from COMM_CFGVTABLE is itself passed through the subclass table
		// mapping before the read.
		res result = kb_db().db_read_table(kbrtx_get_mapped_db_table_name(physTableName),query, projection);
		
        if (!res.db_empty_results_p(result)) {
			try{
				do{
				
					String vTableExtName = result.db_get_row_element_string(0);
					String vTableDbName = result.db_get_row_element_string(1);
					
					// Each row adds one external-to-database vtable name pair to the KB with the
					// given kbid, and the cursor is released in the finally block.
					kb.kb_find_kb(Integer.valueOf(kbid)).addToExtVtableMap(vTableExtName, vTableDbName);
				}
				while (result.db_next_row_p ());
			}
			finally{
				// clean up
				result.db_finish();
			}
		
		}
	}
	
	
	/**
	 *  Read for each column name the external name of a database table.
	 */
	private hashtable kbrtx_get_phys_column_names_mapping(int tableObjId, int kbid){
		
		// Selects the column rows of one table object within one KB; no client condition is added
		// here.
		sys_query_pair query [] = new sys_query_pair[2];
		query[0] = new sys_query_pair ("KBID", kbid);
		query[1] = new sys_query_pair ("OBJID", tableObjId);
		 
		String projection[] = {"EXT_FIELD_NAME","INT_FIELD_NAME"};
							
		res result = kb_db().db_read_table(kbrtx_get_mapped_db_table_name("COMM_CFGVTCOLUMN"), query, projection);
		
		// Returns null instead of an empty table when nothing matches, which
		// kbrtx_init_ext_vtable_map treats the same as an empty mapping.
		if (!res.db_empty_results_p(result)) {
			hashtable field_names = new hashtable();
			try {
				do {
					String m_ext_name = result.db_get_row_element_string(0);
					String m_int_name = result.db_get_row_element_string(1);
					// Keys are external field names and values are internal field names.
					field_names.push(m_ext_name, m_int_name);
				} while (result.db_next_row_p());
			} finally {
				// clean up
				result.db_finish();
			}
			return field_names;
		} 
		else return null;
		
	}
	
	
}

package com.sap.sce.engine.ddb;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.engine.cfg_ext_load_exception;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.cfg_ext_cstic_dom_element_seq;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_cstic_val_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_cstic_val_seq_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.c_ext_cfg_inst_imp;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.linked_list;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.bdt_type;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.cleanable;
import com.sap.sxe.util.cstic_single_value;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.util_api;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of a configuration instance in the ddb. It reads and writes instance quantity and mdata
 * values, ensures and unensures the instance type, writes the instance to an external
 * configuration and loads it back.
 */
public abstract class ddbc_inst
    implements
        ddb_inst, cleanable, trc_traceable_obj, comparable, sequence_domain_element, Serializable {

    static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ddbc_inst.class.getName());

    /**
     * Shared constant returned as the default instance quantity.
     */
    static final float_value C_QTY_ONE = util_api.util_get_float_value(1.0);

    protected ddbc m_ddb;
    protected Integer m_uid;

    protected kb_type m_curr_type;
    protected ddbc_t_variable m_t_var;

    /**
     * Both keys and values of this map are written out as spec history rows.
     */
    private HashMap<SpecHistory, SpecHistory> m_specHistory = new HashMap<SpecHistory, SpecHistory>();

    protected hashtable m_c_vars;  // cstic variables by cstic
    protected linked_list m_pricing_variables = new linked_list();
    
    public cstic_single_value ddb_get_mdata_val(kb_cstic cstic)
            throws exc_unknown_inst, exc_access_error
        {
        if (cstic == null)
            throw new IllegalArgumentException("cstic not specified");
        ddbx_verify_inst_in();
        kbrti_internal kb = m_ddb.ddbx_get_kb();
        // The instance quantity cstic is answered from mdata. At this level that is always 1.0.
        if (cstic.equals(kb.kb_get_inst_qty_cstic()))
            return ddbx_get_inst_qty_mdata();
        String[] table_ref = kb.kbrt_get_table_ref(cstic);
        if (table_ref == null)
            throw new exc_access_error("Attempted mdata access for non-built-in cstic "
                + this + cstic);
        String sval = null;
        // table_ref holds a table and a field name. Only elements 0 and 1 are read.
        if (table_ref[0].equals("STPO")) {
            kb_decomp_item item = ddb_get_decomp_item();
            // With no decomp item or an unlisted field, sval stays null and null is returned.
            if (item != null)
                if (table_ref[1].equals("POSNR"))
                    sval = item.kb_get_pos_number();
                else if (table_ref[1].equals("IDNRK"))
                    sval = (item.kb_get_type().kb_get_external_form()).kb_get_class_name();
            }
        else
            sval = (ddb_get_cfg()).cfg_get_context_val(table_ref[0], table_ref[1]);
        if (sval == null)
            return null;
        bdt_type descr = (bdt_type)cstic.kb_get_type_descriptor();
        // The string is turned into a value of the cstic's own type. For example, a position
        // number string becomes a value of the cstic's type.
        return descr.bdt_value_from_string(sval);
        }

    protected float_value ddbx_get_inst_qty_mdata()
        {
        return C_QTY_ONE;
        }

    public float_value ddb_get_inst_qty()
            throws exc_unknown_inst
        {
        kb_cstic inst_qty = m_ddb.ddbx_get_kb().kb_get_inst_qty_cstic();
        // The quantity falls back to 1.0 when the kb has no quantity cstic, when it has no value
        // (exc_not_found), or when its value is null.
        if (inst_qty == null)
            return ddbx_get_inst_qty_mdata();
        float_value result = null;
        try {
            result = (float_value)ddb_get_val(inst_qty);
            }
        catch (exc_not_found e) {
            if (logging.beDebug())
				logging.catching("instance quantity not assigned", e);
            }
        if (result != null)
            return result;
        return ddbx_get_inst_qty_mdata();
        }

    public String ddb_get_inst_qty_unit()
        {
        // Only the first class of the expanded type is used. Non-product types yield a single
        // space as the unit.
        oo_class_seq    ocs             = m_curr_type.kb_expand_type();
        oo_class        eff_type        = (oo_class)ocs.first();
        String          qty_unit        = ((eff_type instanceof kb_product) ?
                                            (((kb_product)eff_type).kb_get_unit()).toString() :
                                            " ");
        return qty_unit;
        }

    public void ddb_set_inst_qty(  float_value val
                                 , expl_owner owner)
            throws exc_access_error,
                   exc_illegal_type_arg,
                   exc_unknown_inst,
                   exc_not_found
        {
        kb_cstic inst_qty = m_ddb.ddbx_get_kb().kb_get_inst_qty_cstic();
        // Unlike the getter, setting fails when the kb has no quantity cstic.
        if (inst_qty == null)
            throw new exc_not_found("inst_qty cstic not defined in kb " + m_ddb.ddbx_get_kb());
        ddb_set_val(inst_qty, val, owner);
        }

    public void ddb_ensure_inst_type(kb_type itype)
            throws exc_unknown_inst,
                   exc_not_found
        {
        if (itype == null)
        throw new IllegalArgumentException("kb_type not specified");
        ddbx_verify_inst_in();
        ddbi_fact to_fact = m_t_var.ddbx_find_fact(ddbc_facet.C_SPEC, itype);
        // The requested type must already exist as a spec fact of the type variable.
        if (to_fact == null)
            throw new exc_not_found(itype.toString());
        // create new ensurance owner
        explc_owner ensure_owner = (explc_owner)
            (m_ddb.ddb_get_tms()).tms_find_or_create_owner(ddbc_kntype.C_USER,
                                                   ddbc_segment.C_ENSURANCE,
                                                   null,
                                                   explc_owner.C_FACTORY);
        to_fact.ddbx_justify(m_ddb, ensure_owner, (m_ddb.ddb_get_tms()).tms_get_true_trigger(), 32, false);
        // A p_inst also ensures its ancestors under the same owner.
        if (this instanceof ddbc_p_inst)
            ((ddbc_p_inst)this).ddbx_ensure_ancestors(ensure_owner);
        }

    public void ddb_unensure_inst()
            throws exc_access_error,
                   exc_illegal_type_arg,
                   exc_unknown_inst,
                   exc_not_found
        {
        ddbx_verify_inst_in();
        // clear type ensurance
        ddbi_fact_container facts =
            m_t_var.ddbx_get_facet_facts(ddbc_facet.C_SPEC);
        // The spec facts are copied into a separate sequence before the deletion request is made.
        ddbc_fact_seq del_facts = ddbc_fact_seq.copy(facts.elements());
        // This looks up the same user/ensurance owner key as ddb_ensure_inst_type, so it finds the
        // owner that justified the ensured facts.
        explc_owner ensure_owner = (explc_owner)
            (m_ddb.ddb_get_tms()).tms_find_or_create_owner(ddbc_kntype.C_USER,
                                                   ddbc_segment.C_ENSURANCE,
                                                   null,
                                                   explc_owner.C_FACTORY);
        m_ddb.ddbx_request_facts_del(del_facts, ensure_owner);
        // do for all children also
        ddb_inst_seq parts = ddb_get_parts();
        Enumeration e = parts.elements();
        while (e.hasMoreElements()) {
            ddbc_inst part = (ddbc_inst)e.nextElement();
            // exc_unknown_inst from a part is logged and absorbed so the remaining parts are still
            // unensured. Other exceptions abort the loop.
            try {
                part.ddb_unensure_inst();
                }
            // absorb this
            catch (exc_unknown_inst ex) {
                logging.catching(ex);
                }
            }
        }

    public void ddb_add_to_cfg_ext( c_ext_cfg_imp cfg_ext, language lang)
            throws exc_unknown_inst
        {
        ddbx_verify_inst_in();

        oo_class_seq    ocs             = m_curr_type.kb_expand_type();
        oo_class        eff_type        = (oo_class)ocs.first();
        oo_class_key    type_key        = eff_type.kb_get_external_form();
        // Without a language, the text is a single space.
        String          obj_txt         = (lang == null) ? " " :
                                            eff_type.expl_get_text(lang);

        String          qty_unit        = ((eff_type instanceof kb_product) ?
                                            (((kb_product)eff_type).kb_get_unit()).toString() :
                                            " ");

        cfg_ext.add_inst(  m_uid
                           , type_key.kb_get_object_type().kbrtx_get_table_name()
                           , type_key.kb_get_class_type()
                           , type_key.kb_get_class_name()
						   , obj_txt
                           , (ddb_get_eff_knowledge_type( kb_type_observable.C_TYPE
                                                        , ddbc_facet.C_SPEC
                                                        , eff_type)).ddb_get_db_value()
                           , (ddb_get_inst_qty()).to_ext_string()
                           , qty_unit
                           , ddb_get_cfg().stat_inst_conflicts_empty_p(this)
                           , ddb_get_cfg().stat_inst_incompls_empty_p(this));

		List<ArrayList<String>> specFactsData = null;

		// add the recorded spec history
        if(m_specHistory != null && m_specHistory.size() > 0)
        {
            List<ArrayList<String>> specList = new ArrayList<ArrayList<String>>();
            // Each map entry gives two rows, first the key, then the value.
            for(Map.Entry<SpecHistory, SpecHistory> entry : m_specHistory.entrySet())
            {
                populateSpectHistory(specList, entry.getKey());
                populateSpectHistory(specList, entry.getValue());
            }
            specFactsData = specList;
			if (!DataUtil.isNullorEmpty(specFactsData)) {
				for (int i = 0; i < specFactsData.size(); i++) {
					ArrayList<String> currFactData = specFactsData.get(i);
					if (!DataUtil.isNullorEmpty(currFactData)) {
						cfg_ext.add_spec(m_uid, specFactsData);
					}
				}
			}
		}

        
        ddbx_add_cstic_vals_to_cfg_ext(cfg_ext, lang);
        HashMap typeCstics = getSpecCstics(cfg_ext, specFactsData);
        c_ext_cfg_inst_imp ext_inst =
            (c_ext_cfg_inst_imp)cfg_ext.get_inst(m_uid);
        ext_inst.add_cstic_type_data(typeCstics);
        // Price keys are written only when pricing variables exist.
        if (m_pricing_variables.length() > 0)
            ddbx_add_price_keys_to_cfg_ext(cfg_ext);
        ddbx_add_parts_to_cfg_ext(cfg_ext, lang);
        }

	private void populateSpectHistory(List specList, SpecHistory specHistory) {
		ArrayList<String> spec_details = new ArrayList<String>(4);
		spec_details.add(0, specHistory.getAuthor());
		spec_details.add(1, specHistory.getObject_type());
		spec_details.add(2, specHistory.getObject_key());
		spec_details.add(3, specHistory.getObject_type());
		specList.add(spec_details);
	}

    // TODO: Check if we need to treat ADT_TYPED cstics in here and not later
    void ddbx_add_cstic_vals_to_cfg_ext( c_ext_cfg_imp  cfg_ext
                                       , language       lang)
        {
        Enumeration e = m_curr_type.kb_get_cstics().elements();
        while (e.hasMoreElements()) {
            ddbc_c_variable c_var =
                (ddbc_c_variable)m_c_vars.find(e.nextElement());
            // Only cstics that have a variable, and whose variable is in, are written.
            if (c_var != null && c_var.ddb_variable_in_p())
                c_var.ddbx_add_cstic_vals_to_cfg_ext(m_uid, cfg_ext, lang);
            }
        }

    void ddbx_add_price_keys_to_cfg_ext(c_ext_cfg_imp cfg_ext)
        {
        Enumeration e = ddb_get_pricing_condition_keys().elements();
        while (e.hasMoreElements()) {
            symbol_value key = (symbol_value)e.nextElement();
            float_value factor = ddb_get_pricing_factor(key);
            // The factor is written as its plain number, keyed by the condition key's string form.
            cfg_ext.add_price_key(m_uid, key.toString(), factor.get_value());
            }
        }

    /**
     * Does nothing at this level: a base instance writes no parts.
     */
    void ddbx_add_parts_to_cfg_ext(c_ext_cfg_imp cfg_ext, language lang)
        {
        }

    public void ddb_load_from_cfg_ext( Integer                      inst_id
                                      , ext_configuration           cfg_ext
									  , boolean                     force_load
                                      , c_ext_cfg_cstic_val_seq_imp adt_vals
									  , cfg_ext_load_error_handler  errh)
            throws cfg_ext_load_exception,
                   exc_access_error,
                   exc_illegal_type_arg,
                   exc_unknown_inst,
                   exc_not_found
        {
        // Order matters: the type is loaded first so that kb_has_cstic_p on m_curr_type sees the
        // cstics of the specialized type. Specializations and values follow, parts come last.
        cfg_ext_inst ext_inst = cfg_ext.get_inst(inst_id);
        ddbx_load_current_type(ext_inst, errh);
        ddbx_load_specializations(cfg_ext.get_specs(inst_id), force_load, ext_inst.get_author());
        ddbx_load_cstics_vals(cfg_ext.get_cstics_values(inst_id), force_load, adt_vals, errh);
        // TODO: Check if there are cstics with non-value-based domains that we have to handle
        // in a special way
        ddbx_load_parts(inst_id, cfg_ext, adt_vals, errh);
        }

    void ddbx_load_current_type( cfg_ext_inst                  ext_inst
							   , cfg_ext_load_error_handler    errh)
            throws  cfg_ext_load_exception,
                    exc_access_error,
                    exc_unknown_inst,
                    exc_not_found
        {
        kb_type curr_type = null;
        try {
            object_type obj_type =
                object_type.kbrtx_get_object_type(ext_inst.get_obj_type());
            oo_class_key key =
                (m_ddb.ddb_get_kb()).kb_make_class_key(obj_type,
                                                       ext_inst.get_class_type(),
                                                       ext_inst.get_obj_key());
            curr_type = key.kb_find_oo_class();
            }
        catch (VirtualMachineError vme) {
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            logging.catching("ddbx_load_current_type", t);
        }
        if (curr_type == null)
            curr_type = errh.cfg_ext_handle_unknown_type(m_curr_type, ext_inst);
        if (curr_type == null)
            throw new cfg_ext_load_exception(  12
											 , "Unknown type " + curr_type);

        // The loaded type must be an oo_class and a subtype of the current type. If it equals the
        // current type, nothing is specialized.
        if (! ((curr_type instanceof oo_class) &&
               (m_curr_type.kb_has_subtype_p(curr_type))))
            throw new cfg_ext_load_exception(  13
											 , "Invalid subtype " + curr_type);
        if (curr_type != m_curr_type)
            ddb_specialize_inst((oo_class)curr_type, ddbx_load_owner(ext_inst.get_author()));
        }

    expl_owner ddbx_load_owner(String db_kntype)
        {
        // The author string of an entry is mapped to its knowledge type.
        ddbc_kntype kntype = ddbc_kntype.ddb_get_kntype(db_kntype);
        if (kntype.equals(ddbc_kntype.C_USER))
            return m_ddb.ddb_get_user_owner();
        if (kntype.equals(ddbc_kntype.C_DEFAULT))
            return m_ddb.ddbx_get_generic_default_owner();
        if (kntype.equals(ddbc_kntype.C_EXTERNAL_SYSTEM))
            return m_ddb.ddb_get_external_system_owner();
        // Any other knowledge type maps to the load owner, which ddbx_load_cstics_vals skips
        // unless force_load is set.
        return m_ddb.ddbx_get_load_owner();
        }

    static boolean ddbx_force_load_p(String db_kntype)
        {
        ddbc_kntype kntype = ddbc_kntype.ddb_get_kntype(db_kntype);
        // With UDC restore active every knowledge type forces loading. Otherwise only CSTR, RRULE
        // and MRULE authored entries do.
        if(engine_settings.isUdcRestoreActive())
        {
        	return true;
        }
        else
        {
        	return (  (kntype.equals(ddbc_kntype.C_CSTR))
                    ||  (kntype.equals(ddbc_kntype.C_RRULE))
                    ||  (kntype.equals(ddbc_kntype.C_MRULE)));        	
        }
        }

    void ddbx_load_cstics_vals( cfg_ext_cstic_val_seq cstics_vals
			                  , boolean               force_load
							  , c_ext_cfg_cstic_val_seq_imp adt_vals
							  , cfg_ext_load_error_handler errh)
            throws  cfg_ext_load_exception,
                    exc_access_error,
                    exc_illegal_type_arg,
                    exc_unknown_inst,
                    exc_not_found
        {
        Enumeration e = cstics_vals.elements();
        while (e.hasMoreElements()) {
            cfg_ext_cstic_val ext_cv = (cfg_ext_cstic_val)e.nextElement();
            // Each value is loaded under the owner of its own author, not one owner for the whole
            // instance.
            expl_owner owner = ddbx_load_owner(ext_cv.get_author());
			// handle subst cstics
            kb_cstic cstic = m_curr_type.kb_has_cstic_p(ext_cv.get_charc());
			if (cstic != null) {
				// Owners are substituted only for cstics known on the current type.
				expl_owner subst_owner = ddbx_has_subst_owner(cstic, owner);
				if (subst_owner != null)
					owner = subst_owner;
				}
            // Values whose owner resolves to the load owner are skipped unless force_load is set.
            // The owner substitution above runs first, so a VKOND default that became the load
            // owner is skipped too. An IBIN INSTANCE value gets the root owner and is always kept.
            if (    (owner.equals(m_ddb.ddbx_get_load_owner()))
				 && (!force_load))
                continue;
			// The error handler is consulted only after the skip check, so skipped values never
			// reach it.
			if (cstic == null)
                cstic = errh.cfg_ext_handle_unknown_cstic( ext_cv.get_inst_id()
				                                         , m_curr_type
                                                         , ext_cv.get_charc());
			if (cstic != null) {
				if (cstic.kb_has_bdt_type_descriptor_p()) {
					// A value string that cannot be parsed goes to the error handler. A null from
					// the handler drops the value.
					bdt_type descr = (bdt_type)cstic.kb_get_type_descriptor();
					bdt_value val = null;
					try {
						val = descr.bdt_value_from_string(ext_cv.get_value());
						}
					catch (VirtualMachineError vme) {
						throw vme;
					} catch (ThreadDeath td) {
						throw td;
					} catch (Throwable t) {
						val = (bdt_value)errh.cfg_ext_handle_invalid_value(cstic, ext_cv);
					}
					if (val != null) {
						ddb_set_val(cstic, val, owner);
						// Must directly follow ddb_set_val, since setUdsIndex attaches the index
						// to the tms's lastJustificationAdded.
						setUdsIndex(owner, ext_cv);
					}
					}
				else
					adt_vals.push(ext_cv);
				}
            }
        }

	/**
	 * Registers the uds index of a loaded user or default value with the
	 * last justification added to the tms.
	 */
	private void setUdsIndex(expl_owner owner, cfg_ext_cstic_val ext_cv) {
		// Only user and default values carry a uds index. Other knowledge types return without
		// registering.
		knowledge_type knowledgeType = owner.expl_get_knowledge_type();

		// check the knowledge type of the owner
		if (!((knowledgeType.equals(ddbc_kntype.C_USER)) || (knowledgeType.equals(ddbc_kntype.C_DEFAULT))))
			return;

		if (ext_cv instanceof c_ext_cfg_cstic_val_imp) {
			int udsIndex = ((c_ext_cfg_cstic_val_imp) ext_cv).getUdsIndex();

			// An index of 0 is not registered.
			if (udsIndex != 0) {
				m_ddb.getKBOManagerRef().addToUdsIndex(
						m_ddb.ddb_get_tms().lastJustificationAdded, udsIndex);
			}
		}
	}

	private expl_owner ddbx_has_subst_owner(kb_cstic cstic, expl_owner owner) {
		// Cstics without a table reference keep their owner.
		String[] table_ref = cstic.kb_get_table_ref();
		if (table_ref == null)
			return null;
		if (table_ref[0].equals("SDCOM") && table_ref[1].equals("VKOND"))
			return ddbx_vkond_load_owner(owner);
		else if (table_ref[0].equals("IBIN") && table_ref[1].equals("INSTANCE"))
			return m_ddb.ddbx_get_root_owner();
		return null;
		}

	// default values are loaded with the load owner, all others keep their owner
	private expl_owner ddbx_vkond_load_owner(expl_owner owner) {
		if (owner.expl_get_knowledge_type().equals(knowledge_type.C_DEFAULT))
			return m_ddb.ddbx_get_load_owner();

		return owner;
		}

	public void ddb_load_adt_cstic_val( cfg_ext_cstic_val       ext_cv
									  , cfg_ext_load_error_handler  errh)
            throws  cfg_ext_load_exception,
                    exc_access_error,
                    exc_illegal_type_arg,
                    exc_unknown_inst,
                    exc_not_found
        {
		expl_owner owner = ddbx_load_owner(ext_cv.get_author());
		kb_cstic cstic = m_curr_type.kb_has_cstic_p(ext_cv.get_charc());
		if (cstic == null)
			cstic = errh.cfg_ext_handle_unknown_cstic( ext_cv.get_inst_id()
													 , m_curr_type
													 , ext_cv.get_charc());
		if (cstic != null) {
			ddb_inst val = null;
			try {
				// A value that is not an integer fails here. The failure is logged and the error
				// handler then decides the value.
				val = m_ddb.ddb_get_inst_by_uid
					(new Integer(ext_cv.get_value()));
				}
			catch (VirtualMachineError vme) {
				throw vme;
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable t) {
				logging.catching("ddb_load_adt_cstic_val", t);
			}
			// An unresolved uid or a failed lookup both go to the error handler. A null result
			// sets nothing.
			if (val == null) {
				val = (ddb_inst)errh.cfg_ext_handle_invalid_value(cstic, ext_cv);
				}
			if (val != null)
				ddb_set_val(cstic, val, owner);
			}
        }

    /**
     * Does nothing at this level: a base instance loads no parts.
     */
    void ddbx_load_parts( Integer                      inst_id
						, ext_configuration           cfg_ext
						, c_ext_cfg_cstic_val_seq_imp adt_vals
						, cfg_ext_load_error_handler errh)
            throws  cfg_ext_load_exception
        {
        }

    void ddbx_load_non_parts( ext_configuration           cfg_ext
						, c_ext_cfg_cstic_val_seq_imp adt_vals
						, cfg_ext_load_error_handler errh)
            throws  cfg_ext_load_exception
        {
        }

	public void ddb_load_external_restrictions( cfg_ext_inst  ext_inst,
		                                        expl_owner    owner)
            throws  exc_access_error,
					exc_illegal_type_arg,
					exc_unknown_inst,
					exc_not_found
        {
		// Soft owner: default knowledge type with the same segment and author as the given owner.
		expl_owner soft_owner = (expl_owner)(m_ddb.ddb_get_tms()).tms_find_or_create_owner
            (ddbc_kntype.C_DEFAULT
			, owner.expl_get_segm()
			, owner.expl_get_author()
			, explc_owner.C_FACTORY);

		// values are loaded before domains
		cfg_ext_cstic_val_seq ext_vals = ext_inst.get_cstics_values();
		ddbx_load_external_vals(ext_vals, owner, soft_owner);
		cfg_ext_cstic_dom_element_seq ext_domains =
			ext_inst.get_cstics_domains();
		ddbx_load_external_domains(ext_domains, owner);
		}

	private void ddbx_load_external_vals( cfg_ext_cstic_val_seq   ext_vals
										, expl_owner              hard_owner
										, expl_owner              soft_owner)
            throws  exc_access_error,
					exc_illegal_type_arg,
					exc_unknown_inst,
					exc_not_found
		{
		Enumeration e = ext_vals.elements();
        while (e.hasMoreElements()) {
            cfg_ext_cstic_val ext_cv = (cfg_ext_cstic_val)e.nextElement();
            ddbc_kntype kntype =
				ddbc_kntype.ddb_get_kntype(ext_cv.get_author());
			kb_cstic cstic = m_curr_type.kb_has_cstic_p(ext_cv.get_charc());
            // Unknown cstics are skipped silently here, without the error handler. A value that
            // cannot be parsed is not caught and propagates.
            if (cstic == null)
                continue;
			bdt_type descr = (bdt_type)cstic.kb_get_type_descriptor();
			bdt_value val = descr.bdt_value_from_string(ext_cv.get_value());
			// Default-authored values get the soft default owner built above. All others get the
			// given hard owner.
			expl_owner i_owner =
				(kntype.equals(ddbc_kntype.C_DEFAULT)) ?
				soft_owner : hard_owner;
			ddb_set_val(cstic, val, i_owner);
            }
		}

	}

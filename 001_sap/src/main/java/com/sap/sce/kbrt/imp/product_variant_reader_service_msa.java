package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.cfg_ext_inst_seq;
import com.sap.sce.kbrt.cfg_ext_part;
import com.sap.sce.kbrt.cfg_ext_part_seq;
import com.sap.sce.kbrt.cfg_ext_price_key;
import com.sap.sce.kbrt.cfg_ext_price_key_seq;
import com.sap.sce.kbrt.i_case_seq;
import com.sap.sxe.Environment;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_inconsistent_database;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class reads product variant information from the database.
 * The information is stored in imported configurations.
 * 
 */
public class product_variant_reader_service_msa implements product_variant_reader_service {

	private static final String C_CLIENT = "MANDT";

	// table and columns for MARA information
	private static final String C_MARA_TABLE_NAME = "SMOMARA";
	private static final String C_MARA_LOGSYS = "LOGSYS";
	private static final String C_MARA_PRODUCT_ID = "MATNRLNG";
	private static final String C_MARA_KMAT_ID = "SATNR";
	private static final String C_MARA_MEINS = "MEINS";

	// table and columns for CUHD information
	private static final String C_CB_HEADER_TABLE_NAME = "SMOCUCFG";
	private static final String C_CB_HEADER_CLIENT = C_CLIENT;
	private static final String C_CB_HEADER_SFACUCFG = "SFACUCFG";
	private static final String C_CB_HEADER_CONFIG_ID = "CONFIG_ID";
	private static final String C_CB_HEADER_ROOT_ID = "ROOT_ID";
	private static final String C_CB_HEADER_SCE = "SCE";
	private static final String C_CB_HEADER_CONSIST = "CONSIST";
	private static final String C_CB_HEADER_COMPLETE = "COMPLETE";
	private static final String C_CB_HEADER_SPRAS = "SPRAS";
	private static final String C_CB_HEADER_PROFNAM = "PROFNAM";
	private static final String C_CB_HEADER_KBBUILD = "KBBUILD";
	private static final String C_CB_HEADER_KBNAME = "KBNAME";
	private static final String C_CB_HEADER_KBVERS = "KBVERS";
	private static final String C_CB_HEADER_SCEVERS = "SCEVERS";
	private static final String C_CB_HEADER_MATNR = "MATNR";
	private static final String C_CB_HEADER_CFGINFO = "CFGINFO";

	// table and columns for CUIN information
	private static final String C_CB_INSTANCES_TABLE_NAME = "SMOCUINS";
	private static final String C_CB_INSTANCES_SFACUCFG = "SFACUCFG";
	private static final String C_CB_INSTANCES_INST_ID = "INST_ID";
	private static final String C_CB_INSTANCES_OBJ_TYPE = "OBJ_TYPE";
	private static final String C_CB_INSTANCES_CLASS_TYPE = "CLASS_TYPE";
	private static final String C_CB_INSTANCES_OBJ_KEY = "OBJ_KEY";
	private static final String C_CB_INSTANCES_OBJ_TXT = "OBJ_TXT";
	private static final String C_CB_INSTANCES_QUANTITY = "QUANTITY";
	private static final String C_CB_INSTANCES_AUTHOR = "AUTHOR";
	private static final String C_CB_INSTANCES_CONFIG_ID = "CONFIG_ID";
	private static final String C_CB_INSTANCES_CONSIST = "CONSIST";
	private static final String C_CB_INSTANCES_COMPLETE = "COMPLETE";

	// table and columns for CUCO information
	private static final String C_CB_PARTOF_TABLE_NAME = "SMOCUPRT";
	private static final String C_CB_PARTOF_SFACUCFG = "SFACUCFG";
	private static final String C_CB_PARTOF_SRELEV = "SRELEV";
	private static final String C_CB_PARTOF_PARENT_ID = "PARENT_ID";
	private static final String C_CB_PARTOF_INST_ID = "INST_ID";
	private static final String C_CB_PARTOF_NO = "PART_OF_NO";
	private static final String C_CB_PARTOF_OBJ_TYPE = "OBJ_TYPE";
	private static final String C_CB_PARTOF_CLASS_TYPE = "CLASS_TYPE";
	private static final String C_CB_PARTOF_OBJ_KEY = "OBJ_KEY";
	private static final String C_CB_PARTOF_AUTHOR = "AUTHOR";

	// table and columns for CUVL information
	private static final String C_CB_VALUES_TABLE_NAME = "SMOCUVAL";
	private static final String C_CB_VALUES_SFACUCFG = "SFACUCFG";
	private static final String C_CB_VALUES_INST_ID = "INST_ID";
	private static final String C_CB_VALUES_CHARC = "CHARC";
	private static final String C_CB_VALUES_CHARC_TXT = "CHARC_TXT";
	private static final String C_CB_VALUES_VALUE = "VALUE_";
	private static final String C_CB_VALUES_VALUE_TXT = "VALUE_TXT";
	private static final String C_CB_VALUES_AUTHOR = "AUTHOR";

	// table and columns for CUVA information
	private static final String C_CB_PRICING_TABLE_NAME = "SMOCUVARC";
	private static final String C_CB_PRICING_SFACUCFG = "SFACUCFG";
	private static final String C_CB_PRICING_INST_ID = "INST_ID";
	private static final String C_CB_PRICING_VALUEEX = "VALUEX";
	private static final String C_CB_PRICING_FACTOR = "FACTOR";

	/**
	 * read product variant information for material specified by logical system
	 * and product id and instantiate an i_case_seq containing c_case instances
	 * for them.
	 */
	public i_case_seq load_cases(String logsys, String product_id, String type) {

		// vector for storing retrieved products
		c_case_seq_imp cases = new c_case_seq_imp();

		// SATNR and MEINS
		String kmat_id = null;
		String quantity_unit = null;

		// query pairs
		sys_query_pair mat_query[] = null;
		// A null or empty logsys drops the LOGSYS filter, so the product is matched in any logical
		// system. The array then needs two slots instead of three.
		if (logsys != null && !logsys.equals("")) {
			mat_query = kbrtx_create_client_query(3);
			mat_query[0] = new sys_query_pair(C_MARA_LOGSYS, logsys);
			mat_query[1] = new sys_query_pair(C_MARA_PRODUCT_ID, product_id);
		} else {
			mat_query = kbrtx_create_client_query(2);
			mat_query[0] = new sys_query_pair(C_MARA_PRODUCT_ID, product_id);
		}
		// projection
		String mat_projection[] = { C_MARA_KMAT_ID, C_MARA_MEINS };
		// retrieve material from database
		res mat_result = Environment.get_db().db_read_table(C_MARA_TABLE_NAME, mat_query, mat_projection);

		// Stays null when no material row exists. That path returns before the map is read.
		Hashtable quantity_units = null;
		if (!res.db_empty_results_p(mat_result)) {
			quantity_units = new Hashtable();
			kmat_id = mat_result.db_get_row_element_string(0);
			quantity_unit = mat_result.db_get_row_element_string(1);
			// set MEINS known for product ID
			quantity_units.put(product_id, quantity_unit);
			// The product ID must match a single MARA row for the given filter. A second row
			// aborts the whole load with exc_inconsistent_database instead of picking one.
			if (mat_result.db_next_row_p()) {
				mat_result.db_finish();
				throw new exc_inconsistent_database(
						"More than one product for logsys " + logsys + ", product id " + product_id + " exists in database table MARA!");
			}
			// result not needed anymore
			mat_result.db_finish();

			// query pairs for header information
			sys_query_pair query[] = kbrtx_create_client_query(2);
			// Headers are filtered by product ID and client only, not by logsys. Configurations
			// stored under this product ID are returned whatever logical system the material row
			// came from.
			query[0] = new sys_query_pair(C_CB_HEADER_MATNR, product_id);
			// projection for header information
			String cfg_projection[] = { C_CLIENT, C_CB_HEADER_SFACUCFG, C_CB_HEADER_CONFIG_ID, C_CB_HEADER_ROOT_ID, C_CB_HEADER_SCE,
					C_CB_HEADER_CONSIST, C_CB_HEADER_COMPLETE, C_CB_HEADER_SPRAS, C_CB_HEADER_PROFNAM, C_CB_HEADER_KBBUILD, C_CB_HEADER_KBNAME,
					C_CB_HEADER_KBVERS, C_CB_HEADER_SCEVERS, C_CB_HEADER_CFGINFO };
			// retrieve all configurations for the product from database
			res header_result = Environment.get_db().db_read_table(C_CB_HEADER_TABLE_NAME, query, cfg_projection);
			// check if products found
			if (!res.db_empty_results_p(header_result)) {
				// One case is built per header row, and each row triggers four further table reads
				// for its configuration.
				try {
				do {
					// header variables
					String client = null;
					String key = null;
					Integer root_id = null;
					String sce_version = null;
					boolean consistent = false;
					boolean complete = false;
					String lang = null;
					String kb_profile = null;
					String kb_name = null;
					String kb_vers = null;
					int kb_build = 0;
					// get header information of product
					client = header_result.db_get_row_element_string(0);
					key = header_result.db_get_row_element_string(1);
					// A ROOT_ID that is not an integer throws NumberFormatException out of this
					// method. Unlike the build number, it is not tolerated.
					root_id = Integer.valueOf(header_result.db_get_row_element_string(3));
					sce_version = header_result.db_get_row_element_string(4);
					consistent = Boolean.valueOf(header_result.db_get_row_element_boolChar(5)).booleanValue();
					complete = Boolean.valueOf(header_result.db_get_row_element_boolChar(6)).booleanValue();
					lang = header_result.db_get_row_element_string(7);
					kb_profile = header_result.db_get_row_element_string(8);
					// A non-numeric build number leaves kb_build at 0 instead of failing the load.
					try {
						kb_build = Integer.valueOf(header_result.db_get_row_element_string_no_nulls(9)).intValue();
					} catch (NumberFormatException ne) {
						// simple bad data
					}
					kb_name = header_result.db_get_row_element_string(10);
					kb_vers = header_result.db_get_row_element_string(11);
					// create configuration containing header information
					c_ext_cfg_imp current_config = new c_ext_cfg_imp(key, sce_version, client, kb_name, kb_vers, kb_build, kb_profile, lang, root_id,
							consistent, complete);

					// process instances and add obtained information to the configuration
					// set instances, parts, cstic values and price keys
					set_instances(current_config, (String) quantity_units.get(product_id));
					// create product variant information (the start date is set to the lowest date and the end date to the highest date)
					c_case_imp current_case = new c_case_imp(product_id, kmat_id, new SAPDate(1900, 1, 1), new SAPDate(9999, 12, 31), current_config);
					// add case to case sequence
					cases.push(product_id, current_case);
				} while (header_result.db_next_row_p());
				} finally {
				// header_result not needed anymore
				header_result.db_finish();
				}
				// return results
				return cases;
			} else {
				// When the product has no stored configuration, the shared empty sequence is
				// returned, not the freshly created one.
				return c_case_seq_imp.C_EMPTY;
			}
		} else {
			// Also returned when no material row matches, so no header read happens.
			return c_case_seq_imp.C_EMPTY;
		}
	}

	/**
	 * read product variant information for material specified by logsys and KMAT
	 * id and instantiate an i_case_seq containing c_case instances for them.
	 */
	public i_case_seq load_cases_of_kmat(String logsys, String kmat_id, String type) {
		// vector for storing retrieved products
		c_case_seq_imp cases = new c_case_seq_imp();
		// query pairs
		sys_query_pair mat_query[] = null;
		if (logsys != null && !logsys.equals("")) {
			mat_query = kbrtx_create_client_query(3);
			mat_query[0] = new sys_query_pair(C_MARA_LOGSYS, logsys);
			mat_query[1] = new sys_query_pair(C_MARA_KMAT_ID, kmat_id);
		} else {
			mat_query = kbrtx_create_client_query(2);
			mat_query[0] = new sys_query_pair(C_MARA_KMAT_ID, kmat_id);
		}

		// projection
		String mat_projection[] = { C_MARA_PRODUCT_ID, C_MARA_MEINS };
		// retrieve material from database
		res mat_result = Environment.get_db().db_read_table(C_MARA_TABLE_NAME, mat_query, mat_projection);
		ArrayList product_ids = null;
		Hashtable quantity_units = null;
		if (!res.db_empty_results_p(mat_result)) {
			product_ids = new ArrayList();
			quantity_units = new Hashtable();
			// Several materials can share one KMAT, so every matching row is collected. If a
			// product ID repeats, the map keeps the MEINS of its last row.
			do {
				String product_id = mat_result.db_get_row_element_string(0);
				String quantity_unit = mat_result.db_get_row_element_string(1);
				product_ids.add(product_id);
				// set MEINS known for product ID
				quantity_units.put(product_id, quantity_unit);
			} while (mat_result.db_next_row_p());
			// mat_result not needed anymore
			mat_result.db_finish();
			if (product_ids.size() > 0) {
				String a_product_ids[] = new String[product_ids.size()];
				product_ids.toArray(a_product_ids);
				// query pairs for header information
				sys_query_pair header_query[] = kbrtx_create_client_query(2);
				// The header filter takes the whole array, so a single read fetches the
				// configurations of all collected products.
				header_query[0] = new sys_query_pair(C_CB_HEADER_MATNR, a_product_ids);
				// projection for header information
				String projection[] = { C_CLIENT, C_CB_HEADER_SFACUCFG, C_CB_HEADER_CONFIG_ID, C_CB_HEADER_ROOT_ID, C_CB_HEADER_SCE, C_CB_HEADER_CONSIST,
						C_CB_HEADER_COMPLETE, C_CB_HEADER_SPRAS, C_CB_HEADER_PROFNAM, C_CB_HEADER_KBBUILD, C_CB_HEADER_KBNAME, C_CB_HEADER_KBVERS,
						C_CB_HEADER_SCEVERS, C_CB_HEADER_CFGINFO, C_CB_HEADER_MATNR };
				// retrieve all configurations for the product from database
				res header_result = Environment.get_db().db_read_table(C_CB_HEADER_TABLE_NAME, header_query, projection);
				// check if products found
				if (!res.db_empty_results_p(header_result)) {
					try {
					do {
						// header variables
						String client = null;
						String key = null;
						Integer root_id = null;
						String sce_version = null;
						boolean consistent = false;
						boolean complete = false;
						String lang = null;
						String kb_profile = null;
						String kb_name = null;
						String kb_vers = null;
						String product_id = null;
						int kb_build = 0;
						// get header information of product
						client = header_result.db_get_row_element_string(0);
						key = header_result.db_get_row_element_string(1);
						root_id = Integer.valueOf(header_result.db_get_row_element_string(3));
						sce_version = header_result.db_get_row_element_string(4);
						consistent = Boolean.valueOf(header_result.db_get_row_element_boolChar(5)).booleanValue();
						complete = Boolean.valueOf(header_result.db_get_row_element_boolChar(6)).booleanValue();
						lang = header_result.db_get_row_element_string(7);
						kb_profile = header_result.db_get_row_element_string(8);
						try {
							kb_build = Integer.valueOf(header_result.db_get_row_element_string_no_nulls(9)).intValue();
						} catch (NumberFormatException ne) {
							// simple bad data
						}
						kb_name = header_result.db_get_row_element_string(10);
						kb_vers = header_result.db_get_row_element_string(11);
						// MATNR is projected last, at index 14, so each header row can be tied
						// back to its product and that product's MEINS. One read covers many
						// products here.
						product_id = header_result.db_get_row_element_string(14);

						// create configuration containing header information
						c_ext_cfg_imp current_config = new c_ext_cfg_imp(key, sce_version, client, kb_name, kb_vers, kb_build, kb_profile, lang, root_id,
								consistent, complete);
						// process instances and add obtained information to the configuration
						// set instances, parts, cstic values and price keys
						set_instances(current_config, (String) quantity_units.get(product_id));
						// create product variant information
						c_case_imp current_case = new c_case_imp(product_id, kmat_id, new SAPDate(0, 0, 0), new SAPDate(0, 0, 0), current_config);
						// add case to case sequence
						cases.push(product_id, current_case);
					} while (header_result.db_next_row_p());
					} finally {
					// header_result not needed anymore
					header_result.db_finish();
					}
				} else {
					// If none of the collected products has a configuration, the shared empty
					// sequence is returned.
					return c_case_seq_imp.C_EMPTY;
				}
			}
			// return results
			return cases;
		} else {
			// No material row carries this KMAT for the given filter.
			return c_case_seq_imp.C_EMPTY;
		}
	}

	/**
	 * returns a query pair array of the given size whose last element is the
	 * client column with Environment.get_client().
	 */
	private sys_query_pair[] kbrtx_create_client_query(int query_count) {
		// Callers fill indices 0 to query_count-2, and the last slot always carries the client.
		// For example, with 3 slots, pairs 0 and 1 are the caller's filter and pair 2 is MANDT.
		sys_query_pair query[] = new sys_query_pair[query_count];
		query[query_count - 1] = new sys_query_pair(C_CLIENT, Environment.get_client());
		return query;
	}

	/**
	 * sets cfg_exc_inst of config
	 */
	private void set_instances(c_ext_cfg_imp config, String quantity_unit) {
		// Instances are read and added first; parts, values and price keys follow. All four reads
		// filter on the same configuration name with the client appended.
		cfg_ext_inst_seq insts = read_instances(config.get_name(), quantity_unit);
		for (Enumeration e = insts.elements(); e.hasMoreElements();) {
			cfg_ext_inst current_inst = (cfg_ext_inst) e.nextElement();
			// set next cfg_exc_inst object of config
			config.add_inst(current_inst.get_inst_id(), current_inst.get_obj_type(), current_inst.get_class_type(), current_inst.get_obj_key(),
					current_inst.get_obj_txt(), current_inst.get_author(), current_inst.get_quantity(), current_inst.get_quantity_unit(),
					current_inst.is_consistent_p(), current_inst.is_complete_p());
		}
		// set parts of configuration
		set_cfg_ext_parts(config);
		// set SMOCUVAL entries of configuration
		set_cstic_values(config);
		// set SMOCUVARC entries of configuration
		set_price_keys(config);
	}

	/**
	 * read all cfg_exc_instances for the given configuration
	 */
	private cfg_ext_inst_seq read_instances(String config_name, String quantity_unit) {
		try {
			c_ext_cfg_inst_seq_imp instances = new c_ext_cfg_inst_seq_imp();
			// query pairs for instance information
			sys_query_pair query[] = kbrtx_create_client_query(2);
			query[0] = new sys_query_pair(C_CB_INSTANCES_SFACUCFG, config_name);
			// projection for instance information
			String projection[] = { C_CB_INSTANCES_CONFIG_ID, C_CB_INSTANCES_INST_ID, C_CB_INSTANCES_OBJ_TYPE, C_CB_INSTANCES_CLASS_TYPE,
					C_CB_INSTANCES_OBJ_KEY, C_CB_INSTANCES_OBJ_TXT, C_CB_INSTANCES_QUANTITY, C_CB_INSTANCES_AUTHOR, C_CB_INSTANCES_CONSIST,
					C_CB_INSTANCES_COMPLETE };
			// retrieve all instances of the configuration from database
			res result = Environment.get_db().db_read_table(C_CB_INSTANCES_TABLE_NAME, query, projection);
			// check if instances found
			if (!res.db_empty_results_p(result)) {
				// Instances are pushed under their CONFIG_ID. The row's own consistency flags are
				// kept per instance, separate from the header's flags.
				try {
				do {
					String config_id = result.db_get_row_element_string(0);
					String inst_id = result.db_get_row_element_string(1);
					String obj_type = result.db_get_row_element_string(2);
					String class_type = result.db_get_row_element_string(3);
					String obj_key = result.db_get_row_element_string(4);
					String obj_txt = result.db_get_row_element_string(5);
					String quantity = result.db_get_row_element_string(6);
					String author = result.db_get_row_element_string_no_nulls(7);
					boolean consist = Boolean.valueOf(result.db_get_row_element_boolChar(8)).booleanValue();
					boolean complete = Boolean.valueOf(result.db_get_row_element_boolChar(9)).booleanValue();
					// create instance and set application data
					c_ext_cfg_inst_imp current_instance = new c_ext_cfg_inst_imp(Integer.valueOf(inst_id), obj_type, class_type, obj_key, obj_txt,
							author, quantity, quantity_unit, consist, complete);
					// add the instance information to instances vector
					instances.push(config_id, current_instance);
				} while (result.db_next_row_p());
				} finally {
				// result not needed anymore
				result.db_finish();
				}
				return instances;
			} else {
				return c_ext_cfg_inst_seq_imp.C_EMPTY;
			}
		} catch (Exception e) {
			// Any failure while reading, including a non-numeric INST_ID, becomes
			// exc_inconsistent_database. Its message starts with the table name, e.g. "SMOCUINS
			// java.lang.NumberFormatException: ...".
			throw new exc_inconsistent_database(C_CB_INSTANCES_TABLE_NAME + " " + e);
		}
	}

	/**
	 * read all cstic values for the given configuration
	 */
	private cfg_ext_cstic_val_seq read_cstic_values(String config_name) {
		try {
			c_ext_cfg_cstic_val_seq_imp cstic_values = new c_ext_cfg_cstic_val_seq_imp();
			// query pairs for values information
			sys_query_pair query[] = kbrtx_create_client_query(2);
			query[0] = new sys_query_pair(C_CB_VALUES_SFACUCFG, config_name);
			// projection for value information
			String projection[] = { C_CB_VALUES_INST_ID, C_CB_VALUES_CHARC, C_CB_VALUES_CHARC_TXT, C_CB_VALUES_VALUE, C_CB_VALUES_VALUE_TXT,
					C_CB_VALUES_AUTHOR };
			// retrieve all cstic values of the configuration from database
			res result = Environment.get_db().db_read_table(C_CB_VALUES_TABLE_NAME, query, projection);
			// check if values found
			if (!res.db_empty_results_p(result)) {
				try {
				do {
					String inst_id = result.db_get_row_element_string(0);
					String charc = result.db_get_row_element_string(1);
					String char_txt = result.db_get_row_element_string(2);
					String value = result.db_get_row_element_string(3);
					String value_txt = result.db_get_row_element_string(4);
					String author = result.db_get_row_element_string(5);
					// create cstic value and set application data
					c_ext_cfg_cstic_val_imp current_value = new c_ext_cfg_cstic_val_imp(Integer.valueOf(inst_id), charc, char_txt, value, value_txt,
							author);
					// add the value information to values vector
					cstic_values.push(current_value);
				} while (result.db_next_row_p());
				} finally {
				// result not needed anymore
				result.db_finish();
				}
				return cstic_values;
			} else {
				return c_ext_cfg_cstic_val_seq_imp.C_EMPTY;
			}
		} catch (Exception e) {
			// As with instances, any read or parse failure is reported with the SMOCUVAL table
			// name in front.
			throw new exc_inconsistent_database(C_CB_VALUES_TABLE_NAME + " " + e);
		}
	}

	/**
	 * read all cfg_exc_indivs for the given configuration
	 */
	private cfg_ext_part_seq read_cfg_ext_parts(String config_name) {
		try {
			c_ext_cfg_part_seq_imp parts = new c_ext_cfg_part_seq_imp();
			// query pairs for parts information
			sys_query_pair query[] = kbrtx_create_client_query(2);
			query[0] = new sys_query_pair(C_CB_PARTOF_SFACUCFG, config_name);
			// projection for parts information
			String projection[] = { C_CB_PARTOF_PARENT_ID, C_CB_PARTOF_INST_ID, C_CB_PARTOF_NO, C_CB_PARTOF_OBJ_TYPE, C_CB_PARTOF_CLASS_TYPE,
					C_CB_PARTOF_OBJ_KEY, C_CB_PARTOF_AUTHOR, C_CB_PARTOF_SRELEV };
			// retrieve all parts of the configuration from database
			res result = Environment.get_db().db_read_table(C_CB_PARTOF_TABLE_NAME, query, projection);
			// check if parts found
			if (!res.db_empty_results_p(result)) {
				try {
				do {
					String parent_id = result.db_get_row_element_string(0);
					String inst_id = result.db_get_row_element_string(1);
					String partof_no = result.db_get_row_element_string(2);
					String obj_type = result.db_get_row_element_string(3);
					String class_type = result.db_get_row_element_string(4);
					String obj_key = result.db_get_row_element_string(5);
					String author = result.db_get_row_element_string(6);
					// SRELEV is read as a boolean character and becomes the part's sales-relevance
					// flag.
					boolean salesrel = Boolean.valueOf(result.db_get_row_element_boolChar(7)).booleanValue();

					// create cfg_exc_indiv and set application data
					c_ext_cfg_part_imp current_part = new c_ext_cfg_part_imp(Integer.valueOf(parent_id), Integer.valueOf(inst_id), partof_no, obj_type,
							class_type, obj_key, author, salesrel);
					// add the part information to parts vector
					parts.push(current_part);
				} while (result.db_next_row_p());
				} finally {
				// result not needed anymore
				result.db_finish();
				}
				return parts;
			} else {
				return c_ext_cfg_part_seq_imp.C_EMPTY;
			}
		} catch (Exception e) {
			// A non-numeric PARENT_ID or INST_ID also lands here, prefixed with SMOCUPRT.
			throw new exc_inconsistent_database(C_CB_PARTOF_TABLE_NAME + " " + e);
		}
	}

	/**
	 * read all cfg_exc_price_key for the given configuration
	 */
	private cfg_ext_price_key_seq read_price_keys(String config_name) {
		try {
			c_ext_cfg_price_key_seq_imp prices = new c_ext_cfg_price_key_seq_imp();
			// query pairs for price information
			sys_query_pair query[] = kbrtx_create_client_query(2);
			query[0] = new sys_query_pair(C_CB_PRICING_SFACUCFG, config_name);
			// projection for price information
			String projection[] = { C_CB_PRICING_INST_ID, C_CB_PRICING_VALUEEX, C_CB_PRICING_FACTOR };
			// retrieve all price keys of the configuration from database
			res result = Environment.get_db().db_read_table(C_CB_PRICING_TABLE_NAME, query, projection);
			// check if price keys found
			if (!res.db_empty_results_p(result)) {
				try {
				do {
					String inst_id = result.db_get_row_element_string(0);
					String valueex = result.db_get_row_element_string(1);
					// FACTOR is parsed with Double.valueOf. A null or non-numeric factor raises an
					// exception that is reported below with the SMOCUVARC prefix.
					String pricing_factor = result.db_get_row_element_string(2);
					// create cfg_exc_price_key and set application data
					c_ext_cfg_price_key_imp current_price = new c_ext_cfg_price_key_imp(Integer.valueOf(inst_id), valueex,
							Double.valueOf(pricing_factor).doubleValue());
					// add the price key information to prices vector
					prices.push(current_price);
				} while (result.db_next_row_p());
				} finally {
				// result not needed anymore
				result.db_finish();
				}

				return prices;
			} else {
				return c_ext_cfg_price_key_seq_imp.C_EMPTY;
			}
		} catch (Exception e) {
			throw new exc_inconsistent_database(C_CB_PRICING_TABLE_NAME + " " + e);
		}
	}

	/**
	 * sets cfg_exc_parts of config
	 */
	private void set_cfg_ext_parts(c_ext_cfg_imp config) {
		cfg_ext_part_seq parts = read_cfg_ext_parts(config.get_name());
		for (Enumeration e = parts.elements(); e.hasMoreElements();) {
			cfg_ext_part current_part = (cfg_ext_part) e.nextElement();
			// set next cfg_exc_indiv object of config
			config.add_part(current_part.get_parent_id(), current_part.get_inst_id(), current_part.get_pos_nr(), current_part.get_obj_type(),
					current_part.get_class_type(), current_part.get_obj_key(), current_part.get_author(), current_part.is_sales_relevant_p());
		}
	}

	/**
	 * sets cfg_exc_price_keys of config
	 */
	private void set_price_keys(c_ext_cfg_imp config) {
		cfg_ext_price_key_seq prices = read_price_keys(config.get_name());
		for (Enumeration e = prices.elements(); e.hasMoreElements();) {
			cfg_ext_price_key current_key = (cfg_ext_price_key) e.nextElement();
			// set next cfg_exc_price_key object of config
			config.add_price_key(current_key.get_inst_id(), current_key.get_key(), current_key.get_factor());
		}
	}

	/**
	 * sets cfg_exc_cstic_vals of config
	 */
	private void set_cstic_values(c_ext_cfg_imp config) {
		cfg_ext_cstic_val_seq cstic_values = c_ext_cfg_cstic_val_seq_imp.C_EMPTY;
		// load cstic values of configuration
		cstic_values = read_cstic_values(config.get_name());
		for (Enumeration e = cstic_values.elements(); e.hasMoreElements();) {
			cfg_ext_cstic_val current_val = (cfg_ext_cstic_val) e.nextElement();
			// set next cfg_exc_cstic_val object of config
			config.add_cstic_value(current_val.get_inst_id(), current_val.get_charc(), current_val.get_charc_txt(), current_val.get_value(),
					current_val.get_value_txt(), current_val.get_author());
		}
	}
}

package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_cstic_val_seq;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.cfg_ext_inst_seq;
import com.sap.sce.kbrt.cfg_ext_part;
import com.sap.sce.kbrt.cfg_ext_part_seq;
import com.sap.sce.kbrt.cfg_ext_price_key;
import com.sap.sce.kbrt.cfg_ext_price_key_seq;
import com.sap.sce.kbrt.i_case_seq;
import com.sap.sce.kbrt.kbrti_db_constants;
import com.sap.sxe.Environment;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.exc.exc_inconsistent_database;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads configuration cases of product variants from the local CRM tables through
 * Environment.get_db(). Every method reads the database directly and keeps no state between calls.
 */
public class product_variant_reader_service_crmschema_localdb implements
        product_variant_reader_service, kbrti_db_constants {

	/**
	 * Shared by both load methods to log KBBUILD values that do not parse.
	 */
	static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(product_variant_reader_service_crmschema_localdb.class
					.getName());

	// This method loads all cases for a product via the database
	// table COMM_PROD_VAR
	// If there are no cases for a special configurable product an empty case
	// sequence will be returned
	@Override
	public i_case_seq load_cases(String logsys, String product_id, String type) {

		c_case_seq_imp cases = new c_case_seq_imp();
		// use logical system and product_id to get product_guid
		String product_guid = kbrtx_get_product_guid(logsys, product_id);
		// get the fragment type guid for product variants
		String fragment_type_guid = null;
		try {
			fragment_type_guid = kbrtx_get_fragment_type_guid("COMM_PROD_VAR");
		} catch (exc_inconsistent_database e) {

			// A missing or duplicate fragment type for COMM_PROD_VAR gives an empty sequence
			// rather than an exception.
			return c_case_seq_imp.C_EMPTY;
		}

		// do the COMM_PR_FRG_REL database table access to get the
		// fragment_guid for this product
		sys_query_pair[] fragment_guid_query = new sys_query_pair[3];
		fragment_guid_query[0] = new sys_query_pair("CLIENT", // field name
				Environment.get_client()); // value
		fragment_guid_query[1] = new sys_query_pair("PRODUCT_GUID", product_guid);
		fragment_guid_query[2] = new sys_query_pair("FRAGMENT_TYPE", fragment_type_guid);

		String[] fragment_guid_projection = { "FRAGMENT_GUID" };
		res fragment_guid_result = Environment.get_db().db_read_table(
				"COMM_PR_FRG_REL", fragment_guid_query,
				fragment_guid_projection);
		ArrayList fragment_guids = null;

		// A product with no variant fragment of this type has no cases.
		if (!res.db_empty_results_p(fragment_guid_result)) {
			// if resultset exists loop over all rows
			fragment_guids = new ArrayList();
			do {
				// get next fragment guid for a row of the result
				String fragment_guid = fragment_guid_result
						.db_get_row_element_string(0); // index 0 is fragment
				// guid

				// add fragment guid to array list
				fragment_guids.add(fragment_guid);
			} while (fragment_guid_result.db_next_row_p());

			// clean up result table
			fragment_guid_result.db_finish();

			// convert ArrayList fragment_guids to array
			String[] a_fragment_guids = new String[fragment_guids.size()];
			fragment_guids.toArray(a_fragment_guids);

			// using the fragment_guid we get the configurable product guid
			// from the COMM_PROD_VAR database table
			sys_query_pair[] conf_product_guid_query = new sys_query_pair[2];
			conf_product_guid_query[0] = new sys_query_pair("CLIENT",
					Environment.get_client());
			// The whole guid array goes in as one condition value, so one read covers every
			// fragment found above.
			conf_product_guid_query[1] = new sys_query_pair("FRG_GUID",
					a_fragment_guids);

			String[] conf_product_guid_projection = { "CONF_PROD_GUID" };
			res conf_product_result = Environment.get_db().db_read_table(
					"COMM_PROD_VAR", conf_product_guid_query,
					conf_product_guid_projection);

			String conf_product_guid = null;

			if (!res.db_empty_results_p(conf_product_result)) {
				conf_product_guid = conf_product_result
						.db_get_row_element_string(0); // index 0 is
				// configurable product guid

				// check whether there is more than one configurable product
				// in the database table
				if (conf_product_result.db_next_row_p()) {
					conf_product_result.db_finish();
					throw new exc_inconsistent_database(
							"More than one configurable product for product id "
									+ product_id
									+ " exists in database table + "
									+ "COMM_PROD_VAR" + "!");
				}

				// clean up result table
				conf_product_result.db_finish();

				// we get here only if there is only one conf_product_guid for a
				// fragment for a product and a certain type
				// now we use the conf_product_guid to get the conf_product_id
				String conf_product_id = kbrtx_get_product_id(conf_product_guid);

				// start extraction of config header
				sys_query_pair[] config_query = kbrtx_create_client_query(2);
				// Fill in appropriate content of config_query
				config_query[0] = new sys_query_pair("MATERIAL", product_id);

				String[] projection = { "MANDT", "MATERIAL", "CONFIG_ID",
						"ROOT_ID", "SCE", "CONSIST", "COMPLETE", "SPRAS",
						"PROFNAM", "KBBUILD", "KBNAME", "KBVERS", "SCEVERS",
						"CFGINFO" };

				res header_result = Environment.get_db().db_read_table(
						"COMM_CFGCUCFG", config_query, projection);

				// if there exist configs
				if (!res.db_empty_results_p(header_result)) {

					// get all the values
					try {
					do {

						String client = header_result
								.db_get_row_element_string(0);
						String key = header_result
								.db_get_row_element_string(1);
						// CONFIG_ID is read but not used; column indexes must stay in projection
						// order.
						header_result.db_get_row_element_string(2);
						// ROOT_ID must be numeric. A null or non-numeric value throws
						// NumberFormatException out of load_cases, unlike KBBUILD below.
						Integer root_id = new Integer(header_result
								.db_get_row_element_string(3));
						String sce_version = header_result
								.db_get_row_element_string(4);
						boolean consistent = new Boolean(header_result
								.db_get_row_element_boolChar(5)).booleanValue();
						boolean complete = new Boolean(header_result
								.db_get_row_element_boolChar(6)).booleanValue();
						String lang = header_result
								.db_get_row_element_string(7);
						String kb_profile = header_result
								.db_get_row_element_string(8);
						String str_kb_build = header_result
								.db_get_row_element_string(9);
						// KBBUILD stays 0 when the column is null or not a number. The parse
						// failure is only logged.
						int kb_build = 0;
						if (str_kb_build != null) {
							try {
								kb_build = (new Integer(str_kb_build))
										.intValue();
							} catch (NumberFormatException ne) {

								logging
										.catching(
												"Number Format Exception in load_cases method",
												ne);
							}
						}

						String kb_name = header_result
								.db_get_row_element_string(10);
						String kb_vers = header_result
								.db_get_row_element_string(11);

						// SCE version and config info are read but not used
						header_result.db_get_row_element_string(12);
						header_result.db_get_row_element_string(13);

						// create new c_ext_cfg_imp object
						c_ext_cfg_imp current_config = new c_ext_cfg_imp(key,
								sce_version, client, kb_name, kb_vers,
								kb_build, kb_profile, lang, root_id, consistent,
								complete);

						// now use c_ext_cfg_imp object to extract information
						// on instances for the current case
						set_instances(current_config);

						// now fill case construction routine with
						// information on config header
						c_case_imp current_case = new c_case_imp(key, conf_product_id,
								new SAPDate(0, 0, 0), new SAPDate(0, 0, 0),
								current_config);

						// push it to a yet empty c_case_seq
						cases.push(key, current_case); // key = config_name
					} while (header_result.db_next_row_p());
					} catch (RuntimeException re) {
						header_result.db_finish();
						throw re;
					}

					// clean up result table
					header_result.db_finish();
				} else {

					// no config exists for this material in
					// COMM_CFGCUCFG
					// return an empty case sequence
					return c_case_seq_imp.C_EMPTY;
				}
				// configs exist
			} else {

				// no configurable product exists for the fragment guids
				// in the database table COMM_PROD_VAR
				// return an empty case sequence
				return c_case_seq_imp.C_EMPTY;
			}
		} else {

			// no Resultset for fragment guids for this product id and type
			// return an empty case sequence
			return c_case_seq_imp.C_EMPTY;
		}
		// return if cases exist
		return cases;
	}

	// This method loads all cases for the product variants of a configurable
	// material (kmat)
	// If there are no cases for the kmat we return an empty case sequence.
	@Override
	public i_case_seq load_cases_of_kmat(String logsys, String kmatId,
			String type) {

		c_case_seq_imp cases = new c_case_seq_imp();
		// use logical system and product_id to get product_guid
		String product_guid = kbrtx_get_product_guid(logsys, kmatId);
		// get the fragment type guid for product variants
		String fragment_type_guid = null;
		try {
			fragment_type_guid = kbrtx_get_fragment_type_guid("COMM_PROD_VAR");
		} catch (exc_inconsistent_database e) {

			return c_case_seq_imp.C_EMPTY;
		} catch (exc_database_error e) {

			return c_case_seq_imp.C_EMPTY;
		}

		// do the COMM_PROD_VAR database table access to get the
		// fragment_guid for this product
		sys_query_pair[] product_guid_query = new sys_query_pair[2];
		product_guid_query[0] = new sys_query_pair("CLIENT", // field name
				Environment.get_client()); // value
		product_guid_query[1] = new sys_query_pair("CONF_PROD_GUID",
				product_guid);

		String[] fragment_guid_projection = { "FRG_GUID" };

		res fragment_result = Environment.get_db().db_read_table(
				"COMM_PROD_VAR", product_guid_query,
				fragment_guid_projection);

		ArrayList fragment_guids = null;

		// if resultset exists loop over all rows
		if (!res.db_empty_results_p(fragment_result)) {
			fragment_guids = new ArrayList();
			do {
				// get next fragment guid for a row of the result
				String fragment_guid = fragment_result
						.db_get_row_element_string(0); // index 0 is fragment
				// guid

				// add fragment guid to array list
				fragment_guids.add(fragment_guid);
			} while (fragment_result.db_next_row_p());

			// clean up result table
			fragment_result.db_finish();

			// convert ArrayList fragment_guids to array
			String[] a_fragment_guids = new String[fragment_guids.size()];
			fragment_guids.toArray(a_fragment_guids);

			// get all product_guids for each fragment_guid and fragment type
			sys_query_pair[] prod_var_query = new sys_query_pair[3];
			prod_var_query[0] = new sys_query_pair("CLIENT", Environment
					.get_client());
			// The fragment type condition limits the relation rows to product variant fragments.
			prod_var_query[1] = new sys_query_pair("FRAGMENT_GUID",
					a_fragment_guids);
			prod_var_query[2] = new sys_query_pair("FRAGMENT_TYPE",
					fragment_type_guid);

			String[] prod_var_projection = { "PRODUCT_GUID" };
			res prod_var_guid_result = Environment.get_db().db_read_table(
					"COMM_PR_FRG_REL", prod_var_query, prod_var_projection);

			ArrayList prod_var_guids = null;

			if (!res.db_empty_results_p(prod_var_guid_result)) {

				// if resultset exists loop over all rows
				prod_var_guids = new ArrayList();
				do {

					// get next product guid for a row of the result
					String prod_var_guid = prod_var_guid_result
							.db_get_row_element_string(0);

					// add product_guid to array list
					prod_var_guids.add(prod_var_guid);
				} while (prod_var_guid_result.db_next_row_p());
				// clean up result table
				prod_var_guid_result.db_finish();
				// convert ArrayList prod_var_guids to array
				String[] a_prod_var_guids = new String[prod_var_guids.size()];
				prod_var_guids.toArray(a_prod_var_guids);

				// now we have all product guids of the variants of this kmat
				// get the product id for these product guids
				sys_query_pair[] prod_var_id_query = new sys_query_pair[2];
				prod_var_id_query[0] = new sys_query_pair("CLIENT", // field name
						Environment.get_client()); // value
				prod_var_id_query[1] = new sys_query_pair("PRODUCT_GUID",
						a_prod_var_guids);

				String[] prod_var_id_projection = { "PRODUCT_ID" };
				res prod_var_id_result = Environment.get_db().db_read_table(
						"COMM_PRODUCT", prod_var_id_query,
						prod_var_id_projection);
				ArrayList product_ids = null;

				// if resultset exists loop over all rows
				if (!res.db_empty_results_p(prod_var_id_result)) {
					product_ids = new ArrayList();
					do {
						// get next product id for a row of the result
						String product_id = prod_var_id_result
								.db_get_row_element_string(0); // index 0 is
						// product id

						// add product id to array list
						product_ids.add(product_id);
					} while (prod_var_id_result.db_next_row_p());

					// clean up result table
					prod_var_id_result.db_finish();

					// convert ArrayList product_ids to array
					String[] a_product_ids = new String[product_ids.size()];
					product_ids.toArray(a_product_ids);

					// then we get all configs of these product ids
					sys_query_pair[] config_query = kbrtx_create_client_query(2);
					// Fill in appropriate content of config_query
					config_query[0] = new sys_query_pair("MATERIAL",
							a_product_ids);

					String[] projection = { "MANDT", "MATERIAL", "CONFIG_ID",
							"ROOT_ID", "SCE", "CONSIST", "COMPLETE", "SPRAS",
							"PROFNAM", "KBBUILD", "KBNAME", "KBVERS",
							"SCEVERS", "CFGINFO" };

					res header_result = Environment.get_db().db_read_table(
							"COMM_CFGCUCFG", config_query, projection);

					// if there exist configs
					if (!res.db_empty_results_p(header_result)) {

						// get all the values
						try {
						do {
							String client = header_result
									.db_get_row_element_string(0);
							String key = header_result
									.db_get_row_element_string(1);
							// CONFIG_ID is skipped; the indexes follow the projection order above.
							header_result.db_get_row_element_string(2);
							// ROOT_ID must be numeric; otherwise NumberFormatException leaves this
							// method.
							Integer root_id = new Integer(header_result
									.db_get_row_element_string(3));
							String sce_version = header_result
									.db_get_row_element_string(4);
							boolean consistent = new Boolean(header_result
									.db_get_row_element_boolChar(5))
									.booleanValue();
							boolean complete = new Boolean(header_result
									.db_get_row_element_boolChar(6))
									.booleanValue();
							String lang = header_result
									.db_get_row_element_string(7);
							String kb_profile = header_result
									.db_get_row_element_string(8);
							String str_kb_build = header_result
									.db_get_row_element_string(9);
							// A null or non-numeric KBBUILD gives 0, and the failure is only
							// logged.
							int kb_build = 0;
							if (str_kb_build != null) {
								try {
									kb_build = (new Integer(str_kb_build))
											.intValue();
								} catch (NumberFormatException ne) {

									logging
											.catching(
													"Number Format Exception in load_cases_of_kmat method",
													ne);
								}
							}

							String kb_name = header_result
									.db_get_row_element_string(10);
							String kb_vers = header_result
									.db_get_row_element_string(11);

							// SCE version and config info are read but not used
							header_result.db_get_row_element_string(12);
							header_result.db_get_row_element_string(13);

							// create new c_ext_cfg_imp object
							c_ext_cfg_imp current_config = new c_ext_cfg_imp(
									key, sce_version, client, kb_name, kb_vers,
									kb_build, kb_profile, lang, root_id,
									consistent, complete);

							// now use c_ext_cfg_imp object to extract
							// information
							// on instances for the current case
							set_instances(current_config);
							// now fill case construction routine with
							// information
							// on config header
							c_case_imp current_case = new c_case_imp(key, kmatId,
									new SAPDate(0, 0, 0), new SAPDate(0, 0, 0),
									current_config);
							// push it to a yet empty c_case_seq
							cases.push(key, current_case); // key = config_name
						} while (header_result.db_next_row_p());
						} catch (RuntimeException re) {
							header_result.db_finish();
							throw re;
						}

						// clean up result table
						header_result.db_finish();
					} else {

						// no config exists for these materials in
						// COMM_CFGCUCFG
						// return an empty case sequence
						return c_case_seq_imp.C_EMPTY;
					}
					// configs exist
				} else {

					// no product id exists for the product guids
					// in the database table COMM_PRODUCT
					// return an empty case sequence
					return c_case_seq_imp.C_EMPTY;
				}
			} else {

				// no product guids exist for the fragment guids
				// in the database table COMM_PR_FRG_REL
				// return an empty case sequence
				return c_case_seq_imp.C_EMPTY;
			}
		} else { // no resultset exists for this product_guid in the database
			// table COMM_PROD_VAR

			// return an empty case sequence
			return c_case_seq_imp.C_EMPTY;
		}

		// return if cases exist
		return cases;
	}

	// This method is used in the above load methods to return the product_guid.
	private String kbrtx_get_product_guid(String logsys, String product_id) {
		sys_query_pair[] prod_guid_query = null;

		if ((logsys == null) || (logsys.equals(""))) {
			prod_guid_query = new sys_query_pair[2];

			prod_guid_query[0] = new sys_query_pair("CLIENT", // field name
					Environment.get_client()); // value
			prod_guid_query[1] = new sys_query_pair("PRODUCT_ID", product_id);
		} else {
			prod_guid_query = new sys_query_pair[3];

			prod_guid_query[0] = new sys_query_pair("LOGSYS", logsys);
			prod_guid_query[1] = new sys_query_pair("CLIENT", Environment
					.get_client());
			prod_guid_query[2] = new sys_query_pair("PRODUCT_ID", product_id);
		}

		String[] product_guid_projection = { "PRODUCT_GUID" };
		res product_guid_result = Environment.get_db().db_read_table(
				"COMM_PRODUCT", prod_guid_query, product_guid_projection);

		String product_guid = null;

		// it is possible that there is no product_guid result
		if (!res.db_empty_results_p(product_guid_result)) {
			product_guid = product_guid_result.db_get_row_element_string(0); // index
			// 0
			// is
			// product
			// guid

			// check whether for one product_id in this logsys there is
			// more than one entry in the database table
			if (product_guid_result.db_next_row_p()) {
				product_guid_result.db_finish();
				throw new exc_inconsistent_database(
						"More than one product for logsys " + logsys
								+ ", product id " + product_id
								+ " exists in database table + "
								+ "COMM_PRODUCT" + "!");
			}

			// clean up result table
			product_guid_result.db_finish();
		}
		return product_guid;
	}

	// makes an internal lookup of fragment type id and returns the fragment
	// type guid
	private String kbrtx_get_fragment_type_guid(String fragment_type_id) {
		sys_query_pair[] fragment_type_query = new sys_query_pair[1];

		fragment_type_query[0] = new sys_query_pair("FRGTYPE_ID",
				fragment_type_id);

		String[] fragment_type_projection = { "FRGTYPE_GUID" };
		res fragment_type_result = Environment.get_db().db_read_table(
				"COMC_SETTYPE", fragment_type_query,
				fragment_type_projection);

		String fragment_type_guid = null;

		if (!res.db_empty_results_p(fragment_type_result)) {
			fragment_type_guid = fragment_type_result
					.db_get_row_element_string(0); // index 0 is fragment type
			// guid

			// check whether for one fragment type id there is
			// more than one entry in the database table
			if (fragment_type_result.db_next_row_p()) {
				fragment_type_result.db_finish();
				throw new exc_inconsistent_database(
						"More than one fragment type found for fragment type id "
								+ fragment_type_id + "!");
			}

			// clean up result table
			fragment_type_result.db_finish();
		} else {
			throw new exc_inconsistent_database(
					"No fragment type found for fragment type id "
							+ "COMM_PROD_VAR" + "!");
		}
		return fragment_type_guid;
	}

	/**
	 * A one-slot query that holds only the MANDT condition.
	 */
	protected sys_query_pair[] kbrtx_create_client_query() {
		return kbrtx_create_client_query(1);
	}

	// creates a query array whose last entry is the client condition
	public sys_query_pair[] kbrtx_create_client_query(int query_count) {
		sys_query_pair[] query = new sys_query_pair[query_count];

		query[query_count - 1] = new sys_query_pair("MANDT", Environment
				.get_client());

		return query;
	}

	// depicts the inverse to kbrtx_get_product_guid()
	private String kbrtx_get_product_id(String product_guid) {
		sys_query_pair[] prod_id_query = new sys_query_pair[2];

		prod_id_query[0] = new sys_query_pair("CLIENT", Environment
				.get_client());
		prod_id_query[1] = new sys_query_pair("PRODUCT_GUID", product_guid);

		String[] product_id_projection = { "PRODUCT_ID" };
		res product_id_result = Environment.get_db().db_read_table(
				"COMM_PRODUCT", prod_id_query, product_id_projection);

		String product_id = null;
		if (!res.db_empty_results_p(product_id_result)) {

			product_id = product_id_result.db_get_row_element_string(0); // index
			// 0 is product id

			// check whether for one product_guid there is
			// more than one entry in the database table
			if (product_id_result.db_next_row_p()) {
				product_id_result.db_finish();
				throw new exc_inconsistent_database(
						"More than one product for product guid "
								+ product_guid
								+ " exists in database table + "
								+ "COMM_PRODUCT" + "!");
			}

			// clean up result table
			product_id_result.db_finish();
		}
		return product_id;
	}

	// this method sets all instances belonging to a config
	// to the given config object
	public void set_instances(c_ext_cfg_imp config) {

		cfg_ext_inst_seq insts = read_instances(config.get_name());
		// add insts to config via add_inst()

		Enumeration e = insts.elements();
		while (e.hasMoreElements()) {
			cfg_ext_inst current_inst = (cfg_ext_inst) e.nextElement();

			config.add_inst(current_inst.get_inst_id(), current_inst
					.get_obj_type(), current_inst.get_class_type(),
					current_inst.get_obj_key(), current_inst.get_obj_txt(),
					current_inst.get_author(), current_inst.get_quantity(),
					current_inst.get_quantity_unit(), current_inst
							.is_consistent_p(), current_inst.is_complete_p());
		}

		// now get and sets parts for each instance
		set_cfg_ext_parts(config);

		// now get and sets all cstic values belonging to a config
		// also being added to the instances according to the appropriate
		// instance id
		set_cstic_values(config);

		// now get and sets price keys if there are any belonging to a config
		set_price_keys(config);
	}

	// this method sets the cstic values to the config object for the config
	// instances
	protected void set_cstic_values(c_ext_cfg_imp config) {
		cfg_ext_cstic_val_seq cstic_values = c_ext_cfg_cstic_val_seq_imp.C_EMPTY;

		cstic_values = read_cstic_values(config.get_name());
		Enumeration e = cstic_values.elements();
		while (e.hasMoreElements()) {
			cfg_ext_cstic_val current_val = (cfg_ext_cstic_val) e
					.nextElement();

			config.add_cstic_value(current_val.get_inst_id(), current_val
					.get_charc(), current_val.get_charc_txt(), current_val
					.get_value(), current_val.get_value_txt(), current_val
					.get_author());
		}
	}

	// this method sets the parts to the config object for each instance
	protected void set_cfg_ext_parts(c_ext_cfg_imp config) {
		cfg_ext_part_seq parts = read_cfg_ext_parts(config.get_name());
		Enumeration e = parts.elements();
		while (e.hasMoreElements()) {
			cfg_ext_part current_part = (cfg_ext_part) e.nextElement();
			config.add_part(current_part.get_parent_id(), current_part
					.get_inst_id(), current_part.get_pos_nr(), current_part
					.get_obj_type(), current_part.get_class_type(),
					current_part.get_obj_key(), current_part.get_author(),
					current_part.is_sales_relevant_p());
		}
	}

	// this method sets the price key for the config and the instances
	protected void set_price_keys(c_ext_cfg_imp config) {
		cfg_ext_price_key_seq prices = read_price_keys(config.get_name());
		Enumeration e = prices.elements();
		while (e.hasMoreElements()) {
			cfg_ext_price_key current_key = (cfg_ext_price_key) e
					.nextElement();
			config.add_price_key(current_key.get_inst_id(), current_key
					.get_key(), current_key.get_factor());
		}
	}

	// reads the Part table of a certain config identified by its name
	// the parts will be present in the seq object in the order
	// in which the database returns them
	public cfg_ext_part_seq read_cfg_ext_parts(String config_name)
	{
		try {
			// creates new empty c_ext_cfg_part_seq object
			c_ext_cfg_part_seq_imp parts = new c_ext_cfg_part_seq_imp();

			sys_query_pair[] query = kbrtx_create_client_query(2);
			query[0] = new sys_query_pair("MATERIAL",
					config_name);
			// name, value
			String[] projection = {
					"PARENT_ID",
					"INST_ID",
					"PART_OF_NO",
					"OBJ_TYPE",
					"CLASS_TYPE",
					"OBJ_KEY",
					"AUTHOR",
					"SRELEV"
			};

			res result = null;

			result = Environment.get_db().db_read_table(
					"COMM_CFGCUPRT", query, projection);

			// if there exist parts
			if (!res.db_empty_results_p(result))
			{
				try {
				do {
					// all read strings have to be cast correctly to the part
					// object and the int constructor and stored
					Object[] row = new Object[projection.length];

					String parent_id = result.db_get_row_element_string(0);
					String inst_id = result.db_get_row_element_string(1);
					String partof_no = result.db_get_row_element_string(2);
					String obj_type = result.db_get_row_element_string(3);
					String class_type = result.db_get_row_element_string(4);
					String obj_key = result.db_get_row_element_string(5);
					String author = result.db_get_row_element_string(6);
					// SRELEV is read as a boolean flag through db_get_row_element_boolChar.
					boolean salesrel = (new Boolean(result
							.db_get_row_element_boolChar(7))).booleanValue();

					// create new c_ext_cfg_part_imp object
					c_ext_cfg_part_imp current_part = new c_ext_cfg_part_imp(
							new Integer(parent_id), new Integer(inst_id),
							partof_no, obj_type, class_type, obj_key, author,
							salesrel);

					// push it to a yet empty part sequence
					parts.push(current_part);

				} while (result.db_next_row_p());
				} catch (RuntimeException re) {
					result.db_finish();
					throw re;
				}

				// finishing for the parts of the config done
				// clean up result table
				result.db_finish();
				return parts;
			} else {
				// the part table for the config is empty
				return c_ext_cfg_part_seq_imp.C_EMPTY;
			}
		} catch (Exception e) {
			throw new exc_inconsistent_database("COMM_CFGCUPRT" + " "
					+ e);
		}
	}

	// reads the instance table of a certain config identified by its name
	// and adds the quantity units of the products
	public cfg_ext_inst_seq read_instances(String config_name) {
		try {
			// create empty instance sequence
			c_ext_cfg_inst_seq_imp instances = new c_ext_cfg_inst_seq_imp();

			sys_query_pair[] query = kbrtx_create_client_query(2);

			// Fill in appropriate content of query
			query[0] = new sys_query_pair("MATERIAL",
					config_name);

			String[] projection = { "CONFIG_ID",
					"INST_ID",
					"OBJ_TYPE",
					"CLASS_TYPE",
					"OBJ_KEY",
					"OBJ_TXT",
					"QUANTITY",
					"AUTHOR",
					"CONSIST",
					"COMPLETE",
					"MATERIAL" };

			res result = null;
			result = Environment.get_db().db_read_table(
					"COMM_CFGCUINS", query, projection);
			ArrayList product_ids = null;

			if (res.db_empty_results_p(result)) {
				return c_ext_cfg_inst_seq_imp.C_EMPTY;
			} else {
				// get all the values
				product_ids = new ArrayList();

				try {
				do {
					// CONFIG_ID is skipped; indexes follow the projection order.
					result.db_get_row_element_string(0);
					String inst_id = result.db_get_row_element_string(1);
					String obj_type = result.db_get_row_element_string(2);
					String class_type = result.db_get_row_element_string(3);
					String obj_key = result.db_get_row_element_string(4);
					String obj_txt = result.db_get_row_element_string(5);

					String quantity = result.db_get_row_element_string(6);

					// AUTHOR is the one column read with the no-nulls getter.
					String author = result
							.db_get_row_element_string_no_nulls(7);

					boolean consist = (new Boolean(result
							.db_get_row_element_boolChar(8))).booleanValue();
					boolean complete = (new Boolean(result
							.db_get_row_element_boolChar(9))).booleanValue();

					// Column 10 is MATERIAL, the instance's product id, needed for the unit
					// lookup.
					String product_id = result.db_get_row_element_string(10);
					// add product_id to array list
					product_ids.add(product_id);

					// let quantity_unit remain null for now because we need
					// this information from the COMM_PR_UNIT database table
					// using the product_guid (see below)
					// create new c_ext_cfg_inst_imp object
					c_ext_cfg_inst_imp current_instance = new c_ext_cfg_inst_imp(
							new Integer(inst_id), obj_type, class_type, obj_key,
							obj_txt, author, quantity, null, consist, complete);

					// push it to a yet empty instance sequence
					instances.push(product_id, current_instance);
				} while (result.db_next_row_p());
				} catch (RuntimeException re) {
					result.db_finish();
					throw re;
				}

				// clean up result table
				result.db_finish();

				// first get all previously collected product_ids from the
				// ArrayList and store
				// them in an array
				String[] a_product_ids = new String[product_ids.size()];
				product_ids.toArray(a_product_ids);

				// look up the product guids of these product ids in the
				// COMM_PRODUCT database table
				sys_query_pair[] product_guid_query = new sys_query_pair[2];
				product_guid_query[0] = new sys_query_pair("CLIENT",
						Environment.get_client());
				product_guid_query[1] = new sys_query_pair("PRODUCT_ID",
						a_product_ids);
				String[] product_guid_projection = { "PRODUCT_ID",
						"PRODUCT_GUID" };
				res product_guid_result = Environment.get_db().db_read_table(
						"COMM_PRODUCT", product_guid_query,
						product_guid_projection);
				ArrayList product_guids = null;
				Hashtable product_ids_by_guid = null;
				// If none of the instance materials is found in COMM_PRODUCT, the instances
				// already read are kept without quantity units.
				if (res.db_empty_results_p(product_guid_result)) {
					return instances;
				}
				product_guids = new ArrayList();
				product_ids_by_guid = new Hashtable();
				try {
				do {
					String product_id = product_guid_result
							.db_get_row_element_string(0);
					String product_guid = product_guid_result
							.db_get_row_element_string(1);
					product_guids.add(product_guid);
					// Hashtable accepts no null keys or values, so a null PRODUCT_ID or
					// PRODUCT_GUID column throws NullPointerException here. The catch below turns
					// it into exc_inconsistent_database.
					product_ids_by_guid.put(product_guid, product_id);
				} while (product_guid_result.db_next_row_p());
				} catch (RuntimeException re) {
					product_guid_result.db_finish();
					throw re;
				}

				// clean up result table
				product_guid_result.db_finish();

				String[] a_product_guids = new String[product_guids.size()];
				product_guids.toArray(a_product_guids);

				// now use a_product_guids to read the quantity_unit from the
				// table COMM_PR_UNIT
				sys_query_pair[] quantity_unit_query = new sys_query_pair[2];
				quantity_unit_query[0] = new sys_query_pair("CLIENT",
						Environment.get_client());
				quantity_unit_query[1] = new sys_query_pair("PRODUCT_GUID",
						a_product_guids);
				String[] quantity_unit_projection = { "PRODUCT_GUID",
						"UNIT" };
				res quantity_result = Environment.get_db().db_read_table(
						"COMM_PR_UNIT", quantity_unit_query,
						quantity_unit_projection);

				// if quantity result exists loop over all rows and add
				// quantity units to instances
				if (!res.db_empty_results_p(quantity_result)) {
					try {
					do {
						// get the values
						String product_guid = quantity_result
								.db_get_row_element_string(0);
						String quantity_unit = quantity_result
								.db_get_row_element_string(1);
						// get product_id belonging to this product_guid
						String product_id = (String) product_ids_by_guid
								.get(product_guid);
						// A unit row is tied back to its instance through two lookups: first guid
						// to product id in product_ids_by_guid, then product id to instance in the
						// pushed sequence. Any exception on this path reaches the caller as
						// exc_inconsistent_database.
						c_ext_cfg_inst_imp current_instance = (c_ext_cfg_inst_imp) instances
								.get(product_id);
						current_instance.set_quantity_unit(quantity_unit);
					} while (quantity_result.db_next_row_p());
					} catch (RuntimeException re) {
						quantity_result.db_finish();
						throw re;
					}

					// clean up result table
					quantity_result.db_finish();
				} else {
					// no resultset for quantity units exists
					return instances;
				}
			}
			return instances;
		} catch (Exception e) {
			throw new exc_inconsistent_database("COMM_CFGCUINS"
					+ " or " + "COMM_PR_FRG_REL" + " or "
					+ "COMM_PROD_VAR" + " or " + "COMM_PRODUCT"
					+ " " + e);
		}
	}

	// reads the cstic value Table belonging to a certain config identified by
	// its name
	public cfg_ext_cstic_val_seq read_cstic_values(String config_name)
	{
		try {
			// creates new empty c_ext_cfg_cstic_val object
			c_ext_cfg_cstic_val_seq_imp cstic_values = new c_ext_cfg_cstic_val_seq_imp();

			sys_query_pair[] query = kbrtx_create_client_query(2);
			query[0] = new sys_query_pair("MATERIAL",
					config_name);
			// name, value
			String[] projection = { "INST_ID",
					"CHARC",
					"CHARC_TXT",
					"VALUE",
					"VALUE_TXT",
					"AUTHOR" };

			res result = null;

			result = Environment.get_db().db_read_table(
					"COMM_CFGCUVAL", query, projection);

			// if there exist valid cstic value pairs
			if (!res.db_empty_results_p(result))
			{
				try {
				do {
					// all read strings have to be cast correctly to the value
					// object and stored

					String inst_id = result.db_get_row_element_string(0);
					String charc = result.db_get_row_element_string(1);
					String char_txt = result.db_get_row_element_string(2);
					String value = result.db_get_row_element_string(3);
					String value_txt = result.db_get_row_element_string(4);
					String author = result.db_get_row_element_string(5);

					// create new c_ext_cfg_cstic_val_imp object
					c_ext_cfg_cstic_val_imp current_value = new c_ext_cfg_cstic_val_imp(
							new Integer(inst_id), charc, char_txt, value,
							value_txt, author);

					// push it to a yet empty cstic value sequence
					cstic_values.push(current_value);

				} while (result.db_next_row_p());
				} catch (RuntimeException re) {
					result.db_finish();
					throw re;
				}

				// finishing for the cstic value table of the config done
				// clean up result table
				result.db_finish();
				return cstic_values;
			} else {
				// the cstic value pair table for the config is empty
				return c_ext_cfg_cstic_val_seq_imp.C_EMPTY;
			}
		} catch (Exception e) {
			throw new exc_inconsistent_database("COMM_CFGCUVAL" + " "
					+ e);
		}
	}

	// reads the Price keys of a certain config identified by its name
	// for multilevel configurations there may be more than one price key, one
	// for each instance
	public cfg_ext_price_key_seq read_price_keys(String config_name)
	{
		try {
			// creates new empty c_ext_cfg_price_key object
			c_ext_cfg_price_key_seq_imp prices = new c_ext_cfg_price_key_seq_imp();

			sys_query_pair[] query = kbrtx_create_client_query(2);
			query[0] = new sys_query_pair("MATERIAL",
					config_name);
			String[] projection = { "INST_ID",
					"VALUEX",
					"FACTOR" };

			res result = null;

			result = Environment.get_db().db_read_table(
					"COMM_CFGCUVARC", query, projection);

			// if there exist price keys
			if (!res.db_empty_results_p(result))
			{
				try {
				do {
					// all read strings have to be cast correctly to the price
					// key object and stored
					String inst_id = result.db_get_row_element_string(0);
					String valueex = result.db_get_row_element_string(1);
					String pricing_factor = result
							.db_get_row_element_string(2);

					// create new c_ext_cfg_price_key_imp object
					c_ext_cfg_price_key_imp current_price = new c_ext_cfg_price_key_imp(
							new Integer(inst_id), valueex, (Double.valueOf(
									pricing_factor).doubleValue()));

					// push it to a yet empty price key sequence
					prices.push(current_price);

				} while (result.db_next_row_p());
				} catch (RuntimeException re) {
					result.db_finish();
					throw re;
				}

				// finishing for the price key table of the config done
				// clean up result table
				result.db_finish();
				return prices;
			} else {
				// the price key table for the config is empty
				return c_ext_cfg_price_key_seq_imp.C_EMPTY;
			}
		} catch (Exception e) {
			throw new exc_inconsistent_database("COMM_CFGCUVARC" + " "
					+ e);
		}
	}

}

package com.sap.sce.kbrt.imp;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.i_case;
import com.sap.sce.kbrt.i_case_seq;
import com.sap.sxe.Environment;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.exc.exc_inconsistent_database;

/**
 * This ap product reader service calls the variant lookup service of ap 
 * and extracts the data of the returned variant objects into information objects. <br>
 */
class ap_cfg_variant_reader_service
implements product_variant_reader_service {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ap_cfg_variant_reader_service.class.getName());
	
	/**
	* This method calls the variant lookup function to find all
	* c_cases for a given logsys, product_id, type.
	*
	* @param logsys  logsys of the product or material.
	* @param product_id  material or product_id.
	* @param type  type of product_id (material/product).
	*/
	public i_case_seq load_cases(String logsys, String product_id, String type) {
		// getJCoDestination is called twice here, once for the repository and once for execute.
		// Each call looks up the destination again.
		JCoFunction loadCases = getFunction(getJCoDestination(), "COM_CFG_READ_PRODUCT_VARIANT");
		JCoParameterList loadCasesImportParameters = loadCases.getImportParameterList();
		loadCasesImportParameters.setValue("PRODUCT_ID", product_id);
		loadCasesImportParameters.setValue("PRODUCT_TYPE", type);
		loadCasesImportParameters.setValue("PRODUCT_LOGSYS", logsys);

		try {
			loadCases.execute(getJCoDestination());	
		}
		catch (JCoException e) {
			// A failed call, like a failure to get the destination or the function, throws
			// exc_database_error.
			throw new exc_database_error(e);
		}
		JCoParameterList tableList = loadCases.getTableParameterList();
		/*
		 * This sequence will be returned at the end of the method.
		 */
		c_case_seq_imp cases_by_config_id = new c_case_seq_imp();

		ext_configuration current_config;
		i_case current_case;
		JCoTable header = tableList.getTable("ET_CFG");
		// Instance, value and price-key rows carry no configuration key here. They are all
		// attached to the case of the last header row read. With no header rows this stays "".
		String configurationID = "";
		int numRows = header.getNumRows();
		for (int i = 0; i < numRows; i++) {
			header.setRow(i);
			String rootId = header.getString("ROOT_ID");
			int root_id;
			try {
				// A non-numeric ROOT_ID ends the whole load with the empty sequence. The fallback
				// value 1 is assigned but never used.
				root_id = Integer.parseInt(rootId);
			}
			catch (NumberFormatException nfe) {
				root_id = 1;
				logging.debugT("Illegal root instance id \"" + rootId + "\" in product variant " + product_id
				+ ". Assuming 1");
				return c_case_seq_imp.C_EMPTY;
			}

			configurationID = header.getString("NAME");
			current_config = new c_ext_cfg_imp(configurationID, header.getString("SCE"), 
					Environment.get_client(), header.getString("NAME"), 
					header.getString("VERSION"), 0, header
					.getString("PROFILE"), header
					.getString("LANGUAGE"), Integer.valueOf(
							root_id), COM_SCE_STATUS
							.getBoolean(header.getString("CONSISTENT")),
							COM_SCE_STATUS.getBoolean(header.getString("COMPLETE")));
			// Both validity dates are zero and the kmat id is empty. load_cases_of_kmat passes the
			// kmat id instead.
			current_case = new c_case_imp(product_id, "", new SAPDate(0, 0, 0),
					new SAPDate(0, 0, 0), current_config);
			cases_by_config_id.push(configurationID, current_case);
		}

		JCoTable instances = tableList.getTable("ET_INS");
		numRows = instances.getNumRows();
		for (int i = 0; i < numRows; i++) {
			instances.setRow(i);
			// An instance row whose case is not found is skipped without notice. Value and
			// price-key rows in the same situation throw exc_inconsistent_database through
			// kbrtx_get_instance.
			Object result = cases_by_config_id.find(configurationID);
			if (result != null) {
				current_case = (i_case) result;
				c_ext_cfg_imp current_config2 = (c_ext_cfg_imp) current_case.get_ext_config();

				// INST_ID must be numeric. A NumberFormatException is not caught anywhere in this
				// method.
				current_config2.add_inst(Integer.valueOf(
						instances.getString("INST_ID")),
						instances.getString("OBJ_TYPE"),
						instances.getString("CLASS_TYPE"),
						instances.getString("OBJ_KEY"),
						instances.getString("OBJ_TXT"),
						instances.getString("AUTHOR"),
						instances.getString("QUANTITY"),
						instances.getString("QUANTITY_UNIT"),
						COM_SCE_STATUS.getBoolean(instances
								.getString("CONSISTENT")),
								COM_SCE_STATUS.getBoolean(instances
										.getString("COMPLETE")));

			}
		}

		c_ext_cfg_inst_imp current_inst;
		c_ext_cfg_cstic_val_imp current_value;
		JCoTable values = tableList.getTable("ET_VAL");
		numRows = values.getNumRows();
		for (int i = 0; i < numRows; i++) {
			values.setRow(i);
			// ET_VAL has to be read after ET_INS, because kbrtx_get_instance finds instances only
			// once add_inst has run for them.
			Integer instID = Integer.valueOf(values.getString("INST_ID"));
			current_inst = kbrtx_get_instance(configurationID, instID,
					cases_by_config_id);
			current_value = new c_ext_cfg_cstic_val_imp(instID,
					values.getString("CHARC"), values
					.getString("CHARC_TXT"),
					values.getString("VALUE"),
					values.getString("VALUE_TXT"),
					values.getString("AUTHOR"));
			current_inst.add_cstic_value(current_value);
		}

		c_ext_cfg_price_key_imp current_price_key;
		JCoTable variantConditions = tableList.getTable("ET_VC");
		numRows = variantConditions.getNumRows();
		for (int i = 0; i < numRows; i++) {
			variantConditions.setRow(i);
			Integer instID = Integer.valueOf(variantConditions
					.getString("INST_ID"));
			current_inst = kbrtx_get_instance(configurationID, instID,
					cases_by_config_id);
			current_price_key = new c_ext_cfg_price_key_imp(instID,
					variantConditions.getString("VKEY"),
					(new Double(variantConditions.getString("FACTOR")))
					.doubleValue());
			current_inst.add_price_key(current_price_key);
		}

		return cases_by_config_id;

	}

	/**
	* This method calls the variant lookup function to find
	* all c_cases for a given logsys, kmat_id and type.
	*
	* @param logsys  logsys of the kmat
	* @param kmat_id  kmat_id
	* @param type  product type of the kmat
	*/
	public i_case_seq load_cases_of_kmat(String logsys, String kmat_id, String type) {
		// Unlike load_cases, every row here carries PRODUCT_ID. This lets the cases of several
		// variants of one kmat be kept apart.
		JCoFunction loadCasesOfKmat = getFunction(getJCoDestination(), "COM_CFG_READ_ALL_PROD_VARIANTS");
		JCoParameterList loadCasesOfKmatImportParameters = loadCasesOfKmat
		.getImportParameterList();
		loadCasesOfKmatImportParameters.setValue("PRODUCT_ID", kmat_id);
		loadCasesOfKmatImportParameters.setValue("PRODUCT_TYPE", type);
		loadCasesOfKmatImportParameters.setValue("PRODUCT_LOGSYS", logsys);
	
		c_case_seq_imp cases_by_product_id;
		// Only JCoException is caught and rethrown as exc_database_error.
		// exc_inconsistent_database and NumberFormatException from the table rows propagate.
		try {
			loadCasesOfKmat.execute(getJCoDestination());
			JCoParameterList tableList = loadCasesOfKmat
					.getTableParameterList();
			/*
			 * This sequence will be returned at the end of the method.
			 */
			cases_by_product_id = new c_case_seq_imp();
	
			ext_configuration current_config;
			i_case current_case;
			JCoTable header = tableList.getTable("ET_PV_CFG");
			int numRows = header.getNumRows();
			for (int i = 0; i < numRows; i++) {
				header.setRow(i);
	
				String productID = header.getString("PRODUCT_ID");
				String rootId = header.getString("ROOT_ID");
				int root_id;
				try {
					root_id = Integer.parseInt(rootId);
				}
				catch (NumberFormatException nfe) {
					root_id = 1;
					logging.debugT("Illegal root instance id \"" + rootId + "\" in product variant " + productID
							+ ". Assuming 1");
					return c_case_seq_imp.C_EMPTY;
				}
	
				// The configuration id is empty here, while load_cases uses the header NAME.
				current_config = new c_ext_cfg_imp("", header.getString("SCE"), Environment.get_client(), 
						header.getString("NAME"), header.getString("VERSION"), 0, header
						.getString("PROFILE"), header.getString("LANGUAGE"),
						Integer.valueOf(root_id), COM_SCE_STATUS.getBoolean(header
								.getString("CONSISTENT")), COM_SCE_STATUS
								.getBoolean(header.getString("COMPLETE")));
				current_case = new c_case_imp(productID, kmat_id,
						new SAPDate(0, 0, 0), new SAPDate(0, 0, 0), current_config);
				// Cases are keyed by PRODUCT_ID. The instance, value and price-key loops below
				// find them by the same key.
				cases_by_product_id.push(productID, current_case);
			}
	
			c_ext_cfg_inst_imp current_inst;
			JCoTable inst = tableList.getTable("ET_PV_INS");
			numRows = inst.getNumRows();
			for (int i = 0; i < numRows; i++) {
				inst.setRow(i);
	
				Object result = cases_by_product_id.find(inst.getString("PRODUCT_ID"));
				if (result != null) {
					current_case = (i_case) result;
					c_ext_cfg_imp current_config2 = (c_ext_cfg_imp) current_case.get_ext_config();
					current_config2.add_inst(Integer.valueOf(inst.getString("INST_ID")),
							inst.getString("OBJ_TYPE"),
							inst.getString("CLASS_TYPE"),
							inst.getString("OBJ_KEY"),
							inst.getString("OBJ_TXT"),
							inst.getString("AUTHOR"),
							inst.getString("QUANTITY"),
							inst.getString("QUANTITY_UNIT"),
							COM_SCE_STATUS.getBoolean(inst.getString("CONSISTENT")),
							COM_SCE_STATUS.getBoolean(inst.getString("COMPLETE")));
				}
			}
	
			c_ext_cfg_cstic_val_imp current_value;
			JCoTable value = tableList.getTable("ET_PV_VAL");
			numRows = value.getNumRows();
			for (int i = 0; i < numRows; i++) {
				value.setRow(i);
				Integer instID = Integer.valueOf(value.getString("INST_ID"));
				current_inst = kbrtx_get_instance(value.getString("PRODUCT_ID"),
						instID, cases_by_product_id);
				current_value = new c_ext_cfg_cstic_val_imp(instID, value
						.getString("CHARC"), value.getString("CHARC_TXT"), value
						.getString("VALUE"), value.getString("VALUE_TXT"), value
						.getString("AUTHOR"));
				current_inst.add_cstic_value(current_value);
			}
	
			c_ext_cfg_price_key_imp current_price_key;
			JCoTable varcond = tableList.getTable("ET_PV_VC");
			numRows = varcond.getNumRows();
			for (int i = 0; i < numRows; i++) {
				varcond.setRow(i);
				Integer instID = Integer.valueOf(varcond.getString("INST_ID"));
				current_inst = kbrtx_get_instance(varcond.getString("PRODUCT_ID"),
						instID, cases_by_product_id);
				current_price_key = new c_ext_cfg_price_key_imp(instID, varcond
						.getString("VKEY"), (new Double(varcond
								.getString("FACTOR"))).doubleValue());
				current_inst.add_price_key(current_price_key);
			}
		}
		catch (JCoException e) {
			throw new exc_database_error(e);
		}
		return cases_by_product_id;
	}

	private JCoFunction getFunction(JCoDestination destination, String name) {
		try {
			JCoRepository repository = destination.getRepository();
			return repository.getFunction(name);
		} catch (JCoException ex) {
			// Repository errors are rethrown as exc_database_error, unchecked for callers of the
			// load methods.
			throw new exc_database_error(ex);
		}
	} // getFunction
	
	private JCoDestination getJCoDestination() {
		JCoDestination destination = null;
		try {
			// The destination named "SPACE" is resolved on every call through the JCo destination
			// manager.
			destination = JCoDestinationManager.getDestination("SPACE");
			return destination;
		} catch (JCoException ex) {
			throw new exc_database_error(ex);
		}
	}
	
	/**
	 * Search all product variants for a certain product variant using it's id and 
	 * the id of the c_cases instance.
	 * @param config_id
	 *        id of the product variant 
	 * @param inst_id
	 *        instance id in the product variant
	 * @param cases
	 *        list of all product variants we search for.
	 * @return the c_ext_cfg_inst_imp instance object
	 * @throws exc_inconsistent_database if the product variant or the instance is not found
	 */
	protected c_ext_cfg_inst_imp kbrtx_get_instance(String config_id, Integer inst_id, c_case_seq_imp cases) {
		// Never returns null. A missing case or a missing instance both throw
		// exc_inconsistent_database.
		c_ext_cfg_inst_imp current_inst = null;
		Object result = cases.find(config_id);
		if (result != null) {
			i_case current_case = (i_case) result;
			c_ext_cfg_imp current_config = (c_ext_cfg_imp) current_case.get_ext_config();
			current_inst = (c_ext_cfg_inst_imp) current_config.get_inst(inst_id);
			if (current_inst == null) {
				throw new exc_inconsistent_database(("Could not find instance "+inst_id+" for external config " + config_id + "!"));
			}
		}
		else {
			throw new exc_inconsistent_database(("Could not find external configuration for config_id " + config_id + "!"));
		}
		return current_inst;
	} // kbrtx_get_instance
			

	/**
	 * Reads the status flags of the variant lookup tables: "X" or "T" means true.
	 */
	private static final class COM_SCE_STATUS {
		static boolean getBoolean(String flag) {
			return flag != null && (flag.trim().equals("X") || flag.trim().equals("T"));
		}
	}

} // class ap_cfg_variant_reader_service

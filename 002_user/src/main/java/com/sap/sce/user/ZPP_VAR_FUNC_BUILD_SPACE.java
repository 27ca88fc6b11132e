/*
 * Copies characteristic values from one characteristic to another, driven by the knowledge-base
 * table VC_C2C_SPACE_BUILT. Each table row holds an input characteristic name in column 0, a class
 * name or the generic class "99" in column 1, and the output characteristic in column 2. execute
 * first collects the instance's characteristics that have a row for their own class or for "99",
 * then removes duplicates from that list. For each name it picks one row, reads the input value
 * and writes it, prefixed with a space, to that row's output characteristic. vcClassName is shared
 * by both passes, and the VC_CHAR_TO_CHAR_EXECUTED argument reports the outcome as "Y" or "N".
 */
package com.sap.sce.user;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.spe.base.logging.UserexitLogger;
import com.sap.sxe.sys.seq.vector;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

public class ZPP_VAR_FUNC_BUILD_SPACE implements sce_user_fn {

	private static final String VC_CHAR_TO_CHAR_EXECUTED = "VC_CHAR_TO_CHAR_EXECUTED";

	private static final long serialVersionUID = 1L;

	private static final String NO = "NO";
	private static final String MAIN_TABLE_NAME = "VC_C2C_SPACE_BUILT";
	
	private static final Object NINETYNINE = "99";

	private static UserexitLogger userexitlogger = new UserexitLogger(ZPP_VAR_FUNC_BUILD_SPACE.class);

	public boolean execute(fn_args fnArgs, Object extraArg) {

		int flag = 0;
		String vcClassName = null;
		String vcCharName = null;
		String vcOutputChar = null;

		// Starts at "N", so the argument stays "N" when the table is missing, no row matches, or
		// an exception ends processing.
		fnArgs.set_value(VC_CHAR_TO_CHAR_EXECUTED, "N");

		try{

			ddb_inst inst = fnArgs.get_instance();
		kb kb = scelib.get_kb(inst);
		kb_table_imp kbMainTable = (kb_table_imp) kb.kb_get_table(MAIN_TABLE_NAME);
		// Without the table nothing is read or written, and execute still returns true.
		if (kbMainTable != null) {

			List<String> namelist = new ArrayList<String>();
			List<String> classlist = new ArrayList<String>();

			kb_cstic_seq inst_cstics = inst.ddb_get_inst_cstics();
			Enumeration inst_cstics_enum = inst_cstics.elements();

			// collect the characteristics listed in the table, either for their class or for the generic class "99"
			while (inst_cstics_enum.hasMoreElements()) {


				Object instCstic = inst_cstics_enum.nextElement();
				kb_cstic kb_Cstic = (kb_cstic) instCstic;


				String characteristicName = kb_Cstic.kb_get_cstic_ext_form();


				// The class compared with column 1 is the text of the characteristic's founding
				// type.
				String className = kb_Cstic.kb_get_founding_type().expl_get_text();


				vector rows = kbMainTable.kb_get_rows();
				Enumeration rowsEnumeration = rows.elements();

				String outputCharName = "";
				while (rowsEnumeration.hasMoreElements()) {
					vector row = (vector) rowsEnumeration.nextElement();

					// After the whole loop, vcClassName holds the class of the last exact-class
					// match over all characteristics, and the second pass relies on it.
					if (row.elementAt(0).toString().equals(characteristicName) && (row.elementAt(1).toString().equals(className))) {


						namelist.add(characteristicName);


						classlist.add(className);


						vcClassName = className;
						outputCharName = row.elementAt(2).toString();
					}
					else{
						if (row.elementAt(0).toString().equals(characteristicName) && (row.elementAt(1).toString().equals(NINETYNINE)))
							namelist.add(characteristicName);
					}
					
				}
			}


					// A name is added once per matching row, so one name can occur several times
					// before this step.
					namelist = (List<String>) removeDuplicates((ArrayList) namelist);


					int namelist_size = namelist.size();
					// Stays empty unless KT_680_ROL_MULTI_COLOR is in the list, and it is read
					// only for that name.
					String[] values = new String[0];
					for (int j = 0; j < namelist_size; j++) {
						if (namelist.get(j).toString().equalsIgnoreCase("KT_680_ROL_MULTI_COLOR")) {
							values = scelib.get_values(inst, "KT_680_ROL_MULTI_COLOR");
						}
					}


					int i = 0;
					for (i = 0; i < namelist_size; i++) {
						vector vc_char_to_char_rows = kbMainTable.kb_get_rows();
						Enumeration rows = vc_char_to_char_rows.elements();
						Object result = null;


						// a row for the exact class wins; a "99" row is the fallback
						while (rows.hasMoreElements()) // vectors of rows start through
						{

							vector vc_num_to_char_rows_enu_individual = (vector) rows.nextElement();

							// An exact-class row ends the scan at once, while "99" rows keep
							// overwriting result, so the last "99" row wins. With rows (A,99,X)
							// and (A,C1,Y) and vcClassName C1, the row with output Y is chosen.
							// With vcClassName null, only "99" rows can match.
							if (vcClassName != null && !vcClassName.equals(NINETYNINE) && (vc_num_to_char_rows_enu_individual.elementAt(0).toString().equals(namelist.get(i).toString()))
									&& (vc_num_to_char_rows_enu_individual.elementAt(1).toString().equals(vcClassName))) {
								result = vc_num_to_char_rows_enu_individual;
								break;
							} else if ((vc_num_to_char_rows_enu_individual.elementAt(0).toString().equals(namelist.get(i).toString())
									&& (vc_num_to_char_rows_enu_individual.elementAt(1).toString().equals(NINETYNINE)))) {
								result = vc_num_to_char_rows_enu_individual;
							}

						}

						if (result != null) {

							ArrayList<String> tableList = new ArrayList<String>();



							String inputCharValue = null;


							if (namelist.get(i).toString().equalsIgnoreCase("KT_680_ROL_MULTI_COLOR")) {
								// inputCharValue ends as the last element of values, or null when
								// values is empty.
								for (int k = 0; k < values.length; k++) {
									inputCharValue = values[k];
								}
							} else {
								inputCharValue = scelib.get_value(inst, namelist.get(i).toString());
							}

							ArrayList fraction_list = new ArrayList();
							tableList.clear();
							fraction_list.clear();
							vector result_row = (vector) result;
							Enumeration rows_ele_enu = result_row.elements();


							while (rows_ele_enu.hasMoreElements()) // vectors of rows start through
							{

								Object ele = rows_ele_enu.nextElement();

								tableList.add(ele.toString());

							}

							// With no input value nothing is written, and the else branch sets the
							// argument back to "N".
							if (!tableList.isEmpty() && inputCharValue != null) {



								vcCharName = tableList.get(0).toString();



								// Replaced by the chosen row's class unless that row is a "99"
								// row, so exact-class lookup stays on for the names after it.
								if (!tableList.get(1).toString().equals(NINETYNINE)) {
									vcClassName = tableList.get(1).toString();
								}



								vcOutputChar = tableList.get(2).toString();

								String opCharValue;
								// For example, an input value "RED" is written as " RED".
								opCharValue = " " + inputCharValue;
								scelib.set_value(inst, vcOutputChar, opCharValue);

								fnArgs.set_value(VC_CHAR_TO_CHAR_EXECUTED, "Y");

								flag = 1;
							} else {
								// This overwrites any earlier "Y", so the final value reflects the
								// last name that had a chosen row.
								fnArgs.set_value(VC_CHAR_TO_CHAR_EXECUTED, "N");
							}
						}
					}



				}
		}
		catch (Exception e) {
		}

		return true;
	}

	/**
	 * Keeps the first occurrence of each item and the original order, for example [A, B, A]
	 * becomes [A, B].
	 */
	private List<String> removeDuplicates(ArrayList<String> list) {
		ArrayList<String> result = new ArrayList<String>();
		HashSet<String> set = new HashSet<String>();

		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i).toString();
			if (!set.contains(item)) {
				result.add(item);
				set.add(item);
			}
		}

		return result;
	}
}

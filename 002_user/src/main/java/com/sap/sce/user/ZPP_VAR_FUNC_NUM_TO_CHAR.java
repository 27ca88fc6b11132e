/*
 * Formats numeric characteristics of a configuration instance as text. execute finds each instance
 * characteristic that the VC_FORMAT_CONV table lists with conversion type N2C, reads its number
 * and writes up to three text outputs named in the chosen table row: a decimal text, a text
 * converted to another unit through VC_UOM_CONV_FACTOR, and a whole-plus-fraction text looked up
 * in a VC_NUM_TO_FRAC_<precision> table. Each decimal text is rounded by decimalFormatMethod
 * unless its precision is 99, then gets a thousands separator, then an optional leading space. The
 * flags VC_NUM_TO_CHAR_EXECUTED and VC_NUM_TO_FRAC_EXACT_MATCH report Y, W or N, and the
 * exactFound field carries fraction-match counts from fractionLogic back to execute.
 */
package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.spe.base.logging.UserexitLogger;
import com.sap.sxe.sys.SAPLocale;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.vector;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ZPP_VAR_FUNC_NUM_TO_CHAR implements sce_user_fn{

	private static final long serialVersionUID = 1L;
	private static UserexitLogger userexitlogger = new UserexitLogger(ZPP_VAR_FUNC_NUM_TO_CHAR.class);
	
	/**
	 * Count of exact fraction-table hits in the current execute call. execute resets it to 0,
	 * fractionLogic adds one per matching row, and exactMatchCheck reads it; as an instance field
	 * it is shared by calls on the same object.
	 */
	int exactFound ;	
	public static final String DF_FORMAT_SYMBOL             	 = "#####";
	public static final String DF_FORMAT_SYMBOL_SINGLE           = "#";
	public static final String FOUND                             = "FOUND";
	public static final String NOT_FOUND                         = "NOT_FOUND";
	public static final String MAIN_TABLE_NAME = "VC_FORMAT_CONV";
	public static final String VC_NUM_TO_CHAR = "VC_NUM_TO_CHAR";
	private static final String VC_CHAR_TO_NUM = "VC_CHAR_TO_NUM";
	public static final String VC_NUM_TO_CHAR_EXECUTED  				= "VC_NUM_TO_CHAR_EXECUTED";
	private static final String DOT         					    = ".";
	private static final String YES                             	= "Y";
	private static final String NO                             	 	= "N";
	private static final String VC_UOM_CONV_FACTOR = "VC_UOM_CONV_FACTOR";
	private static final String   VC_NUM_TO_FRAC_EXACT_MATCH  				= "VC_NUM_TO_FRAC_EXACT_MATCH";
	private static final String   W             					            = "W";
	private static final String VC_NUM_TO_FRAC        					    = "VC_NUM_TO_FRAC_";
	
	
	/**
	 * Marker used across the tables: as a class it means a row for any class, as a decimal
	 * precision it means no rounding, as a fraction precision it means no fraction text, and as a
	 * target name setValue skips it.
	 */
	private static final String 	  NINETYNINE = "99";
	
	private static final Object   N2C  											= "N2C";
	
	
	private static final String IMPERIAL	  									= "I";	
	private static final String METRIC	  										= "M";	
	
	private static final String ONE	    										= "1";	
	private static final String NOVALUE	  										= "";
	private static final String SPACEVAL	  									= " ";	
	private static final String ZERO  											= "0";
	private static final String YD  											= "YD";
	
	private static final String FT  											= "FT";
	


	
	/**
	 * Works in two passes over VC_FORMAT_CONV. The first collects the names of instance
	 * characteristics that have an N2C row for their own class or for class 99. The second picks
	 * one row per name and converts that characteristic's value. An exception anywhere in the try
	 * block is logged and ends the remaining work, and the method still returns true.
	 */
	public boolean execute(fn_args arg, Object context) throws exc_not_found {
		
		userexitlogger.writeLogError("MTD_E_0070 NUM_TO_CHAR - Execution Started....");

		String country = null;
		String vc_class_name = null;
		String vc_uom_conv_format = null;
		int resultCount = 0;
		int successFraction = 0;
		int size = 0;
		int flag_for_output_setting = 0;
		exactFound = 0;

try {

		ddb_inst inst = arg.get_instance();
		kb kb = scelib.get_kb(inst);
		OrchestratedInstance orchInst = inst.ddb_get_orch_inst();
		// Each link is null-checked, so a missing session leaves country null and triggers the
		// locale fallback; the code found here is later compared with US and FR.
		if (orchInst != null) {
			Instance firstInstance = orchInst.getFirstSharedInstance();
			if (firstInstance != null) {
				Config config = firstInstance.getConfig();
				if (config != null) {
					EalSession session = config.getSession();
					if (session != null) {
						language sessionLanguage = session.getLanguage();
						if (sessionLanguage != null) {
							country = sessionLanguage.toString();
						}
					}
				}
			}
		}

		// fall back to the system locale when no session language is available
		if (country == null) {
	        SAPLocale locale = new SAPLocale();
	        country = locale.getCountry();    
		}
	    userexitlogger.writeLogError("Locale :" + country);

		List namelist = new ArrayList();
		List classlist = new ArrayList();

		
		kb_cstic_seq inst_cstics;
		inst_cstics = inst.ddb_get_inst_cstics();
		
		Enumeration inst_cstics_enum = inst_cstics.elements();		
		
			double num_char = 0.0D;
			

			// Set first so the flag reads N when nothing is converted or when an exception ends
			// the loop before setNumToCharExecuted runs.
			arg.set_value(VC_NUM_TO_CHAR_EXECUTED, NO);

			kb_table_imp kb_table_imp = null;
			kb_table_imp kb_table_uom = null;
			kb_table_imp = (kb_table_imp)kb.kb_get_table(MAIN_TABLE_NAME);
			kb_table_uom = (kb_table_imp)kb.kb_get_table(VC_UOM_CONV_FACTOR);
			while(inst_cstics_enum.hasMoreElements()){ 
				Object inst_cstics_enum_element = inst_cstics_enum.nextElement();
				kb_cstic kb_cstics = (kb_cstic) inst_cstics_enum_element;
				String characteristic_name = kb_cstics.kb_get_cstic_ext_form();
				String class_name = kb_cstics.kb_get_founding_type().expl_get_text();
				// The whole table is rescanned for every characteristic: column 0 holds the name,
				// column 1 the class or 99, column 2 the conversion type. A name is added once per
				// matching row, and removeDuplicates collapses these later.
				vector main_table_rows = kb_table_imp.kb_get_rows();
				Enumeration main_table_rows_enum = main_table_rows.elements();	
				while(main_table_rows_enum.hasMoreElements()	){
					vector main_table_rows_enum_individual = (vector) main_table_rows_enum.nextElement();
					if(main_table_rows_enum_individual.elementAt(0).toString().equals(characteristic_name) && main_table_rows_enum_individual.elementAt(2).toString().equals(N2C)  && main_table_rows_enum_individual.elementAt(1).toString().equals(class_name)){
						namelist.add(characteristic_name);
						classlist.add(class_name);
						// Ends up holding the class of the last class-specific match over all
						// characteristics, and that single value picks rows for every name in the
						// second pass.
						vc_class_name = class_name;
					}
					else if(main_table_rows_enum_individual.elementAt(0).toString().equals(characteristic_name) && main_table_rows_enum_individual.elementAt(2).toString().equals(N2C)  && main_table_rows_enum_individual.elementAt(1).toString().equals(NINETYNINE)){
						namelist.add(characteristic_name);		
						
					}
				}
			
			}		
			
			namelist = removeDuplicates((ArrayList) namelist);
			
			int namelist_size = namelist.size();


			for(int i = 0; i < namelist_size; i++) {
			vector vc_num_to_char_rows = kb_table_imp.kb_get_rows();
			Enumeration rows = vc_num_to_char_rows.elements();				
			Object result = null;
			while(rows.hasMoreElements()	){
				vector vc_num_to_char_rows_enu_individual = (vector) rows.nextElement();
				// A row for vc_class_name wins at once and ends the scan; otherwise the last 99
				// row for the name is kept. Example: rows (X,99) then (X,C) give (X,C) when
				// vc_class_name is C and (X,99) when it is null.
				if(vc_class_name != null && !vc_class_name.equals(NINETYNINE) && vc_num_to_char_rows_enu_individual.elementAt(0).toString().equals(namelist.get(i).toString()) && vc_num_to_char_rows_enu_individual.elementAt(1).toString().equals(vc_class_name)){
					result = vc_num_to_char_rows_enu_individual;	
					break;
				}				
				else if(vc_num_to_char_rows_enu_individual.elementAt(0).toString().equals(namelist.get(i).toString()) && vc_num_to_char_rows_enu_individual.elementAt(1).toString().equals(NINETYNINE)){
					result = vc_num_to_char_rows_enu_individual;	
				}
				
			}		
			if(result != null) {
				ArrayList table_str_array = null;
				num_char  = scelib.get_double_value(inst, namelist.get(i).toString());
				// Zero and negative values are skipped: nothing is written and neither size nor
				// resultCount moves, so they do not affect the status flags.
				if(num_char>0){
					size++;
				
					Enumeration rows_ele_enu = null;
					
					resultCount = resultCount+1;
					table_str_array = new ArrayList();
					ArrayList fraction_list = new ArrayList();
					table_str_array.clear();
					fraction_list.clear();
					
					vector result_row = (vector) result;
					
					rows_ele_enu = result_row.elements();
					while(rows_ele_enu.hasMoreElements()){
						Object ele = rows_ele_enu.nextElement();
						table_str_array.add(ele.toString());
					}
					
					if(!table_str_array.isEmpty()) {
						// Counts rows actually converted, while size counts positive values;
						// setNumToCharExecuted compares the two.
						flag_for_output_setting++;
	
						String input_char_value = Double.toString(num_char);
						
						if (!table_str_array.get(1).toString().equals(NINETYNINE)) {
							vc_class_name = table_str_array.get(1).toString();
						}
						vc_uom_conv_format  = table_str_array.get(2).toString();
						
						String  vc_input_uom = table_str_array.get(3).toString();
						String vc_inp_uom_format = table_str_array.get(4).toString();
						String vc_oup_uom_format = table_str_array.get(5).toString();
						double    vc_decimal_precision = Double.parseDouble(table_str_array.get(6).toString());
						String vc_space_imperial_dec = table_str_array.get(7).toString();//for imp decimal
						String vc_act_oup_char_imperial_dec = table_str_array.get(8).toString();//for imp decimal attribute
						double vc_fraction_precision = Double.parseDouble(table_str_array.get(9).toString());
						String vc_space_imperial_frac = table_str_array.get(10).toString();//for imp fraction
						String vc_act_oup_char_imperial_frac = table_str_array.get(11).toString();//for imp fraction attribute
						String vc_output_uom = table_str_array.get(12).toString();

						String   vc_metric_val = table_str_array.get(13).toString();
						double   vc_met_dec_precision = Double.parseDouble(table_str_array.get(14).toString());
						String   vc_space_metric_dec = table_str_array.get(15).toString();//for metric decimal
						String   vc_act_oup_char_metric_dec = table_str_array.get(16).toString();//for metric decimal attribute
						
						double input_val_composite_dec = num_char;
						String output_char_dec_imperial = null;
	
						// Precision 99, zero or below keeps Double.toString output. Example:
						// precision 2 turns 1234.567 into 1234.57, which becomes 1,234.57 for US.
						if(vc_decimal_precision != 99 && vc_decimal_precision > 0) {
							output_char_dec_imperial = decimalFormatMethod(vc_decimal_precision, input_val_composite_dec);	
						}
						else {
							output_char_dec_imperial = Double.toString(input_val_composite_dec);	
						}
						
						output_char_dec_imperial = thousandsRepresentation(output_char_dec_imperial,country);
						
						output_char_dec_imperial = spaceBuilt(output_char_dec_imperial, vc_space_imperial_dec);	
					
						// Written before the unit conversion, so this text shows the unconverted
						// value.
						setValue(inst, vc_act_oup_char_imperial_dec, output_char_dec_imperial);	
						
						
						// Writes the converted text and returns the number the fraction text is
						// built from: the converted value when column 4 is M, otherwise the
						// original value.
						double output_dec_value = getWholeValue(kb_table_uom, vc_inp_uom_format, vc_input_uom, vc_output_uom, inst, input_char_value, vc_act_oup_char_metric_dec, vc_met_dec_precision, vc_space_metric_dec, country);
	
	
						//FRACTION PART	
						String fraction_table_name = null;
						
						// The precision picks the table; for example, 16 reads VC_NUM_TO_FRAC_16.
						// Once set, successFraction stays 1 for the rest of this call.
						if( vc_fraction_precision != 99 && vc_fraction_precision > 0){
							fraction_table_name = buildFractionTableName(vc_fraction_precision);
							kb_table_imp kb_table_fraction = null;
							kb_table_fraction = (kb_table_imp)kb.kb_get_table(fraction_table_name );
	
							fractionLogic(inst, kb_table_fraction, output_dec_value, vc_act_oup_char_imperial_frac, vc_space_imperial_frac, country);
							successFraction = 1;
	
						}
						
						
						
						// Rerun after each converted characteristic, so the last call decides the
						// flag. resultCount also counts characteristics without a fraction table,
						// and these count as not exact.
						if(successFraction == 1) {						
							exactMatchCheck(exactFound, resultCount, inst);
						}
						// Also rerun per characteristic; the counts at the last converted
						// characteristic decide the flag.
						setNumToCharExecuted(arg, size, flag_for_output_setting);
					}
				}
			}
		}
		}
		catch(Exception e) {
			userexitlogger.writeLogError("Exception :" + e.getMessage() + " & Cause = " + e.getCause() + "&String message =" + e.toString());
		}
		resultCount = 0;
		size = 0;
		successFraction = 0;
		String vc_act_oup_char_imperial_dec = "";
		String vc_act_oup_char_imperial_frac = "";
		String vc_act_oup_char_metric_dec = "";
		String vc_act_oup_numeric_char = "";
		vc_class_name = "";
		double vc_decimal_precision = 0;
		double vc_fraction_precision = 0;
		String vc_input_uom = "";
		String vc_inp_uom_format = "";
		String vc_oup_uom_format = "";
		String vc_output_uom = "";
		String vc_space_imperial_dec = "";
		String vc_space_imperial_frac = "";
		String   vc_space_metric_dec = "";

		return true;
	}
	
	
	// inserts a thousands separator for values between 1000 and 99999
		private String thousandsRepresentation(String value, String country) {
	
			String strValue = "";
			int length = value.length();
			// Splits by character position: one leading character for values of four whole digits,
			// two for five. An empty string throws here.
			String intialValue = value.substring(0, 1);
			String remainingValue = value.substring(1, length);
			double doubleValue = Double.parseDouble(value);
			// Example: 9999.5 fails this test but passes the next; 12345.6 with US becomes
			// 12,345.6; 999 and 123456 come back unchanged.
			if(doubleValue >= 1000 && doubleValue <= 9999)
			{

				strValue = concatSepareator(intialValue,remainingValue,country);
			}
			else if(doubleValue >= 1000 && doubleValue < 10000){
				
				strValue = concatSepareator(intialValue,remainingValue,country);
			}
			else if(doubleValue >= 10000 && doubleValue < 100000) {
				
				intialValue = value.substring(0, 2);
				remainingValue = value.substring(2, length);
				strValue = concatSepareator(intialValue,remainingValue,country);			
			}
			else{
				strValue = value;
			}
			return strValue;
	
		}
	
		private String concatSepareator(String intialValue, String remainingValue, String country) {
	
			String strValue = "";
			// US inserts a comma, FR a period; any other country joins the parts again, so the
			// value keeps no separator.
			if(country.equals("US"))
			{
				strValue = intialValue +','+remainingValue;
			}
			else if(country.equals("FR")){
	
				strValue =  intialValue +'.'+remainingValue;
			}
			else {
				strValue = intialValue + remainingValue;
			}
			return strValue;
		}
	
		
		/**
		 * Builds the whole-plus-fraction text for output_dec_value. The fractional part, as
		 * Double.toString text, is looked up in column 0 of the fraction table, and column 1 of
		 * the chosen row gives the fraction text. Without an exact text match, the nearest row
		 * below or above is used. The whole part goes through thousandsRepresentation, and
		 * concatRealFraction joins the two parts.
		 */
		private void fractionLogic(ddb_inst inst, kb_table_imp kb_table_fraction, double output_dec_value, String vc_act_oup_char_imperial_frac, String vc_space_imperial_frac, String country) throws ParseException {

		vector rows_frac = kb_table_fraction.kb_get_rows();
		Enumeration rows_enu_frac = rows_frac.elements();
		Object resultFraction = null;
		String input_char_value = Double.toString(output_dec_value);
		String fraction = "";

		BigDecimal bigDecimal = new BigDecimal(input_char_value);

		double big_dec_val = bigDecimal.doubleValue();

		// decimal part of the value
		double real_val = decimalSplit(input_char_value);

		// Matching is on this exact text: 3.25 gives 0.25. A part that a double cannot hold
		// exactly may print with many digits and then go to the nearest-row search.
		String real_val_char = Double.toString(real_val);

		while (rows_enu_frac.hasMoreElements()) {
		vector rows_enu_individual_frac = (vector) rows_enu_frac.nextElement();
		
		// There is no break, so the last matching row wins, and exactFound rises once per matching
		// row; duplicate rows can push it above resultCount.
		if (rows_enu_individual_frac.elementAt(0).toString().equals(real_val_char)) {
		resultFraction = rows_enu_individual_frac;
		exactFound++;
		}
		}

		String fraction_real = "";
		List fraction_list = new ArrayList();

		// The cast truncates, so 3.75 gives a whole part of 3.
		int num = (int) output_dec_value;

		fraction_real = Integer.toString(num);
		fraction_real = thousandsRepresentation(fraction_real,country);

		// for exact match
		if (resultFraction != null) {
	
			vector rows_ele_at_frac = (vector) resultFraction;
			Enumeration rows_ele_enu_frac = rows_ele_at_frac.elements();
			while (rows_ele_enu_frac.hasMoreElements()) {
				Object ele_frac = rows_ele_enu_frac.nextElement();
				fraction_list.add(ele_frac.toString());
			}
			fraction = fraction_list.get(1).toString();
			String output_char_concat_imperial = concatRealFraction(
					fraction_real, fraction, big_dec_val);
			output_char_concat_imperial = spaceBuilt(
					output_char_concat_imperial, vc_space_imperial_frac);
			setValue(inst, vc_act_oup_char_imperial_frac.trim(), output_char_concat_imperial);

		
		} else {
			
			rows_frac = kb_table_fraction.kb_get_rows();
			rows_enu_frac = rows_frac.elements();
			
			resultFraction = null;
			String diff_fraction1 = null;
			String diff_fraction2 = null;
			int checkDiff1 = 1;
			num = (int) output_dec_value;
			
			
			double difference1 = 0.0;
			double difference2 = 0.0;
			
			// nearest table value below and first table value above the decimal part
			while (rows_enu_frac.hasMoreElements()) {
				vector rows_enu_individual_frac = (vector) rows_enu_frac.nextElement();				
				resultFraction = rows_enu_individual_frac;
				
				double difference = 0;
				
				
				// A positive difference means the row value lies above the fractional part.
				difference = Double.parseDouble(rows_enu_individual_frac.elementAt(0).toString()) - Double.parseDouble(real_val_char);	
				String diffFraction = rows_enu_individual_frac.elementAt(1).toString();
				
				
				
				// Keeps the last row below, which is the nearest only when column 0 ascends, and
				// the first row above. A row equal in value but not in text, such as 0.50 for 0.5,
				// gives difference 0 and is ignored.
				if(difference < 0 ){
					difference1 = difference;
					diff_fraction1 = diffFraction ;
					
				}				
				else if(difference > 0 && checkDiff1 == 1){
					difference2 = difference;
					diff_fraction2 = diffFraction;
					checkDiff1 = 0;
				}
			}
			
			
		// Example: a fractional part of 0.3 with rows 0.25 and 0.375 gives differences of about
		// -0.05 and 0.075, so the lower row's text is used.
		fraction = fractionFromDifference(difference1,difference2,diff_fraction1,diff_fraction2);	

		String output_char_concat_imperial = concatRealFraction(
		fraction_real, fraction, big_dec_val);
		
		output_char_concat_imperial = spaceBuilt(output_char_concat_imperial, vc_space_imperial_frac);
		setValue(inst, vc_act_oup_char_imperial_frac.trim(), output_char_concat_imperial);

		fraction = "";

		}

		fraction_real = "";

		}
	/**
	 * Keeps the first occurrence of each string form, in order, and returns a new list of strings.
	 */
	private List removeDuplicates(ArrayList list) {
		ArrayList finalList = new ArrayList();
		HashSet hashSet = new HashSet();
		for(int i = 0;i < list.size();i++){
			String str = list.get(i).toString();
			if(!hashSet.contains(str)){
				finalList.add(str);
				hashSet.add(str);
			}
		}
		return finalList;
	}
	
	

	/**
	 * A difference1 of exactly 0 means no row below, so the row above is taken. Otherwise the
	 * closer side wins, and a tie goes to the row above. When no row lies above, diff_fraction2 is
	 * null and is returned, which concatRealFraction turns into a rounded whole number.
	 */
	private String fractionFromDifference(double difference1, double difference2, String diff_fraction1, String diff_fraction2){
		String fraction = "";	
		if(difference1 == 0 && difference2 >0){
			fraction = diff_fraction2;
		}		
		else
		{
			difference1 = difference1*-1;
			if( difference1 < difference2  ){
				fraction = diff_fraction1;
			}
			else if(difference2 < difference1 || difference1 == difference2){			
				fraction = diff_fraction2;
			}		
		}
			return fraction;
	}
	
	/**
	 * N when no row was converted, Y when every positive value was converted, W otherwise; size
	 * and flag differ only if a row had no columns.
	 */
	private void setNumToCharExecuted(fn_args arg,int size, int flag){
		
		
		
		if(flag == 0){
			//set it to N
			arg.set_value(VC_NUM_TO_CHAR_EXECUTED, NO);
		}
		else if(flag == size){
			//set it to Y
			arg.set_value(VC_NUM_TO_CHAR_EXECUTED, YES);
		}
		else{
			arg.set_value(VC_NUM_TO_CHAR_EXECUTED, W);
		}
		
		
		
	}
	
		/**
		 * The parameters shadow the field. Y when every converted characteristic found an exact
		 * fraction row, W when only some did, N when none did or when exactFound exceeds
		 * resultCount.
		 */
		private void exactMatchCheck(int exactFound, int resultCount, ddb_inst inst) {


		if(exactFound == resultCount){
		//set characteristics VC_NUM_TO_FRAC_EXACT_MATCH to Y
		scelib.set_value(inst, VC_NUM_TO_FRAC_EXACT_MATCH, YES);
		}
		else if(exactFound > 0 && exactFound <resultCount){
		//set characteristics VC_NUM_TO_FRAC_EXACT_MATCH to W
		scelib.set_value(inst, VC_NUM_TO_FRAC_EXACT_MATCH, W);
		}
		else{
		//set characteristics VC_NUM_TO_FRAC_EXACT_MATCH to N
		scelib.set_value(inst, VC_NUM_TO_FRAC_EXACT_MATCH, NO);
		}



		}
		
		
		/**
		 * The flag ignores case: Y prefixes one space, N keeps the text, and any other value,
		 * including an empty column, yields an empty string, which is then written.
		 */
		private String spaceBuilt( String result ,String space){
			
			String return_result = "";
			
			if(space.equalsIgnoreCase(YES)){
				return_result = SPACEVAL+result;
			}
			else if(space.equalsIgnoreCase(NO)){
				return_result = result;
			}
			
			
			
			
			return return_result;
			
		}
		
		
	//////////////DECIMAL/////////////////////////////////////	
		
	private double decimalSplit(String input) throws ParseException {
		
		// The root locale reads the period from Double.toString as the decimal point, whatever the
		// default locale.
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ROOT);
		Number number = nf.parse(input);
		double input_val = number.doubleValue();
				
		// Subtracting the floor keeps the result in [0, 1): 3.25 gives 0.25.
		double real =  (int) Math.floor(input_val);
		return input_val - real;
	}

	/**
	 * Builds five # plus a period and one # per digit of precision: precision 2 gives #####.##,
	 * and 1234.567 formats as 1234.57 with root-locale symbols. Optional digits drop trailing
	 * zeros and the leading zero, so 3.0 gives 3 and 0.5 gives .5. A precision of zero or below
	 * gives a whole number, and 99 returns null.
	 */
	private String decimalFormatMethod(double precision, double inputValue) {
		String decimal = null;

		if (precision != 99) {
			String decimalFormatSymbol = DF_FORMAT_SYMBOL;
			int decimalLength = (int) precision;
			
			if (decimalLength > 0) {
				decimalFormatSymbol = decimalFormatSymbol + DOT;
				for (; decimalLength > 0; decimalLength--) {
					decimalFormatSymbol = decimalFormatSymbol
							+ DF_FORMAT_SYMBOL_SINGLE;
				}
			}
			DecimalFormat df = new DecimalFormat(decimalFormatSymbol, DecimalFormatSymbols.getInstance(Locale.ROOT));
			decimal = df.format(inputValue);
		}
		return decimal;
	}

	
	//////////////////////FRACTION////////////////////////////
	
	private String buildFractionTableName(double fractionPrecision) {	
		int fraction_precision;
		fraction_precision = (int) fractionPrecision;		
		String fractionPrecisionChar = Integer.toString(fraction_precision);		
		String fraction_table_name = null;		
		if (fractionPrecisionChar != null) {
			// Example: 8.0 is truncated to 8, giving VC_NUM_TO_FRAC_8.
			fraction_table_name = VC_NUM_TO_FRAC + fractionPrecisionChar.trim();
		}		
		return fraction_table_name;	
	}

	private String concatRealFraction(String fraction_real, String fraction,
			double big_dec_val) {

		// A null, empty, 0 or 1 fraction replaces the whole part with the value rounded to an
		// integer: 2.97 becomes 3 and 0.4 becomes 0. This pattern has no grouping, so a separator
		// added earlier is lost.
		if (fraction == null || fraction.equals(ONE) || fraction.equals(ZERO) || fraction.isEmpty()) {
			DecimalFormat decimalFormatFraction = new DecimalFormat(DF_FORMAT_SYMBOL);
			fraction_real = decimalFormatFraction.format(big_dec_val);
			fraction = NOVALUE;
		}

		String output_char_concat_imperial = NOVALUE;
		// A whole part of 0 is dropped, so 0 with fraction text F gives just F, and 0.4 rounded to
		// 0 gives an empty string. An emptied fraction leaves a trailing space after the whole
		// part.
		if (!fraction_real.equals(ZERO))
			output_char_concat_imperial = fraction_real + SPACEVAL + fraction;
		else
			output_char_concat_imperial = fraction;
		return output_char_concat_imperial;

	}

	/**
	 * A target named 99 is skipped, so a table row can suppress any one output; the name is
	 * trimmed before writing.
	 */
	private void setValue(ddb_inst inst, String characteristicsName,
			String resultValue) {
		if (!characteristicsName.equals(NINETYNINE)) {
			scelib.set_value(inst, characteristicsName.trim(), resultValue);
		}
	}

	/**
	 * Takes the factor from column 2 of the unit-table row whose columns 0 and 1 equal the input
	 * and output units, multiplies, then rounds, separates, spaces and writes the text. The last
	 * matching row wins; with no match the product stays 0 and a zero text is written. Example:
	 * 1500 with factor 2 gives 3000, shown as 3,000 for US.
	 */
	private double getWholeValue(kb_table_imp table_from_fn, String vc_inp_uom_format, String vc_input_uom,
			String vc_output_uom, ddb_inst inst, String  num_char,String vc_chars_name_dec,
			double vc_decimal_precision, String vc_space_dec, String country) {

		vector rows = table_from_fn.kb_get_rows();
		Enumeration rows_ele_enu = rows.elements();
		
		double num_dec = 0.0;
		BigDecimal bigDecimal = new BigDecimal(num_char);

		num_dec = bigDecimal.doubleValue();

		if (vc_inp_uom_format.trim().equalsIgnoreCase(IMPERIAL)
				&& !vc_inp_uom_format.trim().equals(NINETYNINE)) {
			
			double MetricOutputUomValue = 0.0;
			while (rows_ele_enu.hasMoreElements()) {
				vector rows_ele_individual = (vector) rows_ele_enu
						.nextElement();
				if (rows_ele_individual.elementAt(0).toString()
						.equals(vc_input_uom.toString())
						&& rows_ele_individual.elementAt(1).toString()
								.equals(vc_output_uom.toString())) {

					BigDecimal bg_factor = new BigDecimal(rows_ele_individual
							.elementAt(2).toString());

					MetricOutputUomValue = num_dec* bg_factor.doubleValue();
					
				}
			}
			
			// Unlike execute, only 99 skips rounding here, so a precision of zero or below yields
			// a whole number.
			String output_char_UOM = vc_decimal_precision != 99 ? decimalFormatMethod(vc_decimal_precision, MetricOutputUomValue) : Double.toString(MetricOutputUomValue);
			
			output_char_UOM = thousandsRepresentation(output_char_UOM,country);
		
			output_char_UOM = spaceBuilt(output_char_UOM, vc_space_dec);

			setValue(inst, vc_chars_name_dec, output_char_UOM);
		} else if (vc_inp_uom_format.trim().equalsIgnoreCase(METRIC)
				&& !vc_inp_uom_format.trim().equals(NINETYNINE)) {

			double metricToImperialValue = 0;
			while (rows_ele_enu.hasMoreElements()) {
				vector rows_ele_individual = (vector) rows_ele_enu
						.nextElement();
				if (rows_ele_individual.elementAt(0).toString()
						.equals(vc_input_uom.toString())
						&& rows_ele_individual.elementAt(1).toString()
								.equals(vc_output_uom.toString())) {
					BigDecimal bg_input = new BigDecimal(num_char);
					BigDecimal bg_factor = new BigDecimal(rows_ele_individual
							.elementAt(2).toString());

					metricToImperialValue = bg_input.doubleValue()
							* bg_factor.doubleValue();					
				}
			}
			String output_char_UOM = vc_decimal_precision != 99 ? decimalFormatMethod(vc_decimal_precision, metricToImperialValue) : Double.toString(metricToImperialValue);
			
			output_char_UOM = thousandsRepresentation(output_char_UOM,country);
			output_char_UOM = spaceBuilt(output_char_UOM, vc_space_dec);

			setValue(inst, vc_chars_name_dec, output_char_UOM);
			num_dec = metricToImperialValue;
		}

		return num_dec;
	}


	
	
}

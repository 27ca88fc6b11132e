/*
 * Takes a substring for a variant function: it reads a string, a 1-based start position and a
 * character count from the function arguments, cuts the string at the start, clips the count to
 * what remains, and writes the result to the substring argument. Any exception is logged, and the
 * method still reports success.
 */
package com.sap.sce.user;

import com.sap.spe.base.logging.UserexitLogger;
import com.sap.sxe.util.bdt_value;

public class ZPP_VAR_FUNC_SUBSTRING implements sce_user_fn {
	
	private static final long serialVersionUID = 1L;

	private static UserexitLogger userexitlogger = new UserexitLogger(ZPP_VAR_FUNC_SUBSTRING.class);
	

	private static final String VC_CORE_FM_SM_POS_COUNT = "VC_CORE_FM_SM_POS_COUNT";
	private static final String VC_CORE_FM_SM_POS_START = "VC_CORE_FM_SM_POS_START";
	private static final String VC_CORE_FM_SM_STRING = "VC_CORE_FM_SM_STRING";
	private static final String VC_CORE_FM_SM_SUBSTRING = "VC_CORE_FM_SM_SUBSTRING";

	public boolean execute(fn_args fnArgs, Object context) {

		userexitlogger.writeLogError("MTD_E_0070 ZPP_VAR_FUNC_SUBSTRING - Execution Started....");
		try {
			
			String inputString = fnArgs.get_value(VC_CORE_FM_SM_STRING);
			bdt_value val_VC_CORE_FM_SM_POS_START = fnArgs.get_internal_value(VC_CORE_FM_SM_POS_START);
			String strStart = val_VC_CORE_FM_SM_POS_START.toString();	

			
			// Parsed as a double and then truncated, so a text such as 3.9 gives position 3.
			int strPos = (int)Double.parseDouble(strStart);
			
			bdt_value val_VC_CORE_FM_SM_POS_COUNT = fnArgs.get_internal_value(VC_CORE_FM_SM_POS_COUNT);
			String strCount = val_VC_CORE_FM_SM_POS_COUNT.toString();	
			
			int count = (int)Double.parseDouble(strCount);

			int length = inputString.length();
			String newString = null;
			// The start position is 1-based; convert it to a 0-based index
			if(strPos>0) {
				strPos = strPos-1;
			}

			if ( strPos < length ) {
				// For example, "ABCDEF" with start 2 becomes index 1 and keeps "BCDEF".
				newString = inputString.substring(strPos, length);
			}

			int checkLen = newString.length();
			// A count of 10 on "BCDEF" is cut to 5, so the whole tail is returned.
			if(checkLen < count) {
				count = checkLen;
			}
			newString = newString.substring(0, count);
			fnArgs.set_value(VC_CORE_FM_SM_SUBSTRING.trim(), newString);
		} catch (Exception e) {
			
			userexitlogger.writeLogError("Exception is = " + e.getMessage());
			
		}

      
      // The result is true whether or not a substring was set.
      return true;
	}

}

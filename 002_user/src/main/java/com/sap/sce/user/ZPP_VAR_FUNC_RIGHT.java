/*
 * Takes a piece counted from the right end of VC_CORE_FM_SM_STRING and writes it to
 * VC_CORE_FM_SM_SUBSTRING; the start position and count are read as numbers and truncated to int.
 */
package com.sap.sce.user;

import com.sap.spe.base.logging.UserexitLogger;
import com.sap.sxe.util.bdt_value;

public class ZPP_VAR_FUNC_RIGHT implements sce_user_fn {
	
	private static final long serialVersionUID = 1L;
	private static UserexitLogger userexitlogger = new UserexitLogger(ZPP_VAR_FUNC_RIGHT.class);
	
	private static final String VC_CORE_FM_SM_POS_COUNT 	= "VC_CORE_FM_SM_POS_COUNT";
	private static final String VC_CORE_FM_SM_POS_START 	= "VC_CORE_FM_SM_POS_START";
	private static final String VC_CORE_FM_SM_STRING 		= "VC_CORE_FM_SM_STRING";
	private static final String VC_CORE_FM_SM_SUBSTRING 	= "VC_CORE_FM_SM_SUBSTRING";	

	@Override
	public boolean execute(fn_args arg, Object context) {		
		userexitlogger.writeLogError("MTD_E_0070 ZPP_VAR_FUNC_RIGHT - Execution Started....");
		
		try{
			String stringVal = arg.get_value(VC_CORE_FM_SM_STRING);
			bdt_value startPosValue = arg.get_internal_value(VC_CORE_FM_SM_POS_START);
			String startPosStr = startPosValue.toString();
			int strPos = (int)Double.parseDouble(startPosStr);	
			
			bdt_value endPosCountValue = arg.get_internal_value(VC_CORE_FM_SM_POS_COUNT);
			String endPosCountStr = endPosCountValue.toString();
			int endPosCountInt = (int) Double.parseDouble(endPosCountStr);
			
			// work on the reversed string so positions count from the right
			stringVal = new StringBuffer(stringVal).reverse().toString();
			
			int length = stringVal.length();
			String newString = null;
			// The start is 1-based from the right, and 0 is treated as 1. Example: ABCDEFG with
			// start 2 and count 3 reverses to GFEDCBA, keeps FEDCBA, takes FED and reverses it to
			// DEF.
			if(strPos > 0) {
				strPos--;
			}
			if(strPos < length) {
				newString = stringVal.substring(strPos, length);
			}
			// A start past the end leaves newString null, so this line throws, and a negative
			// count throws below; either way the error is only logged, no value is set and true is
			// returned.
			int checkLen = newString.length();
			if(checkLen < endPosCountInt) {
				endPosCountInt = checkLen ;
			}
			
			newString = newString.substring(0, endPosCountInt);
			
			
			
			newString = new StringBuffer(newString).reverse().toString();
			
			arg.set_value(VC_CORE_FM_SM_SUBSTRING.trim(), newString);
			
		}catch(Exception e){
			userexitlogger.writeLogError(String.valueOf(e.getMessage()));
		}
				 
		 return true;
	}
	

}

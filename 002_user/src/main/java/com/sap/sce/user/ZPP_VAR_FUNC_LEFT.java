/*
 * Writes the first N characters of VC_CORE_FM_SM_STRING to VC_CORE_FM_SM_SUBSTRING, where N is
 * read from VC_CORE_FM_SM_POS_COUNT. Errors are only logged, and execute always returns true.
 */
package com.sap.sce.user;

import com.sap.spe.base.logging.UserexitLogger;
import com.sap.sxe.util.bdt_value;

public class ZPP_VAR_FUNC_LEFT implements sce_user_fn
{
	private static final long serialVersionUID = 1L;
	private static UserexitLogger userexitlogger = new UserexitLogger(ZPP_VAR_FUNC_LEFT.class);
	
	private static final String VC_CORE_FM_SM_POS_COUNT = "VC_CORE_FM_SM_POS_COUNT";
	private static final String VC_CORE_FM_SM_STRING = "VC_CORE_FM_SM_STRING";
	private static final String VC_CORE_FM_SM_SUBSTRING = "VC_CORE_FM_SM_SUBSTRING";

	public boolean execute(fn_args fnArgs, Object attachedObject)
	{
		userexitlogger.writeLogError("MTD_E_0070 ZPP_VAR_FUNC_LEFT - Execution Started....");
		try
		{
			String stringVal1 = fnArgs.get_value(VC_CORE_FM_SM_STRING); 
			bdt_value endPosCount1 = fnArgs.get_internal_value(VC_CORE_FM_SM_POS_COUNT); 

			String endPosCount1Str = endPosCount1.toString();
			// The count is parsed as a double and then cast, so a fraction is cut toward zero, for
			// example "3.7" becomes 3.
			int endPosCount1Int = (int) Double.parseDouble(endPosCount1Str);
			String newString = null;
			int checkLen = stringVal1.length();
			// never cut beyond the end of the string
			if (checkLen < endPosCount1Int)
				endPosCount1Int = checkLen;

			// "ABCDE" with a count of 3 gives "ABC", and a count of 10 is clamped to 5 and gives
			// the whole string. A negative count makes substring throw, which is logged, and
			// nothing is written.
			newString = stringVal1.substring(0, endPosCount1Int);
			fnArgs.set_value(VC_CORE_FM_SM_SUBSTRING.trim(), newString);

		}
		catch (Exception e)
		{
			userexitlogger.writeLogError(String.valueOf(e.getMessage())); 
		}
		return true;
	}
}

/*
 * Sets VC_CORE_STRING_CONTAIN_RESULT to "T" when the value of VC_CORE_FM_SM_STRING contains the
 * value of VC_CORE_FM_SM_STRING_RET, and to "F" otherwise. Errors are logged, and execute always
 * returns true.
 */
package com.sap.sce.user;

import com.sap.spe.base.logging.UserexitLogger;

public class ZPP_VAR_FUNC_CONTAINS implements sce_user_fn
{
	private static final long serialVersionUID = 1L;
	private static final String VC_CORE_FM_SM_STRING = "VC_CORE_FM_SM_STRING";
	private static final String VC_CORE_FM_SM_STRING_RET = "VC_CORE_FM_SM_STRING_RET";
	private static final String VC_CORE_STRING_CONTAIN_RESULT = "VC_CORE_STRING_CONTAIN_RESULT";

	private static UserexitLogger userexitlogger = new UserexitLogger(ZPP_VAR_FUNC_CONTAINS.class);

	public boolean execute(fn_args fnArgs, Object attachedObject)
	{
		userexitlogger.writeLogError("MTD_E_0070 ZPP_VAR_FUNC_CONTAINS - Execution Started....");
		String output;
		try
		{ 

			String stringVal1 = fnArgs.get_value(VC_CORE_FM_SM_STRING);
			String stringVal2 = fnArgs.get_value(VC_CORE_FM_SM_STRING_RET); 

			// The check is case-sensitive, and an empty second string always yields "T".
			if (stringVal1.contains(stringVal2))
				output = "T";
			else
				output = "F"; 

			fnArgs.set_value(VC_CORE_STRING_CONTAIN_RESULT.trim(), output);


		}
		catch (Exception e)
		{ 
			// When an exception occurs here, the result argument is not set at all.
			userexitlogger.writeLogError(String.valueOf(e.getMessage()));
		}

		return true;
	}
}

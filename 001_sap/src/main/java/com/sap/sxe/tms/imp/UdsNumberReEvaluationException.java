/*
 * Internal error thrown when clearing UDS marks to zero finds a justification or fact mark still
 * set.
 */
package com.sap.sxe.tms.imp;

import com.sap.sxe.sys.exc.exc_internal_error;

public class UdsNumberReEvaluationException extends exc_internal_error {

	public UdsNumberReEvaluationException(String message)
		{
			super(message);
		}

	}

package com.sap.spe.conversion.impl;

/**
 * A return code that a called method sets for its caller; 0 means success.
 */
public class ReturnCode {

	private int returnCode;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}

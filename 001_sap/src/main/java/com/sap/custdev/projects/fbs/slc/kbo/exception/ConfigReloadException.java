/*
 * Runtime exception for reload failures. The constructors that take an exception keep only its
 * message, appending it directly to msg with no separator.
 */
package com.sap.custdev.projects.fbs.slc.kbo.exception;

import com.sap.vmc.exception.BaseRuntimeException;

public class ConfigReloadException extends BaseRuntimeException {

	public ConfigReloadException() {
		super("Reload failed.");
	}

	public ConfigReloadException(String msg) {
		super(msg);
	}

	public ConfigReloadException(String msg, Exception realoadException) {
		super(msg + realoadException.getMessage());
	}

	public ConfigReloadException(Exception realoadException) {
		super(realoadException.getMessage());
	}
	
}

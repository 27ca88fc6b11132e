package com.sap.custdev.projects.fbs.slc.cfg.exception;

/**
 * Signals that an item cannot be placed into the sales relationship of a configuration.
 */
public class InvalidSalesItem extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidSalesItem() {
		super();
	}

	public InvalidSalesItem(String message) {
		super(message);
	}

	public InvalidSalesItem(Throwable cause) {
		super(cause);
	}

	public InvalidSalesItem(String message, Throwable cause) {
		super(message, cause);
	}

}

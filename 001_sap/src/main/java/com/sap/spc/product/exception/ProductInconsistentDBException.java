package com.sap.spc.product.exception;

import com.sap.spc.product.Configuration;
import com.sap.vmc.exception.BaseException;

/**
 * Thrown when the product data read from the database is missing or does not fit together.
 */
public class ProductInconsistentDBException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param messageNr the number of the message in the product message class
	 * @param args the arguments of the message
	 * @param nestedException the cause, or null
	 */
	public ProductInconsistentDBException(int messageNr, Object[] args, Throwable nestedException) {
		super(Configuration.MESSAGE_CLASS, messageNr, args, nestedException);
	}
}

package com.sap.spc.product.exception;

import com.sap.spc.product.Configuration;
import com.sap.vmc.exception.BaseRuntimeException;

/**
 * Unchecked error of the product caches. A checked database error raised while a cache entry is
 * built travels through the cache as the nested exception of this one.
 */
public class ProductCacheException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param messageNr the number of the message in the product message class
	 * @param args the arguments of the message
	 * @param nestedException the cause, or null
	 */
	public ProductCacheException(int messageNr, Object[] args, Throwable nestedException) {
		super(Configuration.MESSAGE_CLASS, messageNr, args, nestedException);
	}
}

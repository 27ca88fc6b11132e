package com.sap.custdev.projects.fbs.slc.ordermapper;

/** SKELETON */
public class OrderMapperException extends Exception {

	private static final long serialVersionUID = 1L;

	public OrderMapperException(String message) {
		super(message);
	}

	public OrderMapperException(String message, Throwable cause) {
		super(message, cause);
	}

	public OrderMapperException(Throwable cause) {
		super(cause);
	}
}

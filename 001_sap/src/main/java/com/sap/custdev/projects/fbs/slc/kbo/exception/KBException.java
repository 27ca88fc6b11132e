/*
 * Unchecked exception for KBO code; only the one-argument constructor also keeps the message in a
 * private field.
 */
package com.sap.custdev.projects.fbs.slc.kbo.exception;

/*
 * Runtime exception for KBO modules
 */

public class KBException  extends RuntimeException  {

	private String message = null;
	
	public KBException(String message) {
		super(message);
		this.message = message;
	}

	public KBException(String message, Exception e) {
		super(message,e);
	}
	
	public KBException(String message,Throwable tb) {
		super(message,tb);
	}
	
}

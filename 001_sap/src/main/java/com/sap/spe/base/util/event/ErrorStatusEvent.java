package com.sap.spe.base.util.event;

public class ErrorStatusEvent extends StatusEvent {
    
    public ErrorStatusEvent(Object source, String messageArea, int messageNumber, String[] messageArguments, String message, String context, boolean popUp) {
        super(source, messageArea, messageNumber, messageArguments, message, context, popUp);
    }

	/**
	 * Constructor
	 * @param source
	 * @param message
	 */
	public ErrorStatusEvent(Object source, String messageArea, String[] messageArguments, 
	                           int messageNumber, String message, String context) {
		// Here messageArguments comes before messageNumber, unlike the other constructors; popup
		// is false.
		super(source, messageArea, messageNumber, messageArguments, message, context);
	}
	
	/**
	 * Constructor
	 * @param source
	 * @param message
	 * @param context
	 */
	public ErrorStatusEvent(Object source, String message, String context) {
		this(source, message, context, false);
	}
  
    /**
     * Constructor
     * @param source
     * @param message
     * @param context
     * @param popup popup flag
     */
    public ErrorStatusEvent(Object source, String message, String context, boolean popup) {
        super(source, message, context, popup);
    }

	/**
	 * Constructor
	 * @param source
	 * @param message
	 */
	public ErrorStatusEvent(Object source, String message) {
		// Null context and no popup; the message area stays empty, so this is not a T100 message.
		this(source, message, null, false);
	}
}

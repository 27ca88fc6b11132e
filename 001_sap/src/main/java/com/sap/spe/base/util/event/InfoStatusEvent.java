package com.sap.spe.base.util.event;

public class InfoStatusEvent extends StatusEvent {
    
    public InfoStatusEvent(Object source, String messageArea, int messageNumber, String[] messageArguments, String message, String context, boolean popUp) {
        super(source, messageArea, messageNumber, messageArguments, message, context, popUp);
    }

	/**
	 * Constructor
	 * @param source
	 * @param message
	 */
	public InfoStatusEvent(Object source, String messageArea, int messageNumber, String[] messageArguments, 
	                            String message, String context) {
		// Same as the seven-argument constructor with popup false; a null area becomes empty and
		// null arguments an empty array.
		super(source, messageArea, messageNumber, messageArguments, message, context);
	}
	
	/**
	 * Constructor
	 * @param source
	 * @param message
	 * @param context
	 */
	public InfoStatusEvent(Object source, String message, String context) {
		this(source, message, context, false);
	}
  
    /**
     * Constructor
     * @param source
     * @param message
     * @param context
     * @param popup popup flag
     */
    public InfoStatusEvent(Object source, String message, String context, boolean popup) {
        super(source, message, context, popup);
    }
    /**
	 * Constructor
	 * @param source
	 * @param message
	 */
	public InfoStatusEvent(Object source, String message) {
		// Null context and no popup; the area stays empty, so isT100Message returns false.
		this(source, message, null, false);
	}
}

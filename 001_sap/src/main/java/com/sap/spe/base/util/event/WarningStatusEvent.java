package com.sap.spe.base.util.event;

public class WarningStatusEvent extends StatusEvent {
    
    public WarningStatusEvent(Object source, String messageArea, int messageNumber, String[] messageArguments, String message, String context, boolean popUp) {
      super(source, messageArea, messageNumber, messageArguments, message, context, popUp);
    }

	/**
	 * Constructor
	 * @param source
	 * @param message
	 */
	public WarningStatusEvent(Object source, String messageArea,  int messageNumber, String[] messageArguments, 
	                           String message, String context) {
		// Delegates with popup false; a null area becomes empty and null arguments an empty array.
		super(source, messageArea, messageNumber, messageArguments, message, context);
	}

	/**
	 * Constructor
	 * @param source
	 * @param message
	 * @param context
	 */
	public WarningStatusEvent(Object source, String message, String context) {
		this(source, message, context, false);
	}
	
    /**
     * Constructor
     * @param source
     * @param message
     * @param context
     * @param popup popup flag
     */
    public WarningStatusEvent(Object source, String message, String context, boolean popup) {
        super(source, message, context, popup);
    }

	/**
	 * Constructor
	 * @param source
	 * @param message
	 */
	public WarningStatusEvent(Object source, String message) {
		// Unlike the Error and Info events, this passes an empty context rather than null.
		this(source, message, "", false);
	}
}

/*
 * A timestamped log entry holding a message type, text, context and an optional source id. It can
 * be built from a Message, from plain text or from an IBaseException. The constructors that take a
 * context reject null with PRCIllegalArgumentException. The exception constructors use type "E"
 * and context "PRCEXCEPTION". _message stays null for the plain-text and source-id constructors.
 */
package com.sap.spe.base.logging;

import com.sap.spe.base.exception.PRCIllegalArgumentException;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.vmc.exception.BaseException;
import com.sap.vmc.exception.IBaseException;

import java.io.Serializable;

public final class ProtocolLine implements Serializable {
    
    
    
    private final SAPTimestamp _time;
    
    
    private final String _messageType;

    
    private Message _message;

    
    private String _messageString;

    
    private String _context;

	private String _sourceId;

    
    public ProtocolLine(String messageType, Message message, String context) {

	if (context == null)
	    throw new PRCIllegalArgumentException("IPC_BASE", 16, null, null); //$JL-EXC$
	
	// The time is taken when the line is built, not when it is read.
	_time = SAPTimestamp.now();
	_messageType = messageType;
	_message = message;
	// The text is copied from the Message's resolved default message, so a null message throws
	// NullPointerException.
	_messageString = message.getDefaultMessage();
	_context = context;
    }

    
    public ProtocolLine(String messageType, String message, String context) {

    if (context == null)
	throw new PRCIllegalArgumentException("IPC_BASE", 16, null, null); //$JL-EXC$

	_time = SAPTimestamp.now();
	_messageType = messageType;
	_messageString = message;
	_context = context;
    }

    
    public ProtocolLine(IBaseException exc) {

    this("E", exc.getLocalizedMessage(), "PRCEXCEPTION");
	String[] args = new String[0];

	// Only a BaseException gives its numbered arguments; for other exceptions an empty array is
	// used.
	if (exc instanceof BaseException) {
	    Object[] obj = ((BaseException)exc).getNumberedArguments();
	    args = new String[obj.length];

	    for (int i = 0; i < obj.length; i++) {
		// Null arguments stay null entries in args.
		if (obj[i] != null)
		    args[i] = obj[i].toString();
	    }
	}
	// A non-null args array, even an empty one, makes the Message constructor try a resource
	// lookup, and only the first four arguments are kept.
	_message = new Message(exc.getMessageClass(), exc.getMessageNr(), exc.getLocalizedMessage(), args);
    }


    /**
     * provides a ProtocolLine - related to a certain id
     * 
     */
    public ProtocolLine(IBaseException exc, String sourceId) {

	// No Message object is built here, so getMessage returns null for lines made this way.
	this("E", exc.getLocalizedMessage(), "PRCEXCEPTION"); //$JL-NLS$
	_sourceId = sourceId;
	
    }

    
    public final String getMessageType() {
	
	return _messageType;
    }

    
    public final Message getMessage() {

	return _message;
    }

    
    public final String getMessageString() {
	
	return _messageString;
    }

    
    public final SAPTimestamp getTime() {
	
	return _time;
    }

    
    public final String getContext() {
	
	return _context;
    }
    
    public final String getSourceId() {
        
        return _sourceId;
    }
   

}

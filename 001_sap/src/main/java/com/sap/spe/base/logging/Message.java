/*
 * Holds a message area and number with up to four string variables, and fixes its text at
 * construction. When variables are given, it asks the resource manager for the area's localized
 * message. It falls back to the supplied default text if that lookup fails or returns empty text.
 */
package com.sap.spe.base.logging;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.Constants;
import com.sap.vmc.internationalization.ResourceException;
import com.sap.vmc.internationalization.ResourceManagerFactory;

import java.io.Serializable;

public class Message implements Serializable {

    private static final ILoggingHandle LOCATION =
    	LoggingServiceFactory.getLoggingHandle(Message.class);

    
    private final String _area;
    
    
    private final int _number;

    
    private String[] _upToFourVariables;

    
    private String _defaultMessage;

    
    public Message(String area, int number, String defaultMessage, String[] variables) {
	
	_area = area;
	_number = number;
	// With null variables, no resource lookup is made, the default text is used as is and
	// getVariables returns null.
	if (variables == null) {
	    _defaultMessage = defaultMessage;
	    return;
	}
	int numberOfVariables = variables.length;
	// Extra variables are dropped; for example, six variables keep only the first four.
	if (numberOfVariables > 4)
	    numberOfVariables = 4;
	_upToFourVariables = new String[numberOfVariables];
	for (int i = 0; i < numberOfVariables; i++)
	    _upToFourVariables[i] = variables[i];
	

	com.sap.vmc.internationalization.Message message = null;	
	try {
	    message =
	    	ResourceManagerFactory.createFactory().getMessageResourceManager(_area).getMessage(_number, _upToFourVariables);
	} catch (ResourceException e) {
	    
	    // A lookup failure is logged at severity 400, and message stays null, so the default text
	    // is used below.
	    Constants.CATEGORY.logThrowable(400,
						       LOCATION, "IPC_BASE", 1, //$JL-NLS$
						       _area + _number, "Resource " + _area + _number 
						       	+ " is not readable", e);	
	}
	if (message == null || message.getLocalizedMessage().length() == 0)
	    _defaultMessage = defaultMessage;
	else
	    _defaultMessage = message.getLocalizedMessage();		
    }

    
    public final String getArea() {
	
	return _area;
    }
    
    
    public final int getNumber() {
	
	return _number;
    }
    
    
    public final String getDefaultMessage() {
	
    return _defaultMessage;
}

    
    public final String[] getVariables() {
	
	return _upToFourVariables;
    }
    
}

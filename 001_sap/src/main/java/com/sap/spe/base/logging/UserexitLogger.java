/*
 * Writes a class's log text at level 100 for debug and level 500 for errors.
 */
package com.sap.spe.base.logging;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

public class UserexitLogger {

    private ILoggingHandle _location;

    
    
    public UserexitLogger(Class aLoggingClass) {
	
    	_location = LoggingServiceFactory.getLoggingHandle(aLoggingClass);
    }

    
    public void writeLogDebug(String logString) {
    	
		// Each write happens only when the handle's matching level check passes.
		if (_location.beDebug())
		    _location.logT(100, logString);
    }
    
    
    public void writeLogError(String logString) {
    	
		if (_location.beError())
	    	_location.logT(500, logString);
    }
    
}

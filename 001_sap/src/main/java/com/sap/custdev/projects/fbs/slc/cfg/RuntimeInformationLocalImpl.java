/*
 * Supplies runtime information from local sources: database details come from a lazily created
 * CustomDatabaseInfo, and user logon details from a LogonInfoLocal whose client is read from the
 * "client" entry of the database connection properties. Execution, server and system info return
 * null.
 */
package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.db.CustomDatabaseInfo;
import com.sap.vmc.runtime.RuntimeInformation;
import com.sap.vmc.runtime.info.ApplicationExecution;
import com.sap.vmc.runtime.info.ApplicationServerInstance;
import com.sap.vmc.runtime.info.ApplicationServerSystem;
import com.sap.vmc.runtime.info.DatabaseSystem;
import com.sap.vmc.runtime.info.Logon;

public class RuntimeInformationLocalImpl extends RuntimeInformation {

	private static final ILoggingHandle _location = LoggingServiceFactory.getLoggingHandle(RuntimeInformationLocalImpl.class); 
	
	private DatabaseSystem dbSystem = null;
	private Logon userInfo = null;
	
	@Override
	public DatabaseSystem getDatabaseInfo() {
		// Locking on the class object serializes creation across all instances, even though each
		// instance keeps its own dbSystem.
		synchronized (RuntimeInformationLocalImpl.class) {			
			if (dbSystem == null) {
				dbSystem = new CustomDatabaseInfo();
				
				if (dbSystem == null) {					
					_location.warningT("dbSystem = null");					
				} 
			} 
		}
		
		return dbSystem;
	}	

	@Override
	public ApplicationExecution getExecutionInfo() {
		return null;
	}

	@Override
	public ApplicationServerInstance getServerInfo() {
		return null;
	}

	@Override
	public ApplicationServerSystem getSystemInfo() {
		return null;
	}

	@Override
	public Logon getUserInfo() {
		// Not synchronized; the client goes through a static setter on LogonInfoLocal, so it is
		// set at class level, and getDatabaseInfo runs here to supply it.
		if (userInfo == null) {
			userInfo = new LogonInfoLocal();			
			LogonInfoLocal.setClient(this.getDatabaseInfo().getDatabaseConnectionProperties().getProperty("client"));
		}
		return userInfo;
	}
	
}

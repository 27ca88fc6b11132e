package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionParam;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionResult;
import com.sap.custdev.projects.fbs.slc.cfg.client.UserFunctionRequestData;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCstics;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceCsticValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPricingTrace;
import com.sap.custdev.projects.fbs.slc.cfg.command.WriteDDBConfigDump;
import com.sap.custdev.projects.fbs.slc.cfg.command.WritePMSConfigDump;
import com.sap.custdev.projects.fbs.slc.cfg.command.WriteTMSConfigDump;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.UserFunctionResult;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.CreateInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.CreateNonPartInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.SetCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.SpecializeInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.UnspecializeInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.LocalGetInitialConfiguration;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.LocalUpdateConfiguration;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.RequestParams;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.UserResponse;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConflictingFacts;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticDomains;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticTypes;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticsAndValues;
import com.sap.custdev.projects.fbs.slc.cfg.rfc.GetNogoods;
import com.sap.custdev.projects.fbs.slc.ext.text.ExternalTextAccessor;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.user.IUserFunction;
import com.sap.sce.user.UserFunctionUtil;
import com.sap.sxe.configuration.engine_settings;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Session facade that creates a fresh command or RFC handler for each call and hands it the
 * session manager; this class itself holds no configuration state.
 */
public class ConfigSession implements Serializable, IConfigSession
{   
    /**
     * Every command and handler here is built around this manager, so it must be assigned before
     * any call; callUserFunction and logUserInputOnException dereference it directly.
     */
    protected ConfigSessionManager configSessionManager = null;
    private String kbVersion = null;
    private String kbProfile = null;


	/**
	 * Determine the KB version id
	 * @return A string with the version of the used KB
	 */
	@Override
	public String getKbVersion() {
		return kbVersion;
	}

    


	@Override
	public void setKbProfile(String kbProfile) {
		//Deprecated, has no function
	}

	/**
	 * Determine the KB profile id
	 * @return A string with the profile of the used KB
	 */
	@Override
	public String getKbProfile() {
		// setKbProfile does not write this field, so calling it has no effect on what is returned
		// here.
		return kbProfile;
	}

    /** The logging component */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());	
    
    @Override
    public boolean isConfigExists(String configId){
    	// A config id the manager has no entry for, or maps to null, counts as absent.
    	return (getConfigSessionManager().getConfig(configId)!=null);
    }
    
    /**
	 * Retrieves a string with the trace from the pricing engine,
	 * that explains the pricing result.
	 * @param configId
	 * 		The name of the configuration from witch the trace
	 * 		is to be retrieved
	 * @return a string with the trace from pricing result.
	 * @throws IpcCommandException if there is a problem with the command execution
	 */
	@Override
	public String getPricingTrace(String configId) throws IpcCommandException
	{
	    // A new command is created for each call, so nothing from a previous trace request is
	    // kept.
	    return new GetPricingTrace(configSessionManager).executeCommand(configId);
	}

    

    /**
     * @see IConfigSession#getAllCsticsValuesForInstance(String, boolean, String)
     */
    @Override
    public Map<String, ICsticValueData[]> getAllCsticsValuesForInstance(String instanceId,boolean assignableValuesOnly, String configId)
    throws IpcCommandException
    {
        // The factory result is cast to the command class passed in, so the class argument and the
        // cast must be changed together; a mismatch fails at run time with ClassCastException.
        GetInstanceCsticValues command =  (GetInstanceCsticValues)new ConfigSessionCommandFactory<>().getCommand(this, configSessionManager,
                                                                                    GetInstanceCsticValues.class,HashMap.class);
        return command.executeCommand(instanceId,assignableValuesOnly, configId);
    }
        

    /**
     * @see IConfigSession#getCsticsWithDescription(String, String)
     */
    @Override
    public ICsticData[] getCsticsWithDescription(String configId,String instId)throws IpcCommandException
    {     
        // Same cast rule as in getAllCsticsValuesForInstance. The description flag must be set
        // before executeCommand, since this command instance is used for only this one call.
        GetCstics getCsticsCommand = (GetCstics)new ConfigSessionCommandFactory<>().getCommand(this, configSessionManager, GetCstics.class,
                                                                          ICsticData[].class);
        getCsticsCommand.setWithDescription(true);
        return getCsticsCommand.executeCommand(configId, instId);
        
    }
    
    
	/**
	 * Per instance and not transient, so the setting travels with the session when it is
	 * serialized. Defaults to enabled.
	 */
	private boolean deltaOutputEnabled = true;
	static {
		init ();
	}
	
	  /**
	   * Indicates whether the delta output is enabled.
	   * @return 	<i>true</i> if the delta output is enabled otherwise <i>false</i>
	   * @see 	{@link #disableDeltaOutput()}
	   * @see 	{@link #enableDeltaOutput()}
	   */
	  @Override
public Boolean isDeltaOutputEnabled() {     
		// Autoboxed from the primitive field, so this never returns null.
		return deltaOutputEnabled;
	}
	
	/**
	 * Disables the delta output
	 * @see 	{@link #isDeltaOutputEnabled()}
	 * @see 	{@link #enableDeltaOutput()}
	 */
	@Override
	public void disableDeltaOutput(){
		this.deltaOutputEnabled = false;
	}
	
	/**
	 * Enables the delta output
	 * @see 	{@link #isDeltaOutputEnabled()}
	 * @see 	{@link #disableDeltaOutput()}
	 */
	@Override
	public void enableDeltaOutput(){
		this.deltaOutputEnabled = true;
	}

    /**
     * @see IConfigSession#isDefaultInteractivePrice()
     */
    @Override
public boolean isDefaultInteractivePrice() throws RemoteException {        
        // Read from the static engine settings, so the result is the same for every session
        // instance.
        return engine_settings.isDefaultInteractivePrice();
    }

    
    /**
     * @see IConfigSession#areAdtCsitsExcludedFromOutput()
     */
    
    @Override
public Boolean areAdtCsitsExcludedFromOutput() {
       // Static engine setting, shared by all sessions, not a per-session flag.
       return engine_settings.isExcludeAdtCsticsFromOutput();       
    }


    /**
     * @see IConfigSession#writeConfigDumpDDB(PrintWriter, String, String)
     */
    @Override
public void writeConfigDumpDDB(PrintWriter printWriter, String configId, String configName) {
        new WriteDDBConfigDump(configSessionManager).executeCommand(printWriter,configId, configName);
    }
    
    /**
     * @see IConfigSession#writeConfigDumpPMS(PrintWriter, String, String)
     */
    @Override
public void writeConfigDumpPMS(PrintWriter printWriter,String configId,
    		String configName){        
        new WritePMSConfigDump(configSessionManager).executeCommand(printWriter,configId, configName);        
    }
    
    /**
     * @see IConfigSession#writeConfigDumpTMS(PrintWriter, String, String)
     */
    @Override
public void writeConfigDumpTMS(PrintWriter printWriter,String configId,
    		String configName) {
    	
        new WriteTMSConfigDump(configSessionManager).executeCommand(printWriter,configId, configName);
    }


    @Override
public IUserFunctionResult<Serializable> callUserFunction(
			String configSessionId, 
			String configId, 
			IUserFunctionParam<Serializable> parameters)
			throws IpcCommandException {
		// Same order as the other overload: validate configId, resolve the function by class name,
		// run it, then read the delta.
		KBOManager kboMgr = this.configSessionManager.getKBOManager(configId);
		if (null == kboMgr) {
			throw new IpcCommandException("Invalid parameter configId : " +  configId); //$NON-NLS-1$
		}

		// Resolved from the class name in the request each time; a null parameters object fails
		// here with NullPointerException.
		IUserFunction userFunction = UserFunctionUtil.getUserFuntion(this, parameters.getImplementingClassName());
		// The user function receives the whole session manager, not just the KBOManager for
		// configId, so it can reach any configuration in the session.
		Serializable userReturn = userFunction.execute(configSessionManager, parameters.getUserArguments());
		
		UserFunctionResult userFunctionResponse = new UserFunctionResult(kboMgr.getDeltaBean(), userReturn);

		return userFunctionResponse;
	}

	
	/**
	 * Calls the user function named in the request data on the given configuration.
	 * 
	 * @param configSessionId
	 * @param configId
	 * @param parameters
	 * @return Result object of user function call
	 * @throws IpcCommandException if the configuration is unknown
	 */
	@Override
	public UserFunctionResult callUserFunction(	String configSessionId, 
												String configId, 
												UserFunctionRequestData parameters)
			throws IpcCommandException {
		// The configuration is checked before the user function is loaded or run, so an unknown
		// configId fails with IpcCommandException and no user code executes. This overload behaves
		// the same as the one taking IUserFunctionParam.
		KBOManager kboMgr = this.configSessionManager.getKBOManager(configId);
		if (null == kboMgr) {
			throw new IpcCommandException("Invalid parameter configId : " + configId); //$NON-NLS-1$
		}

		IUserFunction userFunction = UserFunctionUtil.getUserFuntion(this, parameters.getImplementingClassName());
		Serializable userReturn = userFunction.execute(configSessionManager, parameters.getUserArguments());
		
		// The delta bean is read only after execute returns, so it is taken after the user
		// function has acted on the session. Moving this line above the call would capture the
		// state from before it.
		UserFunctionResult userFunctionResponse = new UserFunctionResult(kboMgr.getDeltaBean(), userReturn);

		return userFunctionResponse;
	}

	@Override
    public void refreshExternalText(String kbName) throws IpcCommandException {
	   ExternalTextAccessor.refreshExternalTexts(kbName);
	}
	
/* *********************************************************************
 * 
 * 			RFC Methods
 * 
 * *********************************************************************/	
    /**
     * Returns the conflict trace detail level from the engine settings.
     */
	@Override
	public int getConflictTraceDetailLevel() throws IpcCommandException {
        // Global engine value, independent of this session and of any configuration.
        return engine_settings.getConflictTraceDetailLevel();
	}

	@Override
	public JCoParameterList getConfigInfoRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConfigInfo getConfigInfo = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConfigInfo(this.configSessionManager);
	  try {
          // Failures are rewrapped with a fixed message and the original exception as cause, so
          // the detail is kept in the cause chain.
          getConfigInfo.handleRequest(imports, exports);
        } catch (AbapException e) {
          String exc = "getConfigInfo RFC failed"; //$NON-NLS-1$
          throw new IpcCommandException(exc, e);
        } catch (IpcCommandException e) {
            String exc = "getConfigInfo RFC failed"; //$NON-NLS-1$
            throw new IpcCommandException(exc, e);          
        }
        // The caller's exports list is returned as the same object, after handleRequest has had
        // the chance to write into it.
        return exports;
	  
    }

	@Override
	public JCoParameterList getInstancesRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetInstances getInstances = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetInstances(this.configSessionManager);
	  try {
	    // Only AbapException is wrapped here; an IpcCommandException from the handler passes
	    // through with its own message, unlike in getConfigInfoRfc.
	    getInstances.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getInstances RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  }
	  return exports;
    }

	@Override
	public JCoParameterList getNogoodsRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	      GetNogoods getNogoods = new GetNogoods(this.configSessionManager);
	      try {
	    	  getNogoods.handleRequest(imports, exports);
	      } catch (AbapException e) {
	          String exc = "getNogoods RFC failed"; //$NON-NLS-1$
	          throw new IpcCommandException(exc, e);	    
	      } catch (HandlerAbortException e) {
	          String exc = "getNogoods RFC failed"; //$NON-NLS-1$
	          throw new IpcCommandException(exc, e);	    	      }
	      return exports;
    }
	
	@Override
	public JCoParameterList getFilteredCsticsRfc(JCoParameterList imports, JCoParameterList exports) 
		throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetFilteredCsticsAndValues getFilteredCstics = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetFilteredCsticsAndValues(this.configSessionManager);
	  try {
		    getFilteredCstics.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getFilteredCstics RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (NumberFormatException e) {
		  String exc = "getFilteredCstics RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	
	  } catch (IpcCommandException e) {
		  String exc = "getFilteredCstics RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	  
	  }
	  return exports;
  }

	@Override
	public JCoParameterList getCsticTypesRfc(JCoParameterList imports, JCoParameterList tables, String functionName) 
		throws IpcCommandException {
	  GetCsticTypes getCsticTypes = new GetCsticTypes(this.configSessionManager);
	  try {
		    getCsticTypes.handleRequest(imports, tables, functionName);
	  } catch (AbapException e) {
	      String exc = "getCsticTypes RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (HandlerAbortException e) {
	      String exc = "getCsticTypes RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	      
	  } catch (NumberFormatException e) {
		  String exc = "getCsticTypes RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  } catch (IpcCommandException e) {
		  String exc = "getCsticTypes RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  }
	  // The tables list is returned, not imports; the caller's object comes back after the handler
	  // has had the chance to write into it.
	  return tables;
  }

	@Override
	public JCoParameterList getCsticsAndValuesRfc(JCoParameterList imports, JCoParameterList exports,
			JCoParameterList tables) throws IpcCommandException {
		  GetCsticsAndValues getCsticAndValues = new GetCsticsAndValues(this.configSessionManager);
		  try {
			    getCsticAndValues.handleRequest(imports, exports, tables);
		  } catch (AbapException e) {
		      String exc = "getCsticsAndValues RFC failed"; //$NON-NLS-1$
		      throw new IpcCommandException(exc, e);	    
		  } catch (HandlerAbortException e) {
		      String exc = "getCsticsAndValues RFC failed"; //$NON-NLS-1$
		      throw new IpcCommandException(exc, e);	      
		  } catch (NumberFormatException e) {
			  String exc = "getCsticsAndValues RFC failed"; //$NON-NLS-1$
		      throw new IpcCommandException(exc, e);		  
		  }
		  // The tables list is returned even though exports is passed as well, so a caller reading
		  // only the return value sees only the tables.
		  return tables;
  }

	@Override
	public JCoParameterList getCsticDomainsRfc(
			JCoParameterList imports, JCoParameterList tables) 
		throws IpcCommandException {
	  GetCsticDomains getCsticDomains = new GetCsticDomains(this.configSessionManager);
	  try {
		    getCsticDomains.handleRequest(imports, tables);
	  } catch (AbapException e) {
	      String exc = "getCsticDomains RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (HandlerAbortException e) {
	      String exc = "getCsticDomains RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	      
	  } catch (NumberFormatException e) {
		  String exc = "getCsticDomains RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  } catch (IpcCommandException e) {
		  String exc = "getCsticDomains RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  	  }
	  return tables;
}

	@Override
	public JCoParameterList getConflictingFactsRfc(
			JCoParameterList imports, JCoParameterList exports) 
		throws IpcCommandException {
	  GetConflictingFacts getConflictingFacts = new GetConflictingFacts(this.configSessionManager);
	  try {
		    getConflictingFacts.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getConflictingFacts RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (HandlerAbortException e) {
	      String exc = "getConflictingFacts RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	      
	  } catch (NumberFormatException e) {
		  String exc = "getConflictingFacts RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  } catch (IpcCommandException e) {
		  String exc = "getConflictingFacts RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  	  }
	  return exports;
  }

	@Override
	public JCoParameterList getCsticGroupsRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticGroups getCsticGroups = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetCsticGroups(this.configSessionManager);
	  try {
	    getCsticGroups.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getCsticGroups RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (IpcCommandException e) {
          String exc = "getCsticGroups RFC failed"; //$NON-NLS-1$
          throw new IpcCommandException(exc, e);
      }
	  return exports;
  }

	@Override
	public JCoParameterList getConfigItemInfoRfc(JCoParameterList imports, JCoParameterList exports) throws IpcCommandException {
	  com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConfigItemInfo getConfigItemInfo = new com.sap.custdev.projects.fbs.slc.cfg.rfc.GetConfigItemInfo(this.configSessionManager);
	  try {
	    getConfigItemInfo.handleRequest(imports, exports);
	  } catch (AbapException e) {
	      String exc = "getConfigItemInfo RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	    
	  } catch (HandlerAbortException e) {
	      String exc = "getConfigItemInfo RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);	      
	  } catch (NumberFormatException e) {
		  String exc = "getConfigItemInfo RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  
	  } catch (IpcCommandException e) {
		  String exc = "getConfigItemInfo RFC failed"; //$NON-NLS-1$
	      throw new IpcCommandException(exc, e);		  	  }
	  return exports;
  }
	
	
	/**
	 * Builds one error log entry with a header line and one line per recorded user input, in
	 * recorded order. Inputs of a type not listed below are skipped without output; an empty list
	 * logs only the header.
	 */
	private void logUserInputOnException(){
		
		List<UserInput> userInputList = configSessionManager.getUserInputValueRecorder().getUserInputs();
		StringBuffer userInputSB = new StringBuffer();
		// The platform line separator is used, so the entry's line breaks differ between operating
		// systems.
		String nextLine = System.getProperty("line.separator");
		userInputSB.append("User Input Recorded List" + nextLine); //$NON-NLS-1$
		
		for(UserInput userInput: userInputList){
			
			if(userInput instanceof SetCsticValueInput){
				SetCsticValueInput csticValueInput  = (SetCsticValueInput)userInput;
				userInputSB.append("SetCsticValue[ ConfigName="+csticValueInput.getConfigName() + //$NON-NLS-1$
						", Cstic="+csticValueInput.getCstic() + //$NON-NLS-1$
						",Instance Id="+csticValueInput.getInstanceId() + //$NON-NLS-1$
						", Instance Key="+csticValueInput.getInstanceKey() + //$NON-NLS-1$
						", Instance Nr="+csticValueInput.getInstanceNr() + //$NON-NLS-1$
						", Instance Type="+csticValueInput.getInstanceType() + //$NON-NLS-1$
						", Cstic value" + csticValueInput.getValue() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (userInput instanceof CreateNonPartInstanceInput){
				CreateNonPartInstanceInput userInputCreateInstance = (CreateNonPartInstanceInput)userInput;
				userInputSB.append("CreateNonPartInstance[ ConfigName="+userInputCreateInstance.getConfigName() + //$NON-NLS-1$
					", Instance Key=" + userInputCreateInstance.getInstanceKey() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$
				
			}
			else if (userInput instanceof CreateInstanceInput){
				CreateInstanceInput createInstanceInput = (CreateInstanceInput)userInput;
				userInputSB.append("CreateInstance[ Config Name="+createInstanceInput.getConfigName() + //$NON-NLS-1$ 
						", Instance Number="+createInstanceInput.getInstanceNr() + //$NON-NLS-1$ 
						", Instance Key="+createInstanceInput.getInstanceKey() + //$NON-NLS-1$ 
						", Instance Id="+createInstanceInput.getInstanceId() + //$NON-NLS-1$ 
						", Instance Type="+createInstanceInput.getInstanceType() + //$NON-NLS-1$ 
						", Decomp Id="+createInstanceInput.getDecompId() + "]" + nextLine); //$NON-NLS-1$			
				
			}
			else if (userInput instanceof SpecializeInput){
				SpecializeInput specializeInput = (SpecializeInput)userInput;
				userInputSB.append("SpecializeInput[ Config Name=" + specializeInput.getConfigName() +  //$NON-NLS-1$
						", Instance Id="+specializeInput.getInstanceId() + //$NON-NLS-1$
						", Instance Nr" + specializeInput.getInstanceNr() + //$NON-NLS-1$
						", Instance Type="+ specializeInput.getInstanceType() + //$NON-NLS-1$
						", Instance Key" + specializeInput.getInstanceKey() + //$NON-NLS-1$
						", Spec ID=" + specializeInput.getSpecId() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (userInput instanceof UnspecializeInput){
				UnspecializeInput unspecializeInput = (UnspecializeInput)userInput;				
				userInputSB.append("UnSpecialize Input[ Config Name=" + unspecializeInput.getConfigName() +  //$NON-NLS-1$
						", Instance Id="+unspecializeInput.getInstanceId() + //$NON-NLS-1$
						", Instance Nr" + unspecializeInput.getInstanceNr() + //$NON-NLS-1$
						", Instance Type="+ unspecializeInput.getInstanceType() + //$NON-NLS-1$
						", Instance Key" + unspecializeInput.getInstanceKey() + "]" + nextLine);  //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (userInput instanceof DeleteCsticValueInput)
			{
				DeleteCsticValueInput deleteCsticValueInput  = (DeleteCsticValueInput)userInput;
				userInputSB.append("DeleteCsticValue [ConfigName="+deleteCsticValueInput.getConfigName() + //$NON-NLS-1$ 
						", Cstic="+deleteCsticValueInput.getCstic() + //$NON-NLS-1$
						",Instance Id="+deleteCsticValueInput.getInstanceId() + //$NON-NLS-1$
						", Instance Key="+deleteCsticValueInput.getInstanceKey() + //$NON-NLS-1$
						", Instance Nr="+deleteCsticValueInput.getInstanceNr() + //$NON-NLS-1$
						", Instance Type="+deleteCsticValueInput.getInstanceType() + //$NON-NLS-1$
						", Cstic value" + deleteCsticValueInput.getValue() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$					
			}
			else if (userInput instanceof DeleteInstanceInput){
				DeleteInstanceInput deleteInstanceInput = (DeleteInstanceInput)userInput;
				userInputSB.append("DeleteInstance[ Config Name=" + deleteInstanceInput.getConfigName() +  //$NON-NLS-1$
						", Instance Number="+deleteInstanceInput.getInstanceNr() + //$NON-NLS-1$ 
						", Instance Key="+deleteInstanceInput.getInstanceKey() + //$NON-NLS-1$ 
						", Instance Id="+deleteInstanceInput.getInstanceId() + //$NON-NLS-1$ 
						", Instance Type="+deleteInstanceInput.getInstanceType() + "]" + nextLine); //$NON-NLS-1$ //$NON-NLS-2$			
			}
		}
		// Logged at error level as one entry, so the whole input history appears together in the
		// log.
		logging.errorT(userInputSB.toString());
		
	}

  @Override
  public UserResponse getInitialConfigurationForUIC(RequestParams requestParams) throws IpcCommandException
  {
      // A new command per call; this class keeps no UIC state between the initial and update
      // requests.
      return new LocalGetInitialConfiguration(this.configSessionManager).executeCommand(requestParams);
  }

  @Override
  public UserResponse updateConfigurationForUIC(RequestParams requestParams)
      throws IpcCommandException
  {
      // Same manager as the initial request, so the update works on the configuration created
      // there.
      return new LocalUpdateConfiguration(this.configSessionManager).executeCommand(requestParams);
  }
  
}

package com.sap.custdev.projects.fbs.slc.kbo;

import com.sap.custdev.projects.fbs.slc.cfg.client.ITraceSettings;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.TraceSettings;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Trace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * KBTrace acts as an interface to the framework trace and Tracks whats going on
 * in the components - KnowledgeBase -> Config -> Instance for additional purposes
 * like Debug, Monitoring, etc. which are not considered to be in the framework scope.
 * 
 * 
 */
public class KBTrace implements KnowledgeBaseConstants{
    
	/**
	 * Message strings, stored only after activateTrace; addTraceLine logs lines without storing
	 * them otherwise.
	 */
	private ArrayList traceEntries = new ArrayList();
	private KBOManager kboManager = null;
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(COMP_KB_TRACE);
	private HashMap<Trace,ArrayList<Integer>> mapNoConfigTrace = new HashMap<Trace,ArrayList<Integer>>();
	/**
	 * Engine trace modules used when debug logging is on. All seven use the same level.
	 */
	public static ITraceSettings[] debugTraceSettings = null;
	static ITraceSettings[] infoTraceSettings = null;
	/**
	 * Within this class, only activateTrace sets this flag, and nothing here clears it.
	 */
	boolean explicitlyActivated = false;
	
	static{
	    //debugTraceSettings are initialized to following
	    TraceSettings ddb =  new TraceSettings();
	    ddb.setModule("DDB");
	    ddb.setLevel(4);
	    
	    TraceSettings pms = new TraceSettings();
	    pms.setModule("PMS");
	    pms.setLevel(4);
	    TraceSettings cstr = new TraceSettings();
	    cstr.setModule("CSTR");
	    cstr.setLevel(4);
	    TraceSettings preCondition = new TraceSettings();
	    preCondition.setModule("PCND");
	    preCondition.setLevel(4);
	    TraceSettings procedure = new TraceSettings();
	    procedure.setModule("PROC");
	    procedure.setLevel(4);
	    TraceSettings selection = new TraceSettings();
	    selection.setModule("SCND");
	    selection.setLevel(4);
	    TraceSettings table = new TraceSettings();
	    table.setModule("TABL");
	    table.setLevel(4);
	    debugTraceSettings = new ITraceSettings[]{ddb,pms,cstr,preCondition,procedure,selection,table};
	    
	    //infoTraceSettings are initialized to following
	    infoTraceSettings = new ITraceSettings[]{ddb};
	}
	
	public KBTrace(KBOManager theKboManager) {
	    kboManager = theKboManager;
	}
	
	/**
	 * Returns whether information logging is active or not
	 * 
	 * @return boolean true|false
	 */
	public static boolean isInfoLogging() {
		return logging.beInfo();
	}

	/**
	 * Returns whether debug logging is active or not
	 * 
	 * @return boolean true|false
	 */
	public static boolean isDebugLogging() {
		return logging.beDebug();
	}

	/**
	 * Returns whether info or debug logging is active
	 * 
	 * @return boolean true|false
	 */
	public static boolean isLoggingEnabled() {
	    return (isInfoLogging() || isDebugLogging())  ;
	}
	
	
	public static ITraceSettings[] getDebugTraceSettings() {
        return debugTraceSettings;
    }
    public static ITraceSettings[] getInfoTraceSettings() {
        return infoTraceSettings;
    }
    
	/**
	 * Adds a string message to the trace list.
	 * 
	 * @param trcLine Message to be added
	 * @return The index of the added message
	 */
	public int addTraceLine(String trcLine) {
	    // Debug takes precedence over info, so each line is logged once.
	    if(isLoggingEnabled()){
	        if(isDebugLogging()){
		  logging.debugT(trcLine);
	        }else{
		  logging.infoT(trcLine);
	        }
	    }	

	    
        // Logging and in-memory capture are independent. A line can be logged but not stored, or
        // stored with logging off.
        if (explicitlyActivated) {
            boolean added = traceEntries.add(trcLine);
            if (added) {
                // Trimming after every add shrinks capacity to the size, so the next add
                // reallocates. Returns the new index; for example, the third stored line returns
                // 2.
                traceEntries.trimToSize();
                int listSize = traceEntries.size();
                return (listSize - 1);
            }
            return 0;
        }else{
            // Also returned when nothing is stored, which matches the index of the first stored
            // line.
            return 0;
        }
	}

	/**
	 * Returns the count of messages in this trace
	 * 
	 * @return Number of messages
	 */
	public int getTraceCount() {
		traceEntries.trimToSize();
		return traceEntries.size();
	}

	/**
	 * Returns the list of all messages in this trace 
	 * 
	 * @return The list containing the messages(in String format)
	 */
	public ArrayList getTraceLines() {
		traceEntries.trimToSize();
		// Returns the live list rather than a copy, so caller changes alter this trace.
		return traceEntries;
	}

	/**
	 * Returns the message at the given index  
	 * 
	 * @param i The index of the message in the trace list
	 * @return The message as a string value
	 */
	public String getTraceLine(int i) {
		return (String) traceEntries.get(i);
	}

	/**
	 * Removes all messages from the trace.
	 */
	public void reset() {
		traceEntries.clear();
	}
	
	
	/**
	 * Retrieves the standard list of available system modules
	 */
	protected String[] getTraceSystemModules() {
		return Trace.getSystemModules();		
	}		
	
	/**
	 * Adds an output module to the root configuration and all subconfigurations.
	 * 
	 * 
	 * @param module
     */
	protected void addTraceOutputModule(String module) {
		// KBO021 is logged when there are no configs. KBO022 is logged for each config without a
		// trace, and the remaining configs are still updated.
		Config[] allConfigs = kboManager.getAllConfigs();						
		String msg = null;
		if (!DataUtil.isNullorEmpty(allConfigs)) {
		    Trace configTrace = null;
			for (int i = 0; i < allConfigs.length; i++) {	
				configTrace = allConfigs[i].getTrace();
				if (configTrace == null) {
					msg = kboManager.getInstanceofKBUtils().formMessage("KBO022");
					logging.warningT(msg);	
				}
				else {
				    // The module is registered for both input and output.
				    configTrace.addInputModule(module);                
				    configTrace.addOutputModule(module);
				}
			}
		}
		else {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO021");	
			logging.warningT(msg);	
		}
	}

	/**
	 * Deletes an output module from the root configuration and all subconfigurations.
	 * 		
	 * @param module
     */
	protected void deleteTraceOutputModule(String module) {
		
		Config[] allConfigs = kboManager.getAllConfigs();						
		String msg = null;
		if (!DataUtil.isNullorEmpty(allConfigs)) {
		    Trace configTrace = null;
			for (int i = 0; i < allConfigs.length; i++) {	
				configTrace = allConfigs[i].getTrace();
				if (configTrace == null) {
					msg = kboManager.getInstanceofKBUtils().formMessage("KBO022");
					logging.warningT(msg);	
				}
				else {
				    // Reverses addTraceOutputModule by removing both the output and the input
				    // module.
				    configTrace.delOutputModule(module);        
				    configTrace.delInputModule(module);
				}
			}
		}
		else {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO021");	
			logging.warningT(msg);	
		}
	}	
	
	/**
	 * Retrieves the list of input modules
	 */
	protected String[] getTraceInputModules() {
		Trace rootTrace = getRootConfigTrace();
		String msg = null;
		if (rootTrace == null) {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO022");
			logging.warningT(msg);									
			return null;
		}
		else {
			return rootTrace.getInputModules();
		}
	}
	
	/**
     * Retrieves the list of output modules
     */
	protected String[] getTraceOutputModules(){							
		Trace rootTrace = getRootConfigTrace();
		String msg = null;
		if (rootTrace == null) {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO022");
			logging.warningT(msg);									
			return null;
		}
		else {
			return rootTrace.getOutputModules();
		}
	}	
	
	/**
	 * Returns the trace of the root configuration, or null if there is no root configuration.
	 */
	private Trace getRootConfigTrace() {
		// Returns null when either the root config or its trace is missing; callers log KBO022 in
		// both cases.
		Config rootConfig = kboManager.getRootConfig();
		String msg = null;
		if (rootConfig == null) {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO021");
			return null;
		}
		return rootConfig.getTrace();
	}		

	/**
	 * Returns the input level
	 */
	protected Integer getTraceInputLevel() {
		Trace rootTrace = getRootConfigTrace();
		String msg = null;
		if (rootTrace == null) {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO022");
			logging.warningT(msg);									
			return null;
		}
		else {
			int inputLevel = rootTrace.getInputLevel();			
			// Autoboxed; null is returned only on the missing-trace path.
			return inputLevel;
		}
	}	

	/**
     * Returns the output level
     */
	protected Integer getTraceOutputLevel() {
		Trace rootTrace = getRootConfigTrace();
		String msg = null;
		if (rootTrace == null) {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO022");
			logging.warningT(msg);									
			return null;
		}
		else {
			return rootTrace.getOutputLevel();			
		}
	}	
	
	/**
     * Sets the given input level to all configurations.
     * 
     * 
     * @param level
     */
	protected void setTraceInputLevel(Integer level) {
		Config[] allConfigs = kboManager.getAllConfigs();						
		String msg = null;
		if (!DataUtil.isNullorEmpty(allConfigs)) {
		    Trace configTrace = null;
			for (int i = 0; i < allConfigs.length; i++) {
				configTrace = allConfigs[i].getTrace();
				if (configTrace == null) {
					msg = kboManager.getInstanceofKBUtils().formMessage("KBO022");
					logging.warningT(msg);	
				}
				else {
				    	configTrace.setInputLevel(level);               
				}
			}
		}
		else {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO021");	
			logging.warningT(msg);	
		}
	}	

	/**
	 * Sets the given output level to all configurations.
	 * 
	 * 
	 * @param level
	 */
	protected void setTraceOutputLevel(Integer level) {
	    Config[] allConfigs = kboManager.getAllConfigs();						
	    String msg = null;
	    if (!DataUtil.isNullorEmpty(allConfigs)) {
		Trace configTrace = null;
		for (int i = 0; i < allConfigs.length; i++) {
		    configTrace = allConfigs[i].getTrace();
		    if (configTrace == null) {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO022");
			logging.warningT(msg);	
		    }
		    else {
			configTrace.setOutputLevel(level);
		    }
		}
	    }
	    else {
		msg = kboManager.getInstanceofKBUtils().formMessage("KBO021");	
		logging.warningT(msg);	
	    }
	}	


	
	/**
	 * Deletes all traces at all configurations.
     */
	protected void deleteTrace() {
		Config[] allConfigs = kboManager.getAllConfigs();						
		String msg = null;
		if (!DataUtil.isNullorEmpty(allConfigs)) {
		    Trace configTrace = null;
			for (int i = 0; i < allConfigs.length; i++) {
				configTrace = allConfigs[i].getTrace();
				if (configTrace == null) {
					msg = kboManager.getInstanceofKBUtils().formMessage("KBO022");
					logging.warningT(msg);	
				}
				else {
				    	configTrace.deleteTrace();				  
				}
			}
			// Stored lines are cleared only when configs exist. With none, only the warning is
			// logged.
			reset(); 
		}
		else {
			msg = kboManager.getInstanceofKBUtils().formMessage("KBO021");	
			logging.warningT(msg);	
		}
	}		
		
	/**
	 * Marks the trace as explicitly activated and initializes the trace of every configuration from the given trace.
	 * 
	 * @param theTrace
	 */
	protected void activateTrace(Trace theTrace) {
	    // Set before the config check, so lines are captured even when there are no configs.
	    explicitlyActivated = true;
	    Config[] allConfigs = kboManager.getAllConfigs();
	    if (!DataUtil.isNullorEmpty(allConfigs)) {
		for (int i = 0; i < allConfigs.length; i++) {
		    // Every config is initialized from the same engine trace.
		    kboManager.getInstanceofKBUtils().initConfigTrace(theTrace.getSceTrace(), allConfigs[i]);
		}
	    }
	}
	
	/**
	 * This method adds the raised trace massages to the list 
	 * if the InstanceofLogMangerKBSCE does not return any Config
	 * @param sourceTrace
	 * @param msgIndex
	 */
	
	public void addTraceWithNoConfig(Trace sourceTrace, int msgIndex) {
		
		ArrayList<Integer> noConfigTraceList = null;
		// A list is created on the first index for a trace. Putting an existing list again only
		// replaces it with itself.
		noConfigTraceList = getNoConfigTraceMapList(sourceTrace);
		
		if (noConfigTraceList == null){
			noConfigTraceList = new ArrayList<Integer>();
		}
		
		noConfigTraceList.add(msgIndex);
		
		mapNoConfigTrace.put(sourceTrace,noConfigTraceList);
	}
	
	/**
	 * This method gets the sub-list of traces which raised with no config from the map
	 * 
	 * @param sourceTrace
	 */
	
	public ArrayList<Integer> getNoConfigTraceMapList(Trace sourceTrace){
		return mapNoConfigTrace.get(sourceTrace);
	}
	
	/**
	 * This method gets the main list of traces which raised with no config.
	 */
	
	public HashMap<Trace,ArrayList<Integer>> getNoConfigTraceMap(){
		// Returns the live map, so changes made by the caller affect later lookups.
		return mapNoConfigTrace;
	}
	
	public static ITraceSettings[] getTraceSettings(){
	    // Returns null when neither info nor debug logging is on. Debug receives all seven
	    // modules; info receives only DDB.
	    if(isLoggingEnabled()){
		ITraceSettings[] iTraceSettings = null;
		if(isDebugLogging()){
		    iTraceSettings = getDebugTraceSettings();
		}else{
		    iTraceSettings = getInfoTraceSettings();
		}
		return iTraceSettings;
	    }else{
		return null;
	    }
	}

}

/*
 * Creates a new configuration for a product from a knowledge base and registers it with the config
 * session under a new config ID. executeCommand builds a fresh KBOManager for the session, loads
 * the knowledge base, opens an EalSession with a delta listener and trace listeners attached, and
 * then calls createConfig, which picks the profile. After the config is registered it is checked,
 * the KB-in-use entry is re-keyed if the root type differs from the requested product, and an
 * initial delta bean is built with delta output held off. The kboManager field is shared state:
 * executeCommand replaces it on every call, and createConfig passes it on to the session.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBTrace;
import com.sap.custdev.projects.fbs.slc.kbo.ProductKbInfo;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.listeners.KbInstanceListener;
import com.sap.custdev.projects.fbs.slc.kbo.local.LocalDeltaBeanManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ExternalConfigConverter;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Trace;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.object_type;
import com.sap.sxe.Environment;
import com.sap.sxe.sys.SAPDate;

import java.util.Hashtable;

public class CreateConfig extends SCECommand 
{
	
	private static String compCreateConfig = CreateConfig.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compCreateConfig);

	/**
	 * Set anew by each executeCommand call before createConfig reads it, so it always belongs to
	 * the most recent call.
	 */
	private KBOManager kboManager = null;

	public CreateConfig(ConfigSessionManager configManager) {
		super(configManager);
	}

	public String executeCommand(String rfcConfigId,String productId,
			String productType,String kbLogSys,String kbName,String kbVersion,
			String kbProfile,Integer kbIdInt,String kbDateStr,
			String kbBuild,String useTraceStr,Hashtable context,Boolean useLocalDeltaBean,Boolean useOnlyLocalDatasource) 
	    throws IpcCommandException, KBException
    {
		// Passes isRootConfig as false, so configs created through this overload never become the
		// session's rich config ID.
		return executeCommand(rfcConfigId, productId, productType, kbLogSys, kbName, kbVersion, 
					kbProfile, kbIdInt, kbDateStr, kbBuild, useTraceStr, context, useLocalDeltaBean,
					useOnlyLocalDatasource, false);
	}

	public String executeCommand(String rfcConfigId,String productId,
			String productType,String kbLogSys,String kbName,String kbVersion,
			String kbProfile,Integer kbIdInt,String kbDateStr,
			String kbBuild,String useTraceStr,Hashtable context,Boolean useLocalDeltaBean,Boolean useOnlyLocalDatasource, boolean isRootConfig) 
	    throws IpcCommandException, KBException
	{
		// The long log text is built only when path logging is on, so normal runs skip the string
		// building.
		if(logging.bePath()){
		String logText = new StringBuilder().append("Execute Command to creating config for RFCConf ID =  ")
				  .append(rfcConfigId).append("\t")
				  .append("Product ID= ").append(productId).append("\t")
				  .append("Product Type=").append(productType).append("\t")
				  .append("Log sys =").append(kbLogSys).append("\n")
				  .append("KB Name = ").append(kbName).append("\t")
				  .append("KB version =").append(kbVersion).append("\t")
				  .append("Profile = ").append(kbProfile).append("\t")
				  .append("KB ID = ").append(kbIdInt).append("\t")
				  .append("KB Date =").append(kbDateStr).append("\n")
				  .append("Build = ").append(kbBuild).append("\t")
				  .append("Trace =").append(useTraceStr).append("\t")
				  .append("Local Delta =").append(useLocalDeltaBean).append("\t")
				  .append("Context =").append(DataUtil.getNotNullToString(context)).toString();
		logging.entering(logText);
		}

		// Monitoring starts before the try block, and the finally below ends it on both the
		// success path and the exception path.
		startMonitoring(compCreateConfig);	
		try{
			String subLocation = compCreateConfig +  " executeCommand{..}";
			logging.entering(subLocation);
			
			String configId = null;
			IConfigSession configSessionObj = configSessionManager.getConfigSession();
			String sessionID = configSessionObj.getSessionId();
			//Step1 Create KBOManager and initialize it.
			kboManager = new KBOManager(configSessionObj, sessionID, configSessionObj.getOnDemandCsticCreation());
			kboManager.setUseLocalDatasource(useOnlyLocalDatasource);
			// One parsed date serves both as the KB effective date and as a lookup key for
			// findOrLoadKnowledgeBase.
			SAPDate kbDate = getSapDate(kbDateStr);
			kboManager.setKbEffectiveDate(kbDate);
			kboManager.setDataModel(configSessionManager.getPricingDatamodel());
			kboManager.setConfigContext(context);

			ext_configuration extConfig = null;

			KnowledgeBase kb = null;
			kb = kboManager.findOrLoadKnowledgeBase(kbIdInt,kbLogSys,kbName,kbVersion,kbDate,kbProfile,kbBuild,productId,productType);

			boolean useTrace = false;

			//Use for Engine Trace:: For debugging.
			if((useTraceStr != null && useTraceStr.equals("T")) || KBTrace.isLoggingEnabled())
			{
				// Tracing is on only when the client passes exactly "T" or KB trace logging is
				// enabled; values such as "t" or "true" leave it off.
				useTrace = true;
			}
			// The key string joins ID, name, version, product and type, for example
			// "12:KB1:1:P1:MARA", and reads "null:..." when kbIdInt is null.
			checkIfKBIsNull(kb,kbIdInt + ":" + kbName + ":" + kbVersion + ":" + productId + ":"+ productType, logging);
			Config config = null;
			EalSession session = new EalSession(configSessionObj.getLanguage());
			kboManager.setEalSession(session);
			// A null Boolean counts as false. The local delta bean manager replaces the KB
			// instance listener, and the session manager is told that local delta beans are in
			// use.
			if(useLocalDeltaBean != null && useLocalDeltaBean)
			{
				LocalDeltaBeanManager localDeltaBeanManager = kboManager.createLocalDeltaBeanManager();
				session.addSessionListener(localDeltaBeanManager);
				configSessionManager.setUseLocalDeltaBean(true);
			}
			else
			{
				//Needed to setup KB for delta building
				KbInstanceListener kbInstListener = kboManager.getKbInstanceListener();
				session.addSessionListener(kbInstListener);
			}
			boolean traceEnabledFromClient = false;
     	      // The trace is read before createTraceSettings runs, so traceEnabledFromClient
     	      // records whether it was already active beforehand.
     	      Trace oldTrace = configSessionManager.getTrace(session);
			if(oldTrace != null && oldTrace.isActive()){
				traceEnabledFromClient = true;
			}
			createTraceSettings();
			Trace trace = configSessionManager.getTrace(session);
			// The trace is activated on the KBOManager only if it was active before
			// createTraceSettings and is still active. The KB trace listener is added whenever
			// tracing is wanted and a trace exists.
			if(useTrace && trace != null){
				if(traceEnabledFromClient && trace.isActive()){
					kboManager.activateTrace(trace);
				}
				trace.addTraceListener(kboManager.getKbTraceListener());	
			}

			// extConfig is still null here, so createConfig takes the profile branch.
			config = createConfig(session, productId, productType, kb, extConfig, context, kbProfile, trace);
			checkIfConfigNull(config, logging);
			
			//add the config
			configId = configSessionManager.createAndSetConfigId(config, kboManager, rfcConfigId, null);
			//store the rootConfigId as configSession atribute, only from the first config created in this configSession
			if(isRootConfig) {
				// Only the overload called with isRootConfig true stores this ID as the session's
				// rich config ID.
				configSessionManager.getConfigSession().setRichConfigId(configId);
			}


			// Auto-check is switched on and the KBOManager's config session is attached before the
			// first explicit check().
			config.setAutoCheck(true);
			config.setConfigSession(kboManager.getConfigSession());
			config.check();

			// The root config and the trace flag are stored only after the check succeeds.
			kboManager.setRootConfig(config);
			kboManager.setUseTrace(useTrace);

			Trace cfgTrace = config.getTrace();

			if(useTrace && null != cfgTrace){
				// A config trace that is a different object from the session trace gets its own
				// listener. The identity test stops the same listener being added twice to one
				// trace.
				if(trace != cfgTrace){
					cfgTrace.addTraceListener(kboManager.getKbTraceListener());	
				}
			}

			String productTypeName = config.getRootInstance().getType().getName();
			String objectType = config.getRootInstance().getType().getClassType();
			// If the root instance type differs from the request, for example a request for
			// P1/MARA that yields root type P2, the KB-in-use entry moves to the key P2/MARA and
			// keeps its descriptor. Nothing moves when no entry exists.
			if(!productTypeName.equals(productId) || !objectType.equals(productType)){
				ProductKbInfo kbInfo = kboManager.getKbInUse(productId, productType);
				if(kbInfo != null){
					kboManager.removeKbInUse(productId, productType);
					ProductKbInfo newKbInfo = new ProductKbInfo(productTypeName, objectType);
					newKbInfo.setDescriptor(kbInfo.getDescriptor());
					kboManager.setKbInUse(productTypeName, objectType, newKbInfo);
				}
			}

			// The exit is logged before the post-processing below, so a failure in that processing
			// follows an exit message that has already been logged.
			if(logging.bePath()){
				logging.exiting("Returning Config ID = "+ configId);
			}

			// UDC facts are processed over the configs, and the recorder is set to its initial
			// state before the first delta bean is built.
			kboManager.processUdcFactsInAllConfigs(1);
			configSessionManager.getUserInputValueRecorder().setInitialState(true);
			// create initial delta bean to get the inferred values
			boolean isDeltaEnabled = configSessionObj.isDeltaOutputEnabled();
			try {
				configSessionObj.disableDeltaOutput();
				kboManager.getDeltaBean();
			}
			finally{
				if(isDeltaEnabled){
					configSessionObj.enableDeltaOutput();
				}
			}
			return configId;
		
		}
		finally{
			//Stop the monitor Clock
			endMonitoring(compCreateConfig);
		}

	}

	/**
	 * Maps productType to a KB object type when one is given, then creates the config from
	 * extConfig or from a profile. With no profile given, it takes the first profile the KB lists
	 * for the product. A null result is logged and thrown as a CMD03 error.
	 */
	private Config createConfig(EalSession session,String productId, String productType, KnowledgeBase kb,
			ext_configuration extConfig, Hashtable context, String kbProfile, Trace trace) throws IpcCommandException {
		
		object_type ooType = null;
		if(productType != null) {
			ooType = object_type.kbrtx_get_object_type_for_product_type(productType);
		}
		
		Config config = null;
		// A null trace may be replaced by a new debug engine trace.
		trace = checkEngineTraceRequired(trace, session);
		if(extConfig != null){
			config = session.createConfig(kb,extConfig,context,trace,kboManager);
			if(config == null){
				String exc = formMessage("CMD03");
				logErrorAndThrowException(logging, exc);
			}
		}
		else
		{
			String profile = kbProfile;
			// A non-empty kbProfile is used as given. Otherwise the profiles are looked up by the
			// object type's table name and the product, or by the product alone.
			if (DataUtil.isNullorEmpty(profile)) {
				String profiles[] = null;
				if(ooType != null) {
					profiles = kb.getProfiles(ooType.kbrtx_get_table_name(), productId);
				} else {
					profiles = kb.getProfiles(productId);
				}
				// Only the first entry is considered. For {" ", "P2"} the first entry is blank, so
				// profile stays null or empty even though "P2" exists.
				if (profiles != null && profiles.length != 0 && profiles[0] != null
						&& profiles[0].trim().length() > 0) {
					profile = profiles[0];
				}
			}
			config = session.createConfig(kb,profile,context,trace,kboManager);
			if (config == null) {
				String exc = formMessage("CMD03");
				logErrorAndThrowException(logging, exc);
			}

		}
		return config;
	}

	/**
	 * Creates a trace for the engine when debug logging is enabled
	 * and no trace was passed in
	 */
	private static Trace checkEngineTraceRequired(Trace engTrace, EalSession session) {
		
		String sublocation = "checkEngineTraceRequired()";
		logging.entering(sublocation);
		
		// The debug check uses the logging handle of ActivateEngineTrace, not this class's handle,
		// so debug logging in that category decides whether the trace is created.
		ILoggingHandle m_logging = LoggingServiceFactory.getLoggingHandle(ActivateEngineTrace.class.getName());
		if (m_logging.beDebug() && engTrace == null) {
			logging.debugT("Engine trace has to be created...");
			
			// create a new trace
			Trace trace = new Trace(session);
			// activate trace if possible
			String module = "CSTR";
			// Every module listed below gets the same level on both input and output, and the
			// levels are set again after each module is added.
			int level = 4;
			trace.addInputModule(module);
			trace.addOutputModule(module);
			trace.setInputLevel(level);
			trace.setOutputLevel(level);
			module = "RULE";
			trace.addInputModule(module);
			trace.addOutputModule(module);
			trace.setInputLevel(level);
			trace.setOutputLevel(level);
			module = "PCND";
			trace.addInputModule(module);
			trace.addOutputModule(module);
			trace.setInputLevel(level);
			trace.setOutputLevel(level);
			module = "PROC";
			trace.addInputModule(module);
			trace.addOutputModule(module);
			trace.setInputLevel(level);
			trace.setOutputLevel(level);
			module = "SCND";
			trace.addInputModule(module);
			trace.addOutputModule(module);
			trace.setInputLevel(level);
			trace.setOutputLevel(level);
			module = "ACT";
			trace.addInputModule(module);
			trace.addOutputModule(module);
			trace.setInputLevel(level);
			trace.setOutputLevel(level);
			module = "TABL";
			trace.addInputModule(module);
			trace.addOutputModule(module);
			trace.setInputLevel(level);
			trace.setOutputLevel(level);
			// A failure to activate is only logged. The trace object is still returned and used by
			// createConfig.
			try {
				trace.activate();
			} catch (Exception e) {
				String text = "Could not activate engine trace";
				logging.debugT(text);
				logging.throwing(e);
			}
			engTrace = trace;
			logging.debugT("Engine trace succesfully created...");
		}
		return engTrace;
	}
	

	/**
	 * Returns true only when the container, its header and a non-blank root ID are all present. A
	 * root ID of "  " counts as absent.
	 */
	public static boolean externalConfigProvided(IConfigContainer extConfigStr)
	{

		String sublocation = "externalConfigProvided->(...)";
		logging.entering(sublocation);


		if(extConfigStr == null)
		{
			logging.debugT(sublocation + " ?: F");

			logging.exiting(sublocation);
			return false;
		}

		//for external config to be present root ID must be present.
		IConfigHeader header = extConfigStr.getConfigHeader();
		if(header == null)
		{
			logging.debugT(sublocation + " ?: F");

			logging.exiting(sublocation);
			return false;
		}
		String rootId = header.getRootId();
		if(rootId == null || rootId.trim().length() == 0)
		{
			logging.debugT(sublocation + " ?: F");

			logging.exiting(sublocation);
			return false;
		}
		logging.debugT(sublocation + " ?: T");

		logging.exiting(sublocation);
		return true;
	}

	public static ext_configuration getExtConfig(IConfigContainer configData) throws IpcCommandException{
		String sublocation = "getExtConfig(JCoStructure)";

		logging.entering(sublocation);

		// Converts the client container into an engine external configuration for the current
		// client from Environment.
		ext_configuration config  = ExternalConfigConverter.createConfig(configData, Environment.get_client());

		logging.debugT("config = " + config.get_cfg_info());

		logging.exiting(sublocation);

		return config;
	}
}

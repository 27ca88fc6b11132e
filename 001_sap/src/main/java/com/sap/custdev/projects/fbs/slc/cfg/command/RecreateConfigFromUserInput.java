/*
 * Rebuilds a product configuration from an XML document that carries a recorded list of user
 * inputs. The inputs under the first USER_INPUTS element become UserInput objects, a fresh root
 * configuration is created from the KB named in the first CONFIGURATION element, and the inputs
 * are replayed in order against it. Every executeCommand overload ends in the Document/configId
 * variant: the String overloads parse first, and the kbFromDate overloads store the date in a
 * field beforehand. A user input modifier exit, held in static fields shared by all instances, may
 * rewrite the input list before replay; it is loaded and applied under a class-level lock.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.CreateInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.CreateNonPartInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteAssumptionInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.DeleteInstanceInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.SetCsticValueInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.SpecializeInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.UnspecializeInput;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.exit.service.UserExitServiceException;
import com.sap.custdev.projects.fbs.slc.exit.util.CacheHelper;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBTrace;
import com.sap.custdev.projects.fbs.slc.kbo.KbInfo;
import com.sap.custdev.projects.fbs.slc.kbo.util.ConfigLoaderConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderFactory;
import com.sap.custdev.projects.fbs.slc.util.XMLUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Trace;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sxe.configuration.engine_settings;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Command that restores a configuration by replaying recorded user inputs rather than loading
 * stored values; see executeCommand(Document, String) for the full sequence.
 */
public class RecreateConfigFromUserInput extends SCECommand implements ConfigLoaderConstants, RecreateConfigCommand  {

	/**
	 * Element whose direct element children are the recorded inputs; collectUserInputs and
	 * hasUserInputElements read only the first element with this name in the document.
	 */
	public static final String USER_INPUTS_TAG_NAME = "USER_INPUTS";
	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(
			RecreateConfigFromUserInput.class);
	
	/**
	 * KB validity date passed to createConfig. The three-argument overloads set it directly;
	 * otherwise setKbValidFromDateStr fills it from the session, but only while it is still null,
	 * so a value sticks for later calls on this instance.
	 */
	private String kbValidFromDateStr;
	
	/**
	 * Static timestamp shared by all instances, compared with the cache's last-update timestamp to
	 * decide whether a custom exit must be instantiated again.
	 */
	private static Calendar lastUserExitUpdateTime = Calendar.getInstance();
	/**
	 * Modifier applied to the input list; it starts as the default implementation and is
	 * reassigned by executeCommand under the class lock.
	 */
	private static UserInputModifierExit userInputModifier = new DefaultUserInputModiferExitImpl();
	/**
	 * Static flag that lets the first load create the custom exit even when the cache timestamp is
	 * missing or not newer.
	 */
	private static boolean userExitFirstLoad = true;
	
	/**
	 * create a RecreateConfigFromUserInput instance using configSessionManager
	 * 
	 * @param configSessionManager
	 *            manager
	 */
	public RecreateConfigFromUserInput(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}
	
	/**
	 * With no modifier class name configured, the current modifier is kept. Otherwise the class is
	 * loaded, by name or through the user exit loader when exits come from the DB. A missing or
	 * not-newer cache timestamp goes to userExitModifierFirstLoad. A newer one records the
	 * timestamp and creates a fresh instance. Any of the four caught failures logs a warning and
	 * keeps the current modifier.
	 */
	private UserInputModifierExit loadUserInputModifier(){
		String userInputModiferClassName = engine_settings.getUserInputModifier();
		if(userInputModiferClassName == null || "".equals(userInputModiferClassName)){
			return userInputModifier;
		}
		try
		{
			boolean loadExitsFromDb = engine_settings.isLoadExitsFromDbEnabled() ;
			Class<?> userInputModiferClass = null;
			if(false == loadExitsFromDb)
			{
				userInputModiferClass = Class.forName(userInputModiferClassName);
			}
			else
			{
				userInputModiferClass = 
						UserExitLoaderFactory.getUserExitLoader().loadUserExitClass(userInputModiferClassName, "Default-user-modifier-exit");
			}
			if(CacheHelper.getLastUpdateTimestampFromApplicationCache() == null ){
				if(logging.beDebug())
					logging.debugT("subsequent load: returning old or new reference of userExitClass since updatetime is null in cache region");
				return userExitModifierFirstLoad(userInputModiferClassName,userInputModiferClass);
			}
			Calendar userExitUpdateTime = Calendar.getInstance();
			userExitUpdateTime.setTimeInMillis(CacheHelper.getLastUpdateTimestampFromApplicationCache());
			//object already loaded
			if(!userExitUpdateTime.after(lastUserExitUpdateTime)){
				if(logging.beDebug())
					logging.debugT("subsequent load: returning old reference of userExitClass " + userInputModiferClassName);
				return userExitModifierFirstLoad(userInputModiferClassName,userInputModiferClass);
			}

			if(userInputModiferClass != null){
				if(logging.beDebug())
					logging.debugT("subsequent load: creating new instance of custom userExitClass " + userInputModiferClassName);
				// The timestamp is stored before instantiation, so the next call with the same
				// cache timestamp takes the branch above instead of creating another instance.
				lastUserExitUpdateTime.setTime(userExitUpdateTime.getTime());
				return (UserInputModifierExit)userInputModiferClass.newInstance();
			}
			// Reached when the loader gave no class; control falls through to return the current
			// modifier.
			if(logging.beDebug())
				logging.debugT("subsequent load: returning default reference of userExitClass since custom userExitClass is null");
		}catch( InstantiationException e){
			// All four exception types are handled alike: the same warning is logged and the
			// method falls back to the existing modifier.
			logging.warningT("initService", new Object[] { "itemContextUserExitImpl"});
		} catch( IllegalAccessException e){
			logging.warningT("initService",  new Object[] { "itemContextUserExitImpl"});
		}catch( ClassNotFoundException e ) {
			logging.warningT("initService",  new Object[] { "itemContextUserExitImpl" });
		}catch( UserExitServiceException e) {
			logging.warningT("initService",  new Object[] { "itemContextUserExitImpl" });
		}
		return userInputModifier;
	}
	
	/**
	 * Creates the custom exit only once across all instances: while the static flag is set and a
	 * class was loaded, the flag is cleared and a new instance is returned. Otherwise the current
	 * modifier is returned. It is called only from loadUserInputModifier, inside the class lock.
	 */
	private UserInputModifierExit userExitModifierFirstLoad(String userInputModiferClassName,Class<?> userInputModiferClass) throws InstantiationException, IllegalAccessException{
		if(!userExitFirstLoad || userInputModiferClass == null ){
			return userInputModifier;
		}
		if(logging.beDebug())
			logging.debugT("creating new instance of custom userExitClass " + userInputModiferClassName);
		userExitFirstLoad = false;
		return (UserInputModifierExit)userInputModiferClass.newInstance();
	}

	/**
	 * recreate config from user input 
	 * 1. 	parse the XML and collect the inputs below the 'USER_INPUTS' tag
	 * 2. 	create root instance from the XML using the KB details. 
	 * 3. 	replay the user inputs in order on the new config
	 * 
	 * @param configXml
	 *            configuration XML
	 * @return id of the recreated configuration
	 * 
	 * @throws UserInputRestoreException
	 */
	@Override
	public String executeCommand(String configXml) throws UserInputRestoreException {
		return executeCommand(configXml, null);
	}

	@Override
	public String executeCommand(String configXml, String configId) throws UserInputRestoreException {
		Document xmlDoc = null;
		try {
			xmlDoc = XMLUtil.stringToDocument(configXml);
			return executeCommand(xmlDoc, configId);
		} catch(UserInputRestoreException ex){
			throw ex;
		} catch (Exception e) {
			String text = "Could not create XML document from string : ";
			if(e.getCause() != null){	
				text += e.getCause().getMessage();
			}else{
				text += e.getMessage();
			}
			if( logging.beDebug() ) logging.debugT(text);
			logging.throwing(e);
			throw new UserInputRestoreException(text, e);
		}
	}

	@Override
	public String executeCommand(Document xmlDoc) throws UserInputRestoreException {
		return executeCommand(xmlDoc, null);
	}
	
	@Override
	public String executeCommand(Document xmlDoc, String configId) throws UserInputRestoreException {
		String newConfigId = null;
		boolean isDeltaOutputEnabled = configSessionManager.getConfigSession().isDeltaOutputEnabled();

		try {
			// Delta output is switched off for the whole restore and switched back on in the
			// finally block, but only if it was on at the start.
			if (isDeltaOutputEnabled) {
				configSessionManager.getConfigSession().disableDeltaOutput();
			}
			// The first recording flag is true only when the document has both USER_INPUTS and
			// NO_INPUTS elements; later branches override it.
			configSessionManager.getUserInputValueRecorder().setUserInputRecordingEnabled(checkUserInputRecordingPossible(xmlDoc));

			List<UserInput> userInputs = collectUserInputs(xmlDoc);
			// Only set-characteristic-value inputs count here, so a list holding only other input
			// kinds is still rejected.
			if(hasUserInputElements(xmlDoc) == false){
				if(logging.beInfo()) logging.infoT("XML configuration does not contain any user input.");
				throw new UserInputRestoreException("XML configuration does not contain User Input.");
			}
			// When any input lacks a functional instance id, or there are none, the restore is
			// refused. The KB name and version come from a deep clone of the first CONFIGURATION
			// element and stay empty strings if there is none.
			if(false == isKbEnhancedForUserInputRecording(userInputs)){
				NodeList configs = xmlDoc.getElementsByTagName("CONFIGURATION");
				String kb_name = "";
				String kb_version = "";
				if ( null != configs ) {
					int len = configs.getLength();
					if(len>0){	
						Element firstConfigElement = (Element)configs.item(0).cloneNode(true);
						ext_configuration extConfig = c_ext_cfg_imp.cfg_ext_from_xml_element(firstConfigElement);
						kb_name = extConfig.get_kb_name();
						kb_version = extConfig.get_kb_version();
					}
					// Recording is turned on and the collected inputs are handed to the recorder
					// before the exception is thrown, so the recorder still holds them when the
					// restore is refused.
					configSessionManager.getUserInputValueRecorder().setUserInputRecordingEnabled(true);
					if ( userInputs != null && userInputs.size() > 0 ) {
						configSessionManager.getUserInputValueRecorder().setInitialUserInputs(userInputs);
					}
					logging.infoT("KB: "+ kb_name + " with version: " + kb_version+ " is not enhanced for user input restore.");
					throw new UserInputRestoreException("KB: "+ kb_name + " with version: " + kb_version+ " is not enhanced for user input restore.");
				}
			}else{
				configSessionManager.getUserInputValueRecorder().setUserInputRecordingEnabled(true);
			}
			//Before starting restoring try to get kbfromdate from config session manager
			setKbValidFromDateStr();
			newConfigId = createRootInstanceConfiguration(xmlDoc);
			KBOManager kboManager = configSessionManager.getKBOManager(newConfigId);
			EalSession ealSession = kboManager.getEALSession();
			
			 // Remembers whether the client already had an active trace before createTraceSettings
			 // may replace it. Afterwards the new trace is activated on the KBO manager only if
			 // both the old and the new trace are active, and the KB trace listener is attached
			 // whenever a trace exists.
			 boolean traceEnabledFromClient = false;
			 Trace oldTrace = configSessionManager.getTrace(ealSession);
			 if (oldTrace != null && oldTrace.isActive() == true)
			 {
			     traceEnabledFromClient = true;
			 }
			 //start trace
			 if (KBTrace.isLoggingEnabled() == true)
			 {  
				 createTraceSettings();
			 }
			 Trace trace = configSessionManager.getTrace(ealSession);
			 if (trace != null)
			 {
				  if (traceEnabledFromClient == true &&  trace.isActive() == true) kboManager.activateTrace(trace);
			      trace.addTraceListener( kboManager.getKbTraceListener() );
			 }
			 
			// The static modifier is reassigned and then used within one critical section, so
			// concurrent restores cannot apply a modifier loaded by another thread halfway
			// through.
			synchronized (RecreateConfigFromUserInput.class) {
				userInputModifier = loadUserInputModifier();
				userInputs = replaceUserInputs(configSessionManager, xmlDoc, userInputs);
			}
			 
			// The recorder receives the list after modification, so its initial inputs match what
			// is actually replayed.
			if ( userInputs != null && userInputs.size() > 0 ){
				configSessionManager.getUserInputValueRecorder().setInitialUserInputs(userInputs);
			}
			replayUserInputs(newConfigId, userInputs);

		} catch(IpcCommandException ex){
			throw new UserInputRestoreException(ex);
		} catch (Exception ex) {
			throw new UserInputRestoreException(ex);
		} finally {
			if (isDeltaOutputEnabled) {
				configSessionManager.getConfigSession().enableDeltaOutput();
			}
		}
		return newConfigId;
	}
	
	/**
	 * True only for a non-empty list in which every input has a non-blank functional instance id;
	 * for example, three inputs whose second id is "  " give false.
	 */
	private boolean isKbEnhancedForUserInputRecording(List<UserInput> userInputs){
		if ( userInputs != null && userInputs.size() > 0 ){
			for( UserInput userInputLine : userInputs ){
				String functionalInstanceId = userInputLine.getFunctionalInstanceId();
				boolean validFunctionalInstanceId =( functionalInstanceId != null && !"".equals(functionalInstanceId.trim()));
				if( false ==	validFunctionalInstanceId)
					return false;
			}
			return true;
		} else {
			return false;
		}
	}
	
	@SuppressWarnings( "unused" )
	private void extractKbInfo(Document xmlDoc) {
		
		try {
			NodeList configs = xmlDoc.getElementsByTagName("CONFIGURATION");

			if ( null != configs )
			{
				int len = configs.getLength();
				for ( int i=0; i < len; i++)
				{
					if (configs.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						Element configElement = (Element)configs.item(i).cloneNode(true);
						ext_configuration extConfig = c_ext_cfg_imp.cfg_ext_from_xml_element(configElement);
						
						UserInputValueRecorder userInputValueRecorder = configSessionManager.getUserInputValueRecorder();
						
						cfg_ext_inst inst = extConfig.get_inst(extConfig.get_root_id());
						
				       	userInputValueRecorder.addKbInfo(inst.get_obj_key(), inst.get_obj_type(), new KbInfo(extConfig.get_kb_name(), extConfig.get_kb_version()));
						
					}
				}

			}
		}
		catch(Exception ex) {
	        if( logging.beDebug() ) logging.debugT("Exception occurred while extracting KB Info : "+ex.getMessage());
		}
	}
	
	/**
	 * Lets the configured user input modifier exit replace the user inputs.
	 */
	private List<UserInput> replaceUserInputs(ConfigSessionManager configSessionManager, Document xmlDoc, List<UserInput> userInputs){
		return userInputModifier.modifyUserInputs(configSessionManager, xmlDoc, userInputs);
	}

	/**
	 * Both tags are searched anywhere in the document, not only among the USER_INPUTS children; a
	 * document with USER_INPUTS but no NO_INPUTS gives false.
	 */
	private boolean checkUserInputRecordingPossible(Document xmlDoc) {
		boolean result = false;
	    NodeList userInputCstics = xmlDoc.getElementsByTagName(USER_INPUTS_TAG_NAME);
	    if(userInputCstics != null && userInputCstics.getLength() >0){
	    	NodeList noInputs = xmlDoc.getElementsByTagName("NO_INPUTS");
	    	result = noInputs != null && noInputs.getLength() >0;
	    }
	    return result;
	}

	/**
	 * Queries the session only while no date has been set. A RemoteException is logged and leaves
	 * the field null, which is then passed to createConfig as null.
	 */
	private void setKbValidFromDateStr() {
		if(this.kbValidFromDateStr == null){
			try {
				this.kbValidFromDateStr = configSessionManager.getConfigSession().getKbFromData();
			} catch (RemoteException e) {
				logging.errorT("Unable to get kbFromdate from config session manager: " + e.getMessage());
				logging.throwing(e);
			}
		}
	}
	
	/**
	 * Restore mode is on for the whole loop and is reset in the finally block even when a replay
	 * throws. Ids containing "%" are passed through without lookup, even when no configuration is
	 * found. Inputs that need a unique instance are resolved to one and skipped with a warning if
	 * none matches. Other inputs keep a null id. A missing configuration aborts the remaining
	 * inputs.
	 */
	private void replayUserInputs(String configId, List<UserInput> userInputs) throws IpcCommandException {
		UserInputValueRecorder userInputValueRecorder = configSessionManager.getUserInputValueRecorder();
		userInputValueRecorder.setRestoreMode(true);
		try {
			for ( UserInput userInput : userInputs ){
				if( logging.beDebug() ) logging.debugT("Setting user input: " + userInput);
				
				Config config = userInputValueRecorder.findConfig(configId, userInput.getConfigName());
				String instanceId = null;
				Instance instance = null;
				if(userInput.getFunctionalInstanceId().contains("%")){
					instanceId = userInput.getFunctionalInstanceId();
				}else if(config != null){
					if(userInput.needsUniqueInstance()){
						instance = userInputValueRecorder.findInstance(config, userInput);
						if(instance == null){
							logging.infoT("Unable to find instance associated with user input: " + userInput);
							if(logging.beWarning()) logging.warningT("Following user input line could not be executed because no matching instanc was found: " + userInput);
							continue;
						}
						instanceId = calculateInstanceId(config,instance);
					}
				} else{
					if( logging.beWarning() ) logging.warningT("Following user input line could not be executed because no matching configuration was found: " + userInput);
					throw new UserInputRestoreException("Configuration failed due to following user input line could not be executed because no matching configuration was found: " + userInput);
				}
				
				// Delete-assumption inputs replay with the resolved Instance object, all others
				// with the id string.
				if(userInput instanceof DeleteAssumptionInput){
					userInput.replay(configSessionManager ,instance, configId);
				}else {
					userInput.replay(configSessionManager, instanceId, configId);
				}
			}
		} finally {
			userInputValueRecorder.setRestoreMode(false);
		}
	}

	/**
	 * Classical sessions use the numeric uid as a decimal string (uid 7 gives "7"); other sessions
	 * use the semi-classical instance name of the underlying DDB instance.
	 */
	private String calculateInstanceId(Config config,Instance instance){
		if (!config.getKboManager().isConfigSessionClassical()){
			//semi-classical: use the semi instance name instead of the uid
			return config.getKboManager().getSemiInstName((ddbc_inst)instance.getDdbInst());
		}
		return Integer.toString(instance.getUid());
	}
	
	/**
	 * Keeps document order, which replayUserInputs relies on. Only direct element children of the
	 * first USER_INPUTS element are turned into inputs. The logged index counts every child node,
	 * so with whitespace text nodes between elements the numbers skip.
	 */
	private List<UserInput> collectUserInputs(Document xmlDoc) {
		
		List<UserInput> userInputs = new ArrayList<UserInput>();
		
	    NodeList userInputCstics = xmlDoc.getElementsByTagName(USER_INPUTS_TAG_NAME);
	    if(userInputCstics != null && userInputCstics.getLength() >0){
		    Element userInputCsticElement = (Element) userInputCstics.item(0);	
		    NodeList userInputNodes = userInputCsticElement.getChildNodes();
		    if ( userInputNodes != null && userInputNodes.getLength() > 0 ) {
		    	for(int i = 0; i < userInputNodes.getLength(); i++){
		    		if( userInputNodes.item(i).getNodeType() == Node.ELEMENT_NODE ) {
		    			Element userInputElement = (Element) userInputNodes.item(i);
		    			UserInput userInput = createInput(userInputElement);
			    		userInputs.add(userInput);
				    	if( logging.beDebug() ) logging.debugT("UserInput(" + (i+1) +"): "+ userInput);
		    		}
		    	}
		    	if( logging.beInfo() ) logging.debugT("Total user inputs received: "+ userInputs.size());
		    }
	    }
		return userInputs;
	}

	/**
	 * The first matching type wins, in the order tested below; null is returned when no type
	 * matches.
	 */
	private UserInput createInput(Element userInputElement) {
		
		UserInput userInput = null;
		
		if ( SetCsticValueInput.matches(userInputElement) ){
			userInput = SetCsticValueInput.create(userInputElement);
		} else if ( CreateInstanceInput.matches(userInputElement) ){
			userInput = CreateInstanceInput.create(userInputElement);
		} else if ( DeleteInstanceInput.matches(userInputElement) ){
			userInput = DeleteInstanceInput.create(userInputElement);
		} else if ( CreateNonPartInstanceInput.matches(userInputElement) ){
			userInput = CreateNonPartInstanceInput.create(userInputElement);
		} else if ( SpecializeInput.matches(userInputElement) ){
			userInput = SpecializeInput.create(userInputElement);
		} else if ( UnspecializeInput.matches(userInputElement) ){
			userInput = UnspecializeInput.create(userInputElement);
		} else if ( DeleteCsticValueInput.matches(userInputElement) ){
			userInput = DeleteCsticValueInput.create(userInputElement);
		} else if ( DeleteAssumptionInput.matches(userInputElement) ){
			userInput = DeleteAssumptionInput.create(userInputElement);
		}
		return userInput;
	}
	
	/**
	 * Stops at the first direct element child of the first USER_INPUTS element that is a
	 * set-characteristic-value input.
	 */
	private boolean hasUserInputElements(Document xmlDoc) {
		boolean result = false;
	    NodeList userInputCstics = xmlDoc.getElementsByTagName(USER_INPUTS_TAG_NAME);
	    if(userInputCstics != null && userInputCstics.getLength() >0){
		    Element userInputCsticElement = (Element) userInputCstics.item(0);	
		    NodeList userInputs = userInputCsticElement.getChildNodes();
		    if ( userInputs != null && userInputs.getLength() > 0 ) {
		    	for(int i = 0; i < userInputs.getLength(); i++){
		    		if( userInputs.item(i).getNodeType() == Node.ELEMENT_NODE ){
		    			Element userInputElement = (Element) userInputs.item(i);
		    			//only SetCsticValue inputs count as user input here
						if(SetCsticValueInput.matches(userInputElement)){
							result = true;
							break;
				    	}
		    		}
		    	}
		    }
	    }
	    return result;
	}

	/**
	 * Takes the first CONFIGURATION and its first INST descendant as root, using its OBJ_KEY and
	 * OBJ_TYPE as product. Any failure is rethrown with its cause.
	 */
	private String createRootInstanceConfiguration(Document xmlDoc) {
		String productName;
		String productType;
	    NodeList configs = xmlDoc.getElementsByTagName("CONFIGURATION");
	    try {
			Element rootConfigElement = (Element)configs.item(0);
			Element configRootInst = (Element) (rootConfigElement.getElementsByTagName("INST")).item(0);
			productName=configRootInst.getAttribute("OBJ_KEY");
			productType=configRootInst.getAttribute("OBJ_TYPE");
			ext_configuration extConfig = c_ext_cfg_imp.cfg_ext_from_xml_element(rootConfigElement);
			IConfigSession configSession = configSessionManager.getConfigSession();
			@SuppressWarnings("unchecked")
			Hashtable<String, String> salesContext = (Hashtable<String, String>)configSession.getContext();
			return configSession.createConfig(null, productName, productType, null, extConfig.get_kb_name(), extConfig.get_kb_version(), 
					extConfig.get_kb_profile_name(), null, this.kbValidFromDateStr, null, null, salesContext, true);
		}  catch(Exception ex){
	        if (logging.beDebug()) logging.debugT("Exception occurred while creating Root Instance Configuration : "+ex.getMessage());
	        throw new IllegalStateException("Exception occurred while creating Root Instance Configuration : "+ex.getMessage(), ex);
        }
     } 
	
	@Override
	public String executeCommand(Document xmlDoc, String oldConfigId, String kbFromDate) throws UserInputRestoreException{
		this.kbValidFromDateStr = kbFromDate;
		return executeCommand(xmlDoc, oldConfigId);
	}
	
	@Override
	public String executeCommand(String configXml, String oldConfigId, String kbFromDate) throws UserInputRestoreException{
		this.kbValidFromDateStr = kbFromDate;
		return executeCommand(configXml, oldConfigId);
	}
	
}

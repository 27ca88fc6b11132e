package com.sap.custdev.projects.fbs.slc.cfg;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseData;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteConfigs;
import com.sap.custdev.projects.fbs.slc.cfg.command.FindKnowledgeBases;
import com.sap.custdev.projects.fbs.slc.cfg.command.ResetConfig;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.custdev.projects.fbs.slc.monitor.IMonitor;
import com.sap.custdev.projects.fbs.slc.monitor.SessionData;
import com.sap.custdev.projects.fbs.slc.prc.cache.PricingEngine;
import com.sap.custdev.projects.fbs.slc.prc.customization.CustomizationTable;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.FileUtil;
import com.sap.custdev.projects.fbs.slc.util.ResourceUtil;
import com.sap.engine.frame.RuntimeProperties;
import com.sap.jmx.ObjectNameFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.Environment;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.language;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ConfigSession implements Serializable, IConfigSession {
	protected ConfigSessionManager configSessionManager = null; // the session manager
	private PricingEngine pe = null; // pricing engine
	private static CustomizationTable objCustomizationTable = null;
	private Map<String, String> salesContext; // sales context
	private String configScenario; // config scenario
	HashMap<Instance, Integer> exInstIDToInstanceMap = null;
	
	
	private boolean isFederated = false;

	private String richConfigId;

	private String sessionId; // Session id passed in the API

	private String logsys;

	private boolean isConfigurationAccepted = false;

	private String dataSourceName; // datasource passed in the API

	private boolean isE2EConfigurationComplete = true; // check whether
	// other part of
	// configuration
	// is there or
	// not

	private boolean isE2EConfigurationConsistent = true; // check whether
	// other part of
	// configuration
	// is
	// consistent or
	// not

	private String crmServerID;

	private String docGUID;

	private String kbName = null;

	private String kbVersion = null;

	private String kbProfile = null;

	private HashMap<String, String> exInstIDToLineItemGuidMap; // external
	// InstanceId
	// LineItemGUID
	// map

	private HashMap<String, String> exInstIDToInstanceGuidMap; // external InstanceId to instance GUID map

	private HashMap<Integer, String> repositionInstIdToGuid; // reposition

	public boolean onDemandCsticCreation = true;
	private boolean useOnlyLocalDatasource = false;

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(ConfigSession.class.getName());

	private String includeContainer;

	protected IMonitor monitor;

	protected SessionData sessionData;

	private language lang = null;
	
	private String kbFromData = null;
	
	private ConfigContainer cnfgContnr;
	
	private boolean determineKbUsingDate = false;
	
	@Override
	public String getKbFromData() {
		if(logging.bePath()) logging.entering("getKbFromData()");
		
		if(logging.bePath()) logging.exiting("getKbFromData()");
		return kbFromData;
	}

	@Override
	public void setKbFromData(String kbFromData) {
		// A null or empty value is replaced by today's date as an eight-digit year-month-day
		// string, so kbFromData is never null after this setter runs.
		if(DataUtil.isNullorEmpty(kbFromData)) {
			kbFromData = SAPDate.today().formatYYYYMMDD();
		}
		
		this.kbFromData = kbFromData;
	}
	
	public void setDetermineKBUsingDateFlag(boolean determineKbUsingDate){
		this.determineKbUsingDate = determineKbUsingDate;
	}
	public boolean getDetermineKBUsingDateFlag(){
		return determineKbUsingDate;
	}
	

	/**
	 * Default constructor
	 */
	public ConfigSession() {
		pe = new PricingEngine();
		monitor = ResourceUtil.getMonitoringResource();
		exInstIDToLineItemGuidMap = new HashMap<>(
				3);
		exInstIDToInstanceGuidMap = new HashMap<>(
				3);
	}

	/**
	 * Copies the configuration files from the jar into the user's home
	 * directory when their version differs, and determines the implementation
	 * of the Runtime Information Interface based on the system the service is
	 * currently running on.
	 */
	public static void init() {
		if (logging.bePath()) {
			logging.entering("Entering init");
		}
		
		String userDir = System.getProperty("user.dir"); // current working directory.
		String fileSep = System.getProperty("file.separator");
		String target = System.getProperty("user.home") + "/";
		String metaDir = "META-INF/";
		String confDir = "META-INF/conf/";
		String confFile = "config.properties";
		String manifestName = "MANIFEST.MF";
		String BundleVersionKey = "Bundle-Version";
		String jarOccurance = ".jar";
		boolean isDiffVersion = false;

		/*
		 * As URL path is like file:\D:..., Need  to remove file word.
		 */
		int startPoint = "file:".length();
		String configDir = target + confDir;

		logging.debugT("Entering init method of configsession ");
		try {
			URL jarLocation = ConfigSession.class.getProtectionDomain()
					.getCodeSource().getLocation();
			
			// A non-null first entry is taken to mean the code is running from a packaged jar.
			JarInputStream jarIS = new JarInputStream(jarLocation.openStream());
			JarEntry jarEntry = jarIS.getNextJarEntry();
			File oldDir = new File(configDir);
			File manifestFile = new File(configDir + manifestName);
			
			String jarRootLocation = null;
			
			if (null != jarEntry) {
				
				// This strips the leading "file:" (startPoint is 5) and cuts right after ".jar".
				// For example, "file:/opt/lib/x.jar" becomes "/opt/lib/x.jar". This assumes the
				// location contains ".jar" whenever the stream yields an entry, because otherwise
				// the end index is 3 and substring throws.
				jarRootLocation = jarLocation.toString().substring(startPoint,
						jarLocation.toString().indexOf(jarOccurance) + jarOccurance.length());
				
				// The location is URL-encoded, so a tilde in the path arrives as %7E and must be
				// restored before it is used as a file path.
				if (jarRootLocation.indexOf("%7E") >= 0) {
					jarRootLocation = jarRootLocation.replaceAll("%7E", "~");
				}
				
			}


			/*
			 *  if jarEntry is not null means application is in packaged mode.
			 * 
			 */
			if (null != jarEntry && oldDir.exists()) {

				String lineFromJar = null;
				String lineFromManifest = null;

				boolean isUserDirExists = new File(configDir).exists();
				boolean isManifestExists = manifestFile.exists();

				// A missing manifest copy or a missing Bundle-Version line counts as a version
				// change and forces a fresh copy.
				if (isManifestExists) {
					lineFromManifest = FileUtil.getLineFromManifest(manifestFile, BundleVersionKey);
				} else {
					isDiffVersion = true;
				}
				
				if (lineFromManifest == null) {
					isDiffVersion = true;
				}
				
				jarLocation.getFile();
				
				boolean isJarLocationExist = new File(jarRootLocation).exists();
				
				if (isJarLocationExist) {
					lineFromJar = FileUtil.getLineFromJar(jarRootLocation, metaDir, manifestName, BundleVersionKey);
				}

				// The versions are compared only when both were read. Surrounding whitespace and
				// case are ignored.
				if (lineFromJar != null && lineFromManifest != null) {
					if (!lineFromJar.trim().equalsIgnoreCase(lineFromManifest.trim())) {
						isDiffVersion = true;
					}
				}
				
				// The old conf directory is removed before the new manifest is copied.
				// manifestFile lives inside that directory, so swapping the order would delete the
				// fresh copy.
				if (isDiffVersion && isUserDirExists && isJarLocationExist) {
					FileUtil.deleteFileOrFolder(new File(target + confDir));
				}

				if (isDiffVersion && isJarLocationExist) {
					FileUtil.copyManifestFile(metaDir, manifestName, jarRootLocation, manifestFile);
				}

			} else {
				// Either there is no conf directory yet or the code is not running from a jar, and
				// both cases force a copy. The manifest is copied only when packaged, because
				// jarRootLocation is set only then.
				isDiffVersion = true;
				if (null != jarEntry) {
					FileUtil.copyManifestFile(metaDir, manifestName, jarRootLocation, manifestFile);
				}
			}
	
			// The loop starts from the entry already read before the version checks, so the first
			// jar entry is processed too. Only plain files under META-INF/conf/ are written, each
			// to user.home plus its jar path. Their content is read through the class loader, not
			// from jarIS.
			if (isDiffVersion) {
				do {
	
					if (jarEntry != null && !jarEntry.isDirectory() && jarEntry.getName().startsWith(confDir)) {
	
						InputStreamReader in = new InputStreamReader(ConfigSession.class.getClassLoader().getResourceAsStream(jarEntry.getName()));
						File file = new File(target + jarEntry.getName());
						file.getParentFile().mkdirs();
						file.createNewFile();
						OutputStreamWriter out = new FileWriter(file);
						FileUtil.copyFile(in, out);
					}
	
					jarEntry = jarIS.getNextJarEntry();
	
					
				} while (jarEntry != null && isDiffVersion);
			}
	
			
		} catch (IOException e1) {
			logging.errorT("IOException occurred ");
			logging.throwing(e1);
		} 
	
		String runtimeInformationImpl;
		
		if (ServerUtil.isNWAS()) {
			runtimeInformationImpl = "com.sap.custdev.projects.fbs.slc.runtime.impl.RuntimeInformationImpl";
		} else {
			runtimeInformationImpl = "com.sap.custdev.projects.fbs.slc.cfg.RuntimeInformationLocalImpl";
		}
		
		// These properties are set on every call, whether or not files were copied. The config
		// file path always points into user.home.
		System.getProperties().setProperty("vmc.runtimeInformationImpl", runtimeInformationImpl);
		System.getProperties().setProperty("vmc.config.file", configDir + confFile);
		
		try {
			logging.debugT("ConfigSession class is loaded from :  " + ConfigSession.class.getProtectionDomain()
					.getCodeSource().getLocation());
		} catch (Exception e) {
			logging.catching(e);
		} 
		
		CacheUtil.loadCacheRegions();
		
		if (logging.bePath()) {
			logging.exiting("Returning Init with params :\n" + "User Dir ="
					+ userDir + "\t" + "File Separator =" + fileSep + "\t"
					+ "Target =" + target + "\t" + "Meta Dir =" + metaDir
					+ "\n" + "Conf Dir =" + confDir + "\t" + "Conf File ="
					+ confFile + "\t" + "Manifest =" + manifestName + "\t"
					+ "version =" + BundleVersionKey + "\t" + "Jar Occurance ="
					+ jarOccurance + "\n" + "Diff Version" + isDiffVersion
					+ "\t" + "Start Point =" + startPoint);
		}

	}

	protected static void initMonitoring() {

		final String initmonitoring = "initMonitoring";

		logging.entering(initmonitoring);

		try {

			InitialContext initialCtx = new InitialContext();

			MBeanServer mbs = (MBeanServer) initialCtx.lookup("jmx");
			ConfigMonitoring mBeanObject = new ConfigMonitoring();
			ObjectName monitoringObjectName = ObjectNameFactory
					.getNameForApplicationResourcePerNode(
							"ConfigMonitoringMBean", RuntimeProperties
							.get(4),
							"\"\"", "\"\"");

			try {

				mbs.registerMBean(mBeanObject, monitoringObjectName);
			} catch (InstanceAlreadyExistsException e) {
				logging.errorT(e.getClass().getName() + " occured in "
						+ initmonitoring
						+ " in "
						+ logging.getClass().getName());
				if (logging.beDebug())
					logging.catching(e);
				try {

					// re-register after removing the existing bean
					mbs.unregisterMBean(monitoringObjectName);
					mbs.registerMBean(mBeanObject, monitoringObjectName);

				} catch (InstanceAlreadyExistsException e1) {
					logging.errorT(e1.getClass().getName() + " occured in "
							+ initmonitoring
							+ " in "
							+ logging.getClass().getName());
					if (logging.beDebug())
						logging.catching(e1);
				} catch (InstanceNotFoundException e1) {
					logging.errorT(e1.getClass().getName() + " occured in "
							+ initmonitoring
							+ " in "
							+ logging.getClass().getName());

					if (logging.beDebug())
						logging.catching(e1);

				}

			}

		} catch (MalformedObjectNameException e) {
			logging.errorT(e.getClass().getName() + " occured in "
					+ initmonitoring
					+ " in " + logging.getClass().getName());
			if (logging.beDebug())
				logging.catching(e);
		} catch (NamingException e) {
			logging.errorT(e.getClass().getName() + " occured in "
					+ initmonitoring
					+ " in " + logging.getClass().getName());
			if (logging.beDebug())
				logging.catching(e);
		} catch (MBeanRegistrationException e) {
			logging.errorT(e.getClass().getName() + " occured in "
					+ initmonitoring
					+ " in " + logging.getClass().getName());
			if (logging.beDebug())
				logging.catching(e);
		} catch (NotCompliantMBeanException e) {
			logging.errorT(e.getClass().getName() + " occured in "
					+ initmonitoring
					+ " in " + logging.getClass().getName());
			if (logging.beDebug())
				logging.catching(e);
		}

		logging.exiting(initmonitoring);

	}

	/**
	 * Session API (IPC) - creates a ConfigSession
	 * 
	 * @param kboSwitch
	 * @param userNumber
	 * @param dbLookupSwitch
	 * @param sessionId
	 * @param dataSourceName
	 * @param onDemandCsticCreation
	 * @param languageISOCode
	 */
	public void createSession(String kboSwitch, String userNumber,
			String dbLookupSwitch, String sessionId, String dataSourceName,
			boolean onDemandCsticCreation, String languageISOCode) {

		createSession(kboSwitch, userNumber, dbLookupSwitch, sessionId,
				dataSourceName, onDemandCsticCreation, false, languageISOCode);
	}

	/**
	 * Session API (IPC) - creates a ConfigSession
	 * 
	 * @param kboSwitch
	 * @param userNumber
	 * @param dbLookupSwitch
	 * @param sessionId
	 * @param dataSourceName
	 * @param onDemandCsticCreation
	 * @param useOnlyLocalDataSource
	 *            if set to true will use the local datasource, else it will use
	 *            the datasource provided
	 * @param languageISOCode Language in which text attributes will be returned (ISO Code)
	 */
	public void createSession(String kboSwitch, String userNumber,
			String dbLookupSwitch, String sessionId, String dataSourceName,
			boolean onDemandCsticCreation, boolean useOnlyLocalDataSource, String languageISOCode) {

		if (logging.bePath())
			logging.entering("Created Session for User =" + userNumber + "\t"
					+ "KB Switch=" + kboSwitch + "\t" + "DB Lookup ="
					+ dbLookupSwitch + "\t" + "Session =" + sessionId + "\t"
					+ "Datasource =" + dataSourceName + "\t"
					+ "Cstic Ondemand =" + onDemandCsticCreation + "\t"
					+ "Local Data Source = " + useOnlyLocalDataSource + "\t" + "Language =" + languageISOCode);

		this.useOnlyLocalDatasource = false;

		// The language is resolved before the session manager is created.
		setLanguage(findSAPLanguage(languageISOCode));
		
		/*
		 * Creates the ConfigSessionManager (helper class) and sets its
		 * KBO switch from kboSwitch.
		 */
		configSessionManager = new ConfigSessionManager(this);
		// kboSwitch must not be null. Any value other than "true", in any letter case, turns the
		// switch off.
		if (kboSwitch.equalsIgnoreCase("true")) {
			configSessionManager.setKboSwitchBoo(true);
		} else {
			configSessionManager.setKboSwitchBoo(false);
		}
		setSessionId(sessionId);
		setDataSourceName(dataSourceName);
		// This sets the value the session actually uses, replacing the false assigned above.
		setUseOnlyLocalDatasource(useOnlyLocalDataSource);
		this.onDemandCsticCreation = onDemandCsticCreation;
		logging.infoT("createSession called: " + userNumber);

		// A monitoring session is started on every call, with the monitor obtained in the
		// constructor.
		monitor.startIpcSession(new SessionData(sessionId, kboSwitch,
				dbLookupSwitch, dataSourceName, engine_settings
				.dbConnectionMode()));

		if (logging.bePath())
			logging.exiting("Session created");
	}

	private language findSAPLanguage(String languageISOCode) {
		if (logging.bePath())
			logging.entering("Getting SAP Language for Lang Code = "
					+ languageISOCode);
		try {

			/*
			 * If Language code is passed properly in the API, set to the
			 * passed language code, Else use default EN as the language code to
			 * find the language.
			 */
			if (!DataUtil.isNullorEmpty(languageISOCode)) {
				language t_language = language.find_language_for_id2(languageISOCode);

				if (logging.bePath())
					logging.exiting("Language  found for Lang code = "
							+ languageISOCode);
				return t_language;
			} else {
				language t_language = language.find_language_for_id2("EN");
				if (logging.bePath())
					logging
							.exiting("Language  found for default Lang code = EN");
				return t_language;
			}

		} catch (exc_access_error e) {
			logging.throwing("Error occured while finding language", e);
			language t_language = language.find_language_for_id2("EN");
			if (logging.bePath())
				logging.exiting("Default Language  found for default Lang code = EN");
			return t_language;
		}
	}

	/**
	 * IPC API - Creates a configuration
	 * 
	 * @param rfcConfigId
	 * @param productId
	 * @param productType
	 * @param kbLogSys
	 * @param kbName
	 * @param kbVersion
	 * @param kbProfile
	 * @param kbIdInt
	 * @param kbDateStr
	 * @param kbBuild
	 * @param useTraceStr
	 * @param context
	 * @param setRichConfigId
	 * @return String
	 * @throws IpcCommandException
	 */
	@Override
	public String createConfig(String rfcConfigId, String productId,
			String productType, String kbLogSys, String kbName,
			String kbVersion, String kbProfile, Integer kbIdInt,
			String kbDateStr, String kbBuild, String useTraceStr,
			Hashtable context, boolean setRichConfigId) throws IpcCommandException {
		// The fifteen-argument call goes straight to the full overload and skips the stored-date
		// logic of the fourteen-argument version. kbDateStr is passed through exactly as given.
		return this.createConfig(rfcConfigId, productId,
				productType, kbLogSys, kbName,
				kbVersion, kbProfile, kbIdInt,
				kbDateStr, kbBuild, useTraceStr,
				context, setRichConfigId, null, Boolean.TRUE);
	}
	
	
	/**
	 * The date is stored only on the first call in a session. Later calls ignore kbDateStr and
	 * reuse the stored value, so every configuration in the session is created against the same
	 * knowledge base date.
	 */
	@Override
	public String createConfig(String rfcConfigId, String productId,
			String productType, String kbLogSys, String kbName,
			String kbVersion, String kbProfile, Integer kbIdInt,
			String kbDateStr, String kbBuild, String useTraceStr,
			Hashtable context, boolean setRichConfigId, Boolean useLocalDeltaBean) throws IpcCommandException {
		
	
		if(getKbFromData() == null) {
			setKbFromData(kbDateStr);
		}
		
		return this.createConfig(rfcConfigId, productId,
				productType, kbLogSys, kbName,
				kbVersion, kbProfile, kbIdInt,
				getKbFromData(), kbBuild, useTraceStr,
				context, setRichConfigId, useLocalDeltaBean, Boolean.TRUE); 
	}
	
	/**
	 * isRich must not be null because it is unboxed. useLocalDeltaBean may be null and is passed
	 * through unchanged.
	 */
	public String createConfig(String rfcConfigId, String productId,
			String productType, String kbLogSys, String kbName,
			String kbVersion, String kbProfile, Integer kbIdInt,
			String kbDateStr, String kbBuild, String useTraceStr,
			Hashtable context, boolean setRichConfigId, Boolean useLocalDeltaBean, Boolean isRich) throws IpcCommandException {
		if (logging.bePath()) {
			logging.entering("Creating Config for RFCConf ID =  "
					+ rfcConfigId + "\t" + "Product ID= " + productId + "\t"
					+ "Product Type=" + productType + "\t" + "Log sys ="
					+ kbLogSys + "\n" + "KB Name = " + kbName + "\t"
					+ "KB version =" + kbVersion + "\t" + "Profile = "
					+ kbProfile + "\t" + "KB Id =" + kbIdInt + "\t" + "Date ="
					+ kbDateStr + "\t" + "Build =" + kbBuild + "\t" + "Trace ="
					+ useTraceStr + "\t" + "Context ="
					+ DataUtil.getNotNullToString(context) + "\t" + "Rich Conf ID ="
					+ setRichConfigId + "\t" + "Local Delta Bean =" + useLocalDeltaBean + "\t" + "isRich =" + isRich);
		}

		String configID = new CreateConfig(configSessionManager).executeCommand(rfcConfigId,
				productId, productType, kbLogSys, kbName, kbVersion, kbProfile,
				kbIdInt, kbDateStr, kbBuild, useTraceStr, context, useLocalDeltaBean,
				Boolean.valueOf(getUseOnlyLocalDatasource()), isRich.booleanValue());

		logging.debugT("ConfigurationID = " + configID);

		// The configuration is looked up again by the returned ID to read its product log system.
		// logsys is overwritten by each configuration created in this session.
		Config config = configSessionManager.getConfig(configID);

		setLogsys(config.getItem().getProductLogSys());

		// richConfigId changes only when the flag is set. A call without the flag leaves an
		// earlier rich ID in place.
		if (setRichConfigId)
			setRichConfigId(configID);

		if (logging.bePath())
			logging.exiting("Created Config =" + configID);
		return configID;
	}

	
	/**
	 * IPC API - Deleted configs in a session
	 * 
	 * @throws IpcCommandException
	 */
	@Override
	public void deleteConfigs() throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Delete Config");
		
		new DeleteConfigs(configSessionManager).executeCommand();
		
		// Clearing all configs also clears the rich ID. deleteConfig for a single ID does not do
		// this.
		setRichConfigId(null);

		if (logging.bePath())
			logging.exiting("Returning Delete Config");

	}

	
	
	@Override
	public Boolean deleteConfig(String configId) throws IpcCommandException {
		// This delegates to the session manager and leaves richConfigId untouched, even if it
		// names the removed config.
		return configSessionManager.removeConfig(configId);
	}
	
	/**
	 * IPC API -- Reset's the configuration.
	 * 
	 * @param configId
	 * @param instanceId
	 * @return DeltaBean
	 * @throws IpcCommandException
	 */
	@Override
	public IDeltaBean resetConfig(String configId, String instanceId)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Reset Config for  configID = " + configId + "\t"
					+ " instanceID = " + instanceId);

		IDeltaBean deltaBean = new ResetConfig(configSessionManager).executeCommand(configId, instanceId);

		if (logging.bePath())
			logging.exiting("Returning Reset Config delta bean = "
					+ DataUtil.getNotNullToString(deltaBean));

		return deltaBean;
	}


	/**
	 * IPC API -- Reads the list of available Knowledge Bases based on the input
	 * criteria
	 * 
	 * @param objType
	 * @param objName
	 * @param objLogsys
	 * @param validDateS
	 * @param orgType
	 * @param orgId
	 * @param status
	 * @param kbUsage
	 * @param withKbProfiles
	 * @param isSME
	 * @return
	 * @throws IpcCommandException
	 */
	@Override
	public IKnowledgeBaseData[] findKnowledgeBases(String objType,
			String objName, String objLogsys, String validDateS, String orgType, String orgId,
			String status, String kbUsage, boolean withKbProfiles, boolean isSME)
					throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Finding KB for Type =" + objType + "\t"
					+ "Name = " + objName + "\t" + "Log =" + objLogsys + ""
					+ "" + validDateS +"\t"
					+ "Org Type" + orgType + "\n" + "Org ID= " + orgId + "\t" +
					"Status =" + status + "\t" + "KB  =" + kbUsage + "\t"
					+ "KB Profile =" + withKbProfiles);

		// The environment flag is set before the command runs, so the search uses the SME setting
		// passed in.
		Environment.setEnviornment(isSME);
		IKnowledgeBaseData[] knowledgeBaseData = new FindKnowledgeBases(configSessionManager).executeCommand(objType,
				objName, objLogsys, validDateS, orgType, orgId, status, kbUsage,
				withKbProfiles);

		if (logging.bePath())
			logging.exiting("Returning KB  = "
					+ DataUtil.getNotNullToString(knowledgeBaseData));

		return knowledgeBaseData;
	}
	
	
	
}

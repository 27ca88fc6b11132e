package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.IClassMasterDataContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigPartOf;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IObjTabContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IObjectCsticsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IVariantCondKeyData;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetClassMasterData;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigHasChanged;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConfigItemInfoXML;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetObjectCstics;
import com.sap.custdev.projects.fbs.slc.cfg.command.RecreateConfigOrchestrationCommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.monitor.IMonitor;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.c_ext_cfg_imp;
import com.sap.sce.kbrt.imp.kb_cache;
import com.sap.sce.kbrt.imp.kb_finder;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sxe.Environment;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfigSession implements Serializable, IConfigSession {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());
	
	protected IMonitor monitor;
	protected ConfigSessionManager configSessionManager = null;
	
	private String richConfigId;
	private String sessionId;
	private String dataSourceName;

	
	/**
	 * <p>Method used to closeSession the session once is not needed anymore at the client - when the user stops using the application, for example</p>
	 */
	@Override
	public void closeSession() {
		if(logging.bePath())logging.entering("closeSession");
		try{
			// Variant table data is removed only when a data source name is known.
			if(null != dataSourceName){
				//Call to clean up variant pricing data
				kb_cache.removeVariantTables(dataSourceName);
			}
			Map configs = ((ConfigSessionManager) this.configSessionManager).getConfigs();

			// With no configurations registered, only the manager cleanup and the user exit
			// unloading run.
			if(!DataUtil.isNullorEmpty(configs)){
			
				Iterator configIter = configs.entrySet().iterator();
				Map configKBO =  ((ConfigSessionManager) this.configSessionManager).getConfigKBO();	
				while(configIter.hasNext()){
					Map.Entry configEntry = (Map.Entry) configIter.next();
					String configId = (String) configEntry.getKey();
	
					//A configuration may have no KBO manager registered
					if (configKBO.get(configEntry.getKey()) != null) {
						KBOManager kboManager = (KBOManager) configKBO.get(configEntry.getKey());
			
						// Every sub-configuration held by the KBO manager is closed before the
						// manager is cleaned, so none stays open once the manager is emptied.
						Config [] subConfigArray = kboManager.getAllConfigs();
						for (int i = 0; i < subConfigArray.length; i++) {
							Config config = subConfigArray[i];
							if (config != null) config.close(false);
						}
						kboManager.clean();
						kboManager = null;
					}
			
					
					// The session's own configuration is closed after its sub-configurations.
					Config sessionConfig = (Config) configEntry.getValue();
					sessionConfig.close(false);
			
					if(((ConfigSessionManager) this.configSessionManager).getConfig(configId) != null)
						((ConfigSessionManager) this.configSessionManager).getConfig(configId).getSceConfig();
				}
				
				((ConfigSessionManager) this.configSessionManager).getConfigs().clear();
				// The configuration and KBO maps are emptied only after every entry has been
				// closed, because the loop iterates over them.
				configs.clear();
				configKBO.clear();
			}
			this.configSessionManager.clean();
			
			// User exits are unloaded last, after all configurations of the session are closed.
			cleanUpUserExitLoader(sessionId);
		}
		finally{
			// Runs even when cleanup above throws, so the IPC session is ended in the monitor in
			// every case, including when sessionId is null.
			monitor.endIpcSession(sessionId);
			
			if(logging.bePath())logging.exiting("closeSession");
		}
	}

	private void cleanUpUserExitLoader(String sessionId) {

		if(sessionId == null){
			return;
		}
		// User exits are unloaded only when a session id is known and loading exits from the
		// database is enabled.
		boolean loadExitsFromDb = engine_settings.isLoadExitsFromDbEnabled();

		if(!loadExitsFromDb){
			return;
		}
		//User exits loaded from the database are unloaded for this session
		UserExitLoaderFactory.getUserExitLoader().unloadGroup(sessionId);
	}


	/**
	 * <p>To get Confighas changed for the given key</p>
	 * @param key - key for which the configuration flag needs to be checked - default is the root instance key
	 * @return Boolean - true, if the config has changed since the last call, false otherwise
	 */
	@Override
	public boolean getConfigHasChanged(final String key) {
		if(logging.bePath())logging.entering("Config has changed from last call for key =" + key);
		// The key is checked against the session's current configuration id.
		final boolean t_eval = new GetConfigHasChanged((ConfigSessionManager) this.configSessionManager).executeCommand(key,richConfigId);
		if(logging.bePath())logging.exiting("Config has changed from last call  = " + t_eval);
		return t_eval;

	}

	/**
	 *<p> Method to set flag , setting that the configuration has changed or not</p>
	 * @param configID - the configuration id
	 * @param flag  - true, that the configuration has changed, false otherwise
	 * @throws IpcCommandException
	 */
	@Override
	public void setConfigHasChanged(final String configID, final boolean flag) throws IpcCommandException {

		if(logging.bePath())logging.entering("Setting Changed config for ConfigId =" + configID + "\t" + "Flag =" + flag);
		final KBOManager kboMgr = this.configSessionManager.getKBOManager(configID);
		// With no KBO manager registered for the id, the flag is silently not stored.
		if(null != kboMgr){
			kboMgr.setHasConfigChanged(flag);
		}
		if(logging.bePath())logging.exiting("Has config changed = " + flag);

	}

	/**
	 *<p> Method to get the configuration in the form of a XML format (configuration item)</p>
	 * @param isZipped - flag - true, if the configuration should be zipped, false otherwise
	 * @return String - the string representation of the configuration item in XML, as a string
	 * @throws IpcCommandException
	 */
	@Override
	public String getConfigItemInfoXML(final boolean isZipped) throws IpcCommandException {

		if(logging.bePath())logging.entering("getting Config Item info XML for zipped value = " + isZipped);

		// Uses the configuration most recently recreated in this session.
		final String t_cItem = new GetConfigItemInfoXML((ConfigSessionManager) this.configSessionManager).executeCommand(richConfigId, isZipped);
		if(logging.bePath())logging.exiting("Returning Configuration Item = " + t_cItem);

		return t_cItem;
	}


	@Override
	public String getConfigItemInfoXML(final String configId,final boolean isZipped) throws IpcCommandException {

		if(logging.bePath())logging.entering("Getting Config Item XML for Config ID = " + configId + "\t" + "Zipped =" + isZipped);
		final String t_cItem = new GetConfigItemInfoXML((ConfigSessionManager) this.configSessionManager).executeCommand(configId, isZipped);

		if(logging.bePath())logging.exiting("Returning Configuration Item = " + t_cItem);
		return t_cItem;
	}

	
	@Override
	public String recreateConfigFromXml(final String configXml) throws IpcCommandException {
		// A null old configuration id is passed on when none is given.
		return recreateConfigFromXml(configXml, null);
	}

	@Override
	public String recreateConfigFromXml(final String configXml,
			final String oldConfigId) throws IpcCommandException {
		
		if(logging.bePath())logging.entering("Recreate Config from XML for Config Id = " + configXml + "\t" + "Old Conf Id = " + oldConfigId);
		String configID = null;

		//When enabled, the KB is reloaded for the date taken from the data
		if(engine_settings.isReloadKbWithDate()){
			configID = new RecreateConfigOrchestrationCommand(this.configSessionManager).executeCommand(configXml, oldConfigId, getKbFromData());
		}
		else{
			configID = new RecreateConfigOrchestrationCommand(this.configSessionManager).executeCommand(configXml, oldConfigId);
		}
		// The session's current configuration id now points at the recreated one. Later calls that
		// take no id (getConfigItemInfoXML, getObjectCstics with a null id, getConfigHasChanged)
		// use it.
		setRichConfigId(configID);

		if(logging.bePath())logging.exiting("Recreated Configuration from XML = " + configID);

		return configID;
	}


	/**
	 *<p> Method to recreate the configuration from a xml document passed</p>
	 * @param xmlDoc - xml document representation of the configuration as a Document
	 * @return String - id of the recreated configuration
	 * @throws IpcCommandException
	 */
	@Override
	public String recreateConfigFromXml(final Document xmlDoc) throws IpcCommandException {
		// A null old configuration id is passed on when none is given.
		return recreateConfigFromXml(xmlDoc, null);
	}

	@Override
	public String recreateConfigFromXml(final Document xmlDoc,
			final String oldConfigId) throws IpcCommandException {
		if(logging.bePath())logging.entering("Recreate Config from XML for Old Config ID= " + oldConfigId + "\t" + "Document =" + xmlDoc);
		String configID = null;
		//When enabled, the KB is reloaded for the date taken from the data
		if(engine_settings.isReloadKbWithDate()){
			configID = new RecreateConfigOrchestrationCommand(this.configSessionManager).executeCommand(xmlDoc, oldConfigId, getKbFromData());
		}
		else{
			configID = new RecreateConfigOrchestrationCommand(this.configSessionManager).executeCommand(xmlDoc, oldConfigId);
		}


		setRichConfigId(configID);
		if(logging.bePath())logging.exiting("Newly created config = " + configID);
		return configID;
	}

	/**
	 *<p> Method to get the recreate configuration</p>
	 * @param configContainer - container containing the configration
	 * @return String - configuration id
	 * @throws IpcCommandException
	 */
	@Override
	public String recreateConfig(final IConfigContainer configContainer) throws IpcCommandException {

		
	  c_ext_cfg_imp writable = null;

	  // knowledge base specification:
	  final IConfigHeader cfgHeader = configContainer.getConfigHeader();

	  //   - KB build
	  int kbBuild = 1;
	  // The build defaults to 1 when missing or not an integer. The value is not trimmed, so "7"
	  // gives 7 but " 7" gives 1.
	  if (cfgHeader.getKbBuild() != null) {
	    try {
	      kbBuild = Integer.parseInt(cfgHeader.getKbBuild());
	    } catch (NumberFormatException e) {
	      kbBuild = 1;
	    }
	  }

	  //   - Root-ID
	  if (cfgHeader.getRootId() == null) {
		  String exc = "No suitable Root Id supplied";
		  throw new IpcCommandException(exc);
	  }

	  Integer rootId = null;
	  try {
		  // Unlike the build, the root id is trimmed: " 5 " gives 5. A missing or non-numeric root
		  // id aborts the whole recreation.
		  rootId = Integer.valueOf(cfgHeader.getRootId().trim());
	  }  catch (Exception e) {
		  String exc = "No suitable Root Id supplied";
		  throw new IpcCommandException(exc, e);
	  }

	  //   - Save extra data regarding the KB
	  String kbNameExt = _checkForNull(cfgHeader.getKbName());
	  String  kbVersionExt = _checkForNull(cfgHeader.getKbVersion());
	  String kbConfigProfileExt = _checkForNull(cfgHeader.getKbProfile());
	  String kbLogsys = _checkForNull(cfgHeader.getKbLogsys());

	  String kbDateStr      = null;
	  SAPDate kbDate        = null;

	  //   - KB date is today
	  DateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");

	  // The KB is always resolved for the current date. The text is eight digits in year, month,
	  // day order before it is parsed into an SAPDate.
	  kbDateStr = yyyyMMdd.format(new Date());
	  kbDate = SAPDate.parseYYYYMMDD(kbDateStr);

	// The KB is looked up only when both name and version are blank. If the header gives either
	// one, the header values are used as they are.
	if ((kbNameExt == null) && (kbVersionExt == null)) {
	    // ----------------------------------------------------------------

	    // Getting the KB that match profile and date
	    kb_descriptor_seq kbDescSeq =
	    	kb_finder.kb_get_loadable_kbs(null,
	    			configContainer.getProductType(),
	    			configContainer.getProductId(), 
	    			null, null, null,
	    			kbDate, null, Boolean.TRUE, Boolean.FALSE);

	    Enumeration kbs_enum = kbDescSeq.elements();
	    kb_descriptor desc = null;
	    while (kbs_enum.hasMoreElements()) {
	      kb_descriptor candidate = (kb_descriptor) kbs_enum.nextElement();
	      // The first classical KB in the result wins. Later candidates are ignored.
	      if (candidate.kb_classical()) {
	        desc = candidate;
	        break;
	      }
	    }

	    // Without a classical KB the header data is kept
	    if (desc != null) {
	      // Name, version, build and logical system are all replaced by the found KB. The profile
	      // is replaced only when the KB lists at least one profile for the product, and then by
	      // the first.
	      kbNameExt           = desc.kb_name();
	      kbVersionExt        = desc.kb_version();
	      kbBuild             = desc.kb_build();

	      String[] profiles = desc.kb_profiles(configContainer.getProductId(), configContainer.getProductType());
	      if (profiles != null){
	        if (profiles.length > 0) {
	          kbConfigProfileExt  = profiles[0];
	        }
	      }

	      kbLogsys            = desc.kb_logsys();
	    }
	    // ----------------------------------------------------------------
	  }

	  //   - Save extra data regarding configuration
	  if (cfgHeader.getKbLanguage() == null) {
		  String exc = "No suitable language supplied";
		  throw new IpcCommandException(exc);
	  }

	  // The header language is only checked for presence above. The language id passed here comes
	  // from getLanguage(), not from the header.
	  writable = new c_ext_cfg_imp(
	                        "",
	                        "", 
	                        Environment.get_client(),
	                        kbNameExt,
	                        kbVersionExt,
	                        kbBuild,
	                        kbConfigProfileExt,
	                        getLanguage().get_id(),
	                        rootId,
	                        cfgHeader.isConsistent(),
	                        cfgHeader.isComplete());

	  writable.set_cfg_info(_checkForNull(cfgHeader.getCfgInfo()));

	  //Add the instances
	  IInstanceData[] instances = configContainer.getArrInstanceContainer();
	  if (instances != null) {
		  for (int i = 0; i < instances.length; i++) {
			  String quantityUnit = _checkForNull(instances[i].getSalesQtyUnit());
			  // A missing sales quantity unit defaults to "ST".
			  if (quantityUnit == null) quantityUnit = "ST"; 
			  try {
				  String instId = _checkForNull(instances[i].getInstId());
				  // Thrown outside the NumberFormatException handler, so this message reaches the
				  // caller as is. A non-numeric id is reported as a malformed object.
				  if (instId == null) throw new IpcCommandException("Instance without instance id is not allowed");

				  writable.add_inst(

				          Integer.valueOf(instId.trim()),
				          instances[i].getObjType(),
				          instances[i].getClassType(),
				          instances[i].getObjKey(),
				          instances[i].getObjTxt(),
				          _checkForNull(instances[i].getInstAuthor()),
				          instances[i].getInstQty(),
				          quantityUnit,
				          instances[i].isInstConsistent().booleanValue(),
				          instances[i].isInstComplete().booleanValue());
			  } catch (NumberFormatException e) {
				  String exc = "malformed object: instId="+instances[i].getInstId();
				  throw new IpcCommandException(exc, e);
			  }
		  }
	  }
	  // At least one instance is required. An empty or missing instance array ends here.
	  if (writable.get_insts() == null || writable.get_insts().length() == 0) {
		  String exc = "No Instances Found";
		  throw new IpcCommandException(exc);
	  }

	  IConfigPartOf[] partOfs = configContainer.getArrConfigPartOf();
	  if (partOfs != null) {
		  for (int i = 0; i < partOfs.length; i++) {
			  try {
				  String parentId = _checkForNull(partOfs[i].getParentId());
				  String instId = _checkForNull(partOfs[i].getInstId());
				  String author = _checkForNull(partOfs[i].getAuthor());
				  // Any failure in a part-of entry, including a missing parent or instance id, is
				  // reported with the entry's instance id.
				  String salesRelevant = _checkForNull(partOfs[i].getSalesRelevant());

				  // A missing author becomes a single space, here and for characteristic values
				  // below.
				  if (author == null) author = " ";
				  // A missing sales-relevant flag means relevant. Only exactly "X" counts as
				  // relevant, so "x" gives false.
				  if (salesRelevant == null) salesRelevant = "X";

				  writable.add_part(
				          Integer.valueOf(parentId.trim()),
				          Integer.valueOf(instId.trim()),
				          partOfs[i].getPosNr(),
				          _checkForNull(partOfs[i].getObjType()),
				          partOfs[i].getClassType(),
				          _checkForNull(partOfs[i].getObjKey()),
				          author,
				          salesRelevant.equals("X"));
			  } catch (Exception e) {
				  String exc = "malformed object: partOf instance Id="+partOfs[i].getInstId();
				  throw new IpcCommandException(exc,e);
			  }
		  }
	  }
	  ICsticData[] cstics = configContainer.getArrCsticContainer();
	  if (cstics != null) {
		  for (int i = 0; i < cstics.length; i++) {
			  ICsticValueData[] valueDatas = cstics[i].getCsticValues();
			  ICsticHeader header = cstics[i].getCsticHeader();
			  // A characteristic without a header or without values adds nothing. Each value is
			  // added separately under the same instance, name and language-dependent name.
			  if ((valueDatas != null) && (header != null)) {
				  for (int j = 0; j < valueDatas.length; j++) {
					  try {
						  String author = _checkForNull(valueDatas[j].getValueAuthor());
						  if (author == null) author = " ";

						  writable.add_cstic_value(
						          Integer.valueOf(_checkForNull(cstics[i].getInstanceId()).trim()),
						          _checkForNull(header.getCsticName()),
						          _checkForNull(header.getCsticLname()),
						          valueDatas[j].getValueName(),
						          valueDatas[j].getValueLname(),
						          author);
					  } catch (Exception e) {
						  String exc = "malformed object: cstics instance Id="+cstics[i].getInstanceId();
						  throw new IpcCommandException(exc,e);
					  }
				  }
			  }
		  }
	  }


	  // set price factors from IConfigContainer to writable
      
	  IVariantCondKeyData[] condKeys = configContainer.getArrVariantCondKeyContainer();
	  if (condKeys != null) {
		  for (int i = 0; i < condKeys.length; i++) {
			  try {
				  // Instance id and factor are both trimmed. The factor is parsed as a double, so
				  // " 1.5 " gives 1.5. Any bad price key aborts the recreation.
				  writable.add_price_key(
				          Integer.valueOf(condKeys[i].getInstID().trim()),
				          condKeys[i].getVkey(),
				          Double.valueOf(condKeys[i].getFactor().trim()));
			  } catch (Exception e) {
				  String exc = "Prices could not be read! " + e.getMessage();
				  throw new IpcCommandException(exc,e);
			  }
		  }
	  }
      
	  Document doc = getExtConfigXML(writable);
	  // Goes through the Document path, so the recreated id also becomes the session's current id.
	  return (recreateConfigFromXml(doc));           
	}

	/**
	 * Blank text becomes null and anything else is returned untrimmed. For example, "  " gives
	 * null and " A " stays " A ". Defaults below rely on blank being treated like missing.
	 */
	private String _checkForNull(String parameter) {
		if (parameter == null) return parameter;
		if (parameter.trim().length() == 0) return null;
		return parameter;
	}

	/**
	 * Retrievs a XML representation of the external configuration
	 * @param config
	 * @return
	 * @throws IpcCommandException
	 */
	private Document getExtConfigXML(ext_configuration config) throws IpcCommandException {
	    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	    Element configElement = null; 

	    DocumentBuilder builder = null;

	    try {
	    	builder = dbFactory.newDocumentBuilder();
	    } catch (ParserConfigurationException e) {
	    	String exc = "Document Builder could not be retrieved! " + e.getMessage();
	    	throw new IpcCommandException(exc,e);
	    }

	    DOMImplementation impl = builder.getDOMImplementation();
	    // The external configuration is placed under a root element named SOLUTION, the form the
	    // Document overload of recreateConfigFromXml receives.
	    Document doc = impl.createDocument("", "SOLUTION", null);  
	    
	    try {
	    	configElement = config.cfg_ext_to_xml_element(doc);
	    } catch (IOException e) {
	    	String exc = "Error when extracting XML from external configuration. " + e.getMessage();
	    	throw new IpcCommandException(exc,e);
	    } 

	    Element root = doc.getDocumentElement(); 
	    root.appendChild(configElement);

	    return doc;
	}

	/*
	 * <p>Method to get the object cstics </p>
	 * (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSession#getObjectCstics(java.lang.String, java.lang.String, java.lang.String, java.lang.Integer, com.sap.custdev.projects.fbs.slc.cfg.client.IObjTabContainer[])
	 */
	@Override
	public IObjectCsticsContainer[] getObjectCstics(final String kbLogsys,
			final String kbname, final String kbversion, final Integer kbId,
			final IObjTabContainer[] objTab) throws IpcCommandException {
			if(logging.bePath())logging.entering("getting Object Cstics for KB Logsys= " + kbLogsys + 
				"\t" + "KB Name = " + kbname + "\t" + "KB Version = " + kbversion +
				"\t" + "KB ID =" + kbId + "\t" + "Tab Container =" + DataUtil.getNotNullToString(objTab));

			final IObjectCsticsContainer[] t_IObjectCsticsContainer =new GetObjectCstics((ConfigSessionManager) this.configSessionManager).executeCommand(kbLogsys, kbname, kbversion, kbId, objTab);
				if(logging.bePath())logging.exiting("Returning Objet Cstics = " + DataUtil.getNotNullToString(t_IObjectCsticsContainer));

			return t_IObjectCsticsContainer;

	}

	/*
	 * <p>Method to get the object cstics id passed</p> (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSession#getObjectCstics(java.lang.String, com.sap.custdev.projects.fbs.slc.cfg.client.IObjTabContainer[])
	 */
	@Override
	public IObjectCsticsContainer[] getObjectCstics(final String configId,
			final IObjTabContainer[] objTab) throws IpcCommandException {

			if(logging.bePath())logging.entering("getting Object Cstics for Config ID = " + configId +
			"\t" + "Tab Container =" + DataUtil.getNotNullToString(objTab));
			// A null configId falls back to the session's current configuration.
			if(null == configId){
				
				final IObjectCsticsContainer[] t_IObjectCsticsContainer =new GetObjectCstics((ConfigSessionManager) this.configSessionManager).executeCommand(richConfigId, objTab);

				if(logging.bePath())logging.exiting("Returning Object Cstics container = " + DataUtil.getNotNullToString(t_IObjectCsticsContainer));
				return t_IObjectCsticsContainer;

			}
			else {
				final IObjectCsticsContainer[] t_IObjectCsticsContainer =  (IObjectCsticsContainer[]) new GetObjectCstics((ConfigSessionManager) this.configSessionManager).executeCommand(configId, objTab);

				if(logging.bePath())logging.exiting("Returning Object Cstics container = " + DataUtil.getNotNullToString(t_IObjectCsticsContainer));
				return t_IObjectCsticsContainer;
			}
	}

	/*
	 * <p>Method to get the class master data</p>(non-Javadoc) 
	 * @see com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSession#getClassMasterData(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String[])
	 */
	@Override
	public IClassMasterDataContainer getClassMasterData(final String kbName,
			final String kbVersion, final String kbId, final String class_key,
			final String objType, final String inherited_info, final String kbLogsys,
			final String[] languages) throws IpcCommandException {
			if(logging.bePath())logging.entering("Getting Class Master data for KB Name = " + 
				kbName + "\t" + "KB ver =" + kbVersion + "\t" + "KB ID= " + kbId + "\t" +
				"Class Key =" + class_key + "\n"+"Obj Type = " + objType + "\t" + "Inherit Info =" + inherited_info + "\t" + "KB Log=" + kbLogsys + 
				"\t" + "lang ="+ DataUtil.getNotNullToString(languages));

			final IClassMasterDataContainer t_IClassMasterDataContainer =
				new GetClassMasterData((ConfigSessionManager) this.configSessionManager).executeCommand(kbName, kbVersion, kbId, class_key, objType, inherited_info, kbLogsys, languages);

			if(logging.bePath())logging.exiting("Returning Class Master data  = " + DataUtil.getNotNullToString(t_IClassMasterDataContainer));

			return t_IClassMasterDataContainer;

	}
}

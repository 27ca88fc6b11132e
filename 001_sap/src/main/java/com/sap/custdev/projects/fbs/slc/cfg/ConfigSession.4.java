package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictingAssumptionsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticConflictData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticsGroups;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDecompTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDisplayDataContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDumpData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IFactData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseUserDesignData;
import com.sap.custdev.projects.fbs.slc.cfg.command.CreateNonPartInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteConflictingAssumption;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConflictingAssumptions;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetConflicts;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCstic;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCsticConflicts;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetCsticGroups;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDecompPositions;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDisplayData;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDump;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetFacts;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstancesOfClass;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetKnowledgeBase;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetNonPartInstanceTypes;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.cache.PricingEngine;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.vmc.exception.BaseException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Session facade over the configuration engine. Most methods build a fresh command object over
 * configSessionManager for each call and return its result unchanged. Entry and exit are traced
 * only when logging.bePath() is true, so the log strings and DataUtil calls cost nothing
 * otherwise.
 */
public class ConfigSession implements java.io.Serializable, IConfigSession {

	protected ConfigSessionManager configSessionManager = null;

	private PricingEngine pe = null;

	// Default value set to false.
	private boolean isFederated = false;
	
	//logging handle
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());

	@Override
	public IInstanceTypeData[] getNonPartInstanceTypes(String configId)
			throws com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException {

		// The bePath() guard keeps the message concatenation from running when path tracing is
		// off. The same pattern is used in every method below.
		if (logging.bePath()) {
			logging.entering("Getting non parameter instance for Config ID = " + configId);
		}
		IInstanceTypeData[] instanceNonParam = new GetNonPartInstanceTypes(
				configSessionManager).executeCommand(configId);
		if (logging.bePath()) {
			logging.exiting("Returning Non Param Instance = " + DataUtil.getNotNullToString(instanceNonParam));
		}

		return instanceNonParam;
	}

	@Override
	public IDeltaBean createNonPartInstance(final String configId, final String instanceTypeID)
			throws com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException {
		// Delegates with no owner, no trigger and type 0, which selects the short command form in
		// the full overload.
		return createNonPartInstance(configId, instanceTypeID, null, null, 0);
	}

	@Override
	public IDeltaBean createNonPartInstance(final String configId, final String instanceTypeID,
			explc_owner co_owner, tmsc_trigger coTmscTrigger, int jtype)
					throws com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Create non parameter instance for Config ID = " + configId + "\t" + "Instance ="
					+ instanceTypeID + "\t" + "Owner =" + DataUtil.getNotNullToString(co_owner) + "\t" + "Trigger ="
					+ DataUtil.getNotNullToString(coTmscTrigger) + "\t" + "Type =" + jtype);
		}
		IDeltaBean deltaBean = null;
		try {

			// Owner, trigger and a non-zero type are only used when all three are given;
			// Integer.parseInt("0") is just 0, so any non-zero jtype with both objects set takes
			// this branch.
			if (coTmscTrigger != null && co_owner != null && jtype != Integer.parseInt("0")) {
				deltaBean = new CreateNonPartInstance(configSessionManager)
						.executeCommand(configId, instanceTypeID, co_owner, coTmscTrigger, jtype);
				if (logging.bePath()) {
					logging.exiting("Returning Non parameter delta = " + DataUtil.getNotNullToString(deltaBean));
				}

				return deltaBean;
			} else if (coTmscTrigger == null && co_owner == null && jtype == 0) {

				deltaBean = new CreateNonPartInstance(configSessionManager)
						.executeCommand(configId, instanceTypeID);
				if (logging.bePath()) {
					logging.exiting("Returning Non parameter delta = " + DataUtil.getNotNullToString(deltaBean));
				}

				return deltaBean;

			} else {
				// only some of owner, trigger and type are given: inconsistent input
				logging.errorT("CMD33");
				throw new com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException(
						"CMD33");
			}

		} catch (Exception ee) {
			logUserInputOnException();
			throw new com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException(ee);
		}

	}

	@Override
	public IConflictContainer[] getConflicts(String configId, String instanceId)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Conflicts for Config Id = " + configId + "\t" + "Instance Id= " + instanceId);
		}
		IConflictContainer[] conlifctContainer = new GetConflicts(configSessionManager).executeCommand(configId,
				instanceId);
		if (logging.bePath()) {
			logging.exiting("Conflicts = " + DataUtil.getNotNullToString(conlifctContainer));
		}
		return conlifctContainer;
	}

	@Override
	public IDumpData getDump(String configID, String[] config) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Dump for Config Id = " + configID + "\t" + "Module = "
					+ DataUtil.getNotNullToString(config));
		}
		IDumpData dataDump = new GetDump(configSessionManager).executeCommand(configID, config);
		if (logging.bePath()) {
			logging.exiting("Returning Dump = " + DataUtil.getNotNullToString(dataDump));
		}
		return dataDump;
	}

	@Override
	public IConflictingAssumptionsContainer[] getConflictingAssumptions(String configID) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("getting Conflicts assumption for Config ID =" + configID);
		}
		IConflictingAssumptionsContainer[] caData = new GetConflictingAssumptions(configSessionManager)
				.executeCommand(configID);
		if (logging.bePath()) {
			logging.exiting("Returning Conflic Assumption = " + DataUtil.getNotNullToString(caData));
		}
		return caData;
	}

	@Override
	public IConflictingAssumptionsContainer[] getConflictingAssumptions(String configID, String instanceId,
			final String csTicName) throws IpcCommandException {
		// The only lookup here without entry and exit tracing. It returns the command result
		// directly.
		return new GetConflictingAssumptions(configSessionManager).executeCommand(configID, instanceId, csTicName);
	}

	@Override
	public IDeltaBean deleteConflictingAssumption(String configID, String assumption) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Delete Conflict Assumption for Config Id = " + configID + "\t" + "Assumption = "
					+ assumption);
		}

		IDeltaBean deltaBean = new DeleteConflictingAssumption(configSessionManager).executeCommand(configID,
				assumption);
		if (logging.bePath()) {
			logging.exiting("Returning deleted Conflic Assumption delta = " + DataUtil.getNotNullToString(deltaBean));
		}
		return deltaBean;
	}

	@Override
	public ICsticData getCstic(String instanceId, String csTicName, final boolean includeDescriptions, final String configId)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Cstics for Config Id = " + configId + "\t" + "UID = " + instanceId
					+ "\t" + "Cstic Name= " + csTicName + "\t" + "With out Desc = " + includeDescriptions);
		}
		ICsticData csticData = new GetCstic(configSessionManager).executeCommand(instanceId, csTicName,
				includeDescriptions, configId);
		if (logging.bePath()) {
			logging.exiting("Cstics = " + DataUtil.getNotNullToString(csticData));
		}
		return csticData;
	}

	@Override
	public ICsticData getCsticWithoutDomainValues(String instanceId, String csTicName,
			final boolean includeDescriptions, final String configId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Cstics for Config Id = " + configId + "\t" + "UID = " + instanceId + "\t"
					+ "Cstic Name= " + csTicName + "\t" + "With out Desc = " + includeDescriptions);
		}
		GetCstic cmd = new GetCstic(configSessionManager);
		// Must be set before executeCommand. It is the only difference from getCstic, which builds
		// the same command with its default setting.
		cmd.setIncludeDomainValues(false);

		ICsticData csticData = cmd.executeCommand(instanceId, csTicName, includeDescriptions, configId);
		if (logging.bePath()) {
			logging.exiting("Cstics = " + DataUtil.getNotNullToString(csticData));
		}
		return csticData;

	}

	@Override
	public ICsticConflictData[] getCsticConflicts(String configId, String instanceId, String csticName)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Cstics Conflicts for Config Id = " + configId + "\t" + "Instance  = "
					+ instanceId + "\t" + "Cstic Name= " + csticName);
		}
		ICsticConflictData[] csticConflictData = new GetCsticConflicts(configSessionManager).executeCommand(configId,
				instanceId, csticName);
		if (logging.bePath()) {
			logging.exiting("Returning Cstics = " + DataUtil.getNotNullToString(csticConflictData));
		}
		return csticConflictData;
	}

	@Override
	public IDecompTypeData[] getDecompPositions(String configId, String instanceId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Decomp Position for Config Id = " + configId + "\t" + "Instance  = " + instanceId);
		}

		// Unlike the other methods, this command comes from ConfigSessionCommandFactory and is not
		// constructed directly. The factory is given this session, the manager, the command class
		// and the result type, and the cast relies on it returning a GetDecompPositions.
		GetDecompPositions command = (GetDecompPositions) new ConfigSessionCommandFactory<>().getCommand(this,
				configSessionManager, GetDecompPositions.class, IDecompTypeData[].class);

		IDecompTypeData[] decompPosition = command.executeCommand(configId, instanceId);
		if (logging.bePath()) {
			logging.exiting("Returning Decomp Position = " + DataUtil.getNotNullToString(decompPosition));
		}
		return decompPosition;
	}

	@Override
	public IDisplayDataContainer getDisplayData(final String configId, final String KbVersion, final String KbLogSys, final String KbLanguage,
			final IDisplayDataContainer displayDataContainer) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Display Data for KB Name = " + configId + "\t" + "KB Version  = " + KbVersion + "\t"
					+ "KB Logsys = " + KbLogSys + "\t" + "Lang = " + KbLanguage + "\t" + "Display Data ="
					+ DataUtil.getNotNullToString(displayDataContainer));
		}
		IDisplayDataContainer displayData = new GetDisplayData(configSessionManager).executeCommand(configId, KbVersion, KbLogSys, KbLanguage,
				displayDataContainer);
		if (logging.bePath()) {
			logging.exiting("Returning Display data = " + DataUtil.getNotNullToString(displayData));
		}
		return displayData;
	}

	@Override
	public IFactData[] getFacts(String configId, String instanceId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Facts for Config Id = " + configId + "\t" + "UID  = " + instanceId);
		}
		IFactData[] factData = new GetFacts(configSessionManager).executeCommand(configId, instanceId);
		if (logging.bePath()) {
			logging.exiting("Returning Facts data = " + DataUtil.getNotNullToString(factData));
		}

		return factData;
	}

	@Override
	public IKnowledgeBaseUserDesignData getKnowledgeBase(String configId, String KbVersion, String kbKey, String KbLogSys, Integer appKey)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Knowledge Base for KB Logsys = " + configId + "\t" + "KB Name  = "
					+ KbVersion + "\t" + "KB Version= " + kbKey + "\t" + "KB Profile = " + KbLogSys
					+ "\t" + "KB ID = " + appKey);
		}
		IKnowledgeBaseUserDesignData csticData = new GetKnowledgeBase(configSessionManager)
				.executeCommand(configId, KbVersion, kbKey, KbLogSys, appKey);
		if (logging.bePath()) {
			logging.exiting("Returning KB Instance = " + DataUtil.getNotNullToString(csticData));
		}
		return csticData;
	}

	@Override
	public ICsticsGroups[] getCsticGroups(String configId, String instanceId) throws IpcCommandException {

		// stTime is only set when path tracing is active, and the elapsed time is only computed
		// and logged under the same check.
		long stTime = 0;
		if (logging.bePath()) {
			logging.entering("Getting Cstic Group for Config ID = " + configId + "\t" + "Instance  = " + instanceId);
			stTime = System.currentTimeMillis();
		}
		ICsticsGroups[] csticGroups = new GetCsticGroups(configSessionManager).executeCommand(configId, instanceId);
		if (logging.bePath()) {
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - stTime;
			logging.pathT("Time taken during getting the cstic groups : " + totalTime + " ms");
			logging.exiting("Returning Cstics group = " + DataUtil.getNotNullToString(csticGroups));
		}

		return csticGroups;
	}

	@Override
	public IInstanceData[] getInstancesOfClass(String sCid, String sClassName, Integer instId)
			throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Insance of Class for Config ID = " + sCid + "\t" + "Instance Name = "
					+ sClassName + "\t" + "Instance Type = " + instId);
		}
		IInstanceData[] instanceData = new GetInstancesOfClass(configSessionManager).executeCommand(sCid,
				sClassName, instId);
		if (logging.bePath()) {
			logging.exiting("Returning Insance of Class  = " + DataUtil.getNotNullToString(instanceData));
		}
		return instanceData;
	}

	/**
	 * Returns a reference to the exceptions for current config ID.
	 *
	 * @return the exceptions occurred
	 */
	@Override
	@Deprecated
	public Map<String, ArrayList<String>> getExceptions() throws IpcCommandException {
		// Passes null as the config ID, so configSessionManager.getOmHandler alone decides which
		// handler is used.
		return getExceptions(null);
	}
	
	/**
	 * Returns a reference to the exceptions for a particular config ID.
	 *
	 * @return the exceptions occurred
	 */
	public Map<String, ArrayList<String>> getExceptions(String configId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting Exception for Config ID =" + configId);
		}
		// The returned map comes straight from the handler's getOrderMapperErrors. This method
		// does not copy or filter it.
		OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
		Map<String, ArrayList<String>> exceptions = omHandler.getOrderMapperErrors();
		if (logging.bePath()) {
			logging.exiting("Returning Exceptions =" + DataUtil.getNotNullToString(exceptions));
		}
		return exceptions;
	}

	/**
	 * Returns the configuration of the current config id in rich format as an
	 * XML string.
	 *
	 * @return the rich XML string
	 * @throws IpcCommandException
	 */
	@Override
	public String getRichXMLAsString() throws IpcCommandException {
		// Passes null as the config ID, so configSessionManager.getOmHandler decides which
		// handler's XML is returned.
		return getRichXMLAsString(null);
	}
	
	/**
	 * Returns the configuration of this config id in rich format as an XML
	 * string.
	 *
	 * @return the rich XML string
	 * @throws IpcCommandException
	 */
	@Override
	public String getRichXMLAsString(String configId) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Getting XML as String for Config ID = " + configId);
		}
		String cParams = null;
		try {
			// The handler is resolved inside the try, so a failure in getOmHandler is also
			// converted to IpcCommandException.
			OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
			cParams = omHandler.getRichXMLAsString();

			if (logging.bePath()) {
				logging.exiting("Returning XML = " + cParams);
			}
		} catch (BaseException be) {
			logging.traceThrowableT(500, "Error while fetching the rich XML as string ", be);
			throw new IpcCommandException(be.getMessageClass(), String.valueOf(be.getMessageNr()),
					be.getNumberedArguments(), be);
		} catch (Exception e) {
			logging.traceThrowableT(500, "Error while fetching the rich XML as string ", e);
			throw new IpcCommandException("Error while fetching the rich XML as string ", e);
		}

		return cParams;
	}

	/**
	 * Loads current config id using rich format XML. This will be useful when
	 * client generates XML and wants to restore the same using XML.
	 *
	 * @param richXMLString
	 * @return the restored config id
	 */
	@Override
	@Deprecated
	public String loadRichConfigurationResultXML(String[] richXMLString) throws IpcCommandException {
		// Passes null as the config ID, so configSessionManager.getOmHandler picks the handler
		// that performs the load.
		return loadRichConfigurationResultXML(null, richXMLString);
	}

	/**
	 * Loads current config id using rich format XML. This will be useful when
	 * client generates XML and wants to restore the same using XML.
	 *
	 * @param richXMLString
	 * @return the restored config id
	 */
	@Override
	public String loadRichConfigurationResultXML(String configId, String[] richXMLString) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Load Config XML  for Config ID = " + configId + "\t" + "XML = "
					+ DataUtil.getNotNullToString(richXMLString));
		}
		String configID = null;
		try {
			// Handler lookup and load share one try block. Any failure, including from
			// setRichConfigId or setConfigurationAccepted, is rethrown with the restore message.
			OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
			configID = omHandler.loadRichConfigurationResultXML(richXMLString, false);
			// Both calls run only after a successful load. If the load throws, neither the rich
			// config ID nor the accepted flag changes.
			setRichConfigId(configID);
			// Acceptance is reset to false after every successful load, whatever the state was
			// before.
			this.setConfigurationAccepted(false);

			if (logging.bePath()) {
				logging.exiting("Returning Config XML = " + configID);
			}
		} catch (Exception e) {
			logging.traceThrowableT(500, "Error while restoring the configuration using rich XML ", e);
			// Re-throwing this exception to the consumers implementing the api.
			throw new IpcCommandException("Error while restoring the configuration using rich XML", e);
		}
		return configID;

	}

	/**
	 * Loads current config id using rich format XML string (entire XML string
	 * with all <rc::config></rc::config>) This will be useful when client
	 * generates XML and wants to restore the same using XML.
	 *
	 * @param richXMLString
	 * @return the loaded config id
	 */
	@Override
	@Deprecated
	public String loadRichConfigurationResultXMLAsString(String richXMLString) throws IpcCommandException {
		// Passes null as the config ID, so configSessionManager.getOmHandler picks the handler
		// that performs the load.
		return loadRichConfigurationResultXMLAsString(null, richXMLString);
	}
	
	/**
	 * Loads current config id using rich format XML string (entire XML string
	 * with all <rc::config></rc::config>) This will be useful when client
	 * generates XML and wants to restore the same using XML.
	 *
	 * @param richXMLString
	 * @return the loaded config id
	 */
	@Override
	public String loadRichConfigurationResultXMLAsString(String configId, String richXMLString) throws IpcCommandException {

		if (logging.bePath()) {
			logging.entering("Load Config XML as String for Config ID = " + configId + "\t" + "XML = "
					+ richXMLString);
		}
		String configID = null;
		try {
			OrderMapperHandler omHandler = configSessionManager.getOmHandler(configId);
			configID = omHandler.loadRichConfigurationResultXMLAsString(richXMLString);
			// Same order as the array-based load: record the returned ID, then reset acceptance to
			// false, and only when the load succeeded.
			setRichConfigId(configID);
			this.setConfigurationAccepted(false);
			if (logging.bePath()) {
				logging.exiting("Returning Config XML as String = " + configID);
			}
		} catch (Exception e) {
			logging.traceThrowableT(500, "Error while loading the rich configuration from rich XML string ",
					e);
			// Re-throwing this exception to the consumers implementing the api.
			throw new IpcCommandException("Error while loading the rich configuration from rich XML string", e);
		}
		return configID;
	}

	@Override
	public boolean isFederated() {
		return isFederated;
	}

	@Override
	public void setFederated(boolean b) {
		isFederated = b;

	}
	
	@Override
	public boolean buildCondtionCache(String configId, String pricingType, String[] salesDocument) throws IpcCommandException
	  {
	
	          
		if (logging.bePath()) {
			logging.entering("Build Condition Cache for Client ID = " + configId + "\t"
					+ "Pricing = " + pricingType + "\t" + "Params = " + DataUtil.getNotNullToString(salesDocument));
		}
		// Stays false unless z_BuildCache returns true. Only BaseException is converted to
		// IpcCommandException, with its own message kept.
		boolean status = false;
		try {
	    // The sales document array is handed on as given. Logging only uses a null-tolerant string
	    // form of it.
	    status = pe.z_BuildCache(configId, pricingType,
	                                  salesDocument);

		if (logging.bePath()) {
			logging.exiting("Returning Build condition cache = " + Boolean.toString(status));
		}
	    } catch (BaseException e) {
	    	logging.throwing(e);
			throw new IpcCommandException(e.getMessage(), e);
	    }
	    
	    return status;

	  }
}

/*
 * Configuration session that starts a monitored session and resolves a knowledge base from a
 * product name; several superclass operations are left as no-ops or fixed results. createSession
 * sets the language, creates a new ConfigSessionManager, stores the KBO switch, session id, data
 * source and flags, and then registers a SessionData with the monitor. findKnowledgeBase chooses
 * one of three outcomes by product name; in the second, it asks KBWatchdog for the latest
 * knowledge base and reformats its date through convertToSapDate. findLatestKB reads the locale
 * from configSessionManager and the local-datasource flag, both of which createSession sets, so
 * createSession has to run first.
 */
package com.sap.custdev.projects.fbs.slc.cfg.imp;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKBInfoContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.KBInfoContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBWatchDogException;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBWatchdog;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.monitor.SessionData;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.language;
import com.sap.vmc.localization.ResourceException;

import java.text.ParseException;

/**
 * An implementation of a configuration session that resolves the
 * knowledge base from the product name.
 */
public class ConfigSessionImpl
	extends ConfigSession {
	
	/**
	 * The logging handle for this class.
	 */
	private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(
			ConfigSessionImpl.class.getName());

	/**
	 * This method never returns normally; every call throws MissingConfigurationException with a
	 * fixed message.
	 */
	public String restoreRichConfigurationFromE2EXML(){
		throw new MissingConfigurationException(
				"Rich XML is invalid. Configuration needs to be restored from E2E XML.");
	}

	/**
	 * Both validation methods take no input and return the string "true", not a boolean.
	 */
	public String validateFromRichXMLIBM(){
		return "true";
	}

	public String validateFromE2EXMLIBM(){
		return "true";
	}

	/**
	 * The product name is compared case-insensitively, so "ka_svr" takes the same branch as
	 * "KA_SVR". productType is not read, and a null productname throws NullPointerException at the
	 * first comparison.
	 */
	public IKBInfoContainer findKnowledgeBase(String productname, String productType)
			throws IpcCommandException{

		// A null result here is a normal outcome, so callers must check for null before using the
		// container.
		if(productname.equalsIgnoreCase("KA_BAD_MAT")){
			return null;
		}
		else if (productname.equalsIgnoreCase("KA_SVR")){
			// The knowledge base is looked up under a different name from the product name; a
			// watchdog failure leaves this method as an IpcCommandException from findLatestKB.
			IKBInfoContainer kbInfo = findLatestKB("KA_SVR_KB");

			// Logical system, name, version and profile are copied from the watchdog result, the
			// effective date goes through convertToSapDate, and the fourth and fifth positions get
			// null and a fixed string.
			return new KBInfoContainer(kbInfo.getM_kbLogsys(), kbInfo.getM_kbName(),
					kbInfo.getM_kbVersion(), null, "KA_LAUNCHED_TM",
					convertToSapDate(kbInfo.getM_effectiveDate()), kbInfo.getM_kbProfile());
		}

		// Any other product name falls through to a fixed knowledge base name, version "1.0" and a
		// fixed profile, with no lookup.
		return new KBInfoContainer(null, "RF_ROOT_KB", "1.0", null, null, null, "RF_ROOT_PR");
	}

	/**
	 * A null date gives null. A date that SAPDate cannot parse is logged and also gives null, so
	 * the caller gets a container with a null date rather than an exception.
	 */
	private String convertToSapDate(String date){
		String yyyymmddStr = null;
		if (null != date){
			try {
				yyyymmddStr = SAPDate.parse(date).formatYYYYMMDD();
			} catch (ParseException e) {
				logging.errorT("Error while parsing date string to SAP (yyyymmdd) format : " + date);
			}
		}

		return yyyymmddStr;
	}

	/**
	 * A watchdog failure becomes an IpcCommandException carrying the localized CMD27 message with
	 * the KB name; if that message cannot be loaded, the failure is logged and an
	 * IpcCommandException carrying the watchdog's own message is thrown.
	 */
	private IKBInfoContainer findLatestKB(String name) throws IpcCommandException{
		IKBInfoContainer kbInfo = null;
		try {
			// The local-datasource flag read here is always false, because createSession forces it
			// to false before storing it.
			kbInfo = KBWatchdog.getLatestKbInfo(name, getUseOnlyLocalDatasource());
		} catch (KBWatchDogException e) {
			String excMsg;
			try {
				// configSessionManager is assigned in createSession, so this message lookup relies
				// on createSession having run on this instance.
				excMsg = IIPCConstants.rs.getMessageResource(configSessionManager.getLocale()).getMessage(
						"CMD27", new String[] { name });
				if (logging.beError())
					logging.errorT(excMsg);
				throw new IpcCommandException(excMsg, e);
			} catch (ResourceException exc) {
				logging.throwing(exc);
				throw new IpcCommandException(e.getMessage(), e);
			}
		}

		return kbInfo;
	}

	@Override
	public void createSession(String kboSwitch, String sessionId, String dataSourceName,boolean onDemandCsticCreation,
			boolean useOnlyLocalDatasource, String languageISOCode) {

		// The caller's value is discarded at this point, so the stored flag is false whichever
		// overload is called.
		useOnlyLocalDatasource = false;

		String methodName = "createSession";
		logging.entering(methodName);

		// Setting the language before the manager is constructed makes it available when the
		// ConfigSessionManager receives this session.
		setLanguage(findSAPLanguage(languageISOCode));

		// Each call creates a fresh manager, replacing any earlier one along with its KBO switch
		// setting.
		configSessionManager = new ConfigSessionManager(this);

		// Only "true", in any letter case, turns the KBO switch on; "yes", "1" or any other text
		// turns it off, and a null kboSwitch throws NullPointerException.
		if (kboSwitch.equalsIgnoreCase("true")) {
			configSessionManager.setKboSwitchBoo(true);
		} else {
			configSessionManager.setKboSwitchBoo(false);
		}
		setSessionId(sessionId);
		setDataSourceName(dataSourceName);
		setUseOnlyLocalDatasource(useOnlyLocalDatasource);

		this.onDemandCsticCreation = onDemandCsticCreation;

		logging.infoT("createSession called: session ID " + sessionId);

		// SessionData is built after all setters have run and also records the engine's current
		// database connection mode.
		sessionData = new SessionData(sessionId, kboSwitch, dataSourceName,
				engine_settings.dbConnectionMode(), languageISOCode);

		logging.infoT("createSession called: node details " + sessionData.getNodeDetails());
		monitor.startIpcSession(sessionData);
		logging.exiting(methodName);
	}

	/**
	 * return language for the language ISO code, English if none is given or it is unknown
	 * @param languageISOCode
	 * @return the SAP language
	 */
	private language findSAPLanguage(String languageISOCode){
		language result = null;

		try {
			if(!DataUtil.isNullorEmpty(languageISOCode)){
				result = language.find_language_for_id2(languageISOCode);
			}else{
				result = language.find_language_for_id2("EN");
			}
		} catch (exc_access_error e) {
			// The fallback lookup sits in the catch block, so an error raised by it is not caught
			// here and propagates to the caller.
			result = language.find_language_for_id2("EN");
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.ConfigSession#createSession(java.lang.String, java.lang.String, java.lang.String, boolean, java.lang.String)
	 */
	@Override
	public void createSession(String kboSwitch, String sessionId, String dataSourceName, boolean onDemandCSTICCreate, String languageISOCode){
		// This overload passes false for the local-datasource flag, and the full overload forces
		// false anyway.
		createSession(kboSwitch, sessionId, dataSourceName, onDemandCSTICCreate, false, languageISOCode);
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.ConfigSession#disableDeltaFilter(java.lang.String)
	 */
	@Override
	public void disableDeltaFilter(String configSessionID)
			throws IpcCommandException {
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.ConfigSession#enableDeltaFilter(java.lang.String)
	 */
	@Override
	public void enableDeltaFilter(String configSessionID)
			throws IpcCommandException {
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.ConfigSession#getMCIGroupId(java.lang.String, java.lang.String)
	 */
	@Override
	public String getMCIGroupId(String instName, String configSessionId)
			throws IpcCommandException {
		// No group id is resolved; callers always receive null whatever instance or session is
		// named.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.ConfigSession#getRichConfigurationResultXML(boolean)
	 */
	@Override
	public String[] getRichConfigurationResultXML(boolean isZipped)
			throws IpcCommandException {
		// Callers receive a null array rather than an empty one, so they must check for null
		// before reading elements.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.ConfigSession#isDeltaFilterOn(java.lang.String)
	 */
	@Override
	public boolean isDeltaFilterOn(String configSessionID)
			throws IpcCommandException {
		// The delta filter is always reported as off, consistent with the enable, disable and set
		// methods doing nothing.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.sap.custdev.projects.fbs.slc.cfg.ConfigSession#setDeltaFilter(java.lang.String, java.lang.String)
	 */
	@Override
	public void setDeltaFilter(String configSessionID, String filterPatternExpr)
			throws IpcCommandException {
	}
}

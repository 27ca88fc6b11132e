package com.sap.custdev.projects.fbs.slc.cfg;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITraceSettings;
import com.sap.custdev.projects.fbs.slc.cfg.command.ActivateEngineTrace;
import com.sap.custdev.projects.fbs.slc.cfg.command.AddTraceOutputModule;
import com.sap.custdev.projects.fbs.slc.cfg.command.ClearCsticValues;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeactivateEngineTrace;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteTrace;
import com.sap.custdev.projects.fbs.slc.cfg.command.DeleteTraceOutputModule;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetDomainJustifications;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetEngineTraceLines;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstanceJustifications;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetInstancesAtRelation;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetParentInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPartInstances;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetPartInstancesAt;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetSpecializationJustifications;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceInputLevel;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceInputModules;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceOutputLevel;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceOutputModules;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetTraceSystemModules;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetValueJustifications;
import com.sap.custdev.projects.fbs.slc.cfg.command.PMSStartProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.PMSStopProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetTraceInputLevel;
import com.sap.custdev.projects.fbs.slc.cfg.command.SetTraceOutputLevel;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.language;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * Session facade that delegates each engine request to a newly built command object bound to
 * configSessionManager. It also keeps per-session state: sales context, language, scenario and
 * acceptance flags. The logger is static, so it is not part of the serialized state.
 */
public class ConfigSession implements Serializable, IConfigSession {

	/**
	 * Nothing in this class assigns the manager. Every command below is constructed with whatever
	 * value this field holds at the time of the call.
	 */
	protected ConfigSessionManager configSessionManager = null;

	private Map<String, String> salesContext;

	private String configScenario;

	private String sessionId;

	private String logsys;

	/**
	 * Starts false. acceptConfiguration and cancelConfiguration only flip this flag and send
	 * nothing to the engine.
	 */
	private boolean isConfigurationAccepted = false;

	private String dataSourceName;

	/**
	 * Starts true, so a session counts as complete until a caller sets it otherwise.
	 */
	private boolean isE2EConfigurationComplete = true;

	/**
	 * Starts true. No setter exists in this class, and the field is private, so it always reports
	 * true.
	 */
	private boolean isE2EConfigurationConsistent = true;

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());

	private language lang = null;

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 *            unique instance id.
	 * @param posNr
	 *            the position number of parts.
	 * @return the Part instances.
	 * @throws IpcCommandException
	 */
	@Override
	public IInstanceData[] getPartInstancesAt(String configSessionId, String instId, String posNr)
			throws IpcCommandException {

		// The bePath guard keeps the message strings from being built when path logging is off.
		// Every method below follows the same guarded entering/exiting pattern around one command.
		if (logging.bePath())
			logging.entering("Getting part instance for Config Session =" + configSessionId + "\t" + "Instance =" + instId
					+ "\t" + "Position No =" + posNr);

		// Reads the parts of instId at position posNr through a separate command class from the
		// getPartInstances overloads.
		IInstanceData t_IInstanceData[] = new GetPartInstancesAt(configSessionManager).executeCommand(configSessionId,
				instId, posNr);

		if (logging.bePath())
			logging.exiting("Returning part instance = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * This command returns the part instances of the session.
	 *
	 * @param configSessionId
	 *            Unique id of the session
	 * @param getMimeObjects
	 *            whether mime objects are read as well.
	 * @return
	 */
	@Override
	public IInstanceData[] getPartInstances(String configSessionId, boolean getMimeObjects)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting part instance for Config Session =" + configSessionId + "\t" + "Mime Obj ="
					+ getMimeObjects);

		// This overload selects part instances by session and mime flag. The overload taking
		// instId and posNr runs the same command class with different arguments.
		IInstanceData t_IInstanceData[] = new GetPartInstances(configSessionManager).executeCommand(configSessionId,
				getMimeObjects);

		if (logging.bePath())
			logging.exiting("Returning Part Instances = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * Get the trace system modules.
	 *
	 * @param configSessionId
	 *            Unique id of the session
	 * @return the trace system modules.
	 * @throws IpcCommandException
	 */
	@Override
	@Deprecated
	public String[] getTraceSystemModules(String configSessionId) throws IpcCommandException {
		return new GetTraceSystemModules(configSessionManager).executeCommand(configSessionId);
	}

	/**
	 * Unlike the deprecated overload, this one takes no session id. It is also not declared by the
	 * interface, so callers need the concrete type.
	 */
	public String[] getTraceSystemModules() throws IpcCommandException {
		return new GetTraceSystemModules(configSessionManager).executeCommand();
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 *            unique instance id.
	 * @param getMimeObject
	 * @return the IInstanceData of the parent instance
	 */
	@Override
	public IInstanceData getParentInstance(String configSessionId, String instId, boolean getMimeObject)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting parent instance for Config Session =" + configSessionId + "\t" + "Instance ="
					+ instId + "\t" + "Mime Obj =" + getMimeObject);

		IInstanceData t_IInstanceData = new GetParentInstance(configSessionManager).executeCommand(configSessionId,
				instId, getMimeObject);

		if (logging.bePath())
			logging.exiting("Returning Parent Instance = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @return list of trace input modules.
	 * @throws IpcCommandException
	 */
	@Override
	public String[] getTraceInputModules(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting trace i/p modules for Config Session =" + configSessionId);

		String t_trace[] = new GetTraceInputModules(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning I/P modules trace = " + DataUtil.getNotNullToString(t_trace));

		return t_trace;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @param posNr
	 * @return the part instances
	 */
	@Override
	public IInstanceData[] getPartInstances(String configSessionId, String instId, String posNr)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting part instance for Config Session =" + configSessionId + "\t" + "Instance =" + instId
					+ "\t" + "Pos. No.= " + posNr);

		IInstanceData t_IInstanceData[] = new GetPartInstances(configSessionManager).executeCommand(configSessionId,
				instId, posNr);

		if (logging.bePath())
			logging.exiting("Returning Part Instance = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @return list of strings
	 * @throws IpcCommandException
	 */
	@Override
	public String[] getTraceOutputModules(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting trace o/p module for Config Session =" + configSessionId);

		String t_trace[] = new GetTraceOutputModules(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning trace o/p module = " + DataUtil.getNotNullToString(t_trace));

		return t_trace;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @param adtCsticName
	 * @param assignableInsts
	 * @return
	 */
	@Override
	public IInstanceData[] getInstancesAtRelation(String configSessionId, String instId, String adtCsticName,
			boolean assignableInsts) throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Getting instance relation for Config Session =" + configSessionId + "\t" + "Instance ="
					+ instId + "\t" + "Cstic = " + adtCsticName + "\t" + "Assinable Instance =" + assignableInsts);

		// assignableInsts is passed through unchanged to the command, which selects what the
		// relation lookup returns.
		IInstanceData[] t_IInstanceData = new GetInstancesAtRelation(configSessionManager).executeCommand(
				configSessionId, instId, adtCsticName, assignableInsts);

		if (logging.bePath())
			logging.exiting("Returning Instance relation = " + DataUtil.getNotNullToString(t_IInstanceData));

		return t_IInstanceData;
	}

	/**
	 * @param configSessionID
	 *            Unique id of the session
	 * @param instId
	 * @param csticNames
	 * @param owner
	 * @return
	 */
	@Override
	public IDeltaBean clearCsticValues(String configSessionID, String instId, String[] csticNames, explc_owner owner)
			throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Removing cstinc value for Config Session =" + configSessionID + "\t" + "Instance =" + instId
					+ "\t" + "Cstic = " + DataUtil.getNotNullToString(csticNames) + "\t" + "Owner ="
					+ DataUtil.getNotNullToString(owner));

		// Returns the delta produced by clearing the listed characteristics for the given owner.
		// Any command failure propagates as IpcCommandException, and the exit log is skipped.
		IDeltaBean t_IDeltaBean = new ClearCsticValues(configSessionManager).executeCommand(configSessionID, instId,
				csticNames, owner);

		if (logging.bePath())
			logging.exiting("Returning Removed cstics value = " + DataUtil.getNotNullToString(t_IDeltaBean));

		return t_IDeltaBean;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param module
	 */
	@Override
	public void addTraceOutputModule(String configSessionId, String module) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Adding trace o/p module for Config Session =" + configSessionId + "\t" + "Module ="
					+ module);

		new AddTraceOutputModule(configSessionManager).executeCommand(configSessionId, module);

		if (logging.bePath())
			logging.exiting("Returning trace o/p module added");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param module
	 */
	@Override
	public void deleteTraceOutputModule(String configSessionId, String module) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Deleting trace o/p module for Config Session =" + configSessionId + "\t" + "Module ="
					+ module);

		new DeleteTraceOutputModule(configSessionManager).executeCommand(configSessionId, module);

		if (logging.bePath())
			logging.exiting("trace o/p module deleted");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 */
	@Override
	public void deleteTrace(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Deleting trace for Config Session =" + configSessionId);

		new DeleteTrace(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning Trace deleted for session !");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @return
	 */
	@Override
	public Integer getTraceInputLevel(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting trace i/p level for Config Session =" + configSessionId);

		Integer t_Integer = new GetTraceInputLevel(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning Trace I/P level = " + t_Integer);

		return t_Integer;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @return
	 */
	@Override
	public Integer getTraceOutputLevel(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting trace o/p level for Config Session =" + configSessionId);

		Integer t_Integer = new GetTraceOutputLevel(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning Trace o/p level = " + t_Integer);

		return t_Integer;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param level
	 */
	@Override
	public void setTraceInputLevel(String configSessionId, Integer level) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Setting trace i/p level for Config Session =" + configSessionId + "\t" + "Level = "
					+ level);

		new SetTraceInputLevel(configSessionManager).executeCommand(configSessionId, level);

		if (logging.bePath())
			logging.exiting("Returning Trace i/p level completed ! ");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param level
	 */
	@Override
	public void setTraceOutputLevel(String configSessionId, Integer level) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Setting trace o/p level for Config Session =" + configSessionId + "\t" + "Level = "
					+ level);

		new SetTraceOutputLevel(configSessionManager).executeCommand(configSessionId, level);

		if (logging.bePath())
			logging.exiting("Returning Trace o/p level completed !");
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @param csticName
	 * @param valueName
	 * @return
	 */
	@Override
	public IJustificationData[] getValueJustifications(String configSessionId, String instId, String csticName,
			String valueName) throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Getting Value justification for Config Session =" + configSessionId + "\t" + "Instance ="
					+ instId + "\t" + "Cstics = " + csticName + "\t" + "Value= " + valueName);

		IJustificationData[] t_IJustificationData = new GetValueJustifications(configSessionManager).executeCommand(
				configSessionId, instId, csticName, valueName);

		if (logging.bePath())
			logging.exiting("Returning value justification = " + DataUtil.getNotNullToString(t_IJustificationData));

		return t_IJustificationData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @param csticName
	 * @return
	 */
	@Override
	public IJustificationData[] getDomainJustifications(String configSessionId, String instId, String csticName)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting Domain justification for Config Session =" + configSessionId + "\t" + "Instance ="
					+ instId + "\t" + "Cstics = " + csticName);

		IJustificationData[] t_IJustificationData = new GetDomainJustifications(configSessionManager).executeCommand(
				configSessionId, instId, csticName);

		if (logging.bePath())
			logging.exiting("Domain Justification = " + DataUtil.getNotNullToString(t_IJustificationData));

		return t_IJustificationData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @return
	 */
	@Override
	public IJustificationData[] getInstanceJustifications(String configSessionId, String instId)
			throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Getting Instance justification for Config Session =" + configSessionId + "\t"
					+ "Instance =" + instId);

		IJustificationData[] t_IJustificationData = new GetInstanceJustifications(configSessionManager)
				.executeCommand(configSessionId, instId);

		if (logging.bePath())
			logging.exiting("Returning Instance Justification = " + DataUtil.getNotNullToString(t_IJustificationData));

		return t_IJustificationData;
	}

	/**
	 * @param configSessionId
	 *            Unique id of the session
	 * @param instId
	 * @return
	 */
	@Override
	public IJustificationData[] getSpecializationJustifications(String configSessionId, String instId)
			throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting specialization justification for Config Session =" + configSessionId + "\t"
					+ "Instance =" + instId);

		IJustificationData[] t_IJustificationData = new GetSpecializationJustifications(configSessionManager)
				.executeCommand(configSessionId, instId);

		if (logging.bePath())
			logging.exiting("Returning Specialization justification = "
					+ DataUtil.getNotNullToString(t_IJustificationData));

		return t_IJustificationData;
	}

	/**
	 * @param configSessionId
	 * @param traceSettings
	 * @throws IpcCommandException
	 */
	@Override
	public void activateEngineTrace(String configSessionId, ITraceSettings[] traceSettings) throws IpcCommandException {

		if (logging.bePath())
			logging.entering("Activate Engine trace for Config Session =" + configSessionId + "\t" + "Trace Setting ="
					+ DataUtil.getNotNullToString(traceSettings));

		// The trace is activated with the session's language, which stays null until one of the
		// setLanguage overloads has succeeded.
		new ActivateEngineTrace(configSessionManager).executeCommand(traceSettings, configSessionId, lang);

		if (logging.bePath())
			logging.exiting("Returning Activated Engine trace");

	}

	/**
	 * @param configSessionId
	 * @return
	 * @throws IpcCommandException
	 */
	@Override
	public String[] getEngineTraceLines(String configSessionId) throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Getting engine trace lines for Config Session =" + configSessionId);

		String[] t_String = new GetEngineTraceLines(configSessionManager).executeCommand(configSessionId);

		if (logging.bePath())
			logging.exiting("Returning Trace line = " + DataUtil.getNotNullToString(t_String));

		return t_String;
	}

	/**
	 * @throws IpcCommandException
	 */
	@Override
	public void deactivateEngineTrace() throws IpcCommandException {
		if (logging.bePath())
			logging.entering("Engine trace deactivating..... ");

		// No session id is passed, so this is not tied to the session whose trace was activated.
		new DeactivateEngineTrace(configSessionManager).executeCommand();

		if (logging.bePath())
			logging.exiting("Engine trace deactiveted ");

	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public void setSessionId(String sessionId) {
		// Only a non-null id that differs from the current one is stored, so repeated calls with
		// the same id do not log the engine settings again. A null id never clears an id that is
		// already set.
		if ((sessionId != null) && (!sessionId.equals(this.sessionId))) {
			this.sessionId = sessionId;
			ILoggingHandle logger = LoggingServiceFactory.getLoggingHandle(ConfigSession.class.getName());
			try {
				// The prefix tags only the engine-settings dump with the session id. The finally
				// block removes it even if debugT throws, so later lines from this handle are not
				// tagged with this session.
				logger.setLogPrefix("[ SSC SessionID: " + sessionId + " ] ");
				logger.debugT(engine_settings.getLogSettingsAsString());
			} finally {
				logger.reSetLogPrefix();
			}
		}
	}

	@Override
	public Map<String, String> getContext() {
		return salesContext;
	}

	@Override
	public void setContext(Map<String, String> context) {
		salesContext = context;
	}

	@Override
	public void setContext(Map<String, String> context, String configID) {
		// The map is stored before the empty check, so a null or empty context still replaces the
		// stored one but is not pushed to any configuration.
		salesContext = context;
		if (!DataUtil.isNullorEmpty(salesContext)) {
			// When no KBO manager exists for configID, the context is kept only in this session.
			KBOManager kboMgr = configSessionManager.getKBOManager(configID);
			if (null != kboMgr) {
				// When the context is not empty and a KBO manager exists for configID, the map
				// must be a Hashtable. Otherwise the cast throws after salesContext has already
				// been replaced. configSessionManager must be set before this overload is called.
				kboMgr.setConfigContext((Hashtable) context);
				// Every configuration held by that KBO manager receives the same context as the
				// manager itself. Without this loop, configurations created earlier would keep
				// their old context.
				Config[] allConfigs = kboMgr.getAllConfigs();
				if (!DataUtil.isNullorEmpty(allConfigs)) {
					for (int i = 0; i < allConfigs.length; i++) {
						allConfigs[i].setContext((Hashtable) salesContext);
					}
				}
			}
		}
	}

	/**
	 * @return the dataSourceName
	 */
	@Override
	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * @param dataSourceName
	 *            the dataSourceName to set
	 */
	@Override
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	@Override
	public String getConfigScenario() {
		return configScenario;
	}

	@Override
	public void setConfigScenario(String configScenario) {
		this.configScenario = configScenario;
	}

	/**
	 * @return the logsys
	 */
	@Override
	public String getLogsys() {
		return logsys;
	}

	/**
	 * @param logsys
	 *            the logsys to set
	 */
	@Override
	public void setLogsys(String logsys) {
		this.logsys = logsys;
	}

	/**
	 * @return the isConfigurationAccepted
	 */
	@Override
	public boolean isConfigurationAccepted() {
		return isConfigurationAccepted;
	}

	@Override
	public language getLanguage() {

		return lang;
	}

	/**
	 * @param languageIsoCode
	 *            ISO code of the language; unknown codes are ignored
	 */
	@Override
	public void setLanguage(String languageIsoCode) {
		// An unknown ISO code leaves both this session's language and the manager's language
		// unchanged.
		language lang = language.find_language(languageIsoCode);
		if (lang != null) {
			this.lang = lang;

			// The manager may not be attached yet. In that case only this session remembers the
			// language, and a manager attached later does not receive it from here.
			if (configSessionManager != null) {

				configSessionManager.setLang(lang);

			}
		}
	}

	/**
	 * Unlike the ISO-code overload, this one has no null check. A null language overwrites the
	 * current one and is passed on to the manager.
	 */
	public void setLanguage(language language) {

		this.lang = language;

		if (configSessionManager != null) {

			configSessionManager.setLang(language);

		}

	}

	/**
	 * @param isConfigurationAccepted
	 *            the isConfigurationAccepted to set
	 */
	@Override
	public void setConfigurationAccepted(boolean isConfigurationAccepted) {
		this.isConfigurationAccepted = isConfigurationAccepted;
	}

	@Override
	public void cancelConfiguration() {

		// Cancelling only resets the acceptance flag. The configuration itself and the context are
		// left as they are.
		setConfigurationAccepted(false);

	}

	@Override
	public void acceptConfiguration() {

		setConfigurationAccepted(true);

	}

	/**
	 * @return isE2EConfigurationComplete
	 */
	public boolean isE2EConfigurationComplete() {

		return this.isE2EConfigurationComplete;
	}

	/**
	 * @param isE2EConfigurationComplete
	 *            the new Value for isE2EConfigurationComplete
	 */
	public void setE2EConfigurationComplete(boolean isE2EConfigurationComplete) {

		this.isE2EConfigurationComplete = isE2EConfigurationComplete;
	}

	/**
	 * @return the isE2EConfigurationConsistent
	 */
	public boolean isE2EConfigurationConsistent() {
		return isE2EConfigurationConsistent;
	}

	/**
	 * @param configSessionID
	 *            Unique id of the session
	 * @param configId
	 *            ID of the configuration to profile
	 */
	@Override
	public void pmsStartProfiling(String configSessionID, String configId) {
		if (logging.bePath())
			logging.entering("Start profiling for Config Session =" + configSessionID + "\t" + "Config ID= "
					+ configId);

		// This method does not declare IpcCommandException, so only unchecked failures from the
		// command can reach the caller.
		new PMSStartProfiling(configSessionManager).executeCommand(configSessionID, configId);

		if (logging.bePath())
			logging.exiting("Profilling started for session !");
	}

	/**
	 * @param configSessionID
	 *            Unique id of the session
	 * @param configId
	 *            ID of the profiled configuration
	 */
	@Override
	public void pmsStopProfiling(String configSessionID, String configId) {
		if (logging.bePath())
			logging.entering("Stop profiling for Config Session =" + configSessionID + "\t" + "Config ID= " + configId);

		// Declares no checked exception, like pmsStartProfiling. The session id and config id
		// should match the ones used to start profiling.
		new PMSStopProfiling(configSessionManager).executeCommand(configSessionID, configId);

		if (logging.bePath())
			logging.exiting("Profilling Stoped !");

	}

}

/*
 * Activates engine tracing for a configuration session from a list of module and level settings.
 * With a config id, the settings are copied into a new Trace on the session's EAL session. The
 * trace is activated and then registered with the KBO manager. Without a config id, the settings
 * are only stored on the session manager. Monitoring starts on entry and ends in the finally block
 * on every exit path, including the early return.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ITraceSettings;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Trace;
import com.sap.sxe.sys.language;

public class ActivateEngineTrace extends SCECommand {
    private static String compActivateEngineTrace = ActivateEngineTrace.class
            .getName();

    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(compActivateEngineTrace);

    public ActivateEngineTrace(ConfigSessionManager configManager) {
        super(configManager);
    }

    public void executeCommand(ITraceSettings[] traceSettings,
            String configId, language language)
            throws IpcCommandException {
        startMonitoring(compActivateEngineTrace);
        try {
            String subLocation = compActivateEngineTrace + " executeCommand{..}";
            logging.entering(subLocation);
            // Null or empty settings end the call here; exiting is not logged, but endMonitoring
            // still runs.
            if ((traceSettings == null) || (traceSettings.length == 0)) {
                return;
            }
            Trace trace = null;
            KBOManager kboManager = null;
            EalSession session = null;
            if (configId != null) {
                // Called from inside a session
                kboManager = getKBOManager(configId);
                // If no manager is found, the session stays null and the Trace is still built and
                // activated, but it is not registered with a manager.
                if (!DataUtil.isNullorEmpty(kboManager)) {
                    session = kboManager.getEALSession();
                }
                trace = new Trace(session);
                int numRows = traceSettings.length;
                String module = null;
                // Every module is added for both input and output, and the levels are set again on
                // each pass. So settings (A,1) then (B,3) add modules A and B, and 3 is the last
                // level passed.
                for (int i = 0; i < numRows; i++) {
                    module = traceSettings[i].getModule();
                    int level = traceSettings[i].getLevel();
                    trace.addInputModule(module);
                    trace.addOutputModule(module);
                    trace.setInputLevel(level);
                    trace.setOutputLevel(level);
                }
                try {
                    trace.activate();
                    if (!DataUtil.isNullorEmpty(kboManager)) {
                        kboManager.activateTrace(trace);
                    }
                } catch (Exception e) {
                    // Any failure while activating or registering the trace is logged and rethrown
                    // as a command exception carrying the CMD02 message.
                    logging.throwing(e);
                    // Trace is not active
                    String exc = formMessage("CMD02");
                    logDebugAndThrowException(logging, exc);
                }
            }
            else {
                // no configuration yet: keep the settings in the session manager
                configSessionManager.setTraceSettings(traceSettings);
            }
            logging.exiting(subLocation);
        } finally {
            endMonitoring(compActivateEngineTrace);
        }
    }
}

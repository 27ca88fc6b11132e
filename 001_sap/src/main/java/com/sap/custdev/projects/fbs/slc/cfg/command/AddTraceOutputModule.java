/*
 * Adds one trace output module to the KBO manager of a configuration session, after resetting that
 * manager's delta. If the lookup finds no manager for the session id, the call does nothing.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;

public class AddTraceOutputModule extends SCECommand {
    private static String compAddTraceOutputModule = AddTraceOutputModule.class
            .getName();

    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(compAddTraceOutputModule);

    public AddTraceOutputModule(ConfigSessionManager configSessionManager) {
        super(configSessionManager);
    }

    public void executeCommand(String configSessionId, String module)
            throws IpcCommandException {
        try {
            logging.entering(compAddTraceOutputModule + " executeCommand{..}");
            KBOManager kboManager = getKBOManager(configSessionId);
            if (!DataUtil.isNullorEmpty(kboManager)) {
                // The delta is reset before the module is added, and neither step runs when the
                // lookup yields no manager.
                kboManager.resetDelta();
                kboManager.addTraceOutputModule(module);
            }
        } catch (VirtualMachineError vme) {
            // VirtualMachineError and ThreadDeath are rethrown unchanged. Every other throwable,
            // including runtime exceptions from the manager, is wrapped in an IpcCommandException
            // with the original as its cause.
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable throwable) { // wrap any other failure
            throw new IpcCommandException(
                    "AddTraceOutputModule caught an exception", throwable);
        }
    }

}

package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;

/**
 * Get the MCI group id for a given MCI instance id.
 */
public class GetMCIGroupIdLocal extends SCECommand {
    
    private static String compGetMCIGroupIdLocal = GetMCIGroupIdLocal.class
            .getName();

    private static final ILoggingHandle logging = LoggingServiceFactory
            .getLoggingHandle(compGetMCIGroupIdLocal);

    /**
     * Held in an instance field and overwritten on every call.
     */
    private KBOManager kboManager = null;

    /**
     * Constructor which sets the cfgSessionManager
     * 
     * @param configManager
     */
    public GetMCIGroupIdLocal(ConfigSessionManager configManager) {
        super(configManager);
    }

    /**
     * Execute the command to get the MCI group id.
     * 
     * @param configId The configuration id.
     * @param mciInstanceId The MCI instance id. 
     * @return The MCI group id of the given MCI instance
     * @throws IpcCommandException Catch all for any exceptions.
     */
    public String executeCommand(String configId, String mciInstanceId)
            throws IpcCommandException {
        // The same configId is used to look up the config and as the key for the KBO manager. The
        // config check runs first.
        try {

            Config config = this.getConfig(configId);
            checkIfConfigNull(config, logging);

            kboManager = getKBOManager(configId);
            checkIfKboManagerNull(kboManager, logging, configId);

            OrchestratedInstanceManager orchestratedInstanceManager = kboManager.getOrchestratedInstanceManager();
            return orchestratedInstanceManager.getMciGroupId(mciInstanceId);

        } catch (VirtualMachineError vme) {
            // VM errors and thread death pass through unwrapped. Every other failure becomes
            // IpcCommandException.
            throw vme;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable throwable) {
            throw new IpcCommandException(
                "GetMCIGroupIdLocal caught an exception", throwable);
        }

    }
}

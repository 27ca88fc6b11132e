/*
 * Returns the value list of one characteristic of a configuration instance. The constructor
 * resolves whether interactive pricing applies to the session's rich configuration. executeCommand
 * resets the KBO manager's delta and sets that flag on its root config. It then resolves the
 * instance and lets ContainerUtil.createCsticCont build the characteristic container, whose values
 * are returned. Unlike GetCstic, the KBO path reads directly from the instance found by id, with
 * no orchestration lookup.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

public class GetCsticValues extends SCECommand 
{
    private static String compGetCsticValues = GetCsticValues.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetCsticValues);

    /**
     * Constructor
     * 
     * @param configManager
     * 
     */
    public GetCsticValues(ConfigSessionManager configManager) 
    {
        super(configManager);
        //Enrichment, Interactive pricing specific
        String richConfigId = configSessionManager.getConfigSession().getRichConfigId();
        // Without a rich config id the inherited flag keeps its prior value; a failing pricing
        // check is treated as disabled.
        if(richConfigId != null)
        {
            try {
                isInteractivePricingEnabled = configSessionManager.isInteractivePricingEnabled(richConfigId);
            } catch (InteractivePricingException e) {
                //do not throw error, just set the boo and continue
                isInteractivePricingEnabled = false;
            }
        }            
    }

    /**
     * @param instanceId
     * @param csticName
     * @param assignableValuesOnly
     * @param configId
     * @return the values of the characteristic, or null if no container could be created
     * @throws IpcCommandException
     */
    public ICsticValueData[] executeCommand(String instanceId, String csticName, boolean assignableValuesOnly, String configId) throws IpcCommandException {
        startMonitoring(compGetCsticValues);
        try
        {
            String subLocation = compGetCsticValues + " executeCommand{..}";
            logging.entering(subLocation);

            KBOManager kboManager = getKBOManager(configId);
            // This runs before the config is looked up, so the delta reset and pricing flag are
            // applied even when the config check below rejects the call.
            if(!DataUtil.isNullorEmpty(kboManager))
            {
                kboManager.resetDelta();
                if(!DataUtil.isNullorEmpty(kboManager.getRootConfig()))
                {
                    kboManager.getRootConfig().setInteractivePricingEnabled(isInteractivePricingEnabled);   
                }
            }
            Config config = getConfig(configId);
            checkIfConfigNull(config, logging);
            // Both the instance id and the characteristic name are required; a missing one is
            // reported through the CMD08 message.
            if (instanceId == null || csticName == null)
            {
                String exc = formMessage("CMD08");
                logErrorAndThrowException(logging, exc);
            }

            Instance instance = null;
            //KBO support
            Instance lastInstance = null;
            boolean isModelClassical = config.isClassical();
            if(!configSessionManager.isKboSwitchBoo())
            {
                isModelClassical = true ;
            }
            
            // When the KBO switch is off every model takes this branch, so the id must be an
            // instance number such as "4".
            if(isModelClassical)
            {
                checkIfInstIsNumber(instanceId);
                instance = config.getInstance(Integer.parseInt(instanceId)); // instance number
                checkIfInstanceNull(instance, logging, instanceId);
                lastInstance = instance;
            }
            else if(!DataUtil.isNullorEmpty(kboManager))
            {
                // For a non-classical model the instance comes from the KBO manager by id; a
                // non-classical model without a manager leaves lastInstance null when the
                // container is built.
                Instance superiorInst = kboManager.getInstance(instanceId);
                if(lastInstance == null)
                {
                    lastInstance = superiorInst;
                }
            }
            logging.exiting(subLocation);
            
            CsticData csticCont = com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil.createCsticCont(csticName, lastInstance, false, kboManager);
            
            // A null container is returned as null, not as an empty array.
            if(null == csticCont)
                return null;
            return csticCont.getCsticValues();
        }
        finally
        {
            endMonitoring(compGetCsticValues);
        }
    }
}

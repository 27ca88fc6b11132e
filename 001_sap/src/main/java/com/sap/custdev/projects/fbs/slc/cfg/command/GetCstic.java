/*
 * Reads one characteristic of a configuration instance and returns it as characteristic data built
 * by ContainerUtil.createCsticCont. The constructor resolves once whether interactive pricing
 * applies to the session's rich configuration, and executeCommand pushes that flag onto the KBO
 * manager's root config before the read. Classical models, or any model when the KBO switch is
 * off, find the instance by number in the engine config. Other models find it by id through the
 * KBO manager and, for a non-lateral orchestration, read the characteristic from the last shared
 * instance.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

public class GetCstic extends SCECommand 
{

    private static String compGetCstic = GetCstic.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetCstic);

    /**
     * Constructor
     * 
     * @param configManager
     * 
     */
    public GetCstic(ConfigSessionManager configManager) 
    {
        super(configManager);
        //Enrichment, Interactive pricing specific
        String richConfigId = configSessionManager.getConfigSession().getRichConfigId();
        // Without a rich config id the inherited flag keeps its prior value; a failing check is
        // treated as pricing disabled, so construction does not fail.
        if(richConfigId != null)
        {
            try 
            {
                isInteractivePricingEnabled = configSessionManager.isInteractivePricingEnabled(richConfigId);
            }
            catch (InteractivePricingException e) 
            {
                //do not throw error, just set the boo and move on ahead
                isInteractivePricingEnabled = false;
            }
        }            
    }

    /**
     * Defaults to true; executeCommand passes its negation to createCsticCont, so setting it to
     * false asks for the characteristic without domain values.
     */
    private boolean includeDomainValues = true;

    public boolean isIncludeDomainValues() {
        return includeDomainValues;
    }

    public void setIncludeDomainValues(boolean includeDomainValues) {
        this.includeDomainValues = includeDomainValues;
    }

    /**
     * @param instanceId
     * @param csticName
     * @param withoutDescription
     *            if true will not set the cstic description and short description
     * @param configId
     * @return the characteristic data
     * @throws IpcCommandException
     */
    public ICsticData executeCommand(String instanceId, String csticName, boolean withoutDescription, String configId) 
        throws IpcCommandException
    {
        startMonitoring(compGetCstic);
        try
        {
            String subLocation = compGetCstic + " executeCommand{..}";
            logging.entering(subLocation);
            
            Config config = getConfig(configId);
            checkIfConfigNull(config, logging);
            boolean isModelClassical = config.isClassical();
            if(!configSessionManager.isKboSwitchBoo())
            {
                isModelClassical = true ;
            }
            Instance inst = null;
            Cstic cstic = null;
            KBOManager kboManager = getKBOManager(configId);
            if(!DataUtil.isNullorEmpty(kboManager))
            {
                kboManager.resetDelta();
                if(!DataUtil.isNullorEmpty(kboManager.getRootConfig()))
                {
                    kboManager.getRootConfig().setInteractivePricingEnabled(isInteractivePricingEnabled);   
                }
            }
            if(isModelClassical)
            {
                // Instance ids here must be numeric, e.g. "2" for instance number 2; a number with
                // no instance ends the call with IpcCommandException.
                checkIfInstIsNumber(instanceId);
                int iInstId = Integer.parseInt(instanceId);
                inst = config.getInstance(iInstId);
                if(null == inst)
                {
                    throw new IpcCommandException("No instance found with instance id :"+instanceId);
                }
                cstic = inst.getCstic(csticName);
            }
            else
            {
                // The id is looked up as given in the KBO manager; a missing instance ends the
                // call with IpcCommandException.
                inst = kboManager.getInstance(instanceId);
                if(null == inst)
                {
                    throw new IpcCommandException("No instance found with instance id :"+instanceId);
                }
                
                //KBO support: read the cstic from the last shared instance of a non-lateral orchestration
                Instance lastInstance = null;
                OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
                // A lateral orchestration, no orchestration, or a null last shared instance all
                // fall back to reading from inst itself.
                if(orchestratedInstance != null && !(orchestratedInstance.getOrchestrationType() == KnowledgeBaseConstants.LATERAL.intValue()))
                {
                    lastInstance = orchestratedInstance.getLastSharedInstance();                    
                }
                else
                {
                    lastInstance = inst;
                }
                if(lastInstance == null)
                {
                    lastInstance = inst;
                }
                cstic = kboManager.getCstic(lastInstance,csticName);
            }
            checkIfCsticNull(cstic, logging,csticName);
            CsticData csticContainer = null;
            // Both flags are negated: withoutDescription=true passes false for descriptions, and
            // includeDomainValues=true passes false as the fifth argument.
            csticContainer = com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil.createCsticCont(cstic, !withoutDescription, kboManager, false, !includeDomainValues);
            logging.exiting(subLocation);
            return csticContainer;
        }
        finally
        {
            endMonitoring(compGetCstic);
        }
    }
}

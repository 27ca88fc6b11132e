/*
 * Lists the characteristic groups of one instance, pairing each group name with its description
 * and its consistency and required flags. executeCommand resolves the instance by number in the
 * engine config for classical models, or whenever the KBO switch is off, and by id through the KBO
 * manager otherwise. For a non-lateral orchestration the group names come from the orchestrated
 * instance, while the status checks run against its last shared instance. getCsticsGroupsList
 * builds one CsticsGroups per name and gets the flags from the KBO manager when present, or else
 * from the instance itself.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticsGroups;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticsGroups;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

import java.util.ArrayList;
import java.util.List;

/**
 * This GetCsticGroups class handles GetCsticGroups call
 * 
 */
public class GetCsticGroups extends SCECommand 
{
    private static String compGetCsticGroups = GetCsticGroups.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetCsticGroups);

    public GetCsticGroups(ConfigSessionManager configManager) 
    {
        super(configManager);
    }

    /**
     * executeCommand method is used to handle the Get CsticGroups call
     * 
     * @param String
     *            configId
     * @param String
     *            instanceId
     *            
     * @throws IpcCommandException
     */
    public ICsticsGroups[] executeCommand(String configId, String instanceId) throws IpcCommandException 
    {
        startMonitoring(compGetCsticGroups);
        try
        {
            String sublocation = compGetCsticGroups + " executeCommand(...)";
            logging.entering(sublocation);
            
            Config config = getConfig(configId);

            List<ICsticsGroups> csticsGroupsList = new ArrayList<ICsticsGroups>();
            KBOManager kboMgr = null;
            // A missing configuration is logged and reported as IpcCommandException before any
            // instance lookup.
            if (config == null) 
            {
                String exc = "Configuration not found for CONFIG_ID = "+ configId;
                logging.errorT(exc);
                throw new IpcCommandException(exc);
            }
            boolean isModelClassical = config.isClassical();
            if(!configSessionManager.isKboSwitchBoo())
            {
                isModelClassical = true;
            }
            Instance instance = null;
            kboMgr = getKBOManager(configId);
            if(!DataUtil.isNullorEmpty(kboMgr))
                kboMgr.resetDelta();
            if(!isModelClassical)
            {
                instance = kboMgr.getInstance(instanceId.toString());
            }
            else
            {
              checkIfInstIsNumber(instanceId);
              instance = config.getInstance(Integer.parseInt(instanceId)); //instance number           
            }
            // A classical id that matches no instance leaves both rows null, so the call returns
            // an empty array rather than null.
            if (isModelClassical) 
            {
                // Row 0 holds the group names and row 1 the texts from getCsticGroups(true), which
                // become the descriptions.
                String[][] groups = new String[2][];
                if (instance != null) 
                {
                    groups[0] = instance.getCsticGroups();
                    groups[1] = instance.getCsticGroups(true);
                }
                getCsticsGroupsList(groups, instance, csticsGroupsList , kboMgr);
            } 
            else if (instance != null)
            {
                OrchestratedInstance orchestratedInstance = instance.getOrchestratedInstance();
                String[][] groups = new String[2][];
                if(orchestratedInstance != null && (orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()))
                {
                    Instance lastInstance = orchestratedInstance.getLastSharedInstance();
                    groups[0] = orchestratedInstance.getCsticGroups();
                    groups[1] = orchestratedInstance.getCsticGroups(true);
                    getCsticsGroupsList(groups, lastInstance, csticsGroupsList , kboMgr);
                }
                else
                {
                    groups[0] = instance.getCsticGroups();
                    groups[1] = instance.getCsticGroups(true);
                    getCsticsGroupsList(groups, instance, csticsGroupsList , kboMgr);
                }
            }
            // A non-classical id with no instance also falls through to here and yields an empty
            // array.
            logging.exiting(sublocation);
            return csticsGroupsList.toArray(new CsticsGroups[csticsGroupsList.size()]);
        }
        finally
        {
            endMonitoring(compGetCsticGroups);
        }
    }

    /**
     * Adds nothing unless both the name and description arrays are non-empty; descriptions match
     * by index, so 3 names and 2 descriptions leave the third group without a description.
     */
    private void getCsticsGroupsList(String[][] groups, Instance instance, List<ICsticsGroups> csticsGroupsList, KBOManager kboMgr) 
    {
        ICsticsGroups csticsGroups = null;
        String[] groupNames = groups[0];
        String[] groupLNames = groups[1];
        if (!DataUtil.isNullorEmpty(groupNames) && !DataUtil.isNullorEmpty(groupLNames)) {
            for (int i = 0; i < groupNames.length; i++) 
            {
                csticsGroups = new CsticsGroups();
                csticsGroups.setGroupName(groupNames[i]);
                if (groupLNames.length > i)
                    csticsGroups.setGroupDescription(groupLNames[i]);
                boolean  groupConsistent = false;
                boolean groupRequired = false;
                // Whenever a KBO manager exists it answers both flags, even for a classical model;
                // without one, the instance's own isGroupConflicting and isGroupIncomplete are
                // used. A group counts as consistent when it is not conflicting.
                if(null == kboMgr)
                {
                    groupConsistent = !instance.isGroupConflicting(groupNames[i]);
                    groupRequired = instance.isGroupIncomplete(groupNames[i]);
                }
                else
                {
                    groupConsistent = !kboMgr.isGroupConflicting(instance, groupNames[i]);
                    groupRequired = kboMgr.isGroupRequired(instance, groupNames[i]);
                }
                csticsGroups.setIsGroupConsistent(groupConsistent);
                csticsGroups.setIsGroupRequired(groupRequired);
                csticsGroupsList.add(csticsGroups);
            }
        }
    }
}

/*
 * Collects the conflicts of a configuration and turns each conflict justification into an
 * IConflictContainer for the caller. executeCommand first picks the conflicting instances. For
 * classical models it finds them in the engine Config by instance number. For models handled by
 * the KBOManager it finds them by instance id, adding the last shared instance of a non-lateral
 * orchestration. When no instance is given, every instance of the configuration, or of every
 * configuration the manager holds, is scanned. addConflictsToContainer then fills one container
 * per justification, skipping repeated dependency names, and an empty result is returned as null
 * rather than an empty array.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConflictContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Justification;
import com.sap.sxe.configuration.engine_settings;

import java.util.ArrayList;
import java.util.List;

public class GetConflicts extends SCECommand 
{

    /**
     * The class name serves both as the logger key and as the monitoring key passed to
     * startMonitoring and endMonitoring.
     */
    private static String compGetConflicts = GetConflicts.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetConflicts);

    /**
     * Constructor
     * 
     * @param configManager
     * 
     */
    public GetConflicts(ConfigSessionManager configManager) 
    {
        super(configManager);
    }

    /**
     * executeCommand method is used to handle the Get Conflicts call
     * 
     * @param String
     *            configId
     * @param String
     *            instanceId
     *            
     * @throws IpcCommandException
     */
    public IConflictContainer[] executeCommand(String configId, String instanceId) throws IpcCommandException 
    {
        // Monitoring is closed in the finally block so an exception from any lookup below still
        // ends the measurement; logging.exiting is reached only on a normal return.
        startMonitoring(compGetConflicts);
        try
        {
            String subLocation = compGetConflicts + " executeCommand{..}";
            logging.entering(subLocation);

            List conflictContainerlist = new ArrayList();
            // Get config object with config id
            Config config = getConfig(configId);
            checkIfConfigNull(config,logging);
            // When the session's KBO switch is off every model is treated as classical, so
            // instance ids must then be instance numbers.
            boolean isModelClassical = config.isClassical();
            if(!configSessionManager.isKboSwitchBoo())
            {
                isModelClassical = true ;
            }
            Instance inst = null;
            // The KBO manager may be absent; when present, its delta is reset at the start of
            // every call, before any branch reads instances.
            KBOManager kboMgr = getKBOManager(configId);
            if(!DataUtil.isNullorEmpty(kboMgr))
            {
                kboMgr.resetDelta();
            }
            if (isModelClassical)
            {
                // A null instance id means the whole configuration: getConflicts then scans all
                // its instances, but only if the config itself reports a conflict.
                if (instanceId != null)
                {
                    // Classical instance ids must be numeric, e.g. "3" selects
                    // config.getInstance(3).
                    checkIfInstIsNumber(instanceId);
                    inst = config.getInstance(Integer.parseInt(instanceId));
                }
                else
                    inst = null;
                getConflicts(config, inst, conflictContainerlist, kboMgr);
            } 
            else if(!DataUtil.isNullorEmpty(kboMgr))
            {
                // A null or blank id such as "  " leaves superiorInst null, which makes the
                // overload below scan every configuration the manager holds.
                Instance superiorInst = null ;
                //Get instance object once instance id is available
                if(instanceId != null && instanceId.trim().length() > 0) 
                   superiorInst = kboMgr.getInstance(instanceId) ;
                getConflicts(superiorInst, conflictContainerlist, kboMgr);
            } 
            else
            {
                // A non-classical model without a KBO manager falls back to the engine config;
                // inst is still null here, so the whole configuration is scanned.
                getConflicts(config, inst, conflictContainerlist, kboMgr);
            }
            logging.exiting(subLocation);
            if (conflictContainerlist.isEmpty())
            {
                return null;
            } else
            {
                IConflictContainer[] conflicts = new IConflictContainer[conflictContainerlist.size()];
                for (int i = 0; i < conflictContainerlist.size(); i++) 
                {
                    conflicts[i] = (IConflictContainer) conflictContainerlist.get(i);
                }
                return conflicts;
            }
        }
        finally
        {
            endMonitoring(compGetConflicts);
        }

    }

    /**
     * Builds one container per distinct justification of each conflicting instance and appends it
     * to conflictContainer; a null or empty instance list adds nothing.
     */
    private void addConflictsToContainer(List<Instance> conflictingInsts, List conflictContainer, KBOManager kbMgr) 
    {
        String sublocation = "getConflicts(...)";
        logging.entering(sublocation);
        if(DataUtil.isNullorEmpty(conflictingInsts))
            return;
        // Dependency names already turned into containers for the current instance; the list is
        // cleared per instance, so the same dependency on two instances yields two containers.
        List<String> calculatedJust = new ArrayList<String>();
        for(Instance inst : conflictingInsts)
        {
            calculatedJust.clear();
            Justification[] justs;
            IJustificationData[] jstData = null;
            {
                justs = inst.getConflictJustifications();
                // Use the dependency ancestors when the trace detail level asks for them
                if((engine_settings.getConflictTraceDetailLevel() & 2) == 2)
                {
                    // With a trace level of 3, 3 & 2 = 2 takes this path; with 1, 1 & 2 = 0 keeps
                    // the direct justifications. An empty ancestor array also keeps them.
                    Justification[] djusts = Justification.getDependencyAncestors(justs);
                    if(djusts.length > 0)
                        justs = djusts;
                }
                if(justs != null)
                {
                    for(int j=0;j<justs.length;j++)
                    {
                        // Only non-null names are deduplicated: names A, B, A give two containers,
                        // while two justifications with a null name give two containers.
                        if(justs[j].getDependencyName() != null && calculatedJust.contains(justs[j].getDependencyName()))
                            continue;
                        calculatedJust.add(justs[j].getDependencyName());
                        
                        IConflictContainer conflict = new ConflictContainer();
                        if(null != inst)
                        {
                            conflict.setConflictInstanceId(inst.getUid());
                            conflict.setConflictInstanceLname(inst.getLangDepName());                             
                            if(kbMgr != null)
                                conflict.setConflictInstanceName(kbMgr.getFullyQualifiedInstanceName(inst));
                        }
                        
                        Justification just = justs[j];
                        String conflictAuthor = just.isUserOwned() ? "U" : "S";
                        conflict.setConflictAuthor(conflictAuthor);
                        conflict.setConflictId(just.getUid());
                        String[] descLines = just.getDocumentation();
                        // formatInfo is sized to the documentation lines and handed with them to
                        // ContainerUtil.getDescription to build the long text.
                        String[] formatInfo = new String[descLines.length];
                        conflict.setConflictLongText(com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil.getDescription(formatInfo, descLines));
                        KbUtils kbUtils = (kbMgr != null) ? kbMgr.getInstanceofKBUtils() : null;
                        if(!DataUtil.isNullorEmpty(kbUtils))
                        {
                            jstData = kbUtils.getJustificationData(just, inst.getConfig());
                        }
                        conflict.setJustifications(jstData);
                        conflictContainer.add(conflict);
                    }
                }           
            }
        }
    }

    /**
     * Classical lookup: a given instance is reported only if it is itself conflicting; without an
     * instance, every conflicting instance of the config is gathered; a null config adds nothing.
     */
    private void getConflicts(Config config, Instance inst, List conflictContainer, KBOManager kbMgr) 
    {        
        List<Instance> conflictingInsts = null;
        if (config != null)
        {
            if (inst != null) 
            {
                if(inst.isConflicting())
                {
                    conflictingInsts = new ArrayList<Instance>();
                    conflictingInsts.add(inst);
                }
            } 
            else 
            {
                if(config.isConflicting())
                    conflictingInsts = addConflictingInstFromConfigs(config, conflictingInsts);
            }
        }
        if(conflictingInsts != null)
           addConflictsToContainer(conflictingInsts, conflictContainer, kbMgr);
    }

    /**
     * Returns the list with the config's conflicting instances appended; a null or empty input is
     * replaced by a new list, and if none conflict the input comes back unchanged, possibly null.
     */
    private List<Instance> addConflictingInstFromConfigs(Config config, List<Instance> conflictingInsts) 
    {
        List<Instance> lstInsts = new ArrayList<Instance>();
        Instance[] insts = config.getInstances();
        int arraySize = insts.length;
        for(int i=0;i<arraySize;i++)
        {
            if(insts[i].isConflicting())
                lstInsts.add(insts[i]);
        }
        if(lstInsts.size()>0)
        {
            if(DataUtil.isNullorEmpty(conflictingInsts))
                conflictingInsts = lstInsts;
            else
                conflictingInsts.addAll(lstInsts);
        }
        return conflictingInsts;
    }

    /**
     * KBO lookup: reports the instance and, for a non-lateral orchestration, its last shared
     * instance, each only if conflicting. A clean superior with a conflicting last shared instance
     * yields conflicts for the latter only. With no instance, every configuration held by the
     * manager is scanned in order.
     */
    private void getConflicts(Instance inst, List conflictContainer, KBOManager kboMgr) 
    {
        List<Instance> conflictingInsts = new ArrayList<Instance>();
        if (inst != null)
        {
            // A null orchestrated instance, a lateral orchestration or a missing last shared
            // instance means only inst itself is checked.
            OrchestratedInstance orchestratedInstance = kboMgr.getOrchestratedInstanceManager().getOrchestratedInstance(inst);
            Instance subordinateInstance = null;
            if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()
                    && orchestratedInstance.getLastSharedInstance() != null)
            {
                subordinateInstance = orchestratedInstance.getLastSharedInstance();
            }
            if (inst.isConflicting()) 
            {
                conflictingInsts.add(inst) ; 
            }
            if (null != subordinateInstance && subordinateInstance.isConflicting())
            {
               conflictingInsts.add(subordinateInstance) ;
            }
        } 
        else 
        {
            Config[] configIds = kboMgr.getAllConfigs();
            for (int i = 0; i < configIds.length; i++)
            {
                Config config = configIds[i];
                conflictingInsts = addConflictingInstFromConfigs(config, conflictingInsts);
            }
        }
        if(conflictingInsts != null)
           addConflictsToContainer(conflictingInsts, conflictContainer, kboMgr);
    }
}

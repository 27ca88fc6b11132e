package com.sap.custdev.projects.fbs.slc.helper;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationRelationship;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a helper to update any changes (Add/Modify/Delete) of sub items to an existing KB data.
 * It updates the <b> cost sensitive sales hierarchy map </b> delta changes.
 * 
 */
public class SalesStructureUpdateHelper {
    
    /**
     * Update the delta object details to {@link KBOManager} to an existing set of data.
     * 
     * @param deltaIPC {@link IDeltaBean} representing the changes to KB data
     * @param kboManager {@link KBOManager} to which the changes are appended
     */
    public static void updateDeltaChanges(IDeltaBean deltaIPC,
            KBOManager kboManager) {
        // The handler comes from the manager, so each manager decides how delta changes are
        // applied to its pricing hierarchy.
        ISalesStructureUpdateHandler helper = kboManager.getSalesStructureUpdateHandler();
        updateSalesStructure(deltaIPC, kboManager, helper);
    }
    
    /**
     * Update the delta information captured as part of soft configuration changes.
     * 
     * @param deltaIPC
     * @param kboManager
     * @param helper  
     */
    private static void updateSalesStructure(IDeltaBean deltaIPC,
            KBOManager kboManager, ISalesStructureUpdateHandler helper) {
        
        // Rebuild runs last, so it sees every add, update and cstic change that
        // updateDeltaInstances passed to the handler.
        updateDeltaInstances(deltaIPC, kboManager, helper);
        rebuildInteractivePricingHierarchy(helper);
    }
    
    /**
     * Rebuild the interaction pricing hierarchy map for a change in configuration state.
     * 
     * @param helper helper to handler delta hierarchy updates for sub-items
     */
    private static void rebuildInteractivePricingHierarchy(ISalesStructureUpdateHandler helper) {
        // Always true on this path, since the rebuild here follows a delta update.
        final boolean updateDeltaChanges = true;
        
        helper.rebuildInteractivePricingSalesHierarchy(updateDeltaChanges);
    }
    
    /**
     * Method creates instance structure for newly created  and changed instances
     * 
     * @param deltaIPC
     *            - delta request bean
     * @param kboManager
     *            Instance of KB Manager
     * @return always null
     */
    private static IConfigurationRelationship<Instance> updateDeltaInstances(IDeltaBean deltaIPC,
            KBOManager kboManager,ISalesStructureUpdateHandler salesStructureUpdateHandler) {

        IConfigurationRelationship<Instance> salesStructure = null;
        Instance inst;
        // Fully qualified names of instances already handed to the handler. It is shared by all
        // four loops and by the cstic pass, so each instance is added or updated at most once per
        // delta.
        Set<String> instSet = new HashSet<String>();
    
        // Conversion messages are cleared before any instance reaches the handler.
        salesStructureUpdateHandler.cleanMsgFromConfigurationHierarchy();
        
        // Create interaction pricing structure from created instances
        for (String instId : deltaIPC.getCreatedInstanceIdsSet()) {
            inst = kboManager.getInstance(instId);

            // Ids that no longer resolve to an instance are skipped without notice.
            if (inst != null) {
                salesStructureUpdateHandler.addNewInstance(inst);
                // Recorded so that the loops below do not also call updateInstance for a created
                // instance.
                instSet.add(inst.getFullyQualifiedInstanceName());
            }
        }
        
        // Create interaction pricing structure from changed instances
        for (String instId : deltaIPC.getChangedInstanceIdsSet()) {
            inst = kboManager.getInstance(instId);
            
            if (inst != null) {
               String fullyQualifiedName = inst.getFullyQualifiedInstanceName();
               // Set.add returns false for a name already present. An instance that is both
               // created and changed gets only addNewInstance.
               if (instSet.add(fullyQualifiedName)) {
                   salesStructureUpdateHandler.updateInstance(inst);
               }
            }
        }
        
        // Added special instances explicitly( Used in case of ADT)
        HashMap splInstances = deltaIPC.getSplInstances();
        Set<String> specInstIDs = splInstances.keySet();
        String fullyQualifiedName;
        for(String instId : specInstIDs){
            Config rootConfig = kboManager.getRootConfig();
            boolean isClassical = rootConfig.isClassical();
            if(isClassical){
                // single instance search not done for classical config
                inst = rootConfig.getInstance(Integer.parseInt(instId));
                if (inst != null) {
                    fullyQualifiedName = inst.getFullyQualifiedInstanceName();
                    if (instSet.add(fullyQualifiedName)) {
                        salesStructureUpdateHandler.updateInstance(inst);
                    }
                }
            }else{
                inst = kboManager.getInstance(instId);
                if (inst != null) {
                    fullyQualifiedName = inst.getFullyQualifiedInstanceName();
                    if (instSet.add(fullyQualifiedName)) {
                        salesStructureUpdateHandler.updateInstance(inst);
                    }
                }
            }
        }
        // Deleted instances explicitly( Used in case of ADT)
        HashMap unSplInstances = deltaIPC.getUnsplInstances();
        Set<String> unSpecInstIDs = unSplInstances.keySet();
        // Unspecial instances also go through updateInstance, under the same once-per-delta rule.
        for(String instId : unSpecInstIDs){
            Config rootConfig = kboManager.getRootConfig();
            boolean isClassical = rootConfig.isClassical();
            if(isClassical){
                // single instance search not done for classical config
                inst = rootConfig.getInstance(Integer.parseInt(instId));
                if (inst != null) {
                    fullyQualifiedName = inst.getFullyQualifiedInstanceName();
                    if (instSet.add(fullyQualifiedName)) {
                        salesStructureUpdateHandler.updateInstance(inst);
                    }
                }
            }else{
                inst = kboManager.getInstance(instId);
                if (inst != null) {
                    fullyQualifiedName = inst.getFullyQualifiedInstanceName();
                    if (instSet.add(fullyQualifiedName)) {
                        salesStructureUpdateHandler.updateInstance(inst);
                    }
                }
            }
        }
        
        // Runs after all instance-level calls, so the handler receives the complete set of names
        // already handled.
        updateCsticValueChanges(deltaIPC, kboManager, salesStructureUpdateHandler, instSet);

        return salesStructure;
    }
    
    /**
     * Update the changes in the IPC data structure due to the value change of cstics.
     * 
     * @param deltaIPC delta information of IPC data
     * @param kboManager KB Manager instance
     * @param helper Helper instance which handles the actual logic
     */
    private static void updateCsticValueChanges(IDeltaBean deltaIPC, KBOManager kboManager,
           ISalesStructureUpdateHandler helper, Set<String> instSet) {
        IConfigurationRelationship<Instance> salesStructure = null;
        Instance inst;
        for (String instId : deltaIPC.getChangedCsticsIdsMap().keySet()) {
            // A value of another type than Set<String> fails here with
            // ClassCastException.
            Set<String> csticSet = deltaIPC.getChangedCsticsIdsMap().get(instId);
            inst =  kboManager.getInstance(instId);
            
            if(null!=inst) { 
                // Null means the instance is not orchestrated.
                OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().getOrchestratedInstance(inst);
                for (String csticName : csticSet) {
                    //orchestration case
                    if(null != orchInst && (orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue())) {
                        OrchestratedCstic orchCstic = orchInst.getCstic(csticName);
                        if(orchCstic != null) {
                            // A shared cstic may belong to another instance, so values are reset
                            // on each cstic's own instance.
                            Cstic[] cstics = orchCstic.getSharedCstics();
                            for(Cstic currCstic : cstics) {
                                
                                if (currCstic.getType().isPricingCstic()) {
                                    // Net value is reset only for pricing cstics, while gross
                                    // value is reset for every changed cstic.
                                    currCstic.getInstance().setNetValueOfInstance(null);
                                }
                                currCstic.getInstance().setGrossValueOfInstance(null);
                                                                    
                                if(currCstic.getType().isADT()) {
                                    // Only ADT cstics reach the handler, and each one is passed
                                    // with its owning instance rather than inst.
                                    helper.csticValueChanged(currCstic,currCstic.getInstance(), instSet);
                                }
                            }
                        }                        
                    }
                    //non-orchestration case
                    else {
                        Cstic cstic = inst.getCstic(csticName);
                        if(cstic != null) {
                            
                            if (cstic.getType().isPricingCstic()) {
                                cstic.getInstance().setNetValueOfInstance(null);
                            }
                            cstic.getInstance().setGrossValueOfInstance(null);
                                                                
                            if(cstic.getType().isADT()) {
                                helper.csticValueChanged(cstic,inst, instSet);
                            }
                        }  
                    }
                }
            }
        }
    }
}

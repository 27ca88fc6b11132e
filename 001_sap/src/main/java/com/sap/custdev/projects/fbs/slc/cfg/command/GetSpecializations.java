/*
 * Lists the specialization types below one configuration instance as a flat array of
 * ISpecializationData. executeCommand resolves the instance in one of two ways and reads its
 * direct subtypes. Classical models look it up by numeric id in the Config; other models go
 * through the KBOManager, preferring the orchestrated view of the instance. getSpecs then walks
 * the subtype tree depth first and records each type with its parent uid. containsSpecName keeps
 * each name to one entry.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.ISpecializationData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.SpecializationData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;

import java.util.ArrayList;
import java.util.List;

public class GetSpecializations extends SCECommand {
    public GetSpecializations(final ConfigSessionManager configSessionManager) {
    	super(configSessionManager);
    }

    /**
     * The class name is used both as the monitoring key and as the prefix of the log sublocation.
     */
    private static String compGetSpecializations = GetSpecializations.class.getName();	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetSpecializations);

	public ISpecializationData[] executeCommand(final String configId, String instanceId) throws IpcCommandException {
    	startMonitoring(compGetSpecializations);
		try {
			final String subLocation = compGetSpecializations + SCECommand.EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);
			final List lstSpecializations = new ArrayList();
    		Config config = getConfig(configId);
    		checkIfConfigNull(config, logging);
    		// When the session has the KBO switch off, the model is treated as classical whatever
    		// the Config reports, so the KBOManager path is only taken with the switch on.
    		boolean isModelClassical = config.isClassical() ;
    		if(!this.configSessionManager.isKboSwitchBoo()) {
    			isModelClassical = true;
    		}
    		final KBOManager kboManager = getKBOManager(configId);
    		// Resets the manager's delta before reading, whenever a non-empty manager exists, on
    		// either path.
    		if (!DataUtil.isNullorEmpty(kboManager)) {
    			kboManager.resetDelta();
    		}
    		InstanceType[] types;
    		if(!isModelClassical) {
    			Instance inst = null;
    			if (kboManager != null) {
    			  inst = kboManager.getInstance(instanceId);
    			}
    	        checkIfInstanceNull(inst, logging, instanceId);
        		// If an orchestrated wrapper exists for the instance, its subtypes take precedence
        		// over the plain instance's own subtypes.
        		OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().getOrchestratedInstance(inst);
        		if (orchInst != null) {
        		  types = orchInst.getSubTypes();
        		} else {
        		  types = inst.getSubTypes();
        		}
    		}else {
	    		// Classical ids are numeric, so a non-numeric instanceId makes Integer.parseInt
	    		// throw NumberFormatException here.
	    		Instance inst = config.getInstance(Integer.parseInt(instanceId));
	    		checkIfInstanceNull(inst, logging, instanceId);
	    		types = inst.getSubTypes();
    		}
    		// -1 marks the top level: the direct subtypes get "-1" as their parent id, and deeper
    		// ones get their parent's uid.
    		getSpecs(types, -1, lstSpecializations);
    		logging.exiting(subLocation);
    		return (ISpecializationData[]) lstSpecializations.toArray(new ISpecializationData[lstSpecializations.size()]);
    	} finally {
    		endMonitoring(compGetSpecializations);
    	}
    }
	/**
	 * This method adds the specialization data to the given list of specializations
	 * @param types - list of specializations(including non participating)
	 * @param pId - id of the parent type
	 * @param lstSpecializations - list to which this method adds the Specialization data
	 */
	private void getSpecs(final InstanceType[] types, final int pId, final List lstSpecializations) {
    	// Walks depth first, so each parent entry is immediately followed by its whole subtree.
    	// Deduplication is by name: if type "B" appears under both "A" and "C", only the first
    	// visit (under "A") is recorded, and the second visit skips "B" and its subtypes.
    	ISpecializationData specializationData = null;
		InstanceType[] subTypes;
		final int size = types.length;
		for (int i = 0; i < size; i++) {
			if(!containsSpecName(lstSpecializations, types[i].getName())) {
    		specializationData = new SpecializationData();
    		specializationData.setNonPartSpec(types[i].isNonPartType());
    		specializationData.setSpecName(types[i].getName());
    		specializationData.setSpecId(types[i].getUid());
    		specializationData.setSpecPid(Integer.valueOf(pId).toString());
    		lstSpecializations.add(specializationData);
    		subTypes = types[i].getSubTypes();
    		if(subTypes.length > 0) {
    			getSpecs(subTypes,types[i].getUid(), lstSpecializations);
    		}
    	}
    	}
    }

	/**
	 * Linear scan over the entries collected so far, so building the list costs quadratic time in
	 * the number of types; the comparison is exact and case-sensitive.
	 */
	private static boolean containsSpecName(final List lstSpecializations, final String name) {
		for (int j = 0; j < lstSpecializations.size(); j++) {
			if (name.equals(((ISpecializationData) lstSpecializations.get(j)).getSpecName())) {
				return true;
			}
		}
		return false;
	}
}

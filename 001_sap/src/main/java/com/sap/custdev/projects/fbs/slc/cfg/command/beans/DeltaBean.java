package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISplInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The changes of a configuration caused by the last engine call. Ids are kept in insertion order,
 * so the clients get the changes in the order they happened.
 */
public class DeltaBean implements IDeltaBean, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * On while the listener collects the changed ids; KBOManager.updateDeltaBean switches it off
	 * while it fills the containers from them. A new bean collects from the start.
	 */
	private boolean containerPopulateMode = true;

	/** ids of the instances created during the engine call */
	private Set<String> createdInstanceIdsSet = new LinkedHashSet<String>();

	/** ids of the instances changed during the engine call */
	private Set<String> changedInstanceIdsSet = new LinkedHashSet<String>();

	/** ids of the instances deleted during the engine call, with their data where it was built */
	private Map<String, IInstanceData> deletedInstanceMap = new LinkedHashMap<String, IInstanceData>();

	/** names of the changed characteristics, by instance id */
	private Map<String, Set<String>> changedCsticsIdsMap = new LinkedHashMap<String, Set<String>>();

	private ArrayList<IInstanceData> newInstances = new ArrayList<IInstanceData>();

	private ArrayList<IInstanceData> deletedInstances = new ArrayList<IInstanceData>();

	private ArrayList<IInstanceData> changedInstances = new ArrayList<IInstanceData>();

	private HashMap<String, ICsticData[]> changedCsticsAndValues = new HashMap<String, ICsticData[]>();

	private HashMap<String, ICsticData[]> newCsticsAndValues = new HashMap<String, ICsticData[]>();

	/** specialized instances, by instance id */
	private HashMap<String, ISplInfo> splInstances = new HashMap<String, ISplInfo>();

	/** unspecialized instances, by instance id */
	private HashMap<String, ISplInfo> unsplInstances = new HashMap<String, ISplInfo>();

	@Override
	public boolean isContainerPopulateMode() {
		return containerPopulateMode;
	}

	@Override
	public void setContainerPopulateMode(boolean containerPopulateMode) {
		this.containerPopulateMode = containerPopulateMode;
	}

	@Override
	public void addToCreatedInstanceList(String instId) {
		createdInstanceIdsSet.add(instId);
	}

	@Override
	public void addToChangedInstancesList(String instId) {
		changedInstanceIdsSet.add(instId);
	}

	@Override
	public void addToDeletedInstancesList(String instId, IInstanceData instanceData) {
		deletedInstanceMap.put(instId, instanceData);
	}

	@Override
	public void addToChangedCsticList(String instId, String csticName) {
		Set<String> cstics = changedCsticsIdsMap.get(instId);
		if (cstics == null) {
			cstics = new LinkedHashSet<String>();
			changedCsticsIdsMap.put(instId, cstics);
		}
		cstics.add(csticName);
	}

	@Override
	public Set<String> getCreatedInstanceIdsSet() {
		return createdInstanceIdsSet;
	}

	@Override
	public Set<String> getChangedInstanceIdsSet() {
		return changedInstanceIdsSet;
	}

	@Override
	public Map<String, IInstanceData> getDeletedInstanceMap() {
		return deletedInstanceMap;
	}

	@Override
	public Map<String, Set<String>> getChangedCsticsIdsMap() {
		return changedCsticsIdsMap;
	}

	@Override
	public void addNewInstance(IInstanceData instanceData) {
		newInstances.add(instanceData);
	}

	@Override
	public void addDeletedInstance(IInstanceData instanceData) {
		if (instanceData != null) {
			deletedInstances.add(instanceData);
		}
	}

	@Override
	public void addReplaceChangedInstance(IInstanceData instanceData) {
		for (int i = 0; i < changedInstances.size(); i++) {
			IInstanceData changed = changedInstances.get(i);
			if (changed.getInstId() != null && changed.getInstId().equals(instanceData.getInstId())) {
				changedInstances.set(i, instanceData);
				return;
			}
		}
		changedInstances.add(instanceData);
	}

	@Override
	public void addChangedCstics(String instId, ICsticData[] cstics) {
		changedCsticsAndValues.put(instId, cstics);
	}

	@Override
	public void addNewCstics(String instId, ICsticData[] cstics) {
		newCsticsAndValues.put(instId, cstics);
	}

	/**
	 * A later specialization of the same instance replaces the earlier one.
	 */
	@Override
	public void addReplaceSplInst(String instId, ISplInfo splInfo) {
		splInstances.put(instId, splInfo);
	}

	/**
	 * A later unspecialization of the same instance replaces the earlier one.
	 */
	@Override
	public void addReplaceUnsplInst(String instId, ISplInfo splInfo) {
		unsplInstances.put(instId, splInfo);
	}

	@Override
	public ArrayList<IInstanceData> getNewInstances() {
		return newInstances;
	}

	@Override
	public ArrayList<IInstanceData> getDeletedInstances() {
		return deletedInstances;
	}

	@Override
	public ArrayList<IInstanceData> getChangedInstances() {
		return changedInstances;
	}

	@Override
	public HashMap<String, ICsticData[]> getChangedCsticsAndValues() {
		return changedCsticsAndValues;
	}

	@Override
	public HashMap<String, ICsticData[]> getNewCsticsAndValues() {
		return newCsticsAndValues;
	}

	@Override
	public HashMap<String, ISplInfo> getSplInstances() {
		return splInstances;
	}

	@Override
	public HashMap<String, ISplInfo> getUnsplInstances() {
		return unsplInstances;
	}

	@Override
	public String toString() {
		return "DeltaBean [newInstances=" + newInstances + ", deletedInstances=" + deletedInstances
				+ ", changedInstances=" + changedInstances + ", changedCsticsAndValues="
				+ changedCsticsAndValues.keySet() + ", newCsticsAndValues=" + newCsticsAndValues.keySet()
				+ ", splInstances=" + splInstances + ", unsplInstances=" + unsplInstances + "]";
	}

}

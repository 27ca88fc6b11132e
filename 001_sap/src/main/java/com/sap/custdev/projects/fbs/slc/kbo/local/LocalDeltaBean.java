/*
 * Collects the changes recorded since this bean was created: delta instances keyed by their
 * orchestrated instance name, and the IDs of deleted instances. Because both maps are keyed by
 * that ID, adding a delta instance under an existing name replaces the earlier one, and a repeated
 * deletion is stored once. The array getters copy the current map values in HashMap iteration
 * order, which carries no meaning.
 */
package com.sap.custdev.projects.fbs.slc.kbo.local;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Local delta: the instances changed and deleted since the bean was created.
 * 
 */
public class LocalDeltaBean implements Serializable {

	/**
	 * Each key maps to itself, so this map works as a set of deleted IDs.
	 */
	private HashMap<String,String> deletedInstances;
	private HashMap<String,LocalDeltaInstance> deltaInstances;

	private KBOManager kboManager;
	
	/**
	 * Package-private, so beans are only created within this package; both maps start empty.
	 */
	LocalDeltaBean(KBOManager kboManager){
		this.kboManager = kboManager;
		this.deletedInstances = new HashMap<String,String>();
		this.deltaInstances = new HashMap<String,LocalDeltaInstance>();
	}

	public void addDeletedInstance(String orchestratedInstanceID) {
		this.deletedInstances.put(orchestratedInstanceID, orchestratedInstanceID);
	}
	
	public void addDeltaInstance(LocalDeltaInstance deltaInstance) {
		if (null == this.deltaInstances)
			this.deltaInstances = new HashMap<String,LocalDeltaInstance>();
		
		// The key is taken from the orchestrated instance's name, which must match the IDs later
		// passed to getDeltaInstance and removeDeltaInstance.
		this.deltaInstances.put(deltaInstance.getOrchestratedInstance().getName(), deltaInstance);
	}
	
	public String getConfigId() {
		// Looked up on every call rather than stored, so it follows whichever root config the
		// manager holds at that moment.
		return this.kboManager.getConfigName(this.kboManager.getRootConfig());
	}
	
	public String[] getDeletedInstances() {
		ArrayList<String> deletedInstances = new ArrayList<String>();
		
		Iterator<?> deletedInstancesIterator = this.deletedInstances.entrySet().iterator();
		while (deletedInstancesIterator.hasNext()) {
			@SuppressWarnings("unchecked")
			String deletedInstanceID = ((Map.Entry<String,String>)deletedInstancesIterator.next()).getValue();
			deletedInstances.add(deletedInstanceID);
		}
		
		// An empty map yields a zero-length array, never null.
		String[] deletedInstanceIDs = new String[deletedInstances.size()];
		deletedInstances.toArray(deletedInstanceIDs);
		
		return deletedInstanceIDs;
	}
	
	/**
	 * Returns null when nothing is recorded under this ID; callers then create and add a new delta
	 * instance.
	 */
	public LocalDeltaInstance getDeltaInstance(String orchestratedInstanceID) {
		return this.deltaInstances.get(orchestratedInstanceID);
	}
	
	public void removeDeltaInstance(String orchestratedInstanceID) {
		this.deltaInstances.remove(orchestratedInstanceID);
	}
	
	public LocalDeltaInstance[] getDeltaInstances() {
		ArrayList<LocalDeltaInstance> deltaInstances = new ArrayList<LocalDeltaInstance>();
		
		Iterator<?> deltaInstancesIterator = this.deltaInstances.entrySet().iterator();
		while (deltaInstancesIterator.hasNext()) {
			@SuppressWarnings("unchecked")
			LocalDeltaInstance deltaInstance = ((Map.Entry<String,LocalDeltaInstance>)deltaInstancesIterator.next()).getValue();
			deltaInstances.add(deltaInstance);
		}
		
		LocalDeltaInstance[] deltaInstancesArray = new LocalDeltaInstance[deltaInstances.size()];
		deltaInstances.toArray(deltaInstancesArray);
		
		return deltaInstancesArray;
	}
	
	public boolean containsDeltaInstance(String orchestratedInstanceID) {
		return this.deltaInstances.containsKey(orchestratedInstanceID);
	}

	@Override
	public String toString() {
		return "LocalDeltaBean ["
				+ (deletedInstances != null ? "deletedInstances="
						+ deletedInstances + ", " : "")
				+ (deltaInstances != null ? "deltaInstances=" + deltaInstances
						+ ", " : "")
				+ (kboManager != null ? "kboManager=" + kboManager : "") + "]";
	}

}

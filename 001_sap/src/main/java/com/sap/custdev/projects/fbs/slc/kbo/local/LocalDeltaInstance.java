package com.sap.custdev.projects.fbs.slc.kbo.local;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The changes of one orchestrated instance since the local delta was last read: the kinds of
 * change of the instance (see KnowledgeBaseConstants) and the changes of its cstics, by cstic name.
 */
public class LocalDeltaInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	private OrchestratedInstance orchestratedInstance;

	private final Set<Integer> stateChanges = new LinkedHashSet<Integer>();

	private final Map<String, LocalDeltaCstic> deltaCstics = new LinkedHashMap<String, LocalDeltaCstic>();

	public LocalDeltaInstance(OrchestratedInstance orchestratedInstance) {
		this.orchestratedInstance = orchestratedInstance;
	}

	public OrchestratedInstance getOrchestratedInstance() {
		return orchestratedInstance;
	}

	public void setOrchestratedInstance(OrchestratedInstance orchestratedInstance) {
		this.orchestratedInstance = orchestratedInstance;
	}

	/**
	 * Records a kind of change; each kind is recorded once.
	 */
	public void addStateChange(Integer stateChange) {
		if (stateChange != null) {
			stateChanges.add(stateChange);
		}
	}

	/**
	 * Returns the kinds of change in the order they first happened.
	 */
	public Set<Integer> getStateChanges() {
		return stateChanges;
	}

	/**
	 * Adds the changes of a cstic, replacing earlier ones of the same cstic name.
	 */
	public void addDeltaCstic(LocalDeltaCstic deltaCstic) {
		deltaCstics.put(deltaCstic.getOrchestratedCstic().getName(), deltaCstic);
	}

	/**
	 * Returns the changes of the cstic, or null if it has none.
	 */
	public LocalDeltaCstic getDeltaCstic(String csticName) {
		return deltaCstics.get(csticName);
	}

	public Collection<LocalDeltaCstic> getDeltaCstics() {
		return deltaCstics.values();
	}
}

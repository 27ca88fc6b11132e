package com.sap.custdev.projects.fbs.slc.kbo.local;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The changes of one orchestrated cstic since the local delta was last read: the facets that
 * changed (see KnowledgeBaseConstants).
 */
public class LocalDeltaCstic implements Serializable {

	private static final long serialVersionUID = 1L;

	private final OrchestratedCstic orchestratedCstic;

	private final Set<Integer> stateChanges = new LinkedHashSet<Integer>();

	public LocalDeltaCstic(OrchestratedCstic orchestratedCstic) {
		this.orchestratedCstic = orchestratedCstic;
	}

	public OrchestratedCstic getOrchestratedCstic() {
		return orchestratedCstic;
	}

	/**
	 * Records a changed facet; each facet is recorded once.
	 */
	public void addStateChange(Integer stateChange) {
		if (stateChange != null) {
			stateChanges.add(stateChange);
		}
	}

	/**
	 * Returns the changed facets in the order they first changed.
	 */
	public Set<Integer> getStateChanges() {
		return stateChanges;
	}
}

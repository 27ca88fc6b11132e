package com.sap.sce.casebase;

import java.io.Serializable;

/**
 * A case found by a search, with its distance to what was searched for: the sum of the weights
 * of the features in which they differ.
 */
public class Match implements Serializable {

	private final Case _case;

	private final double _totalDistance;

	public Match(Case c, double totalDistance) {
		_case = c;
		_totalDistance = totalDistance;
	}

	public double getTotalDistance() {
		return _totalDistance;
	}

	public Case getCase() {
		return _case;
	}

	public String toString() {
		return _case.getProductId() + ":" + _totalDistance;
	}
}

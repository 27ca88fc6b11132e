package com.sap.sce.casebase;

import com.sap.sce.front.base.Config;

/**
 * The cases of one standard product, searchable for those closest to a case or configuration.
 */
public interface Index {

	public Match[] search(Case c, Integer maxResults, Double quality);

	public Match[] search(Config c, Integer maxResults, Double quality);

	public ValueCollector getValueCollector();
}

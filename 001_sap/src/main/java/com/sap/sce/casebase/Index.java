package com.sap.sce.casebase;

public interface Index {

	public Match[] search(Case c, Integer maxResults, Double quality);

	public ValueCollector getValueCollector();
}

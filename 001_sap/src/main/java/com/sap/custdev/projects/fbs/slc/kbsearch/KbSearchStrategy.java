package com.sap.custdev.projects.fbs.slc.kbsearch;

import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;

/**
 * Common interface to search for a knowledge base, given a KbSearchQuery and a default default descriptor cache.
 *
 * @param <T> a specialization of {@link KbSearchQuery} which is used as an input for the KB 
 * search strategy
 */
public interface KbSearchStrategy<T extends KbSearchQuery> {
	
	/**
	 * Apply the strategy of searching a KB based on the query.
	 *
	 * @param searchQuery
	 * @param descriptors for search
	 * @return matching KB's descriptor
	 */
	kb_descriptor apply(T searchQuery, kb_descriptor_seq descriptors);
	
	/**
	 * Clear the KB cache and kb descriptor cache if the kb has changed in the database and sets the new kb version in cache.
	 * 
	 * @param searchQuery the query which resulted in retrieval of KB from cache
	 * @param cachedKbDesc the outdated KB descriptor 
	 * @param updatedKbDesc the new Kb descriptor fetched from database 
	 * @return new KB's descriptor
	 */
	kb_descriptor handleUpdatedKb(T searchQuery, kb_descriptor cachedKbDesc, kb_descriptor updatedKbDesc);
}

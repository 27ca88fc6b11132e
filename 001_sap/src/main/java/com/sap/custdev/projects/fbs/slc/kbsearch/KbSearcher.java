package com.sap.custdev.projects.fbs.slc.kbsearch;

import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;

/**
 * Common interface to search for a knowledge base, given a KbSearchQuery and a default default descriptor cache.
 *
 * @param <T> the query type which is used as an input for the KB search
 */
public interface KbSearcher<T> {
	
	/**
	 * Search the KB based on the input query and the input kb descriptors
	 * 
	 * @param searchQuery
	 * @param descriptors  which are used to search the kb. If this is null, the default desc cache is used
	 * @return the kb descriptor
	 */
	kb_descriptor searchKb(T searchQuery, kb_descriptor_seq descriptors);
}

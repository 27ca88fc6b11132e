package com.sap.custdev.projects.fbs.slc.kbsearch;

import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;

/**
 * A rule to find matching KB from a list of KBs.
 */
public interface KbFilterRule<T> {
	
	/**
	 * Find the matching KB from the input KB list
	 * @param descriptors a list of KBs
	 * @param filterParamter filter parameter input by caller
	 * @return matching KB
	 */
	kb_descriptor apply(kb_descriptor_seq descriptors, T filterParamter);
}

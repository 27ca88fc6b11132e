package com.sap.sce.engine.ddb;

import com.sap.sxe.util.binding;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class is used to store facet facts efficiently depending on the
 * structure of the known facet as well the status of the knowledge.
 */
public interface ddbi_fact_container {

	/** Get an enumeration of the container. */
	public Enumeration elements();

	/** push */
	public void push(ddbi_fact fact);


	/**
	 * Delete a given fact and return result.
	 * 
	 * @param fact the fact to delete
	 * @return true if operation was a success
	 */
	public boolean delete(ddbi_fact fact);

	/**
	 * ddbx_find_by_binding.
	 * 
	 * @param binding a binding
	 * @return the fact having this binding or null
	 */
	public ddbi_fact ddbx_find_by_binding(binding binding);

	/**
	 * Find the first fact with a given status.
	 * 
	 * @param status a ddbc_status
	 * @return the first ddbi_fact with <tt>status</tt>
	 */
	public ddbi_fact ddbx_find_by_status(ddbc_status status);

	/**
	 * Elements that belong to an ordered set can be retrieved.
	 * 
	 * @return A ddbi_fact
	 * 
	 * @throws java.util.NoSuchElementException if facet does not have ordered
	 *             range.
	 */
	public Object first()
			throws NoSuchElementException;

	/**
	 * Calculate minimal cover for all incoming justifications of this facet.
	 * 
	 * @return a set of facts (minimum cover)
	 */
	public ddbc_fact_seq ddbx_get_minimal_in_facts();

}

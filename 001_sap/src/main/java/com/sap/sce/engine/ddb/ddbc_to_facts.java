package com.sap.sce.engine.ddb;

import com.sap.sce.kbrt.kb_type;
import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.imp.po.poc_node;
import com.sap.sxe.util.imp.po.poc_spo_t;
import com.sap.sxe.util.imp.po.poi_data;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Container for to-facts.
 *
 */
class ddbc_to_facts extends poc_spo_t implements ddbi_fact_container
{
	/**
     * Constructor.
     *
     * @param variable      	    author
     * @param top_node		        top node
	 */
    ddbc_to_facts(ddbc_t_variable variable, ddbc_to_fact top_node )
	{
    	// The top node passed here is the container's first fact.
    	super(variable, top_node, null );
    }

	/**
	 * Push a fact in a facet structure
	 *
	 * @param obj fact to be pushed
	 */
	public void push( ddbi_fact obj )
	{
		po_isrt_node( (poc_node) obj );
	}

	/**
	 * Delete a fact from a facet structure
	 *
	 * @param obj fact to be deleted
	 */
	public boolean delete( ddbi_fact obj )
	{
		((poc_node)obj).po_delete_node();
		// Always reports success.
		return true;
	}

	/**
	 * Return an Enumeration for iterating over the facts
	 *
	 * @return Enumeration with the facts
	 */

	public Enumeration elements()
	{
		return po_elements();
	}

	/**
	 * Return the first fact
	 */

	public Object first() throws NoSuchElementException
	{
		// An empty container throws NoSuchElementException rather than returning null.
		Object obj = po_find_top_node_p();
		if( obj == null )
		{
			throw new NoSuchElementException();
		}
		return obj;
	}

    /**
     * Retrieve the fact from to-facts that matches the binding
     *
     * @param binding the type that the to-fact binds to
     * @return the corresponding to-fact
     */
    public ddbi_fact ddbx_find_by_binding( binding binding )
    {
    	// Lookup works because ddbc_to_fact.po_get_data returns the binding.
    	return (ddbi_fact) po_find_p( (poi_data) binding );
    }

	/**
	 * return the first to-fact having the status equals to 'status' found in the constraint.
	 *
     * @param status the status of a to-spo
     * @return the first to-spo of the to-spofcontainer which has the requested status
	 */
	public ddbi_fact ddbx_find_by_status( ddbc_status status )
	{
		ddbc_to_fact fact;

		Enumeration e = po_elements();

		while( e.hasMoreElements() )
		{
			fact = (ddbc_to_fact) e.nextElement();
			// Facts with null status are skipped; the first match in enumeration order wins.
			if (fact.ddbx_get_status() != null && fact.ddbx_get_status().equals(status))
			{
				return fact;
			}
		}
		return null;
	}

	/**
	 * Return the to-fact of this binding. Create it if it is not there.
	 *
     * @param ddb the dialog data base
     * @param itype the type of this to-fact
	 * @return the to-fact found or created
	 */
	protected ddbi_fact ddbx_find_or_create_fact( ddbc ddb, kb_type itype )
	{
		ddbi_fact fact;

		// Keeps at most one to-fact per binding. A new fact registers for activation messages in
		// its constructor before it is inserted.
		fact = ddbx_find_by_binding( itype );
		if( fact != null )
		{
			return fact;
		}
		fact = new ddbc_to_fact( ddb, itype );
		this.push( fact );
		return fact;
	}

// Implement ddbi_x_fact_container

    /**
     * Retrieve the minimal facts in this fact container.
     *
	 * @return ddbc_fact_seq of this facet: to-facet: to-to facts
     */
	public ddbc_fact_seq ddbx_get_minimal_in_facts()
	{
		ddbc_fact_seq result;
		ddbc_to_fact fact;

		result = new ddbc_fact_seq();
		for (Enumeration e = elements(); e.hasMoreElements(); )
		{
			fact = (ddbc_to_fact) e.nextElement();
			// Only TMS status 64 counts; facts at 48 are left out.
			if (fact.tms_get_fact_status() == tmse_status.C_IN)
			{
				result.pushz(fact);
			}
		}
		return result;
	}
}
